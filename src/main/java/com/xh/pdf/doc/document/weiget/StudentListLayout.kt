/*
 * A left-side drawer panel that lists the students of one task and reports which student, or the
 * original document, should be shown. It hides itself with a negative left margin equal to the
 * content width and animates that margin to open or close, with the handle's selected state
 * recording which way it is. Pages come from TeaReadDocReqManager in the order picked from a popup
 * sort menu, and a pull refresh, a tap on the new-message badge or a sort change reloads from page
 * 0. Tapping a row fetches that student's note cache through HandwritingResponseHandler, while
 * downloadSelectStuAnswerSuccess moves the highlight and fires onStuItemClick. initRecycler must
 * run first, because the task id starts empty and the adapter is null until then.
 */
package com.xh.pdf.doc.document.weiget

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.animation.addListener
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.ppt_module.R
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.log.HLog
import com.xh.common.util.OneDrawableUnits
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.StatusBarUtil
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.common.widget.SimpleRefreshLayout
import com.xh.pdf.cloudbean.weiget.CloudExtendMenu
import com.xh.pdf.doc.document.adapter.StudentListAdapter
import com.xh.pdf.doc.document.manager.ReadDocChannelManager
import com.xh.pdf.doc.document.manager.StudentListViewedBean
import com.xh.pdf.doc.document.manager.TeaReadDocReqManager

/**
 * @desc 学生列表
 */
class StudentListLayout  : ConstraintLayout {

    /**
     * Passes null attributes and style 0, so all setup runs in the three-argument constructor.
     */
    constructor(context: Context) : this(context,null,0)


    constructor(context: Context, attrs: AttributeSet?) : this(context,attrs,0){

    }

    /**
     * The views are looked up before initListener runs, because the listeners force-unwrap them
     * and would throw if any were still null.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val rootView = LayoutInflater.from(context).inflate(R.layout.layout_student_list_layout, this)
        mBtnRefreshAnswer = rootView.findViewById(R.id.btn_refresh_answer)
        mBtnSort = rootView.findViewById(R.id.btn_sort)
        mBtnReadDoc = rootView.findViewById(R.id.btn_read_document)
        mLlNewMsgCount = rootView.findViewById(R.id.ll_new_msg_count)
        mTvNewMsgCount = rootView.findViewById(R.id.tv_new_msg_count)
        mRefreshLayout = rootView.findViewById(R.id.refresh_layout)
        mRecyclerView = rootView.findViewById(R.id.rv_student_list)
        mClContent = rootView.findViewById(R.id.cl_content)
        // Moves the refresh button down by the status bar height.
        StatusBarUtil.setMarginWithStatusBarView(mBtnRefreshAnswer!!)
        mBtnLeftDrawerHandle = rootView.findViewById(R.id.iv_left_drawer_handle)
        mIvLeftDrawerHandle = rootView.findViewById(R.id.iv_handle_content)
        // Posted so it runs after the first layout, when mClContent has a real width; run now, the
        // width would be 0 and the drawer would not be hidden. The original-document button starts
        // highlighted.
        post {
            initDrawerMarginLeft()
            setReadDocButtonBackground(true)
        }
        initListener()
    }

    internal var mStudentListAdapter: StudentListAdapter? = null

    /**
     * Raw screen position of the latest ACTION_DOWN, written by dispatchTouchEvent and used to
     * anchor the sort menu.
     */
    private var mPoint = Point()

    /**
     * Set when a page does not hold exactly 20 items; onLoadMore then only stops the spinner
     * instead of asking for more.
     */
    private var mIsLoadEnd = false
    /**
     * Last page that loaded successfully; it changes only in the success callback, so a failed
     * load-more asks for the same page again next time.
     */
    private var mCurrPage = 0

    private var mTaskId = ""

    /**
     * Time in milliseconds of the last manual refresh that went through; it starts at 0 so the
     * first tap always passes.
     */
    private var mLastClickTime = 0L

    private var mBtnRefreshAnswer: AppCompatImageView? = null
    private var mBtnSort: AppCompatTextView? = null
    private var mBtnReadDoc: AppCompatTextView? = null
    private var mLlNewMsgCount: LinearLayout? = null
    private var mTvNewMsgCount: AppCompatTextView? = null
    private var mRefreshLayout: SimpleRefreshLayout? = null
    private var mRecyclerView: RecyclerView? = null
    private var mClContent: ConstraintLayout? = null
    private var mBtnLeftDrawerHandle: ConstraintLayout? = null//左边抽屉把手
    private var mIvLeftDrawerHandle: AppCompatImageView? = null//左边抽屉把手

    var mLeftDrawerStateObserver: ((Boolean) -> Unit)? = null//如果是打开的状态回调true,如果是关闭的状态回调false
    var onSortTypeChange: ((sortType: Triple<Boolean, Boolean, Int>) -> Unit)? = null
    var onOriginalDocumentClick: (() -> Unit)? = null
    /**
     * The first argument is the row's position triple and the fourth a local file path; see
     * downloadSelectStuAnswerSuccess for the values actually passed.
     */
    var onStuItemClick: ((stuItemTriple: Triple<Boolean, Boolean, Int>?, ikName: String?, fileName: String?, localPath: String?, isUserClick: Boolean) -> Unit)? = null
    var mSaveCorrectCache : (()->Unit)? = null
    /**
     * Raised one at a time by increaseMsgCount and reset to 0 on every page-0 load.
     */
    private var newMsgCount = 0//最新消息数量


    /**
     * @desc 设置原文按钮的背景
     */
    private fun setReadDocButtonBackground(isSelect: Boolean) {
        // Blue while the original document is shown, transparent once a student is selected.
        mBtnReadDoc?.setBackgroundColor(Utils.getColor(if (isSelect) R.color.color_3082FC else R.color.transparent))
    }

    private fun initDrawerMarginLeft() {
        //默认左边设置负的宽度，隐藏起来
        val layoutParams = layoutParams as? ViewGroup.MarginLayoutParams
        // For a content width of 300 px the left margin becomes -300, shifting the panel left by
        // exactly that width.
        layoutParams?.leftMargin = -mClContent!!.width
        setLayoutParams(layoutParams)

        //默认设置箭头向右，表示此时没有打开
        mBtnLeftDrawerHandle?.setSelected(false)
        mBtnLeftDrawerHandle?.setBackgroundDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.icon_student_list_close))
        mIvLeftDrawerHandle?.setVisibility(View.VISIBLE)
    }

    /**
     * @desc 初始化适配器
     */
    private fun initAdapter() {
        mRecyclerView?.layoutManager = LinearLayoutManager(context)
        // Starts with no data; rows arrive only through queryPageList or setNewData.
        mStudentListAdapter = StudentListAdapter(null)

        mStudentListAdapter?.setEmptyView(R.layout.layout_empty_common2, mRecyclerView)
        mStudentListAdapter?.bindToRecyclerView(mRecyclerView)

        // Rapid repeated taps are dropped through the shared QuickClickCheckHelper before any
        // branch runs.
        mStudentListAdapter?.setOnItemChildClickListener { _, view, position ->
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) return@setOnItemChildClickListener
            when (view.id) {
                R.id.cl_content -> {//点击列表
                    onClickStudent(position, false)
                }

                // Sends the opposite of the button's current state, so each tap toggles follow;
                // the row changes only after the server accepts.
                R.id.btn_tuding -> {//关注
                    mStudentListAdapter?.getItem(position)?.let {
                        tuDingStudent(it, it.userId, !view.isSelected)
                    }
                }
            }
        }
    }

    /**
     * @desc 点击列表中的某一个人
     * @param isUserClick : 是否是用户的点击
     */
    private fun onClickStudent(position: Int, isUserClick: Boolean) {
        // Passes isUserClick as false even for list taps, the same value switchStudentClick uses.
        mStudentListAdapter?.let { adapter ->
            performClickStu(adapter.getPositionTriple(position), adapter.getItem(position),isUserClick)
        }
    }

    /**
     * Returns this for chaining. The task id is stored before the adapter is built and the refresh
     * starts, so the first query already uses it; the sort resets to the first entry, which
     * queries with no order field.
     */
    fun initRecycler(taskId: String) = also {
        visibility = View.VISIBLE
        mTaskId = taskId
        initAdapter()
        setSortString(SortTypeList[0])
        swipeRefresh()
    }


    /**
     * @desc 设置排序的文案
     */
    internal fun setSortString(sortTypeString: String?) {
        // The adapter's mSortType mirrors the button text; null becomes an empty string.
        mBtnSort?.text = sortTypeString
        mStudentListAdapter?.mSortType = sortTypeString ?: ""
    }

    /**
     * @desc 初始化点击监听
     */
    private fun initListener() {
        mBtnRefreshAnswer!!.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Whole seconds by integer division: 12 900 ms gives 12, so the toast asks to wait 18
            // more seconds.
            val durationSecond = (currentTimeMillis - mLastClickTime) / 1000
            // Throttled taps do not update mLastClickTime, so the 30 seconds count from the last
            // refresh that was sent.
            if (durationSecond < 30) {
                ToastUtils.showShort("请" + (30 - durationSecond) + "秒后再刷新～")
                return@setOnClickListener
            }
            mLastClickTime = currentTimeMillis
            //手动刷新，发送指令触发学生答案上传
            ReadDocChannelManager.sendTeaAskUploadMsg(mTaskId)

        }
        //点击新消息数量列表，刷新列表
        mLlNewMsgCount!!.setOnClickListener {
            swipeRefresh()
        }
        //点击左边的抽屉，展开或者隐藏学生列表
        mBtnLeftDrawerHandle!!.setOnClickListener {
            // The handle's selected flag is the only record of whether the drawer is open;
            // openLeftDrawer and closeLeftDrawer keep it current.
            if (mBtnLeftDrawerHandle?.isSelected == true) {
                closeLeftDrawer()
            } else {
                openLeftDrawer()
            }
        }
        //点击排序按钮，修改排序规则
        mBtnSort!!.setOnClickListener {
            sortTypeClick(mBtnSort!!)
        }
        mRefreshLayout!!.setOnRefreshLoadMoreListener(object : SimpleRefreshLayout.OnRefreshLoadMoreListener {
            override fun onRefresh() {
                swipeRefresh()
            }

            override fun onLoadMore() {
                if (!mIsLoadEnd) {
                    queryPageList(mCurrPage + 1)
                } else {
                    mRefreshLayout?.finishLoadMore()
                }
            }
        })
        //点击原文按钮，加载原文
        mBtnReadDoc!!.setOnClickListener {
            // Also triggered by code after every page-0 load and when switching back past the
            // first student, so each of those paths returns the view to the original document.
            mStudentListAdapter?.clearSelect()

                setReadDocButtonBackground(true)

                onOriginalDocumentClick?.invoke()
        }
    }

    /**
     * 刷新数据
     */
    internal fun swipeRefresh(doSomething: (() -> Unit)? = null) {
        // The correction cache is saved before the list reloads.
        mSaveCorrectCache?.invoke()
        mRefreshLayout?.isRefreshing = true
        // Page 0 replaces the list rather than adding to it.
        queryPageList(0, doSomething)
    }

    /**
     * @desc 打开左边的抽屉
     * @param isInner 是否回调抽屉的状态
     */
    fun openLeftDrawer(isInner : Boolean = true) {
        // Always animates from fully hidden to 0, reading the width at call time, so it assumes
        // the drawer is currently closed.
        startAnimator(getLeftMarginAnimator(-mClContent!!.width, 0))
        mBtnLeftDrawerHandle?.setSelected(true)
        if(isInner){
            mLeftDrawerStateObserver?.invoke(true)
        }
        mBtnLeftDrawerHandle?.setBackgroundDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.icon_student_list_open))
        mIvLeftDrawerHandle?.visibility = View.GONE
    }

    /**
     * @desc 关闭左边的抽屉
     * @param isInner 是否回调抽屉的状态
     */
    fun closeLeftDrawer(isInner : Boolean = true) {
        // The mirror of openLeftDrawer, animating from 0 back to minus the content width.
        startAnimator(getLeftMarginAnimator(0, -mClContent!!.width))
        mBtnLeftDrawerHandle?.setSelected(false)
        if(isInner){
            mLeftDrawerStateObserver?.invoke(false)
        }
        mBtnLeftDrawerHandle?.setBackgroundDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.icon_student_list_close))
        mIvLeftDrawerHandle?.visibility = View.VISIBLE
    }

    /**
     * @desc 查询学生列表的分页信息
     */
    private fun queryPageList(page: Int, doSomething: (() -> Unit)? = null) {
        TeaReadDocReqManager.getStudentList(mTaskId, page, getQueryOrderField(), successInvoke = { studentListResBean ->
            studentListResBean?.let { listResBean ->
                listResBean.viewedList?.let {
                    // 不满一页说明已经加载完
                    mIsLoadEnd = it.size != 20
                    // A page-0 result replaces the data, clears the badge and clicks the
                    // original-document button. When viewedList is null, nothing here runs,
                    // including doSomething, but mCurrPage is still updated.
                    if (page == 0){
                        mStudentListAdapter?.setNewData(it)
                        //1.刷新数据，清空新消息条数
                        clearMsgCount()
                        //2.清除选中状态,设置原文按钮为选中
                        mBtnReadDoc?.performClick()
                    } else{
                        // Later pages are appended to the end of the list.
                        mStudentListAdapter?.addData(it)
                    }
                    // Runs only after data has been applied.
                    doSomething?.invoke()
                }
            }
            mCurrPage = page
            mRefreshLayout?.finishRefresh()
            mRefreshLayout?.finishLoadMore()
        }, failureInvoke = { code, msg ->
            ToastUtils.showShort("查询学生列表失败，请稍后再试～")
            HLog.d(TAG, "queryPageList: 查询学生列表失败 code=$code msg=$msg")
            mRefreshLayout?.finishRefresh()
            mRefreshLayout?.finishLoadMore()
        })
    }

    /**
     * @desc 获取查询的排序规则
     */
    private fun getQueryOrderField(): String? {
        // Matches on the button text: the first entry and any unknown text give null, meaning the
        // server's default order.
        return when (mBtnSort?.text?.toString()) {
            sortTypeList[0] -> null

            sortTypeList[1] -> "writingSize"

            sortTypeList[2] -> "timeLength"

            else -> null
        }
    }

    /**
     * @desc 动画
     */
    private fun getLeftMarginAnimator(initialLeftMargin: Int, targetLeftMargin: Int): ValueAnimator {
        // Each frame writes the left margin and sets the layout params again, which makes the
        // parent lay the panel out at the new offset.
        val animator = ValueAnimator.ofInt(initialLeftMargin, targetLeftMargin)
        animator.addUpdateListener { valueAnimator ->
            val value = valueAnimator.animatedValue as Int
            val layoutParams = layoutParams as? ViewGroup.MarginLayoutParams
            layoutParams?.leftMargin = value
            setLayoutParams(layoutParams)
        }
        return animator
    }

    /**
     * All given animators run together for 400 ms by default with ease-in-out; onEndRun defaults
     * to doing nothing.
     */
    private fun startAnimator(vararg items: ValueAnimator, duration: Long = 400, onEndRun: () -> Unit = {}) {
        val set = AnimatorSet()
        set.interpolator = AccelerateDecelerateInterpolator()
        set.duration = duration
        set.playTogether(*items)
        set.addListener(onEnd = { onEndRun() })
        set.start()
    }

    private fun sortTypeClick(v: View) {
        val extendMenu = CloudExtendMenu(context, v)
        extendMenu.mSelectString = mBtnSort?.text?.toString() ?: ""
        // The menu height is the item height times the number of sort entries, so with three
        // entries it is three rows tall.
        val menu = extendMenu.initLayout2(mItemWidth, mItemHeight * sortTypeList.size)
            .setData(sortTypeList)
        //选中排序规则后，刷新列表
        menu.mOnItemSelected = { sortType, _ ->
            setSortString(sortType)
            swipeRefresh()
        }
        // Opens at the touch point saved from the down event that began this click.
        menu.show(mPoint)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Only the down event is recorded; move and up events leave the saved point unchanged.
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            mPoint.x = ev.rawX.toInt()
            mPoint.y = ev.rawY.toInt()
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 结束刷新
     */
    fun finishRefresh() {
        mRefreshLayout?.finishRefresh()
    }

    /**
     * 设置新的列表数据
     */
    fun setNewData(notifyList : MutableList<StudentListViewedBean>){
        // Replaces the rows without touching the paging state, the badge or the selection.
        mStudentListAdapter?.setNewData(notifyList)
    }


    /**
     * 用于点击列表中的某一个item
     * positionTriple:from上一个item，当前item，from下一个item
     */
    fun performClickStu(
        positionTriple: Triple<Boolean, Boolean, Int>,
        stuInfoBean: StudentListViewedBean?,
        isUserClick: Boolean
    ) {
        // A null bean does nothing.
        stuInfoBean ?: return
        // 获取学生笔记的缓存
        TeaReadDocReqManager.getStudentNoteCache(
            taskId = mTaskId,
            stuId = stuInfoBean.userId,
            successInvoke = HandwritingResponseHandler(this, positionTriple, stuInfoBean, isUserClick)
        )
    }

    /**
     * @desc 下载学生答案成功
     */
    internal fun downloadSelectStuAnswerSuccess(
        positionTriple: Triple<Boolean, Boolean, Int>,
        stuInfoBean: StudentListViewedBean,
        localPath: String?,
        onlineUrl: String,
        isUserClick: Boolean
    ){
        Log.d(TAG, "performClickStu: name=${stuInfoBean.name},userId=${stuInfoBean.userId},onlineUrl=${onlineUrl},localPath=${localPath}")
        setReadDocButtonBackground(false)
        // The old highlighted row must be reset and redrawn before the new id is stored, or both
        // rows would show as selected.
        clearSelect()
        setCurrentStuInfo(stuInfoBean)
        mStudentListAdapter?.let {
            // Finds the row by list lookup and redraws it with the new highlight.
            it.notifyItemChanged(it.data.indexOf(stuInfoBean))
        }
        // The third argument is the student's view time, formatted from timeLength in seconds,
        // with null counted as 0.
        onStuItemClick?.invoke(positionTriple, stuInfoBean.name, StudentListAdapter.second2Time(stuInfoBean.timeLength ?: 0), localPath, isUserClick)
    }

    /**
     * 切换展示的学生为默认状态
     */
    fun clearSelect() {
        // Stops at the first row that matches the selected id, because the return leaves the whole
        // method.
        mStudentListAdapter?.let { adapter ->
            adapter.data.forEachIndexed { index, studentListViewedBean ->
                studentListViewedBean ?: return@forEachIndexed
                if (mStudentListAdapter?.sameSelectStu(studentListViewedBean) == true) {
                    adapter.resetSelectStuId()
                    adapter.notifyItemChanged(index)
                    return
                }
            }
        }
    }

    private fun setCurrentStuInfo(currentStuInfo: StudentListViewedBean?) {
        currentStuInfo?.let {
            // A null student clears the selection instead of setting an id.
            mStudentListAdapter?.selectStuId = it.userId
        } ?: run {
            mStudentListAdapter?.resetSelectStuId()
        }
    }

    private fun showTuDingDialog(stuInfoBean: StudentListViewedBean, stuId: Int, isSelect: Boolean) {
        CommonDialogHelper.getInstance()
            .setFirstButtonText("取消")
            .setSecButtonText("确定")
            .setTitle("")
            .setMsgContent(if (isSelect) "取消关注该学生？" else "确定关注该学生？")
            .setCallBackListener(object : CommonDialogHelper.IDialogButtonOnClickListener {
                override fun secButtonClick() {
                    tuDingStudent(stuInfoBean, stuId, !isSelect)
                }

                override fun firstButtonClick() {

                }
            }).show()
    }

    private fun tuDingStudent(stuInfoBean: StudentListViewedBean, stuId: Int, isSelect: Boolean) {
        // The mark flag on the model changes only after the server succeeds, then only that row is
        // redrawn; on failure the server message is shown.
        TeaReadDocReqManager.updateDocStuMarkStatus(
            taskId = mTaskId,
            stuId = stuId,
            tag = isSelect,
            successInvoke = {
                stuInfoBean.marked = isSelect
                notifyItemChange(stuInfoBean)
            },
            failureInvoke = { _, msg ->
                ToastUtils.showShort(msg)
            }
        )
    }

    /**
     * @desc 清除新消息的数量为0
     */
    private fun clearMsgCount(){
        newMsgCount = 0
        updateNewMsgCount()
    }

    /**
     * @desc 增加新消息的数量
     */
    fun  increaseMsgCount() : Int{
        // Returns the new total so callers can act on it; the badge updates at once.
        newMsgCount = newMsgCount.plus(1)
        updateNewMsgCount()
        return newMsgCount
    }

    /**
     * @desc 更新未读消息的数量
     */
    private fun updateNewMsgCount(){
        // For example, a count of 3 shows "3条新内容"; at 0 the badge is hidden.
        mTvNewMsgCount?.text = "%d条新内容".format(newMsgCount)
        mLlNewMsgCount?.visibility = if (newMsgCount > 0) View.VISIBLE else View.GONE
    }

    /**
     * @desc 获取当前选中的学生对象
     */
    fun getCurrentStuInfo() : StudentListViewedBean? {
        return mStudentListAdapter?.getStuInfoById()
    }

    fun getSelectStuId() : Int {
        // Returns -1 while no adapter exists.
        return mStudentListAdapter?.let { it.selectStuId } ?: -1
    }

    /**
     * @desc 更新列表中某一个选项
     */
    fun notifyItemChange(stuInfoBean: StudentListViewedBean){
        // Finds the row by list lookup, writes the same object back and redraws it; a bean not in
        // the list is ignored.
        mStudentListAdapter?.let {adapter->
            adapter.data?.let { adapterList ->
                val index = adapterList.indexOf(stuInfoBean)
                if (index != -1) {
                    adapterList[index] = stuInfoBean
                    mStudentListAdapter?.notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * @desc 获取适配器中的数据
     */
    fun getData() : List<Any>?{
        return mStudentListAdapter?.data
    }

    /**
     * @desc 手动点击左右切换学生
     * @param last : true切换上一个学生
     */
    fun switchStudentClick(last : Boolean){
        // With the selection at row 0, going back gives -1 and shows the original document. Going
        // forward from the last row stays clamped to that row and clicks it again.
        mStudentListAdapter?.let { adapter->
            val selectStuPosition = adapter.getSelectStuPosition()
            var newPosition = if(last) selectStuPosition - 1 else selectStuPosition + 1
            newPosition = if(last) newPosition.coerceAtLeast(-1) else newPosition.coerceAtMost(adapter.data.size - 1)
            if(newPosition == -1){
                //获取原文
                mBtnReadDoc?.performClick()
            } else{
                //获取某一个学生
                onClickStudent(newPosition, false)
            }
        }
    }


    fun notifyList(newList: List<Any>) {

    }

    /**
     * @desc 获取Item的triple实例
     */
    fun getItemPositionTriple(position : Int) : Triple<Boolean, Boolean, Int>?{
        return mStudentListAdapter?.getPositionTriple(position)
    }

    companion object {
        private const val TAG = "StudentListLayout"

        /**
         * Both dimensions are resolved once, when the companion object is first used.
         */
        private val mItemWidth = Utils.getDimension(R.dimen.dp_166)
        private val mItemHeight = Utils.getDimension(R.dimen.dp_64)

        /**
         * The order matters, because getQueryOrderField matches the entries by index: 0 means no
         * order field, 1 writingSize, 2 timeLength.
         */
        private val SortTypeList = arrayListOf("默认", "笔迹多", "浏览久")
        val sortTypeList : ArrayList<String>
            get() {
                return SortTypeList
            }
    }
}
