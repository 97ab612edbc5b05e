/*
 * Receives the bitmap loaded for the second edit screen and puts it into the IMGView2 editor. A
 * null bitmap ends the screen. Otherwise the bitmap is stored on the activity and shown with a
 * white doodle pen, and a CoverUndoResetCallback is attached that hears every doodle change. A
 * lone clip action then opens clipping at once.
 */
package com.xh.photoplus.camera.ui

import android.graphics.Bitmap

import androidx.core.content.ContextCompat

import com.xh.photoplus.PPAction
import com.xh.photoplus.R
import com.xh.photoplus.bean.PPActionData
import com.xh.photoplus.widget.IMGView2

import kotlinx.coroutines.flow.FlowCollector

class EditBitmapCollector2(private val activity: PPImageEditActivity2) : FlowCollector<Bitmap?> {
    override suspend fun emit(value: Bitmap?) {
        // Progress is hidden before the null check so it clears on both paths.
        activity.hideProgress()
        // A null bitmap leaves nothing to edit, so the screen shows a toast and closes.
        if (value == null) {
            activity.showToast("缺少图片信息")
            activity.finish()
            return
        }
        activity.mEditBitmap = value
        activity.findViewById<IMGView2>(R.id.editIMG2).apply {
            setImageBitmap(value)
            setPenColor(ContextCompat.getColor(context, R.color.color_white))
            // IMGView2 invokes this listener whenever doodles are drawn, undone, kept or dropped.
            setDoodlePathListener(CoverUndoResetCallback(activity))
        }
        // Only a single clip action opens clipping directly; other action lists open nothing here.
        if (activity.imageActions.size == 1) {
            val data: PPActionData = activity.imageActions.first()
            if (data.action == PPAction.PP_CLIP_ACTION)
                activity.onClipClick(data)
        }
    }
}
