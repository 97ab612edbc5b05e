/*
 * Logs a failed start-correction result, then reports it with its code, using 0 when the code is
 * null.
 */
package com.xh.pdf.doc.homework.manager.req

import com.xh.comm.manager.errorLogPrint
import com.xh.comm.manager.toastErrorMsg

//失败回调
class StartCorrectFailureFunction(
    private val content: String,
    private val failureInvoke: ((Int, String) -> Unit)?,
) : ((Int?, String?) -> Unit) {

    override fun invoke(code: Int?, msg: String?) {
        errorLogPrint("DocCorrectReqManager", content, code, msg)
        failureInvoke?.invoke(code ?: 0,
            when (code) {
                // Only code 8410 forwards the received msg, or "" if it is null. For example,
                // (8410, "x") forwards "x", while (500, "x") or a null code forwards
                // toastErrorMsg(content).
                8410 -> {
                    msg ?: ""
                }

                else -> {
                    toastErrorMsg(content)
                }
            })
    }

}
