/*
 * Reads and updates, over HTTP, the set of student ids that the current teacher has in a "hope to
 * correct" list. Each request method reads the classroom id and user id from ClassRoomConfig at
 * call time and fills a path template with them. It logs the URL and sends the request through
 * HttpBusinessBaseReq. Its callback object then logs the response and passes it to onCallBack,
 * which picks between the caller's success and failure lambdas. Transport failures reach the
 * failure lambda directly, carrying the text from toastErrorMsg. The object holds no mutable
 * state, so calls are independent and can run in any order.
 */
package com.xh.pdf.doc.homework.manager.req

import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.comm.manager.callbackLogPrint
import com.xh.comm.manager.errorLogPrint
import com.xh.comm.manager.onCallBack
import com.xh.comm.manager.toastErrorMsg
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.networkclient.HttpRequest
import com.xh.stu.bean.result.CommonResBean

/**
 * @Desc: 希望被老师批改的学生接口
 *
 */
object DecreaseReqManager {

    /**
     * Falls back to an empty string when simpleName is null, so log calls always get a non-null
     * tag.
     */
    internal val TAG = DecreaseReqManager::class.simpleName ?: ""

    /**
     * The two %s slots are filled in order: classroom id first, then teacher (user) id.
     */
    private const val GET_GET_DECREASE_STUDENT_LIST =
        "/api/v1/teacherStudentRelation/hopeCorrect/classroomId/%s/teacherId/%s"
    /**
     * The POST templates take only the teacher id; the student ids travel in the request body, not
     * the path.
     */
    private const val POST_SAVE_DECREASE_STUDENT_LIST =
        "/api/v1/teacherStudentRelation/hopeCorrect/teacherId/%s"
    private const val POST_ADD_DECREASE_STUDENT_LIST =
        "/api/v1/teacherStudentRelation/addHopeCorrectStudents/teacherId/%s"
    private const val POST_REMOVE_DECREASE_STUDENT_LIST =
        "/api/v1/teacherStudentRelation/removeHopeCorrectStudents/teacherId/%s"

    /**
     * 获取希望被老师批改的学生列表
     */
    fun getDecreaseStudentList(
        successInvoke: (List<Long>) -> Unit, failureInvoke: (String) -> Unit
    ) {
        // If either id is null, String.format inserts the text null into the path rather than
        // failing.
        val url =
            String.format(
                GET_GET_DECREASE_STUDENT_LIST,
                ClassRoomConfig.getInstance().classRoomId,
                ClassRoomConfig.getInstance().userId,
            )

        HLog.d(TAG, "getStudentAnswerList: 请求 获取课堂希望批改的学生 url=${url}")

        // The response is parsed as a list of Long ids, and the success lambda gets that list.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            url,
            null,
            object : BaseRequestCallBack<CommonResBean<List<Long>>>() {

                // This label is reused for the response log, the error log and the message passed
                // to failureInvoke, so all three name the same operation.
                val content = "获取课堂希望批改的学生"
                override fun successCallBack(resBean: CommonResBean<List<Long>>?) {
                    callbackLogPrint(TAG, content, resBean)

                    // In this server-reported failure branch the caller is notified before the
                    // error is logged; in failedCallBack below the order is reversed.
                    onCallBack(resBean, successInvoke = {
                        successInvoke.invoke(it)
                    }, failureInvoke = { code, msg ->
                        failureInvoke.invoke(toastErrorMsg(content))
                        errorLogPrint(TAG, content, code, msg)
                    })
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    errorLogPrint(TAG, content, code, msg)
                    failureInvoke.invoke(toastErrorMsg(content))
                }
            })
    }
    /**
     * 课堂学生与希望被批改学生的ID
     */
    data class StudentIdsDataBean(
        val classroomStudentIds: Map<String, String>,
        val hopeCorrectStudentIds: Map<String, String>,
    )
    /**
     * Same path shape as the v1 GET but under /api/v2. Its response is parsed into
     * StudentIdsDataBean, which holds two string maps, instead of a bare list of ids.
     */
    private const val GET_GET_DECREASE_STUDENT_LIST_V2 =
        "/api/v2/teacherStudentRelation/hopeCorrect/classroomId/%s/teacherId/%s"
    /**
     * 获取希望被老师批改的学生列表V2
     */
    fun getDecreaseStudentListV2(
        successInvoke: (StudentIdsDataBean) -> Unit, failureInvoke: (String) -> Unit
    ) {
        val url =
            String.format(
                GET_GET_DECREASE_STUDENT_LIST_V2,
                ClassRoomConfig.getInstance().classRoomId,
                ClassRoomConfig.getInstance().userId,
            )

        HLog.d(TAG, "getStudentAnswerList: 请求 获取课堂希望批改的学生2 url=${url}")

        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            url,
            null,
            object : BaseRequestCallBack<CommonResBean<StudentIdsDataBean>>() {

                val content = "获取课堂希望批改的学生2"
                override fun successCallBack(resBean: CommonResBean<StudentIdsDataBean>?) {
                    callbackLogPrint(TAG, content, resBean)

                    onCallBack(resBean, successInvoke = {
                        successInvoke.invoke(it)
                    }, failureInvoke = { code, msg ->
                        failureInvoke.invoke(toastErrorMsg(content))
                        errorLogPrint(TAG, content, code, msg)
                    })
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    errorLogPrint(TAG, content, code, msg)
                    failureInvoke.invoke(toastErrorMsg(content))
                }
            })
    }

    /**
     * 保存希望被老师批改的学生列表
     */
    fun saveDecreaseStudentList(
        studentIds:MutableList<Int>?,
        successInvoke: (Any) -> Unit, failureInvoke: (String) -> Unit
    ) {
        // Only the teacher id goes into the URL; the classroom is not part of this path.
        val url =
            String.format(
                POST_SAVE_DECREASE_STUDENT_LIST,
                ClassRoomConfig.getInstance().userId,
            )

        HLog.d(TAG, "saveDecreaseStudentList: 请求 保存课堂希望批改的学生 url=${url} studentIds=${studentIds}")

        // studentIds is passed as the body with no null check, so a null list goes to
        // baseHttpBusinessRequest as it is.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.POST,
            url,
            studentIds,
            object : BaseRequestCallBack<CommonResBean<Any>>() {

                val content = "保存课堂希望批改的学生"
                override fun successCallBack(resBean: CommonResBean<Any>?) {
                    callbackLogPrint(TAG, content, resBean)

                    onCallBack(resBean, successInvoke = {
                        successInvoke.invoke(it)
                    }, failureInvoke = { code, msg ->
                        failureInvoke.invoke(toastErrorMsg(content))
                        errorLogPrint(TAG, content, code, msg)
                    })
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    errorLogPrint(TAG, content, code, msg)
                    failureInvoke.invoke(toastErrorMsg(content))
                }
            })
    }

    /**
     * 添加或移除希望被老师批改的学生
     */
    fun addOrRemoveDecreaseStudentList(
        studentId: Int?, isRemove: Boolean,
        successInvoke: (Any) -> Unit, failureInvoke: (String) -> Unit
    ) {
        // A null id returns here silently, so neither successInvoke nor failureInvoke is ever
        // called for it.
        if (studentId == null) return
        // Example: isRemove = true gives "移除批改的学生", and false gives "添加批改的学生". The same flag also
        // picks the URL template below.
        val content = (if (isRemove) "移除" else "添加") + "批改的学生"
        // Example: isRemove = true with user id 42 gives
        // /api/v1/teacherStudentRelation/removeHopeCorrectStudents/teacherId/42.
        val url =
            String.format(
                if (isRemove) POST_REMOVE_DECREASE_STUDENT_LIST else POST_ADD_DECREASE_STUDENT_LIST,
                ClassRoomConfig.getInstance().userId,
            )

        HLog.d(TAG, "addOrRemoveDecreaseStudentList: 请求 ${content} url=${url} studentId=${studentId}")

        // The single id is wrapped in a one-element list, so add and remove send the same body
        // shape as a list.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.POST,
            url,
            listOf(studentId),
            object : BaseRequestCallBack<CommonResBean<Any>>() {

                // Unlike the other callbacks, this one uses the method's content value, so logs
                // and error text reflect whether it was an add or a remove.
                override fun successCallBack(resBean: CommonResBean<Any>?) {
                    callbackLogPrint(TAG, content, resBean)

                    onCallBack(resBean, successInvoke = {
                        successInvoke.invoke(it)
                    }, failureInvoke = { code, msg ->
                        failureInvoke.invoke(toastErrorMsg(content))
                        errorLogPrint(TAG, content, code, msg)
                    })
                }

                // Network or transport failure: the code and msg are only logged, and the caller
                // receives the generic text from toastErrorMsg(content).
                override fun failedCallBack(code: Int, msg: String?) {
                    errorLogPrint(TAG, content, code, msg)
                    failureInvoke.invoke(toastErrorMsg(content))
                }
            })
    }


}
