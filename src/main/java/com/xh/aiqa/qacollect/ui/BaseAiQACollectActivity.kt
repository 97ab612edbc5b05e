/*
 * Hosts a two-tab collection screen, one tab for questions and one for AI answers, each holding an
 * AiQACollectListFragment built by the inner pager adapter. The text from the search box, an event
 * bus message about a changed collect status, and each fragment's own refresh all lead to
 * swipeRefresh on the fragments with the current search text. When a fragment binds its list, it
 * gets an adapter from initAdapterLayout, which subclasses override for their role. That adapter
 * is wired to a popup menu whose options depend on the tab and the item's pinned state.
 */
package com.xh.aiqa.qacollect.ui

import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.aiqa.R
import com.xh.aiqa.qacollect.weiget.CollectSearchBoxLayout
import com.xh.aiqa.qalist.adapter.BaseAiQAListAdapter
import com.xh.aiqa.qalist.weiget.AiQAMenuPopup
import com.xh.business_module.division_class.PrePareToolAction
import com.xh.business_module.division_class.PrePareToolManager
import com.xh.common.base.BaseActivity
import com.xh.common.log.HLog
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.StatusBarUtil

/**
 * AI问答-收藏Activity
 */
open class BaseAiQACollectActivity : BaseActivity<ISimpleView, SimplePresenter>(), ISimpleView {
    private var mViewpager: ViewPager2? = null

    private var mTabLayout: TabLayout? = null

    private var mCollectSearchBoxLayout: CollectSearchBoxLayout? = null

    private var mBtnBack: AppCompatImageView? = null

    private var mBtnSearch: AppCompatImageView? = null

    /**
     * Read from the "taskId" intent extra in initView, so it is null before that call or when the
     * extra is absent; it is passed to every list adapter and to the class sync handler.
     */
    protected var mTaskId: String? = null

    override fun initPresenter(): SimplePresenter {
        return SimplePresenter()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_base_ai_q_a_collect
    }

    override fun initView() {
        mTaskId = intent?.getStringExtra("taskId")
        mBtnBack = findViewById(R.id.btn_back)
        StatusBarUtil.setMarginWithStatusBarView(mBtnBack!!)
        mBtnBack?.setOnClickListener { view: View? ->
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        mBtnSearch = findViewById(R.id.btn_search)
        mCollectSearchBoxLayout = findViewById(R.id.collect_search_box_layout)
        mTabLayout = findViewById(com.xh.aiqa.R.id.tabLayout)
        mViewpager = findViewById(com.xh.aiqa.R.id.viewPager)
        // A new search refreshes both tabs with the same text, so the two lists always show the
        // same filter.
        mCollectSearchBoxLayout?.mSearchListener = {
            HLog.d(TAG, "initView: searchText=$it")
            swipeRefreshFragment("f0", it)
            swipeRefreshFragment("f1", it)
        }
        val adapter = ViewPagerAdapter(this)
        // With only two tabs, this keeps both pages alive, so both fragments exist when they are
        // looked up by tag to be refreshed.
        mViewpager?.offscreenPageLimit = 2//最多预加载限制两个页面
        mViewpager?.adapter = adapter
        val tabLayoutMediator = TabLayoutMediator(
            mTabLayout!!, mViewpager!!
        ) { tab: TabLayout.Tab, position: Int -> tab.text = mTabTitles[position] }
        tabLayoutMediator.attach()
        // Fast repeat clicks and clicks while offline return early, and only the click is tracked;
        // otherwise the search button is hidden.
        mBtnSearch?.setOnClickListener { view: View? ->
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return@setOnClickListener
            }
            if (hasNoNetWorkStatus) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return@setOnClickListener
            }
            val translateAnimation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                1.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f
            )
            translateAnimation.setDuration(300)
            translateAnimation.setFillAfter(true)
            mBtnSearch?.visibility = View.GONE
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    //加载某个fragment
    private fun swipeRefreshFragment(tag: String, searchText: String?) {
        // If no fragment carries this tag yet, the lookup gives null and the refresh is skipped.
        val fragment1 = supportFragmentManager.findFragmentByTag(tag) as AiQACollectListFragment?
        fragment1?.swipeRefresh(searchText)
    }

    /**
     * 初始化adapter
     */
    protected open fun initAdapterLayout(): BaseAiQAListAdapter {
        // Called again each time a fragment binds to its list, so each binding gets a fresh
        // adapter; the student and teacher screens override it.
        return BaseAiQAListAdapter(mTaskId, null)
    }

    open override fun onMsgEvent(action: String, obj: Any?) {
        super.onMsgEvent(action, obj)
        // A collect status change reported from the detail screen reloads both tabs and keeps the
        // search text currently in the box.
        if ("ai_detail_handle_collect_status" == action) {
            swipeRefreshFragment("f0", mCollectSearchBoxLayout?.getSearchText())
            swipeRefreshFragment("f1", mCollectSearchBoxLayout?.getSearchText())
        } else if ("prepare_tool_class_syn" == action) {
            PrePareToolManager.classSynFinish(
                this@BaseAiQACollectActivity,
                obj as PrePareToolAction.PrePareToolTaskModule?,
                mTaskId
            )
        }
    }

    /**
     * Its page count comes from mTabTitles, so there are two pages with positions 0 and 1. Each
     * page gets collect_type equal to its position and a "tag" argument of "f0" or "f1".
     */
    inner class ViewPagerAdapter(activity: FragmentActivity) :
        FragmentStateAdapter(activity) {
        override fun getItemCount(): Int {
            return mTabTitles.size
        }

        override fun createFragment(position: Int): Fragment {
            val fragment = AiQACollectListFragment()
            val bundle = Bundle()
            bundle.putInt("collect_type", position)
            bundle.putString("tag", "f$position")
            fragment.arguments = bundle
            fragment.mOnBindToRecyclerView = {
                val adapter = initAdapterLayout()
                adapter.mOnShowPopupMenu = { isReadMe, isOnTop, hasReadMe, view, clickCallBack ->
                    val listDates: MutableList<String>
                    if (position == 0) {//提问
                        // On the question tab, an item where isOnTop is true gets delete and edit.
                        // Any other value, including null, also adds pin. For example, an unpinned
                        // question shows three options.
                        listDates = if (isOnTop == true) {
                            mutableListOf(
                                "删除",
                                "编辑"
                            )
                        } else {
                            mutableListOf(
                                "删除",
                                "编辑",
                                "置顶"
                            )
                        }
                    } else {//AI问答
                        // The AI answer tab never offers edit, so a pinned answer shows only
                        // delete, and an unpinned one shows delete and pin.
                        listDates = if (isOnTop == true) {
                            mutableListOf("删除")
                        } else {
                            mutableListOf(
                                "删除",
                                "置顶"
                            )
                        }
                    }
                    AiQAMenuPopup.sortTypeClick(
                        this@BaseAiQACollectActivity,
                        view,
                        listDates,
                        mPoint
                    ).mOnPopupItemClick = clickCallBack
                }
                it.invoke(adapter)
            }
            // A refresh started by the fragment reuses whatever text is in the search box, so
            // pulling to refresh does not drop the active filter.
            fragment.mOnRefresh = {
                val searchText = mCollectSearchBoxLayout?.getSearchText()
                fragment.swipeRefresh(searchText)
            }
            return fragment
        }
    }

    companion object {
        private const val TAG = "BaseAiQACollectActivity"

        /**
         * Its size sets the tab count, and its order must match position 0 (questions) and
         * position 1 (AI answers), which the menu logic relies on.
         */
        val mTabTitles: List<String> = listOf("提问", "AI答")
    }
}
