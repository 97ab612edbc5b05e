/*
 * Wraps a head bar and a view into a no-argument function that calls showQuitSynMenu with that
 * view.
 */
package com.xh.business_module.customview

import android.view.View

class SynHeadBarCloseClickAction(
    private val synHeadBar: SynHeadBar,
    private val view: View
) : () -> Unit {

    override fun invoke() {
        synHeadBar.showQuitSynMenu(view)
    }
}
