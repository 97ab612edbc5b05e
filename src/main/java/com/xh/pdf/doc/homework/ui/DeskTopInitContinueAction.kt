/*
 * Wraps a continuation so it can be handed around as a plain function.
 */
package com.xh.pdf.doc.homework.ui

private class DeskTopInitContinueAction(
    private val continueDo: () -> Unit
) : () -> Unit {
    override fun invoke() {
        continueDo()
    }
}
