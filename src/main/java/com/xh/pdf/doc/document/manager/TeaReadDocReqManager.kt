/*
 * Wraps the teacher-side HTTP calls for a document-reading task: reading the material's answers
 * out of the task detail, paging the students' viewing records, posting writing and image answers,
 * changing a student's tag, and loading a student's note cache. Each request reads classroom,
 * desktop and user ids from ClassRoomConfig at call time, builds the path, and sends it through
 * HttpBusinessBaseReq.baseHttpBusinessRequest. A response counts as success only when its code is
 * 200; any other code goes to failureInvoke, with 0 and "" standing in for a missing code or msg.
 * Transport failures first pass through HttpCallBackHandleHelper.doHandleError and then reach
 * failureInvoke. The object keeps no mutable state between calls.
 */
package com.xh.pdf.doc.document.manager

import com.xh.business_module.bean.BaseTaskDetailReqBean
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.business_module.notemanager.NoteCacheHttpRequestManager
import com.xh.business_module.notemanager.bean.GetNoteCacheDataResponseBean
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.common.util.HttpCallBackHandleHelper
import com.xh.networkclient.HttpRequest
import com.xh.pdf.doc.homework.bean.other.TaskDetailBean
import com.xh.stu.bean.result.CommonResBean
import com.xh.xhcore.common.util.XHSPUtil
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object TeaReadDocReqManager {

    private const val TAG = "TeaReadDocReqManager"

    /**
     * The placeholders take the classroom id, desktop id and task id, in that order; stuId and tag
     * are appended as a query string by updateDocStuMarkStatus.
     */
    private const val READ_DOC_TEA_CHANGE_STU_TAG =
        "/api/v1/classroom/%s/desktop/%s/task/%s/changeTagUsers"//阅读文档老师修改学生标记状态

    /**
     * The four placeholders take the user id, classroom id, desktop id and task id, in that order;
     * the image-answer path below uses the same order.
     */
    private const val UPDATE_WRITING_ANSWERS =
        "/api/v1/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/writingAnswers"//更新写字笔答案

    private const val UPDATE_IMAGE_ANSWERS =
        "/api/v1/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/imageAnswers"//更新图片笔答案

    /**
     * Sent as the size query parameter on every getStudentList request.
     */
    const val ONE_PAGE_STUDENT_LIST_SIZE = 20

    /**
     * Reads answers from the task detail according to materialType: 11 reads material.words and 14
     * reads material.files. Only the first entry's writing and image answers are passed on. A 200
     * response with any other materialType invokes neither callback.
     */
    fun getMaterialAnswer(
        taskId: String, successInvoke: (
            writeringAnswers: MutableList<MaterialAnswer>?,
            imageMarks: MutableList<MaterialAnswer>?
        ) -> Unit,
        failureInvoke: (code: Int, msg: String) -> Unit
    ) {
        // This desktop id comes from the view pager position, unlike the update requests, which
        // use getBeginClassRoomDeskTopId.
        val desktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition()
        // The id placed in the request bean is read from preferences under "teacher_userId".
        val stuId = XHSPUtil.getInt("teacher_userId")
        val classRoomId = ClassRoomConfig.getInstance().getClassRoomId()
        val baseTaskDetailReqBean =
            BaseTaskDetailReqBean(
                taskId,
                stuId,
                desktopId,
                classRoomId
            )
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            "/api/v1/tea/classroom/taskDetail",
            baseTaskDetailReqBean,
            object : BaseRequestCallBack<CommonResBean<TaskDetailBean>>() {

                override fun successCallBack(resBean: CommonResBean<TaskDetailBean>?) {
                    // A null response makes resBean?.code null, so this test fails and the else
                    // branch reports code 0 with an empty message.
                    if (resBean?.code == 200) {
                        if (resBean.data?.materialType == 11) {
                            val filesBeans = resBean.data?.material?.words
                            // A null or empty list still counts as success, and the caller
                            // receives (null, null).
                            if (filesBeans.isNullOrEmpty()) {
                                successInvoke.invoke(null, null)
                            } else {
                                successInvoke.invoke(
                                    filesBeans[0].writeringAnswers,
                                    filesBeans[0].imageAnswers
                                )
                            }
                        } else if (resBean.data?.materialType == 14) {
                            //查询答案
                            val filesBeans = resBean.data?.material?.files
                            if (filesBeans.isNullOrEmpty()) {
                                successInvoke.invoke(null, null)
                            } else {
                                successInvoke.invoke(
                                    filesBeans[0].writeringAnswers,
                                    filesBeans[0].imageAnswers
                                )
                            }
                        }
                    } else {
                        failureInvoke.invoke(resBean?.code ?: 0, resBean?.msg ?: "")
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    // The shared helper handles the error before the caller's failureInvoke runs.
                    HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, httpMsg, null)
                    failureInvoke.invoke(code, msg ?: "")
                }
            })
    }

    /**
     * 获取学生阅读文档任务完成情况
     */
    fun getStudentList(
        taskId: String,
        page: Int,
        orderField: String?,
        successInvoke: ((studentListData: StudentListResBean) -> Unit),
        failureInvoke: ((code: Int, msg: String) -> Unit)
    ) {
        // The query string is built by hand, and each value is appended as-is. For page 2 of task
        // "t1", the tail is "&page=2&size=20&taskId=t1&userId=…&orderType=0&orderField=".
        var url = "/api/v1/task/viewed/time"
        url = url.plus("?classroomId=${ClassRoomConfig.getInstance().getClassRoomId()}")
        // The desktop id here comes from getCurrentDefaultClassRoomDeskTopId, which is not the
        // getter used by the other requests.
        url =
            url.plus("&desktopId=${ClassRoomConfig.getInstance().getCurrentDefaultClassRoomDeskTopId()}")
        url = url.plus("&page=$page")
        url = url.plus("&size=$ONE_PAGE_STUDENT_LIST_SIZE")
        url = url.plus("&taskId=$taskId")
        url = url.plus("&userId=${ClassRoomConfig.getInstance().getUserId()}")
        // The order type is fixed at 0, so callers can choose only the field to sort by.
        url = url.plus("&orderType=0")
        // A null orderField is sent as an empty value rather than being left out.
        url = url.plus("&orderField=${orderField ?: ""}")
        HLog.d(TAG, "获取学生名单 请求url:$url")
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            url,
            null,
            object :
                BaseRequestCallBack<CommonResBean<StudentListResBean>>() {
                override fun successCallBack(resBean: CommonResBean<StudentListResBean>?) {
                    HLog.d(TAG, "successCallBack: 获取学生名单$resBean")
                    if (resBean?.code == 200) {
                        successInvoke.invoke(resBean.data)
                    } else {
                        failureInvoke.invoke(resBean?.code ?: 0, resBean?.msg ?: "")
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, httpMsg, null)
                    failureInvoke.invoke(code, msg ?: "")
                }
            })
    }

    /**
     * Posts reqBean as the body to the writing-answers path and passes the response data to
     * successInvoke when the code is 200.
     */
    fun updateWritingAnswers(
        taskId: String,
        reqBean: MaterialAnswersReqBean,
        successInvoke: ((taskDetail: MaterialAnswersResBean) -> Unit),
        failureInvoke: ((code: Int, msg: String) -> Unit)
    ) {
        // The format arguments must stay in the same order as the placeholders of
        // UPDATE_WRITING_ANSWERS: user, classroom, desktop, task.
        val url = String.format(
            Locale.getDefault(),
            UPDATE_WRITING_ANSWERS,
            ClassRoomConfig.getInstance().getUserId(),
            ClassRoomConfig.getInstance().getClassRoomId(),
            ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId(),
            taskId
        )
        HLog.d(TAG, "更新写录答案 请求url:$url reqBean=$reqBean")
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.POST,
            url,
            reqBean,
            object :
                BaseRequestCallBack<CommonResBean<MaterialAnswersResBean>>() {
                override fun successCallBack(resBean: CommonResBean<MaterialAnswersResBean>?) {
                    if (resBean?.code == 200) {
                        successInvoke.invoke(resBean.data)
                    } else {
                        failureInvoke.invoke(resBean?.code ?: 0, resBean?.msg ?: "")
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, httpMsg, null)
                    failureInvoke.invoke(code, msg ?: "")
                }
            }
        )
    }

    /**
     * 更新图片答案
     */
    fun updateImageAnswers(
        taskId: String,
        reqBean: MaterialAnswersReqBean,
        successInvoke: ((taskDetail: MaterialAnswersResBean) -> Unit),
        failureInvoke: ((code: Int, msg: String) -> Unit)
    ) {
        // Uses the same arguments as updateWritingAnswers; only the path template differs.
        val url = String.format(
            Locale.getDefault(),
            UPDATE_IMAGE_ANSWERS,
            ClassRoomConfig.getInstance().getUserId(),
            ClassRoomConfig.getInstance().getClassRoomId(),
            ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId(),
            taskId
        )
        HLog.d(TAG, "更新图片答案 请求url:$url reqBean=$reqBean")
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.POST,
            url,
            reqBean,
            object :
                BaseRequestCallBack<CommonResBean<MaterialAnswersResBean>>() {
                override fun successCallBack(resBean: CommonResBean<MaterialAnswersResBean>?) {
                    if (resBean?.code == 200) {
                        successInvoke.invoke(resBean.data)
                    } else {
                        failureInvoke.invoke(resBean?.code ?: 0, resBean?.msg ?: "")
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, httpMsg, null)
                    failureInvoke.invoke(code, msg ?: "")
                }
            }
        )
    }

    /**
     * There is no failure callback: whatever getDiffNoteCache returns, including null, goes to
     * successInvoke.
     */
    fun getStudentNoteCache(
        taskId: String,
        stuId: Int,
        successInvoke: ((cacheData: GetNoteCacheDataResponseBean?) -> Unit)
    ) {
        // The cache lookup runs on Dispatchers.Default, off the main thread. Because it is
        // launched in GlobalScope, it is not cancelled when the caller goes away.
        GlobalScope.launch(Dispatchers.Default) {
            // The cache key joins the task and the student with an underscore; for example, task
            // "abc" and student 15 give "abc_15".
            val cacheData =
                NoteCacheHttpRequestManager.getInstance().getDiffNoteCache(
                    taskId + "_" + stuId,
                    stuId, 0
                )
            // Switching back to Main means successInvoke always runs on the main thread.
            withContext(Dispatchers.Main) {
                successInvoke.invoke(cacheData)
            }
        }
    }

    /**
     * 阅读文档老师修改学生标记状态
     */
    fun updateDocStuMarkStatus(
        taskId: String,
        stuId: Int,
        tag: Boolean,
        successInvoke: (() -> Unit),
        failureInvoke: ((code: Int, msg: String) -> Unit)
    ) {
        // The path is formatted first, and the student and flag are appended as a query. For
        // example, stuId 7 and tag true end the URL with "changeTagUsers?stuId=7&tag=true".
        var url = String.format(
            Locale.getDefault(),
            READ_DOC_TEA_CHANGE_STU_TAG,
            ClassRoomConfig.getInstance().getClassRoomId(),
            ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId(),
            taskId
        )
        url = url.plus("?stuId=$stuId")
        url = url.plus("&tag=$tag")
        HLog.d(TAG, "阅读文档标记学生状态 请求url:$url")
        // The request is a POST with no body; everything it sends is in the URL.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.POST,
            url,
            null,
            object :
                BaseRequestCallBack<CommonResBean<Any>>() {
                // The response data is typed Any and ignored, so only the code decides between
                // success and failure.
                override fun successCallBack(resBean: CommonResBean<Any>?) {
                    if (resBean?.code == 200) {
                        successInvoke.invoke()
                    } else {
                        failureInvoke.invoke(resBean?.code ?: 0, resBean?.msg ?: "")
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, httpMsg, null)
                    failureInvoke.invoke(code, msg ?: "")
                }
            }
        )
    }

}
