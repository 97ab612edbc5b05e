/*
 * Hosts a back button, a tab strip and a ViewPager2 whose pages are AiQAShareListFragment
 * instances, one per entry of mTabTitles, so subclasses must fill mTabTitles before calling
 * initView. Each page gets a refresh callback both when the adapter creates it and whenever it
 * attaches. Refreshes are routed back through the activity: a tab index becomes the pager's
 * fragment tag, the fragment is looked up in supportFragmentManager, and it is handed to
 * swipeRefresh, which subclasses override to supply their own filter values.
 */
package com.xh.aiqa.qashare.ui

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.xh.aiqa.R
import com.xh.common.base.BaseActivity
import com.xh.common.log.HLog
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.StatusBarUtil

open class BaseAiShareActivity : BaseActivity<ISimpleView, SimplePresenter>(), ISimpleView {


    override fun getLayoutResId(): Int {
        return R.layout.activity_base_ai_q_a_share
    }

    private var mBtnBack: AppCompatImageView? = null
    protected var mViewpager: ViewPager2? = null
    /**
     * Tab labels; their count is also the page count, and null gives zero pages.
     */
    protected var mTabTitles: List<String>? = null
    protected var mTabLayout: TabLayout? = null
    protected var mBtnGradeSelect: AppCompatTextView? = null
    protected var mIvArrow: AppCompatImageView? = null
    protected var mRightSpaceView: View? = null

    override fun initPresenter(): SimplePresenter {
        return SimplePresenter()
    }

    companion object {
        private const val TAG = "BaseAiShareActivity"
    }

    init {
        // Pages restored from saved state skip createFragment, so the refresh callback is set on
        // every attach.
        supportFragmentManager.addFragmentOnAttachListener { _, fragment ->
            if (fragment is AiQAShareListFragment) {
                fragment.mSwipeRefresh = {
                    swipeRefreshFragment(it)
                }
            }
        }
    }

    override fun initView() {
        //状态栏处理
        mBtnBack = findViewById(R.id.btn_back)
        StatusBarUtil.setMarginWithStatusBarView(
            mBtnBack!!
        )
        mBtnBack?.setOnClickListener {
            finish()
        }
        mTabLayout = findViewById(R.id.tabLayout)
        mRightSpaceView = findViewById(R.id.right_space_view)
        mBtnGradeSelect =
            findViewById(R.id.btn_grade_select)
        mIvArrow = findViewById(R.id.iv_arrow)
        mViewpager = findViewById(R.id.viewPager)
        initViewPager()
    }

    private fun initViewPager() {
        val pagerAdapter = ViewPagerAdapter(this)
        // Keeps up to two pages on each side of the current one created, so with three or fewer
        // tabs every page stays alive.
        mViewpager?.offscreenPageLimit = 2
        mViewpager?.adapter = pagerAdapter
        TabLayoutMediator(
            mTabLayout!!,
            mViewpager!!
        ) { tab: TabLayout.Tab, position: Int ->
            if (position < (mTabTitles?.size ?: 0)) {
                tab.text = mTabTitles?.get(position)
            }
            // Clicking a tab jumps straight to its page, skipping the smooth-scroll animation.
            tab.view.setOnClickListener {
                mViewpager?.setCurrentItem(position, false)
            }
        }.attach()
        // Runs after layout so that tab widths are measured. For example, with three 300 px tabs
        // in an 800 px strip, the running sum passes 800 at the third tab, so the right spacer is
        // removed to give the tabs room.
        mTabLayout?.post {
            val tabCount = mTabLayout?.tabCount ?: 0
            val tabLayoutWidth = mTabLayout?.width ?: 0
            var sumWidth = 0
            for (i in 0 until tabCount) {
                val view = mTabLayout?.getTabAt(i)?.view
                val tabWidth = view?.width ?: 0
                sumWidth += tabWidth
                if (sumWidth > tabLayoutWidth) {
                    HLog.d(TAG, "initViewPager: tabCount=${tabCount} i=${i} tab 数量太多了")
                    mRightSpaceView?.visibility = View.GONE
                    break
                }
            }
            // The strip is shown only after this width check.
            mTabLayout?.visibility = View.VISIBLE
        }
    }

    inner class ViewPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
        override fun getItemCount(): Int {
            return mTabTitles?.size ?: 0
        }

        /**
         * Each page is a fresh fragment that is told its position. FragmentStateAdapter registers
         * the fragment under the tag "f" plus its item id, which by default equals the position.
         * swipeRefreshFragment(Int) relies on this.
         */
        override fun createFragment(position: Int): Fragment {
            val fragment = AiQAShareListFragment()
            val bundle = Bundle()
            bundle.putInt("tab_position", position)
            bundle.putString("tag", "f$position")
            fragment.arguments = bundle
            fragment.mSwipeRefresh = {
                swipeRefreshFragment(it)
            }
            return fragment
        }
    }

    /**
     * Asks every tab page to refresh, one index per title.
     */
    protected fun swipeRefreshAllFragment() {
        mTabTitles?.forEachIndexed { index, _ ->
            swipeRefreshFragment(index)
        }
    }

    private fun swipeRefreshFragment(index: Int) {
        val tag = "f$index"
        swipeRefreshFragment(tag)
    }

    private fun swipeRefreshFragment(tag: String) {
        // Yields null when no fragment has that tag, such as a page that has not been created yet;
        // swipeRefresh then receives that null.
        swipeRefresh(supportFragmentManager.findFragmentByTag(tag) as AiQAShareListFragment?)
    }

    override fun onMsgEvent(action: String?, obj: Any?) {
        super.onMsgEvent(action, obj)
        when (action) {
            "ai_detail_share_recommend_status" -> {
                mViewpager?.let {
                    swipeRefreshFragment(it.currentItem)
                }
            }
        }
    }


    /**
     * Hook for subclasses to start a refresh of the given page with their own filter values; the
     * base does nothing.
     */
    protected open fun swipeRefresh(fragment: AiQAShareListFragment?) {

    }
}
