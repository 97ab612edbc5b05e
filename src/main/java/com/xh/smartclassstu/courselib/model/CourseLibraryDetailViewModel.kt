/*
 * Loads the task list of a shared classroom from the server, stores it locally and hands the
 * stored list to the caller. On a 200 response with data, it clears the tasks stored under the
 * classroom's backup desktop id and records the table version. It then inserts the new page and
 * reads the rows back in ascending order. Callers therefore receive the database result, not the
 * raw response. Server and transport failures reach the failure lambda with a code and message.
 */
package com.xh.smartclassstu.courselib.model

import androidx.lifecycle.ViewModel
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.db.TaskDetail
import com.xh.business_module.dbhelper.TableVersionDaoHelper
import com.xh.business_module.dbhelper.TaskDetailDaoHelper
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.common.util.NetWorkUtil
import com.xh.common.util.ToastUtils
import com.xh.networkclient.HttpRequest
import com.xh.responsebean.TaskDetailResponseBean
import com.xh.responsebean.TaskDetailResponseDataBean
import java.util.ArrayList
import java.util.Locale

class CourseLibraryDetailViewModel : ViewModel() {
    /**
     * Without a network connection it only shows a short toast and invokes neither lambda, so a
     * caller waiting on a result gets no callback at all.
     */
    fun getPrepareTaskListByClassroomId(
        classroomId: String?,
        callback: (taskDetails: ArrayList<TaskDetail>) -> Unit,
        failedCallback: (code: Int, msg: String) -> Unit
    ) {
        // The student's id is sent under the teacherId query parameter.
        val teacherId = StudentClassRoomConfig.getInstance().studentId
        // A null classroomId is formatted as the text null; page=0 with size=1000 asks for a
        // single page of up to 1000 tasks.
        val splitUrl = String.format(
            Locale.getDefault(),
            "/api/v3/share/classrooms/%s/tasks",
            classroomId
        ) + "?teacherId=$teacherId&page=0&size=1000&limitStamp=0"
        HLog.d(TAG, "课程库详情 课件url=" + splitUrl)
        if (NetWorkUtil.isNetworkAvailable()) {
            HttpBusinessBaseReq.baseHttpBusinessRequest(
                "",
                HttpRequest.RequestMethod.GET,
                splitUrl,
                null,
                object : BaseRequestCallBack<TaskDetailResponseBean>() {
                    override fun successCallBack(taskDetailResponseBean: TaskDetailResponseBean) {
                        if (taskDetailResponseBean.code == 200 && taskDetailResponseBean.data != null) {
                            val data: TaskDetailResponseDataBean = taskDetailResponseBean.data
                            HLog.d(TAG, "查询课程库任务列表成功taskDetailResponseBean：$data")
                            val backupDesktopId =
                                data.classroomDetail.backupDesktopId
                            // Order matters: tasks stored for this backup desktop id are removed
                            // before the new page is inserted, so the later query does not mix in
                            // rows from an earlier load.
                            TaskDetailDaoHelper.getInstance()
                                .deleteTaskByDeskTopId(backupDesktopId)
                            TableVersionDaoHelper.getInstance()
                                .tabVersionChange(backupDesktopId, data.getT())
                            TaskDetailDaoHelper.getInstance().insert(data.getPage())
                            val taskDetails =
                                TaskDetailDaoHelper.getInstance().queryAllTaskListAsc(backupDesktopId)
                            callback?.invoke(taskDetails)
                        } else {
                            HLog.d(TAG, "查询课程库任务列表失败code：" + taskDetailResponseBean.code + " msg: " + taskDetailResponseBean.msg)
                            // When the server sends no msg, desc is passed instead so the failure
                            // lambda still gets a message text.
                            failedCallback?.invoke(
                                taskDetailResponseBean.code, taskDetailResponseBean.msg
                                    ?: taskDetailResponseBean.desc
                            )
                        }
                    }

                    override fun failedCallBack(code: Int, msg: String) {
                        HLog.d(TAG, "查询课程库任务列表失败code：$code msg: $msg")
                        failedCallback?.invoke(code, msg)
                    }
                }
            )
        } else {
            ToastUtils.showShort("没有网络!")
        }
    }

    companion object {
        private const val TAG = "CourseLibraryDetailViewModel"
    }
}
