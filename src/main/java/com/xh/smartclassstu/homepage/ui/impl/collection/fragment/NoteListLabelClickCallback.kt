/*
 * Closes the fragment's edit event view each time it is invoked.
 */
package com.xh.smartclassstu.homepage.ui.impl.collection.fragment

internal class NoteListLabelClickCallback(
    private val fragment: NoteListFragment
) : () -> Unit {
    override fun invoke() = fragment.hideEditEventView()
}
