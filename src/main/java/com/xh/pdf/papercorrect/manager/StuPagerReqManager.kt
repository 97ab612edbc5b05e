/*
 * Requests one student's answer detail for a work with a GET call, and shows a progress dialog for
 * the length of the request. The response is logged and handed to onCallBack, which takes one
 * lambda for a result and one for a code and message. Transport failures and failures reported by
 * onCallBack both reach the caller's failureInvoke with text built by toastErrorMsg from a fixed
 * label. The server's own message is only logged.
 */
package com.xh.pdf.papercorrect.manager

import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.comm.manager.callbackLogPrint
import com.xh.comm.manager.errorLogPrint
import com.xh.comm.manager.onCallBack
import com.xh.comm.manager.toastErrorMsg
import com.xh.networkclient.HttpRequest
import com.xh.pdf.doc.homework.manager.req.DocCommonReqManager
import com.xh.stu.bean.result.CommonResBean

object StuPagerReqManager {
    val TAG: String = "StuPagerReqManager"

    /**
     * （学生）拉取学生本人旗下的单个题目
     * @param studentId 学生id
     * @param successInvoke 成功的回调
     * @param failureInvoke 失败回调
     */
    fun getStuHomework(
        workId: String,
        studentId: Int,
        successInvoke: (stuHomeworkBean: DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean) -> Unit,
        failureInvoke: (errorMsg: String) -> Unit
    ) {
        // workId and studentId are inserted into the query string as given. For example, workId
        // "w1" and studentId 7 give ...detail?workId=w1&studentId=7.
        val url = "/interact/api/v1/work/answer/detail?workId=${workId}&studentId=${studentId}"
        HLog.d(TAG, "getStuHomework: 请求 学生查询自己答案信息 url=${url}")
        // Both callbacks below close this dialog as their first step, so any new exit path needs
        // its own hideProgress call or the dialog stays on screen.
        CommonDialogHelper.getInstance()
            .showProgress()
        // This label is used both for the log lines and for the error text that toastErrorMsg
        // builds for the caller.
        val content = "学生查询自己答案信息"
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            url,
            null,
            object :
                BaseRequestCallBack<CommonResBean<DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean>>() {
                override fun successCallBack(resBean: CommonResBean<DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean>?) {
                    CommonDialogHelper.getInstance()
                        .hideProgress()
                    callbackLogPrint(TAG, content, resBean)
                    onCallBack(resBean,
                        successInvoke = { result ->
                            successInvoke(result)
                        },
                        failureInvoke = { code, msg ->
                            failureInvoke(toastErrorMsg(content))
                            errorLogPrint(TAG, content, code, msg)
                        })
                }

                override fun failedCallBack(errCode: Int, errMsg: String?) {
                    CommonDialogHelper.getInstance()
                        .hideProgress()
                    errorLogPrint(TAG, content, errCode, errMsg)
                    // errCode and errMsg go only to the log. The caller gets the same label-based
                    // text as for a failure reported in the response.
                    failureInvoke(toastErrorMsg(content))
                }
            })
    }

}
