/*
 * Handles the reply to deleting one of my asks. Each outcome hides the progress dialog first, so
 * the caller's lambdas run with the dialog already gone. Failures also go to errorLogPrint with
 * the request code and message.
 */
package com.xh.aiqa.qalist.manager

import com.xh.comm.manager.callbackLogPrint
import com.xh.comm.manager.errorLogPrint
import com.xh.comm.manager.onCallBack
import com.xh.comm.manager.toastErrorMsg
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.stu.bean.result.CommonResBean

/**
 * 删除我的提问的请求回调
 */
class DeleteMyAskCallBack internal constructor(
    private val content: String,
    private val successInvoke: () -> Unit,
    private val failureInvoke: (String) -> Unit
) : BaseRequestCallBack<CommonResBean<Any>>() {
    /**
     * callbackLogPrint records every reply, including ones that onCallBack later treats as
     * failures.
     */
    override fun successCallBack(resBean: CommonResBean<Any>?) {
        CommonDialogHelper.getInstance().hideProgress()
        callbackLogPrint(AiQAListReqManager.TAG, content, resBean)
        onCallBack(resBean, {
            successInvoke.invoke()
        }, { code, msg ->
            failureInvoke.invoke(
                if (code == 500) {
                    // When the code equals 500, the message from the server is surfaced to the
                    // caller, with null becoming an empty string. Any other code uses the
                    // toastErrorMsg(content) result.
                    msg ?: ""
                } else {
                    toastErrorMsg(content)
                }
            )
            errorLogPrint(AiQAListReqManager.TAG, content, code, msg)
        })
    }

    /**
     * Here failureInvoke runs before the error is logged, the same order as in the reply path.
     */
    override fun failedCallBack(code: Int, msg: String) {
        CommonDialogHelper.getInstance().hideProgress()
        failureInvoke.invoke(toastErrorMsg(content))
        errorLogPrint(AiQAListReqManager.TAG, content, code, msg)
    }
}
