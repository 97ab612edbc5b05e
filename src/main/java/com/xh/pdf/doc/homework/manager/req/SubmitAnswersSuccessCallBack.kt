/*
 * Success branch for a submit response that drops the payload and calls the optional success
 * lambda.
 */
package com.xh.pdf.doc.homework.manager.req

internal class SubmitAnswersSuccessCallBack(
    private val successInvoke: (() -> Unit)?
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        successInvoke?.invoke()
    }

}
