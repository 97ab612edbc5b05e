/*
 * Turns the answer-card edit check response into two plain lambdas: a no-argument success and a
 * failure that receives a display message. Both the server result and transport errors are logged
 * under the DocCommonReqManager tag, with content as the label.
 */
package com.xh.pdf.doc.homework.manager.req

import com.xh.comm.manager.callbackLogPrint
import com.xh.comm.manager.errorLogPrint
import com.xh.comm.manager.onCallBack
import com.xh.comm.manager.toastErrorMsg
import com.xh.common.http.BaseRequestCallBack
import com.xh.stu.bean.result.CommonResBean

class CheckAnswerCardEditCallBack(private val content: String,
    private val successInvoke: (() -> Unit),
    private val failureInvoke: ((String) -> Unit)) : BaseRequestCallBack<CommonResBean<Any>>() {
    override fun successCallBack(resBean: CommonResBean<Any>?) {
        callbackLogPrint("DocCommonReqManager", content, resBean)
        onCallBack(resBean = resBean, successInvoke = {
            successInvoke.invoke()
        }, failureInvoke = { code, msg ->
            failureInvoke.invoke(resBean?.msg ?: toastErrorMsg(content))
            errorLogPrint("DocCommonReqManager", content, code, msg)
        })
    }

    override fun failedCallBack(code: Int, msg: String?) {
        errorLogPrint("DocCommonReqManager", content, code, msg)
        failureInvoke.invoke(toastErrorMsg(content))
    }
}
