/*
 * Shows a student's cloud-bean homework on top of the synchronized PDF activity. A student
 * handwriting layer and a read-only teacher layer sit over the PDF and follow its scrolling and
 * zoom, while a right-hand toolbar holds the hand-in, refresh, help-correct, answer-sheet, back
 * and exit controls. Setup runs through initView, handlingRoleBusiness and onRender: they build
 * the overlays, restore the cached scroll offset, load the current page's notes and then ask
 * StuPdfCloudBeanPresenter for task data. Classroom events come in through onMsgEvent and socket
 * messages through onHandlerListener, and both are passed to the presenter, which calls back
 * through the IStuCloudBeanView methods. Answer-card state arrives from an asynchronous listener,
 * and the status from onStatusChanged then sets how the card and its button look.
 */
package com.xh.pdf.cloudbean.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.example.ppt_module.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.cache.DiskLruCacheHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.classroomconfig.SuperRoleConfig;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.division_class.PrePareToolManager;
import com.xh.business_module.helper.SynRecoverHelper;
import com.xh.business_module.leave.LeaveChannelManager;
import com.xh.business_module.sign.helper.StuCloudSyncStatusHelper;
import com.xh.business_module.socketmsg.ISocketCode;
import com.xh.business_module.socketmsg.MessageHandleForServerHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.comm.bean.channel.AreaStrokes;
import com.xh.comm.bean.channel.CloudInviteCorrectBean;
import com.xh.comm.bean.channel.Ma;
import com.xh.comm.bean.channel.ScoreSwitchMsgBean;
import com.xh.comm.utils.DimensionUtils;
import com.xh.comm.utils.ScreenshotViewUtil;
import com.xh.comm.utils.SimpleImageUtils;
import com.xh.commbean.CloudBeanStuRateBean;
import com.xh.commbean.CommentMsgBean;
import com.xh.commbean.PdfSyncBean;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.Log;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewHandler;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.handwritingtool.listener.HandToolObserver;
import com.xh.handwritingtool.uils.InitialPenColor;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.pdf.PdfManager;
import com.xh.pdf.doc.homework.bean.req.DocCommentBean;
import com.xh.pdf.help.IPdfAnswerCardStateHelper;
import com.xh.pdf.cloudbean.presenter.StuPdfCloudBeanPresenter;
import com.xh.pdf.cloudbean.weiget.CloudBeanScoreView;
import com.xh.pdf.cloudbean.weiget.CloudBeanTipView;
import com.xh.pdf.cloudbean.weiget.RateMessageView;
import com.xh.pdf.cloudbean.weiget.StuCorrectCloudScoreLayout;
import com.xh.pdf.manager.PdfBridgeManager;
import com.xh.pdf.manager.PdfRestoreStrokesManager;
import com.xh.pdf.manager.StuPdfModuleHelper;
import com.xh.pdf.presenter.impl.PdfPresenter;
import com.xh.pdf.ui.impl.stu.SynStuPdfActivity;
import com.xh.pdf.weiget.HandWritingChangeListener;
import com.xh.pdf.weiget.PdfHandWritingView;
import com.xh.player.presenter.PlayerView;
import com.xh.stu.manager.CheckTaskMaterialManager;
import com.xh.stu.manager.DialogFragmentManager;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHActivityUtil;
import com.zalnerex.provider.core.font.FontProvider;
import com.zalnerex.provider.core.font.FontType;
import com.pelnotor.xh_handwriting.HandWritingView;

import frame.utils.PrintUtil;
import frame.utils.ScreenUtil;

import java.util.List;

/**
 * 云豆作业页面，分2部分
 * <p>
 * 1、手写层，负责绘制老师、本人笔迹
 * <p>
 * 2、评语、工具栏，负责展示学生评分、评语，工具栏包含 提交作业、刷新按钮、时间信息...
 */
public class StuCloudBeanActivity extends SynStuPdfActivity implements IStuCloudBeanView {

    private static final String TAG = "StuCloudBeanActivity";

    /**
     * 打开中标识，PDF渲染完成或打开失败时置为false
     */
    public static boolean isOpening;

    /**
     * Container found by fl_answer_layout_container; the inflated layout holding both writing
     * layers is added to it at the end of initCloudBeanHandWritingView.
     */
    protected ViewGroup cloudBeanHandwritingContainer;

    private FrameLayout writingViewContainer;
    /**
     * The student's own layer. Its stroke changes update stuStrokes, and its canDraw is recomputed
     * from writable and interceptHandWriting through updateStuHandWritingCanDraw.
     */
    protected PdfHandWritingView stuWritingView;
    /**
     * The teacher layer is switched to non-drawable in teaWritingViewCanDraw and only receives
     * restored teacher, geometry, area and comment strokes.
     */
    protected PdfHandWritingView teaWritingView;
    private CloudBeanScoreView scoreView;
    private RateMessageView rateMessageView;

    protected TextView btnStuCorrect;
    protected TextView btnSendStuCorrect;
    protected TextView mBtnExitCorrect;
    /**
     * 上滑查看完整评语的提示图标
     */
    protected ImageView ivSlideUpToViewAll;
    private ViewGroup stuTipsContainer;

    protected HandWritingToolView stuWritingToolView;
    protected LinearLayout llStuToolbar;
    private TextView stuToolbarHandIn;

    private TextView stuToolbarTip;

    private TextView stuToolbarTime;

    private TextView stuToolbarStatus;

    protected ImageView synLockImageView;
    protected TextView tvSyncComment;
    protected ImageView backImageView;
    private ViewGroup flSynView;
    private ViewGroup synView;
    private ViewGroup llAnswerSheetButton;
    private TextView tvAnswerCard;

    /**
     * Latest serialized student strokes. They are set by the change listener or by
     * setStudentHandWritingStrokes, returned by getStuStrokes for collect-all submits, and saved
     * in onPause.
     */
    private String stuStrokes;
    /**
     * Dirty flag. The change listener sets it and onPause clears it after saving, so unchanged
     * strokes are not saved again on every pause.
     */
    private boolean stuStrokeChanged;

    private CloudBeanTipView cloudBeanTipView;

    /**
     * 1-based page number. onRender adds 1 to the 0-based page index, and onEveryPageChanged
     * compares against it so notes are reloaded only when the page really changes.
     */
    protected int curPage;
    /**
     * Set at the end of onRender. Until then onEveryPageChanged ignores page callbacks, so notes
     * are not requested before the first render has chosen the page.
     */
    protected boolean isPdfLoadComplete;
    /**
     * 缓存的页面偏移率
     */
    protected float pageOffset;

    /**
     * Touch event checked when writing is turned off. Only an ACTION_MOVE value here leads to a
     * synthetic ACTION_UP, after which the field is reset to null.
     */
    private MotionEvent curEvent;
    //PDF滚动时拦截手写
    private boolean interceptHandWriting;
    /**
     * Permission to write as set by the presenter. It is combined with interceptHandWriting, so
     * the student can draw only when writable is true and the PDF is not scrolling.
     */
    private boolean writable;

    /**
     * Gates showToast; the presenter can silence toasts through setToastEnable.
     */
    private boolean toastEnable = true;

    private LeaveChannelManager.LeaveHandPermission lastPermission;

    /**
     * Kept in a field so that onMyDestroy removes the very instance that initView registered.
     */
    private MessageHandleForServerHelper.OnMessageHandlerListener handlerListener = message -> onHandlerListener(message);

    /**
     * 判断activity加载时，是否为app被杀后，重启加载
     */
    public boolean isInitOnAppDied() {
        return initOnAppDied;
    }

    public void setInitOnAppDied(boolean initOnAppDied) {
        this.initOnAppDied = initOnAppDied;
    }

    /**
     * Set in initView when the application reports it was killed. initView then returns before
     * building anything, and onMyDestroy uses this flag to skip cleanup of listeners that were
     * never added.
     */
    private boolean initOnAppDied = false;

    /**
     * Inflates the handwriting layout with its two layers, the tips panel (score, rate message,
     * slide-up hint) and the right-hand tools layout, then looks up and wires every toolbar
     * control used later in this class.
     */
    @Override
    public void initCloudBeanHandWritingView() {
        cloudBeanHandwritingContainer = findViewById(R.id.fl_answer_layout_container);
        ViewGroup rlContainer = (ViewGroup) generateFindViewById(R.id.rlContainer);
        ViewGroup rlLayout = (ViewGroup) generateFindViewById(R.id.rlLayout);
        // Inflated against rlContainer only for layout params and not attached. It is added to
        // cloudBeanHandwritingContainer at the end of this method, once the change listener is
        // hooked.
        ViewGroup handwriting = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.layout_cloud_bean_hand_writing, rlContainer, false);
        stuTipsContainer = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.layout_cloud_bean_stu_tips, rlLayout, false);

        // Tips and tools both go into rlLayout. The tools layout is added after the tips, so it is
        // drawn above them.
        rlLayout.addView(stuTipsContainer);

        writingViewContainer = handwriting.findViewById(R.id.stu_fl_cloud_bean_hand_writing_container);
        stuWritingView = handwriting.findViewById(R.id.stu_cloud_bean_stu_hand_writing_view);
        stuWritingView.setTag("stuWritingView");
        teaWritingView = handwriting.findViewById(R.id.stu_cloud_bean_tea_hand_writing_view);

        stuCorrectScoreLayout = handwriting.findViewById(R.id.correct_layout);

        ivSlideUpToViewAll = stuTipsContainer.findViewById(R.id.iv_cloud_bean_slide_up_to_view_all);

        cloudBeanTipView = stuTipsContainer.findViewById(R.id.view_cloud_bean_tip);

        // Pivots at (0,0) make any view-level scale transform anchor at the top-left corner
        // instead of the view center, for both layers alike.
        stuWritingView.setPivotX(0);
        stuWritingView.setPivotY(0);

        teaWritingView.setPivotX(0);
        teaWritingView.setPivotY(0);

        // Uses the same mScaleSize that onRender later applies to the parent's handwriting and
        // scratch views, so the student strokes scale like the rest.
        stuWritingView.setStrokesScaleOffset(mScaleSize);
        // The listener is attached before the layout joins the window, so every stroke the student
        // draws updates stuStrokes and the dirty flag.
        monitorHandWritingChange();
        cloudBeanHandwritingContainer.addView(handwriting);

        scoreView = stuTipsContainer.findViewById(R.id.iv_cloud_bean_rate);

        rateMessageView = stuTipsContainer.findViewById(R.id.view_cloud_bean_rate_message);

        ViewGroup stuToolsLayout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.layout_cloud_bean_stu_right_tools, cloudBeanHandwritingContainer, false);
        rlLayout.addView(stuToolsLayout);
        llAnswerSheetButton = stuToolsLayout.findViewById(R.id.llAnswer);
        llAnswerSheetButton.setOnClickListener(this);
        tvAnswerCard = stuToolsLayout.findViewById(R.id.answer_tv);

        llStuToolbar = stuToolsLayout.findViewById(R.id.ll_stu_toolbar);

        stuToolbarTip = stuToolsLayout.findViewById(R.id.tv_stu_toolbar_tip);
        stuToolbarTime = stuToolsLayout.findViewById(R.id.tv_stu_toolbar_time_limit);
        stuToolbarStatus = stuToolsLayout.findViewById(R.id.tv_stu_toolbar_refresh);
        btnStuCorrect = stuToolsLayout.findViewById(R.id.btn_stu_start_help_correct);
        btnSendStuCorrect = stuToolsLayout.findViewById(R.id.btn_send_correct_strokes);
        btnSendStuCorrect.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.shape_cloud_bean_button_green));
        stuWritingToolView = stuToolsLayout.findViewById(R.id.stu_cloud_bean_tools_view);
        stuToolbarTime.setTypeface(FontProvider.getTypeface(FontType.DIN_REGULAR));

        stuToolbarHandIn = stuToolsLayout.findViewById(R.id.tv_stu_toolbar_time_hand_in);
        stuToolbarHandIn.setOnClickListener(this);
        stuToolbarHandIn.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.shape_cloud_bean_button_green));
        btnStuCorrect.setOnClickListener(this);
        btnStuCorrect.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.shape_rectangle_color_fa9d00_dp19));
        flSynView = stuToolsLayout.findViewById(R.id.flsyn);
        synView = stuToolsLayout.findViewById(R.id.llSyn);
        // The sync label is selected but disabled, and the sync view and lock icon are disabled
        // too. They show state only and do not react to taps.
        synView.findViewById(R.id.syn_text_tv).setSelected(true);
        synView.findViewById(R.id.syn_text_tv).setEnabled(false);
        synLockImageView = stuToolsLayout.findViewById(R.id.ivLock);
        synView.setEnabled(false);
        synLockImageView.setEnabled(false);
        synLockImageView.setSelected(true);

        backImageView = stuToolsLayout.findViewById(R.id.iv_back);
        mBtnExitCorrect = stuToolsLayout.findViewById(R.id.btn_exit_correct);
        // Kept in its own overridable method so a subclass can change the back icon without
        // repeating this setup.
        setBackImageViewRes();

        backImageView.setOnClickListener(this);
        mBtnExitCorrect.setOnClickListener(this);
        stuToolbarStatus.setOnClickListener(this);
        stuToolbarStatus.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.shape_cloud_bean_refresh));
        tvSyncComment = stuToolsLayout.findViewById(R.id.syn_text_tv);
        // If the class is running and the page was opened in sync mode, the sync status is
        // reported as on right away.
        if (UpClassStateHelper.isUpClass() && isSyn()) {
            OnSyncStatusHelper.getInstance().doSyncStatus(true);
        }
    }

    protected void setBackImageViewRes() {
        backImageView.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.icon_cloud_bean_stu_return));
    }

    /**
     * The teacher layer is read-only. The pen tool view is bound to the student layer, so pen,
     * eraser and clear act only on the student's strokes.
     */
    protected void teaWritingViewCanDraw() {
        teaWritingView.setCanDraw(false);
        stuWritingToolView.setHandWritingView(stuWritingView);
    }

    /**
     * Used only by onShowTip, so tips are suppressed while the presenter reports training.
     */
    private boolean isTraining() {
        return ((StuPdfCloudBeanPresenter) presenter).isTraining();
    }

    /**
     * 监听绘制变化
     */
    private void monitorHandWritingChange() {
        // The anonymous listener is not stored. On each change it copies the student layer's full
        // stroke string and marks it dirty.
        new HandWritingChangeListener(stuWritingView) {
            @Override
            public void onStrokesChanged() {
                stuStrokes = stuWritingView.getStrokes();
                stuStrokeChanged = true;
            }
        };
    }

    @Override
    public void initView() {
        // app被杀后，重启加载的activity，此处需判断，信息不全，activity需被销毁
        if (((XhBaseApplication) getApplication()).isAppKilled()) {
            Log.e(getClass().getSimpleName(), "XhBaseApplication) getApplication()).isAppKilled");
            // Nothing is initialized after this early return, so onMyDestroy reads this flag and
            // returns before its cleanup.
            setInitOnAppDied(true);
            return;
        }
        // Keep-screen-on is set here and again in handlingRoleBusiness.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Overlay views are built before super.initView and before setSyncView and the tool-view
        // calls below, which dereference flSynView, synView, backImageView and stuWritingToolView.
        initCloudBeanHandWritingView();
        super.initView();
        ((StuPdfCloudBeanPresenter) presenter).determineTheFirstCloudBeanTask();
        // While not intercepting, touches reach the handwriting layers. onStartComment turns
        // interception on and onStopComment turns it off again.
        rlContainer.setIntercept(false);
        teaWritingViewCanDraw();
        // Registers for socket messages; onMyDestroy removes the same handlerListener instance.
        MessageHandleForServerHelper.getInstance().addOnMessageHandlerListener(handlerListener);
        synHeadBar.setVisibility(View.INVISIBLE);
        setSyncView();
        // The parent's own handwriting view is disabled, so student input goes only to
        // stuWritingView.
        handWritingView.setCanDraw(false);
        stuWritingToolView.registerClearStrokesObserver(new HandToolObserver.IClearStrokesObserver() {
            @Override
            public void onClearAll() {
                // Clear-all from the toolbar uses userClear on the student layer, whereas
                // clearStudentHandWritingStrokes uses clear().
                stuWritingView.userClear();
                android.util.Log.d("ggg", "onClearAll: ");
            }
        });
        PdfManager.getInstance().init(taskId);

        if (isStuAiCourseMode == 1) {
            // In AI course mode 1 the task is reported finished 2000 ms after setup. onDestroy
            // removes this callback if the page closes first.
            stuWritingToolView.postDelayed(runnable, 2000);
        }
    }

    /**
     * Reads the "sync" extra, reports it, shows the sync views only in sync mode and hides the
     * back button while syncing. It is called from initView and again when a command-0 sync
     * message switches the page into sync.
     */
    private void setSyncView() {
        boolean isSyn = isSyn();

        StuCloudSyncStatusHelper.getInstance().doChangedStatus(isSyn);
        flSynView.setVisibility(isSyn ? View.VISIBLE : View.GONE);
        synView.setVisibility(isSyn ? View.VISIBLE : View.GONE);

        setBackImageView(isSyn);
    }

    protected void setBackImageView(boolean isSyn) {
        backImageView.setVisibility(isSyn ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setStudentHandWritingStrokes(String strokes) {
        // Empty strokes only print a call stack for diagnosis; they are still passed to
        // restoreToImage.
        if (TextUtils.isEmpty(strokes)) {
            PrintUtil.printCallStack("setStrokes", -1);
        }
        stuWritingView.restoreToImage(strokes);
        // This line does not set stuStrokeChanged, so a restore alone does not mark the strokes
        // for saving in onPause.
        this.stuStrokes = strokes;
    }

    @Override
    public void enableStuHandWriting(boolean bool) {
        setWritable(bool);
        stuWritingView.setCanDraw(bool);

        // setWritable has already recomputed canDraw, and the next line sets it straight to bool.
        // When writing is disabled, a touch listener returning false is attached, so the view's
        // own onTouchEvent still receives events.
        if (bool) {
            stuWritingView.setOnTouchListener(null);
        } else {
            stuWritingView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    return false;
                }
            });
        }
    }

    @Override
    public void setTeacherHandWritingStrokes(String strokes) {
        // A null or empty string becomes "", so the teacher layer always gets a non-null value.
        teaWritingView.restoreToImage(TextUtils.isEmpty(strokes) ? "" : strokes);
    }

    @Override
    public void clearStudentHandWritingStrokes() {
        // The stack is printed before clearing so the caller of a student clear can be traced in
        // logs.
        PrintUtil.printCallStack("clearStrokes", -1);
        stuWritingView.clear();
    }

    @Override
    public void clearTeaHandWritingStrokes() {
        teaWritingView.clear();
    }

    /**
     * Handles the parent's back arrow (ivBack). It is ignored in sync mode; otherwise the
     * presenter shows the quit confirmation. The toolbar's own back icon is handled in onClick
     * instead.
     */
    @Override
    protected void baseClick(View view) {
        int id = view.getId();
        if (id == R.id.ivBack) {
            if (isSyn()) {
                return;
            }
            ((StuPdfCloudBeanPresenter) presenter).showQuitTipDialog();
        }
    }

    /**
     * Runs the student-side setup: binds the answer-card frame, adds recovery in a synced running
     * class, hides the title and status bars, pulls materials, starts note-cache recovery, reads
     * the cached scroll offset and requests the answer-card state.
     */
    @Override
    public void handlingRoleBusiness() {
        setAnswerFrameLayout(getAnswerCardGroup());
        if (UpClassStateHelper.isUpClass() && isSyn()) {
            addRecoverListener();
        }
        if (isAutoSyn) {
            // In auto-sync this task id is recorded for sync recovery.
            SynRecoverHelper.setSynTaskId(taskId);
        }

        SynRecoverHelper.isPreEnterSync = false;
        setTitleLayoutVisible(View.GONE);
        statusBar.setVisibility(View.INVISIBLE);
        synHeadBar.setVisibility(View.VISIBLE);

        // 拉取资料
        CheckTaskMaterialManager.checkMaterial(taskId);
        stuToolBarInit();
        // 设置常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ZhLog.logNoToSave("学生端要恢复笔记任务id:" + taskId);

        StartServiceHelper.getInstance().startRecoverNoteCacheService(taskId);

        // syncOper is empty in this class.
        syncOper();

        // isSynPage returns false in this class, so the cached offset is read unless a subclass
        // overrides it.
        if (!isSynPage()) {
            // The cache is keyed by taskId and written by onStartComment. For example, a cached
            // "0.35" gives pageOffset 0.35, which onRender uses to pick the page and the scroll
            // position.
            String cacheScrollOffset = DiskLruCacheHelper.getInstance().getAsString(taskId);
            if (!TextUtils.isEmpty(cacheScrollOffset)) {
                try {
                    // A value that does not parse is ignored, and pageOffset keeps its current
                    // value (0 by default).
                    pageOffset = Float.valueOf(cacheScrollOffset);
                } catch (Exception e) {
                }
            }
        }

        initAnswerCardState();
        PrePareToolManager.prepareSynStatus(taskId, true);
    }

    /**
     * On sync recovery an active comment lock is released first, then all task data is requested
     * again and the helper is told the recovery is complete. It is registered in a synced running
     * class and when a command-0 sync message arrives.
     */
    protected void addRecoverListener() {
        new SynRecoverHelper(taskType, taskId).register(this, helper -> {
            if (lockScreen) {
                ((StuPdfCloudBeanPresenter) presenter).stopComment();
            }
            askForTaskInfo();
            helper.recoverComplete();
        });
    }

    @Override
    protected void onPdfOpenError() {
        super.onPdfOpenError();
        isOpening = false;
    }

    /**
     * Runs once the PDF has rendered. It clears isOpening, sets the student stroke threshold,
     * picks the page from the cached offset, loads its notes, scrolls to the offset and then
     * fetches either review data or the student's homework.
     */
    @Override
    protected void onRender() {
        isOpening = false;
        // The threshold is the screen's pixel area; for example, 1920 × 1200 gives 2,304,000.
        stuWritingView.setStrokesThreshold(ScreenUtil.getScreenWidth(this) * ScreenUtil.getScreenHeight(this));
        handWritingView.setStrokesScaleOffset(mScaleSize);
        handWritingScratchView.setStrokesScaleOffset(mScaleSize);
        // getPageAtPositionOffset is 0-based, so for example index 2 becomes page 3.
        curPage = pdfView.getPageAtPositionOffset(pageOffset) + 1;
        presenter.setPageNum(curPage);
        presenter.loadNote(curPage);
        pdfView.setPositionOffset(pageOffset);
        // From here on, onEveryPageChanged may reload notes on page changes.
        isPdfLoadComplete = true;

        // 第一页，不滑动，就一直展示
        if (stuWritingView.getOffsetY() == 0 && ((StuPdfCloudBeanPresenter) presenter).getPDFHeight() > getHeight()) {
            // The hint stays until the first scroll, because pdfPageScroll hides it.
            ivSlideUpToViewAll.setVisibility(View.VISIBLE);
        }

        // Review mode asks for all data. Otherwise the micro-record is set up but hidden, and the
        // homework for the sub-task is fetched.
        if (isReview()) {
            askForTaskInfo();
        } else {
            initMicroRecord();
            ((StuPdfCloudBeanPresenter) presenter).setMicroRecordVisible(false);
            ((StuPdfCloudBeanPresenter) presenter).getStudentHomework(presenter.getSubTaskId());
        }
    }

    @Override
    public void askForTaskInfo() {
        presenter.stuAskForAllData();
    }

    @Override
    public void setTimeColor(int color) {
        // The argument is a color resource id, resolved here.
        stuToolbarTime.setTextColor(getResources().getColor(color));
    }

    @Override
    public void post(Runnable runnable) {
        // Runs the task on the UI thread through the decor view's message queue.
        getWindow().getDecorView().post(runnable);
    }

    @Override
    public void restoreRealtimeGeometryStrokes(String strokes) {
        // Geometry strokes sent live by the teacher are drawn on the teacher layer, never on the
        // student's.
        PdfRestoreStrokesManager.getInstance().restoreGeometryStrokes(teaWritingView, strokes);
    }

    @Override
    public void restoreRealtimeAreaStrokes(AreaStrokes areaStrokes) {
        PdfRestoreStrokesManager.getInstance().restoreAreaStrokes(teaWritingView, areaStrokes);
    }

    @Override
    public boolean isReview() {
        Intent bundle = getIntent();
        // Both this and isSyn require the launching intent to carry a "bundle" extra; a missing
        // key reads as false.
        return bundle.getBundleExtra("bundle").getBoolean("isReview", false);
    }

    @Override
    public void setRefreshStatusButtonVisible(boolean value) {
        stuToolbarStatus.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onShowTip(String tip) {

        // No tips are shown while training.
        if (isTraining()) {
            return;
        }

        cloudBeanTipView.show(tip);
    }

    @Override
    public void onHideTip() {
        cloudBeanTipView.cancel();
    }

    @Override
    public boolean isResume() {
        return isResume;
    }

    @Override
    public void onSubmitSuccess() {
        // Reported to the answer-sheet module only after the listener has found an answer card for
        // this sub-task.
        if (haveAnswerCard) {

            PdfBridgeManager.getInstance().getAnswerSheetInterface().submitAnswerSuccess(presenter.getSubTaskId(), getAnswerCardId(), getAnswerFrameLayout());
        }

    }

    @Override
    public void showRateMessage(List<DocCommentBean> list) {
        if (rateMessageView != null) {
            rateMessageView.show(list);
        }
    }

    private void stuToolBarInit() {
        stuWritingToolView.setColorSelectListVisibility(false);
    }

    /**
     * First if-chain: early exits and page-specific handling, where any branch that returns also
     * skips super. Then super and the events that are handled even after class. Last, the
     * teacher's pause, resume and comment controls, which are handled only before class is over.
     */
    @Override
    public void onMsgEvent(String event, Object obj) {
        //下课后不再处理大部分课堂信令
        boolean isClassOver = StudentClassRoomConfig.getInstance().classIsOver();
        if (event.equals("action_socket_pdf_sync")) {
            //课堂信息同步
            if (isClassOver && !isSyn()) {
                return;
            }
            int command = ((PdfSyncBean) obj).getCommand();
            // When not syncing, command 1 is ignored. Command 0 adds recovery, writes sync=true
            // into the launching bundle that isSyn reads, and then redraws the sync views.
            if (!isSyn()) {
                if (command == 1) {
                    return;
                } else if (command == 0) {
                    addRecoverListener();
                    getIntent().getBundleExtra("bundle").putBoolean("sync", true);
                    //进入同步状态
                    setSyncView();
                }
            }
        } else if (event.equals("action_pdf_page_scroll") || event.equals("action_pdf_zoom")) {
            // Scroll and zoom mirroring is dropped after class; before that it falls through to
            // super.
            if (isClassOver) {
                return;
            }
        } else if ("stu_start_screen_shot".equals(event)) {
            // If a screenshot callback exists and a visible PlayerView is in the content tree,
            // that player view is captured and super is skipped. Otherwise the event falls through
            // to super.
            if (null != StuPdfModuleHelper.getInstance().getStuPdfCallback()) {
                PlayerView playerView = findPlayerView((ViewGroup) getContentView());
                if (null != playerView && playerView.getVisibility() == View.VISIBLE) {
                    HLog.d(TAG, "截取云豆微录中的图片");
                    Bitmap bitmap = ScreenshotViewUtil.getInstance().saveViewToBitmap(playerView);
                    StuPdfModuleHelper.getInstance().getStuPdfCallback().screenShot(bitmap);
                    return;
                }
            }
        } else if ("ACTION_SHOW_STU_ANSWER_CARD".equals(event)) {
            answerCardVisible = (boolean) obj;
            // While the card is shown, the pen tools shift left by dp_160, and the presenter
            // checks whether the task has ended.
            stuWritingToolView.setTranslationX(answerCardVisible ? -DimensionUtils.getDimensionPixelSize(this, R.dimen.dp_160) : 0);
            if (answerCardVisible) {
                ((StuPdfCloudBeanPresenter) presenter).checkIsEnd();
            }
        } else if ("action_stu_answer_card_result".equals(event)) {
            boolean isAllRight = (boolean) obj;
            ((StuPdfCloudBeanPresenter) presenter).setAnswerAllRight(isAllRight);
        } else if ("action_tea_invite_stu_correct_cloud_homework".equals(event)) {
            CloudInviteCorrectBean bean = (CloudInviteCorrectBean) obj;
            // Invitations count only when the cloud-bean id matches the one the presenter holds.
            if (TextUtils.equals(((StuPdfCloudBeanPresenter) presenter).getCloudBeanId(), bean.getCloudBeanId())) {
                startHelpCorrectActivity();
            }
        } else if ("action_tea_invite_stu_correct_cloud_homework2".equals(event)) {
            CloudInviteCorrectBean bean = (CloudInviteCorrectBean) obj;
            //云豆id相同才处理批改邀请
            if (TextUtils.equals(((StuPdfCloudBeanPresenter) presenter).getCloudBeanId(), bean.getCloudBeanId())) {
                // The invite flag toggles the help-correct button. A withdrawn invite also removes
                // the invitation dialog.
                setStuCorrectVisibility(bean.isInvite());
                if (!bean.isInvite())
                    DialogFragmentManager.INSTANCE.removeFragmentDialog2("InviteCorrectsPapersDialog");
            }
        } else if ("action_tea_send_score_switch_msg".equals(event)) {
            ScoreSwitchMsgBean bean = (ScoreSwitchMsgBean) obj;
            if (TextUtils.equals(((StuPdfCloudBeanPresenter) presenter).getCloudBeanId(), bean.getCloudBeanId())) {
                // The scoring switch also requires a matching cloud-bean id.
                showOrHideStuCorrectScoreLayout(bean.getEnabledScoring());
            }
        }
        // Reached by every event except those that returned above.
        super.onMsgEvent(event, obj);
        switch (event) {

            case "recover_note_cache_success":
                // After the note cache is recovered, notes for the current page are reloaded.
                presenter.setPageNum(curPage);
                presenter.loadNote(curPage);
                break;

            case "update_student_noconnection_status":
                if (lockScreen) {
                    ((StuPdfCloudBeanPresenter) presenter).stopComment();
                }
                break;
            case "recover_current_page_handwriting":
                presenter.recoverNoteCache(obj);
                break;
        }
        // After class, the teacher's cloud-bean control events below are ignored.
        if (isClassOver) {
            return;
        }

        switch (event) {
            case "action_tea_cloud_bean_pause":
                ((StuPdfCloudBeanPresenter) presenter).onCloudBeanPause();
                break;
            case "action_tea_cloud_bean_resume":
                ((StuPdfCloudBeanPresenter) presenter).onCloudBeanResume();
                break;
            case "action_tea_cloud_bean_start_comment":
                ((StuPdfCloudBeanPresenter) presenter).startComment((CommentMsgBean) obj);
                break;
            case "action_tea_cloud_bean_stop_comment":
                ((StuPdfCloudBeanPresenter) presenter).stopComment();
                break;
            default:
                break;
        }
    }

    /**
     * Depth-first search in child order. It returns the first PlayerView found, or null for a null
     * root or when there is none.
     */
    private PlayerView findPlayerView(ViewGroup viewGroup) {
        if (null != viewGroup) {
            int subViewCount = viewGroup.getChildCount();
            for (int i = 0; i < subViewCount; i++) {
                View view = viewGroup.getChildAt(i);
                if (view instanceof PlayerView) {
                    return (PlayerView) view;
                }
                if (view instanceof ViewGroup) {
                    PlayerView result = findPlayerView((ViewGroup) view);
                    if (result != null) {
                        return result;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Finishes only in sync mode and reports whether it did.
     */
    public boolean tryFinish() {
        if (isSyn()) {
            finish();
            return true;
        }
        return false;
    }

    /**
     * The message type is read on the calling thread and the work is posted to the main thread.
     * The return value is decided at once, before that work runs, and is true only for pause,
     * resume and rectify.
     */
    protected boolean onHandlerListener(SocketMessage message) {
        int type = message.getType();
        ViewHandler.runOnMain(() -> {
            if (type == ISocketCode.CODE_TEA_CLOUD_BEAN_RATE) {
                CloudBeanStuRateBean cloudBeanStuRateBean = GsonUtil.fromJson(CloudBeanStuRateBean.class, message.getData());
                // Data that cannot be parsed is dropped.
                if (cloudBeanStuRateBean == null) {
                    return;
                }
                // The score applies only when its task id equals this page's taskId, which must be
                // non-null.
                if (taskId.equals(cloudBeanStuRateBean.getTaskId()))
                    ((StuPdfCloudBeanPresenter) presenter).onReceiveScore(cloudBeanStuRateBean.getScore());
            } else if (type == ISocketCode.CODE_TEA_CLOUD_BEAN_RECTIFY) {
                ((StuPdfCloudBeanPresenter) presenter).getStudentHomework(((PdfPresenter) presenter).getSubTaskId());
            } else if (type == ISocketCode.CODE_TEA_CLOUD_BEAN_COLLECT_ALL) {
                ((StuPdfCloudBeanPresenter) presenter).submitHomework(getThumbnail(), getStuStrokes(), true, false);
            } else if (type == ISocketCode.CODE_TEA_CLOUD_BEAN_RATE_MSG) {
                ((StuPdfCloudBeanPresenter) presenter).showRateMessage(message.getData());
            } else if (type == ISocketCode.CODE_TEA_CLOUD_BEAN_UPDATE_REPLY) {
                ((StuPdfCloudBeanPresenter) presenter).updateReplyStrokes(((PdfPresenter) presenter).getSubTaskId());
            } else if (type == ISocketCode.CODE_ANSWER_CARD_SCORE_CHANGE) {
                ((StuPdfCloudBeanPresenter) presenter).updateAnswerCardMessage(message.getData());
            } else if (type == ISocketCode.CODE_TEA_DOCUMENT_ANSWER_SWITCH_CHANGED) {
                ((StuPdfCloudBeanPresenter) presenter).updateDocumentAnswerSwitch(message.getData());
            }
        });
        return type == ISocketCode.CODE_TEA_CLOUD_BEAN_PAUSE || type == ISocketCode.CODE_TEA_CLOUD_BEAN_RESUME
                || type == ISocketCode.CODE_TEA_CLOUD_BEAN_RECTIFY;
    }

    @Override
    public void updateRate(float rate) {
        // The score view is made visible before the value is set, so a score always shows once it
        // arrives.
        setScoreVisible(true);
        scoreView.setScore(rate);
    }

    @Override
    public void onPageChange(int newPage) {
        super.onPageChange(newPage);
        stuWritingView.onScrollStop();
        teaWritingView.onScrollStop();
    }

    @Override
    public void onEveryPageChanged(int currentPage) {
        super.onEveryPageChanged(currentPage);
        // For example, with curPage 3 a callback for 3 does nothing, while one for 4 loads page
        // 4's notes and sets curPage to 4.
        if (currentPage != curPage && isPdfLoadComplete) {
            presenter.setPageNum(currentPage);
            presenter.loadNote(currentPage);
            curPage = currentPage;
        }
    }

    /**
     * Both layers scale to the PDF's new scale, and the presenter resizes its cover blocks to
     * match.
     */
    @Override
    protected void pdfZoom(float interpolation, float newScale, PointF pointF) {
        stuWritingView.onScale(newScale);
        teaWritingView.onScale(newScale);

        presenter.zoomCoverBlockView(newScale);
    }

    @Override
    protected void pdfPageScroll(int position, float interpolation, float old) {
        // The ratios are offsets over container size; for example, an x offset of -300 px on a
        // 1200 px container gives -0.25. The layers scroll by the offset divided by interpolation,
        // so -600 px with interpolation 2 gives -300.
        float xOffsetRatio = pdfView.getCurrentXOffset() / rlContainer.getWidth();
        float yOffsetRatio = pdfView.getCurrentYOffset() / rlContainer.getHeight();
        // PDF 滚动过程中手写层同步偏移
        stuWritingView.scroll((int) (pdfView.getCurrentXOffset() / interpolation),
                (int) ((pdfView.getCurrentYOffset() / interpolation)));
        teaWritingView.scroll((int) (pdfView.getCurrentXOffset() / interpolation),
                (int) ((pdfView.getCurrentYOffset() / interpolation)));
        // Any scroll hides the slide-up hint for good until it is shown again by a later render.
        ivSlideUpToViewAll.setVisibility(View.GONE);
        presenter.scrollCoverBlockView(interpolation, xOffsetRatio, yOffsetRatio);
    }

    @Override
    public StuPdfCloudBeanPresenter initPresenter() {
        return new StuPdfCloudBeanPresenter(this);
    }

    /**
     * Last answer-card status. It is read by the answer-sheet click, by handleAnswerCardStatus
     * through the listener, and by onDestroy for the AI report.
     */
    private int status;

    /**
     * Status 0 hides the tip and clears an initialized card. Statuses 1 and 2 auto-open the card
     * in auto-sync, and 2 also clears the cached answers. Statuses 3 to 5 clear the frame. For
     * status 0, with the card hidden and a card present, its detail is then loaded.
     */
    @Override
    public void onStatusChanged(int status) {
        this.status = status;
        switch (status) {
            case 0:
                stuToolbarTip.setVisibility(View.GONE);
                if (PdfBridgeManager.getInstance().getAnswerSheetInterface().isInit(getAnswerCardId()))
                    getAnswerFrameLayout().removeAllViews();
                break;
            case 1:
                if (isAutoSyn) {
                    llAnswerSheetButton.performClick();
                }
                break;
            case 2:
                PdfBridgeManager.getInstance().getAnswerSheetInterface().clearStuAnswerCache(getAnswerCardId());
                if (isAutoSyn) {
                    llAnswerSheetButton.performClick();
                }
                break;
            case 3:
            case 4:
            case 5:
                getAnswerFrameLayout().removeAllViews();
                break;
        }
        LogUtils.e("cb", "芸豆作业答题卡状态____status:" + status + "answerCardVisible:" + answerCardVisible);
        if (status == 0 && !answerCardVisible && haveAnswerCard)
            PdfBridgeManager.getInstance().getAnswerSheetInterface().getAnswerCardDetail(getAnswerFrameLayout(), getAnswerCardId());

        handleAnswerCardStatus(status, haveAnswerCard);

    }

    @Override
    public void bringStuWritingViewToFront(boolean isStu) {
        // A layer is raised only if it sits at index 0 (the bottom). With two children, raising
        // one sends the other to the bottom.
        if (isStu && writingViewContainer.indexOfChild(stuWritingView) == 0) {
            stuWritingView.bringToFront();
        } else if (!isStu && writingViewContainer.indexOfChild(teaWritingView) == 0) {
            teaWritingView.bringToFront();
        }
    }

    @Override
    protected void onPdfScroll() {
        super.onPdfScroll();
        // Student drawing is off while the PDF scrolls and comes back at scroll end only if
        // writable is still true.
        setInterceptHandWriting(true);
    }

    @Override
    protected void onPdfScrollEnd() {
        super.onPdfScrollEnd();
        setInterceptHandWriting(false);
    }

    public boolean isInterceptHandWriting() {
        return interceptHandWriting;
    }

    public void setInterceptHandWriting(boolean interceptHandWriting) {
        this.interceptHandWriting = interceptHandWriting;
        updateStuHandWritingCanDraw();
    }

    public void setWritable(boolean writable) {
        this.writable = writable;
        updateStuHandWritingCanDraw();
    }

    public boolean isWritable() {
        return writable;
    }

    /**
     * Turning writing off during a pen ACTION_MOVE sends the student layer a copy of the last
     * event as ACTION_UP. Its raw coordinates are made view-local by subtracting the view's window
     * location; for example, raw (500,400) with the view at (100,50) gives (400,350).
     */
    @Override
    public void setStuWritingViewWritable(boolean writable) {
        // 移动笔的时候，如果换成手指会有一条 action = ACTION_MOVE 的轨迹线
        // 这时把笔换成手指，手指 菜单栏遮罩层 会接受不到 up 事件
        // 该处做补偿处理
        if (!writable && stuWritingView.getCanDraw()) {
            if (curEvent != null && curEvent.getAction() == MotionEvent.ACTION_MOVE) {
                MotionEvent upEvent = MotionEvent.obtain(curEvent);
                upEvent.setAction(MotionEvent.ACTION_UP);
                int[] location = new int[2];
                stuWritingView.getLocationInWindow(location);
                upEvent.setLocation(
                        upEvent.getRawX() - location[0],
                        upEvent.getRawY() - location[1]
                );
                stuWritingView.dispatchTouchEvent(upEvent);
                curEvent = null;
            }
        }
        setWritable(writable);
    }

    /**
     * canDraw is true only when both conditions hold. For example, writable true while scrolling
     * gives false.
     */
    private void updateStuHandWritingCanDraw() {
        stuWritingView.setCanDraw(isWritable() && !isInterceptHandWriting());
    }

    @Override
    public void setPenColor(InitialPenColor initialPenColor) {
        stuWritingToolView.setDefaultPenColor(initialPenColor);
        // The UI is reset after the default color changes, so the toolbar shows the new pen.
        stuWritingToolView.resetUI();
    }

    @Override
    public void setToolbarTip(String tip) {
        if (stuToolbarTip != null) {
            stuToolbarTip.setVisibility(View.VISIBLE);
            stuToolbarTip.setText(tip);
        }
    }

    @Override
    public void setSubmitButtonVisible(boolean value) {
        // In the simple app the button is never shown, but hiding it is still allowed.
        if (value && RoleJudgmentHelper.getInstance().isSimpleApp()) {
            return;
        }
        stuToolbarHandIn.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setStuCorrectVisibility(boolean value) {
        if (value && RoleJudgmentHelper.getInstance().isSimpleApp()) {
            return;
        }
        // The help-correct button is also always hidden in sync mode.
        btnStuCorrect.setVisibility(value && !isSyn() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPenToolsVisible(boolean value) {
        stuWritingToolView.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setScoreVisible(boolean value) {
        scoreView.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setRateAndCommentsVisible(boolean value) {
        stuTipsContainer.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSubmitButtonText(String text) {
        stuToolbarHandIn.setText(text);
    }

    @Override
    public void updateTimeCountStatus(boolean showTimeCount) {
    }

    @Override
    public void setTimeVisible(boolean value) {
        // Auto classes and formal one-to-one classes always hide the timer, whatever value is
        // passed.
        boolean isAutoClass = StudentClassRoomConfig.getInstance().isAutoClass();
        //自主课和一对一课程，不展示计时
        if (isAutoClass || StudentClassRoomConfig.getInstance().isFormalToOne()) {
            stuToolbarTime.setVisibility(View.GONE);
        } else {
            stuToolbarTime.setVisibility(value ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public String getStuStrokes() {
        return stuStrokes;
    }

    @Override
    public Bitmap getThumbnail() {
        // The thumbnail comes from the student layer only; the teacher's strokes are not in it.
        return SimpleImageUtils.getViewThumbnail(stuWritingView);
    }

    @Override
    public void setTeaScale(float teaScale) {
        // Ignored until initCloudBeanHandWritingView has set the layer.
        if (teaWritingView != null) {
            teaWritingView.setStrokesScaleOffset(teaScale);
        }
    }

    @Override
    public void setStuScale(float stuScale) {
        if (stuWritingView != null) {
            stuWritingView.setStrokesScaleOffset(stuScale);
        }
    }

    @Override
    public void refreshTimeCount(String time) {
        stuToolbarTime.setText(time);
    }

    /**
     * Each click first runs the parent's handling and the quick-click check, then branches on the
     * view, and ends with a tracking call.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        QuickClickCheckHelper.getInstance().interceptMiddleQuickClickEvent();
        if (v == stuToolbarHandIn) {
            // When the super-role check intercepts, the click is tracked and nothing else happens.
            if (SuperRoleConfig.isInterceptInteractive(true)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            // The confirm text reuses the button's own label, so a renamed button changes the
            // prompt. Confirming submits the live strokes from stuWritingView, not the cached
            // stuStrokes.
            CommonNewInstanceDialogHelper.getInstance()
                    .setMsgContent("确认" + stuToolbarHandIn.getText() + "？")
                    .setSecButtonText(Utils.getContext().getResources().getString(R.string.sure_value))
                    .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                        @Override
                        public void firstButtonClick() {

                        }

                        @Override
                        public void secButtonClick() {
                            ((StuPdfCloudBeanPresenter) presenter).submitHomework(
                                    getThumbnail(), stuWritingView.getStrokes(), false, false);
                        }
                    })
                    .show();

        } else if (v == backImageView) {
            // The toolbar back icon and the exit-correct button close the page the same way.
            finshActivity();
        } else if (v == mBtnExitCorrect) {
            finshActivity();
        } else if (v == stuToolbarStatus) {
            ((StuPdfCloudBeanPresenter) presenter).refreshStatus();
        } else if (v == btnStuCorrect) {
            startHelpCorrectActivity();
        } else if (v == llAnswerSheetButton) {
            // Before hand-in the card's overview opens; after it, the marked card.
            if (status == 0) {
                getAnswerFrameLayout().removeAllViews();
                PdfBridgeManager.getInstance().getAnswerSheetInterface().showStudentAnswerPreLayout(getAnswerFrameLayout(), getAnswerCardId());
            } else {
                PdfBridgeManager.getInstance().getAnswerSheetInterface().showStuAnswerCard(1, true);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 开始帮批
     */
    private void startHelpCorrectActivity() {
        // Copies every extra of the current intent, then adds isStuCorrect=true and the
        // presenter's cloudBeanId for the help-correct page.
        Intent intent = new Intent();
        intent.putExtras(getIntent());
        intent.putExtra("isStuCorrect", true);
        intent.putExtra("cloudBeanId", ((StuPdfCloudBeanPresenter) presenter).getCloudBeanId());
        XHActivityUtil.startActivity(this, StuCorrectCloudBeanActivity.class, intent);
    }


    /**
     * Skips all cleanup after an app-killed start. Otherwise it removes both listeners, resets the
     * classroom task id to an empty string and destroys the presenter.
     */
    @Override
    protected void onMyDestroy() {
        if (isInitOnAppDied()) {
            return;
        }
        super.onMyDestroy();
        IPdfAnswerCardStateHelper.getInstance().removeAnswerCardStatusListener(onAnswerCardStateListener);
        MessageHandleForServerHelper.getInstance().removeOnMessageHandlerListener(handlerListener);
        StudentClassRoomConfig.getInstance().setTaskId("");
        if (presenter != null) {
            ((StuPdfCloudBeanPresenter) presenter).onDestroy();
        }
    }

    @Override
    public int getWidth() {
        // Width and height of rlContainer, which are 0 before layout; onRender compares the PDF
        // height against getHeight.
        return rlContainer.getWidth();
    }

    @Override
    public int getHeight() {
        return rlContainer.getHeight();
    }

    /**
     * Reads the "sync" flag, which defaults to false and can be set by a command-0 sync message.
     */
    private boolean isSyn() {
        Intent bundle = getIntent();
        return bundle.getBundleExtra("bundle").getBoolean("sync");
    }

    @Override
    protected boolean isSynPage() {
        return false;
    }

    /**
     * Back is always consumed. In sync mode it does nothing; otherwise it goes to onBackPressed.
     */
    @Override
    protected boolean onMyKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isSyn()) {
                onBackPressed();
            }
            return true;
        }
        return superOnMyKeyDown(keyCode, event);
    }

    /**
     * Saves the scroll offset under taskId for the next handlingRoleBusiness, locks the screen,
     * intercepts touches, shows the comment label outside review, hides the answer button and
     * frame and saves the card's answers. INVISIBLE keeps the frame's layout space.
     */
    @Override
    public void onStartComment() {
        DiskLruCacheHelper.getInstance().put(taskId, getScrollOffset() + "");
        setLockScreen(true);
        rlContainer.setIntercept(true);
        if (!isReview()) {
            tvSyncComment.setText("点评中");
            synLockImageView.setVisibility(View.GONE);
        }

        setAnswerSheetButtonVisible(false);
        getAnswerFrameLayout().setVisibility(View.INVISIBLE);

        if (PdfBridgeManager.getInstance().getAnswerSheetInterface() != null) {
            PdfBridgeManager.getInstance().getAnswerSheetInterface().saveCardAnswer(getAnswerCardId());
        }
    }

    /**
     * Restores the page offset before resetting zoom and refreshing offsets, then unlocks, lets
     * touches through again, shows the syncing label and brings the answer button and frame back.
     */
    @Override
    public void onStopComment() {
        restorePageOffset();
        pdfView.resetZoomWithAnimation();
        refreshOffset();
        setLockScreen(false);
        rlContainer.setIntercept(false);
        tvSyncComment.setText("同步中");
        synLockImageView.setVisibility(View.VISIBLE);

        setAnswerSheetButtonVisible(true);
        getAnswerFrameLayout().setVisibility(View.VISIBLE);
    }

    /**
     * 点评中锁定画面
     */
    private boolean lockScreen;

    /**
     * Also read by onPause to skip saving and by recovery and no-connection handling to stop the
     * comment.
     */
    protected void setLockScreen(boolean lockScreen) {
        this.lockScreen = lockScreen;
    }

    @Override
    public void cancelTeaGeometryView() {
        teaWritingView.cancelGeometryView();
    }

    @Override
    public void restoreCommentStrokes(String strokes) {
        PdfRestoreStrokesManager.getInstance().restoreTotalStrokes(teaWritingView, strokes);
    }

    @Override
    public void restoreRealTimeCommentStrokes(List<Ma> strokePoints) {
        PdfRestoreStrokesManager.getInstance().restoreRealTimeStrokes(strokePoints, teaWritingView);
    }

    @Override
    public void setToastEnable(boolean toastEnable) {
        this.toastEnable = toastEnable;
    }

    @Override
    public void showToast(String tips) {
        if (toastEnable) {
            // Shown only while toastEnable is true.
            ToastUtils.showShortSafe(tips);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (stuWritingView != null) {
            // 点评中 or 查看点评结果 不需要缓存笔迹
            if (!lockScreen && !isReview() && stuStrokeChanged) {
                ((StuPdfCloudBeanPresenter) presenter).saveCurrentStrokes(stuStrokes);
                stuStrokeChanged = false;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((StuPdfCloudBeanPresenter) presenter).checkHomeworkDirty();
    }

    /**
     * Set from ACTION_SHOW_STU_ANSWER_CARD; onStatusChanged loads card detail only while this is
     * false.
     */
    private boolean answerCardVisible;

    /**
     * Set only by the answer-card listener. Until then setAnswerSheetButtonVisible keeps the
     * button hidden.
     */
    private boolean haveAnswerCard;

    /**
     * Button visibility is updated first, even without a card, which then keeps it hidden. With a
     * card, statuses 2 to 5 count as submitted: the button greys, the state change is sent, and
     * the slide-up hint moves up by dp_72.
     */
    private void handleAnswerCardStatus(int status, boolean hasAnswerCard) {
        setAnswerSheetButtonVisible(true);
        if (!hasAnswerCard) return;

        boolean boolSubmited = (status == 2 || status == 3 || status == 4 || status == 5);

        // The argument is true only for status 0.
        addAnswerCardHandWritingView(status == 0);

        llAnswerSheetButton.setBackgroundResource(boolSubmited ? R.drawable.bg_syning : R.drawable.bg_answer_sheet_un_sub);
        tvAnswerCard.setTextColor(ContextCompat.getColor(this, boolSubmited ? R.color.color_666666 : R.color.white));
        if (boolSubmited) {
            PdfBridgeManager.getInstance().getAnswerSheetInterface().stuAnswerCardStateChange();
        }

        ivSlideUpToViewAll.setTranslationY(-DimensionUtils.getDimensionPixelSize(this, R.dimen.dp_72));
    }

    protected void setAnswerSheetButtonVisible(boolean visible) {
        // The button shows only when asked and a card exists.
        llAnswerSheetButton.setVisibility(visible && haveAnswerCard ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBindHandWritingToolView(HandWritingView handWritingView) {
        // Other handwriting views can be bound to the same pen tool view, and
        // onUnBindHandWritingToolView removes them.
        stuWritingToolView.setHandWritingView(handWritingView, false);

    }

    @Override
    public void onUnBindHandWritingToolView(HandWritingView handWritingView) {
        stuWritingToolView.removeHandWritingView(handWritingView);
    }

    @Override
    public void onFirstSubmitSuccess() {
        //AI课程模式下通知云豆任务已完成
        if (isStuAiCourseMode == 2) {
            ContextMessage.sendMsg("stu_ai_mode_report_task_cloud_finish", taskId);
        }
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The mode is checked again when the runnable runs.
            if (isStuAiCourseMode == 1) {
                ContextMessage.sendMsg("stu_ai_mode_report_task_finish", taskId);
            }
        }
    };

    /**
     * The pending AI report is cancelled and the answer sheet is destroyed using the same hashCode
     * passed to init. After super, AI mode with a non-zero status tells the task list to move on.
     */
    @Override
    protected void onDestroy() {
        if (stuWritingToolView != null) {
            if (isStuAiCourseMode == 1)
                stuWritingToolView.removeCallbacks(runnable);
        }
        PdfBridgeManager.getInstance().getAnswerSheetInterface().destroy(getAnswerCardId(), hashCode());

        super.onDestroy();

        if (isStuAiCourseMode != 0 && status != 0) {
            //销毁后告诉列表完成这个任务
            ContextMessage.sendMsg("stu_ai_task_finish_task_next_task", taskId);
        }
    }

    /**
     * The handwriting observer is initialized on every callback. The card is adopted only when the
     * student state is not NONE and the task id equals the sub-task id; its id is then stored, the
     * sheet is initialized with this activity's hashCode, and the current status is applied.
     */
    private final IPdfAnswerCardStateHelper.OnAnswerCardStateListener onAnswerCardStateListener = new IPdfAnswerCardStateHelper.OnAnswerCardStateListener() {
        @Override
        public void onStateCallBackSuccess(IPdfAnswerCardStateHelper.AnswerStateBean answerStateBean) {
            PdfBridgeManager.getInstance().getAnswerSheetInterface().initHandWritingObserver();
            // 有答题卡且任务ID匹配时才处理
            if (answerStateBean.getStuState() != IPdfAnswerCardStateHelper.StuState.NONE
                    && TextUtils.equals(answerStateBean.getTaskId(), presenter.getSubTaskId())) {
                setAnswerCardId(answerStateBean.getAnswerCardId());
                haveAnswerCard = true;
                PdfBridgeManager.getInstance().getAnswerSheetInterface().init(getAnswerCardId(), taskType, taskId, StuCloudBeanActivity.this.hashCode());
                ((StuPdfCloudBeanPresenter) presenter).setAnswerCardId(getAnswerCardId());
                handleAnswerCardStatus(status, haveAnswerCard);
            }
        }

        // Failures are ignored, so haveAnswerCard stays false and the button stays hidden.
        @Override
        public void onStateCallBackFailed(String requestTaskId, int code, String msg) {
        }
    };

    @Override
    protected void initAnswerCardState() {
        // The listener is registered before the request goes out, so the reply has a receiver;
        // onMyDestroy removes it.
        IPdfAnswerCardStateHelper.getInstance().addAnswerCardStatusListener(onAnswerCardStateListener);
        if (PdfBridgeManager.getInstance().getAnswerSheetInterface() != null) {
            PdfBridgeManager.getInstance().getAnswerSheetInterface().requestStateByTaskId(presenter.getSubTaskId());
        }
    }

    @Override
    public boolean isTeacher() {
        return false;
    }

    /**
     * 帮批
     */
    protected StuCorrectCloudScoreLayout stuCorrectScoreLayout;

    /**
     * Toggles scoreView, the same view updateRate shows.
     */
    @Override
    public void showOrHideStuCorrectScoreLayout(boolean isShow) {
        setScoreVisible(isShow);
    }

    @Override
    public void syncOper() {
    }
}
