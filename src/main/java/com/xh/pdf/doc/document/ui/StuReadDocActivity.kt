/*
 * Adds teacher answer features to the student PDF reading screen: a header button that opens a
 * handwritten-answer overlay and another that opens a pop listing attachment answers. Answer
 * availability comes first from a request made in initView and later from events routed through
 * onMsgEvent, and both paths feed the same setters that show, hide or highlight the two buttons.
 * Opening the overlay hides the header and note views and points the micro-record recorder at the
 * overlay; closing it undoes both. Viewing time is queried at start, paused in onStop and resumed
 * in onStart, while page, zoom and scroll callbacks are forwarded to the overlay.
 */
package com.xh.pdf.doc.document.ui

import android.graphics.PointF
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.db.TaskDetail
import com.xh.comm.bean.channel.IDocSocketCode
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.log.HLog
import com.xh.pdf.doc.document.manager.MaterialAnswer
import com.xh.pdf.doc.document.manager.ReadDocChannelManager
import com.xh.pdf.doc.document.manager.StuReadDocReqManager
import com.xh.pdf.doc.document.manager.ViewDurationHelper
import com.xh.pdf.doc.document.weiget.ImageAnswerLayout
import com.xh.pdf.doc.document.weiget.WritingAnswerLayout
import com.xh.pdf.manager.PdfBridgeManager
import com.xh.pdf.papercorrect.manager.PaperReviewTask
import com.xh.pdf.papercorrect.ui.pop.PaperAnswerPop
import com.xh.pdf.ui.impl.stu.StuPdfActivity
import com.xh.stu.bean.other.DocHomeworkSetInfo

/**
 * @Description: 学生阅读文档
 */
open class StuReadDocActivity : StuPdfActivity() {

    companion object {
        private const val TAG = "StuReadDocActivity"
    }
    //手写答案图片
    protected var mTeaImageAnswerLayout: ImageAnswerLayout? = null

    //手写答案弹出布局
    protected var mTeaWritingAnswerLayout: WritingAnswerLayout? = null

    //网络手写答案路径
    private var mOnlineWritingAnswerUrl: String? = null

    //是否是作业
    protected var mIsHomework = false

    // 是否有微课录制手写笔迹
    private var isHasMicroRecordAnswer = false

    /**
     * Holds the most recently created pop so setBtnAttachmentAnswerState can dismiss it when
     * answers disappear; it stays null until the attachment button is first clicked.
     */
    protected var mPaperAnswerPop: PaperAnswerPop? = null

    /**
     * Stays false until the first onResume finishes, so the first onStart, which runs before
     * onResume, does not restart timing; every later onStart after a stop does.
     */
    private var mFirstTag = false

    /** 左侧附件答案按钮 */
    protected var mBtnAttachmentAnswer: ConstraintLayout? = null
    /** 左侧手写答案按钮 */
    protected var mBtnWritingAnswer: ConstraintLayout? = null

    override fun initView() {
        // The header is inflated before the overlay and the answer request are set up, so the
        // button fields already exist when the observer and the request callbacks touch them.
        super.initView()
        initHeadLayout()
        mTeaWritingAnswerLayout = WritingAnswerLayout(this, mIsHomework)
        mTeaWritingAnswerLayout?.apply {

            // Closing the overlay reverses showWritingAnswerLayout: the button is enabled again,
            // the header and note views get their normal visibility back and the recorder is
            // rebound to the original views.
            mOnShowOrHideLayoutObserver = { isShow ->
                if (isShow) { // 当答案手写板和答案展示出来时 按钮置灰
                    mBtnWritingAnswer?.isEnabled = false
                } else {
                    mBtnWritingAnswer?.isEnabled = true
                    setOtherViewVisible(false)
                    toggleTeaWritingAnswerLayout(false)
                }
            }

            // The overlay asks for the offset that matches a horizontal scroll; this passes it to
            // getPdfScaleOffsetSize and returns the result through the overlay's callback.
            mGetPdfScaleOffsetSize = { scrollX, callBack ->
                callBack(getPdfScaleOffsetSize(scrollX))
            }
        }
        startCountViewDuration()
        getMaterialAnswer()
    }

    /** 习题答案展示 */
    protected open fun getMaterialAnswer() {
        // In auto-sync mode no request is made, and the attachment button is kept hidden there
        // anyway. The failure callback does nothing, so on error the buttons keep whatever state
        // the inflated layout gives them.
        if(!isAutoSyn){
            presenter.subTaskId.let { subTaskId ->
                StuReadDocReqManager.getMaterialAnswer(subTaskId, { writingAnswers, imageAnswers ->
                    updateWritingAnswerState(writingAnswers)
                    // This resolves to the List overload, which is empty, so the attachment button
                    // is updated only by the count refresh on the next line.
                    updateImageAnswerState(imageAnswers)
                    refreshAttachmentAnswerCount()
                }, { _, _ -> })
            }
        }
    }

    /**
     * 初始化头部布局
     */
    protected open fun initHeadLayout(){
        initHeadLeftLayout()
    }


    /**
     *初始化头部左侧布局
     */
    protected open fun initHeadLeftLayout() {
        // The container comes from loadHeadLeftLayout, so the buttons land in the sync or non-sync
        // header bar depending on isAutoSyn.
        LayoutInflater.from(this)
            .inflate(com.example.ppt_module.R.layout.layout_read_doc_tea_left_tools, loadHeadLeftLayout())
        mBtnWritingAnswer = findViewById(com.example.ppt_module.R.id.btn_writing_answer)
        mBtnAttachmentAnswer = findViewById(com.example.ppt_module.R.id.btn_attachment_answer)
        mBtnWritingAnswer?.setOnClickListener {
            showWritingAnswerLayout()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        mBtnAttachmentAnswer?.setOnClickListener {
            // A new pop is created on every click and replaces the stored reference; its callback
            // re-counts answers so the button reflects changes made inside the pop.
            mPaperAnswerPop = PaperAnswerPop()
            mPaperAnswerPop!!.showAnswer(it,
                taskId,
                { refreshAttachmentAnswerCount() },
                false)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    // 更新左侧附件答案按钮
    private fun refreshAttachmentAnswerCount(){
        // The button ends up visible and selected only when the task has at least one attachment
        // answer; a count of 0 hides it and dismisses any open pop.
        PaperReviewTask.getAnswerCount(taskId!!){
            setBtnAttachmentAnswerState(it > 0)
        }
    }


    /**
     * 加载出头部左侧布局
     */
    protected open fun loadHeadLeftLayout(): ViewGroup? {
        return if (isAutoSyn) {
            synHeadBar.clLeftContainer
        } else{
            unSynHeadBar.clLeftContainer
        }
    }

    /**
     * 切换教师微课录制手写答案
     */
    protected open fun toggleTeaWritingAnswerLayout(isOpen: Boolean){
        val microRecordInterface = PdfBridgeManager.getInstance().microRecordInterface
        if (isOpen) {
            // Strokes go to the overlay's answer canvas only while it is bound here; the else
            // branch must run on close or recording would stay on the answer view.
            mTeaWritingAnswerLayout?.mTeaHandWritingView?.let{
                microRecordInterface
                    .bindViews(it,pdfView)
                microRecordInterface.recordType(2, "") //答案录制类型
            }
        } else {
            microRecordInterface.bindViews(handWritingView,pdfView) // 绑定原来的多套视图
            microRecordInterface.recordType(1, "") //当前录制转换为笔记录制类型
        }
    }

    /**
     * 显示手写答案弹窗
     */
    private  fun showWritingAnswerLayout(){
        // The overlay is sized to handWritingView so the online answer lines up with the page, is
        // shown for the document id, and only then is the recorder switched over.
        setOtherViewVisible(true)
        mTeaWritingAnswerLayout!!
            .setOnlineContent(handWritingView.width, handWritingView.height, mOnlineWritingAnswerUrl)
            .initViewAndShow(getDocumentId(),false)
        toggleTeaWritingAnswerLayout(true)
    }

    /** 文档序列ID */
    protected open fun getDocumentId(): String {
        return presenter.subTaskId
    }


    //当展示手写答案时 其他视图设置为不可见
    private  fun setOtherViewVisible(isShowStuAnswer: Boolean) {
        val headLayout =  getHeadLayout()
        if (isShowStuAnswer) {
            headLayout?.visibility = View.INVISIBLE
            handWritingView.visibility = View.INVISIBLE
            //学生笔迹视图不可见
            stuHandWritingView?.visibility = View.INVISIBLE
        } else {
            headLayout?.visibility = View.VISIBLE
            // Visibility follows the current note mode: entry 1 shows only the teacher view, entry
            // 0 only the student view, and entry 2 shows both.
            handWritingView.visibility = if (mCurrNoteString == StuPdfActivity.mNoteTypeList[1] ||
                mCurrNoteString == StuPdfActivity.mNoteTypeList[2])
                View.VISIBLE else View.INVISIBLE
            stuHandWritingView?.visibility = if (mCurrNoteString == StuPdfActivity.mNoteTypeList[0] ||
                mCurrNoteString == StuPdfActivity.mNoteTypeList[2])
                View.VISIBLE else
                View.INVISIBLE
        }

    }

    protected open fun getHeadLayout(): ViewGroup? {
        // The unsynced header bar is returned regardless of isAutoSyn; subclasses may override
        // this.
        return unSynHeadBar as ViewGroup
    }


    /**
     * @param imageAnswers 图片答案，收到后刷新附件答案按钮状态
     */
    open fun updateImageAnswerState(imageAnswers: String?) {
        refreshAttachmentAnswerCount()
    }

    /**
     * Intentionally empty, so image answers returned by the initial request change nothing except
     * through the separate count refresh.
     */
    fun updateImageAnswerState(imageAnswers: List<MaterialAnswer>?) {
    }

    private fun updateWritingAnswerState(writingAnswers: List<MaterialAnswer>?) {
        var writingAnswer: String? = null
        // Only the first answer's url is used: with two answers the second is ignored, and an
        // empty or null list leaves the url null.
        if (writingAnswers != null && writingAnswers.isNotEmpty()) {
            writingAnswer = writingAnswers[0].url
        }
        mOnlineWritingAnswerUrl = writingAnswer
        // The button stays visible when either an online url or a micro-recorded answer exists,
        // and is hidden only when both are absent.
        if (TextUtils.isEmpty(writingAnswer)
            && !isHasMicroRecordAnswer) {
            mBtnWritingAnswer?.visibility = View.GONE
        } else {
            mBtnWritingAnswer?.visibility = View.VISIBLE
        }

//       有答案或有手写笔迹时显示高亮状态
        mBtnWritingAnswer?.let {
            it.isSelected = !TextUtils.isEmpty(writingAnswer) || isHasMicroRecordAnswer
        }

    }

    /**
     * @param writingAnswers 网络手写答案路径
     * 更新手写答案按钮状态
     */
    open fun updateWritingAnswerState(writingAnswers: String?) {
        //空字符串视为没有网络手写答案
        mOnlineWritingAnswerUrl = if(writingAnswers != null && writingAnswers.isNotEmpty()) {
            writingAnswers
        } else null

        // An empty string is stored as null. For example, "" together with a micro-recorded answer
        // still leaves the button visible and selected.
        if (TextUtils.isEmpty(mOnlineWritingAnswerUrl)
            && !isHasMicroRecordAnswer) {
            mBtnWritingAnswer?.visibility = View.GONE
        } else {
            mBtnWritingAnswer?.visibility = View.VISIBLE
        }

        //       有答案或有手写笔迹时显示高亮状态
        mBtnWritingAnswer?.let {
            it.isSelected = !TextUtils.isEmpty(mOnlineWritingAnswerUrl)
                    || isHasMicroRecordAnswer
        }


    }

    fun updateWritingAnswerState(
        writingAnswers: String?,
        isHasMicroAnswerList: Boolean
    ) {
        // The flag is stored before delegating so the one-argument overload applies the visibility
        // rule with the new value.
        isHasMicroRecordAnswer = isHasMicroAnswerList
        updateWritingAnswerState(writingAnswers)
    }

    /**
     * 检查条件是启用与否答案按钮(手写答案) 主要用于 微课录制手写答案时
     */
    open fun checkEnableAnswer(isHasMicroAnswerList: Boolean) {
        // Uses the same show and highlight rule as updateWritingAnswerState, but the stored online
        // url is left unchanged and only the micro-record flag is replaced.
        isHasMicroRecordAnswer = isHasMicroAnswerList
        mBtnWritingAnswer?.isSelected = !TextUtils.isEmpty(mOnlineWritingAnswerUrl) || isHasMicroAnswerList
        mBtnWritingAnswer?.visibility =    if (TextUtils.isEmpty(mOnlineWritingAnswerUrl) && !isHasMicroAnswerList) View.GONE else View.VISIBLE
    }



    /**
     * 收到的事件：老师更新了手写答案
     */
    open fun msgTeaUpdateAnswer(docTeaUpdateDocumentAnswerMsgBean: IDocSocketCode.DocTeaUpdateDocumentAnswerMsgBean) {
        val workId = getDocumentId()
        // Updates meant for a different document are ignored by comparing the event's workId with
        // getDocumentId.
        if (TextUtils.equals(workId, docTeaUpdateDocumentAnswerMsgBean.workId)) {
            HLog.d(
                TAG,
                "阅读文档老师更新了答案docTeaUpdateDocumentAnswerMsgBean： $docTeaUpdateDocumentAnswerMsgBean"
            )

            // For an image answer the url itself is not used; the attachment count is simply
            // queried again. Otherwise the url and micro-record flag replace the writing-answer
            // state.
            if (docTeaUpdateDocumentAnswerMsgBean.isImageAnswer) {
                // 这是更新答案图片
                docTeaUpdateDocumentAnswerMsgBean.answerUrl.let { imgUrl ->
                    updateImageAnswerState(imgUrl)
                }
            } else {
                updateWritingAnswerState(
                    docTeaUpdateDocumentAnswerMsgBean.answerUrl,
                    docTeaUpdateDocumentAnswerMsgBean.isHasMicroAnswerList
                )

            }
        }
    }

    override fun onResume() {
        // The mode is read before it is cleared, so initMicroRecord after super.onResume still
        // sees the value the screen was resumed with.
        val paperAnswerViewMode = StudentClassRoomConfig.getInstance().isPaperAnswerViewMode
        if(!fromPaperAnswer()){
            StudentClassRoomConfig.getInstance().setPaperAnswerViewMode(false)
        }
        super.onResume()
        if (paperAnswerViewMode) {
            initMicroRecord()
        }
        mFirstTag = true
    }

    override fun onStart() {
        super.onStart()
        if (mFirstTag) {
            onTimeStatusChange(true)
            HLog.d(TAG,"onStart: 重新开始计时。。。。。")
        }
    }

    override fun onStop() {
        super.onStop()
        onTimeStatusChange(false)
        HLog.d(TAG,"onStop: 暂停计时。。。。。")
    }

    protected open fun setBtnAttachmentAnswerState(isSelect: Boolean){
        mBtnAttachmentAnswer?.isSelected= isSelect
        // Visible only when answers exist and the screen is not in auto-sync mode; losing answers
        // also closes an open pop.
        mBtnAttachmentAnswer?.visibility = if (isSelect && !isAutoSyn ){
            View.VISIBLE } else{
            View.GONE
        }
        if (!isSelect){
            mPaperAnswerPop?.dismiss()
        }
    }

    override fun onMsgEvent(action: String?, obj: Any?) {
        super.onMsgEvent(action, obj)
        when (action) {
            "action_socket_task_revoke" -> { // 任务撤销
                val taskDetail = obj as TaskDetail?
                if (TextUtils.equals(taskId, taskDetail?.taskId)) {
                    CommonDialogHelper.getInstance()
                        .setMsgContent(resources.getString(com.example.ppt_module.R.string.task_has_delete))
                        .setFirstButtonText(resources.getString(com.example.ppt_module.R.string.exit_buttom_sure))
                        .setCallBackListener(object : CommonDialogHelper.IDialogButtonOnClickListener {
                            override fun firstButtonClick() {
                                finish()
                            }
                            override fun secButtonClick() {}
                        })
                        .showSingleDialog(false)
                }
            }
            "action_tea_update_document_answer_msg" -> {//老师更新文档答案
                val docTeaUpdateDocumentAnswerMsgBean = obj as IDocSocketCode.DocTeaUpdateDocumentAnswerMsgBean?
                if (docTeaUpdateDocumentAnswerMsgBean != null) {
                    msgTeaUpdateAnswer(docTeaUpdateDocumentAnswerMsgBean)
                }
            }
            "action_code_tea_doc_homework_info" -> {
                val info = obj as DocHomeworkSetInfo?
                HLog.d(TAG, "收到老师作业文档状态改变: $info")
                if (taskId == info?.taskId) {
                    // Only type 7 changes the button; settingAnswer false or null hides it and
                    // dismisses any open pop.
                    if (info?.type == 7) {
                        setBtnAttachmentAnswerState(info.settingAnswer == true)
                    }
                }
            }
            "action_tea_ask_student_upload_curr_answer_msg" -> {
                // After the notes upload succeeds, the teacher is notified, and viewing time is
                // saved only while this screen is resumed.
                writingHelper?.uploadNote2({
                    ReadDocChannelManager.sendStuUploadSuccess(presenter.subTaskId)
                    if(isResume){
                        ViewDurationHelper.onProactivelySaveViewDuration(presenter.subTaskId,false)
                    }
                }, false)
            }
            // 微课录制手写笔迹
            "tea_doc_answer_record_count_changed" -> {
                val isHasMicroAnswerList = obj as Boolean
                checkEnableAnswer(isHasMicroAnswerList)
            }
        }

    }

    override fun onPageChange(page: Int) {
        super.onPageChange(page)
        // The overlay is told scrolling stopped whenever the page changes so it can settle on the
        // new page.
        mTeaWritingAnswerLayout?.onScrollStop()
    }

    override fun pdfZoom(zoom: Float, scale: Float, pivot: PointF) {
        super.pdfZoom(zoom, scale, pivot)
        mTeaWritingAnswerLayout?.onScale(scale)
    }

    override fun pdfPageScroll(page: Int, scale: Float, positionOffset: Float) {
        super.pdfPageScroll(page, scale, positionOffset)
        // Offsets are divided by scale to give unscaled coordinates; for example, an x offset of
        // -300 at scale 1.5 becomes -200.
        mTeaWritingAnswerLayout?.scroll(
            (pdfView.currentXOffset / scale).toInt(),
            (pdfView.currentYOffset / scale).toInt()
        )
    }

    protected open fun startCountViewDuration(){
        // Called once from initView to load the stored viewing time for this document before
        // onStart and onStop begin resuming and pausing it.
        ViewDurationHelper.queryOnlineViewDuration(presenter.subTaskId)
    }

    protected open fun onTimeStatusChange(isRestart: Boolean) {
        // true restarts timing and false pauses it, both keyed by the document's subTaskId.
        ViewDurationHelper.onTimeStatusChange(presenter.subTaskId,isRestart)
    }

}
