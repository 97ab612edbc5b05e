/*
 * A full-screen camera screen that takes either one picture or a strip of up to five pictures,
 * then passes the strip on to PPMultiPicActivity. A shutter tap runs takePicture, which asks
 * CameraProxy to capture with mPictureCallback. That callback restarts the preview and hands the
 * bytes, rotation and mode to PPCameraViewModel. The results come back through the cameraBitmap
 * and cameraUri flows, which are collected only while the screen is resumed. The camera view calls
 * the IRotateChange and IPoint methods to report rotation, touch points, exposure range, drag
 * moves and focus, and these drive the orientation, the focus marker and the exposure slider.
 */
package com.xh.photoplus.camera.ui

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.hardware.Camera
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.photoplus.PPUserManager
import com.xh.photoplus.PhotoPlus
import com.xh.photoplus.R
import com.xh.photoplus.base.PPAbsBaseActivity
import com.xh.photoplus.camera.CameraProxy
import com.xh.photoplus.camera.ExposureView
import com.xh.photoplus.camera.IPoint
import com.xh.photoplus.camera.IRotateChange
import com.xh.photoplus.camera.adapter.PPImageAdapter
import com.xh.photoplus.camera.viewmodel.PPCameraViewModel
import com.xh.photoplus.ext.gone
import com.xh.photoplus.ext.myViewModels
import com.xh.photoplus.ext.onClick
import com.xh.photoplus.ext.showView
import com.xh.photoplus.ext.visible
import com.xh.photoplus.helper.PPImageHelper
import com.xh.photoplus.log.PPLog
import com.xh.photoplus.util.PPToastUtils
import com.xh.photoplus.util.VirtualKeyUtil
import com.xh.view.TipDialogHelper
import com.xh.view.XHAlertDialog
import com.xh.xhcore.common.util.DensityUtil
import com.xh.xhcore.common.util.XHScreenUtil
import java.util.Locale
import kotlinx.coroutines.launch

class PPCameraActivity : PPAbsBaseActivity(), IRotateChange, IPoint {

    // Views of R.layout.pp_act_camera, found by id.
    private val dragIv: com.xh.photoplus.camera.DragImageView get() = findViewById(R.id.dragIv)
    private val cameraSurfaceView: com.xh.photoplus.camera.CameraSurfaceView get() = findViewById(R.id.cameraSurfaceView)
    private val exposureView: com.xh.photoplus.camera.ExposureView get() = findViewById(R.id.exposureView)
    private val focusIv: android.widget.ImageView get() = findViewById(R.id.focusIv)
    private val backIv: android.widget.ImageView get() = findViewById(R.id.backIv)
    private val takePicIv: android.widget.ImageView get() = findViewById(R.id.takePicIv)
    private val usePicsTv: com.xh.photoplus.widget.PressEffectTextView get() = findViewById(R.id.usePicsTv)
    private val modeSwitchRg: android.widget.RadioGroup get() = findViewById(R.id.modeSwitchRg)
    private val modeMultiRb: android.widget.RadioButton get() = findViewById(R.id.modeMultiRb)
    private val imgRv: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.imgRv)

    companion object {
        private const val TAG = "GLSurfaceLog"
        // Offset subtracted from a tap point in point() so the focus marker is placed around the
        // tap rather than starting at it.
        private val COMPENSATE = DensityUtil.dp2px(26f)

        // Bounds used by initExposure to clamp the camera's own range. EXPOSURE_DEF is 20 / 4 = 5,
        // and it is used only if it still lies inside the clamped range.
        private const val EXPOSURE_MAX = 20
        private const val EXPOSURE_MIN = -5
        private const val EXPOSURE_DEF = EXPOSURE_MAX / 4

        // Kept in the companion, so a single animation object is shared and restarted for every
        // focus tap.
        private val scaleAnimation: ScaleAnimation by lazy {
            ScaleAnimationFactory()
        }

        internal fun open(context: Context) {
            val intent = Intent(context, PPCameraActivity::class.java)
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

    }

    /**
     * Screen size, with the navigation bar included in the height, used by point() to keep the
     * marker on screen. It is refreshed after each orientation change.
     */
    private var width = 0
    private var height = 0

    /**
     * Set before each capture; while it is true, takePicture refuses further shots.
     */
    internal var isTakingPicture = false

    private val mViewModel by myViewModels<PPCameraViewModel>()

    private var mCameraProxy: CameraProxy? = null

    /**
     * isRun and time drive the blinking hint on dragIv. It is toggled every 500 ms, at most four
     * times over the activity's life, and pausing stops the chain.
     */
    private var isRun = true

    private var time = 0

    internal val ppImageAdapter: PPImageAdapter by lazy {
        // The adapter is built with handlers that call back into this activity, for delete
        // confirmation and image processing.
        PPImageAdapter(DeleteConfirmHandler(this), ImageProcessLauncher(this))
    }

    override fun getLayoutResId(): Int {
        return R.layout.pp_act_camera
    }

    override fun initView() {
        // The config is rebuilt from the activity only outside production, and only when none is
        // set.
        if (PPUserManager.isNotProduction() && PhotoPlus.ppConfig() == null) {
            PhotoPlus.initPPConfig(PPImageHelper.getPPConfigByAct(this))
        }
        backIv?.onClick {
            // Leaving records the shot count for the current mode with submit set to false. The
            // config is then released before finishing.
            PhotoPlus.ppConfig()?.ppBuryData?.run {
                if (isSingleShotMode()) {
                    addCameraSingleShot(1)
                } else {
                    addCameraMultiShot(1)
                }
                addCameraSubmit(false)
                buryCamera()
            }
            PhotoPlus.releaseConfig()
            finish()
        }

        takePicIv?.onClick {
            takePicture()
        }
        usePicsTv?.onClick {
            startConcatPictureActivity()
        }
        // Picking a mode refreshes the strip and the use button, then shows the checked button at
        // full alpha and dims the others to 0.6.
        modeSwitchRg?.setOnCheckedChangeListener { group, checkedId ->
            onCameraModeSwitch()
            for (i in 0 until group.childCount) {
                val radioButton = group.getChildAt(i)
                if (radioButton.id == checkedId) {
                    radioButton.alpha = 1F
                } else {
                    radioButton.alpha = 0.6F
                }
            }
            SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId)
        }

        // Every camera call below goes through this proxy with safe calls, so they do nothing if
        // it is null.
        mCameraProxy = cameraSurfaceView?.cameraProxy

        resetWidthAndHeight()

        imgRv?.adapter = ppImageAdapter
        imgRv?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        PhotoPlus.ppConfig()?.let {
            modeMultiRb.showView(!it.isHideCameraMulti)
            exposureView.showView(!it.isHideCameraExposure)
        }

        // launchWhenResumed suspends collection whenever the screen is not resumed.
        lifecycleScope.launchWhenResumed {
            mViewModel.cameraBitmap.collect(PhotoCaptureCollector(this@PPCameraActivity))
        }

        lifecycleScope.launchWhenResumed {
            mViewModel.cameraUri.collect(UriLoadCollector(this@PPCameraActivity))
        }
    }

    private fun resetWidthAndHeight() {
        width = XHScreenUtil.getScreenWidth()
        height = XHScreenUtil.getScreenHeight() + VirtualKeyUtil.getNavigationBarHeight(this)
    }

    private fun onCameraModeSwitch() {
        setUserPictureButtonVisible()
        imgRv?.showView(!isSingleShotMode())
    }

    private fun isSingleShotMode(): Boolean {
        return modeSwitchRg?.checkedRadioButtonId == R.id.modeSingleRb
    }

    internal fun setUserPictureButtonVisible() {
        // Single mode always hides the use button; multi mode shows it only when the strip has
        // pictures.
        usePicsTv?.showView(if (isSingleShotMode()) false else ppImageAdapter.dataList.isNotEmpty())
    }

    private fun takePictureEnable(): Boolean {
        return if (isSingleShotMode()) {
            true
        } else {
            // Multi mode caps the strip at five: with 4 pictures a shot is allowed, with 5 it is
            // refused.
            ppImageAdapter.dataList.size < 5
        }
    }

    private fun initExposureDialog(max: Int, min: Int, def: Int) {
        // The slider is configured only when the view is shown, since the config can hide it. A
        // nonzero default is sent to the camera at once so the camera matches the slider's
        // starting point.
        exposureView?.let {
            if (it.isShown) {
                it.init(min, max, def)
                val callBack = object : ExposureView.CallBack {
                    override fun onChange(progress: Int) {
                        mCameraProxy?.setExposureCompensation(progress)
                    }
                }
                it.mCallBack = callBack
                if (def != 0) {
                    callBack.onChange(def)
                }
            }
        }
    }

    private fun showExposureDialog(progress: Int) {
        exposureView?.let {
            if (it.isShown) {
                it.addMove(progress)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The blinking resumes on start only if fewer than four toggles have happened.
        if (time < 4) {
            isRun = true
            change()
        }
    }

    override fun onPause() {
        super.onPause()
        isRun = false
    }

    /**
     * Re-posts itself every 500 ms. Each run checks isRun, so a pause ends the chain, and onStart
     * restarts it.
     */
    private fun change() {
        dragIv?.apply {
            postDelayed({
                if (isRun && dragIv != null) {
                    isSelected = !isSelected
                    time++
                    if (time < 4) {
                        change()
                    }
                }
            }, 500)
        }
    }

    private fun takePicture() {
        if (!takePictureEnable()) {
            PPToastUtils.showShort(if (isSingleShotMode()) "最多拍一张照片" else String.format(Locale.getDefault(), "最多支持连拍%d张照片", 5))
            return
        }
        if (isTakingPicture) {
            PPToastUtils.showShort("正在拍照请稍后...")
            return
        }

        // Single mode empties the multi-shot strip before shooting, so the two modes' pictures are
        // never mixed.
        clearAnotherModeData()

        // The flag is set before the capture call, so a second tap during a capture gets the wait
        // toast.
        isTakingPicture = true
        mCameraProxy?.takePicture(mPictureCallback)
    }

    /**
     * 清除其他模式的数据
     */
    private fun clearAnotherModeData() {
        if (isSingleShotMode()) {
            // 切换到单拍要清空多拍的数据
            ppImageAdapter.clear()
        }
    }

    override fun rotate(degree: Int) {
        // Maps the sensor degree to a screen angle: 90 gives 0 (portrait), 0 gives 90 (landscape),
        // 180 gives 270 (landscape) and 270 gives 180 (portrait). Angles that are not multiples of
        // 90 match no branch and leave the orientation as it is.
        val orientation = (450 - degree) % 360

        PPLog.d(TAG, "rotate: $orientation-----$degree")
        when (orientation) {
            0, 180 -> changeOrientation(SCREEN_ORIENTATION_PORTRAIT)
            90 -> changeOrientation(SCREEN_ORIENTATION_LANDSCAPE)
            270 -> changeOrientation(SCREEN_ORIENTATION_LANDSCAPE)
        }

    }

    private fun changeOrientation(orientation: Int) {
        // Returning early avoids resetting the sizes and dragIv when nothing changes.
        if (requestedOrientation == orientation) {
            return
        }

        requestedOrientation = orientation

        resetWidthAndHeight()
        dragIv?.resetDimension()
    }

    override fun point(posX: Int, posY: Int) {
        // The marker's left edge is clamped to the screen. For example, with COMPENSATE at 78 px
        // and width 1080: posX 40 gives 0, posX 500 gives 422, and posX 1050 gives 1080 − 156 =
        // 924.
        val left = if (posX < COMPENSATE) {
            0
        } else if (posX + COMPENSATE > width) {
            width - 2 * COMPENSATE
        } else {
            posX - COMPENSATE
        }

        // Near the top, top is 0. Near the bottom, it is posY minus twice the offset. Otherwise it
        // is posY minus the offset.
        var top = if (posY < COMPENSATE) {
            0
        } else if (posY + COMPENSATE > height) {
            posY - 2 * COMPENSATE
        } else {
            posY - COMPENSATE
        }

        // The margins are changed on the existing layout params object in place.
        val layoutParams = focusIv?.layoutParams as? FrameLayout.LayoutParams
        layoutParams?.leftMargin = left
        layoutParams?.topMargin = top

        focusIv?.visible()
        focusIv?.startAnimation(scaleAnimation)
    }

    override fun initExposure(min: Int, max: Int) {
        // Posted to the UI thread because it touches views. For example, a camera range of −12..12
        // becomes −5..12 with default 5, while −3..3 keeps default 0 because 5 is outside it. A
        // range that collapses to nothing is ignored.
        runOnUiThread {
            var max = max
            max = Math.min(max, EXPOSURE_MAX)
            var min = min
            min = Math.max(min, EXPOSURE_MIN)
            if (max - min <= 0) {
                return@runOnUiThread
            }
            initExposureDialog(max, min, if (EXPOSURE_DEF in min..max) EXPOSURE_DEF else 0)
        }
    }

    override fun move(move: Int) {
        // The drag distance is scaled by 0.2 and truncated toward zero: 4 gives 0 and is ignored,
        // 12 gives 2, and −7 gives −1.
        val progress = (move.toFloat() * 0.2f).toInt()
        if (progress == 0) {
            return
        }
        showExposureDialog(progress)
    }

    /**
     * Once the camera reports focus, the tap marker is hidden.
     */
    override fun focus() {
        if (null != focusIv) {
            focusIv.gone()
        }
    }

    private fun startConcatPictureActivity() {
        val uris = ppImageAdapter.dataList
        // With an empty strip, only a toast is shown. Otherwise the submit is recorded as true
        // before the strip opens in the multi-picture screen.
        if (uris.isNullOrEmpty()) {
            PPToastUtils.showShort("当前未拍摄图片")
            return
        }
        PhotoPlus.ppConfig()?.ppBuryData?.run {
            addCameraMultiShot(1)
            addCameraSubmit(true)
            buryCamera()
        }

        PPMultiPicActivity.open(this, uris)
    }

    /**
     * 多图编辑返回后更新图片列表
     */
    internal val multiImageEditRequest = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // The edited picture replaces the one at its position in the strip.
        handleMultiImageEditResult(this@PPCameraActivity, it)
    }

    /**
     * The preview is restarted because the Camera API stops the preview after takePicture. If the
     * proxy is null, the captured data is dropped.
     */
    private val mPictureCallback = Camera.PictureCallback { data, camera ->
        PPLog.d(TAG, "onPictureTaken: callback")
        mCameraProxy?.let {
            it.startPreview(cameraSurfaceView?.holder)
            isTakingPicture = true
            mViewModel.onTakePicture(data, it.getLatestRotation(), isSingleShotMode())
        }
    }

    internal fun showDeleteConfirmDialog(position: Int) {
        // Only the positive action deletes the picture; the other two actions just close the
        // dialog.
        TipDialogHelper.showNoTitleDialog(this, "是否要删除图片？", "取消", "确定", object : XHAlertDialog.DialogActionListener {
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
        })
    }

    private fun onImageDeleted(position: Int) {
        val dataList = ppImageAdapter.dataList
        // After removing the item, the range from position to the end is rebound so the later
        // items get their new positions. For example, deleting index 1 of 5 rebinds the range (1,
        // 3). The use button hides once the strip is empty.
        dataList.removeAt(position)
        ppImageAdapter.notifyItemRemoved(position)
        ppImageAdapter.notifyItemRangeChanged(position, dataList.size - position)
        setUserPictureButtonVisible()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The camera is released after super.onDestroy().
        mCameraProxy?.releaseCamera()
    }

    override fun isFullScreen(): Boolean = true
    override fun isLayoutFullScreen(): Boolean = true

}
