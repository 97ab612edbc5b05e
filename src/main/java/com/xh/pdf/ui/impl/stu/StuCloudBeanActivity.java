/*
 * Runs the student screen for a PDF assignment: two handwriting layers (student and teacher) sit
 * over the PDF, with a right-hand toolbar for the timer, hand-in, refresh and the sync/comment
 * indicator, plus rate and message tips. StuPdfCloudBeanPresenter drives the screen through the
 * IStuCloudBeanView callbacks. Server messages (handlerListener) and bus events (onMsgEvent) are
 * mostly forwarded to that presenter. The student's latest strokes are cached in stuStrokes with a
 * dirty flag and saved in onStop. Setup order matters: initView builds the cloud-bean views before
 * super.initView, and onRender, which runs once the PDF has drawn, picks the page and requests
 * data. Whether the student may draw combines two flags: writable and interceptHandWriting.
 */
package com.xh.pdf.ui.impl.stu;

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
import android.widget.TextView;

import androidx.annotation.ColorRes;

import com.example.ppt_module.R;
import com.xh.business_module.cache.DiskLruCacheHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.classroomconfig.SuperRoleConfig;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.division_class.PrePareToolManager;
import com.xh.business_module.helper.SynRecoverHelper;
import com.xh.business_module.leave.LeaveChannelManager;
import com.xh.business_module.sign.helper.StuCloudSyncStatusHelper;
import com.xh.business_module.socketmsg.MessageHandleForServerHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.comm.bean.channel.Ma;
import com.xh.comm.utils.ScreenshotViewUtil;
import com.xh.commbean.CloudBeanStuRateBean;
import com.xh.commbean.CommentMsgBean;
import com.xh.commbean.PdfSyncBean;
import com.xh.common.log.HLog;
import com.xh.common.log.Log;
import com.xh.common.log.ZhLog;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewHandler;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.handwritingtool.bean.HandWritingToolConfig;
import com.xh.handwritingtool.uils.HandwritingToolConfigUtil;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.pdf.manager.CloudBeanResManager;
import com.xh.pdf.manager.PdfRestoreStrokesManager;
import com.xh.pdf.manager.StuPdfModuleHelper;
import com.xh.pdf.presenter.impl.StuPdfCloudBeanPresenter;
import com.xh.pdf.ui.IStuCloudBeanView;
import com.xh.pdf.weiget.CloudBeanTipView;
import com.xh.pdf.weiget.HandWritingChangeListener;
import com.xh.pdf.weiget.PdfHandWritingView;
import com.xh.pdf.weiget.RateMessageView;
import com.xh.player.presenter.PlayerView;
import com.xh.stu.manager.CheckTaskMaterialManager;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.zalnerex.provider.core.font.FontProvider;
import com.zalnerex.provider.core.font.FontType;

import java.util.List;

public class StuCloudBeanActivity extends SynStuPdfActivity implements IStuCloudBeanView {

    /**
     * Holds the inflated writing layout; the student and teacher views inside it are stacked in
     * writingViewContainer.
     */
    protected ViewGroup cloudBeanHandwritingContainer;
    private FrameLayout writingViewContainer;
    private PdfHandWritingView stuWritingView;
    private PdfHandWritingView teaWritingView;

    private HandWritingToolView stuWritingToolView;

    private TextView stuToolbarTip;
    private TextView stuToolbarTime;
    private TextView stuToolbarHandIn;
    private TextView stuToolbarStatus;
    private TextView tvSyncComment;
    private ImageView rateImageView;
    private RateMessageView rateMessageView;
    /**
     * Page shown when notes were last loaded; onRender sets it as the page index from pageOffset
     * plus one.
     */
    private int curPage;
    private ViewGroup stuTipsContainer;

    private ImageView ivSlideUpToViewAll;

    private CloudBeanTipView cloudBeanTipView;

    private ViewGroup synView;
    private ImageView synLockImageView;
    private ImageView backImageView;

    private LeaveChannelManager.LeaveHandPermission lastPermission;

    /**
     * Scroll position read from the disk cache under taskId in handlingRoleBusiness and applied in
     * onRender; onStartComment writes it.
     */
    private float pageOffset;
    /**
     * Serialized student strokes, updated on every stroke change and on restore; may be null
     * before either happens.
     */
    private String stuStrokes;
    /**
     * Dirty flag set only by the stroke-change listener, so strokes restored from the server do
     * not trigger a save in onStop.
     */
    private boolean stuStrokeChanged;

    /**
     * True between onStartComment and onStopComment; blocks the onStop save and makes recovery or
     * loss of connection stop the comment first.
     */
    private boolean lockScreen;
    /**
     * Set in onRender; until then, page-change callbacks do not load notes.
     */
    private boolean isPdfLoadComplete;
    private boolean interceptHandWriting;
    private boolean writable;
    /**
     * Last touch event seen by the activity, kept so setStuWritingViewWritable can end an open
     * stroke.
     */
    private MotionEvent curEvent;
    private boolean toastEnable = true;
    /**
     * Set when initView finds the app was killed; onMyDestroy then skips teardown, because nothing
     * was set up or registered.
     */
    private boolean initOnAppDied=false;

    @Override
    public void initCloudBeanHandWritingView() {
        // Inflates the writing layout, the tips and the toolbar, and wires the toolbar clicks;
        // initView calls it before super.initView.
        cloudBeanHandwritingContainer = (ViewGroup) findViewById(R.id.fl_cloud_bean_container);

        ViewGroup rlContainer = (ViewGroup) generateFindViewById(R.id.rlContainer);
        ViewGroup rlLayout = (ViewGroup) generateFindViewById(R.id.rlLayout);

        // Inflated with attachToRoot false; rlContainer only supplies layout params, and the view
        // is added to cloudBeanHandwritingContainer below.
        ViewGroup writingLayout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.layout_cloud_bean_hand_writing, rlContainer, false);
        stuTipsContainer = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.layout_cloud_bean_stu_tips, rlLayout, false);
        rlLayout.addView(stuTipsContainer);

        writingViewContainer = (FrameLayout) writingLayout.findViewById(R.id.stu_fl_cloud_bean_hand_writing_container);
        stuWritingView = (PdfHandWritingView) writingLayout.findViewById(R.id.stu_cloud_bean_stu_hand_writing_view);
        teaWritingView = (PdfHandWritingView) writingLayout.findViewById(R.id.stu_cloud_bean_tea_hand_writing_view);

        ivSlideUpToViewAll = (ImageView) stuTipsContainer.findViewById(R.id.iv_cloud_bean_slide_up_to_view_all);
        cloudBeanTipView = (CloudBeanTipView) stuTipsContainer.findViewById(R.id.view_cloud_bean_tip);

        // A pivot at the top-left makes onScale grow the strokes from the same origin as the PDF
        // page, so ink stays aligned when zoomed.
        stuWritingView.setPivotX(0);
        stuWritingView.setPivotY(0);
        teaWritingView.setPivotX(0);
        teaWritingView.setPivotY(0);

        stuWritingView.setStrokesScaleOffset(mScaleSize);
        // Must run after stuWritingView is found, because the listener is built around that view.
        monitorHandWritingChange();

        cloudBeanHandwritingContainer.addView(writingLayout);

        rateImageView = (ImageView) stuTipsContainer.findViewById(R.id.iv_cloud_bean_rate);
        rateMessageView = (RateMessageView) stuTipsContainer.findViewById(R.id.view_cloud_bean_rate_message);

        ViewGroup toolsLayout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.layout_cloud_bean_stu_right_tools, cloudBeanHandwritingContainer, false);

        rlLayout.addView(toolsLayout);

        stuToolbarTip = (TextView) toolsLayout.findViewById(R.id.tv_stu_toolbar_tip);
        // 时间倒计时，数字显示采用DIN字体
        stuToolbarTime = (TextView) toolsLayout.findViewById(R.id.tv_stu_toolbar_time_limit);
        stuToolbarStatus = (TextView) toolsLayout.findViewById(R.id.tv_stu_toolbar_refresh);
        stuWritingToolView = (HandWritingToolView) toolsLayout.findViewById(R.id.stu_cloud_bean_tools_view);

        stuToolbarTime.setTypeface(FontProvider.getTypeface(FontType.DIN_REGULAR));


        stuToolbarHandIn = (TextView) toolsLayout.findViewById(R.id.tv_stu_toolbar_time_hand_in);
        stuToolbarHandIn.setOnClickListener(this);
        stuToolbarHandIn.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.shape_cloud_bean_button_green));

        stuWritingToolView.setHandWritingView(stuWritingView);
        synView = (ViewGroup) toolsLayout.findViewById(R.id.llSyn);
        synView.findViewById(R.id.syn_text_tv).setSelected(true);
        synLockImageView = (ImageView) toolsLayout.findViewById(R.id.ivLock);
        synLockImageView.setSelected(true);
        backImageView = (ImageView) toolsLayout.findViewById(R.id.iv_back);
        backImageView.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.icon_cloud_bean_stu_return));
        backImageView.setOnClickListener(this);
        stuToolbarStatus.setOnClickListener(this);
        stuToolbarStatus.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.shape_cloud_bean_refresh));
        tvSyncComment = (TextView) toolsLayout.findViewById(R.id.syn_text_tv);

        // When a class is already in progress, the sync status is pushed as active at once.
        if (UpClassStateHelper.isUpClass()) {
            OnSyncStatusHelper.getInstance().doSyncStatus(true);
        }
    }

    private void monitorHandWritingChange() {
        // The listener object is not kept; it receives the view in its constructor. Each change
        // copies the strokes and marks them dirty for onStop.
        new HandWritingChangeListener(stuWritingView) {
            @Override
            public void onStrokesChanged() {
                stuStrokes = stuWritingView.getStrokes();
                stuStrokeChanged = true;
            }
        };
    }

    /**
     * Reads the message type on the calling thread and posts the UI work to the main thread. The
     * return value is computed at once: true for types 1011004, 1011005 and 1011000, false
     * otherwise, whatever the posted work does.
     */
    private MessageHandleForServerHelper.OnMessageHandlerListener handlerListener = (MessageHandleForServerHelper.OnMessageHandlerListener) message -> {
        final int type = message.getType();
        ViewHandler.runOnMain(() -> {
            if (type == 1011001) {
                CloudBeanStuRateBean rateBean = GsonUtil.fromJson(CloudBeanStuRateBean.class, message.getData());
                // Malformed or empty rate data is dropped without effect.
                if (rateBean == null) {
                    return;
                }
                // A score is applied only when it names the task open here; scores for other tasks
                // are ignored.
                if(taskId.equals(rateBean.getTaskId())) {
                    ((StuPdfCloudBeanPresenter) presenter).onReceiveScore(rateBean.getScore());
                }
            } else if (type == 1011000) {
                ((StuPdfCloudBeanPresenter) presenter).getStudentHomework(presenter.getSubTaskId());
            } else if (type == 1011006) {
                ((StuPdfCloudBeanPresenter) presenter).submitHomework(getStuStrokes(), true, false);
            }else if(type==1011012){
                ((StuPdfCloudBeanPresenter) presenter).showRateMessage(message.getData());
            }
        });

        // Type 1011000 both refetches homework above and counts as handled here.
        return type == 1011004 || type == 1011005 || type == 1011000;
    };


    public boolean isInitOnAppDied() {
        return initOnAppDied;
    }

    public void setInitOnAppDied(boolean initOnAppDied) {
        this.initOnAppDied = initOnAppDied;
    }

    @Override
    public void initView() {
        // When the app was killed, all setup is skipped, including super.initView and the listener
        // registration; the flag tells onMyDestroy to match.
        if(((XhBaseApplication)getApplication()).isAppKilled()){//app被杀死了
            Log.e(getClass().getSimpleName(),"XhBaseApplication) getApplication()).isAppKilled");
            setInitOnAppDied(true);
            return;
        }
        // The cloud-bean views are created first, so setSyncView and the clear observer below find
        // them.
        initCloudBeanHandWritingView();
        super.initView();
        rlContainer.setIntercept(false);
        teaWritingView.setCanDraw(false);
        MessageHandleForServerHelper.getInstance().addOnMessageHandlerListener(handlerListener);
        synHeadBar.setVisibility(View.INVISIBLE);
        setSyncView();
        // The base class's handwriting layer is disabled; the student draws only on
        // stuWritingView.
        handWritingView.setCanDraw(false);

        // The toolbar's clear action goes to userClear on the student layer.
        stuWritingToolView.registerClearStrokesObserver(()->{
            stuWritingView.userClear();
        });
    }


    private void setSyncView(){
        // Sync mode shows the sync indicator and hides the back button; outside sync mode it is
        // the reverse. The helper is told the same state.
        boolean syn = isSyn();
        StuCloudSyncStatusHelper.getInstance().doChangedStatus(syn);
        synView.setVisibility(syn?View.VISIBLE:View.GONE);
        backImageView.setVisibility(syn?View.GONE:View.VISIBLE);
    }

    @Override
    public void setStudentHandWritingStrokes(String strokes) {
        // Sets the cache without raising stuStrokeChanged, so restored strokes are not saved again
        // unless the student edits them.
        stuWritingView.restoreToImage(strokes);
        stuStrokes = strokes;
        stuWritingView.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d("fuck", " strokes:" + stuWritingView.getStrokes());
            }
        }, 5000);
    }

    @Override
    public void setTeacherHandWritingStrokes(String strokes) {
        teaWritingView.restoreToImage(strokes);
    }

    @Override
    public void clearStudentHandWritingStrokes() {
        stuWritingView.clear();
    }

    @Override
    public void clearTeaHandWritingStrokes() {
        teaWritingView.clear();
    }

    @Override
    protected void baseClick(View view) {
        // In sync mode the back button does nothing; otherwise the presenter asks the student to
        // confirm quitting.
        if(view.getId() == R.id.ivBack){
            if(isSyn()){
                return;
            }
            ((StuPdfCloudBeanPresenter) presenter).showQuitTipDialog();
        }
    }

    @Override
    public void handlingRoleBusiness() {

        // Recovery is watched only while in class and in sync mode; onMsgEvent can also register
        // it later when sync starts.
        if(UpClassStateHelper.isUpClass()&&isSyn()){
            addRecoverListener();
        }
        SynRecoverHelper.setSynTaskId(taskId);
        SynRecoverHelper.isPreEnterSync=false;
        setTitleLayoutVisible(View.GONE);
        statusBar.setVisibility(View.INVISIBLE);
        synHeadBar.setVisibility(View.VISIBLE);
        CheckTaskMaterialManager.checkMaterial(taskId);
        stuToolBarInit();

        // Keeps the screen on for the whole task.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ZhLog.logNoToSave("学生端要恢复笔记任务id:" + taskId);
        StartServiceHelper.getInstance().startRecoverNoteCacheService(taskId);
        syncOper();
        // isSynPage is always false here, so the cached offset is always read; a cached "0.4"
        // becomes pageOffset 0.4f, and an empty entry leaves it at 0.
        if(!isSynPage()) {
            String offset = DiskLruCacheHelper.getInstance().getAsString(taskId);
            if (!TextUtils.isEmpty(offset)) {
                pageOffset = Float.valueOf(offset);
            }
        }
        PrePareToolManager.prepareSynStatus(taskId,true);
    }

    @Override
    protected boolean isSynPage() {
        return false;
    }



    protected void addRecoverListener(){
        // On recovery, any open comment is stopped first so the screen unlocks, then all task data
        // is requested again, and only then is recovery marked complete.
        new SynRecoverHelper(taskType,taskId).register(this,(synRecoverHelper -> {
            if(lockScreen) {
                ((StuPdfCloudBeanPresenter) presenter).stopComment();
            }
            askForTaskInfo();
            synRecoverHelper.recoverComplete();

        }));
    }

    @Override
    protected void onRender() {
        // Both base layers get the render scale before notes are loaded, so loaded strokes are
        // drawn at the right size.
        handWritingView.setStrokesScaleOffset(mScaleSize);
        handWritingScratchView.setStrokesScaleOffset(mScaleSize);
        // Converts the saved offset to a one-based page, e.g. an offset that falls on page index 2
        // gives curPage 3; the presenter loads that page's notes before the PDF is moved there.
        curPage = pdfView.getPageAtPositionOffset(pageOffset) + 1;
        presenter.setPageNum(curPage);
        presenter.loadNote(curPage);
        pdfView.setPositionOffset(pageOffset);
        isPdfLoadComplete = true;

        // The slide-up hint shows only when the student layer is not scrolled yet and the PDF is
        // taller than the container; pdfPageScroll hides it again.
        if (stuWritingView.getOffsetY() == 0 && ((StuPdfCloudBeanPresenter) presenter).getPDFHeight() > getHeight()) {
            ivSlideUpToViewAll.setVisibility(View.VISIBLE);
        }

        // Review mode only fetches the task data; otherwise the micro record is set up hidden and
        // the student's homework is fetched.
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
    public void setTimeColor(@ColorRes int red_ff) {
        stuToolbarTime.setTextColor(getResources().getColor(red_ff));
    }

    @Override
    public void post(Runnable runnable) {
        getWindow().getDecorView().post(runnable);
    }

    @Override
    public void restoreRealtimeGeometryStrokes(String strokes) {
        PdfRestoreStrokesManager.getInstance().restoreGeometryStrokes(teaWritingView,strokes);
    }

    @Override
    public boolean isReview() {
        // Reads "isReview" from the intent's "bundle" extra, defaulting to false.
        return getIntent().getBundleExtra("bundle").getBoolean("isReview", false);
    }

    @Override
    public void setRefreshStatusButtonVisible(boolean visible) {
        stuToolbarStatus.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onShowTip(String text) {
        cloudBeanTipView.show(text);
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
    public void showRateMessage(List<String> studentList) {
        if(rateMessageView != null){
            rateMessageView.show(studentList);
        }
    }

    private void stuToolBarInit() {
        stuWritingToolView.setColorSelectListVisibility(false);
    }

    @Override
    public void onMsgEvent(String key, Object value) {
        final boolean hasOver = StudentClassRoomConfig.getInstance().classIsOver();
        if(key.equals("action_socket_pdf_sync")) {
            if(hasOver)return;
            int command = ((PdfSyncBean) value).getCommand();
            if (isSyn()) {
            } else {
                // Outside sync mode, command 1 is ignored. Command 0 enters sync mode by writing
                // "sync" into the intent bundle; isSyn reads it, so later checks see the change,
                // and setSyncView swaps the toolbar.
                if (command == 1) {
                    return;
                } else if (command == 0) {
                    addRecoverListener();
                    getIntent().getBundleExtra("bundle").putBoolean("sync", true);
                    setSyncView();
                }
            }
        } else if("action_pdf_page_scroll".equals(key) || "action_pdf_zoom".equals(key)) {
            if(hasOver)return;
        } else if("stu_start_screen_shot".equals(key)) {
            if(StuPdfModuleHelper.getInstance().getStuPdfCallback() != null) {
                // Captures only a visible player found in the content view; with no callback or no
                // visible player, the event falls through to the base class.
                PlayerView playerView = findPlayerView(((ViewGroup) getContentView()));
                if(playerView != null && playerView.getVisibility() == View.VISIBLE) {
                    HLog.d("StuCloudBeanActivity", "截取云豆微录中的图片");
                    Bitmap bitmap = ScreenshotViewUtil.getInstance().saveViewToBitmap(playerView);
                    StuPdfModuleHelper.getInstance().getStuPdfCallback().screenShot(bitmap);
                    return;
                }
            }
        }
        super.onMsgEvent(key, value);
        switch (key) {
            case "recover_current_page_handwriting":
                presenter.recoverNoteCache(value);
                break;
            case "recover_note_cache_success":
                // After the note cache is recovered, the current page's notes are reloaded.
                presenter.setPageNum(curPage);
                presenter.loadNote(curPage);
                break;
            case "update_student_noconnection_status":
                // 锁定屏幕状态时，收到断网提示，强制结束点评
                if(lockScreen) {
                    ((StuPdfCloudBeanPresenter) presenter).stopComment();
                }
                break;
        }
        if(hasOver)return;
        switch (key) {
            case "action_tea_cloud_bean_start_comment":
                ((StuPdfCloudBeanPresenter) presenter).startComment((CommentMsgBean)value);
                break;
            case "action_tea_cloud_bean_stop_comment":
                ((StuPdfCloudBeanPresenter) presenter).stopComment();
                break;
            case "action_tea_cloud_bean_pause":
                ((StuPdfCloudBeanPresenter) presenter).onCloudBeanPause();
                break;
            case "action_tea_cloud_bean_resume":
                ((StuPdfCloudBeanPresenter) presenter).onCloudBeanResume();
                break;
        }
    }

    /**
     * Depth-first search in child order; returns the first PlayerView found, or null when none
     * exists or root is null.
     */
    private PlayerView findPlayerView(ViewGroup root) {
        if(root != null) {
            int childCount = root.getChildCount();
            for(int i = 0; i < childCount; i++) {
                View childView = root.getChildAt(i);
                if(childView instanceof PlayerView) {
                    return ((PlayerView)childView);
                } else if(childView instanceof ViewGroup) {
                    PlayerView playerView = findPlayerView(((ViewGroup) childView));
                    if(playerView != null) {
                        return playerView;
                    }
                }
            }
        }
        return null;
    }

    public boolean tryFinish(){
        // Finishes only in sync mode and reports whether it did.
        if(isSyn()) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void updateRate(int rate) {
        // Shows the rate image before setting it, so a score is always visible once received.
        setScoreVisible(true);
        rateImageView.setImageResource(CloudBeanResManager.getInstance().getRateResId(rate));
    }

    @Override
    public void onPageChange(int currentPage) {
        super.onPageChange(currentPage);
    }

    @Override
    public void onEveryPageChanged(int currentPage) {
        super.onEveryPageChanged(currentPage);
        // Ignores callbacks before the first render and repeats of the current page. isSynPage is
        // false here, so each new page loads its notes.
        if (currentPage != curPage && isPdfLoadComplete) {
            presenter.setPageNum(currentPage);
            if(!isSynPage()) {
                presenter.loadNote(currentPage);
            }
            curPage = currentPage;

        }
    }

    @Override
    protected void pdfZoom(float scale, float curScale, PointF pivot) {
        // Both layers get the absolute current scale rather than the step scale, so repeated zoom
        // steps do not add up.
        stuWritingView.onScale(curScale);
        teaWritingView.onScale(curScale);
        presenter.zoomCoverBlockView(curScale);
    }

    @Override
    protected void pdfPageScroll(int page, float positionOffset, float curScale) {
        // The PDF offsets are turned into fractions of the container size for the cover block
        // view; e.g. an x offset of -300 in a 1200-wide container gives -0.25.
        float xRate = (float) pdfView.getCurrentXOffset() / rlContainer.getWidth();
        float yRate = (float) pdfView.getCurrentYOffset() / rlContainer.getHeight();

        // 手写偏移同步 PDF 偏移
        stuWritingView.scroll((int) (pdfView.getCurrentXOffset() / positionOffset), (int) (pdfView.getCurrentYOffset() / positionOffset));
        teaWritingView.scroll((int) (pdfView.getCurrentXOffset() / positionOffset), (int) (pdfView.getCurrentYOffset() / positionOffset));

        ivSlideUpToViewAll.setVisibility(View.GONE);
        presenter.scrollCoverBlockView(positionOffset, xRate, yRate);
    }

    @Override
    public StuPdfCloudBeanPresenter initPresenter() {
        return new StuPdfCloudBeanPresenter(this);
    }

    @Override
    public void onStatusChanged(int status) {
        switch (status) {
            // Only status 0 changes the screen, by hiding the toolbar tip; other values leave it
            // as it is.
            case 0:
                stuToolbarTip.setVisibility(View.GONE);
                break;
            case 3:
            case 4:
                break;
        }
    }


    @Override
    public void bringStuWritingViewToFront(boolean isBringToFront) {
        // The container holds both layers, and index 0 is the bottom one. A layer is raised only
        // when it is at the bottom, so repeated calls do not reorder; raising one leaves the other
        // at index 0.
        if (isBringToFront) {
            if (writingViewContainer.indexOfChild(stuWritingView) == 0) {
                stuWritingView.bringToFront();
            }
        } else {
            if (writingViewContainer.indexOfChild(teaWritingView) == 0) {
                teaWritingView.bringToFront();
            }
        }
    }

    @Override
    protected void onPdfScroll() {
        super.onPdfScroll();
        // Drawing is blocked while the PDF scrolls, so a drag meant to scroll leaves no ink;
        // onPdfScrollEnd unblocks it.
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

    @Override
    public void setStuWritingViewWritable(boolean writable) {
        // 禁止书写时若正在移动，重新分发出ACTION_UP,将线段结束掉
        if(!writable && stuWritingView.getCanDraw() && curEvent != null &&curEvent.getAction() == MotionEvent.ACTION_MOVE) {
            MotionEvent motionEvent = MotionEvent.obtain(this.curEvent);
            motionEvent.setAction(MotionEvent.ACTION_UP);
            int[] location  = new int[2];
            stuWritingView.getLocationInWindow(location);
            // Converts screen coordinates to view-local ones: a raw point (500, 300) with the view
            // at (100, 50) gives (400, 250).
            motionEvent.setLocation(motionEvent.getRawX() - location[0], motionEvent.getRawY() - location[1]);
            stuWritingView.dispatchTouchEvent(motionEvent);
            // Cleared so the same event cannot end a stroke twice.
            curEvent = null;
        }
        setWritable(writable);
    }

    private void updateStuHandWritingCanDraw() {
        // Drawing needs both conditions: writable true while a PDF scroll is running still gives
        // false.
        stuWritingView.setCanDraw(isWritable() && !isInterceptHandWriting());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Stored before dispatch so the reference is current even if a handler changes writability
        // during this event.
        this.curEvent = ev;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setPenColor(@ColorRes int penColor) {
        // Saves the pen color in the shared tool config, building one from 1f and the color when
        // none exists, then resets the tool UI so it reads the stored value, and gives the student
        // layer the resolved color.
        stuWritingToolView.setOrangeColorIsShow(true);
        stuWritingToolView.setDefaultPenColor(penColor);
        HandWritingToolConfig config = HandwritingToolConfigUtil.getInstance().getHandwritingToolConfig(Utils.getContext());
        if (config == null) {
            config = new HandWritingToolConfig(1f, penColor);
        }
        config.setPenColor(penColor);
        HandwritingToolConfigUtil.getInstance().setHandwritingToolConfig(Utils.getContext(), config);
        stuWritingToolView.resetUI();
        stuWritingView.setPenColor(getResources().getColor(penColor));
    }

    @Override
    public void setToolbarTip(String tip) {
        if (stuToolbarTip != null) {
            stuToolbarTip.setVisibility(View.VISIBLE);
            stuToolbarTip.setText(tip);
        }
    }

    @Override
    public void setSubmitButtonVisible(boolean isVisible) {
        stuToolbarHandIn.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateTimeCountStatus(boolean clockCountDown) {

    }

    @Override
    public void setPenToolsVisible(boolean isVisible) {
        stuWritingToolView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setScoreVisible(boolean isVisible) {
        rateImageView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setRateAndCommentsVisible(boolean isVisible) {
        stuTipsContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSubmitButtonText(String text) {
        stuToolbarHandIn.setText(text);
    }

    @Override
    public void setTimeVisible(boolean isVisible) {
        stuToolbarTime.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public String getStuStrokes() {
        return stuStrokes;
    }

    @Override
    public void setTeaScale(float scale) {
        if (teaWritingView != null) {
            teaWritingView.setStrokesScaleOffset(scale);
        }
    }

    @Override
    public void setStuScale(float scale) {
        if (stuWritingView != null) {
            stuWritingView.setStrokesScaleOffset(scale);
        }
    }

    @Override
    public void refreshTimeCount(String timeCount) {
        stuToolbarTime.setText(timeCount);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == stuToolbarHandIn) {
            // Hand-in does nothing under super-role interception. Unlike the server-triggered
            // submit, this one sends the live strokes from the view, not the cache.
            if (SuperRoleConfig.isInterceptInteractive()) return;
            QuickClickCheckHelper.getInstance().interceptMiddleQuickClickEvent();
            ((StuPdfCloudBeanPresenter) presenter).submitHomework(stuWritingView.getStrokes(), false, false);
        } else if(v == backImageView) {
            finshActivity();
        } else if (v == stuToolbarStatus) {
            ((StuPdfCloudBeanPresenter) presenter).refreshStatus();
        }
    }

    @Override
    protected void onMyDestroy() {
        // Matches initView: after a killed-app start nothing was registered, so teardown is
        // skipped.
        if(isInitOnAppDied()){
            return;
        }
        super.onMyDestroy();
        MessageHandleForServerHelper.getInstance().removeOnMessageHandlerListener(handlerListener);
        // Clears the classroom task id so later messages are not matched to this closed task.
        StudentClassRoomConfig.getInstance().setTaskId("");
        if (presenter != null) {
            ((StuPdfCloudBeanPresenter) presenter).onDestroy();
        }
    }

    @Override
    public int getWidth() {
        return rlContainer.getWidth();
    }

    @Override
    public int getHeight() {
        return rlContainer.getHeight();
    }


    @Override
    public boolean isTeacher() {
        return false;
    }

    private boolean isSyn(){
        // Reads "sync" from the intent's "bundle" extra, defaulting to false; onMsgEvent can
        // switch it to true at runtime.
        return getIntent().getBundleExtra("bundle").getBoolean("sync");
    }

    @Override
    protected boolean onMyKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed; in sync mode it does nothing, and outside sync mode it acts
        // like the back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(!isSyn()) {
                onBackPressed();
            }
            return true;
        }
        return superOnMyKeyDown(keyCode,event);
    }

    @Override
    public void syncOper() {

    }

    // 点评时调用
    @Override
    public void onStartComment() {
        // Saves the scroll offset under taskId, the key handlingRoleBusiness reads, so the
        // position from before the comment is restored on reopening.
        DiskLruCacheHelper.getInstance().put(taskId,""+getScrollOffset());
        setLockScreen(true);
        // Locks the container against input during the comment; review mode keeps its indicator
        // unchanged.
        rlContainer.setIntercept(true);
        if(!isReview()) {
            tvSyncComment.setText("点评中");
            synLockImageView.setVisibility(View.GONE);
        }
    }

    // 点评结束时调用
    @Override
    public void onStopComment() {
        // Returns to the saved position and resets zoom before unlocking, so the student resumes
        // where they were at normal scale.
        restorePageOffset();
        pdfView.resetZoomWithAnimation();
        refreshOffset();
        setLockScreen(false);
        rlContainer.setIntercept(false);
        tvSyncComment.setText("同步中");
        synLockImageView.setVisibility(View.VISIBLE);
    }

    private void setLockScreen(boolean lockScreen) {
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
    public void restoreRealTimeCommentStrokes(List<Ma> strokes) {
        PdfRestoreStrokesManager.getInstance().restoreRealTimeStrokes(strokes, teaWritingView);
    }

    @Override
    public void setToastEnable(boolean enable) {
        this.toastEnable = enable;
    }

    @Override
    public void showToast(String content) {
        if (this.toastEnable) {
            ToastUtils.showShortSafe(content);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saves only edited strokes, and not while locked in a comment or in review; clearing the
        // flag stops a repeat save on the next stop.
        if(stuWritingView != null && !lockScreen && !isReview() && stuStrokeChanged) {
            ((StuPdfCloudBeanPresenter) presenter).saveCurrentStrokes(stuStrokes);
            stuStrokeChanged = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((StuPdfCloudBeanPresenter) presenter).checkHomeworkDirty();
    }
}
