/*
 * Shows one image full screen and, in the sign-camera case, lets a teacher switch whether a
 * student's photo is pushed while the student sees a banner when it is not. initView finds the
 * views, reads the arguments, wires the clicks, then looks up the resource row by sourceId for a
 * local file. If no file exists, it downloads onlineUrl, saves the new path on that row and runs
 * the same check again. Large images go to the scaling view and others to the plain ImageView,
 * while the loading indicator shows success or a tap-to-retry failure.
 */
package com.xh.common.dialog

import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.business_module.R
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper
import com.xh.business_module.glide.SmartGlideUtil2
import com.xh.business_module.glide.observer.ILoadResultObserver
import com.xh.comm.utils.SimpleCommonUtils
import com.xh.common.base.BaseDialogFragment
import com.xh.common.clientrole.RoleJudgmentHelper
import com.xh.common.helper.PicShieldTask
import com.xh.common.util.ContextMessage
import com.xh.common.util.FileUtil
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.common.widget.ScaleImageView
import frame.view.LoadImageView

class ImagePreViewDialog : BaseDialogFragment(), View.OnClickListener {
    private var ivPreView: ImageView? = null
    private var mScaleImageView: ScaleImageView? = null
    private var ivPicStatus: ImageView? = null
    private var llStuStatus: View? = null

    private var onlineUrl: String? = null
    private var sourceId = ""
    private var taskId: String? = null
    private var picStatus = false // false：不推送图片，true：推送图片
    private var userId = 0 //用于修改学生的推送状态
    private var teacherClient = false // 是否是老师 角色
    private var fromSignCamera = false // 是否是云课堂，作业拍摄查看图片

    private var loadImageView: LoadImageView? = null

    override fun onClick(v: View?) {
        // A click the quick-click check intercepts is still reported to analytics, then ignored.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        if (v?.id == R.id.iv_back || v?.id == R.id.iv_finish || v?.id == R.id.iv_simple_topic_image_background) {
            dismissAllowingStateLoss()
        } else if (v?.id == R.id.iv_pic_status) {
            // Requests the opposite of the current state; picStatus changes only when the callback
            // reports success, so a failure leaves the icon and state as they were.
            PicShieldTask.changePicStatus(userId, taskId, !picStatus, object : PicShieldTask.OnChangePicStatusCallBack {
                override fun changePicStatusSuccess(showPic: Boolean) {
                    picStatus = showPic
                    setPicShieldStatus()
                    // Tells other listeners the new push state, with the boolean as payload.
                    ContextMessage.sendMsg("action_photo_sign_pic_change", picStatus)
                }

                override fun changePicStatusFailed(code: Int, msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
        }
        // Each click that is not intercepted is tracked here, after its handler has run.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * initData must run before the image lookup because it fills sourceId and onlineUrl;
     * initListener dereferences ivPreView and ivPicStatus with !!, so the layout must contain
     * both.
     */
    override fun initView() {
        mScaleImageView = generateFindViewById(R.id.scale_image_view)
        ivPreView = generateFindViewById(R.id.iv_simple_topic_image_background)
        loadImageView = generateFindViewById(R.id.liv_loading)
        ivPicStatus = generateFindViewById(R.id.iv_pic_status)
        llStuStatus = generateFindViewById(R.id.ll_stu_status)
        loadImageView!!.setLoadType(LoadImageView.LoadType.LOADING)
        initData()
        initListener()
        // No row for sourceId gives a null path, which sends checkIsLargeImage down the download
        // branch.
        val resourceOffLine = ResourceInfoDaoHelper.getInstance().getResourceById(sourceId)
        checkIsLargeImage(resourceOffLine?.downloadFilePath)
    }

    /**
     * Re-entered from the download callback with the downloaded file's path.
     */
    private fun checkIsLargeImage(downloadImagePath: String?) {
        if (FileUtil.isFileExist(downloadImagePath)) {
            if (SmartGlideUtil2.isLargeImage(downloadImagePath!!)) {
                loadLargeImage(downloadImagePath)
            } else {
                loadCommonImage(downloadImagePath)
            }
        } else {
            // context and onlineUrl must be non-null here, so the dialog needs to be attached and
            // given arguments before this runs.
            SmartGlideUtil2.downloadOnly(context!!, onlineUrl!!) { file ->
                checkIsLargeImage(file.absolutePath)
                // 下载完成后 ， 数据库更新状态
                val resourceOffLine = ResourceInfoDaoHelper.getInstance().getResourceById(sourceId)
                // The path is stored only on an existing row; no row is created when sourceId is
                // unknown.
                if (resourceOffLine != null) {
                    resourceOffLine.downloadFilePath = file.absolutePath
                    ResourceInfoDaoHelper.getInstance().upDateResource(resourceOffLine)
                    // This re-read only feeds the debug log.
                    val offLine = ResourceInfoDaoHelper.getInstance().getResourceById(resourceOffLine.sourceId)
                    Log.d(TAG, "onResourceReady: resourceById=" + offLine?.downloadFilePath)
                }
            }
        }
    }

    /**
     * 加载超大图
     */
    private fun loadLargeImage(localPath: String?) {
        // A null or empty path returns early, so the indicator stays in its loading state.
        if (TextUtils.isEmpty(localPath)) return

        mScaleImageView?.setImage(localPath!!, SimpleCommonUtils.getRealWidth())
        mScaleImageView?.visibility = View.VISIBLE
        // The indicator is cleared only once the scaling view reports the image as loaded.
        mScaleImageView?.onImageLoaded = { _, _ ->
            loadImageView?.setLoadSuccessAndClearClick()
        }
    }

    /**
     * Defaults when a key is missing: picStatus true, fromSignCamera false, userId 0. The teacher
     * flag comes from the role helper whether or not arguments exist.
     */
    private fun initData() {
        val arguments = arguments
        if (arguments != null) {
            onlineUrl = arguments.getString("preview_online_url", "")
            sourceId = arguments.getString("sourceId", "")
            taskId = arguments.getString("taskId", "")
            picStatus = arguments.getBoolean("preview_enable", true)
            fromSignCamera = arguments.getBoolean("is_from_sign_camera", false)
            userId = arguments.getInt("pic_shield_user_id", 0)
        }
        teacherClient = RoleJudgmentHelper.getInstance().isTeacherClient
        // With fromSignCamera true: a teacher gets the toggle icon, and a student gets the banner
        // only when picStatus is false.
        if (fromSignCamera && teacherClient) {
            ivPicStatus?.visibility = View.VISIBLE
            setPicShieldStatus()
        }
        if (fromSignCamera && !picStatus && !teacherClient) {
            llStuStatus?.visibility = View.VISIBLE
        }
    }

    private fun setPicShieldStatus() {
        // Called at setup and after each successful toggle, so the icon follows picStatus.
        ivPicStatus?.setImageResource(if (picStatus) R.drawable.ic_pic_shield_not_enable_content else R.drawable.ic_pic_shield_enable_content)
    }

    private fun initListener() {
        generateFindViewById<View>(R.id.iv_back).setOnClickListener(this)
        generateFindViewById<View>(R.id.iv_finish).setOnClickListener(this)
        ivPreView!!.setOnClickListener(this)
        ivPicStatus!!.setOnClickListener(this)
    }

    /**
     * 加载普通图片
     */
    private fun loadCommonImage(localImagePath: String) {
        // DATA caches the source data on disk. On failure the indicator turns into a retry button
        // that reloads the same path and shows loading again. On success that click handler is
        // cleared.
        SmartGlideUtil2.loadImage(localImagePath,
                DiskCacheStrategy.DATA,
                object : ILoadResultObserver {
                    override fun onLoadFailed(errorMsg: String?) {
                        if (loadImageView != null) loadImageView!!.setLoadType(LoadImageView.LoadType.LOAD_FAIL)
                        if (loadImageView != null) loadImageView!!.setOnClickListener(View.OnClickListener { view ->
                            loadCommonImage(localImagePath)
                            loadImageView?.setLoadType(LoadImageView.LoadType.LOADING)
                            SensorsDataAutoTrackHelper.trackViewOnClick(view)
                        })
                    }

                    override fun onLoadSuccess(resource: Bitmap?, vararg objects: Any?) {
                        if (loadImageView != null) loadImageView!!.setLoadSuccessAndClearClick()
                        ivPreView?.setImageBitmap(resource)
                        ivPreView?.visibility = View.VISIBLE
                    }
                }, true)
    }

    /*修改自己的照片推送状态*/
    fun changeSelfPicShieldStatus(currentStuId: Int, showPic: Boolean) {
        // For a matching currentStuId, showPic true hides the banner and false shows it. Teachers,
        // other ids and previews outside the sign-camera case are ignored, and picStatus is not
        // changed.
        if (currentStuId == userId && fromSignCamera && !teacherClient) {
            llStuStatus?.visibility = if (showPic) View.GONE else View.VISIBLE
        }
    }

    /**
     * Full-screen and centered, without drawing under the status bar.
     */
    override fun getRootViewLayout(): Int {
        return R.layout.layout_image_preview
    }

    override fun getDialogWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getDialogHeight(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getDialogGravity(): Int {
        return Gravity.CENTER
    }

    override fun isFullScreenWithStatusBar(): Boolean {
        return false
    }

    /**
     * Network changes are ignored.
     */
    override fun netWorkChange(hasNetWork: Boolean, netWorkType: Int) {}

    companion object {
        private const val TAG = "ImagePreViewDialog"
    }
}
