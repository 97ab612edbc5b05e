/*
 * Handles the reply to a batch removal of chats. The progress dialog is hidden before anything
 * else, so it closes on success and on failure alike. The caller then hears back through
 * successInvoke or failureInvoke, and failures are logged under AiQAListReqManager.TAG.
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
 * 批量删除对话的请求回调
 */
class BatchRemoveChatCallBack internal constructor(
    private val content: String,
    private val successInvoke: () -> Unit,
    private val failureInvoke: (String) -> Unit
) : BaseRequestCallBack<CommonResBean<Any>>() {
    /**
     * The reply is logged as received, whatever its outcome, before onCallBack decides which
     * lambda runs.
     */
    override fun successCallBack(resBean: CommonResBean<Any>?) {
        CommonDialogHelper.getInstance().hideProgress()
        callbackLogPrint(AiQAListReqManager.TAG, content, resBean)
        onCallBack(resBean, {
            successInvoke.invoke()
        }, { code, msg ->
            failureInvoke.invoke(
                if (code == 500) {
                    // Only code 500 lets the server text reach the caller, with null turned into
                    // an empty string. Every other code maps to toastErrorMsg(content).
                    msg ?: ""
                } else {
                    toastErrorMsg(content)
                }
            )
            errorLogPrint(AiQAListReqManager.TAG, content, code, msg)
        })
    }

    /**
     * A request that failed before any reply carries its own code and msg, but these are used only
     * for logging.
     */
    override fun failedCallBack(code: Int, msg: String) {
        CommonDialogHelper.getInstance().hideProgress()
        failureInvoke.invoke(toastErrorMsg(content))
        errorLogPrint(AiQAListReqManager.TAG, content, code, msg)
    }

}
