/*
 * Handles a pick in the sort-type popup. Picking the entry that is already selected does nothing.
 * Any other pick makes the popup remember the new entry, and the activity then reloads its list
 * sorted by that entry.
 */
package com.xh.pdf.papercorrect.ui

import android.text.TextUtils
import com.xh.pdf.doc.homework.weiget.DocListTypeMenuPopup

class TotalPagerActivitySortTypeSelected(
    private val popup: DocListTypeMenuPopup,
    private val activity: TotalPagerActivity
) : (String, Int) -> Unit {
    override fun invoke(moreItem: String, position: Int) {
        //需要切换
        if (TextUtils.equals(popup.mSelectString, moreItem)) {
            return
        }
        // The selection is stored before querying, and the query reads it back from the popup.
        popup.mSelectString = moreItem
        activity.queryNewListBySortType(popup.mSelectString)
    }
}
