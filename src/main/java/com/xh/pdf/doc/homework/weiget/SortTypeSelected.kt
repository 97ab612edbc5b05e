/*
 * Sort-menu counterpart of the list-type handler: a new choice is stored, the list rebuilt with
 * the current list type, students reloaded, rows cleared and onOriginalDocumentClick fired.
 */
package com.xh.pdf.doc.homework.weiget

import android.text.TextUtils

class SortTypeSelected(
    private val popup: DocListTypeMenuPopup,
    private val layout: DocLeftDrawerLayout,
) : (String, Int) -> Unit {
    override fun invoke(p1: String, p2: Int) {
        if (!TextUtils.equals(popup.mSelectString, p1)) {
            popup.mSelectString = p1
            layout.resetRecycler(
                layout.mSelectListType,
                popup.mSelectString
            )
            // Unlike the list-type handler, it does not show the refresh spinner first.
            layout.refreshStudentList()
            layout.mStudentListAdapter?.clearData()
            layout.mStuListAdapterCallBack?.onOriginalDocumentClick()
        }
    }
}
