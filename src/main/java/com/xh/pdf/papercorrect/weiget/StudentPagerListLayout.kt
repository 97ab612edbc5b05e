/*
 * Shows a slide-in drawer with the students' homework list for one task and work, plus a second
 * panel, swapped in place of the list, for choosing designated students for invited correction.
 * After construction a caller has to call initRecycler, which stores the task and work ids,
 * creates mStudentListAdapter, slides the drawer open and requests data; before that the
 * adapter-backed methods do nothing or return null or -1. Data goes from refreshStudentList
 * through realSetNewData into the adapter, then onItemClick fetches the chosen student's homework
 * and reports it through onStuItemClick. Help-correct and designated-student state lives in
 * HelpCorrectUserIdsHelper and DecreaseSettingHelper, observed while attached, and the host is
 * reached through the public function-type fields.
 */
package com.xh.pdf.papercorrect.weiget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Point
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.ppt_module.R
import com.xh.common.log.HLog
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.OneDrawableUnits
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.StatusBarUtil
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.common.widget.SimpleRefreshLayout
import com.xh.handwritingtool.weiget.base.SelectorImageView
import com.xh.pdf.doc.homework.manager.DecreaseSettingHelper
import com.xh.pdf.doc.homework.manager.DocChannelHelper
import com.xh.pdf.doc.homework.manager.HelpCorrectUserIdsHelper
import com.xh.pdf.doc.homework.manager.req.DecreaseReqManager
import com.xh.pdf.doc.homework.manager.req.DocCommonReqManager
import com.xh.pdf.doc.homework.manager.req.DocCommonReqManager.GetStuHomeworkListReqBean
import com.xh.pdf.doc.homework.manager.req.DocCommonReqManager.StuHomeworkResBean
import com.xh.pdf.doc.homework.manager.req.DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean as StuHomeWorkBean
import com.xh.pdf.doc.homework.manager.req.DocCorrectReqManager
import com.xh.pdf.doc.homework.manager.req.DocDoStudentReqManager
import com.xh.pdf.doc.homework.util.AppendStringUtil
import com.xh.pdf.doc.homework.weiget.DocListTypeMenuPopup
import com.xh.pdf.doc.homework.weiget.RandomInviteCorrectDialog
import com.xh.pdf.papercorrect.adapter.SingleLeftStudentListAdapter
import com.xh.pdf.papercorrect.ui.TotalPagerActivity.Companion.mSortTypeList

/**
 * Handles the designated-student panel's two close buttons and its save button through onClick,
 * registered in initDesignateSettingLayout.
 */
class StudentPagerListLayout : ConstraintLayout, View.OnClickListener {

    companion object {
        private const val TAG = "StudentPagerListLayout"
        /**
         * Width of the drawer content, read once; resetRecycler applies it to mClContent and
         * initRecycler uses its negative as the collapsed left margin.
         */
        private val mSpanCountWidth = Utils.getDimension(R.dimen.dp_260)
    }

    /**
     * Holds the list panel; toggleDesignateSettingLayout shows either this or
     * mDesignateSettingLayout and hides the other.
     */
    private var mStudentLayout: View? = null
    private var mDesignateSettingLayout: View? = null
    /**
     * Set true once the designated-student list requested in initRecycler has been loaded into
     * DecreaseSettingHelper.
     */
    private var mIsInitDecreaseStudentList = false

    // 弹窗排序用
    private var mPoint: Point = Point()

    /**
     * 当前排序方式
     */
    var mSelectSortType = mSortTypeList[0]

    // 提交人数
    private var mTvSubmitNum: AppCompatTextView? = null

    // 新上交人数提示
    private var mBtnNewMsgCount: AppCompatTextView? = null

    // 排序按钮
    private var mBtnSort: AppCompatTextView? = null
    private var mIvSort: AppCompatImageView? = null

    private var mSwipeRefreshLayout: SimpleRefreshLayout? = null

    private var mRecyclerView: RecyclerView? = null
    /**
     * Null until initRecycler calls initAdapter, so methods that read it before then do nothing or
     * return null or -1.
     */
    internal var mStudentListAdapter: SingleLeftStudentListAdapter? = null

    // RecyclerView是否正在滚动中
    private var mIsScrolling: Boolean = false

    // 抽屉内容ui
    private var mClContent: ConstraintLayout? = null

    // 侧滑后的手柄按钮
    private var mBtnLeftDrawerHandle: SelectorImageView? = null

    // 抽屉开启关闭监听
    var mLeftDrawerStateObserver: ((isOpen: Boolean) -> Unit)? = null

    // 批改数据缓存功能
    var mSaveCorrectCache: (() -> Unit)? = null

    // 刷新回调
    var mRefreshObserver: ((sortType: String, lists: List<StuHomeWorkBean>?) -> Unit)? = null

    // 子项点击回调
    var onStuItemClick: ((StuHomeWorkBean, Triple<Boolean, Boolean, Int>?) -> Unit)? = null

    // 发送答疑请求数据
    var mOnRemindSendAppealStrokes: ((refresh: (() -> Unit)) -> Unit)? = null

    // 新提交的人数
    private var mNewSubmitStuList: MutableList<Int>? = null

    private var mTaskId = ""
    /**
     * Replaced by initRecycler. refreshStudentList parses it with toInt and stopHelpCorrect with
     * toLong, so it has to hold a numeric string or those calls throw NumberFormatException.
     */
    private var mWorkId = "1"
    // 题型权重
    var mWeightCount: Int? = null

    /**
     * 一键邀批布局
     */
    private var mClInviteHelpCorrect: ConstraintLayout? = null
    private var mIvDecreaseNum: AppCompatImageView? = null
    private var mTvDecreaseNum: AppCompatTextView? = null
    private var mTvInviteHelpCorrect: AppCompatTextView? = null

    /**
     * 指定学生页面
     */
    private var mTvDesignateStudentCount: AppCompatTextView? = null
    private var mRvDesignateStudent: RecyclerView? = null
    private var mBtnCloseDesignateStudent: AppCompatImageView? = null
    private var mBtnCloseDesignateStudent2: AppCompatTextView? = null
    private var mBtnConfirmDesignateStudent: AppCompatTextView? = null
    private var mDesignateStudentAdapter: DesignateStudentAdapter? = null

    // The observers registered while attached, removed again on detach.
    private var mHelpCorrectObserver: ((userId: Int?) -> Unit)? = null
    /**
     * Receives the designated list plus the designated and classroom counts from
     * DecreaseSettingHelper; kept in a field so onDetachedFromWindow can remove the same instance.
     */
    private var mDecreaseStudentObserver: ((List<DecreaseSettingHelper.DecreaseStudentBean>?, Int, Int) -> Unit)? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Inflates the layout and looks up both panels before wiring them; the student adapter is not
     * created here but in initRecycler.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_student_pager_list, this)
        mStudentLayout = findViewById(R.id.layout_doc_left_student_list)
        mDesignateSettingLayout = findViewById(R.id.layout_doc_left_invite_help_correct)
        initStudentListLayout()
        initDesignateSettingLayout()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // When a student's help-correct state changes, redraws that student's row, found by id
        // through the adapter, and recomputes the invite button's text.
        mHelpCorrectObserver = { stuId ->
            mStudentListAdapter?.let { it.notifyItemChanged(it.getStuPosition(stuId)) }
            HLog.d(TAG, "HelpCorrectUserIdsHelper initListener: $stuId 帮批状态有变化，刷新")
            setInviteHelpCorrectText()
        }
        // A fresh lambda is stored on each attach, so each registration is paired with the removal
        // in onDetachedFromWindow.
        HelpCorrectUserIdsHelper.addChangeObserver(mHelpCorrectObserver!!)
        mDecreaseStudentObserver = { list, hopeSize, classroomSize ->
            mTvDecreaseNum?.text = hopeSize.toString()
            mTvDesignateStudentCount?.text = "指定人 $hopeSize"
            mDesignateStudentAdapter?.setNewData(list)
        }
        // Keeps the badge count, the panel title and the panel list in step with the
        // designated-student data held by DecreaseSettingHelper.
        DecreaseSettingHelper.addDecreaseStudentObserverList(mDecreaseStudentObserver!!)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mHelpCorrectObserver?.let { HelpCorrectUserIdsHelper.removeChangeObserver(it) }
        mDecreaseStudentObserver?.let { DecreaseSettingHelper.removeDecreaseStudentObserver(it) }
    }

    private fun initDesignateSettingLayout() {
        mTvDesignateStudentCount = findViewById(R.id.tv_designate_student_size)
        mRvDesignateStudent = findViewById(R.id.rv_designate_student_list)
        mBtnCloseDesignateStudent = findViewById(R.id.btn_close_designate_student_list)
        mBtnCloseDesignateStudent2 = findViewById(R.id.btn_close_designate_student_list2)
        mBtnConfirmDesignateStudent = findViewById(R.id.btn_save_designate_student_list)

        // Pushes the panel title below the status bar.
        StatusBarUtil.setMarginWithStatusBarView(mTvDesignateStudentCount!!)
        mRvDesignateStudent!!.layoutManager = LinearLayoutManager(context)
        mDesignateStudentAdapter = DesignateStudentAdapter(null)
        mDesignateStudentAdapter!!.bindToRecyclerView(mRvDesignateStudent)
        // Only the add-or-remove button fires here, because convert registers a child click
        // listener on that id alone.
        mDesignateStudentAdapter!!.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.btn_add_or_remove -> {
                    mDesignateStudentAdapter?.getItem(position)?.let {
                        addOrRemoveDesignateStudent(it)
                    }
                }
            }
        }
        mBtnCloseDesignateStudent!!.setOnClickListener(this)
        mBtnCloseDesignateStudent2!!.setOnClickListener(this)
        mBtnConfirmDesignateStudent!!.setOnClickListener(this)
    }

    /**
     * Flips the student's designated flag after the server accepts the change; with no network, a
     * click intercepted as too quick, or a failed request, the flag stays as it was, and a failure
     * shows its message.
     */
    private fun addOrRemoveDesignateStudent(decreaseStudentBean: DecreaseSettingHelper.DecreaseStudentBean) {
        // 网络状态检查
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) return
        // 快速点击检查
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) return

        // The current flag is read first and sent with the request, and the success callback
        // writes its opposite, so one tap toggles the student in or out of the designated list.
        val isDecrease = decreaseStudentBean.isDecrease
        DecreaseReqManager.addOrRemoveDecreaseStudentList(decreaseStudentBean.studentId, isDecrease, {
            decreaseStudentBean.isDecrease = !isDecrease
        }) {
            ToastUtils.showShort(it)
        }
    }

    private fun initStudentListLayout() {
        // 提交人数和具体学生列表
        mTvSubmitNum = findViewById(R.id.tv_submit_num)
        mBtnNewMsgCount = findViewById(R.id.btn_new_answer_mum)
        mBtnSort = findViewById(R.id.btn_sort)
        mIvSort = findViewById(R.id.iv_sort)
        mSwipeRefreshLayout = findViewById(R.id.refresh_layout)
        mRecyclerView = findViewById(R.id.rv_student_list)
        mClContent = findViewById(R.id.cl_content)
        mBtnLeftDrawerHandle = findViewById(R.id.iv_left_drawer_handle)
        // 一键邀批
        mClInviteHelpCorrect = findViewById(R.id.cl_invite_help_correct)
        mIvDecreaseNum = findViewById(R.id.iv_decrease_num)
        mTvDecreaseNum = findViewById(R.id.tv_decrease_num)
        mTvInviteHelpCorrect = findViewById(R.id.tv_invite_help_correct)
        initInviteHelpCorrectListener()


        mBtnLeftDrawerHandle!!.setImageDrawable(OneDrawableUnits.getInstance()
                .createDrawable(R.drawable.simple_total_correct_close_drawer_doc))
        initListener()
    }

    private fun initInviteHelpCorrectListener() {
        mClInviteHelpCorrect!!.setOnClickListener {
            // 网络状态检查
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) return@setOnClickListener

            // The button's own text carries the state: setInviteHelpCorrectText writes "结束邀批"
            // while this work has help-correct user ids, so the tap ends the invitation; any other
            // text opens the random-invite dialog.
            if (mTvInviteHelpCorrect?.text == "结束邀批") {
                stopHelpCorrect()
            } else {
                // The dialog gets this work id, and its designated-invite callback swaps this view
                // to the designated-student panel; its hide callback does nothing here.
                RandomInviteCorrectDialog().apply {
                    mWorkId = this@StudentPagerListLayout.mWorkId
                    // 点击【指定邀批】按钮按钮，展示指定邀批设置布局
                    mOpenDecreaseSettingLayout = {
                        toggleDesignateSettingLayout(true)
                    }
                    // 点击确定时去掉之前遮挡的蒙版布局
                    mHideRandomInviteLayout = {
                    }
                }.removeAndShowDialog(RandomInviteCorrectDialog.TAG)
            }
        }
        // Tapping the count badge also opens the designated-student panel directly.
        mIvDecreaseNum!!.setOnClickListener {
            // 指定邀批
            toggleDesignateSettingLayout(true)
        }
    }

    /**
     * Joins the ids with AppendStringUtil and sends one channel message with the flag true; an
     * empty list sends nothing. isSubmit is passed through as the last argument.
     */
    internal fun sendInviteStuCorrectMsg(isSubmit: Boolean, list: List<Int>) {
        if (list.isNotEmpty()) {
            DocChannelHelper.sendInviteStuCorrectMsg(mTaskId, mWorkId, true, AppendStringUtil.appendStuIds(list), isSubmit)
        }
    }

    /**
     * 切换学生列表布局与指定邀批布局
     */
    internal fun toggleDesignateSettingLayout(isDesignateSetting: Boolean) {
        if (isDesignateSetting) {
            mStudentLayout?.visibility = View.GONE
            mDesignateSettingLayout?.visibility = View.VISIBLE
        } else {
            mStudentLayout?.visibility = View.VISIBLE
            mDesignateSettingLayout?.visibility = View.GONE
        }
    }

    private fun stopHelpCorrect() {
        // 网络状态检查
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) return
        // 快速点击检查
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) return

        // On success, a message with the flag false is first sent to each help-correct id stored
        // for this work, and only then is removeCorrectUserId called with -1, so the ids are read
        // before removal. On failure the message is shown and the stored ids stay.
        DocCorrectReqManager.stopStudentHelpCorrect(DocCorrectReqManager.StopHelpCorrectReqBean(mWorkId.toLong()), {
            HelpCorrectUserIdsHelper.getCorrectUserIds(mWorkId)?.forEach {
                DocChannelHelper.sendInviteStuCorrectMsg(mTaskId, mWorkId, false, it, true)
            }
            HelpCorrectUserIdsHelper.removeCorrectUserId(mWorkId, -1)
        }) {
            ToastUtils.showShort(it)
        }
    }

    /**
     * For example, with no stored ids for mWorkId the button reads "一键邀批" and the badge shows
     * DecreaseSettingHelper's list size; with one or more ids it reads "结束邀批" and the badge and
     * its icon are hidden.
     */
    private fun setInviteHelpCorrectText() {
        HelpCorrectUserIdsHelper.getCorrectUserIds(mWorkId).let {
            if (it.isNullOrEmpty()) {
                mTvInviteHelpCorrect?.text = "一键邀批"
                mIvDecreaseNum?.visibility = View.VISIBLE
                mTvDecreaseNum?.visibility = View.VISIBLE
                mTvDecreaseNum?.text = DecreaseSettingHelper.getDecreaseListSize().toString()
            } else {
                mTvInviteHelpCorrect?.text = "结束邀批"
                mIvDecreaseNum?.visibility = View.GONE
                mTvDecreaseNum?.visibility = View.GONE
            }
        }
    }


    /**
     * Called from initRecycler; each call adds another scroll listener and replaces
     * mStudentListAdapter with a new empty adapter.
     */
    private fun initAdapter() {
        // RecyclerView滚动监听
        mRecyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    // mIsScrolling is true while dragging or settling and false once idle; the
                    // sort button ignores taps while it is true.
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        // 停止滚动
                        HLog.d("RecyclerView", "RecyclerView 停止滚动")
                        mIsScrolling = false
                    }

                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        // 正在被拖动
                        HLog.d("RecyclerView", "RecyclerView 正在被拖动")
                        mIsScrolling = true
                    }

                    RecyclerView.SCROLL_STATE_SETTLING -> {
                        // 正在惯性滚动
                        HLog.d("RecyclerView", "RecyclerView 正在惯性滚动")
                        mIsScrolling = true
                    }
                }
            }
        })

        // mWorkId is copied into the adapter at creation, which is why initRecycler assigns
        // mWorkId before calling this method.
        mStudentListAdapter = SingleLeftStudentListAdapter(null)
        mStudentListAdapter!!.mWorkId = mWorkId
        mStudentListAdapter!!.setEmptyView(R.layout.layout_empty_common2, mRecyclerView)
        mStudentListAdapter!!.bindToRecyclerView(mRecyclerView)
        mStudentListAdapter!!.setOnItemChildClickListener { _, view, position ->
            val studentId = mStudentListAdapter?.getItem(position) ?: return@setOnItemChildClickListener
            when (view.id) {
                R.id.cl_item_layout -> {
                    // 网络状态检查
                    if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) return@setOnItemChildClickListener
                    // 切换学生
                    mStudentListAdapter?.run {
                        onItemClick(position)
                    }
                }

                // Toggles the pin mark: a null mark counts as false, so the request then sends
                // true. The row's marked value and its redraw change only in the success callback,
                // and a failure shows its message.
                R.id.btn_tuding -> {
                    // 切换标记状态
                    val teaPosted = !(studentId.marked ?: false)
                    DocDoStudentReqManager.edtEditStuHomework(studentId.answerId,
                            DocDoStudentReqManager.EditStuHomeworkReq(null, teaPosted),
                            {
                                HLog.d(TAG, "部分修改成功： after=$teaPosted before=${studentId.marked} $studentId")
                                studentId.marked = teaPosted
                                mStudentListAdapter?.notifyItemChanged(position)
                            }) {
                        ToastUtils.showShort(it)
                    }
                }
            }
        }
    }

    /**
     * Has to be called before the list is used; returns this for chaining. The ids are stored
     * first because initAdapter, refreshStudentList and setInviteHelpCorrectText read mWorkId.
     */
    fun initRecycler(sortType: String, taskId: String, workId: String, clickStuId: Int): StudentPagerListLayout {
        mTaskId = taskId
        mWorkId = workId
        // 抽屉列表布局
        mRecyclerView?.layoutManager = LinearLayoutManager(context)
        // 初始化适配器
        initAdapter()
        // After the sort state is reset, the drawer is collapsed by a zero-duration animator
        // moving the left margin from 0 to -mSpanCountWidth, and its end callback calls
        // openLeftDrawer, which slides back to 0 over 400 ms and reports open to
        // mLeftDrawerStateObserver.
        resetRecycler(sortType)

        // 先收起抽屉，结束后再展开
        startAnimator(getLeftMarginAnimator(0, -mSpanCountWidth), duration = 0L, onEndRun = {
            openLeftDrawer()
        })
        // The selected student id is set before the list request, so the adapter already holds it
        // when realSetNewData runs.
        mStudentListAdapter?.mSelectStuId = clickStuId
        setInviteHelpCorrectText()
        refreshStudentList()

        // Loads the classroom and designated student ids into DecreaseSettingHelper; a failure
        // only shows its message.
        DecreaseReqManager.getDecreaseStudentListV2({
            HLog.d(TAG, "initRecycler: 总人数=${it?.classroomStudentIds?.size} 指定人数=${it?.hopeCorrectStudentIds?.size}")
            DecreaseSettingHelper.initTotalList(it)
            mIsInitDecreaseStudentList = true
        }) {
            ToastUtils.showShort(it)
        }
        return this
    }

    /**
     * Stores the sort type here and in the adapter, shows it on the sort button, clears the list
     * padding and resets the content width to mSpanCountWidth; realSetNewData and onItemClick call
     * it again each time.
     */
    internal fun resetRecycler(sortTypeString: String) {
        mSelectSortType = sortTypeString
        mStudentListAdapter?.mSelectSortType = sortTypeString

        mBtnSort?.text = mSelectSortType
        // 设置recyclerView的内边距
        mRecyclerView?.setPadding(0, 0, 0, 0)
        mClContent?.layoutParams?.width = mSpanCountWidth
        mClContent?.requestLayout()
    }

    private fun initListener() {
        // 有新消息
        mBtnNewMsgCount!!.setOnClickListener {
            // 重新获取数据
            refreshStudentList()
        }

        // 侧滑布局的手柄
        mBtnLeftDrawerHandle!!.setOnClickListener {
            // The handle is selected while the drawer is open, as set by openLeftDrawer and
            // cleared by closeLeftDrawer.
            if (mBtnLeftDrawerHandle?.isSelected == true) {
                closeLeftDrawer()
            } else {
                openLeftDrawer()
            }
        }

        // 切换排序方式
        mBtnSort!!.setOnClickListener {
            // Taps are dropped while a refresh runs or the list is moving, so a new sort does not
            // start in the middle of either.
            if (mSwipeRefreshLayout?.isRefreshing == true || mIsScrolling) {
                // 正在刷新或滚动中，点击无效
                return@setOnClickListener
            }
            sortTypeClick(mBtnSort!!)
        }

        // 下拉刷新
        mSwipeRefreshLayout!!.setOnRefreshLoadMoreListener(object : SimpleRefreshLayout.OnRefreshLoadMoreListener {
            override fun onRefresh() {
                refreshStudentList()
            }

            // Loading more is not used; pull-to-refresh reloads the whole list.
            override fun onLoadMore() {}
        })
    }

    /**
     * 打开抽屉
     */
    fun openLeftDrawer(isInner: Boolean = true) {
        // Slides the left margin from minus the content's current width to 0 over 400 ms; the
        // width is read at call time, so it is 0 before the first layout pass. With isInner false
        // the state observer is not told.
        startAnimator(getLeftMarginAnimator(-mClContent!!.width, 0))
        mBtnLeftDrawerHandle?.isSelected = true
        if (isInner) mLeftDrawerStateObserver?.invoke(true)
    }

    /**
     * 关闭抽屉
     */
    fun closeLeftDrawer(isInner: Boolean = true) {
        startAnimator(getLeftMarginAnimator(0, -mClContent!!.width))
        mBtnLeftDrawerHandle?.isSelected = false
        if (isInner) mLeftDrawerStateObserver?.invoke(false)
    }

    /**
     * 抽屉移动
     */
    private fun getLeftMarginAnimator(initialLeftMargin: Int, targetLeftMargin: Int): ValueAnimator {
        // Inside apply, layoutParams and setLayoutParams belong to this layout, not the animator,
        // so each frame moves the whole view by changing its own left margin. For example, closing
        // with a content width of 520 animates the margin from 0 to -520.
        return ValueAnimator.ofInt(initialLeftMargin, targetLeftMargin).apply {
            addUpdateListener {
                val mLeftMargin = it.animatedValue as Int
                val layoutParams = layoutParams as? ViewGroup.MarginLayoutParams
                layoutParams?.leftMargin = mLeftMargin
                setLayoutParams(layoutParams)
            }
        }
    }

    /**
     * Runs the given animators together on an accelerate-decelerate curve, 400 ms unless a
     * duration is passed, and calls onEndRun from onAnimationEnd; initRecycler passes 0 so the
     * collapse happens at once before the drawer reopens.
     */
    private fun startAnimator(vararg animators: ValueAnimator, duration: Long = 400, onEndRun: () -> Unit = {}) {
        AnimatorSet().run {
            interpolator = AccelerateDecelerateInterpolator()
            this.duration = duration
            playTogether(*animators)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {}
                override fun onAnimationEnd(animation: Animator?) {
                    onEndRun.invoke()
                }

                override fun onAnimationCancel(animation: Animator?) {}

                override fun onAnimationStart(animation: Animator?) {}

            })
            start()
        }
    }

    /**
     * 排序方式点击
     */
    private fun sortTypeClick(v: View) {
        // Shows the sort menu at mPoint, the raw position of the last touch-down recorded in
        // dispatchTouchEvent.
        DocListTypeMenuPopup(context, v).run {
            mSelectString = mSelectSortType
            initLayout(R.dimen.dp_166, R.dimen.dp_150, R.color.color_1AFFFFFF).setData(
                    mSortTypeList).apply {
                // Weight sorting, the third entry of mSortTypeList, is refused only when
                // mWeightCount is exactly 0; a null count lets it through. Any accepted choice
                // resets the sort state and reloads with a callback that applies the data and
                // clears the new-submission count.
                mOnItemSelected = { _, sortType ->
                    dismiss()
                    if (mWeightCount == 0 && mSortTypeList[2] == sortType) {
                        ToastUtils.showShort("无题型权重，无法按权重排序！")
                    } else {
                        resetRecycler(sortType)
                        refreshStudentList(callBack = {
                            // 接口调用后调用的
                            realSetNewData(it)
                            clearMsgCount()
                        })
                    }
                }
            }.setBackground(R.color.color_333333).show(mPoint)
        }
    }

    /**
     * Records the raw screen position of each touch-down for the sort popup; both branches hand
     * the event to the parent unchanged.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return if (ev?.action == MotionEvent.ACTION_DOWN) {
            mPoint.x = ev.rawX.toInt()
            mPoint.y = ev.rawY.toInt()
            super.dispatchTouchEvent(ev)
        } else {
            super.dispatchTouchEvent(ev)
        }
    }

    fun finishRefresh() {
        mSwipeRefreshLayout?.finishRefresh()
    }

    /**
     * Marks the given student as selected, redraws its row by its index in the adapter data and
     * reports it to onStuItemClick with the triple for position; onItemClick uses this as its
     * failure path. A null bean does nothing.
     */
    fun performClickStu(stuInfoBean: StuHomeWorkBean?, position: Int) {
        if (stuInfoBean == null) return
        mStudentListAdapter?.clearSelect()
        setCurrentStuInfo(stuInfoBean)
        mStudentListAdapter?.run {
            notifyItemChanged(data.indexOf(stuInfoBean))
        }
        onStuItemClick?.invoke(stuInfoBean, mStudentListAdapter?.getPositionTriple(position))
    }

    /**
     * A null student clears the selection instead of selecting.
     */
    private fun setCurrentStuInfo(currentStuInfo: StuHomeWorkBean?) {
        if(currentStuInfo != null) {
            mStudentListAdapter?.mSelectStuId = currentStuInfo.studentId
        } else {
            mStudentListAdapter?.clearSelect()
        }
    }

    fun clearMsgCount() {
        mNewSubmitStuList?.clear()
        updateNewMsgCount()
    }

    /**
     * Counts distinct students: for example, ids 5, 5 and 7 give a list of two and the label
     * "2人新上交". A null id is ignored and the list is created on first use.
     */
    fun increaseMsgCount(stuId: Int?) {
        if (stuId == null) return
        if (mNewSubmitStuList?.contains(stuId) == true) return

        if (mNewSubmitStuList == null) mNewSubmitStuList = mutableListOf()
        mNewSubmitStuList!!.add(stuId)
        updateNewMsgCount()
    }

    /**
     * Zero new submissions leaves the label empty.
     */
    private fun updateNewMsgCount() {
        val size = mNewSubmitStuList?.size ?: 0
        mBtnNewMsgCount?.text = if (size == 0) "" else "${size}人新上交"
    }

    fun getCurrentStuInfo(): StuHomeWorkBean? {
        return mStudentListAdapter?.getStuInfoById()
    }

    fun getSelectStuId(): Int {
        // Returns -1 when the adapter does not exist yet.
        return mStudentListAdapter?.mSelectStuId ?: return -1
    }

    /**
     * 更新某个学生的item数据，
     */
    fun notifyItemChange(stuInfoBean: StuHomeWorkBean) {
        // Finds the row with indexOf, which uses the bean's equals, and writes the given bean back
        // at that index before redrawing it; a bean not found in the data is ignored.
        mStudentListAdapter?.run {
            data?.let {
                val indexOf = it.indexOf(stuInfoBean)
                if (indexOf == -1) return
                it[indexOf] = stuInfoBean
                notifyItemChanged(indexOf)
            }
        }
    }

    /**
     * Returns a copy, so changes to the returned list do not touch the adapter's data; null before
     * initRecycler.
     */
    fun getData(): MutableList<Any?>? {
        if (mStudentListAdapter == null) return null
        val arrayList = mutableListOf<Any?>()
        arrayList.addAll(mStudentListAdapter!!.data)
        return arrayList
    }

    /**
     * 刷新学生列表方法：null是普通刷新用
     * @param sortType 内部的默认值
     * @param callBack 接口成功后实际触发的代码
     */
    internal fun refreshStudentList(
            sortType: String = mSelectSortType,
            callBack: ((pagerRes: StuHomeworkResBean?) -> Unit)? = null) {
        // 刷新前，缓存数据
        mSaveCorrectCache?.invoke()

        // Correction data is cached through mSaveCorrectCache before the spinner starts; the
        // spinner is turned off again in both the success and the failure callback.
        mSwipeRefreshLayout?.isRefreshing = true

        // The sort label is mapped to the request key by its position in mSortTypeList: entries 0,
        // 1 and 2 send "marked", "attention" and "weight", and any other label sends an empty key.
        // mWorkId is parsed here with toInt.
        DocCommonReqManager.getStudentAnswerList(GetStuHomeworkListReqBean(mTaskId,
                mWorkId.toInt(), when (sortType) {
            mSortTypeList[0] -> "marked"
            mSortTypeList[1] -> "attention"
            mSortTypeList[2] -> "weight"
            else -> ""
        }), {
            // Shows submitted over total, for example "12/40"; a null response shows "null/null".
            mTvSubmitNum?.text = "${it?.submitNum}/${it?.totalNum}"
            mSwipeRefreshLayout?.finishRefresh()
            // A given callback replaces the default handling, so it has to call realSetNewData
            // itself if the list should be updated, as sortTypeClick does.
            if (callBack == null) {
                // 默认的刷新
                realSetNewData(it)
            } else {
                // 额外自定义的，如果有调用真实方法则要在哪里调用realSetNewData
                callBack.invoke(it)
            }
        }) {
            mSwipeRefreshLayout?.finishRefresh()
            ToastUtils.showShort(it)
        }
    }

    /**
     * The correct-user ids are stored before the invite text is recomputed, because
     * setInviteHelpCorrectText reads them for mWorkId. The host gets a copy of the new list, and
     * the new-submission count is cleared at the end.
     */
    internal fun realSetNewData(stuPagerResBean: StuHomeworkResBean?) {
        resetRecycler(mSelectSortType)

        HelpCorrectUserIdsHelper.setCorrectUserIds(mWorkId, stuPagerResBean?.correctUserIds)
        mStudentListAdapter?.run {
            setNewData(stuPagerResBean?.answerDTOList)
            // 这里设置默认刷新后选中的学生
            onItemClick(mStudentListAdapter?.getStuPosition() ?: 0)
        }
        mRefreshObserver?.invoke(mSelectSortType, stuPagerResBean?.answerDTOList?.toMutableList())
        setInviteHelpCorrectText()
        clearMsgCount()
    }

    /**
     * 切换上一份、下一份
     */
    fun switchStudentClick(last: Boolean) {
        // Clamps to the list ends: with 10 students, previous from position 0 stays at 0 and next
        // from position 9 stays at 9.
        val position = mStudentListAdapter?.getStuPosition() ?: return
        val realPosition = if (last) {
            maxOf(0, position - 1)
        } else {
            minOf(mStudentListAdapter!!.data.size - 1, position + 1)
        }
        onItemClick(realPosition)
    }

    /**
     * Correction data is cached first, even for a row that then turns out to have no answerId. A
     * row with a null answerId stops here; otherwise that student's homework is requested.
     */
    fun onItemClick(position: Int) {
        // 切换学生前缓存批改数据
        mSaveCorrectCache?.invoke()
        mStudentListAdapter?.run {
            val studentId = getItem(position) ?: return@run
            if (studentId.answerId == null) {
                // 这个学生还没有交卷
                return@run
            }

            // 请求单个学生作业
            DocCommonReqManager.getSingleStudentHomework(studentId.answerId!!.toInt(),
                          {
                              // A null response is ignored. The fetched homework is wrapped in a
                              // one-item StuHomeworkResBean, and when its replySyncStatus is true
                              // its status is set to 2, the value updateTeaCorrectStrokes also
                              // writes.
                              it ?: return@getSingleStudentHomework
                              val positionTriple = getPositionTriple(position)
                              DocCommonReqManager.StuHomeworkResBean(answerDTOList = arrayListOf(it)).run {
                                  if (answerDTOList?.get(0)?.replySyncStatus == true) {
                                      answerDTOList?.get(0)?.status = 2
                                  }
                                  val correctUserIds = HelpCorrectUserIdsHelper.getCorrectUserIds(mWorkId)
                                  // The selection and host callbacks run only when the student is
                                  // not among this work's help-correct user ids; for a student who
                                  // is, the success path ends here. setCurrentStuInfo and
                                  // onStuItemClick get the row bean from the list, while the
                                  // appeal refresh gets the fetched homework.
                                  if (correctUserIds == null || !correctUserIds.contains(it.studentId)) {
                                      // 刷新内部值一把
                                      resetRecycler(this@StudentPagerListLayout.mSelectSortType)
                                      setCurrentStuInfo(studentId)
                                      // 刷新UI
                                      HLog.d(TAG, "请求成功：" + it.status + " " + it.reply + ", itemId=${studentId.answerId}")
                                      mOnRemindSendAppealStrokes?.invoke({
                                          mStudentListAdapter?.getItemPositionChildDataBean(homeworkAppea = it)
                                      })
                                      onStuItemClick?.invoke(studentId, positionTriple)
                                  }
                              }
                          },
                          {
                              // When the request fails, the row is still selected and reported
                              // through performClickStu.
                              performClickStu(studentId, position)
                          })
        }
    }

    fun getItemPositionTriple(position: Int): Triple<Boolean, Boolean, Int>? {
        return mStudentListAdapter?.getPositionTriple(position)
    }

    /**
     * 更新老师批阅结果
     */
    fun updateTeaCorrectStrokes(stuId: Int, onlineFileUrl: String?, correctScore: Float?) {
        // Writes the teacher's image url, score and status 2 into the row found by student id; the
        // fields change in place and this method does not ask the adapter to redraw.
        mStudentListAdapter?.run {
            getItem(getStuPosition(stuId))?.run {
                // 提交了图片
                reply = onlineFileUrl
                totalScore = correctScore
                status = 2
            }
        }
    }

    /**
     * 刷新当前学生
     */
    fun onRefreshCurrentStudent() {
        mStudentListAdapter?.run {
            // Reopens the currently selected student by running onItemClick on its position.
            onItemClick(mStudentListAdapter?.getStuPosition() ?: return@run)
        }
    }

    /**
     * 获取某个学生的作业提的状态
     */
    fun getStudentHomeworkStatus(stuId: Int): Boolean {
        // True when the row's submitContent is null or empty or no row is returned for the id;
        // false when it has content or the adapter is null.
        return mStudentListAdapter?.run {
            TextUtils.isEmpty(getItem(getStuPosition(stuId))?.submitContent)
        } ?: false
    }

    /**
     * Both close buttons hide the panel and reset the local designated data with false. Save sends
     * DecreaseSettingHelper's list and on success hides the panel and resets with true; a failure
     * shows its message and the panel stays open.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.btn_close_designate_student_list || v?.id == R.id.btn_close_designate_student_list2) {
            toggleDesignateSettingLayout(false)
            // 重置本地指定学生数据
            DecreaseSettingHelper.resetDecreaseLocal(false)
        } else if (v?.id == R.id.btn_save_designate_student_list) {
            // 网络状态检查
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) return
            // 快速点击检查
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) return

            DecreaseReqManager.saveDecreaseStudentList(DecreaseSettingHelper.getDecreaseList(), {
                toggleDesignateSettingLayout(false)
                // 重置本地指定学生数据
                DecreaseSettingHelper.resetDecreaseLocal(true)
            }) {
                ToastUtils.showShort(it)
            }
        }
    }

    /**
     * Removes the selected row, hands the host the adapter's own data list rather than a copy,
     * then opens the neighbour. For example, with 5 rows removing index 4 moves the selection to
     * the new last index 3, while removing index 2 selects the student that moved up into index 2.
     * An empty list after removal opens nothing.
     */
    fun removeCurrStudent() {
        mStudentListAdapter?.run {
            var selectPosition = getStuPosition()
            if (selectPosition == -1) return@run
            remove(selectPosition)
            mRefreshObserver?.invoke(mSelectSortType!!, data)
            if (data.size > 0) {
                if (selectPosition >= data.size) selectPosition--
                mSelectStuId = data[selectPosition].studentId
                onItemClick(selectPosition)
            }
        }
    }

    fun updateAppealState(studentId: Int?) {
    }

    /**
     * 指定学生列表Adapter
     */
    inner class DesignateStudentAdapter(data: MutableList<DecreaseSettingHelper.DecreaseStudentBean>?)
        : BaseQuickAdapter<DecreaseSettingHelper.DecreaseStudentBean, BaseViewHolder>(R.layout.layout_item_designate_student, data) {
        /**
         * A null item draws nothing. A designated student shows the remove icon on a dark
         * background, others the add icon on a transparent one; only the add-or-remove button gets
         * a child click listener, which reaches addOrRemoveDesignateStudent.
         */
        override fun convert(helper: BaseViewHolder?, item: DecreaseSettingHelper.DecreaseStudentBean?) {
            item ?: return
            helper?.run {
                setText(R.id.tv_student_name, item.studentName)
                if (item.isDecrease) {
                    setImageResource(R.id.btn_add_or_remove, R.drawable.icon_remove_designate)
                    setBackgroundColor(R.id.cl_item_layout, Utils.getColor(R.color.color_5C000000))
                } else {
                    setImageResource(R.id.btn_add_or_remove, R.drawable.icon_add_designate)
                    setBackgroundColor(R.id.cl_item_layout, Utils.getColor(R.color.transparent))
                }
                addOnClickListener(R.id.btn_add_or_remove)
            }
        }

    }

}
