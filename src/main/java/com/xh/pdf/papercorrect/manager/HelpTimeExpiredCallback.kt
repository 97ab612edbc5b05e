package com.xh.pdf.papercorrect.manager

/**
 * "Help-correct time is over" (code 8411): the only button closes the screen as a time-out.
 */
class HelpTimeExpiredCallback(private val finishActivity: (isTimeExpired: Boolean) -> Unit) : () -> Unit {
    override fun invoke() {
        // true means closing is reported as the help time running out.
        finishActivity(true)
    }
}
