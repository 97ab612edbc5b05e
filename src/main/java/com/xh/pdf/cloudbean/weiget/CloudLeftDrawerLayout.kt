/*
 * A drawer panel slides in from the left and lists students' submissions for a task, with menus to
 * filter by list type and to sort. The host first calls initRecycler, which builds the grid and
 * adapter, applies the defaults "已交" and "上交早", and opens the drawer. Menu choices pass through
 * resetRecycler to update the labels, the width and the span count. They then pass through
 * resetListData, which turns the selected strings into numeric codes for mDrawerRefresh. The host
 * loads data and hands it back through setNewData. Student selection is stored in the adapter's
 * selectStuId fields, and performClickStu and clearSelect keep that selection and the highlighted
 * row in step.
 */
package com.xh.pdf.cloudbean.weiget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.ppt_module.R
import com.xh.business_module.desktophelper.UpClassStateHelper
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.util.ContextMessage
import com.xh.common.util.OneDrawableUnits
import com.xh.common.util.StatusBarUtil
import com.xh.common.util.Utils
import com.xh.common.widget.SimpleRefreshLayout
import com.xh.handwritingtool.weiget.base.SelectorImageView
import com.xh.pdf.cloudbean.adapter.PreviewCloudListAdapter
import com.xh.pdf.cloudbean.bean.CloudBeanAnswerBean
import com.xh.pdf.cloudbean.manager.CloudBeanChannelHelper
import com.xh.pdf.cloudbean.manager.CloudBeanReqManager2
import com.xh.pdf.cloudbean.manager.CloudBeanStudentListManager
import com.xh.pdf.cloudbean.manager.InviteCorrectReqBean
import com.xh.xhcore.common.util.XHSPUtil

class CloudLeftDrawerLayout constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Labels offered by the list-type menu. resetRecycler and resetListData compare
     * mSelectListType against these exact strings.
     */
    var mListTypeList = arrayListOf("已交", "未交", "未订","已订", "已批", "未批")

    /**
     * Labels offered by the sort menu. Each pair of labels maps to one sortType code with opposite
     * asc values in resetListData.
     */
    var mSortTypeList = arrayListOf("上交早", "上交晚", "得分高", "得分低","有批笔迹", "无批笔迹")

    /**
     * Called by resetListData with the numeric list type, the sort type and the direction, so the
     * host can reload the list.
     */
    var mDrawerRefresh: ((listType: Int, sortType: Int, asc: Boolean) -> Unit)? = null
    private var mGridLayoutManager: GridLayoutManager? = null

    var mOnNewMsgCountClick: (() -> Unit)? = null

    /**
     * Called with true when the drawer opens and false when it closes, but only for calls made
     * with isInner true.
     */
    var mLeftDrawerStateObserver : ((Boolean) -> Unit)? = null

    private var mCloudBeanId: String? = null

    var stuListAdapterCallBack: CloudBeanStudentListManager.IStuListCallBack? = null

    /**
     * Holds one of mListTypeList's strings. Other code branches on it by string equality, so it
     * must stay one of those exact values.
     */
    internal var mSelectListType = "已交"

    internal var mSelectSortType = "上交早"

    /**
     * Raw screen position of the last ACTION_DOWN, recorded in dispatchTouchEvent and used as the
     * anchor where the list and sort menus are shown.
     */
    private val mPoint = Point()

    private var mTaskId = ""

    private var mTvTimeCount : AppCompatTextView?= null
    private var mBtnListType: AppCompatTextView? = null
    private var mIvListType: AppCompatImageView? = null
    private var mBtnSort: AppCompatTextView? = null
    private var mIvSort: AppCompatImageView? = null
    /**
     * Chosen column count, 1 or 2. resetRecycler uses it only when the list type is "已交"; every
     * other type forces one column.
     */
    private var mSpanCount: Int = 0
    private var mBtnSpanCount2: AppCompatImageView? = null
    private var mBtnSpanCount1: AppCompatImageView? = null
    private var mTvNewMsgCount: AppCompatTextView? = null
    private var mLlNewMsgCount: LinearLayout? = null
    internal var mRefreshLayout: SimpleRefreshLayout? = null
    private var mRecyclerView: RecyclerView? = null
    internal var mCloudListAdapter: PreviewCloudListAdapter? = null
    private var mClContent: ConstraintLayout? = null
    private var mBtnLeftDrawerHandle: SelectorImageView? = null
    private var newMsgCount = 0
    private var mPadding = 0

    /**
     * Inflates the layout and looks up the child views. initListener dereferences these views with
     * !!, so it must run after the lookups.
     */
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.layout_cloud_left_drawer_layout, this)
        mTvTimeCount  =  findViewById(R.id.tv_count_time)
        mBtnListType = findViewById(R.id.btn_list_type)
        mIvListType = findViewById(R.id.iv_list_type)
        mBtnSort = findViewById(R.id.btn_sort)
        mIvSort = findViewById(R.id.iv_sort)
        mBtnSpanCount2 = findViewById(R.id.btn_span_count_2)
        mBtnSpanCount1 = findViewById(R.id.btn_span_count_1)

        mTvNewMsgCount = findViewById(R.id.tv_new_msg_count)
        mLlNewMsgCount = findViewById(R.id.ll_new_msg_count)

        mRefreshLayout = findViewById(R.id.refresh_layout)
        mRecyclerView = findViewById(R.id.rv_student_list)
        mClContent = findViewById(R.id.cl_content)
        StatusBarUtil.setMarginWithStatusBarView(mBtnListType!!)
        mBtnLeftDrawerHandle = findViewById(R.id.iv_left_drawer_handle)
        mBtnLeftDrawerHandle!!.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.simple_total_correct_close_drawer_doc))
        initListener()
        mPadding = Utils.getDimension(R.dimen.dp_14)
    }

    /**
     * The adapter starts with no data, and the empty view is shown until setNewData supplies a
     * list.
     */
    private fun initAdapter() {
        with(PreviewCloudListAdapter(null).apply { mCloudListAdapter = this }) {
            setEmptyView(R.layout.layout_empty_common2, mRecyclerView)
            this.bindToRecyclerView(mRecyclerView)
            setOnItemChildClickListener { _, view, position ->
                when (view.id) {
                    R.id.iv_invite -> {
                        getItem(position)?.run {
                            // The invite icon's selected state tells whether the student is
                            // already invited, and this decides whether the dialog offers to
                            // cancel or to invite.
                            showInviteCorrectDialog(stuId, view.isSelected)
                        }
                    }
                    R.id.iv_stu_mark -> {
                        getItem(position)?.run {
                            stuListAdapterCallBack?.onStuMarkClick(this)
                        }
                    }
                }
            }

            setOnItemClickListener { _, _, position ->
                //选择学生
                if (mSelectListType != "未交") {
                    getItem(position)?.run {
                        performClickStu(this)
                    }
                }
            }
        }
    }

    /**
     * Must be called before any data arrives, because it creates the layout manager and the
     * adapter that later methods use through safe calls. It resets the span count to 1 and the
     * filters to their defaults.
     */
    fun initRecycler(taskId: String) {
        mTaskId = taskId
        mSpanCount = 1
        mGridLayoutManager = GridLayoutManager(context, mSpanCount)
        mRecyclerView?.layoutManager = mGridLayoutManager
        initAdapter()
        resetRecycler("已交", "上交早")

        // The zero-duration animator moves the panel off-screen at once. Its end callback then
        // runs openLeftDrawer, which slides the panel back in and reports the open state.
        startAnimator(
            arrayOf(
                getLeftMarginAnimator(
                    0,
                    -(if (mSpanCount == 2) mSpanCount2Width else mSpanCount1Width)
                )
            ),
            0
        ) {
            openLeftDrawer()
        }
    }

    /**
     * Updates only state and layout; it does not reload data, so callers follow it with
     * resetListData.
     */
    internal fun resetRecycler(listTypeString: String, sortTypeString: String) {
        mSelectListType = listTypeString
        mCloudListAdapter?.selectListType = listTypeString
        mSelectSortType = sortTypeString

        mBtnListType?.text = mSelectListType

        // The button shows a category word picked by substring. For example "得分低" contains "得分",
        // so the button reads "得分".
        mBtnSort?.text = when {
            mSelectSortType.contains("上交") -> "时间"
            mSelectSortType.contains("得分") -> "得分"
            else -> "笔迹"
        }

        // The arrow is selected for the first label of each pair ("上交早", "得分高", "有批笔迹") and
        // unselected for its opposite.
        mIvSort?.isSelected =
            (mSelectSortType == "上交早" || mSelectSortType == "得分高" || mSelectSortType == "有批笔迹")


        val spanCount: Int
        when  {
            mSelectListType == "已交" -> {
                mRecyclerView?.setPadding(0,0,0,0)
                mBtnSpanCount1?.visibility = GONE
                mBtnSpanCount2?.visibility = GONE

                // Sorting is offered here; only the "未交" branch hides the sort controls.
                mBtnSort?.visibility = View.VISIBLE
                mIvSort?.visibility = View.VISIBLE

                if (mSpanCount == 2) {
                    mBtnSpanCount1?.isSelected = false
                    mBtnSpanCount2?.isSelected = true
                    spanCount = 2
                } else {
                    mBtnSpanCount1?.isSelected = true
                    mBtnSpanCount2?.isSelected = false
                    spanCount = 1
                }
            }
            mSelectListType == "未交" -> {
                mRecyclerView?.setPadding(0,0,0,0)
                mBtnSpanCount1?.visibility = GONE
                mBtnSpanCount2?.visibility = GONE
                spanCount = 1

                mBtnSort?.visibility = View.GONE
                mIvSort?.visibility = View.GONE
            }
            else -> {
                mRecyclerView?.setPadding(0,0,0,0)
                mBtnSpanCount1?.visibility = GONE
                mBtnSpanCount2?.visibility = GONE
                spanCount = 1

                mBtnSort?.visibility = View.VISIBLE
                mIvSort?.visibility = View.VISIBLE
            }
        }

        // The content width follows the span count. For example, spanCount 2 gives dp_608 and
        // spanCount 1 gives dp_316.
        val expectWidth = if (spanCount == 2) mSpanCount2Width else mSpanCount1Width

        mClContent?.run {
            layoutParams?.width = expectWidth
            requestLayout()
        }

        mGridLayoutManager?.spanCount = spanCount
    }


    /**
     * The widths are read once, when the companion object first loads, and are not re-read later.
     */
    companion object {
        private const val CLOUD_GRID_SPAN_COUNT = "cloud_grid_span_count"
        private const val TAG = "CloudLeftDrawerLayout"
        private val mSpanCount1Width = Utils.getDimension(R.dimen.dp_316)
        private val mSpanCount2Width = Utils.getDimension(R.dimen.dp_608)
        private val mItemWidth = Utils.getDimension(R.dimen.dp_166)
        private val mItemHeight = Utils.getDimension(R.dimen.dp_64)
    }

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private fun initListener() {
        mLlNewMsgCount!!.setOnClickListener {
            mOnNewMsgCountClick?.invoke()
        }

        // The handle's selected state marks the drawer as open. When the drawer opens on "已交" with
        // no student selected (selectStuId == -1), the first row is selected automatically.
        mBtnLeftDrawerHandle!!.setOnClickListener {
            if (mBtnLeftDrawerHandle?.isSelected == true) {
                closeLeftDrawer()
            } else {
                openLeftDrawer()
                if (mSelectListType == "已交"){
                    mCloudListAdapter?.run {
                        if (selectStuId == -1) {
                            val data = data
                            if (!data.isNullOrEmpty()) {
                                performClickStu(data.get(0) as CloudBeanAnswerBean)
                            }
                        }
                    }
                }

            }
        }

        // Clicks on an already selected span button do nothing, so the width animation runs only
        // on a real change.
        mBtnSpanCount1!!.setOnClickListener {
            if (mBtnSpanCount1?.isSelected == false) {
                setBtnSpanCountSelect(1)
            }
        }

        mBtnSpanCount2!!.setOnClickListener {
            if (mBtnSpanCount2?.isSelected == false) {
                setBtnSpanCountSelect(2)
            }
        }

        //点击列表类型
        mBtnListType!!.setOnClickListener {
            // List-type changes are ignored while a refresh is running, which keeps a second
            // request from starting from the menu.
            if (mRefreshLayout?.isRefreshing == true) {
                return@setOnClickListener
            }
            listTypeClick(mBtnListType!!)
        }
        // 点击排序类型
        mBtnSort!!.setOnClickListener {
            sortTypeClick(mBtnSort!!)
        }
        mRefreshLayout!!.setOnRefreshLoadMoreListener(object : SimpleRefreshLayout.OnRefreshLoadMoreListener {
            override fun onRefresh() {
                resetListData()
            }

            override fun onLoadMore() {
            }
        })

    }

    /**
     * Slides the panel from its full negative width to a left margin of 0. Callers outside the
     * drawer pass isInner = false so that the observer is not notified of a change they made
     * themselves.
     */
    fun openLeftDrawer(isInner: Boolean = true) {
        val animators = arrayOf(getLeftMarginAnimator(-mClContent!!.width, 0))
        startAnimator(animators)
        mBtnLeftDrawerHandle?.isSelected = true
        if (isInner) {
            mLeftDrawerStateObserver?.invoke(true)
        }
        mBtnLeftDrawerHandle?.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.simple_total_correct_close_drawer_doc))
    }

    /**
     * The reverse of openLeftDrawer: it moves the left margin from 0 to minus the content width
     * and swaps the handle icon to the "open" drawable.
     */
    fun closeLeftDrawer(isInner: Boolean = true) {
        val animators = arrayOf(getLeftMarginAnimator(0, -mClContent!!.width))
        startAnimator(animators)
        mBtnLeftDrawerHandle?.isSelected = false
        if (isInner) {
            mLeftDrawerStateObserver?.invoke(false)
        }
        mBtnLeftDrawerHandle?.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.simple_total_correct_open_drawer_doc))
    }

    /**
     * Turns the selected strings into request codes. "未交" and any unknown label give listType 0.
     */
    internal fun resetListData() {
        val listType = when (mSelectListType) {
            "已交" -> 1
            "已批" -> 5
            "已订" -> 3
            "未批" -> 4
            "未订" -> 2
            else -> 0
        }

        val sortType: Int
        val asc: Boolean
        when  {
            // The "未交" list has no sort controls, so the sort is fixed to code 0 ascending
            // whatever mSelectSortType holds.
            mSelectListType == "未交" -> {
                sortType = 0
                asc = true
            }
            else -> {
                when (mSelectSortType) {
                    "上交早" -> {
                        sortType = 0
                        asc = true
                    }
                    "上交晚" -> {
                        sortType = 0
                        asc = false
                    }
                    "得分高" -> {
                        sortType = 2
                        asc = true
                    }
                    "得分低" -> {
                        sortType = 2
                        asc = false
                    }
                    "有批笔迹" -> {
                        sortType = 1
                        asc = true
                    }
                    "无批笔迹" -> {
                        sortType = 1
                        asc = false
                    }
                    else -> {
                        sortType = 0
                        asc = true
                    }
                }

            }
        }


        mDrawerRefresh?.invoke(listType, sortType, asc)
    }

    /**
     * Updates the grid and also saves the count in shared preferences under CLOUD_GRID_SPAN_COUNT.
     */
    private fun putSpanCount(spanCount: Int) {
        mGridLayoutManager?.spanCount = spanCount
        XHSPUtil.put(CLOUD_GRID_SPAN_COUNT, spanCount)
    }

    /**
     * Animates the content width between the two fixed widths. Choosing 2 goes from dp_316 to
     * dp_608, and choosing 1 goes the other way.
     */
    private fun setBtnSpanCountSelect(spanCount: Int) {
        var startWidth: Int
        var endWidth: Int
        mSpanCount = spanCount
        putSpanCount(spanCount)
        if (spanCount == 2) {
            mBtnSpanCount1?.isSelected = false
            mBtnSpanCount2?.isSelected = true
            startWidth = mSpanCount1Width
            endWidth = mSpanCount2Width
        } else {
            mBtnSpanCount1?.isSelected = true
            mBtnSpanCount2?.isSelected = false
            startWidth = mSpanCount2Width
            endWidth = mSpanCount1Width
        }

        startAnimator(arrayOf(getWidthAnimator(startWidth, endWidth)))
    }

    private fun getWidthAnimator(vararg values: Int): ValueAnimator {
        return ValueAnimator.ofInt(*values).apply {
            addUpdateListener {
                val curVal = it.animatedValue as Int
                mClContent?.run {
                    layoutParams?.width = curVal
                    requestLayout()
                }
            }
        }
    }

    /**
     * Animates the left margin of this whole view, not of mClContent. The params are reassigned on
     * each frame so that the change is applied.
     */
    private fun getLeftMarginAnimator(vararg values: Int): ValueAnimator {
        return ValueAnimator.ofInt(*values).apply {
            addUpdateListener{
                val curVal = it.animatedValue as Int
                var marginLayoutParams = layoutParams as? ViewGroup.MarginLayoutParams
                marginLayoutParams?.run {
                    leftMargin = curVal
                }
                layoutParams = marginLayoutParams
            }
        }
    }

    /**
     * All animators run together with one duration and one interpolator. onEndRun fires when the
     * set ends, and initRecycler uses it to chain the opening.
     */
    private fun startAnimator(items: Array<ValueAnimator>, duration: Long = 400, onEndRun: () -> Unit = {}) {
        AnimatorSet().apply {
            interpolator = AccelerateDecelerateInterpolator()
            setDuration(duration)
            playTogether(*items)
            addListener(object: AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    onEndRun.invoke()
                }
            })
            start()
        }
    }

    /**
     * The menu height is item height times the number of entries, so with six entries it is six
     * rows of dp_64. The menu opens at the last touch point.
     */
    private fun listTypeClick(v: View) {
        CloudExtendMenu(context, v)
            .apply {
                mSelectString = mSelectListType
            }
            .initLayout2(mItemWidth, mItemHeight * mListTypeList.size)
            .setData(mListTypeList)
            .apply {
                mOnItemSelected = { itemString, position ->
                    setData(mListTypeList)
                    resetRecycler(itemString, mSelectSortType)
                    resetListData()
                    dismiss()
                }
            }
            .show(mPoint)
    }

    private fun sortTypeClick(v: View) {
        CloudExtendMenu(context, v)
            .apply {
                mSelectString = mSelectSortType
            }
            .initLayout2(mItemWidth, mItemHeight * mSortTypeList.size)
            .setData(mSortTypeList)
            .apply {
                mOnItemSelected = { itemString, position ->
                    setData(mSortTypeList)
                    resetRecycler(mSelectListType, itemString)
                    resetListData()
                    dismiss()
                }
            }
            .show(mPoint)
    }

    /**
     * Records the press point before normal dispatch, so that it is already set when a child's
     * click handler opens a menu.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (null != ev && ev.action == MotionEvent.ACTION_DOWN) {
            mPoint.x = ev.rawX.toInt()
            mPoint.y = ev.rawY.toInt()
        }
        return super.dispatchTouchEvent(ev)
    }

    fun finishRefresh() {
        mRefreshLayout?.finishRefresh()

    }
    /**
     * Shows the total next to the type label, for example "已交" with 12 becomes "已交12". Every item
     * is marked as submitted only when the list is "已交".
     */
    fun setNewData(
        totalNum: Int,
        cloudBeanId: String?,
        correctUserIdList: List<Int>?,
        data: List<CloudBeanAnswerBean>?
    ) {
        mCloudBeanId = cloudBeanId

        mBtnListType?.text = "$mSelectListType$totalNum"

        mCloudListAdapter?.setCorrectUserIdList(correctUserIdList)
        data?.forEach {
            it.setIsSubmit(mSelectListType == "已交")
        }
        mCloudListAdapter?.setNewData(data)

        if (mBtnLeftDrawerHandle?.isSelected == true) {
            if (mSelectListType != "未交" && data != null && data.isNotEmpty()){
                // Posted so that the first student is selected after the adapter has taken the new
                // list. This happens only while the drawer is open.
                post {
                    performClickStu(data.get(0))
                }
            }
        }
    }

    /**
     * Does nothing when the bean is null or when the callback intercepts the change. Otherwise the
     * previous row is cleared first so that only one row is highlighted, then the new one is
     * stored and redrawn.
     */
    fun performClickStu(stuInfoBean: CloudBeanAnswerBean?) {
        if (stuInfoBean == null) return
        val intercept = stuListAdapterCallBack?.interceptChangeStu(stuInfoBean) == true
        if (intercept) return
        clearSelect()
        setCurrentStuInfo(stuInfoBean)
        mCloudListAdapter?.run {
            val indexOf = data.indexOf(stuInfoBean)
            notifyItemChanged(indexOf)
        }
        stuListAdapterCallBack?.onStuItemClick(stuInfoBean)
        stuListAdapterCallBack?.scrollToStartPage()
    }

    /**
     * Finds the first row matching the stored selection, resets the adapter's selection and
     * redraws that row. It stops there, so at most one row is redrawn.
     */
    fun clearSelect() {
        mCloudListAdapter?.run {
            for ((index, StuInfoBean) in data.withIndex()) {
                StuInfoBean ?: continue
                if (mCloudListAdapter?.sameSelectStu(StuInfoBean) == true) {
                    resetSelectStuId()
                    notifyItemChanged(index)
                    break
                }
            }
        }
    }

    /**
     * Stores the student, task and classroom ids together, which lets the adapter identify the
     * selected row by more than the student id.
     */
    private fun setCurrentStuInfo(currentStuInfo: CloudBeanAnswerBean?) {
        if (currentStuInfo != null) {
            mCloudListAdapter?.selectStuId = currentStuInfo.stuId
            mCloudListAdapter?.selectStuTaskId = currentStuInfo.taskId
            mCloudListAdapter?.selectStuClassRoomId = currentStuInfo.classroomId
        } else {
            mCloudListAdapter?.resetSelectStuId()
        }
    }


    private fun showInviteCorrectDialog(stuId: Int, inviteBtnIsSelect: Boolean) {
        CommonDialogHelper.getInstance()
            .setFirstButtonText("取消")
            .setSecButtonText("确定")
            .setTitle("")
            .setMsgContent(if (inviteBtnIsSelect) "取消邀请该学生批改作业吗？" else "确定邀请该学生批改作业吗？")
            .setCallBackListener(object : CommonDialogHelper.IDialogButtonOnClickListener {
                override fun secButtonClick() {
                    // Sends the opposite of the icon's current state: a selected icon means
                    // cancel, an unselected one means invite.
                    inviteOrCancelStuCorrect(stuId,!inviteBtnIsSelect)
                }

                override fun firstButtonClick() {
                }
            })
            .show()

    }

    private fun inviteOrCancelStuCorrect(stuId: Int, isInvite: Boolean) {
        // A missing mCloudBeanId is sent as an empty string.
        CloudBeanReqManager2.inviteOrCancelStudentCorrect(
            isInvite,
            InviteCorrectReqBean(mCloudBeanId ?: "", stuId.toString()),
            {
                // The adapter's correct list changes only after the request succeeds. The channel
                // message is sent only when no class is in progress.
                mCloudListAdapter?.putOrRemoveFromCorrectList(stuId, isInvite)
                if (!UpClassStateHelper.isUpClass()) {
                    CloudBeanChannelHelper.sendInviteStuCorrectMsg(
                        mTaskId,
                        mCloudBeanId ?: "",
                        isInvite,
                        stuId
                    )
                }

            },
            { }
        )

    }

    fun clearMsgCount() {
        newMsgCount = 0
        updateNewMsgCount()
    }
    /**
     * Returns the new count after incrementing, for example 3 after two earlier calls since the
     * last clearMsgCount.
     */
    fun increaseMsgCount(): Int {
        newMsgCount++
        updateNewMsgCount()
        return newMsgCount
    }

    private fun updateNewMsgCount() {
        mTvNewMsgCount?.text = String.format("%d条新内容", newMsgCount)
        // The banner shows only while the count is above 0, so clearMsgCount hides it.
        mLlNewMsgCount?.visibility = if (newMsgCount > 0) VISIBLE else GONE
    }


    fun getCurrentStuInfo(): CloudBeanAnswerBean? {
        return mCloudListAdapter?.getStuInfoById()
    }

    fun getSelectStuId(): Int {
        // Returns -1 when there is no adapter, the same value used elsewhere to mean no selection.
        return mCloudListAdapter?.selectStuId ?: -1
    }

    fun notifyList(newList: List<Any>) {

    }

    /**
     * Swaps in the given bean at the index where indexOf finds it (equality as defined by
     * CloudBeanAnswerBean) and redraws that row. It does nothing if the bean is absent.
     */
    fun notifyItemChange(stuInfoBean: CloudBeanAnswerBean) {
        mCloudListAdapter?.run {
            val dataList = data
            if (dataList == null) {
                return@run
            }
            val indexOf = dataList.indexOf(stuInfoBean)
            if (indexOf == -1) {
                return@run
            }
            dataList.set(indexOf, stuInfoBean)
            notifyItemChanged(indexOf)
        }
    }

    fun getData(): List<Any?> ?{
         return mCloudListAdapter?.getData()
    }

    /**
     * Redraws every row, then sends the new scoring state both on the task's channel and as a
     * local ContextMessage.
     */
    fun setEnabledScoring(enabledScoring: Boolean) {
        mCloudListAdapter?.run {
            this.enabledScoring = enabledScoring
            notifyDataSetChanged()
        }
        CloudBeanChannelHelper.sendScoreSwitchMsg(
            mTaskId,
            mCloudBeanId ?: "",
            enabledScoring
        )
        ContextMessage.sendMsg("cloud_message_enabledscoring_change", enabledScoring)
    }

    fun isEnabledScoring(): Boolean {
        return mCloudListAdapter?.enabledScoring ?: false
    }

    fun hideCountTimeDrawableVisible() {
        // Disabling the view changes its enabled state, which any state-based drawable on the
        // timer text can follow. The text and visibility stay the same.
        mTvTimeCount?.setEnabled(false)
    }

    fun refreshTimeCount(time: String){
        mTvTimeCount?.text = time
    }

    fun updateTimeCountStatus(pause: Boolean) {
        // The selected state stands for paused, for state-based styling of the timer text.
        mTvTimeCount?.isSelected = pause
    }

    fun setCountTimeVisible(isVisible: Boolean){
        mTvTimeCount?.visibility = if (isVisible)  VISIBLE else GONE
    }
}
