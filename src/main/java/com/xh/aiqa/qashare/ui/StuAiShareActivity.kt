/*
 * Builds one tab per filter item, titled by its content, and refreshes a page using
 * AiShareFilterHelper.grade plus the code of the filter item at that page's position.
 */
package com.xh.aiqa.qashare.ui

import com.xh.communits.FilterItemsAbilitiesHelper

class StuAiShareActivity : BaseAiShareActivity() {

    private val mSubjectItemList =
        FilterItemsAbilitiesHelper.getInstance().getFilterItems()

    override fun initView() {
        mTabTitles = mSubjectItemList.map {
            it.content
        }.toMutableList()
        super.initView()
    }

    override fun swipeRefresh(fragment: AiQAShareListFragment?) {
        val position = fragment?.mTabPosition ?: 0
        // Out-of-range positions skip the refresh. A null fragment maps to position 0, and the
        // later call then does nothing.
        if (position >= (mSubjectItemList?.size ?: 0)) return
        val filterItem = mSubjectItemList?.get(position) ?: return
        val subjectCode = filterItem.code
        fragment?.swipeRefresh(AiShareFilterHelper.grade, subjectCode)
    }
}
