/*
 * Shows an image so the user can adjust one recognized area on it, then returns that area to the
 * caller. The caller builds the launch intent with recognizeEditAreaIntent, and the lazy fields
 * read the same extras back. initView decodes the image on the IO dispatcher, then sets the edited
 * area, the other existing areas and clip mode on the image view. Each of the three buttons puts
 * the bean in a RESULT_OK intent and finishes.
 */
package com.xh.photoplus.camera.ui

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.RectF

import androidx.lifecycle.lifecycleScope

import com.xh.photoplus.R
import com.xh.photoplus.base.PPAbsBaseActivity
import com.xh.photoplus.bean.PPRecognizeSelectBean
import com.xh.photoplus.common.thread.PPThreadPlugins
import com.xh.photoplus.core.IMGMode
import com.xh.photoplus.ext.onClick

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PPRecognizeCutAreaActivity : PPAbsBaseActivity() {

    // Views of R.layout.pp_act_recognize_cut_area, found by id.
    private val imgView: com.xh.photoplus.widget.IMGView get() = findViewById(R.id.imgView)
    private val tv_delete: android.widget.TextView get() = findViewById(R.id.tv_delete)
    private val tv_cancel: android.widget.TextView get() = findViewById(R.id.tv_cancel)
    private val tv_confirm: android.widget.TextView get() = findViewById(R.id.tv_confirm)

    companion object {
        private const val PP_KEY_RECOGNIZE_EXIST_AREAS = "pp_recognize_exist_areas"
        // The result intent of every button sends the bean back under this same key.
        private const val PP_KEY_RECOGNIZE_EDIT_AREA = "pp_recognize_edit_area"
        private const val PP_KEY_RECOGNIZE_IMG_PATH = "pp_recognize_img_path"

        fun recognizeEditAreaIntent(
            activity: Activity,
            recognizeExist: ArrayList<PPRecognizeSelectBean>,
            recognizeEdit: PPRecognizeSelectBean,
            imagePath: String
        ): Intent {
            return Intent(activity, PPRecognizeCutAreaActivity::class.java).apply {
                putParcelableArrayListExtra(PP_KEY_RECOGNIZE_EXIST_AREAS, recognizeExist)
                putExtra(PP_KEY_RECOGNIZE_EDIT_AREA, recognizeEdit)
                putExtra(PP_KEY_RECOGNIZE_IMG_PATH, imagePath)
            }
        }
    }

    //已存在的区域
    private val mRecognizeExist: List<Pair<RectF, Int>>? by lazy {
        // Each existing bean becomes its handPoints rect paired with its index; the field is null
        // when the extra is absent.
        intent.getParcelableArrayListExtra<PPRecognizeSelectBean>(PP_KEY_RECOGNIZE_EXIST_AREAS)
            ?.map { it.handPoints to it.index }
    }

    //需要编辑的区域
    private val mRecognizeEdit: PPRecognizeSelectBean? by lazy {
        intent.getParcelableExtra(PP_KEY_RECOGNIZE_EDIT_AREA)
    }

    //图片路径
    private val mImgPath: String? by lazy {
        intent.getStringExtra(PP_KEY_RECOGNIZE_IMG_PATH)
    }

    override fun getLayoutResId(): Int = R.layout.pp_act_recognize_cut_area

    override fun initView() {
        // If either extra is missing, the method returns before initListener, so the screen stays
        // empty and no button responds.
        val path = mImgPath ?: return
        mRecognizeEdit ?: return
        lifecycleScope.launch {
            val bmp = withContext(PPThreadPlugins.ioDispatcher) {
                // BitmapFactory.decodeFile returns null if the file cannot be decoded, and that
                // null is still passed to setImageBitmap.
                BitmapFactory.decodeFile(path)
            }
            mRecognizeEdit?.let {
                imgView?.setImageBitmap(bmp)
                // The clip area is applied 500 ms after the bitmap is set, and clip mode is
                // entered only after that.
                imgView?.postDelayed({
                    imgView?.setClipArea(it.handPoints, mRecognizeExist)
                    imgView?.setIMGMode(IMGMode.CLIP)
                }, 500)
            }
        }
        initListener()
    }

    private fun initListener() {
        tv_delete?.onClick {
            mRecognizeEdit?.apply {
                // Delete returns the bean with selectState set to 2 and handPoints unchanged.
                selectState = 2
                setResult(Activity.RESULT_OK, Intent().putExtra(PP_KEY_RECOGNIZE_EDIT_AREA, this))
            }
            finish()
        }
        tv_cancel?.onClick {
            mRecognizeEdit?.let {
                // Cancel returns the bean exactly as it was received.
                setResult(Activity.RESULT_OK, Intent().putExtra(PP_KEY_RECOGNIZE_EDIT_AREA, it))
            }
            finish()
        }
        tv_confirm?.onClick {
            val rect: RectF? = imgView?.saveBmpData()
            mRecognizeEdit?.apply {
                // A state of 3 becomes 0 and any other state is kept, so 1 stays 1. A null rect
                // from saveBmpData leaves handPoints unchanged.
                if (selectState == 3) {
                    selectState = 0
                }
                rect?.let {
                    handPoints = rect
                }
                setResult(Activity.RESULT_OK, Intent().putExtra(PP_KEY_RECOGNIZE_EDIT_AREA, this))
            }
            finish()
        }
    }
}
