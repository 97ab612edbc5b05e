/*
 * Supplies shared behaviour for teacher screens working on an image task: the task id, type and
 * memo come from the fragment arguments. initView then either re-uploads stroke files left in the
 * error cache or asks the subclass for the task detail, and after that builds the small-class
 * recording managers and the image long-press helper. Taps and long presses arrive through the
 * pager click listener, and record deletion is confirmed in a dialog before being handed to the
 * subclass. pathList is shared by the upload worker and setFileMd5, while message events for the
 * same task id steer what follows an upload or a deletion.
 */
package com.xh.simple.tea.ui.impl

import android.view.View

import com.xh.business_module.db.MaterialInfoDetailEntity
import com.xh.business_module.dbhelper.FileMD5DaoHelper
import com.xh.common.base.BaseActivity
import com.xh.common.base.BaseFragment
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.common.widget.ImageLongClickAssist
import com.xh.common.widget.MessageDialogFragment
import com.xh.handwritingtool.listener.HandToolObserver
import com.xh.microclass.RecordManager
import com.xh.simple.tea.manager.ImageStrokesErrorUploadHelper
import com.xh.simple.tea.server.ImageStrokesUploadWorker
import com.xh.simple.tea.ui.ITeacherImageView
import com.xh.simple_module.R
import com.xh.tea.bean.req.ImageRecordReqBean
import com.xh.tea.manager.ImageSmallClassPlayManager
import com.xh.tea.manager.ImageTeaSmallClassManager
import com.xh.tea.manager.SingleCorrectPagerClickListener
import com.xh.xhcore.common.base.XhBasePresenter

import frame.utils.TextUtil

/**
 * V is the view type and T its presenter; subclasses supply the detail load, delete action and
 * refresh hooks declared abstract below.
 */
abstract class BaseTeacherImageFragment<V, T : XhBasePresenter<V>> : BaseFragment<V, T>(),
    ITeacherImageView, HandToolObserver.IAddScratchPaperObserver,
    HandToolObserver.IClearStrokesObserver, SingleCorrectPagerClickListener.RecordItemClickListener,
    SingleCorrectPagerClickListener.ImageItemClickListener {

    private val TAG = "BaseTeacherImageFragment"
    /**
     * Set through setStrokeChanged and readable by subclasses.
     */
    protected var isStrokesChanged = false
    /**
     * Raised by the old_wk_json_delete event for this task and not reset here; it makes the worker
     * clear the wk json.
     */
    protected var isDeleteOldWkJson = false
    /**
     * These five fields come from getBundleData and keep their defaults (null, 0, false) when
     * arguments or keys are missing.
     */
    protected var mTaskId: String? = null
    protected var mTaskType = 0
    protected var memo: String? = null
    protected var mIsFromAnswerList = false
    protected var mIsPreviewMode = false
    protected var mSmallClassList: MutableList<ImageRecordReqBean.ImageSmallClassInfo> =
        mutableListOf()

    /**
     * Holds the last long-pressed record, stored even when the fragment has no activity.
     */
    protected var mSmallClassInfo: ImageRecordReqBean.ImageSmallClassInfo? = null
    /**
     * Both managers are created in loadSmallClass and cleared in onDestroy.
     */
    protected var mImageSmallClassPlayManager: ImageSmallClassPlayManager? = null
    protected var mImageTeaSmallClassManager: ImageTeaSmallClassManager? = null
    protected var mImageInfoList: List<MaterialInfoDetailEntity>? = null
    /**
     * Stroke file paths seeded from the error cache, sent to the upload worker and recorded by
     * setFileMd5.
     */
    protected var pathList: MutableList<String> = mutableListOf()

    protected var mImageLongClickAssist: ImageLongClickAssist? = null

    /**
     * Missing int and boolean keys fall back to 0 and false; with no arguments at all nothing is
     * overwritten.
     */
    override fun getBundleData() {
        arguments?.let {
            mTaskId = it.getString("taskId")
            memo = it.getString("taskMemo")
            mTaskType = it.getInt("taskType", 0)
            mIsFromAnswerList = it.getBoolean("is_from_answer_list", false)
            mIsPreviewMode = it.getBoolean("class_task_preview", false)
        }
    }

    /**
     * Reads mTaskId, so getBundleData must already have run; with cached paths, getTaskDetail is
     * reached later from onMsgEvent when the success flag is true.
     */
    override fun initView() {
        // A null cache becomes an empty list, so the else branch is taken.
        pathList = ImageStrokesErrorUploadHelper.readErrorCache(mTaskId)?.toMutableList() ?: mutableListOf()
        if (pathList.isNotEmpty()) {
            startUpdateStrokes(true)
        } else {
            getTaskDetail()
        }
        loadSmallClass()
    }

    /**
     * 获取任务详情
     */
    abstract fun getTaskDetail()

    /**
     * 设置小课堂相关参数
     */
    abstract fun registerSmallClass()

    /**
     * The subclass hook runs first, before the managers are constructed for mTaskId.
     */
    private fun loadSmallClass() {
        // 加载小课堂
        registerSmallClass()
        mImageTeaSmallClassManager = ImageTeaSmallClassManager((activity as BaseActivity<*, *>?), mTaskId)
        mImageSmallClassPlayManager = ImageSmallClassPlayManager()
        // 点击回调
        SingleCorrectPagerClickListener.newInstance()
            .setOnItemClickListener(this)
        // The fragment registers as both the record-item and the image-item listener, which routes
        // onItemClick, onItemLongClick and onImageLongClick here.
        SingleCorrectPagerClickListener.newInstance()
            .setImageItemClickListener(this)
        // 图片长按监听
        mImageLongClickAssist = ImageLongClickAssist((activity as BaseActivity<*, *>?)!!)
        mImageLongClickAssist?.apply {
            setTaskId(mTaskId)
            setMemo(memo)
            setSourceFrom(3)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mImageTeaSmallClassManager?.clear()
        mImageSmallClassPlayManager?.clear()
        mImageLongClickAssist?.clear()
    }

    /**
     * On success the whole list is emptied and updateImageRecordUrl(false) refreshes the records;
     * a failed delete changes nothing.
     */
    protected var mDeleteSmallClassListener: ImageTeaSmallClassManager.DeleteSmallClassListener =
        object : ImageTeaSmallClassManager.DeleteSmallClassListener {
            override fun onDeleteSuccess(imageRecordReqBean: ImageRecordReqBean) {
                mSmallClassList.clear()
                updateImageRecordUrl(false)
            }

            override fun onDeleteFailed(
                imageRecordReqBean: ImageRecordReqBean,
                smallClassInfo: ImageRecordReqBean.ImageSmallClassInfo,
                recordIndex: Int
            ) {

            }
        }

    override fun onItemClick(
        index: Int,
        smallClassInfo: ImageRecordReqBean.ImageSmallClassInfo
    ) {
        // A record not yet uploaded is resent from its local path instead of being played.
        if (smallClassInfo.isUnUpload) {
            ToastUtils.showShort("重新上传!")
            RecordManager.getInstance().reSendToNet(
                activity,
                smallClassInfo.filePath, smallClassInfo.fileUrl
            )
        } else {
            mImageSmallClassPlayManager?.playRecord(index, smallClassInfo, null)
        }
    }

    override fun onItemLongClick(
        index: Int,
        smallClassInfo: ImageRecordReqBean.ImageSmallClassInfo?
    ) {
        mSmallClassInfo = smallClassInfo
        activity ?: return
        val fm = requireActivity().supportFragmentManager
        // An earlier dialog with the same tag is removed first, so repeated long presses do not
        // stack dialogs.
        val fragment = fm.findFragmentByTag("DeleteRecordDialog")
        if (fragment != null) {
            fm.beginTransaction().remove(fragment).commit()
        }
        val dialogFragment: MessageDialogFragment = MessageDialogFragment.newInstance(R.dimen.dp_340, R.dimen.dp_190)
        dialogFragment.setIsSingleButton(false)
            .setContentInfo(
                "确定删除微课附件？",
                R.color.color_333333,
                R.dimen.dp_24
            )
            .setOnDoubleBtnTextInfo(
                R.string.confirm,
                R.color.comm_btn_menu_text_color,
                R.dimen.dp_24,
                R.string.cancel,
                R.color.color_666666,
                R.dimen.dp_24
            )
            .setOnConfirmClickListener {
                dialogFragment.dismiss()
                // The dialog is already closed, so with no network nothing is deleted.
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    return@setOnConfirmClickListener
                }
                confirmDeleteSmallClass(index)
            }
        // commitAllowingStateLoss lets the dialog be added even after the activity saved its
        // state.
        fm.beginTransaction()
            .add(dialogFragment, "DeleteRecordDialog")
            .commitAllowingStateLoss()
    }

    abstract fun confirmDeleteSmallClass(index: Int)

    open fun microRecordOnDestroy() {
    }

    override fun onImageLongClick(
        x: Float,
        y: Float,
        imageWidth: Int,
        imageHeight: Int,
        imageUrl: String?,
        isCanGetImg: Boolean,
        clearAndReloadObserver: ImageLongClickAssist.IClearCacheAndReloadImageObserver?
    ) {
        // Forwards every argument unchanged to the subclass implementation.
        onImageLongClickReal(x, y, imageWidth, imageHeight, imageUrl, isCanGetImg, clearAndReloadObserver)
    }

    /**
     * 长按了 图片
     */
    abstract fun onImageLongClickReal(
        x: Float,
        y: Float,
        imageWidth: Int,
        imageHeight: Int,
        imageUrl: String?,
        canGetImg: Boolean,
        clearAndReloadObserver: ImageLongClickAssist.IClearCacheAndReloadImageObserver?
    )

    override fun setStrokeChanged(changed: Boolean) {
        isStrokesChanged = changed
    }

    override fun setFileMd5() {
        // Stores MD5 records for whatever paths pathList holds at the time of the call.
        FileMD5DaoHelper.newInstance().insertFileMd5(pathList)
    }

    abstract fun stokesChanged(): Boolean

    protected fun startUpdateStrokes(isReUploadCache: Boolean = false) {
        // isClearWkJson is true when the flag is set or the task type is 27, so type 27 with the
        // flag false still gives true; only initView passes isReUploadCache true.
        ImageStrokesUploadWorker.startWorker(
            taskId = mTaskId, taskType = mTaskType,
            pathList = pathList, isClearWkJson = isDeleteOldWkJson || mTaskType == 27,
            isReUploadCache = isReUploadCache
        )
    }

    abstract fun getScreenShotView(): View?

    abstract fun registerTraceEliminationClickObserver()

    /**
     * 返回键处理，返回true表示已处理
     */
    open fun onHandPressBack(): Boolean {
        // Returning false leaves the back press unhandled; subclasses override this to consume it.
        return false
    }

    /**
     * 判断图片内是否有内容
     */
    abstract fun isImageEmpty(): Boolean

    /**
     * 更新数据
     */
    abstract fun updateDate(isSHowProgress: Boolean = true)

    /**
     * 获取图片素材数据
     */
    abstract fun getImageMaterialData()

    /**
     * 更新小课堂录音地址
     */
    abstract fun updateImageRecordUrl(unUpLoad: Boolean)

    /**
     * 需要关闭Activity
     */
    override fun needClose() {
        (activity as TeacherImageActivity?)?.needClose()
    }

    /**
     * 显示任务已删除弹窗，确认后结束页面
     */
    override fun showTaskDeleted() {
        // Single-button dialog whose confirm finishes the host activity; the second-button
        // callback does nothing.
        CommonDialogHelper.getInstance()
            .setMsgContent(Utils.getString(R.string.task_has_delete))
            .setFirstButtonText(Utils.getString(R.string.exit_buttom_sure))
            .setCallBackListener(object : CommonDialogHelper.IDialogButtonOnClickListener {
                override fun firstButtonClick() {
                    activity?.finish()
                }

                override fun secButtonClick() {

                }

            }).showSingleDialog(false)
    }

    override fun onMsgEvent(action: String?, obj: Any?) {
        super.onMsgEvent(action, obj)
        when (action) {
            "old_wk_json_delete" -> if (mTaskId != null && mTaskId == obj as String) {
                // Only an event naming this task sets the flag, and only when mTaskId is known.
                isDeleteOldWkJson = true
            }
            "msg_action_upload_strokes_success" -> {
                // first is the task id; second picks the follow-up action.
                val pair = obj as Pair<String?, Boolean?>
                if (TextUtil.equals(pair.first, mTaskId)) {
                    hideProgress()
                    // A null second counts as false and leads to updateImageSuccess.
                    if (pair.second == true) {
                        getTaskDetail()
                    } else {
                        updateImageSuccess()
                    }
                }
            }
            "msg_action_task_is_deleted" -> {
                if (TextUtil.equals(obj as String, mTaskId)) {
                    hideProgress()
                    showTaskDeleted()
                }
            }
        }
    }

    abstract fun updateImageSuccess()

}
