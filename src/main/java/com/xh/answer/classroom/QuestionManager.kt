/*
 * Runs the classroom answering tasks (traffic lights, choice questions and quick picks) between
 * the answer hardware and StuSubmitAnswerHelper. Each start method resets the shared state
 * (mTaskState, mCurrentTaskData, the timeout), sets a fresh mToken and question ids in the helper,
 * and issues the questions to the hardware. Answers come back through onReportAnswer, which turns
 * device ids into user ids and routes them by the current state. Stop methods flush the helper,
 * stop the hardware, block for MAX_TAKE_ANSWER_TIME and return to NORMAL. resumeTask replays the
 * current task after the USB device reconnects.
 */
package com.xh.answer.classroom

import android.content.Context
import android.os.Handler
import com.xh.answer.classroom.network.RequestHelper
import com.xh.answer.sdk.HardwareApi
import com.xh.answer.sdk.LogUtils
import com.xh.answer.sdk.ReportAnswerListener
import com.xh.answer.sdk.TaskType
import com.xh.answer.sdk.question.IQuestion
import com.xh.answer.sdk.question.QuestionType
import org.json.JSONObject

/**
 * Milliseconds the stop methods block the calling thread after stopping the hardware and before
 * switching the state to NORMAL.
 */
private const val MAX_TAKE_ANSWER_TIME = 2500L

class QuestionManager(
    private val context: Context,
    private val handler: Handler,
    private val sdkApi: HardwareApi?,
    private val classroomInfo: ClassroomInfo,
    findHaveDeviceStuIds: () -> Set<String>,
    private val findUserIdByDevice: (deviceId: String) -> String?,

    ): ReportAnswerListener {

    /**
     * Decides how reported answers are routed and whether the timeout and helper callback may stop
     * anything.
     */
    private var mTaskState = QuestionTaskState.NORMAL

    /**
     * Raw data of the current task; it is replayed by resumeTask and compared to drop late network
     * results and mismatched stop requests.
     */
    private var mCurrentTaskData: String? = null

    /**
     * The trailing lambda only stops a choice question; in any other state the helper's call is
     * ignored.
     */
    private val mSubmitHelper = StuSubmitAnswerHelper(
        context,
        handler,
        classroomInfo,
        findHaveDeviceStuIds,
    ) {
        if(mTaskState == QuestionTaskState.CHOICE_QUESTION) {
            stopChoiceQuestion(null)
        }
    }

    /**
     * Auto-stop delay in milliseconds for the current choice question; 0 means no timeout is
     * armed.
     */
    private var mTimeLimit: Long = 0L
    private val timeStopAnswerRunnable = Runnable{
        if( mTimeLimit > 0 && mTaskState == QuestionTaskState.CHOICE_QUESTION) {
            // 选择题时，达到时间后，主动关闭
            stopChoiceQuestion(null)
        }
    }
    /**
     * Timestamp handed to the helper as the submission token; it is null after traffic lights
     * start or onDestroy, so a reissue creates a new token only in those cases.
     */
    private var mToken: Long? = null

    init {
        sdkApi?.setReportAnswerListener(this)
    }

    /**
     * Removing the pending runnable stops an earlier choice question's timeout from closing the
     * task that replaces it.
     */
    private fun reset(state: QuestionTaskState, data: String?) {
        mTaskState = state
        mCurrentTaskData = data
        mTimeLimit = 0
        handler.removeCallbacks(timeStopAnswerRunnable)
    }

    internal fun startTrafficLights(data: String?) {
        mSubmitHelper.close()
        // Clearing the token means a later reissued choice or quick pick must create a new token.
        mToken = null
        reset(QuestionTaskState.TRAFFIC_LIGHT, data)
        sdkApi?.issueQuestion(
            "trafficLights",
            TaskType.TRAFFIC_LIGHT,
            arrayListOf(Question("questionId", QuestionType.TRAFFIC_LIGHT,0)),
        )
    }

    internal fun stopTrafficLights(data: String?) {
        mTaskState = QuestionTaskState.NORMAL
        sdkApi?.stopOnlineAnswer(TaskType.TRAFFIC_LIGHT)
    }

    internal fun startChoiceQuestion(data: String?, reissue: Boolean = false) {
        if(data.isNullOrBlank()) {
            LogUtils.d("开始下发选择题，但没有接收到参数，这里中断")
            return
        }
        // The state and data are set before the request, so if a newer task starts while this
        // request is in flight, this request's result fails the check below and is dropped.
        reset(QuestionTaskState.CHOICE_QUESTION, data)
        // 打开选择题，要先取消掉其它可能正在进行的任务
        sdkApi?.stopOnlineAnswer(TaskType.NORMAL)
        // 先请求URL获取到题目参数
        RequestHelper.requestQuestionInfo(
            context,
            classroomInfo.userId,
            classroomInfo.classroomId,
            classroomInfo.desktopId,
            data) {questionList, interactionTime ->

            // 请求结果到达时，先判断当前状态是否仍为该选择题
            if(mTaskState == QuestionTaskState.CHOICE_QUESTION && mCurrentTaskData == data) {
                // On a reissue that already has a token, the helper keeps its collected answers;
                // the questions are still sent again and the timer restarts at full length.
                if(reissue) {
                    // 如果是重连断开后补发并无token，那就立即申请一个用于上报学生答案
                    if(mToken == null) {
                        mToken = System.currentTimeMillis()
                        mSubmitHelper.updateData(
                            mToken!!,
                            getQuestionIds(questionList),
                            data,
                            null)
                    }
                } else {
                    // 非补发的下发选择题...
                    mSubmitHelper.close()
                    mToken = System.currentTimeMillis()
                    mSubmitHelper.updateData(
                        mToken!!,
                        getQuestionIds(questionList),
                        data,
                        null)
                }
                sdkApi?.issueQuestion(data, TaskType.CHOICE_QUESTION, questionList)

                // 设立时间限制，超时后主动关闭
                mTimeLimit = (interactionTime ?: 0) * 60 * 1000L // 交互时长单位为分钟
                if(mTimeLimit > 0) {
                    handler.postDelayed(timeStopAnswerRunnable, mTimeLimit)
                }
            }
        }
    }

    internal fun stopChoiceQuestion(data: String?) {
        // Blank data stops any current choice question; the timeout and the helper callback use
        // this form.
        if(data.isNullOrBlank() || mCurrentTaskData == data) {
            handler.removeCallbacks(timeStopAnswerRunnable)
            mSubmitHelper.startDelaySubmit(0)
            sdkApi?.stopOnlineAnswer(TaskType.CHOICE_QUESTION)
            // The state stays CHOICE_QUESTION during the sleep, so answers reported in this window
            // still reach the helper.
            Thread.sleep(MAX_TAKE_ANSWER_TIME)
            mTaskState = QuestionTaskState.NORMAL
        } else {
            LogUtils.d("调用者尝试关闭选择模式，但与当前task不等，忽略调用请求 currTaskId = $mCurrentTaskData paramTaskId = $data")
        }
    }

    private fun getQuestionIds(questions: List<IQuestion>) : List<String> {
        val stringList = ArrayList<String>()
        for(q in questions) {
            stringList.add(q.id)
        }
        return stringList
    }

    internal fun startQuickPick(data: String?, reissue: Boolean = false) {
        if(data.isNullOrBlank()) {
            return
        }
        reset(QuestionTaskState.QUICK_PICK, data)
        // Invalid JSON throws after reset has already set QUICK_PICK; missing fields fall back to
        // an empty string or 0.
        val json = JSONObject(data)
        val taskId = json.optString("taskId")
        val quickId = json.optString("quickId")
        val choiceNum = json.optInt("choiceNum")
        val count = json.optInt("topicCount")
        val list = ArrayList<Question>()
        // Example: topicCount 3 and choiceNum 4 give questionId0 to questionId2, each with 4
        // choices; a count of 0 issues an empty list.
        for(i in 0 until count) {
            list.add(Question("questionId${i}",QuestionType.MULTI_CHOICE, choiceNum))
        }
        if(reissue) {
            if(mToken == null) {
                mToken = System.currentTimeMillis()
                mSubmitHelper.updateData(
                    mToken!!,
                    getQuestionIds(list),
                    taskId,
                    quickId)
            }
        } else {
            mSubmitHelper.close()
            mToken = System.currentTimeMillis()
            mSubmitHelper.updateData(
                mToken!!,
                getQuestionIds(list),
                taskId,
                quickId)
        }
        sdkApi?.issueQuestion(
            quickId,
            TaskType.QUICK_PICK,
            list,
        )
    }

    /**
     * The data is not checked, so any call stops the active quick pick.
     */
    internal fun stopQuickPick(data: String?) {
        mSubmitHelper.startDelaySubmit(0)
        sdkApi?.stopOnlineAnswer(TaskType.QUICK_PICK)
        Thread.sleep(MAX_TAKE_ANSWER_TIME)
        mTaskState = QuestionTaskState.NORMAL
    }

    /**
     * Clearing the state and data leaves resumeTask with nothing to replay.
     */
    internal fun onDestroy() {
        mTaskState = QuestionTaskState.NORMAL
        mCurrentTaskData = null
        mSubmitHelper.close()
        mToken = null
    }

    /**
     * 用于USB设备连接成功后，如果存在未结束task，就需要向硬件补发题目，触发后续的学生答题动作
     */
    internal fun resumeTask() {
        when(mTaskState) {
            QuestionTaskState.CHOICE_QUESTION -> {
                LogUtils.d("USB设备连接，重新发送选择题")
                startChoiceQuestion(mCurrentTaskData,true)
            }
            QuestionTaskState.QUICK_PICK -> {
                LogUtils.d("USB设备连接，重新发送快选")
                startQuickPick(mCurrentTaskData, true)
            }
            QuestionTaskState.TRAFFIC_LIGHT -> {
                LogUtils.d("USB设备连接，重新发送红绿灯")
                // Replaying traffic lights also closes the helper and clears mToken.
                startTrafficLights(mCurrentTaskData)
            }
            else -> {
                LogUtils.d("USB设备连接，当前没有需要恢复的任务")
            }
        }
    }

    /**
     * Devices that have no user are skipped, and the LinkedHashMap keeps the reported order.
     */
    override fun onReportAnswer(map: Map<String, Map<String, String>>) {
        LogUtils.d("收到学生上报的答案")
        // onReport发出来是Key为DeviceId，需要转换成UserId再使用
        val stuAnswers = LinkedHashMap<String, Map<String, String>>()
        for(entry in map.entries) {
            val deviceId = entry.key
            val answers = entry.value
            val stuId = findUserIdByDevice(deviceId) ?: continue
            stuAnswers[stuId] = answers
        }
        submitStuAnswer(stuAnswers)
    }

    private fun submitStuAnswer(stuAnswerMap: Map<String, Map<String, String>>) {
        if(mTaskState == QuestionTaskState.CHOICE_QUESTION
            || mTaskState == QuestionTaskState.QUICK_PICK) {
            LogUtils.d("将学生上报的答案添加到集合中，等待上传")
            mSubmitHelper.addStuAnswer(stuAnswerMap)
        } else if(mTaskState == QuestionTaskState.TRAFFIC_LIGHT) {
            LogUtils.d("学生提交红绿灯事件")
            // Only the first student and their first answer value are read; green maps to 1, red
            // to 0, and anything else gives null, so nothing is sent.
            val stuId = stuAnswerMap.entries.firstOrNull()?.key
            val status = stuAnswerMap.entries.firstOrNull()?.value?.entries?.firstOrNull()?.value?.run {
                when(this) {
                    "绿" -> 1
                    "红" -> 0
                    else -> null
                }
            }

            if(!stuId.isNullOrBlank() && status != null) {
                val json = JSONObject().apply {
                    // The key is spelled "destopId" in the broadcast payload, and receivers depend
                    // on that exact key.
                    put("destopId",classroomInfo.desktopId)
                    put("userId", stuId)
                    put("status",status)
                }
                val jsonStr = json.toString()
                sendBroadcast("USER_TRAFFIC_LIGHTS_STATE_CHANGE", context, jsonStr)
            } else {
                LogUtils.d("未能成功发送红绿灯事件，因为上报的设备ID未找到对应的学生 stuId = $stuId ，status = $status")
            }
        } else if(mTaskState == QuestionTaskState.NORMAL) {
            LogUtils.d("当前状态为默认状态，收到学生上报的数据，但不处理")
        } else {
            LogUtils.d("收到学生提交的数据，但不在处理的情况范围内，请联系对应的开发人员")
        }
    }

    // 用于软件测试的补答案功能, 上报条件与提交条件相同
    internal fun testAutoAddAllStuAnswer(stuSet: Set<String>) {
        // This uses the same state check as submitStuAnswer, so test answers are accepted only
        // while a choice question or quick pick is running.
        if(mTaskState == QuestionTaskState.CHOICE_QUESTION
            || mTaskState == QuestionTaskState.QUICK_PICK) {
            LogUtils.d("【测试方法】将学生上报的答案添加到集合中，等待上传")
            mSubmitHelper.testAutoAddAllStuAnswer(stuSet)
        }
    }
}
