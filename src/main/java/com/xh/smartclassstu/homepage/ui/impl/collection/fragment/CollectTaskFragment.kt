/*
 * Shows the student's collected tasks as a paged, pull-to-refresh list, filtered by a subject code
 * or a label id, and lets the user select entries to uncollect, pin or label them. The presenter's
 * collectionTaskList callback feeds CollectionTaskAdapter: page 0 replaces the list and each later
 * page is appended. The selection lives in the adapter's checkMap and isEditMode, and it is
 * mirrored into the host CollectionActivity's top edit view and bottom buttons. The activity
 * drives the fragment back through overrides such as setAllSelectStatus, cancelEditMode and the
 * batch-action handlers. Each batch action finishes in hideEditEventView, which leaves edit mode
 * and reloads from page 0.
 */
package com.xh.smartclassstu.homepage.ui.impl.collection.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.xh.business_module.db.TaskDetail
import com.xh.common.log.HLog
import com.xh.common.util.ContextMessage
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.Utils
import com.xh.pdf.cloudbean.ui.StuCloudBeanActivity
import com.xh.pdf.doc.document.ui.StuReadDocActivity
import com.xh.ppt.ui.impl.stu.StuPptDisplayActivity
import com.xh.responsebean.LabelBean
import com.xh.smartclassstu.R
import com.xh.smartclassstu.homepage.model.bean.CollectionTask
import com.xh.smartclassstu.homepage.presenter.impl.CollectionPresenter
import com.xh.smartclassstu.homepage.ui.adapter.CollectionTaskAdapter
import com.xh.smartclassstu.homepage.ui.adapter.visibleToBoolean
import com.xh.smartclassstu.homepage.ui.impl.ICollectionView
import com.xh.smartclassstu.homepage.ui.impl.collection.CollectionActivity
import com.xh.smartclassstu.homepage.ui.impl.collection.label.manager.CreateIdsHelper
import com.xh.smartclassstu.homepage.ui.impl.collection.label.manager.LabelReqManageHelper
import com.xh.smartclassstu.homepage.ui.impl.collection.popup.MorePopupManager
import com.xh.smartclassstu.homepage.widget.LoadCollectionMoreView
import com.xh.studesktop.helper.StuTaskJumpHelper
import com.xh.stusynplayer.stu.ui.StuPreviewRecordActivity
import com.xh.xhcore.common.http.strategy.LogUtils
import com.xh.xhcore.common.util.XHActivityUtil

class CollectTaskFragment() : BaseCollectFragment<ICollectionView, CollectionPresenter>() {

    /**
     * A value of 0 means no subject filter; collectionTaskList then sends an empty string instead
     * of "0".
     */
    private var subjectCode = 0
    /**
     * An empty label id means no label filter, and isSubjectFilter then returns true.
     */
    private var labelId = ""
    private lateinit var refreshLayout : SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView
    internal lateinit var mAdapter: CollectionTaskAdapter
    private lateinit var mAdapterEmptyView : View
    private lateinit var emptyState : TextView
    private lateinit var errorLayout : LinearLayout
    internal lateinit var taskCount : TextView
    /**
     * Holds the next page to request: collectionTaskList stores the requested page here and
     * increments it on success, so after page 0 loads it holds 1.
     */
    private var page = 0
    /**
     * Copied from the server's last flag on each successful load; while it is true, mLoadRunnable
     * ends load-more instead of requesting another page.
     */
    private var isLast = false
    /**
     * Kept until a "real_enter_class_detail" event arrives, then cleared whether or not the
     * classroom matched.
     */
    internal var taskDetail: TaskDetail? = null

    override fun layoutId(): Int = R.layout.fragment_collection_task

    companion object {
        /**
         * The index is stored under "subjectCode", which getBundleData reads back with 0 as the
         * fallback.
         */
        fun newInstance(index : Int) : CollectTaskFragment {
            val fragment: CollectTaskFragment = CollectTaskFragment()
            val bundle = Bundle()
            bundle.putInt("subjectCode", index)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getBundleData() {
        subjectCode = arguments?.getInt("subjectCode") ?: 0
    }
    override fun initView() {
        taskCount = generateFindViewById(R.id.task_count)
        recyclerView = generateFindViewById(R.id.task_recycler)
        refreshLayout = generateFindViewById(R.id.refreshLayout)
        // A refresh is refused while load-more is running, because both requests would write page
        // and the second response would be placed wrongly; otherwise load-more stays off until the
        // page-0 response turns it back on.
        refreshLayout.setOnRefreshListener {
            if (mAdapter.isLoading) {
                LogUtils.d("cb","正在加载中...,无法进行刷新")
                refreshLayout.isRefreshing = false
                return@setOnRefreshListener
            }
            mAdapter.setEnableLoadMore(false)
            isLast = false
            collectionTaskList(0)
        }
        // initAdapter must run before the first load, since the response callbacks use mAdapter
        // and the empty view.
        initAdapter()
        collectionTaskList(0)
        queryLabelList()
    }

    override fun onMsgEvent(action: String?, obj: Any?) {
        super.onMsgEvent(action, obj)
        if ("real_enter_class_detail" == action) {
            val classroomId: String = obj as String
            if (taskDetail != null) {
                HLog.d(
                    "CollectTaskFragment",
                    "学生收藏任务进入任务详情detail： " + taskDetail.toString() + ", 当前课堂ID：" + classroomId
                )
                // The task opens only when its classroom id equals the one in the event; otherwise
                // nothing happens and taskDetail is still cleared below.
                val isCurrentClass = taskDetail!!.classroomId == classroomId
                if (isCurrentClass) {
                    StuTaskJumpHelper.getInstance().jumpToTask(taskDetail)
                }
            }
            taskDetail = null
        }
    }

    internal fun checkClassroomStatus(classroomId: String) {
        this.presenter.checkClassroomStatus(classroomId, CollectTaskClassroomStatusCheck)
    }

    internal fun checkPptHasDownLoad(detail: TaskDetail, callback: (Boolean) -> Unit) {
        presenter.checkPptHasDownLoad(detail, callback)
    }


    /**
     * Posted 200 ms after load-more triggers; it requests the stored page unless the server has
     * already reported the last page.
     */
    private val mLoadRunnable = Runnable {
        if (isLast) {
            mAdapter.loadMoreEnd()
        } else {
            collectionTaskList(page)
        }
    }

    private fun initAdapter() {
        // One view serves for both the empty and the error state; setEmptyView chooses which child
        // is visible.
        mAdapterEmptyView = View.inflate(activity, R.layout.recycle_bin_empty, null)
        emptyState = mAdapterEmptyView.findViewById(R.id.tv_empty)
        emptyState.text = "暂无任务"
        errorLayout = mAdapterEmptyView.findViewById(R.id.ll_error_layout)
        // Tapping the error layout retries from the first page.
        errorLayout.setOnClickListener { collectionTaskList(0) }
        mAdapter = CollectionTaskAdapter().apply {
            setLoadMoreView(LoadCollectionMoreView())
            // A long press outside edit mode enters edit mode with the pressed item already
            // selected and shows the activity's top and bottom bars.
            setOnItemLongClickListener { _, _, position ->
                if (!mAdapter.isEditMode) {
                    val bean: CollectionTask? = mAdapter.getItem(position)
                    if (bean != null) {
                        mAdapter.putOrRemoveCheckMap(bean, true)
                        mAdapter.isEditMode = true
                        (activity as CollectionActivity?)?.apply {
                            doBottomAnimEventView(true)
                            doTopAnimEventView(true)
                        }
                        mAdapter.notifyDataSetChanged()
                        changeNumAndAllStatus()
                        return@setOnItemLongClickListener true
                    }
                }
                // Otherwise returning false leaves the long press unconsumed.
                false
            }
            // Quick repeat taps are dropped. In edit mode a tap toggles the item's selection;
            // otherwise the presenter handles the item, with callbacks for opening it and for
            // removing it at this position.
            setOnItemClickListener { adapter, _, position ->
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) return@setOnItemClickListener
                if (mAdapter.isEditMode) {
                    val bean: CollectionTask? = getItem(position)
                    if (bean == null) return@setOnItemClickListener
                    putOrRemoveCheckMap(bean)
                    notifyItemChanged(position)
                    changeNumAndAllStatus()
                } else {
                    presenter.collectionClick(
                        adapter.data[position] as CollectionTask,
                        CollectTaskItemClick(this@CollectTaskFragment),
                        CollectTaskRemoveResult(this@CollectTaskFragment, adapter, position)
                    )
                }
            }
            // Keeps the counts and the all-select state in step when an item's check box changes.
            checkClick = {
                changeNumAndAllStatus()
            }
            setOnLoadMoreListener({ recyclerView.postDelayed(mLoadRunnable, 200) }, recyclerView)
        }
        recyclerView.adapter = mAdapter
        mAdapter.setOnItemChildClickListener { _, view, position ->
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) return@setOnItemChildClickListener
            when(view.id) {
                R.id.iv_more -> {
                    val bean: CollectionTask? = mAdapter.getItem(position)
                    if (bean != null) {
                        // A weight of 100 marks a pinned entry, which is the same test
                        // getSelectTopNum uses; the popup gets the entry's first tag, or null when
                        // there are none.
                        val popupManager = MorePopupManager(
                            context!!,
                            "material",
                            bean.taskId,
                            bean.weight == 100,
                            if (bean.tags != null && bean.tags!!.isNotEmpty()) bean.tags!![0] else null
                        )
                        popupManager.onLabelSelectClick = CollectTaskSetLabelAction(this@CollectTaskFragment, position)
                        popupManager.onDataListChange = CollectTaskRefreshAction(this@CollectTaskFragment)
                        popupManager.showPopupWindow(view)
                    }
                }
            }
        }
    }

    /**
     * Example: with 5 items loaded, selecting all 5 ticks all-select. With 3 selected and 1 of
     * them pinned, the button flags are (true, true, true, true); with 2 selected and both pinned,
     * they are (false, true, true, true).
     */
    private fun changeNumAndAllStatus() {
        val selectNum = mAdapter.checkMap.size
        val selectTopNum = getSelectTopNum()
        (activity as CollectionActivity?)?.apply{
            topEditView.setChecked(mAdapter.data.isNotEmpty() && mAdapter.data.size <= selectNum)
            topEditView.setChooseNum(selectNum.toString())
            setBottomLayoutBtnEnabled(selectTopNum != selectNum, selectTopNum > 0, selectNum > 0, selectNum > 0)
        }
    }


    /**
     * Counts the selected entries whose weight is 100.
     */
    private fun getSelectTopNum(): Int {
        var weight100Num = 0
        if (mAdapter.checkMap.isNotEmpty()) {
            mAdapter.checkMap.forEach {
                if (it.value.weight == 100) {
                    weight100Num++
                }
            }
        }
        return weight100Num
    }

    /**
     * Routes a material type code to its viewer activity; types 1 and 3 share one screen, 11 and
     * 14 share another, and any unlisted code throws.
     */
    private fun jumpMaterial(type: Int, intent: Intent) {
        when (type) {
            1 -> {
                intent.setClass(requireContext(), StuPreviewRecordActivity::class.java)
                ContextMessage.getTopActivity().startActivity(intent)
            }
            3 -> {
                intent.setClass(requireContext(), StuPreviewRecordActivity::class.java)
                ContextMessage.getTopActivity().startActivity(intent)
            }
            8 -> {
                XHActivityUtil.startActivity(
                    ContextMessage.getTopActivity(),
                    StuPptDisplayActivity::class.java,
                    intent
                )
            }
            11,
            14 -> {
                XHActivityUtil.startActivity(
                    ContextMessage.getTopActivity(),
                    StuReadDocActivity::class.java,
                    intent
                )
            }
            18 -> {
                XHActivityUtil.startActivity(
                    ContextMessage.getTopActivity(),
                    StuCloudBeanActivity::class.java,
                    intent
                )
            }
            else -> throw Exception("暂不支持该类型任务收藏")
        }
    }

    /**
     * 查询资源列表
     */
    internal fun collectionTaskList(page: Int) {
        // The requested page is stored before the call so that both callbacks can tell a refresh
        // from a load-more.
        this.page = page
        if (this.page == 0) {
            // The refresh spinner is shown only for the first page; later pages use the adapter's
            // load-more footer.
            refreshLayout.isRefreshing = true
        }
        presenter.collectionTaskList(this.page, if (subjectCode == 0) "" else subjectCode.toString(),labelId, { colTaskList ->
            refreshLayout.isRefreshing = false
            taskCount.text = "共${colTaskList.recordCount}个收藏"
            this.isLast = colTaskList.last
            LogUtils.e("cb","长度是${colTaskList.page.size}")
            mAdapter.setEnableLoadMore(true)
            // If all-select is ticked in the activity, newly loaded items are selected as well, so
            // the selection keeps covering every loaded page.
            var hasChecked = false
            (activity as? CollectionActivity)?.apply {
                val topEditView = topEditView
                if (topEditView != null && topEditView.getChecked()) {
                    hasChecked = true
                }
            }
            if(hasChecked) {
                for (item in colTaskList.page) {
                    mAdapter.putOrRemoveCheckMap(item, true)
                }
            }
            // Page 0 replaces the data and then shows the empty state, which appears only if the
            // list came back empty; later pages are appended and the footer is released.
            if (this.page == 0) {
                mAdapter.setNewData(colTaskList.page, isSubjectFilter())
                setEmptyView(true)
            } else {
                mAdapter.addData(colTaskList.page)
                mAdapter.loadMoreComplete()
            }
            // Example: after page 2 loads, page becomes 3, which mLoadRunnable requests next.
            this.page++
        }, { _, _ ->
            refreshLayout.isRefreshing = false
            mAdapter.setEnableLoadMore(true)
            // Failure leaves page unchanged, so a retry asks for the same page. On the first page
            // the list is cleared and the error layout is shown; on later pages only an active
            // load-more is marked as failed.
            if (this.page == 0) {
                mAdapter.setNewData(null,isSubjectFilter())
                setEmptyView(false)
                mAdapter.setEmptyView(mAdapterEmptyView)
            } else {
                if(mAdapter.isLoading) {
                    mAdapter.loadMoreFail()
                }
            }
        })
    }
    override fun setAllSelectStatus(isChecked: Boolean) {
        // Does nothing when the list is empty; otherwise it selects every loaded item or clears
        // the selection, then refreshes the counts.
        if (Utils.isListEmpty(mAdapter.data)) return
        if (isChecked) {
            for (task in mAdapter.data) {
                mAdapter.putOrRemoveCheckMap(task, true)
            }
        } else {
            mAdapter.clearCheckMap()
        }
        mAdapter.notifyDataSetChanged()
        changeNumAndAllStatus()
    }

    /**
     * Clears the selection only when edit mode is on; the activity's bars are left to the caller.
     */
    override fun cancelEditMode() {
        if (mAdapter.isEditMode) {
            mAdapter.clearCheckMap()
            mAdapter.isEditMode = false
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun onCancelCollectedClick() {
        // The request is built from the selected entries; once the presenter calls back, edit mode
        // ends and the list reloads.
        presenter.cancelCollectionTask(CreateIdsHelper.initTaskUnCollectionRequest(mAdapter.checkMap)) {
            hideEditEventView()
        }
    }


    override fun onSetTopOrCancelClick(isSetTop: Boolean) {
        presenter.onSetTopOrCancelClick(isSetTop, CreateIdsHelper.initTaskIds(mAdapter.checkMap)) {
            hideEditEventView()
        }
    }

    override fun onSetLabelClick(labelBean: LabelBean?) {
        presenter.onSetLabelClick(CreateIdsHelper.initTaskIds(mAdapter.checkMap), labelBean) {
            hideEditEventView()
        }
    }

    /**
     * The bars are animated out before cancelEditMode, because cancelEditMode turns isEditMode off
     * and the check here would then skip the animation.
     */
    private fun hideEditEventView() {
        (activity as CollectionActivity?)?.apply{
            if (mAdapter.isEditMode) {
                doBottomAnimEventView(false)
                doTopAnimEventView(false)
            }
        }
        cancelEditMode()
        collectionTaskList(0)
    }

    /**
     * Has an effect only when the adapter holds no data: true shows the "暂无任务" text and false
     * shows the retry layout.
     */
    internal fun setEmptyView(isEmptyState: Boolean = true) {
        if (mAdapter.data.isEmpty()) {
            mAdapter.setEmptyView(mAdapterEmptyView)
            emptyState.visibleToBoolean(isEmptyState)
            errorLayout.visibleToBoolean(!isEmptyState)
        }
    }
    /**
     * Drops both filters and reloads from the first page.
     */
    override fun resetList() {
        subjectCode = 0
        labelId = ""
        collectionTaskList(0)
    }

    /**
     * Labels are queried for the "material" type, the same type string passed to MorePopupManager.
     */
    override fun queryLabelList() {
        LabelReqManageHelper.queryLabelList("material")
    }

    override fun initPresenter(): CollectionPresenter {
        return CollectionPresenter()
    }


    fun isSubjectFilter(): Boolean {
        return TextUtils.isEmpty(labelId)
    }
    /**
     * Setting new filters leaves edit mode first: it clears the selection, hides the bars, unticks
     * all-select and resets the count to 0, then reloads page 0.
     */
    override fun setSubjectCodeOrLabelId(
        subjectCode: Int,
        labelId: String,
    ) {
        this.subjectCode = subjectCode
        this.labelId = labelId
        (activity as? CollectionActivity)?.apply{
            if (mAdapter.isEditMode) {
                mAdapter.clearCheckMap()
                mAdapter.isEditMode = false
                doBottomAnimEventView(false)
                doTopAnimEventView(false)
                topEditView.setChecked(false)
                setNum("0")
            }
        }
        collectionTaskList(0)
    }

    override fun setRecyclerViewMarginBottom(isOpen: Boolean) {
        // Adds or removes the dp_72 dimension from the bottom padding, so open and close calls
        // must alternate to get back to the start. Example: a padding of 10 becomes 82 on open and
        // 10 again on close.
        recyclerView.setPadding(
            recyclerView.paddingLeft,
            recyclerView.paddingTop,
            recyclerView.paddingRight,
            if (isOpen) recyclerView.paddingBottom + Utils.getDimension(R.dimen.dp_72)  else recyclerView.paddingBottom - Utils.getDimension(R.dimen.dp_72)
        )
    }
}
