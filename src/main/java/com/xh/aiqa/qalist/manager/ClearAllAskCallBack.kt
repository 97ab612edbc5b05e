/*
 * Handles the reply to clearing all asks. The shared progress dialog is closed first. One of the
 * caller's two lambdas is then invoked with either nothing or an error string, and errors are
 * logged with content as the label.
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
 * 清除全部提问的请求回调
 */
class ClearAllAskCallBack internal constructor(
    private val content: String,
    private val successInvoke: () -> Unit,
    private val failureInvoke: (String) -> Unit
) : BaseRequestCallBack<CommonResBean<Any>>() {
    /**
     * The reply is logged under the list manager's tag before it is checked.
     */
    override fun successCallBack(resBean: CommonResBean<Any>?) {
        CommonDialogHelper.getInstance().hideProgress()
        callbackLogPrint(AiQAListReqManager.TAG, content, resBean)
        onCallBack(resBean, {
            successInvoke.invoke()
        }, { code, msg ->
            failureInvoke.invoke(
                if (code == 500) {
                    // For code 500 the server's message, or an empty string if it is null, goes to
                    // failureInvoke. For any other code, such as 403, the text from
                    // toastErrorMsg(content) is used.
                    msg ?: ""
                } else {
                    toastErrorMsg(content)
                }
            )
            errorLogPrint(AiQAListReqManager.TAG, content, code, msg)
        })
    }

    /**
     * The failure text given to the caller depends only on content, never on code or msg.
     */
    override fun failedCallBack(code: Int, msg: String) {
        CommonDialogHelper.getInstance().hideProgress()
        failureInvoke.invoke(toastErrorMsg(content))
        errorLogPrint(AiQAListReqManager.TAG, content, code, msg)
    }
}
