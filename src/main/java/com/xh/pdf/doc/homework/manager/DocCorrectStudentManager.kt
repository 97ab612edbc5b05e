/*
 * Builds and runs a side panel that lists students' answers for one task in four status sections,
 * each with a label row and a paged list. initLabelStatus inflates one label-plus-list item per
 * status into stuListContainer and binds each item through a StatusViewHolder. Each list gets an
 * adapter whose load-more request goes through loadStuList. Only one section is expanded at a
 * time, and selection, student switching and item updates all read from that expanded section's
 * adapter. Pages come from DocReqManager.correctStuList into a DocStuListLoadCallback holding the
 * adapter, this manager and the status. The panel can collapse into a DocTeaFloatLayout and be
 * restored from it, and a selected student's profile can be shown in a dialog.
 */
package com.xh.pdf.doc.homework.manager

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.example.ppt_module.R
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.common.base.AppManager
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.util.ToastUtils
import com.xh.pdf.doc.homework.adapter.DocStudentListAdapter
import com.xh.pdf.doc.homework.bean.other.DocAnswerBean
import com.xh.pdf.doc.homework.bean.req.DocCorrectStuListReqBean
import com.xh.pdf.doc.homework.manager.req.DocReqManager
import com.xh.pdf.doc.homework.weiget.DocMoreActionPop
import com.xh.pdf.doc.homework.weiget.DocTeaFloatLayout
import com.xh.pdf.http.bean.res.UserInfoBean
import com.xh.pdf.weiget.RecycleViewWidthMaxHeight
import frame.utils.TextUtil
import frame.utils.ViewUtil

/**
 * stuListCallBack is handed to every list adapter, is told of each label toggle through
 * onOriginalDocumentClick, and is told of panel show or hide through onStuListVisibleChange.
 */
class DocCorrectStudentManager(
    private val parent: ViewGroup,
    private val taskId: String,
    private val stuListCallBack: DocStudentListManager.IStuListCallBack
) : View.OnClickListener {
    private val context: Context = parent.context
    /**
     * A status's position in this list equals the occurrence index its StatusViewHolder uses, and
     * statuses[0] is the section expanded first.
     */
    private val statuses: MutableList<DocStatus> = ArrayList()
    /**
     * Inflated without attaching to parent, so it joins the view tree only when show() adds it.
     * Because initView runs from init, it is created during construction.
     */
    internal val rootView: ViewGroup by lazy {
        val rootView = LayoutInflater.from(context)
            .inflate(R.layout.layout_doc_correct_stu_list, parent, false) as ViewGroup
        rootView
    }

    private lateinit var container: View
    private lateinit var ivHideContentView: View
    private lateinit var ivShowContentView: View

    private var mDocTeaFloatLayout: DocTeaFloatLayout? = null
    private lateinit var stuListContainer: ViewGroup
    private var tvSearchStuInfo: TextView? = null
    /**
     * Set true by showInner and false by hideInner. It controls whether container is visible or
     * invisible.
     */
    internal var isShow: Boolean = false

    /**
     * Must stay below the property declarations, because initView reads statuses and context and
     * Kotlin runs initializers in declaration order.
     */
    init {
        initView()
    }

    private fun initView() {
        container = rootView.findViewById(R.id.container)
        ivHideContentView = rootView.findViewById(R.id.iv_hide_content_view)
        ivShowContentView = rootView.findViewById(R.id.iv_show_content_view)
        ivShowContentView.setOnClickListener(this)
        ivHideContentView.setOnClickListener(this)
        stuListContainer = rootView.findViewById(R.id.ll_stu_list_container)

        // Types 0 to 3 are sent as the request type in loadStuList. Insertion order sets the
        // display order of the sections.
        var docStatus = DocStatus("未打分")
        docStatus.type = 0
        statuses.add(docStatus)
        docStatus = DocStatus("已打分")
        docStatus.type = 1
        statuses.add(docStatus)
        docStatus = DocStatus("未批订")
        docStatus.type = 2
        statuses.add(docStatus)
        docStatus = DocStatus("已批订")
        docStatus.type = 3
        statuses.add(docStatus)
        initLabelStatus(statuses)

    }

    private fun initLabelStatus(statuses: List<DocStatus>) {
        for ((index, status) in statuses.withIndex()) {
            // Passing stuListContainer as root attaches each item to it. Item views must therefore
            // be found by occurrence: on the pass with index 2, StatusViewHolder skips the two
            // earlier matches of each id.
            LayoutInflater.from(context)
                .inflate(R.layout.item_doc_correct_status_label, stuListContainer)
            status.statusViewHolder = StatusViewHolder(stuListContainer, index)
            status.statusViewHolder!!.rlStatusLabel
                ?.setOnClickListener {
                    toggleExpandDocStatusLabel(status)
                }

            val recyclerView: RecycleViewWidthMaxHeight? =
                status.statusViewHolder!!.recyclerView
            recyclerView?.layoutManager = LinearLayoutManager(context)
            val docStudentListAdapter = DocStudentListAdapter()
            docStudentListAdapter.setStuListAdapterCallBack(stuListCallBack)
            // Each load-more request calls loadStuList for this status, which uses the adapter's
            // current data size as the offset.
            docStudentListAdapter.setOnLoadMoreListener(
                { loadStuList(status) },
                recyclerView
            )
            docStudentListAdapter.setHeaderAndEmpty(true)
            docStudentListAdapter.setLoadMoreView(LoadingMoreView())

            recyclerView?.adapter = docStudentListAdapter

            // Every status starts with expand false, so this writes the label text and hides its
            // list.
            updateStatusLabel(status)

        }
        // 列表最大高度 = 容器高度 - 各状态标签自身高度
        stuListContainer.post {
            // Runs in a posted task so stuListContainer has been laid out and its height is real.
            // All lists are still GONE here, so measuring with unspecified specs gives the label
            // rows' height only. For example, a 600px container with four 50px labels gives a max
            // list height of 400.
            val parentHeight: Int = stuListContainer.height
            stuListContainer.measure(0, 0)
            val maxHeight: Int =
                parentHeight - stuListContainer.measuredHeight
            Log.d(
                TAG,
                "parentHeight:" + parentHeight + " measureHeight: " + stuListContainer.measuredHeight + " maxHeight:" + maxHeight
            )
            statuses.forEach {
                it.statusViewHolder!!
                    .recyclerView?.setMaxHeight(maxHeight)
            }
            // Expands the first section once the heights are set, which also starts its first
            // load.
            toggleExpandDocStatusLabel(statuses[0])
        }

    }

    /**
     * Expanding one section collapses all others, compared by identity. Clicking an already
     * expanded label collapses it, leaving no section expanded, so the selection getters then
     * return null. onOriginalDocumentClick fires on both expand and collapse.
     */
    private fun toggleExpandDocStatusLabel(status: DocStatus) {
        // 其他状态都改为非展开状态
        statuses.forEach { s ->
            if (status === s) return@forEach
            s.expand = false
            updateStatusLabel(s)
        }

        status.expand = !status.expand
        updateStatusLabel(status)
        if (status.expand) {
            // Clearing must come before loadStuList, because loadStuList takes the offset from the
            // adapter's data size. This way an expanded section always reloads from 0.
            refreshStatusStuList(status)
            loadStuList(status)

        }
        stuListCallBack.onOriginalDocumentClick()


    }

    private fun refreshStatusStuList(status: DocStatus) {
        val recyclerView = status.statusViewHolder!!
            .recyclerView!!
        val adapter = recyclerView.adapter as DocStudentListAdapter?
        adapter!!.setEmptyView(R.layout.layout_correct_empty_stu_list_loading, rootView)
        adapter.clear()
        adapter.notifyDataSetChanged()

    }

    private fun updateStatusLabel(status: DocStatus) {
        val viewHolder = status.statusViewHolder
        val recyclerView = viewHolder?.recyclerView
        viewHolder?.tvStatusLabel?.text = status.name
        viewHolder?.iconExpandStatus?.isSelected = status.expand
        recyclerView?.visibility = if (status.expand) View.VISIBLE else View.GONE
    }

    internal fun updateStatusLabelList(
        status: DocStatus,
        docAnswerBeans: List<DocAnswerBean>?
    ) {
        // Paging ends when a page is null or shorter than the page size. With a size of 5, a
        // 3-item page calls loadMoreEnd, while a 5-item page calls loadMoreComplete and lets
        // another request follow.
        val finish =
            docAnswerBeans?.size?.let { it < CLOUD_BEAN_CORRECT_PAGE_SIZE }
                ?: true
        val holder = status.statusViewHolder!!
        val recyclerView = holder.recyclerView!!
        val adapter = recyclerView.adapter as DocStudentListAdapter
        val tvStatusCount = holder.tvStatusCount
        // Writes stuCount as it stands, which is -1 until something assigns it.
        tvStatusCount?.text = status.stuCount.toString()
        if (docAnswerBeans != null) {
            // Appends directly to the adapter's backing list, then redraws the whole list.
            adapter.data.addAll(docAnswerBeans)
            adapter.notifyDataSetChanged()
        }
        if (finish) {
            adapter.loadMoreEnd()
        } else {
            adapter.loadMoreComplete()
        }
    }

    /**
     * Each call creates a new pop and repoints tvSearchStuInfo. The identity check in onClick
     * therefore matches only the most recently created pop's button.
     */
    fun initPopMoreActions(): DocMoreActionPop {
        val moreActionPop =
            DocMoreActionPop(context, R.layout.layout_doc_correct_more_actions)
        tvSearchStuInfo = moreActionPop.findViewById(R.id.tv_search_stu_info)

        tvSearchStuInfo!!.setOnClickListener(this)
        return moreActionPop
    }

    /**
     * True only when the expanded section's adapter reports a selected student id.
     */
    val isSelectStudent: Boolean
        get() = !TextUtil.isEmpty(getSelectUserId())

    fun isShow(): Boolean {
        return isShow
    }

    /**
     * isShown also requires rootView to be attached and every ancestor to be visible, so it can be
     * false while rootView itself is VISIBLE.
     */
    val isVisible: Boolean
        get() = rootView.isShown

    fun setVisible(visible: Boolean) {
        rootView.visibility = if (visible) View.VISIBLE else View.GONE
        // Null until showFloatLayout has run, since mDocTeaFloatLayout is only created there.
        val contentView = mDocTeaFloatLayout?.contentView
        contentView?.visibility = if (!visible) View.GONE else View.VISIBLE
    }

    /**
     * Reads only the first expanded section whose adapter has a selected id. A value of -1 means
     * nothing is selected there.
     */
    fun getSelectUserId(): String? {
        statuses.forEach { docStatus: DocStatus ->
            if (docStatus.expand) {
                val recyclerView =
                    docStatus
                        .statusViewHolder!!
                        .recyclerView!!
                val adapter = recyclerView.adapter as DocStudentListAdapter
                val id = adapter.selectStuId
                if (id != -1) {
                    return id.toString()
                }

            }
        }
        return null
    }

    /**
     * Returns from the first expanded section even when its adapter gives null, without checking
     * any later section.
     */
    val selectStu: DocAnswerBean?
        get() {
            statuses.forEach { docStatus: DocStatus ->
                if (docStatus.expand) {
                    val recyclerView =
                        docStatus
                            .statusViewHolder!!
                            .recyclerView!!
                    val adapter =
                        recyclerView.adapter as DocStudentListAdapter?
                    return adapter?.getCurrentStuInfo()
                }
            }
            return null
        }
    val selectStuTaskId: String?
        get() {
            statuses.forEach { docStatus: DocStatus ->
                if (docStatus.expand) {
                    val recyclerView =
                        docStatus
                            .statusViewHolder!!
                            .recyclerView!!
                    val adapter = recyclerView.adapter as DocStudentListAdapter
                    return adapter.selectStuTaskId
                }
            }
            return null
        }

    /**
     * The search button is matched by identity with the pop's view, and the two arrow buttons are
     * matched by id. Hiding makes container invisible and anchors the float layout at the hide
     * button. Showing reverses both steps.
     */
    override fun onClick(v: View) {
        if (v === tvSearchStuInfo) {
            val selectUserId = getSelectUserId()
            if (TextUtil.isEmpty(selectUserId)) {
                return
            }
            searchUserInfo(selectUserId!!)
        } else if (v.id == R.id.iv_hide_content_view) {

            hideInner()

            showFloatLayout(ivHideContentView)

        } else if (v.id == R.id.iv_show_content_view) {

            showInner()

            hideFloatLayout(false)
        }


    }

    /**
     * The progress dialog opens before the request and closes in both callbacks. The info dialog
     * opens only when both the response and its data field are non-null.
     */
    private fun searchUserInfo(userId: String) {
        CommonDialogHelper
            .getInstance()
            .showProgress(false)
        DocReqManager.searchUserInfo(
            userId,
            object : DocReqManager.DocCallBack<UserInfoBean>() {
                override fun onSuccess(data: UserInfoBean?) {
                    CommonDialogHelper
                        .getInstance()
                        .hideProgress()
                    if (data != null) {
                        val dataBean = data.data
                        if (dataBean != null) {
                            showStuInfoDialog(
                                dataBean.username,
                                dataBean.identity,
                                dataBean.schoolName
                            )
                        }
                    }
                }

                override fun onFails(status: Int, mag: String) {
                    ToastUtils.showShortSafe(mag)
                    CommonDialogHelper
                        .getInstance()
                        .hideProgress()
                }
            })
    }

    private fun showStuInfoDialog(
        stuName: String,
        accountNumber: String,
        schoolName: String
    ) {
        // Inflating against a throwaway FrameLayout without attaching lets the root's XML layout
        // params be generated. Those params are reused for setContentView and for the window
        // width.
        val inflate: View = LayoutInflater
            .from(context)
            .inflate(
                R.layout.layout_doc_stu_info,
                FrameLayout(context),
                false
            )
        val ivClose: View = inflate.findViewById(R.id.iv_close)
        val tvName: TextView = inflate.findViewById(R.id.tv_name)
        val tvAccountNumber: TextView = inflate.findViewById(R.id.tv_account_number)
        val tvSchoolName: TextView = inflate.findViewById(R.id.tv_school)
        tvName.text = String.format("姓名: %s", stuName)
        tvAccountNumber.text = String.format("账号: %s", accountNumber)
        tvSchoolName.text = String.format("%s", schoolName)
        val alertDialog = AlertDialog.Builder(context)
            .create()
        // Not cancelable, so only iv_close dismisses it.
        alertDialog.setCancelable(false)
        alertDialog.show()
        // Called after show(), because AlertDialog installs its own content when it is first
        // shown. Setting the view afterwards replaces that content.
        alertDialog.setContentView(
            inflate, inflate.layoutParams
        )
        val window = alertDialog.window
        // A transparent window background lets the inflated layout's own background show.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(inflate.layoutParams.width, WindowManager.LayoutParams.WRAP_CONTENT)
        ivClose.setOnClickListener { alertDialog.dismiss() }

    }

    fun show() {
        // Adds rootView only once. Later calls just show the content again.
        if (rootView.parent == null) {
            ViewUtil.addView(parent, rootView, ViewUtil.ViewLevel.MEDIUM)
        }
        showInner()
    }

    private fun showInner() {
        setShow(true)

        switchContentViewVisibility()

        stuListCallBack.onStuListVisibleChange(true)
    }

    private fun hideInner() {
        setShow(false)

        switchContentViewVisibility()

        stuListCallBack.onStuListVisibleChange(false)
    }


    /**
     * Showing clears any dismissed state. Passing false only updates isShow.
     */
    private fun setShow(show: Boolean) {
        isShow = show
        if (show) {
            setDismiss(false)
        }
    }

    private fun setDismiss(dismiss: Boolean) {
        if (dismiss) isShow = false
    }

    /**
     * The float layout is created once with the activity current at that time, then shown again
     * with whichever activity is current. Clicking it restores the panel and hides the float
     * layout.
     */
    private fun showFloatLayout(attachView: View?) {
        val activity = AppManager.getAppManager().currentActivity()
        if (mDocTeaFloatLayout == null) {
            mDocTeaFloatLayout = DocTeaFloatLayout(activity)
        }

        mDocTeaFloatLayout!!.show(activity, attachView)
        mDocTeaFloatLayout!!.setOnClickListener {
            showInner()

            hideFloatLayout(false)

        }
    }

    /**
     * With isClose true the instance is dropped, so the next showFloatLayout builds a new one. The
     * calls here pass false and keep it.
     */
    private fun hideFloatLayout(isClose: Boolean) {
        mDocTeaFloatLayout?.let {
            it.hide()
            if (isClose) {
                mDocTeaFloatLayout = null
            }
        }
    }

    private fun switchContentViewVisibility() {
        // INVISIBLE rather than GONE, so the container keeps its place in the layout while hidden.
        container.visibility = if (isShow) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Builds a one-classroom request from ClassRoomConfig for this task and status type. The
     * offset is the rows already loaded, for example 10 after two full pages.
     */
    private fun loadStuList(status: DocStatus) {
        val streamTaskStuReqBean = DocCorrectStuListReqBean()
        streamTaskStuReqBean.type = status.type
        val classroomListBean = DocCorrectStuListReqBean.ClassRoomBean()
        classroomListBean.classroomId = ClassRoomConfig.getInstance().classRoomId
        classroomListBean.desktopIds = arrayOf(ClassRoomConfig.getInstance().beginClassRoomDeskTopId)
        classroomListBean.taskId = taskId
        val classroomLists = ArrayList<DocCorrectStuListReqBean.ClassRoomBean>()
        classroomLists.add(classroomListBean)
        streamTaskStuReqBean.list = classroomLists
        val recyclerView = status.statusViewHolder!!.recyclerView!!
        val adapter = recyclerView.adapter as DocStudentListAdapter
        // This request size is also the page size that updateStatusLabelList compares against to
        // decide whether paging ends.
        val size = adapter.data.size
        DocReqManager.correctStuList(
            taskId,
            streamTaskStuReqBean,
            size,
            CLOUD_BEAN_CORRECT_PAGE_SIZE,
            DocStuListLoadCallback(adapter, this, status)
        )
    }

    fun notifyItemChange(stuInfoBean: DocAnswerBean) {
        statuses.forEach { docStatus: DocStatus ->
            if (docStatus.expand) {
                val recyclerView =
                    docStatus
                        .statusViewHolder!!
                        .recyclerView!!
                val adapter = recyclerView.adapter as DocStudentListAdapter
                val data = adapter.data
                // indexOf matches by DocAnswerBean equality, and the matching entry is replaced
                // with the passed instance.
                val index = data.indexOf(stuInfoBean)
                if (index != -1) {
                    data[index] = stuInfoBean
                }
                adapter.notifyItemChanged(index)
            }
        }
    }

    private fun getCurrentAdapter(): DocStudentListAdapter? {
        statuses.forEach { docStatus: DocStatus ->
            if (docStatus.expand) {
                val recyclerView =
                    docStatus.statusViewHolder!!.recyclerView!!
                return recyclerView.adapter as DocStudentListAdapter?
            }
        }
        return null
    }

    /**
     * Does nothing unless a section is expanded and a student is selected in it. Otherwise it
     * clicks the neighbouring student through the adapter, as if the user had tapped it.
     */
    fun switchStudent(isNext: Boolean) {
        var prevStu: DocAnswerBean?
        val currentAdapter = getCurrentAdapter() ?: return
        if (!isSelectStudent) return

        if (isNext) {
            val nextStu = findNextStu() ?: return
            currentAdapter.performClickStu(nextStu)
        } else {
            prevStu = findPrevStu() ?: return
            currentAdapter.performClickStu(prevStu)
        }
    }

    /**
     * Uses the same search as switchStudent, so it is false when nothing is selected or the
     * selection is the first student entry.
     */
    fun canSwitchPrevStu(): Boolean {
        return findPrevStu() != null
    }

    fun canSwitchNextStu(): Boolean {
        return findNextStu() != null
    }

    /**
     * Walks backward from the selected index and skips entries that are not DocAnswerBean. For
     * example, a selection at index 3 checks 2, then 1, then 0.
     */
    private fun findPrevStu(): DocAnswerBean? {
        var prevStu: DocAnswerBean? = null
        val currentAdapter = getCurrentAdapter() ?: return null
        val index = currentAdapter.getCurrentSelectIndex()
        if (index == -1) {
            return null
        }
        val data = currentAdapter.data
        for (i in index - 1 downTo 0) {
            val o = data[i]
            if (o is DocAnswerBean) {
                prevStu = o
                break
            }
        }
        return prevStu
    }

    /**
     * Mirror of findPrevStu: walks forward to the end of the data and returns the first
     * DocAnswerBean after the selection.
     */
    private fun findNextStu(): DocAnswerBean? {
        var nextStu: DocAnswerBean? = null
        val currentAdapter = getCurrentAdapter() ?: return null
        val index = currentAdapter.getCurrentSelectIndex()
        if (index == -1) {
            return null
        }
        val data = currentAdapter.data
        for (i in index + 1 until data.size) {
            val o = data[i]
            if (o is DocAnswerBean) {
                nextStu = o
                break
            }
        }
        return nextStu
    }

    /**
     * Being a data class, equals compares fields. toggleExpandDocStatusLabel therefore uses === so
     * that equal-looking statuses stay distinct.
     */
    internal data class DocStatus(
        var name: String, var type: Int = 0,
        var expand: Boolean = false, var stuCount: Int = -1,
        var statusViewHolder: StatusViewHolder? = null
    )

    /**
     * Binds the adapter's load-more footer states (loading, failed, ended) to the views in
     * doc_correct_load_more_layout.
     */
    class LoadingMoreView : LoadMoreView() {
        override fun getLayoutId(): Int {
            return R.layout.doc_correct_load_more_layout
        }

        override fun getLoadingViewId(): Int {
            return R.id.load_more_loading_view
        }

        override fun getLoadFailViewId(): Int {
            return R.id.load_more_load_fail_view
        }

        override fun getLoadEndViewId(): Int {
            return R.id.load_more_end
        }
    }

    /**
     * A mutable box that is shared across the recursive search, so matches found inside nested
     * groups count down the same index.
     */
    private class Counter(var number: Int)

    /**
     * Every status shares the same container. index picks the index-th occurrence of each id in
     * depth-first order, which works because each item repeats the same ids.
     */
    internal class StatusViewHolder(viewGroup: ViewGroup, index: Int) {

        val recyclerView: RecycleViewWidthMaxHeight? =
            findViewById(viewGroup, R.id.rv_student_list, index)


        val rlStatusLabel: View? = findViewById(viewGroup, R.id.rl_status_label, index)


        val tvStatusLabel: TextView? = findViewById(viewGroup, R.id.tv_status_label, index)


        val tvStatusCount: TextView? = findViewById(viewGroup, R.id.tv_stu_count, index)


        val iconExpandStatus: View? = findViewById(viewGroup, R.id.iv_expand, index)

        // 取容器中第 index 个（从 0 开始）id 匹配的子 View
        private fun <T : View?> findViewById(viewGroup: ViewGroup, id: Int, index: Int): T? {
            return findViewById(
                viewGroup, id,
                Counter(
                    index
                )
            )
        }

        /**
         * Pre-order search: a matching child is counted before its own children are searched. With
         * index 1, the first item's match lowers the count to 0, and the second item's match is
         * returned.
         */
        private fun <T : View?> findViewById(
            viewGroup: ViewGroup,
            id: Int,
            index: Counter
        ): T? {
            for (i in 0 until viewGroup.childCount) {
                val childAt = viewGroup.getChildAt(i)
                if (childAt.id == id) {
                    if (index.number == 0) {
                        return childAt as T
                    }
                    index.number--
                }
                if (childAt is ViewGroup) {
                    val vg = findViewById<View>(childAt, id, index)
                    if (vg != null) {
                        return vg as T
                    }
                }
            }
            return null
        }
    }

    companion object {
        const val TAG = "DocCorrectStudent"
        /**
         * Used both as the request page size and as the threshold for ending paging in
         * updateStatusLabelList.
         */
        private const val CLOUD_BEAN_CORRECT_PAGE_SIZE = 5
    }
}
