/*
 * Wraps CollectClassFragment's swipeRefresh as a no-argument callback that callers can invoke.
 */
package com.xh.smartclassstu.homepage.ui.impl.collection.fragment

import kotlin.Unit

class CollectClassRefreshAction(
    private val fragment: CollectClassFragment
) : Function0<Unit> {
    override fun invoke() {
        fragment.swipeRefresh()
    }
}
