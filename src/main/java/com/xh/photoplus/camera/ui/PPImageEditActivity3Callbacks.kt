/*
 * Callbacks of the third edit screen, each holding the PPImageEditActivity3 it works on.
 * BitmapCollector receives the loaded bitmap, hands it to the IMGView3 editor and attaches a
 * BitmapProgressListener. That listener drives the pb_enhance bar and, when a job ends, sets the
 * selection of the enhance and wipe-stroke items in the action adapter. ActionClickHandler is the
 * click function for action items and routes each action to the activity's handler.
 */
package com.xh.photoplus.camera.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.xh.photoplus.PPAction
import com.xh.photoplus.R
import com.xh.photoplus.bean.PPActionData
import com.xh.photoplus.core.IMGProgressListener
import com.xh.photoplus.log.PPLog
import com.xh.photoplus.util.PPToastUtils
import com.xh.photoplus.widget.IMGView3
import kotlinx.coroutines.flow.FlowCollector

internal class BitmapCollector<T>(private val activity: PPImageEditActivity3) : FlowCollector<Bitmap?> {
    override suspend fun emit(value: Bitmap?) {
        // Progress is hidden before the null check, so it is cleared on both the failure and the
        // success path.
        activity.hideProgress()
        if (value == null) {
            activity.showToast("缺少图片信息")
            activity.finish()
            return
        }
        // The bitmap is stored on the activity before the view receives it.
        activity.mEditBitmap = value
        // The doodle colour is fixed to white, and the progress listener is attached here so jobs
        // the view starts later report to pb_enhance.
        val editIMG3 = activity.findViewById<IMGView3>(R.id.editIMG3)
        editIMG3.setIMGBitmap(value)
        editIMG3.setDoodleColor(Color.WHITE)
        editIMG3.bitmapProgressListener = BitmapProgressListener(activity)
        // A single clip action opens the clip view right away
        if (activity.getImageActions().size == 1) {
            val first = activity.getImageActions().first()
            if (first.action == PPAction.PP_CLIP_ACTION) {
                activity.onClipClick(first)
            }
        }
    }
}

internal class BitmapProgressListener(private val activity: PPImageEditActivity3) : IMGProgressListener {
    override fun onStart(max: Int) {
        // With no pb_enhance in the layout the whole block is skipped, progressRoot included.
        activity.findViewById<ProgressBar>(R.id.pb_enhance)?.apply {
            // The max is reassigned only when it differs from the current one.
            this.takeIf { it.max != max }?.let { it.max = max }
            // Progress restarts at zero for every job.
            this.setProgress(0)
            activity.progressRoot.visibility = View.VISIBLE
        }
    }

    override fun onProgress(current: Int, max: Int) {
        activity.findViewById<ProgressBar>(R.id.pb_enhance)?.apply {
            // Only current is applied; the bar keeps the max set in onStart.
            this.setProgress(current)
        }
    }

    override fun onEnd(success: Boolean, isEnhance: Boolean, isWipeStroke: Boolean) {
        // The progress overlay hides whatever the outcome, and the adapter selection of enhance
        // and wipe-stroke follows the flags passed in.
        activity.progressRoot.visibility = View.GONE
        activity.ppActionAdapter.notifyItemSelected(PPAction.PP_ENHANCE_ACTION, isEnhance)
        activity.ppActionAdapter.notifyItemSelected(PPAction.PP_WIPE_STROKE_ACTION, isWipeStroke)
    }
}

internal class ActionClickHandler(private val activity: PPImageEditActivity3) : Function3<Int, PPActionData, TextView, Unit> {
    override fun invoke(index: Int, actionData: PPActionData, tv: TextView) {
        val action = actionData.action
        // Recognize-edu-cut skips the canDo() check; every other action needs it.
        if (action == PPAction.PP_RECOGNIZE_EDU_CUT_ACTION) {
            activity.onRecognizeEduCutClick(actionData)
        } else if (actionData.canDo()) {
            // Action types without a branch here are only logged as a warning.
            when (action) {
                PPAction.PP_CLIP_ACTION -> activity.onClipClick(actionData)
                PPAction.PP_DOODLE_ACTION -> activity.onDooDleClick(actionData)
                PPAction.PP_ENHANCE_ACTION -> activity.onEnhanceClick(actionData, tv)
                PPAction.PP_ROTATE_ACTION -> activity.onRotateClick(actionData)
                PPAction.PP_WIPE_STROKE_ACTION -> activity.onEraserClick(actionData, tv)
                else -> PPLog.w("PPImageEditActivity3", "未实现的图片操作！ $action")
            }
        } else {
            // A refused action shows its cantDoMsg instead of running.
            PPToastUtils.showShort(actionData.cantDoMsg)
        }
    }
}
