/*
 * Does nothing when invoked; a no-argument callback with no effect.
 */
package com.xh.pdf.papercorrect.weiget

object StartAnimatorEndNoop : () -> Unit {
    override fun invoke() {

    }
}
