/*
 * Shows a tabbed course entry screen whose tabs are the global filter items whose codes appear in
 * the subject list returned by the presenter. initView reads a self-course flag from the "bundle"
 * extra. When the flag is set, checkTrialViewEnd runs first and only a true result goes on to
 * getSubject; otherwise getSubject runs at once. getSubject fills mTabTitles and then builds the
 * ViewPager2, whose adapter and TabLayoutMediator both read that list, so it must be set before
 * initViewPager runs. A failed request opens a retry dialog that repeats that same request, and
 * leaving the screen in self-course mode ends the whole process.
 */
package com.xh.smartclassstu.homepage.ui.impl

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.uilib.mentitem.Display
import com.xh.authority.AppPermissionManager
import com.xh.business_module.menu.MenuBean
import com.xh.business_module.menu.XhExtendMenu
import com.xh.common.base.AppManager
import com.xh.common.base.BaseActivity
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.log.HLog
import com.xh.common.util.ContextMessage
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.communits.FilterItemsAbilitiesHelper
import com.xh.responsebean.FilterItem
import com.xh.smartclassstu.R
import com.xh.smartclassstu.courselib.ui.StuCourseLibraryActivity
import com.xh.smartclassstu.homepage.presenter.impl.CourseEnterPresenter
import com.xh.smartclassstu.homepage.ui.ICourseEnterView
import com.xh.smartclassstu.homepage.widget.AiCourseTrialViewEndTipDialog
import com.xh.smartclassstu.startpage.StartSchemeHelper
import com.xh.xhcore.common.util.XHActivityUtil
import com.xh.xhcore.common.util.XHAppUtil

class CourseEnterHomePageActivity : BaseActivity<ICourseEnterView, CourseEnterPresenter>(),
    ICourseEnterView {
    /**
     * When true, the trial-period check runs before subjects load, and exitApp tears down the app
     * instead of doing nothing.
     */
    private var isEnterStuSelfCourseFolder: Boolean = false//是否进入学生个人课程库
    /**
     * Null until getSubject succeeds; its size is the page count, and each entry gives one tab
     * label and one fragment argument.
     */
    private var mTabTitles: List<FilterItem>? = null
    private var viewPager: ViewPager2? = null

    companion object {
        const val IS_ENTER_SELF_COURSE = "is_enter_self_course"
        private const val TAG = "CourseEnterHomePageActivity"
    }

    /**
     * The single entry is both the menu label and the tag that doMoreAction matches, so one edit
     * here keeps both in step.
     */
    private val moreTitle: List<String> = listOf(
        "回收站"
    )

    override fun netWorkChange(
        hasNetWork: Boolean,
        netWorkType: Int
    ) {
        super.netWorkChange(hasNetWork, netWorkType)
    }

    override fun getLayoutResId(): Int = R.layout.activity_course_enter_home_page_layout

    override fun initView() {
        HLog.d(TAG, "课程相关首页开启： CourseEnterHomePageActivity")
        // If the bundle or the key is missing, the flag stays false and the normal subject path is
        // taken.
        intent?.getBundleExtra("bundle")?.run {
            isEnterStuSelfCourseFolder = getBoolean(IS_ENTER_SELF_COURSE, false)
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
            // finish() runs first, then exitApp(), which has effect only in self-course mode.
            exitApp()
        }
        findViewById<TextView>(R.id.tvEnterCourseLib).run {
            setOnClickListener {
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    return@setOnClickListener
                }
                //网络检测
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    return@setOnClickListener
                }
                HLog.d(TAG, "学生进入课程库")
                XHActivityUtil.startActivity(this@CourseEnterHomePageActivity, StuCourseLibraryActivity::class.java)
            }
            // The button is visible only when permission 129 is granted; its click is dropped on a
            // quick repeat or when noNetWorkCheck returns true.
            visibility = if (AppPermissionManager.getInstance().hasPermission(129)) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        findViewById<ImageView>(R.id.ivMore).run {
            setOnClickListener {
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    return@setOnClickListener
                }
                showMoreMenu(this)
            }
        }
        if (isEnterStuSelfCourseFolder) {//个人课程库检查有效期
            checkTrialViewEnd()
        } else {//获取学科列表
            getSubject()
        }
    }

    private fun showMoreMenu(v: View) {
        val menu = XhExtendMenu(this, v)
        // The popup width is 220dp, converted to pixels for the screen density.
        val popWidth: Int = Display.dip2px(this, 220F)
        val menus: ArrayList<MenuBean> = arrayListOf<MenuBean>()
        val bean = MenuBean().apply {
            tag = moreTitle[0]
            menuName = moreTitle[0]
        }
        menus.add(bean)
        menu.items(popWidth, menus)
        menu.setOnItemClickListener { tab, position, menuBean -> doMoreAction(menuBean) }
        menu.show(mPoint)
    }

    /**
     * Checks run in order: network, then quick click, then null item; any failing check ends the
     * action silently.
     */
    private fun doMoreAction(menuBean: MenuBean?) {

        //网络检测
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            return
        }

        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return
        }
        if (menuBean == null) return
        // The tag is compared with the same string showMoreMenu set, so only that entry opens
        // StuCourseRecycleActivity.
        if (menuBean.tag == moreTitle[0]) {
            XHActivityUtil.startActivity(this, StuCourseRecycleActivity::class.java)
        }
    }
    /**
     * In self-course mode this clears the start-complete flag, finishes every activity AppManager
     * tracks, kills the processes and exits. In normal mode it does nothing, so back acts as plain
     * navigation.
     */
    internal fun exitApp() {
        if (isEnterStuSelfCourseFolder) {
            StartSchemeHelper.setStartComplete(false)
            AppManager.getAppManager().finishAllActivity()
            XHAppUtil.killAllProcess()
            System.exit(0)
        }
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        super.onBackPressed()
        exitApp()
    }

    private fun initViewPager() {
        val mTabLayout = findViewById<TabLayout>(R.id.tabLayout)
        viewPager = findViewById(R.id.viewPager)
        val adapter = ViewPagerAdapter(this)
        // Keeps two pages on each side of the visible one alive.
        viewPager?.offscreenPageLimit = 2
        viewPager?.adapter = adapter
        // 关联TabLayout和ViewPager2
        TabLayoutMediator(mTabLayout, viewPager!!) { tab, position ->
            if (position < (mTabTitles?.size ?: 0)) {
                tab.text = mTabTitles?.get(position)?.content ?: "未知"
            }
            // Tapping a tab jumps to its page without the smooth-scroll animation.
            tab.view.setOnClickListener {
                viewPager?.setCurrentItem(position, false)
            }
        }.attach()
    }

    internal fun checkTrialViewEnd() {
        CommonDialogHelper.getInstance().showProgress()
        // A true result continues to getSubject, which shows its own progress; false opens the
        // trial-end dialog; an error hides progress and offers to retry this check.
        presenter.checkTrialViewEnd({
            if (it) {
                getSubject()
            } else {
                showTrialViewEndDialog()
            }
        }, { _, msg ->
            CommonDialogHelper.getInstance().hideProgress()
            showRetryDialog(isSubject = false, msg ?: "获取有效期失败")
        })
    }

    internal fun getSubject() {
        CommonDialogHelper.getInstance().showProgress()
        presenter.getStuAiSubjects({ subjectList ->
            CommonDialogHelper.getInstance().hideProgress()
            val filterItems = FilterItemsAbilitiesHelper.getInstance().filterItems
            // Tab order follows the global filter items, not the server list: items [A,B,C] with
            // subjects [C,A] give tabs A, C. An empty subject list gives a pager with no pages.
            mTabTitles = filterItems.filter { it.code in subjectList }.toMutableList()
            HLog.d(TAG, "课程相关科目信息mTabTitles： $mTabTitles")
            if (mTabTitles != null) {
                initViewPager()
            }
        }, { _, msg ->
            CommonDialogHelper.getInstance().hideProgress()
            showRetryDialog(isSubject = true, msg ?: "获取学科失败")
        })
    }

    override fun initPresenter(): CourseEnterPresenter {
        return CourseEnterPresenter(this)
    }

    /**
     * Builds pages lazily by position from mTabTitles; the count is zero while the list is null.
     */
    inner class ViewPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
        override fun getItemCount(): Int = mTabTitles?.size ?: 0

        override fun createFragment(position: Int): Fragment {
            // Each page is a COURSE_ENTER list fragment that receives the filter item for its tab.
            return ClassListFragment.getClassListFragmentByType(
                ClassListFragment.FragmentType.COURSE_ENTER,
                "",
                mTabTitles?.get(position)
            )
        }
    }

    private fun showTrialViewEndDialog() {
        AiCourseTrialViewEndTipDialog().apply {
            // Closing the dialog leaves this screen and, in self-course mode, the app.
            closeListener = {
                finish()
                exitApp()
            }
        }.removeAndShowDialog("AiCourseTrialViewEndTipDialog")
    }


    /**
     * isSubject chooses which request the first button repeats; the second button leaves the same
     * way the back button does.
     */
    private fun showRetryDialog(isSubject: Boolean, msg: String?) {
        CommonDialogHelper.getInstance().setMsgContent(msg ?: "获取学科失败").setFirstButtonText("重试").setSecButtonText("退出").setCallBackListener(object : CommonDialogHelper.IDialogButtonOnClickListener{
            override fun firstButtonClick() {
                if (isSubject) {
                    getSubject()
                } else {
                    checkTrialViewEnd()
                }
            }

            override fun secButtonClick() {
                finish()
                exitApp()
            }

        }).show(false)
    }

    override fun onMsgEvent(action: String?, obj: Any?) {
        super.onMsgEvent(action, obj)
        // On this event, the activities opened before this one are removed and a toast says the
        // course is being generated.
        if (action == "stu_create_course_by_self_success") {//个人课程制作成功, 关掉所有相关activity
            ContextMessage.removeBeforeCurrentActivity(this)
            ToastUtils.showShortSafe("课程生成中，稍后下拉刷新！")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
