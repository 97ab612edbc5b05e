/*
 * Logs a failed stop-student-help result, then, if failureInvoke is set, passes it
 * toastErrorMsg(content). The code and msg go only to the log.
 */
package com.xh.pdf.doc.homework.manager.req

import com.xh.comm.manager.errorLogPrint
import com.xh.comm.manager.toastErrorMsg

//失败回调
class StopStudentHelpFailureFunction(
    private val content: String,
    private val failureInvoke: ((String) -> Unit)?,
) : ((Int?, String?) -> Unit) {
    override fun invoke(code: Int?, msg: String?) {
        errorLogPrint("DocCorrectReqManager", content, code, msg)
        failureInvoke?.invoke(
            toastErrorMsg(content)
        )
    }
}
