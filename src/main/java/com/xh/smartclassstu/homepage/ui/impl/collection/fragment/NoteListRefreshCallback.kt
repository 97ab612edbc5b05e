/*
 * Starts the fragment's swipe refresh each time it is invoked, with no arguments.
 */
package com.xh.smartclassstu.homepage.ui.impl.collection.fragment

internal class NoteListRefreshCallback(
    private val fragment: NoteListFragment
) : () -> Unit {
    override fun invoke() = fragment.swipeRefresh()
}
