/*
 * Handles picking a sort option. It closes the menu and ignores a repeat of the current choice.
 * Otherwise it stores the choice, empties the list and refreshes, and SortTypeChangeNotifier fires
 * afterwards.
 */
package com.xh.pdf.doc.document.weiget

import android.text.TextUtils
import com.xh.comm.weiget.BaseExtendMenu
import com.xh.pdf.cloudbean.weiget.CloudExtendMenu
import kotlin.jvm.functions.Function2

/**
 * 排序菜单项选中后的处理(moreItem)
 */
internal class SortTypeMenuSelectHandler(
    private val menu: BaseExtendMenu<String>,
    private val cloudMenu: CloudExtendMenu,
    private val layout: StudentListLayout
) : Function2<String, Boolean, Unit> {

    override fun invoke(moreItem: String, selected: Boolean) {
        menu.dismiss()
        if (TextUtils.equals(cloudMenu.mSelectString, moreItem)) {
            return
        }
        cloudMenu.mSelectString = moreItem
        layout.setSortString(cloudMenu.mSelectString)
        // The list is cleared and redrawn before the refresh, so rows in the old order are not
        // shown while it loads.
        layout.mStudentListAdapter?.data?.clear()
        layout.mStudentListAdapter?.notifyDataSetChanged()
        layout.swipeRefresh(SortTypeChangeNotifier(layout))
    }
}
