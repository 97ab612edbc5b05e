/*
 * Runs the student side of a document homework. It loads the homework detail and the student's own
 * record, downloads and restores stroke layers, and switches the UI by a status number: 0
 * unsubmitted, 1 submitted, 2 being corrected. Submitting flows submitHomework →
 * submitHomeworkChecked → uploadHandWriting → submitStrokeUrl → realSubmitStrokeUrl, and success
 * updates the cached record and redraws. A DocCountTimer created once by initCountTime reports
 * elapsed time through onDurationChange and can trigger an automatic submit on timeout.
 * mIsSubmitting blocks overlapping submits, and mIsCommenting stops status redraws while a teacher
 * comment session shows other strokes.
 */
package com.xh.pdf.doc.homework.presenter

import android.graphics.PointF
import android.text.TextUtils
import com.example.ppt_module.R
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.classroomconfig.SuperRoleConfig
import com.xh.business_module.dbhelper.CloudBeanDaoHelper
import com.xh.business_module.dbhelper.FileUrlDaoHelper
import com.xh.business_module.division_class.StuRelationManager
import com.xh.business_module.livechat.manager.LiveManager
import com.xh.business_module.log.CustomLogHelper
import com.xh.business_module.synchronous.bean.SocketSendStrokeBean
import com.xh.comm.bean.channel.AreaStrokes
import com.xh.comm.bean.channel.IDocSocketCode
import com.xh.comm.manager.DownloadFileManager
import com.xh.commbean.CloudBeanDocumentAnswerMessageBean
import com.xh.commbean.CommentMsgBean
import com.xh.commbean.PdfScrollBean
import com.xh.commbean.PdfSyncBean
import com.xh.commbean.RestoreStokesBean
import com.xh.common.clientrole.RoleJudgmentHelper
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.dialog.CommonNewInstanceDialogHelper
import com.xh.common.log.HLog
import com.xh.common.log.Log
import com.xh.common.util.GsonUtil
import com.xh.common.util.TimeUtil
import com.xh.common.util.ToastUtils
import com.xh.communits.OnSyncStatusHelper
import com.xh.handwritingtool.uils.InitialPenColor
import com.xh.pdf.PdfManager
import com.xh.pdf.doc.homework.manager.DocChannelHelper
import com.xh.pdf.doc.homework.manager.DocHandWritingManager
import com.xh.pdf.doc.homework.manager.req.DocCommonReqManager
import com.xh.pdf.doc.homework.manager.req.DocCommonReqManager.HomeworkDetailBean
import com.xh.pdf.doc.homework.manager.req.DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean
import com.xh.pdf.doc.homework.manager.req.DocDoStudentReqManager
import com.xh.pdf.doc.homework.manager.req.DocDoStudentReqManager.SubmitHomeworkReqBean
import com.xh.pdf.doc.homework.manager.req.DocReqManager
import com.xh.pdf.doc.homework.ui.IStuHomeworkDocView
import com.xh.pdf.doc.homework.ui.StuHomeworkDocActivity
import com.xh.pdf.doc.homework.weiget.DocCountTimer
import com.xh.pdf.manager.PdfBridgeManager
import com.xh.pdf.ui.impl.IPdfView
import com.xh.pdf.utils.PdfDialogUtils
import com.xh.player.util.StringUtils
import com.xh.stu.answer.StuSubmitRequest
import com.xh.stu.manager.HelpCorrectRemindHelper
import com.xh.tea.weiget.RemoveDuplicateHandwritingHelper
import frame.utils.FileUtil
import frame.utils.PrintUtil

/**
 * Implements the timer callback so DocCountTimer drives onDurationChange and onTimeOut. Fields
 * such as subTaskId, pdfTaskId, isAutoSyn, mView and mIsOriginalDocument come from the base
 * presenter.
 */
class StuHomeworkDocPresenter(view: IStuHomeworkDocView) : SameHomeworkDocPresenter(view), DocCountTimer.ITimeChangeCallBack {
    companion object {
        const val TAG = "StuHomeworkDocPresenter"
    }

    //view层转换
    var view: IStuHomeworkDocView = view
    /**
     * Stays null until the detail request succeeds. While it is null, time limits, answer
     * visibility updates and scoring flags fall back to defaults or are skipped.
     */
    var mHomeworkDetailBean: HomeworkDetailBean? = null
    /**
     * Its status is what getCurrentStatus returns, and null counts as 0. getStuHomework replaces
     * it with an empty bean when the server returns none.
     */
    var mStuHomeworkBean: StuHomeworkBean? = null
    /**
     * The student's stroke text. It is saved locally, uploaded on submit and restored from local
     * storage, and its character count is sent as the submission length.
     */
    var mStuAnswerStrokes: String? = null
    /**
     * Teacher correction strokes, taken from index 1 of the stroke download or from
     * downloadTeaCorrectStrokes. They are redrawn whenever onStatusChanged sees status 1 or 2.
     */
    private var mTeaCorrectStrokes: String? = null
    /**
     * True when the detail's correctUserIds contains the current student id. It enables the
     * student correction controls and the help-correct reminder after the first submit.
     */
    var mIsInHelpCorrectList = false //老师邀请的同学
    var mWorkId: String? = null
    /**
     * Created at most once by initCountTime, which runs from onStatusChanged in status 0, and
     * destroyed in onDestroy.
     */
    private var mDocCountTimer: DocCountTimer? = null
    /**
     * Set when onStatusChanged runs while the view is not resumed, instead of updating the UI.
     */
    private var homeworkDirty = false
    private var mPDFHeight = 0f
    /**
     * Set in submitHomeworkChecked and cleared on upload failure, on submit success and on submit
     * failure.
     */
    private var mIsSubmitting = false // 是否正在提交中
    /**
     * True between startComment and stopComment. onStatusChanged returns immediately while it is
     * set.
     */
    private var mIsCommenting = false
    /**
     * Feeds setStatus, which marks the PDF status only when this is true.
     */
    private var isAnswerAllRight = false
    /**
     * Both "0" and an empty value mean there is no answer card (see hasAnswerCard).
     */
    private var answerCardId: String? = "0"

    private val pdfDialogUtils = PdfDialogUtils()
    //是否有主观题答案
    private var mHaveSubjectiveAnswer = true;

    /**
     * The cast in init throws if the view is not a StuHomeworkDocActivity, so the null checks
     * below only matter if something later sets this to null.
     */
    private var mDocView:StuHomeworkDocActivity ? = null;

    init {
        // With null, the status is not 1 and (null ?: 0) > 0 is false, so either branch of
        // setStatus sets the PDF status to false at construction.
        setStatus(null)
        mDocView = view as StuHomeworkDocActivity;
    }

    override fun stuToolBarInit() {
        mViewIsNull();
    }

    override fun stuSynNote(obj: Any) {
        super.stuSynNote(obj)
    }

    override fun onViewInit() {

    }

    override fun initStuModule(stuRealHeight: Int, stuRealWidth: Int) {

    }

    /**
     * Only the timer is released here. Pending request callbacks are not cancelled by this method.
     */
    override fun onDestroy() {
        if (mDocCountTimer != null) {
            mDocCountTimer!!.destroy()
        }
    }

    /**
     * Only acts while unsubmitted. The single button submits with emptyAllowed, so empty strokes
     * and an unanswered card do not block it. checkIsEnd calls this when the homework has forced
     * submit enabled.
     */
    fun onForceSubmit() {
        if (getCurrentStatus() != 0) {
            return
        }
        CommonDialogHelper.getInstance()
                .setFirstButtonText("去上交")
                .setTitle("")
                .setMsgContent("老师已收取，将自动交卷!")
                .setCallBackListener(object : CommonDialogHelper.IDialogButtonOnClickListener {
                    override fun firstButtonClick() {
                        submitHomework(emptyAllowed = true)
                    }

                    override fun secButtonClick() {}
                }).showSingleDialog(false)
    }

    fun setAnswerCardId(answerCardId: String?) {
        this.answerCardId = answerCardId;
    }

    /**
     * Example: the default "0" gives false, null or "" gives false, and any other id gives true.
     */
    private fun hasAnswerCard(): Boolean {
        return !StringUtils.isEmpty(this.answerCardId) && ("0" != this.answerCardId);
    }

    /*
     *上交作业
     */
    fun submitHomework(isAppeal: Boolean = false, emptyAllowed: Boolean = false, isTimesUp:Boolean = false) {
        // The guards run in order: super student, then the forced-submit or empty-stroke check,
        // then the in-progress check, then the answer-card check.
        HLog.d(TAG, "submitHomework: isAppeal=${isAppeal} emptyAllowed=${emptyAllowed}")
        PrintUtil.printCallStack("submitHomework", 5)
        if (SuperRoleConfig.isSuperStu()) {
            Log.d(TAG, "超级学生无法交作业");
            return;
        }
        // A forced submit skips the empty-stroke check but is ignored once the status is not 0. A
        // normal submit, including a correction in status 1 or 2, needs non-empty strokes.
        if (emptyAllowed) {
            if (getCurrentStatus() != 0) {
                HLog.d(TAG, "submitHomework: 已经上交，强制上交对我无效");
                return;
            }
        } else if (TextUtils.isEmpty(mStuAnswerStrokes)) {
            ToastUtils.showShort("笔迹为空，请完成作业后再上交~")
            return
        }
        if (mIsSubmitting) {
            ToastUtils.showShort("正在提交中...")
            return
        }
        // The answer card is only checked on a first submission (status 0). The checks run inside
        // readyUp's callback, after the card is prepared.
        if (this.hasAnswerCard() && (mStuHomeworkBean?.status ?: 0) == 0) {
            PdfBridgeManager.getInstance().answerSheetInterface.readyUp(this.answerCardId) {
                var stuAnswerHelper = PdfBridgeManager.getInstance().answerSheetInterface.getStuAnswerHelper(this.answerCardId);
                //答题卡完成情况
                var allUnAnswer = stuAnswerHelper.isAllNotAnswer;
                //所有题目都未做答
                if (allUnAnswer && !emptyAllowed) {
                    // With nothing answered and no forced submit, the dialog offers only "continue
                    // answering" and nothing is submitted.
                    pdfDialogUtils.showConfirmDialog("上交作业", "答题卡未做答，请继续做答", "继续做题", true, null)
                } else {
                    var notAnswerCount = stuAnswerHelper.notHasAnswerTopicList.size;
                    //有未答题目且不是强制上交或时间到，提示是否继续答题
                    if (notAnswerCount != 0 && !emptyAllowed && !isTimesUp) {
                        // Example: 3 unanswered questions, not forced and not timed out, shows a
                        // confirm dialog whose second button submits. A forced or timed-out submit
                        // goes straight through with unanswered questions.
                        val message = String.format("答题卡还有%d题未答，是否确认上交？", notAnswerCount)
                        pdfDialogUtils.showOptionDialog("上交作业", "继续做题", "确定上交", message, true,
                                object : PdfDialogUtils.DialogCallback {
                                    override fun onFirstButtonClicked() {}

                                    override fun onSecondButtonClicked() {
                                        submitHomeworkChecked(isAppeal, emptyAllowed, isTimesUp)
                                    }
                                });
                    } else {
                        submitHomeworkChecked(isAppeal, emptyAllowed, isTimesUp)
                    }
                }
            }
        } else {
            submitHomeworkChecked(isAppeal, emptyAllowed, isTimesUp)
        }
    }

    /**
     * Returns without setting mIsSubmitting when there is no student relation. It saves the card
     * answers before the upload, so the submit request built later in realSubmitStrokeUrl reflects
     * them.
     */
    internal fun submitHomeworkChecked(isAppeal: Boolean, emptyAllowed: Boolean, isTimesUp:Boolean = false) {
        if (StuRelationManager.getStuRelation() == null) return
        mIsSubmitting = true
        CommonDialogHelper.getInstance().showProgress(false)
        if (this.hasAnswerCard() && (mStuHomeworkBean?.status ?: 0) == 0) {
            //提交作业，保存做题卡状态
            PdfBridgeManager.getInstance().answerSheetInterface.saveCardAnswer(this.answerCardId);
        }
        uploadHandWriting(isAppeal, emptyAllowed)
    }

    /**
     * Strokes are saved locally before the upload. A failed upload clears the progress and the
     * flag, and its retry reruns submitHomework from the top, including every guard and card
     * check.
     */
    private fun uploadHandWriting(isAppeal: Boolean, emptyAllowed: Boolean,isTimesUp: Boolean = false) {
        saveCurrentStrokes(mStuAnswerStrokes)
        DocHandWritingManager.uploadHandWriting(mStuAnswerStrokes, object : DocHandWritingManager.OnUploadHandWritingListener {
            override fun onUploadSuccess(url: String?) {
                // The length is the character count of mStuAnswerStrokes when the upload finishes,
                // or 0 if it is null.
                submitStrokeUrl(isAppeal, url, mStuAnswerStrokes?.length ?: 0)
            }

            override fun onUploadFail(reason: String?) {
                CommonDialogHelper.getInstance().hideProgress()
                mIsSubmitting = false
                showFailDialog("上传笔记失败:$reason", false) { submitHomework(isAppeal, emptyAllowed,isTimesUp) }
            }
        })
    }

    /**
     * The success handler reads submitStatus before changing the bean, so it holds the status from
     * before this submit.
     */
    private fun submitStrokeUrl(isAppeal: Boolean, strokesUrl: String?, length: Int) {
        realSubmitStrokeUrl(false, isAppeal, strokesUrl, length, successInvoke = {
            mStuHomeworkBean?.submitContent = strokesUrl
            DocChannelHelper.stuSendSubmitSuccessMsg(mWorkId)
            val submitStatus = getCurrentStatus()
            if (submitStatus == 0) {
                // A first submit moves the status from 0 to 1. A resubmit in status 1 or 2 only
                // moves correctFlag from 0 to 1.
                mStuHomeworkBean?.status = 1
            } else if (submitStatus == 1 || submitStatus == 2) {
                if (mStuHomeworkBean?.correctFlag == 0) {
                    //原件订正，提交后改成改过
                    mStuHomeworkBean?.correctFlag = 1
                }
            }
            if (submitStatus == 0) {
                // The teacher notice, the existing reply or score, and the help-correct reminder
                // all happen only on the first submit.
                if (mHomeworkDetailBean != null) DocChannelHelper.sendSubmitSuccessToTea(
                        mHomeworkDetailBean!!.taskId)
                if (!TextUtils.isEmpty(mStuHomeworkBean?.reply) || mStuHomeworkBean?.totalScore != null) {
                    //老师已点评或已有分数
                    if (mDocView != null)
                        mDocView!!.onCorrectStrokesChange(IDocSocketCode.DocTeaCorrectMsgBean(mWorkId, false, mStuHomeworkBean
                                ?.reply, mStuHomeworkBean?.totalScore, mStuHomeworkBean?.correctUserId))
                }
                if (mIsInHelpCorrectList) {
                    HelpCorrectRemindHelper.showRemindDialog(IDocSocketCode.DocTeaInviteCorrectMsgBean(subTaskId, mWorkId, true,
                            true))
                }
            }
            setStatus(1)
            if (isAppeal) {
                // After a successful appeal submit, the local appealFlag is set to 0, matching the
                // value sent in the request.
                mStuHomeworkBean?.appealFlag = 0
            }
            view.onSubmitSuccess(isAppeal, submitStatus)
            if (submitStatus == 0 && hasAnswerCard()) {
                //有答题卡时重新读取状态
                refreshStatus()
            } else {
                onStatusChanged()
            }
            mIsSubmitting = false
        }, failureInvoke = { errorCode, msg ->
            mIsSubmitting = false
            if (errorCode==DocReqManager.CLOUD_BEAN_ANSWER_HAS_SUBMIT){
                ToastUtils.showShort(msg)
                refreshStatus()
            }else{
                showFailDialog(msg, true) { submitStrokeUrl(isAppeal,strokesUrl,length)}
            }
        })
    }

    /**
     * Builds and sends the submit request. With isPre true no answer-card data is attached.
     * Otherwise card data is attached only when a card exists and the status is 0.
     */
    private fun realSubmitStrokeUrl(isPre: Boolean, isAppeal: Boolean?, strokesUrl: String?, length: Int, successInvoke: (() -> Unit)? = null, failureInvoke: ((errorCode: Int, msg: String) -> Unit)? = null) {
        //是否有答题卡
        var stuSubmitRequest: StuSubmitRequest? = null;
        if (!isPre && this.hasAnswerCard()) {
            val status = if (mStuHomeworkBean == null) {
                0
            } else {
                mStuHomeworkBean!!.status ?: 0
            }
            if (status == 0) {
                var stuAnswerHelper = PdfBridgeManager.getInstance().answerSheetInterface.getStuAnswerHelper(this.answerCardId);
                stuSubmitRequest = stuAnswerHelper.createSubmitRequest();
                // The card request carries subTaskId as its task id.
                stuSubmitRequest!!.taskId = this.subTaskId;
                HLog.e(TAG, "作业文档答题卡提交数据：" + GsonUtil.toJsonStr(stuSubmitRequest));
            }

        }
        // mWorkId must be a numeric string, because toInt throws on null or non-numeric text. The
        // duration is sent in whole seconds, for example 125900 ms / 1000 = 125, and is 0 with no
        // timer.
        val submitHomeworkReqBean = SubmitHomeworkReqBean(mWorkId!!.toInt(), length, strokesUrl, null,
                (mDocCountTimer?.getCurrDuration(false) ?: 0L) / 1000, "", null, null, stuAnswerCardParam = stuSubmitRequest)
        // Only true sets appealFlag. Both null (pre-submit) and false leave it unset.
        if (isAppeal == true) {
            submitHomeworkReqBean.appealFlag = 0
        }
        DocDoStudentReqManager.stuSubmitAnswers(isPre,submitHomeworkReqBean, successInvoke, failureInvoke)
    }

    /*
     *保存本地笔迹并从服务器刷新作业状态
     */
    fun refreshStatus() {
        // Local strokes are saved first because getStuHomework leads through onHandleAnswer to
        // download and restore strokes.
        saveCurrentStrokes(mStuAnswerStrokes)
        getStuHomework()
    }

    /**
     * Either the detail or the homework may land last, and both paths refresh the score layout, so
     * the last one shows the combined state. A null correctUserIds means not in the list.
     */
    private fun queryDocDetailSuccess(detailBean: HomeworkDetailBean?) {
        mHomeworkDetailBean = detailBean
        if (detailBean != null) {
            mIsInHelpCorrectList = detailBean.correctUserIds?.contains(StudentClassRoomConfig.getInstance().studentId)?:false
        }
        if (mDocView != null && detailBean != null) {
            mDocView!!.showOrHideStuCorrectScoreLayout(detailBean.enabledScoring, mStuHomeworkBean?.totalScore)
        }
    }

    /*
     *获取文档详情和学生作业
     */
    fun getDocumentAndHomework() {
        // Handwriting stays disabled until restoreMyStrokes or a download failure enables it
        // again.
        view.enableStuHandWriting(false)
        getDocumentDetail()
        getStuHomework()
    }

    private fun getDocumentDetail() {
        // A failed detail request is ignored, which leaves mHomeworkDetailBean null.
        DocCommonReqManager.getHomeworkDetail(mWorkId!!, { detailBean -> queryDocDetailSuccess(detailBean) }, { })
    }

    /*
     *查询学生作业
     */
    private fun getStuHomework() {
        // A null result is treated as unsubmitted: status 0 and an empty bean.
        // view.onStatusChanged here is only called for a real bean, and request failures are
        // ignored.
        DocCommonReqManager.getStuHomework(mWorkId!!, StudentClassRoomConfig.getInstance().studentId,
                { stuHomeworkBean ->
                    if (stuHomeworkBean != null) {
                        setStatus(stuHomeworkBean.status)
                        view.onStatusChanged(stuHomeworkBean.status)
                    } else {
                        setStatus(0)
                    }
                    onHandleAnswer(stuHomeworkBean ?: StuHomeworkBean())
                }, { })
    }


    /**
     * Recomputes the PDF status with the new flag and the current record status.
     */
    fun setAnswerAllRight(answerAllRight: Boolean) {
        isAnswerAllRight = answerAllRight
        setStatus(mStuHomeworkBean?.status)
    }

    /**
     * Status 1 always marks the PDF status true. Otherwise it needs isAnswerAllRight and a status
     * above 0, plus no unanswered topics when a helper exists for mWorkId. Example: status 2, all
     * right, 0 unanswered gives true, and status 0 always gives false.
     */
    private fun setStatus(status: Int?) {
        if (status == 1) {
            //已提交
            PdfManager.getInstance().setPdfStatus(true)
            return
        }
        var answerHelper = PdfBridgeManager.getInstance().answerSheetInterface.getStuAnswerHelper(mWorkId);
        if (answerHelper != null) {
            var match = answerHelper.notHasAnswerTopicList.size == 0;
            PdfManager.getInstance().setPdfStatus(match && isAnswerAllRight && (status ?: 0) > 0)
        } else {
            PdfManager.getInstance().setPdfStatus(isAnswerAllRight && (status ?: 0) > 0)
        }
    }

    /**
     * Without a limit, elapsed time is shown. With a limit, the remaining time is the limit in ms
     * minus the duration. Example: 10 min and 595000 ms leave 5000, shown red. 500 left is grey,
     * and 0 or less times out.
     */
    override fun onDurationChange(duration: Long) {
        if (mHomeworkDetailBean == null) return
        if (mHomeworkDetailBean?.timeLimitMinute == 0 || mHomeworkDetailBean?.timeLimitMinute == null) {
            val hMs = TimeUtil.getGapTime(duration)
            view.refreshTimeCount(hMs)
        } else {
            val countDown = mHomeworkDetailBean!!.timeLimitMinute!! * 60 * 1000 - duration
            if (countDown > 0) {
                if (1001 <= countDown && countDown < 10000) {
                    view.setTimeColor(R.color.red)
                } else if (countDown < 1000) {
                    view.setTimeColor(R.color.color_cloud_bean_count_down_grey)
                }
                val countDownTime = TimeUtil.getGapTime(countDown)
                view.refreshTimeCount("限时:$countDownTime")
            } else {
                onTimeOut()
            }
        }
    }

    /**
     * Gives the timer its total in ms, for example 30 minutes gives 1800000. It returns
     * Long.MAX_VALUE when there is no detail or no limit, so nothing ever counts down.
     */
    private fun getCountDown(): Long {
        if (mHomeworkDetailBean != null) {
            if ((mHomeworkDetailBean!!.timeLimitMinute == 0 || mHomeworkDetailBean!!.timeLimitMinute == null)) {
            } else {
                //这个的单位是分钟
                return (mHomeworkDetailBean!!.timeLimitMinute!! * 60 * 1000).toLong()
            }
        }
        return Long.MAX_VALUE
    }

    /**
     * Posted to the view. It pauses the timer and shows the auto-submit dialog only while
     * unsubmitted, and its submit passes emptyAllowed and isTimesUp so empty strokes and
     * unanswered questions go through.
     */
    override fun onTimeOut() {
        view.post {
            view.updateTimeCountStatus(true)
            mDocCountTimer?.pause()
            if (getCurrentStatus() == 0) {
                CommonDialogHelper.getInstance()
                        .setMsgContent("时间到，系统自动交卷")
                        .setFirstButtonText("我知道了")
                        .setCallBackListener(object : CommonDialogHelper.IDialogButtonOnClickListener {
                            override fun firstButtonClick() {
                                submitHomework(emptyAllowed = true, isTimesUp = true)
                            }

                            override fun secButtonClick() {}
                        }).showSingleDialog(false)
            }
        }
    }

    /**
     * The timer is keyed by pdfTaskId and may start paused. Its own pause state chooses the pause
     * or resume UI, and the display is refreshed at once instead of waiting for the first tick.
     */
    private fun initCountTime() {
        if (mDocCountTimer != null) {
            return
        }
        val countDown = getCountDown()
        mDocCountTimer = DocCountTimer(pdfTaskId, countDown)
        mDocCountTimer!!.setTimeChangeCallBack(this)
        val isPause = mDocCountTimer!!.isPause
        if (isPause) {
            onDocPause()
        } else {
            onDocResume()
        }
        view.updateTimeCountStatus(isPause)
        onDurationChange(mDocCountTimer!!.getCurrDuration(true))
    }

    /**
     * With no detail loaded, getCountDown returns Long.MAX_VALUE, so the timer is updated to
     * unlimited.
     */
    fun updateTimeLimitMinute(timeLimitMinute: Int?) {
        if (mHomeworkDetailBean != null) {
            mHomeworkDetailBean!!.timeLimitMinute = timeLimitMinute
        }
        mDocCountTimer?.updateDuration(getCountDown())
    }

    /**
     * Locks writing and hides the correction controls, and hides pen tools except in the simple
     * app. It then pauses the timer and refreshes the displayed time.
     */
    fun onDocPause() {
        view.setStuWritingViewWritable(false)
        view.setSubmitButtonState()
        view.setStuCorrectVisibility(false)
        if (!RoleJudgmentHelper.getInstance().isSimpleApp) {
            view.setPenToolsVisible(false)
        }
        if (mDocCountTimer != null) {
            mDocCountTimer?.pause()
            onDurationChange(mDocCountTimer!!.getCurrDuration(true))
        }
    }

    /**
     * Writing UI is only unlocked while unsubmitted. The timer resumes whatever the status is.
     */
    fun onDocResume() {
        if (getCurrentStatus() == 0) {
            if (isTraining() && getCurrentStatus() != 0) return
            view.setStuWritingViewWritable(true)
            view.setSubmitButtonState()
            view.setStuCorrectVisibility(false)
            view.setPenToolsVisible(true)
        }
        if (mDocCountTimer != null) {
            mDocCountTimer!!.resume()
        }
    }

    /**
     * Only the timer resumes, with no UI changes.
     */
    fun onResumeTime() {
        if (mDocCountTimer != null) {
            mDocCountTimer!!.resume()
        }
    }

    /**
     * Pauses only the timer, using the pause(true) variant instead of onDocPause's plain pause.
     */
    fun onPauseTime() {
        if (mDocCountTimer != null) {
            mDocCountTimer!!.pause(true)
        }
    }

    /**
     * Stores the record, refreshes the score layout, and then starts the student/teacher stroke
     * download and the copy-to-all correction download.
     */
    private fun onHandleAnswer(stuHomeworkBean: StuHomeworkBean) {
        mStuHomeworkBean = stuHomeworkBean
        if (mDocView != null) {
            mDocView!!.showOrHideStuCorrectScoreLayout(mHomeworkDetailBean?.enabledScoring, mStuHomeworkBean!!.totalScore)
        }
        downloadStuStrokes(stuHomeworkBean.submitContent, stuHomeworkBean.reply)
        downloadCopyToAllCorrectStrokes(stuHomeworkBean.studentId,stuHomeworkBean.copyHandWriting)
    }

    /**
     * needSave is true when a submitted URL exists but no local file is mapped to it. In the
     * result, index 0 holds student strokes and index 1 holds teacher correction.
     */
    private fun downloadStuStrokes(submitContent: String?, reply: String?) {
        val needSave = !TextUtils.isEmpty(submitContent) && !FileUtil.isFileExist(FileUrlDaoHelper.getLocalPath(submitContent))
        downloadStrokes({ stuAnswerStrokes ->
            CommonDialogHelper.getInstance().hideProgress()
            mTeaCorrectStrokes = stuAnswerStrokes[1]
            if (needSave) { //本地没有笔迹文件时保存学生笔迹
                // New strokes are saved first, and the restore runs in the merge callback so it
                // reads the merged local copy.
                saveCurrentStrokes(stuAnswerStrokes[0]) { restoreMyStrokes() }
            } else { //恢复笔迹去重处理
                val removeDuplicateHandwriting = RemoveDuplicateHandwritingHelper()
                // Deduplicated strokes are saved only if they differ. Either way the restore reads
                // from local storage.
                removeDuplicateHandwriting.removeDuplicateStrokes(stuAnswerStrokes[0]) { removedStrokes ->
                    if (removedStrokes != stuAnswerStrokes[0]) {
                        saveCurrentStrokes(removedStrokes) { restoreMyStrokes() }
                    } else {
                        restoreMyStrokes()
                    }
                }
            }
        }, { errCode, msg ->
            CommonDialogHelper.getInstance().hideProgress()
            view.enableStuHandWriting(true)
            // One specific error code shows a fixed "download failed" text, and any other code
            // shows msg. The retry repeats the same download.
            showFailDialog(if (errCode == 107000404) "笔记下载失败" else msg, false) { downloadStuStrokes(submitContent, reply) }
        }, submitContent, reply)
    }

    //恢复学生文档笔记
    private fun restoreStudentHomeworkStrokes(stuAnswerStrokes: String?, isAppend: Boolean = false) {
        // The scale comes from the stroke content, or 1f without the activity. It is set before
        // the strokes so they are drawn at that scale.
        view.setStuScale(if (mDocView == null) {
            1f
        } else {
            mDocView!!.getPdfScaleOffsetSize(stuAnswerStrokes)
        })
        mDocView?.setStuHomeworkStrokes(stuAnswerStrokes,isAppend)
    }

    //恢复老师批改的笔记
    private fun restoreTeaCorrectStrokes(teaCorrectStrokes: String?, isAppend: Boolean = false) {
        // Also refreshes the appeal button, since every teacher-stroke redraw follows a record
        // change.
        setAppealButtonVisibility()
        view.setTeaScale(if (mDocView == null) {
            1f
        } else {
            mDocView!!.getPdfScaleOffsetSize(teaCorrectStrokes)
        })
        mDocView?.setTeaCorrectStrokes(teaCorrectStrokes, isAppend)
    }

    //申诉按钮是否显示
    fun setAppealButtonVisibility() {
        //批改人不是本文档老师时显示
        val isShowAppealButton = if (mStuHomeworkBean != null && mStuHomeworkBean!!.correctUserId != null) {
            // A null or 0 correctUserId hides the button. Otherwise it shows when the corrector
            // differs from the teacherId, for example corrector 42 and teacher 7 shows it, as does
            // a missing detail.
            if ((mStuHomeworkBean != null && mStuHomeworkBean!!.correctUserId != null && mStuHomeworkBean!!.correctUserId == 0L)) {
                false
            } else {
                mStuHomeworkBean?.correctUserId != mHomeworkDetailBean?.teacherId
            }
        } else {
            false
        }
        // Whether an appeal button exists depends only on appealFlag being non-null.
        val haveAppealButton = mStuHomeworkBean?.appealFlag != null
        if (mDocView != null)
            mDocView!!.setAppealButtonVisibility(isShowAppealButton, haveAppealButton)
    }

    /**
     * Only shown once submitted. Each file path from the base list is read and appended onto the
     * teacher layer.
     */
    private fun restoreTeaCommonCorrectStrokes() {
        if (getCurrentStatus() != 0) {
            val teaCommonCorrectStrokesFile = mTeaCommonCorrectStrokesFile
            if (teaCommonCorrectStrokesFile != null) {
                for (filePath in teaCommonCorrectStrokesFile) {
                    restoreTeaCorrectStrokes(FileUtil.readFile(filePath), true)
                }
            }
        }
    }

    /**
     * Persists under subTaskId. When isAutoSyn is set nothing is saved and onMergeSuccess is not
     * called here, so callers that restore inside it do not restore.
     */
    fun saveCurrentStrokes(stuAnswerStrokes: String? = mStuAnswerStrokes, onMergeSuccess: (mergeStrokes:String?)->Unit = {}) {
        PrintUtil.printCallStack("saveCurrentStrokes length=${stuAnswerStrokes?.length}", 10)
        if (!isAutoSyn) {
            CloudBeanDaoHelper.getInstance().saveStuStrokes(subTaskId, stuAnswerStrokes, onMergeSuccess)
        }
    }

    /**
     * Local storage is the source of truth for the student layer. The strokes are appended rather
     * than replacing it.
     */
    private fun restoreStrokesFromLocal() {
        mStuAnswerStrokes = CloudBeanDaoHelper.getInstance().getStuStrokes(subTaskId)
        PrintUtil.printCallStack("restoreStrokesFromLocal length=${mStuAnswerStrokes?.length}", 5)
        restoreStudentHomeworkStrokes(mStuAnswerStrokes, true)
    }

    /**
     * On the first run (no timer yet), toasts are muted through onStatusChanged and task info is
     * requested when syncing. Strokes are then restored and the forced-submit check runs last.
     */
    fun restoreMyStrokes() {
        view.enableStuHandWriting(true)
        if (mDocCountTimer == null) {
            view.setToastEnable(false)
            if (OnSyncStatusHelper.getInstance().isSync) view.askForTaskInfo()
        }
        onStatusChanged()
        view.setToastEnable(true)
        restoreStrokesFromLocal()
        checkIsEnd()
    }


    /**
     * Keeps its own copy so getPDFHeight can return it.
     */
    override fun setPDFHeight(pdfHeight: Float) {
        super.setPDFHeight(pdfHeight)
        mPDFHeight = pdfHeight
    }

    /**
     * Needs the detail loaded, forced submit enabled and status 0. The detail arriving after this
     * call does not trigger it.
     */
    fun checkIsEnd() {
        if (mHomeworkDetailBean != null && mHomeworkDetailBean!!.enabledForceSubmit && getCurrentStatus() == 0) {
            onForceSubmit()
        }
    }

    fun checkHomeworkDirty() {
    }

    /**
     * Returns early while commenting, or marks dirty while the view is not resumed. Otherwise it
     * redraws the student layer and sets up the status-0 or status-1/2 UI.
     */
    fun onStatusChanged() {
        if (mIsCommenting) return
        if (!view.isResume()) {
            homeworkDirty = true
            return
        }
        restoreStudentHomeworkStrokes(mStuAnswerStrokes, true)
        view.setPenToolsVisible(true)
        view.setStuWritingViewWritable(true)
        val status = getCurrentStatus()
        // Unsubmitted: the student layer stays behind, the timer shows and runs, and the pen
        // colour and submit label are set.
        if (status == 0) {
            view.bringStuWritingViewToFront(false)
            view.setTimeVisible(true)
            view.setPenColor(InitialPenColor.COLOR_1749B3)
            view.setSubmitButtonState("上交")
            view.setStuCorrectVisibility(false)
            initCountTime()
        } else if (status == 1 || status == 2) {
            // Submitted: the teacher correction replaces that layer, common corrections are
            // appended on top, the timer is paused and hidden, and the button label follows
            // correctFlag.
            restoreTeaCorrectStrokes(mTeaCorrectStrokes, false)
            restoreTeaCommonCorrectStrokes() //刷新学生笔记显示
            view.bringStuWritingViewToFront(true)
            if (mDocCountTimer != null) {
                mDocCountTimer!!.pause()
            }
            view.setTimeVisible(false)
            view.setPenColor(InitialPenColor.COLOR_FA9D00)
            if (mIsInHelpCorrectList) { // 老师邀请的同学
                view.setStuCorrectVisibility(true)
            } else {
                view.setStuCorrectVisibility(false)
            }
            view.refreshGoodShow()
            if (mStuHomeworkBean?.correctFlag == 0) {
                //0:原件订正, 1:改过
                view.setSubmitButtonState("上交修正")
            } else {
                view.setSubmitButtonState("订正")
            }
            openCoverAndMicroRecord()
            checkAnswerVisibility()
        }
        // Passes the raw record status, which may be null when no record is loaded.
        view.onStatusChanged(mStuHomeworkBean?.status)
    }


    /**
     * Each value is null when no detail is loaded, and the activity decides what null means.
     */
    fun checkAnswerVisibility() { //图片答案
        if (mDocView != null) {
            mDocView!!.updateImageAnswerState(mHomeworkDetailBean?.imageAnswers)
        }
        //手写答案
        if (mDocView != null) {
            mDocView!!.updateWritingAnswerState(mHomeworkDetailBean?.handWriteAnswers)
        }
        //答案解析
        if (mDocView != null) {
            mDocView!!.updateEnabledShowAnswer(mHomeworkDetailBean?.enabledShowAnswer)
        }
    }

    /**
     * Only the cached detail changes, with null stored as "". The view updates on the next
     * checkAnswerVisibility.
     */
    fun updateImageAnswer(imageAnswers: String?) {
        if (mHomeworkDetailBean != null) {
            mHomeworkDetailBean!!.imageAnswers = imageAnswers ?: ""
        }
    }

    /**
     * Same rule as updateImageAnswer, for the handwritten answers.
     */
    fun updateWritingAnswer(writingAnswers: String?) {
        if (mHomeworkDetailBean != null) {
            mHomeworkDetailBean!!.handWriteAnswers = writingAnswers ?: ""
        }
    }

    /**
     * 获取当前的状态
     *
     * @return 0:未提交, 1:已提交, 2:批改中
     */
    fun getCurrentStatus(): Int {
        // A missing record or a null status counts as 0.
        return mStuHomeworkBean?.status ?: 0
    }

    private fun hasMicroRecord(): Boolean {
        return mMicroRecordCourseManager != null && !mMicroRecordCourseManager!!.isEmpty
    }

    /**
     * Only the micro-record visibility is changed here.
     */
    private fun openCoverAndMicroRecord() {
        setMicroRecordVisible(true)
    }

    /**
     * The flag is set first so onStatusChanged cannot redraw. Own strokes are saved before the
     * student layer is replaced with the commented answer on top of the teacher correction, and
     * then editing, tools, timer and submit are hidden.
     */
    fun startComment(bean: CommentMsgBean) {
        mIsCommenting = true
        CommonDialogHelper.getInstance().showProgress(false)
        saveCurrentStrokes()
        downloadStrokes(bean.answerUrl, bean.correctUrl, object : HomeworkDocPresenter.DownloadStrokeCallBack {
            override fun onDownloadStrokeBack(stuAnswerStrokes: String?, teaCorrectStrokes: String?) {
                CommonDialogHelper.getInstance().hideProgress()
                mDocView?.clearTeaHandWritingStrokes(false)
                restoreStudentHomeworkStrokes(teaCorrectStrokes, false)
                restoreStudentHomeworkStrokes(stuAnswerStrokes, true)
                if(mDocView!=null){
                    mDocView!!.showOrHideStuCorrectScoreLayout(mHomeworkDetailBean?.enabledScoring, bean.score)
                }
                view.bringStuWritingViewToFront(false)
                if (!RoleJudgmentHelper.getInstance().isSimpleApp) {
                    view.setPenToolsVisible(false)
                }
                view.setRateAndCommentsVisible(false)
                setMicroRecordVisible(false)
                view.setStuWritingViewWritable(false)
                view.setTimeVisible(false)
                view.setSubmitButtonState()
                // An empty bean.name marks the original document, which isPageLoad reports.
                mIsOriginalDocument = TextUtils.isEmpty(bean.name)
                view.onStartComment(mIsOriginalDocument)
                if (!view.isReview()) {
                    view.showToast("老师已开始点评")
                }
            }

            override fun onDownloadFail(code: Int, reason: String?) {
                CommonDialogHelper.getInstance().hideProgress()
                showFailDialog("下载点评学生笔记失败", false) { startComment(bean) }
            }
        })
        // Common corrections are fetched for this student's own id, whatever the commented answer
        // is.
        downloadCopyToAllCorrectStrokes(mStuHomeworkBean?.studentId,bean.commonCorrectUrl)
    }

    /**
     * Only clears the flag and shows a toast. Own strokes come back on the next onStatusChanged or
     * refresh.
     */
    fun stopComment() {
        mIsCommenting = false
        view.showToast("老师已结束点评")
    }

    /**
     * Requires both the training-platform origin and the app role.
     */
    fun isTraining(): Boolean {
        return (StudentClassRoomConfig.getInstance().isFromTrainingPlatform && RoleJudgmentHelper.getInstance()
                .isLianYunKeApp)
    }

    /**
     * obj must be a PdfSyncBean, because the cast throws otherwise. Offsets are fractions of the
     * container size, for example 0.5 × 1080 = 540 px, and non-empty handwriting replaces the
     * comment layer chosen by isDraftS while empty handwriting clears it.
     */
    override fun synTeacherAll(obj: Any?) {
        if (mViewIsNull()) return;
        if (obj == null) return;
        var pdfSynBean: PdfSyncBean = obj as PdfSyncBean;
        HLog.d("cb", "拉老师数据")
        val roomId = pdfSynBean.roomId
        CustomLogHelper.logWithSave2Local("PdfPresenter", "pdf过程开启声网");
        LiveManager.getInstance().startStuLiveChat(roomId)
        val pdfScrollBean: PdfScrollBean? = pdfSynBean.pdfScrollBean
        if (pdfScrollBean != null) { //初始化pdf位置
            val offsetX: Float = pdfScrollBean.currentOffsetX * (mView as IPdfView).rlContainer.width
            val offsetY: Float = pdfScrollBean.currentOffsetY * (mView as IPdfView).rlContainer.height
            (mView as IPdfView).zoomPdfView.zoomCenteredTo(pdfScrollBean.zoom, PointF(offsetX, offsetY))
            (mView as IPdfView).zoomPdfView.moveTo(offsetX, offsetY)
            (mView as IPdfView).zoomPdfView.setPositionOffset(pdfScrollBean.progress)
        }
        if (!TextUtils.isEmpty(pdfSynBean.handwriting)) {
            mDocView?.cancelTeaGeometryView(pdfSynBean.isDraftS)
            mDocView?.restoreCommentStrokes(pdfSynBean.isDraftS, pdfSynBean.handwriting)
        } else {
            mDocView?.clearTeaHandWritingStrokes(pdfSynBean.isDraftS)
        }
    }


    /**
     * Draws real-time comment strokes. A draft update also marks the note as changed.
     */
    override fun drawHandWriting(obj: Any) {
        var drawerHandWritingBean: RestoreStokesBean = obj as RestoreStokesBean;
        var stokes = drawerHandWritingBean.stokes;
        mDocView?.restoreRealTimeCommentStrokes(drawerHandWritingBean.isDraftStatus, stokes);
        if (drawerHandWritingBean.isDraftStatus) {
            setNoteHasChange(true)
        }
    }

    /**
     * True only after a comment session on the original document, meaning bean.name was empty.
     */
    override fun isPageLoad(): Boolean {
        return mIsOriginalDocument;

    }


    /**
     * The exit button finishes the activity and does nothing to the timer here.
     */
    fun showQuitTipDialog() {
        CommonNewInstanceDialogHelper.getInstance()
                .setTitle("退出后限时不作停止").setFirstButtonText("退出").setSecButtonText("取消")
                .setCallBackListener(object : CommonNewInstanceDialogHelper.IDialogButtonOnClickListener {
                    override fun firstButtonClick() {
                        view.finshActivity();
                    }

                    override fun secButtonClick() {

                    }

                }).show();

    }

    /**
     * Draws live geometry strokes onto the layer chosen by isDraftS.
     */
    override fun drawGeometry(obj: Any?) {
        if (mViewIsNull()) return
        if (obj == null) return;
        var drawerGeometryBean: SocketSendStrokeBean = obj as SocketSendStrokeBean;
        mDocView?.restoreRealtimeGeometryStrokes(drawerGeometryBean.isDraftS, drawerGeometryBean.strokes);
    }

    /**
     * Draws live area strokes onto the layer chosen by isS.
     */
    override fun drawAreaStrokes(obj: Any?) {
        if (mViewIsNull()) return;
        if (obj == null) return;
        val areaStrokesBean = obj as AreaStrokes;
        mDocView?.restoreRealtimeAreaStrokes(areaStrokesBean.isS, areaStrokesBean);
    }

    fun getPDFHeight(): Float {
        return mPDFHeight
    }

    /**
     * The JSON is parsed and applied only when its taskId equals subTaskId. Null data is ignored.
     */
    fun updateDocumentAnswerSwitch(data: String?) {
        if (data != null) {
            val documentAnswerMessageBean: CloudBeanDocumentAnswerMessageBean = GsonUtil.fromJson(CloudBeanDocumentAnswerMessageBean::class.java, data);
            if (subTaskId == documentAnswerMessageBean.taskId) {
                mHaveSubjectiveAnswer = documentAnswerMessageBean.haveSubjectiveAnswer();
            }
        }
    }

    /**
     * A silent background submit: it needs a loaded record in status 0 and non-empty strokes.
     * isPre sends no card data, failures are ignored, and neither mIsSubmitting nor the status
     * changes.
     */
    fun preSubmitHomework() {
        if (mStuHomeworkBean == null || getCurrentStatus() != 0) {
            return
        }
        if (TextUtils.isEmpty(mStuAnswerStrokes)) {
            return
        }
        saveCurrentStrokes(mStuAnswerStrokes)
        DocHandWritingManager.uploadHandWriting(mStuAnswerStrokes, object : DocHandWritingManager.OnUploadHandWritingListener {
            override fun onUploadSuccess(url: String?) {
                realSubmitStrokeUrl(true, null, url, mStuAnswerStrokes?.length
                        ?: 0, successInvoke = { HLog.d(TAG, "preSubmitHomework success, workId=$mWorkId") })
            }

            override fun onUploadFail(reason: String?) {}
        })
    }

    /**
     * An empty URL clears the teacher layer and re-adds common corrections. Otherwise the URL is
     * stored as reply, downloaded, drawn, and mapped to its local path for later lookups.
     */
    fun downloadTeaCorrectStrokes(corrStrokesUrl: String?) {
        if (TextUtils.isEmpty(corrStrokesUrl)) {
            mTeaCorrectStrokes = ""
            restoreTeaCorrectStrokes("", false)
            restoreTeaCommonCorrectStrokes()
            return
        }
        mStuHomeworkBean?.reply = corrStrokesUrl
        DownloadFileManager.downloadFile(corrStrokesUrl!!, object : DownloadFileManager.DownloadFileObserver() {
            override fun onDownloadSuccess(localPath: String?, vararg objectParameter: Any?) {
                if (FileUtil.isFileExist(localPath)) {
                    mTeaCorrectStrokes = FileUtil.readFile(localPath)
                    restoreTeaCorrectStrokes(mTeaCorrectStrokes, false)
                    restoreTeaCommonCorrectStrokes()
                    FileUrlDaoHelper.insertOrUpdate(corrStrokesUrl, localPath)
                }
            }
        })
    }


    /**
     * During a comment session the strokes go on the student layer. After submission they are
     * appended to the teacher layer, and while unsubmitted they are ignored.
     */
    override fun restoreTeaCommonCorrectStroke(stuId: Int?, strokes: String?) {
        if (mIsCommenting) {
            restoreStudentHomeworkStrokes(strokes, true)
        } else if (getCurrentStatus() != 0) {
            restoreTeaCorrectStrokes(strokes, true)
        }
    }

    /**
     * The cached value stores null as false, but the view receives the raw value.
     */
    fun updateEnabledShowAnswerFromTeacher(enabledShowAnswer: Boolean?) {
        if (mHomeworkDetailBean != null)
            mHomeworkDetailBean!!.enabledShowAnswer = enabledShowAnswer ?: false
        mDocView?.updateEnabledShowAnswer(enabledShowAnswer)
    }

    /**
     * The score layout gets the new flag with the current total score.
     */
    fun updateEnabledScoringFromTeacher(enabledScoring: Boolean?) {
        if (mHomeworkDetailBean != null)
            mHomeworkDetailBean!!.enabledScoring = enabledScoring ?: false
        if (mDocView != null)
            mDocView!!.showOrHideStuCorrectScoreLayout(enabledScoring, mStuHomeworkBean?.totalScore)
    }
}
