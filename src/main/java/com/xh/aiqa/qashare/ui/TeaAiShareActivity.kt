/*
 * Shows two fixed tabs and a grade-and-subject selector, whose current pair is kept in
 * mSelectGrade and mSelectSubject. The starting pair comes from
 * AIShareFilterMenu.getSelectGradeSubject(). Picking a new pair in the menu stores it, relabels
 * the button and refreshes every tab. Each refresh passes the two stored codes to the page.
 */
package com.xh.aiqa.qashare.ui

import android.view.View
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.responsebean.FilterItem

class TeaAiShareActivity : BaseAiShareActivity() {

    private var mChoiceFilterMenu: AIShareFilterMenu? = null
    private var mSelectGrade: FilterItem? = null
    private var mSelectSubject: FilterItem? = null

    override fun initView() {
        mTabTitles = mutableListOf(
            "最新",
            "精华"
        )
        // Without a stored pair, a toast is shown and setup stops before super.initView, so no
        // views or pager are bound.
        val filterPair = AIShareFilterMenu.getSelectGradeSubject()
        if (filterPair == null) {
            ToastUtils.showShort("数据异常")
            return
        }
        super.initView()
        //年级筛选
        mBtnGradeSelect?.visibility = View.VISIBLE
        mIvArrow?.visibility = View.VISIBLE
        mBtnGradeSelect?.setOnClickListener {
            // Rapid repeat taps are dropped.
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) return@setOnClickListener
            showClassFilterPop(mBtnGradeSelect!!)
        }
        setSelectGradeSubject(selectGrade = filterPair.first, selectSubject = filterPair.second)
    }

    private fun showClassFilterPop(view: View) {
        // The menu is built once with the selection held at that time; later taps reuse the same
        // menu.
        if (mChoiceFilterMenu == null) {
            mChoiceFilterMenu = AIShareFilterMenu(this, view, mSelectGrade, mSelectSubject)
            mChoiceFilterMenu!!.initWidthAndHeight()
            mChoiceFilterMenu!!.mOnFilterSelect = { selectGrade, selectSubject ->
                setSelectGradeSubject(selectGrade, selectSubject)
                swipeRefreshAllFragment()
            }

        }
        mChoiceFilterMenu!!.show(mPoint)
    }

    private fun setSelectGradeSubject(
        selectGrade: FilterItem?,
        selectSubject: FilterItem?
    ) {
        mSelectGrade = selectGrade
        mSelectSubject = selectSubject
        // The label joins the two contents; for example, grade "A" and subject "B" give "AB".
        mBtnGradeSelect?.text = "${selectGrade?.content}${selectSubject?.content}"
    }


    override fun swipeRefresh(fragment: AiQAShareListFragment?) {
        // A missing selection passes a null code.
        fragment?.swipeRefresh(mSelectGrade?.code, mSelectSubject?.code)
    }
}
