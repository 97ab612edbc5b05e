/*
 * Wraps an action so that it runs each time this callback is invoked.
 */
package com.xh.pdf.doc.homework.ui

class InitViewCallback(
    private val action: () -> Unit
) : () -> Unit {
    override fun invoke() {
        action()
    }
}
