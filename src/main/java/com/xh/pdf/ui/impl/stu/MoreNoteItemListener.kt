/*
 * Handles a pick from the note-switch popup, ignoring the index: an item other than the current
 * selection is stored on popup and activity, then switchNote runs.
 */
package com.xh.pdf.ui.impl.stu

import android.text.TextUtils

import com.xh.pdf.weiget.SwitchNoteMenuPopup

internal class MoreNoteItemListener(private val popup: SwitchNoteMenuPopup, private val activity: StuPdfActivity) :
    Function2<String, Int, Unit> {
    override fun invoke(moreItem: String, i: Int) {
        if (!TextUtils.equals(popup.mSelectString, moreItem)) {
            popup.mSelectString = moreItem
            activity.mCurrNoteString = moreItem
            activity.switchNote()
        }
    }
}
