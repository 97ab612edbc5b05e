/*
 * No-argument callback that calls swipeRefresh on the activity it holds.
 */
package com.xh.smartclassstu.homepage.ui.impl.collection

class SwipeRefreshCallback(private val activity: CollectPackageDetailActivity) : () -> Unit {
    override fun invoke() {
        activity.swipeRefresh()
    }
}
