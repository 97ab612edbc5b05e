/*
 * Refresh callback that reloads the collected task list by calling collectionTaskList with 0.
 */
package com.xh.smartclassstu.homepage.ui.impl.collection.fragment

import kotlin.Unit

/**
 * 刷新回调
 */
class CollectTaskRefreshAction(
    private val fragment: CollectTaskFragment
) : Function0<Unit> {
    override fun invoke() {
        fragment.collectionTaskList(0)
    }
}
