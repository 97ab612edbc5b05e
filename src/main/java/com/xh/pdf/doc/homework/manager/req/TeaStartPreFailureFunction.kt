/*
 * Hands failureInvoke, when set, the message toastErrorMsg(content), then logs the received code
 * and msg. The failure notice never carries msg itself.
 */
package com.xh.pdf.doc.homework.manager.req

import com.xh.comm.manager.errorLogPrint
import com.xh.comm.manager.toastErrorMsg

//失败回调
class TeaStartPreFailureFunction(
    private val failureInvoke: ((String) -> Unit)?,
    private val content: String,
) : ((Int?, String?) -> Unit) {
    override fun invoke(code: Int?, msg: String?) {
        failureInvoke?.invoke(
            toastErrorMsg(content)
        )
        errorLogPrint("DocCorrectReqManager", content, code, msg)
    }
}
