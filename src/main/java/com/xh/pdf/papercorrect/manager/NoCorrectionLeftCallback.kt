package com.xh.pdf.papercorrect.manager

/**
 * "Nothing left to correct" (code 8410): the only button closes the screen, not as a time-out.
 */
class NoCorrectionLeftCallback(private val finishActivity: (isTimeExpired: Boolean) -> Unit) : () -> Unit {
    override fun invoke() {
        // false, the same as cancelling, because an empty queue is not a time-out.
        finishActivity(false)
    }
}
