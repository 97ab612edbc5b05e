/*
 * Ignores the response payload and calls successInvoke without arguments.
 */
package com.xh.pdf.doc.homework.manager.req

//成功回调
class SendCopySuccessFunction(
    private val successInvoke: (() -> Unit),
) : ((Any?) -> Unit) {
    override fun invoke(p1: Any?) {
        successInvoke.invoke()
    }
}
