/*
 * Sends the settings screen's requests for a cloud-bean task: forcing answers to be handed in,
 * loading the answer and correction overview, and switching scoring on or off. Each method builds
 * a REST path from the ClassRoomConfig singleton (user, classroom, desktop), sends one request
 * through HttpBusinessBaseReq, and forwards the outcome to the caller's callback or lambdas.
 * forceHandIn and getDocDetail use beginClassRoomDeskTopId, while teaSwitchScore uses
 * desktopIdByViewPagerPosition, so they can address different desktops. Nothing is kept between
 * calls.
 */
package com.xh.pdf.doc.homework.manager.req

import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.comm.bean.CorrectTaskExtra
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.common.util.GsonUtil
import com.xh.networkclient.HttpRequest
import com.xh.pdf.doc.homework.bean.req.DocForceHandInReqBean
import com.xh.pdf.doc.homework.bean.res.DocDetailResBean
import com.xh.pdf.doc.homework.bean.res.DocStudentListResBean
import com.xh.pdf.doc.homework.manager.req.DocReqManager.DocCallBack

/**
 * 设置页面的网络请求类
 */
object DocSettingReqManager {

    private const val TAG = "DocSettingReqManager"

    // 老师强制收卷
    fun forceHandIn(taskId: String?, reqBean: DocForceHandInReqBean, callBack: DocCallBack<DocStudentListResBean>) {
        val config = ClassRoomConfig.getInstance()
        // String.format writes a null taskId into the path as the text "null".
        val requestUrl = String.format(
            "/api/v4/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/forceHandIn",
            config.userId,
            config.classRoomId,
            config.beginClassRoomDeskTopId,
            taskId
        )
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.PUT,
            requestUrl,
            reqBean,
            object : BaseRequestCallBack<DocStudentListResBean>() {
                override fun successCallBack(resBean: DocStudentListResBean?) {
                    HLog.d(
                        TAG,
                        "url:$requestUrl requestBody:${GsonUtil.toJsonStr(reqBean)} result:${GsonUtil.toJsonStr(resBean)}"
                    )
                    // The response is passed on as received, even if it is null.
                    callBack.onSuccessInner(resBean)
                }

                override fun failedCallBack(errorCode: Int, msgStr: String) {
                    // The caller is notified before the failure is logged.
                    callBack.onFails(errorCode, msgStr)
                    HLog.d(
                        TAG,
                        "url:$requestUrl reqBean:${DocReqManager.toJson(reqBean)} code:$errorCode msg:$msgStr"
                    )
                }
            })
    }

    // 老师请求作答/批阅总览数据
    fun getDocDetail(taskId: String?, correctTaskExtra: CorrectTaskExtra?, callBack: DocCallBack<DocDetailResBean>) {
        val config = ClassRoomConfig.getInstance()
        // With no extra, the path uses the current classroom and taskId. With an extra, it uses
        // the extra's publishClassroomId and originTaskId and appends appType=5. For example,
        // publishClassroomId 12 and originTaskId "a" give
        // ".../classrooms/12/desktops/<desk>/tasks/a/overview?appType=5".
        val requestUrl = if (correctTaskExtra == null) {
            String.format(
                "/api/v4/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/overview",
                config.userId,
                config.classRoomId,
                config.beginClassRoomDeskTopId,
                taskId
            )
        } else {
            String.format(
                "/api/v4/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/overview",
                config.userId,
                correctTaskExtra.publishClassroomId,
                config.beginClassRoomDeskTopId,
                correctTaskExtra.originTaskId
            ) + "?appType=5"
        }
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            requestUrl,
            null,
            object : BaseRequestCallBack<DocDetailResBean>() {
                override fun successCallBack(resBean: DocDetailResBean?) {
                    HLog.d(
                        TAG,
                        "url:$requestUrl result:${GsonUtil.toJsonStr(resBean)}"
                    )
                    callBack.onSuccessInner(resBean)
                }

                override fun failedCallBack(errorCode: Int, msgStr: String) {
                    callBack.onFails(errorCode, msgStr)
                    HLog.d(
                        TAG,
                        "url:$requestUrl code:$errorCode msg:$msgStr"
                    )
                }
            })
    }

    /**
     * Sends a PUT with the scoring flag to the task's attribute endpoint. The response body is
     * only logged, never passed to the caller.
     */
    fun teaSwitchScore(
        taskId: String,
        enabledScoring: Boolean,
        successInvoke: () -> Unit,
        failureInvoke: (Int, String) -> Unit
    ) {
        // The desktop here is the one at the view pager's current position, not the desktop where
        // the class began.
        val reqUrl = String.format(
            "/api/v4/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/attribute",
            ClassRoomConfig.getInstance().userId,
            ClassRoomConfig.getInstance().classRoomId,
            ClassRoomConfig.getInstance().desktopIdByViewPagerPosition,
            taskId
        )
        val bean = ScoreSwitchReqBean(enabledScoring)
        HLog.e("cb", "请求 老师打开/关闭打分开关：url=$reqUrl req=$bean")
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, reqUrl, bean,
            object : BaseRequestCallBack<Any>() {
                override fun successCallBack(baseResBean: Any?) {
                    HLog.d(TAG, "url:" + reqUrl + " :baseResBean =" + baseResBean)
                    successInvoke.invoke()

                }

                // Failures go straight to the caller without being logged, unlike the other two
                // requests.
                override fun failedCallBack(code: Int, msgStr: String) {
                    failureInvoke.invoke(code, msgStr)
                }

            }
        )
    }

}
