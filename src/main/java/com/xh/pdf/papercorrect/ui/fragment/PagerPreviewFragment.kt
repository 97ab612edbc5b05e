/*
 * Previews a local homework file in a child SingleStuPagerFragment under a handwriting tool, then
 * submits it. Submit runs as a chain: a server check that submitting is still open, a confirm
 * dialog, a self-evaluation dialog, writing strokes to a file, cropping a capture of the page into
 * a thumbnail, and a batch upload of thumbnail, file and strokes. BatchUploadObserver takes the
 * result and, on success, runs BatchSuccessSubmitAction, which reads this fragment's ids, child
 * page and mSubmitSuccess.
 */
package com.xh.pdf.papercorrect.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.example.ppt_module.R
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.startservicehelper.StartServiceHelper
import com.xh.comm.bean.UploadFileBean
import com.xh.comm.manager.UploadFileManager
import com.xh.comm.utils.SimpleImageUtils
import com.xh.common.base.BaseFragment
import com.xh.common.bean.NewUploadStuBean
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.log.HLog
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.FileUtil
import com.xh.common.util.OneDrawableUnits
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.StatusBarUtil
import com.xh.common.util.TimeUtil
import com.xh.common.util.ToastUtils
import com.xh.handwritingtool.uils.InitialPenColor
import com.xh.pdf.doc.homework.manager.req.DocCommonReqManager
import com.xh.pdf.papercorrect.manager.PagerCacheFileHelper
import com.xh.pdf.papercorrect.manager.StuPagerReqManager
import com.xh.pdf.papercorrect.manager.StuStateReqManager
import com.xh.pdf.papercorrect.util.PagerCropUtil
import com.xh.pdf.papercorrect.util.PagerRemindDialogHelper
import com.xh.pdf.papercorrect.weiget.SelfEvaluationDialog
import com.xh.pdf.papercorrect.weiget.SubmitTipDialog
import com.xh.tea.weiget.SmartHandWritingToolView
import com.xh.ws.socketrelation.bean.SocketMessage
import java.util.Date

/***
 * 用于预览本地作业图片
 */
class PagerPreviewFragment : BaseFragment<ISimpleView, SimplePresenter>(), View.OnClickListener {
    companion object {

        private val TAG = "PagerPreviewFragment"
        /**
         * Packs the arguments into the bundle read back by getBundleData; null tea sizes are
         * stored as 0, so the size fields come back as 0 rather than null.
         */
        fun newInstance(taskId: String?, workId: String?, teaWidth: Int?, teaHeight: Int?, pdfFilePath: String): PagerPreviewFragment {
            val fragment = PagerPreviewFragment()
            val bundle = Bundle()
            bundle.putString("workId", workId)
            bundle.putString("taskId", taskId)
            bundle.putString("preview_local_path", pdfFilePath)
            bundle.putInt("teaWidth", teaWidth ?: 0)
            bundle.putInt("teaHeight", teaHeight ?: 0)
            fragment.arguments = bundle
            return fragment
        }

    }

    internal var mWorkId: String? = null
    internal var mTaskId: String? = null
    internal var mPdfFilePath: String? = null
    private var mBtnBack: AppCompatImageView? = null
    private var mBtnSubmit: AppCompatTextView? = null
    private var mHandWriteToolView: SmartHandWritingToolView? = null
    internal var mSinglePagerFragment: SingleStuPagerFragment? = null
    private var mTeaWidth: Int? = null
    private var mTeaHeight: Int? = null


    var mBackToIncompleteFragment: ((String?) -> Unit)? = null
    /**
     * Host callback run after a successful submit with a bean holding only the self-evaluation and
     * appended submit content.
     */
    var mSubmitSuccess: ((DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean) -> Unit)? = null

    override fun layoutId() = R.layout.layout_fragment_pager_preview
    override fun initPresenter() = SimplePresenter()

    override fun getBundleData() {
        arguments?.let {
            mWorkId = it.getString("workId")
            mTaskId = it.getString("taskId")
            mPdfFilePath = it.getString("preview_local_path")
            mTeaWidth = it.getInt("teaWidth")
            mTeaHeight = it.getInt("teaHeight")
        }

        HLog.d(TAG, "getBundleData: workId=$mWorkId mPdfPath=$mPdfFilePath isFileExist=${FileUtil.isFileExist(mPdfFilePath)}")
    }

    override fun initView() {
        childFragmentManager.beginTransaction().run {
            mSinglePagerFragment = SingleStuPagerFragment.newInstance(true, DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean().apply {
                attachmentUrlSlave = mPdfFilePath
            }, mWorkId, mTeaWidth, mTeaHeight, false)
            replace(R.id.pdf_fragment_container, mSinglePagerFragment!!)
            commitAllowingStateLoss()
        }

        mBtnBack = mRootView.findViewById(R.id.btn_back)
        StatusBarUtil.setMarginWithStatusBarView(mBtnBack!!)

        mBtnSubmit = mRootView.findViewById(R.id.btn_submit)
        mBtnSubmit?.background = OneDrawableUnits.getInstance().createDrawable(R.drawable.shape_rectangle_color_3082fc_dp100)

        mHandWriteToolView = mRootView.findViewById(R.id.hand_write_tool_view)
        mHandWriteToolView?.setColorSelectListVisibility(false)
        mHandWriteToolView?.setDefaultPenColor(InitialPenColor.COLOR_006FFE)

        // Binding waits for the child's attach callback, because the drawable handwriting view is
        // obtained from the child fragment.
        mSinglePagerFragment?.mAttached = {
            mHandWriteToolView?.setHandWritingView(mSinglePagerFragment?.getCanDrawHandWritingView())
        }

        mBtnBack?.setOnClickListener(this)
        mBtnSubmit?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Rapid repeated taps are dropped before either button is handled.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return
        }
        when (v?.id) {
            R.id.btn_back -> {
                mBackToIncompleteFragment?.invoke(mPdfFilePath)
            }
            R.id.btn_submit -> {
                checkEnableSubmit()
            }
        }
    }

    /**
     * 检测提交是否可用
     */
    private fun checkEnableSubmit() {
        // Asks the server for the current homework state before allowing submit; mWorkId must be
        // non-null here, and request errors only show a toast.
        StuPagerReqManager.getStuHomework(mWorkId!!, StudentClassRoomConfig.getInstance().studentId, { res ->
            if (res != null && res.enabledSubmit == false && (res.status ?: 0) == 0) {
                // A non-zero deadline is formatted into the tip; a null or 0 deadline shows the
                // homework-closed text instead.
                val content = if (res.deadline != null && res.deadline != 0L) {
                    "作业提交已于\n ${TimeUtil.getYear2MinuteHengFromDate(Date(res.deadline!!))} 截止"
                } else {
                    "作业已关闭"
                }
                SubmitTipDialog(content).removeAndShowDialog("SubmitTipDialog")
            } else {
                PagerRemindDialogHelper.showTwoButtonDialog("上交后无法修改", "再想想", "确认上交", {
                    showSelfEvaluationDialog()
                })
            }
        }, {
            ToastUtils.showShort(it)
        })

    }

    private fun showSelfEvaluationDialog() {
        val dialog = SelfEvaluationDialog()
        dialog.apply {
            mConfirmSelfEvaluation = { selfEvaluation ->
                uploadAndPostPager(selfEvaluation)
            }
            removeAndShowDialog(SelfEvaluationDialog.TAG)
        }
    }

    private fun uploadAndPostPager(selfEvaluation: Int) {
        // Progress shown here is hidden by each later exit: stroke-save failure, thumbnail
        // failure, submit success, or the button of an upload-failure dialog.
        CommonDialogHelper.getInstance().showProgress()
        val handWriteView = mSinglePagerFragment?.mHandWritingViewLower
        val strokes = handWriteView?.strokes
        val strokesLocalPath = PagerCacheFileHelper.strokesWriteToFile(strokes)
        // A null path means the strokes could not be written, so nothing is uploaded.
        if (strokesLocalPath == null) {
            CommonDialogHelper.getInstance().hideProgress()
            PagerRemindDialogHelper.showOneButtonDialog("笔迹保存失败，请稍后重试～", "确定") {
                CommonDialogHelper.getInstance().dissmissSingleLineDialog()
            }
        } else {
            // Captures the child's container view as a bitmap to crop into the thumbnail;
            // mRlContainer must be non-null here.
            val cropWholeView = SimpleImageUtils.getViewThumbnail(mSinglePagerFragment?.mRlContainer!!)
            // 裁剪bitmap
            PagerCropUtil.cropBitmap(cropWholeView, mWorkId!!) { imgFilePath ->
                if (FileUtil.isFileExist(imgFilePath)) {
                    // Order matters: the thumbnail must be first, because the observer drops index
                    // 0 of the uploaded URLs as the thumbnail.
                    val fileList = mutableListOf(
                        imgFilePath!!,
                        mPdfFilePath!!
                    )
                    // An empty path means there is no strokes file to upload, so the list stays at
                    // two entries.
                    if (strokesLocalPath != "") {
                        fileList.add(strokesLocalPath)
                    }
                    UploadFileManager.batchUpload(fileList, BatchUploadObserver(fileList, this, strokesLocalPath, strokes, selfEvaluation), false)
                } else {
                    CommonDialogHelper.getInstance().hideProgress()
                    ToastUtils.showShort("缩略图生成失败，请稍后再试～")
                }
            }
        }
    }

    /**
     * Result handler for the batch upload; it holds the fragment so the success path can read its
     * ids and callbacks.
     */
    private class BatchUploadObserver(
        private val batchUploadFiles: MutableList<String>,
        private val pagerFragment: PagerPreviewFragment,
        private val strokesLocalPath: String,
        private val strokes: String?,
        private val selfEvaluation: Int) : UploadFileManager.UploadFileResultObserver() {

        override fun onBatchSuccessCallBack(onlineFilePathList: List<String>) {
            val uploadFiles = onlineFilePathList.map { UploadFileBean(onlineUrl = it) }.toMutableList()
            // An empty URL list counts as failure; the dialog button runs
            // BatchSuccessHideProgressAction, which also hides the progress left from upload.
            if (uploadFiles.isNullOrEmpty()) {
                PagerRemindDialogHelper.showOneButtonDialog("上传失败，请稍后重试～", "确定", BatchSuccessHideProgressAction)
                return
            }
            // 第一个为缩略图
            uploadFiles.removeAt(0)
            // Any exception from building the submit request becomes an empty appended content, so
            // the success sequence below still runs.
            val appendSubmitContent = try {
                StuStateReqManager.stuCorrectPagerKind(selfEvaluation, pagerFragment.mWorkId!!, strokes, batchUploadFiles, strokesLocalPath, uploadFiles)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                ""
            }
            BatchSuccessSubmitAction(pagerFragment, selfEvaluation, appendSubmitContent).invoke()
        }

        override fun onFailedCallBack(reqFlag: String, errorCode: Int, errorStr: String) {
            // Progress stays visible until the user taps the dialog button, which runs
            // BatchSuccessHideProgressAction.
            PagerRemindDialogHelper.showOneButtonDialog("上传失败，请稍后重试～", "确定", BatchSuccessHideProgressAction)
        }
    }

    /**
     * 学生发送学生上传完成指令给老师
     */
    fun sendSubmitSuccessToTea(taskId: String?) {
        // Wraps the task id and current student id in a socket message with type 115, sent to the
        // teacher id from the classroom config.
        val message = SocketMessage.getInstance()
            .setDataBean(NewUploadStuBean(taskId, StudentClassRoomConfig.getInstance().studentId))
            .setMessageType(115)
            .setMessageCreateByWwz()
        val teacherId = StudentClassRoomConfig.getInstance().teacherId
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(message, teacherId)
    }
}
