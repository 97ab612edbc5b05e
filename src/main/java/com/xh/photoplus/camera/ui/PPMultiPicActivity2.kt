/*
 * Displays the image URIs received under the "pp_images" extra in a vertical list and lets the
 * user refine one image, retake, or merge all of them into one picture. Tapping an item launches
 * the processing screen through imageProcessRequest, whose result replaces that item in the
 * adapter's list. The retake button and the adapter's second callback finish this screen with a
 * result that carries the current list or none. Saving merges the adapter's list on an IO thread,
 * writes a JPEG, opens the editor with its path and closes this screen along with the camera
 * screens.
 */
package com.xh.photoplus.camera.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xh.photoplus.PhotoPlus
import com.xh.photoplus.R
import com.xh.photoplus.base.PPAbsBaseActivity
import com.xh.photoplus.base.PPAbsBaseImageEditActivity
import com.xh.photoplus.camera.adapter.PPMultiPicAdapter2
import com.xh.photoplus.camerax.ui.PPCameraXActivity
import com.xh.photoplus.ext.onClick
import com.xh.photoplus.ext.setRippleColor
import com.xh.photoplus.ext.toast
import com.xh.photoplus.log.PPLog
import com.xh.photoplus.util.JavaUtils
import com.xh.photoplus.util.PPFileUtils
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Date
import kotlinx.coroutines.launch

class PPMultiPicActivity2: PPAbsBaseActivity() {
    companion object {
        fun open(activity: Activity, uris: ArrayList<Uri>) {
            activity.startActivity(multiIntent(activity, uris))
        }

        /**
         * Stores the URIs under "pp_images", the same key images() reads back and resultFinish
         * writes into its result.
         */
        fun multiIntent(activity: Activity, uris: ArrayList<Uri>): Intent {
            val intent = Intent(activity, PPMultiPicActivity2::class.java)
            intent.putParcelableArrayListExtra("pp_images", uris)
            return intent
        }
    }

    private val imageProcessRequest: ActivityResultLauncher<Intent> =
        this.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            lifecycleScope.launch {
                if (it.resultCode == Activity.RESULT_OK && it.data != null) {
                    // Both extras come from the processing screen; the list slot is replaced and
                    // redrawn only when a URI is returned.
                    val position: Int = it.data!!.getIntExtra("pp_image_position", -1)
                    val imageUri: Uri? = it.data!!.getParcelableExtra("pp_image_uri")
                    imageUri?.let { uri ->
                        imageAdapter2.dataList[position] = uri
                        imageAdapter2.notifyItemChanged(position)
                    }
                }
            }
        }

    private val imageAdapter2: PPMultiPicAdapter2 by lazy {
        // Starts empty and initView fills it. The first callback passes the tapped item's position
        // along so the edited image can return to the same index; the second finishes with a
        // result that has no image list.
        PPMultiPicAdapter2(emptyList(), false, { imgUri, position ->
            imageProcessRequest.launch(PPImageProcessActivity.imageProcessIntent(this, position, imgUri))
        }, {
            resultFinish()
        })
    }

    override fun getLayoutResId(): Int {
        return R.layout.pp_act_multi_pic2
    }

    override fun initView() {
        val recyclerView: RecyclerView? = findViewById(R.id.multiRv)
        recyclerView?.apply {
            this.layoutManager = LinearLayoutManager(this@PPMultiPicActivity2)
            adapter = imageAdapter2
            imageAdapter2.setDataList(this@PPMultiPicActivity2.images())
        }

        val leftImage: ImageView? = findViewById(R.id.leftImage)
        leftImage?.onClick {
            finishAllActivity()
            PhotoPlus.releaseConfig()
        }

        val reshotTv: TextView? = findViewById(R.id.reshotTv)
        reshotTv?.apply {
            setRippleColor()
            onClick {
                val images: ArrayList<Uri> = imageAdapter2.dataList
                // Retaking is allowed only below five images: with 5, the user gets a limit toast
                // and stays here; with 3, the screen finishes and returns those 3 URIs to the
                // caller.
                if (images.size >= 5) {
                    "最大仅支持5张图片".toast()
                    return@onClick
                }
                resultFinish(images)
            }
        }

        val rightText: TextView? = findViewById(R.id.rightText)
        rightText?.apply {
            setRippleColor()
            onClick {
                savePicture()
            }
        }
    }

    private fun resultFinish(images: ArrayList<Uri>? = null) {
        val intent = Intent()
        intent.putParcelableArrayListExtra("pp_images", images)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun images(): ArrayList<Uri>? {
        return intent.extras?.getParcelableArrayList("pp_images")
    }

    @SuppressLint("CheckResult")
    private fun savePicture() {
        showProgress()
        Observable.create(ObservableOnSubscribe<String> {
            try {
                // The images are merged to the screen width in pixels, and the JPEG is named after
                // the current epoch milliseconds.
                val combinedBitmap: Bitmap? = JavaUtils.mergeBitmaps(this, imageAdapter2.dataList, resources.displayMetrics.widthPixels)
                val imageUrl: String? = combinedBitmap?.let { bitmap ->
                    PPFileUtils.saveBitmapToLocal(Date().time.toString() + ".jpg", bitmap)
                }
                // A null bitmap or save path becomes an empty string because RxJava 2 rejects null
                // items; the subscriber treats it as a failure.
                it.onNext(imageUrl ?: "")
                it.onComplete()
            } catch (e: Throwable) {
                it.onError(e)
            }
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                hideProgress()
                PPLog.i("[PP]::", "多张图片合成：$it")
                // An empty path means the merge or save produced nothing, and this case also
                // leaves the screen; a thrown error below only shows the toast.
                if (it.isNotEmpty()) {
                    imageHandleNew(it)
                } else {
                    showToast("图片保存失败")
                    onBackPressed()
                }
            }, {
                hideProgress()
                PPLog.i("[PP]::", "多张图片合成：$it")
                showToast("图片保存失败")
            })
    }

    private fun imageHandleNew(imagePath: String) {
        // Turns off the reopen-camera option on the shared config before the editor opens, then
        // closes both camera screens and this one so the editor is what remains.
        ppConfig.isShowReOpenCamera = false
        PPAbsBaseImageEditActivity.open(this, imagePath)
        finishTargetActivity(PPCameraActivity::class.java)
        finishTargetActivity(PPCameraXActivity::class.java)
        finish()
    }
}
