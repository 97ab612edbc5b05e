/*
 * Drives a teacher's page of all student answers for one task: it reads the task from the
 * launching Intent, pages answers from the model 12 at a time, and pages marked answers 8 at a
 * time. Page 0 is first stored through TeacherAnswerSheetDaoHelper, and the list is then rebuilt
 * from that local table. The popup and the extend menu change the filter, sort order and
 * permission flags, then reload from page 0 or start bulk actions such as sending all replies, a
 * total modify or one-key mutual correcting. onMsgEvent receives channel events for the same task
 * id and refreshes single rows from the local table. Paging state, sort tag, filter and the set of
 * submitted students are shared fields that these paths read and reset.
 */
package com.xh.simple.tea.presenter.impl

import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.AsyncTask
import android.text.TextUtils
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.xh.authority.AppPermissionManager
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.db.SimpleStuAnswersBean
import com.xh.business_module.dbhelper.TeacherAnswerSheetDaoHelper
import com.xh.comm.bean.DownloadReplyFileSuccessBean
import com.xh.comm.bean.channel.LookOtherPermissionChannelBean
import com.xh.comm.bean.channel.RemarkChannelBean
import com.xh.comm.bean.channel.SubmitWorkChannelBean
import com.xh.comm.bean.channel.UpdateTagChannelBean
import com.xh.comm.manager.UploadReplyManager
import com.xh.comm.weiget.PreviewRelevanceAudioDialog
import com.xh.common.base.BaseActivity
import com.xh.common.bean.ChannelForceHandInBean
import com.xh.common.clientrole.RoleJudgmentHelper
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.dialog.CommonNewInstanceDialogHelper
import com.xh.common.log.HLog
import com.xh.common.manager.TeaForceHandInManager
import com.xh.common.util.GsonUtil
import com.xh.common.util.HttpCallBackHandleHelper
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.simple.comm.IStudentLikeDetailClickObserver
import com.xh.simple.tea.bean.ReceiveStudentCountChannelBean
import com.xh.comm.bean.reqBean.RemarkAnswerReqBean
import com.xh.simple.tea.bean.StringLevelItem
import com.xh.simple.tea.model.ITotalCorrectModel
import com.xh.simple.tea.model.impl.TotalCorrectModel
import com.xh.simple.tea.presenter.ITotalCorrectPresenter
import com.xh.simple.tea.ui.ITotalCorrectView
import com.xh.simple.tea.ui.impl.SimpleTeaAnswerTeaActivity
import com.xh.simple.tea.ui.impl.SingleCorrectActivity
import com.xh.simple.tea.weiget.ChoiceListTypePopupManager
import com.xh.simple.tea.weiget.SimpleExtendMenu
import com.xh.simple_module.R
import com.xh.tea.bean.TotalCorrectAnswerHeadBean
import com.xh.tea.bean.other.CorrectStudentChannelBean
import com.xh.tea.bean.req.BaseTeaReqBean
import com.xh.tea.bean.req.InviteStuCorrectReqBean
import com.xh.tea.bean.req.StartModifyReqBean
import com.xh.tea.bean.req.TeacherGetTotalAnswerListReqBean
import com.xh.tea.bean.req.TeacherReplyReqBean
import com.xh.tea.bean.res.CorrectAnswerResBean
import com.xh.tea.intentservice.AudioDownLoadBean
import com.xh.tea.manager.CorrectChannelManager
import com.xh.xhcore.common.base.XhBasePresenter
import com.xh.xhcore.common.util.XHActivityUtil
import java.util.ArrayList

/**
 *   desc   :  总批改页面的 Presenter
 */
class TotalCorrectPresenter : XhBasePresenter<ITotalCorrectView?>(), ITotalCorrectPresenter, IStudentLikeDetailClickObserver {
    /**
     * Every server request in this presenter goes through this model, and each call is skipped
     * when it is null.
     */
    private var mModel: ITotalCorrectModel? = TotalCorrectModel()
    /**
     * Created lazily on the first showChoicePopupDialog and reused afterwards.
     */
    private var mPopupWindowManager: ChoiceListTypePopupManager? = null
    /**
     * Created lazily in showMorePopDialog. The look-permission callback and doScoreSuccessCallBack
     * dereference it with !!, so they rely on the menu having been shown first.
     */
    private var mSimpleExtendMenu: SimpleExtendMenu? = null

    private val TAG = "TotalCorrectPresenter"

    /**题目的ID*/
    internal var mTaskId: String? = null
    /**
     * Stays 0 until initIntent runs, but becomes -1 when the Intent has no "taskType" extra.
     */
    internal var mTaskType = 0
    private var memo: String? = null
    /**
     * Values come from changeSortMethod: 0 is time ascending, 3 is time descending, 1 is by likes
     * and 4 is by score. The tag is sent with every list request and passed to
     * SingleCorrectActivity.
     */
    private var mSortTag = 0//列表排序方式

    /**筛选类型，全部，批注，分数*/
    internal var mFilterType = 0

    /**页码*/
    internal var mPageIndex = 0
    /**标注列表页码*/
    private var mRemarkPageIndex = 0
    /**提交已开启*/
    internal var mForcedSubmitIsOpen = false
    /**修改次数*/
    internal var mModifyCount = 0
    /**是桌面准备界面吗？*/
    internal var mIsPrepareDesktop = false
    /**是预览模式吗*/
    internal var mIsPreviewMode = false
    /**是否允许查看其他学生答案*/
    internal var mLookAnswerListPermission = false
    /**是否有打分权限*/
    internal var mScorePermission = false
    /**一键互批 是否已开启*/
    internal var mOneKeyCorrectIsOpen = false
    /**批改头部信息*/
    internal var mCorrectAnswerHeadBean: TotalCorrectAnswerHeadBean? = null
    /** 完整地进行了提交的学生ID*/
    private val mSubmitStudents: MutableList<Int> = ArrayList()
    /**接受答案条数*/
    internal var mReceiveStuNum = 0
    /**班级总人数*/
    internal var mTotalStuCount = 0

    /**
     * The extras are read only when an Intent is given, but mIsPrepareDesktop is always
     * recomputed. For example, preview false with view pager position 0 gives true, and that flag
     * then disables most menu actions and the chart's fast operations.
     */
    override fun initIntent(intent: Intent?) {
        if (intent != null) {
            mTaskId = intent.getStringExtra("taskId")
            mTaskType = intent.getIntExtra("taskType", -1)
            memo = intent.getStringExtra("taskMemo")
            mIsPreviewMode = intent.getBooleanExtra("class_task_preview", false) //是预览模式吗
        }
        mIsPrepareDesktop = !mIsPreviewMode && ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 0
    }

    override fun getDeskTopId(): String {
        return ClassRoomConfig.getInstance().getCurrentDefaultClassRoomDeskTopId()
    }

    /**
     * Passes the fixed values 1 and 4 together with the task id to the view's student list dialog.
     */
    override fun intStudentListDialog() {
        if (mView != null) {
            mView!!.showStudentListDialog(1, mTaskId, 4)
        }
    }

    /**
     * For the marked list, filter 4 replaces the current mFilterType so the single view opens on
     * the same subset. The current sort tag is passed through in both cases.
     */
    override fun startSingleCorrectActivity(isMarkList: Boolean, stuId: Int) {
        val filterType = if (isMarkList) 4 else mFilterType
        SingleCorrectActivity.Companion.startSingleCorrectActivity(mView as BaseActivity<*, *>?, mTaskId, mTaskType, mSortTag, stuId, memo, filterType)
    }

    override fun startSingleCorrectActivity(stuId: Int, isScore: Boolean) {
        // Here the sort slot receives 4 (the score order from changeSortMethod) when isScore is
        // true, and 0 otherwise. The filter is always 0.
        SingleCorrectActivity.Companion.startSingleCorrectActivity(mView as BaseActivity<*, *>?, mTaskId, mTaskType, if (isScore) 4 else 0, stuId, memo, 0)
    }

    /**
     * Clearing mSubmitStudents here means a full reload also restarts the new-submission count.
     */
    override fun queryFirstPageStudentAnswerList() {
        mPageIndex = 0
        mSubmitStudents.clear()
        queryNextPageStudentAnswerList()
    }

    /**
     * Requests page mPageIndex with 12 rows and the current filter and sort. On failure the view
     * learns whether page 0 failed, with false marking this as the full list rather than the
     * marked list.
     */
    override fun queryNextPageStudentAnswerList() {
        if (mPageIndex != 0) {
            // The blocking progress dialog appears only for later pages, and both callbacks hide
            // it.
            CommonDialogHelper.getInstance().showProgress(false)
        }
        val reqBean = TeacherGetTotalAnswerListReqBean(mTaskId, mPageIndex, 12, mFilterType, mSortTag)
        if (mModel != null) {
            mModel!!.queryOnePageStudentAnswerList(reqBean, { index, studentAnswerList ->
                mPageIndex = index
                // Page 0 goes through the local cache and InitFirstListDataTask, which advance the
                // index. Later pages are appended and the index moves past the served page. For
                // example, a served index of 2 leaves mPageIndex at 3.
                if (mPageIndex == 0) {
                    initFirstListData(studentAnswerList)
                } else {
                    if (mView != null) {
                        mView!!.addStudentAnswerList(studentAnswerList)
                    }
                    mPageIndex++
                }
                CommonDialogHelper.getInstance().hideProgress()
            }) { code, msg ->
                CommonDialogHelper.getInstance().hideProgress()
                if (mView != null) {
                    mView!!.queryStudentAnswerFail(mPageIndex == 0, false)
                }
            }
        }
    }

    /**
     * Saves page 0 to the local answer table off the main thread. InitFirstListDataTask then reads
     * the stored answer sheet, builds the head and the list, and advances the page index, so the
     * index moves only after the save has finished.
     */
    private fun initFirstListData(studentAnswerList: List<SimpleStuAnswersBean>) {
        // 首页数据先缓存到本地，再带头部信息初始化列表
        object : AsyncTask<Void, Void, Void?>() {
            override fun doInBackground(vararg params: Void?): Void? {
                // Runs on a worker thread, so the database write does not block the UI.
                TeacherAnswerSheetDaoHelper.getInstance().saveStudentAnswerList(mTaskId, studentAnswerList)
                return null
            }

            override fun onPostExecute(result: Void?) {
                // onPostExecute runs on the main thread only after the save, so the task reads the
                // rows just stored.
                InitFirstListDataTask(studentAnswerList, this@TotalCorrectPresenter).execute()
            }
        }.execute()
    }

    /**
     * Builds four counts for the self-comment chart from map keys 3, 2 and 1, plus keys 0 and -1
     * merged into the fourth slot. A missing key counts as 0. A null map returns an empty list and
     * leaves mTotalStuCount unchanged.
     */
    internal fun calculateSelfCommentList(selfCommentMap: Map<Int, Int>?): MutableList<Int> {
        val list: MutableList<Int> = ArrayList()
        if (selfCommentMap == null) return list
        val selfComment3 = selfCommentMap[3]
        val selfComment2 = selfCommentMap[2]
        val selfComment1 = selfCommentMap[1]
        val selfCommentZero = selfCommentMap[0]
        val selfComment0 = selfCommentMap[-1]
        // For example, {3:5, 2:2, 0:1, -1:4} gives [5, 2, 0, 5], and mTotalStuCount becomes 12.
        val detailMarkNumStr0 = (selfCommentZero ?: 0) + if (selfComment0 != null) selfComment0 else 0
        list.add(selfComment3 ?: 0)
        list.add(selfComment2 ?: 0)
        list.add(selfComment1 ?: 0)
        list.add(detailMarkNumStr0)
        //计算学生总数
        mTotalStuCount = list[0] + list[1] + list[2] + list[3]
        return list
    }

    internal fun setSelfCommentChartViewData(selfCommentList: MutableList<Int>?, totalListSize: Int) {
        // Fast operations are allowed only outside preview and the prepare desktop, and only when
        // the list has rows. mTotalStuCount must already be updated by calculateSelfCommentList,
        // or the chart shows a stale total.
        val fastOperType = !mIsPreviewMode && !mIsPrepareDesktop && totalListSize != 0
        if (mView != null) {
            mView!!.setSelfCommentChartViewData(fastOperType, selfCommentList, mTotalStuCount)
        }
    }

    /**
     * Puts the head row (mCorrectAnswerHeadBean) before the answers and hands them to the view with
     * the score switch; an empty list reaches the view as null.
     */
    internal fun initAnswerListWithHead(studentAnswerList: List<SimpleStuAnswersBean>?) {
        InitAnswerListWithHeadTask(studentAnswerList, this).execute()
    }

    override fun queryFirstPageRemarkStudentAnswerList() {
        // Only the marked-list index is reset. mFilterType and mPageIndex keep their values.
        mRemarkPageIndex = 0
        queryNextPageRemarkStudentAnswerList()
    }

    override fun queryNextPageRemarkStudentAnswerList() {
        // Asks for 8 rows per page and passes the same user id in two fields, along with the
        // undivided class desktop id and the current sort tag.
        val reqBean = RemarkAnswerReqBean(ClassRoomConfig.getInstance().getClassRoomId(),
                ClassRoomConfig.getInstance().getUnDividerClassDesktopId(), mTaskId, ClassRoomConfig.getInstance().getUserId(), ClassRoomConfig.getInstance().getUserId(), mRemarkPageIndex, 8, mSortTag)
        mModel?.queryOnePageRemarkStudentAnswerList(reqBean, { index, studentAnswerList ->
            mRemarkPageIndex = index
            // The index advances only when the server returns a list. The view is told whether
            // this was page 0.
            if (studentAnswerList != null) {
                mView?.addRemarkStudentAnswerList(mRemarkPageIndex == 0, studentAnswerList)
                mRemarkPageIndex++
            }
            CommonDialogHelper.getInstance().hideProgress()
        }, { code, msg ->
            CommonDialogHelper.getInstance().hideProgress()
            // Unlike the full list, a failure here also shows a toast. The view gets true to mark
            // the marked-list path.
            ToastUtils.showShort("拉取标注列表失败 code=$code msg=$msg")
            if (mView != null) {
                mView!!.queryStudentAnswerFail(mRemarkPageIndex == 0, true)
            }
        })
    }

    override fun showChoicePopupDialog(tvListType: TextView) {
        if (mView == null) {
            return
        }
        if (mPopupWindowManager == null) {
            // The view implementation must also be a Context, or this cast throws.
            mPopupWindowManager = ChoiceListTypePopupManager(mView as Context)
        }
        // Entry positions in R.array.total_correct_list decide the actions below.
        val listString = Utils.getContext().resources.getStringArray(R.array.total_correct_list).toList()
        mPopupWindowManager!!.initPopupWindow(tvListType, listString)
        // The text view stays selected while the popup is open, and onDialogDismiss clears it.
        tvListType.isSelected = true
        mPopupWindowManager!!.setItemSelectedListener(object : ChoiceListTypePopupManager.OnItemSelectedListener {
            override fun onDialogDismiss() {
                tvListType.isSelected = false
            }

            override fun itemSelected(itemIndex: Int) {
                tvListType.text = listString[itemIndex]
                mPageIndex = 0
                // Index 0 shows all rows with filter 0, and 2 shows filter 2. Index 1 switches to
                // the marked list and leaves mFilterType as it was. Any other index only changes
                // the label and resets the page index.
                when (itemIndex) {
                    0 -> {
                        mFilterType = 0
                        queryFirstPageStudentAnswerList()
                    }
                    1 -> queryFirstPageRemarkStudentAnswerList()
                    2 -> {
                        mFilterType = 2
                        queryFirstPageStudentAnswerList()
                    }
                }
            }
        })
    }

    /**
     * Handles the type-1 action items of the extend menu, matched by their string resource id.
     */
    private fun setOtherThing(textStringId: Int) {
        if (textStringId == R.string.all_send_reply) {//全部发还
            HLog.d(TAG, "itemSelected: 0全部发还")
            // The view decides how the reply upload starts.
            mView?.sendAllReply()
        } else if (textStringId == R.string.all_start_modify) {//全部修正
            HLog.d(TAG, "itemSelected: 1全部修正")

            // Only the confirm button acts. startTotalModify(true) first opens forced submission
            // when it is not open yet, as the message warns.
            CommonNewInstanceDialogHelper.getInstance()
                    .setMsgContent("开启后将会默认全部收取学生作业！")
                    .setFirstButtonText(Utils.getString(R.string.cancel))
                    .setSecButtonText(Utils.getString(R.string.confirm))
                    .setCallBackListener(object : CommonNewInstanceDialogHelper.IDialogButtonOnClickListener {
                        override fun secButtonClick() {
                            startTotalModify(true)
                        }

                        override fun firstButtonClick() {
                        }

                    }).show()
        } else if (textStringId == R.string.set_teacher_answer) {//设答案
            HLog.d(TAG, "itemSelected: 设答案")
            startEditTeaAnswerActivity()
        } else if (textStringId == R.string.one_click_correct) {//"一键互批",
            HLog.d(TAG, "itemSelected: 一键互批")
            CommonNewInstanceDialogHelper.getInstance()
                    .setMsgContent("确定发起学生相互批改吗？")
                    .setFirstButtonText(Utils.getString(R.string.cancel))
                    .setSecButtonText(Utils.getString(R.string.confirm))
                    .setCallBackListener(object : CommonNewInstanceDialogHelper.IDialogButtonOnClickListener {
                        override fun secButtonClick() {
                            startOneKeyMutualBatch()
                        }

                        override fun firstButtonClick() {
                        }

                    }).show()
        }
    }

    //一键互批
    private fun startOneKeyMutualBatch() {
        // Sends the task id with 0. On success the flag is set so intExtendData disables this
        // item, and students are told over the channel. Failures go to showErrorMsg, which also
        // hides the progress dialog.
        CommonDialogHelper.getInstance().showProgress(false)
        val reqBean = InviteStuCorrectReqBean(mTaskId, 0)
        mModel?.postOneKeyMutualBatch(reqBean, {
            CommonDialogHelper.getInstance().hideProgress()
            ToastUtils.showShort("已发起一键互批")
            mOneKeyCorrectIsOpen = true
            CorrectChannelManager.getInstance().sendStartOneKeyMutualBatchMsg(mTaskId)
        }, { code, msg -> showErrorMsg(code, msg) })
    }

    private fun changePermission(textStringId: Int, select: Boolean) {
        if (textStringId == R.string.look_other_student_answer_switch) { //"查看其他学生答题信息开关",
            CommonDialogHelper.getInstance().showProgress(false)
            // Sends 1 or 0. The boolean the model returns becomes the stored flag and the menu
            // switch state, and is then broadcast. mTaskId!! throws if no task id was read.
            mModel?.setLookAnswerListPermission(mTaskId!!, if (select) 1 else 0, { success ->
                CommonDialogHelper.getInstance().hideProgress()
                mLookAnswerListPermission = success
                mSimpleExtendMenu!!.setOtherPermission(R.string.look_other_student_answer_switch, success)
                CorrectChannelManager.getInstance().sendLookOtherPermissionMsg(LookOtherPermissionChannelBean(mTaskId, mLookAnswerListPermission))
            }, { code, msg ->
                CommonDialogHelper.getInstance().hideProgress()
                ToastUtils.showShort("msg: $msg code: $code")
            })
        } else if (textStringId == R.string.answer_score_switch) { //答案打分开关,
            openOrCloseScorePermission()
        }
    }

    /**
     * An unknown id keeps the current tag but still reloads the list from page 0.
     */
    private fun changeSortMethod(textStringId: Int) {
        if (textStringId == R.string.sort_by_positive_time) { //按时间正序,
            HLog.d(TAG, "itemSelected: 4按时间正序")
            mSortTag = 0
        } else if (textStringId == R.string.sort_by_inverted_time) { //按时间倒序,
            HLog.d(TAG, "itemSelected: 5按时间倒序")
            mSortTag = 3
        } else if (textStringId == R.string.sort_by_like) { //点赞排序,
            HLog.d(TAG, "itemSelected: 6按点赞排序")
            mSortTag = 1
        } else if (textStringId == R.string.sort_by_score) { //评分排序,
            HLog.d(TAG, "itemSelected: 7按评分排序")
            mSortTag = 4
        }
        mPageIndex = 0
        queryFirstPageStudentAnswerList()
    }

    //更多功能菜单：全部发还，全部修正，设答案，一键互批，排序方式，查看其他学生答案开关，评分开关
    override fun showMorePopDialog(view: View, point: Point, isNotEmpty: Boolean) {
        if (mView == null) {
            return
        }
        if (mSimpleExtendMenu == null) {
            // The menu is built once, with the first anchor view passed in. Later calls only
            // replace its data and show it at the new point.
            mSimpleExtendMenu = SimpleExtendMenu(Utils.getContext(), view)

        }
        mSimpleExtendMenu!!
                .setData(intExtendData(mIsPrepareDesktop, isNotEmpty), R.dimen.dp_250, R.dimen.dp_51, true)
                .setOnItemSelectedListener(object : SimpleExtendMenu.OnItemSelectedListener {
                    override fun itemSelected(itemType: Int, textStringId: Int, select: Boolean) {
                        when (itemType) {
                            1 -> setOtherThing(textStringId)
                            2 -> changeSortMethod(textStringId)
                            3 -> changePermission(textStringId, select)
                            else -> {
                            }
                        }
                    }

                    override fun onDialogDismiss() {
                    }
                })
                .show(point)
    }

    /**
     * Assistants get only the four sort entries. In each item, the third argument comes from the
     * desktop and emptiness conditions, and the fourth from the current sort tag or switch flag.
     * For example, with isPrepareDesktop true, the send, modify, one-key and sort entries all get
     * false in the third argument.
     */
    private fun intExtendData(isPrepareDesktop: Boolean, isNotEmpty: Boolean): MutableList<StringLevelItem> {
        val list = ArrayList<StringLevelItem>()
        if (!RoleJudgmentHelper.getInstance().isAssistant()) {//非助教角色
            list.add(StringLevelItem(R.string.all_send_reply, 1, !isPrepareDesktop && isNotEmpty, false))//全部发还
            list.add(StringLevelItem(R.string.all_start_modify, 1, !isPrepareDesktop, false))//全部修正
            list.add(StringLevelItem(R.string.set_teacher_answer, 1, true, false))//设答案
            // The one-key entry is added only when permission 111 is granted. Its third argument
            // is also false after the action has been started once or in a link class.
            if (AppPermissionManager.getInstance().hasPermission(111)) {
                list.add(StringLevelItem(R.string.one_click_correct, 1, !isPrepareDesktop && !mOneKeyCorrectIsOpen && !ClassRoomConfig.getInstance().isLinkClass(), false))//"一键互批",
            }
            list.add(StringLevelItem(R.string.sort_method, 0, false, false))//排序方式

        }

        list.add(StringLevelItem(R.string.sort_by_positive_time, 2, !isPrepareDesktop && isNotEmpty, mSortTag == 0))//按时间正序
        list.add(StringLevelItem(R.string.sort_by_inverted_time, 2, !isPrepareDesktop && isNotEmpty, mSortTag == 3))//按时间倒序
        list.add(StringLevelItem(R.string.sort_by_like, 2, !isPrepareDesktop && isNotEmpty, mSortTag == 1))//点赞排序，
        list.add(StringLevelItem(R.string.sort_by_score, 2, !isPrepareDesktop && isNotEmpty, mSortTag == 4))//评分排序，
        if (!RoleJudgmentHelper.getInstance().isAssistant()) {//非助教角色
            list.add(StringLevelItem(R.string.other_control, 0, false, false))//开关,
            list.add(StringLevelItem(R.string.look_other_student_answer_switch, 3, true, mLookAnswerListPermission))//"查看其他学生答题信息开关",
            list.add(StringLevelItem(R.string.answer_score_switch, 3, true, mScorePermission))//答案打分开关,
        }
        return list
    }

    override fun sendAllReply(progressBar: ProgressBar?) {
        // Reads the pending replies from the local table. When there are none, the send control is
        // re-enabled and nothing is uploaded. The reply list reaches the server later, through the
        // "action_teacher_total_upload_reply_files_end" branch of onMsgEvent.
        val replyList = TeacherAnswerSheetDaoHelper.getInstance().queryAllStudentAnswerReplies(mTaskId)
        if (replyList == null || replyList.size == 0) {
            if (mView != null) {
                mView!!.setSendEnable(true)
            }
            ToastUtils.showShort("没有待发送的笔迹！")
            return
        }
        UploadReplyManager.getInstance().start(replyList, progressBar)
    }

    private fun startEditTeaAnswerActivity() {
        if (mView != null) {
            val intent = Intent()
            intent.putExtra("taskId", mTaskId)
            // The answer editor receives only the task id.
            XHActivityUtil.startActivity(mView as Context, SimpleTeaAnswerTeaActivity::class.java, intent)
        }
    }

    //开启学生作业提交
    override fun openForcedSubmit(afterOpenModify: Boolean, isNotifyStudent: Boolean) {
        CommonDialogHelper.getInstance().showProgress(false)
        // On success the submit-all button is disabled.
        TeaForceHandInManager.getInstance().doTeaForceHandIn(BaseTeaReqBean(mTaskId), object : TeaForceHandInManager.TeaForceHandInListener {
            override fun onSuccess(data: Any) {
                CommonDialogHelper.getInstance().hideProgress()
                mForcedSubmitIsOpen = true
                if (mView != null) {
                    mView!!.setBtnSubmitTotalEnable(false)
                }
                // When the server data is a Double, it is converted to a Long and passed to
                // stopTimeClock, with 1 before any modify round and 3 after one.
                if (data is Double) {
                    if (mView != null) {
                        mView!!.stopTimeClock(data.toLong(), if (mModifyCount == 0) 1 else 3)
                    }
                }
                // Students are notified over the channel only when asked, using the desktop of the
                // current view pager position.
                if (isNotifyStudent) {
                    val bean = ChannelForceHandInBean(ClassRoomConfig.getInstance().getClassRoomId(),
                            ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(), mTaskId, mTaskType)
                    CorrectChannelManager.getInstance().sendAskAllStudentSubmitMsg(bean)
                }
                // This is the path by which startTotalModify(true) continues after forced
                // submission opens, through the view's delayed start.
                if (afterOpenModify) {//点击全部修正后，收取完成再发起修正
                    if (mView != null) {
                        mView!!.startModifyDelay()
                    }
                }
            }

            override fun onFailed(code: Int, msg: String, httpMsg: String) {
                HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, httpMsg, null)
                CommonDialogHelper.getInstance().hideProgress()
            }

        })
    }

    //打分开关
    private fun openOrCloseScorePermission() {
        // Turning scoring off goes through the view's confirmation dialog about clearing data.
        // Turning it on calls the server directly.
        if (mScorePermission) {//判断得分开关是否已开启
            if (mView != null) {//关闭之前提醒清除原有数据
                mView!!.showRemindClearDataDialog()
            }
        } else {
            CommonDialogHelper.getInstance().showProgress(false)
            if (mModel != null) {
                val reqBean = BaseTeaReqBean(mTaskId)
                mModel!!.openOrCloseScore(true, reqBean, { isOpen, beans -> doScoreSuccessCallBack(isOpen, beans) }) { msg, code, errorMsg -> showErrorMsg(code, errorMsg) }
            }
        }
    }

    //关闭打分开关
    override fun closeScore() {
        CommonDialogHelper.getInstance().showProgress(false)
        if (mModel != null) {
            val reqBean = BaseTeaReqBean(mTaskId)
            mModel!!.openOrCloseScore(false, reqBean, { isOpen, beans -> doScoreSuccessCallBack(isOpen, beans) }) { msg, code, errorMsg -> showErrorMsg(code, errorMsg) }
        }
    }

    //打分成功回调
    private fun doScoreSuccessCallBack(isOpen: Boolean, isCorrectBeans: List<CorrectAnswerResBean.IsCorrectBean>?) {
        HLog.d(TAG, "doFinalScoreSuccessCallBack: 开启or关闭打分成功")
        TeacherAnswerSheetDaoHelper.getInstance().openOrCloseFinalScore(mTaskId, isOpen, isCorrectBeans)
        mScorePermission = isOpen
        mSimpleExtendMenu!!.setOtherPermission(R.string.answer_score_switch, mScorePermission)
        if (mView != null) {
            mView!!.setScoreIsOpen(mScorePermission)
        }

        //关闭或者开启打分权限之后，清空本地的学生得分
        TeacherAnswerSheetDaoHelper.getInstance().clearStudentFinalScore(mTaskId)
        CorrectChannelManager.getInstance().sendCloseFinalScoreMsg(mTaskId, isOpen)
        CommonDialogHelper.getInstance().hideProgress()
    }

    //更新数据
    private fun resetListViewData() {
        mPageIndex = 0
        val studentAnswerList = TeacherAnswerSheetDaoHelper.getInstance().queryNextPageStudentAnswerList(mTaskId, mSortTag, mPageIndex)
        if (studentAnswerList != null && mCorrectAnswerHeadBean != null) {
            initAnswerListWithHead(studentAnswerList)
        }
        mPageIndex++
    }

    //发起全部修正
    override fun startTotalModify(firstOpenForcedSubmit: Boolean) {
        HLog.d(TAG, "startTotalModify: 是否已经开启了全部收取=$mForcedSubmitIsOpen 是否需要先去收作业，再打开修正=$firstOpenForcedSubmit")
        // With firstOpenForcedSubmit and collection still closed, this call only opens collection.
        // The modify is started later by the view through startModifyDelay.
        if (firstOpenForcedSubmit && !mForcedSubmitIsOpen) {//先开启全部收取，才能批量发起修改
            openForcedSubmit(true, true)
            return
        }
        CommonDialogHelper.getInstance().showProgress(false)

        // Pending replies are handed to the view's send path before the modify request goes out.
        mView?.sendAllReply()

        if (mModel != null) {
            mModel!!.startTotalModify(StartModifyReqBean(mTaskId, mModifyCount + 1), { response ->
                HLog.d(TAG, "成功： $response")
                mSubmitStudents.clear()
                mModifyCount++
                mForcedSubmitIsOpen = false
                // A null response or null data gives 0.
                val modifyTime = (response?.getData() as Double?)?.toLong() ?: 0L

                // The background step only returns the value, so onPostExecute does this work on
                // the main thread after the callback.
                object : AsyncTask<Void, Void, Long>() {
                    override fun doInBackground(vararg params: Void?): Long {
                        return modifyTime
                    }

                    override fun onPostExecute(result: Long?) {
                        // After the timer task starts, the list is reloaded locally and the
                        // submitted set is refilled from the local online submissions.
                        StartTotalModifyTask(this@TotalCorrectPresenter, result ?: 0).execute()
                        resetListViewData()
                        mSubmitStudents.addAll(TeacherAnswerSheetDaoHelper.getInstance().queryOnLineStudentAnswerSubmitList(mTaskId))
                        mView?.newStudentSubmitAnswer(mSubmitStudents.size)
                    }
                }.execute()
                CorrectChannelManager.getInstance().sendStartTotalModifyMsg(mTaskId)
            }) { errorCode, msg ->
                if (errorCode == 449) {
                    CommonDialogHelper.getInstance().hideProgress()
                    ToastUtils.showShort(R.string.max_number_of_revisions_has_been_exceeded)
                } else {
                    showErrorMsg(errorCode, msg)
                }
            }
        }
    }

    //==================================事件接收=====================================

    override fun onMsgEvent(action: String?, obj: Any?) {
        // Each branch casts obj to the type its action carries, and most branches act only when
        // the event's task id matches mTaskId.
        when (action) {
            "action_action_down_audio_success" -> {
                val audioBean = obj as AudioDownLoadBean
                if (TextUtils.equals(mTaskId, audioBean.answerSheetTaskId)) {//相同的题目ID
                    PreviewRelevanceAudioDialog.showPreviewAudioDialog(audioBean.taskMemo, audioBean.localAudioUrl, audioBean.audioTime, mTaskId)
                }
            }
            "action_reply_file_all_download_success" -> {
                HLog.d(TAG, "onMsgEvent: 批改笔迹下载成功，更新页面")
                val bean = obj as DownloadReplyFileSuccessBean
                // Each listed student's row is reloaded from the local table. Exceptions are only
                // printed, so one bad row does not end event handling.
                try {
                    if (TextUtils.equals(mTaskId, bean.taskId)) {//相同的题目ID
                        if (bean.stuIds != null) {
                            for (stuId in bean.stuIds!!) {
                                val stuAnswer = TeacherAnswerSheetDaoHelper.getInstance().querySingleStuAnswer(mTaskId, stuId)
                                mView?.updateStudentAnswerInfo(stuId, stuAnswer)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            "action_teacher_total_upload_reply_files_end" -> {//准备发送笔迹
                // A null reply list throws at the !! below.
                val replies = obj as List<TeacherReplyReqBean.ReplyListBean?>?
                postSendAllReply(TeacherReplyReqBean(mTaskId, replies!!))
            }
            "action_tea_do_something_to_student_answer" -> { //给学生的答卷发送了评语 或者是 打分，或者是 点赞，更新客户端本地数据
                val channelBean = obj as CorrectStudentChannelBean
                if (TextUtils.equals(mTaskId, channelBean.taskId)) {
                    updateDataAfterSendReply(channelBean.stuId)
                }
            }
            "action_socket_stu_submit_answer" -> { //学生提交答案了
                val channelBean = obj as SubmitWorkChannelBean
                if (TextUtils.equals(mTaskId, channelBean.taskId)) {
                    val stuId = channelBean.stuId
                    // Duplicate submissions from the same student are counted once.
                    if (!mSubmitStudents.contains(stuId)) {
                        mSubmitStudents.add(stuId)
                    }
                    mView?.newStudentSubmitAnswer(mSubmitStudents.size)
                }
            }
            "action_socket_stu_confirm_or_cancel_remark" -> {//某个学生确认批注或者取消批注
                val channelBean = obj as RemarkChannelBean
                if (TextUtils.equals(mTaskId, channelBean.taskId)) {//相同题目
                    val stuId = channelBean.stuId
                    val stuAnswersBean = TeacherAnswerSheetDaoHelper.getInstance().querySingleStuAnswer(mTaskId, stuId)
                    // The isTag change is written to the local table before the view refreshes
                    // that row, so later reads match.
                    if (stuAnswersBean != null) {
                        stuAnswersBean.isTag = channelBean.isTag
                        TeacherAnswerSheetDaoHelper.getInstance().updateSingleStudentAnswer(stuAnswersBean)
                        mView?.updateStudentAnswerInfo(stuId, stuAnswersBean)
                    }
                }
            }
            "action_tea_support_change_to_student_answer" -> { //接收到学生点赞
                // Like events reload the list only when sorted by likes, since only that order
                // depends on them. This branch does not check the task id.
                if (mSortTag != 1) return//当前不是点赞排序
                mPageIndex = 0
                queryFirstPageStudentAnswerList()
            }
            "action_tea_update_tag" -> { //老师更新某个学生的作业信息
                val bean = obj as UpdateTagChannelBean
                if (TextUtils.equals(mTaskId, bean.taskId)) {//相同题目
                    val stuId = bean.stuId
                    mView?.updateStudentAnswerInfo(stuId, TeacherAnswerSheetDaoHelper.getInstance().querySingleStuAnswer(mTaskId, stuId))
                }
            }
            "action_newest_receive_student_num" -> {//接收到最新的学生接收人数
                // This event carries JSON text rather than a bean.
                val channelBean = GsonUtil.fromJson(ReceiveStudentCountChannelBean::class.java, obj as String)
                if (channelBean != null) {
                    if (TextUtils.equals(mTaskId, channelBean.taskId)) {//相同题目
                        val receiveStuCount = channelBean.receiveStuCount
                        if (!TextUtils.isEmpty(receiveStuCount)) {
                            val receiveCount = receiveStuCount!!.toInt()
                            // Counts below mReceiveStuNum are ignored, and so is every count on
                            // the prepare desktop. For example, with mReceiveStuNum 10, a count of
                            // 9 is dropped and 12 is shown with the unreceived count.
                            if (receiveCount >= mReceiveStuNum && !mIsPrepareDesktop) {//在初始化界面信息之后再面板才能更新
                                val text = Utils.getString(R.string.num_of_receive_and_unreceive, receiveCount, channelBean.unReceiveStuCount!!.toInt())
                                mView?.updateReceiveAndUnReceiveTextMsg(text)
                            }
                        }
                    }
                }
            }
        }
    }

    fun getTaskId(): String? {
        return mTaskId
    }

    private fun postSendAllReply(teacherReplyReqBean: TeacherReplyReqBean) {
        mModel?.sendAllReply(teacherReplyReqBean, { correctBeans, reqBean ->
            HLog.d(TAG, "sendAllReplySuccessCallBack: 批改成功！")
            // Each sent reply is matched to the first server result with the same student id. The
            // local reply is updated, and the final score only while scoring is on. Replies with
            // no match stay unchanged.
            for (bean in reqBean.replyList) {
                val stuId = bean.stuId
                for (correctBean in correctBeans) {
                    if (correctBean.stuId == stuId) {
                        TeacherAnswerSheetDaoHelper.getInstance().updateOnlineAnswerReply(mTaskId, correctBean.isCorrected, bean)
                        if (mScorePermission) {//打分
                            TeacherAnswerSheetDaoHelper.getInstance().updateStudentFinalScore(mTaskId, stuId, bean.finalScore)
                        }
                        break
                    }
                }
            }
            //发送笔迹成功更新界面
            queryFirstPageStudentAnswerList()
            mView?.setSendEnable(true)

            CommonDialogHelper.getInstance().hideProgress()
        }) { errorCode, msg ->
            showErrorMsg(errorCode, msg)
            // The send control is re-enabled on failure as well.
            mView?.setSendEnable(true)
        }
    }

    //学生答卷有变化之后更新数据
    private fun updateDataAfterSendReply(stuId: Int) {
        val bean = TeacherAnswerSheetDaoHelper.getInstance().querySingleStuAnswer(mTaskId, stuId)
        mView?.updateStudentAnswerInfo(stuId, bean)
    }

    /**
     * Every failure path using this helper closes the progress dialog before showing the code and
     * message.
     */
    private fun showErrorMsg(code: Int, msg: String) {
        CommonDialogHelper.getInstance().hideProgress()
        ToastUtils.showShort("msg: $msg code: $code")
    }

    override fun onLikeDetailClick(byLikeStuId: Int, byLikeStuName: String) {
        CommonDialogHelper.getInstance().showProgress()
        // mTaskId!! throws if no task id was read. The dialog shows the name the model returns
        // with its list.
        mModel?.queryStudentLikeDetail(mTaskId!!, byLikeStuId, byLikeStuName, { stuName, stuList ->
            CommonDialogHelper.getInstance().hideProgress()
            mView?.showStudentLikeDetailDialog(stuName, stuList)
        }) { code, msg ->
            showErrorMsg(code, msg)
        }
    }
}
