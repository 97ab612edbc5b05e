/*
 * Forwards a failed note-list fetch to the fragment's failure view, passing on whether it was a
 * refresh.
 */
package com.xh.smartclassstu.homepage.ui.impl.collection.fragment

internal class NoteListFetchFailedCallback(
    private val fragment: NoteListFragment
) : (Boolean) -> Unit {
    override fun invoke(isRefresh: Boolean) = fragment.setListFailedView(isRefresh)
}
