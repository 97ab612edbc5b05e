/*
 * Used as the failure function for the edit-ask request. It turns a nullable code and message into
 * the text handed to failureInvoke, then logs the error.
 */
package com.xh.aiqa.qalist.manager

import com.xh.comm.manager.errorLogPrint
import com.xh.comm.manager.toastErrorMsg

/**
 * 编辑提问接口的失败回调
 */
internal class PutEditAskFailureCallBack(
    private val failureInvoke: (String) -> Unit,
    private val content: String
) : (Int?, String?) -> Unit {
    override fun invoke(code: Int?, msg: String?) {
        failureInvoke.invoke(
            if (code == 500) {
                msg ?: ""
            } else {
                toastErrorMsg(content)
            }
        )
        errorLogPrint(AiQAListReqManager.TAG, content, code, msg)
    }

}
