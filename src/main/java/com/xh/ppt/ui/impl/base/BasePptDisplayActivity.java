/*
 * Shows a slide presentation in a web view with two handwriting layers over it, for both the
 * teacher and the student role, and sizes the display to match the teacher's presentation area.
 * initView reads the launch bundle and wires the chosen handwriting tool and both writing views to
 * the presenter and the handwriting service. It then builds the web view, scales the container in
 * initArea and loads the local slide file. Slide events arrive through JavaScript-interface
 * methods or through the XHPPTListener, which moves them onto the main thread before they reach
 * the abstract hooks that subclasses implement. mScaleSize is set by initArea and read by the
 * area-save listeners to convert rectangles back to teacher coordinates.
 */
package com.xh.ppt.ui.impl.base;

import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.customview.FloatToolBar;
import com.xh.business_module.customview.SynHeadBar;
import com.xh.business_module.customview.UnSynHeadBar;
import com.xh.business_module.interfaces.IBlackboard;
import com.xh.business_module.pushmsgservice.HandWritingIntentService;
import com.xh.business_module.synchronous.manager.OnHandsUpStatusHelper;
import com.xh.business_module.utils.HandActionTypeUtils;
import com.xh.comm.bean.channel.AreaStrokes;
import com.xh.comm.utils.ScreenshotViewUtil;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.ScreenConfig;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.service.LogRecordService;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewHandler;
import com.xh.common.util.ViewUtils;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.ppt.presenter.impl.PptDisplayPresenter;
import com.xh.ppt.ui.IPptDisplayView;
import com.xh.ppt_module.R;
import com.xh.pptshell.core.PPTConfig;
import com.xh.pptshell.core.XHPPTListener;
import com.pelnotor.xh_handwriting.HandWritingView;

import java.io.File;

/**
 * Subclasses supply the role through isTeacher, click handling through baseOnClick, role setup
 * through handlingRoleBusiness, and the base* callbacks that receive slide timeline and sync
 * events; the presenter talks back through IPptDisplayView.
 */
public abstract class BasePptDisplayActivity extends BaseActivity<IPptDisplayView, PptDisplayPresenter> implements IPptDisplayView, View.OnClickListener, IBlackboard {
    protected static final int MAXPROGESS = 100;
    private static final String TAG = "BasePptDisplayActivity";
    protected RelativeLayout rlContainer, rlWebContainer;
    protected PPTWebView pptWebView;
    protected String pptUrl;
    protected View rlTitleLayout,statusBar;
    protected String taskId = "";
    /**
     * handWritingView is the layer drawn over the slide; handWritingWritingPaperView is the
     * scratch-paper layer, laid out three screens tall in initArea.
     */
    protected SyncHandWritingView handWritingView, handWritingWritingPaperView;
    /**
     * Set to true only when initArea fits the teacher area to the full screen width; it stays
     * false for the height-based fit or when no area size was given.
     */
    protected boolean fillWidth;
    /**
     * Teacher area size read from the launch bundle; a value of 0 in either dimension makes
     * initArea skip scaling and use a factor of 1.
     */
    protected int teaAreaWidth;
    protected int teaAreaHeight;
    protected FloatToolBar floatToolBar;
    protected boolean isFromPrepareDeskTop;
    protected boolean isAutoSyn;
    protected boolean isPreview;
    protected String subTaskId;
    protected String desktopId = "";
    protected String sourceId = "";
    /**
     * Ratio of the fitted display to the screen along the dimension that was not used as the
     * fitting base; it stays 1 when initArea skips scaling.
     */
    protected float stuScale = 1f;
    protected HandWritingToolView handWritingTools;
    protected int taskType;
    //原始页码
    protected int originTotalNumber;
    protected FrameLayout flContent;
    protected NestedScrollView itlInterceptLayout;
    protected SynHeadBar synHeadBar;
    private UnSynHeadBar unSynHeadBar;
    /**
     * Student-to-teacher size factor computed in initArea; it stays 0 when no scaling ran, and the
     * area-save listeners then treat it as 1.
     */
    private float mScaleSize;
    //协作模式 任务名称控件
    protected ImageView taskNarratorIv;
    protected String taskName;
    private String webViewUrl;

    /**
     * Posts nothing in the shown code; its queue is cleared in onMyDestroy.
     */
    private Handler handler = new Handler();
    /**
     * Set in onStart and onStop and read by xhpptListener to drop media events while the screen is
     * stopped.
     */
    private boolean isStop;

    @Override
    public boolean isWYS() {
        return useWYS;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.pptmodule_display_activity;
    }

    @Override
    public UnSynHeadBar getUnSynHeadBar() {
        return unSynHeadBar;
    }

    @Override
    public SynHeadBar getSynHeadBar() {
        return synHeadBar;
    }

    @Override
    public boolean nativeStatusBarIsDark() {
        return true;
    }

    @Override
    protected void netWorkChange(boolean connected, int type) {
    }

    /**
     * Always reports no scroll offset, whatever the scroll position of itlInterceptLayout.
     */
    @Override
    public float getItlInterceptLayoutScrollY() {
        return 0f;
    }

    public abstract void baseOnClick(View v);

    @Override
    public ViewGroup getBlackboardContainer() {
        return rlContainer;
    }

    /**
     * The order matters: the handwriting tool must be chosen before observers are registered on
     * it, and initArea must size the views before the web view loads. handlingRoleBusiness runs
     * last, after the bundle fields are filled in.
     */
    @Override
    public void initView() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // A missing bundle counts as not auto-synced, so the unsynced head bar and its tool are
        // used.
        isAutoSyn = bundle != null && bundle.getBoolean("isAutoSyn");
        isPreview = getIntent().getBooleanExtra("class_task_preview",false);
        taskNarratorIv = generateFindViewById(R.id.taskNarratorIv);
        synHeadBar = findViewById(R.id.synHeadBar);
        unSynHeadBar = findViewById(R.id.unSynHeadBar);
        rlTitleLayout = unSynHeadBar;
        statusBar = generateFindViewById(R.id.status_bar_content);
        itlInterceptLayout = generateFindViewById(R.id.itlInterceptLayout);
        rlWebContainer = generateFindViewById(R.id.rlWebContainer);
        rlContainer = generateFindViewById(R.id.rlContainer);//演示区
        flContent = generateFindViewById(R.id.fl_content);//手写区层
        handWritingWritingPaperView = generateFindViewById(R.id.handWritingWritingPaperView);
        handWritingView = generateFindViewById(R.id.handWritingView);
        // The synced head bar's listeners are removed when this screen is not auto-synced.
        if (!isAutoSyn) synHeadBar.removeListener();
        // A floatToolBar that is already set takes priority; otherwise the tool comes from the
        // head bar that matches the sync mode.
        if (null != floatToolBar) {
            handWritingTools = floatToolBar.getHandWritingTool();
        } else {
            if (isAutoSyn) {
                handWritingTools = synHeadBar.getHandWritingTool();
            } else {
                handWritingTools = getUnSynHeadBar().getHandWritingTool();
            }
        }
        if (!isAutoSyn) {
            handWritingTools.setScratchPaperBtnVisibility(true);
        }
        handWritingTools.setHandWritingView(handWritingView);
        //清空笔迹
        handWritingTools.registerClearStrokesObserver(() -> presenter.clearAllNote());
        //撤销笔迹
        handWritingTools.registerRevokeStrokesObserver(() -> {
            presenter.recordRevoke();
            return null;
        });
        // In preview, the tool is hidden and neither layer accepts drawing, but the listeners
        // below are still registered.
        if(isPreview){
            handWritingTools.setVisibility(View.GONE);
            handWritingView.setCanDraw(false);
            handWritingWritingPaperView.setCanDraw(false);
        }

        // 设置手写笔迹监听
        handWritingWritingPaperView.setMotionEventCallback(ev -> {
            if (HandActionTypeUtils.isAreaActionType(handWritingWritingPaperView.getActionType())) {
                return;
            }
            HandWritingIntentService.startHandWritingIntentService(ev, handWritingWritingPaperView.isRubber(), handWritingWritingPaperView.getDrawType().getCode(),
                    handWritingWritingPaperView.getPenColor(), handWritingWritingPaperView.getPaintSizeThreshold(), 0, handWritingWritingPaperView.isNoPathPen());
        });
        handWritingView.setMotionEventCallback(ev -> {
            if (HandActionTypeUtils.isAreaActionType(handWritingView.getActionType())) {
                return;
            }
            HandWritingIntentService.startHandWritingIntentService(ev, handWritingView.isRubber(), handWritingView.getDrawType().getCode(),
                    handWritingView.getPenColor(), handWritingView.getPaintSizeThreshold(), 0, handWritingView.isNoPathPen());
        });

        // Any change of draw type turns off the no-path pen mode on the same view.
        handWritingWritingPaperView.setDrawTypeListener(drawType -> {
            HLog.d(TAG, "取消消痕笔 handWritingWritingPaperView: drawType: " + drawType.getCode());
            handWritingWritingPaperView.setNoPathPen(false);
        });
        handWritingView.setDrawTypeListener(drawType -> {
            HLog.d(TAG, "取消消痕笔 handWritingView: drawType: " + drawType.getCode());
            handWritingView.setNoPathPen(false);
        });
        // The boolean passed to the presenter marks the source layer: true for the scratch-paper
        // layer, false for the slide layer.
        handWritingWritingPaperView.setGeometryViewListener(new HandWritingView.IGeometryViewListener() {
            @Override
            public void onSaveGeometry(HandWritingView view) {
                presenter.onSaveGeometry(view.getGeometryStrokesOnly(), true);
            }

            @Override
            public void onCancelGeometry(HandWritingView view) {
            }
        });
        // Converts the saved rectangle, size and width from display pixels back to teacher-area
        // units. With mScaleSize 2.0, a left edge of 400 becomes 200. Without the zero check, an
        // unscaled screen would divide by zero.
        handWritingWritingPaperView.setAreaOperationListener(new HandWritingView.IAreaActionListener() {
            @Override
            public void onSave(RectF rect, int actionType, float draftMainSize, float originWidth) {
                float scale = mScaleSize;
                if (mScaleSize == 0f) {
                    scale = 1f;
                }
                // The rectangle passed in is changed in place before it is wrapped in AreaStrokes.
                rect.top = rect.top / scale;
                rect.left = rect.left / scale;
                rect.bottom = rect.bottom / scale;
                rect.right = rect.right / scale;
                presenter.onSaveArea(new AreaStrokes(rect, actionType, draftMainSize / scale, originWidth / scale), true);
            }

            @Override
            public void onCancel(int actionType) {
            }
        });
        handWritingView.setGeometryViewListener(new HandWritingView.IGeometryViewListener() {
            @Override
            public void onSaveGeometry(HandWritingView view) {
                presenter.onSaveGeometry(view.getGeometryStrokesOnly(), false);
            }

            @Override
            public void onCancelGeometry(HandWritingView view) {
            }
        });
        handWritingView.setAreaOperationListener(new HandWritingView.IAreaActionListener() {
            @Override
            public void onSave(RectF rect, int actionType, float draftMainSize, float originWidth) {
                float scale = mScaleSize;
                if (mScaleSize == 0f) {
                    scale = 1f;
                }
                rect.top = rect.top / scale;
                rect.left = rect.left / scale;
                rect.bottom = rect.bottom / scale;
                rect.right = rect.right / scale;
                AreaStrokes areaStrokes = new AreaStrokes(rect, actionType, draftMainSize / scale, originWidth / scale);
                presenter.onSaveArea(areaStrokes, false);

            }

            @Override
            public void onCancel(int actionType) {
            }
        });

        // The web view is built with the application context and fills rlWebContainer.
        pptWebView = new PPTWebView(Utils.getContext());
        pptWebView.setLayerType(View.LAYER_TYPE_NONE, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        pptWebView.setLayoutParams(lp);
        rlWebContainer.addView(pptWebView);
        if (null != bundle) {
            boolean sync = bundle.getBoolean("sync", false);
            // The sync flag goes to the teacher or student classroom config, depending on the
            // role.
            if (isTeacher()) {
                ClassRoomConfig.getInstance().setPptSyncStatus(sync);
            } else {
                StudentClassRoomConfig.getInstance().setStuSyncStatus(sync);
            }
            teaAreaHeight = bundle.getInt("teaAreaHeight", 0);
            teaAreaWidth = bundle.getInt("teaAreaWidth", 0);
            if (null != floatToolBar) {
                floatToolBar.setLocked(true);
            } else {
                synHeadBar.setLocked(true);
            }
            subTaskId = bundle.getString("subTaskId");
            taskId = bundle.getString("taskId");
            desktopId = bundle.getString("desktopId");
            sourceId = bundle.getString("sourceId");
            taskType = bundle.getInt("taskType", 0);
            pptType = bundle.getInt("pptType", 0);
            // pptType 1 selects the in-house player; any other value, including the default 0,
            // uses WYS.
            useWYS = pptType != 1;
            HLog.i(TAG, useWYS ? "使用微演示" : "使用学海自研");
            String url = bundle.getString("url");//webView 地址
            taskName = bundle.getString("taskMemo");//协作模式 任务名称
            // Becomes true only when the classroom pager's default position is 0.
            isFromPrepareDeskTop = ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 0;
            originTotalNumber = bundle.getInt("originTotalNumber", 0);
            webViewUrl = url;
            File file = url != null ? new File(url) : null;
            // The slide is loaded only when the url names an existing local file; otherwise no
            // progress is shown, initArea is not called and mScaleSize stays 0.
            if (file != null && file.exists()) {
                //重新初始化数据
                presenter.setIntentData(webViewUrl, desktopId, sourceId, taskId, originTotalNumber, isAutoSyn, subTaskId);
                showProgress();
                pptUrl = "file://" + url + "?role=" + (isTeacher() ? 0 : 1) + "&isHide=1";
                ZhLog.logppt("加载地址：" + pptUrl);
                PPTConfig pptConfig = new PPTConfig.ConfigBuilder("", "", url, pptUrl, null, useWYS).build();
                // initArea runs before load so that the container and writing layers already have
                // their final size when the slides render.
                initArea(teaAreaHeight, teaAreaWidth);
                pptWebView.init(pptConfig).setXHPPTListener(xhpptListener).load();
            }
        }

        handlingRoleBusiness();
        // Logs the measured size of the slide layer after layout, once its width and height are
        // known.
        handWritingView.post(() -> {
            HLog.i("chf", "handWritingView with " + handWritingView.getWidth() + ",height " + handWritingView.getHeight());
        });
        HLog.d(TAG, "init this:" + this + " taskId:" + taskId);
    }

    /**
     * Marks the web view as selected, which matches head bars starting in their shown state. On
     * big screens or student clients, a tap in the middle third of the screen toggles that
     * selection and slides the head bar down or up.
     */
    protected void setClickListener() {
        pptWebView.setSelected(true);
        if (null == pptWebView.getWebView()) return;
        if (ScreenConfig.isBigScreen() || RoleJudgmentHelper.getInstance().isStudentClient()) {
            pptWebView.getWebView().setOnTouchListener(new View.OnTouchListener() {
                float x, y;
                // Touch slop in pixels; an up event farther than this from the down point counts
                // as a drag rather than a tap.
                int mTouchSlop = ViewConfiguration.getTouchSlop();

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        x = event.getX();
                        y = event.getY();
                        // A down event in the centre is consumed, so the web page does not react
                        // to a tap that is meant to toggle the bars.
                        if (isCenter(event)) {
                            return true;
                        }

                    } else if (event.getAction() == MotionEvent.ACTION_UP && isCenter(event)) {
                        // A drag that ends in the centre is consumed without toggling the bars.
                        if (Math.abs(event.getX() - x) > mTouchSlop || Math.abs(event.getY() - y) > mTouchSlop) {
                            return true;
                        }
                        pptWebView.setSelected(!pptWebView.isSelected());
                        // Teachers animate the head bar that matches the sync mode; students
                        // always animate the unsynced one.
                        if (isTeacher()) {
                            if (pptWebView.isSelected()) {
                                if (isAutoSyn) {
                                    getSynHeadBar().animDown();
                                } else {
                                    getUnSynHeadBar().animDown();
                                }
                            } else {
                                if (isAutoSyn) {
                                    getSynHeadBar().animUp();
                                } else {
                                    getUnSynHeadBar().animUp();
                                }
                            }
                        } else {
                            if (pptWebView.isSelected()) {
                                getUnSynHeadBar().animDown();
                            } else {
                                getUnSynHeadBar().animUp();
                            }
                        }
                        return true;
                    }
                    // Touches outside the centre, and all other actions, go on to the web view.
                    return false;
                }
            });
        }
    }

    /**
     * True when the touch lies strictly inside the middle third of the real screen on both axes;
     * with a width of 1920, x must lie between 640 and 1280, not including either end.
     */
    private boolean isCenter(MotionEvent event) {
        int w = SimpleCommonUtils.getRealWidth();
        int h = SimpleCommonUtils.getRealHeight();
        return (event.getX() > w / 3 && event.getX() < w * 2 / 3) && (event.getY() > h / 3 && event.getY() < h * 2 / 3);
    }

    /**
     * Fits the teacher's area into the screen while keeping its aspect ratio. The container, the
     * presenter modules and the stored scale factor all receive the fitted size.
     */
    protected void initArea(int teaAreaHeight, int teaAreaWidth) {
        presenter.setTeaAreaHeightAndWidth(teaAreaHeight, teaAreaWidth);
        if (teaAreaHeight != 0 && teaAreaWidth != 0) {

            float taWidth = teaAreaWidth * 1.0f;
            float taWidth2 = teaAreaHeight * 1.0f;
            float taWidth3 = taWidth / taWidth2;

            HLog.d(TAG, "setArea: 老师的宽=" + teaAreaWidth + "，高=" + teaAreaHeight + "，宽高比 =" + taWidth3 + "   density:" + getResources().getDisplayMetrics().density);
            //布局演示区
            int screenHeight = SimpleCommonUtils.getRealHeight();
            int showWidth = SimpleCommonUtils.getRealWidth();

            float faWidth = showWidth * 1.0f;
            float faWidth2 = screenHeight * 1.0f;
            float faWidth3 = faWidth / faWidth2;
            HLog.d(TAG, "setArea: 学生的宽=" + showWidth + "，高=" + screenHeight + "，宽高比 =" + faWidth3 + "   density:" + getResources().getDisplayMetrics().density);
            // If the teacher area is relatively wider, it is fitted by width. For example, a
            // teacher area of 1920x1080 on a 2000x1200 screen gives a height of 1080*2000/1920 =
            // 1125, mScaleSize about 1.04 and stuScale 1125/1200 = 0.9375.
            if (taWidth3 >= faWidth3) {
                float taWidth5 = teaAreaWidth * 1.0f;
                //以宽为基准
                screenHeight = teaAreaHeight * showWidth / teaAreaWidth;
                mScaleSize = showWidth / taWidth5;
                stuScale = screenHeight * 1.0f / faWidth2;
                fillWidth = true;
            } else {
                //以高为基准
                float taHeight = teaAreaHeight * 1.0f;
                showWidth = teaAreaWidth * screenHeight / teaAreaHeight;
                mScaleSize = screenHeight / taHeight;
                stuScale = showWidth * 1.0f / faWidth;
            }
            FrameLayout.LayoutParams rlContainerLayoutParams = (FrameLayout.LayoutParams) rlContainer.getLayoutParams();
            rlContainerLayoutParams.height = screenHeight;
            rlContainerLayoutParams.width = showWidth;
            rlContainer.setLayoutParams(rlContainerLayoutParams);

            // The scratch-paper layer is three times the fitted display height, which gives it
            // vertical room to scroll.
            handWritingWritingPaperView.getLayoutParams().height = screenHeight * 3;
            handWritingWritingPaperView.setLayoutParams(handWritingWritingPaperView.getLayoutParams());
            if (isTeacher()) {
                presenter.initTeaModule(screenHeight, showWidth);

                ClassRoomConfig.getInstance().setScareSize(mScaleSize);
            } else {
                presenter.initStuModule(screenHeight, showWidth);

                StudentClassRoomConfig.getInstance().setScareSize(mScaleSize);
            }

            ZhLog.logNoToSave("缩放比例是:" + mScaleSize);
            ZhLog.logNoToSave("显示参数: screenHeight：" + screenHeight + "  showWidth:" + showWidth);
        } else {
            handWritingWritingPaperView.getLayoutParams().height = SimpleCommonUtils.getRealHeight() * 3;
            handWritingWritingPaperView.setLayoutParams(handWritingWritingPaperView.getLayoutParams());
            if (isTeacher()) {
                ClassRoomConfig.getInstance().setScareSize(1f);
            } else
                StudentClassRoomConfig.getInstance().setScareSize(1f);
        }
    }

    @Override
    public PptDisplayPresenter initPresenter() {
        return new PptDisplayPresenter(this);
    }

    @Override
    public void onClick(View v) {
        // The subclass handles the click first, and only then is it passed to click tracking.
        baseOnClick(v);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public SyncHandWritingView getHandWritingView() {
        return handWritingView;
    }

    @Override
    public String getTaskDetailId() {
        return taskId;
    }

    @Override
    public void finshActivity() {
        finish();
    }

    @Override
    public boolean getIsFromPrepareDeskTop() {
        return isFromPrepareDeskTop;
    }

    public abstract boolean isTeacher();

    /**
     * Called from page script on a page change; it records the new page in the hands-up helper and
     * then passes the event to the subclass.
     */
    @android.webkit.JavascriptInterface
    public void sendCurrentTimeLine(int currentPage, int currentStep, int pageCount, boolean isAnimFirst, long stampTime) {
        ZhLog.logNoToSave("翻页操作，当前页面index:" + currentPage);
        OnHandsUpStatusHelper.getInstance().setPageChange(currentPage, -1);
        baseSendCurrentTimeLine(currentPage, currentStep, pageCount, isAnimFirst, stampTime);
    }

    public abstract void baseSendCurrentTimeLine(int currentPage, int currentStep, int pageCount, boolean isAnimFirst, long stampTime);

    /**
     * Media events with control 10003 are dropped here and never reach the subclass.
     */
    @android.webkit.JavascriptInterface
    public void sendMediaTimeLine(int currentPage, int control, int currentStep, int time, long stampTime) {
        if (control == 10003) return;
        baseSendMediaTimeLine(currentPage, control, currentStep, time, stampTime);
    }

    public abstract void baseSendMediaTimeLine(int currentPage, int control, int currentStep, int time, long stampTime);

    /**
     * Does nothing unless a subclass overrides it.
     */
    public void baseSendMediaTimeLineExactly(int currentPage, int control, double currentStep, int time, long stampTime, int currentStepInt) {
    }

    @android.webkit.JavascriptInterface
    public void sendMediaTimeLineExactly(int currentPage, int control, double currentStep, int time, long stampTime, int currentStepInt) {
        baseSendMediaTimeLineExactly(currentPage, control, currentStep, time, stampTime, currentStepInt);
    }

    @android.webkit.JavascriptInterface
    public void sendSynchronous(String json) {
        baseSendSynchronous(json);
    }

    public abstract void baseSendSynchronous(String json);

    /**
     * Restoring the note cache for a page is handled as an ordinary page change.
     */
    @Override
    public void onPageLoadRecoverCurPageNoteCache(int position) {
        onPageChanged(position);
    }

    public abstract void onPageChanged(int currentPage);

    @android.webkit.JavascriptInterface
    public void onPageLoaded() {
        ZhLog.logppt("onPageLoaded load finsh");
        onPageLoadedOper();
    }

    public abstract void onPageLoadedOper();

    @android.webkit.JavascriptInterface
    public void success() {
    }

    /**
     * Script log lines are always written locally, and are also recorded under classroomId_taskId
     * while the presenter is syncing.
     */
    @android.webkit.JavascriptInterface
    public void log(String msg) {
        ZhLog.logNoToSave("log:" + msg);
        if (isSyn()) {
            LogRecordService.recordPpt(ClassRoomConfig.getInstance().getClassRoomId() + "_" + getTaskDetailId(), msg);
        }
    }

    public boolean isSyn() {
        return presenter.isSyncing();
    }

    /**
     * Cleanup errors are caught and logged, so destroyWebView still runs after a failure in the
     * handler, the presenter or the screenshot util.
     */
    @Override
    protected void onMyDestroy() {
        super.onMyDestroy();
        try {
            handler.removeCallbacksAndMessages(null);
            presenter.clearPptSyncStatus(isTeacher());
            ScreenshotViewUtil.getInstance().destroyUtil();
        } catch (Exception e) {
            ZhLog.logNoToSave("");
        }

        destroyWebView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Loads an empty page, clears history and then destroys the WebView; the whole step is skipped
     * if the web view was never created.
     */
    public void destroyWebView() {
        if (pptWebView.getWebView() != null) {
            WebView webView = pptWebView.getWebView();
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            SensorsDataAutoTrackHelper.loadDataWithBaseURL2(webView, null, "", "text/html", "utf-8", null);
            pptWebView.getWebView().clearHistory();
            pptWebView.getWebView().destroy();
        }
    }

    /**
     * Launch-bundle source type; 0 when the bundle does not provide one.
     */
    private int pptType;
    /**
     * Defaults to true and is reset from pptType in initView only when a bundle is present.
     */
    protected boolean useWYS=true;

    @Override
    public int getPptSource() {
        return pptType;
    }


    /**
     * A teacher forwards the state to the presenter, flipped when useWYS is false. A student
     * instead updates the expand button on the main thread, selected when not full screen under
     * WYS and when full screen otherwise.
     */
    @android.webkit.JavascriptInterface
    public void sendFullScreen(boolean isFullScreen) {
        if (isTeacher()) {
            if (useWYS)
                presenter.sendFullScreen(isFullScreen);
            else
                presenter.sendFullScreen(!isFullScreen);
        } else
            ViewHandler.runOnMain(() -> {
                if (null != floatToolBar) {
                    if (useWYS)
                        floatToolBar.getExpanseView().setSelected(!isFullScreen);
                    else
                        floatToolBar.getExpanseView().setSelected(isFullScreen);
                } else if (useWYS) {
                    unSynHeadBar.getExpanseView().setSelected(!isFullScreen);
                    synHeadBar.getExpanseView().setSelected(!isFullScreen);
                } else {
                    unSynHeadBar.getExpanseView().setSelected(isFullScreen);
                    synHeadBar.getExpanseView().setSelected(isFullScreen);
                }
            });
    }

    public abstract void handlingRoleBusiness();

    @Override
    public PPTWebView getX5WebView() {
        return pptWebView;
    }

    @Override
    public String getWebViewUrl() {
        return webViewUrl;
    }

    @Override
    public View getRlTitleLayout() {
        return rlTitleLayout;
    }

    @Override
    public HandWritingToolView getHandWritingToolsView() {
        return handWritingTools;
    }

    @Override
    public boolean teaCurrentDeskIsPrepare() {
        return isFromPrepareDeskTop;
    }

    @Override
    public View getDraftView() {
        return itlInterceptLayout;
    }

    @Override
    public SyncHandWritingView getHandWritingWritingPaperView() {
        return handWritingWritingPaperView;
    }

    /**
     * Receives player callbacks that may arrive off the main thread and runs each on the main
     * thread, either through a post or directly. log is the one exception and is forwarded on the
     * calling thread.
     */
    private XHPPTListener xhpptListener = new XHPPTListener() {

        @Override
        public void onWebViewLoadFinished(WebView webView) {
            hideProgress();
        }

        @Override
        public void sendCurrentTimeLine(int currentPage, int currentStep, int pageCount, boolean isAnimFirst, long stampTime) {
            if (!ViewUtils.isMainThread()) {
                ViewUtils.runOnMain(() -> BasePptDisplayActivity.this.sendCurrentTimeLine(currentPage, currentStep, pageCount, isAnimFirst, stampTime));
            } else {
                BasePptDisplayActivity.this.sendCurrentTimeLine(currentPage, currentStep, pageCount, isAnimFirst, stampTime);
            }
        }

        @Override
        public void sendMediaTimeLine(int currentPage, int control, int currentStep, int time, long l) {
            if (!ViewUtils.isMainThread()) {
                ViewUtils.runOnMain(() -> {
                    // a stopped simple app drops media timeline events posted from other threads
                    if (!isStop || !RoleJudgmentHelper.getInstance().isSimpleApp()) {
                        BasePptDisplayActivity.this.sendMediaTimeLine(currentPage, control, currentStep, time, l);
                    }
                });
            } else {
                BasePptDisplayActivity.this.sendMediaTimeLine(currentPage, control, currentStep, time, l);
            }
        }

        @Override
        public void sendMediaTimeLineExactly(int currentPage, int control, int currentStep, int time, long l, int currentStepInt) {
            if (!ViewUtils.isMainThread()) {
                // The int step widens to the double parameter of baseSendMediaTimeLineExactly, and
                // the activity's JavaScript entry point is bypassed.
                ViewUtils.runOnMain(() -> baseSendMediaTimeLineExactly(currentPage, control, currentStep, time, l, currentStepInt));
            } else {
                baseSendMediaTimeLineExactly(currentPage, control, currentStep, time, l, currentStepInt);
            }
        }

        @Override
        public void sendFullScreen(boolean isFullScreen) {
            if (!ViewUtils.isMainThread()) {
                ViewUtils.runOnMain(() -> BasePptDisplayActivity.this.sendFullScreen(isFullScreen));
            } else {
                BasePptDisplayActivity.this.sendFullScreen(isFullScreen);
            }
        }

        @Override
        public void onPageLoaded() {
            if (!ViewUtils.isMainThread()) {
                ViewUtils.runOnMain(BasePptDisplayActivity.this::onPageLoaded);
            } else {
                BasePptDisplayActivity.this.onPageLoaded();
            }
        }

        @Override
        public void log(String msg) {
            BasePptDisplayActivity.this.log(msg);
        }
    };

    public RelativeLayout getRlWebContainer() {
        return rlWebContainer;
    }

    @Override
    public ImageView getIvDraftView() {
        return unSynHeadBar.getDraftView();
    }

    @Override
    public FloatToolBar getFloatToolBar() {
        return floatToolBar;
    }

    /**
     * The scratch-paper button is checked when the page has notes; isNoNote true leaves it
     * unchecked.
     */
    @Override
    public void setScratchPaperBtnChecked(int currentPage, boolean isNoNote) {
        handWritingTools.setScratchPaperBtnChecked(!isNoNote);
        HLog.v(TAG, "setScratchPaperBtnChecked " + "第" + currentPage + "页" + "  笔记长度 " + isNoNote);
    }

    /**
     * Uses the current page and the scratch-paper layer's strokes; a null or empty stroke string
     * counts as no notes.
     */
    protected void setScratchPaperBtnChecked() {
        setScratchPaperBtnChecked(presenter.getCurrentPage(), TextUtils.isEmpty(handWritingWritingPaperView.getStrokes(true)));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        // Cleared before super.onStart so that media events posted from that point on are
        // delivered.
        isStop = false;
        super.onStart();
    }

    @Override
    protected void onStop() {
        isStop = true;
        super.onStop();
    }

}
