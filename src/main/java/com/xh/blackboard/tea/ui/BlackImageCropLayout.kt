/*
 * Captures a view as a bitmap, saves it as WebP, shows it in a full-screen overlay on the current
 * activity, and lets the user crop it before handing the result to an observer. startScreenShot
 * draws and converts the bitmap, then show loads the file and attaches the overlay. A crop save
 * runs through initData, which fixes rotation and makes the new file the current imagePath.
 * Confirming either delivers the local path directly or uploads it first and delivers the online
 * URL. imagePath, isCropStatus, isShow, isJump and cropObserver are shared across these calls.
 */
package com.xh.blackboard.tea.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.blackboard.R
import com.xh.business_module.fileconfig.FilePathUtil
import com.xh.business_module.glide.SmartGlideUtil
import com.xh.business_module.glide.observer.ILoadResultObserver
import com.xh.comm.manager.UploadFileManager
import com.xh.comm.utils.ScreenshotViewUtil
import com.xh.common.base.AppManager
import com.xh.common.base.ScreenConfig
import com.xh.common.base.XHApplication
import com.xh.common.convert.ConvertWebpTools
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.log.HLog
import com.xh.common.log.ZhLog
import com.xh.common.util.AbstractRxAsyncTask
import com.xh.common.util.IMGFileUtils
import com.xh.common.util.OneDrawableUnits
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.common.widget.crop.IMGCropImageView
import com.xh.common.widget.crop.callback.IMGSaveCallback

import frame.utils.BitmapUtil
import frame.utils.ScreenUtil
import frame.utils.ViewUtil

import java.io.File

class BlackImageCropLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {


    private val TAG = "BlackImageCropLayout"
    /**
     * Path of the image currently on screen. Both show and setImgBitmap replace it, and the
     * confirm button delivers or uploads it.
     */
    private var imagePath: String = ""

    private lateinit var ivShotImg: ImageView
    private lateinit var tvCropDone: TextView
    private lateinit var ivClose: ImageView
    private lateinit var rlContainer: RelativeLayout
    private lateinit var civImageView: IMGCropImageView
    private lateinit var tvMakeSure: TextView
    private lateinit var tvCrop: TextView


    /**
     * True while the crop frame is enabled. The crop, done and confirm buttons follow it through
     * toggleCropState.
     */
    private var isCropStatus = false

    init {
        val layoutId = if (ScreenConfig.isBigScreen()) R.layout.cropscreen_activity_big_screen else R.layout.cropscreen_activity
        val contentView = LayoutInflater.from(context)
                .inflate(layoutId, this@BlackImageCropLayout)
        // inflate with a root attaches the layout and returns that root, so this overlay consumes
        // touches instead of letting them reach the views beneath it.
        contentView.isClickable = true

        ivShotImg = findViewById(R.id.ivShotImg)
        tvCropDone = findViewById(R.id.tvDone)
        tvCropDone.setOnClickListener(this@BlackImageCropLayout)
        ivClose = findViewById(R.id.ivClose)
        ivClose.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.ic_tool_back))
        ivClose.setOnClickListener(this@BlackImageCropLayout)
        rlContainer = findViewById(R.id.rlContainer)
        civImageView = findViewById(R.id.civImageView)
        tvMakeSure = findViewById(R.id.tvMakeSure)
        tvCrop = findViewById(R.id.tvCrop)
        tvMakeSure.setOnClickListener(this@BlackImageCropLayout)
        tvCrop.setOnClickListener(this@BlackImageCropLayout)
        // Starts in view-only mode; show later applies isCropStatus.
        civImageView.setCropEnabled(false)
    }

    override fun onClick(v: View) {
        val id = v.id
        // Every action is gated by the quick-click check, but the click is still tracked
        // afterwards.
        if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            if (id == R.id.tvCrop) {
                toggleCropState()
            } else if (id == R.id.tvMakeSure) {
                // With isJump set, the local file path goes to the observer with no upload.
                if (isJump) {
                    if (null != cropObserver) cropObserver!!.onCropSuccess(imagePath)
                } else {
                    // The upload finishes asynchronously, while remove below runs at once, so the
                    // overlay is gone before either callback fires.
                    UploadFileManager.singleUpload(imagePath, object : UploadFileManager.UploadFileResultObserver() {
                        override fun onSingleSuccessCallBack(onlineFileUrl: String) {
                            Log.d(TAG, "onFailedCallBack: 上传成功....imagePath=$imagePath imageUrl=$onlineFileUrl")
                            if (null != cropObserver) cropObserver!!.onCropSuccess(onlineFileUrl)
                        }

                        // On upload failure the observer is not called; the overlay comes back
                        // with the same image, so the user can confirm again or close it.
                        override fun onFailedCallBack(reqFlag: String, errorCode: Int, errorStr: String) {
                            Log.d(TAG, "onFailedCallBack: 上传失败了....imagePath=$imagePath")
                            ToastUtils.showShort("图片上传失败...")
                            show(imagePath)
                        }
                    }, true)
                }
                // Runs in both confirm branches, right after delivering the result or starting the
                // upload.
                remove()
            } else if (id == R.id.tvDone) {
                doImageCrop()
            } else if (id == R.id.ivClose) {
                remove()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * From false, this enables the crop frame, relabels the button "取消", shows the done button and
     * hides confirm. Toggling again reverses each step.
     */
    private fun toggleCropState() {
        isCropStatus = !isCropStatus
        val isCrop = isCropStatus
        civImageView.setCropEnabled(isCrop)
        tvCrop.text = if (isCropStatus) "取消" else "裁剪"
        tvCropDone.visibility = if (isCropStatus) View.VISIBLE else View.GONE
        tvMakeSure.visibility = if (isCropStatus) View.GONE else View.VISIBLE
    }

    private fun doImageCrop() {
        cropImg()
        // Restore the buttons shortly after the crop has been started
        object : AbstractRxAsyncTask<String>() {
            override fun call(): String {
                try {
                    // The wait only delays onResult; the returned empty string is ignored.
                    Thread.sleep(200)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
                return ""
            }

            // Puts the buttons into the non-crop state, which matches isCropStatus after cropImg
            // has already cleared it.
            override fun onResult(s: String) {
                tvCrop.text = "裁剪"
                tvCropDone.visibility = View.GONE
                tvMakeSure.visibility = View.VISIBLE
            }
        }.execute()

    }

    private fun cropImg() {
        // The crop frame is switched off before saving, so the guard below never returns.
        isCropStatus = false
        civImageView.setCropEnabled(isCropStatus)
        if (isCropStatus) return
        val sourceFile: File
        val sourceUri: Uri
        try {
            // If the target file can't be created, the crop is abandoned with a toast and the
            // buttons are still reset by doImageCrop.
            sourceFile = IMGFileUtils.createCropFile(".JPG")
            sourceUri = Uri.fromFile(sourceFile)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            ToastUtils.showShort("文件创建失败！")
            return
        }

        // The crop is written to sourceUri. A save with no path is ignored, and a crop error is
        // only logged by CropImgCallback.
        civImageView.startCrop(sourceUri, CropImgCallback(), object : IMGSaveCallback {
            override fun onSuccess(uri: Uri) {
                val webpPath = uri.path
                if(null != webpPath){
                    initData(webpPath)
                }
                ZhLog.log("截屏IMGSaveCallback保存地址成功:" + uri.path)
            }


            override fun onError() {
                ZhLog.log("截屏IMGSaveCallback保存地址失败:")
            }
        })

    }


    /**
     * Decodes a bitmap sampled down to the screen size, reads the stored rotation and rotates to
     * match. With a rotation, the result is saved as "<millis>.jpg" at quality 100 in the same
     * folder, and that new path is shown. If the file or its folder is missing, nothing is shown.
     */
    fun initData(imagePath: String) {
        //等比压缩
        val bitmap = ScreenshotViewUtil.getInstance().decodeSampledBitmapFromFile(imagePath, ScreenUtil.getScreenWidth(XHApplication.getXhBaseApplication()), ScreenUtil.getScreenHeight(XHApplication.getXhBaseApplication()))
        //先判断是否旋转
        val bRotate = ScreenshotViewUtil.getInstance().readPictureDegree(imagePath)
        val rotateBitmap = ScreenshotViewUtil.getInstance().rotaingImageView(bRotate, bitmap)
        if (bRotate > 0) {
            val imgFile = File(imagePath)
            if (imgFile.exists()) {
                //保存路径
                val dir = imgFile.parent
                if (!TextUtils.isEmpty(dir)) {
                    //图片名称
                    val imgName = "${System.currentTimeMillis()}.jpg"
                    //把旋转后的图片给保存下来
                    BitmapUtil.saveBitmapFile(rotateBitmap, dir, imgName, 100)
                    setImgBitmap(rotateBitmap, (dir?:"") + File.separator + imgName)
                }
            }
        } else {
            //不需要旋转
            setImgBitmap(rotateBitmap, imagePath)

        }
    }





    /**
     * A null bitmap is ignored. Both image views are sized to the bitmap's pixel width and height
     * through one shared LayoutParams, and the cast requires civImageView's parent to be a
     * RelativeLayout.
     */
    private fun setImgBitmap(bitmap: Bitmap?, imagePath: String) {
        if(null == bitmap) return
        val logTxt = "bitmap.getWidth():" + bitmap.width + "bitmap.getHeight():" + bitmap.height
        val bitmapWidth: Int = bitmap.width
        val bitmapHeight: Int = bitmap.height
        ZhLog.log("截屏IMGCropCallback裁剪成功:" + logTxt)
        val layoutParams = civImageView.layoutParams as RelativeLayout.LayoutParams
        layoutParams.width = bitmapWidth
        layoutParams.height = bitmapHeight
        civImageView.layoutParams = layoutParams
        civImageView.setImageBitmap(bitmap)
        ivShotImg.layoutParams = layoutParams
        ivShotImg.setImageBitmap(bitmap)
        civImageView.photoPath = imagePath
        // From here on, confirming delivers or uploads the cropped file instead of the original.
        this.imagePath = imagePath
    }


    private var isJump = false
    /**
     * contentView must already be laid out, because a zero width or height makes createBitmap
     * throw. The observer is stored before conversion, and the progress dialog is hidden on both
     * end and error. On a conversion error the overlay is not shown.
     */
    fun startScreenShot(contentView: View, isJump: Boolean, observer : ICropResultObserver) {
        this.isJump = isJump
        this.cropObserver = observer
        CommonDialogHelper.getInstance().showProgress(false)
        val latestScreenshot = Bitmap.createBitmap(contentView.width, contentView.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(latestScreenshot)
        contentView.draw(canvas)
        //获取截屏保存路径
        val filePathWithTime = FilePathUtil.getBlackImagePathWithTime(0, ".webp")
        HLog.d(TAG, "onScreenShotCallback: 黑板截图保存至本地 filePathWithTime=$filePathWithTime")
        ConvertWebpTools.getInstance().convertToWebp(latestScreenshot, 100, filePathWithTime, object : ConvertWebpTools.IConverListener {
            override fun beginConvert() {}
            override fun endConvert(outPath: String) {
                CommonDialogHelper.getInstance().hideProgress()
                show(outPath)
            }

            override fun convertError(errorMsg: String) {
                ToastUtils.showShort("图片转换失败...")
                Log.d(TAG, "convertError: 图片转换失败... errorMsg=$errorMsg")
                CommonDialogHelper.getInstance().hideProgress()
            }
        })
    }



    /**
     * Null until startScreenShot, which is why every callback checks it first.
     */
    private var cropObserver: ICropResultObserver? = null

    interface ICropResultObserver {
        fun onCropSuccess(imagePath: String)
    }



    /**
     * Stops the overlay from being added to the decor view twice when show is called again, for
     * example after a failed upload.
     */
    private var isShow = false
    /**
     * photoPath is set at once, but the bitmaps arrive only when the asynchronous load succeeds. A
     * failed load only hides the progress dialog.
     */
    fun show(imagePath: String) {
        this.imagePath = imagePath
        civImageView.setCropEnabled(isCropStatus)
        CommonDialogHelper.getInstance().showProgress(false)
        SmartGlideUtil.getInstance().loadImage(imagePath, R.drawable.image_loading_icon, R.drawable.image_load_failed,
                object : ILoadResultObserver {
                    override fun onLoadSuccess(resource: Bitmap?, vararg otherTags: Any?) {
                        civImageView.setImageBitmap(resource)
                        ivShotImg.setImageBitmap(resource)
                        CommonDialogHelper.getInstance().hideProgress()
                    }

                    override fun onLoadFailed(errorMsg: String?) {
                        CommonDialogHelper.getInstance().hideProgress()
                    }
                })

        civImageView.photoPath = imagePath
        if(!isShow){
            ViewUtil.addView(AppManager.getAppManager().currentActivity().window.decorView as ViewGroup,
                    this@BlackImageCropLayout, ViewUtil.ViewLevel.HIGH_4)
            isShow = true
        }
        // Goes through onClick, so the crop state toggles only if the quick-click check lets this
        // click through.
        tvCrop.performClick()
    }

    /**
     * Clears isShow so the next show attaches the overlay again; isCropStatus is kept.
     */
    fun remove() {
        isShow = false
        ViewUtil.removeFromParent(this)
    }



}
