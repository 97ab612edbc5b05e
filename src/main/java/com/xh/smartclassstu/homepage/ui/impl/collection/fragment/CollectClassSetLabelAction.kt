/*
 * Runs after a label is set on a collected class at a fixed list position, and either patches that
 * row in place or refreshes the whole list.
 */
package com.xh.smartclassstu.homepage.ui.impl.collection.fragment

import com.xh.responsebean.LabelBean
import com.xh.smartclassstu.adapter.HomeClassRoomAdapter
import kotlin.Unit
import kotlin.collections.mutableListOf

class CollectClassSetLabelAction(
    private val fragment: CollectClassFragment,
    private val position: Int,
    private val adapter: HomeClassRoomAdapter
) : Function1<LabelBean?, Unit> {
    override fun invoke(bean: LabelBean?) {
        // Under a subject filter the row is updated locally; otherwise swipeRefresh reloads
        // everything.
        if (fragment.isSubjectFilter()) {
            fragment.mAdapter?.getItem(position)?.let {
                // A null label clears the tags; any other label replaces all earlier tags with a
                // one-item list.
                it.tags = if (bean == null) null else mutableListOf(bean)
            }
            adapter.notifyItemChanged(position)
        } else {
            fragment.swipeRefresh()
        }
    }
}
