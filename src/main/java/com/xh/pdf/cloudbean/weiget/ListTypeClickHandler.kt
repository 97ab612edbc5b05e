/*
 * Handles a pick in the list-type menu. The menu is always dismissed, but nothing else happens
 * when the pick equals the stored selection. A new pick is stored, and the drawer's recycler is
 * rebuilt with that list type and its current sort type. The list is then cleared, the refresh
 * indicator shown, and data reloaded, with null passed to performClickStu.
 */
package com.xh.pdf.cloudbean.weiget

import android.text.TextUtils
import com.xh.comm.weiget.BaseExtendMenu

internal class ListTypeClickHandler(
    private val thisApply: BaseExtendMenu<String>,
    private val thisRun: CloudExtendMenu,
    private val drawerLayout: CloudLeftDrawerLayout
) : (String, Boolean) -> Unit {
    override fun invoke(moreItem: String, isManual: Boolean) {
        thisApply.dismiss()
        if (!TextUtils.equals(thisRun.mSelectString, moreItem)) {
            thisRun.mSelectString = moreItem
            drawerLayout.resetRecycler(thisRun.mSelectString, drawerLayout.mSelectSortType)
            drawerLayout.mCloudListAdapter?.clear()
            drawerLayout.mRefreshLayout?.isRefreshing = true

            drawerLayout.resetListData()
            drawerLayout.performClickStu(null)
        }
    }
}
