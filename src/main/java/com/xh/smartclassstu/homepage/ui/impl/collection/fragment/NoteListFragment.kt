/*
 * Shows the student's notes in a three-column grid, filtered by subject code or label id, with
 * pull-to-refresh, load-more and a long-press edit mode for multi-select batch actions. onGetList
 * asks NoteListPresenter for a page, and the presenter answers through setRecycleListView or
 * setListFailedView, which fill the adapter and update the count text and the empty and error
 * views. Selection state lives in the adapter (isEditMode, checkMap, isHideStatus), and
 * changeNumAndAllStatus mirrors it into the top and bottom bars of the hosting CollectionActivity.
 * The host is cast to CollectionActivity and BaseActivity, so the fragment expects to live in that
 * activity.
 */
package com.xh.smartclassstu.homepage.ui.impl.collection.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xh.commbean.MovePackageNotifyBean
import com.xh.common.base.BaseActivity
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.itemdecoration.GridDividerItemDecoration
import com.xh.common.util.ContextMessage
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.common.widget.CourseListLoadMoreView
import com.xh.common.widget.SimpleRefreshLayout
import com.xh.notestu.NoteManager
import com.xh.responsebean.ClassRoomDetail
import com.xh.responsebean.LabelBean
import com.xh.smartclassstu.R
import com.xh.smartclassstu.homepage.ui.impl.collection.CollectionActivity
import com.xh.smartclassstu.homepage.ui.impl.collection.NoteListConstant
import com.xh.smartclassstu.homepage.ui.impl.collection.NoteListPresenter
import com.xh.smartclassstu.homepage.ui.impl.collection.adapter.NoteListAdapter
import com.xh.smartclassstu.homepage.ui.impl.collection.label.bean.NoteItemBean
import com.xh.smartclassstu.homepage.ui.impl.collection.label.manager.LabelReqManageHelper
import com.xh.smartclassstu.homepage.ui.impl.collection.popup.MorePopupManager
import com.xh.xhcore.common.util.DensityUtil

/**
 * Implements the note list view contract so NoteListPresenter, built in initPresenter, can call
 * back into it, while BaseCollectFragment supplies layout inflation and view lookup.
 */
class NoteListFragment :
    BaseCollectFragment<NoteListConstant.INoteListView, NoteListPresenter>(), NoteListConstant.INoteListView {
    private var mSwipeRLayout: SimpleRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    /**
     * tvEmpty and llErrorLayout are first found in the fragment layout, then reassigned by
     * setEmptyView to views inside the adapter's empty layout, so later visibility changes act on
     * the empty layout.
     */
    private var tvEmpty: TextView? = null
    private var collectNumView: TextView? = null
    private var llErrorLayout: View? = null
    /**
     * Holds the rows and also the shared edit state: isEditMode, isHideStatus and checkMap are
     * read by nearly every method here.
     */
    var mAdapter: NoteListAdapter? = null

    /**
     * 科目
     */
    private var subjectCode: Int = 0
    /**
     * Null or empty means no label filter; isSubjectFilter treats both the same, and resetList
     * sets it to empty.
     */
    private var labelId:String? = null

    override fun layoutId(): Int {
        return R.layout.fragment_class_collected
    }

    override fun getBundleData() {
        val bundle = arguments
        // A missing argument leaves subjectCode at 0, which onGetList sends as an empty subject
        // string.
        subjectCode = bundle?.getInt("subjectCode", 0)?:0
    }

    /**
     * Order matters: views are found first, the adapter is set next, listeners are attached after
     * setEmptyView has swapped llErrorLayout, and only then is the first page requested.
     */
    override fun initView() {
        mSwipeRLayout = generateFindViewById(R.id.swipeRLayout)
        recyclerView = generateFindViewById(R.id.rv_recycle_bin)
        tvEmpty = generateFindViewById(R.id.tv_empty)
        llErrorLayout = generateFindViewById(R.id.ll_error_layout)
        collectNumView = generateFindViewById(R.id.task_count)

        initAdapter()
        // Runs after initAdapter, so the retry click is attached to the error layout inside the
        // empty view.
        initListener()
        swipeRefresh()
        queryLabelList()
    }

    /**
     * Switches the adapter between normal and hidden-note display and reloads from the first page,
     * because isHideStatus is sent as the status argument of the list request.
     */
    override fun showHideNote(isShowHideNote: Boolean) {
        if (mAdapter != null) {
            mAdapter?.isHideStatus = isShowHideNote
        }
        onGetList(true)
    }

    /**
     * 初始化
     */
    private fun initAdapter() {
        mAdapter = NoteListAdapter()
        mAdapter!!.setLoadMoreView(CourseListLoadMoreView())
        // Three notes per row, using LINE_ITEM_COUNT.
        recyclerView!!.layoutManager = GridLayoutManager(context, LINE_ITEM_COUNT)
        recyclerView!!.addItemDecoration(
            GridDividerItemDecoration(
                DensityUtil.dp2px(ITEM_SPACE_SIZE.toFloat()),
                resources.getColor(R.color.color_transparent)
            )
        )
        recyclerView!!.setHasFixedSize(true)
        val viewPool = RecyclerView.RecycledViewPool()
        // Lets up to 20 recycled holders of view types 1 and 2 each be kept for reuse.
        viewPool.setMaxRecycledViews(1, 20)
        viewPool.setMaxRecycledViews(2, 20)

        recyclerView!!.setRecycledViewPool(viewPool)

        recyclerView!!.adapter = mAdapter
        setEmptyView()

        // A tap is dropped when QuickClickCheckHelper reports a repeated click. In edit mode it
        // toggles the row's selection and refreshes the counts; otherwise it opens the note
        // fullscreen by its classroomId.
        mAdapter!!.setOnItemClickListener { _, _, position ->
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return@setOnItemClickListener
            }
            val adapter = mAdapter
            adapter?.let {
                val itemBean = it.getItem(position) ?: return@setOnItemClickListener
                if (adapter.isEditMode) {
                    //编辑状态
                    adapter.putOrRemoveCheckMap(itemBean)
                    adapter.notifyItemChanged(position)
                    changeNumAndAllStatus()
                } else {
                    //全屏显示笔记
                    val item = it.getItem(position) ?: return@setOnItemClickListener
                    NoteManager.getInstance()
                        .showFullscreen(this@NoteListFragment.context as BaseActivity<*, *>, item.classroomId)
                }
            }
        }
        // A long press on the item layout enters edit mode with the pressed row preselected, but
        // is ignored while hidden notes are shown or edit mode is already on. The listener returns
        // false in every case.
        mAdapter!!.setOnItemChildLongClickListener { _, view, position ->
            if (view.id == R.id.cl_item_layout) {
                val adapter = mAdapter
                if (adapter != null) {
                    //不是隐藏状态和 编辑状态
                    if (adapter.isHideStatus || adapter.isEditMode) {
                        return@setOnItemChildLongClickListener false
                    }
                    val item1 = adapter.getItem(position)
                    if (item1 != null) {
                        // The second argument true is the same form the select-all paths use to
                        // add a row.
                        adapter.putOrRemoveCheckMap(item1, true)
                        adapter.isEditMode = true
                        val activity = activity as CollectionActivity?
                        if (activity != null) {
                            // Slides the host's bottom and top edit bars in before the whole list
                            // redraws with checkboxes.
                            activity.doBottomAnimEventView(true)
                            activity.doTopAnimEventView(true)
                        }
                        adapter.notifyDataSetChanged()
                        changeNumAndAllStatus()
                    }
                }
            }
            false
        }
        // Handles two child views: the more button opens a popup for labels and hiding, and the
        // recover button restores a hidden note.
        mAdapter!!.setOnItemChildClickListener { _, view, position ->
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return@setOnItemChildClickListener
            }
            if(view.id == R.id.iv_more){
                mAdapter?.let{ adapter ->
                    val item = adapter.getItem(position)
                    item?.let {
                        // A null classroomId throws here, before the popup is built.
                        val classroomId = it.classroomId!!
                        // weight 100 is passed to the popup as the hidden flag, and the hide
                        // callback below toggles weight between 0 and 100.
                        val isHide = it.weight == 100
                        val bean = it.tags?.firstOrNull()
                        val mornPopManager = MorePopupManager(
                            context!!,
                            "note",
                            classroomId,
                            isHide,
                            bean
                            )
                        // The item is read again by position, and its tags are replaced by a
                        // one-element list holding the chosen label, or by an empty list when no
                        // label is returned.
                        mornPopManager.onLabelSelectClick = { labelBean: LabelBean? ->
                            labelBean?.let{ labelBean ->
                                adapter.getItem(position)!!.tags = ArrayList<LabelBean>().apply {
                                    add(labelBean)
                                }
                                adapter.notifyItemChanged(position)
                            }?:kotlin.run {
                                adapter.getItem(position)!!.tags = ArrayList<LabelBean>()
                                adapter.notifyItemChanged(position)
                            }
                        }
                        mornPopManager.onDataListChange = {
                            onGetList(true)
                        }
                        // With no label filter and the normal list shown, the row stays in place
                        // and only its weight flips: 0 becomes 100, and any other value becomes 0.
                        // Otherwise the list is reloaded, since the note's membership in the
                        // current view changes.
                        mornPopManager.onNoteHideListener = {
                            if(labelId.isNullOrEmpty()) {
                                if(mAdapter?.isHideStatus == false){
                                    if(item.weight == 0){
                                        item.weight = 100
                                    }else {
                                        item.weight = 0
                                    }
                                    mAdapter?.notifyItemChanged(position)
                                }else{
                                    swipeRefresh()
                                }

                            }else {
                                swipeRefresh()
                            }
                        }
                        mornPopManager.showPopupWindow(view)
                    }
                }
            }else if(view.id == R.id.tvNoteRecover){
                //撤销隐藏
                mAdapter?.let {
                    val item = it.getItem(position)
                    // A missing item or id is sent as an empty id string.
                    val classroomIds = item?.classroomId?:""
                    // false asks the presenter to cancel hiding. On success the row is removed
                    // locally at the position captured at click time; on failure only the message
                    // is shown.
                    presenter.hideOrCancelHideNote(false, classroomIds, {
                        ToastUtils.showShort("已恢复")
                        mAdapter?.remove(position)
                    }, { _, msg ->
                        ToastUtils.showShort(msg)
                    })
                }

            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Asks NoteManager to show again, on resume, whatever it displays for this activity.
        NoteManager.getInstance().reShow(context as BaseActivity<*,*>)
    }

    /**
     * 初始化操作
     */
    private fun initListener() {

        // Load-more requests the next page with isRefresh false, and refresh restarts from page 0.
        mSwipeRLayout!!.setOnRefreshLoadMoreListener(object : SimpleRefreshLayout.OnRefreshLoadMoreListener {
            override fun onLoadMore() {
                onGetList(false)
            }

            override fun onRefresh() {
                onGetList(true)
            }

        })
        llErrorLayout!!.setOnClickListener {
            swipeRefresh()
        }
    }
    /**
     * Requests one page using the hidden flag, subject and label filters. The page is 0 on
     * refresh. On load more it is the adapter's itemCount minus one, floored at 0, so itemCount 21
     * gives 20 and itemCount 0 gives 0.
     */
    fun onGetList(isRefresh: Boolean) {
        val status = mAdapter?.isHideStatus?: false
        val page = if(isRefresh){
            0
        }else{
            (mAdapter!!.itemCount-1).coerceAtLeast(0)
        }
        val subjectCode = subjectCode
        // Subject code 0 is sent as an empty string, so the request is not narrowed by subject.
        presenter.getNoteList(status,page,if(subjectCode==0) "" else subjectCode.toString(), labelId
            ,{ isFirstPage, noteItemBeanList, recordCount ->
                setRecycleListView(noteItemBeanList, isFirstPage, recordCount)
            }, { isFirstPage ->
                setListFailedView(isFirstPage)
            })
    }

    /**
     * 显示列表
     *
     * @param noteItemBeanList
     * @param isFirstPage 是否首页
     * @param recordCount 总数
     */
    fun setRecycleListView(noteItemBeanList: List<NoteItemBean>?, isFirstPage: Boolean, recordCount: Int) {
        // Shows the server's total count, not the number of rows loaded.
        collectNumView?.let {
            it.text = "共" + recordCount + "个笔记"
        }
        showErrorView(false)
        // A first page replaces the data and passes isSubjectFilter to the adapter. Later pages
        // are appended, and a null list on a later page throws at addData.
        if (isFirstPage) {
            mAdapter?.data?.clear()
            //全选功能处理
            checkAllDeal(noteItemBeanList)
            mAdapter?.setNewData(noteItemBeanList, isSubjectFilter())
            changeNumAndAllStatus()
        } else {
            //全选处理
            checkAllDeal(noteItemBeanList)
            mAdapter?.addData(noteItemBeanList!!)
            changeNumAndAllStatus()
        }
        // Both finish calls are made whichever action started the request, which also stops the
        // indicator set by swipeRefresh.
        mSwipeRLayout?.finishRefresh()
        mSwipeRLayout?.finishLoadMore()
        //判断有无数据
        showEmptyView()
    }

    /**
     * 显示列表请求失败布局
     */
    fun setListFailedView(isFirstPage: Boolean) {
        mSwipeRLayout?.finishRefresh()
        mSwipeRLayout?.finishLoadMore()
        if (isFirstPage) {
            showErrorView(true)
            mAdapter?.data?.clear()
            mAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * 全选操作处理
     *
     * @param data
     */
    private fun checkAllDeal(data: List<NoteItemBean>?) {
        if (Utils.isListEmpty(data)) {
            return
        }
        val activity = activity as CollectionActivity?
        activity?.let {
            if (it.isCheckAll) {
                //全选
                data!!.forEach {
                    mAdapter?.putOrRemoveCheckMap(it, true)
                }
            }
        }
    }

    /**
     * 设置空布局
     */
    fun setEmptyView() {
        val emptyView = LayoutInflater.from(context).inflate(R.layout.recycle_bin_empty, null)
        tvEmpty = emptyView.findViewById(R.id.tv_empty)
        tvEmpty!!.text = "暂无笔记"
        llErrorLayout = emptyView.findViewById(R.id.ll_error_layout)
        mAdapter?.let { it.setEmptyView(emptyView) }
    }

    /**
     * 显示和隐藏错误布局
     *
     * @param isShow
     */
    private fun showErrorView(isShow: Boolean) {
        llErrorLayout?.let {
            it.visibility = if (isShow) View.VISIBLE else View.GONE
        }
    }

    /**
     * 显示tvEmpty
     */
    protected fun showEmptyView() {
        // Checks the adapter's data after the update, so the empty text follows the rows actually
        // held.
        val data = mAdapter?.data
        if (Utils.isListEmpty(data)) {
            tvEmpty?.visibility = View.VISIBLE
        } else {
            tvEmpty?.visibility = View.GONE
        }
    }


    /**
     * Selects every loaded row or clears the whole selection, then redraws and updates the bar
     * counts. It does nothing while the list is empty.
     */
    override fun setAllSelectStatus(isChecked: Boolean) {
        val adapter = mAdapter
        adapter?.let {
            if (Utils.isListEmpty(adapter.data)) {
                return
            }
            //全选
            if (isChecked) {
                adapter.data.forEach {
                    adapter.putOrRemoveCheckMap(it, true)
                }
            } else {
                //全部取消
                adapter.clearCheckMap()
            }
            adapter.notifyDataSetChanged()
            changeNumAndAllStatus()
        }
    }

    /**
     * Only clears the adapter state; callers slide the bars out themselves when needed.
     */
    override fun cancelEditMode() {
        val adapter = mAdapter
        if (adapter != null && adapter.isEditMode) {
            adapter.clearCheckMap()
            adapter.isEditMode = false
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * 设置按钮的状态，数量
     */
    private fun changeNumAndAllStatus() {
        // The header checkbox is checked when the list is non-empty and the selection count is at
        // least the row count. The bottom buttons get, in order: not every selected note has
        // weight 100, some do, anything is selected, and false. For 3 selected with 1 at weight
        // 100 this gives true, true, true, false; with all 3 at weight 100 it gives false, true,
        // true, false.
        val adapter = mAdapter
        adapter?.let {
            val activity = activity as CollectionActivity?
            activity?.let {
                val checkMap = adapter.checkMap
                val already_chose = checkMap.size
                val selectTopNum = getSelectTopNum()
                val topEditView = it.topEditView
                val data = adapter.data
                topEditView.setChecked(data.isNotEmpty() && adapter.data.size <= already_chose)
                topEditView.setChooseNum(already_chose.toString() + "")
                //设置底部控件的可用状态
                it.setBottomLayoutBtnEnabled(
                    selectTopNum != already_chose,
                    selectTopNum > 0,
                    already_chose > 0,
                    false
                )
            }
        }
    }

    /**
     * 获取所有选中置顶的数量
     *
     * @return
     */
    private fun getSelectTopNum(): Int {
        // Counts the selected entries whose weight is 100, and returns 0 for an empty map or no
        // adapter.
        var count = 0
        //选中的Map
        val adapter1 = mAdapter
        adapter1?.let {
            val map = adapter1.checkMap
            if (map == null || map.isEmpty()) {
                return count
            }
            val entries = map.entries
            var data: NoteItemBean? = null
            for ((_, value) in entries) {
                data = value
                if (data?.weight == 100) {
                    ++count
                }
            }
            return count
        }
        return 0
    }

    /**
     * 获取批量操作时成功的ids
     * @param idStr
     * @param failIdList
     * @return
     */
    private fun getSuccessId(idStr: String, failIdList: ArrayList<String>?): String {
        // Returns the comma-separated ids minus the failed ones. "a,b,c" with failures [b] yields
        // "a,c". With no failures the input comes back unchanged, and an empty input yields "".
        if (Utils.isListEmpty(failIdList)) {
            return idStr
        }
        if (TextUtils.isEmpty(idStr)) {
            return ""
        }
        val idArray: Array<String>
        if (idStr.contains(",")) {
            // dropLastWhile removes trailing empty pieces, so "a,b," is handled like "a,b".
            idArray = idStr.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        } else {
            idArray = arrayOf(idStr)
        }
        var successId = StringBuilder()
        for (id in idArray) {
            if (failIdList?.contains(id) == true) {
                continue
            }
            successId.append(id)
            successId.append(",")
        }
        var mStr = successId.toString()
        if (!TextUtils.isEmpty(mStr)) {
            //去掉最后一个逗号
            mStr = mStr.substring(0, mStr.length - 1)
        }
        return mStr
    }

    /**
     *  删除批量操作失败的集合
     * @param checkMap
     * @param failIdList
     */
    private fun removeFailedMap(
        checkMap: HashMap<String, ClassRoomDetail>,
        failIdList: ArrayList<String>?
    ) {
        // Drops the failed ids from the map by key, so it expects the map to be keyed by the same
        // ids as the failure list.
        failIdList?.let {
            failIdList.forEach {
                checkMap.remove(it)
            }
        }
    }

    /**
     * True as soon as any entry has a classroomNum above 0; a null or empty map gives false.
     */
    protected fun isHaveClassPackage(map: LinkedHashMap<String, ClassRoomDetail>?): Boolean {
        return if (map == null) {
            false
        } else {
            var value: ClassRoomDetail
            var num = 0
            val iterator: Iterator<ClassRoomDetail> = map.values.iterator()
            while (iterator.hasNext()) {
                value = iterator.next()
                if (value.classroomNum > 0L) {
                    ++num
                }
            }
            num > 0
        }
    }

    override fun initPresenter(): NoteListPresenter {
        return NoteListPresenter(this)
    }

    companion object {
        private const val TAG = "NoteListFragment"

        //一行设置item的数量
        private const val LINE_ITEM_COUNT = 3

        //item的margin值
        private const val ITEM_SPACE_SIZE = 14

        /**
         * The index is stored as the subjectCode argument that getBundleData reads.
         */
        fun newInstance(index: Int): NoteListFragment {
            val missionFragment = NoteListFragment()
            val bundle = Bundle()
            bundle.putInt("subjectCode", index)
            missionFragment.arguments = bundle
            return missionFragment
        }
    }

    override fun onCancelCollectedClick() {

    }

    override fun onSetTopOrCancelClick(isSetTop: Boolean) {
        //全部批量操作
        val checkMap = mAdapter?.checkMap
        // The whole current selection is sent for the batch action; when it completes,
        // hideEditEventView leaves edit mode and reloads.
        presenter.onSetTopOrCancelClick(isSetTop, checkMap) {
            hideEditEventView()
        }
    }

    override fun onSetLabelClick(labelBean: LabelBean?) {
        //全部批量操作
        val checkMap = mAdapter?.checkMap
        // Applies the chosen label, possibly null, to every selected note, then leaves edit mode
        // and reloads in the same way.
        presenter.onSetLabelClick(checkMap, labelBean) {
            hideEditEventView()
        }
    }

    /**
     *  恢复数据后的回调
     */
    fun recoverDataSuccess(
        packageId: String,
        folderIds: String,
        classroomIds: String,
        classroomMap: HashMap<String, ClassRoomDetail>?,
        failedClassIds: ArrayList<String>?,
        failedFolderIds: ArrayList<String>?,
        msg: String?,
    ) {
        // Passes every argument straight through to recoverDataUpdateUi.
        recoverDataUpdateUi(packageId, folderIds, classroomIds, classroomMap, failedClassIds, failedFolderIds, msg)
    }
    /**
     * 更新UI
     * @param packageId
     * @param folderIds
     * @param classroomIds
     * @param classroomMap
     * @param failedClassIds
     * @param failedFolderIds
     * @param msg
     */
    protected fun recoverDataUpdateUi(
        packageId: String?,
        folderIds: String,
        classroomIds: String,
        classroomMap: HashMap<String, ClassRoomDetail>?,
        failedClassIds: ArrayList<String>?,
        failedFolderIds: ArrayList<String>?,
        msg: String?,
    ) {
        // Only ids that succeeded go into the broadcast, for both classrooms and folders.
        val mSuccessClassIds = getSuccessId(classroomIds, failedClassIds)
        val mSuccessFolderIds = getSuccessId(folderIds, failedFolderIds)

        // Works on a copy, so removing failed entries leaves the caller's map untouched.
        val cloneCheckMap = if(classroomMap ==null) HashMap() else HashMap<String, ClassRoomDetail>(classroomMap)
        //从中筛除失败的数据
        removeFailedMap(cloneCheckMap, failedClassIds)
        val changeBean = MovePackageNotifyBean(mSuccessClassIds, packageId, "",cloneCheckMap)
        changeBean.folderIds = mSuccessFolderIds
        //同步更新
        ContextMessage.sendMsg("data_recovery_edit_list", changeBean)
        CommonDialogHelper.getInstance().hideProgress()
        // The message is shown only when something failed and it is non-empty, while the progress
        // dialog above is hidden in every case.
        if ((!Utils.isListEmpty(failedFolderIds) || !Utils.isListEmpty(failedClassIds)) && !TextUtils.isEmpty(msg)) {
            //提示信息
            ToastUtils.showShort(msg)
        }
        //取消编辑模式
        val activity = activity as CollectionActivity?
        activity?.let {
            it.doBottomAnimEventView(false)
            it.doTopAnimEventView(false)
        }
        cancelEditMode()
    }

    /**
     * Stores the new filter, then hideEditEventView leaves edit mode and reloads with it.
     */
    override fun setSubjectCodeOrLabelId(subjectCode: Int, labelId: String) {
        this.subjectCode = subjectCode
        this.labelId = labelId
        hideEditEventView()
    }
    /**
     * Clears both filters and reloads the first page without leaving edit mode.
     */
    override fun resetList(){
        subjectCode = 0
        labelId = ""
        onGetList(true)
    }

    public override fun queryLabelList(){
        // Asks the shared helper for the note labels, using the same "note" type the popup is
        // given.
        LabelReqManageHelper.queryLabelList("note")
    }
    fun hideEditEventView(){
        // The bars are animated out only when edit mode is on; the selection is then cleared and
        // the list reloaded with the spinner in both cases.
        val activity = this.activity as CollectionActivity?
        activity?.let {
            val adapter = mAdapter
            if (adapter != null && adapter.isEditMode) {
                activity.doBottomAnimEventView(false)
                activity.doTopAnimEventView(false)
            }
        }
        cancelEditMode()
        swipeRefresh()
    }
    fun swipeRefresh() {
        //刷新数据
        mSwipeRLayout?.run{
            // Shows the spinner before the request; setRecycleListView or setListFailedView stops
            // it when the reply arrives.
            this.isRefreshing = true
        }
        onGetList(true)
    }

    fun isSubjectFilter():Boolean{
        // True when no label is set, meaning the list is filtered by subject only.
        return TextUtils.isEmpty(labelId)
    }

    /**
     * 为recyclerView中设置底部paddingBottom
     * @param isOpen true为增加 false为减少
     */
    override fun setRecyclerViewMarginBottom(isOpen: Boolean) {
        // Adds or removes dp_72 from the current bottom padding, so each true call has to be
        // balanced by one false call to return to the original padding.
        recyclerView?.let {
            it.setPadding(it.paddingLeft,it.paddingTop,it.paddingRight
                , if (isOpen)it.paddingBottom+Utils.getDimension(R.dimen.dp_72)else it.paddingBottom- Utils.getDimension(R.dimen.dp_72) )
        }
    }
}
