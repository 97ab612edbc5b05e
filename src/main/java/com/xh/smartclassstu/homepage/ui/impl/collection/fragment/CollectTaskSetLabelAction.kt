/*
 * Runs after a label is set on a collected task, patching that row or reloading the list, using
 * the fragment's own adapter.
 */
package com.xh.smartclassstu.homepage.ui.impl.collection.fragment

import com.xh.responsebean.LabelBean
import kotlin.Unit
import kotlin.collections.mutableListOf

/**
 * 设置标签绑定回调
 */
internal class CollectTaskSetLabelAction(
    private val fragment: CollectTaskFragment,
    private val position: Int
) : Function1<LabelBean?, Unit> {
    override fun invoke(bean: LabelBean?) {
        // Under a subject filter the row's tags become the chosen label alone, or null when
        // cleared, and only that row is redrawn; otherwise the list is reloaded from 0.
        if (fragment.isSubjectFilter()) {
            fragment.mAdapter.getItem(position)?.let {
                it.tags = if (bean == null) null else mutableListOf(bean)
            }
            fragment.mAdapter.notifyItemChanged(position)
        } else {
            fragment.collectionTaskList(0)
        }
    }

}
