/*
 * Failure branch for a submit response, callable with a nullable code and msg.
 */
package com.xh.pdf.doc.homework.manager.req

import com.xh.comm.manager.errorLogPrint
import com.xh.comm.manager.toastErrorMsg

private const val TAG = "DocDoStudentReqManager"

internal class SubmitAnswersFailureCallBack(
    private val failureInvoke: ((Int, String) -> Unit)?,
    private val content: String
) : (Int?, String?) -> Unit {

    override fun invoke(code: Int?, msg: String?) {
        // A null code becomes 0 for the caller, while the log keeps the raw values.
        failureInvoke?.invoke(code ?: 0, toastErrorMsg(content))
        errorLogPrint(TAG, content, code, msg)
    }
}
