/*
 * Displays the classrooms inside one collected package as a four-column grid, loaded page by page
 * through InvalidClassPresenter. The results come back through onGetListCallBack or
 * onGetListFailed. Long-pressing a card enters an edit mode that slides in a top bar and a bottom
 * bar. In that mode the selection is kept in the adapter's check map (read with getCheckMap(1)),
 * and it drives the batch actions: set or cancel top, set or remove a label, and cancel
 * collection. Every selection change goes through changeNumAndAllStatus, which refreshes the
 * count, the select-all box and the button states. After a successful batch action,
 * hideEventViewAndRefresh closes both bars, leaves edit mode and reloads from the first page.
 */
package com.xh.smartclassstu.homepage.ui.impl.collection

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.commbean.MovePackageNotifyBean
import com.xh.common.base.BaseActivity
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.itemdecoration.GridDividerItemDecoration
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
import com.xh.smartclassstu.homepage.ui.impl.collection.label.manager.CollectHttpReqResources
import com.xh.smartclassstu.homepage.ui.impl.collection.label.manager.CollectReqManageHelper
import com.xh.smartclassstu.homepage.ui.impl.collection.label.manager.CreateIdsHelper
import com.xh.smartclassstu.homepage.ui.impl.collection.label.manager.LabelReqManageHelper
import com.xh.smartclassstu.homepage.ui.impl.collection.popup.MorePopupManager
import com.xh.smartclassstu.homepage.ui.impl.collection.weiget.BottomLabelLayout
import com.xh.smartclassstu.homepage.widget.TopEditView
import com.xh.xhcore.common.util.DensityUtil
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap

/**
 * @description 收藏包详情页面
 */
class CollectPackageDetailActivity : BaseActivity<InvalidClassConstant.IRecycleBinView, InvalidClassPresenter>(),
    InvalidClassConstant.IRecycleBinView, View.OnClickListener {
    companion object {

        /**
         * Number of grid columns given to GridLayoutManager.
         */
        private const val LINE_ITEM_COUNT = 4
        /**
         * Gap between cells in dp, converted to pixels with DensityUtil.dp2px before it reaches
         * GridDividerItemDecoration.
         */
        private const val ITEM_SPACE_SIZE = 14
    }
    private var mSwipeRLayout: SimpleRefreshLayout? = null
    private var title: String? = null
    private var mRvRecycleBin: RecyclerView? = null
    private var tvEmpty: View? = null
    private var llErrorLayout: View? = null
    var mAdapter: HomeClassRoomAdapter? = null
    /**
     * Read from the "folderId" bundle extra, sent with every page request and handed to
     * cancelCollectedClass.
     */
    private var mFolderId: String? = null
    private var llCenterTitle: LinearLayout? = null
    private var ivBack: ImageView? = null
    /**
     * Assigned in initView; the listeners and the animation helpers use it, so none of them may
     * run before initView.
     */
    private lateinit var topEditView: TopEditView
    private lateinit var bottomLabelLayout: BottomLabelLayout
    /**
     * subjectCode and labelId act as list filters; they are passed unchanged into each page
     * request and stay null when the bundle is absent.
     */
    private var subjectCode: String? = null
    private var labelId: String? = null



    override fun getLayoutResId(): Int {
        return R.layout.activity_collected_pageage_detail
    }

    /**
     * Order matters: extras are read before getTitleCenterView uses title, and views are found
     * before initAdapter and initListener use them. swipeRefresh runs last, so the first request
     * starts with the listeners already attached.
     */
    override fun initView() {
        val bundle = intent.getBundleExtra("bundle")
        if (bundle != null) {
            title = bundle.getString("title")
            mFolderId = bundle.getString("folderId")
            subjectCode = bundle.getString("subjectCode")
            labelId = bundle.getString("labelId")
        }

        mSwipeRLayout = generateFindViewById(R.id.swipeRLayout)
        mRvRecycleBin = generateFindViewById(R.id.rv_recycle_bin)
        tvEmpty = generateFindViewById(R.id.tv_empty)
        llErrorLayout = generateFindViewById(R.id.ll_error_layout)
        llCenterTitle = generateFindViewById(R.id.ll_title_center)
        ivBack = generateFindViewById(R.id.iv_back)
        topEditView = generateFindViewById(R.id.top_edit_view)
        bottomLabelLayout = generateFindViewById(R.id.bottom_label_layout)

        initAdapter()
        initListener()
        swipeRefresh()
        llCenterTitle?.addView(getTitleCenterView())

    }

    /**
     * 标题
     */
    protected fun getTitleCenterView(): View {
        // If no bundle was passed, title is null and the view shows no text, only the icon.
        val textView = TextView(this)
        textView.text = title
        textView.textSize = 22f
        textView.setLines(1)
        textView.ellipsize = TextUtils.TruncateAt.END
        // The package icon is drawn at its intrinsic size to the left of the title.
        val mCollectDrawable = resources.getDrawable(R.mipmap.ic_package_title)
        textView.setCompoundDrawablesWithIntrinsicBounds(mCollectDrawable, null, null, null)
        textView.setTextColor(Utils.getColor(R.color.white))
        return textView
    }


    private fun initAdapter() {
        mAdapter = HomeClassRoomAdapter()
        mAdapter!!.isInCollect = true
        mAdapter!!.isSupportEdit = true
        mAdapter!!.isFromFilePackage = true
        mRvRecycleBin!!.layoutManager = GridLayoutManager(this, LINE_ITEM_COUNT)
        mRvRecycleBin!!.addItemDecoration(
            GridDividerItemDecoration(
                DensityUtil.dp2px(ITEM_SPACE_SIZE),
                resources.getColor(R.color.color_transparent)
            )
        )
        mRvRecycleBin!!.setHasFixedSize(true)
        // A dedicated pool for this list lets up to 20 views of types 1 and 2 wait for reuse.
        val recycledViewPool = RecyclerView.RecycledViewPool()
        // type默认为0，只需要单独设置type不为0的
        recycledViewPool.setMaxRecycledViews(1, 20)
        recycledViewPool.setMaxRecycledViews(2, 20)
        mRvRecycleBin!!.setRecycledViewPool(recycledViewPool)
        mRvRecycleBin!!.adapter = mAdapter
        // Repeated quick taps are dropped. In edit mode a tap toggles that item's selection and
        // recounts; otherwise the item is broadcast as "enter_class_detail".
        mAdapter!!.setOnItemClickListener { _, _, position ->
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) return@setOnItemClickListener
            val adapter = mAdapter ?: return@setOnItemClickListener
            val data = adapter.getItem(position) ?: return@setOnItemClickListener
            if (adapter.isEditMode) {
                adapter.putOrRemoveCheckMap(data)
                adapter.notifyItemChanged(position)
                changeNumAndAllStatus()
            } else {
                ContextMessage.sendMsg("enter_class_detail", data)
            }
        }
        // A long press on a card's root view starts edit mode with that card preselected (second
        // argument true). Every card is rebound because all of them change their look.
        mAdapter!!.setOnItemChildLongClickListener { adapter, view, position ->
            if (view != null && view.id == R.id.item_rl_root) {
                // A local copy shadows the mutable property so the null check can smart-cast.
                val mAdapter = mAdapter
                if (mAdapter != null && !mAdapter.isEditMode) {
                    val detail: ClassRoomDetail? = mAdapter.getItem(position)
                    if (detail != null) {
                        mAdapter.putOrRemoveCheckMap(detail, true)
                        mAdapter.isEditMode = true
                        doBottomAnimEventView(true)
                        doTopAnimEventView(true)
                        mAdapter.notifyDataSetChanged()
                        changeNumAndAllStatus()
                    }
                }
            }
            false
        }
        //更多
        mAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) return@setOnItemChildClickListener
            if (view.id == R.id.iv_more) {
                val classRoomDetail =
                    mAdapter?.getItem(position) ?: return@setOnItemChildClickListener
                // Only the first tag is handed to the popup; an item without tags passes null.
                val labelBean = if ((classRoomDetail.tags != null && classRoomDetail.tags.size > 0)) {
                    classRoomDetail.tags[0]
                } else {
                    null
                }

                // weight == 100 is the pinned test, the same one getSelectTopNum uses.
                val manager = MorePopupManager(
                    this, "classroom", classRoomDetail.classroomId,
                    classRoomDetail.weight == 100, labelBean
                )
                // A label change redraws only this cell; a list change reloads from the first
                // page.
                manager.onLabelSelectClick = {
                    mAdapter?.notifyItemChanged(position)
                }
                manager.onDataListChange = {
                    swipeRefresh()
                }
                manager.showPopupWindow(view)
            }
        }
    }


    private fun initListener() {
        mSwipeRLayout!!.setOnRefreshLoadMoreListener(object : SimpleRefreshLayout.OnRefreshLoadMoreListener {
            override fun onRefresh() {
                onGetList(true)
            }

            override fun onLoadMore() {
                onGetList(false)
            }
        })
        llErrorLayout!!.setOnClickListener(this)

        ivBack!!.setOnClickListener(this)

        // Cancel leaves edit mode without reloading; the batch actions pass true instead.
        topEditView.onCancelClick = {
            hideEventViewAndRefresh(false)
        }

        topEditView.onCheckChange = {
            setAllSelectStatus(it)
        }
        bottomLabelLayout.onCancelCollectClick = {
            onCancelCollectedClick()
        }

        bottomLabelLayout.onSetTopOrCancelClick = {
            onSetTopOrCancelClick(it)
        }
        // Showing the label list needs no handling here.
        bottomLabelLayout.onShowLabelList = { }

        bottomLabelLayout.onLabelSelectClick = {
            onSetLabelClick(it)
        }
    }

    /**
     * Applies to every selected classroom. A null label removes the tag, while a non-null label
     * must carry a tagId. Both success callbacks close edit mode and reload.
     */
    private fun onSetLabelClick(labelBean: LabelBean?) {
        val checkMap: LinkedHashMap<String, ClassRoomDetail> = mAdapter!!.getCheckMap(1)
        if (labelBean == null) {
            //传空表示取消标签
            val classroomIds = CreateIdsHelper.initClassroomIds(null, checkMap)
            val bean = CollectHttpReqResources.CancelTagForClassReqBean(classroomIds)
            LabelReqManageHelper.cancelTagForCollectClass(bean) {
                hideEventViewAndRefresh(true)
            }
        } else {
            //设置标签
            val classroomIds = CreateIdsHelper.initClassroomIds(null, checkMap)
            val tagId = labelBean.tagId!!
            val reqBean = CollectHttpReqResources.SetTagForClassReqBean(classroomIds, tagId)
            LabelReqManageHelper.setTagForCollectClass(reqBean) {
                hideEventViewAndRefresh(true)
            }
        }
    }

    /**
     * The same id list serves both pinning and unpinning; setTop tells CollectReqManageHelper
     * which one to do.
     */
    private fun onSetTopOrCancelClick(setTop: Boolean) {
        val checkMap: LinkedHashMap<String, ClassRoomDetail> = mAdapter!!.getCheckMap(1)
        val bean = CollectHttpReqResources.SetTopForClassReqBean(CreateIdsHelper.initClassroomIds(null, checkMap))
        CollectReqManageHelper.setTopForCollectClass(setTop, bean) {
            hideEventViewAndRefresh(true)
        }
    }

    /**
     * The bars are closed and the selection cleared before the reload, so the rows that come back
     * are not drawn with stale check marks.
     */
    private fun hideEventViewAndRefresh(isRefresh: Boolean) {
        doTopAnimEventView(false)
        doBottomAnimEventView(false)
        cancelEditMode()
        if (isRefresh) {
            swipeRefresh()
        }
    }

    /**
     * Shows the refresh spinner first, then requests page 0.
     */
    fun swipeRefresh() {
        mSwipeRLayout?.setRefreshing(true)
        onGetList(true)
    }

    /**
     * A refresh asks for page 0. Load-more uses the current item count minus one, for example 20
     * items loaded gives page 19. With 0 items the value -1 is raised to 0 by coerceAtLeast.
     */
    private fun onGetList(isFirstCall: Boolean) {
        var page = 0
        if (!isFirstCall) {
            val listCount = mAdapter!!.itemCount
            page = (listCount - 1).coerceAtLeast(0)
        }
        presenter.getCollectedPackageClassList(page, mFolderId, subjectCode, labelId)
    }

    override fun initPresenter(): InvalidClassPresenter {
        return InvalidClassPresenter(this)
    }

    /**
     * The first page replaces the list; later pages are appended, and addData requires a non-null
     * list for them. Both the refresh and the load-more indicators are stopped whichever one was
     * running, and the empty view is checked again.
     */
    override fun onGetListCallBack(classRoomDetails: ArrayList<ClassRoomDetail>?, isFirstPage: Boolean, recordCount: Int) {
        showOrHideErrorView(false)
        if (isFirstPage) {
            mAdapter?.data?.clear()
            mAdapter?.setNewData(classRoomDetails)
        } else {
            mAdapter?.addData(classRoomDetails!!)
        }
        mSwipeRLayout?.finishRefresh()
        mSwipeRLayout?.finishLoadMore()
        setEmptyView()
    }

    /**
     * Only a first-page failure shows the error layout and empties the grid; a failed load-more
     * keeps the rows already shown.
     */
    override fun onGetListFailed(isFirstPage: Boolean) {
        mSwipeRLayout?.finishRefresh()
        mSwipeRLayout?.finishLoadMore()
        if (isFirstPage) {
            showOrHideErrorView(true)
            mAdapter?.data?.clear()
            mAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * The empty hint is shown whenever Utils.isListEmpty judges the adapter's data empty,
     * including when the adapter is null.
     */
    protected fun setEmptyView() {
        tvEmpty?.visibility = if (Utils.isListEmpty(mAdapter?.data)) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    private fun showOrHideErrorView(isShow: Boolean) {
        llErrorLayout?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    private fun doTopAnimEventView(isOpen: Boolean) {
        topEditView.startAnimEvent(isOpen)
    }

    private fun doBottomAnimEventView(isOpen: Boolean) {
        bottomLabelLayout.startAnimEvent(isOpen)
    }

    /**
     * Tapping the error layout retries from the first page. Every click, matched or not, is then
     * reported to the Sensors tracker.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_error_layout -> {
                swipeRefresh()
            }

            R.id.iv_back -> finish()

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }


    /**
     * The select-all box is checked only when the list is non-empty and the selected count reaches
     * its size: 8 rows with 8 selected gives checked, 7 selected gives unchecked. With 3 selected
     * of which 1 is pinned, set-top (3 != 1), cancel-top (1 > 0) and label (3 > 0) are all
     * enabled. Cancel-collect is passed false here.
     */
    private fun changeNumAndAllStatus() {
        val adapter = mAdapter ?: return
        //已选择
        val checkClassMap = adapter.getCheckMap(1)
        val selectNum = checkClassMap.size
        //选中总置顶数量
        val selectTopNum = getSelectTopNum()
        //设置编辑状态下，底部按钮的状态
        topEditView.setChecked(adapter.data.isNotEmpty() && adapter.data.size <= selectNum)
        topEditView.setChooseNum(selectNum.toString())
        setBottomLayoutBtnEnabled(selectTopNum != selectNum, selectTopNum > 0, selectNum > 0, false)
    }

    /**
     * 设置底部按钮状态
     */
    private fun setBottomLayoutBtnEnabled(
        setTopBtnEnable: Boolean, cancelSetTopBtnEnable: Boolean,
        setLabelBtnEnable: Boolean, cancelCollectBtnEnable: Boolean,
    ) {
        // Indices 0 to 3 map to set top, cancel top, set label and cancel collect, in that order.
        bottomLabelLayout.setBtnIsEnabled(0, setTopBtnEnable)
        bottomLabelLayout.setBtnIsEnabled(1, cancelSetTopBtnEnable)
        bottomLabelLayout.setBtnIsEnabled(2, setLabelBtnEnable)
        bottomLabelLayout.setBtnIsEnabled(3, cancelCollectBtnEnable)

    }

    /**
     * 获取选中是置顶的数量
     */
    private fun getSelectTopNum(): Int {
        // Counts the selected entries whose weight equals 100, the pinned marker.
        mAdapter ?: return 0
        val checkMap = mAdapter!!.getCheckMap(1)
        var selectTopNum = 0
        checkMap?.let {
            for (entry in it.entries) {
                if (entry.value.weight == 100) {
                    selectTopNum++
                }
            }
        }
        return selectTopNum
    }


    /**
     * 取消编辑模式
     */
    fun cancelEditMode(): Boolean {
        // Clears the selection and rebinds only if edit mode was on, then returns the flag as it
        // stands afterwards. It returns false when there is no adapter.
        if (this.mAdapter != null) {
            val adapter = mAdapter
            if (adapter!!.isEditMode) {
                adapter.clearCheckMap()
                adapter.isEditMode = false
                adapter.notifyDataSetChanged()
            }
            return adapter.isEditMode
        }
        return false
    }

    /**
     * On an empty list it returns before touching the header, so the count and buttons keep their
     * previous state. Select-all adds every row with the force flag true.
     */
    private fun setAllSelectStatus(isChecked: Boolean) {
        if (mAdapter == null) {
            return
        }
        if (Utils.isListEmpty(mAdapter!!.data)) {
            return
        }
        if (isChecked) {
            for (datum in mAdapter!!.data) {
                mAdapter!!.putOrRemoveCheckMap(datum, true)
            }
        } else {
            mAdapter!!.clearCheckMap()
        }
        mAdapter!!.notifyDataSetChanged()
        //更新按钮状态和数量
        changeNumAndAllStatus()
    }


    /**
     * 取消收藏
     */
    private fun onCancelCollectedClick() {
        // Sends the whole selected map to the presenter with the package folder id.
        val adapter = mAdapter ?: return
        //调用取消
        val checkClassMap = adapter.getCheckMap(1)
        presenter.cancelCollectedClass(mFolderId!!, false, null, checkClassMap)
    }


    /**
     * Strips the failed ids from both the classroom and the folder id strings. It broadcasts the
     * successful part as "data_recovery_edit_list", hides the progress dialog and closes edit
     * mode. The message is toasted only when at least one id failed and msg is not empty.
     */
    protected fun recoverDataUpdateUi(
        packageId: String?, folderIds: String, classroomIds: String,
        classroomMap: HashMap<String, ClassRoomDetail>?,
        failedClassIds: ArrayList<String>, failedFolderIds: ArrayList<String>, msg: String?,
    ) {
        val successId = getSuccessId(classroomIds, failedClassIds)
        val successIds = getSuccessId(folderIds, failedFolderIds)
        // Copies the map so removeFailedMap never alters the caller's map; a null map becomes an
        // empty one.
        val current: HashMap<String, ClassRoomDetail> = classroomMap?.let { HashMap(it) } ?: HashMap()
        removeFailedMap(current, failedClassIds)
        val bean = MovePackageNotifyBean(successId, packageId, "", current)
        bean.folderIds = successIds //文件夹ids
        ContextMessage.sendMsg("data_recovery_edit_list", bean)
        CommonDialogHelper.getInstance().hideProgress()
        if (!(Utils.isListEmpty(failedFolderIds) && Utils.isListEmpty(failedClassIds))) {
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.showShort(msg)
            }
        }
        doBottomAnimEventView(false)
        doTopAnimEventView(false)
        this.cancelEditMode()
    }

    /**
     * Returns the comma-separated ids minus the failed ones: "a,b,c" with failed [b] gives "a,c",
     * and all failed gives "". With no failures the input is returned unchanged.
     */
    private fun getSuccessId(allIdStr: String, failClassroomIds: ArrayList<String>): String {
        if (Utils.isListEmpty(failClassroomIds)) {
            return allIdStr
        }
        if (TextUtils.isEmpty(allIdStr)) {
            return ""
        }
        // dropLastWhile removes trailing empty pieces, so "a,b," splits into [a, b]. A string
        // without a comma is one id.
        val allIdArr: Array<String> = if (allIdStr.contains(",")) {
            allIdStr.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
        } else {
            arrayOf(allIdStr)
        }
        val successIdBuilder = StringBuilder()
        for (id in allIdArr) {
            if (!failClassroomIds.contains(id)) {
                successIdBuilder.append(id).append(",")
            }
        }
        // Every kept id was followed by a comma, so the last character is cut off when anything
        // was kept.
        var successId = successIdBuilder.toString()
        if (!TextUtils.isEmpty(successId)) {
            successId = successId.substring(0, successId.length - 1)
        }
        return successId
    }

    /**
     * Removes the entries keyed by the failed ids from the given map in place; an empty failure
     * list leaves it untouched.
     */
    private fun removeFailedMap(
        checkClassMap: HashMap<String, ClassRoomDetail>,
        failClassroomIds: ArrayList<String>
    ) {
        if (!Utils.isListEmpty(failClassroomIds)) {
            for (failClassroomId in failClassroomIds) {
                checkClassMap.remove(failClassroomId)
            }
        }
    }

    override fun nativeStatusBarIsDark() = false

}
