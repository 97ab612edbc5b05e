/*
 * Callback whose only effect is closing the popup it was given.
 */
package com.xh.aiqa.qalist.adapter

internal class DeleteDismissAction(private val dismissPopup: () -> Unit) : () -> Unit {

    override fun invoke() {
        dismissPopup()
    }
}
