/*
 * Adapts a successful note-list fetch for the fragment, reordering the arguments so
 * setRecycleListView gets the list first, then the refresh flag and count.
 */
package com.xh.smartclassstu.homepage.ui.impl.collection.fragment

import com.xh.smartclassstu.homepage.ui.impl.collection.label.bean.NoteItemBean

internal class NoteListFetchCallback(
    private val fragment: NoteListFragment
) : (Boolean, List<NoteItemBean>?, Int) -> Unit {
    override fun invoke(isRefresh: Boolean, list: List<NoteItemBean>?, count: Int) =
        fragment.setRecycleListView(list, isRefresh, count)
}
