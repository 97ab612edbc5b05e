/*
 * Shows collected classrooms (item type 1) and packages (item type 2) in a paged three-column
 * grid, with a long-press edit mode for bulk actions. swipeRefresh and the refresh layout call
 * onGetList, which asks the presenter for a page filtered by subjectCode and labelId. The
 * presenter answers through onGetListCallBack or onGetListFailed, which fill the adapter or show
 * the error layout. Selections live in the adapter's check maps, and changeNumAndAllStatus pushes
 * their counts to the host CollectionActivity's top and bottom bars. Recovery results go out as a
 * "data_recovery_edit_list" message, and onMsgEvent uses that message to remove the recovered
 * entries.
 */
package com.xh.smartclassstu.homepage.ui.impl.collection.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xh.commbean.MovePackageNotifyBean
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.itemdecoration.GridDividerItemDecoration
import com.xh.common.log.HLog
import com.xh.common.util.ContextMessage
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.common.widget.SimpleRefreshLayout
import com.xh.responsebean.ClassRoomDetail
import com.xh.responsebean.LabelBean
import com.xh.smartclassstu.R
import com.xh.smartclassstu.adapter.HomeClassRoomAdapter
import com.xh.smartclassstu.homepage.presenter.InvalidClassConstant
import com.xh.smartclassstu.homepage.presenter.impl.InvalidClassPresenter
import com.xh.smartclassstu.homepage.ui.impl.collection.CollectPackageDetailActivity
import com.xh.smartclassstu.homepage.ui.impl.collection.CollectionActivity
import com.xh.smartclassstu.homepage.ui.impl.collection.label.manager.LabelReqManageHelper
import com.xh.smartclassstu.homepage.ui.impl.collection.popup.MorePopupManager
import com.xh.xhcore.common.util.DensityUtil

open class CollectClassFragment :
    BaseCollectFragment<InvalidClassConstant.IRecycleBinView, InvalidClassPresenter>(),
    InvalidClassConstant.IRecycleBinView {
    /**
     * 0 means no subject filter: onGetList and onEnterPackageDetail then send an empty string,
     * otherwise the number as text, e.g. 5 becomes "5".
     */
    private var subjectCode: Int = 0
    /**
     * Null or empty means no label filter, and isSubjectFilter then returns true.
     */
    private var labelId: String? = null
    var mAdapter: HomeClassRoomAdapter? = null
    private var mSwipeRLayout: SimpleRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var collectNumView: TextView? = null

    companion object {
        private const val TAG = "CollectClassFragment"

        /**
         * The index is stored under "subjectCode", the same key getBundleData reads back.
         */
        fun newInstance(index: Int): CollectClassFragment {
            val fragment = CollectClassFragment()
            val bundle = Bundle()
            bundle.putInt("subjectCode", index)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Number of grid columns used by the GridLayoutManager.
         */
        private const val LINE_ITEM_COUNT = 3

        /**
         * item间距大小
         */
        private const val ITEM_SPACE_SIZE = 14

    }

    override fun deleteSuccessCallBack(
        packageId: String?,
        folderIds: String?,
        classroomIds: String?,
        classroomMap: java.util.HashMap<String, ClassRoomDetail>?,
        failedClassIds: ArrayList<String>?,
        failedFolderIds: ArrayList<String>?,
        msg: String?,
    ) {
        super.deleteSuccessCallBack(
            packageId,
            folderIds,
            classroomIds,
            classroomMap,
            failedClassIds,
            failedFolderIds,
            msg
        )
    }

    override fun cleanRecycleSuccess() {
        super.cleanRecycleSuccess()
    }

    override fun layoutId(): Int = R.layout.fragment_class_collected

    override fun getBundleData() {
        // If there are no arguments or no key, this falls back to 0, which means no subject
        // filter.
        subjectCode = arguments?.getInt("subjectCode", 0) ?: 0
    }

    /**
     * The views are looked up first because initAdapter and initListener dereference recyclerView
     * and mSwipeRLayout with !!. The first page is then requested and the classroom labels are
     * queried.
     */
    override fun initView() {
        mSwipeRLayout = generateFindViewById(R.id.swipeRLayout)
        recyclerView = generateFindViewById(R.id.rv_recycle_bin)
        collectNumView = generateFindViewById(R.id.task_count)
        initAdapter()
        initListener()
        swipeRefresh()
        queryLabelList()
    }

    override fun onGetListCallBack(
        classRoomDetails: ArrayList<ClassRoomDetail>?,
        isFirstPage: Boolean,
        recordCount: Int,
    ) {
        setRecycleListView(classRoomDetails, isFirstPage, recordCount)
    }

    override fun onGetListFailed(isFirstPage: Boolean) {
        setListFailedView(isFirstPage)
    }


    override fun initPresenter(): InvalidClassPresenter? {
        return InvalidClassPresenter(this)
    }

    /**
     * Shows the refresh spinner and reloads from offset 0. The error layout, the popup callbacks
     * and hideEditEventView all reuse this method.
     */
    fun swipeRefresh() {
        mSwipeRLayout?.isRefreshing = true
        onGetList(true)
    }

    /**
     * Refresh starts at offset 0. Load-more uses itemCount - 1, floored at 0: with 21 items the
     * offset is 20, and with 0 items it is -1, which becomes 0.
     */
    private fun onGetList(isRefresh: Boolean) {
        presenter.getCollectedList(
            if (isRefresh) 0 else (mAdapter!!.itemCount - 1).coerceAtLeast(0),
            if (subjectCode == 0) "" else subjectCode.toString(), labelId
        )
    }

    private fun initAdapter() {
        mAdapter = HomeClassRoomAdapter()
        mAdapter!!.isInCollect = true
        mAdapter!!.isSupportEdit = true
        // Three columns separated by a transparent 14dp divider, converted to pixels.
        recyclerView!!.layoutManager = GridLayoutManager(context, LINE_ITEM_COUNT)
        recyclerView!!.addItemDecoration(
            GridDividerItemDecoration(
                DensityUtil.dp2px(
                    ITEM_SPACE_SIZE.toFloat()
                ), resources.getColor(R.color.color_transparent)
            )
        )
        recyclerView!!.setHasFixedSize(true)
        // Allows up to 20 spare views for each of view types 1 and 2, matching the two item types
        // handled below.
        val pool = RecyclerView.RecycledViewPool()
        pool.setMaxRecycledViews(1, 20)
        pool.setMaxRecycledViews(2, 20)
        recyclerView!!.setRecycledViewPool(pool)
        recyclerView!!.adapter = mAdapter
        // Runs after mAdapter is assigned, because setEmptyView attaches the inflated view through
        // mAdapter?.
        setEmptyView()
        // Rapid repeat clicks are dropped. In edit mode a tap toggles the item's selection,
        // redraws only that cell and refreshes the counts. Otherwise type 1 broadcasts
        // "enter_class_detail" with the item, type 2 opens the package detail, and any other type
        // does nothing.
        mAdapter!!.setOnItemClickListener { adapter, view, position ->
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent())
                return@setOnItemClickListener
            mAdapter?.apply {
                val item = getItem(position) ?: return@setOnItemClickListener
                val itemType = item.getItemType()
                if (isEditMode) {
                    putOrRemoveCheckMap(item)
                    notifyItemChanged(position)
                    changeNumAndAllStatus()
                } else when (itemType) {
                    1 -> {
                        ContextMessage.sendMsg("enter_class_detail", item)
                    }

                    2 -> {
                        onEnterPackageDetail(item)
                    }
                }
            }

        }
        // A long press on the item root outside edit mode selects that item, turns on edit mode
        // and shows the host's top and bottom bars. Every cell is redrawn because all of them
        // change appearance in edit mode. Returns false.
        mAdapter!!.setOnItemChildLongClickListener { adapter, view, position ->
            if (view.id == R.id.item_rl_root) {
                mAdapter?.apply {
                    if (!isEditMode) {
                        val item = getItem(position)
                        if (item != null) {
                            putOrRemoveCheckMap(item, isCheck = true)
                            isEditMode = true
                            val activity = activity as CollectionActivity?
                            activity?.let { activity ->
                                activity.doBottomAnimEventView(true)
                                activity.doTopAnimEventView(true)
                            }
                            notifyDataSetChanged()
                            changeNumAndAllStatus()
                        }
                    }
                }
            }
            return@setOnItemChildLongClickListener false
        }
        // The "more" icon opens a popup for this entry. It receives the "classroom" kind, the
        // entry's key id, whether it is pinned (weight 100) and its first tag or null.
        mAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent())
                return@setOnItemChildClickListener
            if (view.id == R.id.iv_more) {
                mAdapter?.apply {
                    val item = getItem(position) ?: return@setOnItemChildClickListener
                    val morePopupManager = MorePopupManager(
                        requireContext(),
                        "classroom",
                        getMapKeyId(position),
                        item.weight == 100,
                        if (item.tags?.isNotEmpty() == true) item.tags?.get(0) else null
                    )
                    morePopupManager.apply {
                        onLabelSelectClick = {
                            // 按标签筛选时标签变化可能影响列表内容，需要刷新
                            if (isSubjectFilter()) notifyItemChanged(position) else swipeRefresh()
                        }
                        // Any list change reported by the popup reloads the first page.
                        onDataListChange = {
                            swipeRefresh()
                        }
                    }

                    morePopupManager.showPopupWindow(view)
                }
            }
        }
    }

    private fun initListener() {
        // Pull-to-refresh reloads from offset 0; load-more continues from the current item count.
        mSwipeRLayout!!.apply {
            setOnRefreshLoadMoreListener(object : SimpleRefreshLayout.OnRefreshLoadMoreListener {
                override fun onRefresh() {
                    onGetList(true)
                }

                override fun onLoadMore() {
                    onGetList(false)
                }

            })
        }
    }

    /**
     * The first page replaces the adapter data; later pages are appended. If the host's check-all
     * is on, checkAllDeal marks the incoming items as selected before display, so select-all also
     * covers newly loaded pages.
     */
    fun setRecycleListView(
        classRoomDetails: ArrayList<ClassRoomDetail>?,
        isFirstPage: Boolean,
        recordCount: Int,
    ) {
        // Shows the server's recordCount, not the number of loaded items.
        collectNumView?.text = "共${recordCount}个收藏"
        showErrorView(false)
        if (isFirstPage) {
            mAdapter?.data?.clear()
            checkAllDeal(classRoomDetails)
            mAdapter?.setNewData(
                classRoomDetails,
                isSubjectFilter()
            )
            changeNumAndAllStatus()
        } else {
            checkAllDeal(classRoomDetails)
            mAdapter?.addData(classRoomDetails!!)
            changeNumAndAllStatus()
        }
        // Both finish calls run so that whichever spinner started the request stops.
        mSwipeRLayout?.finishRefresh()
        mSwipeRLayout?.finishLoadMore()
        showEmptyView()
    }

    /**
     * A failed first page clears the list and shows the error layout. A failed later page keeps
     * the items already loaded.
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
     * Does nothing for an empty list, when the fragment is detached from a CollectionActivity, or
     * when check-all is off.
     */
    private fun checkAllDeal(classRoomDetails: ArrayList<ClassRoomDetail>?) {
        if (Utils.isListEmpty(classRoomDetails)) return

        val activity = activity as CollectionActivity?
        activity?.apply {
            if (isCheckAll()) {
                classRoomDetails!!.forEach {
                    mAdapter?.putOrRemoveCheckMap(it, isCheck = true)
                }
            }
        }
    }

    /**
     * The inflated view holds both the empty text and the error layout. Tapping the error layout
     * retries with a full refresh.
     */
    private fun setEmptyView() {
        val view: View = LayoutInflater.from(context).inflate(R.layout.recycle_bin_empty, null)
        tvEmpty = view.findViewById(R.id.tv_empty)
        llErrorLayout = view.findViewById(R.id.ll_error_layout)
        llErrorLayout!!.setOnClickListener {
            swipeRefresh()
        }
        mAdapter?.setEmptyView(view)
    }

    /**
     * Both fields are assigned in setEmptyView and stay null until it runs.
     */
    private var llErrorLayout: View? = null
    private var tvEmpty: View? = null

    private fun showErrorView(isVisible: Boolean) {
        llErrorLayout?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Shows the empty text only while the adapter holds no data.
     */
    protected fun showEmptyView() {
        if (Utils.isListEmpty(mAdapter?.data)) {
            tvEmpty?.visibility = View.VISIBLE
        } else {
            tvEmpty?.visibility = View.GONE
        }
    }

    /**
     * With no loaded data this returns before updating the counts. Otherwise it selects every
     * loaded item or clears all selections, then redraws and updates the bars.
     */
    override fun setAllSelectStatus(isChecked: Boolean) {
        mAdapter?.apply {
            if (Utils.isListEmpty(data)) return
            if (isChecked) {
                data.forEach {
                    putOrRemoveCheckMap(it, isCheck = true)
                }
            } else {
                clearCheckMap()
            }
            notifyDataSetChanged()
            changeNumAndAllStatus()
        }
    }

    /**
     * Only acts in edit mode: it clears the selections and redraws. It does not hide the host's
     * bars.
     */
    override fun cancelEditMode() {
        mAdapter?.apply {
            if (isEditMode) {
                clearCheckMap()
                isEditMode = false
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Passes the folder name, folder id, current subject code (empty string for 0) and labelId
     * inside a nested bundle under "bundle".
     */
    private fun onEnterPackageDetail(item: ClassRoomDetail) {
        val intent = Intent(context, CollectPackageDetailActivity::class.java)
        val bundle = Bundle()
        bundle.putString("title", item.folderName)
        bundle.putString("folderId", item.folderId)
        bundle.putString(
            "subjectCode",
            if (subjectCode == 0) "" else subjectCode.toString()
        )
        bundle.putString("labelId", labelId)
        intent.putExtra("bundle", bundle)
        startActivity(intent)
    }

    override fun onCancelCollectedClick() {
        // classRoomCheckMap holds type-1 selections and packageCheckMap type-2. The flag is true
        // only when some selected type-2 entry has classroomNum > 0.
        val classRoomCheckMap = mAdapter?.getCheckMap(1)
        val packageCheckMap = mAdapter?.getCheckMap(2)
        presenter.cancelCollectedClass(
            "", (packageCheckMap?.isNotEmpty() == true
                    && isHaveClassPackage(packageCheckMap)), packageCheckMap, classRoomCheckMap
        )
    }

    /**
     * Delegates to recoverDataUpdateUi.
     */
    override fun recoverDataSuccess(
        packageId: String,
        folderIds: String,
        classroomIds: String,
        classroomMap: HashMap<String, ClassRoomDetail>?,
        failedClassIds: ArrayList<String>?,
        failedFolderIds: ArrayList<String>?,
        msg: String?,
    ) {
        recoverDataUpdateUi(
            packageId,
            folderIds,
            classroomIds,
            classroomMap,
            failedClassIds,
            failedFolderIds,
            msg
        )
    }

    /**
     * Sends both selection maps to the presenter. Its completion callback leaves edit mode and
     * reloads the list.
     */
    override fun onSetTopOrCancelClick(isSetTop: Boolean) {
        val classRoomCheckMap = mAdapter?.getCheckMap(1)
        val packageCheckMap = mAdapter?.getCheckMap(2)
        presenter.onSetTopOrCancelClick(
            isSetTop = isSetTop,
            packageCheckMap,
            classRoomCheckMap
        ) {
            hideEditEventView()
        }
    }

    /**
     * Passes the selected packages and classrooms with the chosen label. On completion it leaves
     * edit mode and reloads the list.
     */
    override fun onSetLabelClick(labelBean: LabelBean?) {
        val classRoomCheckMap = mAdapter?.getCheckMap(1)
        val packageCheckMap = mAdapter?.getCheckMap(2)
        presenter.onSetLabelClick(
            folderMap = packageCheckMap,
            classroomMap = classRoomCheckMap,
            labelBean = labelBean
        ) {
            hideEditEventView()
        }
    }

    /**
     * 是否有课堂包
     */
    protected fun isHaveClassPackage(map: LinkedHashMap<String, ClassRoomDetail>?): Boolean {
        // Counts the entries with classroomNum > 0, and compareTo(0) == 1 holds when that count is
        // at least 1. Example: values 0 and 3 give a count of 1, so the result is true. A null map
        // gives null, so the result is false.
        return map?.values?.count() {
            it.classroomNum > 0
        }?.compareTo(0) == 1
    }

    /**
     * Keeps only the ids that did not fail and broadcasts them as "data_recovery_edit_list", which
     * onMsgEvent also receives. It then hides the progress dialog and shows msg only if something
     * failed and msg is non-empty. Finally it hides the host's bars and leaves edit mode.
     */
    protected fun recoverDataUpdateUi(
        packageId: String?, folderIds: String, classroomIds: String,
        classroomMap: HashMap<String, ClassRoomDetail>?, failedClassIds: ArrayList<String>?,
        failedFolderIds: ArrayList<String>?, msg: String?,
    ) {
        val idStr = getSuccessId(classroomIds, failedClassIds)
        val successFolderId = getSuccessId(folderIds, failedFolderIds)
        // Removals go into a new HashMap so that the caller's classroomMap stays unchanged.
        var successMap: HashMap<String, ClassRoomDetail?> = if (classroomMap == null) {
            hashMapOf<String, ClassRoomDetail?>()
        } else {
            HashMap(classroomMap)
        }
        removeFailedMap(successMap, failedClassIds)
        val entityBean =
            MovePackageNotifyBean(idStr, packageId, "", successMap)
        entityBean.folderIds = successFolderId
        ContextMessage.sendMsg(
            "data_recovery_edit_list",
            entityBean
        )
        CommonDialogHelper.getInstance().hideProgress()
        if ((!Utils.isListEmpty(failedFolderIds) || !Utils.isListEmpty(failedClassIds))
            && !TextUtils.isEmpty(msg)) {
            ToastUtils.showShort(msg)
        }
        val activity = activity as CollectionActivity?
        activity?.apply {
            doBottomAnimEventView(false)
            doTopAnimEventView(false)
        }
        cancelEditMode()

    }

    /**
     * Counts the selected classrooms (type 1) whose weight is 100, meaning pinned. Selected
     * packages are not counted.
     */
    private fun getSelectTopNum(): Int {
        var size = 0
        (mAdapter?.getCheckMap(1))?.apply {
            if (isNotEmpty()) {
                entries.forEach {
                    if (it.value.weight == 100) ++size
                }
            }
        }
        return size
    }

    /**
     * total is the number of selected packages plus selected classrooms. The select-all box is
     * checked when data is non-empty and total covers every loaded item. Pin is disabled when all
     * selected classrooms are already pinned, including when none are selected (0 == 0). Unpin
     * needs one pinned item, label needs at least one classroom, and cancel-collect needs any
     * selection.
     */
    private fun changeNumAndAllStatus() {
        mAdapter?.apply {
            val size1 = getCheckMap(2).size
            val size2 = getCheckMap(1).size
            val total = size1 + size2
            val selectTopNum = getSelectTopNum()
            val activity = activity as CollectionActivity?
            activity?.apply {
                topEditView.setChecked(data.isNotEmpty() && data.size <= total)
                topEditView.setChooseNum(total.toString())
                setBottomLayoutBtnEnabled(
                    setTopBtnEnable = selectTopNum != size2, cancelSetTopBtnEnable = selectTopNum > 0,
                    setLabelBtnEnable = size2 > 0, cancelCollectBtnEnable = total > 0
                )

            }
        }

    }


    /**
     * 去掉失败的id，返回剩下的id（逗号分隔）
     * @param successIds 全部ids
     * @param failIds 失败的ids
     */
    private fun getSuccessId(successIds: String, failIds: ArrayList<String>?): String {
        // Removes the failed ids from a comma-separated list. Example: "a,b,c" with failIds ["b"]
        // gives "a,c", and if every id failed the result is "". With no failures the input is
        // returned unchanged.
        if (Utils.isListEmpty(failIds)) return successIds
        if (TextUtils.isEmpty(successIds)) return ""
        val split: Array<out String> =
            if (successIds.contains(","))
                successIds.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            else arrayOf(successIds)
        val builder = StringBuilder()
        split.forEach {
            if (failIds?.contains(it) == false)
                builder.append(it).append(",")
        }
        var string = builder.toString()
        if (!TextUtils.isEmpty(string))
            // Drops the trailing comma added after the last kept id.
            string = string.substring(0, string.length - 1)
        return string
    }


    /**
     * Removes the failed classroom ids as map keys. A null list leaves the map untouched.
     */
    private fun removeFailedMap(
        checkClassMap: HashMap<String, ClassRoomDetail?>,
        failClassroomIds: ArrayList<String>?,
    ) {
        failClassroomIds?.forEach {
            checkClassMap.remove(it)
        }
    }

    /**
     * Reacts to the recovery broadcast sent by recoverDataUpdateUi, whichever instance sent it.
     */
    override fun onMsgEvent(msgName: String?, any: Any?) {
        super.onMsgEvent(msgName, any)
        when (msgName) {
            "data_recovery_edit_list" -> {
                recoverOrDelete(any)
            }

        }
    }

    /**
     * Only beans with isMoveIn set remove their packages and classrooms from the adapter. In that
     * case the count text uses the adapter's itemCount rather than the server's recordCount. The
     * empty view is rechecked for any non-null bean.
     */
    protected fun recoverOrDelete(any: Any?) {
        any as MovePackageNotifyBean?
        any?.apply bean@{
            if (isMoveIn) {
                HLog.d(TAG, "外面恢复$this")
                mAdapter?.apply {
                    removePackageAndClassRooms(this@bean)
                    collectNumView?.text = "共${itemCount}个收藏"
                }
            }
            showEmptyView()
        }

    }

    /**
     * 科目或者标签变更
     */
    override fun setSubjectCodeOrLabelId(subjectCode: Int, labelId: String) {
        // Stores the new filter. hideEditEventView then leaves edit mode and reloads the first
        // page using it.
        this.subjectCode = subjectCode
        this.labelId = labelId
        hideEditEventView()
    }

    /**
     * Clears both filters; an empty labelId counts as no label filter. It reloads without showing
     * the spinner and without leaving edit mode.
     */
    override fun resetList() {
        subjectCode = 0
        labelId = ""
        onGetList(true)
    }

    override fun queryLabelList() {
        // Asks for the labels of the "classroom" kind.
        LabelReqManageHelper.queryLabelList("classroom")
    }

    /**
     * The bars are animated away only if edit mode was on, but edit mode is always cancelled and
     * the list always reloaded.
     */
    private fun hideEditEventView() {
        val activity = activity as CollectionActivity?
        activity?.apply {
            if (mAdapter?.isEditMode == true) {
                doBottomAnimEventView(false)
                doTopAnimEventView(false)
            }
        }
        cancelEditMode()
        swipeRefresh()
    }

    /**
     * True when there is no label filter. setNewData receives it, and the popup's label callback
     * uses it to choose between redrawing one cell and a full reload.
     */
    fun isSubjectFilter() = if (TextUtils.isEmpty(labelId)) true else false


    /**
     * Adds or removes dp_72 relative to the current bottom padding, so opens and closes must
     * alternate to return to the start. Example: padding 0 becomes 72dp on open and 0 again on
     * close.
     */
    override fun setRecyclerViewMarginBottom(isOpen: Boolean) {
        recyclerView?.apply {
            this.setPadding(
                this.paddingLeft, this.paddingTop, this.paddingRight,
                if (isOpen) (this.paddingBottom + Utils.getDimension(R.dimen.dp_72).toInt())
                else (this.paddingBottom - Utils.getDimension(R.dimen.dp_72).toInt())
            )
        }
    }


}
