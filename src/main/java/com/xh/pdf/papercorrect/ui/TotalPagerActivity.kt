/*
 * Shows a teacher a three-column grid of student answer sheets for one task and work. Teachers can
 * re-sort it, refresh it, open a single student, and change the homework's settings.
 * refreshStudentList fetches the list through DocCommonReqManager, fills the adapter and caches
 * the server settings in mEnabledShowAnswer, mEnabledScoring, mEnabledSubmit and mDeadline. Those
 * cached fields feed the more-menu popup and the SinglePagerActivity intent, and
 * editDocHomeworkDetail writes them back after a successful edit. onMsgEvent adds students to a
 * new-submission counter, which is cleared whenever a list refresh succeeds, and the chosen sort
 * label is stored per task under "sort_type_<taskId>".
 */
package com.xh.pdf.papercorrect.ui

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.ppt_module.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.division_class.PrePareToolAction
import com.xh.business_module.division_class.PrePareToolManager
import com.xh.business_module.socketmsg.ISocketCode
import com.xh.business_module.startservicehelper.StartServiceHelper
import com.xh.comm.bean.channel.IDocSocketCode
import com.xh.common.base.BaseActivity
import com.xh.common.base.ScreenConfig
import com.xh.common.log.HLog
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.ContextMessage
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.StatusBarUtil
import com.xh.common.util.ToastUtils
import com.xh.common.widget.SimpleRefreshLayout
import com.xh.pdf.doc.homework.manager.DocChannelHelper
import com.xh.pdf.doc.homework.manager.req.DocCommonReqManager
import com.xh.pdf.doc.homework.util.StrokesCacheHelper
import com.xh.pdf.doc.homework.weiget.DocListTypeMenuPopup
import com.xh.pdf.papercorrect.adapter.TotalPagerCorrectAdapter
import com.xh.pdf.papercorrect.manager.PaperReviewTask
import com.xh.pdf.papercorrect.presenter.SharedViewModel
import com.xh.pdf.papercorrect.ui.pop.PaperAnswerPop
import com.xh.pdf.papercorrect.weiget.AnswerButtonLayout
import com.xh.pdf.papercorrect.weiget.TotalPagerMoreMenuPopup
import com.xh.stu.bean.other.DocHomeworkSetInfo
import com.xh.ws.socketrelation.bean.SocketMessage
import com.xh.xhcore.common.util.XHActivityUtil
import com.xh.xhcore.common.util.XHSPUtil
import kotlin.jvm.JvmStatic

/**
 * One onClick handles every header button; the grid's item clicks go through the adapter listener
 * set in initViewListener instead.
 */
class TotalPagerActivity : BaseActivity<ISimpleView, SimplePresenter>(), ISimpleView, View.OnClickListener {

    private var mSharedViewModel: SharedViewModel? = null

    /**
     * Only the big-screen floating layout is expected to hold btn_back2, which initView looks up
     * only in that case.
     */
    override fun getLayoutResId(): Int =
        if (ScreenConfig.isBigScreen()) R.layout.layout_activity_total_pager_float else R.layout.layout_activity_total_pager

    override fun initPresenter() = SimplePresenter()

    private var mRecyclerView: RecyclerView? = null
    private var mSwipeRefreshLayout: SimpleRefreshLayout? = null
    private var mPagerCorrectAdapter: TotalPagerCorrectAdapter? = null

    private var mBtnBack: AppCompatImageView? = null
    private var mBtnBack2: AppCompatImageView? = null
    private var mBtnNewMsgCount: AppCompatTextView? = null
    private var mBtnMore: AppCompatImageView? = null
    private var mBtnSortType: AppCompatTextView? = null


    /**
     * Selection state tracks whether the teacher has answers (count greater than 0), while the
     * lock tracks enabledShowAnswer being false.
     */
    internal var mBtnTeaAnswer: AnswerButtonLayout? = null
    private var paperAnswerPop: PaperAnswerPop? = null

    /**
     * Both ids are dereferenced with !! in requests; mWorkId is parsed as Int for list requests
     * and as Long for edits, so a non-numeric value throws.
     */
    internal var mTaskId: String? = null
    private var mWorkId: String? = null

    /**
     * getIntExtra defaults to 0, so after initView these are never null even though declared
     * nullable.
     */
    private var mTeaWidth: Int? = null
    private var mTeaHeight: Int? = null

    /**
     * Starts at the first sort label and is then replaced by the per-task value read in initView.
     */
    private var mSelectSortType = mSortTypeList[0]

    /**
     * 记录右侧设置阅卷设置及数据
     */
    internal var mEnabledShowAnswer: Boolean? = null
    /**
     * These stay null until the first successful list response; list refreshes, the more-button
     * request and successful edits update them.
     */
    internal var mEnabledScoring: Boolean? = null
    internal var mEnabledSubmit: Boolean? = null
    internal var mDeadline: Long? = null

    /**
     * 右侧弹框相关类
     */
    internal var mTotalPagerMoreMenuPopup: TotalPagerMoreMenuPopup? = null

    /**
     * 记录【提交率如：20/60】
     */
    private var mSubmitProportionText = ""

    /**
     * Extras must be read before refreshStudentList, because the request uses mTaskId, mWorkId and
     * the sort type.
     */
    override fun initView() {
        mSharedViewModel = ViewModelProvider(this).get(SharedViewModel::class.java)
        intent?.run {
            mTaskId = getStringExtra("taskId")
            mWorkId = getStringExtra("workId")
            mTeaWidth = getIntExtra("teaWidth", 0)
            mTeaHeight = getIntExtra("teaHeight", 0)
            //读取本地缓存的排序类型
            XHSPUtil.getString("sort_type_$mTaskId").apply {
                // apply runs even when nothing was stored, so a missing value can overwrite the
                // default; the empty check below restores the first label.
                mSelectSortType = this
            }
        }

        mBtnBack = findViewById(R.id.btn_back)
        // Uses !!, so btn_back must exist in both layouts even though big screens hide it.
        StatusBarUtil.setMarginWithStatusBarView(mBtnBack!!)
        mBtnTeaAnswer = findViewById(R.id.cl_tea_answer)
        mBtnNewMsgCount = findViewById(R.id.btn_new_answer_mum)
        mBtnMore = findViewById(R.id.btn_more)
        mBtnSortType = findViewById(R.id.btn_sort_type)
        mRecyclerView = findViewById(R.id.recycler_view)
        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_layout)

        if (ScreenConfig.isBigScreen()) {
            // INVISIBLE keeps the button's space in the layout; on small screens mBtnBack2 stays
            // null and its listener setup is skipped.
            mBtnBack?.visibility = View.INVISIBLE
            mBtnBack2 = findViewById(R.id.btn_back2)
        } else {
            mBtnBack?.visibility = View.VISIBLE
        }

        mSelectSortType.run {
            if (TextUtils.isEmpty(this)) {
                mSelectSortType = mSortTypeList[0]
            }
        }
        mBtnSortType?.text = mSelectSortType

        refreshStudentList()
        //允许直接合成
        PrePareToolManager.prepareSynFinish(mTaskId)
    }

    /**
     * Reset before super.onResume on every return to this screen, including coming back from
     * SinglePagerActivity.
     */
    override fun onResume() {
        //设置点击解答按钮之后为非查看解答模式
        ClassRoomConfig.getInstance().setPaperAnswerViewMode(false)
        super.onResume()
    }

    override fun initViewListener() {
        mBtnBack?.setOnClickListener(this)
        mBtnBack2?.setOnClickListener(this)
        mBtnTeaAnswer?.setOnClickListener(this)
        mBtnNewMsgCount?.setOnClickListener(this)
        mBtnMore?.setOnClickListener(this)
        mBtnSortType?.setOnClickListener(this)
        mSwipeRefreshLayout!!.setOnRefreshLoadMoreListener(object : SimpleRefreshLayout.OnRefreshLoadMoreListener {
            override fun onRefresh() {
                refreshStudentList()
            }

            // Load-more does nothing; the grid's data is only ever replaced wholesale by
            // setNewData.
            override fun onLoadMore() {

            }
        })
        // 添加RecyclerView滚动监听器
        mRecyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_DRAGGING -> { // 拖动中
                        HLog.d("RecyclerView", "RecyclerView 正在被拖动")
                        mIsScrolling = true
                    }
                    RecyclerView.SCROLL_STATE_IDLE -> { // 停止滚动
                        HLog.d("RecyclerView", "RecyclerView 停止滚动")
                        mIsScrolling = false
                    }
                    RecyclerView.SCROLL_STATE_SETTLING -> { // 惯性滚动中
                        HLog.d("RecyclerView", "RecyclerView 正在惯性滚动")
                        mIsScrolling = true
                    }
                }
            }
        })

        mRecyclerView?.layoutManager = GridLayoutManager(this, 3)
        // Created with no data; refreshStudentList fills it through setNewData.
        mPagerCorrectAdapter = TotalPagerCorrectAdapter(null)
        mPagerCorrectAdapter?.bindToRecyclerView(mRecyclerView)
        mPagerCorrectAdapter?.setOnItemChildClickListener { _, view, position ->
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) return@setOnItemChildClickListener
            //网络异常就不能进入了
            if (hasNoNetWorkStatus) return@setOnItemChildClickListener
            // Only a tap on the item's main layout opens a student, and only after the quick-click
            // and network checks pass.
            if (view.id == R.id.cl_item_layout) {
                // Passes the current sort and the cached settings; if no list response has arrived
                // yet, the two settings are passed as null.
                XHActivityUtil.startActivity(
                    this@TotalPagerActivity as Context,
                    SinglePagerActivity::class.java,
                    SinglePagerActivity.initIntent(
                        mTaskId,
                        mWorkId,
                        mTeaWidth,
                        mTeaHeight,
                        sortType = mSelectSortType,
                        stuId = mPagerCorrectAdapter?.getItem(position)?.studentId,
                        enabledScoring = mEnabledScoring,
                        enabledShowAnswer = mEnabledShowAnswer
                    )
                )
            }
        }
    }

    /**
     * Shows the refresh spinner and requests the list with the API key for the current sort label.
     * On success it clears the new-submission counter, replaces the grid, caches the settings,
     * updates the answer-button lock and the "submitted/total" text (submitNum 20 and totalNum 60
     * give "20/60"). Both outcomes stop the spinner.
     */
    private fun refreshStudentList() {
        mSwipeRefreshLayout?.isRefreshing = true
        DocCommonReqManager.getStudentAnswerList(
            DocCommonReqManager.GetStuHomeworkListReqBean(
                mTaskId!!, mWorkId!!.toInt(), when (mSelectSortType) {
                    mSortTypeList[0] -> "marked"
                    mSortTypeList[1] -> "attention"
                    mSortTypeList[2] -> "weight"
                    else -> ""
                }
            ), {
                clearMsgCount()
                mPagerCorrectAdapter?.setNewData(it?.answerDTOList)
                mPagerCorrectAdapter?.setEmptyView(R.layout.layout_empty_common, mRecyclerView)
                mEnabledShowAnswer = it?.enabledShowAnswer
                mEnabledScoring = it?.enabledScoring
                mEnabledSubmit = it?.enabledSubmit
                mDeadline = it?.deadline
                // Locked only when the server says false explicitly; a null value leaves the
                // button unlocked.
                mBtnTeaAnswer?.setLock(mEnabledShowAnswer == false)
                //更新显示提交率
                mSubmitProportionText = "${it?.submitNum}/${it?.totalNum}"
                mSwipeRefreshLayout?.finishRefresh()
            }, {
                ToastUtils.showShort(it)
                mSwipeRefreshLayout?.finishRefresh()
            })
        // Started right after the list request is sent, not after its response arrives, so the two
        // results can come back in either order.
        refreshAnswerCount()
    }

    /**
     * 查找批注数统计
     */
    internal fun refreshAnswerCount() {
        PaperReviewTask.getAnswerCount(mTaskId!!, { count ->
            if ((mBtnTeaAnswer?.let {
                    (it.isSelected && count <= 0) || (!it.isSelected && count > 0)
                } == true)) {
                //改变桌面我的文件状态
                sendMsgToDesktopFragment(
                    DocHomeworkSetInfo(
                        type = 7,
                        taskId = mTaskId,
                        settingAnswer = count > 0
                    )
                )
                mBtnTeaAnswer?.isSelected = count > 0
            }
            mBtnTeaAnswer?.isSelected = count > 0
        })
    }

    /**
     * Written only by the scroll listener registered in initViewListener.
     */
    private var mIsScrolling = false

    /**
     * A click swallowed by the quick-click check is still reported to analytics, and every other
     * path reports it once at the end.
     */
    override fun onClick(view: View?) {
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            return
        }
        when (view?.id) {
            R.id.btn_back, R.id.btn_back2 -> finish()
            // Reloading the list also clears the new-submission counter once the response
            // succeeds.
            R.id.btn_new_answer_mum -> {
                // 一键查阅数据刷新
                refreshStudentList()
            }
            R.id.cl_tea_answer -> {
                // Builds a fresh popup on each tap and passes refreshAnswerCount as the callback,
                // so the popup can re-sync the button's selection.
                PaperAnswerPop().also { paperAnswerPop = it }
                    .initStuAnswerData(mWorkId, mTeaWidth, mTeaHeight)
                    ?.showAnswer(view, mTaskId, { refreshAnswerCount() })
            }
            R.id.btn_more -> {
                // Re-fetches the list only to refresh the cached settings before opening the menu;
                // the grid and counter are left untouched, and a failure shows a toast without
                // opening the menu.
                DocCommonReqManager.getStudentAnswerList(
                    DocCommonReqManager.GetStuHomeworkListReqBean(
                        mTaskId!!, mWorkId!!.toInt(), when (mSelectSortType) {
                            mSortTypeList[0] -> "marked"
                            mSortTypeList[1] -> "attention"
                            mSortTypeList[2] -> "weight"
                            else -> ""
                        }
                    ), {
                        mSwipeRefreshLayout?.finishRefresh()
                        mEnabledShowAnswer = it?.enabledShowAnswer
                        mEnabledScoring = it?.enabledScoring
                        mEnabledSubmit = it?.enabledSubmit
                        mDeadline = it?.deadline
                        showMoreMenu()
                    }, {
                        ToastUtils.showShort(it)
                        mSwipeRefreshLayout?.finishRefresh()
                    })
            }
            R.id.btn_sort_type -> {
                // Sort changes are ignored while a refresh is running or the grid is scrolling,
                // which keeps a new sort request from overlapping one in flight.
                if (mSwipeRefreshLayout?.isRefreshing == true || mIsScrolling) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return
                }
                sortTypeClick(mBtnSortType!!)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Opens the sort menu anchored on the given view with the current label preselected; picking
     * the label already active does nothing.
     */
    private fun sortTypeClick(v: View) {
        DocListTypeMenuPopup(this, v).apply {
            mSelectString = mSelectSortType
            initLayout(R.dimen.dp_166, R.dimen.dp_150, R.color.color_1AFFFFFF).setData(mSortTypeList).apply {
                mOnItemSelected = onItemSelected@{ _, selectString ->
                    if (mSelectSortType == selectString) return@onItemSelected
                    queryNewListBySortType(selectString)
                }
                setBackground(R.color.color_333333).show(mPoint)
            }
        }
    }

    /**
     * Creates the popup once and reuses it, wiring each switch to an edit code: 1 answer display,
     * 2 scoring, 8 submit permission, 4 deadline. Each time it opens, the height (taller when
     * submitting is enabled) and its rows are rebuilt from the cached settings.
     */
    private fun showMoreMenu() {
        mTotalPagerMoreMenuPopup ?: let {
            mTotalPagerMoreMenuPopup = TotalPagerMoreMenuPopup(this, mBtnMore!!).apply {
                onTeaAnswerSwitch = {
                    editDocHomeworkDetail(1, it)
                }
                onScorePermissionSwitch = {
                    editDocHomeworkDetail(2, it)
                }
                onSubmitPermissionSwitch = {
                    editDocHomeworkDetail(8, it)
                }
                onTimeSetCallback = {
                    editDocHomeworkDetail(4, it)
                }
            }
        }
        mTotalPagerMoreMenuPopup!!.initLayout(R.dimen.dp_248, if (mEnabledSubmit == true) R.dimen.dp_256 else R.dimen.dp_192, R.color.color_0f000000)
            .setData(
                mTotalPagerMoreMenuPopup!!.initDataList(
                    mEnabledShowAnswer, mEnabledScoring, mEnabledSubmit, mDeadline
                )
            )
        mTotalPagerMoreMenuPopup!!.show(mPoint)
    }

    /**
     * Sends the edited setting for this work. Only on success does it copy the single field
     * matching the type code into the local cache, so a failed edit keeps the old value and shows
     * a toast. An unlisted code changes nothing, and the lock is recomputed after every success.
     */
    private fun editDocHomeworkDetail(type: Int, reqBean: DocCommonReqManager.EditDocSettingReqBean) {
        DocCommonReqManager.editDocSetting(
            java.lang.Long.parseLong(mWorkId!!),
            reqBean,
            {
                // 设置成功后同步本地记录的设置
                when (type) {
                    1 -> mEnabledShowAnswer = reqBean.enabledShowAnswer
                    2 -> mEnabledScoring = reqBean.enabledScoring
                    8 -> mEnabledSubmit = reqBean.enabledSubmit
                    4 -> mDeadline = reqBean.deadline
                }
                mBtnTeaAnswer?.setLock(mEnabledShowAnswer == false)
            },
            {
                ToastUtils.showShort(it)
            }
        )
    }

    /**
     * 通知桌面
     */
    internal fun sendMsgToDesktopFragment(docHomeworkSetInfo: DocHomeworkSetInfo) {
        // Notifies local listeners with an empty payload, then sends the settings change over the
        // socket to all recipients.
        ContextMessage.sendMsg("tea_doc_homework_changed_info_detail", "")
        val message = SocketMessage.getInstance().setDataBean(docHomeworkSetInfo)
            .setMessageType(ISocketCode.CODE_TEA_DOC_HOMEWORK_INFO).setMessageCreateByCanvas()
        StartServiceHelper.getInstance().sendMsgTeacherToAll(message)
    }

    /**
     * The casts assume each action's payload type; a mismatched object throws ClassCastException.
     */
    override fun onMsgEvent(action: String?, obj: Any?) {
        super.onMsgEvent(action, obj)
        when (action) {
            "message_sort_type_change" -> {
                queryNewListBySortType(obj as String)
            }
            "prepare_tool_class_syn" -> {
                PrePareToolManager.classSynFinish(
                    this@TotalPagerActivity,
                    obj as PrePareToolAction.PrePareToolTaskModule,
                    mTaskId
                )
            }
            "prepare_existence_syn" -> {
                PrePareToolManager.prepareSynFinish(mTaskId)
            }
            "action_stu_notify_tea_in_correct_doc_msg" -> {
                val data = obj as IDocSocketCode.DocNotifyCorrectBean
                // Acts only on finished corrections (isStart false) for this work. It updates the
                // cached score, counts the corrected student as new, and relays the correction;
                // corrStuId must be non-null.
                if (TextUtils.equals(mWorkId, data.workId) && data.isStart == false) {
                    StrokesCacheHelper.updateLocalScoreCache(mWorkId, data.corrStuId, data.score)
                    increaseMsgCount(data.corrStuId)
                    DocChannelHelper.teaSendCorrectMsg(
                        isAppeal = false,
                        workId = data.workId,
                        isCommonCorrect = false,
                        onlineFileUrl = data.onlineFileUrl,
                        score = data.score,
                        correctUserId = data.stuId?.toLong(),
                        stuId = data.corrStuId!!
                    )
                }
            }

            "action_stu_submit_success" -> {
                val data = obj as IDocSocketCode.DocSubmitSuccessMsgBean
                // Submissions for other works are ignored.
                if (TextUtils.equals(mWorkId, data.workId)) {
                    increaseMsgCount(data.stuId)
                }
            }

        }
    }

    /**
     * 排序类型切换处理
     */
    internal fun queryNewListBySortType(selectString: String) {
        //记录选择的类型以缓存
        XHSPUtil.put("sort_type_$mTaskId", selectString)
        mSelectSortType = selectString
        mBtnSortType?.text = selectString
        // The grid is cleared at once so the old order is not shown while the new request runs.
        mPagerCorrectAdapter?.data?.clear()
        mPagerCorrectAdapter?.notifyDataSetChanged()
        //重新显示
        refreshStudentList()
    }

    /**
     * 未批阅过的消息提醒相关
     */
    private var mNewSubmitStuList: MutableList<Int>? = null

    private fun clearMsgCount() {
        mNewSubmitStuList?.clear()
        updateNewMsgCount()
    }

    /**
     * Null ids and duplicates are ignored, so each student counts once: ids 5, 7, 5 give a count
     * of 2.
     */
    fun increaseMsgCount(stuId: Int?) {
        stuId ?: return
        mNewSubmitStuList?.run {
            if (contains(stuId)) return
        }
        mNewSubmitStuList ?: let {
            mNewSubmitStuList = mutableListOf()
        }
        mNewSubmitStuList!!.add(stuId)
        updateNewMsgCount()
    }

    private fun updateNewMsgCount() {
        val size = mNewSubmitStuList?.size ?: 0
        // An empty text hides the count at zero; otherwise it shows the number of students
        // followed by the new-submission label.
        mBtnNewMsgCount?.text = if (size == 0) "" else "${size}人新上交"
    }

    companion object {

        private const val TAG = "TotalPagerActivity"

        /**
         * Builds only the extras read by initView; the Intent has no component, so the caller must
         * pass the target class when starting it.
         */
        @JvmStatic
        fun initIntent(taskId: String, workId: String, teaWidth: Int, teaHeight: Int) =
            Intent().apply {
                putExtra("taskId", taskId)
                putExtra("workId", workId)
                putExtra("teaWidth", teaWidth)
                putExtra("teaHeight", teaHeight)
                HLog.d(
                    TAG,
                    "initIntent: taskId=$taskId workId=$workId teaWidth=$teaWidth teaHeight=$teaHeight"
                )
            }


        /**
         * Order matters: indices 0, 1 and 2 map to the "marked", "attention" and "weight" request
         * keys, and index 0 is the default.
         */
        val mSortTypeList =
            arrayListOf("自评优先", "关注优先", "优展")
    }
}
