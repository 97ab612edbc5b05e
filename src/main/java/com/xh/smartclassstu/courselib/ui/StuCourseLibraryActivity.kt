/*
 * Shows the course library screen: two horizontal filter rows, for subject and classify, above a
 * StuCourseLibraryFragment that lists the courses. On start it asks CourseLibraryViewModel for the
 * shared subjects and classifies. On success it adds an "all" entry at the front of each list,
 * creates the fragment with the classify list and fills both filter rows. On failure it offers a
 * retry/exit dialog. Tapping a filter entry marks it selected, hands its code to the fragment and
 * refreshes the list. The fragment is null until the first successful load, so the filter handlers
 * reach it through safe calls.
 */
package com.xh.smartclassstu.courselib.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.log.HLog
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.smartclassstu.R
import com.xh.smartclassstu.courselib.entity.CourseLibClassify
import com.xh.smartclassstu.courselib.entity.CourseLibFilterBean
import com.xh.smartclassstu.courselib.entity.CourseLibSubject
import com.xh.smartclassstu.courselib.model.CourseLibraryViewModel

import frame.activity.FrameActivity
import frame.view.alpha.AlphaImageView

/**
 * 课程库
 */
class StuCourseLibraryActivity : FrameActivity(), View.OnClickListener {
    private val TAG = "CourseLibraryActivity"

    /**
     * Selected filter entries; both start null, so the first tap even on a preselected "all" entry
     * (code -1) passes the duplicate check, because null differs from -1.
     */
    private var mCourseLibSubject: CourseLibSubject? = null
    private var mCourseLibClassify: CourseLibClassify? = null

    private var courseLibraryFragment: StuCourseLibraryFragment? = null
    /**
     * Fixed at 1 here; it is passed to the fragment and decides the search type in onClick.
     */
    private var courseLibType = 1
    private var subjectFilterAdapter: FilterAdapter?=null
    private var classifyFilterAdapter: FilterAdapter?=null

    /**
     * Created lazily on first use, which is the getSubject call in initView.
     */
    private val viewModel by lazy {
        return@lazy ViewModelProviders.of(this).get(CourseLibraryViewModel::class.java)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_layout_stu_course_library
    }

    override fun initView() {
        HLog.d("StuCourseLibraryActivity", "学生课程库 StuCourseLibraryActivity 页面开启")
        findViewById<AlphaImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivSearch).setOnClickListener(this)
        initAdapter()
        // Adapters are built before the request so the success callback has adapters to fill.
        getSubject()

    }

    private fun initFragment(classifyList: java.util.ArrayList<CourseLibClassify>?=null) {
        val ft = supportFragmentManager.beginTransaction()
        // A new fragment is built on every successful load and replaces the previous one in
        // fragmentLayout.
        courseLibraryFragment = StuCourseLibraryFragment(courseLibType, false)
         courseLibraryFragment?.setClassifyList(classifyList)
        ft.replace(R.id.fragmentLayout, courseLibraryFragment!!)
        // Allows committing even if state was already saved, since this runs from a network
        // callback that may arrive late.
        ft.commitAllowingStateLoss()
    }


    /**
     * 初始化学科、系列筛选适配器
     */
    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.rvSubject).layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        subjectFilterAdapter = FilterAdapter(null)
        subjectFilterAdapter?.setOnItemClickListener { adapter, _, position ->
            val subject = adapter.getItem(position) as CourseLibSubject?
            if (mCourseLibSubject?.getCode() == subject?.getCode()) {
                return@setOnItemClickListener
            }
            mCourseLibSubject = subject
            subjectFilterAdapter?.updateSelectItem(subject)
            // A null subject becomes -1, the same code as the "all" entry.
            courseLibraryFragment?.setMSubjects(subject?.getCode() ?: -1L)
            courseLibraryFragment?.onRefresh()
        }
        findViewById<RecyclerView>(R.id.rvSubject).adapter = subjectFilterAdapter

        findViewById<RecyclerView>(R.id.rvClassify).layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        classifyFilterAdapter = FilterAdapter(null)
        classifyFilterAdapter?.setOnItemClickListener { adapter, _, position ->
            val courseLibClassify = adapter.getItem(position) as CourseLibClassify?
            if (mCourseLibClassify?.getCode() == courseLibClassify?.getCode()) {
                return@setOnItemClickListener
            }
            mCourseLibClassify = courseLibClassify
            classifyFilterAdapter?.updateSelectItem(courseLibClassify)
            courseLibraryFragment?.setMClassify(courseLibClassify?.getCode() ?: -1L)
            courseLibraryFragment?.onRefresh()
        }
        findViewById<RecyclerView>(R.id.rvClassify).adapter = classifyFilterAdapter

    }

    /**
     * 获取已分享的学科信息
     */
    private fun getSubject() {
        CommonDialogHelper.getInstance().showProgress()
        viewModel.getSubject({ subjectList: java.util.ArrayList<CourseLibSubject>, classifyList: java.util.ArrayList<CourseLibClassify> ->
            CommonDialogHelper.getInstance().hideProgress()
            // Both lists are changed in place: an "all" entry with code -1 goes at index 0 and
            // starts selected, so position 0 is always the unfiltered choice.
            subjectList.add(0, CourseLibSubject(-1L, "全部科目").apply { isSelect = true })
            classifyList.add(0, CourseLibClassify(-1L, "全部系列").apply { isSelect = true })
            // The fragment receives the classify list with the "all" entry already at its front.
            initFragment(classifyList)
            // Copied into a list of the common CourseLibFilterBean type so one adapter class
            // serves both filters.
            subjectFilterAdapter?.setNewData(ArrayList<CourseLibFilterBean>(subjectList))
            classifyFilterAdapter?.setNewData(ArrayList<CourseLibFilterBean>(classifyList))

        }, { _, msg ->
            CommonDialogHelper.getInstance().hideProgress()
            // A null server message falls back to the default failure text inside the dialog.
            showRetryDialog(msg)
        })
    }

    /**
     * 显示获取学科重试对话框
     */
    private fun showRetryDialog(msg: String?) {
        CommonDialogHelper.getInstance()
            .setMsgContent(msg ?: "获取学科失败")
            .setFirstButtonText("重试")
            .setSecButtonText("退出")
            .setCallBackListener(object : CommonDialogHelper.IDialogButtonOnClickListener {
                override fun firstButtonClick() {
                    // Retry runs the whole load again, including the progress indicator.
                    getSubject()
                }

                override fun secButtonClick() {
                    finish()
                }
            }).show(false)
    }

    override fun onClick(v: View?) {
        // Taps that come too quickly are dropped but still reported to click tracking.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        when (v) {
            findViewById<AlphaImageView>(R.id.ivBack) -> {
                finish()
            }
            findViewById<ImageView>(R.id.ivSearch) -> {
                // Searching is blocked when the network check reports no connection.
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                var searchType=0
                // Maps type 0 → 0, 1 → 1 and anything else → 2; with courseLibType fixed at 1 the
                // search opens with type 1.
                when (courseLibType) {
                    0 -> {
                        searchType = 0

                    }
                    1 -> {
                        searchType = 1
                    }
                    else -> {
                        searchType = 2
                    }
                }
                StuSearchInCourseLibraryActivity.startSearchActivity(this,searchType)
            }
        }

        // Every handled click is reported to tracking after its action.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)

    }


    /**
     * 筛选条件适配器
     */
    private inner class FilterAdapter(data: MutableList<CourseLibFilterBean>?) :
        BaseQuickAdapter<CourseLibFilterBean, BaseViewHolder>(
            R.layout.item_stu_course_lib_filter_layout,
            data
        ) {


        override fun convert(helper: BaseViewHolder, item: CourseLibFilterBean) {
            helper.getView<TextView>(R.id.tvFilter).apply {
                this.text = item.getName()
                isSelected= item.isSelect
            }
        }

        /**
         * 更新选中item
         */
        fun updateSelectItem(item: CourseLibFilterBean?) {
            // Clears every flag, then selects each entry whose code matches; a null item leaves
            // nothing selected.
            for (data in data) {
                data.isSelect = false
                if (item != null && data.getCode() == item.getCode()) {
                    data.isSelect = true
                }
            }
            // The whole row is redrawn because two entries change at once: the old selection and
            // the new one.
            notifyDataSetChanged()
        }
    }
}
