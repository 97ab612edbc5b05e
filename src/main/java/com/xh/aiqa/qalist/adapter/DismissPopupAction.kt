/*
 * Wraps a popup-closing function as a no-argument callback for the adapter.
 */
package com.xh.aiqa.qalist.adapter

internal class DismissPopupAction(private val dismissPopup: () -> Unit) : () -> Unit {

    override fun invoke() {
        dismissPopup()
    }
}
