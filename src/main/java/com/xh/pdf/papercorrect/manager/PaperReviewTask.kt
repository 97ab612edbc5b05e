/*
 * Sends the paper-review requests for a classroom task and hands the results back only through the
 * caller's lambdas. Each method chooses teacher or student endpoints and ids through
 * RoleJudgmentHelper, reads the ids from the ClassRoomConfig or StudentClassRoomConfig singletons
 * when it is called, and sends one request through HttpBusinessBaseReq. Those configs must already
 * hold the current user, classroom and desktop before any call. Failures are logged and shown as
 * toasts, and only getTaskDetail also reports them back through a fail lambda. The task lookup by
 * id goes one step further: it stores the fetched page in the local TaskDetail database on a
 * background task and then reads the requested row back.
 */
package com.xh.pdf.papercorrect.manager

import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.db.TaskDetail
import com.xh.business_module.dbhelper.TaskDetailDaoHelper
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.common.base.BaseResBean
import com.xh.common.clientrole.RoleJudgmentHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.common.log.ZhLog
import com.xh.common.util.AbstractRxAsyncTask
import com.xh.common.util.GsonUtil
import com.xh.common.util.ToastUtils
import com.xh.networkclient.HttpRequest
import com.xh.pdf.papercorrect.bean.DeleteCropReq
import com.xh.pdf.papercorrect.bean.PaperCorrectAnswerBean
import com.xh.pdf.papercorrect.bean.PaperWorkTask
import com.xh.pdf.papercorrect.bean.TaskPaperDetailRes
import com.xh.responsebean.TaskDetailResponseBean
import com.xh.stu.bean.request.BaseStuReqBean
import com.xh.tea.bean.req.BaseTeaReqBean

import java.util.Locale

object PaperReviewTask {
    /**
     * Log tag used by most methods here; getPaperAnswerTaskByTaskId logs under its own literal tag
     * instead.
     */
    val TAG = "PaperReviewTask"

    /**
     * 获取任务详情
     */
    fun getTaskDetail(mTaskId: String, success: (paperWorkTasks: List<PaperWorkTask>?) -> Unit, fail: () -> Unit) {
        HLog.d(TAG, "任务详情 请求url: /api/v1/tea/classroom/taskDetail 请求参数: mTaskId$mTaskId")
        // The endpoint path and the request body both follow isTeacherClient, and the task id is
        // wrapped in BaseTeaReqBean or BaseStuReqBean. The callback is typed String, so the raw
        // JSON is parsed by hand below.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
                "",
                HttpRequest.RequestMethod.GET,
                if (RoleJudgmentHelper.getInstance().isTeacherClient)
                    "/api/v1/tea/classroom/taskDetail"
                else
                    "/api/v1/stu/classroom/taskDetail",
                if (RoleJudgmentHelper.getInstance().isTeacherClient)
                    BaseTeaReqBean(mTaskId)
                else
                    BaseStuReqBean(mTaskId),
                object : BaseRequestCallBack<String>() {
                    override fun successCallBack(o: String?) {
                        // Each response ends in exactly one of success or fail: a null or
                        // unparsable body, null data, a non-200 code and a transport failure each
                        // call fail once.
                        var bean: PaperCorrectAnswerBean?
                        try {
                            // Any exception thrown while parsing is caught and leaves bean null,
                            // so malformed JSON takes the same network-error path as an empty
                            // body.
                            bean = GsonUtil.fromJson(PaperCorrectAnswerBean::class.java, o)
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                            bean = null
                        }
                        if (bean == null) {
                            ToastUtils.showShort("网关错误:网络异常，请检查网络！")
                            fail.invoke()
                            return
                        }
                        HLog.d(TAG, "任务详情成功： $bean")
                        if (bean.code == 200) { //success
                            if (bean.data == null) {
                                ToastUtils.showShort("服务端返回数据为空！")
                                fail.invoke()
                            } else {
                                // Data is non-null here, but paperWorkTasks inside it may still be
                                // null, which is why the success lambda accepts a nullable list.
                                success.invoke(bean.data?.paperWorkTasks)
                            }
                        } else {
                            HLog.d(TAG, "获取任务详情失败： code: ${bean.code} msg: ${bean.msg}")
                            fail.invoke()
                            ToastUtils.showShort("获取任务详情失败： code:${bean.code} msg:${bean.msg}")
                        }
                    }

                    override fun failedCallBack(code: Int, msg: String) {
                        HLog.d(TAG, "获取任务详情失败： code: $code msg: $msg")
                        fail.invoke()
                        ToastUtils.showShort("获取任务详情失败")
                    }
                })
    }

    /**
     * 任务撤销
     */
    fun revokeTask(taskId: String, callback: () -> Unit) {
        // Always uses the teacher ClassRoomConfig, whatever the client role. The %d slot requires
        // userId to be an integral number, otherwise String.format throws; the other three slots
        // are formatted as strings. For example, user 12, classroom c1, desktop d1 and task t1
        // give /api/v4/teachers/12/classrooms/c1/desktops/d1/tasks/t1/revocate.
        val url = String.format(
                Locale.getDefault(),
                "/api/v4/teachers/%d/classrooms/%s/desktops/%s/tasks/%s/revocate",
                ClassRoomConfig.getInstance().userId,
                ClassRoomConfig.getInstance().classRoomId,
                ClassRoomConfig.getInstance().currentDefaultClassRoomDeskTopId,
                taskId)
        HttpBusinessBaseReq.baseHttpBusinessRequest(
                "",
                HttpRequest.RequestMethod.POST,
                url,
                null,
                object : BaseRequestCallBack<BaseResBean>() {
                    override fun successCallBack(bean: BaseResBean?) {
                        // A null bean makes bean?.code null, which is not 200, so it falls into
                        // the toast branch; the callback runs only on code 200.
                        if (bean?.code == 200) {
                            callback.invoke()
                        } else {
                            HLog.d(TAG, "检查答案数量失败code:  ${bean?.code} msg: ${bean?.msg}")
                            ToastUtils.showShort(bean?.msg)
                        }
                    }

                    override fun failedCallBack(code: Int, msg: String) {
                        HLog.d(TAG, "检查答案数量失败code: $code msg: $msg")
                        ToastUtils.showShort(msg)
                    }
                }
        )
    }

    fun getAnswerCount(taskId: String, callback: (Int) -> Unit) {
        // When the session came from a course, the method returns before any request is sent and
        // the callback is never invoked.
        val isFromCourse = if (RoleJudgmentHelper.getInstance().isTeacherClient)
            ClassRoomConfig.getInstance().isFromCourse
        else StudentClassRoomConfig.getInstance().isFromCourse
        if (isFromCourse) {
            return
        }
        // There are no format arguments, so this only selects the literal teacher or student path.
        val format = String.format(
                Locale.getDefault(),
                if (RoleJudgmentHelper.getInstance().isTeacherClient)
                    "/api/v1/tea/classroom/taskDetail/paperWork"
                else
                    "/api/v1/stu/classroom/taskDetail/paperWork")
        HLog.d(TAG, "请求 getAnswerCount: url=$format")
        // The four query values each come from the teacher config or the student config by role;
        // for a student, userId is filled from studentId.
        HttpBusinessBaseReq.baseHttpMapRequest("",
                HttpRequest.RequestMethod.GET, format,
                mapOf("desktopId" to (if (RoleJudgmentHelper.getInstance().isTeacherClient) ClassRoomConfig.getInstance().currentDefaultClassRoomDeskTopId else StudentClassRoomConfig.getInstance().currentClassRoomDeskTopId),
                        "taskId" to taskId,
                        "userId" to (if (RoleJudgmentHelper.getInstance().isTeacherClient) ClassRoomConfig.getInstance().userId else StudentClassRoomConfig.getInstance().studentId),
                        "classroomId" to (if (RoleJudgmentHelper.getInstance().isTeacherClient) ClassRoomConfig.getInstance().classRoomId else StudentClassRoomConfig.getInstance().classRoomId)
                ),
                true,
                object : BaseRequestCallBack<TaskPaperDetailRes>() {
                    override fun successCallBack(bean: TaskPaperDetailRes) {
                        ZhLog.log("执行结果:${bean.code}  ${bean.msg}")
                        if (bean.code == 200) {
                            // Only on code 200 does the caller receive the answer count; on any
                            // other code or a failure the callback is skipped and a toast shows
                            // the code and message.
                            callback.invoke(bean.data.answerCounts)
                        } else {
                            HLog.d(TAG, "获取是否有答案失败code:  ${bean.code} msg: ${bean.msg}")
                            ToastUtils.showShort("获取是否有答案失败code: ${bean.code} msg: ${bean.msg}")
                        }
                    }

                    override fun failedCallBack(code: Int, msg: String) {
                        HLog.d(TAG, "获取是否有答案失败code: $code msg: $msg")
                        ToastUtils.showShort("获取是否有答案失败code: $code msg: $msg")
                    }
                }
        )
    }

    /**
     * The body carries the teacher userId from ClassRoomConfig for both roles. The callback is
     * optional; on success it runs before the success toast.
     */
    fun deletePaperImg(imageId: String, callback: (() -> Unit)?) {
        val url = String.format(Locale.getDefault(),
                "/interact/api/v1/work/image/imageId/%s", imageId)
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
                HttpRequest.RequestMethod.POST,
                url,
                DeleteCropReq(ClassRoomConfig.getInstance().userId),
                object : BaseRequestCallBack<BaseResBean>() {
                    override fun successCallBack(bean: BaseResBean) {
                        if (bean.code == 200) {
                            callback?.invoke()
                            ToastUtils.showShort("删除截图成功")
                        } else {
                            HLog.d(TAG, "提交截图失败code:  ${bean.code} msg: ${bean.msg}")
                            ToastUtils.showShort("提交截图失败code: ${bean.code} msg: ${bean.msg}")
                        }
                    }

                    override fun failedCallBack(code: Int, msg: String) {
                        HLog.d(TAG, "提交截图失败code: $code msg: $msg")
                        ToastUtils.showShort("提交截图失败code: $code msg: $msg")
                    }
                }
        )
    }

    /**
     * The imageId argument fills the second path slot, after the teacher default desktop id. The
     * callback runs only on code 200; otherwise the server message is shown.
     */
    fun checkAnswerCount(imageId: String, callback: (() -> Unit)?) {
        val url = String.format(Locale.getDefault(),
                "/api/v1/desktop/%s/task/%s/checkPaperWorkFushuTasks", ClassRoomConfig.getInstance().currentDefaultClassRoomDeskTopId,
                imageId)
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
                HttpRequest.RequestMethod.POST,
                url, null,
                object : BaseRequestCallBack<BaseResBean>() {
                    override fun successCallBack(bean: BaseResBean) {
                        if (bean.code == 200) {
                            callback?.invoke()
                        } else {
                            HLog.d(TAG, "检查答案数量失败code:  ${bean.code} msg: ${bean.msg}")
                            ToastUtils.showShort(bean.msg)
                        }
                    }

                    override fun failedCallBack(code: Int, msg: String) {
                        HLog.d(TAG, "检查答案数量失败code: $code msg: $msg")
                        ToastUtils.showShort(msg)
                    }
                })
    }

    fun getPaperAnswerTaskByTaskId(
            filterTaskId: String?, successCallback: (taskDetail: TaskDetail) -> Unit
    ) {
        val pathSb = StringBuilder()
        // Fills the user, classroom and desktop slots from the teacher or student config by role.
        // As in revokeTask, %d requires the user or student id to be integral.
        val path = String.format(
                Locale.getDefault(), if (RoleJudgmentHelper.getInstance().isTeacherClient)
            "/api/v4/teachers/%d/classrooms/%s/desktops/%s/tasks" else
            "/api/v4/students/%d/classrooms/%s/desktops/%s/tasks",
                if (RoleJudgmentHelper.getInstance().isTeacherClient)
                    ClassRoomConfig.getInstance().userId
                else
                    StudentClassRoomConfig.getInstance().studentId,
                if (RoleJudgmentHelper.getInstance().isTeacherClient)
                    ClassRoomConfig.getInstance().classRoomId
                else
                    StudentClassRoomConfig.getInstance().classRoomId,
                if (RoleJudgmentHelper.getInstance().isTeacherClient)
                    ClassRoomConfig.getInstance().currentDefaultClassRoomDeskTopId
                else
                    StudentClassRoomConfig.getInstance().currentClassRoomDeskTopId
        )
        // The query asks for page 0 with up to 1000 rows, limitStamp 0, and filters on the given
        // task id, which is appended as text.
        pathSb.append(path)
                .append("?page=0&size=").append(1000)
                .append("&limitStamp=0&filterTaskId=").append(filterTaskId)
        HLog.d("getPaperAnswerTaskByTaskId", "url:$pathSb")
        HttpBusinessBaseReq.baseHttpMapRequest("", HttpRequest.RequestMethod.GET, pathSb.toString(),
                null, true,
                object : BaseRequestCallBack<TaskDetailResponseBean?>() {
                    override fun successCallBack(taskDetailResponseBean: TaskDetailResponseBean?) {
                        // A null response and a non-200 code both fall through to the
                        // toast-and-log branch, and successCallback is not called.
                        if (taskDetailResponseBean != null && taskDetailResponseBean.code == 200) {
                            // Store the fetched tasks, then read the requested one back from the database
                            object : AbstractRxAsyncTask<String>() {
                                /**
                                 * Carries the row looked up in call() on the background side over
                                 * to onResult, where it is read.
                                 */
                                var taskDetail: TaskDetail? = null
                                /**
                                 * The insert runs only when data is present, but the lookup always
                                 * runs, so a row stored by an earlier call can still be returned
                                 * when this response has no data.
                                 */
                                override fun call(): String {
                                    if (taskDetailResponseBean.data != null) {
                                        TaskDetailDaoHelper.getInstance()
                                                .insert(taskDetailResponseBean.data.page)
                                    }
                                    taskDetail =
                                            TaskDetailDaoHelper.getInstance().queryTaskDetailById(filterTaskId)
                                    // The returned string is ignored; the result travels through
                                    // the taskDetail field.
                                    return ""
                                }

                                override fun onResult(string: String) {
                                    // A null row means no stored task matched filterTaskId after
                                    // the insert, so the caller is not called and a toast is shown
                                    // instead.
                                    taskDetail?.let { successCallback.invoke(it) } ?: run {
                                        ToastUtils.showShort("获取数据失败")
                                    }
                                }
                            }.execute()
                        } else {
                            // A null response and a non-200 code share the same toast, and the log
                            // line shows their code and message, which are null for a null
                            // response.
                            ToastUtils.showShort("获取数据失败")
                            HLog.e(
                                    "getPaperAnswerTaskByTaskId",
                                    "数据错误：code:${taskDetailResponseBean?.code} msg:${taskDetailResponseBean?.msg}"
                            )
                        }
                    }

                    override fun failedCallBack(code: Int, msg: String) {
                        // Transport failures show the same toast as data errors and are logged
                        // with the network code and message.
                        ToastUtils.showShort("获取数据失败")
                        HLog.e("getPaperAnswerTaskByTaskId", "网络错误：code:$code msg:$msg")
                    }
                })
    }
}
