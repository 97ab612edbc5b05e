/*
 * Wraps two HTTP calls for a student reading a task document: fetching the material answers for a
 * task, and posting an increment of reading time. Each call goes through HttpBusinessBaseReq and
 * reports back through Kotlin lambdas rather than response beans, so callers only see answer lists
 * or a success or failure signal. The object holds no mutable state, and the upload URL is filled
 * from StudentClassRoomConfig on each call.
 */
package com.xh.pdf.doc.document.manager

import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.common.util.HttpCallBackHandleHelper
import com.xh.networkclient.HttpRequest
import com.xh.pdf.doc.homework.bean.other.TaskDetailBean
import com.xh.stu.bean.request.BaseStuReqBean
import com.xh.stu.bean.result.CommonResBean
import java.util.Locale

object StuReadDocReqManager {
    private val TAG = "StuReadDocReqManager"
    /** 上传阅读（文档）时长 */
    private const val UPLOAD_READ_DOC_TIME =
            "/api/v2/classrooms/%s/desktops/%s/tasks/%s/stus/%d/viewed/time"

    /**
     * The answer lists come from the first entry of words (materialType 11) or files (materialType
     * 14). A missing or empty list yields successInvoke(null, null), and any other materialType
     * invokes neither callback.
     */
    fun getMaterialAnswer(taskId: String,
                          successInvoke: (words: List<MaterialAnswer>?, images: List<MaterialAnswer>?) -> Unit,
                          failureInvoke: (code: Int, msg: String) -> Unit) {
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
                HttpRequest.RequestMethod.GET, "/api/v1/stu/classroom/taskDetail",
                BaseStuReqBean(taskId),
                object : BaseRequestCallBack<CommonResBean<TaskDetailBean>>() {
                    override fun successCallBack(resBean: CommonResBean<TaskDetailBean>?) {
                        // Only a body with code 200 counts as success. A null body reaches
                        // failureInvoke with code 0 and an empty message.
                        if (resBean != null && resBean.code == 200) {
                            if (resBean?.data?.materialType == 11) { // 图文版
                                resBean?.data?.material?.words?.let {
                                    if (it.isNotEmpty()) {
                                        successInvoke(it[0].writeringAnswers, it[0].imageAnswers)
                                    } else {
                                        successInvoke(null, null)
                                    }
                                } ?: successInvoke(null, null)
                            }
                            if (resBean?.data?.materialType == 14) { // 扫描
                                resBean?.data?.material?.files?.let {
                                    if (it.isNotEmpty()) {
                                        successInvoke(it[0].writeringAnswers, it[0].imageAnswers)
                                    } else {
                                        successInvoke(null, null)
                                    }
                                } ?: successInvoke(null, null)
                            }
                        } else {
                            failureInvoke(resBean?.code ?: 0, resBean?.msg ?: "")
                        }
                    }

                    override fun failedCallBack(code: Int, msg: String?) {
                        // Transport failures first go through the shared error handler, then reach
                        // the caller with a null message replaced by an empty string.
                        HttpCallBackHandleHelper.getInstance().doHandleError(
                                code,
                                msg,
                                getHttpMsg(),
                                null
                        )
                        failureInvoke(code, msg ?: "")
                    }
                })
    }

    /**
     * timeLength is sent unchanged in the POST body. Both kinds of failure call failureInvoke with
     * no details, so callers cannot tell an HTTP error from a non-200 code.
     */
    fun uploadTimeLong(taskId: String, timeLength: Int, successInvoke: () -> Unit,
                       failureInvoke: () -> Unit) {
        // Fills the path with classroom id, desktop id, task id and student id in that order; for
        // example, task "a1" and student 7 end in .../tasks/a1/stus/7/viewed/time.
        val url = String.format(Locale.getDefault(),
                UPLOAD_READ_DOC_TIME,
                StudentClassRoomConfig.getInstance().classRoomId,
                StudentClassRoomConfig.getInstance().currentClassRoomDeskTopId,
                taskId,
                StudentClassRoomConfig.getInstance().studentId
        )
        HLog.d(TAG, "提交阅读时长（增量） 请求url:$url timeLength=$timeLength")
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
                HttpRequest.RequestMethod.POST, url,
                ReportTaskTimeLengthV2Param(timeLength),
                object : BaseRequestCallBack<CommonResBean<Any>>() {
                    override fun successCallBack(resBean: CommonResBean<Any>?) {
                        HLog.d(TAG, "successCallBack 提交阅读时长（增量）resBean=$resBean")
                        if (resBean != null && resBean.code == 200) {
                            successInvoke()
                        } else {
                            failureInvoke()
                        }
                    }

                    override fun failedCallBack(code: Int, msg: String) {
                        failureInvoke()
                        HLog.d(TAG, "failedCallBack 提交阅读时长（增量）code=$code,msg=$msg")
                    }
                })
    }

    /**
     * Serialized as the request body and carries only the timeLength field.
     */
    data class ReportTaskTimeLengthV2Param(
            val timeLength: Int,
    )
}
