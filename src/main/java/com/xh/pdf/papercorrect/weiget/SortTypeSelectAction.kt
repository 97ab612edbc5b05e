/*
 * Reacts to a sort type picked in the popup and does nothing if it equals the current selection.
 * Other types save the choice, clear the adapter and reset the recycler before refreshing. The
 * index-2 type is only refreshed, and SortTypeResultAction decides whether to keep it.
 */
package com.xh.pdf.papercorrect.weiget

import android.text.TextUtils

import com.xh.pdf.doc.homework.weiget.DocListTypeMenuPopup
import com.xh.pdf.papercorrect.ui.TotalPagerActivity

class SortTypeSelectAction(private val popup: DocListTypeMenuPopup, private val layout: StudentPagerListLayout) : (String, Int) -> Unit {
    override fun invoke(selectItem: String, i: Int) {
        if (!TextUtils.equals(popup.mSelectString, selectItem)) {
            if (selectItem != TotalPagerActivity.mSortTypeList[2]) {
                layout.mSelectSortType = selectItem
                layout.mStudentListAdapter?.data?.clear()
                // Redraws the list as empty before the refresh returns, so old rows don't show
                // under the new sort type.
                layout.mStudentListAdapter?.notifyDataSetChanged()
                popup.mSelectString = selectItem

                layout.resetRecycler(selectItem)
            }
            // 都需要进行刷新
            layout.refreshStudentList(selectItem, SortTypeResultAction(selectItem, layout, popup))
        }
    }
}
