/*
 * After a successful hide, removes the note at the captured position from the adapter, then
 * updates the fragment's empty view.
 */
package com.xh.smartclassstu.homepage.ui.impl.collection.fragment

internal class NoteListHideSuccessCallback(
    private val fragment: NoteListFragment,
    private val position: Int
) : () -> Unit {
    override fun invoke() {
        fragment.mAdapter?.remove(position)
        fragment.setEmptyView()
    }
}
