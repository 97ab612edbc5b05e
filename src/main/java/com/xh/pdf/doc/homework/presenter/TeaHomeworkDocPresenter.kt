/*
 * Runs the teacher side of a shared homework PDF: it loads the homework detail, runs an answer
 * timer capped at 30 minutes, and lets the teacher put one student's answer on screen for comment,
 * mirrored to every student over socket messages. A comment session downloads the answer and
 * correction strokes, restores them into the view's layers, stores the answer in currentAnswerBean
 * and broadcasts a start message. Students who join late get the same state from studentEnter.
 * Manual correction goes in order: write strokes to a file, upload it, send the correct request,
 * then notify the view and the channel. mDocView is set in attach and cleared in detach, and
 * loadDoc needs mWorkId set first.
 */
package com.xh.pdf.doc.homework.presenter

import android.text.TextUtils
import android.view.MotionEvent

import com.xh.business_module.bean.ClassRoomTaskSyncRecovery
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.desktophelper.KeepSyncManager
import com.xh.business_module.desktophelper.UpClassStateHelper
import com.xh.business_module.division_class.DivisionClassManager
import com.xh.business_module.division_class.PrePareToolManager
import com.xh.business_module.pushmsgservice.HandWritingIntentService
import com.xh.business_module.socketmsg.ISocketCode
import com.xh.business_module.socketmsg.MessageHandleForServerHelper
import com.xh.business_module.startservicehelper.StartServiceHelper
import com.xh.comm.bean.CorrectTaskExtra
import com.xh.comm.manager.DownloadFileManager
import com.xh.comm.manager.UploadFileManager
import com.xh.commbean.CommentMsgBean
import com.xh.common.base.BaseResBean
import com.xh.common.clientrole.RoleJudgmentHelper
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.log.HLog
import com.xh.common.log.ZhLog
import com.xh.common.util.GsonUtil
import com.xh.common.util.TimeUtil
import com.xh.common.util.ToastUtils
import com.xh.common.util.ViewHandler
import com.xh.pdf.doc.homework.bean.req.DocForceHandInReqBean
import com.xh.pdf.doc.homework.bean.res.DocGetDocumentAnswerResBean
import com.xh.pdf.doc.homework.bean.res.DocStuStatusChangeMsg
import com.xh.pdf.doc.homework.manager.DocChannelHelper
import com.xh.pdf.doc.homework.manager.DocFilePathHelper
import com.xh.pdf.doc.homework.manager.req.DocCommonReqManager
import com.xh.pdf.doc.homework.manager.req.DocCorrectReqManager
import com.xh.pdf.doc.homework.manager.req.DocReqManager
import com.xh.pdf.doc.homework.ui.ITeaHomeworkDocView
import com.xh.pdf.doc.homework.ui.TeaHomeworkDocActivity
import com.xh.pdf.doc.homework.util.AppendStringUtil
import com.xh.pdf.doc.homework.util.StrokesCacheHelper
import com.xh.pdf.doc.homework.weiget.DocCountTimer
import com.xh.pdf.ui.impl.IPdfView
import com.xh.pdf.weiget.PdfHandWritingView
import com.xh.ws.socketrelation.bean.SocketMessage

import frame.utils.FileUtil

/**
 * 共享作业pdf文档阅览器
 */
class TeaHomeworkDocPresenter(view: ITeaHomeworkDocView) : SameHomeworkDocPresenter(view), DocCountTimer.ITimeChangeCallBack {

    /**
     * Set by attach and nulled by detach. Most calls use ?. so async callbacks that arrive after
     * detach do nothing, but the !! uses throw if the view is gone.
     */
    private var mDocView: TeaHomeworkDocActivity? = null

    companion object {
        private const val TAG = "TeaPdfDocPresenter"

        //最长答题时长1800000ms = 30分钟
        const val MAX_DURATION = 30 * 60 * 1000

        /**
         * Values returned by getDocMode.
         */
        const val MODE_CLASS = 0 //课堂模式
        const val MODE_REVIEW = 1 //回看
        const val MODE_CORRECT = 2 //人工批改
        const val MODE_MAKER = 3 //录题平台
        const val MODE_CLOUD_CLASS_ROOM = 4 //云课堂
    }

    init {
        if (view!!.isReview()) {
            pdfSynBean.type = 11
        } else {
            pdfSynBean.type = 11
        }
    }

    /**
     * Both role flags are read once when the presenter is built, so role changes after that are
     * not seen.
     */
    private val isCorrectMode = RoleJudgmentHelper.getInstance().isCorrectCenter
    private val isMakerMode = RoleJudgmentHelper.getInstance().isCourseMakerCenter

    /**
     * Review wins over every role check. A review view in the correct center gives 1. Otherwise
     * the correct center gives 2 before the maker check gives 3, either cloud app gives 4, and
     * anything else gives 0.
     */
    fun getDocMode(): Int {
        return if (isReview()) MODE_REVIEW else {
            when {
                isCorrectMode -> MODE_CORRECT
                isMakerMode -> MODE_MAKER
                RoleJudgmentHelper.getInstance().isLianYunKeApp || RoleJudgmentHelper.getInstance().isYunKeTangApp -> MODE_CLOUD_CLASS_ROOM
                else -> MODE_CLASS
            }
        }
    }

    /**
     * Returns false when detached, so getDocMode then falls through to the role checks.
     */
    private fun isReview(): Boolean {
        return mDocView?.isReview() ?: false
    }

    /**
     * 作业Id
     */
    var mWorkId: String? = null

    /**
     * Filled only by a successful loadDoc. stopSyncSuccess reads its taskId and
     * postCorrectStuHomeworkSuccess reads its teacherId, and both get null before the detail
     * arrives.
     */
    var mHomeworkDetailBean: DocCommonReqManager.HomeworkDetailBean? = null

    /**
     * True from a successful comment download until stopComment. isSyncing also reports this flag,
     * so comment and sync state are one value here.
     */
    var mIsOnComment = false

    /**
     * Keeps the flag and the view's comment UI in step; change the flag through this method so
     * they don't drift apart.
     */
    private fun setIsOnComment(onComment: Boolean) {
        mIsOnComment = onComment
        mDocView?.updateCommentStatus(onComment)
    }

    private var mDocCountTimer: DocCountTimer? = null
    /**
     * Set by countTimeComplete. It makes initCountTime mark the timer complete instead of resuming
     * it.
     */
    private var mIsAllStuSubmit = false
    /**
     * The answer on screen for comment. studentEnter resends it to late joiners, it is passed to
     * onCommentStop, and it is cleared afterwards.
     */
    private var currentAnswerBean: DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean? = null

    /**
     * 订正作业任务扩展内容
     */
    private var correctTaskExtra: CorrectTaskExtra? = null

    /**
     * The cast throws ClassCastException for any view that is not a TeaHomeworkDocActivity.
     */
    override fun attach(mView: IPdfView) {
        super.attach(mView)
        this.mDocView = mView as TeaHomeworkDocActivity
    }

    override fun detach() {
        super.detach()
        this.mDocView = null
    }


    private fun updateAlreadyForceHandIn() {
        mDocView?.updateAlreadyForceHandIn()
    }

    private fun setCurrentAnswerBean(bean: DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean?) {
        currentAnswerBean = bean
    }

    /**
     * Paired with the removal in onDestroy; the singleton keeps a reference to handlerListener
     * until then.
     */
    override fun onViewInit() {
        MessageHandleForServerHelper.getInstance().addOnMessageHandlerListener(handlerListener)
    }

    /**
     * Replaces the base sync state with the comment flag, so the presenter counts as syncing only
     * while a comment is shown.
     */
    override fun isSyncing(): Boolean {
        return mIsOnComment
    }

    /**
     * Sends recovery data only during a comment. The cast expects the caller to pass a
     * ClassRoomTaskSyncRecovery.
     */
    override fun studentGetSyncData(`object`: Any) {
        if (isSyncing()) {
            sendStuSynData(`object` as ClassRoomTaskSyncRecovery)
        }
    }

    /**
     * Sends a newly joined student what they missed, each message aimed at that student's id:
     * timer status, then comment start, then the full sync payload.
     */
    override fun studentEnter(`object`: Any?) {
        if (mIsOriginalDocument) {
            super.studentEnter(`object`)
            return
        }

        if (mDocView?.getIsFromPrepareDeskTop() == true) return

        if (`object` == null) {
            return
        }

        if (mViewIsNull()) {
            return
        }
        // A non-numeric id such as "abc" becomes -1 and ends handling; "12" goes on as 12.
        val studentId = try {
            Integer.parseInt(`object`.toString())
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
        if (studentId == -1) {
            return
        }
        // The timer exists only after initCountTime ran outside the prepare desktop and review, so
        // otherwise no timer status is sent.
        mDocCountTimer?.let {
            //学生进入课堂时，需要发送当前计时器状态
            val msg = obtainCountTimeStatusMsg(it.isPause)
            StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(msg, studentId)
        }

        if (mIsOnComment) {
            //学生进入课堂时，如果处于评讲状态，需要发送评讲开始
            mDocView?.onUpdateTeaStrokes()
            val msg = obtainSendCommentStartMsg(currentAnswerBean)
            StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(msg, studentId)
        }
        // isSyncing returns mIsOnComment here, so this block runs exactly when the comment block
        // above runs.
        if (isSyncing()) {
            //学生进入课堂，如果处于同步状态下，需要发送同步的消息
            val studentIdStr = `object` as String
            val data = pdfSynBean
            data.command = 6
            data.syncStr = ""
            data.handwriting = mDocView?.getTeaHandWritingViewFullStrokes()
            data.pdfScrollBean = scrollBean
            // The !! throws if the view was detached after the earlier null check.
            data.teaScale = mDocView!!.initZoom
            val socketMessage = SocketMessage()
            socketMessage.setMessageCreateByCanvas()
            socketMessage.dataBean = data
            socketMessage.messageType = ISocketCode.CODE_SYNC_PDF
            StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(socketMessage, Integer.parseInt(studentIdStr))
            HLog.d(TAG, "老师发送所有数据 $socketMessage")
            // Clears the heavy stroke payload so later sync messages built from pdfSynBean don't
            // carry it.
            data.handwriting = ""
            data.setDraftHw("")
            data.syncStr = ""
            ZhLog.logppt("学生:$studentIdStr" + "进入!")

        }
    }

    /**
     * Creates the timer keyed by pdfTaskId with the 30-minute cap, then picks one of three states:
     * everyone submitted, time already over, or still running.
     */
    private fun initCountTime() {
        if (mDocView!!.getIsFromPrepareDeskTop()) return //来自备课时计时不展示
        if (isReview()) {
            //查看回看时不显示计时器
            return
        }
        mDocCountTimer = DocCountTimer(pdfTaskId, MAX_DURATION.toLong())
        mDocCountTimer?.setTimeChangeCallBack(this)
        // When every student has submitted, the timer is frozen at its current duration instead of
        // being resumed.
        if (mIsAllStuSubmit) {
            //所有学生上交
            doCountTimeComplete()
        } else if (mDocCountTimer!!.isComplete) {
            //计时已结束
            mDocView!!.hideCountTimeDrawableVisible()
            onDurationChange(mDocCountTimer!!.getCurrDuration(true))
        } else {
            val isPause = mDocCountTimer!!.isPause//取之前老师最后设置的计时器状态
            // If not paused, it resumes. If paused outside class, it resumes. If paused during
            // class, it stays paused. The view is given the flag read before any resume.
            if (!isPause || !UpClassStateHelper.isUpClass()) {
                //上课中且处于暂停时保持暂停，其他情况恢复计时
                mDocCountTimer!!.resume()
            }
            mDocView!!.updateTimeCountStatus(isPause)
            onDurationChange(mDocCountTimer!!.getCurrDuration(true))
        }
    }

    /**
     * The message carries no data bean; only its type tells pause from resume.
     */
    private fun obtainCountTimeStatusMsg(isPause: Boolean): SocketMessage {
        val socketMessage = SocketMessage()
        socketMessage.setMessageCreateByCanvas()
        if (isPause) {
            socketMessage.messageType = ISocketCode.CODE_TEA_CLOUD_BEAN_PAUSE
        } else {
            socketMessage.messageType = ISocketCode.CODE_TEA_CLOUD_BEAN_RESUME
        }
        return socketMessage
    }

    /**
     * The listener is removed first so no server message reaches a presenter that is being torn
     * down. Then the current page is saved and the timer destroyed.
     */
    override fun onDestroy() {
        MessageHandleForServerHelper.getInstance().removeOnMessageHandlerListener(handlerListener)
        saveCurPages(curPage)
        mDocCountTimer?.destroy()
    }

    /**
     * For example, 1,800,000 ms or more shows the fixed over-30-minutes text, while 90,000 ms is
     * formatted by TimeUtil.getGapTime.
     */
    override fun onDurationChange(duration: Long) {
        mDocView?.apply {
            if (duration >= MAX_DURATION) {
                refreshTimeCount("超过30分钟")
            } else {
                val timeText = TimeUtil.getGapTime(duration)
                refreshTimeCount(timeText)
            }
        }
    }

    override fun onTimeOut() {
        mDocView?.hideCountTimeDrawableVisible()
    }

    /**
     * Returns true for the two listed message types as soon as work is queued on the main thread,
     * before any parsing. Every other type returns false and is left unhandled by this listener.
     */
    private val handlerListener = MessageHandleForServerHelper.OnMessageHandlerListener { message ->
        if (1011010 == message.getType() || 1011011 == message.getType()) {
            ViewHandler.runOnMain {
                // The presenter may have been detached by the time the main-thread block runs.
                if (mDocView == null) return@runOnMain
                val statusChangeMsg = GsonUtil.fromJson(DocStuStatusChangeMsg::class.java, message.data)
                statusChangeMsg?.apply {
                    if (pdfTaskId == taskId) {
                    }
                }
            }
            return@OnMessageHandlerListener true
        }

        false
    }

    /**
     * 评讲还原答案笔迹
     */
    private fun restoreStuStrokes(stuAnswerStrokeUrl: String?) {
        // On success it uses the first downloaded stroke string. On failure it offers a retry that
        // repeats this download. Both paths hide the progress that restoreStrokes showed.
        downloadStrokes({
            CommonDialogHelper.getInstance().hideProgress()
            restoreStuHomeworkStrokes(it[0])
        }, { _: Int, msg: String ->
            CommonDialogHelper.getInstance().hideProgress()
            showFailDialog(msg) {
                restoreStuStrokes(stuAnswerStrokeUrl)
            }
        }, stuAnswerStrokeUrl)
    }

    /**
     * Starts two independent flows: the student stroke download, and a cache lookup for the
     * teacher's correction strokes and score. Their completion order is not coordinated here.
     * restoreScore gets the cached pair, or nulls when the cache is empty.
     */
    fun restoreStrokes(stuId: Int?, stuAnswerStrokeUrl: String?, restoreScore: (Float?, Float?) -> Unit) {
        CommonDialogHelper.getInstance().showProgress(true)
        restoreStuStrokes(stuAnswerStrokeUrl)

        StrokesCacheHelper.getShowCorrectCache(mWorkId, stuId) {
            val correctStrokesFile = it?.third
            restoreTeaCorrectStrokes(FileUtil.readFile(correctStrokesFile))
            // Common correction strokes are appended after the individual correction so both show
            // together.
            restoreTeaCommonCorrectStrokes()
            restoreScore(it?.first, it?.second)
        }
    }

    /**
     * 评讲: 学生已经回答并提交了辅助笔迹，需要回显的流程
     */
    fun restoreStuHelpCorrectStrokes(onlineFileUrl: String?) {
        // A null or empty URL does nothing. Only the download success callback is overridden.
        if (TextUtils.isEmpty(onlineFileUrl)) {
            return
        }
        DownloadFileManager.downloadFile(onlineFileUrl!!, object : DownloadFileManager.DownloadFileObserver() {
            override fun onDownloadSuccess(localPath: String?, vararg objectParameter: Any?) {
                // Appended, so the helper strokes add to strokes already restored rather than
                // replacing them.
                restoreTeaCorrectStrokes(FileUtil.readFile(localPath), true)
            }
        })
    }

    /**
     * The view is cleared even when the stroke string is empty, which leaves a blank layer.
     */
    private fun restoreDocumentStrokes(teaDocumentStroke: String?) {
        val handWritingView = mDocView?.getHandWritingView()
        if (handWritingView != null) {
            handWritingView.clear()
            if (!TextUtils.isEmpty(teaDocumentStroke)) {
                handWritingView.restoreToImage(teaDocumentStroke!!)
            }
        }
    }

    /**
     * 强制交出
     */
    fun forceHandIn() {
        val bean = DocForceHandInReqBean()
        // The request targets the classroom desktop plus every sub desktop.
        bean.desktopIds = getDesktopIds()
        CommonDialogHelper.getInstance().showProgress(true)
    }

    /**
     * If the begin desktop is "A" and the sub desktops are {"B","C"}, the result is ["A","B","C"].
     * If the begin id is null, filterNotNull drops the empty first slot and the result is
     * ["B","C"].
     */
    private fun getDesktopIds(): Array<String> {
        val allSubDeskTopIds: Set<String> = DivisionClassManager.getInstance().allSubDeskTopIds
        val ss = allSubDeskTopIds.toTypedArray<String>()
        val length = ss.size
        val newStringArray = arrayOfNulls<String>(length + 1)
        newStringArray[0] = ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId()
        System.arraycopy(ss, 0, newStringArray, 1, length)
        return newStringArray.filterNotNull().toTypedArray()
    }

    fun startSynAndStartComment(docAnswerBean: DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean?) {
        // The comment starts only from startSync's completion callback.
        startSync(false) { startComment(docAnswerBean) }
    }

    private fun startComment(docAnswerBean: DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean?) {
        CommonDialogHelper.getInstance().showProgress(true)
        // A null answer still goes on to the download with null URLs.
        if (docAnswerBean == null) sendToStu(false)

        downloadStrokes(
            docAnswerBean?.submitContent,
            docAnswerBean?.reply,
            object : HomeworkDocPresenter.DownloadStrokeCallBack {
                override fun onDownloadStrokeBack(
                    stuAnswerStrokes: String?,
                    teaCorrectStrokes: String?,
                ) {
                    CommonDialogHelper.getInstance().hideProgress()
                    // On success: set the flag, tell the view, and replace the student layer with
                    // the answer. Then append the teacher's correction and the common correction
                    // strokes, clear the teacher's own writing, store the answer and broadcast.
                    setIsOnComment(true)

                    mDocView?.onCommentStart(docAnswerBean)

                    restoreStuHomeworkStrokes(stuAnswerStrokes)
                    restoreStuHomeworkStrokes(teaCorrectStrokes, true)
                    restoreTeaCommonCorrectStrokes(true)

                    mDocView?.clearTeaHandWritingStrokes()
                    setCurrentAnswerBean(docAnswerBean)
                    // Only changes the view to show paused; the timer object itself is not paused
                    // here.
                    toggleCountTimer(true)

                    val message = obtainSendCommentStartMsg(docAnswerBean)
                    // Students who join later get the same message from studentEnter.
                    StartServiceHelper.getInstance().sendMsgTeacherIgnoreDeskTopToAll(message)

                    val trainingMsg = if (isTraining()) {
                        "听课屏幕内容正与上课老师一致 "
                    } else {
                        "学生屏幕内容正在与老师一致"
                    }
                    mDocView?.showToast(trainingMsg)
                    setMicroRecordVisible(false)
                    sendPdfScrollBean()
                }

                override fun onDownloadFail(code: Int, reason: String?) {
                    CommonDialogHelper.getInstance().hideProgress()
                    // A retry reruns all of startComment, including the null-answer branch.
                    showFailDialog(reason, true) {
                        startComment(docAnswerBean)
                    }
                }
            })
    }

    /**
     * 是否是进入培训平台
     */
    fun isTraining(): Boolean {
        // Both conditions are needed: training-platform entry and the cloud app role.
        return ClassRoomConfig.getInstance().isFromTrainingPlatform
                && RoleJudgmentHelper.getInstance().isLianYunKeApp
    }

    /**
     * 发送pdf滚轮需要的一些数据
     */
    private fun sendPdfScrollBean() {
        //发送更改滚轮信息
        val socketMessage2 = SocketMessage()
        socketMessage2.setMessageCreateByCanvas()
        socketMessage2.setDataBean(scrollBean)
        socketMessage2.setMessageType(ISocketCode.CODE_PDF_ZOOM)
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage2)

        val socketMessage3 = SocketMessage()
        socketMessage3.setMessageCreateByCanvas()
        socketMessage3.setDataBean(scrollBean)
        socketMessage3.setMessageType(ISocketCode.CODE_PDF_PAGE_SCROLL)
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage3)
    }

    /**
     * With a null answer an empty CommentMsgBean is sent. Otherwise submitContent goes to
     * answerUrl, copyHandWriting to commonCorrectUrl, reply to correctUrl and totalScore to score.
     */
    private fun obtainSendCommentStartMsg(docAnswerBean: DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean?): SocketMessage {
        val message = SocketMessage()
        message.setMessageCreateByCanvas()
        val bean = CommentMsgBean()
        if (docAnswerBean != null) {
            bean.name = docAnswerBean.studentName
            bean.answerUrl = docAnswerBean.submitContent
            bean.commonCorrectUrl = docAnswerBean.copyHandWriting
            bean.correctUrl = docAnswerBean.reply
            bean.score = docAnswerBean.totalScore
        }
        message.dataBean = bean
        message.messageType = ISocketCode.CODE_TEA_CLOUD_BEAN_START_COMMENT
        return message
    }

    /**
     * The comment stops first, so the stop message and flag reset go out before sync ends.
     */
    fun stopSynAndStopComment() {
        stopComment()
        stopSync(false)
    }

    override fun stopSyncSuccess() {
        super.stopSyncSuccess()
        // Clears the prepare sync status for the loaded task and resets the kept sync task to 0
        // and null.
        PrePareToolManager.prepareSynStatus(mHomeworkDetailBean?.taskId, false)
        KeepSyncManager.setSynTaskInfo(0, null)
    }

    private fun stopComment() {
        toggleCountTimer(false)
        val message = obtainSendCommentStopMsg()
        StartServiceHelper.getInstance().sendMsgTeacherIgnoreDeskTopToAll(message)
        setIsOnComment(false)
        mDocView?.onCommentStop(currentAnswerBean)
        setCurrentAnswerBean(null)

        // super.isSyncing skips the override, which now returns false. The micro record is shown
        // only when the base sync has also ended.
        setMicroRecordVisible(!super.isSyncing())
    }


    private fun obtainSendCommentStopMsg(): SocketMessage {
        val message = SocketMessage()
        message.setMessageCreateByCanvas()
        message.messageType = ISocketCode.CODE_TEA_CLOUD_BEAN_STOP_COMMENT
        return message
    }

    private fun toggleCountTimer(isPause: Boolean) {
        // Changes only the view. The !! requires the view to be attached.
        mDocView!!.updateTimeCountStatus(isPause)
    }

    fun loadDoc() {
        // mWorkId must be set before loading. A failed detail request offers a retry dialog.
        DocCommonReqManager.getHomeworkDetail(mWorkId!!, { bean ->
            mHomeworkDetailBean = bean
            // Answers are initialised on success even when detached. The student list and timer
            // start only when a view exists, because initCountTime uses !!.
            mDocView?.initWritingAnswers(mHomeworkDetailBean?.handWriteAnswers)
            mDocView?.initImageAnswers(mHomeworkDetailBean?.imageAnswers)
            mDocView?.initAttachmentAnswers()
            setDocDetailResBean()
            if (mDocView != null) {
                mDocView!!.showStudentListPop()
                initCountTime()
            }
        }, { mPdfDialogUtils.showRetryDialog("获取作业详情失败", true) { loadDoc() } })
    }

    private fun setDocDetailResBean() {
    }

    /**
     * 还原学生答案笔迹
     */
    private fun restoreStuHomeworkStrokes(strokes: String?, isAppend: Boolean = false) {
        // The scale comes from the stroke data and falls back to 1f when none is found; it is set
        // before the strokes are handed over.
        mDocView?.setStuScale(mDocView?.getPdfScaleOffsetSize(strokes) ?: 1f)
        mDocView?.setStuHomeworkStrokes(strokes, isAppend)
    }

    /**
     * 还原学生或组长批改笔迹
     * @param strokes
     */
    private fun restoreTeaCorrectStrokes(strokes: String?, isAppend: Boolean = false) {
        // Same scale-then-strokes order as the student layer, applied to the teacher correction
        // layer.
        mDocView?.setTeaScale(mDocView?.getPdfScaleOffsetSize(strokes) ?: 1f)
        mDocView?.setTeaCorrectStrokes(strokes, isAppend)
    }

    /**
     * 还原示例: 老师批改笔迹
     */
    private fun restoreTeaCommonCorrectStrokes(isComment: Boolean = false) {
        // During comment, each common correction file is appended to the student layer. Otherwise
        // it goes to the teacher correction layer. A null list restores nothing.
        mTeaCommonCorrectStrokesFile?.forEach {
            if (isComment) {
                restoreStuHomeworkStrokes(FileUtil.readFile(it), true)
            } else {
                restoreTeaCorrectStrokes(FileUtil.readFile(it), true)
            }
        }
    }

    /**
     * 倒计时完成后状态改变
     *
     */
    fun countTimeComplete() {
        // The flag is set first so a later initCountTime also treats the timer as complete.
        mIsAllStuSubmit = true
        updateAlreadyForceHandIn()
        doCountTimeComplete()
    }

    /**
     * Shows the final duration, hides the timer icon, shows paused, then marks the timer complete.
     * Nothing happens in review or without a timer.
     */
    private fun doCountTimeComplete() {
        if (isReview()) {
            return
        }
        if (mDocCountTimer == null) {
            return
        }
        onDurationChange(mDocCountTimer!!.getCurrDuration(true))
        updateCountTimeVIewStatus()
        mDocCountTimer!!.updateComplete()
    }

    private fun updateCountTimeVIewStatus() {
        mDocView?.hideCountTimeDrawableVisible()
        mDocView?.updateTimeCountStatus(true)
    }

    override fun onHandPressBack() {
        // Back is ignored only when all three hold: not from the prepare desktop, in class, and
        // commenting.
        if (!mDocView!!.getIsFromPrepareDeskTop()
            && UpClassStateHelper.isUpClass() && mIsOnComment
        ) { //上课评讲状态下，点击返回不处理
            return
        }
        super.onHandPressBack()
    }

    fun onTeaCorrectHandWritingMotionEvent(teaHandWritingView: PdfHandWritingView, event: MotionEvent) {
        // Every event is forwarded with the current pen, rubber and size settings.
        HandWritingIntentService.startHandWritingIntentService(
            event, teaHandWritingView.isRubber,
            teaHandWritingView.drawType.code, teaHandWritingView.penColor,
            teaHandWritingView.paintSizeThreshold, 0,
            teaHandWritingView.isNoPathPen
        )
        val actionMasked = event.actionMasked
        // && binds tighter than ||, so CANCEL always ends a stroke while UP ends one only when the
        // view is not editable.
        if (actionMasked == MotionEvent.ACTION_CANCEL ||
            actionMasked == MotionEvent.ACTION_UP && !teaHandWritingView.isEditable
        ) {
            //一笔结束时通知笔迹变化
            onTeaCorrectHandWritingStrokeChange()
        }
    }

    fun onTeaCorrectHandWritingStrokeChange() {
        isReview()
    }

    override fun clearAllNote() {
        // The base action always runs; only the stroke-change notice is skipped during a comment.
        super.clearAllNote()
        if (mIsOnComment) return //评讲中不处理
        onTeaCorrectHandWritingStrokeChange()
    }

    override fun recordRevoke() {
        // Same rule as clearAllNote: the revoke always happens, the notice is skipped while
        // commenting.
        super.recordRevoke()
        if (mIsOnComment) return //评讲中不处理
        onTeaCorrectHandWritingStrokeChange()
    }

    /**
     * 修改文档作答开关
     *
     * @param taskId               任务id
     * @param isFromPrepareDeskTop 是否来自备课桌面
     */
    fun documentAnswerChange(taskId: String?, isFromPrepareDeskTop: Boolean, isChecked: Boolean) {
        CommonDialogHelper.getInstance().showProgress(true)
        // On failure the switch is set back, so a switch the user just turned on flips off again.
        DocReqManager.documentAnswerChange(taskId, isFromPrepareDeskTop, isChecked, object : DocReqManager.DocCallBack<BaseResBean?>() {
            override fun onSuccess(result: BaseResBean?) {
                CommonDialogHelper.getInstance().hideProgress()
            }

            override fun onFails(code: Int, reason: String) {
                CommonDialogHelper.getInstance().hideProgress()
                mView?.showToast("修改文档失败:" + reason)
                mDocView?.changeDocumentAnswer(!isChecked)
            }
        })
    }


    /**
     * 获取文档作答开关
     *
     * @param taskId 任务id
     */
    fun getDocumentAnswerSwitch(taskId: String?) {
        CommonDialogHelper.getInstance().showProgress(true)
        DocReqManager.getDocumentAnswerSwitch(taskId, object : DocReqManager.DocCallBack<DocGetDocumentAnswerResBean>() {
            override fun onSuccess(result: DocGetDocumentAnswerResBean?) {
                CommonDialogHelper.getInstance().hideProgress()
                // Only data == 1 turns the switch on; a null result or any other value shows it
                // off.
                mDocView?.changeDocumentAnswer(result != null && result.data == 1)
            }

            override fun onFails(code: Int, reason: String) {
                CommonDialogHelper.getInstance().hideProgress()
                mPdfDialogUtils.showRetryDialog("获取文档作答开关失败：$reason", true) { getDocumentAnswerSwitch(taskId) }
            }
        })
    }

    /**
     * 订正作业任务扩展内容
     * @return
     */
    override fun getCorrectTaskExtra(): CorrectTaskExtra? {
        return correctTaskExtra
    }

    /**
     * 设置订正作业任务扩展内容
     * @param correctTaskExtra
     */
    fun setCorrectTaskExtra(correctTaskExtra: CorrectTaskExtra?) {
        this.correctTaskExtra = correctTaskExtra
    }

    fun onUploadAndCorrectStuHomework() {
    }

    /**
     * 人工批改提交第一步：上传订正笔迹
     */
    fun onUploadAndCorrectStuHomework(stuHomeworkBean: DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean, correctStrokes: String?, score: Float?) {
        if (TextUtils.isEmpty(correctStrokes)) {//订正内容为空
            postCorrectStuHomework(stuHomeworkBean, null, score)//订正内容的URL默认为空
        } else {
            //订正内容不为空则先保存到本地，然后进行上传。上传成功后调用订正作业接口
            val strokesFilePath = DocFilePathHelper.getTeaCorrectStrokesFilePath(mWorkId!!, stuHomeworkBean.studentId!!)
            FileUtil.writeFile(strokesFilePath, correctStrokes)
            uploadCorrectStrokes(strokesFilePath) { onlineFileUrl ->
                postCorrectStuHomework(stuHomeworkBean, onlineFileUrl, score)
            }
        }
    }

    /**
     * 人工批改提交第二步：批改作业
     */
    private fun postCorrectStuHomework(stuHomeworkBean: DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean,
                                       onlineFileUrl: String?,
                                       score: Float?) {
        val status = stuHomeworkBean.status
        // Status 0 sends a pre-correct request, where mWorkId must parse as Int or toInt throws.
        // Any other status uses the base correct request with the same success step.
        if (status == 0) {
            //通知服务器预先批改
            val correctReqBean = DocCorrectReqManager.PreCorrectReqBean(
                    onlineFileUrl,
                    score,
                    stuHomeworkBean.studentId.toString(),
                    mWorkId!!.toInt()
            )

            DocCorrectReqManager.teaStartPreCorrectStudentHomework(correctReqBean, {
                postCorrectStuHomeworkSuccess(stuHomeworkBean.studentId!!, onlineFileUrl, score)
            }, { ToastUtils.showShort("批改提交失败，请稍后再试～") })
        } else {
            postCorrectStuHomework(stuHomeworkBean, onlineFileUrl, score) {
                postCorrectStuHomeworkSuccess(stuHomeworkBean.studentId!!, onlineFileUrl, score)
            }
        }
    }

    /**
     * 人工批改提交第三步：触发评讲
     */
    private fun postCorrectStuHomeworkSuccess(studentId: Int, onlineFileUrl: String?, score: Float?) {
        // The view is updated, then the channel message goes out. The common strokes are cleared
        // so the next student doesn't get them appended.
        mDocView?.postCorrectStuHomeworkSuccess(studentId, onlineFileUrl, score)

        //老师发送批改消息
        DocChannelHelper.teaSendCorrectMsg(false, mWorkId, false, onlineFileUrl, score, mHomeworkDetailBean?.teacherId, studentId)
        mTeaCommonCorrectStrokesFile?.clear()
    }

    /**
     * 保存文档作答原件笔迹，并且上传
     */
    fun saveAndUploadOriginalDocumentStrokes(strokes: String, successInvoke: (String) -> Unit) {
        //本地保存
        val strokesFilePath = DocFilePathHelper.getDocumentStrokesFilePath(mWorkId!!)
        // The strokes are saved locally first; successInvoke runs only after both the upload and
        // the setting edit succeed, and mWorkId must parse as Long.
        FileUtil.writeFile(strokesFilePath, strokes)

        //上传
        UploadFileManager.singleUpload(strokesFilePath, object : UploadFileManager.UploadFileResultObserver() {
            override fun onSingleSuccessCallBack(onlineFileUrl: String) {
                //更新文档原件笔迹
                DocCommonReqManager.editDocSetting(
                        mWorkId!!.toLong(),
                        DocCommonReqManager.EditDocSettingReqBean(documentStrokes = onlineFileUrl),
                        { successInvoke(onlineFileUrl) },
                        { ToastUtils.showShort("笔迹保存失败，请稍后再试～") }
                )
            }

            override fun onFailedCallBack(reqFlag: String, errorCode: Int, errorStr: String) {
                ToastUtils.showShort("笔迹上传失败，请稍后再试～")
            }
        }, false)
    }

    /**
     * 全部批改
     */
    fun uploadCopyToAllStrokes(onlineFileUrl: String, onCopyToAllSuccess: () -> Unit) {
        // The request carries every student id from AppendStringUtil. The failure lambda is empty,
        // so onCopyToAllSuccess runs only on success.
        val stuIds = AppendStringUtil.appendTotalStuIds()
        val bean = DocCorrectReqManager.CopyStrokesToAllReqBean(stuIds, onlineFileUrl, mWorkId!!)
        DocCorrectReqManager.sendCopyToAllStrokes(bean, { onCopyToAllSuccess() }, { })
    }

    override fun restoreTeaCommonCorrectStroke(stuId: Int?, strokes: String?) {
        val currentStuBean = mDocView?.mDocTeaCorrectLayout?.mStuHomeworkBean
        // Applies only to the student shown in the correction layout. Under Kotlin equality a null
        // stuId also matches when no student is shown.
        if (currentStuBean?.studentId == stuId) {
            restoreTeaCorrectStrokes(strokes, true)
        }
    }
}
