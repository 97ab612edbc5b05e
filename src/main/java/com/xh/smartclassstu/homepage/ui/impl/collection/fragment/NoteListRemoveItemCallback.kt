/*
 * Removes the note at the captured position from the fragment's adapter, then updates the empty
 * view.
 */
package com.xh.smartclassstu.homepage.ui.impl.collection.fragment

internal class NoteListRemoveItemCallback(
    private val fragment: NoteListFragment,
    private val position: Int
) : () -> Unit {
    override fun invoke() {
        fragment.mAdapter?.remove(position)
        fragment.setEmptyView()
    }
}
