/*
 * Logs a failed lock-correction result and forwards the raw code and msg. A null code becomes 0
 * and a null msg becomes "", so failureInvoke never receives null.
 */
package com.xh.pdf.doc.homework.manager.req

import com.xh.comm.manager.errorLogPrint

//失败回调
class GetAndLockCorrectStuAnswerFailureFunction(
    val content: String,
    val failureInvoke: ((Int, String?) -> Unit),
) : ((Int?, String?) -> Unit) {
    override fun invoke(p1: Int?, p2: String?) {
        errorLogPrint("DocCorrectReqManager", content, p1, p2)
        failureInvoke.invoke(p1 ?: 0, p2 ?: "")
    }

}
