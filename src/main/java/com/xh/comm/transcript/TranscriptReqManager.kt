/*
 * Builds GET requests for transcript statistics at three scopes: a batch, a classroom (through an
 * older and a newer endpoint), and one student within a batch. Each public method formats a path
 * from an id and appends orderField and orderType as query text. It then shows the shared progress
 * dialog unless this is a refresh, and passes the request to HttpBusinessBaseReq with a callback.
 * Both callback branches hide the dialog before reporting. A reply counts as success only when it
 * is non-null with code 200; every other outcome reaches failureInvoke with a message.
 */
package com.xh.comm.transcript

import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.networkclient.HttpRequest
import com.xh.stu.bean.result.CommonResBean
import java.util.Locale

/**
 * Holds no mutable state of its own; the only shared state its methods touch is the
 * CommonDialogHelper instance.
 */
object TranscriptReqManager {
    private const val TAG = "TranscriptReqManager"


    //统计课程的数据
    // /course/api/v1/transcript/batchNo/entityId
    fun queryLectureTranscript(
        isRefresh: Boolean, batchNo: String, orderField: String, orderType: Int,
        successInvoke: (data: TranscriptData) -> Unit, failureInvoke: (msg: String) -> Unit) {
        // The id is inserted with %s, so it is copied as text; batchNo "B1" with orderField
        // "score" and orderType 1 gives
        // /course/api/v1/transcript/batchNo/B1?orderField=score&orderType=1. The query values are
        // appended exactly as given.
        var url = String.format(Locale.getDefault(), "/course/api/v1/transcript/batchNo/%s", batchNo)
        url = "$url?orderField=$orderField&orderType=${orderType}"
        HLog.d(TAG, "统计课程的数据 请求url=$url")
        // The dialog is shown only for a non-refresh load, yet both callbacks below call
        // hideProgress whatever isRefresh was.
        if (!isRefresh) {
            //显示加载中弹窗
            CommonDialogHelper.getInstance().showProgress()
        }
        // No body is sent (null); every parameter travels in the URL built above.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.GET,
            url, null, object : BaseRequestCallBack<CommonResBean<TranscriptData>>() {

                override fun successCallBack(baseResultBean: CommonResBean<TranscriptData>?) {
                    HLog.d(TAG, "统计课程的数据 successCallBack: resBean=$baseResultBean")
                    //隐藏加载中弹窗
                    CommonDialogHelper.getInstance().hideProgress()
                    // Success needs both a non-null bean and code 200; any other code, such as 401
                    // or 500, falls through to the failure path even though the transport itself
                    // succeeded.
                    if (baseResultBean != null && baseResultBean.code == 200) {
                        successInvoke.invoke(baseResultBean.data)
                        return
                    }
                    logPrint("统计课程的数据", baseResultBean?.code, baseResultBean?.msg)
                    // When the bean is null, calling toString on the null msg yields the text
                    // "null", so failureInvoke receives "null" rather than an empty string;
                    // failedCallBack instead maps a null msg to "".
                    failureInvoke.invoke(baseResultBean?.msg.toString())
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    //隐藏加载中弹窗
                    CommonDialogHelper.getInstance().hideProgress()
                    logPrint("统计课程的数据", code, msg)
                    // Transport-level failure: the code is logged only, and the caller sees just
                    // the message, or "" if there is none.
                    failureInvoke.invoke(msg ?: "")
                }

            })
    }

    //统计课堂（讲次）的数据
    // /course/api/v1/transcript/classroomId/entityId
    fun queryCourseTranscript(
        isRefresh: Boolean, classRoomId: String, orderField: String, orderType: Int,
        successInvoke: (data: TranscriptData) -> Unit, failureInvoke: (msg: String) -> Unit) {
        // Same flow as queryLectureTranscript, but keyed by classroom id.
        var url = String.format(Locale.getDefault(), "/course/api/v1/transcript/classroomId/%s", classRoomId)
        url = "$url?orderField=$orderField&orderType=${orderType}"
        HLog.d(TAG, "统计课堂（讲次）的数据 请求url=$url")
        if (!isRefresh) {
            //显示加载中弹窗
            CommonDialogHelper.getInstance().showProgress()
        }
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.GET,
            url, null, object : BaseRequestCallBack<CommonResBean<TranscriptData>>() {

                override fun successCallBack(baseResultBean: CommonResBean<TranscriptData>?) {
                    HLog.d(TAG, "统计课堂（讲次）的数据 successCallBack: resBean=$baseResultBean")
                    //隐藏加载中弹窗
                    CommonDialogHelper.getInstance().hideProgress()
                    if (baseResultBean != null && baseResultBean.code == 200) {
                        successInvoke.invoke(baseResultBean.data)
                        return
                    }
                    logPrint("统计课堂（讲次）的数据", baseResultBean?.code, baseResultBean?.msg)
                    failureInvoke.invoke(baseResultBean?.msg.toString())
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    //隐藏加载中弹窗
                    CommonDialogHelper.getInstance().hideProgress()
                    logPrint("统计课堂（讲次）的数据", code, msg)
                    failureInvoke.invoke(msg ?: "")
                }

            })
    }

    //统计课堂（讲次）的数据
    // /api/v1/courseCenter/transcript/classroomId/entityId
    fun queryNewCourseTranscript(
        isRefresh: Boolean, classRoomId: String,
        successInvoke: (data: NewTranscriptData) -> Unit,
        failureInvoke: (msg: String) -> Unit,
        orderField: String = "userName", orderType: Int = 1) {
        // This newer endpoint under /api/v1/courseCenter returns NewTranscriptData; with the
        // default ordering, classRoomId "C9" yields
        // /api/v1/courseCenter/transcript/classroomId/C9?orderField=userName&orderType=1.
        var url = String.format(Locale.getDefault(), "/api/v1/courseCenter/transcript/classroomId/%s", classRoomId)
        url = "$url?orderField=$orderField&orderType=${orderType}"
        HLog.d(TAG, "统计课堂（讲次）的数据 请求url=$url")
        if (!isRefresh) {
            //显示加载中弹窗
            CommonDialogHelper.getInstance().showProgress()
        }
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.GET,
            url, null, object : BaseRequestCallBack<CommonResBean<NewTranscriptData>>() {

                override fun successCallBack(baseResultBean: CommonResBean<NewTranscriptData>?) {
                    HLog.d(TAG, "统计课堂（讲次）的数据 successCallBack: resBean=$baseResultBean")
                    //隐藏加载中弹窗
                    CommonDialogHelper.getInstance().hideProgress()
                    if (baseResultBean != null && baseResultBean.code == 200) {
                        successInvoke.invoke(baseResultBean.data)
                        return
                    }
                    logPrint("统计课堂（讲次）的数据", baseResultBean?.code, baseResultBean?.msg)
                    failureInvoke.invoke(baseResultBean?.msg.toString())
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    //隐藏加载中弹窗
                    CommonDialogHelper.getInstance().hideProgress()
                    logPrint("统计课堂（讲次）的数据", code, msg)
                    failureInvoke.invoke(msg ?: "")
                }

            })
    }

    //学生的成绩单数据
    // /course/api/v1/transcript/userId/entityId
    fun queryStudentTranscript(
        isRefresh: Boolean, batchNo: String, userId: Int, orderField: String, orderType: Int,
        successInvoke: (data: TranscriptData) -> Unit, failureInvoke: (msg: String) -> Unit) {
        // The path carries the userId while batchNo moves into the query; userId 42 with batchNo
        // "B1", orderField "score" and orderType 0 gives
        // /course/api/v1/transcript/userId/42?batchNo=B1&orderField=score&orderType=0. %s formats
        // the Int through its string form, so the default locale does not change the digits.
        var url = String.format(Locale.getDefault(), "/course/api/v1/transcript/userId/%s", userId)
        url = "$url?batchNo=$batchNo&orderField=$orderField&orderType=${orderType}"
        HLog.d(TAG, "学生的成绩单数据 请求url=$url")
        if (!isRefresh) {
            //显示加载中弹窗
            CommonDialogHelper.getInstance().showProgress()
        }
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.GET,
            url, null, object : BaseRequestCallBack<CommonResBean<TranscriptData>>() {

                override fun successCallBack(baseResultBean: CommonResBean<TranscriptData>?) {
                    HLog.d(TAG, "学生的成绩单数据 successCallBack: resBean=$baseResultBean")
                    //隐藏加载中弹窗
                    CommonDialogHelper.getInstance().hideProgress()
                    if (baseResultBean != null && baseResultBean.code == 200) {
                        successInvoke.invoke(baseResultBean.data)
                        return
                    }
                    logPrint("学生的成绩单数据", baseResultBean?.code, baseResultBean?.msg)
                    failureInvoke.invoke(baseResultBean?.msg.toString())
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    //隐藏加载中弹窗
                    CommonDialogHelper.getInstance().hideProgress()
                    logPrint("学生的成绩单数据", code, msg)
                    failureInvoke.invoke(msg ?: "")
                }

            })
    }



    /**
     * Shared failure logger for all four requests; it only writes a debug line under TAG and does
     * not touch the dialog or the callbacks, so each caller must hide the progress dialog and
     * notify its own listener.
     */
    private fun logPrint(content: String, code: Int?, msg: String?) {
        HLog.d(TAG, "$content 失败 code=$code, msg=$msg")
    }

}
