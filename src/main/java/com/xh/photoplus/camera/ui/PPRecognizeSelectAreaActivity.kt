/*
 * Lets the user edit or discard one recognized area of an image and returns the area to the caller
 * as an activity result. The caller builds the launch intent with recognizeSelectAreaIntent,
 * passing the area bean and the image path. initView decodes the image on the IO dispatcher, shows
 * it, then loads the bean's handPoints into the view in CLIP mode. When the bean is present, each
 * button puts it back under PP_RECOGNIZE_EDIT_AREA with RESULT_OK and then finishes.
 */
package com.xh.photoplus.camera.ui

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.xh.photoplus.R
import com.xh.photoplus.base.PPAbsBaseActivity
import com.xh.photoplus.bean.PPRecognizeSelectBean
import com.xh.photoplus.common.thread.PPThreadPlugins
import com.xh.photoplus.core.IMGMode
import com.xh.photoplus.ext.onClick
import com.xh.photoplus.widget.IMGView
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PPRecognizeSelectAreaActivity : PPAbsBaseActivity() {
    private val editImageView by lazy { findViewById<IMGView>(R.id.editIMG) }
    private val tvDelete by lazy { findViewById<TextView>(R.id.tv_delete) }
    private val tvConfirm by lazy { findViewById<TextView>(R.id.tv_confirm) }
    private val tvCancel by lazy { findViewById<TextView>(R.id.tv_cancel) }
    private val imgPath by lazy { intent.getStringExtra(PP_RECOGNIZE_IMG_PATH) }
    private val recognizeSelect by lazy {
        intent.getParcelableExtra<PPRecognizeSelectBean>(PP_RECOGNIZE_EDIT_AREA)
    }

    companion object {
        const val PP_RECOGNIZE_IMG_PATH = "pp_recognize_img_path"
        const val PP_RECOGNIZE_EDIT_AREA = "pp_recognize_edit_area"
        fun recognizeSelectAreaIntent(
            activity: Activity,
            recognizeSelect: PPRecognizeSelectBean,
            imagePath: String
        ): Intent {
            return Intent(activity, PPRecognizeSelectAreaActivity::class.java)
                .putExtra(PP_RECOGNIZE_EDIT_AREA, recognizeSelect)
                .putExtra(PP_RECOGNIZE_IMG_PATH, imagePath)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.pp_act_recognize_select_area
    }

    override fun initView() {
        // If either extra is missing, no image is loaded and no listeners are attached, so the
        // buttons do nothing.
        if (imgPath == null) return
        if (recognizeSelect == null) return
        lifecycleScope.launch {
            val bmp = withContext(PPThreadPlugins.ioDispatcher) { BitmapFactory.decodeFile(imgPath) }
            editImageView.setImageBitmap(bmp)
            editImageView.postDelayed({
                // The !! relies on the null check above, and the lazy value is read only once. The
                // clip area and mode are applied 500 ms after the bitmap is set.
                editImageView.setClipArea(recognizeSelect!!.handPoints)
                editImageView.setIMGMode(IMGMode.CLIP)
            }, 500L)
        }
        initListener()
    }

    private fun initListener() {

        tvDelete.onClick {
            recognizeSelect?.apply {
                // Delete marks the bean with selectState 2 before returning it.
                selectState = 2
                setResult(
                    Activity.RESULT_OK,
                    Intent().putExtra(
                        PP_RECOGNIZE_EDIT_AREA, this
                    )
                )
            }
            finish()
        }

        tvCancel.onClick {
            recognizeSelect?.let {
                // Cancel returns the bean unchanged, still with RESULT_OK.
                setResult(Activity.RESULT_OK, Intent().putExtra(PP_RECOGNIZE_EDIT_AREA, it))
            }
            finish()
        }

        tvConfirm.onClick {
            val f = editImageView.saveBmpData()
            recognizeSelect?.let {
                // A state of 3 is reset to 0 and other states are kept. handPoints is replaced
                // with the points that saveBmpData returns.
                if (it.selectState == 3) it.selectState = 0
                it.handPoints = f
                setResult(Activity.RESULT_OK, Intent().putExtra(PP_RECOGNIZE_EDIT_AREA, it))
            }
            finish()
        }
    }

}
