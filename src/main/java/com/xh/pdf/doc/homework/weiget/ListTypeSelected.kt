/*
 * Handles a pick in the list-type menu: a new choice is stored, the list is rebuilt with the
 * current sort type, the refresh spinner shown, students reloaded, old rows cleared and
 * onOriginalDocumentClick fired.
 */
package com.xh.pdf.doc.homework.weiget

import android.text.TextUtils

class ListTypeSelected(
    private val popup: DocListTypeMenuPopup,
    private val layout: DocLeftDrawerLayout
) : (String, Int) -> Unit {
    override fun invoke(p1: String, p2: Int) {
        // Picking the entry already selected does nothing; the int argument is unused.
        if (!TextUtils.equals(popup.mSelectString, p1)) {
            popup.mSelectString = p1
            layout.resetRecycler(
                popup.mSelectString,
                layout.mSelectSortType
            )
            layout.mRefreshLayout?.isRefreshing = true
            layout.refreshStudentList()
            layout.mStudentListAdapter?.clearData()
            layout.mStuListAdapterCallBack?.onOriginalDocumentClick()
        }
    }
}
