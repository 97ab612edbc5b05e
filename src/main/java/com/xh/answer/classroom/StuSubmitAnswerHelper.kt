/*
 * Collects each student's per-question answers, batches them and uploads them to the server after
 * a short delay, while tracking each student's upload state. Answers come in through addStuAnswer,
 * which merges them and arms a delayed task on the handler. That task, or close(), runs
 * sendRequestAnswer, which picks eligible students with findSubmit and hands them to
 * RequestHelper.submitAnswer. updateData should be called first so the token, question ids and
 * task id are set. Request callbacks compare the token they captured with mToken and ignore
 * results from an earlier session, and mStuAnswerMap doubles as the lock for merging and
 * selection.
 */
package com.xh.answer.classroom

import android.content.Context
import android.os.Handler
import com.xh.answer.classroom.network.RequestHelper
import com.xh.answer.sdk.LogUtils
import java.util.concurrent.atomic.AtomicLong
import org.json.JSONObject

/**
 *描述：学生提交答案的帮助类
 */
internal class StuSubmitAnswerHelper(
    private val context: Context,
    private val handler: Handler,
    private val classroomInfo: ClassroomInfo,
    private val findHaveDeviceStuIds: () -> Set<String>,
    private val stopChoiceQuestion: () -> Unit
) {

    /**
     * Session marker; null means no active task, and close() only uploads when it is non-null.
     */
    internal var mToken: Long? = null
    private var mQuestionIds: List<String>? = null
    private var mTaskId: String? = null
    private var mQuickId: String? = null
    private var mDelaySubmitAnswerRunnable: Runnable? = null
    /**
     * Time the delayed upload was last armed; 0 means nothing is pending, so the next
     * startDelaySubmit arms at once.
     */
    internal val mSubmitStartTime = AtomicLong(0L)

    /**
     * Maps student id to (question id to answer); entries stay after upload, so only
     * mStuSubmitState keeps a student from being sent twice.
     */
    private val mStuAnswerMap: MutableMap<String, MutableMap<String, String>> =
        LinkedHashMap()

    /**
     * 每个学生的答案上传状态
     */
    internal val mStuSubmitState = LinkedHashMap<String, SubmitState>()

    internal fun updateData(token: Long, questionIds: List<String>, taskId: String, quickId: String?) {
        mToken = token
        mQuestionIds = questionIds
        mTaskId = taskId
        mQuickId = quickId
    }

    internal fun addStuAnswer(answerMap: Map<String, Map<String, String>>) {
        synchronized(mStuAnswerMap) {
            // In quick-select mode a new answer drops the student's state, so a FINISH student
            // becomes eligible again; in choice mode the state is kept, so answers arriving after
            // FINISH are never sent.
            val kuaixuan = !mQuickId.isNullOrBlank()
            for ((stuId, questionMap) in answerMap) {
                val submitData = mStuAnswerMap.getOrPut(stuId) { LinkedHashMap() }
                for ((questionId, answer) in questionMap) {
                    submitData[questionId] = answer
                }
                if (kuaixuan) {
                    mStuSubmitState.remove(stuId)
                }
            }
            startDelaySubmit()
        }
    }

    internal fun startDelaySubmit(delayMillis: Long = 5000L) {
        // Throttling example: armed at t=0 s, calls at 3 s and 10 s do nothing because diff is
        // 15000 ms or less, so one upload fires at 5 s; a stored 0 always gives a large diff and
        // arms immediately.
        val lastFireTime = mSubmitStartTime.get()
        val now = System.currentTimeMillis()
        val diff = now - lastFireTime
        // 距离上一次触发超过15秒才重新开启延迟任务
        if (diff > 15000L) {
            mSubmitStartTime.set(now)
            LogUtils.d("开启延迟任务，5秒后执行任务：" + if (lastFireTime <= 0) null else "距离上一次触发间隔了${diff}毫秒")
            // Cancelling the old runnable keeps at most one upload pending.
            mDelaySubmitAnswerRunnable?.let { handler.removeCallbacks(it) }
            val runnable = Runnable {
                LogUtils.d("开始提交学生回答的任务")
                // The fields are read when the task runs, not when it is armed; true lets a
                // successful choice upload end the question.
                sendRequestAnswer(mToken, mQuestionIds, mTaskId, mQuickId, true)
            }
            mDelaySubmitAnswerRunnable = runnable
            handler.postDelayed(runnable, delayMillis)
        }
    }

    internal fun close() {
        // Flushes once without permission to stop the question, then clears everything; that
        // request's callbacks then see a different mToken and skip their state updates.
        mDelaySubmitAnswerRunnable?.let { handler.removeCallbacks(it) }
        if (mToken != null) {
            LogUtils.d("当前任务关闭，立即执行上传答案的请求")
            sendRequestAnswer(mToken, mQuestionIds, mTaskId, mQuickId)
        }
        mToken = null
        mQuestionIds = null
        mTaskId = null
        mQuickId = null
        mSubmitStartTime.set(0)
        mDelaySubmitAnswerRunnable = null
        mStuAnswerMap.clear()
        mStuSubmitState.clear()
    }

    /**
     * 提交学生的回答答案
     */
    private fun sendRequestAnswer(
        token: Long?,
        questionIds: List<String>?,
        taskId: String?,
        quickId: String?,
        canCloseAnswer: Boolean = false
    ) {
        synchronized(mStuAnswerMap) {
            // Execution continues, so with a null token the callbacks only match while mToken is
            // still null.
            if (token == null) {
                LogUtils.w("token不能为NULL，会导致请求结果不能正常处理，应先调用setToken()来更新")
            }
            // Students taken here are marked SUBMITTING while the lock is held. Success moves them
            // to FINISH and failure moves them back to NORMAL. In choice mode unfinished answers
            // are held back; in quick-select mode they are sent too.
            val stuAnswerMap: Map<String, Map<String, String>> = mStuAnswerMap.findSubmit(
                mQuestionIds, mStuSubmitState, ignoreUnfinished = !mQuickId.isNullOrBlank()
            )
            // Only the choice branch forwards canCloseAnswer; the quick-select request uses the
            // default false, so it never calls stopChoiceQuestion.
            if (mQuickId.isNullOrBlank()) {
                if (stuAnswerMap.isEmpty()) {
                    LogUtils.d("选择题：暂无需要上传到服务端的学生回答数据，需要学生完成所有题目的答案，一个学生只能提交一次")
                    // Resetting to 0 lets the next incoming answer arm a fresh delay right away.
                    mSubmitStartTime.set(0)
                    return
                } else {
                    sendRequest(token, questionIds, taskId, quickId, stuAnswerMap, canCloseAnswer)
                }
            } else {
                if (stuAnswerMap.isEmpty()) {
                    LogUtils.d("快选：没有需要上传的学生数据，需要学生完成所有题目的答案")
                    mSubmitStartTime.set(0)
                    return
                } else {
                    sendRequest(token, questionIds, taskId, quickId, stuAnswerMap)
                }
            }
        }
    }

    /**
     * 发送请求，批量提交学生回答
     * @param token             当前的会话标识
     */
    private fun sendRequest(
        token: Long?,
        questionIds: List<String>?,
        taskId: String?,
        quickId: String?,
        stuAnswerMap: Map<String, Map<String, String>>, canCloseAnswer: Boolean = false
    ) {
        if (taskId.isNullOrBlank() || questionIds.isNullOrEmpty()) {
            LogUtils.w("taskId或questionIds不能为空，无法满足请求接口的参数")
            return
        }
        RequestHelper.submitAnswer(context, classroomInfo.userId,
            classroomInfo.classroomId, classroomInfo.desktopId, taskId, quickId, questionIds, stuAnswerMap,
            success = { _stuIds, _taskId, _zipUrl ->
                val dataJson = JSONObject().apply {
                    put("taskId", _taskId)
                    put("submitNum", _stuIds.size)
                }.toString()
                LogUtils.d("批量提交学生回答成功，开始广播")
                sendBroadcast("USER_SUBMITTED", context, dataJson)
                if (token == mToken) {
                    for (id in _stuIds) {
                        if (mStuSubmitState.containsKey(id)) {
                            mStuSubmitState[id] = SubmitState.FINISH
                        }
                    }
                    // The question stops only when no zip URL came back, the call came from the
                    // delayed task, and every student with a device is FINISH.
                    if (_zipUrl.isNullOrBlank() && canCloseAnswer && allStuSubmitFinish()) {
                        LogUtils.d("所有学生均以完成选择题上交，可以关闭选择题答题模式")
                        stopChoiceQuestion()
                    }
                } else {
                    LogUtils.i("此(success)回调已过期")
                }
            }, failed = { _stuIds ->
                if (token == mToken) {
                    for (id in _stuIds) {
                        if (mStuSubmitState.containsKey(id)) {
                            mStuSubmitState[id] = SubmitState.NORMAL
                        }
                    }
                } else {
                    LogUtils.i("此(failed)回调已过期")
                }
            }, onFinally = {
                if (token == mToken) {
                    // Clearing the throttle after the request lets answers that arrived during it
                    // arm a new upload.
                    mSubmitStartTime.set(0)
                }
            })
    }

    /**
     * 是否所有学生都提交了选择题答案
     */
    internal fun allStuSubmitFinish(): Boolean {
        val stuIds = findHaveDeviceStuIds()
        // With no device-holding students, the check counts as all finished.
        if (stuIds.isEmpty()) {
            LogUtils.i("所有学生均没有设备")
            return true
        }
        // A student without any state entry counts as not finished.
        return stuIds.all { mStuSubmitState[it] == SubmitState.FINISH }
    }


    /**
     * 用于测试自动填充所有学生回答，让学生自动提交
     * @param stuIds  要填充的学生列表
     */
    internal fun testAutoAddAllStuAnswer(stuIds: Set<String>?) {
        synchronized(mStuAnswerMap) {
            // Copies the first complete answer set, as the same map instance, to each given
            // student, clears their states and arms an upload; it does nothing if no complete set
            // exists.
            val finishedAnswer = mStuAnswerMap.values.firstOrNull { it.isFinished(mQuestionIds) }
            if (finishedAnswer.isNullOrEmpty()) return
            stuIds?.forEach {
                mStuAnswerMap[it] = finishedAnswer
                mStuSubmitState.remove(it)
            }
            startDelaySubmit()
        }
    }

}
