/*
 * Handles a pick in the sort menu in the same way as the list-type handler. The stored selection
 * here is the sort type, so the recycler is rebuilt with the drawer's current list type and the
 * new sort. Repeating the current pick only dismisses the menu.
 */
package com.xh.pdf.cloudbean.weiget

import android.text.TextUtils
import com.xh.comm.weiget.BaseExtendMenu

private class SortTypeClickHandler(
    private val thisApply: BaseExtendMenu<String>,
    private val thisRun: CloudExtendMenu,
    private val drawerLayout: CloudLeftDrawerLayout
) : (String, Boolean) -> Unit {
    override fun invoke(moreItem: String, isManual: Boolean) {
        thisApply.dismiss()
        if (!TextUtils.equals(thisRun.mSelectString, moreItem)) {
            thisRun.mSelectString = moreItem
            //刷新列表
            drawerLayout.resetRecycler(drawerLayout.mSelectListType, thisRun.mSelectString)
            drawerLayout.mCloudListAdapter?.clear()
            drawerLayout.mRefreshLayout?.isRefreshing = true

            drawerLayout.resetListData()
            drawerLayout.performClickStu(null)
        }

    }
}
