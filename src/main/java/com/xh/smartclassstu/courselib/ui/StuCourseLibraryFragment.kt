/*
 * Shows a paged list of course library entries, loaded through CourseLibraryViewModel with the
 * grade, subject, classify and keyword filters held in fields. onViewCreated sets up the
 * RecyclerView, adapter and listeners. getData requests the page at currentIndex, and setData
 * either replaces mDataList (page 0) or appends to it. Scrolling to the bottom while isLast is
 * false moves to the next page, swipe refresh resets to page 0, and a failed or empty page steps
 * the index back through resetIndex. In search mode the refresh gesture is disabled and no page is
 * loaded when the view is created.
 */
package com.xh.smartclassstu.courselib.ui

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.common.widget.SimpleRefreshLayout
import com.xh.communits.RecycleViewCheckUnits
import com.xh.smartclassstu.R
import com.xh.smartclassstu.courselib.adapter.CourseLibAdapter
import com.xh.smartclassstu.courselib.entity.CourseLibClassify
import com.xh.smartclassstu.courselib.entity.CourseLibEntity
import com.xh.smartclassstu.courselib.model.CourseLibraryViewModel
import frame.fragment.BaseFragment
import java.io.Serializable

/**
 * 课程库列表页
 * */
class StuCourseLibraryFragment(val type: Int, val isSearch: Boolean = false) : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Defaults to type 1, the only type getData requests data for, with search mode off.
     */
    constructor() : this(1, false)

    private lateinit var itemAdapter: CourseLibAdapter
    private var viewModel: CourseLibraryViewModel? = null
    /**
     * Zero-based page index sent with each request; onLoadMore raises it and resetIndex lowers it,
     * never below 0.
     */
    private var currentIndex = 0
    /**
     * Set when a page returns fewer than 20 items, which stops further load-more requests until
     * getData clears it.
     */
    private var isLast = false
    /**
     * The three filter ids start at -1 and are passed to the request as they are; mGrades has no
     * setter here.
     */
    private var mGrades = -1L //年级id
    private var mSubjects = -1L //学科id
    private var mClassify = -1L //分类id
    private var mSearchKeywords = "" //搜索内容
    private var mTotalElements :Long?= null
    private var classifyList: ArrayList<CourseLibClassify>? = null


    fun getMSubjects(): Long {
        return mSubjects
    }

    fun setMSubjects(value: Long) {
        mSubjects = value
    }

    fun getMClassify(): Long {
        return mClassify
    }

    fun setMClassify(value: Long) {
        mClassify = value
    }

    fun getMSearchKeywords(): String {
        return mSearchKeywords
    }

    fun setMSearchKeywords(value: String) {
        mSearchKeywords = value
    }

    fun getMTotalElements(): Long? {
        return mTotalElements
    }

    fun setMTotalElements(value: Long?) {
        mTotalElements = value
    }

    fun getClassifyList(): ArrayList<CourseLibClassify>? {
        return classifyList
    }

    /**
     * The list is read into the adapter only in onViewCreated, so setting it later does not reach
     * an adapter that already exists.
     */
    fun setClassifyList(value: ArrayList<CourseLibClassify>?) {
        classifyList = value
    }



    override fun onBaseCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        setContentView(inflater.inflate(R.layout.fragment_stu_course_library_layout, container, false))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(CourseLibraryViewModel::class.java)
        if (!isSearch) {
            requireView().findViewById<SimpleRefreshLayout>(R.id.swipeRLayout).setOnRefreshListener(this)
        } else {
            requireView().findViewById<SimpleRefreshLayout>(R.id.swipeRLayout).setEnabled(false)
        }
        requireView().findViewById<RecyclerView>(R.id.rvCourseLib).layoutManager = LinearLayoutManager(requireContext())
        itemAdapter = CourseLibAdapter(mDataList).apply {
            isSearch = this@StuCourseLibraryFragment.isSearch
        }
        itemAdapter.classifyList = classifyList
        requireView().findViewById<RecyclerView>(R.id.rvCourseLib).adapter = itemAdapter
        // The quick-click and network checks return before any intent is built; the entity goes
        // under "data" as Serializable, along with the fragment type.
        itemAdapter.setOnItemClickListener { adapter, view, position ->
            //防止快速点击
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return@setOnItemClickListener
            }
            //网络连接检查
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return@setOnItemClickListener
            }
            val item = itemAdapter.getItem(position)
            item?.let {
                val intent = Intent(context, StuCourseLibraryDetailActivity::class.java)
                intent.putExtra("type", type)
                intent.putExtra("data", it as Serializable)
                startActivity(intent)
            }

        }


        requireView().findViewById<RecyclerView>(R.id.rvCourseLib).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The bottom check runs only once scrolling comes to rest, and only while more
                // pages may exist.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (RecycleViewCheckUnits.isSlideToBottom(requireView().findViewById<RecyclerView>(R.id.rvCourseLib))
                            && !isLast) {
                        onLoadMore()
                    }
                }
            }
        })

        if (!isSearch){
            getData()
        }

    }

    /*load more*/
    private fun onLoadMore() {
        // Example: page 0 returned 20 items and the user scrolls to the bottom, so currentIndex
        // becomes 1 and page 1 is requested; if that request fails, resetIndex puts it back to 0.
        currentIndex++
        getData()
    }

    private fun getData() {
        // Cleared before every request, so a refresh after the last page lets loading more work
        // again.
        isLast = false
        // Only type 1 issues a request; any other type leaves the list unchanged.
        when (type) {
            1 -> {
                // The school id comes from StudentClassRoomConfig; on error the index is stepped
                // back, the refresh spinner is stopped and the message is shown as a toast.
                viewModel?.getCourseLibListByTag(currentIndex, StudentClassRoomConfig.getInstance().stuSchoolId.toString(), mClassify, mGrades, mSubjects, mSearchKeywords, { setData(it) }, {code, message ->
                    resetIndex()
                    requireView().findViewById<SimpleRefreshLayout>(R.id.swipeRLayout)?.isRefreshing = false
                    ToastUtils.showShortSafe(message.toString())
                })
            }
        }
    }

    /*重置页面*/
    private fun resetIndex() {
        // This undoes the increment for a page that failed or came back empty, and the clamp keeps
        // page 0 at 0; it also updates the empty placeholder.
        currentIndex--
        if (currentIndex <= 0) {
            currentIndex = 0
        }
        setEmpty()
    }

    private fun setData(it: ArrayList<CourseLibEntity>?) {
        //不足一页（20条）即为最后一页
        isLast = (it?.size ?: 0) < 20
        // An empty first page clears the list so the placeholder shows. An empty later page keeps
        // the loaded rows and steps the index back, so the next scroll asks for the same page
        // again.
        if (it.isNullOrEmpty()) {
            if (currentIndex == 0) {
                mDataList.clear()
            }
            resetIndex()
        }else{
            if (currentIndex == 0) {
                mDataList.clear()
                mDataList.addAll(it)
                // The placeholder is updated only for page 0 here; appending to a non-empty list
                // cannot change it.
                setEmpty()
            }else{
                mDataList.addAll(it)
            }
        }
        itemAdapter.notifyDataSetChanged()
        requireView().findViewById<SimpleRefreshLayout>(R.id.swipeRLayout)?.isRefreshing = false


    }


    private fun setEmpty() {
        requireView().findViewById<LinearLayout>(R.id.llCourseEmpty)?.apply {
            visibility = if (mDataList.isEmpty()) View.VISIBLE else View.GONE
            // Search results center the placeholder only horizontally; the normal list centers it
            // both ways.
            gravity = if (isSearch) {
                Gravity.CENTER_HORIZONTAL
            } else {
                Gravity.CENTER
            }
        }
        requireView().findViewById<ImageView>(R.id.iv_CourseEmpty)?.apply {
            setImageResource(R.mipmap.icon_stu_course_empty)
        }
    }

    /**
     * Restarts at page 0, so setData replaces the list instead of appending to it.
     */
    override fun onRefresh() {
        currentIndex = 0
        getData()
    }

    private var mDataList = ArrayList<CourseLibEntity>()

    /**清空数据*/
    fun clearData() {
        itemAdapter.data.clear()
        itemAdapter.notifyDataSetChanged()
    }

}
