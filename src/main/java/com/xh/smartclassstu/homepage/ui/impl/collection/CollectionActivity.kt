/*
 * Builds the collection/note screen: a filter list of subjects and labels in subjectRecycler, and
 * one or two BaseCollectFragment pages in containerLayout, chosen by detailType from the launching
 * intent. initView wires the views and registers the label-change callback with LabelManageHelper.
 * It then asks the presenter for subject codes and builds the fragments, but the filter adapter is
 * only created once the subject callback runs. Clicks from the filter list, the top edit bar and
 * the bottom label bar are forwarded to fragments[currPageIndex], which switchFragment keeps up to
 * date. initFilterItemList rebuilds the two-group list whose item ids the adapter's selectItemPos,
 * subjectTitlePos and labelTitlePos refer to.
 */
package com.xh.smartclassstu.homepage.ui.impl.collection

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.common.base.BaseActivity
import com.xh.common.util.ContextMessage
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.Utils
import com.xh.communits.FilterItemsAbilitiesHelper
import com.xh.notestu.NoteManager
import com.xh.responsebean.LabelBean
import com.xh.smartclassstu.R
import com.xh.smartclassstu.homepage.presenter.impl.CollectionPresenter
import com.xh.smartclassstu.homepage.ui.adapter.FilterAdapter
import com.xh.smartclassstu.homepage.ui.impl.ICollectionView
import com.xh.smartclassstu.homepage.ui.impl.IEditStatusView
import com.xh.smartclassstu.homepage.ui.impl.collection.dialog.CreateNewLabelDialog
import com.xh.smartclassstu.homepage.ui.impl.collection.dialog.LabelManagementDialog
import com.xh.smartclassstu.homepage.ui.impl.collection.fragment.BaseCollectFragment
import com.xh.smartclassstu.homepage.ui.impl.collection.fragment.CollectClassFragment
import com.xh.smartclassstu.homepage.ui.impl.collection.fragment.CollectTaskFragment
import com.xh.smartclassstu.homepage.ui.impl.collection.fragment.NoteListFragment
import com.xh.smartclassstu.homepage.ui.impl.collection.label.bean.NewFilterItem
import com.xh.smartclassstu.homepage.ui.impl.collection.label.manager.LabelManageHelper
import com.xh.smartclassstu.homepage.ui.impl.collection.weiget.BottomLabelLayout
import com.xh.smartclassstu.homepage.widget.TopEditView
import com.xh.view.util.DisplayUtil
import frame.view.alpha.AlphaImageView

/**
 * Listens to the RadioGroup to switch between the two collect pages, and implements
 * IEditStatusView so the fragments can update the top edit bar (selected count, select-all state,
 * open/close).
 */
class CollectionActivity : BaseActivity<ICollectionView, CollectionPresenter>(),
    RadioGroup.OnCheckedChangeListener, IEditStatusView {
    private lateinit var ivBack: AlphaImageView
    private lateinit var typeGroup: RadioGroup
    private lateinit var subjectRecycler: RecyclerView
    private lateinit var containerLayout: FrameLayout
    private var mFilterAdapter: FilterAdapter? = null

    private lateinit var collectionClass: RadioButton
    private lateinit var collectionTask: RadioButton
    private lateinit var tvNote: TextView

    private lateinit var btnSearch: ImageView

    lateinit var topEditView: TopEditView
    private lateinit var bottomLabelLayout: BottomLabelLayout

    private var recyclePaddingBottom = 0

    /**
     * DETAIL_TYPE_COLLECT or DETAIL_TYPE_NOTE; it decides how many fragments exist, which title
     * widgets show and which label namespace is used.
     */
    private var detailType = 0
    /**
     * Index into fragments: 0 or 1 in collect mode, always 0 in note mode; every forwarded bar
     * action uses it.
     */
    private var currPageIndex = 0

    /**
     * In collect mode index 0 is CollectTaskFragment (shown by class_collection) and index 1 is
     * CollectClassFragment (shown by task_collection); in note mode only a NoteListFragment.
     */
    private val fragments: MutableList<BaseCollectFragment<*, *>> = ArrayList()
    private lateinit var btnHideNote: TextView
    private var subject: ArrayList<Int> = ArrayList()  //  默认是收藏课堂的code
    /**
     * Filled lazily the first time page 1 is shown; while empty, each visit to page 1 asks the
     * presenter again.
     */
    private var taskSubject: ArrayList<Int> = ArrayList()

    override fun getLayoutResId(): Int {
        return R.layout.activity_collection_layout
    }

    companion object {
        private const val TAG = "CollectionActivity"
        const val DETAIL_TYPE = "detail_type"
        const val DETAIL_TYPE_COLLECT = 0
        const val DETAIL_TYPE_NOTE = 1
        const val LABEL_ID = "labelId"
        const val SUBJECT_CODE = "subjectCode"
    }

    override fun initView() {
        val bundle = intent.getBundleExtra("bundle")
        // Without the "bundle" extra, or without the key inside it, the screen opens in collect
        // mode, since DETAIL_TYPE_COLLECT is 0.
        detailType = bundle?.getInt(DETAIL_TYPE) ?: DETAIL_TYPE_COLLECT
        ivBack = generateFindViewById(R.id.iv_back)
        typeGroup = generateFindViewById(R.id.typeGroup)
        subjectRecycler = generateFindViewById(R.id.subject_recycler)
        containerLayout = generateFindViewById(R.id.container_layout)
        collectionClass = generateFindViewById(R.id.class_collection)
        collectionTask = generateFindViewById(R.id.task_collection)
        tvNote = generateFindViewById(R.id.tv_note)
        btnSearch = generateFindViewById(R.id.btn_search)
        topEditView = generateFindViewById(R.id.top_edit_view)
        bottomLabelLayout = generateFindViewById(R.id.bottom_label_layout)
        btnHideNote = generateFindViewById(R.id.btnHideNote)
        // While hidden notes are shown, back leaves that state instead of finishing;
        // isHideNotePage does the switch itself.
        ivBack.setOnClickListener {
            if (isHideNotePage()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
                return@setOnClickListener
            }
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        typeGroup.setOnCheckedChangeListener(this)
        // Closes both the top and bottom bars and makes the current page leave edit mode.
        topEditView.onCancelClick = {
            doTopAnimEventView(false)
            doBottomAnimEventView(false)
            fragments[currPageIndex].cancelEditMode()
        }
        topEditView.onCheckChange = {
            fragments[currPageIndex].setAllSelectStatus(it)
        }

        initBottomLabelLayout()

        // 监听标签列表变化
        LabelManageHelper.mLabelListChange = { nameSpace, labelList ->
            Log.d(TAG, "initView: ${nameSpace} 的标签列表数据发生了变化，当前是${getNameSpace()}")
            // 只处理当前空间名下的标签列表变化
            if (nameSpace == getNameSpace()) {
                mFilterAdapter?.let {
                    // 获取当前选中项
                    val selectItem = getFilterItemByPos(it.selectItemPos)
                    // 当前选中的是否为标签
                    val isLabelItem = it.selectItemPos > it.labelTitlePos
                    // 获取之前选中的标签id
                    val tagId = selectItem?.labelBean?.tagId ?: ""
                    // 查询之前选中的标签是否存在于最新的标签列表
                    val isContain =
                        if (TextUtils.isEmpty(tagId)) false else labelList?.any { bean -> bean.tagId == tagId } ?: false
                    updateFilterList(
                        isLabelItem,
                        if (isContain) tagId else ""
                    )
                }
            }
        }

        // Request type 1 is used for collect mode and 2 for note mode. The error callback does
        // nothing, so on failure initAdapter never runs and the filter list stays empty.
        presenter?.getCollectOrNoteClassSubjects(
            if (detailType == DETAIL_TYPE_COLLECT) 1 else 2,
            { subjects ->
                if (!subjects.isNullOrEmpty()) {
                    // An empty or null result keeps the previous (initially empty) subject list.
                    subject = subjects
                }
                initAdapter()
            },
            { _, _ ->
            })
        // Runs before the subject callback unless the presenter answers synchronously, so the
        // switchFragment(0) inside usually finds mFilterAdapter null and skips the filter refresh.
        initFragment()
        recyclePaddingBottom = DisplayUtil.dp2px(this, 72f)
    }

    private fun initBottomLabelLayout() {
        // The extra bottom buttons appear only in collect mode.
        bottomLabelLayout.setButtonVisibility(detailType == DETAIL_TYPE_COLLECT)
        bottomLabelLayout.onCancelCollectClick = {
            fragments[currPageIndex].onCancelCollectedClick()
        }
        bottomLabelLayout.onSetTopOrCancelClick = {
            fragments[currPageIndex].onSetTopOrCancelClick(it)
        }
        // The layout hands in a callback expecting a namespace; it gets the namespace of the
        // current page.
        bottomLabelLayout.onShowLabelList = {
            it?.invoke(getNameSpace())
        }
        bottomLabelLayout.onLabelSelectClick = {
            fragments[currPageIndex].onSetLabelClick(it)
        }
    }

    /**
     * Each fragment starts filtered by the code of the first global filter item, or 0 when that
     * list is empty.
     */
    private fun initFragment() {
        when (detailType) {
            DETAIL_TYPE_COLLECT -> {
                setTitleVisibility(true)
                //课堂收藏
                fragments.add(
                    CollectTaskFragment.newInstance(
                        FilterItemsAbilitiesHelper.getInstance()
                            .filterItems.firstOrNull()?.code ?: 0
                    )
                )
                //任务收藏
                fragments.add(
                    CollectClassFragment.newInstance(
                        FilterItemsAbilitiesHelper.getInstance()
                            .filterItems.firstOrNull()?.code ?: 0
                    )
                )
            }
            DETAIL_TYPE_NOTE -> {
                setTitleVisibility(false)
                //课堂笔记本
                fragments.add(
                    NoteListFragment.newInstance(
                        FilterItemsAbilitiesHelper.getInstance()
                            .filterItems.firstOrNull()?.code ?: 0
                    )
                )
            }
            else -> {
            }
        }
        switchFragment(0)
    }

    /**
     * Collect mode shows the radio tabs; note mode shows the title text and the hide-note button
     * instead.
     */
    private fun setTitleVisibility(isCollect: Boolean) {
        typeGroup.visibility = if (isCollect) View.VISIBLE else View.GONE
        tvNote.visibility = if (isCollect) View.GONE else View.VISIBLE
        btnHideNote.visibility = if (isCollect) View.GONE else View.VISIBLE
        btnHideNote.setOnClickListener {
            // 切换笔记页面为隐藏笔记状态
            toggleNoteStatus(true)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * The title text also serves as the state flag that isHideNotePage reads, so the text must
     * stay in step with the page's showHideNote state.
     */
    private fun toggleNoteStatus(isShowHideNote: Boolean) {
        btnHideNote.visibility = if (isShowHideNote) View.GONE else View.VISIBLE
        tvNote.text = if (isShowHideNote) {
            "已隐藏"
        } else {
            "课堂笔记本"
        }
        fragments[currPageIndex].showHideNote(isShowHideNote)
    }

    /**
     * Not a pure query: when the hidden state is active it also leaves it. Callers treat true as
     * "back already handled".
     */
    private fun isHideNotePage(): Boolean {
        // 笔记页面需要返回时的操作
        val isHideNote = tvNote.text == "已隐藏"
        if (isHideNote) {
            // 如果是隐藏笔记，需要返回并切换状态(不隐藏)
            toggleNoteStatus(false)
        }
        return isHideNote
    }

    private fun initAdapter() {
        // Built before initFilterItemList runs, so the title ids and the selection written there
        // land on this adapter.
        mFilterAdapter = FilterAdapter(null, getNameSpace())
        mFilterAdapter!!.setNewData(initFilterItemList())
        subjectRecycler.adapter = mFilterAdapter
        // When a subject group exists, id 1 is its first subject entry, so that entry starts
        // selected.
        mFilterAdapter!!.selectItemPos = 1
        val itemPosition = 0    //首个分组标题
        // Adapter index 0 is the first group title: the subject group, or the label group when
        // there are no subjects.
        mFilterAdapter!!.expand(itemPosition)
        mFilterAdapter!!.onItemClickListener =
            OnItemClickListener { _, _, position ->
                //在收藏项筛选时需按选择筛选科目
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent() || NetWorkCheckHelper.getInstance()
                        .noNetWorkCheck()
                ) {
                    return@OnItemClickListener
                }
                val item = mFilterAdapter?.getItem(position)
                item?.let {
                    when (item.itemType) {
                        // Type 0 rows are group titles and only toggle expansion.
                        0 -> {
                            // 分组标题
                            if ((item as NewFilterItem).isExpanded) {
                                mFilterAdapter?.collapse(position)
                            } else {
                                mFilterAdapter?.expand(position)
                                // 展开一个分组时收起另一个
                                mFilterAdapter?.collapse(if (position != 0) 0 else 1)
                            }
                        }

                        1 -> {
                            // 科目分类条目
                            mFilterAdapter?.selectItemPos = (item as NewFilterItem).position
                            mFilterAdapter?.notifyDataSetChanged()
                            val filterItem = mFilterAdapter?.data?.get(position) as NewFilterItem?
                            if (detailType == DETAIL_TYPE_COLLECT) {
                                // In collect mode the subject code goes to both pages with no
                                // label, so the subject filter survives a tab switch.
                                fragments[0].setSubjectCodeOrLabelId(filterItem?.filterItem?.code ?: 0, "")
                                fragments[1].setSubjectCodeOrLabelId(filterItem?.filterItem?.code ?: 0, "")
                            } else if (detailType == DETAIL_TYPE_NOTE) {
                                fragments[0].setSubjectCodeOrLabelId(filterItem?.filterItem?.code ?: 0, "")
                            }
                        }

                        2 -> {
                            // 标签分类
                            mFilterAdapter?.selectItemPos = (item as NewFilterItem).position
                            mFilterAdapter?.notifyDataSetChanged()
                            val labelItem = mFilterAdapter?.data?.get(position) as NewFilterItem?
                            fragments[currPageIndex].setSubjectCodeOrLabelId(0, labelItem?.labelBean?.tagId ?: "")
                        }
                        else -> {
                        }
                    }
                }
            }
        mFilterAdapter!!.onItemChildClickListener =
            OnItemChildClickListener { _, view, _ ->
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    return@OnItemChildClickListener
                }
                // Both buttons open a dialog whose arguments carry the current namespace under the
                // "NameSpace" key.
                when (view?.id) {
                    R.id.btn_manage_label -> {
                        //管理分类
                        val dialog = LabelManagementDialog()
                        val bundle = Bundle()
                        bundle.putString("NameSpace", getNameSpace())
                        dialog.arguments = bundle
                        dialog.removeAndShowDialog("LabelManagementDialog")
                    }
                    R.id.btn_add_label -> {
                        //新增分类
                        val dialog = CreateNewLabelDialog()
                        val bundle = Bundle()
                        bundle.putString("NameSpace", getNameSpace())
                        dialog.arguments = bundle
                        dialog.removeAndShowDialog("CreateNewClassificationDialog")
                    }
                    else -> {
                    }
                }
            }
    }

    override fun onBackPressed() {
        // Back first closes the floating note window if it is shown, then leaves the hidden-note
        // state, and only then performs the normal back.
        if (NoteManager.getInstance().isShow) {
            // 处理笔记悬浮框功能
            NoteManager.getInstance().apply {
                closeFullscreen()
                hide()
            }
            return
        }

        // 笔记页面需要返回时的操作
        if (isHideNotePage()) {
            return
        }
        super.onBackPressed()
    }

    /**
     * 获取分类和标签初始数据
     */
    private fun initFilterItemList(
        isLabelFilter: Boolean = false,
        selectTagId: String = ""
    ): MutableList<MultiItemEntity> {
        // Page 0, which is also the only page in note mode, uses subject; page 1 uses taskSubject.
        val intArrayOfNotEmpty = if (currPageIndex == 0) {
            FilterItemsAbilitiesHelper.getInstance().getFilterItems(subject)
        } else {
            FilterItemsAbilitiesHelper.getInstance().getFilterItems(taskSubject)
        }
        val res: MutableList<MultiItemEntity> = ArrayList()
        // 筛选item的id需要统一（同级下唯一）
        var id = 0
        val subjectTitleId = id
        // subjectTitlePos is set to 0 even when no subject group is built.
        mFilterAdapter?.subjectTitlePos = subjectTitleId
        if (intArrayOfNotEmpty.isNotEmpty()) {
            val item = NewFilterItem(id, 0, LabelBean("", "全部学科"))
            id++
            for (i in intArrayOfNotEmpty.indices) {
                val item1 = NewFilterItem(id, 1, filterItem = intArrayOfNotEmpty[i])
                item.addSubItem(item1)
                id++
            }
            res.add(item)
        }
        // 标签分组
        id = intArrayOfNotEmpty.size + 1
        mFilterAdapter?.labelTitlePos = id
        val item = NewFilterItem(id, 0, LabelBean("", "全部分类"))
        val parentPosition = id

        // 默认选中"全部"选项
        // 如果是从标签相关弹窗操作过来，查找匹配的
        item.addSubItem(NewFilterItem(++id, 2, LabelBean("", "全部")))
        // A label refresh with no tag to keep selects "全部" and clears the current page's filter to
        // subject 0 and no label.
        if (isLabelFilter && (TextUtils.isEmpty(selectTagId))) {
            mFilterAdapter?.selectItemPos = parentPosition + 1
            fragments[currPageIndex].setSubjectCodeOrLabelId(0, "")
        }


        // 标签列表
        val labelList = LabelManageHelper.getLabelList(getNameSpace())
        labelList?.forEachIndexed { index, labelBean ->
            val childItem = NewFilterItem(
                parentPosition + index + 2, 2, labelBean
            )
            // Only a tag that is still present becomes the selection; its id is parentPosition +
            // index + 2.
            if (isLabelFilter && !TextUtils.isEmpty(selectTagId) && labelBean.tagId == selectTagId) {
                mFilterAdapter?.selectItemPos = childItem.position
            }
            item.addSubItem(childItem)
        }


        // The type 3 item always closes the label group, even when the label list is null.
        val item2 = NewFilterItem(parentPosition + (labelList?.size ?: 0) + 2, 3)
        item.addSubItem(item2)
        res.add(item)
        return res
    }

    override fun nativeStatusBarIsDark(): Boolean {
        return false
    }

    override fun initPresenter(): CollectionPresenter {
        return CollectionPresenter()
    }

    override fun netWorkChange(hasNetWork: Boolean, netWorkType: Int) {

    }

    /**
     * Only the two tab ids switch pages; any other id still gets tracked.
     */
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.class_collection -> {
                switchFragment(0)
            }
            R.id.task_collection -> {
                switchFragment(1)
            }
            else -> {
            }
        }
        SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId)
    }

    private fun switchFragment(position: Int) {
        currPageIndex = position
        // Fragments are added on first use and the others are hidden in the same transaction, so
        // each page keeps its state between tab switches.
        val ft = supportFragmentManager.beginTransaction()
        for (i in fragments.indices) {
            if (!fragments[i].isAdded) {
                ft.add(R.id.container_layout, fragments[i])
            }
            if (i == position) ft.show(fragments[i]) else ft.hide(fragments[i])
        }
        ft.commit()
        // 任务收藏获取科目
        val adapter = mFilterAdapter
        if (adapter != null) {
            // Task subjects are requested with type 0. If the request fails, no callback runs, and
            // the filter list keeps the other page's data.
            if (currPageIndex == 1) {
                if (taskSubject.isEmpty()) {
                    presenter?.getCollectOrNoteClassSubjects(
                        0,
                        { subjects ->
                            if (!subjects.isNullOrEmpty()) {
                                taskSubject = subjects
                            }
                            setAdapterNewData(adapter)
                        },
                        { _, _ ->
                        })
                } else {
                    setAdapterNewData(adapter)
                }
            } else {
                // In note mode the list is not rebuilt here; the page only reloads its labels.
                if (currPageIndex == 0 && detailType == DETAIL_TYPE_COLLECT) {
                    setAdapterNewData(adapter)
                } else {
                    fragments[currPageIndex].queryLabelList()
                }
            }
        }
    }

    /**
     * The parameter shadows the field. switchFragment passes the field itself, so both names refer
     * to the same adapter.
     */
    private fun setAdapterNewData(mFilterAdapter: FilterAdapter) {
        mFilterAdapter.setNewData(initFilterItemList(true), getNameSpace())
        // Overrides whatever selection initFilterItemList(true) chose, resetting to id 1.
        mFilterAdapter.selectItemPos = 1
        val itemPosition = 0    //首个分组标题
        this.mFilterAdapter!!.expand(itemPosition)
        mFilterAdapter.notifyDataSetChanged()
        fragments[currPageIndex].queryLabelList()
    }

    override fun setNum(num: String) {
        topEditView.setChooseNum(num)
    }

    override fun setCheckAll(isCheckAll: Boolean) {
        topEditView.setChecked(isCheckAll)
    }

    override fun setEditStatus(isEdit: Boolean) {
        doTopAnimEventView(isEdit)
    }

    override fun isCheckAll(): Boolean {
        return topEditView.getChecked()
    }

    fun doTopAnimEventView(isOpen: Boolean) {
        topEditView.startAnimEvent(isOpen)
    }

    /**
     * Padding is adjusted relative to its current value by the dp_72 dimension. Calls must
     * alternate open and close: two opens in a row leave twice that padding.
     */
    fun doBottomAnimEventView(isOpen: Boolean) {
        bottomLabelLayout.startAnimEvent(isOpen)
        val left = subjectRecycler.paddingLeft
        val top = subjectRecycler.paddingTop
        val right = subjectRecycler.paddingRight
        val bottom = subjectRecycler.paddingBottom
        val paddingBottom =
            if (isOpen) bottom + Utils.getDimension(R.dimen.dp_72) else bottom - Utils.getDimension(
                R.dimen.dp_72
            )
        subjectRecycler.setPadding(left, top, right, paddingBottom)
        // 列表区域margin变化
        fragments[currPageIndex].setRecyclerViewMarginBottom(isOpen)
    }

    /**
     * Set when a "data_recovery_edit_list" message arrives, so that onDestroy broadcasts
     * "class_refresh_with_restore" once the screen closes.
     */
    private var haveRecovery = false
    override fun onMsgEvent(action: String?, obj: Any?) {
        super.onMsgEvent(action, obj)
        if (TextUtils.equals(action, "data_recovery_edit_list")) {
            haveRecovery = true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (haveRecovery) {
            ContextMessage.sendMsg("class_refresh_with_restore", "")
        }
    }

    fun setBottomLayoutBtnEnabled(
        setTopBtnEnable: Boolean,
        cancelSetTopBtnEnable: Boolean,
        setLabelBtnEnable: Boolean,
        cancelCollectBtnEnable: Boolean
    ) {
        // Button indices are 0 set top, 1 cancel top, 2 set label, 3 cancel collect.
        bottomLabelLayout.setBtnIsEnabled(0, setTopBtnEnable)
        bottomLabelLayout.setBtnIsEnabled(1, cancelSetTopBtnEnable)
        bottomLabelLayout.setBtnIsEnabled(2, setLabelBtnEnable)
        bottomLabelLayout.setBtnIsEnabled(3, cancelCollectBtnEnable)
    }

    /**
     * 更新分类数据
     *
     * @param isLabelItem 是否选中的是标签分类
     * @param tagId       选中的tagId
     */
    private fun updateFilterList(isLabelItem: Boolean, tagId: String) {
        mFilterAdapter?.run {
            // 记录之前的展开状态
            val isExpand1 = getFilterItemByPos(subjectTitlePos)?.isExpanded
            val isExpand2 = getFilterItemByPos(labelTitlePos)?.isExpanded
            // 刷新分类列表
            setNewData(initFilterItemList(isLabelItem, tagId), getNameSpace())

            // 将之前展开状态恢复
            if (isExpand1 == true) {
                expand(getNewItemPositionByPos(subjectTitlePos))
            }
            if (isExpand2 == true) {
                expand(getNewItemPositionByPos(labelTitlePos))
            }
        }
    }

    /**
     * Linear search by NewFilterItem id over the adapter's current data; returns null when the id
     * is absent or there is no adapter.
     */
    private fun getFilterItemByPos(position: Int): NewFilterItem? {
        mFilterAdapter?.data?.run {
            for (index in this) {
                index as NewFilterItem?
                if (index?.position == position) {
                    return index
                }
            }
            return null
        } ?: return null
    }

    /**
     * Maps an item id to its index in the adapter's data. A missing id yields 0, so expand then
     * acts on the first row.
     */
    private fun getNewItemPositionByPos(position: Int): Int {
        mFilterAdapter?.data?.run {
            for ((index, item) in this.withIndex()) {
                item as NewFilterItem?
                if (item?.position == position) {
                    return index
                }
            }
            return 0
        } ?: return 0
    }

    /**
     * Labels are kept per namespace: "material" for collect page 0, "classroom" for collect page 1
     * and "note" for note mode. Switching tabs therefore changes which label list is shown.
     */
    private fun getNameSpace(): String {
        return if (detailType == DETAIL_TYPE_COLLECT)
            if (currPageIndex == 0) "material" else "classroom" else "note"
    }
}
