/*
 * Drives the teacher's screen for a cloud-bean task on top of TeaPdfActivity. It builds the header
 * tools, at most one student-list manager chosen by cloudBeanMode, and a CloudBeanTeaCorrectLayout
 * that overlays a student's answer strokes and the teacher's correction strokes. Taps, list
 * callbacks and popup callbacks are handed to TeaPdfCloudBeanPresenter. Its success callbacks
 * write the new status, reply stroke URL or score into the student bean, then call onStuItemClick
 * again so the correction layout is redrawn for that status. The update*Visible methods recompute
 * widget visibility from shared state: isReview, isOnComment, isAnswerCardVisible, isUpClass and
 * the current selection. They are called again after every change to that state. initView must set
 * cloudBeanPresenter and build the correction layout before the desk-top-specific setup, because
 * both steps read them with !!.
 */
package com.xh.pdf.cloudbean.ui

import android.graphics.PointF
import android.graphics.RectF
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.example.ppt_module.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.desktophelper.UpClassStateHelper
import com.xh.business_module.division_class.DivisionClassManager
import com.xh.business_module.response.MessageType
import com.xh.business_module.synchronous.bean.SocketSendStrokeBean
import com.xh.business_module.utils.HandActionTypeUtils
import com.xh.comm.bean.CorrectTaskExtra
import com.xh.comm.bean.channel.AreaStrokes
import com.xh.comm.bean.channel.CloudNotifyCorrectBean
import com.xh.comm.bean.channel.Ma
import com.xh.commbean.PdfScrollBean
import com.xh.commbean.PdfSyncBean
import com.xh.commbean.RestoreStokesBean
import com.xh.commbean.TaskAsideBean
import com.xh.common.bean.StudentAnswerInfo
import com.xh.common.clientrole.RoleJudgmentHelper
import com.xh.common.log.HLog
import com.xh.common.util.ContextMessage
import com.xh.common.util.OneDrawableUnits
import com.xh.common.util.ToastUtils
import com.xh.common.widget.ChoiceSearchStudentDialogFragment
import com.xh.handwritingtool.weiget.HandWritingToolView
import com.xh.pdf.cloudbean.bean.CloudBeanAnswerBean
import com.xh.pdf.doc.homework.bean.req.DocCommentBean
import com.xh.pdf.cloudbean.manager.CloudBeanCorrectStudentManager
import com.xh.pdf.cloudbean.manager.CloudBeanReqManager2
import com.xh.pdf.cloudbean.manager.CloudBeanReviewManager
import com.xh.pdf.cloudbean.manager.CloudBeanStudentListManager
import com.xh.pdf.cloudbean.manager.GetLockStateResBean
import com.xh.pdf.cloudbean.presenter.TeaPdfCloudBeanPresenter
import com.xh.pdf.cloudbean.weiget.CloudBeanMoreActionPop
import com.xh.pdf.cloudbean.weiget.CloudBeanPressForDeliverPop
import com.xh.pdf.cloudbean.weiget.CloudBeanTeaCorrectLayout
import com.xh.pdf.manager.PdfBridgeManager
import com.xh.pdf.manager.PdfRestoreStrokesManager
import com.xh.pdf.presenter.impl.PdfPresenter
import com.xh.pdf.ui.impl.tea.TeaPdfActivity
import com.xh.pdf.weiget.ZoomPDFView
import com.xh.xhcore.common.base.XhBaseApplication
import com.pelnotor.xh_handwriting.HandWritingView

/**
 * Acts as the view for the cloud-bean presenter. It also receives callbacks from the student list,
 * the correction layout and the press-for-delivery popup, so most overrides below are forwarded
 * from one of those three sources.
 */
class TeaCloudBeanActivity : TeaPdfActivity(), ITeaCloudBeanView,
        CloudBeanStudentListManager.IStuListCallBack,
        CloudBeanTeaCorrectLayout.ITeaCorrectLayoutCallBack,
        CloudBeanPressForDeliverPop.IPressForDeliveryCallBack {

    companion object {
        /**
         * Intent extra key that initView reads into mIsStuCorrect; when the extra is absent the
         * value is false.
         */
        const val IS_STU_CORRECT = "isStuCorrect"

        private const val TAG = "TeaCloudBeanActivity"
    }

    /**
     * Holds the same object as presenter, cast in initView; it is null until then.
     */
    private var cloudBeanPresenter: TeaPdfCloudBeanPresenter? = null

    /**
     * Student list used in class when cloudBeanMode is neither 1 nor 2. Only fromDeskTopInit
     * creates it, so it stays null on the prepare desk top and in modes 1 and 2, and every caller
     * has to allow for that.
     */
    private var cloudBeanStudentListManager: CloudBeanStudentListManager? = null
    /**
     * More-actions button, looked up from the inflated right-hand tools; updateActionMoreVisible
     * returns early while it is null.
     */
    private var ivMoreActions: ImageView? = null
    /**
     * Popup opened by the more button. Which layout it uses depends on the mode and the desk top
     * (see initPopMoreActions). It stays null when initPopMoreBegin hides the button instead.
     */
    private var popMoreActions: CloudBeanMoreActionPop? = null
    /**
     * Continue-modify button. updateTeaCorrectHandWritingVisible shows and enables it only for a
     * selected student whose status is 4.
     */
    private var mContinueModify: TextView? = null
    /**
     * Scoring switch from the in-class popup. The header click does not flip it;
     * openOrCloseScoreSuccess and the scoring-change message set its checked state.
     */
    private var mScoreSwitch: SwitchCompat? = null
    /**
     * Found in both popup layouts. Its listener is attached by initPopMorePrepare and again by
     * changeDocumentAnswer.
     */
    private var subjectiveSwitch: SwitchCompat? = null
    /**
     * Row around the subjective switch; onAnswerCardStateChanged shows it only when the task has
     * an answer card.
     */
    private var subjectiveSwitchWrapper: View? = null
    private var vComment: TextView? = null
    /**
     * Save-correction-strokes button. Its enabled state comes from
     * notifyTeaCorrectStrokeChangeStatus, and needSave and interceptChangeStu both read that state
     * as "strokes not saved yet".
     */
    private var tvUpdateTeaCorrectStrokes: TextView? = null
    /**
     * Created only by fromDeskTopInit in mode 2. In that mode it also supplies the more-actions
     * popup and the selected student.
     */
    private var cloudBeanCorrectStudentManager: CloudBeanCorrectStudentManager? = null
    /**
     * Created in mode 1 in class, or on the prepare desk top when the screen is in review.
     */
    private var cloudBeanReviewManager: CloudBeanReviewManager? = null
    /**
     * Found only when the in-class popup is built. While it is null, updateForceHandInVisible
     * returns without touching anything.
     */
    private var vForceHandIn: TextView? = null
    private var tvPressForDelivery: TextView? = null
    private var clScoreSwitch: ConstraintLayout? = null
    /**
     * Frame that receives the correction layout's content view in fromDeskTopInit and in the
     * review branch of fromPrepareDeskTopInit.
     */
    protected var cloudBeanHandwritingContainer: ViewGroup? = null
    /**
     * Built in initCloudBeanHandWritingView. It carries the selected student bean, the teacher's
     * correction strokes, per-student local scores and both handwriting views.
     */
    private var cloudBeanTeaCorrectLayout: CloudBeanTeaCorrectLayout? = null

    /**
     * Copied from the IS_STU_CORRECT intent extra in initView.
     */
    private var mIsStuCorrect: Boolean = false

    /**
     * True only during the onStuItemClick call made from onCommentStop, so that re-selecting the
     * student whose comment just ended does not start another comment in review mode.
     */
    private var isReselectingAfterComment = false

    /**
     * Disables the switch for 1000 ms so repeated taps send one request, then sends the new
     * checked state for the current sub-task to the presenter. changeDocumentAnswer removes this
     * listener while it sets the state from the server, so that update is not sent back.
     */
    private val subjectiveSwitchListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        subjectiveSwitch?.isEnabled = false
        subjectiveSwitch?.postDelayed({
            subjectiveSwitch!!.isEnabled = true
        }, 1000)
        cloudBeanPresenter?.documentAnswerChange(presenter.subTaskId, isFromPrepareDeskTop, isChecked)
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
    }

    /**
     * Returns true, consuming the key, while correction strokes are unsaved or a micro recording
     * has not been uploaded. Otherwise the base class handles the key.
     */
    override fun onMyKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (needSave() || hasMicroRecordNotUpload()) {
            return true
        }
        return super.onMyKeyDown(keyCode, event)
    }

    /**
     * 是否需要保存批改笔迹
     */
    private fun needSave(): Boolean {
        // Unsaved strokes are read from the save button itself: visible and enabled means the
        // teacher strokes changed since the last save. In that case a toast is shown and true is
        // returned.
        if (tvUpdateTeaCorrectStrokes != null && tvUpdateTeaCorrectStrokes!!.visibility == View.VISIBLE
                && tvUpdateTeaCorrectStrokes != null && tvUpdateTeaCorrectStrokes!!.isEnabled) {
            ToastUtils.showShortSafe("您的批改笔迹未保存，请先保存")
            return true
        }
        return false
    }

    /**
     * Applies the confirmed scoring state to the header switch, the student list and the
     * per-student score area, so all three agree after the request.
     */
    override fun openOrCloseScoreSuccess(enabledScoring: Boolean) {
        mScoreSwitch?.isChecked = enabledScoring
        cloudBeanStudentListManager?.setEnabledScoring(enabledScoring)

        cloudBeanTeaCorrectLayout?.showOrHideStuCorrectScoreLayout(enabledScoring)
    }

    /**
     * 是否有录音任务没有上传
     */
    override fun hasMicroRecordNotUpload(): Boolean {
        // True while the shared micro-record interface reports that at least one recording is not
        // yet uploaded.
        return !PdfBridgeManager.getInstance().microRecordInterface.isAllUpload
    }

    /**
     * Dispatches clicks by view id. Some ids exist only in one popup or tools layout, so each
     * branch fires only when that layout was inflated and its listener set.
     */
    override fun baseClick(view: View) {
        when (view.id) {
            R.id.tv_force_hand_in -> {//全部收取
                cloudBeanPresenter?.forceHandIn()
            }
            R.id.cl_score_switch -> {//云豆作答评分开关
                // The presenter receives the inverse of the switch's current state. The switch
                // itself changes later, in openOrCloseScoreSuccess, so a failed request leaves it
                // as it was.
                val isChecked = mScoreSwitch?.isChecked ?: false
                cloudBeanPresenter?.openOrCloseScore(!isChecked)
            }
            R.id.tv_comment -> {//开始点评、停止点评
                // Acts as a toggle. An active comment is stopped; otherwise a comment starts for
                // the student selected in cloudBeanStudentListManager. With no selection, or in
                // modes without that manager, the tap does nothing.
                if (cloudBeanPresenter != null && cloudBeanPresenter!!.isOnComment) {
                    cloudBeanPresenter?.stopComment()
                } else {
                    val currentAnswerBean = cloudBeanStudentListManager?.currentAnswerBean
                    if (currentAnswerBean != null) {
                        cloudBeanPresenter?.startComment(currentAnswerBean)
                    }
                }
            }
            R.id.ivClose -> {
                // Uses the same two guards as the back key, in the same order, before the
                // presenter handles leaving.
                if (needSave()) return
                if (hasMicroRecordNotUpload()) return
                presenter.onHandPressBack()
            }
            R.id.tv_press_for_delivery -> {//催交
                showPressForDeliveryPop()
            }
            R.id.tv_continue_modify -> {//继续修改
                // Needs a student bean in the correction layout; onContinueModify then sends the
                // current teacher strokes with it.
                val stuInfoBean = cloudBeanTeaCorrectLayout?.stuInfoBean
                if (stuInfoBean != null) {
                    onContinueModify(stuInfoBean)
                }
            }
            R.id.btn_send_correct_strokes -> {//更新批改笔迹
                // Sends the correction layout's student and its current strokes. The presenter
                // reports the result through onUpdateCorrectStrokeSuccess.
                cloudBeanTeaCorrectLayout?.let {
                    cloudBeanPresenter?.updateCorrectStroke(it.stuInfoBean, it.strokes)
                }
            }
            R.id.iv_more -> {//更多
                popMoreActions?.show(view)
            }
            R.id.taskNarratorIv -> {
                // Opens the task-aside settings for this task through a ContextMessage broadcast.
                HLog.d(TAG, "点击进入云豆旁白任务设置taskId: $taskId")
                ContextMessage.sendMsg("action_jump_task_aside_detail",
                    TaskAsideBean(taskId, 18L))
            }
        }
    }

    private fun initPopMoreActions() {
        // Chooses the popup by mode first and by desk top second. Mode 2 takes the correcting
        // manager's popup; mode 3 and any other prepare-desk-top case use the prepare layout;
        // everything else uses the in-class layout. Mode 2 relies on fromDeskTopInit having
        // created cloudBeanCorrectStudentManager before this call.
        val mode = cloudBeanPresenter?.cloudBeanMode
        when {
            mode == 2 -> {//批阅作业模式
                popMoreActions = cloudBeanCorrectStudentManager!!.initPopMoreActions()
                updateActionMoreVisible()
            }
            mode == 3 -> {
                initPopMorePrepare()
            }
            isFromPrepareDeskTop -> {//备课
                initPopMorePrepare()
            }
            else -> initPopMoreBegin()
        }
    }

    private fun initPopMorePrepare() {
        val layoutId = R.layout.layout_cloud_bean_more_actions_prepare
        // The prepare layout contributes only the subjective switch. Force hand-in and scoring
        // fields stay null on this path.
        popMoreActions = CloudBeanMoreActionPop(this, layoutId)
        subjectiveSwitch = popMoreActions!!.findViewById(R.id.switch_subjective)
        subjectiveSwitch!!.setOnCheckedChangeListener(subjectiveSwitchListener)
        updateActionMoreVisible()
    }

    /**
     * 初始化开课状态下“更多”选项列表
     */
    private fun initPopMoreBegin() {
        // When both isYunKeTangApp and isYunKeTangAiMode are true, the more button is hidden and
        // no popup is built. popMoreActions and every view normally found in it stay null, and
        // their later ?. uses do nothing.
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp
            && ClassRoomConfig.getInstance().isYunKeTangAiMode) {
            ivMoreActions?.visibility = View.GONE
        } else {
            val layoutId = R.layout.layout_cloud_bean_more_actions
            popMoreActions = CloudBeanMoreActionPop(this, layoutId)
            subjectiveSwitch = popMoreActions!!.findViewById(R.id.switch_subjective)
            subjectiveSwitchWrapper = popMoreActions!!.findViewById(R.id.ll_document_answer_wrapper)
            vForceHandIn = popMoreActions!!.findViewById(R.id.tv_force_hand_in)
            clScoreSwitch = popMoreActions!!.findViewById(R.id.cl_score_switch)
            mScoreSwitch = popMoreActions!!.findViewById(R.id.switch_score)

            // Visibility is computed before the click listeners are attached. These two views
            // exist only in this layout, so their ids reach baseClick only on this path.
            updateActionMoreVisible()
            vForceHandIn!!.setOnClickListener(this)
            clScoreSwitch!!.setOnClickListener(this)
        }
    }

    /**
     * 显示催交弹窗
     */
    private fun showPressForDeliveryPop() {
        // Inflated with the decor view as parent only so layout params resolve; the view is not
        // attached and the popup displays it.
        val view = LayoutInflater.from(this)
                .inflate(R.layout.layout_press_for_delivery, window.decorView as ViewGroup, false)
        val pop = CloudBeanPressForDeliverPop()
        // The popup shows the list manager's unsubmitted and uncorrected counts. A times value
        // above 0 marks that kind of reminder as already sent. For example,
        // getToDoPressForDeliveryTimes() returning 1 marks the to-do reminder as done.
        pop.show(view, tvPressForDelivery,
                cloudBeanStudentListManager!!.unSubmitCount, cloudBeanStudentListManager!!.unCorrectCount)
        pop.setToCorrectPressForDeliveryAlready(cloudBeanPresenter!!.getToCorrectPressForDeliveryTimes() > 0)
        pop.setToDoPressForDeliveryAlready(cloudBeanPresenter!!.getToDoPressForDeliveryTimes() > 0)
        pop.setPressForDeliveryCallBack(this)
    }

    override fun microRecordToolsVisible(): Boolean {
        // Micro-record tools are hidden in review and while PDF sync is on in ClassRoomConfig.
        return !isReview() && !ClassRoomConfig.getInstance().pdfSyncStatus
    }

    override fun updateAlreadyForceHandIn() {
        // After all answers are collected, the button keeps its new text and stays disabled.
        vForceHandIn?.text = "已全部收取"
        vForceHandIn?.isEnabled = false
    }

    override fun hideAnswerContinue() {
        cloudBeanTeaCorrectLayout?.setAnswerContinueVisible(false)
    }

    /**
     * Entering or leaving comment mode switches the label and selected state and lets the teacher
     * draw only while commenting. It shows or hides the tools, recomputes the save buttons and
     * always hides the grade area.
     */
    override fun updateCommentStatus(onComment: Boolean) {
        vComment!!.isSelected = onComment
        vComment!!.text = if (onComment) "点评中" else "点评"
        cloudBeanTeaCorrectLayout!!.setTeaHandWritingViewCanDraw(onComment)
        setHandWritingToolsVisible(onComment)
        updateTeaCorrectHandWritingVisible()
        cloudBeanTeaCorrectLayout!!.hideGradeLayout()
    }

    private fun updateCommentVisible() {
        val currentAnswerBean = cloudBeanStudentListManager?.currentAnswerBean
        // Shown only in class, outside review, for a selected student whose status is not 0, and
        // while no answer card is visible. For example, a status 1 student in class shows the
        // button, while a status 0 student hides it.
        val visible = UpClassStateHelper.isUpClass() && !isReview() &&
                currentAnswerBean != null && currentAnswerBean.status != 0 &&
                !isAnswerCardVisible()

        vComment?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun initCloudBeanHandWritingView() {
        cloudBeanHandwritingContainer = findViewById(R.id.fl_answer_layout_container)
        val group: ViewGroup = generateFindViewById(R.id.rlContainer)
        // The correction layout is built on rlContainer and only added to the answer container
        // later, by the desk-top-specific init.
        cloudBeanTeaCorrectLayout = CloudBeanTeaCorrectLayout(group)
        updateCorrectLayoutSwitchGradeLayoutVisible()
    }

    /**
     * 学生答案批改布局里切换批改评分的布局是否显示。
     */
    private fun updateCorrectLayoutSwitchGradeLayoutVisible() {
        // Mode 4 hides the layout's grade/comment switch and every other mode shows it. This reads
        // cloudBeanPresenter with !!, which is why initView sets the presenter first.
        val isAnswerCardCloudBean =
                cloudBeanPresenter!!.cloudBeanMode == 4
        cloudBeanTeaCorrectLayout!!.setSwitchGradeLayoutVisible(!isAnswerCardCloudBean)
    }

    override fun setCorrectCommentList(correctCommentList: List<DocCommentBean>?) {
        cloudBeanTeaCorrectLayout?.setCommentList(correctCommentList)
    }

    override fun initView() {
        // Returns before any setup when the application reports it was killed, so in that case
        // none of the fields are initialised.
        if ((application as XhBaseApplication).isAppKilled) {
            return
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val decorView = window.decorView as ViewGroup
        // presenter comes from initPresenter, which builds a TeaPdfCloudBeanPresenter, so this
        // cast matches. It must precede initCloudBeanHandWritingView, which reads cloudBeanMode.
        cloudBeanPresenter = presenter as TeaPdfCloudBeanPresenter
        intent?.also {
            mIsStuCorrect = it.getBooleanExtra(IS_STU_CORRECT, false)
            // The correct-task extra is nested inside the "bundle" extra. Without that bundle the
            // presenter receives null.
            cloudBeanPresenter!!.setCorrectTaskExtra(it.getBundleExtra("bundle")?.getParcelable<CorrectTaskExtra>("correctTaskExtra"))
        }
        // Must run before fromDeskTopInit and fromPrepareDeskTopInit, which add this layout's
        // content view to the container and dereference it with !!.
        initCloudBeanHandWritingView()
        // The flag is pushed to the presenter before super.initView runs.
        isPdf = false
        presenter.setIsPdf(isPdf)

        super.initView()
        if (isFromPrepareDeskTop) {
            fromPrepareDeskTopInit(decorView)
        } else {
            fromDeskTopInit(decorView)
        }
        // The header's own handwriting tool is hidden and locked; the teacher writes through the
        // correction layout's view instead.
        synHeadBar.hideHandWritingToolView()
        synHeadBar.setCanNotOperHandWriting()

        updateAnswerCardBarIconVisible()

        // Registered here and cleared in onMyDestroy. It only forwards to
        // cloudBeanStudentListManager, so it has no effect when that manager was not created.
        PdfBridgeManager.getInstance().setOnStudentListChangedListener {
            cloudBeanStudentListManager?.toggleStudentListView(it)
        }

        // The count-down timer appears on the student list only when the screen is not
        // auto-synced.
        if (!isAutoSyn) {
            //非自动同步显示计时
            cloudBeanStudentListManager?.setCountTimeVisible(true)
        }
    }

    /**
     * 上课状态下的初始化
     */
    private fun fromDeskTopInit(decorView: ViewGroup) {
        val isUpClass = UpClassStateHelper.isUpClass()

        // The main PDF handwriting view is disabled; correction strokes go to the teacher view in
        // the correction layout.
        handWritingView.isEnabled = false
        // Only one of the three student managers is created here, keyed by cloudBeanMode. Later
        // code picks the manager with the same mode switch, so modes 3, 4 and any other value
        // share cloudBeanStudentListManager.
        when (cloudBeanPresenter!!.cloudBeanMode) {
            2 -> {//批阅作业模式
                cloudBeanCorrectStudentManager = CloudBeanCorrectStudentManager(decorView, taskId, this)
            }
            1 -> {//回看模式
                cloudBeanReviewManager = CloudBeanReviewManager(decorView, taskId)
                cloudBeanReviewManager!!.setStuListCallBack(this)
            }
            else -> {
                cloudBeanStudentListManager = CloudBeanStudentListManager(decorView, taskId)
                cloudBeanStudentListManager!!.setStuListCallBack(this)
            }
        }

        // Tools are inflated into the synced header when isAutoSyn is true, otherwise into the
        // unsynced one.
        val leftContainer: ViewGroup? = if (isAutoSyn) synHeadBar.llLeftContainer else unSynHeadBar.llLeftContainer
        val rightContainer: ViewGroup? = if (isAutoSyn) synHeadBar.llRightContainer else unSynHeadBar.llRightContainer

        synHeadBar.setShowPermission(false)

        setSynContainerVisible(false)

        // Outside class the screen works as a homework viewer: the timer icon is hidden and the
        // close button gets the return icon and routes its click to baseClick.
        if (!isUpClass) {//非上课模式，该页面作为查看作业页面
            hideCountTimeDrawableVisible()

            val btnClose = if (isAutoSyn) synHeadBar.closeView else unSynHeadBar.closeView
            val closeDrawable = OneDrawableUnits.getInstance().createDrawable(R.drawable.icon_cloud_bean_stu_return)
            btnClose?.setImageDrawable(closeDrawable)
            btnClose?.setOnClickListener(this)
        } else {
            synHeadBar.setShowSignSetting(!isReview())
        }

        // These inflations must come before the findViewById calls below, since the more, comment,
        // press-for-delivery and stroke buttons live in these layouts.
        LayoutInflater.from(this).inflate(R.layout.layout_cloud_bean_tea_left_tools, leftContainer)
        LayoutInflater.from(this).inflate(R.layout.layout_cloud_bean_tea_right_tools, rightContainer)

        cloudBeanHandwritingContainer!!.addView(cloudBeanTeaCorrectLayout!!.contentView)
        // The tool bar drives the teacher's correction handwriting view rather than the PDF one.
        handWritingTools.setHandWritingView(cloudBeanTeaCorrectLayout!!.getTeaHandWritingView() as HandWritingView)
        // The layout stays INVISIBLE until onStuItemClick selects a student with answers.
        cloudBeanTeaCorrectLayout!!.setVisibility(View.INVISIBLE)
        cloudBeanTeaCorrectLayout!!.setTeaCorrectLayoutCallBack(this)

        ivMoreActions = findViewById(R.id.iv_more)
        ivMoreActions!!.setOnClickListener(this)
        // The popup is built before updateForceHandInVisible because vForceHandIn is only found
        // while building it.
        initPopMoreActions()
        updateForceHandInVisible()

        vComment = findViewById(R.id.tv_comment)
        vComment!!.setOnClickListener(this)
        tvPressForDelivery = findViewById(R.id.tv_press_for_delivery)
        tvPressForDelivery!!.setOnClickListener(this)

        mContinueModify = findViewById(R.id.tv_continue_modify)
        tvUpdateTeaCorrectStrokes = findViewById(R.id.btn_send_correct_strokes)
        mContinueModify!!.setOnClickListener(this)
        tvUpdateTeaCorrectStrokes!!.setOnClickListener(this)
        mContinueModify!!.setBackgroundDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.selector_update_correct_stroke))
        tvUpdateTeaCorrectStrokes!!.setBackgroundDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.selector_update_correct_stroke))

        // Visibility updates run only after every button field has been looked up, so their null
        // guards see the real views.
        updatePressForDeliveryVisible()

        setHandWritingToolsVisible(false)
        updateTeaCorrectHandWritingVisible()

        // The cloud-bean data loads last, after all views, managers and listeners exist to receive
        // the results.
        cloudBeanPresenter!!.loadCloudBean()
    }

    /**
     * 备课状态下的初始化
     */
    private fun fromPrepareDeskTopInit(decorView: ViewGroup) {
        // In prepare-desk-top review, the correction layout and a review manager are set up
        // without any header tools, then the data is loaded.
        if (isReview()) {
            handWritingView.isEnabled = false
            cloudBeanHandwritingContainer!!.addView(cloudBeanTeaCorrectLayout!!.contentView)
            cloudBeanTeaCorrectLayout!!.setVisibility(View.INVISIBLE)
            setHandWritingToolsVisible(false)
            cloudBeanReviewManager = CloudBeanReviewManager(decorView, taskId)
            cloudBeanReviewManager!!.setStuListCallBack(this)
            cloudBeanPresenter!!.loadCloudBean()
        } else {
            // In prepare-desk-top editing, only the prepare right-hand tools are added. No student
            // manager is created and the correction layout is never attached.
            val rightContainer = unSynHeadBar.llRightContainer
            LayoutInflater.from(this).inflate(R.layout.layout_cloud_bean_tea_right_tools_prepare, rightContainer)
            ivMoreActions = findViewById(R.id.iv_more)
            ivMoreActions!!.setOnClickListener(this)
            initPopMoreActions()
            // The narrator icon is shown when isCourseMakerCenter or isBaiFenYunApp is true.
            if (RoleJudgmentHelper.getInstance().isCourseMakerCenter || RoleJudgmentHelper.getInstance().isBaiFenYunApp) {
                taskNarratorIv.visibility = View.VISIBLE
                taskNarratorIv.setOnClickListener(this)
            }
        }
    }

    override fun switchNarratorViewStatus(isVisibility: Boolean) {
        // Only with isCourseMakerCenter, on the prepare desk top and outside review, does this
        // toggle the narrator icon. The click listener is attached again whenever the icon becomes
        // visible.
        if (RoleJudgmentHelper.getInstance().isCourseMakerCenter && isFromPrepareDeskTop && !isReview()) {
            taskNarratorIv.visibility = if (isVisibility) View.VISIBLE else View.GONE
            if (isVisibility) {
                taskNarratorIv.setOnClickListener(this)
            }
        }
    }

    private fun updatePressForDeliveryVisible() {
        if (tvPressForDelivery == null) {
            return
        }

        // Any one of these conditions hides the button. Being in class is one of them, so it can
        // only appear outside class, outside review, comment and training, with no answer card
        // shown and a mode other than 2 or 4.
        val isAnswerCardCloudBean = cloudBeanPresenter!!.cloudBeanMode == 4
        val isCorrect = cloudBeanPresenter!!.cloudBeanMode == 2
        val isGone = (isAnswerCardCloudBean
                || isCorrect
                || isReview()
                || cloudBeanPresenter!!.isOnComment
                || UpClassStateHelper.isUpClass()
                || cloudBeanPresenter!!.isTraining
                || isAnswerCardVisible())

        tvPressForDelivery!!.visibility = if (isGone) View.GONE else View.VISIBLE
    }

    /**
     * 设置同步模式容器可见性
     */
    fun setSynContainerVisible(visible: Boolean) {
        // Showing the sync container is refused when not in class. Hiding always passes through.
        if (visible && !UpClassStateHelper.isUpClass()) //未开课不显示
            return
        synHeadBar.setSynContainerVisible(visible)
    }

    override fun initPresenter(): PdfPresenter {
        // Supplies the presenter type that initView casts to TeaPdfCloudBeanPresenter.
        return TeaPdfCloudBeanPresenter(this)
    }

    override fun handlingRoleBusiness() {
        super.handlingRoleBusiness()
        if (!isFromPrepareDeskTop) {
            // Outside the prepare desk top, the teacher's correction view is wired into the note
            // pipeline. Undo, draw-type changes, motion events and geometry and area saves all
            // reach the presenter, and saves also notify cloudBeanPresenter that the correction
            // strokes changed.
            with(cloudBeanTeaCorrectLayout!!.getTeaHandWritingView()) {
                val handWritingToolView = getHandWritingToolView()
                handWritingToolView?.registerRevokeStrokesObserver { presenter.recordRevoke() }
                setDrawTypeListener(HandlingRoleDrawTypeListener(this))
                // While an area action type is active, motion events are not forwarded, so area
                // selection does not produce correction strokes.
                setMotionEventCallback { event ->
                    if (!HandActionTypeUtils.isAreaActionType(actionType)) { //范围操作时不处理
                        cloudBeanPresenter!!.onTeaCorrectHandWritingMotionEvent(this, event)
                    }
                }
                val view = this
                setGeometryViewListener(object : HandWritingView.IGeometryViewListener {
                    override fun onSaveGeometry(handWritingView: HandWritingView) {
                        presenter.setNoteHasChange(true)
                        // Only the geometry strokes are passed on. The note is marked changed
                        // before saving so the change is recorded.
                        val geometryStrokes = handWritingView.geometryStrokesOnly
                        presenter.onSaveGeometry(geometryStrokes)
                        cloudBeanPresenter!!.onTeaCorrectHandWritingStrokeChange()
                    }

                    override fun onCancelGeometry(handWritingView: HandWritingView) {}

                })
                setAreaOperationListener(object : HandWritingView.IAreaActionListener {
                    override fun onSave(rectF: RectF, actionType: Int, offsetX: Float, offsetY: Float) {
                        presenter.setNoteHasChange(true)
                        //将范围坐标转为实际的坐标
                        rectF.top /= mScaleSize
                        rectF.left /= mScaleSize
                        rectF.bottom /= mScaleSize
                        rectF.right /= mScaleSize

                        // The offsets get the same division, so the saved area and its move
                        // distance share one coordinate space.
                        presenter.onSaveArea(
                                AreaStrokes(rectF, actionType, offsetX / mScaleSize, offsetY / mScaleSize))
                        cloudBeanPresenter!!.onTeaCorrectHandWritingStrokeChange()
                    }

                    override fun onCancel(actionType: Int) {}
                })
                // The tool view from getHandWritingToolView is rebound to the correction view, and
                // that view gets the current scale as its stroke offset.
                handWritingToolView?.setHandWritingView(view as HandWritingView)
                cloudBeanTeaCorrectLayout!!.setStrokesScaleOffset(mScaleSize)
            }
        }
        // Exactly one of the two header bars stays visible, chosen by isAutoSyn; ask is hidden on
        // both.
        if (isAutoSyn) {
            synHeadBar.setAnswerCardIconVisible(false)
            synHeadBar.hideAsk()
        } else {
            unSynHeadBar.hideAsk()
        }
        synHeadBar.visibility = if (isAutoSyn) View.VISIBLE else View.GONE
        unSynHeadBar.visibility = if (isAutoSyn) View.GONE else View.VISIBLE
    }

    private fun getHandWritingToolView(): HandWritingToolView? {
        // Picks the tool view from whichever header bar isAutoSyn makes active.
        return if (isAutoSyn) synHeadBar?.getHandWritingTool() else unSynHeadBar?.handWritingTool
    }

    override fun showStudentListPop() {
        // Opens the list that matches the manager fromDeskTopInit created for the same mode.
        when (cloudBeanPresenter?.cloudBeanMode) {
            1 -> {//回看模式
                cloudBeanReviewManager!!.show()
            }
            2 -> {//批阅作业模式
                cloudBeanCorrectStudentManager!!.show()
            }
            else -> {
                cloudBeanStudentListManager!!.show()
            }
        }
    }

    override fun pdfRelease() {
        // Releases the base PDF first, then destroys the cloud-bean presenter and dismisses the
        // student list.
        super.pdfRelease()
        cloudBeanPresenter?.onDestroy()
        cloudBeanStudentListManager?.dismiss()
    }

    override fun onRender() {
        super.onRender()
        // Both the PDF handwriting view and the tools are adjusted after rendering; the
        // scratch-paper button is hidden in every case.
        handWritingView.setStrokesScaleOffset(mScaleSize)
        getHandWritingToolView()?.setScratchPaperBtnVisibility(false)
        if (!isFromPrepareDeskTop) {
            // The micro-record button is hidden in class but kept on the prepare desk top.
            getHandWritingToolView()?.setMicroRecordBtnVisibility(false)
        }
    }

    override fun setTitleLayoutVisible(visibility: Int) {
        super.setTitleLayoutVisible(visibility)
    }

    override fun onPageChange(page: Int) {
        super.onPageChange(page)
        // Keeps the correction layout on the same page as the PDF.
        cloudBeanTeaCorrectLayout?.onPageChange(page)
    }

    override fun refreshTimeCount(time: String) {
        cloudBeanStudentListManager?.refreshCountTime(time)
    }

    override fun hideCountTimeDrawableVisible() {
        cloudBeanStudentListManager?.hideCountTimeDrawableVisible()
    }

    override fun updateRate(rate: Float) {
        cloudBeanTeaCorrectLayout?.updateRate(rate)
    }

    override fun updateTimeCountStatus(pause: Boolean) {
        // The list toggle receives the inverse of pause, so pause true shows the toggle as not
        // running.
        cloudBeanStudentListManager?.updateToggleStatus(!pause)
    }

    override fun onToggleCountTime(pause: Boolean) {
        cloudBeanPresenter?.toggleCountTime(pause)
    }

    override fun onClearStuSelect() {
        // With nothing selected, the correction layout, the rate, the response button and the
        // switch-student bar are all hidden, and the more button is recomputed.
        hideCorrectLayout()
        updateCorrectSwitchStuLayoutVisible()
        cloudBeanTeaCorrectLayout?.hideRate()
        cloudBeanTeaCorrectLayout?.hideResponseBtnView()
        updateActionMoreVisible()
    }

    /**
     * 显示发送回复的笔
     */
    private fun showResponseBtnView() {
        // The response button is never shown in training or when isYunKeTangApp or isLianYunKeApp
        // is true.
        if ((cloudBeanPresenter != null && cloudBeanPresenter!!.isTraining)
                || RoleJudgmentHelper.getInstance().isYunKeTangApp
                || RoleJudgmentHelper.getInstance().isLianYunKeApp) {
            return
        }
        cloudBeanTeaCorrectLayout?.showResponseBtnView()
    }

    private fun updateCorrectSwitchStuLayoutVisible() {
        // The switch-student bar shows only outside review and comment, while the student list is
        // hidden and a student is selected. For example, selected and list hidden gives true,
        // while an open list gives false. In modes other than 2, a null list manager leaves only
        // the review/comment check.
        var canShowCorrectSwitchStuLayoutVisible =
                !isReview() && !cloudBeanPresenter!!.isOnComment
        when (cloudBeanPresenter?.cloudBeanMode) {
            2 -> {
                val selectStuVisible = cloudBeanCorrectStudentManager!!.isShow && cloudBeanCorrectStudentManager!!.isVisible
                val selectStu = cloudBeanCorrectStudentManager!!.isSelectStudent
                canShowCorrectSwitchStuLayoutVisible =
                        canShowCorrectSwitchStuLayoutVisible && !(selectStuVisible || !selectStu)
            }
            else -> {
                if (cloudBeanStudentListManager != null) {
                    val stuListVisible = cloudBeanStudentListManager!!.isShow && cloudBeanStudentListManager!!.isVisible
                    val isAnyStudentSelect = cloudBeanStudentListManager!!.currentAnswerBean != null
                    canShowCorrectSwitchStuLayoutVisible =
                            canShowCorrectSwitchStuLayoutVisible && !(stuListVisible || !isAnyStudentSelect)
                }
            }
        }
        cloudBeanTeaCorrectLayout?.setSwitchStuLayoutVisible(canShowCorrectSwitchStuLayoutVisible)
    }

    /**
     * 所有学生上交作业
     */
    override fun onAllStudentSubmit() {
        // Once every student has submitted, the timer is completed and its icon hidden.
        cloudBeanPresenter?.countTimeComplete()
        hideCountTimeDrawableVisible()
    }

    override fun onStatisticViewClicked() {
        // The presenter fetches the list and replies through showUncompletedStudentListDialog.
        cloudBeanPresenter?.fetchUncompletedStudents()
    }

    /**
     * 学生列表是否显示
     */
    override fun onStuListVisibleChange(visible: Boolean) {
        // Every change of list visibility recomputes the switch-student bar, which must not
        // overlap the list.
        updateCorrectSwitchStuLayoutVisible()
    }

    private fun updateForceHandInVisible() {
        if (vForceHandIn == null) {
            return
        }
        // Force hand-in is hidden during comment, review and training. Training also hides the
        // header expander, permission and sign settings.
        val isVisible = !cloudBeanPresenter!!.isOnComment && !isReview() && !cloudBeanPresenter!!.isTraining
        vForceHandIn!!.visibility = if (isVisible) View.VISIBLE else View.GONE
        if (cloudBeanPresenter!!.isTraining) {
            synHeadBar.getExpanseView()?.visibility = View.GONE
            synHeadBar.setShowPermission(false)
            synHeadBar.setShowSignSetting(false)
        }
    }

    override fun onCommentStart(cloudBeanAnswerBean: CloudBeanAnswerBean) {
        // Outside review, the student list is hidden while commenting; in review the review
        // manager is left as it is.
        if (!isReview()) {
            updateForceHandInVisible()
            cloudBeanStudentListManager!!.setVisible(false)
        }
        setSynContainerVisible(false)
        // Answer and modify actions are hidden for the whole comment, whatever the student's
        // status.
        cloudBeanTeaCorrectLayout!!.setAnswerAndModifyCorrectLayoutVisible(false)
        updatePressForDeliveryVisible()
        updateActionMoreVisible()
        updateAnswerCardBarIconVisible()
    }

    override fun onCommentStop(commentAnswerBean: CloudBeanAnswerBean) {
        // The list matching the screen's mode is shown again before the commented student is
        // re-selected.
        if (isReview()) {
            cloudBeanReviewManager!!.setVisible(true)
        } else {
            cloudBeanStudentListManager!!.setVisible(true)
            updateForceHandInVisible()
            updateStudentListVisible()
        }
        //退出点评模式显示刚退出点评的同学
        isReselectingAfterComment = true
        // onStuItemClick runs synchronously, so the flag covers exactly this call and stops the
        // review branch from starting a new comment.
        onStuItemClick(commentAnswerBean)
        isReselectingAfterComment = false
        updatePressForDeliveryVisible()
        updateActionMoreVisible()
        updateAnswerCardBarIconVisible()
    }

    override fun onStuItemClick(stuInfoBean: CloudBeanAnswerBean?) {
        // A null bean clears the selection entirely.
        if (stuInfoBean == null) {
            onClearStuSelect()
            return
        }
        val answers = stuInfoBean.answers
        // With no answers the method returns early, and the previously shown student stays on
        // screen.
        if (answers == null || answers.isEmpty()) {//没有作答内容
            return
        }
        // Starts the asynchronous lock check, which fills the in-correction prompt when its result
        // arrives.
        getStudentLockState(stuInfoBean.stuId)
        // The score passed to updateRate is -1 unless the first answer has score status. Otherwise
        // it is finalScore floored at 0 plus answerCardMark. For example, finalScore -1 with mark
        // 5 gives 5, and finalScore 8 with mark 2 gives 10.
        var answerScore = -1f
        val answerBean = answers[0]
        val scoreStatus = answerBean.isScoreStatus
        if (scoreStatus) {
            val finalScore = stuInfoBean.finalScore
            answerScore = if (finalScore >= 0) finalScore else 0f
            answerScore += stuInfoBean.answerCardMark
        }
        updateRate(answerScore)
        cloudBeanPresenter!!.showComments(answerBean.cloudBeanComments)
        cloudBeanTeaCorrectLayout!!.stuInfoBean = stuInfoBean

        // Only answers[0] is used: its answer, reply and modified answer strokes are restored
        // along with the passed flag.
        cloudBeanPresenter!!.restoreStrokes(stuInfoBean.isPassed, answerBean.answer, answerBean.reply, answerBean.modifyAnswer)
        updateCanSwitchStu()
        cloudBeanTeaCorrectLayout!!.setVisibility(View.VISIBLE)
        // Status 1 shows the answer-correct actions with the layout's local score from
        // getStuScore. Status 3 shows the modify actions. Statuses 2, 4 and 5 hide both and show
        // finalScore. Any other status, 0 included, hides the whole correction layout and the
        // tools. Every shown case lets the teacher draw.
        when (stuInfoBean.status) {
            1 -> {//未批改
                cloudBeanTeaCorrectLayout!!.setAnswerCorrectLayoutVisible(true)
                cloudBeanTeaCorrectLayout!!.setModifyCorrectLayoutVisible(false)
                cloudBeanTeaCorrectLayout!!.showGradeLayout(cloudBeanTeaCorrectLayout?.getStuScore(stuInfoBean.stuId)
                        ?: -1f, cloudBeanStudentListManager?.isEnabledScoring ?: false)
                cloudBeanTeaCorrectLayout!!.setTeaHandWritingViewCanDraw(true)
                setHandWritingToolsVisible(true)
            }
            3 -> {//直接进入修改状态并可写笔迹
                cloudBeanTeaCorrectLayout!!.setAnswerCorrectLayoutVisible(false)
                cloudBeanTeaCorrectLayout!!.setModifyCorrectLayoutVisible(true)
                val score = if (answerBean.isScoreStatus) stuInfoBean.finalScore else -1f
                cloudBeanTeaCorrectLayout!!.showGradeLayout(score, cloudBeanStudentListManager?.isEnabledScoring ?: false)
                cloudBeanTeaCorrectLayout!!.setTeaHandWritingViewCanDraw(true)
                setHandWritingToolsVisible(true)
            }
            2 -> {//已通过
                cloudBeanTeaCorrectLayout!!.setAnswerAndModifyCorrectLayoutVisible(false)
                val score = if (answerBean.isScoreStatus) stuInfoBean.finalScore else -1f
                cloudBeanTeaCorrectLayout!!.showGradeLayout(score, cloudBeanStudentListManager?.isEnabledScoring ?: false)
                cloudBeanTeaCorrectLayout!!.setTeaHandWritingViewCanDraw(true)
                setHandWritingToolsVisible(true)
            }
            4, 5 -> {//修改已通过或继续修改
                cloudBeanTeaCorrectLayout!!.setAnswerAndModifyCorrectLayoutVisible(false)
                val score = if (answerBean.isScoreStatus) stuInfoBean.finalScore else -1f
                cloudBeanTeaCorrectLayout!!.showGradeLayout(score, cloudBeanStudentListManager?.isEnabledScoring ?: false)
                cloudBeanTeaCorrectLayout!!.setTeaHandWritingViewCanDraw(true)
                setHandWritingToolsVisible(true)
            }
            else -> {//不显示批改布局，不允许写笔迹
                hideCorrectLayout()
                setHandWritingToolsVisible(false)
            }
        }
        // Review overrides the status branch: all actions and the grade area are hidden and
        // drawing is disabled.
        if (isReview()) {//回看模式
            updateCorrectSwitchStuLayoutVisible()
            cloudBeanTeaCorrectLayout!!.setAnswerAndModifyCorrectLayoutVisible(false)
            cloudBeanTeaCorrectLayout!!.hideGradeLayout()
            cloudBeanTeaCorrectLayout!!.setTeaHandWritingViewCanDraw(false)
            setHandWritingToolsVisible(false)
            // Review during class on the teaching desktop starts commenting on the student
            // straight away, except when the student is reselected after a comment ends.
            if (UpClassStateHelper.isUpClass() && !isFromPrepareDeskTop && !isReselectingAfterComment) {//回看
                cloudBeanPresenter!!.startComment(stuInfoBean)
            }
        }
        // All dependent views are recomputed after the new student and status are in place.
        updateTeaCorrectHandWritingVisible()
        updateCommentVisible()
        showResponseBtnView()
        updateActionMoreVisible()
    }

    /**
     * 获取学生状态锁定信息，如果有老师正在批改，则显示提示
     */
    private fun getStudentLockState(stuId: Int) {
        // Resets the in-correction prompt before asking the server, so the previous student's
        // prompt is not shown while the request runs.
        cloudBeanTeaCorrectLayout?.setRemindInCorrectVisible("")

        val subTaskId = presenter.subTaskId
        CloudBeanReqManager2.getStudentLockState(subTaskId, stuId, { getLockStateResBean: GetLockStateResBean? ->
            var name: String? = null
            // A name is shown only for status 1, a non-empty locking user name and a current time
            // less than 30 × 60 × 1000 = 1,800,000 ms past lockExpiredTime. For example, an expiry
            // 10 minutes ago gives 600,000 and shows the name. The error callback does nothing, so
            // the prompt stays reset.
            if (getLockStateResBean != null && !TextUtils.isEmpty(getLockStateResBean.lockCorrectUserName) && getLockStateResBean.status == 1
                    && System.currentTimeMillis() - getLockStateResBean.lockExpiredTime < (30 * 60 * 1000).toLong()) {
                name = getLockStateResBean.lockCorrectUserName
            }
            cloudBeanTeaCorrectLayout?.setRemindInCorrectVisible(name)
        }, { })
    }

    /**
     * Both prev and next default to false, and the list for the current mode decides whether each
     * is possible.
     */
    private fun updateCanSwitchStu() {
        var canPrev = false
        var canNext = false
        when (cloudBeanPresenter?.cloudBeanMode) {
            2 -> {//批阅作业模式
                canPrev = cloudBeanCorrectStudentManager?.canSwitchPrevStu() ?: false
                canNext = cloudBeanCorrectStudentManager?.canSwitchNextStu() ?: false
            }
            else -> {
                canPrev = cloudBeanStudentListManager?.canSwitchPrevStu() ?: false
                canNext = cloudBeanStudentListManager?.canSwitchNextStu() ?: false
            }
        }
        cloudBeanTeaCorrectLayout?.updateSwitchPrevStuEnable(canPrev)
        cloudBeanTeaCorrectLayout?.updateSwitchNextStuEnable(canNext)
    }

    /**
     * Returning true blocks the student change. That happens only outside review, with a student
     * selected in the list manager and the save button enabled, which means unsaved correction
     * strokes.
     */
    override fun interceptChangeStu(stuInfoBean: CloudBeanAnswerBean?): Boolean {
        //回看模式
        if (isReview()) return false
        //未选中学生
        if (cloudBeanStudentListManager?.currentAnswerBean == null) return false
        //没有修改
        if (tvUpdateTeaCorrectStrokes?.isEnabled != true) return false

        ToastUtils.showShortSafe("您的批改笔迹未保存，请先保存")
        return true
    }

    /**
     * 更新老师批改笔迹的可用状态
     */
    private fun updateTeaCorrectStrokeEnable(enable: Boolean) {
        tvUpdateTeaCorrectStrokes?.isEnabled = enable
    }

    override fun scrollToStartPage() {
        val pdfView: ZoomPDFView? = this.pdfView
        // Does nothing until the PDF view has loaded; otherwise it moves to the origin without
        // animation and reloads pages.
        if (pdfView != null && pdfView.isLoaded) {
            pdfView.moveTo(0f, 0f, false)
            pdfView.loadPages()
        }
    }

    private fun setHandWritingToolsVisible(visible: Boolean) {
        // When the task has an answer card, hide requests are ignored and only show requests
        // apply. INVISIBLE keeps the tool's space in the header.
        if (haveAnswerCard() && !visible) {
            return
        }
        getHandWritingToolView()?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * 隐藏批改布局
     */
    fun hideCorrectLayout() {
        // The layout is cleared of both stroke sets and locked before being hidden, and the
        // comment and save buttons are recomputed afterwards.
        cloudBeanTeaCorrectLayout!!.setAnswerAndModifyCorrectLayoutVisible(false)
        cloudBeanTeaCorrectLayout!!.hideGradeLayout()
        cloudBeanTeaCorrectLayout!!.clearTeaHandWritingView()
        cloudBeanTeaCorrectLayout!!.clearStuHandWritingView()
        cloudBeanTeaCorrectLayout!!.setTeaHandWritingViewCanDraw(false)
        setHandWritingToolsVisible(false)
        cloudBeanTeaCorrectLayout!!.setVisibility(View.INVISIBLE)
        updateCommentVisible()
        updateTeaCorrectHandWritingVisible()
    }

    override fun onMsgEvent(action: String?, `object`: Any?) {
        // On the prepare desk top only these two actions continue. Neither matches a case below,
        // so they go straight to super.onMsgEvent.
        if (isFromPrepareDeskTop
            && action != "recover_current_page_handwriting"
            && action != "ACTION_SAVE_ANSWER_CARD") {
            return
        }
        when (action) {
            "action_eye_showing" -> {
                try {
                    // The payload is expected to be a Boolean. Any exception is logged and the
                    // message still reaches super.
                    cloudBeanPresenter!!.toggleCountTime(`object` as Boolean)
                } catch (e: Exception) {
                    e.printStackTrace()
                    HLog.d(TAG, e.message)
                }
            }
            "cloud_message_enabledscoring_change" -> {
                // Without a student list manager, scoring is treated as enabled.
                val isEnablingScore = cloudBeanStudentListManager?.run {
                    isEnabledScoring
                } ?: true//默认开启
                //顶部评分布局的开关也随之改变
                mScoreSwitch?.isChecked = isEnablingScore
                cloudBeanTeaCorrectLayout?.showOrHideStuCorrectScoreLayout(isEnablingScore)
            }
            "action_stu_notify_tea_in_correct" -> {
                // Only notices for the current sub-task count. A start notice updates the prompt
                // only when it concerns the selected student; a stop notice bumps the list's
                // message count.
                val bean = `object` as CloudNotifyCorrectBean
                //当前任务
                if (TextUtils.equals(presenter.subTaskId, bean.taskId)) {
                    if (bean.isStart == true) {//老师开始批改
                        val isCurrentStuInCorrect = bean.stuId == cloudBeanTeaCorrectLayout?.stuInfoBean?.stuId
                        if (isCurrentStuInCorrect) {//当前选中学生在批改中
                            cloudBeanTeaCorrectLayout?.setRemindInCorrectVisible(bean.correctStuName)
                        }
                    } else {//老师停止批改
                        increaseNewMsgCount()
                    }
                }
            }
            "ACTION_SHOW_TEA_CORRECT_LAYOUT" -> {
                // The payload decides whether the tools are VISIBLE or GONE.
                if (`object` as Boolean) {
                    handWritingTools.visibility = View.VISIBLE
                } else {
                    handWritingTools.visibility = View.GONE
                }
            }
        }
        // Every action that passes the prepare-desk-top filter reaches the base class after this
        // handling.
        super.onMsgEvent(action, `object`)
    }

    override fun dealFromSimple(action: String?, `object`: Any?) {
        // Socket sync messages for another taskId are ignored. Commands other than 5, 7 and 8 do
        // nothing.
        if (action == "action_socket_pdf_sync") {
            val bean = `object` as PdfSyncBean
            if (taskId != bean.taskId) {
                return
            }
            when (bean.command) {
                5 -> {
                    presenter.handWritingIncrement(`object`)
                }
                7 -> { //笔记同步
                    presenter.stuSynNote(`object`)
                }
                8 -> {//草稿纸同步
                    // The draft flag drives the header button, the presenter and the scratch
                    // observer, keeping all three on the same state.
                    val isScratch = bean.isDraftS
                    synHeadBar.getHandWritingTool()?.setScratchPaperSelected(isScratch)
                    presenter.draftOper(`object`)
                    scratchPaperObserver.onScratchClicked(isScratch)
                }
            }
        } else if (action == "action_socket_tea_send_geometry_stokes") {
            val bean = `object` as SocketSendStrokeBean
            // Geometry strokes from the socket are drawn into the teacher correction view on the
            // presenter's current page.
            cloudBeanTeaCorrectLayout!!.getTeaHandWritingView().restoreToImage(bean.strokes, presenter.curPage)
        } else if (action == "action_syn_channel_action") {//恢复笔迹
            val bean = `object` as RestoreStokesBean
            val stokes: MutableList<Ma> = bean.stokes
            if (bean.isDraftStatus) {
                with(PdfRestoreStrokesManager.getInstance()) {
                    restoreRealTimeStrokes(stokes, cloudBeanTeaCorrectLayout!!.getTeaHandWritingView())
                }
            } else {
                with(PdfRestoreStrokesManager.getInstance()) {
                    restoreRealTimeStrokes(stokes, cloudBeanTeaCorrectLayout!!.getTeaHandWritingView())
                }
            }
        } else if ("action_pdf_page_scroll" == action) {
            // isIgnore stays true from the first scroll or zoom message until
            // ACTION_PDF_SCROLL_STOP. Offsets are fractions of the container, so 0.25 on a
            // 1600-pixel-wide container moves to x = 400.
            presenter.isIgnore = true
            val bean = `object` as PdfScrollBean
            val offsetX = bean.currentOffsetX * rlContainer.width
            val offsetY = bean.currentOffsetY * rlContainer.height
            pdfView.moveTo(offsetX, offsetY)
            pdfView.setPositionOffset(bean.progress)
            presenter.scrollCoverBlockView(bean.scale, bean.currentOffsetX, bean.currentOffsetY)
        } else if ("action_pdf_zoom" == action) {
            presenter.isIgnore = true
            val bean = `object` as PdfScrollBean
            val offsetX = bean.currentOffsetX * rlContainer.width
            val offsetY = bean.currentOffsetY * rlContainer.height
            // Zoom is centred on the same fractional offsets converted to pixels.
            pdfView.zoomCenteredTo(bean.getZoom(), PointF(offsetX.toFloat(), offsetY.toFloat()))
        } else if ("ACTION_PDF_SCROLL_STOP" == action) {
            presenter.isIgnore = false
        }
    }

    override fun onAnswerCardSaveOrEditSuccess(isCreate: Boolean) {
        if (!isFromPrepareDeskTop) {
            // The toast appears only in class; the prepare desk top stays silent.
            ToastUtils.showShortSafe("修改成功，请刷新学生上交列表更新分数")
        }
    }

    override fun statisticsViewVisibleChange(show: Boolean) {
        // The presenter's answer-card flag is set first because every update below reads it
        // through isAnswerCardVisible.
        cloudBeanPresenter!!.setAnswerCardVisible(show)
        updateActionMoreVisible()
        updatePressForDeliveryVisible()
        updateTeaCorrectHandWritingVisible()
        updateStudentListVisible()
        updateCommentVisible()
        cloudBeanPresenter!!.checkCoverListVisible()
    }

    override fun increaseNewMsgCount() {
        // The count lives on the student list, so in modes 1 and 2 no count is kept.
        cloudBeanStudentListManager?.increaseMsgCount()
    }

    override fun setStuScale(stuScale: Float) {
        cloudBeanTeaCorrectLayout?.setStuScale(stuScale)
    }

    override fun setTeaScale(teaScale: Float) {
        cloudBeanTeaCorrectLayout?.setTeaScale(teaScale)
    }

    override fun getTeaHandWritingViewFullStrokes(): String {
        // Returns the teacher's current correction strokes; the presenter compares and saves them.
        return cloudBeanTeaCorrectLayout!!.strokes
    }

    /**
     * 显示未作答同学名单列表
     */
    override fun showUncompletedStudentListDialog(unCompleteStudentList: List<StudentAnswerInfo>) {
        try {
            // An empty list shows a toast instead of the dialog. The dialog heading depends on
            // whether the task is training.
            if (unCompleteStudentList.isNotEmpty()) {
                val headTip = if (cloudBeanPresenter!!.isTraining) "未提交名单" else "未上交学生名单"
                ChoiceSearchStudentDialogFragment.newInstance(null, headTip)
                        .setStudentAnswerInfos(unCompleteStudentList as ArrayList<StudentAnswerInfo>)
                        .show(supportFragmentManager, "SearchStudentDialogFragment")
            } else {
                ToastUtils.showShort("已全部上交")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun isReview(): Boolean {
        // Read from the "bundle" intent extra on every call, defaulting to false inside the
        // bundle.
        val bundle = intent.getBundleExtra("bundle")
        return bundle!!.getBoolean("isReview", false)
    }

    override fun onCommentFail() {
        // After a failed comment, the correction layout switches between its grade and comment
        // views.
        cloudBeanTeaCorrectLayout?.switchGradeCommentLayout()
    }

    override fun onStuMarkClick(stuInfoBean: CloudBeanAnswerBean) {
        // Sends the inverse of the current tag. onStuMarkSuccess applies the result.
        cloudBeanPresenter?.onUpdateMarkStu(stuInfoBean, !stuInfoBean.isTag)
    }

    override fun onStuMarkSuccess(answerBean: CloudBeanAnswerBean, mark: Boolean) {
        val stuId = answerBean.stuId
        // In mode 2 the passed bean is updated directly. Otherwise the list's own bean for that
        // stuId is looked up and updated, so the list shows the change.
        when (cloudBeanPresenter?.cloudBeanMode) {
            2 -> {//批阅作业模式
                // 刷新批阅作业界面的状态
                answerBean.isTag = mark
                cloudBeanCorrectStudentManager?.notifyItemChange(answerBean)
            }
            else -> {
                if (cloudBeanStudentListManager == null) return
                //刷新map里面bean的状态信息
                val stuInfoBean = cloudBeanStudentListManager!!.getStuInfoFromStuList(stuId)
                stuInfoBean.isTag = mark
                cloudBeanStudentListManager!!.notifyItemChange(stuInfoBean)
            }
        }
    }

    override fun updateComments(stuInfoBean: CloudBeanAnswerBean, comments: List<DocCommentBean>) {
        cloudBeanPresenter?.onComment(stuInfoBean, comments)
    }

    /**
     * 发送回复消息
     */
    override fun onSendResponseMessage(stuInfoBean: CloudBeanAnswerBean) {
        PdfBridgeManager.getInstance()
            .responseMessageInterface
            .showResponseMessageDialog(this, MessageType.SINGLE_TEXT, stuInfoBean.stuId, stuInfoBean.stuName)
    }

    override fun onAnswerPass(stuInfoBean: CloudBeanAnswerBean) {
        val strokes = cloudBeanTeaCorrectLayout?.strokes
        // Passing sends the teacher strokes with the layout's local score, or -1 when it has none;
        // the result arrives in onPassAnswerSuccess.
        cloudBeanPresenter?.onPassAnswer(strokes, stuInfoBean, cloudBeanTeaCorrectLayout?.getStuScore(stuInfoBean.stuId) ?: -1f)
    }

    override fun onContinueAnswer(stuInfoBean: CloudBeanAnswerBean) {
        val strokes = cloudBeanTeaCorrectLayout!!.strokes
        // Asks the student to answer again with the teacher strokes attached;
        // onContinueAnswerSuccess receives the reply URL.
        cloudBeanPresenter?.onContinueAnswer(strokes, stuInfoBean, cloudBeanTeaCorrectLayout?.getStuScore(stuInfoBean.stuId) ?: -1f)
    }

    override fun onContinueModify(stuInfoBean: CloudBeanAnswerBean) {
        val strokes = cloudBeanTeaCorrectLayout?.strokes
        cloudBeanPresenter?.onContinueModify(strokes, stuInfoBean)
    }

    override fun onModifyPass(stuInfoBean: CloudBeanAnswerBean) {
        // Approves a modified answer; onPassModifySuccess sets status 4.
        val strokes = cloudBeanTeaCorrectLayout?.strokes
        cloudBeanPresenter?.onModifyPass(strokes, stuInfoBean)
    }

    /**
     * Switching students stays disabled until onGradeSuccess or onGradeFailed re-enables it. For
     * status 1 the score is only kept in the layout and is sent later with onAnswerPass; every
     * other status sends it at once through onGrade.
     */
    override fun onScoreChange(cloudBeanAnswerBean: CloudBeanAnswerBean, score: Float) {
        //评分期间禁止切换学生
        cloudBeanTeaCorrectLayout?.enableSwitchStu(false)
        //提交作业状态下只更新批改布局的评分
        if (cloudBeanAnswerBean.status == 1) {
            cloudBeanTeaCorrectLayout?.onScoreChange(score)
        } else {//直接提交评分
            cloudBeanPresenter?.onGrade(cloudBeanAnswerBean, score)
        }
    }

    override fun onContinueAnswerSuccess(answerBean: CloudBeanAnswerBean, strokeUrl: String) {
        val stuId = answerBean.stuId
        // Mode 2 keeps the student, stores the reply URL, sets status 0 and re-selects them, which
        // hides the correction layout. Other modes drop the student from the list, hide the layout
        // and refresh the submit count.
        when (cloudBeanPresenter?.cloudBeanMode) {
            2 -> {//批阅作业模式
                //更新当前选中学生发送的修改笔迹
                answerBean.answers[0].reply = strokeUrl
                answerBean.status = 0
                cloudBeanCorrectStudentManager!!.notifyItemChange(answerBean)
                onStuItemClick(answerBean)
            }
            else -> {
                if (cloudBeanStudentListManager == null) return

                //从list里面移除该学生
                cloudBeanStudentListManager!!.removeFromStuList(stuId)
                cloudBeanStudentListManager!!.notifyList()
                cloudBeanStudentListManager!!.removeFromOrderListWhenHide(answerBean)
                hideCorrectLayout()
                updateCorrectSwitchStuLayoutVisible()
                //更新未提交人数
                cloudBeanStudentListManager!!.refreshSubmitNum()
            }
        }
    }

    override fun onPassAnswerSuccess(answerBean: CloudBeanAnswerBean, strokeUrl: String) {
        val stuId = answerBean.stuId
        // Status 2 plus the reply URL is written into the bean, and re-selecting shows the grade
        // area with finalScore and hides both action rows.
        when (cloudBeanPresenter?.cloudBeanMode) {
            2 -> {//批阅作业模式
                //更新当前选中学生发送的结果笔迹
                answerBean.answers[0].reply = strokeUrl
                answerBean.status = 2

                cloudBeanCorrectStudentManager?.notifyItemChange(answerBean)
                onStuItemClick(answerBean)
            }
            else -> {
                if (cloudBeanStudentListManager == null) return

                //回传批改结果笔迹
                answerBean.answers[0].reply = strokeUrl
                //已通过
                answerBean.status = 2
                //刷新map里面bean的状态信息
                cloudBeanStudentListManager?.notifyItemChange(answerBean)
                onStuItemClick(answerBean)
            }
        }
    }

    override fun onContinueModifySuccess(answerBean: CloudBeanAnswerBean, strokeUrl: String) {
        val stuId = answerBean.stuId
        // Status 5 makes onStuItemClick show the grade area and hide both action rows.
        when (cloudBeanPresenter?.cloudBeanMode) {
            2 -> {//批阅作业模式
                //更新当前选中学生发送的修改笔迹
                answerBean.answers[0].reply = strokeUrl
                answerBean.status = 5
                cloudBeanCorrectStudentManager?.notifyItemChange(answerBean)
                onStuItemClick(answerBean)
            }
            else -> {
                if (cloudBeanStudentListManager == null) return

                //回传修改结果笔迹
                val stuInfoBean = cloudBeanStudentListManager!!.getStuInfoFromStuList(stuId)
                stuInfoBean.answers[0].reply = strokeUrl
                stuInfoBean.status = 5
                //刷新map里面bean的状态信息
                cloudBeanStudentListManager!!.notifyItemChange(stuInfoBean)
                onStuItemClick(stuInfoBean)
            }
        }
    }

    override fun onPassModifySuccess(answerBean: CloudBeanAnswerBean, strokeUrl: String) {
        val stuId = answerBean.stuId
        // Status 4 is the only status for which updateTeaCorrectHandWritingVisible shows the
        // continue-modify button after the re-selection.
        if (cloudBeanPresenter!!.cloudBeanMode == 2) {//批阅作业模式
            //更新当前选中学生发送的修改笔迹
            answerBean.answers[0].reply = strokeUrl
            answerBean.status = 4
            cloudBeanCorrectStudentManager!!.notifyItemChange(answerBean)
            onStuItemClick(answerBean)
        } else {
            if (cloudBeanStudentListManager == null) return

            //回传修改结果笔迹
            val stuInfoBean = cloudBeanStudentListManager!!.getStuInfoFromStuList(stuId)
            stuInfoBean.answers[0].reply = strokeUrl
            stuInfoBean.status = 4
            //刷新map里面bean的状态信息
            cloudBeanStudentListManager!!.notifyItemChange(stuInfoBean)
            onStuItemClick(stuInfoBean)
        }
    }

    /**
     * The score is written to both the student bean and its first answer, and the list item is
     * refreshed.
     */
    override fun onGradeSuccess(answerBean: CloudBeanAnswerBean, score: Float) {
        //恢复学生列表的点击状态
        cloudBeanTeaCorrectLayout!!.enableSwitchStu(true)
        val stuId = answerBean.stuId
        val isScoreStatus = answerBean.isScoreStatus
        val cloudBeanMode = cloudBeanPresenter!!.cloudBeanMode
        val answerScore: Float
        if (cloudBeanMode == 2) {//批阅作业模式
            //更新分数
            answerBean.finalScore = score
            val stuAnswerBean = answerBean.answers[0]
            stuAnswerBean.isScoreStatus = isScoreStatus
            stuAnswerBean.score = score
            cloudBeanCorrectStudentManager!!.notifyItemChange(answerBean)
            // The shown rate uses the same formula as onStuItemClick. For example, score -2 with
            // answerCardMark 3 gives 3, and score 7 with mark 3 gives 10; without score status it
            // is -1.
            answerScore = if (isScoreStatus) score.coerceAtLeast(0f) + answerBean.answerCardMark else -1f
            updateRate(answerScore)
        } else {
            if (cloudBeanStudentListManager == null) return

            val newBean = cloudBeanStudentListManager!!.getStuInfoFromStuList(stuId)
            newBean.finalScore = score
            newBean.isScoreStatus = isScoreStatus
            val newStuAnswerBean = newBean.answers[0]
            newStuAnswerBean.isScoreStatus = isScoreStatus
            newStuAnswerBean.score = score
            cloudBeanStudentListManager!!.notifyItemChange(newBean)
            answerScore = if (isScoreStatus) score.coerceAtLeast(0f) + newBean.answerCardMark else -1f
            updateRate(answerScore)
        }
    }

    /**
     * A failed grade only re-enables switching; the entered score is left as it is.
     */
    override fun onGradeFailed(code: Int, msg: String) {
        //恢复学生列表的点击状态
        cloudBeanTeaCorrectLayout?.enableSwitchStu(true)
    }

    override fun onSwitchPrevStu() {
        // Moves the selection in the list for the current mode, which then reports the new student
        // through the list callback.
        when (cloudBeanPresenter?.cloudBeanMode) {
            2 -> {//批阅作业模式
                cloudBeanCorrectStudentManager?.switchPrevStu()
            }
            else -> {
                cloudBeanStudentListManager?.switchPrevStu()
            }
        }
    }

    override fun onSwitchNextStu() {
        when (cloudBeanPresenter?.cloudBeanMode) {
            2 -> {//批阅作业模式
                cloudBeanCorrectStudentManager?.switchNextStu()
            }
            else -> {
                cloudBeanStudentListManager?.switchNextStu()
            }
        }
    }

    override fun notifyTeaCorrectStrokeChangeStatus(changed: Boolean) {
        // The save button's enabled state is the single flag for unsaved correction strokes.
        updateTeaCorrectStrokeEnable(changed)
    }

    override fun setStudentHandWritingStrokes(strokes: String) {
        if (cloudBeanTeaCorrectLayout != null) {
            cloudBeanTeaCorrectLayout!!.restoreToStuImage(strokes)
        }
    }

    override fun setTeacherHandWritingStrokes(strokes: String) {
        if (cloudBeanTeaCorrectLayout != null) {
            cloudBeanTeaCorrectLayout!!.restoreToTeaImage(strokes)
        }
    }

    override fun clearStudentHandWritingStrokes() {
        if (cloudBeanTeaCorrectLayout != null) {
            cloudBeanTeaCorrectLayout!!.clearStuHandWritingView()
        }
    }

    override fun clearTeaHandWritingStrokes() {
        if (cloudBeanTeaCorrectLayout != null) {
            cloudBeanTeaCorrectLayout!!.clearTeaHandWritingView()
        }
    }


    override fun pdfZoom(zoom: Float, scale: Float, pivot: PointF) {
        super.pdfZoom(zoom, scale, pivot)
        // The correction layout follows the PDF zoom so its strokes stay aligned with the page.
        if (cloudBeanTeaCorrectLayout != null) {
            cloudBeanTeaCorrectLayout!!.onScale(scale)
        }
    }

    override fun pdfPageScroll(page: Int, scale: Float, positionOffset: Float) {
        super.pdfPageScroll(page, scale, positionOffset)
        if (cloudBeanTeaCorrectLayout != null) {
            // PDF offsets are divided by the scale before scrolling the handwriting views. For
            // example, an x offset of -300 at scale 1.5 becomes -200.
            cloudBeanTeaCorrectLayout!!.scrollHandWritingView((pdfView.currentXOffset / scale).toInt(), (pdfView.currentYOffset / scale).toInt())
        }

    }

    /**
     * Width and height report the PDF container, which the scroll and zoom handlers also use to
     * convert fractional offsets.
     */
    override fun getWidth(): Int {
        return rlContainer.width
    }

    override fun getHeight(): Int {
        return rlContainer.height
    }

    override fun showRateMessage(rateMessageList: List<DocCommentBean>?) {
        cloudBeanTeaCorrectLayout?.showRateMessage(rateMessageList)
    }

    override fun setCommentItemClickEnable(clickEnable: Boolean) {
        cloudBeanTeaCorrectLayout?.setCommentItemClickEnable(clickEnable)
    }

    override fun netWorkChange(hasNetWork: Boolean, netWorkType: Int) {
        // Losing the network closes the screen only in class; otherwise nothing happens.
        if (!hasNetWork) {
            if (UpClassStateHelper.isUpClass()) {//上课模式提示网络断开
                ToastUtils.showShort("网络断开")
                finshActivity()
            }
        }
    }

    override fun notifyTeaCorrectHandWritingChange() {
        cloudBeanTeaCorrectLayout?.checkTeaHandWritingChange()
    }

    private fun updateTeaCorrectHandWritingVisible() {
        if (tvUpdateTeaCorrectStrokes == null) {
            return
        }
        val onComment = cloudBeanPresenter!!.isOnComment
        val cloudBeanTeaCorrectLayoutShown = cloudBeanTeaCorrectLayout != null && cloudBeanTeaCorrectLayout!!.isShown
        val isReview = isReview()
        val stuInfoBean = cloudBeanTeaCorrectLayout!!.stuInfoBean
        // Without a selected student the status is -1. It cannot equal 0 or 1, so the save button
        // depends only on the visibility flag.
        val status = if (stuInfoBean == null) -1 else stuInfoBean.status
        val uploadedAnswer = (status == 0 || status == 1)
        // Both buttons need the layout shown, no comment, no review and no answer card. The save
        // button also needs a status other than 0 or 1, and continue-modify needs status 4. For
        // example, status 2 shows only the save button, while status 4 shows both.
        val visible = !onComment && cloudBeanTeaCorrectLayoutShown && !isReview && !isAnswerCardVisible()
        tvUpdateTeaCorrectStrokes?.visibility = if (!uploadedAnswer && visible) View.VISIBLE else View.GONE
        mContinueModify?.visibility = if (status == 4 && visible) View.VISIBLE else View.GONE
        mContinueModify?.isEnabled = status == 4 && visible
    }

    private fun isAnswerCardVisible(): Boolean {
        return cloudBeanPresenter!!.isAnswerCardVisible
    }

    /**
     * On the prepare desk top with an answer card, the current subjective-switch state is
     * requested from the server. changeDocumentAnswer applies the reply.
     */
    override fun onAnswerCardStateChanged() {
        super.onAnswerCardStateChanged()
        updateActionMoreVisible()
        subjectiveSwitchWrapper?.visibility = if (haveAnswerCard()) View.VISIBLE else View.GONE
        if (isFromPrepareDeskTop && haveAnswerCard() && subjectiveSwitch != null) {
            cloudBeanPresenter?.getDocumentAnswerSwitch(presenter.subTaskId)
        }
    }

    /**
     * 更多按钮是否显示
     */
    private fun updateActionMoreVisible() {
        if (ivMoreActions == null) {
            return
        }
        // Mode 4 hides the button on the prepare desk top, otherwise shows it outside review and
        // comment. Mode 2 needs a selected student and no answer card. Mode 3 needs an answer
        // card. Other modes need an answer card that is not visible on the prepare desk top, or no
        // review, comment or visible answer card in class.
        when (cloudBeanPresenter?.cloudBeanMode) {
            4 -> {
                if (isFromPrepareDeskTop) {
                    ivMoreActions?.visibility = View.GONE
                } else {
                    val visible = !isReview() && !cloudBeanPresenter!!.isOnComment
                    ivMoreActions?.visibility = if (visible) View.VISIBLE else View.GONE
                }
            }
            2 -> {//批阅作业模式
                val visible = cloudBeanCorrectStudentManager!!.isSelectStudent && !isAnswerCardVisible()
                ivMoreActions?.visibility = if (visible) View.VISIBLE else View.GONE
            }
            3 -> {
                val visible = haveAnswerCard()
                ivMoreActions?.visibility = if (visible) View.VISIBLE else View.GONE
            }
            else -> {
                if (isFromPrepareDeskTop) {
                    val visible = haveAnswerCard() && !isAnswerCardVisible()
                    ivMoreActions?.visibility = if (visible) View.VISIBLE else View.GONE
                } else {
                    val intAble = !isReview() && !isAnswerCardVisible() && !cloudBeanPresenter!!.isOnComment
                    ivMoreActions?.visibility = if (intAble) View.VISIBLE else View.GONE
                }
            }
        }
        // The popup is closed on every recompute, so it never stays open over a state it was not
        // built for.
        popMoreActions?.dismiss()
    }

    /**
     * 切换学生列表的显示状态
     */
    private fun updateStudentListVisible() {
        // Mode 2 hides its list only while the answer card is visible. Other modes also hide the
        // list during a comment and leave it untouched in review.
        when (cloudBeanPresenter?.cloudBeanMode) {
            2 -> {//批阅作业模式
                if (cloudBeanCorrectStudentManager == null) return

                //答题卡显示状态下不显示学生列表
                cloudBeanCorrectStudentManager!!.setVisible(!isAnswerCardVisible())
                updateCorrectSwitchStuLayoutVisible()
            }
            else -> {
                if (cloudBeanStudentListManager == null) return
                if (isReview()) return
                //答题卡/点评显示状态下不显示学生列表
                cloudBeanStudentListManager!!.setVisible(!cloudBeanPresenter!!.isOnComment && !isAnswerCardVisible())
                updateCorrectSwitchStuLayoutVisible()
            }
        }
    }

    override fun onPdfScroll() {
        super.onPdfScroll()
        // While the PDF scrolls, the correction layout ignores handwriting input; onPdfScrollEnd
        // releases it.
        cloudBeanTeaCorrectLayout?.setInterceptHandWriting(true)
    }

    override fun onPdfScrollEnd() {
        super.onPdfScrollEnd()
        cloudBeanTeaCorrectLayout?.setInterceptHandWriting(false)
    }

    override fun setAnswerCorrectLayoutVisible(visible: Boolean) {
        cloudBeanTeaCorrectLayout?.setAnswerCorrectLayoutVisible(visible)
    }

    override fun setModifyCorrectLayoutVisible(visible: Boolean) {
        cloudBeanTeaCorrectLayout?.setModifyCorrectLayoutVisible(visible)
    }

    override fun onPressToDo() {
        // The to-do reminder sends 0 and the to-correct reminder sends 1 to the same presenter
        // call.
        cloudBeanPresenter?.pressDelivery(0)
    }

    override fun onPressToCorrect() {
        cloudBeanPresenter?.pressDelivery(1)
    }

    override fun onUpdateCorrectStrokeSuccess(stuAnswerBean: CloudBeanAnswerBean) {
        // After a successful save, the local teacher strokes are updated and the list item
        // refreshed.
        cloudBeanTeaCorrectLayout?.clearAndUpdateLocalTeaHandWriting()
        cloudBeanStudentListManager?.notifyItemChange(stuAnswerBean)
    }

    override fun changeDocumentAnswer(checked: Boolean) {
        // The listener is removed while the server's state is applied, so setting isChecked does
        // not send documentAnswerChange back.
        subjectiveSwitch?.apply {
            setOnCheckedChangeListener(null)
            isChecked = checked
            setOnCheckedChangeListener(subjectiveSwitchListener)
        }
    }

    override fun onMyDestroy() {
        super.onMyDestroy()
        // Removes the listener registered in initView.
        PdfBridgeManager.getInstance().setOnStudentListChangedListener(null)
    }

    override fun getCurrentStuInfo(): CloudBeanAnswerBean? {
        // Review mode never reports a current student; other modes read the selection from their
        // own list.
        return when (cloudBeanPresenter?.cloudBeanMode) {
            2 -> {//批阅作业模式
                cloudBeanCorrectStudentManager?.selectStu
            }
            1 -> {//回看模式
                null
            }
            else -> {
                cloudBeanStudentListManager?.currentAnswerBean
            }
        }
    }

    override fun isTeacher(): Boolean {
        return true
    }

    override fun isCloudBean(): Boolean {
        return true
    }

    private fun updateAnswerCardBarIconVisible() {
    }

    override fun getAnswerCardStuId(): Int {
        when (cloudBeanPresenter?.cloudBeanMode) {
            2 -> {//批阅作业模式
                // Returns -1 when nothing is selected; mode 2's selected user id is converted to
                // Int.
                return cloudBeanCorrectStudentManager?.selectUserId?.toInt() ?: -1
            }
            else -> {
                return cloudBeanStudentListManager?.currentAnswerBean?.stuId ?: -1
            }
        }
    }

    override fun getAnswerCardChildTaskId(): String? {
        // In a small class with a student list, a desk other than the parent maps to its child
        // task id, and the parent desk gives null. Otherwise the correcting manager's selected
        // task id is returned, which is null outside mode 2.
        val taskIds = ClassRoomConfig.getInstance().subTaskIdRelationMap
        if (DivisionClassManager.getInstance().isSmallClass) {
            cloudBeanStudentListManager?.let {
                val deskId = it.deskTopId
                val parentDeskId = DivisionClassManager.getInstance().parentDesktopId
                if (!TextUtils.equals(deskId, parentDeskId)) {
                    return taskIds[deskId]
                }
                return null
            }
        }
        return cloudBeanCorrectStudentManager?.selectStuTaskId
    }

    override fun getDesktopIds(): Set<String> {
        // In a small class the parent desk expands to all sub-desk ids and any other desk gives
        // just itself; without a list manager the set is empty. Outside a small class the set
        // holds only the parent desk id.
        val desktopIds: MutableSet<String> = HashSet()
        if (DivisionClassManager.getInstance().isSmallClass) {
            cloudBeanStudentListManager?.let {
                val checkDesktopId = it.deskTopId
                val parentDeskId = DivisionClassManager.getInstance().parentDesktopId
                if (TextUtils.equals(checkDesktopId, parentDeskId)) {
                    desktopIds.addAll(DivisionClassManager.getInstance().allSubDeskTopIds)
                } else {
                    desktopIds.add(checkDesktopId)
                }
            }
        } else {
            desktopIds.add(DivisionClassManager.getInstance().parentDesktopId)
        }
        return desktopIds
    }

    override fun onClearAllStrokes() {
        // The base clear runs only on the prepare desk top. In sync mode the presenter's note is
        // also cleared, so both can run.
        if (isFromPrepareDeskTop) {
            super.onClearAllStrokes()
        }
        if (isAutoSyn) {//同步模式
            presenter.clearAllNote()
        }
    }

    override fun enableStuHandWriting(enable: Boolean) {
    }
}
