/*
 * Hosts the teacher's drawer for one homework assignment, with a student list panel and a
 * designate-student (decrease list) panel that are switched by toggling their visibility.
 * initRecycler must run first: it stores the task and work ids, builds the list adapter, snaps the
 * drawer shut, slides it open and fetches the list. refreshStudentList turns the chosen filter and
 * sort labels into request fields. setNewData then fills the adapter with a leading
 * original-document row followed by the answers, and reselects the current row through
 * onItemClick. Observers on the help-correct ids and the decrease list are registered on attach
 * and removed on detach. The drawer slides by animating its own left margin.
 */
package com.xh.pdf.doc.homework.weiget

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
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.animation.addListener
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.ppt_module.R
import com.xh.common.log.HLog
import com.xh.common.util.ContextMessage
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.OneDrawableUnits
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.StatusBarUtil
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.common.widget.SimpleRefreshLayout
import com.xh.handwritingtool.weiget.base.SelectorImageView
import com.xh.pdf.doc.homework.adapter.StuHomeworkListAdapter
import com.xh.pdf.doc.homework.manager.DecreaseSettingHelper
import com.xh.pdf.doc.homework.manager.DocChannelHelper
import com.xh.pdf.doc.homework.manager.DocStudentListManager
import com.xh.pdf.doc.homework.manager.HelpCorrectUserIdsHelper
import com.xh.pdf.doc.homework.manager.req.DecreaseReqManager
import com.xh.pdf.doc.homework.manager.req.DocCommonReqManager
import com.xh.pdf.doc.homework.manager.req.DocCommonReqManager.StuHomeworkResBean
import com.xh.pdf.doc.homework.manager.req.DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean
import com.xh.pdf.doc.homework.manager.req.DocCorrectReqManager
import com.xh.pdf.doc.homework.manager.req.DocDoStudentReqManager
import com.xh.pdf.doc.homework.util.AppendStringUtil

/**
 * 教师端学生作业列表的左侧抽屉
 */
class DocLeftDrawerLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {
    /**
     * 当前filter类型
     * */
    internal var mSelectListType = ""

    /**
     * 排序类型
     * */
    internal var mSelectSortType = ""

    /**
     * Holds the raw screen coordinates of the last ACTION_DOWN, written in dispatchTouchEvent. The
     * filter and sort popups are shown at this point.
     */
    private val mPoint = Point()
    /**
     * Content panel. resetRecycler forces its width to mSpanCountWidth, and its measured width
     * sets the slide distance in openLeftDrawer and closeLeftDrawer.
     */
    private var mClContent: ConstraintLayout? = null

    /**
     * 作业id
     * */
    private var mWorkId: String = ""

    /**
     * 任务id
     * */
    private var mTaskId: String = ""

    /**
     * 新提交学生集合
     * */
    private var mNewSubmitStuList: MutableList<Int>? = null

    /**
     * Shows "submitNum/totalNum" from each successful list response, for example "12/40".
     */
    private var mTvSubmitNum: AppCompatTextView? = null

    /**
     * 刷新红点，有新的答案提交就显示
     * */
    private var mBtnNewMsgCount: AppCompatTextView? = null

    /**
     *  刷新答案按钮，手动刷新答案
     * */
    private var mBtnRefreshAnswer: AppCompatImageView? = null
    /**
     * Filter label. resetRecycler keeps its text equal to mSelectListType, and a click opens the
     * filter popup unless a refresh or scroll is in progress.
     */
    private var mBtnListType: AppCompatTextView? = null
    private var mIvListType: AppCompatImageView? = null
    /**
     * Sort label. It shows mSelectSortType and is made INVISIBLE together with mIvSort for the
     * filters at index 2 and 3.
     */
    private var mBtnSort: AppCompatTextView? = null
    private var mIvSort: AppCompatImageView? = null
    /**
     * Pull-to-refresh container. A pull calls refreshStudentList, and while its isRefreshing is
     * true the filter and sort popups are blocked.
     */
    var mRefreshLayout: SimpleRefreshLayout? = null
    private var mRecyclerView: RecyclerView? = null
    /**
     * Its selected state mirrors the drawer: openLeftDrawer sets it true and closeLeftDrawer sets
     * it false. The click handler reads it to decide which of the two to call.
     */
    private var mBtnLeftDrawerHandle: SelectorImageView? = null

    /**
     * 刷新答案的点击时间
     * */
    private var mLastClickTime: Long = 0L

    /**
     *  是否在滚动
     * */
    private var mIsScrolling = false

    /**
     * 左菜单状态更改回调，此时的回调是左侧抽屉被拉出来或者隐藏调用
     * */
    var mLeftDrawerStateObserver: ((Boolean) -> Unit)? = null

    /**
     * 拉起提醒诉求画笔的回调
     * */
    var mOnRemindSendAppealStrokes: ((() -> Unit) -> Unit)? = null

    /**
     * Invoked before every list refresh and every row switch. Its argument is true only when the
     * currently selected student's appealFlag is 0.
     */
    var mSaveCorrectCache: ((Boolean) -> Unit)? = null

    /**
     * 显示或隐藏随机邀批布局的回调
     * */
    var onShowOrHideRandomLayout: (() -> Unit)? = null

    /**
     * 邀批布局
     * */
    private var mClInviteHelpCorrect: ConstraintLayout? = null

    /**
     * Its text also serves as state: it reads "结束邀批" while any help-correct user ids exist for
     * this work, and the invite click handler compares against that exact text.
     */
    private var mTvInviteHelpCorrect: AppCompatTextView? = null
    /**
     * Shows the decrease list size. It is updated both by the decrease observer and by
     * setInviteHelpCorrectText.
     */
    private var mTvDecreaseNum: AppCompatTextView? = null

    /**
     * 减名单是否已初始化
     * */
    var mIsInitDecreaseStudentList: Boolean = false
    /**
     * Tapping it opens the designate panel. It is hidden while help-correct is running.
     */
    private var mIvDecreaseNum: AppCompatImageView? = null
    /**
     * Student list panel. toggleDesignateSettingLayout keeps exactly one of this and
     * mDesignateSettingLayout visible.
     */
    private var mStudentLayout: View? = null
    private var mDesignateSettingLayout: View? = null
    private var mBtnCloseDesignateStudent: AppCompatImageView? = null
    private var mBtnCloseDesignateStudent2: AppCompatTextView? = null
    private var mBtnConfirmDesignateStudent: AppCompatTextView? = null
    /**
     * Lists decrease-list candidates. Its data is replaced wholesale by the decrease observer
     * registered in onAttachedToWindow.
     */
    private var mDesignateStudentAdapter: DesignateStudentAdapter? = null
    private var mRvDesignateStudent: RecyclerView? = null
    private var mTvDesignateStudentCount: AppCompatTextView? = null

    /**
     * Receives the selected student together with its position triple, or the original-document
     * click.
     */
    var mStuListAdapterCallBack: DocStudentListManager.IStuListCallBack? = null
    /**
     * Created in initAdapter and null until initRecycler runs, so most public methods here do
     * nothing before then.
     */
    var mStudentListAdapter: StuHomeworkListAdapter? = null

    // The observers registered while attached, removed again on detach.
    private var mHelpCorrectObserver: ((userId: Int?) -> Unit)? = null
    /**
     * Stored so the same lambda instance can be passed to the remove call in onDetachedFromWindow.
     */
    private var mDecreaseStudentObserver: ((List<DecreaseSettingHelper.DecreaseStudentBean>?, Int, Int) -> Unit)? = null

    /**
     * The default filter and sort are the first entries of the companion lists. View lookups must
     * follow the inflate call because the children exist only after it.
     */
    init {
        mSelectListType = mListTypeList[0]
        mSelectSortType = mSortTypeList[0]
        // Inflating with this as root attaches the layout's views as children of the drawer
        // itself.
        LayoutInflater.from(context).inflate(R.layout.layout_doc_left_drawer_layout, this)
        mStudentLayout = findViewById(R.id.layout_doc_left_student_list)
        mDesignateSettingLayout = findViewById(R.id.layout_doc_left_invite_help_correct)
        initStudentListLayout()
        initDesignateSettingLayout()
    }

    /**
     * Each attach creates fresh observer lambdas and keeps them in fields, so a later detach
     * removes exactly what was added.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        //注册帮批状态监听
        mHelpCorrectObserver = { userId ->
            //刷新用户position帮批状态
            mStudentListAdapter?.let {
                // Locates the row for the changed user and redraws only that row. The label and
                // decrease controls are then re-evaluated by setInviteHelpCorrectText.
                val stuPosition = it.getStuPosition(userId)
                //刷新对应的item
                it.notifyItemChanged(stuPosition)
            }
            HLog.d(TAG, "HelpCorrectUserIdsHelper initListener: $userId 帮批状态有变化，刷新")
            setInviteHelpCorrectText()
        }
        // Registered on the helper object, which outlives this view. That is why it is paired with
        // removal on detach.
        HelpCorrectUserIdsHelper.addChangeObserver(mHelpCorrectObserver!!)
        // The third observer argument is ignored. The same decrease count is written both to the
        // badge and to the panel header "指定人 N".
        mDecreaseStudentObserver = { originList, decreaseCount, _ ->
            mTvDecreaseNum?.text = decreaseCount.toString()
            mTvDesignateStudentCount?.text = "指定人 $decreaseCount"
            mDesignateStudentAdapter?.setNewData(originList)
        }
        DecreaseSettingHelper.addDecreaseStudentObserverList(mDecreaseStudentObserver!!)
    }

    /**
     * Removing the observers keeps the helpers from holding and updating a detached view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mHelpCorrectObserver?.let { HelpCorrectUserIdsHelper.removeChangeObserver(it) }
        mDecreaseStudentObserver?.let { DecreaseSettingHelper.removeDecreaseStudentObserver(it) }
    }

    /**
     * Wires the designate panel: list, header margin, the per-row add/remove child click, and the
     * close and save buttons routed to onClick.
     */
    private fun initDesignateSettingLayout() {
        mTvDesignateStudentCount = findViewById(R.id.tv_designate_student_size)
        mRvDesignateStudent = findViewById(R.id.rv_designate_student_list)
        mBtnCloseDesignateStudent = findViewById(R.id.btn_close_designate_student_list)
        mBtnCloseDesignateStudent2 = findViewById(R.id.btn_close_designate_student_list2)
        mBtnConfirmDesignateStudent = findViewById(R.id.btn_save_designate_student_list)
        // Pushes the header down by the status bar height so it is not drawn under the status bar.
        StatusBarUtil.setMarginWithStatusBarView(mTvDesignateStudentCount!!)
        mRvDesignateStudent!!.layoutManager = LinearLayoutManager(context)
        mDesignateStudentAdapter = DesignateStudentAdapter(null)
        // The adapter starts with null data. Rows appear only once the decrease observer delivers
        // a list.
        mDesignateStudentAdapter!!.bindToRecyclerView(mRvDesignateStudent)
        mDesignateStudentAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.btn_add_or_remove -> {
                    mDesignateStudentAdapter?.getItem(position)?.let {
                        // Only the btn_add_or_remove child reaches here, because convert registers
                        // no other child click.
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
     * Asks the server to add or remove one student, and does nothing when there is no network or
     * the click comes too fast. The bean's flag flips only in the success callback, and failure
     * leaves it unchanged.
     */
    private fun addOrRemoveDesignateStudent(decreaseStudentBean: DecreaseSettingHelper.DecreaseStudentBean) {
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            return
        }
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return
        }
        // The flag is captured before the request, so the success callback inverts the value that
        // was sent. For example, true sent becomes false.
        val decrease = decreaseStudentBean.isDecrease

        DecreaseReqManager.addOrRemoveDecreaseStudentList(
            decreaseStudentBean.studentId, decrease,
            { decreaseStudentBean.isDecrease = !decrease },
            { }
        )
    }

    /**
     * Binds the student panel views, then sets up the invite button and the remaining listeners.
     */
    private fun initStudentListLayout() {
        mTvSubmitNum = findViewById(R.id.tv_submit_num)
        StatusBarUtil.setMarginWithStatusBarView(mTvSubmitNum!!)
        mBtnNewMsgCount = findViewById(R.id.btn_new_answer_mum)
        mBtnRefreshAnswer = findViewById(R.id.btn_refresh_answer)
        mBtnListType = findViewById(R.id.btn_list_type)
        mIvListType = findViewById(R.id.iv_list_type)
        mBtnSort = findViewById(R.id.btn_sort)
        mIvSort = findViewById(R.id.iv_sort)
        mRefreshLayout = findViewById(R.id.refresh_layout)
        mRecyclerView = findViewById(R.id.rv_student_list)
        mClContent = findViewById(R.id.cl_content)
        mBtnLeftDrawerHandle = findViewById(R.id.iv_left_drawer_handle)
        mClInviteHelpCorrect = findViewById(R.id.cl_invite_help_correct)
        mIvDecreaseNum = findViewById(R.id.iv_decrease_num)
        mTvDecreaseNum = findViewById(R.id.tv_decrease_num)
        mTvInviteHelpCorrect = findViewById(R.id.tv_invite_help_correct)
        //初始化邀请帮批按钮
        initInviteHelpCorrectListener()
        // Sets the handle image through the shared drawable factory rather than from XML.
        mBtnLeftDrawerHandle!!.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.simple_total_correct_close_drawer_doc))
        initListener()
    }

    /**
     * Sets up the invite button. Each tap first checks the network, then either ends help-correct
     * or opens the random invite dialog, depending on the current label text.
     */
    private fun initInviteHelpCorrectListener() {
        mClInviteHelpCorrect!!.setOnClickListener {
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return@setOnClickListener
            }
            // A label of "结束邀批" means help-correct ids exist, so this tap ends help-correct for
            // everyone.
            if (mTvInviteHelpCorrect?.text == "结束邀批") {
                //结束随机邀批
                stopHelpCorrect()
            } else {
                //一键邀批
                val randomInviteCorrectDialog = RandomInviteCorrectDialog()
                // The dialog needs the work id. Its callbacks either dismiss it and switch to the
                // designate panel, or forward to onShowOrHideRandomLayout.
                randomInviteCorrectDialog.mWorkId = mWorkId
                randomInviteCorrectDialog.mOpenDecreaseSettingLayout = {
                    randomInviteCorrectDialog.dismiss()
                    toggleDesignateSettingLayout(true)
                }
                randomInviteCorrectDialog.mHideRandomInviteLayout = { onShowOrHideRandomLayout?.invoke() }
                // Shown under RandomInviteCorrectDialog.TAG through removeAndShowDialog.
                randomInviteCorrectDialog
                    .removeAndShowDialog(RandomInviteCorrectDialog.TAG)
            }
        }
        // Opens the designate panel directly, without the dialog.
        mIvDecreaseNum!!.setOnClickListener { toggleDesignateSettingLayout(true) }
    }


    /**
     * @param isSubmit：提交作业、取消提交
     * */
    fun sendInviteStuCorrectMsg(isSubmit: Boolean, stuIdList: List<Int>?) {
        // A null or empty list sends nothing. Otherwise all ids are joined by AppendStringUtil
        // into a single channel message with the third argument true.
        if (!stuIdList.isNullOrEmpty()) {
            DocChannelHelper.sendInviteStuCorrectMsg(
                mTaskId, mWorkId, true,
                AppendStringUtil.appendStuIds(stuIdList),
                isSubmit
            )
        }
    }



    /**
     * 展示被选中指定帮批的学生列表
     * */
    fun toggleDesignateSettingLayout(isDesignateSetting: Boolean) {
        // true shows the designate panel and hides the student list, and false does the reverse.
        // Panel contents are left untouched.
        if (isDesignateSetting) {
            mStudentLayout?.visibility = View.GONE
            mDesignateSettingLayout?.visibility = View.VISIBLE
        } else {
            mStudentLayout?.visibility = View.VISIBLE
            mDesignateSettingLayout?.visibility = View.GONE
        }
    }

    /**
     * 结束随机邀批，全部结束
     */
    private fun stopHelpCorrect() {
        // Network and quick-click guards come first. mWorkId must be numeric, because toLong
        // throws NumberFormatException otherwise.
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            return
        }
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return
        }
        DocCorrectReqManager.stopStudentHelpCorrect(
            DocCorrectReqManager.StopHelpCorrectReqBean(mWorkId.toLong()),
            {
                // After the server confirms, each stored help-correct user gets its own channel
                // message with the third argument false. Only then is the whole id set cleared
                // with -1, since the ids are read from that set.
                val correctUserIds = HelpCorrectUserIdsHelper.getCorrectUserIds(mWorkId)
                correctUserIds?.forEach { userId ->
                    val intValue = userId.toInt()
                    DocChannelHelper.sendInviteStuCorrectMsg(
                        mTaskId,
                        mWorkId,
                        false,
                        intValue,
                        true
                    )
                }
                //传-1的话，就是全部移除
                HelpCorrectUserIdsHelper.removeCorrectUserId(mWorkId, -1)
            },
            { }
        )
    }

    /**
     * 设置随机邀批的显示内容
     * */
    private fun setInviteHelpCorrectText() {
        // The invite row is visible only when the adapter holds more than one row. Row 0 is always
        // the original-document placeholder after setNewData, so size 1 gives GONE and size 2
        // gives VISIBLE.
        mClInviteHelpCorrect?.let {
            val data = mStudentListAdapter?.data
            val size = data?.size ?: 0
            it.visibility = if (size > 1) VISIBLE else GONE
        }
        // Non-empty ids switch the label to "结束邀批" and hide the decrease controls. Otherwise the
        // label becomes "一键邀批" and the badge shows the current decrease list size.
        val correctUserIds = HelpCorrectUserIdsHelper.getCorrectUserIds(mWorkId)
        if (!correctUserIds.isNullOrEmpty()) {
            mTvInviteHelpCorrect?.text = "结束邀批"
            mIvDecreaseNum?.visibility = View.GONE
            mTvDecreaseNum?.visibility = View.GONE
        } else {
            mTvInviteHelpCorrect?.text = "一键邀批"
            mIvDecreaseNum?.visibility = View.VISIBLE
            mTvDecreaseNum?.visibility = View.VISIBLE
            mTvDecreaseNum?.text = DecreaseSettingHelper.getDecreaseListSize().toString()
        }
    }

    /**
     * Sets up scroll tracking and the student adapter. initRecycler calls it, so mWorkId is
     * already set when it is copied into the adapter.
     */
    private fun initAdapter() {
        mRecyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            //RecyclerView 状态码
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        // RecyclerView 停止滚动
                        HLog.d("RecyclerView", "RecyclerView 停止滚动")
                        // While dragging or settling, mIsScrolling is true, and the filter and
                        // sort clicks are ignored until the list is idle again.
                        mIsScrolling = false
                    }

                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        // RecyclerView 正在被拖动
                        HLog.d("RecyclerView", "RecyclerView 正在被拖动")
                        mIsScrolling = true
                    }

                    RecyclerView.SCROLL_STATE_SETTLING -> {
                        // RecyclerView 正在惯性滚动
                        HLog.d("RecyclerView", "RecyclerView 正在惯性滚动")
                        mIsScrolling = true
                    }
                }
            }
        })
        // The adapter starts with null data. The first setNewData call provides the placeholder
        // row plus answers.
        mStudentListAdapter = StuHomeworkListAdapter(null)
        mStudentListAdapter!!.mWorkId = mWorkId
        // The empty view is set before binding, with mRecyclerView as its parent.
        mStudentListAdapter!!.setEmptyView(R.layout.layout_empty_common2, mRecyclerView)
        mStudentListAdapter!!.bindToRecyclerView(mRecyclerView)
        // Row child clicks look up the item first and stop if the position no longer maps to an
        // item.
        mStudentListAdapter!!.setOnItemChildClickListener { adapter, view, i ->
            val item =
                mStudentListAdapter?.getItem(i) ?: return@setOnItemChildClickListener
            when (view.id) {
                R.id.cl_item_layout -> {
                    //整个条目点击
                    if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                        return@setOnItemChildClickListener
                    }
                    //有诉求画笔必须强制提醒
                    mStudentListAdapter?.let {
                        // Navigation is wrapped in a lambda so checkHasAppealStrokes can run it at
                        // once or hand it to the appeal reminder.
                        val invoke = { onItemClick(i) }
                        checkHasAppealStrokes(invoke)
                    }
                }

                //点击图钉
                R.id.btn_tuding -> {
                    // Toggles the pin, treating a null marked as false, so null becomes true. The
                    // local flag and row redraw change only after the server succeeds.
                    val rightFlag = !(item.marked ?: false)
                    DocDoStudentReqManager.edtEditStuHomework(item.answerId, DocDoStudentReqManager.EditStuHomeworkReq(marked = rightFlag), {
                        item.marked = rightFlag
                        mStudentListAdapter?.notifyItemChanged(i)
                    }, { })

                }
            }
        }
    }

    /**
     * 检查是否有诉求画笔需要反馈
     * */
    private fun checkHasAppealStrokes(doContinue: () -> Unit) {
        // When the selected student's appealFlag is 0, the continuation goes to
        // mOnRemindSendAppealStrokes, which decides when to run it. If that callback is null, the
        // continuation never runs.
        if (selectStuIsAppealFlag()) {
            mOnRemindSendAppealStrokes?.invoke { doContinue.invoke() }
        } else {
            doContinue.invoke()
        }
    }



    /**
     * 初始化列表并加载学生数据
     * */
    fun initRecycler(taskId: String, workId: String) {
        // The ids must be stored before initAdapter, because the adapter copies mWorkId at
        // creation.
        this.mTaskId = taskId
        this.mWorkId = workId
        mRecyclerView?.layoutManager = LinearLayoutManager(context)
        initAdapter()
        resetRecycler()
        // With zero duration the margin jumps straight to -mSpanCountWidth (hidden). The end
        // callback then slides the drawer open over 400 ms.
        startAnimator(arrayOf(getLeftMarginAnimator(0, -mSpanCountWidth)), 0L, {
            openLeftDrawer()
        })
        //数据 (listType = 全部,sortType = 默认)
        refreshStudentList()
    }

    /**
     * @param listTypeString 筛选的列表类型字符串
     * @param sortTypeString 排序类型字符串
     */
    fun resetRecycler(
        listTypeString: String = mListTypeList[0],
        sortTypeString: String = mSortTypeList[0],
    ) {
        // Both arguments default to the first entries ("全部", "默认"). The selection is copied into
        // the adapter and onto both labels.
        mSelectListType = listTypeString
        mSelectSortType = sortTypeString
        mStudentListAdapter?.mSelectListType = mSelectListType
        mStudentListAdapter?.mSelectSortType = mSelectSortType
        mBtnListType?.text = mSelectListType
        mBtnSort?.text = mSelectSortType
        // Sort controls show only for "全部", "已交" and "优展". INVISIBLE rather than GONE keeps their
        // space in the layout, and the stored sort type is kept as it is.
        val isVisible =
            mSelectListType == mListTypeList[0] || mSelectListType == mListTypeList[1] || mSelectListType == mListTypeList[4]
        mBtnSort?.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
        mIvSort?.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
        // Clears any list padding and resets the content width to mSpanCountWidth before
        // requesting layout.
        mRecyclerView?.setPadding(0, 0, 0, 0)
        mClContent?.layoutParams?.width = mSpanCountWidth
        mClContent?.requestLayout()
    }

    /**
     * Sets up the badge, manual refresh, drawer handle, filter, sort and pull-to-refresh
     * listeners.
     */
    private fun initListener() {
        // Tapping the new-submission badge refetches the list, and setNewData then clears the
        // badge.
        mBtnNewMsgCount!!.setOnClickListener {
            refreshStudentList()
        }
        mBtnRefreshAnswer!!.setOnClickListener {
            // Throttles manual refresh to once per 30 s using whole seconds. A tap 12.7 s after
            // the last accepted one gives differ = 12 and the toast "请18秒后再刷新～". Only accepted
            // taps update mLastClickTime, so the first tap always passes because it starts at 0.
            val currentTimeMillis = System.currentTimeMillis()
            val differ = (currentTimeMillis - mLastClickTime) / 1000
            if (differ < 30L) {
                ToastUtils.showShort("请${30 - differ}秒后再刷新～")
                return@setOnClickListener
            } else {
                mLastClickTime = currentTimeMillis
            }
            //先发送暗号，再刷新列表
            DocChannelHelper.sendTeaAskUploadMsg(mWorkId)
            //两秒后再调用接口
            mBtnRefreshAnswer?.postDelayed({
                // Runs 2000 ms after the upload request is sent on the channel, leaving time for
                // answers to be uploaded before the list is fetched.
                refreshStudentList()
            }, 2 * 1000L)
        }
        // Toggles by the handle's selected state, and the observer is notified with isInner left
        // true.
        mBtnLeftDrawerHandle!!.setOnClickListener {
            if (mBtnLeftDrawerHandle?.isSelected == true) {
                closeLeftDrawer()
            } else {
                openLeftDrawer()
            }
        }
        // Ignored while refreshing or scrolling, so the filter cannot change under an active
        // request or fling.
        mBtnListType!!.setOnClickListener {
            val isRefreshing = mRefreshLayout?.isRefreshing
            val isStop = isRefreshing == true || mIsScrolling
            if (!isStop) {
                listTypeClick(mBtnListType!!)
            }
        }
        mBtnSort!!.setOnClickListener {
            val isRefreshing = mRefreshLayout?.isRefreshing
            val isStop = isRefreshing == true || mIsScrolling
            if (!isStop) {
                sortTypeClick(mBtnSort!!)
            }
        }
        // Only refresh is handled. Load-more does nothing, so the list is always fetched whole.
        mRefreshLayout!!.setOnRefreshLoadMoreListener(object :
            SimpleRefreshLayout.OnRefreshLoadMoreListener {
            override fun onRefresh() {
                refreshStudentList()
            }

            override fun onLoadMore() {

            }
        })
    }

    /**
     * Slides from -width to 0 over 400 ms. The width is the content panel's measured width, which
     * is 0 before layout. Passing isInner = false skips the state observer, for callers that
     * changed state themselves.
     */
    fun openLeftDrawer(isInner: Boolean = true) {
        val animators = arrayOf(getLeftMarginAnimator(-mClContent!!.width, 0))
        startAnimator(animators)
        mBtnLeftDrawerHandle?.isSelected = true
        if (isInner) {
            mLeftDrawerStateObserver?.invoke(true)
        }
    }

    /**
     * Mirror of openLeftDrawer, sliding from 0 to -width and deselecting the handle.
     */
    fun closeLeftDrawer(isInner: Boolean = true) {
        val animators = arrayOf(getLeftMarginAnimator(0, -mClContent!!.width))
        startAnimator(animators)
        mBtnLeftDrawerHandle?.isSelected = false
        if (isInner) {
            mLeftDrawerStateObserver?.invoke(false)
        }
    }

    /**
     * Each frame writes the animated value into this view's own leftMargin and reassigns the
     * params to trigger layout. It expects the parent to supply MarginLayoutParams.
     */
    private fun getLeftMarginAnimator(initialLeftMargin: Int, targetLeftMargin: Int): ValueAnimator {
        return ValueAnimator.ofInt(initialLeftMargin, targetLeftMargin).apply {
            addUpdateListener { valueAnimator ->
                val value = valueAnimator.animatedValue as Int
                val layoutParams = this@DocLeftDrawerLayout.layoutParams as? ViewGroup.MarginLayoutParams
                layoutParams?.leftMargin = value
                this@DocLeftDrawerLayout.layoutParams = layoutParams
            }
        }
    }

    /**
     * Plays all animators together with accelerate-decelerate easing. The default duration is 400
     * ms, and onEndRun runs when the set ends.
     */
    private fun startAnimator(items: Array<ValueAnimator>, duration: Long = 400L, onEndRun: () -> Unit = {}) {
        AnimatorSet().apply {
            interpolator = AccelerateDecelerateInterpolator()
            setDuration(duration)
            playTogether(*items)
            addListener(onEnd = { onEndRun() })
            start()
        }
    }


    /**
     * Shows the filter popup at the last touch point with the current filter marked. A pick
     * dismisses it, keeps the current sort, resets the list state and refetches.
     */
    private fun listTypeClick(v: View) {
        val popup = DocListTypeMenuPopup(context, v).apply {
            mSelectString = mSelectListType
        }
        val common = popup.initLayout(R.dimen.dp_166, R.dimen.dp_255, R.color.color_1AFFFFFF).setData(mListTypeList)
        popup.mOnItemSelected = { position, _ ->
            popup.dismiss()
            resetRecycler(mListTypeList[position], mSelectSortType)
            refreshStudentList()
        }
        common.setBackground(R.color.color_333333).show(mPoint)
    }

    /**
     * Same flow for sorting: a pick keeps the current filter and replaces only the sort type.
     */
    private fun sortTypeClick(v: View) {
        val popup = DocListTypeMenuPopup(context, v).apply {
            mSelectString = mSelectSortType
        }
        val common = popup.initLayout(R.dimen.dp_166, R.dimen.dp_156, R.color.color_1AFFFFFF).setData(mSortTypeList)
        popup.mOnItemSelected = { position, _ ->
            popup.dismiss()
            resetRecycler(mSelectListType, mSortTypeList[position])
            refreshStudentList()
        }
        common.setBackground(R.color.color_333333).show(mPoint)
    }

    /**
     * Records where each gesture starts before normal dispatch. The return value is whatever the
     * superclass returns.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            mPoint.x = ev.rawX.toInt()
            mPoint.y = ev.rawY.toInt()
        }
        return super.dispatchTouchEvent(ev)
    }

    fun finishRefresh() {
        mRefreshLayout?.finishRefresh()
    }



    /**
     * A null bean is ignored. Otherwise the old selection is cleared, the new student id stored,
     * that row redrawn and the callback handed the bean and its position triple.
     */
    fun performClickStu(
        stuInfoBean: StuHomeworkBean?,
        enableTriple: Triple<Boolean, Boolean, Int>?,
    ) {
        if (stuInfoBean == null) {
            return
        }
        val isSelectNewStudent = mStudentListAdapter?.mSelectStuId != stuInfoBean.studentId
        //取消所有已经选中的item状态
        mStudentListAdapter?.clearSelect()
        //设置当前打开学生的信息
        setCurrentStuInfo(stuInfoBean)
        //刷新当前选中按钮
        mStudentListAdapter?.let {
            // indexOf relies on the bean's equality against the adapter's list.
            it.notifyItemChanged(it.data.indexOf(stuInfoBean))
        }
        mStuListAdapterCallBack?.onStuItemClick(stuInfoBean, enableTriple)
    }

    val currentStuInfo: StuHomeworkBean?
        get() = mStudentListAdapter?.getStuInfoById()

    /**
     * -1 stands for "no adapter yet", and otherwise the adapter's selected id is returned.
     */
    val selectStuId: Int
        get() = mStudentListAdapter?.mSelectStuId ?: -1

    /**
     * A non-null bean sets the adapter's selected id, and null clears the selection.
     */
    private fun setCurrentStuInfo(currentStuInfo: StuHomeworkBean?) {
        if (currentStuInfo != null) {
            mStudentListAdapter?.mSelectStuId = currentStuInfo.studentId
        } else {
            //ADAPTER 标记-1 清除学生id
            mStudentListAdapter?.clearSelect()
        }
    }

    /**
     * Empties the new-submission set, which also clears the badge text.
     */
    fun clearMsgCount() {
        mNewSubmitStuList?.clear()
        updateNewMsgCount()
    }

    /**
     * Null ids and duplicates are ignored, and the list is created on first use. For example, ids
     * 5, 5, 7 give the badge "2人新上交".
     */
    fun increaseMsgCount(stuId: Int?) {
        if (stuId == null) return
        if (mNewSubmitStuList?.contains(stuId) == true) {
            return
        }
        if (mNewSubmitStuList == null) {
            mNewSubmitStuList = ArrayList()
        }
        mNewSubmitStuList!!.add(stuId)
        updateNewMsgCount()
    }

    /**
     * 更新新提交人数的显示
     * */
    private fun updateNewMsgCount() {
        // An empty or absent set shows "", and otherwise "N人新上交".
        val size = mNewSubmitStuList?.size ?: 0
        mBtnNewMsgCount?.text = if (size == 0) "" else "${size}人新上交"
    }

    /**
     *  直接更新单个学生条目
     * */
    fun notifyItemChange(stuInfoBean: StuHomeworkBean) {
        // Replaces the matching row in place and redraws it. Matching uses equality, and a bean
        // not in the list changes nothing.
        mStudentListAdapter?.data?.let { list ->
            val userIndex = list.indexOf(stuInfoBean)
            if (userIndex != -1) {
                list[userIndex] = stuInfoBean
                mStudentListAdapter?.notifyItemChanged(userIndex)
            }
        }
    }

    /**
     * Returns a copy of the adapter data including the placeholder row at index 0, or null before
     * initRecycler.
     */
    fun getData(): List<Any>? {
        mStudentListAdapter?.let {
            return mutableListOf<Any>().apply {
                addAll(it.data)
            }
        }
        return null
    }


    /**
     * Stores the flag and redraws every row. It then broadcasts on the channel, with null sent as
     * false, and through ContextMessage with the raw value.
     */
    fun setEnabledScoring(enabledScoring: Boolean?) {
        mStudentListAdapter?.mEnabledScoring = enabledScoring
        mStudentListAdapter?.notifyDataSetChanged()
        DocChannelHelper.sendScoreSwitchMsg(mWorkId, mWorkId, enabledScoring?: false)
        ContextMessage.sendMsg("doc_message_enabledscoring_change", enabledScoring)
    }

    fun isEnabledScoring(): Boolean {
        return mStudentListAdapter?.mEnabledScoring == true
    }

    /**
     * true only when the adapter exists and the currently selected row's appealFlag is exactly 0.
     * A null flag or missing row gives false.
     */
    private fun selectStuIsAppealFlag(): Boolean {
        mStudentListAdapter?.let {
            val item = it.getItem(it.getStuPosition())
            return item?.appealFlag == 0
        }
        return false
    }

    /**
     * Fetches the list for the current filter and sort. mSaveCorrectCache runs first so the
     * current student's strokes are handled before the data is replaced.
     */
    fun refreshStudentList() {
        //1. 检查是否需要保存画笔
        mSaveCorrectCache?.invoke(selectStuIsAppealFlag())
        mRefreshLayout?.setRefreshing(true)
        // 处理listType,需要转译
        val listType = when (mSelectListType) {
            mListTypeList[0] -> "all"
            mListTypeList[1] -> "submited"
            mListTypeList[2] -> "unsubmit"
            mListTypeList[3] -> "correctFlag"
            mListTypeList[4] -> "weight"
            else -> ""
        }
        // mWorkId must parse as Int, because toInt throws NumberFormatException otherwise.
        val listBean = DocCommonReqManager.GetStuHomeworkListReqBean(mTaskId, mWorkId.toInt(), listType)
        //设置排序
        when (mSelectSortType) {
            // "默认" leaves orderField and orderType unset. The other two set timeLength with
            // orderType 1 and score with orderType 0.
            mSortTypeList[0] -> {
                //默认
            }

            mSortTypeList[1] -> {
                //用时少
                listBean.orderField = "timeLength"
                listBean.orderType = 1
            }

            mSortTypeList[2] -> {
                //得分高
                listBean.orderField = "score"
                listBean.orderType = 0
            }
        }
        //2. 开始请求新列表
        DocCommonReqManager.getStudentAnswerList(listBean, { stuHomeworkResBean ->
            if (stuHomeworkResBean == null) {
                // A null response only stops the refresh spinner, leaving the current list and
                // counts as they are.
                finishRefresh()
                return@getStudentAnswerList
            }
            //3. 更新答题提交情况
            mTvSubmitNum?.text = "${stuHomeworkResBean.submitNum}/${stuHomeworkResBean.totalNum}"
            //4. 更新列表的数据
            setNewData(stuHomeworkResBean)
            // The spinner is stopped only after setNewData, so filter and sort clicks stay blocked
            // until the list is rebuilt.
            finishRefresh()
            //5. 首次加载时获取减名单
            if (!mIsInitDecreaseStudentList) {
                // Requested after each successful refresh while mIsInitDecreaseStudentList is
                // false, with this drawer wrapped in RefreshStudentIds.
                DecreaseReqManager.getDecreaseStudentList(RefreshStudentIds(this), { })
            }
        }, { errorMsg ->
            ToastUtils.showShortSafe(errorMsg)
            // On failure the error text is shown as a toast and the spinner stopped, leaving the
            // list unchanged.
            finishRefresh()
        })
    }

    /**
     * The scoring flag and help-correct ids are applied before the rows, so the rebuilt rows and
     * the invite label read current values.
     */
    fun setNewData(stuHomeworkResBean: StuHomeworkResBean?) {
        setEnabledScoring(stuHomeworkResBean?.enabledScoring == true)
        HelpCorrectUserIdsHelper.setCorrectUserIds(
            mWorkId,
            stuHomeworkResBean?.correctUserIds
        )
        mStudentListAdapter?.updateConfigAfterRefresh(
            stuHomeworkResBean?.avgScore, stuHomeworkResBean?.avgTimeLength, stuHomeworkResBean?.enabledScoring
        )
        // Row 0 is always a placeholder with viewType 1, which onItemClick treats as the original
        // document.
        val mutableListDataWith = mutableListOf<StuHomeworkBean>().apply {
            //首项为原图条目
            add(StuHomeworkBean(viewType = 1))
        }
        stuHomeworkResBean?.answerDTOList?.let {
            // The list always holds the placeholder at this point, so the answers are appended
            // whenever answerDTOList is non-null.
            if (mutableListDataWith.isNotEmpty()) {
                mutableListDataWith.addAll(it)
            }
        }
        mStudentListAdapter?.let {
            //配置数据之外更新选中状态
            it.setNewData(mutableListDataWith)
            // Reselects the adapter's current position after new data: row 0 opens the original
            // document, and any other row refetches that student.
            onItemClick(it.getStuPosition())
        }
        setInviteHelpCorrectText()
        //刷新后清空新提交add红点
        clearMsgCount()
    }

    /**
     * Clamped stepping. From position 1 "last" gives 0 (the original document), and from the final
     * index "next" stays on the final index.
     */
    fun switchStudentClick(last: Boolean) {
        mStudentListAdapter?.let {
            val s = it.getStuPosition()
            val position = if (last) { //上一位
                maxOf((s - 1), 0)
            } else { //下一位
                (it.data.size - 1).coerceAtMost(s + 1)
            }
            onItemClick(position)
        }
    }

    /**
     * Row 0 clears the selection and opens the original document. Any other row refetches the
     * student and then selects it through performClickStu.
     */
    fun onItemClick(position: Int) {
        //点击前检查是否需要画笔
        mSaveCorrectCache?.invoke(selectStuIsAppealFlag())
        if (position == 0) {    //原图
            //取消所有已经选中的item状态
            mStudentListAdapter?.clearSelect()
            //原图
            mStuListAdapterCallBack?.onOriginalDocumentClick()
        } else {
            mStudentListAdapter?.let {
                // Rows whose answerId is null are not opened.
                if (it.getItem(position)?.answerId == null) return

                val item = it.getItem(position)!!

                // On success the fresh bean replaces the row in the adapter data, falling back to
                // the cached item when the response is null. On error the cached item is opened.
                DocCommonReqManager.getSingleStudentHomework(item.answerId!!.toInt(), { newStuHomework ->
                    newStuHomework?.let { bean -> it.data[position] = bean }
                    performClickStu(newStuHomework ?: item, getItemPositionTriple(position))
                }, { errorMsg ->
                    performClickStu(item, getItemPositionTriple(position))
                })
            }
        }
    }


    /** 获取条目的位置信息 */
    fun getItemPositionTriple(position: Int): Triple<Boolean, Boolean, Int>? {
        // Delegates to the adapter, and returns null before initRecycler.
        return mStudentListAdapter?.getPositionTriple(position)
    }

    /**
     * Writes the reply URL and score into the selected row's bean without redrawing the row.
     */
    fun updateTeaCorrectStrokes(onlineFileUrl: String?, correctScore: Float?) {
        //更新当前学生的批改数据
        mStudentListAdapter?.let {
            it.getItem(it.getStuPosition())?.let { stuInfo ->
                stuInfo.reply = onlineFileUrl
                stuInfo.totalScore = correctScore
            }
        }
    }

    /**
     * Re-runs onItemClick on the current position, so the selected student is fetched again.
     */
    fun onRefreshCurrentStudent() {
        mStudentListAdapter?.let {
            onItemClick(it.getStuPosition())
        }
    }

    /**
     * A null status counts as 0. The result is true only when the student's row has a non-zero
     * status, and false before initRecycler.
     */
    fun getStudentHomeworkStatus(stuId: Int): Boolean {
        mStudentListAdapter?.let {
            val item = it.getItem(it.getStuPosition(stuId))
            return (item?.status?:0) != 0
        }
        return false
    }

    /**
     * The close buttons hide the panel and discard local edits with resetDecreaseLocal(false).
     * Save posts the list and, only on success, hides the panel and commits with
     * resetDecreaseLocal(true).
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.btn_close_designate_student_list || v?.id == R.id.btn_close_designate_student_list2) {
            //关闭并不保存
            toggleDesignateSettingLayout(false)
            DecreaseSettingHelper.resetDecreaseLocal(false)
        } else if (v?.id == R.id.btn_save_designate_student_list) {
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return
            }
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return
            }
            //确定保存减名单
            DecreaseReqManager.saveDecreaseStudentList(DecreaseSettingHelper.getDecreaseList(), {
                toggleDesignateSettingLayout(false)
                DecreaseSettingHelper.resetDecreaseLocal(true)
            }, { })
        }
    }

    /**
     * 清除学生缓存的批改数据
     * */
    fun clearCopyHandWriting(studentId: Int) {
        // Blanks the cached copy of the student's handwriting and redraws that row.
        mStudentListAdapter?.let {
            val stuPosition = it.getStuPosition(studentId)
            it.getItem(stuPosition)?.copyHandWriting = ""
            it.notifyItemChanged(stuPosition)
        }
    }

    fun updateAppealState(studentId: Int?) {
        // Sets appealFlag to 1, after which selectStuIsAppealFlag is false for this student when
        // selected.
        mStudentListAdapter?.let {
            val stuPosition = it.getStuPosition(studentId)
            it.getItem(stuPosition)?.appealFlag =
                1
            it.notifyItemChanged(stuPosition)
        }
    }

    /**
     * 指定帮批的学生，适配器
     * */
    inner class DesignateStudentAdapter(data: List<DecreaseSettingHelper.DecreaseStudentBean>?) :
        BaseQuickAdapter<DecreaseSettingHelper.DecreaseStudentBean, BaseViewHolder>(
            R.layout.layout_item_designate_student,
            data
        ) {
        /**
         * A null item draws nothing. A student on the decrease list gets the remove icon and a
         * dark background, and any other student gets the add icon and a transparent background.
         */
        override fun convert(
            helper: BaseViewHolder?,
            item: DecreaseSettingHelper.DecreaseStudentBean?,
        ) {
            if (item == null) {
                return
            }
            helper?.apply {
                setText(R.id.tv_student_name, item.studentName)
                if (item.isDecrease) {
                    setImageResource(R.id.btn_add_or_remove, R.drawable.icon_remove_designate)
                    setBackgroundColor(
                        R.id.cl_item_layout,
                        Utils.getColor(R.color.color_5C000000)
                    )
                } else {
                    setImageResource(R.id.btn_add_or_remove, R.drawable.icon_add_designate)
                    setBackgroundColor(
                        R.id.cl_item_layout,
                        Utils.getColor(R.color.transparent)
                    )
                }
                // Registering the child click is what routes btn_add_or_remove taps to the
                // listener set in initDesignateSettingLayout.
                addOnClickListener(R.id.btn_add_or_remove)
            }
        }

    }

    //region 列表类型
    companion object {
        /**
         * Log tag used by the help-correct observer.
         */
        private const val TAG = "DocLeftDrawerLayout"

        /**
         * 内容区宽度
         * */
        private val mSpanCountWidth = Utils.getDimension(R.dimen.dp_260)

        /**
         * 列表类型
         * */
        val mListTypeList = arrayListOf<String>(
            "全部",
            "已交",
            "未交",
            "修正",
            "优展"
        )

        /**
         * 排序类型
         * */
        val mSortTypeList = arrayListOf<String>(
            "默认",
            "用时少",
            "得分高"
        )

    }

    //endregion

}
