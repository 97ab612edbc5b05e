/*
 * Drives a teacher's whole-class correction screen: a paged grid of student answers whose first
 * item is a full-width header, a side drawer holding a second paged list of remarked answers, and
 * toolbar controls. It is the view half of a presenter pair: initView hands the intent to the
 * presenter, binds views, installs listeners and adapters, then requests the first page. The
 * presenter answers through the ITotalCorrectView overrides, which fill, append to, fail or empty
 * the lists. The flags mIsQuerying and mIsQueryingRemark are shared by the load-more listeners,
 * the pull-to-refresh handlers and those callbacks, so a list does not start a second page request
 * while one is pending.
 */
package com.xh.simple.tea.ui.impl

import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.business_module.customview.DragFoldLayout
import com.xh.business_module.db.MaterialInfoEntity
import com.xh.business_module.db.SimpleStuAnswersBean
import com.xh.business_module.division_class.PrePareToolAction
import com.xh.business_module.division_class.PrePareToolManager
import com.xh.comm.manager.UploadReplyManager
import com.xh.comm.material.weiget.TeacherMaterialTaskButton
import com.xh.comm.weiget.CommonShapeButton
import com.xh.common.base.BaseActivity
import com.xh.common.base.ScreenConfig
import com.xh.common.dialog.CommonNewInstanceDialogHelper
import com.xh.common.log.HLog
import com.xh.common.util.OneDrawableUnits
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.Utils
import com.xh.common.widget.MessageDialogFragment
import com.xh.common.widget.WorkListDialogFragment
import com.xh.simple.comm.weiget.StudentLikeDetailDialog
import com.xh.simple.tea.adapter.TotalCorrectMarkAnswerListAdapter
import com.xh.simple.tea.adapter.TotalCorrectMultiAnswersAdapter
import com.xh.simple.tea.presenter.impl.TotalCorrectPresenter
import com.xh.simple.tea.ui.ITotalCorrectView
import com.xh.simple.tea.weiget.MySlidingDrawer
import com.xh.simple.tea.weiget.SelfCommentChartView
import com.xh.simple.tea.weiget.SelfCommentDetailDialog
import com.xh.simple.tea.weiget.StudentModifyDetailDialog
import com.xh.simple.tea.weiget.TimeClockView
import com.xh.simple_module.R

/**
 * Registered as the click listener for the toolbar views and as the item click listener of both
 * adapters, so onClick dispatches by view id and onItemClick dispatches by adapter type.
 */
class TotalCorrectActivity : BaseActivity<ITotalCorrectView, TotalCorrectPresenter>(),
    ITotalCorrectView, View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private val TAG = "TotalCorrectActivity"

    private var mProgressBar: ProgressBar? = null
    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    private var mBtnClose: ImageView? = null
    private var mBtnSearchStudent: ImageView? = null
    private var mBtnMore: ImageView? = null
    private var mCsbNumRefreshList: CommonShapeButton? = null
    private var mFlListType: FrameLayout? = null
    private var mTvListType: TextView? = null
    private var mSelfCommentChartView: SelfCommentChartView? = null
    private var mBtnSubmitTotal: CommonShapeButton? = null
    private var mRvAnswerList: RecyclerView? = null
    private var mSlidingDrawer: MySlidingDrawer? = null
    private var mBtnLeftDrawerHandle: ImageView? = null
    private var mRemarkSwipeRefreshLayout: SwipeRefreshLayout? = null
    private var mRvRemarkList: RecyclerView? = null
    /**
     * Raw screen coordinates of the latest ACTION_DOWN, recorded in dispatchTouchEvent before any
     * child sees the event, so showMorePopDialog receives the point where the finger went down on
     * the more button.
     */
    var mPoint = Point()
    /**
     * Main grid adapter. The code treats position 0 as the header item and student rows as
     * starting at position 1 (see updateStudentAnswerInfo, startModifySuccess and onItemClick).
     */
    private var mAnswerListAdapter: TotalCorrectMultiAnswersAdapter? = null
    private var mRemarkAnswerListAdapter: TotalCorrectMarkAnswerListAdapter? = null
    private var mStudentLikeDetailDialog: StudentLikeDetailDialog? = null
    private var mStudentModifyDetailDialog: StudentModifyDetailDialog? = null //学生已按点赞内容修改人数弹窗
    private var mSelfCommentDetailDialog: SelfCommentDetailDialog? = null //学生已自评人数
    /**
     * These two are bound only in initTotalEmptyStudentAnswerList from the inflated empty view and
     * stay null until then, so the calls that use them do nothing before that point.
     */
    private var mTvEmptyViewInfo: TextView? = null
    private var mTimeClockView: TimeClockView? = null
    /**
     * True while a main-list page request is pending. The load-more and refresh listeners set it,
     * and each result or failure callback for the main list clears it.
     */
    private var mIsQuerying = false
    /**
     * Same role as mIsQuerying, but for the remark drawer list.
     */
    private var mIsQueryingRemark = false
    private var mBtnWatchMaterial: TeacherMaterialTaskButton? = null

    override fun getLayoutResId(): Int {
        return R.layout.layout_activity_total_correct
    }

    override fun onClick(v: View?) {
        // Rapid repeated taps are swallowed, but they are still reported to click tracking before
        // returning. Every click that gets past this check reaches the same tracking call at the
        // end.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        when (v?.id) {
            R.id.btn_total_correct_pagers_close -> {//关闭页面回调
                 closeActivityBeforeRemind()
            }
            R.id.btn_total_correct_horizontal_chart_view -> {
                // The dialog is created lazily once and reused. It is shown only when it is not
                // already added and isResume reports true, so the same fragment is never added
                // twice.
                if (mSelfCommentDetailDialog == null) {
                    mSelfCommentDetailDialog = SelfCommentDetailDialog()
                }
                mSelfCommentDetailDialog?.let {
                    if (!it.isAdded && isResume) {
                        val bundle = Bundle()
                        // putIntegerArrayList takes an ArrayList, which is why the chart's stuList
                        // is cast to that concrete type.
                        bundle.putIntegerArrayList(
                            "mSelfComments",
                            mSelfCommentChartView!!.stuList as ArrayList<Int>
                        )
                        bundle.putString("desktopId", presenter.getDeskTopId())
                        bundle.putString("taskId", presenter.getTaskId())
                        mSelfCommentDetailDialog?.arguments = bundle
                        mSelfCommentDetailDialog?.show(
                            supportFragmentManager,
                            "SelfAssessmentDetailDialog"
                        )
                    }
                }
            }
            R.id.btn_total_correct_more -> {
                // The third argument tells the presenter whether the adapter holds any item at
                // all; the header counts, so this is true whenever the header is present.
                presenter.showMorePopDialog(mBtnMore!!, mPoint, mAnswerListAdapter!!.data.size > 0)
            }
            R.id.fl_choice_list_type -> {
                presenter.showChoicePopupDialog(mTvListType!!)
            }
            R.id.csb_submit_stu_num_correct_pagers -> { //新提交
                // Tapping the new-submissions badge reloads page one and hides the badge until
                // newStudentSubmitAnswer shows it again.
                presenter.queryFirstPageStudentAnswerList()
                mCsbNumRefreshList?.visibility = View.GONE
            }
            R.id.btn_total_correct_search_student -> {//搜索学生答案
                presenter.intStudentListDialog()
            }
            R.id.btn_total_correct_total_submit -> { //全部收取
                // Only the confirm (second) button triggers the forced submission; the cancel
                // button does nothing beyond closing the dialog.
                CommonNewInstanceDialogHelper.getInstance()
                    .setMsgContent("是否确定全部收取？")
                    .setFirstButtonText(getString(R.string.cancel))
                    .setSecButtonText(getString(R.string.confirm))
                    .setCallBackListener(object : CommonNewInstanceDialogHelper.IDialogButtonOnClickListener {
                        override fun secButtonClick() {
                            presenter.openForcedSubmit(false, true)
                        }

                        override fun firstButtonClick() {
                        }

                    }).show()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * If a correction-file upload is running, the teacher is asked before leaving. Confirming
     * cancels the upload and finishes the activity, while the first button keeps the screen open.
     * With no upload, the activity finishes at once.
     */
    private fun closeActivityBeforeRemind(){
        if (UploadReplyManager.getInstance().isUploading) {
            HLog.d(TAG, "closeActivityBeforeRemind: 正在上传批改文件中，退出将取消上传")
            CommonNewInstanceDialogHelper.getInstance().setTitle("")
                .setMsgContent("正在上传批改文件中，退出将取消上传...")
                .setFirstButtonText("继续上传").setSecButtonText("确定退出")
                .setCallBackListener(object : CommonNewInstanceDialogHelper.IDialogButtonOnClickListener {
                    override fun secButtonClick() {
                        UploadReplyManager.getInstance().cancelUploadFile()
                        finish()
                    }

                    override fun firstButtonClick() {
                    }

                }).show()
        } else {
            finish()
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (QuickClickCheckHelper.getInstance().interceptMiddleQuickClickEvent()) return
        if (hasNoNetWorkStatus) return
        // Clicks are ignored during rapid taps, while offline, or while either list is refreshing,
        // because a refresh result replaces the adapter's rows with setNewData. Any exception
        // thrown while resolving the item is caught and printed.
        if (!mSwipeRefreshLayout!!.isRefreshing && !mRemarkSwipeRefreshLayout!!.isRefreshing) {
            try {
                if (adapter is TotalCorrectMultiAnswersAdapter) {
                    // Position 0 of the main grid is the header. In modify-list mode it opens the
                    // dialog of students who made modifications; otherwise it opens the student
                    // search dialog.
                    if (position == 0) {
                        if(adapter.isModifyList){
                            showStudentModifyDetailDialog()
                        }else{
                            presenter.intStudentListDialog()
                        }
                    }else {
                        // Other positions are student rows. The first argument to
                        // startSingleCorrectActivity is false for the main list and true for the
                        // remark list below.
                        val stuInfoEntity = mAnswerListAdapter?.getItem(position)
                        stuInfoEntity?.let { presenter.startSingleCorrectActivity(false, it.stuId) }
                    }
                } else if (adapter is TotalCorrectMarkAnswerListAdapter) {
                    val item = mRemarkAnswerListAdapter?.getItem(position)
                    item?.let { presenter.startSingleCorrectActivity(true, item.stuId) }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * First-page result for the main list: it stops the spinner, replaces all rows, and disables
     * load-more when the page doesn't fill the screen. It then clears the pending flag so another
     * request may start.
     */
    override fun initStudentAnswerList(stuAnswersBeanList: List<SimpleStuAnswersBean>?, scoreIsOpen: Boolean) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout!!.isRefreshing = false
        }
        mAnswerListAdapter?.let {
            it.setScoreIsOpen(scoreIsOpen)
            it.setNewData(stuAnswersBeanList)
            it.disableLoadMoreIfNotFullPage()
        }
        mIsQuerying = false
    }

    /**
     * Delegates to the presenter with the progress bar; does nothing before findViews has bound
     * the bar.
     */
    override fun sendAllReply() {
        if(mProgressBar != null){
            presenter.sendAllReply(mProgressBar!!)
        }
    }

    /**
     * Same cleanup as initStudentAnswerList, but it keeps the existing rows and only updates the
     * score flag on the adapter.
     */
    override fun setScoreIsOpen(finalScoreIsOpen: Boolean) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout!!.isRefreshing = false
        }
        mAnswerListAdapter?.let { adapter->
            adapter.setScoreIsOpen(finalScoreIsOpen)
            adapter.disableLoadMoreIfNotFullPage()
        }
        mIsQuerying = false
    }

    override fun updateReceiveAndUnReceiveTextMsg(textMsg: String?) {
        if(mTvEmptyViewInfo!=null){
            mTvEmptyViewInfo!!.text = textMsg
        }
    }

    override fun showStudentLikeDetailDialog(byLikeStuName: String?, likeStuIdList: List<Int>?) {
        try {
            if (mStudentLikeDetailDialog == null) {
                mStudentLikeDetailDialog = StudentLikeDetailDialog()
            }
            mStudentLikeDetailDialog?.let {
                if (!it.isAdded && isResume) {
                    val bundle = Bundle()
                    bundle.putString("by_like_stu_name", byLikeStuName)
                    // The list is cast to ArrayList for the Bundle. If that cast fails, the catch
                    // below prints the exception and no dialog appears.
                    bundle.putIntegerArrayList("like_stu_id_list", likeStuIdList as ArrayList<Int>)
                    mStudentLikeDetailDialog?.arguments = bundle
                    mStudentLikeDetailDialog?.show(supportFragmentManager, "StudentLikeDetailDialog")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Opens the dialog of students who changed their work, passing only the task id, using the
     * same create-once, show-if-not-added pattern as the other dialogs.
     */
    private fun showStudentModifyDetailDialog(){
        try {
            if (mStudentModifyDetailDialog == null) {
                mStudentModifyDetailDialog = StudentModifyDetailDialog()
            }
            mStudentModifyDetailDialog?.let {
                if (!it.isAdded && isResume) {
                    val bundle = Bundle()
                    bundle.putString("taskId", presenter.getTaskId() )
                    mStudentModifyDetailDialog?.arguments = bundle
                    mStudentModifyDetailDialog?.show(supportFragmentManager, "mStudentModifyDetailDialog")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
    /**
     * GONE removes the search button from layout entirely rather than just hiding it.
     */
    override fun setSearchStudentBtnVisibility(isVisibility: Boolean) {
        mBtnSearchStudent?.let {
            it.visibility = if(isVisibility){
                View.VISIBLE
            }else{
                View.GONE
            }
        }
    }

    override fun setSubmitTotalBtnVisibility(isVisibility: Boolean) {
        mBtnSubmitTotal?.let {
            it.visibility = if(isVisibility){
                View.VISIBLE
            }else{
                View.GONE
            }
        }
    }

    override fun setSelfCommentChartViewData(
        isVisibility: Boolean,
        selfCommentList: List<Int>?,
        totalStuCount: Int
    ) {
        // Visibility is set first, and the data is passed either way, so a hidden chart still
        // holds the latest self-comment counts.
        mSelfCommentChartView?.let {
            it.visibility = if(isVisibility){
                View.VISIBLE
            }else{
                View.GONE
            }
        }

        mSelfCommentChartView?.setData(selfCommentList,totalStuCount)
    }

    /**
     * Unlike the other visibility setters, hiding uses INVISIBLE, so the drawer keeps its layout
     * space.
     */
    override fun setSlidingDrawerVisibility(isVisibility: Boolean) {
        mSlidingDrawer?.let {
            it.visibility = if(isVisibility){
                View.VISIBLE
            }else{
                View.INVISIBLE
            }
        }
    }

    override fun setChoiceListTypeVisibility(isVisibility: Boolean) {
        mFlListType?.let {
            it.visibility = if(isVisibility){
                View.VISIBLE
            }else{
                View.GONE
            }
        }
    }

    override fun setMoreButtonVisibility(isVisibility: Boolean) {
        mBtnMore?.let {
            it.visibility = if(isVisibility){
                View.VISIBLE
            }else{
                View.GONE
            }
        }
    }

    /**
     * When rows are present, the header is marked as being corrected: it stores the server start
     * time, sets correctState to 2 and redraws only item 0. With no rows, the empty view's clock
     * starts counting from startTime instead. In both cases the new-submissions badge is then
     * hidden.
     */
    override fun startModifySuccess(startTime: Long, totalStudentNum: Int) {
        try {
            mAnswerListAdapter?.let {
                if(it.data.size > 0){
                    val headBean = it.data[0].totalCorrectAnswerHeadBean;
                    headBean.currentTime = startTime //开始批改时服务器时间
                    headBean.correctState = 2; //开始批改（批改中）
                    it.notifyItemChanged(0);
                }else{
                    HLog.d(TAG, "updateEmptyStudentAnswerList: startTime=${startTime}")
                    mTvEmptyViewInfo?.text = "学生正在解题中..."
                    mTimeClockView?.setBaseTime(startTime)
                    mTimeClockView?.setTextColor(R.color.color_333333)
                    mTimeClockView?.start()
                }
            }
            mCsbNumRefreshList?.visibility = View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // The empty view's clock is stopped after the base teardown so it does not keep running
        // once the screen is gone.
        mTimeClockView?.stop()
    }

    /**
     * Both adapters receive the same handwriting mode; the remark adapter takes it as a field
     * rather than through a setter.
     */
    override fun initListAdapterHandWriting(isHandWriting: Boolean) {
        mAnswerListAdapter?.let {
            it.setHandWriting(isHandWriting)
        }
        mRemarkAnswerListAdapter?.let {
            it.mIsHandWriting = isHandWriting
        }
    }

    override fun initMaterialButton(
        isPreviewMode: Boolean,
        taskId: String?,
        taskType: Int,
        materialInfoEntity: MaterialInfoEntity?
    ) {
        // The material button is hidden when there is no material or when the task type is 2, 27
        // or 3. Otherwise it is shown and given the task data plus the taskMemo extra from the
        // launching intent.
        if (materialInfoEntity == null || taskType == 2 || taskType == 27 || taskType == 3) {
            mBtnWatchMaterial?.let {
                it.visibility = View.GONE
            }
        } else {
            mBtnWatchMaterial?.let {
                it.visibility = View.VISIBLE
            }
            mBtnWatchMaterial?.initMaterialTaskData(
                isPreviewMode,
                taskId,
                materialInfoEntity,
                intent.getStringExtra("taskMemo")
            )
        }
    }

    override fun updateStudentAnswerInfo(stuId: Int, stuAnswersBean: SimpleStuAnswersBean?) {
        val data = mAnswerListAdapter!!.data
        val size = data.size
        // The search starts at index 1 because index 0 is the header. It replaces the first row
        // whose stuId matches and stops there; with no match the list is unchanged. Example: a
        // header plus 5 students makes i run from 1 to 5.
        for (i in 1 until size) {
            if (data[i].stuId == stuId) {
                mAnswerListAdapter!!.setData(i, stuAnswersBean!!)
                break
            }
        }
    }

    override fun startModifyDelay() {
        // Schedules presenter.startTotalModify(false) to run 5000 ms later on the submit button's
        // message queue.
        mBtnSubmitTotal?.postDelayed({
            presenter.startTotalModify(false)
        }, 5000)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only ACTION_DOWN updates mPoint. The event is then dispatched as usual and its result is
        // returned unchanged, so touch handling is not altered.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            mPoint.x = ev.rawX.toInt()
            mPoint.y = ev.rawY.toInt()
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onMsgEvent(action: String?, msgObject: Any?) {
        super.onMsgEvent(action, msgObject)
        // The two preparation sync actions go to PrePareToolManager with the task id, and every
        // other action is forwarded to the presenter. The base handler always runs first.
        if ("prepare_existence_syn" == action) {
            PrePareToolManager.prepareSynFinish(presenter.getTaskId())
        } else if ("prepare_tool_class_syn" == action) {
            PrePareToolManager.classSynFinish(
                this,
                msgObject as PrePareToolAction.PrePareToolTaskModule?,
                presenter.getTaskId()
            )
        } else {
            presenter.onMsgEvent(action, msgObject)
        }
    }

    /**
     * Switches the adapter between modify-list and normal mode, empties its rows in place and
     * redraws everything, leaving any installed empty view to show.
     */
    override fun clearAnswerList(isModifyList: Boolean) {
        mAnswerListAdapter?.let {
            it.setIsModifyList(isModifyList)
            it.data?.clear()
            it.notifyDataSetChanged()
        }
    }

    override fun addStudentAnswerList(stuAnswersBeanList: List<SimpleStuAnswersBean>?) {
        // Next-page result for the main list, using a page size of 12. Fewer than 12 rows,
        // including an empty or null list, means this was the last page: the rows are appended and
        // load-more ends. Twelve or more rows are appended and load-more can fire again. Example:
        // 7 rows appends 7 and calls loadMoreEnd, while 12 rows appends them and calls
        // loadMoreComplete.
        if(stuAnswersBeanList == null || stuAnswersBeanList.isEmpty() || stuAnswersBeanList.size < 12 ){
            if (stuAnswersBeanList != null) {
                mAnswerListAdapter?.addData(stuAnswersBeanList)
            }
            HLog.d(TAG, "addStudentAnswerList: loadMoreEnd")
            mAnswerListAdapter?.loadMoreEnd()
        }else{
            mAnswerListAdapter?.addData(stuAnswersBeanList)
            mAnswerListAdapter?.loadMoreComplete()
            HLog.d(TAG, "addStudentAnswerList: loadMoreComplete")
        }
        mIsQuerying = false
    }

    override fun addRemarkStudentAnswerList(
        isFirstPage: Boolean,
        studentAnswerList: List<SimpleStuAnswersBean>?
    ) {
        try {
            // The first remark page replaces all data and stops the drawer spinner. Later pages
            // use a threshold of 8 rows, just as the main list uses 12. Example: 8 rows calls
            // loadMoreComplete, while 3 rows appends them and ends load-more.
            if (isFirstPage) {
                if (mRemarkSwipeRefreshLayout != null) {
                    mRemarkSwipeRefreshLayout!!.isRefreshing = false
                }
                mRemarkAnswerListAdapter?.let {
                    it.setNewData(studentAnswerList)
                    it.disableLoadMoreIfNotFullPage()
                }
            } else {
                if(studentAnswerList == null || studentAnswerList.isEmpty() || studentAnswerList.size < 8 ){
                    if (studentAnswerList != null) {
                        mRemarkAnswerListAdapter?.addData(studentAnswerList)
                    }
                    mRemarkAnswerListAdapter?.loadMoreEnd()
                }else{
                    mRemarkAnswerListAdapter?.addData(studentAnswerList)
                    mRemarkAnswerListAdapter?.loadMoreComplete()
                }
            }
            mIsQueryingRemark = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * On a first-page failure only the refresh spinner is stopped. On a later page the adapter
     * shows its load-more failure footer instead. The matching pending flag is cleared in both
     * cases.
     */
    override fun queryStudentAnswerFail(isFirstPage: Boolean,isRemark: Boolean) {
        if(isRemark){
            if (isFirstPage) mRemarkSwipeRefreshLayout?.isRefreshing = false
            else mRemarkAnswerListAdapter?.loadMoreFail()
            mIsQueryingRemark = false
        }else{
            if (isFirstPage) mSwipeRefreshLayout?.isRefreshing = false
            else mAnswerListAdapter?.loadMoreFail()
            mIsQuerying = false
        }

    }

    override fun setBtnSubmitTotalEnable(isEnable: Boolean) {
        mBtnSubmitTotal?.isEnabled = isEnable
    }

    override fun setSendEnable(enable: Boolean) {

    }

    /**
     * Greys and stops the live clock, then writes the spent time and answer state into the header
     * item and redraws it. With no rows, only the clock changes.
     */
    override fun stopTimeClock(costTime: Long, answerState: Int) {
        mTimeClockView?.setTextColor(R.color.color_AAAAAA)
        mTimeClockView?.stop()
        val data = mAnswerListAdapter!!.data
        if (data.size > 0) {
            val headBean = data[0].totalCorrectAnswerHeadBean
            headBean.costTime = costTime //考试花费时间
            headBean.correctState = answerState
            mAnswerListAdapter!!.notifyItemChanged(0)
        }
    }

    override fun initTotalEmptyStudentAnswerList(
        isStaticTime: Boolean,
        isAnswerOver: Boolean,
        localStartTime: Long,
        costTime: Long,
        receiveStuCount: Int,
        unReceiveStuCount: Int
    ) {

        // A new empty view is inflated on every call, and mTvEmptyViewInfo and mTimeClockView are
        // rebound to it, so views from earlier calls are no longer updated.
        val emptyView = LayoutInflater.from(this)
            .inflate(R.layout.layout_total_correct_empty_student_answer, null)
        mTvEmptyViewInfo = emptyView.findViewById<View>(R.id.tv_total_correct_info) as TextView
        mTimeClockView = emptyView.findViewById<View>(R.id.tcv_total_correct_empty_answer) as TimeClockView
        mAnswerListAdapter?.setEmptyView(emptyView)
        try {
            mSwipeRefreshLayout!!.isRefreshing = false
            // There are three clock modes. Static time shows 0 with the lesson-preparing message.
            // When answering is over, the clock shows costTime capped at 30 minutes (1,800,000
            // ms). Otherwise, the time since localStartTime decides between a fixed capped display
            // and a running clock.
            if (isStaticTime) {
                mTimeClockView?.setRegularTime(0)
                mTvEmptyViewInfo?.setText(R.string.you_are_preparing_for_the_lesson)
                mTimeClockView?.setTextColor(R.color.color_AAAAAA)
            }else{
                mTvEmptyViewInfo?.text =
                    Utils.getString(R.string.num_of_receive_and_unreceive, receiveStuCount, unReceiveStuCount)
                if (isAnswerOver) {//考生交卷
                    // Example: a costTime of 2,400,000 ms (40 minutes) displays as 1,800,000,
                    // while 600,000 ms displays as is.
                    mTimeClockView?.setRegularTime(Math.min(costTime,30 * 60 * 1000))
                    mTimeClockView?.setTextColor(R.color.color_AAAAAA)
                } else {
                    // Example: a start 31 minutes ago shows the fixed 30-minute cap in grey. A
                    // start 10 minutes ago runs the clock from localStartTime in dark text.
                    if (System.currentTimeMillis() - localStartTime >= 30 * 60 * 1000) {
                        mTimeClockView?.setRegularTime(30 * 60 * 1000)
                        mTimeClockView?.setTextColor(R.color.color_AAAAAA)
                    } else {
                        mTimeClockView?.setBaseTime(localStartTime)
                        HLog.d("mTimeClockView 进入桌面", "initTimeClockView: localStartTime=$localStartTime")
                        mTimeClockView?.setTextColor(R.color.color_333333)
                        mTimeClockView?.start()
                    }
                }
            }
            mIsQuerying = false
            // Rows are cleared after the empty view is installed, so the adapter falls back to
            // displaying that view.
            mAnswerListAdapter?.let {adapter->
                adapter.data?.clear()
                adapter.notifyDataSetChanged()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same pattern as initTotalEmptyStudentAnswerList, but with a message-only empty view and no
     * clock. mTvEmptyViewInfo and mTimeClockView keep whatever they pointed to before.
     */
    override fun initOtherEmptyStudentAnswerList(emptyMsg: String?) {
        try {
            mSwipeRefreshLayout?.isRefreshing = false
            val emptyView =
                LayoutInflater.from(this)
                    .inflate(R.layout.layout_total_correct_empty_uncorrect, null)
            val emptyTextView: TextView =
                emptyView.findViewById(R.id.tv_total_correct_empty_un_correct)
            emptyTextView.text = emptyMsg
            mAnswerListAdapter?.setEmptyView(emptyView)
            mIsQuerying = false
            mAnswerListAdapter?.let {adapter->
                adapter.data?.clear()
                adapter.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun showRemindClearDataDialog() {
        val fragmentManager = supportFragmentManager
        val dialogFragment =
            fragmentManager.findFragmentByTag("RemindClearDataDialog")
        // Any earlier instance with this tag is removed first, so a single reminder dialog is
        // attached at a time.
        if (dialogFragment != null) {
            fragmentManager.beginTransaction().remove(dialogFragment).commit()
        }
        val remindClearDataDialog: MessageDialogFragment =
            MessageDialogFragment.newInstance(R.dimen.dp_340, R.dimen.dp_190)
        remindClearDataDialog.setIsSingleButton(false)
            .setContentInfo(
                getString(R.string.close_final_score_will_clear_student_final_score_data),
                R.color.color_333333, R.dimen.dp_24
            )
            .setOnDoubleBtnTextInfo(
                R.string.confirm,
                R.color.comm_btn_menu_text_color,
                R.dimen.dp_24,
                R.string.cancel,
                R.color.color_666666,
                R.dimen.dp_24
            )
            .setOnConfirmClickListener {
                // Confirming asks the presenter to close scoring and then dismisses the dialog.
                presenter.closeScore()
                remindClearDataDialog.dismiss()
            }
        // The add is committed with commitAllowingStateLoss, so it does not throw if state has
        // already been saved.
        fragmentManager.beginTransaction()
            .add(remindClearDataDialog, "RemindClearDataDialog")
            .commitAllowingStateLoss()
    }
    override fun newStudentSubmitAnswer(stuAnswersSize: Int) {
        // Shows the badge with the number of newly submitted answers; tapping it reloads page one
        // (see onClick).
        mCsbNumRefreshList?.visibility = View.VISIBLE;
        mCsbNumRefreshList?.text = getString(R.string.new_hand_stu_num,stuAnswersSize)
    }

    override fun netWorkChange(hasNetWork: Boolean, netWorkType: Int) {

    }

    override fun initView() {
        // The order matters. The presenter needs the intent before any query. Views must be found
        // before drawables and listeners are set. The adapters, created inside setListener, must
        // exist before the first page is requested, or its result would have no adapter to land
        // in.
        presenter.initIntent(intent)
        findViews()
        setImageViewDrawable()
        setListener()
        presenter.queryFirstPageStudentAnswerList()
        PrePareToolManager.prepareSynFinish(presenter.getTaskId())

    }


    override fun initPresenter(): TotalCorrectPresenter {
        return TotalCorrectPresenter()
    }
    override fun showStudentListDialog(type: Int, taskId: String?, taskType: Int) {
        try {
            val fragmentManager = supportFragmentManager
            // Any existing dialog with the same tag is removed before a fresh list dialog is
            // built.
            val dialogFragment =
                fragmentManager.findFragmentByTag("StudentListDialogFragment")
            if (dialogFragment != null) {
                fragmentManager.beginTransaction().remove(dialogFragment).commitAllowingStateLoss()
            }
            val workListDialogFragment = WorkListDialogFragment.newInstance(type, taskType, taskId)
            // Picking an item always dismisses the dialog first. Only for type 1, and only after
            // the quick-click and offline checks pass, does the pick open single correction.
            workListDialogFragment.setOnItemClickListener2 { value, flag ->
                workListDialogFragment.dismissAllowingStateLoss()
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) return@setOnItemClickListener2
                if (hasNoNetWorkStatus) return@setOnItemClickListener2
                if (type == 1) {
                    presenter.startSingleCorrectActivity(value, flag)
                }
            }
            if (!workListDialogFragment.isAdded && isResume) {
                workListDialogFragment.setType(type)
                fragmentManager.beginTransaction()
                    .add(workListDialogFragment, "StudentListDialogFragment")
                    .commitAllowingStateLoss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun findViews() {
        mProgressBar = findViewById(R.id.progress_bar_total_correct_pagers)
        mBtnClose = findViewById(R.id.btn_total_correct_pagers_close)
        mBtnWatchMaterial = findViewById(R.id.btn_total_correct_watch_material)
        mCsbNumRefreshList = findViewById(R.id.csb_submit_stu_num_correct_pagers)
        mFlListType = findViewById(R.id.fl_choice_list_type)
        mTvListType = findViewById(R.id.tv_choice_list_type)
        mSelfCommentChartView = findViewById(R.id.btn_total_correct_horizontal_chart_view)
        mBtnMore = findViewById(R.id.btn_total_correct_more)
        mBtnSubmitTotal = findViewById(R.id.btn_total_correct_total_submit)
        mBtnSearchStudent = findViewById(R.id.btn_total_correct_search_student)
        mSwipeRefreshLayout = findViewById(R.id.srl_total_correct_pagers_list)
        mRvAnswerList = findViewById(R.id.rv_total_correct_pagers_list)
        val clCorrectRoot: ConstraintLayout = findViewById(R.id.cl_total_correct_pagers)
        mSlidingDrawer = findViewById(R.id.drawer_total_left_drawer)
        mBtnLeftDrawerHandle = findViewById(R.id.iv_total_left_drawer_handle)
        mRemarkSwipeRefreshLayout = findViewById(R.id.srl_remark_student_answer_list)
        mRvRemarkList = findViewById(R.id.rv_remark_student_answer_list)
        // On big screens the search button's margins are adjusted and the original close button is
        // hidden. The toolbar controls are then taken from a separately inflated floating header
        // inside a DragFoldLayout.
        if (ScreenConfig.isBigScreen()) {
            val layoutParams =
                mBtnSearchStudent!!.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.rightMargin = Utils.getDimension(R.dimen.dp_7)
            layoutParams.bottomMargin = Utils.getDimension(R.dimen.dp_81)
            mBtnSearchStudent!!.layoutParams = layoutParams
            mBtnClose!!.visibility = View.GONE
            val headLayout: View =
                LayoutInflater.from(this)
                    .inflate(R.layout.layout_activity_total_correct_float_head, null)
            // Reassigning these fields before setListener runs means that click listeners and
            // later visibility updates target the floating copies, not the views in the main
            // layout.
            mBtnClose = headLayout.findViewById(R.id.btn_total_correct_pagers_close)
            mBtnWatchMaterial = headLayout.findViewById(R.id.btn_total_correct_watch_material)
            mSelfCommentChartView = headLayout.findViewById(R.id.btn_total_correct_horizontal_chart_view)
            mBtnSubmitTotal = headLayout.findViewById(R.id.btn_total_correct_total_submit)
            mBtnMore = headLayout.findViewById(R.id.btn_total_correct_more)
            val dragFoldLayout = DragFoldLayout(this)
            dragFoldLayout.addView(headLayout)
            // The drag layout stays invisible until layoutRightBottom's callback runs, which makes
            // it visible.
            dragFoldLayout.visibility = View.INVISIBLE
            clCorrectRoot.addView(dragFoldLayout)
            dragFoldLayout.layoutRightBottom { dragFoldLayout.visibility = View.VISIBLE }
        }
    }

    private fun setImageViewDrawable() {
        mBtnMore?.setImageDrawable(
            OneDrawableUnits.getInstance().createDrawable(R.drawable.common_more_icon)
        )
        mBtnSearchStudent?.setImageDrawable(
            OneDrawableUnits.getInstance().createDrawable(R.drawable.search_student_name)
        )
    }

    private fun setListener() {
        // Each bound view is dereferenced with !!, so every id must resolve, either in the main
        // layout or in the floating header on big screens.
        mBtnClose!!.setOnClickListener(this)
        mCsbNumRefreshList!!.setOnClickListener(this)
        mFlListType!!.setOnClickListener(this)
        mBtnMore!!.setOnClickListener(this)
        mBtnSearchStudent!!.setOnClickListener(this)
        mBtnSubmitTotal!!.setOnClickListener(this)
        mSelfCommentChartView!!.setOnClickListener(this)
        setListAdapter()
    }

    private fun setListAdapter() {
        // The answer grid has 3 columns; the head at position 0 spans all of them, every other
        // item spans 1.
        mRvAnswerList!!.layoutManager = GridLayoutManager(this, 3)
        mAnswerListAdapter = TotalCorrectMultiAnswersAdapter(this, null, presenter)
        mAnswerListAdapter!!.setSpanSizeLookup { gridLayoutManager: GridLayoutManager?, position: Int -> if (position == 0) gridLayoutManager!!.spanCount else 1 }
        mRvAnswerList!!.adapter = mAnswerListAdapter!!
        mAnswerListAdapter!!.onItemClickListener = this
        // Load-more is ignored while a main-list request is pending or a refresh is running. In
        // that case loadMoreComplete resets the footer so it can trigger again later.
        mAnswerListAdapter!!.setOnLoadMoreListener({
            if (!mIsQuerying && !mSwipeRefreshLayout!!.isRefreshing) {
                presenter.queryNextPageStudentAnswerList()
                mIsQuerying = true;
            }else{
                mAnswerListAdapter?.loadMoreComplete()
            }
        }, mRvAnswerList)
        mSwipeRefreshLayout!!.setOnRefreshListener {
            // Pull-to-refresh is cancelled at once when offline or when a request is pending.
            // Otherwise it marks the query as pending, reloads page one and hides the
            // new-submissions badge.
            if(hasNoNetWorkStatus || mIsQuerying){
                mSwipeRefreshLayout?.isRefreshing = false
                return@setOnRefreshListener
            }
            mSwipeRefreshLayout?.isRefreshing = true
            mIsQuerying = true;
            presenter.queryFirstPageStudentAnswerList()
            mCsbNumRefreshList?.visibility = View.GONE
        }
        mAnswerListAdapter!!.disableLoadMoreIfNotFullPage()


        // The remark drawer uses a 2-column grid with a fixed empty view and the same load-more
        // guard as the main list, keyed on mIsQueryingRemark.
        val remarkEmptyView =
            LayoutInflater.from(this)
                .inflate(R.layout.layout_total_correct_remark_empty_uncorrect, null)
        mRvRemarkList!!.layoutManager = GridLayoutManager(this, 2)
        mRemarkAnswerListAdapter = TotalCorrectMarkAnswerListAdapter(null,presenter)
        mRemarkAnswerListAdapter!!.setEmptyView(remarkEmptyView)
        mRvRemarkList!!.adapter = mRemarkAnswerListAdapter!!
        mRemarkAnswerListAdapter!!.onItemClickListener = this
        mRemarkAnswerListAdapter!!.setOnLoadMoreListener({
            if (!mIsQueryingRemark && !mRemarkSwipeRefreshLayout!!.isRefreshing) {
                presenter.queryNextPageRemarkStudentAnswerList()
                mIsQueryingRemark = true;
            }else{
                mRemarkAnswerListAdapter?.loadMoreComplete()
            }
        }, mRvRemarkList)
        mRemarkAnswerListAdapter!!.disableLoadMoreIfNotFullPage()
        //侧滑
        mBtnSearchStudent!!.setOnClickListener(this)
        // The handle icon swaps between the open and close drawables. Each time the drawer opens,
        // it also reloads the first page of remark answers.
        mSlidingDrawer!!.setOnDrawerCloseListener {
            mBtnLeftDrawerHandle!!.setImageDrawable(
                OneDrawableUnits.getInstance()
                    .createDrawable(R.drawable.simple_total_correct_open_drawer)
            )
        }
        mSlidingDrawer!!.setOnDrawerOpenListener {
            presenter.queryFirstPageRemarkStudentAnswerList()
            mBtnLeftDrawerHandle!!.setImageDrawable(
                OneDrawableUnits.getInstance()
                    .createDrawable(R.drawable.simple_total_correct_close_drawer)
            )
        }
        mRemarkSwipeRefreshLayout!!.setOnRefreshListener {
            // Same guard as the main list's refresh, applied to the remark drawer list with
            // mIsQueryingRemark.
            if(hasNoNetWorkStatus || mIsQueryingRemark){
                mRemarkSwipeRefreshLayout?.isRefreshing = false
                return@setOnRefreshListener
            }
            mIsQueryingRemark = true;
            mRemarkSwipeRefreshLayout?.isRefreshing = true
            presenter.queryFirstPageRemarkStudentAnswerList()
        }

    }



}
