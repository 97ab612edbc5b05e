/*
 * Queries the server for whether one student's answer on a task is locked for correcting. It sends
 * a single GET and hands either the parsed lock record or an error message to the caller's
 * lambdas. The desktop id comes from the shared classroom config when the call is made, so the
 * query follows whichever desktop the view pager currently shows.
 */
package com.xh.pdf.doc.homework.manager.req

import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.comm.manager.errorLogPrint
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.networkclient.HttpRequest
import com.xh.pdf.http.bean.shared.ExtendBean
import com.xh.stu.bean.result.CommonResBean

object DocReqManager2 {
    private const val TAG = "DocReqManager2"
    private var mExtendBean: ExtendBean? = null

    //查询学生的云豆答案的锁定信息
    fun getStudentLockState(
        taskId: String,
        studentId: Int,
        successInvoke: (GetLockStateResBean) -> Unit,
        failureInvoke: (String) -> Unit
    ) {
        // The student id goes into the path and the query string is appended after it. For
        // example, studentId 7 and taskId "t1" give ".../studentId/7?desktopId=<desk>&taskId=t1".
        var urlApi = String.format("/api/v1/cloudBean/answer/studentId/%s", studentId)
        val str = "?desktopId=${ClassRoomConfig.getInstance().desktopIdByViewPagerPosition}&taskId=$taskId"
        urlApi += str
        HLog.d(TAG, "查询学生的云豆答案的锁定信息 请求url=$urlApi")
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            urlApi,
            null,
            object : BaseRequestCallBack<CommonResBean<GetLockStateResBean>>() {
                override fun successCallBack(resBean: CommonResBean<GetLockStateResBean>?) {
                    HLog.d(TAG, "查询学生的云豆答案的锁定信息 successCallBack: resBean=$resBean")
                    // Only code 200 counts as success. A null resBean has a null code, so it falls
                    // into the failure branch, where a null msg becomes the text "null".
                    if (resBean?.code == 200) {
                        successInvoke.invoke(resBean.data)
                    } else {
                        errorLogPrint(TAG, "查询学生的云豆答案的锁定信息", resBean?.code, resBean?.msg)
                        failureInvoke.invoke(resBean?.msg.toString())
                    }
                }

                override fun failedCallBack(errorCode: Int, msgStr: String?) {
                    errorLogPrint(TAG, "查询学生的云豆答案的锁定信息", errorCode, msgStr)
                    // On transport failure a null message is passed on as an empty string, unlike
                    // the "null" text given for a server-side error.
                    failureInvoke.invoke(msgStr ?: "")
                }

            })

    }

}
