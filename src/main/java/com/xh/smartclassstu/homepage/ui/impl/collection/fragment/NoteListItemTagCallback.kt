/*
 * Applies a label chosen for one note row. Under the subject filter it updates that row in place;
 * otherwise it reloads the whole list.
 */
package com.xh.smartclassstu.homepage.ui.impl.collection.fragment

import com.xh.responsebean.LabelBean
import com.xh.smartclassstu.homepage.ui.impl.collection.adapter.NoteListAdapter
import com.xh.smartclassstu.homepage.ui.impl.collection.label.bean.NoteItemBean

internal class NoteListItemTagCallback(
    private val fragment: NoteListFragment,
    private val position: Int,
    private val adapter: NoteListAdapter
) : (LabelBean?) -> Unit {
    override fun invoke(bean: LabelBean?) {
        if (fragment.isSubjectFilter()) {
            val item: NoteItemBean? = fragment.mAdapter?.getItem(position)
            // A null label sets the tags to null; otherwise the tags become a one-element list
            // that replaces any earlier tags.
            item?.tags = bean?.let { mutableListOf(it) }
            // The row is redrawn through the passed adapter, even though the item was read from
            // the fragment's mAdapter.
            adapter.notifyItemChanged(position)
        } else fragment.swipeRefresh()
    }
}
