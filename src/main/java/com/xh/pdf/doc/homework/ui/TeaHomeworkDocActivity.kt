/*
 * Runs the teacher's screen for a document homework: the teacher's own marked-up document is
 * shown, each student's submission can be opened in an overlay with a correction pad on top, live
 * comment sessions can be run, and homework settings can be changed. initView reads the work id
 * and task extras into the presenter, builds the correction overlay, and then takes the
 * prepare-desktop or the desktop path; the desktop path creates one student manager chosen by the
 * presenter's doc mode. Picking a student calls onStuItemClick, which either returns to the
 * original document or binds the toolbar to the correction pad and restores that student's
 * strokes. State shared across methods includes the presenter's mIsOnComment, the overlay's
 * mStuHomeworkBean (null means the original document is shown) and the enabled state of the
 * save-correction button, which stands for unsaved correction work.
 */
package com.xh.pdf.doc.homework.ui

import android.graphics.PointF
import android.graphics.RectF
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.example.ppt_module.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.db.StrokesCacheEntity
import com.xh.business_module.desktophelper.UpClassStateHelper
import com.xh.business_module.division_class.DivisionClassManager
import com.xh.business_module.division_class.PrePareToolManager
import com.xh.business_module.socketmsg.ISocketCode
import com.xh.business_module.startservicehelper.StartServiceHelper
import com.xh.business_module.synchronous.bean.SocketSendStrokeBean
import com.xh.business_module.utils.HandActionTypeUtils
import com.xh.comm.bean.CorrectTaskExtra
import com.xh.comm.bean.channel.AreaStrokes
import com.xh.comm.bean.channel.IDocSocketCode
import com.xh.commbean.PdfScrollBean
import com.xh.commbean.PdfSyncBean
import com.xh.commbean.RestoreStokesBean
import com.xh.commbean.TaskAsideBean
import com.xh.common.bean.StudentAnswerInfo
import com.xh.common.clientrole.RoleJudgmentHelper
import com.xh.common.dialog.CommonNewInstanceDialogHelper
import com.xh.common.log.HLog
import com.xh.common.manager.PopupWindowManager
import com.xh.common.util.ConstraintUtil
import com.xh.common.util.ContextMessage
import com.xh.common.util.OneDrawableUnits
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.common.util.parentView
import com.xh.common.widget.ChoiceSearchStudentDialogFragment
import com.xh.pdf.doc.document.ui.TeaReadDocActivity
import com.xh.pdf.doc.homework.manager.DecreaseSettingHelper
import com.xh.pdf.doc.homework.manager.DocChannelHelper
import com.xh.pdf.doc.homework.manager.DocCorrectStudentManager
import com.xh.pdf.doc.homework.manager.DocReviewManager
import com.xh.pdf.doc.homework.manager.DocStudentListManager
import com.xh.pdf.doc.homework.manager.HelpCorrectUserIdsHelper
import com.xh.pdf.doc.homework.manager.req.DocCommonReqManager
import com.xh.pdf.doc.homework.manager.req.DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean
import com.xh.pdf.doc.homework.manager.req.DocReqManager2
import com.xh.pdf.doc.homework.presenter.TeaHomeworkDocPresenter
import com.xh.pdf.doc.homework.util.StrokesCacheHelper
import com.xh.pdf.doc.homework.util.StrokesCacheUploadWorker
import com.xh.pdf.doc.homework.weiget.DocMoreMenuPopup
import com.xh.pdf.doc.homework.weiget.DocTeaCorrectLayout
import com.xh.pdf.manager.PdfBridgeManager
import com.xh.pdf.manager.PdfRestoreStrokesManager
import com.xh.pdf.presenter.impl.PdfPresenter
import com.xh.pdf.cloudbean.ui.HandlingRoleDrawTypeListener
import com.xh.player.base.IHandWritingDrawTypeListener
import com.xh.stu.bean.other.DocHomeworkSetInfo
import com.xh.stu.weiget.DocHomeworkEndTimeDialog
import com.xh.ws.socketrelation.bean.SocketMessage
import com.xh.xhcore.common.base.XhBaseApplication
import com.pelnotor.xh_handwriting.HandWritingView

/**
 * Description 网课教师查阅PDF文档
 */
class TeaHomeworkDocActivity : TeaReadDocActivity(), ITeaHomeworkDocView,
    DocStudentListManager.IStuListCallBack {

    /**
     * Same object as presenter, cast in initView; it stays null until then, and many methods
     * dereference it with !!, so they can only run after initView has assigned it.
     */
    var mDocPresenter: TeaHomeworkDocPresenter? = null

    /**
     * Built on the first tap of the more button and reused after that; its callbacks are wired
     * once, when it is created.
     */
    var mDocMoreMenuPopup: DocMoreMenuPopup? = null

    /**
     * Overlay holding the selected student's submission and the teacher's correction pad. Its
     * mStuHomeworkBean is null while the teacher's original document is shown, and getNewState,
     * getAnswerCardStuId and the visibility helpers read that.
     */
    var mDocTeaCorrectLayout: DocTeaCorrectLayout? = null

    /**
     * Save-correction button. Its isEnabled value doubles as the flag for unsaved correction
     * strokes: onSaveCorrectCache and checkAppealHomeworkAndHasStrokes both read it to decide
     * whether there is pending work.
     */
    private var mBtnSendCorrectStrokes: TextView? = null

    /**
     * Upload button for the teacher's own document strokes; enabled means the document pad has
     * changes that are not uploaded yet.
     */
    private var mBtnUpdateTeaStrokes: TextView? = null

    /**
     * Comment toggle in the left header; its selected state and text are set by
     * updateCommentStatus.
     */
    private var mBtnComment: TextView? = null

    private var mBtnMore: ImageView? = null

    /**
     * Label shown while the teacher's own document is displayed and set to GONE when a student's
     * homework opens; resetHandToolView reads GONE as "a student is shown".
     */
    private var mTeacherDocTagView: TextView? = null

    /**
     * Read from the IS_STU_CORRECT intent extra in initView; false when the extra is absent.
     */
    private var mIsStuCorrect = false

    /**
     * Created on demand by showPopupDialog and reused for later limit-time popups.
     */
    private var mPopupWindowManager: PopupWindowManager? = null

    /**
     * Normal-mode student list. fromDeskTopInit creates it only when the doc mode is neither 1 nor
     * 2; in other modes it stays null and every ?. call on it does nothing.
     */
    private var mDocStudentListManager: DocStudentListManager? = null

    /**
     * Student manager for doc mode 2 (correct only); null in the other modes.
     */
    private var mDocCorrectStudentManager: DocCorrectStudentManager? = null

    /**
     * Review-mode student manager, created by fromDeskTopInit for doc mode 1 and by
     * fromPrepareDeskTopInit when isReview() is true.
     */
    private var mDocReviewManager: DocReviewManager? = null

    private val subjectiveSwitchListener = CompoundButton.OnCheckedChangeListener { view, isChecked ->
        mDocPresenter?.documentAnswerChange(presenter.getSubTaskId(), isFromPrepareDeskTop, isChecked)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Returning this subclass is what lets initView cast presenter to TeaHomeworkDocPresenter
     * without failing.
     */
    override fun initPresenter(): PdfPresenter? {
        return TeaHomeworkDocPresenter(this)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Runs after the base resets the hand tools (for example when coming back from the attachment
     * answer page) and hides scratch paper and cover again; the micro-record button stays hidden
     * while a student's homework is open, which the GONE tag label marks.
     */
    override fun resetHandToolView() {
        super.resetHandToolView()
        HLog.d(TAG, "从附件答案页面返回，重新绑定下微录:$taskId")
        handWritingTools?.setScratchPaperBtnVisibility(false)
        handWritingTools?.setCoverBtnVisibility(false)
        if (mTeacherDocTagView?.visibility == View.GONE) {
            handWritingTools.setMicroRecordBtnVisibility(false)
        }
    }

    /**
     * 打开/关闭 打分成功
     */
    fun openOrCloseScoreSuccess(enabledScoring: Boolean?) {
        // Called after the scoring switch has been saved on the server; the student list and the
        // correction overlay both take the same value, including null.
        mDocStudentListManager?.setEnabledScoring(enabledScoring)
        mDocTeaCorrectLayout?.showOrHideCorrectScoreLayout(enabledScoring)
    }

    /**
     * 教师课件板书更改成功
     */
    private fun updateTeaDoucmentStrokesSuccess() {
        // Disabling the upload button marks the teacher strokes as saved; the channel helper then
        // announces the changed document strokes for the presenter's sub-task id.
        updateTeaStrokeEnable(false)
        DocChannelHelper.sendTeaUpdateDocumentStrokes(mDocPresenter?.getSubTaskId())
    }

    /**
     * One click handler for every header view that registered this activity as its listener;
     * unknown ids are ignored.
     */
    override fun baseClick(view: View) {
        when (view.id) {
            // The answer sheet is closed first. If a comment is running it is ended by sending the
            // close message and stopping sync; otherwise pending work is saved before the comment
            // starts.
            R.id.tv_comment -> {
                //点评
                PdfBridgeManager.getInstance().getAnswerSheetInterface().closeAnswerSheet()
                if (mDocPresenter?.mIsOnComment == true) {
                    senCloseMsg()
                    mDocPresenter?.stopSynAndStopComment()
                } else {
                    // With a student open, the appeal gate may show its dialog and drop the start.
                    // Otherwise the correction cache is saved and the open student's bean is
                    // passed to the presenter.
                    if (mDocTeaCorrectLayout?.isShown() == true) {
                        checkAppealHomeworkAndHasStrokes() {
                            mDocTeaCorrectLayout?.run {
                                //更新批阅缓存
                                onSaveCorrectCache()
                                // Posting puts the start at the end of the button's message queue,
                                // so it runs after this click handler and onSaveCorrectCache have
                                // returned.
                                mBtnComment?.post {
                                    mDocPresenter?.startSynAndStartComment(this.mStuHomeworkBean)
                                }
                            }
                        }
                    } else {
                        //更新文档数据
                        onUpdateTeaStrokes()
                        // With no student open, the teacher's document strokes are uploaded if
                        // they changed, and the comment starts with a null bean, which means the
                        // original document.
                        mDocPresenter?.startSynAndStartComment(null)
                    }
                }
            }
            // Going back is refused while a micro-recording still waits for upload, and an appeal
            // paper with unsaved strokes shows the confirmation dialog instead of leaving.
            R.id.ivClose -> {
                if (hasMicroRecordNotUpload()) {
                    return
                }
                checkAppealHomeworkAndHasStrokes() {
                    presenter.onHandPressBack()
                }
            }
            R.id.btn_update_tea_strokes -> {
                presenter?.saveAndUploadNote()
            }
            // isAppeal is true only when the open paper's appealFlag is 0. The run block returns
            // Unit, which is not null, so the elvis branch runs only when there is no correction
            // overlay, and then it saves as non-appeal.
            R.id.btn_send_correct_strokes -> {
                //保存批阅
                mDocTeaCorrectLayout?.run {
                    //更新批阅缓存
                    onSaveCorrectCache(mStuHomeworkBean?.appealFlag == 0)
                } ?: run {
                    //更新批阅缓存
                    onSaveCorrectCache(false)
                }

            }
            R.id.iv_more -> {
                //更多
                showMoreMenu()
            }
            // Opens the narration task settings by sending a TaskAsideBean for the current task
            // through ContextMessage.
            R.id.taskNarratorIv -> {
                HLog.d(TAG, "点击进入云豆旁白任务设置taskId: $taskId")
                val taskNarratorBean = TaskAsideBean(taskId, 18L)
                ContextMessage.sendMsg("action_jump_task_aside_detail", taskNarratorBean)
            }
            else -> {
            }
        }
    }

    /**
     * 更新保存本地板书
     */
    fun onUpdateTeaStrokes() {
        // Uploads only when the upload button is enabled, so a comment start with no document
        // changes sends nothing.
        if (mBtnUpdateTeaStrokes?.isEnabled == true) {
            presenter?.saveAndUploadNote()
        }
    }

    /**
     * Gate run before actions that move away from the current student. When the open paper has
     * appealFlag 0 and the save button is enabled, a Cancel/Send dialog appears: Send saves the
     * correction as an appeal, Cancel does nothing, and the original action is not resumed in
     * either case. In every other case, including no student being open, continueDo runs at once.
     */
    private fun checkAppealHomeworkAndHasStrokes(continueDo: () -> Unit) {
        val isAppealAndHasStrokes =
            mDocTeaCorrectLayout?.mStuHomeworkBean?.appealFlag == 0
        if (isAppealAndHasStrokes) {
            mBtnSendCorrectStrokes?.run {
                if (isEnabled) {
                    CommonNewInstanceDialogHelper.getInstance()
                        .setMsgContent("申诉卷已有笔迹，请先确认发送哦")
                        .setFirstButtonText("取消")
                        .setSecButtonText("发送")
                        .setCallBackListener(object :
                            CommonNewInstanceDialogHelper.IDialogButtonOnClickListener {
                            override fun firstButtonClick() {
                            }

                            override fun secButtonClick() {
                                onSaveCorrectCache(true)
                            }
                        }).show()
                    // This return leaves checkAppealHomeworkAndHasStrokes, not just the run block,
                    // so continueDo is skipped while the dialog is up.
                    return
                }
            }
        }
        continueDo.invoke()
    }

    /**
     * Reacts only when the teacher answer layout is closed. While recording, the more and upload
     * buttons are disabled; when recording stops both are enabled again, and more is hidden when
     * the classroom's default viewpager position is 0.
     */
    override fun startRecordOrStopCallback(isStart: Boolean) {
        super.startRecordOrStopCallback(isStart)
        if (!isTeaAnswerLayoutShow) {
            mDocStudentListManager?.toggleTeaWritingAnswerLayout(isStart)
            if (!isStart) {
                updateTeaStrokeEnable(true)
                mBtnMore?.isEnabled = true
                mBtnMore?.visibility = if (ClassRoomConfig.getInstance().classRoomViewpagerDefaultPosition == 0) View.GONE else View.VISIBLE
            } else {
                mBtnMore?.isEnabled = false
                updateTeaStrokeEnable(false)
            }
        }
    }


    /**
     * Only when a student's bean is loaded: the overlay becomes INVISIBLE (it keeps its layout
     * space) while the answer layout is open and VISIBLE when it closes, and the teacher's
     * document pad stays invisible either way.
     */
    override fun toggleTeaWritingAnswerLayout(isOpen: Boolean) {
        super.toggleTeaWritingAnswerLayout(isOpen)
        mDocStudentListManager?.toggleTeaWritingAnswerLayout(isOpen)
        mDocTeaCorrectLayout?.takeIf {
            it.mStuHomeworkBean != null
        }?.run {
            mDocTeaCorrectLayout?.setVisibility(if (isOpen) View.INVISIBLE else View.VISIBLE)
            updateTeaCorrectHandWritingVisible()
            handWritingView.visibility = View.INVISIBLE
        }
    }

    /**
     * 显示限时选择的popup
     */
    private fun showPopupDialog(
        textView: View,
        currentSelectedStr: String?,
        listener: PopupWindowManager.OnLimitItemSelectedListener
    ) {
        // The choices are the strings of the time_array resource, passed as a list; the current
        // value is handed over so the popup can mark it.
        val sList = resources.getStringArray(R.array.time_array)
        val list = sList.toList()
        // The manager is created on first use and kept in mPopupWindowManager for later calls.
        val popupWindowManager = mPopupWindowManager ?: PopupWindowManager(this).apply {
            mPopupWindowManager = this
        }
        popupWindowManager.getLimitPopupWindow(textView, list, currentSelectedStr)
        popupWindowManager.setOnLimitItemSelectedListener(listener)
    }


    /**
     * 将作业设置信息发送给桌面窗口和学生端
     */
    internal fun sendMsgToDesktopFragment(docHomeworkSetInfo: DocHomeworkSetInfo) {
        // The same settings object goes out twice: to local receivers through ContextMessage and
        // to every student as a socket message marked as created by canvas.
        ContextMessage.sendMsg(
            "tea_doc_homework_changed_info_detail",
            docHomeworkSetInfo
        )
        val socketMessage =
            SocketMessage.getInstance().setDataBean(docHomeworkSetInfo)
                .setMessageType(ISocketCode.CODE_TEA_DOC_HOMEWORK_INFO)
                .setMessageCreateByCanvas()
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage)
    }

    /**
     * 网络更新 课件作业的设置
     */
    internal fun editDocHomeworkDetail(
        type: Int, reqBean: DocCommonReqManager.EditDocSettingReqBean?
    ) {
        // mWorkId must be set and numeric, or !! or toLong() throws. type only says which menu
        // item sent the request: only type 2 (score permission) updates local UI on success, other
        // successes change nothing here, and failures are only logged.
        DocCommonReqManager.editDocSetting(mDocPresenter!!.mWorkId!!.toLong(), reqBean,
            {
                // 打分开关修改成功后同步界面
                if (type == 2) {
                    openOrCloseScoreSuccess(reqBean?.enabledScoring)
                }
            },
            { error ->
                HLog.d(TAG, "editDocHomeworkDetail failed: $error")
            })
    }

    /**
     * 显示右上角 更多菜单
     */
    private fun showMoreMenu() {
        // The popup and its callbacks are built once. Each later call runs initLayout and setData
        // again, so the menu reflects the current homework detail bean.
        if (mDocMoreMenuPopup == null) {
            mDocMoreMenuPopup = DocMoreMenuPopup(this, mBtnMore!!).apply {
                // 老师答案的开关
                onTeaAnswerSwitch = { reqBean ->
                    editDocHomeworkDetail(1, reqBean)
                }
                // 学生看分数的开关
                onScorePermissionSwitch = { reqBean ->
                    editDocHomeworkDetail(2, reqBean)
                }
                // 设置学生提交限时
                onSubmitLimitTimeClick = { _ ->
                    showPopupDialog(mBtnMore!!,
                        (mDocPresenter?.mHomeworkDetailBean?.timeLimitMinute ?: 0).toString(),
                        object : PopupWindowManager.OnLimitItemSelectedListener {
                            override fun itemSelected(selected: String?) {
                                editDocHomeworkDetail(
                                    3,
                                    DocCommonReqManager.EditDocSettingReqBean(timeLimitMinute = selected?.toIntOrNull())
                                )
                            }

                            override fun onDialogDismiss() {}
                        })
                }
                // 设置截止时间
                onDeadlineSubmitClick = {
                    //打开弹窗
                    val mHomeworkEndTimeDialog = DocHomeworkEndTimeDialog()
                    mHomeworkEndTimeDialog.timeDeadline = mDocPresenter?.mHomeworkDetailBean?.deadline
                        ?: 0L
                    //设置监听
                    mHomeworkEndTimeDialog.onSetHomeworkEndTimeCallback = { deadline ->
                        editDocHomeworkDetail(
                            4,
                            DocCommonReqManager.EditDocSettingReqBean(deadline = deadline)
                        )
                    }
                    //显示弹窗
                    mHomeworkEndTimeDialog.removeAndShowDialog("DocHomeworkEndTimeDialog")
                }
                onExportToPdfClick = {
                    showExportPdfDialog()
                }
                // Collect all sends enabledForceSubmit = true as request type 5.
                onCollectAllClick = { _ ->
                    val reqBean = DocCommonReqManager.EditDocSettingReqBean(
                        enabledForceSubmit = true
                    )
                    editDocHomeworkDetail(5, reqBean)
                }
            }
        }
        // Layout size and background come from resources; the popup is shown at mPoint.
        mDocMoreMenuPopup!!.run {
            initLayout(
                R.dimen.dp_166, R.dimen.dp_407,
                R.color.color_0f000000
            ).setData(initDataList(mDocPresenter?.mHomeworkDetailBean))
            show(mPoint)
        }
    }

    override fun microRecordToolsVisible(): Boolean {
        // Micro-record tools are offered only outside review mode and only while PDF sync is off.
        return !isReview() && !(ClassRoomConfig.getInstance().pdfSyncStatus)
    }

    override fun updateCommentStatus(onComment: Boolean) {
        // The button shows the selected state and in-comment text during a comment. The teacher
        // correction pad can be drawn on only during a comment, and the toolbar visibility
        // follows.
        mBtnComment?.isSelected = onComment
        mBtnComment?.text = if (onComment) "点评中" else "点评"
        updateTeaCorrectHandWritingVisible()
        this.mDocTeaCorrectLayout!!.setTeaHandWritingViewCanDraw(onComment)
        setHandWritingToolsVisible(onComment)
    }

    private fun setHandWritingToolsVisible(isVisible: Boolean) {
        // When an answer card is present, this method never hides the toolbar; it can only show
        // it.
        if (haveAnswerCard() && !isVisible) {
            return
        }
        handWritingTools.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * 更新点评按钮的显示
     */
    private fun updateCommentVisible() {
        // The comment button appears only during a class and never in review mode.
        val showComment = UpClassStateHelper.isUpClass() && !isReview()
        mBtnComment?.visibility = if (showComment) View.VISIBLE else View.GONE
    }

    /**
     * 初始化文档批阅手写view
     */
    private fun initDocHandWritingView() {
        // Must run after mWorkId has been read from the bundle, because it copies the presenter's
        // mWorkId into the overlay; rlContainer must exist, or !! throws.
        mDocTeaCorrectLayout =
            DocTeaCorrectLayout(generateFindViewById<ViewGroup>(R.id.rlContainer)!!)
        mDocTeaCorrectLayout!!.run {
            mWorkId = mDocPresenter?.mWorkId
        }
    }

    override fun initView() {
        // If the application is flagged as killed, nothing is set up and mDocPresenter stays null.
        if ((application as XhBaseApplication).isAppKilled) {
            return
        }
        //屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // This local window shadows the Activity property. It is the decor view, handed to the
        // init paths as the root for the student managers.
        val window = window.decorView as ViewGroup
        mDocPresenter = presenter as TeaHomeworkDocPresenter
        //初始化数据
        intent?.apply {
            // Extras are read before the overlay is built, so correctTaskExtra and answerSheetId
            // (the work id) are already on the presenter when initDocHandWritingView reads
            // mWorkId.
            mIsStuCorrect = getBooleanExtra(IS_STU_CORRECT, false)
            getBundleExtra("bundle")?.run {
                mDocPresenter?.setCorrectTaskExtra(
                    getParcelable<CorrectTaskExtra>("correctTaskExtra")
                )
                mDocPresenter?.mWorkId =
                    getString("answerSheetId")
            }
        }

        //初始化文档批阅手写view
        initDocHandWritingView()

        // isPdf is forced to false and handed to the presenter before the base initialization
        // runs.
        isPdf = false
        presenter.setIsPdf(isPdf)
        super.initView()

        if (isAutoSyn) {
            PrePareToolManager.prepareSynFinish(taskId)
        }
        // Prepare-desktop and desktop entry take separate set-up paths; only the desktop path
        // wires the correction overlay callbacks and the student list managers.
        if (isFromPrepareDeskTop) {
            //来自备课桌面
            fromPrepareDeskTopInit(window)
        } else {
            //来自桌面
            fromDeskTopInit(window)
        }
        //屏蔽画笔操作
        synHeadBar.setCanNotOperHandWriting()
        //设置头部答题卡图标显示
        updateAnswerCardBarIconVisible()
        // Student-list visibility requests from the bridge go to the normal list manager;
        // onMyDestroy clears this listener.
        PdfBridgeManager.getInstance().setOnStudentListChangedListener {
            mDocStudentListManager?.toggleStudentListView(it)
        }
        // The header bar asks before it acts: during a comment it goes ahead at once, otherwise
        // the appeal gate can stop it with the confirmation dialog.
        synHeadBar.mOnCheckWhetherIntercept = { callback ->
            if (mDocPresenter?.mIsOnComment == true) {
                callback.invoke()
            } else {
                checkAppealHomeworkAndHasStrokes {
                    callback.invoke()
                }
            }
        }
        // The sub-task id is copied into the overlay after the base initialization has run.
        mDocTeaCorrectLayout!!.mTaskId = presenter?.getSubTaskId()
    }

    override fun initHeadLayout() {
        // mIsHomework is set before the base header initialization; the left and centre tools are
        // inflated after it.
        mIsHomework = true
        super.initHeadLayout()
        //初始化左侧按钮
        initHeadCardLeftLayout()
        //初始化中间标题
        initHeadCenterLayout()
    }


    /**
     * 头部布局 初始化左侧控件
     */
    private fun initHeadCardLeftLayout() {
        // The tools go into whichever header is active: synHeadBar with auto sync, otherwise
        // unSynHeadBar. handlingRoleBusiness shows the matching bar.
        val clLeftContainer =
            if (isAutoSyn) synHeadBar.llLeftContainer else unSynHeadBar.llLeftContainer
        LayoutInflater.from(this)
            .inflate(R.layout.layout_doc_tea_left_tools, clLeftContainer)
        //老师点评按钮
        mBtnComment = findViewById(R.id.tv_comment)
        mBtnComment!!.setOnClickListener(this)
    }

    /**
     * 头部布局 初始化右侧控件：更新板书、更多及保存批阅
     */
    override fun initHeadCardRightLayout() {
        // Same header choice as on the left; the right container must exist, or !! throws.
        val clRightContainer =
            if (isAutoSyn) synHeadBar.llRightContainer else unSynHeadBar.llRightContainer

        LayoutInflater.from(this)
            .inflate(R.layout.layout_doc_tea_right_tools, clRightContainer!!)

        //更新老师板书
        mBtnUpdateTeaStrokes = findViewById(R.id.btn_update_tea_strokes)
        mBtnUpdateTeaStrokes!!.setOnClickListener(this)
        // Starts disabled because the teacher pad has no changes yet.
        updateTeaStrokeEnable(false)

        //在老师手写画板内容改变的时候监听
        handWritingView!!.setMotionEventCallback {
            if (handWritingView?.isStrokeChange == true) {
                updateTeaStrokeEnable(!presenter.isRecordingOrRecordPausing)
            }
        }

        //更多
        mBtnMore = findViewById(R.id.iv_more)
        mBtnMore!!.setOnClickListener(this)
        // Hidden when the classroom's default viewpager position is 0, the same rule used when
        // recording stops.
        mBtnMore!!.visibility = if (ClassRoomConfig.getInstance().classRoomViewpagerDefaultPosition == 0) View.GONE else View.VISIBLE

        //保存批阅
        mBtnSendCorrectStrokes = findViewById(R.id.btn_send_correct_strokes)
        // The activity handles the click, and the background comes from a selector drawable, so
        // its look can differ between enabled and disabled.
        mBtnSendCorrectStrokes!!.run {
            setOnClickListener(this@TeaHomeworkDocActivity)
            setBackgroundDrawable(
                OneDrawableUnits.getInstance()
                    .createDrawable(R.drawable.selector_update_correct_stroke)
            )
        }
    }

    /**
     * 初始化中心容器
     */
    private fun initHeadCenterLayout() {
        val clCenterContainer =
            if (isAutoSyn) synHeadBar.clCenterContainer else unSynHeadBar.clCenterContainer
        LayoutInflater.from(this)
            .inflate(R.layout.layout_doc_tea_center_tools, clCenterContainer)
        // findViewById may return null, so the label can stay unset; when found it shows the
        // teacher-paper text.
        mTeacherDocTagView = findViewById<TextView?>(R.id.tv_stu_name)?.apply {
            text = "教师卷"
            visibility = View.VISIBLE
        }
        //调整中间容器的位置
        if (clCenterContainer?.parentView() is ConstraintLayout) {
            (clCenterContainer?.parentView() as ConstraintLayout).apply {
                ConstraintUtil(this)
                    .begin()
                    ?.clear(R.id.cl_center_container, ConstraintSet.RIGHT)
                    ?.setMarginLeft(R.id.cl_center_container, Utils.getDimension(R.dimen.dp_280))
                    ?.commit()
            }
        }
    }

    /**
     * Set-up for entry from the desktop: one student manager is chosen by doc mode, the header is
     * prepared, the correction overlay is wired, and the document loads last.
     */
    private fun fromDeskTopInit(window: ViewGroup) {
        val isUpclass = UpClassStateHelper.isUpClass()
        val docMode = mDocPresenter!!.getDocMode()
        // Mode 1 gets a review manager, mode 2 a correct-only manager, and any other value the
        // normal student list, which needs a non-null mWorkId.
        when (docMode) {
            1 -> {
                mDocReviewManager = DocReviewManager(window, taskId)
                mDocReviewManager!!.setStuListCallBack(this)
            }
            2 -> {
                mDocCorrectStudentManager = DocCorrectStudentManager(window, taskId, this)
            }
            else -> {
                mDocStudentListManager = DocStudentListManager(window, taskId, mDocPresenter?.mWorkId!!)
                mDocStudentListManager!!.run {
                    // The list's save callback passes its argument on as the isAppeal flag of
                    // onSaveCorrectCache.
                    setStuListCallBack(this@TeaHomeworkDocActivity) {
                        onSaveCorrectCache(it)
                    }
                    // Before the list sends appeal strokes, the appeal gate runs, and the list's
                    // continuation runs only if the gate lets it through.
                    setOnRemindSendAppealStrokes {
                        checkAppealHomeworkAndHasStrokes {
                            it.invoke()
                        }
                    }
                }
            }
        }

        synHeadBar.setShowPermission(false)
        //设置同步内容的激活
        setSynContainerVisible(false)
        //不上课不显示计时
        if (!isUpclass) {
            hideCountTimeDrawableVisible()
        }
        // The close button belongs to the active header; it gets the return icon and routes to
        // baseClick's ivClose branch.
        val closeView =
            if (isAutoSyn) synHeadBar.closeView else unSynHeadBar.closeView
        //设置关闭PDF按钮
        closeView?.setImageDrawable(
            OneDrawableUnits.getInstance()
                .createDrawable(R.drawable.icon_cloud_bean_stu_return)
        )
        closeView?.setOnClickListener(this@TeaHomeworkDocActivity)
        if (isUpclass) {
            synHeadBar.setShowSignSetting(!isReview())
        }
        //添加批阅布局并设置回调
        mDocHandwritingContainer!!.addView(mDocTeaCorrectLayout!!.mContentView)
        mDocTeaCorrectLayout!!.setVisibility(View.INVISIBLE)
        mDocTeaCorrectLayout!!.run {
            // Any correction change enables the save button, which marks unsaved work.
            mCorrectChangeObserver = {
                updateTeaCorrectStrokeEnable(true)
            }
            mOnSetAnswerObserver = { studentId, xuHao, score, startOrStop ->
                this@TeaHomeworkDocActivity.openSetStuWritingAnswerLayout(
                    studentId,
                    xuHao,
                    score,
                    startOrStop
                )
            }
            // Copy-to-all uploads through the presenter, with "" when there is no URL. Only after
            // upload success is the overlay told and save disabled again.
            mCopyToAllObserver = { onlineFileUrl, onCopyToAllSuccess ->
                //上传文件
                mDocPresenter?.uploadCopyToAllStrokes(onlineFileUrl ?: "") {
                    onCopyToAllSuccess.invoke()
                    updateTeaCorrectStrokeEnable(false)
                }
            }
        }
        //更新强制交卷显示
        updateForceHandInVisible()
        updateTeaCorrectHandWritingVisible()
        updateTeaCorrectStrokeEnable(false)
        mDocPresenter!!.loadDoc()
    }

    /**
     * 保存批阅缓存
     */
    internal fun onSaveCorrectCache(isAppeal: Boolean = false, isSend: Boolean = true) {
        HLog.d(TAG, "onSaveCorrectCache: isAppeal=$isAppeal, isSend=$isSend")
        // An enabled save button means unsaved correction, so the overlay queues its data with
        // both flags. If nothing is pending and isSend is true, the upload worker starts for this
        // workId, always as non-appeal, to flush earlier cached entries. With isSend false (as
        // from onDestroy) and nothing pending, nothing happens.
        if (mBtnSendCorrectStrokes?.isEnabled == true) {
            //更新待上传的批阅数据
            mDocTeaCorrectLayout?.updateWaitForUpdateCorrectData(isAppeal, isSend)
        } else {
            if (isSend) {
                //当前没有批阅数据，单独启动worker提交缓存队列
                StrokesCacheUploadWorker.startWorker(
                    workId = mDocPresenter?.mWorkId ?: "",
                    isAppeal = false
                )
            }
        }
    }

    /**
     * 清屏的回调
     */
    override fun onClearAllStrokes() {
        // During a comment, the teacher correction pad is cleared and the clear is broadcast. In
        // correction mode only the save button is enabled and the base clear handling is skipped;
        // on the original document the base clears and upload is enabled.
        if (mDocPresenter?.mIsOnComment == true) {
            //点评中
            mDocTeaCorrectLayout?.mTeaHandWritingView?.clear()
            mDocPresenter?.sendClearAction()
        } else {
            if (mDocTeaCorrectLayout?.isShown() == true) {
                updateTeaCorrectStrokeEnable(true)
            } else {
                super.onClearAllStrokes()
                updateTeaStrokeEnable(true)
            }
        }
    }

    /**
     * 撤销板书，设置可以更新
     */
    override fun onRevokeStrokes() {
        super.onRevokeStrokes()
        // After the base undo, whichever button belongs to the visible pad is enabled: save for a
        // student's correction, upload for the teacher document.
        if (mDocTeaCorrectLayout?.isShown() == true) {
            updateTeaCorrectStrokeEnable(true)
        } else {
            updateTeaStrokeEnable(true)
        }
    }

    /**
     * The document loads first. In review mode the document pad is disabled, and the overlay is
     * attached and then hidden, which binds the toolbar back to the document pad. Outside review,
     * course-maker and the other listed role show the narration button.
     */
    private fun fromPrepareDeskTopInit(window: ViewGroup) {
        mDocPresenter!!.loadDoc()
        if (isReview()) {
            handWritingView.isEnabled = false
            //依附布局
            mDocHandwritingContainer!!.addView(mDocTeaCorrectLayout!!.mContentView)
            showOrHideDocTeaCorrectLayout(false)
            mDocReviewManager = DocReviewManager(window, taskId)
            mDocReviewManager!!.setStuListCallBack(this)

        } else if (RoleJudgmentHelper.getInstance().isCourseMakerCenter || RoleJudgmentHelper.getInstance().isBaiFenYunApp) {
            taskNarratorIv.visibility = View.VISIBLE
            taskNarratorIv.setOnClickListener(this)
        }

    }

    override fun switchNarratorViewStatus(isVisibility: Boolean) {
        // Only for the course-maker role, on the prepare desktop and outside review; the click
        // listener is attached only when the button is shown.
        if (RoleJudgmentHelper.getInstance().isCourseMakerCenter) {
            if (isFromPrepareDeskTop && !isReview()) {
                taskNarratorIv.visibility = if (isVisibility) View.VISIBLE else View.GONE
                if (isVisibility) {
                    taskNarratorIv.setOnClickListener(this)
                }
            }
        }
    }

    /**
     * 设置头部互动入口的显示
     *
     * 如果本身是上课状态，那么显示，如果不是上课状态，强行不显示
     */
    fun setSynContainerVisible(isVisible: Boolean) {
        // Hiding always goes through, but showing is ignored when no class is running.
        if (isVisible) {
            //显示
            if (!UpClassStateHelper.isUpClass()) {
                //不是上课的话让他不显示
                return
            }
        }
        synHeadBar.setSynContainerVisible(isVisible)
    }

    /**
     * Outside the prepare desktop, the teacher correction pad gets the same role-based draw
     * listener, motion forwarding, geometry handling and area handling; the header bar for the
     * sync mode is then chosen.
     */
    override fun handlingRoleBusiness() {
        super.handlingRoleBusiness()
        if (!isFromPrepareDeskTop) {
            //教师批阅画板的监听
            this.mDocTeaCorrectLayout!!.mTeaHandWritingView.run {
                setDrawTypeListener(HandlingRoleDrawTypeListener(this))
                setMotionEventCallback {
                    // Area actions are left out here because the area listener below saves them.
                    if (HandActionTypeUtils.isAreaActionType(actionType)) {
                        return@setMotionEventCallback
                    }
                    mDocPresenter!!.onTeaCorrectHandWritingMotionEvent(
                        this,
                        it
                    )
                }
                setGeometryViewListener(object : HandWritingView.IGeometryViewListener {
                    override fun onSaveGeometry(handWritingView: HandWritingView) {
                        presenter.setNoteHasChange(true)
                        // Only geometry strokes are taken and handed to the presenter, after the
                        // note is flagged as changed.
                        val strokePoints = handWritingView.geometryStrokesOnly
                        presenter.onSaveGeometry(strokePoints)
                        mDocPresenter!!.onTeaCorrectHandWritingStrokeChange()
                    }

                    override fun onCancelGeometry(handWritingView: HandWritingView) {}
                })
                setAreaOperationListener(object : HandWritingView.IAreaActionListener {
                    override fun onSave(
                        areaRectF: RectF,
                        actionType: Int,
                        offsetX: Float,
                        offsetY: Float
                    ) {
                        presenter.setNoteHasChange(true)
                        // The rectangle is turned from screen pixels into unscaled coordinates in
                        // place by dividing by mScaleSize, and the offsets are divided the same
                        // way; with mScaleSize 2, left 100 becomes 50 and offsetX 40 becomes 20.
                        areaRectF.apply {
                            top /= mScaleSize
                            left /= mScaleSize
                            bottom /= mScaleSize
                            right /= mScaleSize
                        }
                        presenter.onSaveArea(
                            AreaStrokes(
                                areaRectF,
                                actionType,
                                offsetX / mScaleSize,
                                offsetY / mScaleSize
                            )
                        )
                        mDocPresenter!!.onTeaCorrectHandWritingStrokeChange()
                    }

                    override fun onCancel(actionType: Int) {}
                })
            }
            // The correction pad uses the same scale as the document pad, which onRender sets.
            this.mDocTeaCorrectLayout!!.setStrokesScaleOffset(mScaleSize)
        }
        // With auto sync the answer-card icon and the ask entry are hidden in the sync header;
        // otherwise only ask is hidden in the other header.
        if (isAutoSyn) {
            synHeadBar.setAnswerCardIconVisible(false)
            synHeadBar.hideAsk()
        } else {
            unSynHeadBar.hideAsk()
        }

        //根据不同的头部显示不同的头部
        synHeadBar.visibility = if (isAutoSyn) View.VISIBLE else View.GONE
        unSynHeadBar.visibility = if (isAutoSyn) View.GONE else View.VISIBLE
    }

    override fun showStudentListPop() {
        // The manager opened matches the doc mode used in fromDeskTopInit; a manager that was not
        // created makes this a no-op.
        when (mDocPresenter?.getDocMode()) {

            1 -> {
                //回顾卷
                mDocReviewManager?.show()
            }
            2 -> {
                //仅批阅
                mDocCorrectStudentManager?.show()
            }
            else -> {
                //普通模式
                mDocStudentListManager?.show()
            }
        }

    }

    override fun pdfRelease() {
        // After the base release, the presenter is destroyed and the normal student list is
        // dismissed.
        super.pdfRelease()
        mDocPresenter?.onDestroy()
        mDocStudentListManager?.dismiss()
    }

    override fun onRender() {
        super.onRender()
        // The document pad scale is set from mScaleSize on each render; scratch paper and cover
        // stay hidden for online documents.
        handWritingView.setStrokesScaleOffset(mScaleSize)
        //网络课件不显示草稿纸和遮罩笔
        handWritingTools.setScratchPaperBtnVisibility(false)
        handWritingTools.setCoverBtnVisibility(false)
    }

    override fun setTitleLayoutVisible(visibility: Int) {
        super.setTitleLayoutVisible(visibility)
    }

    override fun onPageChange(page: Int) {
        // The overlay follows page changes so the correction pads show the same page.
        super.onPageChange(page)
        mDocTeaCorrectLayout?.onPageChange(page)
    }

    override fun refreshTimeCount(time: String) {
        // The timer methods only touch unSynHeadBar.
        unSynHeadBar?.refreshCountTime(time)
    }

    override fun hideCountTimeDrawableVisible() {
        unSynHeadBar?.hideCountTimeDrawableVisible()
    }

    override fun updateTimeCountStatus(pause: Boolean) {
        unSynHeadBar?.updateToggleStatus(!pause)
    }


    /**
     * 学生列表点击原文件按钮
     */
    override fun onOriginalDocumentClick() {

        // Returns to the teacher's own document. Setting mStuHomeworkBean to null is what marks
        // the original-document state for getNewState and the visibility helpers.
        mTeacherDocTagView?.visibility = View.VISIBLE
        mDocTeaCorrectLayout?.mStuHomeworkBean = null
        handWritingView.visibility = View.VISIBLE
        // The micro-record button comes back only when micro tools are allowed and checkUpClass
        // returns false.
        if (microRecordToolsVisible() && !UpClassStateHelper.checkUpClass()) {
            handWritingTools.setMicroRecordBtnVisibility(true)
        }
        hideCorrectLayout()
        updateCorrectSwitchStuLayoutVisible()
        //设置右侧按钮显示状态
        setAnswerSheetRightButtonVisible(true)
        //更新切换学生按钮状态
        mSwitchButtonLayout?.updateSwitchStuButtonEnable(
            mDocStudentListManager?.getItemPositionTriple(0)
        )
        //设置更新答题卡按钮显示
        updateAnswerCardBarIconVisible()
        PdfBridgeManager.getInstance().getAnswerSheetInterface().closeAnswerSheet()
    }

    /**
     * 设置下一个按钮显示
     */
    private fun updateCorrectSwitchStuLayoutVisible() {
        // Base rule: hidden in review, during a comment, or with no presenter. Mode 2 also needs a
        // selected student, and it hides while that manager is both shown and visible; for example
        // show=true, visible=true, selected=true gives false.
        var isVisible = if (isReview()) {
            false
        } else {
            !(mDocPresenter == null || mDocPresenter!!.mIsOnComment)
        }
        when (mDocPresenter?.getDocMode()) {
            2 -> {
                val show: Boolean? = mDocCorrectStudentManager?.isShow
                val visible: Boolean? = mDocCorrectStudentManager?.isVisible
                val selectStudent: Boolean? = mDocCorrectStudentManager?.isSelectStudent
                isVisible = isVisible && !(show == true && visible == true) && selectStudent == true
            }
            else -> {
                if (mDocStudentListManager != null) {
                    mDocStudentListManager!!.isShow
                    mDocStudentListManager!!.isVisible
                }
            }
        }
        // The switch layout is shown or hidden with the final value.
        mSwitchButtonLayout?.setSwitchStuLayoutVisible(isVisible)
    }

    /**
     * When every student has submitted, the presenter ends the count-down and the timer icon is
     * hidden.
     */
    override fun onAllStudentSubmit() {
        //停止计时
        mDocPresenter?.countTimeComplete()
        //屏蔽计时器
        hideCountTimeDrawableVisible()
    }

    override fun onStuListVisibleChange(visible: Boolean) {
        // Showing or hiding the student list can change whether the switch-student buttons are
        // shown.
        updateCorrectSwitchStuLayoutVisible()
    }

    /**
     * 网课强制提交按钮显示隐藏
     */
    private fun updateForceHandInVisible() {
        val isStartCorrect = mDocPresenter!!.mIsOnComment || isReview()
        if (!isStartCorrect) {
            mDocPresenter!!.isTraining()
        }
        // Only in training mode are the expand view, permission and sign setting hidden; outside
        // training this method changes nothing.
        if (mDocPresenter!!.isTraining()) {
            synHeadBar.getExpanseView()?.visibility = View.GONE
            synHeadBar.setShowPermission(false)
            synHeadBar.setShowSignSetting(false)
        }
    }

    /**
     * 开始点评的方法
     */
    override fun onCommentStart(studentHomeworkBean: StuHomeworkBean?) {
        // The close icon is swapped and its click goes to the header's own handler only when the
        // comment is on and auto sync is active.
        if (mDocPresenter?.mIsOnComment == true && isAutoSyn) {
            val closeView = synHeadBar.closeView
            //设置关闭PDF按钮
            closeView?.setImageDrawable(
                OneDrawableUnits.getInstance()
                    .createDrawable(R.drawable.ic_syn_close)
            )
            synHeadBar.setCloseViewClickListener()
        }
        //如果是回顾卷不做处理
        if (!isReview()) { //更新强制交卷显示
            updateForceHandInVisible()
            mDocStudentListManager?.isVisible = false
        }
        // During a comment the header shows permissions, and answers, sync entry, right buttons,
        // score layout, switch buttons and helper name are all hidden.
        synHeadBar.setShowPermission(true)
        setAnswerContainerVisibility(false)
        //隐藏同步容器
        setSynContainerVisible(false)
        //隐藏右侧按钮
        setAnswerSheetRightButtonVisible(null)
        //更新头部答题卡图标显示
        updateAnswerCardBarIconVisible()
        mDocTeaCorrectLayout?.setCommentLayoutVisible(false)
        mSwitchButtonLayout?.setSwitchStuLayoutVisible(false)
        mDocTeaCorrectLayout?.showOrHideCorrectScoreLayout(false)
        // The helper name is cleared. The presenter's original-document flag is then set to true
        // when the comment began without a student.
        mDocTeaCorrectLayout?.updateHelpCorrectStuName("")
        (presenter as PdfPresenter).mIsOriginalDocument = studentHomeworkBean == null
    }

    /**
     * 老师点评完成
     */
    override fun onCommentStop(studentHomeworkBean: StuHomeworkBean?) {
        // The close button gets the return icon back and baseClick handles it again, but only when
        // the comment has ended and auto sync is active.
        if (mDocPresenter?.mIsOnComment == false && isAutoSyn) {

            val closeView = synHeadBar.closeView
            //设置关闭PDF按钮
            closeView?.setImageDrawable(
                OneDrawableUnits.getInstance()
                    .createDrawable(R.drawable.icon_cloud_bean_stu_return)
            )
            closeView?.setOnClickListener(this@TeaHomeworkDocActivity)
        }
        synHeadBar.setShowPermission(false)
        // Review mode shows the review list again; other modes show the normal list and redo the
        // force-hand-in and list visibility.
        if (isReview()) {
            mDocReviewManager?.setVisible(true)
        } else {
            //设置学生答题列表显示
            mDocStudentListManager?.isVisible = true
            //更新强制交卷显示
            updateForceHandInVisible()
            updateStudentListVisible()
        }
        // Comment strokes are cleared, then the same student (or the original document when null)
        // is reopened through onStuItemClick. There is no position triple, so the switch buttons
        // get null.
        mDocTeaCorrectLayout?.clearHandwritingStrokes()
        setAnswerContainerVisibility(true)
        onStuItemClick(studentHomeworkBean, null)
        // The right buttons go back to the document set when the bean is null and to the
        // correction set when it is not.
        setAnswerSheetRightButtonVisible(studentHomeworkBean == null)
        updateAnswerCardBarIconVisible()
        mDocTeaCorrectLayout?.setCommentLayoutVisible(true)
        mSwitchButtonLayout?.setSwitchStuLayoutVisible(true)
        mDocTeaCorrectLayout?.run {
            //设置打分布局是否显示
            this.showOrHideCorrectScoreLayout(mDocPresenter?.mHomeworkDetailBean?.enabledScoring)
        }
        // The helper name comes back from the bean's lockCorrectUserName.
        mDocTeaCorrectLayout?.run {
            updateHelpCorrectStuName(mStuHomeworkBean?.lockCorrectUserName)
        }
        (presenter as PdfPresenter).mIsOriginalDocument = false
    }

    /**
     * 切换学生按钮
     */
    override fun onSwitchButtonClick(isLast: Boolean) {
        // Switching is blocked by the appeal gate when needed; otherwise the current correction is
        // saved before the list moves to the previous or next student.
        checkAppealHomeworkAndHasStrokes {
            //更新本地批阅数据
            onSaveCorrectCache()
            mDocStudentListManager?.switchStudentClick(isLast)
        }

    }

    /**
     * 下拉列表点击学生条目 选中返回当前的条目信息
     */
    override fun onStuItemClick(
        studentHomeworkBean: StuHomeworkBean?,
        selectPositionTriple: Triple<Boolean, Boolean, Int>?
    ) {
        // A null bean or a bean with no studentId is treated as picking the original document.
        if (studentHomeworkBean == null || studentHomeworkBean.studentId == null) {
            onOriginalDocumentClick()
        } else {
            showStudentHomework(studentHomeworkBean, selectPositionTriple)
        }
    }

    /**
     * 教师批阅学生试卷布局展示显示
     */
    private fun showStudentHomework(
        studentHomeworkBean: StuHomeworkBean,
        selectPositionTriple: Triple<Boolean, Boolean, Int>?
    ) {
        // The switch buttons are updated from selectPositionTriple further down; a non-null triple
        // also clears the save state here.
        if (selectPositionTriple != null) {
            updateTeaCorrectStrokeEnable(false)
        }
        // Appeal papers (appealFlag 0) get the confirm text, all others the save text; the
        // upload-success handler changes this after an appeal is uploaded.
        mBtnSendCorrectStrokes?.text =
            if (studentHomeworkBean.appealFlag == 0) "确定" else "保存"
        //更新批阅按钮的显示
        updateTeaCorrectStrokeEnable(
            StrokesCacheHelper.compareLocalAndOnlineScore(
                mDocPresenter?.mWorkId,
                studentHomeworkBean.studentId
            )
        )
        // The document pad and its micro-record button are hidden so only the student's submission
        // and the correction pad show.
        mTeacherDocTagView?.visibility = View.GONE
        handWritingView.visibility = View.INVISIBLE
        handWritingTools.setMicroRecordBtnVisibility(false)
        mDocTeaCorrectLayout?.run {
            setStuHomeworkBean(
                mDocPresenter?.mHomeworkDetailBean?.enabledScoring,
                studentHomeworkBean
            )
        }
        //清除当前的数据
        mDocPresenter?.mTeaCommonCorrectStrokesFile?.clear()
        //还原笔迹 及设置分数相关的逻辑
        mDocPresenter?.restoreStrokes(
            stuId = studentHomeworkBean.studentId,
            //提交的答案
            stuAnswerStrokeUrl = studentHomeworkBean.submitContent
        ) { correctScore, answerScore ->
            //更新批改的分数
            mDocTeaCorrectLayout?.resetCorrectScoreLayout(correctScore)
            mDocTeaCorrectLayout?.run {
                this.showOrHideScoreLayout(
                    mDocPresenter?.mHomeworkDetailBean?.enabledScoring,
                    answerScore,
                    studentHomeworkBean.answerCardScore
                )
            }
        }
        // Strokes copied to all students are loaded for this student from the bean's
        // copyHandWriting.
        mDocPresenter?.downloadCopyToAllCorrectStrokes(
            studentHomeworkBean.studentId,
            studentHomeworkBean.copyHandWriting
        )
        // Showing the overlay also binds the toolbar to the correction pad, so tool actions apply
        // to the teacher's correction.
        showOrHideDocTeaCorrectLayout(true)
        //设置下一个按钮的显示与隐藏
        if (isReview()) {
            updateCorrectSwitchStuLayoutVisible()
        }
        mSwitchButtonLayout?.updateSwitchStuButtonEnable(selectPositionTriple)
        //更新教师手写是否显示
        updateTeaCorrectHandWritingVisible()
        updateCommentVisible()
        //右侧按钮显示状态
        setAnswerSheetRightButtonVisible(false)
        //更新头部答题卡图标显示
        updateAnswerCardBarIconVisible()
        PdfBridgeManager.getInstance().getAnswerSheetInterface().closeAnswerSheet()
    }

    /**
     * 设置老师是否隐藏DocTeaCorrectLayout
     */
    private fun showOrHideDocTeaCorrectLayout(isVisible: Boolean) {
        // The toolbar is bound to the correction pad when the overlay shows and to the document
        // pad when it hides. The score layout always follows the homework's enabledScoring.
        val handWritingView: HandWritingView = if (isVisible) {
            this.mDocTeaCorrectLayout!!.mTeaHandWritingView
        } else {
            this.handWritingView
        }
        //设置工具栏绑定的画板
        handWritingTools.setHandWritingView(handWritingView)
        mDocTeaCorrectLayout?.setVisibility(if (isVisible) View.VISIBLE else View.INVISIBLE)
        mDocTeaCorrectLayout?.run {
            this.showOrHideCorrectScoreLayout(mDocPresenter?.mHomeworkDetailBean?.enabledScoring)
        }
    }

    /**
     * 根据studentId 获取学生的锁定状态
     * @param stuId Int
     */
    private fun getStudentLockState(stuId: Int) {
        // The helper name is cleared first; the lock state returned by the request is only logged,
        // and so are failures.
        mDocTeaCorrectLayout?.updateHelpCorrectStuName("")
        DocReqManager2.getStudentLockState(presenter.getSubTaskId(), stuId,
            { lockState ->
                HLog.d(TAG, "getStudentLockState: $lockState")
            },
            { error ->
                HLog.d(TAG, "getStudentLockState failed: $error")
            })
    }

    fun updateTeaCorrectStrokeEnable(isEnable: Boolean) {
        // Enabled means unsaved correction; onSaveCorrectCache, the appeal gate and the
        // copy-to-all and upload callbacks read or reset it.
        mBtnSendCorrectStrokes?.isEnabled = isEnable
    }

    /**
     * 是否可以更新老师板书
     */
    private fun updateTeaStrokeEnable(isEnable: Boolean) {
        // Enabled means the teacher's own document strokes have changes that are not uploaded yet.
        mBtnUpdateTeaStrokes?.isEnabled = isEnable
    }

    override fun scrollToStartPage() {
        // Moves to the first page without animation and reloads pages, but only once the PDF view
        // has loaded.
        pdfView?.run {
            if (this.isLoaded) {
                this.moveTo(0f, 0f, false)
                this.loadPages()
            }
        }
    }


    fun hideCorrectLayout() {
        // Correction strokes are cleared before the overlay hides, so leaving a student drops what
        // is on the pad.
        this.mDocTeaCorrectLayout?.clearHandwritingStrokes()
        showOrHideDocTeaCorrectLayout(false)
        updateCommentVisible()
        updateTeaCorrectHandWritingVisible()
    }

    override fun onMsgEvent(tag: String?, msg: Any?) {
        // This first switch runs for every caller, including the prepare desktop. A changed record
        // count returns right after checkEnableAnswer, so that tag never reaches super.
        when (tag) {
            "tea_doc_answer_record_count_changed" -> {
                return checkEnableAnswer(msg as Boolean)
            }
            "action_socket_teacher_update_document_strokes_success" -> {
                if (TextUtils.equals(msg as String, presenter.getSubTaskId())) {
                    updateTeaDoucmentStrokesSuccess()
                }
            }
        }

        // On the prepare desktop only these two tags reach the second switch and the base handler;
        // all others stop here.
        if (isFromPrepareDeskTop) {
            if (tag != "recover_current_page_handwriting") {
                if (tag != "ACTION_SAVE_ANSWER_CARD")
                    return
            }
        }

        when (tag) {
            "action_socket_teacher_update_document_strokes_success" -> {
                if (TextUtils.equals(msg as String, presenter.getSubTaskId())) {
                    updateTeaDoucmentStrokesSuccess()
                }
            }
            "doc_message_enabledscoring_change" -> {
                // The score layout follows the normal list's scoring flag and defaults to shown
                // when that list does not exist.
                val isHasScore = mDocStudentListManager?.isEnabledScoring() ?: true
                mDocTeaCorrectLayout?.run {
                    showOrHideCorrectScoreLayout(isHasScore)
                }
            }
            "action_stu_notify_tea_in_correct_doc_msg" -> {
                // Only notices for this workId count. While a helper works, their name shows over
                // the matching open student; when they finish, the local score, the list message
                // count and a relayed correction message are updated, and corrStuId must be
                // non-null.
                val bean = msg as IDocSocketCode.DocNotifyCorrectBean
                if (TextUtils.equals(mDocPresenter?.mWorkId, bean.workId)) {
                    //更新协助批改的用户名称
                    if (mDocTeaCorrectLayout?.mStuHomeworkBean?.studentId == bean.corrStuId) {
                        mDocTeaCorrectLayout?.updateHelpCorrectStuName(
                            if (bean.isStart) bean.correctStuName else null
                        )
                    }

                    if (!bean.isStart) {
                        //更新本地分数
                        StrokesCacheHelper.updateLocalScoreCache(
                            mDocPresenter?.mWorkId,
                            bean.corrStuId, bean.score
                        )
                        //更新学生列表中对应条目的消息计数
                        mDocStudentListManager?.increaseMsgCount(bean.corrStuId)
                        //发送批阅消息
                        DocChannelHelper.teaSendCorrectMsg(
                            false,
                            bean.workId, false, bean.onlineFileUrl,
                            bean.score, bean.stuId?.toLong(), bean.corrStuId!!
                        )
                        // If the finished student is the one open, the bean takes the helper's
                        // file URL and score, and the helper's strokes are restored onto the pad.
                        if (bean.corrStuId == mDocTeaCorrectLayout?.mStuHomeworkBean?.studentId) {
                            //更新批阅数据
                            mDocTeaCorrectLayout?.mStuHomeworkBean?.apply {
                                reply = bean.onlineFileUrl
                                totalScore = bean.score
                            }
                            //恢复协助批改的笔迹到画板
                            mDocPresenter?.restoreStuHelpCorrectStrokes(bean.onlineFileUrl)
                            this.mDocTeaCorrectLayout?.run {
                                //更新批阅分数布局显示
                                this.showOrHideScoreLayout(
                                    mDocPresenter?.mHomeworkDetailBean?.enabledScoring
                                )
                            }
                        }
                    }
                }
            }
            "ACTION_SHOW_TEA_CORRECT_LAYOUT" -> {
                msg as Boolean
            }
            "upload_correct_cache_success" -> {
                // The cache entry is matched to the open student by stuId; a match disables save
                // and copies the uploaded URL and score into the bean.
                val entity = msg as StrokesCacheEntity
                val stuHomeworkBean = mDocTeaCorrectLayout?.mStuHomeworkBean
                val stuId = stuHomeworkBean?.studentId
                if (stuHomeworkBean != null && stuId != null && entity.stuId == stuId) {
                    //展示结果
                    updateTeaCorrectStrokeEnable(false)
                    stuHomeworkBean.reply = entity.onlineUrl
                    stuHomeworkBean.totalScore = entity.onlineScore
                    // Once uploaded, an appeal paper becomes a normal one: appealFlag 0 turns into
                    // 1 and the button text changes to save.
                    if (stuHomeworkBean.appealFlag == 0) { //更新申诉状态
                        stuHomeworkBean.appealFlag = 1
                        mBtnSendCorrectStrokes?.text = "保存"
                    }
                    mDocTeaCorrectLayout?.run {
                        //更新批阅分数布局显示
                        this.showOrHideScoreLayout(
                            mDocPresenter?.mHomeworkDetailBean?.enabledScoring
                        )
                    }
                }
                // The list's appeal state is updated for the uploaded student, open or not.
                mDocStudentListManager?.updateAppealState(entity.stuId)
            }

            "action_stu_submit_success", "action_doc_tea_correct_stu_homework" -> {
                run {
                    // Submit and correction notices for this workId raise the message count on the
                    // sender's list row.
                    val bean = msg as IDocSocketCode.DocSubmitSuccessMsgBean
                    if (TextUtils.equals(mDocPresenter?.mWorkId, bean.workId)) {
                        mDocStudentListManager?.increaseMsgCount(bean.stuId)
                    }
                }
            }
        }
        // Every tag that gets this far also goes to the base handler.
        super.onMsgEvent(tag, msg)
    }

    /**
     * 进行处理传过来的简化的内容
     */
    override fun dealFromSimple(tag: String?, msg: Any?) {
        // Handles the short sync messages; messages for another task are dropped.
        when (tag) {
            "action_socket_pdf_sync" -> {
                val bean = msg as PdfSyncBean
                if (taskId != bean.taskId) {
                    return
                }
                // PdfSyncBean commands: 5 passes collaborative strokes, 7 follows a student's
                // strokes in sync, 8 sets scratch paper on the header tool, the presenter and the
                // observer.
                when (bean.command) {
                    /** 协同笔迹 */
                    5 -> {
                        presenter.handWritingIncrement(msg)
                    }
                    /** 同步状态下，手写跟学生的跟随 */
                    7 -> {
                        presenter.stuSynNote(msg)
                    }
                    /** 草稿纸操作 */
                    8 -> {
                        synHeadBar.getHandWritingTool()?.setScratchPaperSelected(bean.isDraftS)
                        presenter.draftOper(msg)
                        scratchPaperObserver.onScratchClicked(bean.isDraftS)
                    }
                }
            }
            /** 接收到几何笔迹，同步显示到批阅界面 */
            "action_socket_tea_send_geometry_stokes" -> {
                // Geometry strokes from the socket are drawn on the teacher correction pad for the
                // presenter's current page.
                val sendStrokeBean = msg as SocketSendStrokeBean
                //批阅界面更新
                val mTeaHandWritingView = mDocTeaCorrectLayout!!.mTeaHandWritingView
                mTeaHandWritingView.restoreToImage(
                    sendStrokeBean.strokes,
                    presenter.getCurPage()
                )
            }
            "action_syn_channel_action" -> {
                // Real-time strokes are restored onto the teacher correction pad whatever
                // isDraftStatus holds.
                val bean = msg as RestoreStokesBean
                val stokes = bean.stokes
                //判断是否恢复的是草稿纸的笔迹
                if (bean.isDraftStatus) {
                    //草稿状态下的恢复笔迹
                    PdfRestoreStrokesManager.getInstance().restoreRealTimeStrokes(
                        stokes,
                        mDocTeaCorrectLayout!!.mTeaHandWritingView
                    )
                } else {
                    PdfRestoreStrokesManager.getInstance().restoreRealTimeStrokes(
                        stokes,
                        mDocTeaCorrectLayout!!.mTeaHandWritingView
                    )
                }
            }
            /** 滑动 缩放 */
            "action_pdf_page_scroll" -> {
                // The ignore flag is set while a remote scroll is followed and cleared by
                // ACTION_PDF_SCROLL_STOP. Offsets arrive as fractions of the container, so 0.25
                // with a 1000 px wide container moves 250 px.
                presenter.setIgnore(true)
                val scrollBean = msg as PdfScrollBean
                val offsetX = scrollBean.currentOffsetX * rlContainer.width
                val offsetY = scrollBean.currentOffsetY * rlContainer.height
                pdfView?.moveTo(offsetX, offsetY)
                pdfView?.setPositionOffset(scrollBean.progress)
                presenter?.scrollCoverBlockView(
                    scrollBean.scale,
                    scrollBean.currentOffsetX,
                    scrollBean.currentOffsetY
                )
            }
            "action_pdf_zoom" -> {
                // Zoom uses the same fraction-to-pixel conversion for the pivot and zooms around
                // that point.
                presenter.setIgnore(true)
                val scrollBean = msg as PdfScrollBean
                val offsetX = scrollBean.currentOffsetX * rlContainer.width
                val offsetY = scrollBean.currentOffsetY * rlContainer.height
                pdfView?.zoomCenteredTo(scrollBean.zoom, PointF(offsetX, offsetY))
            }
            "ACTION_PDF_SCROLL_STOP" -> {
                presenter.setIgnore(false)
            }
        }
    }

    override fun onAnswerCardSaveOrEditSuccess(isCreate: Boolean) {
        // The toast asking to refresh the submission list appears only outside the prepare
        // desktop.
        if (!isFromPrepareDeskTop) {
            ToastUtils.showShortSafe("修改成功，请刷新学生上交列表更新分数")
        }
    }

    override fun setStuScale(stuScale: Float) {
        mDocTeaCorrectLayout?.setStuScale(stuScale)
    }

    override fun setTeaScale(teaScale: Float) {
        mDocTeaCorrectLayout?.setTeaScale(teaScale)
    }

    /**
     * 获取当前老师手写的所有笔迹
     */
    override fun getTeaHandWritingViewFullStrokes(): String {
        // Returns "" when there is no overlay or pad.
        return mDocTeaCorrectLayout?.mTeaHandWritingView?.getStrokes() ?: ""
    }

    override fun changeDocumentAnswer(isOpen: Boolean) {
    }

    override fun updateAlreadyForceHandIn() {
    }

    /**
     * 将不同答案类型的数据 发送一条socket 给桌面层和学生层
     * isImageAnswer: true 图片答案  false 手写笔迹答案
     */
    override fun notifyStuUpdateDocAnswer(
        fileUrl: String?,
        isImageAnswer: Boolean,
        isHasMicroAnswerList: Boolean
    ) {
        // The answer update is sent under the work id with the homework's enabledShowAnswer flag,
        // false when no detail is loaded.
        DocChannelHelper.sendTeaUpdateImageOrHandwritingAnswer(
            getDocumentId(),
            isImageAnswer,
            fileUrl,
            mDocPresenter?.mHomeworkDetailBean?.enabledShowAnswer ?: false,
            isHasMicroAnswerList
        )
    }

    override fun enableStuHandWriting(enable: Boolean) {
    }

    override fun showUncompletedStudentListDialog(mUnCompleteStudentList: List<StudentAnswerInfo>) {
        //弹出未交学生名单弹窗
        try {
            // An empty list shows a "all submitted" toast. Otherwise the list is cast to ArrayList
            // for the dialog, and any exception during this is printed and swallowed; the title
            // depends on training mode.
            if (mUnCompleteStudentList != null && mUnCompleteStudentList.isNotEmpty()) {
                ChoiceSearchStudentDialogFragment
                    .newInstance(null,
                        if (mDocPresenter!!.isTraining()) "未提交名单" else "未上交学生名单"
                    ).setStudentAnswerInfos(mUnCompleteStudentList as ArrayList<StudentAnswerInfo>)
                    .show(supportFragmentManager, "SearchStudentDialogFragment")
            } else {
                ToastUtils.showShort("已全部上交")
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun isReview(): Boolean {
        // The intent must carry the "bundle" extra, or !! throws; isReview defaults to false
        // inside it.
        return intent.getBundleExtra("bundle")!!
            .getBoolean("isReview", false)
    }

    override fun onGradeFailed(code: Int, errorInfo: String) {
        // A failed grade enables the switch-student buttons again.
        mSwitchButtonLayout?.enableSwitchStu(true)
    }

    fun setStuHomeworkStrokes(url: String?, isAppend: Boolean) {

        // isAppend adds the URL's strokes on top of the student pad (null becomes ""); otherwise
        // the overlay's replace method gets the raw URL.
        if (isAppend) {
            mDocTeaCorrectLayout?.mStuHandWritingView?.restoreToImage(
                url ?: ""
            )
        } else {
            mDocTeaCorrectLayout?.restoreToStuImage(
                url
            )
        }
    }

    fun setTeaCorrectStrokes(url: String?, isAppend: Boolean) {
        // Same append or replace choice for the teacher correction pad.
        if (isAppend) {
            mDocTeaCorrectLayout?.mTeaHandWritingView?.restoreToImage(url ?: "")
        } else {
            mDocTeaCorrectLayout?.restoreToTeaImage(
                url
            )
        }
    }

    override fun pdfZoom(zoom: Float, progress: Float, pivot: PointF) {
        super.pdfZoom(zoom, progress, pivot)
        // The overlay scales with the zoom progress so the correction pads stay aligned with the
        // PDF.
        this.mDocTeaCorrectLayout?.onScale(progress)
    }

    override fun pdfPageScroll(page: Int, percent: Float, offsetPx: Float) {
        super.pdfPageScroll(page, percent, offsetPx)
        // The overlay scrolls by the PDF offsets divided by percent; for example offset -300 with
        // percent 1.5 scrolls to -200.
        this.mDocTeaCorrectLayout?.scrollHandWritingView(
            (pdfView.currentXOffset / percent).toInt(),
            (pdfView.currentYOffset / percent).toInt()
        )
    }

    /**
     * 使用容器的宽高
     */
    override fun getWidth(): Int {
        // Width and height come from the document container, not the activity window.
        return rlContainer.width
    }

    override fun getHeight(): Int {
        return rlContainer.height
    }

    /**
     * 更新教师批阅画板是否显示
     */
    private fun updateTeaCorrectHandWritingVisible() {
        // Null status counts as 0 (elvis binds tighter than ==). hasShowStu is true when no bean
        // is loaded or the student submitted something; hadUpload needs a bean. For example,
        // status 0 with empty submitContent hides both the tools and send, while no bean shows the
        // tools and hides send.
        val isComment: Boolean = mDocPresenter!!.mIsOnComment
        val isReview: Boolean = isReview()
        val hasShowStu: Boolean = mDocTeaCorrectLayout?.mStuHomeworkBean?.run {
            !(this.status ?: 0 == 0 && TextUtils.isEmpty(this.submitContent))
        } ?: true
        val hadUpload = mDocTeaCorrectLayout?.mStuHomeworkBean?.run {
            (this.status ?: 0 != 0 || !TextUtils.isEmpty(this.submitContent))
        } ?: false
        // Both results are further limited to being outside comment and review.
        val canShow = !isComment && !isReview
        val isShowTh = hasShowStu && canShow
        val showSend = hadUpload && canShow
        mBtnSendCorrectStrokes?.visibility = if (showSend) View.VISIBLE else View.GONE
        handWritingTools?.visibility = if (isShowTh) View.VISIBLE else View.GONE
        mDocTeaCorrectLayout?.setTeaHandWritingViewCanDraw(isShowTh)
    }

    override fun onAnswerCardStateChanged() {
        super.onAnswerCardStateChanged()
    }

    /**
     * 设置右上角的三个按钮的显示隐藏
     */
    private fun setAnswerSheetRightButtonVisible(isShow: Boolean?) {
        // true is the original-document set (upload and more), false the correction set (send
        // only), null hides all three during a comment.
        when (isShow) {
            true -> {
                mBtnUpdateTeaStrokes?.visibility = View.VISIBLE
                mBtnMore?.visibility = View.VISIBLE
                mBtnSendCorrectStrokes?.visibility = View.GONE
            }
            false -> {
                mBtnUpdateTeaStrokes?.visibility = View.GONE
                mBtnMore?.visibility = View.GONE
                mBtnSendCorrectStrokes?.visibility = View.VISIBLE
            }
            null -> {
                mBtnUpdateTeaStrokes?.visibility = View.GONE
                mBtnMore?.visibility = View.GONE
                mBtnSendCorrectStrokes?.visibility = View.GONE
            }
        }
    }

    private fun updateStudentListVisible() {
        // Mode 2 shows the correct-only manager. Other modes return in review, and otherwise show
        // the normal list only when no comment is running.
        when (mDocPresenter?.getDocMode()) {
            2 -> {
                mDocCorrectStudentManager?.setVisible(true)
                updateCorrectSwitchStuLayoutVisible()
            }
            else -> {
                if (isReview()) return
                mDocStudentListManager?.run {
                    isVisible = mDocPresenter?.mIsOnComment == false
                }
                updateCorrectSwitchStuLayoutVisible()
            }
        }

    }

    private fun updateAnswerCardBarIconVisible() {
        // With a student open the icon needs a non-zero status (null counts as 0); on the original
        // document it starts visible. Comment or review hides it either way.
        var isVisible = if (mDocTeaCorrectLayout?.isShown() == true) {
            (mDocTeaCorrectLayout?.mStuHomeworkBean?.status ?: 0) != 0
        } else {
            true
        }
        isVisible = isVisible && !(mDocPresenter!!.mIsOnComment || isReview())
        if (isAutoSyn) {
            synHeadBar.setAnswerCardIconVisible(isVisible)
        } else {
            unSynHeadBar.setAnswerCardIconVisible(isVisible)
        }
    }

    override fun netWorkChange(isNetWork: Boolean, type: Int) {
        // Losing the network during a class shows a toast and closes the activity; outside class
        // nothing happens.
        if (!isNetWork && UpClassStateHelper.isUpClass()) {
            ToastUtils.showShort("网络断开")
            finshActivity()
        }
    }

    override fun statisticsViewVisibleChange(visible: Boolean) {
    }

    override fun onPdfScroll() {
        super.onPdfScroll()
        // The correction pads stop taking handwriting while the PDF scrolls and take it again when
        // scrolling ends.
        mDocTeaCorrectLayout?.setInterceptHandWriting(true)
    }

    override fun onPdfScrollEnd() {
        super.onPdfScrollEnd()
        mDocTeaCorrectLayout?.setInterceptHandWriting(false)
    }

    override fun onMyDestroy() {
        super.onMyDestroy()
        // Clears the listener set in initView.
        PdfBridgeManager.getInstance().setOnStudentListChangedListener(null)
    }

    /**
     * 获取答题卡对应的学生id
     */
    override fun getAnswerCardStuId(): Int {
        // Mode 2 parses the selected user id, so a non-numeric id throws, and no selection gives
        // -1. Other modes return the open student's id only while the overlay is shown; every
        // other case gives -1.
        when (mDocPresenter?.getDocMode()) {
            2 -> {
                if (mDocCorrectStudentManager != null) {
                    val selectUserId = mDocCorrectStudentManager!!.getSelectUserId() ?: return -1
                    return Integer.parseInt(selectUserId)
                }
            }
            else -> {
                if (mDocTeaCorrectLayout?.isShown() == true) {
                    return mDocTeaCorrectLayout?.mStuHomeworkBean?.studentId ?: -1
                }
            }
        }
        return -1
    }

    /**
     * 获取答题卡的ChildTaskID
     */
    override fun getAnswerCardChildTaskId(): String? {
        // In a small class with a normal list: the parent desktop gives null, any other desktop
        // gives the mapped child task id (null when not in the map). Otherwise the correct-only
        // manager's selected task id is returned, or null.
        val subTaskIdRelationMap = ClassRoomConfig.getInstance().subTaskIdRelationMap
        val isSmallClass = DivisionClassManager.getInstance().isSmallClass
        if (isSmallClass) {
            mDocStudentListManager?.let {
                val mDestopId: String? = it.deskTopId
                //如果是总桌面 返回null ，分桌面通过id获取
                return if (TextUtils.equals(
                        mDestopId,
                        DivisionClassManager.getInstance().parentDesktopId
                    )
                ) {
                    null

                } else {
                    subTaskIdRelationMap[mDestopId]
                }
            }
        }
        return mDocCorrectStudentManager?.selectStuTaskId

    }

    /**
     * 获取桌面id
     * @return Set<String>
     */
    override fun getDesktopIds(): Set<String>? {
        // In a small class, the parent desktop expands to all sub-desktop ids and a single desktop
        // adds its own id ("" when null); with no normal list the set stays empty. Otherwise only
        // the parent desktop id is added.
        val set = HashSet<String>()
        if (DivisionClassManager.getInstance().isSmallClass) {
            /**
             * 根据分组情况获取对应的deskId
             */
            mDocStudentListManager?.apply {
                val mDestopId: String? = deskTopId
                if (TextUtils.equals(
                        mDestopId,
                        DivisionClassManager.getInstance().parentDesktopId
                    )
                ) {
                    set.addAll(DivisionClassManager.getInstance().allSubDeskTopIds)
                } else {
                    set.add(mDestopId ?: "")
                }
            }
        } else {
            set.add(DivisionClassManager.getInstance().parentDesktopId)
        }
        return set
    }

    override fun getDocumentId(): String {
        // The document id is the work id, or "" before it is set.
        return mDocPresenter?.mWorkId ?: ""
    }


    override fun onDestroy() {
        super.onDestroy()
        //退出时保存批阅缓存
        onSaveCorrectCache(mDocTeaCorrectLayout?.mStuHomeworkBean?.appealFlag == 0, false)
        HelpCorrectUserIdsHelper.clearChangeObserver()
        //清除打分的缓存信息
        DecreaseSettingHelper.clear()

    }

    /**
     * 更新当前学生的批改数据
     */
    fun updateTeaCorrectStrokes(onlineScoreFileUrl: String?, correctScore: Float?) {
        // The bean takes the new file URL and score, the score layout is refreshed, and the normal
        // list gets the same values.
        mDocTeaCorrectLayout?.run {
            mStuHomeworkBean?.reply = onlineScoreFileUrl
            mStuHomeworkBean?.totalScore = correctScore
            //更新批阅分数布局显示
            this.showOrHideScoreLayout(
                mDocPresenter?.mHomeworkDetailBean?.enabledScoring
            )
        }
        //更新学生列表中的数据
        mDocStudentListManager?.updateTeaCorrectStrokes(onlineScoreFileUrl, correctScore)
    }

    /**
     * 清除老师手写画板笔迹
     */
    fun clearTeaHandWritingStrokes() {
        mDocTeaCorrectLayout?.mTeaHandWritingView?.clear()
    }

    /**
     * 批阅提交到服务端成功
     */
    fun postCorrectStuHomeworkSuccess(studentId: Int, stokeUrl: String?, score: Float?) {
        // After a successful submit, save is disabled and copy-to-all strokes are cleared both on
        // the bean and on the list row for studentId.
        updateTeaCorrectStrokes(stokeUrl, score)
        updateTeaCorrectStrokeEnable(false)
        mDocTeaCorrectLayout?.mStuHomeworkBean?.copyHandWriting = ""
        mDocStudentListManager?.clearCopyHandWriting(studentId)
    }

    override fun getNewState(): Int {
        // 0 for the teacher's original document, 1 while a student's homework is loaded.
        return if (mDocTeaCorrectLayout?.mStuHomeworkBean == null) {
            0
        } else {
            1
        }
    }

    override fun switchButtonLayoutIsVisible(): Boolean {
        // Switch buttons need a non-zero default viewpager position and no comment in progress.
        return ClassRoomConfig.getInstance().classRoomViewpagerDefaultPosition != 0 && !isCommenting
    }

    override fun onWritingAnswerBtnClick() {
        super.onWritingAnswerBtnClick()
        // Both answer buttons close the answer sheet after the base handling.
        PdfBridgeManager.getInstance().getAnswerSheetInterface().closeAnswerSheet()
    }

    override fun onAttachmentAnswerBtnClick() {
        super.onAttachmentAnswerBtnClick()
        PdfBridgeManager.getInstance().getAnswerSheetInterface().closeAnswerSheet()
    }

    override fun getMaterialAnswer() {
    }

    override fun isCloudBean(): Boolean {
        return true
    }

    companion object {
        private const val TAG = "TeaHomeworkDocActivity"

        /**
         * Intent extra key read in initView into mIsStuCorrect.
         */
        const val IS_STU_CORRECT = "isStuCorrect"
    }

    override fun isShowReadStudentListLayout(): Boolean {
        return false
    }

    override fun isDocHomework(): Boolean {
        return true
    }

    override fun isTeacher(): Boolean {
        return true
    }
}
