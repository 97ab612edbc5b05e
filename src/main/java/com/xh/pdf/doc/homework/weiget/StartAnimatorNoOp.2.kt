/*
 * A shared no-argument function that does nothing, for callers needing an empty callback.
 */
package com.xh.pdf.doc.homework.weiget

object StartAnimatorNoOp : () -> Unit {
    override fun invoke() {
        // NO-OP
    }
}
