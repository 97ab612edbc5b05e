/*
 * Keeps the paging state for a student's newest-task list and provides checks used before a task
 * is opened. getTeaRecentNewTaskList resets or advances the page, sends a GET for 20 tasks, stores
 * the reported total, and passes the page's list to the caller. The shared progress dialog is
 * hidden when a request succeeds and when it fails. checkClassroomStatus forwards a classroom
 * check result and shows a toast on error. checkPptHasDownLoad makes sure the task has a source
 * id, removes cached .doc/.docx records, and asks ResourceHelper whether the resource exists,
 * starting a download service when it does not.
 */
package com.xh.smartclassstu.hometask

import android.text.TextUtils

import androidx.lifecycle.ViewModel

import com.xh.business_module.autodownload.MyResourceHelper
import com.xh.business_module.classroomconfig.RefreshSingleClassRoomHelper
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.db.ResourceInfo
import com.xh.business_module.db.TaskDetail
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.business_module.resourcehelper.ICheckResourceHasDownLoadCallBackListener
import com.xh.business_module.resourcehelper.ResourceHelper
import com.xh.business_module.startservicehelper.StartServiceHelper
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.common.log.ZhLog
import com.xh.common.util.ToastUtils
import com.xh.networkclient.HttpRequest
import com.xh.responsebean.ClassRoomDetail

import java.util.Locale

class StuRecentNewTaskViewModel : ViewModel() {

    /**
     * Zero-based index of the most recently requested page.
     */
    var mCurrPage = 0
    /**
     * Total record count from the last successful response, or 0 when the response gives none.
     */
    var mTotalElements: Long = 0L

    fun getTeaRecentNewTaskList(isRefresh: Boolean, callback: (ArrayList<TaskDetail>?) -> Unit, failedCallback: (code: Int, msg: String) -> Unit) {
        // A refresh goes back to page 0; otherwise, after pages 0 and 1 have loaded, the next call
        // requests page 2.
        if (isRefresh) {
            mCurrPage = 0
        } else {
            mCurrPage += 1
        }
        // The page size is fixed at 20, and the student id comes from the StudentClassRoomConfig
        // singleton.
        val url = String.format(Locale.getDefault(), "/api/v1/newestTask/studentId/%s?page=%d&size=%d", StudentClassRoomConfig.getInstance().studentId, mCurrPage, 20)
        HLog.d("StuRecentNewTaskViewModel", "获取最新任务请求：url： $url")
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
                HttpRequest.RequestMethod.GET,
                url,
                null,
                object : BaseRequestCallBack<RecentNewTaskResBean>() {
                    override fun successCallBack(baseResBean: RecentNewTaskResBean) {
                        // The progress dialog is hidden here and in failedCallBack, so both
                        // outcomes dismiss it.
                        CommonDialogHelper.getInstance().hideProgress()
                        HLog.d("StuRecentNewTaskViewModel", "获取最新任务请求baseResBean：$baseResBean")
                        // Only code 200 with non-null data counts as success; any other response
                        // passes the server's code and msg to failedCallback, the same way
                        // transport failures do.
                        if (baseResBean.code == 200 && baseResBean.data != null) {
                            val taskInfo = baseResBean.data
                            mTotalElements = taskInfo?.recordCount ?: 0L
                            // The callback can still receive null when the data has no page list.
                            callback.invoke(taskInfo?.page)
                        } else {
                            failedCallback.invoke(baseResBean.code, baseResBean.msg)
                            HLog.d("StuRecentNewTaskViewModel", "获取最新任务请求，code：${baseResBean.code},msg:${baseResBean.msg}")
                        }
                    }

                    override fun failedCallBack(code: Int, msg: String) {
                        CommonDialogHelper.getInstance().hideProgress()
                        HLog.d("StuRecentNewTaskViewModel", "获取最新任务请求失败，code：$code,msg:$msg")
                        failedCallback.invoke(code, msg)
                    }
                })
    }

    /**
     * 检查当前教室 班级通信状态
     */
    fun checkClassroomStatus(classroomId: String, callback: (classRoomDetail: ClassRoomDetail) -> Unit) {
        // The callback runs only on success; an error shows a "code,msg" toast and the callback is
        // never invoked.
        RefreshSingleClassRoomHelper.getInstance().checkClassRoomStatus(classroomId, 0, 0, object : RefreshSingleClassRoomHelper.ICheckClassRoomListener {
            override fun callBackCheckClassRoom(classRoomDetail: ClassRoomDetail) {
                callback.invoke(classRoomDetail)
            }

            override fun checkClassRoomHasError(code: Int, msg: String?) {
                ToastUtils.showShort("$code,$msg")
            }

        })
    }

    /**
     * 检测ppt资源是否下载完毕
     */
    fun checkPptHasDownLoad(taskDetail: TaskDetail, function: (hasDownLoad: Boolean) -> Unit) {
        // A task of type 4 without a sourceId gets an id built from its content, so the lookup
        // below has a key; this changes the TaskDetail that was passed in.
        if (taskDetail.taskType == 4L && TextUtils.isEmpty(taskDetail.sourceId)) {
            taskDetail.sourceId = MyResourceHelper.mockAudioSourceId(taskDetail.content)
        }
        val resourceById = ResourceInfoDaoHelper.getInstance().getResourceById(taskDetail.sourceId)
        if (null != resourceById) {
            val downloadFilePath = resourceById.downloadFilePath
            // A cached record pointing at a .doc or .docx file is deleted before the existence
            // check below runs, with a toast saying an update is being requested.
            if (downloadFilePath.endsWith(".doc") || downloadFilePath.endsWith(".docx")) {
                ToastUtils.showShort("文件版本过低，请求更新中……")
                ResourceInfoDaoHelper.getInstance().deleteResourceById(taskDetail.sourceId)
            }
        }
        ResourceHelper.getInstance().checkResourceExit(taskDetail, object : ICheckResourceHasDownLoadCallBackListener {
            override fun callBackResource(resourceInfo: ResourceInfo) {
                function(true)
            }

            // function(false) is called before the download service is started for this task.
            override fun resourceNotExists() {
                ZhLog.log("资源不存在.............")
                //开启下载本地资源的任务
                function(false)
                StartServiceHelper.getInstance().startDownLoadPptService(taskDetail, true, false, false)
            }

        })
    }
}
