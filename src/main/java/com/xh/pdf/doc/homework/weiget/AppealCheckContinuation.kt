/*
 * Wraps a callback as a no-argument function; invoking it just runs the wrapped callback.
 */
package com.xh.pdf.doc.homework.weiget

class AppealCheckContinuation(private val doContinue: () -> Unit) : () -> Unit {
    override fun invoke() {
        doContinue.invoke()
    }
}
