/*
 * Implements the teacher's document-reading screen on top of the PDF activity. It adds head-bar
 * buttons for a handwritten teacher answer and for attachment answers, an optional student list
 * that lays a chosen student's strokes over the page, and buttons to step between students.
 * initView builds the head layouts first, then requests the material answers; the answer callback
 * fills the answer URL, the button selection and button visibility. A three-state visibility
 * switch (normal, viewing a student's strokes, editing the teacher answer) decides which overlays
 * and head-bar parts show. Micro-recording state blocks the answer buttons and hides the student
 * list while recording, and answer changes are sent as local messages and over the socket. Zoom,
 * scroll and page events are passed on to both writing layouts so their strokes follow the PDF.
 */
package com.xh.pdf.doc.document.ui

import android.content.Intent
import android.graphics.PointF
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.example.ppt_module.R
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.desktophelper.UpClassStateHelper
import com.xh.business_module.fileconfig.FilePathUtil
import com.xh.business_module.socketmsg.ISocketCode
import com.xh.business_module.startservicehelper.StartServiceHelper
import com.xh.common.log.HLog
import com.xh.common.util.ContextMessage
import com.xh.common.util.OneDrawableUnits
import com.xh.common.util.ToastUtils
import com.xh.common.util.parentView2
import com.xh.pdf.doc.document.manager.MaterialAnswer
import com.xh.pdf.doc.document.manager.TeaReadDocReqManager
import com.xh.pdf.doc.document.weiget.StudentListLayout
import com.xh.pdf.doc.document.weiget.WritingAnswerLayout
import com.xh.pdf.doc.homework.manager.DocChannelHelper
import com.xh.pdf.doc.homework.weiget.SwitchButtonLayout
import com.xh.pdf.manager.PdfBridgeManager
import com.xh.pdf.papercorrect.manager.PaperReviewTask
import com.xh.pdf.papercorrect.ui.pop.PaperAnswerPop
import com.xh.pdf.ui.impl.tea.TeaPdfActivity
import com.xh.pictureprocess.ui.impl.ImageGalleryActivity
import com.xh.stu.bean.other.DocHomeworkSetInfo
import com.xh.ws.socketrelation.bean.SocketMessage
import com.xh.xhcore.common.base.XhBaseApplication
import com.xh.xhcore.common.util.XHActivityUtil

import java.io.Serializable

/**
 * Subclasses change the behaviour through the open hooks: which layouts appear, which id keys the
 * answers, and which visibility state is restored after editing.
 */
open class TeaReadDocActivity : TeaPdfActivity() {

    companion object {
        private const val TAG = "TeaReadDocActivity"
    }

    /**
     * Both WritingAnswerLayout instances receive this value when they are constructed, so it must
     * be set before initView runs. State 1 of setOtherViewVisible also reads it to keep llRight
     * visible.
     */
    protected var mIsHomework = false
    /**
     * Found lazily in showCoverHandWritingView. It looks up the same view id as
     * mDocHandwritingContainer, so the student overlay and the switch buttons share one parent.
     */
    private var mCoverHandwritingContainer: FrameLayout? = null
    /**
     * Parent that initViewAndShow places the teacher answer editor into.
     */
    private var mTeaAnswerContainer: FrameLayout? = null
    /**
     * Overlay that shows the selected student's strokes. It is created in initView and attached to
     * its container only once.
     */
    private var mStuWritingLayout: WritingAnswerLayout? = null
    protected var mDocHandwritingContainer: ViewGroup? = null

    private var mStudentListLayout: StudentListLayout? = null
    /**
     * Created only in initHeadLeftLayout. In YunKeTang AI mode or preview it stays null, together
     * with both answer buttons, and every use behind ?. does nothing.
     */
    private var mTeaWritingAnswerLayout: WritingAnswerLayout? = null
    private var mBtnWritingAnswer: ConstraintLayout? = null
    private var mBtnAttachmentAnswer: ConstraintLayout? = null
    protected var mSwitchButtonLayout: SwitchButtonLayout? = null
    private var mBtnUpdateTeaStrokes: TextView? = null
    /**
     * Null or empty means there is no online handwriting answer. This value drives the selected
     * state of the writing-answer button and decides whether checkEnableAnswer acts.
     */
    private var mOnlineWritingAnswerUrl: String? = null
    /**
     * True while the teacher answer editor is open; startRecordOrStopCallback then leaves the
     * student list and switch buttons alone.
     */
    protected open var isTeaAnswerLayoutShow = false

    override fun initView() {
        // When the app has been killed, super.initView and all setup are skipped, so every layout
        // field stays null.
        if ((application as XhBaseApplication).isAppKilled) {
            return
        }
        super.initView()
        // Runs before getMaterialAnswer because the answer callback and the student list use the
        // buttons and switch layout created here.
        initHeadLayout()
        getMaterialAnswer()
        mStuWritingLayout = WritingAnswerLayout(this, mIsHomework)
        // The writing layout asks for the PDF scale and offset for a URL, and the answer is passed
        // straight back through its callback.
        mStuWritingLayout?.mGetPdfScaleOffsetSize = { url, callBack ->
            callBack.invoke(getPdfScaleOffsetSize(url))
        }
    }


    override fun onResume() {
        val bundle = intent.getBundleExtra("bundle")
        // getInt returns 0 when the key is missing. openFrom is null only when there is no bundle,
        // and both cases count as "not opened with 2".
        val openFrom: Int? = bundle?.getInt("openFrom",0)
        //答案预览模式，不是从答案页面打开时退出预览模式
        val isPaperAnswerViewMode = ClassRoomConfig.getInstance().isPaperAnswerViewMode()
        if(isPaperAnswerViewMode){
            if(openFrom==null || openFrom!=2) {
                ClassRoomConfig.getInstance().isPaperAnswerViewMode = false
            }
        }
        super.onResume()

        // Posting delays the rebind until after resume has finished. If the writing-answer button
        // was never created, nothing is posted and the micro recorder is not rebound.
        mBtnWritingAnswer?.post {
            //从附件答案界面返回，重新绑定下微录
            if(isPaperAnswerViewMode && microRecordToolsVisible()){
                HLog.d(TAG, "从附件答案页面返回，重新绑定下微录:$taskId")
                initMicroRecord(false)
                resetHandToolView()
            }
        }
    }

    override fun isHomework(): Boolean {
        return mIsHomework
    }

    protected open fun getMaterialAnswer() {
        // Nothing is requested in auto-sync mode. When the request fails, the empty error callback
        // leaves every button and field unchanged.
        if (!isAutoSyn) {
            TeaReadDocReqManager.getMaterialAnswer(
                getDocumentId(), { writingAnswers, imageAnswers ->
                    initWritingAnswers(writingAnswers)
                    initImageAnswers(imageAnswers)
                    refreshAttachmentAnswerCount()
                    // Runs last in the success callback so that its GONE settings override the
                    // visibility that the earlier calls set.
                    fromPaperReviewAnswerInitLayout()
                }, { _, _ ->

                })

            // The student list is shown straight away, without waiting for the answer request.
            if (isShowReadStudentListLayout()) {
                showReadStudentListLayout()
            }
        }
    }

    protected open fun isShowReadStudentListLayout():Boolean{
        // All three must hold. For example, a default pager position of 0 never shows the list,
        // and any other position shows it unless the AI mode or preview is on.
        return ClassRoomConfig.getInstance().classRoomViewpagerDefaultPosition != 0 && !ClassRoomConfig.getInstance()
            .isYunKeTangAiMode && !isPreview
    }

    private fun showReadStudentListLayout() {
        mStudentListLayout =
            findViewById<StudentListLayout>(R.id.student_list_layout)
        mStudentListLayout?.setVisibility(View.VISIBLE)
        mStudentListLayout?.mLeftDrawerStateObserver = { }
        // The callbacks are wired only when initRecycler returns a non-null object.
        mStudentListLayout?.initRecycler(getDocumentId())?.run {
            // The current page's strokes are saved before the list switches students, so
            // corrections are not lost.
            mSaveCorrectCache = {
                presenter.saveCurPages(presenter.getCurPage())
            }
            // Null name, time and path become empty strings. The original document is reset to
            // offset 0,0 and reloaded only when the PDF has already loaded.
            onStuItemClick = { positionTriple, currentStuName, currentQuestionSpendTime, stuStrokesPath, isOpenOriginalDocument ->
                presenter.saveCurPages(presenter.getCurPage())
                handWritingTools.setMicroRecordBtnVisibility(false)//开启答案不允许录微音
                showCoverHandWritingView(currentStuName ?: "", currentQuestionSpendTime ?: "", stuStrokesPath ?: "")
                mSwitchButtonLayout?.updateSwitchStuButtonEnable(positionTriple)
                if (isOpenOriginalDocument && pdfView != null && pdfView.isLoaded) {
                    pdfView.moveTo(0f, 0f, false)
                    pdfView.loadPages()
                }
            }
            onSortTypeChange = {
                mSwitchButtonLayout?.updateSwitchStuButtonEnable(it)
            }
            onOriginalDocumentClick = {
                hideCoverHandWritingView()
                mSwitchButtonLayout?.updateSwitchStuButtonEnable(mStudentListLayout?.getItemPositionTriple(-1))
            }
        }
    }

    open fun initImageAnswers(imageAnswers: String?) {
        // Only the visibility of the attachment button depends on this call, and it stays hidden
        // while commenting.
        if (!isCommenting) {
            mBtnAttachmentAnswer?.visibility = View.VISIBLE
        }
    }

    protected open fun initWritingAnswers(writingAnswers: List<MaterialAnswer>?) {
        // Only the first answer's URL is used. An empty or null list keeps any earlier URL instead
        // of clearing it.
        if (!writingAnswers.isNullOrEmpty()) {
            mOnlineWritingAnswerUrl = writingAnswers[0].url
        }
        updateWritingAnswerState()
        // This overload is gated on isAutoSyn, while the String overload is gated on isCommenting.
        if (!isAutoSyn) {
            mBtnWritingAnswer?.visibility = View.VISIBLE
        }
    }

    open fun initWritingAnswers(writingAnswers: String?) {
        // A null or empty string keeps the earlier URL.
        if (!writingAnswers.isNullOrEmpty()) {
            mOnlineWritingAnswerUrl = writingAnswers
        }
        updateWritingAnswerState()
        if (!isCommenting) {
            mBtnWritingAnswer?.visibility = View.VISIBLE
        }
    }

    private fun showCoverHandWritingView(
        studentName: String,
        questionSpendTime: String,
        strokesLocalPath: String
    ) {
        if (mCoverHandwritingContainer == null) {
            mCoverHandwritingContainer =
                findViewById(R.id.fl_answer_layout_container)
        }
        // With name "AB" and time "5min" the label is "AB 5min", and the bold span covers indices
        // 0 to 2. An empty name gives a zero-length span.
        val spannableString = SpannableString(
            "$studentName $questionSpendTime"
        )
        spannableString.setSpan(
            StyleSpan(Typeface.BOLD),
            0,
            studentName.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Relies on initView having created the student layout.
        mStuWritingLayout!!.setLocalContent(strokesLocalPath, spannableString)
        // The overlay is added only when it has no parent, so clicking further students reuses the
        // attached view.
        if (mStuWritingLayout?.parentView2() == null) {
            mCoverHandwritingContainer?.addView(mStuWritingLayout)
        }
        setOtherViewVisible(1)
    }

    private fun intTeaAnswerLayout() {
        if (mTeaAnswerContainer == null) {
            mTeaAnswerContainer =
                findViewById(R.id.fl_tea_answer_layout_container)
        }
        // The switch buttons go into the same container as the student overlay.
        mDocHandwritingContainer = findViewById(R.id.fl_answer_layout_container)
        if (switchButtonLayoutIsVisible()){
            mSwitchButtonLayout = SwitchButtonLayout(this).apply {
                mOnSwitchStudentObserver = {
                    onSwitchButtonClick(it)
                }
                setSwitchStuLayoutVisible(true)
                mDocHandwritingContainer?.addView(this)
            }
        }
    }

    protected open fun switchButtonLayoutIsVisible():Boolean{
        // For example, default position 1 with auto-sync off shows the switch buttons, and
        // position 0 never shows them.
        return ClassRoomConfig.getInstance().classRoomViewpagerDefaultPosition != 0 && !isAutoSyn
    }

    protected open fun onSwitchButtonClick(isLast: Boolean) {
        // Switching is blocked while recording or while any micro recording has not been uploaded.
        if (hasMicroRecordNotUpload()){
            return
        }
        mStudentListLayout?.switchStudentClick(isLast)
    }

    private fun hideCoverHandWritingView() {
        mCoverHandwritingContainer?.removeView(mStuWritingLayout)
        // The micro-record button comes back only when the tools are visible and no class is
        // running.
        if (microRecordToolsVisible() && !UpClassStateHelper.checkUpClass()) {
            handWritingTools.setMicroRecordBtnVisibility(true)
        }
        setOtherViewVisible(0)
    }

    private fun setOtherViewVisible(newState: Int) {
        // The synced head bar is used only when a class is running and auto-sync is on; otherwise
        // the unsynced bar is changed.
        when (newState) { //0：正常状态；1：查看学生手写批注；2：编辑简易教师手写笔锋答案
            0 -> {
                if (UpClassStateHelper.isUpClass() && isAutoSyn) { //开始上课，且是跟随模式
                    synHeadBar?.run {
                        visibility = View.VISIBLE
                        llRightContainer?.visibility = View.VISIBLE
                        clCenterContainer?.visibility = View.VISIBLE
                        llLeftContainer?.visibility = View.VISIBLE
                        llRight?.visibility = View.VISIBLE
                    }
                } else {
                    unSynHeadBar?.run {
                        visibility = View.VISIBLE
                        llRightContainer?.visibility = View.VISIBLE
                        clCenterContainer?.visibility = View.VISIBLE
                        llLeftContainer?.visibility = View.VISIBLE
                        llRight?.visibility = View.VISIBLE
                    }
                }
                handWritingView.visibility = View.VISIBLE
            }

            1 -> {
                if (UpClassStateHelper.isUpClass() && isAutoSyn) { //开始上课，且是跟随模式
                    synHeadBar?.run {
                        visibility = View.VISIBLE
                        // Viewing a student keeps only the left part of the bar. llRight also
                        // stays visible for homework.
                        llRightContainer?.visibility = View.GONE
                        clCenterContainer?.visibility = View.GONE
                        llLeftContainer?.visibility = View.VISIBLE
                        llRight?.visibility = if (mIsHomework) View.VISIBLE else View.GONE
                    }
                } else {
                    unSynHeadBar?.run {
                        visibility = View.VISIBLE
                        llRightContainer?.visibility = View.GONE
                        clCenterContainer?.visibility = View.GONE
                        llLeftContainer?.visibility = View.VISIBLE
                        llRight?.visibility = if (mIsHomework) View.VISIBLE else View.GONE
                    }
                }
                // Hiding the drawing layers leaves the student overlay as the only visible ink.
                handWritingView.visibility = View.INVISIBLE
                handWritingScratchView.visibility = View.INVISIBLE
                handWritingTools.setScratchPaperSelected(false)//关闭草稿纸
                mStuWritingLayout?.visibility = View.VISIBLE
            }

            2 -> {
                if (UpClassStateHelper.isUpClass() && isAutoSyn) {
                    // Editing the answer hides the whole head bar and both drawing layers. The
                    // student overlay is hidden but stays attached.
                    synHeadBar?.visibility = View.INVISIBLE
                } else {
                    unSynHeadBar?.visibility = View.INVISIBLE
                }
                handWritingView.visibility = View.INVISIBLE
                handWritingScratchView.visibility = View.INVISIBLE
                mStuWritingLayout?.visibility = View.INVISIBLE
            }

            else -> {}
        }
    }

    override fun setTitleLayoutVisible(visibility: Int) {
        // The title changes only in state 0, where handWritingView is visible. In states 1 and 2
        // the title is left as it is.
        if (handWritingView.visibility == View.VISIBLE) {
            super.setTitleLayoutVisible(visibility)
        }
    }

    override fun startRecordOrStopCallback(isStartRecord: Boolean) {
        super.startRecordOrStopCallback(isStartRecord)
        mTeaWritingAnswerLayout?.onStartRecordOrStopCallback(isStartRecord)
        val bundle = intent.getBundleExtra("bundle")
        val openFrom: Int? = bundle?.getInt("openFrom",0)

        if (!isTeaAnswerLayoutShow) {//答案编辑界面时不需要管
            // When opened with openFrom 2, the list and switch buttons stay hidden, as
            // fromPaperReviewAnswerInitLayout left them.
            if(openFrom==null || openFrom!=2) {
                mStudentListLayout?.setVisibility(if (isStartRecord) View.INVISIBLE else View.VISIBLE)
                mSwitchButtonLayout?.setVisibility(if (isStartRecord) View.INVISIBLE else View.VISIBLE)
            }

            // Starting a recording shows the recorder and closes the student drawer without
            // animation flags set to true.
            if (isStartRecord){
                PdfBridgeManager.getInstance().microRecordInterface.show(true)
                mStudentListLayout?.closeLeftDrawer(false)
            }
        }
    }

    /**教师（文档）写作答案 */
    protected open fun toggleTeaWritingAnswerLayout(isOpen: Boolean) {
        // The flag and the drawer close are applied before the pdfSyncStatus return, so they take
        // effect even while syncing.
        isTeaAnswerLayoutShow = isOpen
        if (isOpen) {
            mStudentListLayout?.closeLeftDrawer(false)
        }
        if (ClassRoomConfig.getInstance().pdfSyncStatus) {
            return
        }
        val microRecordInterface = PdfBridgeManager.getInstance().microRecordInterface
        if (isOpen) {
            microRecordInterface.show(true)
            val recordHandView = mTeaWritingAnswerLayout?.mTeaHandWritingView
            recordHandView?.let {
                microRecordInterface.bindViews(
                    it, pdfView
                )
            }
            recordHandView?.let { microRecordInterface.recordType(2, getDocumentId()) }//教师答案微录类型为2
        } else {
            // Closing the editor binds the recorder back to the normal hand view and resets the
            // record type to 1 with an empty id.
            recordBindHandView()
            microRecordInterface.recordType(1, "")
        }
    }


    protected open fun initHeadLayout() {
        // The left tools, and with them both answer buttons and the teacher writing layout, are
        // skipped in AI mode or preview. The right tools and the answer containers are always set
        // up.
        if (!ClassRoomConfig.getInstance().isYunKeTangAiMode && !isPreview) {
            initHeadLeftLayout()
        }
        initHeadCardRightLayout()
        intTeaAnswerLayout()
    }

    private fun fromPaperReviewAnswerInitLayout(){
        val bundle = intent.getBundleExtra("bundle")
        val openFrom = bundle?.getInt("openFrom",0)
        // Opening with openFrom 2 hides the answer buttons, the student list and the switch
        // buttons.
        if(openFrom!=null && openFrom==2) {
            mBtnWritingAnswer?.visibility = View.GONE
            mBtnAttachmentAnswer?.visibility = View.GONE
            mStudentListLayout?.visibility = View.GONE
            mSwitchButtonLayout?.visibility = View.GONE
        }
    }

    protected open fun initHeadLeftLayout() {
        // Tools are inflated into the head bar that matches isAutoSyn. findViewById then searches
        // the whole activity for the buttons.
        val leftxViewGroup = if (isAutoSyn) {
            synHeadBar.clLeftContainer
        } else {
            unSynHeadBar.clLeftContainer
        }
        LayoutInflater.from(this)
            .inflate(R.layout.layout_read_doc_tea_left_tools, leftxViewGroup)

        mBtnWritingAnswer = findViewById<ConstraintLayout>(R.id.btn_writing_answer)
        mBtnAttachmentAnswer = findViewById<ConstraintLayout>(R.id.btn_attachment_answer)

        // A separate instance from mStuWritingLayout, used only for editing the teacher's own
        // answer.
        mTeaWritingAnswerLayout = WritingAnswerLayout(this, mIsHomework)
        mBtnWritingAnswer?.setOnClickListener {
            onWritingAnswerBtnClick()
        }

        mBtnAttachmentAnswer?.setOnClickListener {
            onAttachmentAnswerBtnClick()
        }

    }

    /** 教师打开附件答案 */
    protected open fun onAttachmentAnswerBtnClick() {
        if (hasMicroRecordNotUpload()) {
            return
        }
        var microRecordStart = presenter?.isRecordingOrRecordPausing?:false
        if (microRecordStart) {
            ToastUtils.showShortSafe("微录录制中，请先结束微录")
            return
        }
        // The popup is anchored on the button and refreshes the answer count when its callback
        // fires.
        PaperAnswerPop().showAnswer(
            mBtnAttachmentAnswer!!,
            taskId,
            { refreshAttachmentAnswerCount() },
            false
        )
    }

    /** 教师打开编辑手写答案布局 */
    protected open fun onWritingAnswerBtnClick() {
        if (hasMicroRecordNotUpload()) {
            return
        }
        var microRecordStart = presenter?.isRecordingOrRecordPausing?:false
        if (microRecordStart) {
            ToastUtils.showShortSafe("微录录制中，请先结束微录")
            return
        }
        // The screen switches to state 2 and the student list is hidden before the editor opens.
        setOtherViewVisible(2)
        mStudentListLayout?.visibility = View.INVISIBLE
        mTeaWritingAnswerLayout!!.run {
            mGetPdfScaleOffsetSize = { url, callBack ->
                callBack.invoke(getPdfScaleOffsetSize(url))
            }
            mOnShowOrHideLayoutObserver = {
                if (it) {//显示编辑手写答案布局
                    mBtnWritingAnswer?.isEnabled = false
                    mSwitchButtonLayout?.visibility = View.GONE
                } else {//关闭编辑手写答案布局
                    mBtnWritingAnswer?.isEnabled = true
                    // On close, getNewState returns 1 when a student is still selected, otherwise
                    // 0, so the screen goes back to what it showed before editing.
                    setOtherViewVisible(getNewState())
                    toggleTeaWritingAnswerLayout(false)
                    mStudentListLayout?.visibility = View.VISIBLE
                    mSwitchButtonLayout?.visibility = View.VISIBLE
                }
            }
            // After a save, the new URL drives the button state and is sent to students as a
            // handwriting answer (not an image answer), together with whether micro answers exist.
            onUpdateWritingSuccess = {
                mOnlineWritingAnswerUrl = it
                updateWritingAnswerState()
                notifyStuUpdateDocAnswer(
                    it,
                    false,
                    PdfBridgeManager.getInstance()
                        .microRecordInterface.isHasMicroRecordAnswerList
                )
            }
            onRecordRevokeStrokesObserver = {
                recordStrokesRevoke()
            }
            onClearStrokesObserver = {
                recordStrokesClear()
            }
            onRecordNoPathPenObserver = {
                recordSetNoPathPen()
            }
            onStartOrStopMicroRecordListener = {
                if(it) {//开始录微
                    // A new micro recording starts only while the count is below the limit.
                    if(!PdfBridgeManager.getInstance().microRecordInterface.isMaxCount) {
                        presenter.startMicroRecord()
                    }else{
                        ToastUtils.showShort("微录数量已达上限")
                    }
                }else{//结束录微
                    PdfBridgeManager.getInstance().microRecordInterface?.stopRecord(true)
                }
            }
            // The size of handWritingView is used so that answer strokes share the page canvas
            // size. Local files are kept under a folder keyed by the document id, and the online
            // URL may be null.
            setLocalContent(
                handWritingView.width,
                handWritingView.height,
                FilePathUtil.getTeacherHandwritingAnswerFileRoot(getDocumentId()),
                mOnlineWritingAnswerUrl
            ).initViewAndShow(getDocumentId(), true, false, mTeaAnswerContainer)
        }
        // Called after initViewAndShow so that the recorder can bind to the answer layout's hand
        // view.
        toggleTeaWritingAnswerLayout(true)
    }

    internal fun refreshAttachmentAnswerCount() {
        // A socket message is sent only when the selected state flips. For example, not selected
        // with count 3 sends settingAnswer true, and selected with count 0 sends false; otherwise
        // only the selection is updated. taskId must be non-null.
        PaperReviewTask.getAnswerCount(taskId!!) {
            if (mBtnAttachmentAnswer?.isSelected == false && it > 0 || mBtnAttachmentAnswer?.isSelected == true && it <= 0
            ) {
                val docHomeworkSetInfo =
                    DocHomeworkSetInfo(7, taskId, settingAnswer = it > 0)
                sendMsgToDesktopFragment(docHomeworkSetInfo)
            }
            mBtnAttachmentAnswer?.isSelected = it > 0
        }
        // Visibility is set straight away, without waiting for the count.
        if (!isAutoSyn) {
            mBtnAttachmentAnswer?.visibility = View.VISIBLE
        }
    }

    private fun sendMsgToDesktopFragment(docHomeworkSetInfo: DocHomeworkSetInfo) {
        // A local notice with an empty payload goes out first, then the socket message is sent to
        // all.
        ContextMessage.sendMsg(
            "tea_doc_homework_changed_info_detail",
            ""
        )
        val message = SocketMessage.getInstance().setDataBean(docHomeworkSetInfo)
            .setMessageType(ISocketCode.CODE_TEA_DOC_HOMEWORK_INFO)
            .setMessageCreateByCanvas()
        StartServiceHelper.getInstance()
            .sendMsgTeacherToAll(message)
    }

    override fun hasMicroRecordNotUpload(): Boolean {
        // A running or paused recording shows a toast and blocks. Otherwise the result is true
        // while any recording has not been uploaded.
        if (presenter.isRecordingOrRecordPausing) {
            ToastUtils.showShort("微录录制中，不能返回")
            return true
        }
        return !PdfBridgeManager.getInstance().microRecordInterface.isAllUpload
    }

    protected open fun getNewState(): Int {
        return if (mStudentListLayout?.getCurrentStuInfo() == null) 0 else 1
    }

    protected open fun getDocumentId(): String {
        // The sub-task id keys the material answers, the student list, the local answer folder and
        // the record type.
        return presenter.getSubTaskId()
    }

    protected open fun initHeadCardRightLayout() {
        val rightViewGroup = if (isAutoSyn) {
            synHeadBar.llRightContainer
        } else {
            unSynHeadBar.llRightContainer
        }
        // Permission and sync setup always target the synced bar, even when the tools are inflated
        // into the unsynced one.
        synHeadBar.setShowPermission(true)
        synHeadBar.setTeaReadDocEnableSyn()
        LayoutInflater.from(this)
            .inflate(R.layout.layout_read_doc_tea_right_tools, rightViewGroup)
        mBtnUpdateTeaStrokes = findViewById<TextView?>(R.id.tv_save_strokes)
        // Clicks on the save button go to this activity's OnClickListener implementation.
        mBtnUpdateTeaStrokes!!.setOnClickListener(this)
        mBtnUpdateTeaStrokes!!.setBackgroundDrawable(
            OneDrawableUnits.getInstance()
                .createDrawable(R.drawable.selector_update_correct_stroke)
        )
    }

    private fun startImageGalleryActivity(selectImagePathList: java.util.ArrayList<String>) {
        val intent = Intent()
        // 设置最多选择图片数量
        intent.putExtra("max_selected_image_count", 5)
        // 设置已经选中的列表，图片已经选中状态
        intent.putExtra("select_image_path_list", selectImagePathList as Serializable)
        // 设置来自类型，用来区分进入ImageGalleryActivity类型
        intent.putExtra("from_type", 3)
        XHActivityUtil.startActivityForResult(
            this,
            ImageGalleryActivity::class.java, intent,
            200
        )
    }


    /** 打开教师手写答案布局，并在教师旧答案笔迹加载后把学生笔迹合并到答案 */
    protected fun openSetStuWritingAnswerLayout(
        teaCorrectStrokes: String?, stuStrokes: String?,
        handWritingViewWidth: Int?,
        handWritingViewHeight: Int?
    ) {
        HLog.d(TAG, "设为答案 isMergeStuStrokesMode true 宽:$handWritingViewWidth, 高：$handWritingViewHeight")
        // The merge flag and the listener are set before the click, so student strokes are merged
        // once the teacher's old strokes load. If the teacher layout is null, the run block is
        // skipped and the null button's click does nothing.
        mTeaWritingAnswerLayout?.run {
            isMergeStuStrokesMode = true//合并学生笔锋到答案
            onTeaOldAnswerStrokesLoadedListener = {
                mTeaWritingAnswerLayout?.restoreStuStrokesToAnswer(teaCorrectStrokes, stuStrokes,handWritingViewWidth,handWritingViewHeight)
            }

        }
        mBtnWritingAnswer?.performClick()
    }

    /** 教师通知学生改变手写/图片答案（文档） */
    protected open fun notifyStuUpdateDocAnswer(
        imageAnswerString: String?, isImageAnswer: Boolean,
        isHasMicroAnswerList: Boolean
    ) {
        // The answer string is passed through unchanged; null means no answer.
        DocChannelHelper.sendTeaUpdateImageOrHandwritingAnswer(
            getDocumentId(),
            isImageAnswer, imageAnswerString, true, isHasMicroAnswerList
        )
    }

    /**
     * Empty hook for the list form of image answers.
     */
    protected open fun initImageAnswers(imageAnswers: List<MaterialAnswer>?) {
    }

    private fun updateWritingAnswerState() {
        // Selected whenever a non-empty handwriting URL is stored, and the document's answer state
        // is sent after it.
        mBtnWritingAnswer?.isSelected = !TextUtils.isEmpty(mOnlineWritingAnswerUrl)
        checkDocHasAnswer()
    }

    private fun checkDocHasAnswer() {
        // The document counts as having an answer when either answer button is selected.
        ContextMessage.sendMsg(
            "tea_doc_homework_changed_info_detail", DocHomeworkSetInfo(
                7,
                taskId, settingAnswer = mBtnWritingAnswer?.isSelected == true || mBtnAttachmentAnswer?.isSelected == true
            )
        )
    }

    protected open fun setAnswerContainerVisibility(isCommentStop: Boolean) {
        // True shows both answer buttons, and false removes them from the layout.
        if (isCommentStop) {
            mBtnWritingAnswer?.visibility = View.VISIBLE
            mBtnAttachmentAnswer?.visibility = View.VISIBLE
        } else {
            mBtnWritingAnswer?.visibility = View.GONE
            mBtnAttachmentAnswer?.visibility = View.GONE
        }
    }

    //没有在线手写答案时，以是否有微录答案作为答案状态
    open fun checkEnableAnswer(isHasMicroAnswerList:Boolean){
        // Only acts while there is no online handwriting answer, so with a URL the micro-answer
        // count has no effect. When no micro answers remain, students are told the handwriting
        // answer is null.
        if (TextUtils.isEmpty(mOnlineWritingAnswerUrl)) {
            mBtnWritingAnswer?.isSelected = isHasMicroAnswerList
            checkDocHasAnswer()
            if (!isHasMicroAnswerList) {
                notifyStuUpdateDocAnswer(null,false,false)
            }
        }
    }

    override fun onMsgEvent(action: String?, obj: Any?) {
        super.onMsgEvent(action, obj)
        if (action == "action_stu_send_upload_success_msg") {
            mStudentListLayout?.increaseMsgCount()
        } else if (action == "tea_doc_answer_record_count_changed") {
            // The count-changed action is expected to carry a Boolean payload.
            checkEnableAnswer(obj as Boolean)
        }
    }

    override fun onPageChange(page: Int) {
        super.onPageChange(page)
        // Both writing layouts finish their scroll handling when the page changes.
        mTeaWritingAnswerLayout?.onScrollStop()
        mStuWritingLayout?.onScrollStop()
    }

    override fun pdfZoom(zoom: Float, scale: Float, pivot: PointF) {
        super.pdfZoom(zoom, scale, pivot)
        mTeaWritingAnswerLayout?.onScale(scale)
        mStuWritingLayout?.onScale(scale)
    }

    override fun pdfPageScroll(page: Int, oldOffset: Float, offset: Float) {
        super.pdfPageScroll(page, oldOffset, offset)
        // Offsets are divided by oldOffset and truncated. For example, a current X of -300 with
        // oldOffset -150 gives 2. With oldOffset 0 the float division gives infinity or NaN, which
        // toInt turns into Int.MAX_VALUE, Int.MIN_VALUE or 0.
        mTeaWritingAnswerLayout?.scroll(
            (pdfView.currentXOffset / oldOffset).toInt(),
            (pdfView.currentYOffset / oldOffset).toInt()
        )
        mStuWritingLayout?.scroll(
            (pdfView.currentXOffset / oldOffset).toInt(),
            (pdfView.currentYOffset / oldOffset).toInt()
        )
    }

    /**
     * Public entry that refreshes the attachment answer count and button.
     */
    fun initAttachmentAnswers() {
        refreshAttachmentAnswerCount()
    }

    /**
     * Empty hook that onResume calls after the micro recorder is rebound on return from the answer
     * page.
     */
    protected open fun resetHandToolView(){

    }
}
