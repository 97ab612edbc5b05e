/*
 * Presents one student's answer to a teacher for grading and carries the teacher's actions on it
 * back to the server, the local answer-sheet database and the view. initIntent reads the task and
 * student from the intent and starts querySingleStudentAnswer. On success that query sets mStuId
 * and calls resetCurrStuAnswerInfo, which copies the stored answer into the flag fields and pushes
 * them to the view. Collect, like, tag, invite, hide and single-modify each send a request and, on
 * success, change the matching flag, write the database row and broadcast a message. Grading
 * strokes pass through saveThumbnailPath, an upload, onMsgEvent and sendReplyStrokes, then a query
 * loads the next student.
 */
package com.xh.simple.tea.presenter.impl

import android.content.Intent
import android.graphics.Point
import android.text.TextUtils
import android.view.View

import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.db.SimpleAnswerInfoBean
import com.xh.business_module.dbhelper.StudentDaoHelper
import com.xh.business_module.dbhelper.TeacherAnswerSheetDaoHelper
import com.xh.business_module.desktophelper.UpClassStateHelper
import com.xh.comm.bean.DownloadReplyFileSuccessBean
import com.xh.comm.bean.TeacherSingleCorrectUploadBean
import com.xh.comm.bean.channel.ConfirmOrCancelLike
import com.xh.comm.bean.channel.CorrectedAnswerChannelBean
import com.xh.comm.bean.channel.SubmitWorkChannelBean
import com.xh.comm.bean.channel.UpdateTagChannelBean
import com.xh.comm.bean.reqBean.QuerySingleAnswerReqBean
import com.xh.comm.manager.SaveThumbAndUploadManager
import com.xh.comm.manager.UploadReplyManager
import com.xh.common.clientrole.RoleJudgmentHelper
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.dialog.CommonNewInstanceDialogHelper
import com.xh.common.log.HLog
import com.xh.common.util.ContextMessage
import com.xh.common.util.GsonUtil
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.simple.stu.request.ConfirmCollectStuAnswerReqBean
import com.xh.simple.tea.bean.StringLevelItem
import com.xh.simple.tea.manager.CollectReqManager
import com.xh.simple.tea.manager.SimpleBridgeManager
import com.xh.simple.tea.model.ISingleCorrectModel
import com.xh.simple.tea.model.impl.SingleCorrectModel
import com.xh.simple.tea.presenter.ISingleCorrectPresenter
import com.xh.simple.tea.ui.ISingleCorrectView
import com.xh.simple.tea.weiget.SimpleExtendMenu
import com.xh.simple_module.R
import com.xh.stu.bean.request.CancelCollectStuAnswerReqBean
import com.xh.stu.bean.request.CollectStuAnswer
import com.xh.stu.bean.result.CommonResBean
import com.xh.tea.bean.other.CorrectStudentChannelBean
import com.xh.tea.bean.req.ConfirmOrCancelLikeReqBean
import com.xh.tea.bean.req.InviteStuCorrectReqBean
import com.xh.tea.bean.req.StartModifyReqBean
import com.xh.tea.bean.req.TeacherReplyReqBean
import com.xh.tea.bean.req.UpdateTagReqBean
import com.xh.tea.bean.res.CorrectAnswerResBean
import com.xh.tea.manager.CorrectChannelManager
import com.xh.tea.manager.SendReplyManager
import com.xh.tea.manager.SingleCorrectReqManager
import com.xh.xhcore.common.base.XhBasePresenter

import java.io.Serializable

/**
 * @Description: 单人批改
 */
class SingleCorrectPresenter : XhBasePresenter<ISingleCorrectView>(), ISingleCorrectPresenter {

    private val TAG = "SingleCorrectPresenter"

    /**
     * Model that sends the query, invite, hide and single-modify requests; every call goes through
     * ?., so with a null model the request is skipped without any callback.
     */
    private var mModel: ISingleCorrectModel? = SingleCorrectModel()
    /**
     * Homework id of the loaded answer, copied in resetCurrStuAnswerInfo and sent by both collect
     * requests.
     */
    private var mHomeworkId: String? = null
    /**
     * Question list of the loaded student; confirmCollect returns early while it is null, that is
     * before any answer has been loaded.
     */
    private var answerInfoBeans: List<SimpleAnswerInfoBean>? = null
    /**
     * True when modification has started for the task or for this student and the student's
     * isModified is still 0; the single-modify control is enabled only while this is false.
     */
    private var mIsStartModify = false
    /**
     * Task-level modify count from the database; startSingleModify sends this value plus one.
     */
    private var mModifyCount = 0
    private var mIsCollected = false
    private var mStuName: String? = null
    private var mStuClassName: String? = null
    //最新提交答案的学生
    val mSubmitStudents: MutableList<Int> = ArrayList()
    /**
     * Set on each successful query to true when the server reports answer type 0; it picks the
     * collect payload shape, the collect task type and the sync type.
     */
    private var mIsHandWriting = false
    /**
     * Copied from the task's finalScoreStart; when true, a successful send also writes the reply's
     * final score into the database.
     */
    private var mScorePermission = false

    //判断答案是否更新
    private var mAnswerIsChange = false
    private var mIsInvite = false
    private var mIsHide = false
    private var mIsLike = false
    private var mIsTag = false
    /**
     * Local like total, changed by one on each successful like toggle and written back to the
     * database row.
     */
    private var mLikeCount = 0

    //拓展菜单
    private var mSimpleExtendMenu: SimpleExtendMenu? = null

    /**
     * Task id read from the intent; it keys every database lookup and request in this class.
     */
    var mTaskId: String? = null
    var mMemo: String? = null
    var mTaskType = 0
    var mSortTag = 0
    /**
     * Id of the student on screen; 0 means none, and querySingleStudentAnswer refuses a 0 base id.
     */
    var mStuId = 0
    //是否是预览模式
    private var mIsPreviewMode = false

    //筛选类型
    var mFilterType = 0

    /**
     * 查询单个学生作业
     *
     * @param basisStuId 作为查询基准的学生ID
     * @param nextTag 查询方向
     */
    fun querySingleStudentAnswer(basisStuId: Int, nextTag: Int) {
        // A 0 base id means no student, so no request is made and the progress dialog is not
        // shown.
        if (basisStuId == 0) {
            return
        }
        CommonDialogHelper.getInstance().showProgress(false)
        val teacherId = ClassRoomConfig.getInstance().userId
        // The teacher id fills two slots of the request, and the filter and sort values from the
        // intent are sent together with nextTag.
        val queryReqBean = QuerySingleAnswerReqBean(ClassRoomConfig.getInstance().classRoomId,
                ClassRoomConfig.getInstance().unDividerClassDesktopId, mTaskId, teacherId,
                basisStuId, teacherId, mFilterType, mSortTag, nextTag)
        mModel?.querySingleStudentAnswer(queryReqBean,
                { answerType: Int, stuId: Int ->
                    mIsHandWriting = answerType == 0
                    CommonDialogHelper.getInstance().hideProgress()
                    // The server returns which student was found, which may differ from
                    // basisStuId; mStuId changes only on success, so after a failure the screen
                    // keeps the previous student.
                    mStuId = stuId
                    // Passing true makes the reset recompute the countdown data as well.
                    resetCurrStuAnswerInfo(true)
                }
        ) { errorCode: Int, errorMsg: String -> showErrorMsg(errorCode, errorMsg) }
    }

    /**
     * 取消收藏某个学生答案
     */
    private fun cancelCollect() {
        CommonDialogHelper.getInstance().showProgress(false)
        // The cancel request is keyed by the homework id of the loaded answer.
        val cancelCollectStuAnswerReqBean = CancelCollectStuAnswerReqBean("", mHomeworkId)
        CollectReqManager.getInstance().cancelCollect(cancelCollectStuAnswerReqBean, object : CollectReqManager.CancelCollectResultObserver {
            override fun successCallBack() {
                CommonDialogHelper.getInstance().hideProgress()
                // updateCollectState runs only after the server confirms, so the menu and database
                // change only on a confirmed result.
                updateCollectState(false)
            }

            override fun failedCallBack(code: Int, msg: String) {
                showErrorMsg(code, msg)
            }

        })
    }

    /**
     * 确定收藏某个学生答案
     */
    private fun confirmCollect() {
        if (answerInfoBeans == null) {
            return
        }
        CommonDialogHelper.getInstance().showProgress(false)
        val collectStuAnswerList: MutableList<CollectStuAnswer> = ArrayList()
        // Each question in the loaded answer becomes one CollectStuAnswer, and mIsHandWriting
        // decides the payload shape.
        for (bean in answerInfoBeans!!) {

            val collectStuAnswer: CollectStuAnswer
            val answerContentBeans = bean.answers
            if (mIsHandWriting) {
                // In handwriting mode only the last entry of each answer list is collected; a
                // question with an empty list is skipped.
                if (answerContentBeans.isEmpty()) continue
                val contentBean = answerContentBeans[answerContentBeans.size - 1]
                collectStuAnswer = CollectStuAnswer(contentBean.answer, bean.urlIndex,
                        contentBean.answer, "", mTaskId, bean.wkJson)
            } else {
                // Typed answers send the whole question bean, serialized to JSON by GsonUtil, in
                // the second slot.
                collectStuAnswer = CollectStuAnswer(bean.urlIndex, GsonUtil.toJsonStr(bean), "", "", mTaskId, "")
            }
            collectStuAnswerList.add(collectStuAnswer)
        }
        // Example: mTaskType 7 gives 3 for handwriting and 2 otherwise; any other task type gives
        // 1.
        val taskTypeValue = if (mTaskType == 7) if (mIsHandWriting) 3 else 2 else 1
        val confirmCollectStuAnswerReqBean = ConfirmCollectStuAnswerReqBean(mTaskId,
                mHomeworkId, mStuId, collectStuAnswerList, taskTypeValue, "")
        HLog.d(TAG, "confirmCollect: confirmCollectStuAnswerReqBean=$confirmCollectStuAnswerReqBean")
        CollectReqManager.getInstance().confirmCollect(confirmCollectStuAnswerReqBean, object : CollectReqManager.ConfirmCollectResultObserver {
            override fun successCallBack() {
                CommonDialogHelper.getInstance().hideProgress()
                updateCollectState(true)
            }

            override fun failedCallBack(code: Int, msg: String) {
                showErrorMsg(code, msg)
            }

        })
    }

    /**
     * Stores the new collect flag, relights the menu item and mirrors the flag into the stored
     * answer as 1 or 0; when no row is stored, only the flag and the menu change.
     */
    private fun updateCollectState(isCollect: Boolean) {
        mIsCollected = isCollect
        updateMoreExtend(R.string.collect, mIsCollected)
        val studentAnswer = TeacherAnswerSheetDaoHelper.getInstance().querySingleStuAnswer(mTaskId, mStuId)
        if (studentAnswer == null) {
            return
        }
        studentAnswer.isCollected = if (isCollect) 1 else 0
        TeacherAnswerSheetDaoHelper.getInstance().updateSingleStudentAnswer(studentAnswer)
    }

    /**
     * 确定或取消点赞
     */
    private fun confirmOrCancelLike() {
        CommonDialogHelper.getInstance().showProgress(false)
        val teacherId = ClassRoomConfig.getInstance().userId
        // The requested value is the opposite of the current state: 0 when already liked, 1
        // otherwise.
        val req = ConfirmOrCancelLikeReqBean(true, if (mIsLike) 0 else 1, mStuId, mTaskId, teacherId)
        SingleCorrectReqManager.getInstance().confirmOrCancelLike(req, object : SingleCorrectReqManager.ConfirmOrCancelLikeResultObserver {
            // The isLike value returned by the server, not the requested value, decides the new
            // state; it is broadcast to the student before the local flag and count change.
            override fun successCallBack(isLike: Int) {
                CommonDialogHelper.getInstance().hideProgress()
                val confirmLikeData = ConfirmOrCancelLike(mTaskId, isLike)
                CorrectChannelManager.getInstance().sendConfirmOrCancelLikeMsg(confirmLikeData, mStuId)
                mIsLike = isLike == 1
                if (isLike == 1) {
                    mLikeCount += 1
                } else {
                    mLikeCount -= 1
                }
                updateMoreExtend(R.string.like, mIsLike)
                val studentAnswer = TeacherAnswerSheetDaoHelper.getInstance().querySingleStuAnswer(mTaskId, mStuId)
                if (studentAnswer != null) {
                    studentAnswer.isLike = isLike
                    studentAnswer.likeCount = mLikeCount
                    TeacherAnswerSheetDaoHelper.getInstance().updateSingleStudentAnswer(studentAnswer)
                }
                // Other screens are notified only after the database row has been updated.
                ContextMessage.sendMsg("action_tea_support_change_to_student_answer", CorrectStudentChannelBean(mTaskId!!, mStuId))
            }

            override fun failedCallBack(code: Int, msg: String) {
                showErrorMsg(code, msg)
            }

        })
    }

    /**
     * 改变拓展菜单内容点亮是否
     */
    private fun updateMoreExtend(textStringId: Int, isSelect: Boolean) {
        // The menu exists only after showMorePopDialog has run once; before that, only the flag
        // fields change.
        if (mSimpleExtendMenu == null) {
            return
        }
        mSimpleExtendMenu!!.updateSingleItem(textStringId, isSelect)
    }

    /**
     * 邀请或取消邀请某个学生
     */
    override fun inviteOrCancelStudentCorrect() {
        CommonDialogHelper.getInstance().showProgress(false)
        val req = InviteStuCorrectReqBean(mTaskId, mStuId)
        // The first argument is the desired state, the opposite of the current mIsInvite; the
        // third callback is empty.
        mModel?.inviteStudentCorrect(!mIsInvite, req, {
            CommonDialogHelper.getInstance().hideProgress()
            mIsInvite = !mIsInvite
            // The invite control stays enabled only outside preview mode and for roles other than
            // assistant.
            mView?.setInviteClickEnableAndSelected(!mIsPreviewMode && !RoleJudgmentHelper.getInstance().isAssistant, mIsInvite)
            CorrectChannelManager.getInstance().sendInviteStuCorrectMsg(mTaskId, mIsInvite, mStuId)
            val studentAnswer = TeacherAnswerSheetDaoHelper.getInstance().querySingleStuAnswer(mTaskId, mStuId)
            if (studentAnswer != null) {
                // The stored isCorrecting field mirrors the invite state as 1 or 0.
                studentAnswer.isCorrecting = if (mIsInvite) 1 else 0
                TeacherAnswerSheetDaoHelper.getInstance().updateStuAnswersBean(studentAnswer)
            }
            ContextMessage.sendMsg("action_tea_do_something_to_student_answer", CorrectStudentChannelBean(mTaskId!!, mStuId))
        }, { errorCode: Int, errorMsg: String -> showErrorMsg(errorCode, errorMsg) }
        ) {
        }
    }

    /**
     * 发送批改笔迹
     *
     * @param replyListBeanList
     */
    private fun sendReplyStrokes(replyListBeanList: List<TeacherReplyReqBean.ReplyListBean>, basisStuId: Int, nextTag: Int) {
        CommonDialogHelper.getInstance().showProgress(false)
        SendReplyManager.getInstance().sendReply(TeacherReplyReqBean(mTaskId, replyListBeanList), object : SendReplyManager.SendReplyResultObserver {
            override fun successCallBack(isCorrectBeans: List<CorrectAnswerResBean.IsCorrectBean>) {
                CommonDialogHelper.getInstance().hideProgress()
                // Only the first result and the first reply bean are used; an empty result skips
                // every database and view update but still moves on to the next query.
                if (isCorrectBeans.isNotEmpty()) {
                    val correctBean = isCorrectBeans[0]
                    mView?.setSendBtnVisibilityAndEnable(false)
                    HLog.d(TAG, "successCallBack: 批改成功！")
                    val replyBean = replyListBeanList[0]
                    // Records the online reply together with the server's isCorrected value for
                    // it.
                    TeacherAnswerSheetDaoHelper.getInstance().updateOnlineAnswerReply(mTaskId, correctBean.isCorrected, replyBean)
                    if (mScorePermission) {
                        TeacherAnswerSheetDaoHelper.getInstance().updateStudentFinalScore(mTaskId, mStuId, replyBean.finalScore)
                    }
                    ContextMessage.sendMsg("action_tea_do_something_to_student_answer", CorrectStudentChannelBean(mTaskId!!, mStuId))
                }
                // Runs whether or not the result list was empty and loads the student chosen by
                // basisStuId and nextTag; on failure showErrorMsg runs instead and the screen
                // stays on the current student.
                querySingleStudentAnswer(basisStuId, nextTag)

            }

            override fun failedCallBack(code: Int, msg: String) {
                showErrorMsg(code, msg)
            }
        })
    }

    /**
     * 重新设置当前学生作业信息
     *
     * @param updateTime
     */
    private fun resetCurrStuAnswerInfo(updateTime: Boolean) {
        // Reads the task and this student's stored answer from the local database; when the answer
        // row is missing, nothing is updated and the view keeps its previous content.
        val taskBean = TeacherAnswerSheetDaoHelper.getInstance().queryAnswersSheetBean(mTaskId)
        val studentAnswer = TeacherAnswerSheetDaoHelper.getInstance().querySingleStuAnswer(mTaskId, mStuId)
        if (studentAnswer != null) {
            // A fresh load clears the pending-change flag set by submit events, so sync and send
            // stop asking the teacher to reload.
            mAnswerIsChange = false
            answerInfoBeans = studentAnswer.answers
            mHomeworkId = studentAnswer.homeworkId
            // Example: task modifyStart false, student modifyStart true and isModified 0 give
            // true, so the single-modify button shows as disabled; with isModified 1 the result is
            // false.
            mIsStartModify = (taskBean.modifyStart || studentAnswer.modifyStart) && studentAnswer.isModified == 0
            mModifyCount = taskBean.modifyCount
            mIsInvite = studentAnswer.isCorrecting == 1
            mIsHide = studentAnswer.hidden
            mIsLike = studentAnswer.isLike == 1
            mLikeCount = studentAnswer.likeCount
            mIsTag = studentAnswer.isTag > 0
            mIsCollected = studentAnswer.isCollected == 1
            mStuName = studentAnswer.stuName
            mStuClassName = studentAnswer.className
            mView?.setInviteClickEnableAndSelected(!mIsPreviewMode && !RoleJudgmentHelper.getInstance().isAssistant, mIsInvite)
            mView?.setHandToolViewVisibility(!mIsPreviewMode)
            // The single-modify control is hidden under filter type 3 and in preview mode.
            mView?.setSingleModifyVisibilityAndEnable(mFilterType != 3 && !mIsPreviewMode, !mIsStartModify)
            mView?.setStudentInfo(mStuId, mStuName, mStuClassName)
            // Sync is offered only to non-assistants, only while in class and only outside preview
            // mode.
            mView?.setSynBtnVisibility(!RoleJudgmentHelper.getInstance().isAssistant && UpClassStateHelper.checkUpClass() && !mIsPreviewMode)
            // The send button state is whatever equalLocalAndOnlineStrokes returns for this
            // student.
            mView?.setSendBtnVisibilityAndEnable(TeacherAnswerSheetDaoHelper.getInstance().equalLocalAndOnlineStrokes(mTaskId, mStuId))
            mView?.setMoreButtonVisibility(!mIsPreviewMode)
            // Set here, before the final-score view and any later send read it.
            mScorePermission = taskBean.finalScoreStart
            mView?.setCurrStuAnswerInfo(mStuId, mIsHide, answerInfoBeans!!, mTaskType, mIsHandWriting)
            mView?.setFinalScoreView(!mIsPreviewMode && mScorePermission, studentAnswer.localFinalScore)
            setCorrectorName(studentAnswer.correctRole, studentAnswer.correctUserId)
            if (updateTime) {
                // The default window is 30 minutes in milliseconds, that is 1,800,000.
                var timeInterval: Long = 30 * 60 * 1000
                var showMin = true
                val createTime = taskBean.createTime
                val endTime = taskBean.endTime
                // With endTime 0, while less than 30 minutes have passed since creation by the
                // task's nowTime, the value becomes createTime shifted onto the device clock and
                // showMin turns false.
                if (endTime == 0L) {
                    if (taskBean.nowTime - createTime < timeInterval) {
                        // Example: createTime 1,000,000, task nowTime 1,600,000 and device clock
                        // 1,500,000 give an offset of 100,000, so timeInterval is 900,000.
                        timeInterval = createTime - (taskBean.nowTime - System.currentTimeMillis())
                        showMin = false
                    }
                } else {
                    // With an end time, the window is the task length capped at 30 minutes; a
                    // 10-minute task gives 600,000.
                    timeInterval = minOf((endTime - createTime), timeInterval)
                }
                mView?.setTimeData(showMin, timeInterval)
            }
            // Each map becomes a counted/total ratio string, and the last argument tells the view
            // whether filter type 3 is active.
            mView?.setCommonData(initMapString(taskBean.submitMap),
                    initMapString(taskBean.correctedMap),
                    initMapString(taskBean.modifyMap), mFilterType == 3)
            mView?.setCurrentStuId(studentAnswer.stuId)
            mView?.setAnswerId(studentAnswer.id)
        }
    }

    /**
     * Only correctRole 2 looks up a student by correctUserId; any other role, or a student not
     * found, hides the name and sends an empty string.
     */
    private fun setCorrectorName(correctRole: Int, correctUserId: Int) {
        var correctorName = ""
        var showCorrectorName = false
        if (correctRole == 2) {
            val student = StudentDaoHelper.getInstance().queryStudentByStudentId(correctUserId.toLong())
            if (student != null) {
                correctorName = student.userName
                showCorrectorName = true
            }
        }
        mView?.setCorrectorName(showCorrectorName, correctorName)
    }

    /**
     * Key 1 holds the counted number and key 0 the total; a null map or a missing key counts as 0.
     * Example: {0 to 40, 1 to 25} formats R.string.ratio with 25 and 40.
     */
    private fun initMapString(numMap: Map<Int, Int>?): String {
        var submitNum = 0
        var totalNum = 0
        if (numMap != null) {
            submitNum = numMap[1] ?: 0
            totalNum = numMap[0] ?: 0
        }
        return Utils.getString(R.string.ratio, submitNum, totalNum)
    }

    override fun initIntent(intent: Intent?) {
        if (intent != null) {
            // Missing int extras default to 0, and a 0 student_id stops the initial query and
            // shows a toast instead.
            mTaskId = intent.getStringExtra("taskId")
            mMemo = intent.getStringExtra("taskMemo")
            mTaskType = intent.getIntExtra("taskType", 0)
            mSortTag = intent.getIntExtra("simple_sort_tag", 0)
            mStuId = intent.getIntExtra("student_id", 0)
            mFilterType = intent.getIntExtra("simple_filter_type", 0)
            if (mStuId != 0) {
                // The same nextTag 0 is passed when onMsgEvent reloads the current student.
                querySingleStudentAnswer(mStuId, 0)
            } else {
                ToastUtils.showShort("学生ID不能0！")
            }
        }
    }

    /**
     * 确定或取消收藏
     */
    private fun confirmOrCancelCollect() {
        // Toggles from the current flag; the request methods update the flag only on success.
        if (mIsCollected) {
            cancelCollect()
        } else {
            confirmCollect()
        }
    }

    /**
     * 跳转同步画板
     */
    override fun jumpIntoSynActivity() {
        // If the current student resubmitted since the last load, the teacher is asked to reload
        // instead of opening the sync board.
        if (mAnswerIsChange) {
            showUpdateAnswerDialog("同步")
        } else {
            // Example: mTaskType 7 gives 9 for handwriting and 10 otherwise; any other task type
            // gives 8.
            val synchronousType = if (mTaskType == 7) if (mIsHandWriting) 9 else 10 else 8
            val intent = Intent()
            intent.putExtra("synchronousType", synchronousType)
            intent.putExtra("desktopId", ClassRoomConfig.getInstance().desktopIdByViewPagerPosition)
            intent.putExtra("taskId", mTaskId)
            intent.putExtra("student_class_name", mStuClassName)
            intent.putExtra("student_id", mStuId)
            intent.putExtra("student_name", mStuName)
            intent.putExtra("simple_filter_type", mFilterType)
            intent.putExtra("simple_sort_tag", mSortTag)
            // The view's reply-change value is put in as a Serializable, and it is null when there
            // is no view.
            intent.putExtra("reply_change", mView?.isReplyChange() as Serializable?)
            intent.putExtra("is_comment", true)
            intent.putExtra("RAW_TYPE", mTaskType)
            // Starting the activity is handed to the bridge observer held by SimpleBridgeManager.
            SimpleBridgeManager.getInstance().simpleBridgeObserver.startSyncActivity(intent)
        }
    }

    /**
     * Each action expects a payload of one fixed type, which its branch casts to directly.
     */
    override fun onMsgEvent(action: String?, `object`: Any?) {
        when(action) {
            "action_socket_stu_submit_answer" -> {
                val submitWorkChannelBean = `object` as SubmitWorkChannelBean
                // Only submissions for this task count; each student id is recorded once, and the
                // view gets the number of distinct submitters.
                if (TextUtils.equals(mTaskId, submitWorkChannelBean.taskId)) {
                    val stuId = submitWorkChannelBean.stuId
                    if (!mSubmitStudents.contains(stuId)) {
                        mSubmitStudents.add(stuId)
                    }
                    if (mStuId == stuId) {
                        //当前学生提交，需要提醒老师
                        mAnswerIsChange = true
                    }
                    mView?.newStudentSubmitAnswer(mSubmitStudents.size)
                }
            }
            "action_socket_stu_correct_stu_answer" -> {
                val correctedAnswerChannelBean = `object` as CorrectedAnswerChannelBean
                if (TextUtils.equals(mTaskId, correctedAnswerChannelBean.taskId)
                        && mStuId == correctedAnswerChannelBean.stuId) {
                    //其他学生批改了当前学生作业，重新查询
                    HLog.d(TAG, "onMsgEvent: 另一个学生批改了当前这个学生的作业")
                    // Reloads the same student with nextTag 0 so the stored answer is shown again.
                    querySingleStudentAnswer(mStuId, 0)
                }
            }
            "action_reply_file_all_download_success" -> { //下载笔迹资源成功，更新笔迹
                HLog.d(TAG, "onMsgEvent: 批改笔迹下载成功，更新页面")
                val downloadReplyFileSuccessBean = `object` as DownloadReplyFileSuccessBean
                val stuIds = downloadReplyFileSuccessBean.stuIds
                // Redraws only when the download covers this task and the current student; the
                // stored answers are resent to the view without touching the other flags.
                if (TextUtils.equals(mTaskId, downloadReplyFileSuccessBean.taskId)
                        && stuIds != null && stuIds.contains(mStuId)) {
                    val studentAnswer = TeacherAnswerSheetDaoHelper.getInstance().querySingleStuAnswer(mTaskId, mStuId)
                            ?: return
                    val answerContentBeans = studentAnswer.answers
                    mView?.setCurrStuAnswerInfo(mStuId, mIsHide, answerContentBeans,
                            mTaskType, mIsHandWriting)
                }
            }
            "action_teacher_single_upload_reply_files_end" -> {
                val acceptAccessBean = `object` as TeacherSingleCorrectUploadBean
                val successBeanList = acceptAccessBean.successReplyListBeanList
                // Only a non-empty list of successfully uploaded replies is sent; the event's
                // stuId and nextTag pass through and pick the query that follows.
                if (!successBeanList.isNullOrEmpty()) {
                    sendReplyStrokes(successBeanList, acceptAccessBean.stuId, acceptAccessBean.nextTag)
                }
            }
            "action_tea_single_send_enable" -> {
                // Recomputes the send button from the comparison of local and online strokes.
                mView?.setSendBtnVisibilityAndEnable(TeacherAnswerSheetDaoHelper.getInstance().equalLocalAndOnlineStrokes(mTaskId, mStuId))
            }
            "action_tea_single_correct_up_strokes" -> {
                // Here the payload is the student id as an Int; a match reloads the student
                // without recomputing the countdown.
                val stuId = `object` as Int
                if (mStuId == stuId) {
                    resetCurrStuAnswerInfo(false)
                }
            }
            else -> {

            }
        }
    }

    /**
     * 标记或取消标记当前学生
     */
    private fun updateTag() {
        CommonDialogHelper.getInstance().showProgress(false)
        // Marked is sent as 2 and unmarked as 0, chosen from the current flag; mIsTag is true for
        // any value above 0.
        val newTag = if (mIsTag) 0 else 2
        val updateTagBean = UpdateTagReqBean(newTag, 1, mStuId, mTaskId)
        SingleCorrectReqManager.getInstance().updateTag(updateTagBean, object : SingleCorrectReqManager.UpdateTagObserver {
            override fun successCallBack() {
                CommonDialogHelper.getInstance().hideProgress()
                // newTag is fixed before the request, so once the server accepts, the flag
                // reflects exactly what was asked for.
                mIsTag = newTag > 0
                val studentAnswer = TeacherAnswerSheetDaoHelper.getInstance().querySingleStuAnswer(mTaskId, mStuId)
                if (studentAnswer != null) {
                    studentAnswer.isTag = newTag
                    TeacherAnswerSheetDaoHelper.getInstance().updateSingleStudentAnswer(studentAnswer)
                }
                updateMoreExtend(R.string.mark, mIsTag)
                val updateTagChannelBean = UpdateTagChannelBean(mTaskId, mStuId, newTag)
                // Broadcasts the new tag value for this task and student.
                ContextMessage.sendMsg("action_tea_update_tag", updateTagChannelBean)
            }

            override fun failedCallBack(code: Int, msg: String, isTempError: Boolean) {
                showErrorMsg(code, msg)
            }
        })
    }

    /**
     * 保存缩略图路径
     *
     * @param isSend 是否是发送
     */
    override fun saveThumbnailPath(isSend: Boolean,
                                   isQuery: Boolean,
                                   basisStuId: Int,
                                   nextTag: Int,
                                   thumbnailView: View?,
                                   finalScore: Int,
                                   indexesBeanList: List<TeacherReplyReqBean.ReplyListBean.IndexesBean>?) {
        // Without a view to capture, nothing happens, not even the local reply save.
        if (thumbnailView == null) {
            return
        }
        // The local reply and score are written before the thumbnail is made, so they stay stored
        // even if the thumbnail step fails.
        TeacherAnswerSheetDaoHelper.getInstance().updateLocalAnswerReply(mTaskId, mStuId, finalScore, indexesBeanList)
        SaveThumbAndUploadManager.getInstance().executeThumbnail(thumbnailView, false, object : SaveThumbAndUploadManager.ISaveThumbAndUploadResultObserver {
            override fun onExecuteSuccess(thumbnailUrl: String) {
                HLog.d(TAG, "去保存: $mStuId" + "的临时批改笔迹")
                // The thumbnail URL is stored for the student before any send or query.
                TeacherAnswerSheetDaoHelper.getInstance().upStuAnswersBeanThumbnailUrl(mTaskId, mStuId, thumbnailUrl)
                if (isSend) {
                    // A resubmission since the last load blocks sending, and the teacher is asked
                    // to reload first.
                    if (mAnswerIsChange) {
                        showUpdateAnswerDialog("发还")
                    } else {
                        val linkedBeansCache = TeacherAnswerSheetDaoHelper.getInstance().querySingleStudentAnswerReplies(mTaskId, mStuId)
                        // A null reply cache means there is nothing to send, so the upload is
                        // skipped with a toast.
                        if (linkedBeansCache == null) {
                            ToastUtils.showShort("没有待发送的笔迹！")
                            return
                        }
                        UploadReplyManager.getInstance().start(basisStuId, nextTag, linkedBeansCache)
                    }
                } else if (isQuery) {
                    querySingleStudentAnswer(basisStuId, nextTag)
                }
            }

            override fun onExecuteFail(errorCode: Int, errorStr: String) {
                showErrorMsg(errorCode, errorStr)
            }
        })
    }

    private fun showUpdateAnswerDialog(remindMsg: String) {
        // remindMsg fills the action name into the message. Confirm asks the view to save its
        // local reply cache for the current student with 0 as the last value. Cancel leaves
        // mAnswerIsChange set, so the dialog comes back on the next sync or send.
        CommonNewInstanceDialogHelper.getInstance().setMsgContent(Utils.getString(R.string.student_has_modify_update_answer_first, remindMsg))
                .setFirstButtonText(Utils.getString(R.string.cancel))
                .setSecButtonText(Utils.getString(R.string.confirm))
                .setCallBackListener(object : CommonNewInstanceDialogHelper.IDialogButtonOnClickListener {
                    override fun firstButtonClick() {}
                    override fun secButtonClick() {
                        mView?.saveLocalReplyCache(false, true, mStuId, 0)
                    }
                })
                .show()
    }

    /**
     * 删除上一条本地保存的笔迹
     */
    override fun deleteLastLocalReply() {
        TeacherAnswerSheetDaoHelper.getInstance().clearLastLocalReply(mTaskId, mStuId)
    }

    override fun isHandWriting(): Boolean {
        return mIsHandWriting
    }

    override fun showRemindHideStudentAnswerDialog() {
        // Choosing to hide calls hideOrShowStudentAnswer(false); the other button only dismisses
        // the dialog.
        CommonNewInstanceDialogHelper.getInstance().setMsgContent(Utils.getString(R.string.other_student_will_cannot_watch_this_answer))
                .setFirstButtonText("不隐藏")
                .setSecButtonText("隐藏")
                .setCallBackListener(object : CommonNewInstanceDialogHelper.IDialogButtonOnClickListener {
                    override fun firstButtonClick() {
                        CommonNewInstanceDialogHelper.getInstance().dissmissDialog()
                    }

                    override fun secButtonClick() {
                        hideOrShowStudentAnswer(false)
                    }
                })
                .show()
    }

    override fun hideOrShowStudentAnswer(isShowAnswer: Boolean) {
        // The stored hidden state is the inverse of isShowAnswer and is written only after the
        // server accepts.
        mModel?.postHideOrShowStudentAnswer(mTaskId!!, mStuId, isShowAnswer, {
            mView?.hideOrShowStudentAnswerResult(isShowAnswer)
            TeacherAnswerSheetDaoHelper.getInstance().updateStudentHideState(mTaskId, mStuId, !isShowAnswer)
            ContextMessage.sendMsg("action_tea_do_something_to_student_answer", CorrectStudentChannelBean(mTaskId!!, mStuId))
        }, { errorCode: Int, errorMsg: String -> showErrorMsg(errorCode, errorMsg) })
    }

    override fun showMorePopDialog(view: View?, point: Point?) {
        // Each call builds a new menu from the current collect, like and tag flags and replaces
        // the old one; later updateMoreExtend calls reach only this newest menu.
        mSimpleExtendMenu = SimpleExtendMenu(Utils.getContext(), view)
        mSimpleExtendMenu!!.setData(intExtendData(), R.dimen.dp_240, R.dimen.dp_516)
                .setOnItemSelectedListener(object : SimpleExtendMenu.OnItemSelectedListener {
                    override fun itemSelected(itemType: Int, textStringId: Int, select: Boolean) {
                        // Items are matched by their string resource id; a selection only starts
                        // the request, and the item is relit by that request's success path.
                        when (textStringId) {
                            R.string.collect -> confirmOrCancelCollect()
                            R.string.like -> confirmOrCancelLike()
                            R.string.mark -> updateTag()
                            else -> {
                            }
                        }
                    }

                    override fun onDialogDismiss() {}
                })
                .show(point)
    }

    /**
     * 设置开始单人修改
     */
    override fun startSingleModify(runnable: Runnable?) {
        HLog.d(TAG, "startSingleModify: 让单个学生 stuId=$mStuId 名字=$mStuName 修正")
        // The request carries the next modify count, one above the task's stored count.
        val startSingleModifyReqBean = StartModifyReqBean(mTaskId, mStuId, mModifyCount + 1)
        mModel?.startSingleModify(startSingleModifyReqBean, { response: CommonResBean<Any?> ->
            HLog.d(TAG, "成功： $response")
            // After success, the single-modify control stays visible unless the filter type is 3,
            // and it is disabled; the runnable runs last and only on success.
            mView?.setSingleModifyVisibilityAndEnable(if (mFilterType != 3) true else false, false)
            CorrectChannelManager.getInstance().sendStartSingleModifyMsg(mTaskId, mStuId)
            runnable?.run()

        }) { errorCode: Int, errorMsg: String -> showErrorMsg(errorCode, errorMsg) }
    }

    /**
     * All three items use level 4 and are enabled, and each takes its lit state from the current
     * flag.
     */
    private fun intExtendData() : List<StringLevelItem> {
        val itemList: MutableList<StringLevelItem> = ArrayList()
        itemList.add(StringLevelItem(R.string.collect, 4, true, mIsCollected))
        itemList.add(StringLevelItem(R.string.like, 4, true, mIsLike))
        itemList.add(StringLevelItem(R.string.mark, 4, true, mIsTag))
        return itemList
    }

    override fun detach() {
        super.detach()
        // Also removes the observer registered on SaveThumbAndUploadManager's shared instance.
        SaveThumbAndUploadManager.getInstance().removeObserver()
    }

    /**
     * Shared failure path: logs the error, hides the progress dialog the request opened, and shows
     * a toast with the message and code.
     */
    private fun showErrorMsg(errorCode: Int, errorMsg: String?) {
        HLog.d(TAG, "failedCallBack: code=$errorCode msg=$errorMsg")
        CommonDialogHelper.getInstance().hideProgress()
        ToastUtils.showShort("msg: $errorMsg code: $errorCode")
    }
}
