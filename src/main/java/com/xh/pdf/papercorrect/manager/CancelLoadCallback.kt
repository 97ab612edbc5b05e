package com.xh.pdf.papercorrect.manager

/**
 * "Try later" on the failed-fetch dialog: closes the screen.
 */
class CancelLoadCallback(private val finishActivity: (isTimeExpired: Boolean) -> Unit) : () -> Unit {
    override fun invoke() {
        // false means closing is not reported as a time-out.
        finishActivity(false)
    }
}
