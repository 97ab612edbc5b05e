/*
 * Shows a homework document to a student: the PDF pages, a student handwriting layer stacked with
 * a teacher correction layer, a toolbar, an answer card, a showcase drawer, an appeal mode and an
 * overlay for correcting classmates' work. initView builds these views in a fixed order and
 * registers the socket listener; onRender then restores the saved page offset and either loads the
 * homework through the presenter or, in auto-sync, locks writing and asks for the task info.
 * Socket and app messages arrive in onMsgEvent and onHandlerListener, are filtered by workId or
 * taskId, and are passed to StuHomeworkDocPresenter or turned into view changes. Scroll and zoom
 * callbacks from the PDF view are copied to every overlay layer so strokes stay aligned with the
 * page. Whether the student can draw is mIsWritable AND NOT mIsInterceptHandWriting, recomputed
 * each time either property is set.
 */
package com.xh.pdf.doc.homework.ui

import android.graphics.Bitmap
import android.graphics.PointF
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.example.ppt_module.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.business_module.cache.DiskLruCacheHelper
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.classroomconfig.SuperRoleConfig
import com.xh.business_module.desktophelper.UpClassStateHelper
import com.xh.business_module.division_class.PrePareToolManager
import com.xh.business_module.helper.SynPermissionHelper
import com.xh.business_module.helper.SynRecoverHelper
import com.xh.business_module.sign.helper.StuCloudSyncStatusHelper
import com.xh.business_module.socketmsg.ISocketCode
import com.xh.business_module.socketmsg.MessageHandleForServerHelper
import com.xh.business_module.startservicehelper.StartServiceHelper
import com.xh.comm.bean.channel.AreaStrokes
import com.xh.comm.bean.channel.IDocSocketCode
import com.xh.comm.bean.channel.Ma
import com.xh.comm.utils.DimensionUtils
import com.xh.comm.utils.ScreenshotViewUtil
import com.xh.comm.utils.SimpleImageUtils
import com.xh.commbean.CommentMsgBean
import com.xh.commbean.PdfSyncBean
import com.xh.common.base.AppManager
import com.xh.pdf.utils.finishActivityAbove
import com.xh.common.clientrole.RoleJudgmentHelper
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.dialog.CommonNewInstanceDialogHelper
import com.xh.common.log.HLog
import com.xh.common.log.Log
import com.xh.common.log.ZhLog
import com.xh.common.util.ContextMessage
import com.xh.common.util.OneDrawableUnits
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.common.util.ViewHandler
import com.xh.communits.OnSyncStatusHelper
import com.xh.handwritingtool.uils.InitialPenColor
import com.xh.handwritingtool.weiget.HandWritingToolView
import com.xh.pdf.PdfManager
import com.xh.pdf.doc.document.weiget.WritingAnswerLayout
import com.xh.pdf.doc.homework.presenter.StuHomeworkDocPresenter
import com.xh.pdf.doc.homework.weiget.DocGoodShowListLayout
import com.xh.pdf.doc.homework.weiget.DocScoreView
import com.xh.pdf.doc.homework.weiget.DocStuCorrectLayout
import com.xh.pdf.doc.homework.weiget.DocTipView
import com.xh.pdf.doc.homework.weiget.RateMessageView
import com.xh.pdf.help.IPdfAnswerCardStateHelper
import com.xh.pdf.manager.PdfBridgeManager
import com.xh.pdf.manager.PdfRestoreStrokesManager
import com.xh.pdf.manager.StuPdfModuleHelper
import com.xh.pdf.ui.impl.stu.SynStuPdfActivity
import com.xh.pdf.weiget.HandWritingChangeListener
import com.xh.pdf.weiget.PdfHandWritingView
import com.xh.player.presenter.PlayerView
import com.xh.stu.bean.other.DocHomeworkSetInfo
import com.xh.stu.manager.CheckTaskMaterialManager
import com.xh.stu.manager.HelpCorrectRemindHelper
import com.xh.ws.socketrelation.bean.SocketMessage
import com.xh.xhcore.common.base.XhBaseApplication
import com.zalnerex.provider.core.font.FontProvider
import com.zalnerex.provider.core.font.FontType
import com.pelnotor.xh_handwriting.HandWritingView
import com.pelnotor.xh_handwriting.ScrollHandWritingView

import frame.utils.ScreenUtil

/**
 * 描述：作业文档-学生端
 */
class StuHomeworkDocActivity : SynStuPdfActivity(), IStuHomeworkDocView {
    /**
     * Tip banner; onShowTip uses it unless the presenter reports training mode, and onHideTip
     * cancels it.
     */
    private var mDocTipView: DocTipView? = null
    /**
     * The base presenter cast to the homework presenter, assigned in initView before any view
     * setup. Most calls go through it with ?. so they do nothing while it is null.
     */
    internal var mDocPresenter: StuHomeworkDocPresenter? = null

    /**
     * 内容容器
     */
    private var mDocHandwritingContainer: ViewGroup? = null
    /**
     * 左侧容器
     */
    private var mClLeftContainer: ViewGroup? = null
    /**
     * 学生提交时间
     */
    private var mStuToolbarTime: TextView? = null
    /**
     * 学生开始帮批按钮
     */
    private var mBtnStuStartCorrect: TextView? = null
    /**
     * 学生提交按钮
     */
    private var mBtnStuSubmit: TextView? = null
    /**
     * 学生画笔工具
     */
    private var mStuWritingToolView: HandWritingToolView? = null

    /**
     * 手写容器
     */
    private var mWritingViewContainer: FrameLayout? = null
    /**
     * 学生手写画板
     */
    protected var mStuWritingView: PdfHandWritingView? = null
    /**
     * 老师手写画板
     */
    private var mTeaWritingView: PdfHandWritingView? = null
    /**
     * 顶部加锁中
     */
    protected var mSynLockImageView: ImageView? = null
    private var mRateMessageView: RateMessageView? = null
    private var mScoreView: DocScoreView? = null

    /**
     * 完成按钮
     */
    protected var mBtnFinish: ImageView? = null
    /**
     * 退出订正 按钮
     */
    protected var mBtnExitCorrect: TextView? = null
    // 学生答题卡
    private var mBtnAnswerCard: TextView? = null

    /**
     * 同步/点评状态文字
     */
    protected var mTvSyncComment: TextView? = null
    private var mSynView: ViewGroup? = null
    private var mFlSynView: ViewGroup? = null

    // 当前页码
    protected var mCurPage = 0
    /**
     * Vertical position offset of the document. handlingRoleBusiness reads it from the disk cache
     * under taskId, onRender jumps to it, and onStartComment writes the current scrollOffset back
     * under the same key.
     */
    protected var mPageOffset = 0f

    /**
     * True while the PDF is scrolling or while auto-sync blocks input; the setter recomputes the
     * student layer's draw permission at once.
     */
    var mIsInterceptHandWriting = false
        set(value) {
            field = value
            updateStuHandWritingCanDraw()
        }
    /**
     * Writing permission granted by the presenter; its setter also recomputes draw permission, so
     * the layer can draw only when this is true and mIsInterceptHandWriting is false.
     */
    var mIsWritable = false
        set(value) {
            field = value
            updateStuHandWritingCanDraw()
        }

    private var mStuTipsContainer: ViewGroup? = null
    private var mStuToolbarRoot: ViewGroup? = null
    /**
     * 上拉至底部显示
     */
    protected var mIvSlideUpToViewAll: ImageView? = null

    /**
     * Set by the ACTION_SHOW_STU_ANSWER_CARD message; while true, onStatusChanged does not reload
     * the answer card detail into answerFrameLayout.
     */
    private var mAnswerCardVisible = false

    /**
     * Becomes true only at the end of onRender; onEveryPageChanged ignores page changes until
     * then, so early page callbacks load no notes.
     */
    protected var mIsPdfLoadComplete = false

    /**
     * Gate for showToast; when false, messages from the presenter are dropped silently.
     */
    private var mToastEnable = true

    private var mGoodShowListLayout: DocGoodShowListLayout? = null

    private var mGoodShowHomeworkLayout: WritingAnswerLayout? = null

    private var mBtnGoodShow: ConstraintLayout? = null
    private var mTvGoodShow: TextView? = null
    private var mIvLockImageAnswer: ImageView? = null
    private var mIvLockWritingAnswer: ImageView? = null

    /** 申诉 */
    private var mBtnAppeal: ConstraintLayout? = null
    private var mTvAppeal: TextView? = null

    /**
     * Set when initView returns early because the application was killed; onMyDestroy then skips
     * all teardown, because none of the listeners or the presenter view state were set up.
     */
    private var mIsInitOnAppDied = false


    // 提交状态
    private var mStatus: Int? = -1
    /**
     * Mirrors the answer card panel's visibility from onShowStateChange, so a showcased
     * classmate's sheet opens in the same state.
     */
    private var mAnswerCardLayoutIsShowing = false
    /**
     * True only after the answer card state callback reports a card for this subTaskId; the answer
     * card button, preloading and submission hooks all check it.
     */
    private var mHaveAnswerCard = false

    private var mDocStuCorrectLayout: DocStuCorrectLayout? = null
    private var mHideInviteHelpCorrectDialog: CommonDialogHelper? = null
    private var mClLeftContainer2: ViewGroup? = null

    // 申诉页tips
    private var mTvRemindTip: TextView? = null

    private var mIsReQuery = false


    /**
     * Dirty flag for the student layer, set on every stroke change or revoke; onStop saves strokes
     * only while it is true and clears it afterwards.
     */
    private var mStuStrokeChanged = false

    /**
     * True while a teacher comment session locks the screen. onStop skips saving strokes then, and
     * a recover or a no-connection message stops the comment first.
     */
    private var mLockScreen = false

    /**
     * Last touch event checked by setStuWritingViewWritable to decide whether a stroke in progress
     * must be closed with a synthetic ACTION_UP.
     */
    private var mCurEvent: MotionEvent? = null

    companion object {
        private const val TAG = "StuHomeworkDocActivity"
        /**
         * Process-wide flag shared through the companion object; this class only clears it, once
         * the PDF renders or fails to open.
         */
        var isOpening = false

    }

    /**
     * Posted with a 2000 ms delay from initView when the AI course mode equals 1, and removed in
     * onDestroy, so a screen closed earlier sends no task-finish report.
     */
    private val runnable = Runnable {
        if (isStuAiCourseMode == 1) { //Ai课程模式才需要触发完成任务
            ContextMessage.sendMsg("stu_ai_mode_report_task_finish", taskId)
        }
    }

    /**
     * Kept as a field so the same instance given to addOnMessageHandlerListener in initView can be
     * passed to removeOnMessageHandlerListener in onMyDestroy.
     */
    private val handlerListener = MessageHandleForServerHelper.OnMessageHandlerListener { socketMessage ->
        onHandlerListener(socketMessage)
    }


    /**
     * Builds the two handwriting layers, the tips overlay, the toolbar and the showcase drawer.
     * initView calls it before super.initView so these fields are ready when the base class sets
     * up the page.
     */
    protected open fun initDocHandWritingView() {
        mDocHandwritingContainer = findViewById(R.id.fl_answer_layout_container)
        //存放 画板布局
        val rlContainer = generateFindViewById<ViewGroup>(R.id.rlContainer)
        val rlLayout = generateFindViewById<ViewGroup>(R.id.rlLayout)

        val handWritingContainer = LayoutInflater.from(this)
            .inflate(
                R.layout.layout_doc_hand_writing, rlContainer, false
            ) as ViewGroup
        //添加 tips
        mStuTipsContainer = LayoutInflater.from(this)
            .inflate(R.layout.layout_doc_stu_tips, rlLayout, false) as ViewGroup
        rlLayout.addView(mStuTipsContainer)
        //手写容器
        mWritingViewContainer =
            handWritingContainer.findViewById(R.id.stu_fl_doc_hand_writing_container)
        mStuWritingView = handWritingContainer.findViewById(R.id.stu_doc_stu_hand_writing_view)
        // Tag set on the student layer so it can be told apart from the other handwriting views.
        val mTag = "stuWritingView"
        mStuWritingView!!.tag = mTag
        mTeaWritingView = handWritingContainer.findViewById(R.id.stu_doc_tea_hand_writing_view)
        mIvSlideUpToViewAll = mStuTipsContainer!!.findViewById(R.id.iv_doc_slide_up_to_view_all)

        mDocTipView = mStuTipsContainer!!.findViewById(R.id.view_doc_tip)

        // A pivot at the top-left corner makes scaling grow from the page origin, the same origin
        // that pdfPageScroll uses when it converts offsets.
        mStuWritingView!!.pivotX = 0f
        mStuWritingView!!.pivotY = 0f
        mTeaWritingView!!.pivotX = 0f
        mTeaWritingView!!.pivotY = 0f

        //已经放大的图片进来，笔迹要缩放
        mStuWritingView!!.setStrokesScaleOffset(mScaleSize)

        // Hooks the stroke listener to the student layer before the layer is attached, so no early
        // stroke changes are missed.
        monitorHandWritingChange()

        // The tips container is added to rlLayout first, then the toolbar and the drawer, so later
        // views are drawn above the tips.
        mDocHandwritingContainer!!.addView(handWritingContainer)

        mScoreView = mStuTipsContainer!!.findViewById(R.id.iv_doc_rate)
        mRateMessageView = mStuTipsContainer!!.findViewById(R.id.view_doc_rate_message)

        initStuToolbarRoot(rlLayout)

        initGoodShowListLayout(rlLayout)

        // When a class is in progress and this screen is opened in sync mode, the sync status is
        // reported at once.
        if (UpClassStateHelper.isUpClass() && isSyn) {
            OnSyncStatusHelper.getInstance().doSyncStatus(true)
        }

    }

    /**
     * Creates the showcase drawer on the left of rlRoot and the layout that shows a selected
     * classmate's work, and connects the drawer callbacks to this screen's layers.
     */
    private fun initGoodShowListLayout(rlRoot: ViewGroup) {
        // The showcase layout asks this activity for the PDF scale offset through a callback, so
        // classmates' strokes are scaled the same way as the student's own.
        mGoodShowHomeworkLayout = WritingAnswerLayout(this@StuHomeworkDocActivity, true).apply {
            mGetPdfScaleOffsetSize = { s, callBack ->
                callBack.invoke(
                    this@StuHomeworkDocActivity.getPdfScaleOffsetSize(s))
            }
        }

        // WRAP_CONTENT width and MATCH_PARENT height, aligned to the parent's left edge, so the
        // drawer takes the full height.
        mGoodShowListLayout = DocGoodShowListLayout(this@StuHomeworkDocActivity).apply {
            val rlLayoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            rlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            rlRoot.addView(this, rlLayoutParams)
        }


        mGoodShowListLayout?.apply {
            // Receives the showcase count; for example 3 sets the label to "优展3". The button is
            // hidden while synced.
            mGoodShowListChange = {
                mBtnGoodShow?.visibility = if (isSyn) View.GONE else View.VISIBLE
                mTvGoodShow?.text = "优展$it"
            }
            // Loads the classmate's submitted content into the layout's student layer and the
            // teacher reply into its teacher layer, both sized to the base handwriting view, then
            // shows the layout over mWritingViewContainer.
            mGoodShowHomeworkClick = { bean ->
                //课堂做题卡显示状态要与当前抽屉同学保持一致
                mGoodShowHomeworkLayout?.let {
                    if (mHaveAnswerCard) it.setAnswerSheetVisible(
                        bean?.studentId, mAnswerCardLayoutIsShowing)
                    it.setContent(handWritingView?.width, handWritingView?.height,
                        bean?.submitContent, it.mStuHandWritingView)
                    it.setContent(handWritingView?.width, handWritingView?.height,
                        bean?.reply, it.mTeaHandWritingView)
                        ?.initView(getDocumentId(), false, false)
                        ?.onShow(mWritingViewContainer!!)
                }

            }
            // While the drawer is open, the student's own header and both layers are hidden so
            // only the showcased work is visible, and the answer sheet is closed in both states.
            mLeftDrawerStateObserver = { isOpen ->
                if (isOpen) {
                    getHeadLayout()?.visibility = View.INVISIBLE
                    mStuWritingView?.visibility = View.INVISIBLE
                    mTeaWritingView?.visibility = View.INVISIBLE
                    showOrHideStuCorrectScoreLayout(false)
                    PdfBridgeManager.getInstance().answerSheetInterface.closeAnswerSheet()
                } else {
                    getHeadLayout()?.visibility = View.VISIBLE
                    mStuWritingView?.visibility = View.VISIBLE
                    mTeaWritingView?.visibility = View.VISIBLE
                    //抽屉关闭后移除优展作业
                    mGoodShowHomeworkLayout?.remove()
                    // When the drawer closes, the score badge comes back from the presenter's
                    // current scoring flag and total score, not from a value saved when the drawer
                    // opened.
                    showOrHideStuCorrectScoreLayout(mDocPresenter?.mHomeworkDetailBean?.enabledScoring,
                        mDocPresenter?.mStuHomeworkBean?.totalScore)
                    PdfBridgeManager.getInstance().answerSheetInterface.closeAnswerSheet()
                }
                //优展打开时隐藏录音条
                PdfBridgeManager.getInstance().microRecordInterface
                    .show(!isAutoSyn && !isOpen)
            }
        }
    }

    /**
     * Inflates the right-hand toolbar, adds it to rlRoot, and wires its buttons to this activity's
     * onClick.
     */
    private fun initStuToolbarRoot(rlRoot: ViewGroup) {
        mStuToolbarRoot = LayoutInflater.from(this)
            .inflate(R.layout.layout_doc_stu_right_tools, mDocHandwritingContainer,
                false) as ViewGroup
        rlRoot.addView(mStuToolbarRoot)

        mStuToolbarRoot?.apply {
            mClLeftContainer = this.findViewById(R.id.cl_left_container)
            mClLeftContainer2 = this.findViewById(R.id.cl_left_container2)
            mBtnAnswerCard = this.findViewById(R.id.btn_answer_sheet)
            mStuToolbarTime = this.findViewById(R.id.tv_stu_toolbar_time_limit)

            mBtnStuStartCorrect =
                this.findViewById(R.id.btn_stu_start_help_correct)
            mStuWritingToolView = this.findViewById(R.id.stu_doc_tools_view)

            mStuToolbarTime!!.typeface = FontProvider.getTypeface(FontType.DIN_REGULAR)
            mBtnStuSubmit = this.findViewById(R.id.tv_stu_toolbar_time_hand_in)
            mBtnStuSubmit!!.setOnClickListener(this@StuHomeworkDocActivity)

            mBtnStuStartCorrect!!.setOnClickListener(this@StuHomeworkDocActivity)
            mBtnStuStartCorrect!!.background = OneDrawableUnits.getInstance()
                .createDrawable(R.drawable.shape_rectangle_color_3082fc_dp18)

            // The sync label and lock icon are set selected but disabled, so they act only as
            // status indicators.
            mFlSynView = this.findViewById(R.id.flsyn)
            mSynView = this.findViewById<ViewGroup>(R.id.llSyn)
            mSynView!!.apply {
                this.findViewById<View>(R.id.syn_text_tv).isSelected = true
                this.findViewById<View>(R.id.syn_text_tv).isEnabled = false
            }



            mSynLockImageView = findViewById(R.id.ivLock)
            mSynView!!.isEnabled = false
            mSynLockImageView!!.isEnabled = false
            mSynLockImageView!!.isSelected = true
            mBtnFinish = this.findViewById(R.id.iv_back)
            mBtnExitCorrect = this.findViewById(R.id.btn_exit_correct)
            // Open hook for the back icon; it runs before the click listener is attached.
            setBackImageViewRes()
            mBtnFinish!!.setOnClickListener(this@StuHomeworkDocActivity)
            mBtnExitCorrect!!.setOnClickListener(this@StuHomeworkDocActivity)

            mTvSyncComment = this.findViewById(R.id.syn_text_tv)

        }
    }


    /**
     * The base header is built first, because initHeadLeftLayout2 inflates into mClLeftContainer2,
     * which that setup finds.
     */
    override fun initHeadLayout() {
        super.initHeadLayout()
        initHeadLeftLayout2()

    }

    /**
     * Inflates the appeal header into mClLeftContainer2 and keeps it hidden until
     * onChangeAppealState(true). Its back button leaves appeal mode.
     */
    protected open fun initHeadLeftLayout2() {
        LayoutInflater.from(this@StuHomeworkDocActivity)
            .inflate(R.layout.layout_doc_appeal_head_left, mClLeftContainer2)
        val btnBack = findViewById<ImageView>(R.id.btn_back2)
        mTvRemindTip = findViewById(R.id.tvMergeTip)

        btnBack.setImageDrawable(OneDrawableUnits.getInstance()
            .createDrawable(R.drawable.ic_back_gray))
        btnBack?.setOnClickListener {
            onChangeAppealState(false)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        mClLeftContainer2?.visibility = View.GONE

    }

    /**
     * Gives the base class mClLeftContainer as the place to inflate the normal left header.
     */
    override fun loadHeadLeftLayout(): ViewGroup? {
        return mClLeftContainer
    }

    /**
     * After the base class inflates the left header, looks up the showcase, answer-lock and appeal
     * views in it and marks the screen as homework.
     */
    override fun initHeadLeftLayout() {
        super.initHeadLeftLayout()

        mBtnGoodShow = findViewById(R.id.btn_good_show)
        mTvGoodShow = findViewById(R.id.tv_good_show)
        mIvLockImageAnswer = findViewById(R.id.iv_lock_image_answer)
        mIvLockWritingAnswer = findViewById(R.id.iv_lock_writing_answer)
        mBtnAppeal = findViewById(R.id.btn_appeal)
        mTvAppeal = findViewById(R.id.tv_appeal)
        // 显示优秀作品面板
        mBtnGoodShow?.setOnClickListener {
            mGoodShowListLayout?.show()
            PdfBridgeManager.getInstance().microRecordInterface.show(false)

            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        mBtnAppeal?.setOnClickListener {
            onChangeAppealState(true)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        mIsHomework = true
    }

    /**
     * Switches the header between normal and appeal mode. Appeal mode uses the "提交申诉" button and a
     * purple pen; leaving it sets "上交修正" when correctFlag is 0 and "订正" otherwise, and an orange
     * pen.
     */
    private fun onChangeAppealState(isAppeal: Boolean) {
        if (isAppeal) {
            setSubmitButtonState("提交申诉")
            mTvRemindTip?.text = "请在卷首写上“共*处异议”，并在各处写明详情"
            mBtnFinish?.visibility = View.GONE
            mClLeftContainer?.visibility = View.GONE
            mClLeftContainer2?.visibility = View.VISIBLE

            setPenColor(InitialPenColor.COLOR_8C1EF7)
        } else {
            setSubmitButtonState(
                if (mDocPresenter?.mStuHomeworkBean?.correctFlag == 0) "上交修正" else "订正")
            // The finish button returns only outside sync, matching setBackImageView.
            mBtnFinish?.visibility = if (isSyn) View.GONE else View.VISIBLE
            mClLeftContainer?.visibility = View.VISIBLE
            mClLeftContainer2?.visibility = View.GONE
            setPenColor(InitialPenColor.COLOR_FA9D00)
        }
    }

    override fun getHeadLayout(): ViewGroup? {
        return mStuToolbarRoot
    }


    /**
     * Sets the finish button background; open so subclasses can change the icon.
     */
    protected open fun setBackImageViewRes() {
        mBtnFinish?.background = OneDrawableUnits.getInstance().createDrawable(
            R.drawable.icon_cloud_bean_stu_return)
    }

    /**
     * 老师画板不可绘制，只显示内容
     */
    protected open fun teaWritingViewCanDraw() {
        // The pen tool view is bound to the student layer, so its pen, eraser and undo actions
        // apply only to the student's own strokes.
        mTeaWritingView?.setCanDraw(false)
        mStuWritingToolView?.setHandWritingView(mStuWritingView as HandWritingView)
    }

    /**
     * 是否是培训模式
     *
     * @return 布尔值
     */
    private val isTraining: Boolean
        get() = (presenter as StuHomeworkDocPresenter).isTraining()

    /**
     * The listener is only constructed with the student layer and not stored. Each change copies
     * the layer's strokes into the presenter and marks them dirty for onStop.
     */
    private fun monitorHandWritingChange() {
        object : HandWritingChangeListener(mStuWritingView) {
            override fun onStrokesChanged() {
                mDocPresenter?.mStuAnswerStrokes = mStuWritingView?.strokes
                mStuStrokeChanged = true
            }
        }
    }

    /**
     * Order matters here: the presenter is cast and mWorkId read before initDocHandWritingView,
     * and that runs before super.initView. The correction layout below uses mWorkId!!, so a
     * missing "answerSheetId" would throw there.
     */
    override fun initView() {
        if ((application as XhBaseApplication).isAppKilled) {
            Log.e(javaClass.simpleName,
                "XhBaseApplication) getApplication()).isAppKilled")
            mIsInitOnAppDied = true
            return
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        mDocPresenter = presenter as StuHomeworkDocPresenter
        mDocPresenter?.mWorkId = intent.getBundleExtra("bundle")?.getString("answerSheetId")

        initDocHandWritingView()

        super.initView()

        // Touches reach the handwriting layers by default; syncOper turns interception on in
        // auto-sync.
        rlContainer.setIntercept(false)
        if (isAutoSyn) {
            syncOper()
            SynPermissionHelper().listener(this)
        }
        teaWritingViewCanDraw()
        MessageHandleForServerHelper.getInstance()
            .addOnMessageHandlerListener(handlerListener)
        // The sync head bar stays invisible here; handlingRoleBusiness makes it visible later.
        synHeadBar.visibility = View.INVISIBLE

        setSyncView()

        // The base handWritingView is the original-document layer used for teacher comments, so
        // the student can never draw on it.
        handWritingView.setCanDraw(false)
        // Clear-all from the pen tools calls userClear on the student layer; the revoke observer
        // below marks strokes dirty the same way the change listener does.
        mStuWritingToolView?.registerClearStrokesObserver {
            mStuWritingView?.userClear()
            android.util.Log.d("ggg", "onClearAll: ")
        }
        mStuWritingToolView?.registerRevokeStrokesObserver {
            mDocPresenter?.mStuAnswerStrokes = mStuWritingView?.strokes
            mStuStrokeChanged = true
        }
        // PdfManager is prepared for this taskId.
        PdfManager.getInstance().init(taskId)
        if (isStuAiCourseMode == 1) {
            mStuWritingToolView?.postDelayed(runnable, 2000)
        }
        // Overlay for correcting a classmate's homework, built with this screen's workId and the
        // same scale callback as the showcase layout.
        mDocStuCorrectLayout = DocStuCorrectLayout(
            this@StuHomeworkDocActivity, mDocPresenter?.mWorkId!!).apply {
            mGetPdfScaleOffsetSize = { s, callBack ->
                callBack.invoke(
                    this@StuHomeworkDocActivity.getPdfScaleOffsetSize(s))
            }
        }.apply {
            // Opening hides this screen's layers, score and header and adds the overlay to
            // mWritingViewContainer once; isShown guards against adding it twice. Closing restores
            // them, removes the overlay and recomputes the score badge.
            mHelpCorrectLayoutStateObserver = { isOpened ->
                if (isOpened) {
                    if (mDocStuCorrectLayout?.isShown != true) { //防止重复添加
                        mStuWritingView?.visibility = View.INVISIBLE
                        mTeaWritingView?.visibility = View.INVISIBLE
                        mScoreView?.visibility = View.INVISIBLE
                        getHeadLayout()?.visibility = View.INVISIBLE
                        if (mHaveAnswerCard) {
                            mDocStuCorrectLayout?.setAnswerSheetVisible()
                        }
                        mWritingViewContainer?.addView(mDocStuCorrectLayout)
                    }
                } else {
                    mStuWritingView?.visibility = View.VISIBLE
                    mTeaWritingView?.let {
                        it.visibility = View.VISIBLE
                    }
                    mScoreView?.visibility =
                        if (mDocPresenter?.mHomeworkDetailBean?.enabledScoring == true)
                            View.VISIBLE
                        else View.INVISIBLE
                    getHeadLayout()?.visibility = View.VISIBLE
                    mWritingViewContainer?.removeView(mDocStuCorrectLayout)
                    val enabledScoring = mDocPresenter?.mHomeworkDetailBean?.enabledScoring
                    val totalScore = mDocPresenter?.mStuHomeworkBean?.totalScore
                    showOrHideStuCorrectScoreLayout(enabledScoring, totalScore)
                }
                PdfBridgeManager.getInstance().answerSheetInterface.closeAnswerSheet()
                scrollToStartPage()
            }
            // Submitting a classmate's correction is passed to the presenter with the bean,
            // content, score and the result observer.
            mSubmitCorrectObserver = { bean, content, score, submitObserver ->
                mDocPresenter?.postCorrectStuHomework(bean, content, score, submitObserver)
            }
            // When the delivery time has passed, the student is removed from the help-correction
            // list without dismissing any open dialog.
            mDeliveryTimeHasPassedObserver = {
                setHelpCorrectData(false, isHideDialog = false)
            }

        }

        // Runs after layout, when the student layer has a real size, and gives both layers of the
        // correction overlay that same width and height so strokes line up.
        mStuWritingView?.post(Runnable {
            mDocStuCorrectLayout?.mStuHandWritingView?.apply {
                layoutParams.width = mStuWritingView!!.width
                layoutParams.height = mStuWritingView!!.height
                this.setLayoutParams(layoutParams)
            }
            mDocStuCorrectLayout?.mTeaHandWritingView?.apply {
                layoutParams.width = mStuWritingView!!.width
                layoutParams.height = mStuWritingView!!.height
                this.setLayoutParams(layoutParams)
            }
        })
    }

    /**
     * Applies sync mode to the toolbar: the sync views and cloud sync status follow isSyn. In sync
     * the correction overlay is removed and its button hidden; otherwise the button shows only for
     * a student in the help list and outside auto-sync.
     */
    private fun setSyncView() {
        val isSync = isSyn
        StuCloudSyncStatusHelper.getInstance().doChangedStatus(isSync)
        mFlSynView?.visibility = if (isSync) View.VISIBLE else View.GONE
        mSynView?.visibility = if (isSync) View.VISIBLE else View.GONE
        setBackImageView(isSync)
        if (isSync) {
            mDocStuCorrectLayout?.remove()
            mBtnStuStartCorrect?.visibility = View.GONE
        } else {
            mBtnStuStartCorrect?.visibility =
                if (mDocPresenter?.mIsInHelpCorrectList == true && !isAutoSyn) View.VISIBLE else View.GONE
        }
    }

    /**
     * The finish button is hidden in sync mode because the screen may not be left then.
     */
    protected fun setBackImageView(isSync: Boolean) {
        mBtnFinish?.visibility = if (isSync) View.GONE else View.VISIBLE
    }


    /**
     * Replaces the student layer's strokes, or adds to them when isAppend is true; null strokes
     * are restored as an empty string.
     */
    fun setStuHomeworkStrokes(strokes: String?, isAppend: Boolean) {
        if (!isAppend) mStuWritingView?.clear()
        mStuWritingView?.restoreToImage(strokes ?: "")
    }

    /**
     * Setting mIsWritable already recomputes draw permission with the scroll interception; the
     * setCanDraw(enable) call after it sets the layer to enable alone until the next setter call.
     */
    override fun enableStuHandWriting(enable: Boolean) {
        mIsWritable = enable
        mStuWritingView?.setCanDraw(enable)
        if (enable) {
            mStuWritingView?.setOnTouchListener(null)
        } else {
            // The listener returns false, so touches are not consumed and still reach the view's
            // own handling.
            mStuWritingView?.setOnTouchListener { _, event ->
                val action = event.action
                false
            }
        }
    }


    /**
     * Same restore flow as the student version, applied to the teacher layer. It returns early if
     * the layer was never created, and empty or null strokes become "".
     */
    fun setTeaCorrectStrokes(strokes: String?, isAppend: Boolean) {
        var strokes = strokes
        HLog.d(TAG, "setTeaCorrectStrokes: isAppend=$isAppend strokes=$strokes")
        if (mTeaWritingView == null) {
            return
        }
        if (!isAppend) {
            mTeaWritingView?.clear()
        }
        if (TextUtils.isEmpty(strokes)) {
            strokes = ""
        }
        mTeaWritingView?.restoreToImage(strokes!!)
    }

    /**
     * Clears the teacher and student layers of this screen; the correction overlay's layers are
     * not touched.
     */
    fun clearHelpCorrectStrokes() {
        mTeaWritingView?.clear()
        mStuWritingView?.clear()
    }

    /**
     * In sync mode the back button does nothing; otherwise the presenter shows the quit dialog.
     */
    override fun baseClick(view: View) {
        when (view.id) {
            R.id.ivBack /* 点击返回按钮 */ -> {
                if (isSyn) {
                    return
                }
                mDocPresenter?.showQuitTipDialog()
            }
            else -> {
            }
        }
    }

    /**
     * Role setup run by the base class: answer card container, sync recovery, toolbar state,
     * note-cache recovery service, restoring the saved page offset, and answer card state for
     * non-auto-sync sessions.
     */
    override fun handlingRoleBusiness() {
        answerFrameLayout = getAnswerCardGroup()
        if (UpClassStateHelper.isUpClass() && isSyn) {
            addRecoverListener()
        }
        if (isAutoSyn) {
            SynRecoverHelper.setSynTaskId(taskId)
        }
        SynRecoverHelper.isPreEnterSync = false
        setTitleLayoutVisible(View.GONE)
        statusBar.visibility = View.INVISIBLE
        synHeadBar.visibility = View.VISIBLE

        CheckTaskMaterialManager.checkMaterial(taskId)
        stuToolBarInit()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)


        ZhLog.logNoToSave("学生端要恢复笔记任务id:$taskId")
        // 启动服务, 恢复笔记
        StartServiceHelper.getInstance().startRecoverNoteCacheService(taskId)

        syncOper()

        // 从缓存中恢复上次的页面偏移
        if (!isSynPage()) {
            val offSet = DiskLruCacheHelper.getInstance().getAsString(taskId)
            if (!TextUtils.isEmpty(offSet)) try {
                mPageOffset = offSet.toFloat()
            } catch (ignored: Exception) {
            }
        }
        // Auto-sync sessions do not subscribe to answer card state.
        if (!isAutoSyn) {
            initAnswerCardState()
        }
        PrePareToolManager.prepareSynStatus(taskId, true)
    }

    /**
     * Registers a sync recovery callback for this task: it stops a running comment if the screen
     * is locked, asks for the full task data again and marks recovery complete.
     */
    protected fun addRecoverListener() {
        // 注册同步恢复监听
        SynRecoverHelper(taskType, taskId).register(this) { recoverHelper ->
            // 恢复时直接停止播放
            if (mLockScreen) {
                stopComment()
            }
            // 询问任务信息
            askForTaskInfo()
            // 修改恢复状态
            recoverHelper.recoverComplete()
        }
    }

    /**
     * Clears the shared opening flag even when the PDF fails to open.
     */
    override fun onPdfOpenError() {
        super.onPdfOpenError()
        isOpening = false
    }

    /**
     * Runs once the PDF is drawn. It sets the stroke point limit, applies the scale, jumps to the
     * saved offset and loads that page's notes (except in auto-sync), then starts either loading
     * the homework or the locked auto-sync state.
     */
    override fun onRender() {
        isOpening = false
        mRenderReady = true
        // 根据屏幕实际大小重新设置能够绘制的最大点数
        val screenHeight = ScreenUtil.getScreenHeight(this)
        val screenWidth = ScreenUtil.getScreenWidth(this)

        // 最大笔画数是屏幕像素大小
        val maxPointNumber = screenWidth * screenHeight
        mStuWritingView?.setStrokesThreshold(maxPointNumber)
        handWritingView.setStrokesScaleOffset(mScaleSize)
        if (!isAutoSyn) {
            handWritingScratchView.setStrokesScaleOffset(mScaleSize)

            // 偏移支持自动跳转
            mCurPage = pdfView.getPageAtPositionOffset(mPageOffset) + 1
            presenter.setPageNum(mCurPage)

            presenter.loadNote(mCurPage)

            pdfView.setPositionOffset(mPageOffset)
        }
        mIsPdfLoadComplete = true

        // The "slide up to view all" hint appears only when the student layer is still at the top
        // and the PDF is taller than the container.
        if (mStuWritingView?.getOffsetY() == 0 && (mDocPresenter?.getPDFHeight() ?: 0f) > getHeight()) {
            mIvSlideUpToViewAll?.visibility = View.VISIBLE
        }
        // Review mode only fetches task info. Auto-sync hides recording, disables every layer,
        // shows "点评中", locks the screen and asks for task info; otherwise the presenter loads the
        // document and homework.
        if (isReview()) {
            askForTaskInfo()
        } else {
            initMicroRecord()
            if (isAutoSyn) {
                PdfBridgeManager.getInstance().microRecordInterface.show(false)

                mIsWritable = false
                syncOper()
                mStuWritingView?.setCanDraw(false)
                mTeaWritingView?.setCanDraw(false)

                handWritingView?.setCanDraw(false)
                mScoreView?.visibility = View.GONE

                mIvSlideUpToViewAll?.visibility = View.GONE

                mTvSyncComment?.text = "点评中"

                isThumbControlMode(true)
                setLockScreen(true)

                // 询问任务信息
                askForTaskInfo()
            } else {
                mDocPresenter?.getDocumentAndHomework()
            }
            mIsReQuery = false
        }
    }

    /**
     * Asks the presenter for all student data; recovery, review and the retry button all use this
     * same call.
     */
    override fun askForTaskInfo() {
        presenter.stuAskForAllData()
    }

    override fun setTimeColor(color: Int) {
        mStuToolbarTime?.setTextColor(resources.getColor(color))
    }

    /**
     * Runnables run on the window's decor view, so they wait until it has been laid out.
     */
    override fun post(runnable: Runnable) {
        window.decorView.post(runnable)
    }


    /**
     * The scratch view is the base original-document layer, not the student layer.
     */
    override fun getHandWritingScratchView(): PdfHandWritingView {
        return handWritingView
    }

    /**
     * Read from the intent bundle each time, defaulting to false when the bundle or key is
     * missing.
     */
    override fun isReview(): Boolean {
        return intent?.getBundleExtra("bundle")?.getBoolean("isReview", false) ?: false
    }

    /**
     * Training mode never shows tips.
     */
    override fun onShowTip(tip: String) {
        if (isTraining) {
            return
        }
        mDocTipView?.show(tip ?: "")

    }

    override fun onHideTip() {
        mDocTipView?.cancel()
    }

    override fun isResume(): Boolean {
        return isResume
    }

    /**
     * When the card existed and oldStatus was 0 (not submitted before), the answer card is
     * submitted too; a successful appeal also leaves appeal mode.
     */
    override fun onSubmitSuccess(isAppeal: Boolean, oldStatus: Int) {
        if (mHaveAnswerCard && oldStatus == 0) PdfBridgeManager.getInstance().answerSheetInterface
            .submitAnswerSuccess(
                presenter.subTaskId,
                answerCardId,
                answerFrameLayout as ViewGroup?)
        if (isAppeal) {
            onChangeAppealState(false)
        }
    }


    /**
     * The pen tools on this screen hide the colour list.
     */
    private fun stuToolBarInit() {
        mStuWritingToolView?.setColorSelectListVisibility(false)
    }

    /**
     * Shows the original-document layer again, stops the comment in the presenter and restarts the
     * timer.
     */
    private fun stopComment() {
        handWritingView?.visibility = View.VISIBLE
        mDocPresenter?.stopComment()

        onTimeStatusChange(true)
    }

    /**
     * Handles app messages. Most student-specific actions run before super; page recovery,
     * disconnect and comment control run after it. Classroom state decides which messages still
     * apply.
     */
    override fun onMsgEvent(action: String?, `object`: Any?) {
        val isOverClass = StudentClassRoomConfig.getInstance().classIsOver()
        // Sync messages are dropped after class unless already synced. When not synced, command 1
        // is ignored and command 0 enters sync mode.
        if ("action_socket_pdf_sync" == action) {
            if (isOverClass && !isSyn) {
                return
            }
            val pdfSyncBean = `object` as PdfSyncBean?
            val command = pdfSyncBean?.command
            if (!isSyn) {
                if (command != null && command == 1) {
                    return
                }
                if (command != null && command == 0) {
                    addRecoverListener()
                    // Writing "sync" into the intent's bundle is what flips isSyn, which reads
                    // that bundle on each access, before the sync views are refreshed and the
                    // answer layouts and drawer closed.
                    val bundle = intent.getBundleExtra("bundle")
                    bundle?.putBoolean("sync", true)
                    if (isSyn) {
                        mDocPresenter?.saveCurrentStrokes()
                    }
                    setSyncView()

                    removeTeaAnswerLayout()

                    mGoodShowListLayout?.closeLeftDrawer(true)
                }
            }

        } else if ("action_pdf_page_scroll" == action || "action_pdf_zoom" == action) {
            // 下课后不再处理文档滚动与缩放
            if (isOverClass) {
                return
            }
        } else if ("stu_start_screen_shot" == action) {
            if (StuPdfModuleHelper.getInstance().stuPdfCallback != null) {
                val decorViewGroup = contentView as ViewGroup
                val playerView = findPlayerView(decorViewGroup)
                if (playerView != null && playerView.visibility == View.VISIBLE) {
                    HLog.d("StuDocActivity", "截取云豆微录中的图片")
                    val bmp: Bitmap = ScreenshotViewUtil.getInstance()
                        .saveViewToBitmap(playerView)
                    StuPdfModuleHelper.getInstance().stuPdfCallback.screenShot(bmp)
                    return
                }
            }

        } else if ("ACTION_SHOW_STU_ANSWER_CARD" == action) {
            mAnswerCardVisible = `object` as Boolean


            if (mAnswerCardVisible) {
                mDocPresenter?.checkIsEnd()
            }
        } else if ("action_stu_answer_card_result" == action) {
            mDocPresenter?.setAnswerAllRight(`object` as Boolean)
        } else if ("action_code_tea_doc_homework_info" == action) {

            val info = `object` as DocHomeworkSetInfo?
            HLog.d(TAG, "收到老师作业文档状态改变: $info,  当前作业文档taskId： $taskId")
            if (info != null) {
                if (info.taskId != taskId) {
                    return
                }
                when (info.type) {
                    1 -> { //开启 关闭 学生端看答案
                        mDocPresenter?.updateEnabledShowAnswerFromTeacher(info.enabledShowAnswer)
                        if (info.enabledShowAnswer == false) {
                            // 关闭选项答案对话框
                            mPaperAnswerPop?.dismiss()
                            // The "answer closed" dialog appears only if an answer layout is open
                            // or the screen is not resumed; its button removes the answer layouts
                            // and calls finishActivityAbove with this class name.
                            if ((mTeaWritingAnswerLayout?.mIsShowing == true) ||
                                (mTeaImageAnswerLayout?.mIsShowing == true) ||
                                !isResume()) {
                                CommonDialogHelper.getInstance()
                                    .setFirstButtonText("确定").setTitle("")
                                    .setMsgContent("老师关闭了答案!")
                                    .setCallBackListener(object :
                                        CommonDialogHelper.IDialogButtonOnClickListener {
                                        override fun firstButtonClick() {
                                            removeTeaAnswerLayout()
                                            AppManager.getAppManager()
                                                .finishActivityAbove(
                                                    "StuHomeworkDocActivity")
                                        }

                                        override fun secButtonClick() {}
                                    }).showSingleDialog(false)
                            }
                        }
                    }

                    // Scoring off also hides the score field of the correction overlay.
                    2 -> { //参评 不参评
                        mDocPresenter?.updateEnabledScoringFromTeacher(info.enabledScoring)
                        //不参评不显示下面分数框
                        mDocStuCorrectLayout?.mCorrectScoreLayout?.visibility =
                            if (info.enabledScoring != true) View.GONE else View.VISIBLE
                    }

                    3 -> { //修改时长
                        mDocPresenter?.updateTimeLimitMinute(info.timeLimitMinute)
                    }

                    4 -> { //修改提交时间
                        mDocPresenter?.mHomeworkDetailBean?.let { it.deadline = info.deadline }
                    }

                    //强制交卷
                    6 -> mDocPresenter?.onForceSubmit()
                }

            }
        } else if ("action_tea_ask_stu_modify" == action) {
            val bean = `object` as IDocSocketCode.DocTeaAskModifyMsgBean?
            if (TextUtils.equals(mDocPresenter?.mWorkId, bean?.workId)) {

                mGoodShowListLayout?.closeLeftDrawer(true)
                mDocPresenter?.refreshStatus()
                removeTeaAnswerLayout()
            }

        } else if ("action_doc_tea_ask_student_upload_curr_answer_msg" == action) {
            val bean = `object` as IDocSocketCode.DocTeaAskModifyMsgBean?
            if (TextUtils.equals(mDocPresenter?.mWorkId, bean?.workId)) {
                mDocPresenter?.preSubmitHomework()
            }
        } else if ("action_tea_correct_stu_homework" == action) {
            val bean = `object` as IDocSocketCode.DocTeaCorrectMsgBean?
            if (TextUtils.equals(mDocPresenter?.mWorkId, bean?.workId)) {
                val docPresenter = mDocPresenter
                if (docPresenter != null) {
                    if (bean != null && bean.isAppeal) {
                        onReceiveTeaCorrectStrokes(docPresenter, bean)
                    } else if (bean?.isCommonCorrect == true) {
                        docPresenter.mStuHomeworkBean?.correctUserId = bean.correctUserId
                        docPresenter.downloadCopyToAllCorrectStrokes(
                            docPresenter.mStuHomeworkBean?.studentId, bean.corrStrokesUrl)
                    } else {
                        onReceiveTeaCorrectStrokes(docPresenter, bean)
                    }
                }
            }
        } else if ("action_tea_add_stu_homework_to_good_show_msg" == action) {
            val bean = `object` as IDocSocketCode.DocTeaAddGoodShowMsgBean?
            if (TextUtils.equals(mDocPresenter?.mWorkId, bean?.workId)) {
                if (bean != null && bean.isAdd) {
                    ToastUtils.showShort("恭喜！你的作业被选进优展！")
                }
                mGoodShowListLayout?.refreshStudentList()
                mGoodShowHomeworkLayout?.remove()
            }
        } else if ("action_tea_update_document_strokes_msg" == action) {
            val bean = `object` as IDocSocketCode.DocTeaUpdateDocumentStrokesMsgBean?
            if (TextUtils.equals(presenter?.subTaskId, bean?.workId)) {
                StartServiceHelper.getInstance()
                    .startRecoverNoteCacheService(presenter?.subTaskId)
            }
        } else if ("action_tea_invite_stu_correct_doc_homework_msg" == action) {
            val bean = `object` as IDocSocketCode.DocTeaInviteCorrectMsgBean?
            if (TextUtils.equals(mDocPresenter?.mWorkId, bean?.workId)) {
                if (mDocPresenter?.getCurrentStatus() != 0 &&
                    bean != null && !bean.isRemind) {
                    bean.isRemind = true
                    HelpCorrectRemindHelper.showRemindDialog(bean)
                } else {
                    updateInviteData(bean)
                }
            } else {
                if (bean != null && bean.isInvite) {
                    ContextMessage.sendMsg(
                        "action_tea_invite_stu_correct_doc_homework_msg2", bean)
                }
            }

        } else if ("action_tea_invite_stu_correct_doc_homework_msg3" == action) {
            val bean = `object` as IDocSocketCode.DocTeaInviteCorrectMsgBean?
            if (TextUtils.equals(mDocPresenter?.mWorkId, bean?.workId)) {
                setHelpCorrectData(bean != null && bean.isInvite)
            }
        }

        // Runs after the student-specific handling; messages that returned early above never reach
        // it.
        super.onMsgEvent(action, `object`)

        if ("recover_current_page_handwriting" == action) {
            presenter.recoverNoteCache(`object`)
        } else if ("update_student_noconnection_status" == action && mLockScreen) {
            stopComment()
        }

        // Comment start, pause, resume and stop messages are ignored after class.
        if (!isOverClass && action != null) {
            when (action) {
                "action_tea_cloud_bean_start_comment" -> {
                    startComment(`object` as CommentMsgBean?)
                }

                "action_tea_cloud_bean_pause" -> {
                    mDocPresenter?.onDocPause()
                }

                "action_tea_cloud_bean_resume" -> {
                    mDocPresenter?.onDocResume()
                }

                "action_tea_cloud_bean_stop_comment" -> {
                    stopComment()
                }
            }
        }
    }

    /**
     * Stores the teacher's score, reply URL and corrector in the homework bean and clears any
     * shared correction strokes; the strokes are downloaded only when the current status is not 0.
     */
    private fun onReceiveTeaCorrectStrokes(docPresenter: StuHomeworkDocPresenter,
        bean: IDocSocketCode.DocTeaCorrectMsgBean?) {
        docPresenter.mStuHomeworkBean?.totalScore = bean?.correctScore
        docPresenter.mStuHomeworkBean?.reply = bean?.corrStrokesUrl
        docPresenter.mStuHomeworkBean?.correctUserId = bean?.correctUserId
        docPresenter.mTeaCommonCorrectStrokesFile?.clear()
        if (mDocPresenter?.getCurrentStatus() != 0) {
            onCorrectStrokesChange(bean)
        }
    }

    /**
     * A null bean does nothing. Otherwise every overlay and dialog is closed, appeal and
     * help-correction are left, the original-document layer is hidden, the presenter starts the
     * comment and the timer pauses.
     */
    private fun startComment(bean: CommentMsgBean?) {
        if (bean == null) {
            return
        }
        HLog.d(TAG, "startComment: ")
        isThumbControlMode(true)

        mGoodShowListLayout?.closeLeftDrawer(true)

        CommonDialogHelper.getInstance().dissmissDialog()

        removeTeaAnswerLayout()

        handWritingView?.visibility = View.INVISIBLE
        mBtnAppeal?.visibility = View.GONE
        onChangeAppealState(false)
        setStuCorrectVisibility(false)
        mDocStuCorrectLayout?.remove()

        mDocPresenter?.startComment(bean)

        onTimeStatusChange(false)
    }

    /**
     * 移除老师图片/手写答案对话框
     */
    private fun removeTeaAnswerLayout() {
        mTeaWritingAnswerLayout?.remove()
        mTeaImageAnswerLayout?.remove()
    }

    /**
     * 设置是否在帮批邀请名单中
     * 隐藏邀请弹窗
     */
    private fun setHelpCorrectData(isInvite: Boolean, isHideDialog: Boolean = true) {

        mDocPresenter?.mIsInHelpCorrectList = isInvite
        if (mDocPresenter?.getCurrentStatus() == 0) return
        setStuCorrectVisibility(isInvite)

        if (isHideDialog) CommonDialogHelper.getInstance()
            .dissmissSingleDialog()
    }

    /**
     * Status 0 stops after the flag is stored. An invite closes answer layouts and the drawer and
     * starts the correction loop; a withdrawn invite shows the exit dialog only if the overlay is
     * on screen.
     */
    private fun updateInviteData(bean: IDocSocketCode.DocTeaInviteCorrectMsgBean?) {

        setHelpCorrectData(bean?.isInvite ?: false)

        if (mDocPresenter?.getCurrentStatus() == 0) return

        if (bean?.isInvite == true) {
            removeTeaAnswerLayout()
            mGoodShowListLayout?.closeLeftDrawer(true)

            mDocStuCorrectLayout?.startLoopSingleStuHomework(
                mDocPresenter?.mHomeworkDetailBean?.enabledScoring)
        } else {
            if (mDocStuCorrectLayout?.isShown == true) {
                hideInviteHelpCorrectDialog()
            }
        }
    }

    /**
     * Always downloads the correction strokes; the score badge is refreshed only when neither the
     * correction overlay nor a showcase view covers this screen.
     */
    fun onCorrectStrokesChange(correctMsgBean: IDocSocketCode.DocTeaCorrectMsgBean?) {
        mDocPresenter?.let { presenter ->
            presenter.downloadTeaCorrectStrokes(correctMsgBean?.corrStrokesUrl)
            if (mDocStuCorrectLayout?.isShown != true &&
                mGoodShowHomeworkLayout?.mIsShowing != true) showOrHideStuCorrectScoreLayout(
                mDocPresenter?.mHomeworkDetailBean?.enabledScoring,
                presenter.mStuHomeworkBean?.totalScore)

        }

    }

    /**
     * The dialog is kept in a field; its only button removes the correction overlay.
     */
    private fun hideInviteHelpCorrectDialog() {
        mHideInviteHelpCorrectDialog = CommonDialogHelper.getInstance()
            .setFirstButtonText("退出").setTitle("")
            .setMsgContent("老师关闭了你的帮批权限！")
        mHideInviteHelpCorrectDialog?.setCallBackListener(object :
            CommonDialogHelper.IDialogButtonOnClickListener {
            override fun firstButtonClick() {
                mDocStuCorrectLayout?.remove()
            }

            override fun secButtonClick() {}
        })
        mHideInviteHelpCorrectDialog?.showSingleDialog(false)
    }

    /**
     * Updates the image or handwriting answer for this work and the show-answer permission; with
     * status 0 every answer button and lock icon is hidden.
     */
    override fun msgTeaUpdateAnswer(bean: IDocSocketCode.DocTeaUpdateDocumentAnswerMsgBean) {
        if (TextUtils.equals(mDocPresenter?.mWorkId, bean.workId)) {
            HLog.d(TAG, "作业文档老师更新了答案docTeaUpdateDocumentAnswerMsgBean： $bean")
            if (bean.isImageAnswer) {
                updateImageAnswerState(bean.answerUrl)
            } else {
                updateWritingAnswerState(bean.answerUrl, bean.isHasMicroAnswerList)
            }
            mDocPresenter?.updateEnabledShowAnswerFromTeacher(bean.enabledShowAnswer)
            if (mDocPresenter?.getCurrentStatus() == 0) {
                mBtnAttachmentAnswer?.visibility = View.GONE
                mBtnWritingAnswer?.visibility = View.GONE
                mIvLockImageAnswer?.visibility = View.GONE
                mIvLockWritingAnswer?.visibility = View.GONE
            }
        }

    }

    /**
     * The presenter stores the answer before super updates the button; with status 0 or auto-sync
     * the button is hidden again afterwards.
     */
    override fun updateImageAnswerState(imageAnswers: String?) {
        mDocPresenter?.updateImageAnswer(imageAnswers)
        super.updateImageAnswerState(imageAnswers)
        if (mDocPresenter?.getCurrentStatus() == 0 || isAutoSyn) {
            mBtnAttachmentAnswer?.visibility = View.GONE
        }
    }

    /**
     * Same pattern as the image answer, for the handwriting answer button.
     */
    override fun updateWritingAnswerState(writingAnswers: String?) {
        mDocPresenter?.updateWritingAnswer(writingAnswers)
        super.updateWritingAnswerState(writingAnswers)
        if (mDocPresenter?.getCurrentStatus() == 0 || isAutoSyn) {
            mBtnWritingAnswer?.visibility = View.GONE
        }
    }

    /**
     * Runs super's check first, then hides the handwriting answer button with status 0 or
     * auto-sync.
     */
    override fun checkEnableAnswer(isHasMicroAnswerList: Boolean) {
        super.checkEnableAnswer(isHasMicroAnswerList)
        if (mDocPresenter?.getCurrentStatus() == 0 || isAutoSyn) {
            mBtnWritingAnswer?.visibility = View.GONE
        }
    }

    /**
     * Depth-first search in child order that returns the first PlayerView found, or null when
     * there is none or viewGroup is null.
     */
    private fun findPlayerView(viewGroup: ViewGroup?): PlayerView? {
        if (viewGroup != null) {
            for (i in 0 until viewGroup.childCount) {
                val childAt = viewGroup.getChildAt(i)
                if (childAt is PlayerView) {
                    return childAt
                } else if (childAt is ViewGroup) {
                    val playerView = findPlayerView(childAt as ViewGroup)
                    if (playerView != null) {
                        return playerView
                    }
                }
            }
        }
        return null
    }


    /**
     * Finishes and returns true only in sync mode; otherwise it returns false and the caller
     * decides.
     */
    fun tryFinish(): Boolean {
        if (isSyn) {
            finish()
            return true
        }
        return false
    }

    /**
     * The switch is posted to the main thread, but the return value is computed right away on the
     * calling thread and is true only for the three listed type codes.
     */
    protected open fun onHandlerListener(socketMessage: SocketMessage): Boolean {
        val what = socketMessage.type
        ViewHandler.runOnMain(Runnable {
            when (what) {
                ISocketCode.CODE_TEA_DOCUMENT_ANSWER_SWITCH_CHANGED -> {
                    mDocPresenter?.updateDocumentAnswerSwitch(socketMessage.data)
                }
                ISocketCode.CODE_TEA_CLOUD_BEAN_RECTIFY -> {
                    mDocPresenter?.getDocumentAndHomework()
                }
            }
        })
        return (what == 1011004
                || what == 1011005
                || what == 1011000)

    }

    /**
     * Updates the page only after load and only when it changed; outside auto-sync the presenter
     * also gets the page number and loads that page's notes.
     */
    override fun onEveryPageChanged(page: Int) {
        super.onEveryPageChanged(page)

        if (page != mCurPage && mIsPdfLoadComplete) {
            if (!isAutoSyn) {
                presenter.setPageNum(page)
                presenter.loadNote(page)
            }
            mCurPage = page
        }
    }

    /**
     * In auto-sync, both the container and the student layer stop taking touches.
     */
    override fun syncOper() {
        if (isAutoSyn) {
            rlContainer.setIntercept(true)
            mIsInterceptHandWriting = true
        }
    }

    override fun initPresenter(): StuHomeworkDocPresenter {
        return StuHomeworkDocPresenter(
            this@StuHomeworkDocActivity
        )
    }

    /**
     * Status null or 0 clears the answer frame, other values clear the cached student answers. The
     * card detail is reloaded only when unsubmitted, not already visible, and a card exists.
     */
    override fun onStatusChanged(status: Int?) {
        mStatus = status
        if (status == null || status == 0) {
            answerFrameLayout?.removeAllViews()
        } else {
            PdfBridgeManager.getInstance().answerSheetInterface.clearStuAnswerCache(answerCardId)
        }
        HLog.e(TAG, "作业答题卡状态____status:$status" + "answerCardVisible:$mAnswerCardVisible")
        if ((status == null || status == 0) && !mAnswerCardVisible) {
            if (mHaveAnswerCard) {
                PdfBridgeManager.getInstance().answerSheetInterface
                    .getAnswerCardDetail(answerFrameLayout as ViewGroup?,
                        answerCardId)
            }
        }
        handleAnswerCardStatus(status, mHaveAnswerCard)
    }

    /**
     * Moves the requested layer to the front only when it is at index 0, the bottom of
     * mWritingViewContainer.
     */
    override fun bringStuWritingViewToFront(stuWritingViewTop: Boolean) {
        if (stuWritingViewTop && mWritingViewContainer?.indexOfChild(mStuWritingView as View?) == 0) {
            mStuWritingView?.bringToFront()
        } else if (!stuWritingViewTop && mWritingViewContainer?.indexOfChild(mTeaWritingView as View?) == 0) {
            mTeaWritingView?.bringToFront()
        }
    }

    /**
     * Drawing is paused while the PDF scrolls and allowed again in onPdfScrollEnd, through the
     * mIsInterceptHandWriting setter.
     */
    override fun onPdfScroll() {
        super.onPdfScroll()
        mIsInterceptHandWriting = true
    }

    override fun onPdfScrollEnd() {
        super.onPdfScrollEnd()
        mIsInterceptHandWriting = false
    }

    /**
     * If writing turns off in the middle of a move, an ACTION_UP copied from mCurEvent ends the
     * stroke. Raw (500, 300) with the view at (100, 50) in the window is sent as (400, 250).
     */
    override fun setStuWritingViewWritable(writable: Boolean) {
        if (!writable && mStuWritingView?.getCanDraw() == true) {
            if (mCurEvent != null && mCurEvent!!.action == MotionEvent.ACTION_MOVE) {
                val upEvent = MotionEvent.obtain(
                    mCurEvent)
                upEvent.action = MotionEvent.ACTION_UP
                val location = IntArray(2)
                mStuWritingView?.getLocationInWindow(location)
                upEvent.setLocation(upEvent.rawX - location[0], upEvent.rawY - location[1])
                mStuWritingView?.dispatchTouchEvent(upEvent)
                mCurEvent = null
            }
        }
        mIsWritable = writable
    }

    /**
     * Single place where the two flags are combined into the student layer's draw permission.
     */
    private fun updateStuHandWritingCanDraw() {
        mStuWritingView?.setCanDraw(mIsWritable && !mIsInterceptHandWriting)
    }


    /**
     * Sets the default pen colour and refreshes the tool UI to show it.
     */
    override fun setPenColor(color: InitialPenColor) {
        mStuWritingToolView?.setDefaultPenColor(color!!)
        mStuWritingToolView?.resetUI()
    }

    /**
     * Has no effect in the simple app. Text selects the background and width: "上交" and unknown
     * text use blue at dp_72, "订正" orange at dp_72, "上交修正" red at dp_108, "提交申诉" orange at dp_120;
     * the button is hidden in auto-sync.
     */
    override fun setSubmitButtonState(textString: String) {
        if (RoleJudgmentHelper.getInstance().isSimpleApp) {
            return
        }
        mBtnStuSubmit?.let {
            it.text = textString
            val resId: Int
            val paramsWidthId: Int
            when (textString) {
                "上交" -> {
                    resId = R.drawable.shape_rectangle_color_3082fc_dp18
                    paramsWidthId = R.dimen.dp_72
                }
                "订正" -> {
                    resId = R.drawable.shape_rectangle_color_fa9d00_dp18
                    paramsWidthId = R.dimen.dp_72
                }
                "上交修正" -> {
                    resId = R.drawable.shape_rectangle_color_ea5e5e_dp18
                    paramsWidthId = R.dimen.dp_108
                }
                "提交申诉" -> {
                    resId = R.drawable.shape_rectangle_color_fa9d00_dp18
                    paramsWidthId = R.dimen.dp_120
                }
                else -> {
                    resId = R.drawable.shape_rectangle_color_3082fc_dp18
                    paramsWidthId = R.dimen.dp_72
                }
            }
            it.background = OneDrawableUnits.getInstance().createDrawable(resId)
            val layoutParams = it.layoutParams
            layoutParams.width = Utils.getDimension(paramsWidthId)
            it.layoutParams = layoutParams
            it.visibility = if (isAutoSyn) View.GONE else View.VISIBLE
        }
    }

    /**
     * 是否显示帮批按钮
     *
     * @param visible
     */
    override fun setStuCorrectVisibility(visible: Boolean?) {
        if (RoleJudgmentHelper.getInstance().isSimpleApp) {
            return
        }
        // Hidden whenever visible is null or false, or the session is auto-sync.
        mBtnStuStartCorrect?.visibility =
            if (visible == true && !isAutoSyn) View.VISIBLE else View.GONE
    }

    /**
     * Auto-sync always hides the pen tools.
     */
    override fun setPenToolsVisible(visible: Boolean) {
        mStuWritingToolView?.visibility = if (visible && !isAutoSyn) View.VISIBLE else View.GONE
    }

    /**
     * Automatic and one-to-one classes never show the timer, whatever visible says.
     */
    override fun setTimeVisible(visible: Boolean) {
        if (StudentClassRoomConfig.getInstance().isAutoClass
            || StudentClassRoomConfig.getInstance().isFormalToOne) {
            mStuToolbarTime?.visibility = View.GONE
        } else {
            mStuToolbarTime?.visibility = if (visible && !isAutoSyn) View.VISIBLE else View.GONE
        }
    }

    /**
     * Thumbnail of the student layer only.
     */
    override fun getThumbnail(): Bitmap? {
        return SimpleImageUtils.getViewThumbnail(mStuWritingView as View?)
    }

    override fun setTeaScale(scale: Float) {
        mTeaWritingView?.setStrokesScaleOffset(scale)
    }

    override fun setStuScale(scale: Float) {
        mStuWritingView?.setStrokesScaleOffset(scale)
    }

    override fun refreshTimeCount(time: String) {
        mStuToolbarTime?.text = time
    }

    /**
     * The submit text in the confirm dialog is the button's current label; confirming submits as
     * an appeal only when that label is "提交申诉". Interactive-intercepting super roles cannot
     * submit.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        QuickClickCheckHelper.getInstance().interceptMiddleQuickClickEvent()
        if (v == mBtnStuSubmit) {
            if (SuperRoleConfig.isInterceptInteractive(true)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                return
            }
            HLog.d(TAG, "onClick: mBtnStuSubmit")
            val submitText = mBtnStuSubmit?.text?.toString() ?: ""
            CommonNewInstanceDialogHelper.getInstance().setMsgContent("确认$submitText？")
                .setSecButtonText(Utils.getContext().resources.getString(R.string.sure_value))
                .setCallBackListener(object : CommonNewInstanceDialogHelper.IDialogButtonOnClickListener {
                    override fun secButtonClick() {
                        mDocPresenter?.submitHomework(submitText == "提交申诉")
                    }

                    override fun firstButtonClick() {}
                }).show()
        } else if (v == mBtnFinish) {
            finshActivity()
        } else if (v == mBtnExitCorrect) {
            mDocStuCorrectLayout?.remove()
        } else if (v == mBtnStuStartCorrect) {
            mDocStuCorrectLayout?.startLoopSingleStuHomework(
                mDocPresenter?.mHomeworkDetailBean?.enabledScoring)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Pre-submits before super tears down, then removes the answer card and socket listeners,
     * clears the classroom taskId and destroys the presenter.
     */
    override fun onMyDestroy() {
        if (mIsInitOnAppDied) {
            return
        }
        mDocPresenter?.preSubmitHomework()
        super.onMyDestroy()
        IPdfAnswerCardStateHelper.getInstance().removeAnswerCardStatusListener(onAnswerCardStateListener)
        MessageHandleForServerHelper.getInstance().removeOnMessageHandlerListener(handlerListener)
        StudentClassRoomConfig.getInstance().setTaskId("")
        if (presenter != null) {
            mDocPresenter?.onDestroy()
        }
    }

    /**
     * 判断是不是老师画线
     *
     * @return 是否是老师画线
     */
    override fun isTeacher(): Boolean {
        return false
    }

    override fun setRateAndCommentsVisible(visible: Boolean) {}

    override fun updateTimeCountStatus(pause: Boolean) {}

    /**
     * This screen is never the sync page, so handlingRoleBusiness always restores the cached
     * offset.
     */
    override fun isSynPage(): Boolean {
        return false
    }

    /**
     * Width and height are the PDF container's size, which onRender compares with the PDF height.
     */
    override fun getWidth(): Int {
        return rlContainer.width
    }

    override fun getHeight(): Int {
        return rlContainer.height
    }

    override fun getMaterialAnswer() {}

    /**
     * 是否处于同步状态
     */
    private val isSyn: Boolean
        get() = intent.getBundleExtra("bundle")?.getBoolean("sync") ?: false

    /**
     * Back is always consumed; it navigates back only outside sync.
     */
    override fun onMyKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isSyn) {
                onBackPressed()
            }
            return true
        }
        return superOnMyKeyDown(keyCode, event)
    }

    /**
     * The teacher's handwriting answer covers both layers, so they and the score badge are hidden
     * while it is open and restored after.
     */
    override fun toggleTeaWritingAnswerLayout(isOpen: Boolean) {
        super.toggleTeaWritingAnswerLayout(isOpen)
        if (isOpen) {
            mStuWritingView?.visibility = View.INVISIBLE
            mTeaWritingView?.visibility = View.INVISIBLE
            showOrHideStuCorrectScoreLayout(false)
        } else {
            mStuWritingView?.visibility = View.VISIBLE
            mTeaWritingView?.visibility = View.VISIBLE
            showOrHideStuCorrectScoreLayout(
                mDocPresenter?.mHomeworkDetailBean?.enabledScoring,
                mDocPresenter?.mStuHomeworkBean?.totalScore)
        }
    }

    /**
     * 开始点评
     *
     * @param isOriginalDocument 是否是延展前点评
     */
    override fun onStartComment(isOriginalDocument: Boolean) {
        DiskLruCacheHelper.getInstance()
            .put(taskId, "" + scrollOffset)

        setLockScreen(true)
        rlContainer.setIntercept(true)
        if (!isReview()) {
            mTvSyncComment?.text = "点评中"
            mSynLockImageView?.visibility = View.GONE
        }
        setAnswerSheetButtonVisible(false)
        answerFrameLayout?.visibility = View.INVISIBLE
        PdfBridgeManager.getInstance().answerSheetInterface?.let {
            it.saveCardAnswer(answerCardId)
        }
        mBtnAttachmentAnswer?.visibility = View.GONE
        mBtnWritingAnswer?.visibility = View.GONE
        mBtnGoodShow?.visibility = View.GONE
        mBtnStuSubmit?.visibility = View.GONE
        if (isOriginalDocument) {
            mTeaWritingView?.visibility = View.INVISIBLE
            mStuWritingView?.visibility = View.INVISIBLE
            handWritingView?.visibility = View.VISIBLE

        } else {
            mTeaWritingView?.visibility = View.VISIBLE
            mStuWritingView?.visibility = View.VISIBLE
            handWritingView?.visibility = View.INVISIBLE
        }

    }

    /**
     * 结束点评
     */
    override fun onStopComment() {
        HLog.d(TAG, "onStopComment: ")

        isThumbControlMode(false)
        // 恢复页面偏移量
        restorePageOffset()
        pdfView.resetZoomWithAnimation()
        setLockScreen(false)
        rlContainer.setIntercept(false)
        mTvSyncComment?.text = "同步中"
        mSynLockImageView?.visibility = View.VISIBLE
        setAnswerSheetButtonVisible(true)
        answerFrameLayout?.visibility = View.VISIBLE
        // The showcase button returns only after submission (status above 0, null treated as 0)
        // and outside sync.
        mBtnGoodShow?.visibility =
            if ((mDocPresenter?.getCurrentStatus() ?: 0) > 0 && !isSyn) View.VISIBLE else View.GONE
        mBtnStuSubmit?.visibility = View.VISIBLE
        mDocPresenter?.onStatusChanged()
        updateEnabledShowAnswer(mDocPresenter?.mHomeworkDetailBean?.enabledShowAnswer)
        setStuCorrectVisibility(mDocPresenter?.mIsInHelpCorrectList)
        mDocPresenter?.setAppealButtonVisibility()


        mTeaWritingView?.visibility = View.VISIBLE
        mStuWritingView?.visibility = View.VISIBLE
        handWritingView?.visibility = View.VISIBLE
    }


    /**
     * 设置是否处于讲评锁屏状态
     */
    protected fun setLockScreen(lockScreen: Boolean) {
        this.mLockScreen = lockScreen
    }

    /**
     * 保存老师画板中可编辑的笔迹
     *
     * @param isOriginalDocument 是否是延展前笔记
     */
    fun cancelTeaGeometryView(isOriginalDocument: Boolean) {
        val handWritingView =
            if (isOriginalDocument) handWritingView else mTeaWritingView
        handWritingView?.let {
            it.saveEditable()
        }
    }

    /**
     * 恢复空页面老师笔迹
     *
     * @param isOriginalDocument 是否是延展前笔记
     */
    fun restoreCommentStrokes(isOriginalDocument: Boolean, strokes: String?) {
        PdfRestoreStrokesManager.getInstance().restoreTotalStrokes(
            (if (isOriginalDocument) handWritingView else mTeaWritingView) as ScrollHandWritingView?,
            strokes)
    }

    /**
     * 恢复老师实时笔迹
     *
     * @param isOriginalDocument 是否是延展前笔记
     * @param strokes       画线坐标和动画时间
     */
    fun restoreRealTimeCommentStrokes(isOriginalDocument: Boolean,
        strokes: List<Ma>?) {
        // Real-time strokes are replayed on the chosen layer; this call needs no
        // ScrollHandWritingView cast.
        PdfRestoreStrokesManager.getInstance()
            .restoreRealTimeStrokes(strokes, if (isOriginalDocument) handWritingView else mTeaWritingView)
    }

    /**
     * 恢复老师几何图形笔迹
     *
     * @param isOriginalDocument 是否是延展前笔记
     * @param sto             坐标和时间
     */
    fun restoreRealtimeGeometryStrokes(isOriginalDocument: Boolean, sto: String?) {
        // Geometry strokes go to the layer picked by isOriginalDocument, cast to
        // ScrollHandWritingView.
        PdfRestoreStrokesManager.getInstance().restoreGeometryStrokes(
            (if (isOriginalDocument) handWritingView else mTeaWritingView) as ScrollHandWritingView?,
            sto)
    }

    /**
     * 恢复老师范围擦笔笔迹
     *
     * @param isOriginalDocument 是否是延展前笔记
     * @param sto             坐标和时间
     */
    fun restoreRealtimeAreaStrokes(isOriginalDocument: Boolean,
        sto: AreaStrokes?) {
        // Area-eraser strokes go to the layer picked by isOriginalDocument, in the same way.
        PdfRestoreStrokesManager.getInstance().restoreAreaStrokes(
            (if (isOriginalDocument) handWritingView else mTeaWritingView) as ScrollHandWritingView?,
            sto)
    }

    /**
     * Lets the presenter turn its toasts on and off.
     */
    override fun setToastEnable(enable: Boolean) {
        mToastEnable = enable
    }

    override fun showToast(content: String) {
        if (mToastEnable) {
            ToastUtils.showShortSafe(content)
        }
    }


    /**
     * Unsubmitted answer cards are saved on every stop; student strokes are saved only when
     * changed, not locked by a comment, and not in review.
     */
    override fun onStop() {
        super.onStop()
        if (PdfBridgeManager.getInstance().answerSheetInterface != null) {
            if (mStatus == null || mStatus == 0) {
                PdfBridgeManager.getInstance().answerSheetInterface
                    .saveCardAnswer(answerCardId)
            }
        }
        if (mStuWritingView != null &&
            !mLockScreen &&
            !isReview() && mStuStrokeChanged) {
            mDocPresenter?.saveCurrentStrokes()
            mStuStrokeChanged = false
        }
    }

    /**
     * Each time the screen comes back, the presenter checks whether the homework is out of date.
     */
    override fun onResume() {
        super.onResume()
        mDocPresenter?.checkHomeworkDirty()
    }

    /**
     * Answer card state callbacks; registered in initAnswerCardState and removed in onMyDestroy.
     */
    private val onAnswerCardStateListener: IPdfAnswerCardStateHelper.OnAnswerCardStateListener =
        object : IPdfAnswerCardStateHelper.OnAnswerCardStateListener {
            override fun onStateCallBackSuccess(answerStateBean: IPdfAnswerCardStateHelper.AnswerStateBean) {
                PdfBridgeManager.getInstance().answerSheetInterface.initHandWritingObserver()
                HLog.d(TAG,
                    "答题卡监听回调, requestTaskId: ${answerStateBean.taskId}"
                            + "    presenter.getSubTaskId(): ${presenter.subTaskId}"
                            + "  haveAnswerCard:${answerStateBean.stuState}" +
                            " answerCardId: ${answerStateBean.answerCardId}")

                // 有答题卡且任务ID匹配时才处理
                if (answerStateBean.stuState != IPdfAnswerCardStateHelper.StuState.NONE &&
                    TextUtils.equals(answerStateBean.taskId, presenter.subTaskId)) {
                    // Runs only for a card that exists and matches subTaskId. The card is
                    // initialised with this activity's hash code, which onDestroy passes again to
                    // release it.
                    answerCardId = answerStateBean.answerCardId
                    mHaveAnswerCard = answerStateBean.stuState != IPdfAnswerCardStateHelper.StuState.NONE
                    PdfBridgeManager.getInstance().answerSheetInterface
                        .init(answerCardId,
                            taskType,
                            taskId,
                            this@StuHomeworkDocActivity.hashCode())
                    mDocPresenter?.setAnswerCardId(answerCardId)
                    handleAnswerCardStatus(mStatus, mHaveAnswerCard)
                    // Before submission the button opens the editable preview in
                    // answerFrameLayout; after it, the submitted card.
                    mBtnAnswerCard?.setOnClickListener(View.OnClickListener { v: View? ->
                        if (mStatus == null || mStatus == 0) {
                            answerFrameLayout?.removeAllViews()

                            PdfBridgeManager.getInstance().answerSheetInterface
                                .showStudentAnswerPreLayout(
                                    answerFrameLayout as ViewGroup?,
                                    answerCardId)
                        } else {
                            PdfBridgeManager.getInstance()
                                .answerSheetInterface
                                .showStuAnswerCard(1,
                                    true)
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    })
                }

            }

            override fun onScoreRefresh(mark: Float) {}
            // A failure for this taskId with a non-empty message shows the retry dialog.
            override fun onStateCallBackFailed(requestTaskId: String, code: Int, msg: String) {
                if (TextUtils.equals(
                        taskId, requestTaskId) && !TextUtils.isEmpty(msg)) {
                    showAnswerCardStateError(0)
                }
            }

            override fun onStuSubmitSuccess(answerStateBean: IPdfAnswerCardStateHelper.AnswerStateBean) {
                PdfBridgeManager.getInstance().answerSheetInterface
                    .showStuAnswerCard(1, true)
            }

            override fun onShowStateChange(isShow: Boolean) {
                mAnswerCardLayoutIsShowing = isShow
            }
        }

    /**
     * The listener is added before the request, so the reply cannot arrive with no listener.
     */
    override fun initAnswerCardState() {
        IPdfAnswerCardStateHelper.getInstance()
            .addAnswerCardStatusListener(onAnswerCardStateListener)
        PdfBridgeManager.getInstance().answerSheetInterface
            ?.requestStateByTaskId(presenter.subTaskId)
    }

    /**
     * Type 0 retries by asking for all data again; other types close without acting.
     */
    private fun showAnswerCardStateError(type: Int) {
        CommonDialogHelper.getInstance()
            .setMsgContent("答题卡数据获取失败")
            .setFirstButtonText("重试")
            .setCallBackListener(
                object : CommonDialogHelper.IDialogButtonOnClickListener {
                    override fun firstButtonClick() {
                        if (type == 0) {
                            presenter.stuAskForAllData()
                        }
                    }

                    override fun secButtonClick() {

                    }
                })
            .showSingleDialog(false)
    }

    /**
     * 处理答题卡状态
     *
     * @param status        答题卡提交状态
     * @param haveAnswerCard 学生是否有答题卡
     */
    private fun handleAnswerCardStatus(status: Int?, haveAnswerCard: Boolean) {
        if (status != null && status == -1 || !haveAnswerCard) {
            return
        }
        setAnswerSheetButtonVisible(true)

        // 预加载学生答题卡
        addAnswerCardHandWritingView(status == null || status == 0)

        // 已经交卷
        val isSubmitted = status != null && status > 0
        mBtnAnswerCard?.setBackgroundResource(if (isSubmitted) R.drawable.bg_syning else R.drawable.shape_rectangle_color_3082fc_dp100)
        mBtnAnswerCard?.setTextColor(
            ContextCompat.getColor(
                this,
                if (isSubmitted) R.color.color_666666 else R.color.white)
        )
        // The hint is moved up by dp_72 so it sits above the answer card button.
        mIvSlideUpToViewAll?.translationY = (-DimensionUtils.getDimensionPixelSize(
            this,
            R.dimen.dp_72)).toFloat()
    }

    /**
     * 是否显示学生端答题卡按钮
     *
     * @param visible
     */
    protected fun setAnswerSheetButtonVisible(visible: Boolean) {
        mBtnAnswerCard?.visibility =
            if (visible && mHaveAnswerCard && !isAutoSyn) View.VISIBLE else View.GONE
    }

    /**
     * Lets the base class point the pen tools at another handwriting view and detach it again.
     */
    override fun onBindHandWritingToolView(handWritingView: HandWritingView) {
        mStuWritingToolView?.setHandWritingView(handWritingView)
    }

    override fun onUnBindHandWritingToolView(handWritingView: HandWritingView) {
        mStuWritingToolView?.removeHandWritingView(handWritingView)
    }

    /**
     * The AI-course runnable is removed and the answer card released with the hash code used at
     * init.
     */
    override fun onDestroy() {
        if (mStuWritingToolView != null && isStuAiCourseMode == 1) {
            mStuWritingToolView?.removeCallbacks(runnable)
        }
        PdfBridgeManager.getInstance().answerSheetInterface.destroy(answerCardId,
            this.hashCode())
        super.onDestroy()
    }

    /**
     * Throws if the presenter or its workId is missing.
     */
    override fun getDocumentId(): String {
        return mDocPresenter?.mWorkId!!
    }


    /**
     * Hidden for status 0, scoring off or null, auto-sync, or no score; for example scoring on and
     * score 85.5 shows 85.5.
     */
    open fun showOrHideStuCorrectScoreLayout(enabledScoring: Boolean?, score: Float? = null) {
        if (mDocPresenter?.getCurrentStatus() == 0 ||
            enabledScoring != true || isAutoSyn) {
            mScoreView?.visibility = View.GONE
        } else if (score == null) {
            mScoreView?.visibility = View.GONE
        } else {
            mScoreView?.apply {
                setScore(score)
                visibility = View.VISIBLE
            }
        }
    }

    /**
     * Loads the showcase list for this subTaskId and workId.
     */
    override fun refreshGoodShow() {
        mGoodShowListLayout?.let {
            it.initRecycler(presenter.subTaskId, mDocPresenter?.mWorkId!!)
        }
    }


    /** 更新答案查看权限 */
    fun updateEnabledShowAnswer(enabledShowAnswer: Boolean?) {
        mIvLockImageAnswer?.visibility =
            if (enabledShowAnswer == true) View.GONE else View.VISIBLE
        mIvLockWritingAnswer?.visibility =
            if (enabledShowAnswer == true) View.GONE else View.VISIBLE
        mBtnWritingAnswer?.isClickable = (enabledShowAnswer == true)
        mBtnAttachmentAnswer?.isClickable = (enabledShowAnswer == true)
    }

    /**
     * 清空点评笔迹
     *
     * @param isOriginalDocument 是否是延展前笔记
     */
    fun clearTeaHandWritingStrokes(isOriginalDocument: Boolean) {
        (if (isOriginalDocument) handWritingView else mTeaWritingView)?.let {
            // Clears the original-document layer or the teacher layer, the same choice as the
            // restore methods.
            it.clear()
        }
    }

    /**
     * Every overlay layer is told that scrolling stopped when the page changes.
     */
    override fun onPageChange(page: Int) {
        super.onPageChange(page)
        mStuWritingView?.onScrollStop()
        mTeaWritingView?.onScrollStop()
        mGoodShowHomeworkLayout?.onScrollStop()
        mDocStuCorrectLayout?.onScrollStop()
    }

    /**
     * The same scale goes to both layers, the cover views, the showcase view and the correction
     * overlay.
     */
    override fun pdfZoom(zoom: Float, scale: Float, pivot: PointF) {
        super.pdfZoom(zoom, scale, pivot)
        mStuWritingView?.onScale(scale)
        mTeaWritingView?.onScale(scale)
        presenter.zoomCoverBlockView(scale)
        mGoodShowHomeworkLayout?.onScale(scale)
        mDocStuCorrectLayout?.onScale(scale)
    }

    /**
     * Offsets are divided by scale to get page coordinates; an offset of -600 at scale 2 scrolls
     * the layers to -300. The cover views get offsets as fractions of the container size.
     */
    override fun pdfPageScroll(page: Int, scale: Float, positionOffset: Float) {
        super.pdfPageScroll(page, scale, positionOffset)
        val xPercent = pdfView.currentXOffset / rlContainer.width
        val yPercent = pdfView.currentYOffset / rlContainer.height
        mStuWritingView?.scroll((pdfView.currentXOffset / scale).toInt(),
            (pdfView.currentYOffset / scale).toInt())
        mTeaWritingView?.scroll((pdfView.currentXOffset / scale).toInt(),
            (pdfView.currentYOffset / scale).toInt())
        mGoodShowHomeworkLayout?.scroll((pdfView.currentXOffset / scale).toInt(),
            (pdfView.currentYOffset / scale).toInt())
        mDocStuCorrectLayout?.scroll((pdfView.currentXOffset / scale).toInt(),
            (pdfView.currentYOffset / scale).toInt())
        mIvSlideUpToViewAll?.visibility = View.GONE
        presenter.scrollCoverBlockView(scale, xPercent, yPercent)
    }

    /**
     * Appealed work shows "已申诉" and becomes unclickable; auto-sync always hides the button.
     */
    fun setAppealButtonVisibility(isVisibility: Boolean, isAppealed: Boolean) {
        mBtnAppeal?.let {
            it.visibility = if (isVisibility && !isAutoSyn) View.VISIBLE else View.GONE
            it.isSelected = isAppealed
            it.isClickable = !isAppealed
            it.isEnabled = !isAppealed
        }
        mTvAppeal?.text = if (isAppealed) "已申诉" else "申诉"
    }

    /**
     * true resumes the presenter timer and false pauses it.
     */
    override fun onTimeStatusChange(isRestart: Boolean) {
        if (isRestart) {
            mDocPresenter?.onResumeTime()
        } else {
            mDocPresenter?.onPauseTime()
        }
    }

    /**
     * The button shows as selected only after submission: a null status counts as 0, so it cannot
     * be selected.
     */
    override fun setBtnAttachmentAnswerState(isSelect: Boolean) {
        super.setBtnAttachmentAnswerState(
            isSelect && mDocPresenter?.mStuHomeworkBean?.status.let {
                val status = it ?: 0
                status > 0
            })
    }

}
