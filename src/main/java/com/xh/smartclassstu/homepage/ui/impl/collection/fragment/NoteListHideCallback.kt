/*
 * Asks the fragment's presenter to hide one note, and passes a success callback bound to the row
 * position plus a shared failure toast.
 */
package com.xh.smartclassstu.homepage.ui.impl.collection.fragment

import com.xh.smartclassstu.homepage.ui.impl.collection.label.bean.NoteItemBean

internal class NoteListHideCallback(
    private val fragment: NoteListFragment,
    private val item: NoteItemBean?,
    private val position: Int
) : () -> Unit {
    override fun invoke() {
        // Passes true as the first flag; a null item sends an empty classroom id.
        fragment.presenter.hideOrCancelHideNote(
            true,
            item?.classroomId ?: "",
            NoteListHideSuccessCallback(fragment, position),
            NoteListHideFailureCallback
        )
    }
}
