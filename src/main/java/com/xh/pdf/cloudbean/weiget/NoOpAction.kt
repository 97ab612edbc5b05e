/*
 * A callback that does nothing when invoked, for places that need an action.
 */
package com.xh.pdf.cloudbean.weiget

private object NoOpAction : () -> Unit {
    override fun invoke() {
        //NoOP
    }
}
