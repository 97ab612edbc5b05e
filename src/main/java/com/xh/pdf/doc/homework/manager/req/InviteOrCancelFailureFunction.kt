/*
 * Reports a failed invite-or-cancel result. A non-null failureInvoke gets toastErrorMsg(content),
 * not msg; the code and msg go only to the log, which is written after the call.
 */
package com.xh.pdf.doc.homework.manager.req

import com.xh.comm.manager.errorLogPrint
import com.xh.comm.manager.toastErrorMsg

//失败回调
class InviteOrCancelFailureFunction(
    private val failureInvoke: ((String?) -> Unit)?,
    private val content: String,
) : ((Int?, String?) -> Unit) {
    override fun invoke(code: Int?, msg: String?) {
        failureInvoke?.let { it.invoke(toastErrorMsg(content)) }
        errorLogPrint("DocCorrectReqManager", content, code, msg)
    }
}
