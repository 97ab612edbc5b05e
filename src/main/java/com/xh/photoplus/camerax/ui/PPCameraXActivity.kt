/*
 * Shows a full-screen camera that binds a CameraX preview and still-capture use case to the back
 * camera, supports tap-to-focus, and collects either one shot at a time or a burst of up to five.
 * Capture goes through takePicture, which checks the mode limit and the isTakingPicture flag, then
 * hands the frame to the view model. The view model's URI flow appends the shot to the adapter
 * list and clears the flag; in single-shot mode it also opens the multi-picture editor at once.
 * The thumbnail list in ppImageAdapter is the state shared by capture, deletion, the mode switch
 * and the editor launch. When auto rotation is configured, an orientation listener active between
 * onStart and onStop updates the capture rotation and the requested activity orientation, and an
 * OK result from either editor is passed back to the caller before the screen finishes.
 */
package com.xh.photoplus.camerax.ui

import android.app.Activity
import android.app.Dialog
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.media.ExifInterface
import android.os.Build
import android.provider.MediaStore
import android.util.Size
import android.view.OrientationEventListener
import android.view.Surface
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.photoplus.PPConst
import com.xh.photoplus.PPUserManager
import com.xh.photoplus.PhotoPlus
import com.xh.photoplus.R
import com.xh.photoplus.base.PPAbsBaseActivity
import com.xh.photoplus.camera.DragImageView
import com.xh.photoplus.camera.adapter.PPImageAdapter
import com.xh.photoplus.camera.ui.PPMultiPicActivity
import com.xh.photoplus.camera.ui.PPMultiPicActivity2
import com.xh.photoplus.camerax.viewmodel.PPCameraXViewModel
import com.xh.photoplus.ext.gone
import com.xh.photoplus.ext.myViewModels
import com.xh.photoplus.ext.onClick
import com.xh.photoplus.ext.showView
import com.xh.photoplus.ext.visible
import com.xh.photoplus.helper.PPImageHelper
import com.xh.photoplus.log.PPLog
import com.xh.photoplus.util.PPToastUtils
import com.xh.photoplus.util.VirtualKeyUtil
import com.xh.photoplus.widget.PressEffectTextView
import com.xh.view.TipDialogHelper
import com.xh.view.XHAlertDialog
import com.xh.xhcore.common.util.DensityUtil
import com.xh.xhcore.common.util.XHScreenUtil
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.Executor
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.launch

class PPCameraXActivity : PPAbsBaseActivity() {

    /**
     * Pulses the focus indicator about its centre: it grows to 1.3x over 300 ms, then reverses
     * once, so one run lasts about 600 ms; the listener hides the indicator when the run ends.
     */
    private val focusScaleAnimation: ScaleAnimation by lazy {
        ScaleAnimation(
            1.0f,
            1.3f,
            1.0f,
            1.3f,
            ScaleAnimation.RELATIVE_TO_SELF,
            0.5f,
            ScaleAnimation.RELATIVE_TO_SELF,
            0.5f
        ).apply {
            repeatCount = 1
            repeatMode = ScaleAnimation.REVERSE
            interpolator = LinearInterpolator()
            duration = 300
            setAnimationListener(FocusScaleAnimationListener())
        }
    }

    private val mViewModel: PPCameraXViewModel by myViewModels()

    /**
     * Set once the provider is ready in startCamera and null before that, so every capture path
     * returns early and rotation updates skip it until then.
     */
    private var mImageCapture: ImageCapture? = null
    /**
     * Used for tap-to-focus; stays null if binding throws, in which case a touch still animates
     * the indicator but starts no focus request.
     */
    private var mCamera: Camera? = null
    /**
     * Fallback size built from the 1080 x 1920 defaults, ordered by the requested orientation when
     * first read: 1080x1920 in portrait or reverse portrait, 1920x1080 otherwise.
     */
    private val mDefResolution: Size by lazy {
        adaptiveResolution(
            DEFAULT_RESOLUTION_WIDTH,
            DEFAULT_RESOLUTION_HEIGHT
        )
    }
    /**
     * Main-thread executor shared by the provider listener, the capture callbacks and the focus
     * result listener, so their view and field updates all run on the main thread.
     */
    private val cameraXMainExecutor: Executor by lazy { ContextCompat.getMainExecutor(this) }

    private val mOrientationEventListener by lazy {
        object : OrientationEventListener(this) {
            override fun onOrientationChanged(orientation: Int) {
                // Unknown readings leave the current capture rotation and activity orientation
                // untouched.
                if (orientation == ORIENTATION_UNKNOWN) {
                    return
                }
                // Map the device angle to the nearest surface rotation
                val rotation = when (orientation) {
                    in 45 until 135 -> Surface.ROTATION_270
                    in 135 until 225 -> Surface.ROTATION_180
                    in 225 until 315 -> Surface.ROTATION_90
                    else -> Surface.ROTATION_0
                }
                // Example: a device angle of 100 falls in 45 until 135 and gives ROTATION_270,
                // which changeCameraXRotation turns into reverse landscape; angles from 315 up and
                // below 45 give ROTATION_0.
                changeCameraXRotation(orientation, rotation)
            }
        }
    }

    /**
     * Screen size in pixels, refreshed at init and on configuration change; updateFocus uses it to
     * clamp the focus indicator.
     */
    private var width: Int = 0
    private var height: Int = 0

    /**
     * The first callback asks before deleting the item at a position; the second opens the editor
     * with the whole list, whose OK result finishes this screen through multiImageEditRequest.
     */
    internal val ppImageAdapter: PPImageAdapter by lazy {
        PPImageAdapter({ position ->
            showDeleteConfirmDialog(position)
        }, { _, _ ->
            multiImageEditRequest.launch(
                PPMultiPicActivity2.multiIntent(this, ppImageAdapter.dataList)
            )
        })
    }

    /**
     * Blocks overlapping captures: set before a capture starts and cleared on capture error or
     * when the view model delivers a URI, not on onCaptureSuccess itself. Volatile so a write from
     * one callback is seen by the next read.
     */
    @Volatile
    internal var isTakingPicture: Boolean = false

    override fun getLayoutResId() = R.layout.pp_act_camerax

    /**
     * Screen size and the drag image bounds depend on orientation, so both are recomputed whenever
     * this callback is delivered.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        resetWidthAndHeight()
        findViewById<DragImageView>(R.id.dragIv)?.resetDimension()
    }

    override fun initView() {
        // Outside production a missing config is built by PPImageHelper for this activity, so the
        // screen can also run when opened on its own.
        if (PPUserManager.isNotProduction() && PhotoPlus.ppConfig() == null) {
            PhotoPlus.initPPConfig(PPImageHelper.getPPConfigByAct(this, true))
        }
        // Runs before startCamera, whose listener later reads requestedOrientation to pick the
        // size order and the initial capture rotation.
        changeActivityOrientation(ppConfig.cameraXScreenOrientation)
        startCamera()
        resetWidthAndHeight()
        initCameraTouchFocus()
        findViewById<ImageView>(R.id.backIv)?.onClick {
            // Leaving by the back icon records one shot for the current mode and a not-submitted
            // event, sends them, then releases the shared config before finishing.
            val ppBurry = ppConfig.ppBuryData
            if (isSingleShotMode()) {
                ppBurry.addCameraSingleShot(1)
            } else {
                ppBurry.addCameraMultiShot(1)
            }
            ppBurry.addCameraSubmit(false)
            ppBurry.buryCamera()
            PhotoPlus.releaseConfig()
            finish()
        }
        findViewById<ImageView>(R.id.takePicIv)?.onClick {
            takePicture()
        }

        findViewById<PressEffectTextView>(R.id.usePicsTv)?.onClick {
            startConcatPictureActivity()
        }

        // On each mode change the list and use button are shown or hidden first; then the checked
        // option is drawn at full opacity and every other child at 0.6.
        findViewById<RadioGroup>(R.id.modeSwitchRg)?.setOnCheckedChangeListener { group, checkedId ->
            onCameraModeSwitch()
            val childCount = group.childCount
            for (index in 0 until childCount) {
                val childView = group.getChildAt(index)
                if (childView.id == checkedId) {
                    childView.alpha = 1f
                } else {
                    childView.alpha = 0.6f
                }
            }
            SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId)
        }

        findViewById<RecyclerView>(R.id.imgRv)?.apply {
            adapter = ppImageAdapter
        }

        findViewById<RecyclerView>(R.id.imgRv)?.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

        // Hiding the switch keeps whichever option the layout has checked in force, since
        // isSingleShotMode still reads the hidden group's checked id.
        if (ppConfig.isHideCameraMulti) {
            findViewById<RadioGroup>(R.id.modeSwitchRg).gone()
        } else {
            findViewById<RadioGroup>(R.id.modeSwitchRg).visible()
        }

        // Both collectors run only while resumed; each bitmap from the view model is shown in the
        // draggable image.
        lifecycleScope.launchWhenResumed {
            mViewModel.getCameraBitmap().collect { bitmap ->
                findViewById<DragImageView>(R.id.dragIv)?.setImageBitmap(bitmap)
            }
        }
        // Each URI ends the in-progress state, appends the shot and refreshes the use button. In
        // single-shot mode the list was cleared before the capture, so it holds just this shot
        // when the editor opens.
        lifecycleScope.launchWhenResumed {
            mViewModel.getCameraUri().collect { uri ->
                isTakingPicture = false
                ppImageAdapter.dataList.add(uri)
                ppImageAdapter.notifyItemInserted(ppImageAdapter.dataList.size - 1)
                setUserPictureButtonVisible()
                if (isSingleShotMode()) {
                    multiImageEditRequest.launch(
                        PPMultiPicActivity2.multiIntent(this@PPCameraXActivity, ppImageAdapter.dataList)
                    )
                }
            }
        }
    }

    /**
     * False when the group is absent, which the rest of the class treats as multi-shot mode.
     */
    private fun isSingleShotMode() = findViewById<RadioGroup>(R.id.modeSwitchRg)?.run {
        checkedRadioButtonId == R.id.modeSingleRb
    } ?: false

    private fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener({
            // get() does not block here because the listener runs only after the future has
            // completed; it throws if the provider failed to initialise.
            val cameraProvider = cameraProviderFuture.get()
            val previewBuilder = Preview.Builder()
            val imageCaptureBuilder = ImageCapture.Builder()
            val targetResolution = adaptiveResolution()
            val defRatio = ppConfig.cameraXTargetAspectRatio
            // Precedence: a configured resolution alone wins, an aspect ratio alone wins, and when
            // both or neither are set the default size is used. Example: a configured 1920 x 1080
            // in portrait becomes 1080x1920.
            if (targetResolution != null && defRatio == null) {
                previewBuilder.setTargetResolution(targetResolution)
                imageCaptureBuilder.setTargetResolution(targetResolution)
            } else if ((targetResolution == null && defRatio != null)) {
                previewBuilder.setTargetAspectRatio(defRatio)
                imageCaptureBuilder.setTargetAspectRatio(defRatio)
            } else {
                previewBuilder.setTargetResolution(mDefResolution)
                imageCaptureBuilder.setTargetResolution(mDefResolution)
            }
            val preview = previewBuilder
                .build().also {
                    it.setSurfaceProvider(findViewById<PreviewView>(R.id.cameraXPreview).surfaceProvider)
                }
            // The initial capture rotation follows the requested orientation; the orientation
            // listener updates it later when auto rotation is on.
            mImageCapture = imageCaptureBuilder.setTargetRotation(getCameraXTargetRotation()).build()

            val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
            try {
                // Earlier use cases are released before binding to this activity's lifecycle,
                // which then opens and closes the camera with it. A failure is only logged;
                // mImageCapture stays set while mCamera stays null.
                cameraProvider.unbindAll()
                mCamera = cameraProvider.bindToLifecycle(
                    this,
                    cameraSelector,
                    preview,
                    mImageCapture!!
                )

            } catch (exc: Exception) {
                PPLog.e(TAG, "Use case binding failed", exc)
            }

        }, cameraXMainExecutor)
    }

    /**
     * Returns null when no resolution is configured; otherwise the configured pair is sorted
     * smaller side first, so the result does not depend on the order in which width and height
     * were entered.
     */
    private fun adaptiveResolution(): Size? {
        val resolution = ppConfig.cameraXTargetResolution
        return resolution?.run {
            adaptiveResolution(min(width, height), max(width, height))
        }
    }

    /**
     * @param size1 较小的值
     * @param size2 较大的值
     */
    private fun adaptiveResolution(size1: Int, size2: Int): Size {
        // Portrait and reverse portrait put the larger value in height; every other requested
        // orientation, including unspecified, puts it in width. Example: (1080, 1920) gives
        // 1080x1920 in portrait and 1920x1080 in landscape.
        val screenOrientation = requestedOrientation
        val realSize = when(screenOrientation) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT,
            -> {
                //垂直方向，高为较大的值
                Size(size1, size2)
            }
            else -> {
                //水平方向，高为较小的值
                Size(size2, size1)
            }
        }
        PPLog.i(TAG, "配置屏幕方向：${getOrientationDesc(ppConfig.screenOrientation)}，当前屏幕方向：${getOrientationDesc(requestedOrientation)}，size：$realSize")
        return realSize
    }

    /**
     * Landscape gives ROTATION_90, while reverse landscape and any other value, such as
     * unspecified, fall through to ROTATION_270.
     */
    private fun getCameraXTargetRotation(): Int {
        return when (requestedOrientation) {
            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT ->
                Surface.ROTATION_180

            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ->
                Surface.ROTATION_90

            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ->
                Surface.ROTATION_0
            else -> Surface.ROTATION_270
        }
    }

    private fun initCameraTouchFocus() {
        // Every touch event, since the action is not checked, moves the indicator and starts a
        // focus and metering request at the touch point, which the preview's point factory
        // converts to camera coordinates.
        findViewById<PreviewView>(R.id.cameraXPreview)?.setOnTouchListener { v, event ->
            val previewView = v as PreviewView
            val x = event!!.x
            val y = event.y
            updateFocus(x.toInt(), y.toInt())
            val action =
                FocusMeteringAction.Builder(previewView.meteringPointFactory.createPoint(x, y))
                    .build()
            mCamera?.cameraControl?.startFocusAndMetering(action)?.let {
                // The result is fetched only to consume it; runCatching swallows any failure from
                // get(), so a failed or cancelled focus passes silently.
                it.addListener(Runnable {
                    runCatching {
                        it.get()
                    }
                }, cameraXMainExecutor)
            }
            false
        }
    }

    /**
     * Puts the indicator about FOCUS_COMPENSATE up and left of the touch and clamps it
     * horizontally. Example at a density where FOCUS_COMPENSATE is 78 px with width 1080: x=40
     * gives 0, x=500 gives 422, x=1050 gives 1080-156=924.
     */
    private fun updateFocus(x: Int, y: Int) {
        findViewById<ImageView>(R.id.focusIv)?.let {
            val compensateX = FOCUS_COMPENSATE
            val indicatorX = when {
                x < compensateX -> 0
                x + compensateX > width -> width - compensateX * 2
                else -> x - compensateX
            }
            val compensateY = FOCUS_COMPENSATE
            val indicatorY = when {
                y < compensateY -> 0
                y + compensateY > height -> y - compensateY * 2
                else -> y - compensateY
            }
            // Margins place the indicator inside its FrameLayout parent; reassigning layoutParams
            // applies them.
            val lp = (it.layoutParams as FrameLayout.LayoutParams).apply {
                leftMargin = indicatorX
                topMargin = indicatorY
            }
            it.layoutParams = lp
            it.visible()
            it.startAnimation(focusScaleAnimation)
        }
    }

    /**
     * Later captures use the new rotation at once, and the activity is switched to the matching
     * orientation; for example ROTATION_90 maps to landscape and ROTATION_270 to reverse
     * landscape. The logged angle is the rotation constant times 90, so ROTATION_270, whose value
     * is 3, logs 270.
     */
    internal fun changeCameraXRotation(deviceOrientation: Int, rotation: Int) {
        mImageCapture?.let {
            it.targetRotation = rotation
        }
        val mActivityOrientation = when (rotation) {
            Surface.ROTATION_0 -> //设备使用时与其自然方向相同的旋转。
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            Surface.ROTATION_180 -> //旋转180度, 如反转自然设备方向。
                ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
            Surface.ROTATION_90 -> //旋转90度,即逆时针旋转270度
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            //旋转270度, 逆时针旋转90度
            else -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
        }

        PPLog.i(
            TAG,
            "设备方向：${deviceOrientation}，cameraX 需要旋转角度：${rotation * 90}"
        )
        changeActivityOrientation(mActivityOrientation)
    }


    /**
     * Height includes the navigation bar height, so the bottom clamp covers the whole full-screen
     * area.
     */
    private fun resetWidthAndHeight() {
        width = XHScreenUtil.getScreenWidth()
        height = XHScreenUtil.getScreenHeight() + VirtualKeyUtil.getNavigationBarHeight(this)
    }

    /**
     * The thumbnail list is shown only in multi-shot mode.
     */
    private fun onCameraModeSwitch() {
        setUserPictureButtonVisible()
        findViewById<RecyclerView>(R.id.imgRv)?.showView(!isSingleShotMode())
    }

    /**
     * Shown only in multi-shot mode with at least one shot taken.
     */
    internal fun setUserPictureButtonVisible() {
        findViewById<PressEffectTextView>(R.id.usePicsTv)?.showView(!isSingleShotMode() && !ppImageAdapter.dataList.isEmpty())
    }

    /**
     * Single-shot mode always passes because its list is cleared before each capture; multi-shot
     * stops at MAX_PIC_COUNT, so a sixth tap with five shots is refused.
     */
    private fun takePictureEnable(): Boolean {
        return isSingleShotMode() || ppImageAdapter.dataList.size < MAX_PIC_COUNT
    }

    override fun onStart() {
        super.onStart()
        // The same config check guards enable here and disable in onStop, keeping the two calls
        // paired across start and stop.
        if (ppConfig.cameraXIsAutoRotation) {
            mOrientationEventListener.enable()
        }
    }

    override fun onStop() {
        super.onStop()
        if (ppConfig.cameraXIsAutoRotation) {
            mOrientationEventListener.disable()
        }
    }

    private fun takePicture() {
        // The count limit is checked before an in-flight capture, so a full burst reports the
        // limit even while a capture runs. Only after both checks pass is the single-shot list
        // cleared and the in-memory capture started.
        if (!takePictureEnable()) {
            val tipMsg = if (isSingleShotMode()) "最多拍一张照片" else String.format(
                Locale.getDefault(),
                "最多支持连拍%d张照片",
                MAX_PIC_COUNT
            )
            Toast.makeText(this, tipMsg, Toast.LENGTH_SHORT).show()
            return
        }
        if (isTakingPicture) {
            Toast.makeText(this, "正在拍照请稍后", Toast.LENGTH_SHORT).show()
            return
        }
        clearAnotherModeData()
        takePhotoBitmap()
    }

    /**
     * 拍照保存系统相册，获取时需要兼容 android q
     */
    private fun takePhoto() {
        // Writes a JPEG through MediaStore under a timestamped display name; from Android 10 on it
        // goes under Pictures/CameraX-Image, and older versions get no relative path. The saved
        // URI is only logged, not added to the thumbnail list.
        val imageCapture = mImageCapture ?: return

        // Set before the asynchronous capture; both callbacks clear it.
        isTakingPicture = true

        // Create time stamped name and MediaStore entry.
        val name = SimpleDateFormat(FILENAME_FORMAT, Locale.getDefault())
            .format(System.currentTimeMillis())
        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/CameraX-Image")
            }
        }

        // Create output options object which contains file + metadata
        val outputOptions = ImageCapture.OutputFileOptions
            .Builder(
                contentResolver,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                contentValues
            )
            .build()

        // Set up image capture listener, which is triggered after photo has
        // been taken
        imageCapture.takePicture(
            outputOptions,
            cameraXMainExecutor,
            object : ImageCapture.OnImageSavedCallback {
                override fun onError(exc: ImageCaptureException) {
                    isTakingPicture = false
                    PPLog.e(TAG, "Photo capture failed: ${exc.message}", exc)
                }

                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    isTakingPicture = false
                    val savedUri = output.savedUri
                    if (savedUri != null) {
                        PPLog.i(TAG, "Photo capture succeeded: $savedUri")
                    }
                }
            }
        )
    }

    /**
     * 拍照。保存在app本地，获取时不需要考虑android q(方案一)
     */
    private fun takePhoto2() {
        // Writes the JPEG through a stream opened here on a timestamped file in the configured
        // camera directory; on success the EXIF orientation is read and mapped to 0, 90, 180 or
        // 270 degrees for logging only.
        val imageCapture = mImageCapture ?: return

        isTakingPicture = true

        val name = SimpleDateFormat(FILENAME_FORMAT, Locale.getDefault())
            .format(System.currentTimeMillis())
        //只设定目录为上次相机的目录
        val photoFile = File(ppConfig.cameraDir(), "pp-${name}.jpg")
        val fos = FileOutputStream(photoFile)
        val outputOptions = ImageCapture.OutputFileOptions
            .Builder(fos)
            .build()
        imageCapture.takePicture(
            /*outputFileOptions = */outputOptions,
            /*executor = */cameraXMainExecutor,
            /*imageSavedCallback = */object : ImageCapture.OnImageSavedCallback {
                override fun onError(exc: ImageCaptureException) {
                    isTakingPicture = false
                    PPLog.e(TAG, "Photo capture failed: ${exc.message}", exc)
                }

                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    isTakingPicture = false
                    PPLog.i(TAG, "Photo capture succeeded: $this")

                    val exif = ExifInterface(photoFile.absolutePath)
                    val orientation = exif.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        -1
                    )
                    // -1 is the default passed above and means the tag was absent;
                    // ORIENTATION_NORMAL and any other value map to 0.
                    if (orientation != -1) {
                        val rotate = when (orientation) {
                            ExifInterface.ORIENTATION_ROTATE_90 -> 90
                            ExifInterface.ORIENTATION_ROTATE_180 -> 180
                            ExifInterface.ORIENTATION_ROTATE_270 -> 270
                            else -> 0
                        }
                        PPLog.i(TAG, "cameraX 旋转角度 ：$rotate")
                    }

                }

            }

        )
    }

    /**
     * 拍照。保存在app本地，直接将 imageProxy 转成 bitmap（方案二）
     */
    private fun takePhotoBitmap() {
        // Keeps the frame in memory instead of writing a file. The view model receives the
        // ImageProxy with the current mode, and nothing here closes it, so ownership passes there.
        // The flag is cleared by the URI collector in initView, or below on error.
        val imageCapture = mImageCapture ?: return

        isTakingPicture = true
        imageCapture.takePicture(
            cameraXMainExecutor,
            object : ImageCapture.OnImageCapturedCallback() {
                override fun onCaptureSuccess(image: ImageProxy) {
                    mViewModel.onTakePicture(image, isSingleShotMode())
                }

                override fun onError(exception: ImageCaptureException) {
                    isTakingPicture = false
                    PPLog.e(TAG, "Photo capture failed: ${exception.message}")
                }

            }
        )
    }

    /**
     * 清除另外一种模式下的数据
     */
    private fun clearAnotherModeData() {
        // Only single-shot mode discards earlier shots, so each single capture starts from an
        // empty list while a burst keeps accumulating.
        if (isSingleShotMode()) {
            ppImageAdapter.clear()
        }
    }

    /**
     * The report action only dismisses, like cancel; only the positive action deletes.
     */
    internal fun showDeleteConfirmDialog(position: Int) {
        TipDialogHelper.showNoTitleDialog(this, "是否要删除图片？",
            "取消",
            "确定",
            object : XHAlertDialog.DialogActionListener {
                override fun onNegativeAction(dialog: Dialog) {
                    dialog.dismiss()
                }

                override fun onPositiveAction(dialog: Dialog) {
                    dialog.dismiss()
                    onImageDeleted(position)
                }

                override fun onReportAction(dialog: Dialog) {
                    dialog.dismiss()
                }
            }
        )
    }

    /**
     * After the removal the shifted range is notified so later thumbnails rebind with their new
     * positions. Example: removing index 1 of 4 leaves 3 items and refreshes positions 1 and 2.
     */
    private fun onImageDeleted(position: Int) {
        ppImageAdapter.dataList.run {
            removeAt(position)
            ppImageAdapter.notifyItemRemoved(position)
            ppImageAdapter.notifyItemRangeChanged(position, size - position)
        }
        setUserPictureButtonVisible()
    }

    /**
     * 开始图片编辑页面
     */
    private fun startConcatPictureActivity() {
        // An empty list shows a hint and records nothing. Otherwise a multi-shot submit is
        // recorded and sent, then version 2 configs launch the editor for a result, while other
        // versions open PPMultiPicActivity, whose outcome neither launcher here receives.
        val data = ppImageAdapter.dataList
        if (data.isEmpty()) {
            PPToastUtils.showShort("当前未拍摄图片")
            return
        }
        ppConfig.ppBuryData.apply {
            addCameraMultiShot(1)
            addCameraSubmit(true)
            buryCamera()
        }
        if (ppConfig.usedVersion == PPConst.PP_USED_VERSION_2) {
            multiPicEditRequest2.launch(
                PPMultiPicActivity2.multiIntent(this, data)
            )
        } else {
            PPMultiPicActivity.open(this, data)
        }
    }

    /**
     * Handles results from the editor opened by thumbnails and single-shot captures: OK passes the
     * editor's data to this screen's caller and finishes, and any other result keeps the camera
     * open. Registering as a property initializer meets the rule that launchers be registered
     * before the activity starts.
     */
    internal val multiImageEditRequest = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        lifecycleScope.launch {
            if (it.resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK, it.data)
                finish()
            }
        }
    }



    /**
     * Same handling for the version-2 editor opened from the use button.
     */
    private val multiPicEditRequest2 = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        lifecycleScope.launch {
            if (it.resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK, it.data)
                finish()
            }
        }
    }


    override fun isFullScreen() = true

    override fun isLayoutFullScreen() = true


    /**
     * Hides the indicator when each pulse ends, so it shows only while focusing is signalled.
     */
    inner class FocusScaleAnimationListener : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation) {
        }

        override fun onAnimationStart(animation: Animation) {
        }

        override fun onAnimationEnd(animation: Animation) {
            findViewById<ImageView>(R.id.focusIv)?.gone()
        }

    }

    companion object {
        const val DEFAULT_RESOLUTION_HEIGHT = 1920
        const val DEFAULT_RESOLUTION_WIDTH = 1080
        internal val DEFAULT_RESOLUTION = Size(DEFAULT_RESOLUTION_WIDTH, DEFAULT_RESOLUTION_HEIGHT)

        /**
         * Indicator offset in pixels, converted from 26 dp once when the companion is initialised.
         */
        private val FOCUS_COMPENSATE = DensityUtil.dp2px(26f)
        private const val TAG = "PPCameraXActivity"
        private const val MAX_PIC_COUNT = 5
        /**
         * The time part uses dots rather than colons.
         */
        private const val FILENAME_FORMAT = "yyyy-MM-dd HH.mm.ss"


        /**
         * A context that is not an activity has no task to start into, so NEW_TASK is added; from
         * an activity the screen joins that activity's task.
         */
        internal fun open(context: Context) {
            context.startActivity(Intent(context, PPCameraXActivity::class.java).apply {
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            })
        }

    }

}
