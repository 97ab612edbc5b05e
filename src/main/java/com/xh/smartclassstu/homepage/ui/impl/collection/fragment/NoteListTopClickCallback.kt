/*
 * Closes the fragment's edit event view each time it is invoked, like the label click callback.
 */
package com.xh.smartclassstu.homepage.ui.impl.collection.fragment

internal class NoteListTopClickCallback(
    private val fragment: NoteListFragment
) : () -> Unit {
    override fun invoke() = fragment.hideEditEventView()
}
