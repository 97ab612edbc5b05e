/*
 * Fetches a student's course list for one package and the study statistics for one folder, passing
 * results to lambdas from the caller. getCourseList runs through a GetClassListTask kept in a
 * field. getStatisticsData builds a REST path from the configured student id and sends a GET. On
 * failure both show a toast and log, and only getCourseList reports the failure back to the
 * caller.
 */
package com.xh.smartclassstu.courseused.model

import androidx.lifecycle.ViewModel
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.common.util.ToastUtils
import com.xh.networkclient.HttpRequest
import com.xh.requestbean.ClassListRequestBean
import com.xh.responsebean.ClassRoomDetail
import com.xh.responsebean.ClassRoomListResponseBean
import com.xh.smartclassstu.courseused.bean.FolderDataBean
import com.xh.smartclassstu.courseused.bean.FolderDataResBean
import com.xh.smartclassstu.homepage.task.GetClassListTask
import java.util.Locale

private const val TAG = "TeaCourseUsedViewModel"

class StuCourseUsedViewModel : ViewModel() {
    private var getClassListTask: GetClassListTask? = null

    fun getCourseList(
        packageId: String,
        successCallBack: (ArrayList<ClassRoomDetail>) -> Unit,
        failedCall: () -> Unit
    ) {
        // Before the field is replaced, the previous task gets clearTaskCallBack, so the field
        // only ever holds the newest task.
        getClassListTask?.clearTaskCallBack()
        getClassListTask = GetClassListTask()
        val classListRequestBean =
            ClassListRequestBean(0, 100, 0, 0, 0, 0, packageId, null).apply { subject = "6" }
        classListRequestBean.setRequestTypeAll()
        getClassListTask!!.getClassList(classListRequestBean, object : GetClassListTask.OnTaskCallBackListener {
            override fun callBackClassRoomList(
                isRefresh: Boolean,
                classListResponseBean: ClassRoomListResponseBean.ClassListResponseBean
            ) {
                HLog.d(TAG, "课程列表成功 classListResponseBean：$classListResponseBean")
                // A null page becomes an empty list, so successCallBack always receives a non-null
                // list.
                val list = classListResponseBean.page ?: ArrayList()
                successCallBack(list)
            }

            // The server message is shown as a toast before failedCall runs.
            override fun callBackHasError(isRefresh: Boolean, code: Int, msg: String) {
                HLog.d(TAG, "课程列表获取失败 code：${code},msg: $msg")
                ToastUtils.showShort(msg)
                failedCall()
            }

        })
    }
    /**
     * The callback runs only when the response has code 200 and non-null data; any other result
     * just shows a toast and logs, and the callback is never invoked.
     */
    fun getStatisticsData(packageId: String, callback:(FolderDataBean)->Unit){
        // For example, studentId "s1" and packageId "p9" give
        // "/api/v1/courseCenter/studentId/s1/folderId/p9/getStudentFodlerData".
        val url = String.format(
            Locale.getDefault(),
            "/api/v1/courseCenter/studentId/%s/folderId/%s/getStudentFodlerData",
            StudentClassRoomConfig.getInstance().studentId, packageId
        )

        HLog.d(TAG, "获取ai课文件夹中的学习统计信息：url： $url")
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.GET,
            url, null,
            object : BaseRequestCallBack<FolderDataResBean>() {
                override fun successCallBack(baseResBean: FolderDataResBean) {
                    HLog.d(TAG, "获取ai课文件夹中的学习统计信息成功：baseResBean：$baseResBean")
                    val data=baseResBean.data
                    if (baseResBean.code == 200&&data!=null) {
                        callback(data)
                    } else {
                        ToastUtils.showShortSafe("获取ai课文件夹中的学习统计信息失败code：${baseResBean.code},msg:${baseResBean.msg}")
                        HLog.d(
                            TAG,
                            "获取ai课文件夹中的学习统计信息失败，code：${baseResBean.code},msg:${baseResBean.msg}"
                        )
                    }
                }

                // A transport failure also skips the callback.
                override fun failedCallBack(code: Int, msg: String) {
                    ToastUtils.showShortSafe("获取ai课文件夹中的学习统计信息失败code：${code},msg:${msg}")
                    HLog.d(TAG, "获取ai课文件夹中的学习统计信息失败，code：${code},msg:${msg}")
                }
            })
    }
}
