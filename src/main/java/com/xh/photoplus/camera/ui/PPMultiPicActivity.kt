/*
 * Shows the images passed in through the "pp_images" extra as a vertical list and lets the user
 * open any one for processing. The returned image replaces the old one at the same position.
 * Saving merges every listed image into one bitmap on an IO thread, then opens the edit screen
 * with the saved file path. The adapter's dataList is the shared state: the result callback writes
 * to it and savePicture reads it.
 */
package com.xh.photoplus.camera.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.xh.photoplus.R
import com.xh.photoplus.base.PPAbsBaseActivity
import com.xh.photoplus.base.PPAbsBaseImageEditActivity
import com.xh.photoplus.camera.adapter.PPMultiPicAdapter
import com.xh.photoplus.camerax.ui.PPCameraXActivity
import com.xh.photoplus.ext.onClick
import com.xh.photoplus.log.PPLog
import com.xh.photoplus.util.JavaUtils
import com.xh.photoplus.util.PPFileUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Date
import kotlinx.coroutines.launch

/**
 * 多张图片编辑界面：删除、图片处理
 */
class PPMultiPicActivity : PPAbsBaseActivity() {

    // Views of R.layout.pp_act_multi_pic, found by id.
    private val leftImage: android.widget.ImageView get() = findViewById(R.id.leftImage)
    private val titleText: android.widget.TextView get() = findViewById(R.id.titleText)
    private val rightText: android.widget.TextView get() = findViewById(R.id.rightText)
    private val multiRv: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.multiRv)

    /**
     * Created on first use. A click passes both position and URI so the processed result can go
     * back into the same slot. When the adapter reports that it has no data left, the screen
     * closes.
     */
    private val imageAdapter: PPMultiPicAdapter by lazy {
        PPMultiPicAdapter(onItemClickListener = { imgUri, position ->
            imageProcessRequest.launch(PPImageProcessActivity.imageProcessIntent(this, position, imgUri))
        }, onNoDataListener = {
            finish()
        })
    }

    // 图片处理结果：替换对应位置的图片
    private val imageProcessRequest = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()) {
        // The list only changes when all three hold: the result is OK, it carries data, and it has
        // a non-null "pp_image_uri". The entry at "pp_image_position" (-1 if absent) is then
        // replaced in place, and only that row is redrawn.
        lifecycleScope.launch {
            val resultCode = it.resultCode
            val intent = it.data
            if (resultCode == Activity.RESULT_OK && intent != null) {
                val index = intent.getIntExtra("pp_image_position", -1)
                val uri = intent.getParcelableExtra<Uri>("pp_image_uri")
                uri?.let { pUri ->
                    imageAdapter.dataList[index] = pUri
                    imageAdapter.notifyItemChanged(index)
                }
            }
        }
    }

    override fun getLayoutResId() = R.layout.pp_act_multi_pic

    override fun initView() {
        titleText.text = "点击照片进行裁剪、翻转和删除"
        multiRv.layoutManager = LinearLayoutManager(this)
        multiRv.adapter = imageAdapter
        // images() returns null when the activity was started without extras, and that null is
        // handed to setDataList.
        imageAdapter.setDataList(images())
        initListener()
    }

    private fun images(): ArrayList<Uri>? {
        return intent.extras?.getParcelableArrayList("pp_images")
    }

    private fun initListener() {
        leftImage.onClick { onBackPressed() }
        rightText.onClick { savePicture() } // 保存图片
    }

    // 保存多张图片，合并成一张
    private fun savePicture() {
        showProgress()

        // The merged image is as wide as the screen in pixels, for example 1080 on a
        // 1080-pixel-wide display. The file is named from the current time in milliseconds plus
        // ".jpg".
        Observable.create<String> {
            try {
                // 合成图片宽度
                val screenWidth = resources.displayMetrics.widthPixels

                // 本地合成图片
                val imagePath = JavaUtils.mergeBitmaps(this, imageAdapter.dataList, screenWidth)?.let { bitmap ->
                    PPFileUtils.saveBitmapToLocal((Date().time).toString() + ".jpg", bitmap)
                }

                // An empty string means mergeBitmaps returned null. The subscriber treats it like
                // an error: it shows a toast and goes back.
                it.onNext(imagePath ?: "")
                it.onComplete()
            } catch (e: Throwable) {
                it.onError(e)
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                hideProgress()
                PPLog.i("[PP]::", "多张图片合成：$it")
                if (it.isNotEmpty()) {
                    imageHandleNew(it)
                } else {
                    showToast("图片保存失败")
                    onBackPressed()
                }
            }, { error ->
                hideProgress()
                PPLog.i("[PP]::", "多张图片合成失败：${error.message}")
                showToast("图片保存失败")
                onBackPressed()
            })
    }

    /**
     * The edit screen is opened before the camera screens and this one are finished. Pressing back
     * from the editor therefore does not return to capture.
     */
    private fun imageHandleNew(imagePath: String) {
        PPAbsBaseImageEditActivity.open(this, imagePath)

        // finish之前的页面
        finishTargetActivity(PPCameraActivity::class.java)
        finishTargetActivity(PPCameraXActivity::class.java)

        finish()
    }

    /**
     * Set only after the default back handling has run. The code shown here only writes it.
     */
    var onBackPressing = false
    override fun onBackPressed() {
        super.onBackPressed()
        onBackPressing = true
    }

    companion object {
        /**
         * The list is stored under "pp_images", the same key that images() reads.
         */
        fun open(activity: Activity, uris: ArrayList<Uri>) {
            val intent = Intent(activity, PPMultiPicActivity::class.java)
            intent.putParcelableArrayListExtra("pp_images", uris)
            activity.startActivity(intent)
        }
    }
}
