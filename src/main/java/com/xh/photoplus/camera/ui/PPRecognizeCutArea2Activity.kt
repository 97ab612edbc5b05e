/*
 * Lets the user reshape or delete one previously selected recognition area on an image. The image
 * path, the area being edited and the other existing areas arrive as intent extras. The bitmap is
 * decoded off the main thread and passed to the cut view with both sets of points. Each button
 * finishes the activity and returns the edited bean with RESULT_OK, after possibly changing its
 * selectState or handPoints.
 */
package com.xh.photoplus.camera.ui

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.xh.photoplus.R
import com.xh.photoplus.base.PPAbsBaseActivity
import com.xh.photoplus.bean.PPRecognizeSelectBean
import com.xh.photoplus.common.thread.PPThreadPlugins
import com.xh.photoplus.ext.onClick
import com.xh.photoplus.widget.PPRecognizeCutView
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PPRecognizeCutArea2Activity : PPAbsBaseActivity() {

    override fun getLayoutResId() = R.layout.pp_act_recognize_cut_area2

    private val mRecognizeExist by lazy {
        // Only the hand points of each existing area are kept; the value is null when the extra is
        // absent.
        intent.getParcelableArrayListExtra<PPRecognizeSelectBean>("pp_recognize_exist_areas")?.map { it.handPoints }
    }
    private val mRecognizeEdit by lazy {
        intent.getParcelableExtra<PPRecognizeSelectBean>("pp_recognize_edit_area")
    }
    private val mImgPath by lazy {
        intent.getStringExtra("pp_recognize_img_path")
    }

    override fun initView() {
        // If the path or edit area is missing, this returns before initListener, so the buttons
        // get no click handlers.
        val imgPath = mImgPath ?: return
        val recognizeEdit = mRecognizeEdit ?: return
        lifecycleScope.launch {
            val bmp = withContext(PPThreadPlugins.ioDispatcher) {
                // decodeFile yields null if the file cannot be decoded, and that null is passed on
                // to the cut view unchanged.
                BitmapFactory.decodeFile(imgPath)
            }

            findViewById<PPRecognizeCutView>(R.id.ppRecognizeCutView)
                ?.setRecognizeData(bmp, recognizeEdit.handPoints, mRecognizeExist)
        }

        initListener()
    }

    private fun initListener() {
        // 删除
        findViewById<TextView>(R.id.tv_delete)?.onClick {
            mRecognizeEdit?.apply {
                // Delete returns the bean with selectState set to 2.
                selectState = 2
                setResult(Activity.RESULT_OK, Intent().putExtra("pp_recognize_edit_area", this))
            }
            finish()
        }
        // 取消
        findViewById<TextView>(R.id.tv_cancel)?.onClick {
            mRecognizeEdit?.apply {
                // Cancel returns the bean with no changes.
                setResult(Activity.RESULT_OK, Intent().putExtra("pp_recognize_edit_area", this))
            }
            finish()
        }
        // 更新
        findViewById<TextView>(R.id.tv_confirm)?.onClick {
            val handPoints =
                findViewById<PPRecognizeCutView>(R.id.ppRecognizeCutView).getRecognizeCutData()

            mRecognizeEdit?.apply {
                // Confirming turns state 3 into 0 and leaves any other state as it is.
                if (selectState == 3) {
                    selectState = 0
                }
                // If the cut view returns null points, the previous handPoints stay.
                handPoints?.let {
                    this.handPoints = it
                }
                setResult(Activity.RESULT_OK, Intent().putExtra("pp_recognize_edit_area", this))
            }
            finish()
        }
    }

    companion object {
        // 点击编辑已有选择区域
        fun recognizeEditAreaIntent(
            activity: Activity,
            recognizeExist: ArrayList<PPRecognizeSelectBean>,
            recognizeEdit: PPRecognizeSelectBean,
            imagePath: String
        ): Intent {
            return Intent(activity, PPRecognizeCutArea2Activity::class.java).apply {
                // These keys must match the ones read by the lazy properties above.
                putParcelableArrayListExtra("pp_recognize_exist_areas", recognizeExist)
                putExtra("pp_recognize_edit_area", recognizeEdit)
                putExtra("pp_recognize_img_path", imagePath)
            }
        }

    }
}
