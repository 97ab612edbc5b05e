/*
 * Handles the server reply to a batch removal of asks. Every path first hides the shared progress
 * dialog, then calls exactly one of the two caller lambdas, and logs under AiQAListReqManager.TAG
 * using content as the label.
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
 * 批量删除提问的请求回调
 */
class BatchRemoveAskCallBack internal constructor(
    private val content: String,
    private val successInvoke: () -> Unit,
    private val failureInvoke: (String) -> Unit
) : BaseRequestCallBack<CommonResBean<Any>>() {
    /**
     * The raw reply is logged before onCallBack splits it into the success lambda or the
     * code-and-message lambda.
     */
    override fun successCallBack(resBean: CommonResBean<Any>?) {
        CommonDialogHelper.getInstance().hideProgress()
        callbackLogPrint(AiQAListReqManager.TAG, content, resBean)
        onCallBack(resBean, {
            successInvoke.invoke()
        }, { code, msg ->
            failureInvoke.invoke(
                if (code == 500) {
                    // A code of 500 passes the server's own message upward, or an empty string
                    // when that message is null. Any other code, for example 404, passes the
                    // string returned by toastErrorMsg(content).
                    msg ?: ""
                } else {
                    toastErrorMsg(content)
                }
            )
            errorLogPrint(AiQAListReqManager.TAG, content, code, msg)
        })
    }

    /**
     * Here msg only reaches errorLogPrint; the caller receives the toastErrorMsg(content) text
     * instead.
     */
    override fun failedCallBack(code: Int, msg: String) {
        CommonDialogHelper.getInstance().hideProgress()
        failureInvoke.invoke(toastErrorMsg(content))
        errorLogPrint(AiQAListReqManager.TAG, content, code, msg)
    }
}
