/*
 * Shows a PDF task in a zoomable viewer, with a handwriting layer and a scratch layer kept aligned
 * to the PDF's zoom and scroll. initView reads the launch bundle into fields, picks the head bar
 * and handwriting tool, sizes the container from the teacher's area, and loads the PDF from a
 * local file or a URL stream. The render callback sets initZoom, the baseline that later zoom and
 * offset maths divide by. PDF callbacks for page change, scroll, zoom and scroll stop are passed
 * on to the handwriting views, the page labels, the optional thumbnail strip, the registered
 * PdfListeners and empty hooks that subclasses override. The thumbnail strip is built on the first
 * tap of the second page label; after that the seek bar, strip, arrow keys and PDF all stay on the
 * same 1-based page.
 */
package com.xh.pdf.ui.impl.base;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ppt_module.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.customview.SynHeadBar;
import com.xh.business_module.customview.UnSynHeadBar;
import com.xh.business_module.interfaces.IBlackboard;
import com.xh.comm.utils.ScreenshotViewUtil;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.ScreenConfig;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.log.Log;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.StatusBarUtil;
import com.xh.common.util.ToastUtils;
import com.xh.handwritingtool.uils.InitialPenColor;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.pdf.http.manager.StudyReqManager;
import com.xh.pdf.manager.PdfBridgeManager;
import com.xh.pdf.presenter.impl.PdfPresenter;
import com.xh.pdf.ui.impl.IPdfView;
import com.xh.pdf.utils.PdfDialogUtils;
import com.xh.pdf.utils.PdfStrokesScaleOffsetHelper;
import com.xh.pdf.utils.PreviewUtils;
import com.xh.pdf.weiget.PdfHandWritingView;
import com.xh.pdf.weiget.PdfInterceptRelativeLayout;
import com.xh.pdf.weiget.PdfListener;
import com.xh.pdf.weiget.ZoomPDFView;
import com.xh.xhcore.common.util.DensityUtil;
import com.xh.xhcore.common.util.XHSPUtil;

import frame.utils.FileUtil;
import frame.utils.ScreenUtil;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

/**
 * Subclasses supply the role split (isTeacher, handlingRoleBusiness) and click handling. The
 * PdfPresenter created in initPresenter receives this activity as its IPdfView, so the presenter
 * calls back through the getters below.
 */
public abstract class BasePdfActivity extends BaseActivity<IPdfView,PdfPresenter> implements IPdfView, View.OnClickListener, IBlackboard {

    private static final String TAG = "BasePdfActivity";
    /**
     * Chooses which head bar's handwriting tool becomes handWritingTools, and which head bar
     * animates when a teacher taps the middle of the page.
     */
    protected boolean isAutoSyn;

    /**
     * In preview the tool is hidden, both layers are kept from drawing, slide cover is turned off,
     * and onScrollStop does not turn drawing back on.
     */
    protected boolean isPreview;
    protected SynHeadBar synHeadBar;
    protected UnSynHeadBar unSynHeadBar;
    public HandWritingToolView handWritingTools;
    protected View rlTitleLayout;
    protected ImageView taskNarratorIv;
    protected ZoomPDFView pdfView;
    protected boolean fillWidth;
    public String taskId = "";
    protected String desktopId = "";
    protected String sourceId = "";

    protected PdfHandWritingView handWritingView;
    protected PdfHandWritingView handWritingScratchView;
    protected String taskName;
    protected boolean isFromPrepareDeskTop;
    /**
     * 测评总页数
     */
    protected int originTotalNumber;
    private ProgressBar playerProgressBar;
    protected boolean isInit;
    protected float initZoom;
    /**
     * Stays true until the first ACTION_DOWN on pdfView. Until then, scroll-handle updates do not
     * turn drawing off, so scrolls from the initial load leave the layers as they were.
     */
    private boolean isNoTouch = true;

    /**
     * Read from the intent and defaults to 0. Only the value 2 has an effect: onDestroy then
     * broadcasts a message carrying taskId.
     */
    private int isTeaPreViewCourseMode = 0;
    public int isTeaPreViewCourseMode(){
        return isTeaPreViewCourseMode;
    }
    protected int isStuAiCourseMode = 0;
    protected String loadPath, subTaskId;
    @Override
    public void onClick(View v) {
        // The subclass handler runs first, and the click is then reported to SensorsData
        // analytics.
        baseClick(v);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    protected abstract void baseClick(View v);

    /**
     * 是否在线地址
     */
    private boolean  isOnlineUrl = false;

    /**
     * Taken once, when the activity is constructed. dispatchTouchEvent uses it to find the band at
     * the bottom of the screen that the thumbnail strip covers.
     */
    protected int screenHeight = SimpleCommonUtils.getRealHeight();

    @Deprecated
    protected boolean isFromPrepare;
    protected float mScaleSize;
    /**
     * Receives the scale, scroll and zoom events relayed by onScaleSizeChange, pdfPageScroll and
     * pdfZoom, called in the order the listeners were added.
     */
    protected final List<PdfListener> pdfListeners = new ArrayList<>();

    /**
     * Returns false for null or for a listener already in the list, so no listener gets an event
     * twice.
     */
    public boolean addPdfListener(PdfListener listener) {
        if (listener == null) return false;
        if (pdfListeners.contains(listener)) return false;
        return pdfListeners.add(listener);
    }

    public boolean removePdfListener(PdfListener listener) {
        return pdfListeners.remove(listener);
    }

    protected float teaScale;
    /**
     * 缩放大小
     */
    private float scale;

    /**
     * 滑动偏移
     */
    protected float scrollOffset;
    protected int teaAreaHeight, teaAreaWidth;
    public TextView tvNavInfo, tvNavInfo2;
    /**
     * 批注容器
     */
    protected PdfInterceptRelativeLayout rlContainer;
    /**
     * 展示容器
     */
    protected FrameLayout flContent;
    /**
     * pdf缩略图
     */
    protected ImageView ivPdfThumb;

    @Override
    public int getTaskType() {
        return taskType;
    }

    /**
     * Read from the bundle with a default of 0, then passed to the presenter in initView and
     * returned by getTaskType.
     */
    protected int taskType;
    /**
     * True while the thumbnail strip is coasting after a fling. Thumbnails bound during that time
     * get a transparent placeholder instead of a rendered page.
     */
    private boolean isFling;
    /**
     * Set by the scroll handle on every PDF scroll step, which takes the highlight off every
     * thumbnail. It is cleared by myNotifyDataChange and onScrollStop.
     */
    private boolean isScroll;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Tool type 2 is MotionEvent.TOOL_TYPE_STYLUS. A stylus pressed anywhere except the
            // bottom band, which is as tall as the strip (rawY above screenHeight minus its
            // height), ends a pending PDF scroll: the fling is stopped and onScrollStop runs at
            // once. Before the strip exists, every stylus press counts. The event is still
            // dispatched normally afterwards.
            if (ev.getToolType(0) == 2 && (recyclerView == null || !(ev.getRawY() > screenHeight - recyclerView.getHeight()))) {
                if (scrolled) {
                    scrolled = false;
                    pdfView.stopFling();
                    onScrollStop();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public ViewGroup getBlackboardContainer() {
        return rlContainer;
    }

    private View llBottom;
    private SeekBar pdfSeekBar;
    private RecyclerView recyclerView;
    private PreviewUtils previewUtils;
    /**
     * The current page, 1-based, set from the PDF's 0-based index in onPdfPageChanged. The strip
     * and the arrow keys subtract 1 when they need a position.
     */
    private int curPage;
    /**
     * Lets onResume tell a return from the background apart from the first resume.
     */
    private boolean isPaused=false;

    protected View statusBar;
    private boolean showThumbnail=true;
    @Override
    public int getLayoutResId() {
        return R.layout.activity_pdf;
    }

    @Override
    public void initView() {
        // Has to run first, because every field it fills is read by the rest of initView and by
        // the presenter set-up.
        initBundle();
        playerProgressBar = findViewById(R.id.player_progress_bar);
        synHeadBar = findViewById(R.id.synHeadBar);
        unSynHeadBar = findViewById(R.id.unSynHeadBar);
        rlTitleLayout = unSynHeadBar;
        statusBar=generateFindViewById(R.id.status_bar_content);
        // Posted so that the layout params exist when the height is set. The spacer then matches
        // the system status bar height.
        statusBar.post(() -> {
            ViewGroup.LayoutParams layoutParams = statusBar.getLayoutParams();
            layoutParams.height = StatusBarUtil.INSTANCE.getStatusBarHeight();
            statusBar.setLayoutParams(layoutParams);
        });
        pdfView = generateFindViewById(R.id.dpf_view_preview_office_word);
        tvNavInfo = generateFindViewById(R.id.tv_page_num_preview_office_word);
        tvNavInfo2 = generateFindViewById(R.id.tv_page_num_preview_office_word2);
        ivPdfThumb=generateFindViewById(R.id.iv_pdf_thumb);
        // The strip is built on the first tap only. Each tap then flips its visibility, using
        // ivPdfThumb's selected state as the open/closed flag.
        tvNavInfo2.setOnClickListener(v1 -> {
            if (recyclerView==null) {
                initThumbnail();
            }
            showThumbnail(!ivPdfThumb.isSelected());
            SensorsDataAutoTrackHelper.trackViewOnClick(v1);
        });
        rlContainer = generateFindViewById(R.id.rlContainer);
        flContent = generateFindViewById(R.id.fl_content);
        handWritingView = generateFindViewById(R.id.handWritingView);
        handWritingScratchView = generateFindViewById(R.id.handWritingScratchView);
        taskNarratorIv = generateFindViewById(R.id.taskNarratorIv);

        HandWritingToolView synHandWritingTool = synHeadBar.getHandWritingTool();
        HandWritingToolView unSynHandWritingTool = unSynHeadBar.getHandWritingTool();
        if (RoleJudgmentHelper.getInstance().isBaiFenYunApp()&&RoleJudgmentHelper.getInstance().isTeacherClient()){
            synHandWritingTool.setDefaultPenColor(InitialPenColor.COLOR_ED2424);
            unSynHandWritingTool.setDefaultPenColor(InitialPenColor.COLOR_ED2424);
        }
        /**
         * 初始化自动同步或不同步的顶部头，并设置书写工具类
         */
        if (!isAutoSyn) {
            synHeadBar.removeListener();
        }
        synHeadBar.setLocked(true);
        // From here on every tool call goes through handWritingTools, so the head bar that was not
        // picked never receives the handwriting view.
        if (isAutoSyn) {
            handWritingTools = synHandWritingTool;
        } else {
            handWritingTools = unSynHandWritingTool;
        }
        handWritingTools.setScratchPaperBtnVisibility(true);

        if (isPreview) {
            handWritingTools.setVisibility(View.GONE);
            handWritingView.setCanDraw(false);
            handWritingScratchView.setCanDraw(false);
        }
        pdfView.setSelected(true);
        // Returns false so the PDF still handles the gesture. The listener only records that a
        // real touch has happened.
        pdfView.setTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isNoTouch = false;
                }
                return false;
            }
        });
        handWritingView.setTag("pdf");
        // Setting the pivot to the top-left corner makes scale transforms on both layers grow from
        // the same origin as the PDF offsets that scroll() mirrors.
        handWritingView.setPivotX(0);
        handWritingView.setPivotY(0);

        handWritingScratchView.setPivotX(0);
        handWritingScratchView.setPivotY(0);

        /**
         * 设置书写工具类，设置pdf解析
         */
        handWritingTools.setHandWritingView(handWritingView);
        // Only the main layer is given to the tool and to pdfView. The scratch layer is driven
        // directly by the zoom and scroll callbacks in this class.
        pdfView.setHandWritingView(handWritingView);
        // Hands the presenter the values initBundle read. This happens before the area and load
        // steps, which send the presenter more data and trigger its callbacks.
        presenter.setIntentData(loadPath, desktopId, sourceId, taskId, originTotalNumber,
                subTaskId,isAutoSyn);
        /**
         * 设置任务类型
         */
        presenter.setTaskType(taskType);

        /**
         * 设置老师的区域高宽
         */
        initArea(teaAreaHeight, teaAreaWidth);

        /**
         * 加载pdf文件
         */
        loadPdfFile(loadPath);
        /**
         * 设置角色
         */
        handlingRoleBusiness();
        /**
         * 视图初始化
         */
        presenter.onViewInit();

        // On a big-screen teacher client, slide cover starts off and then follows the tool's
        // gesture/writing toggle. The observer's null is its Kotlin callback result.
        if (ScreenConfig.isBigScreen()&&RoleJudgmentHelper.getInstance().isTeacherClient()){
            presenter.setSlideCoverEnable(false);
            handWritingTools.registerToggleSwitchGestureObserver(isGesture -> {
                HLog.d(TAG,"手势还是书写改变isGesture："+isGesture);
                ((PdfPresenter)presenter).setSlideCoverEnable(isGesture);
                return null;
            });
        }
        // Runs after the big-screen block, so a preview always begins with slide cover turned off.
        if (isPreview) {
            presenter.setSlideCoverEnable(false);
        }
        HLog.d(TAG, "init this:" + this + " taskId:" + taskId);
    }

    /**
     * Most values come from the nested "bundle" extra, but the preview flag and the two
     * course-mode flags are plain intent extras. A missing teaAreaHeight or teaAreaWidth stays 0,
     * which initArea treats as full screen.
     */
    private void initBundle() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        isAutoSyn = bundle.getBoolean("isAutoSyn");
        isFromPrepare = bundle.getBoolean("isFromPrepare", true);
        isPreview = getIntent().getBooleanExtra("class_task_preview", false);
        isTeaPreViewCourseMode = getIntent().getIntExtra("tea_preview_course_mode",0);
        isStuAiCourseMode = getIntent().getIntExtra("class_task_stu_course_study_mode",0);
        // The sync flag goes into the config that matches the role: ClassRoomConfig for a teacher,
        // StudentClassRoomConfig otherwise.
        boolean sync = bundle.getBoolean("sync", false);
        if (isTeacher()) {
            ClassRoomConfig.getInstance().setPdfSyncStatus(sync);
        } else {
            StudentClassRoomConfig.getInstance().setStuSyncStatus(sync);
        }
        teaAreaHeight = bundle.getInt("teaAreaHeight", 0);
        teaAreaWidth = bundle.getInt("teaAreaWidth", 0);
        teaScale = bundle.getFloat("teaScale", 1.0f);
        // A stored 0 is turned into 1. The render callback compares teaScale with 1 and divides by
        // teaScale / initZoom, so a 1 means no correction is applied.
        if (teaScale == 0f) {
            teaScale = 1.0f;
        }
        HLog.d("cb", "传进来的高度:" + teaAreaHeight + ">>传进来的宽度:" + teaAreaWidth);
        taskId = bundle.getString("taskId");
        subTaskId = bundle.getString("subTaskId");
        desktopId = bundle.getString("desktopId");
        sourceId = bundle.getString("sourceId");
        taskName = bundle.getString("taskMemo");
        // True only when the classroom's default view pager position is 0.
        isFromPrepareDeskTop = (ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 0);
        originTotalNumber = bundle.getInt("originTotalNumber", 0);
        loadPath = bundle.getString("url");
        isOnlineUrl = bundle.getBoolean("isOnlineUrl", false);
        taskType = bundle.getInt("taskType", 0);
        HLog.d("cb", "taskType:" + taskType);

        // An assistant starts StudyReqManager with the parent task's id; every other role uses
        // taskId.
        if (RoleJudgmentHelper.getInstance().isAssistant ()) {
            StudyReqManager.getInstance().init(bundle.getString("parentTaskId"));
        } else {
            StudyReqManager.getInstance().init(taskId);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused=true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs presenter.onViewInit again only when returning from a pause, not on the first
        // resume after initView has already called it.
        if (isPaused){
            presenter.onViewInit();
        }
        isPaused=false;
    }
    private void animUp(){
        // Slides the strip container, the second page label and the thumb icon up together over
        // 200 ms, from one llBottom height below their place to their resting place. llBottom must
        // already exist, which initThumbnail ensures.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(llBottom, "translationY", llBottom.getHeight(), 0);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(tvNavInfo2, "translationY", llBottom.getHeight(), 0);
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(ivPdfThumb, "translationY", llBottom.getHeight(), 0);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimator,objectAnimator2,objectAnimator3);
        animatorSet.setDuration(200);
        animatorSet.start();
    }
    private void animDown(){
        // The reverse of animUp: all three views move down by the strip's height over 200 ms, so
        // the strip leaves the screen and the label and icon follow it.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(llBottom, "translationY", 0, llBottom.getHeight());
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(tvNavInfo2, "translationY", 0, llBottom.getHeight());
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(ivPdfThumb, "translationY", 0, llBottom.getHeight());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimator,objectAnimator2,objectAnimator3);
        animatorSet.setDuration(200);
        animatorSet.start();
    }
    private void initThumbnail(){
        // Builds the strip once. It is only reached through the tvNavInfo2 click when recyclerView
        // is still null, so the listeners and adapter are never attached twice.
        llBottom = generateFindViewById(R.id.llBottom);
        pdfSeekBar = generateFindViewById(R.id.pdfSeekBar);
        recyclerView = generateFindViewById(R.id.recycleView);

        llBottom.setVisibility(View.VISIBLE);
        // The seek bar runs 1..pageCount, matching the 1-based curPage it starts on.
        pdfSeekBar.setMax(pdfView.getPageCount());
        pdfSeekBar.setProgress(curPage);
        int realWidth = SimpleCommonUtils.getRealWidth();
        // Dragging is turned off when every thumbnail already fits across the screen. For example,
        // 5 pages × (172 + 20 px) = 960, which is below a 1920 px width.
        if (pdfView.getPageCount()*(thumbWidth+DensityUtil.dp2px(10))<realWidth){
            pdfSeekBar.setEnabled(false);
        }
        pdfSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int mProgress;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser){
                    // mProgress is taken when the thumb is pressed and then follows user drags. The
                    // labels and strip follow the drag live, but the PDF itself moves only on
                    // release. Progress is 1-based,
                    // positions are 0-based, hence -1.
                    mProgress = progress;
                    tvNavInfo.setText(progress+"/"+pdfView.getPageCount());
                    tvNavInfo2.setText(progress+"/"+pdfView.getPageCount());
                    recyclerView.scrollToPosition(progress-1);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mProgress = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                pdfView.stopFling();
                // The 1-based progress becomes a 0-based page index: releasing at 5 jumps to index
                // 4, and the strip scrolls to the same position.
                pdfView.jumpTo(mProgress-1);
                recyclerView.scrollToPosition(mProgress-1);
                myNotifyDataChange();
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // A refresh is triggered only when the strip comes to rest (idle), so the thumbnails
        // skipped during a fling are rendered then.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (RecyclerView.SCROLL_STATE_SETTLING == newState) {//惯性滚动
                    isFling = true;
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isFling = false;
                    myNotifyDataChange();
                } else {
                    isFling = false;
                }
            }
        });

        // Renders the thumbnail bitmaps from the same loadPath and pdfView that the main view
        // uses.
        previewUtils = new PreviewUtils(loadPath, pdfView);

        //设置数据和适配器
        recyclerView.setAdapter(new RecyclerView.Adapter<Holder>() {
            @NonNull
            @Override
            public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
                Holder holder = new Holder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_pdf_thumbnail, viewGroup, false));
                /**
                 * 设置item的点击事件
                 */
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both layers save their editable strokes before the jump, so ink on the
                        // page being left is kept.
                        handWritingView.saveEditable();
                        handWritingScratchView.saveEditable();
                        // The adapter position is 0-based. Tapping the third thumbnail (position
                        // 2) jumps to index 2 and sets the seek bar and onPageChange to page 3.
                        int adapterPosition = holder.getAdapterPosition();
                        pdfView.stopFling();
                        pdfView.jumpTo(adapterPosition);
                        pdfSeekBar.setProgress(adapterPosition+1);
                        onPageChange(adapterPosition+1);
                        myNotifyDataChange();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                return holder;
            }

            @Override
            public void onBindViewHolder(@NonNull Holder holder, int i) {
                // While the PDF is scrolling, no item is highlighted. Otherwise only the item at
                // curPage - 1 gets the blue background.
                if (isScroll) {
                    holder.itemView.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    if (curPage - 1 == i) {
                        holder.itemView.setBackgroundColor(0xff458ffd);
                    } else {
                        holder.itemView.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
                // Rendering is skipped during a fling. The idle-state refresh binds these items
                // again later with real bitmaps.
                if (!isFling) {
                    previewUtils.loadBitmapFromPdf(holder.ivImage, i, 122);
                } else {
                    holder.ivImage.setImageResource(R.color.color_transparent);
                }
                holder.tvIndex.setText(String.valueOf(i + 1));
            }

            @Override
            public int getItemCount() {
                // The item count is read live from pdfView, so the strip has one item per loaded
                // page.
                return pdfView.getPageCount();
            }
        });
        // Opens the strip at the current page, then refreshes so the highlight is drawn.
        recyclerView.scrollToPosition(curPage-1);
        myNotifyDataChange();
    }
    /**
     * Clears isScroll before rebinding every item, so the current-page highlight comes back.
     * Callers check recyclerView first, since this reads its adapter.
     */
    private void myNotifyDataChange() {
        isScroll = false;
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private View nameContainer;
    /**
     * Looked up on first call and cached. The container is the parent of the business module's
     * tvUserName view.
     */
    public View getNameContainer() {
        if (nameContainer == null) {
            nameContainer=(View)findViewById(com.xh.business_module.R.id.tvUserName).getParent();
        }
        return nameContainer;
    }

    TextView tvUserName,tvClassName,tvCenter;
    /**
     * These three getters look up their view from the business module layout on first use and keep
     * it in the field for later calls.
     */
    public TextView getUserNameTextView() {
        if (tvUserName == null) {
            tvUserName = findViewById(com.xh.business_module.R.id.tvUserName);
        }
        return tvUserName;
    }

    public TextView getClassNameTextView() {
        if (tvClassName==null) {
            tvClassName = findViewById(com.xh.business_module.R.id.tvClassName);
        }
        return tvClassName;
    }
    public TextView getCenterTextView() {
        if (tvCenter==null) {
            tvCenter = findViewById(com.xh.business_module.R.id.tvCenter);
        }
        return tvCenter;
    }
    /**
     * 显示或隐藏缩略图
     *
     * @param isShow 是否显示
     */
    protected void showThumbnail(boolean isShow) {
        // The selected state is the open/closed flag that the tvNavInfo2 click reads to decide the
        // next toggle.
        ivPdfThumb.setSelected(isShow);
        if (isShow){
            animUp();
        }else {
            animDown();
        }
    }
    /**
     * 是否有尚未停止的滚动
     */
    protected boolean scrolled;

    /**
     * 初始缩放比例
     */
    @Override
    public float getInitZoom() {
        return initZoom;
    }

    /**
     * 获取滑动偏移值
     */
    public float getScrollOffset() {
        return scrollOffset;
    }

    /**
     * 切换页码时调用本方法
     *
     * @param destPageId pdf页码 从1开始
     */
    public void onPageChange(int destPageId) {
        // Does nothing until the strip exists. After that it keeps the strip on the given 1-based
        // page, moving to position destPageId - 1.
        if (recyclerView != null) {
            recyclerView.scrollToPosition(destPageId-1);
            myNotifyDataChange();
        }
    }

    /**
     * Created with the activity, so its callbacks run on the main thread.
     */
    Handler mPageHandler = new Handler();

    private void onEveryPagedChangedDelay(int page) {
        // A 100 ms debounce. Every page change removes whatever is pending on this handler and
        // posts again, so turning quickly from page 2 to 3 to 4 reports only page 4.
        mPageHandler.removeCallbacksAndMessages(null);
        mPageHandler.postDelayed(() -> {
            if (isDestroyAlready) return;
            onEveryPageChanged(page);
        }, 100);
    }

    int thumbWidth;
    /**
     * An empty hook called after the debounce with the 1-based page. Subclasses override it.
     */
    public void onEveryPageChanged(int page) {
    }
    /**
     * 加载pdf文件，并设置一些滚动、绘制等监听
     *
     * @param path 文件路径
     */
    public void loadPdfFile(String path) {
        // The listener is attached before loading starts, so zoom events from the first render are
        // already caught.
        pdfView.setZoomListener(new ZoomPDFView.Listener() {
            @Override
            public void onZoom(float scale, PointF pointF) {
                pdfZoom(scale, BasePdfActivity.this.scale, pointF);
            }

            @Override
            public void onZoom(float scale) {
                // Returns early while initZoom is still about 0, meaning before the render
                // callback has set it, so the ratio below is never computed by dividing by zero.
                if (initZoom<0.0001){
                    return;
                }
                // The zoom relative to the baseline, for example 1.6 / 0.8 = 2. Both layers are
                // scaled by it, and pdfZoom later passes it on as the increment.
                BasePdfActivity.this.scale = scale / initZoom;
                handWritingView.onScale(BasePdfActivity.this.scale);
                handWritingScratchView.onScale(BasePdfActivity.this.scale);
            }

            @Override
            public void onSizeChange(boolean effect) {
                BasePdfActivity.this.onSizeChange(effect);
            }
        });
        // The dialog is closed in onLoad or in the online failure path. The progress bar is hidden
        // after render or on failure.
        CommonDialogHelper.getInstance().showProgress(false);
        HLog.e("cb","学生加载的同步地址是："+loadPath);
        // An online path with no text fails at once. Otherwise the stream is opened on a new
        // thread, because URL.openStream does network I/O.
        if (isOnlineUrl) {
            if (TextUtils.isEmpty(loadPath)) {
                onPdfOpenError();
                ToastUtils.showShort("文件路径不存在！");
            }else {
                //显示加载框
                if (playerProgressBar != null) {
                    playerProgressBar.setVisibility(View.VISIBLE);
                }
                new Thread(() -> {
                    try {
                        // the file server's host, as the transport resolves it (HttpBaseReq.joinUrl)
                        URL url = new URL(com.xh.common.http.HttpBaseReq.joinUrl(null, loadPath));
                        InputStream inputStream = url.openStream();
                        // The open stream is passed to the UI thread, where the configurator is
                        // built and loading starts.
                        runOnUiThread(() -> {
                            realLoadPdfFile(loadFromFile(inputStream));
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showShort("文件加载异常，请稍后再试！");
                        runOnUiThread(() -> {
                            CommonDialogHelper.getInstance().hideProgress();
                            if (playerProgressBar != null) {
                                playerProgressBar.setVisibility(View.GONE);
                            }
                            onPdfOpenError();
                        });
                    }
                }).start();
            }
        } else{
            // A local path is loaded only if the file exists. Otherwise the error hook runs and a
            // toast is shown.
            if (FileUtil.isFileExist(loadPath)){
                realLoadPdfFile(loadFromFile(path));
            }else {
                onPdfOpenError();
                ToastUtils.showShort("文件不存在，请重新下载！");
            }
        }
    }

    /**
     * A null configurator, from an input that loadFromFile did not recognise, stops here and no
     * callbacks are attached.
     */
    private void realLoadPdfFile(PDFView.Configurator configurator) {
        if (configurator == null) {
            return;
        }

        configurator
                .onPageChange((page, pageCount) -> onPdfPageChanged(page, pageCount))  //设置页码变化监听
                .onLoad(nbPages -> {
                    CommonDialogHelper.getInstance().hideProgress();
                    tvNavInfo.setText("1/" + nbPages);
                    tvNavInfo2.setText("1/" + nbPages);
                    HLog.d(TAG, "pdf load 1 /" + nbPages);
                })
                .enableAnnotationRendering(true)
                .password(null)
                .onTap(e -> {
                    // Only teachers react to taps. The handler always returns false, so it never
                    // claims the tap.
                    if (!isTeacher()) return false;
                    // 中间一半范围
                    int widthPixels = SimpleCommonUtils.getRealWidth();
                    // Integer bounds on the middle half of the width: on 1920 px, a tap with x
                    // between 480 and 1440 counts.
                    if (e.getX() > widthPixels / 4 && e.getX() < widthPixels * 3 / 4) {
                        // pdfView starts selected in initView, so the first middle tap clears the
                        // flag and calls animUp on the active head bar; the next tap calls
                        // animDown.
                        pdfView.setSelected(!pdfView.isSelected());
                        if (pdfView.isSelected()) {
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
                    }
                    return false;
                })
                .onPageScroll((page, positionOffset) -> {
                    // Marks a scroll in progress. dispatchTouchEvent uses this flag to end the
                    // scroll when a stylus is pressed.
                    scrolled = true;
                    // An offset of 0.999999 or more counts as the end of the document.
                    if (positionOffset >= 0.999999f) {
                        isBottom = true;
                    } else {
                        isBottom = false;
                    }
                    scrollOffset = positionOffset;
                    if (!isInit) return;
                    // Offsets are divided by the zoom relative to initZoom, so the layers move in
                    // unzoomed units: at ratio 2, an X offset of -400 becomes -200.
                    float scale = pdfView.getZoom() / initZoom;
                    handWritingView.scroll((int) (pdfView.getCurrentXOffset() / scale), (int) (pdfView.getCurrentYOffset() / scale));
                    handWritingScratchView.scroll((int) (pdfView.getCurrentXOffset() / scale), (int) (pdfView.getCurrentYOffset() / scale));
                    pdfPageScroll(page, scale, positionOffset);
                })
                .linkHandler(null)
                .enableDoubletap(false)
                .enableAnnotationRendering(true)
                .scrollHandle(scrollHandle)
                .enableAntialiasing(true)
                .spacing(0)
                .pageFitPolicy(FitPolicy.HEIGHT)
                .onRender(page -> {
                    // Finds the widest page, taking the first one on a tie, and fits the view to
                    // its width, so even the widest page fits across the view.
                    float maxWidth = 0;
                    int maxWidthPage = 0;
                    for (int i = 0; i < pdfView.getPageCount(); i++) {
                        if (pdfView.getPageSize(i).getWidth() > maxWidth) {
                            maxWidth = pdfView.getPageSize(i).getWidth();
                            maxWidthPage = i;
                        }
                    }
                    pdfView.fitToWidth(maxWidthPage);
                    // The zoom just after fit-to-width becomes the baseline that every later zoom
                    // and offset ratio is measured against.
                    initZoom = pdfView.getZoom();
                    float pdfWidth = pdfView.getWidth();
                    float pdfHeight = pdfView.getHeight();
                    int width = rlContainer.getLayoutParams().width;
                    // For a student whose container was given a width, the baseline is reduced to
                    // that width: 1.2 × 960 / 1920 = 0.6.
                    if (!isTeacher()) {
                        if (width > 0) {
                            initZoom = initZoom * width / pdfWidth;
                        }
                    }
                    // set once initZoom is: the scroll that fitToWidth fires would divide by a zero initZoom
                    isInit = true;
                    // Stored in XHSPUtil together with the full screen height, so they can be read
                    // outside this activity.
                    XHSPUtil.put("pdf_scale",initZoom);
                    XHSPUtil.put("screen_full_height", ScreenUtil.getScreenTotalHeight(this));
                    // The user can zoom from the baseline up to three times the baseline.
                    pdfView.setMinZoom(initZoom);
                    pdfView.setMaxZoom(initZoom * 3);
                    /**
                     * 调整笔迹阈值到3倍（当前屏幕像素数量）
                     */
                    int strokesMaxSize = ScreenUtil.getScreenWidth(this)*ScreenUtil.getScreenHeight(this)*3;
                    handWritingView.setStrokesThreshold(strokesMaxSize);
                    handWritingScratchView.setStrokesThreshold(strokesMaxSize);

                    HLog.d(TAG, "teaScale " + teaScale + " initZoom " + initZoom + " width:" + rlContainer.getLayoutParams().width + " pdfWidth:" + pdfWidth + " pdfHeight " + pdfHeight);
                    // Applied only when the teacher scale differs from 1: mScaleSize 0.5 with
                    // teaScale 2 and initZoom 1 gives 0.5 / (2 / 1) = 0.25. The result is then
                    // stored in the config for the current role.
                    if (Math.abs(teaScale - 1.0f) > 0.0001f) {
                        /* 矫正比例 */
                        mScaleSize /= (teaScale / initZoom);
                        HLog.d(TAG, "矫正后比例 " + mScaleSize);
                        if (isTeacher()) {
                            ClassRoomConfig.getInstance().setScareSize(mScaleSize);
                        } else {
                            StudentClassRoomConfig.getInstance().setScareSize(mScaleSize);
                        }
                    }
                    int maxHeight = 0;
                    // Page heights are added up unzoomed, then multiplied by initZoom: two pages
                    // of 842 at 0.6 give 1010.4, which becomes 1010 for the layers.
                    for (int i = 0; i < pdfView.getPageCount(); i++) {
                        maxHeight += pdfView.getPageSize(i).getHeight();
                    }
                    presenter.setPDFHeight(maxHeight * 1.0f * initZoom);
                    //设置pdf总高度
                    handWritingView.initPdfTotalHeight((int) (maxHeight * 1.0f * initZoom));
                    handWritingScratchView.initPdfTotalHeight((int) (maxHeight * 1.0f * initZoom));

                    // The first page's aspect ratio applied to the thumbnail height: 244 × 595 /
                    // 842 gives 172.
                    thumbWidth = (int) (thumbHeight * pdfView.getPageSize(0).getWidth() / pdfView.getPageSize(0).getHeight());
                    /**
                     * 渲染成功
                     */
                    onRender();
                    // Listeners receive the mScaleSize that may have just been corrected, and
                    // onScrollStop then turns drawing on and syncs the strip to the first rendered
                    // page.
                    onScaleSizeChange();
                    onScrollStop();
                    if (playerProgressBar != null) {
                        playerProgressBar.setVisibility(View.GONE);
                    }
                })
                .onError(throwable -> onPdfOpenError()).load();
    }

    /**
     * A String is opened as a file path and an InputStream as a stream. Any other input returns
     * null, which realLoadPdfFile ignores.
     */
    private PDFView.Configurator loadFromFile(Object o) {
        if (o instanceof String) {
            return pdfView.fromFile(new File((String) o));
        } else if (o instanceof InputStream) {
            return pdfView.fromStream((InputStream) o);
        }
        return null;
    }

    /**
     * 书写，缩放比例改变时调用该方法
     */
    private void onScaleSizeChange() {
        // Sends the current mScaleSize, which was set by initArea and possibly corrected on
        // render.
        for (PdfListener listener : pdfListeners) {
            listener.onHandWritingScaleSizeChange(mScaleSize);
        }
    }

    /**
     * 滑动停止
     */
    protected void onScrollStop() {
        // Called when the scroll handle reports a stop, after render, and on a stylus press. Only
        // a teacher outside preview gets drawing turned back on.
        isScroll = false;
        if (isTeacher() && !isPreview) {
            handWritingView.setCanDraw(true);
            handWritingScratchView.setCanDraw(true);
        }
        onPdfScrollEnd();
        onPageChange(curPage);
    }

    /**
     * PDF渲染完成回调
     */
    protected void onRender() {
    }

    protected void onPdfOpenError() {
    }

    protected void onPdfScroll() {
    }

    protected void onPdfScrollEnd() {
    }

    /**
     * Called on every scroll step after isInit, with the scale ratio to the baseline and the
     * offset between 0 and 1.
     */
    protected void pdfPageScroll(int page, float scale, float positionOffset) {
        for (PdfListener listener : pdfListeners) {
            listener.pdfPageScroll(pdfView, page, scale, positionOffset);
        }
    }

    /**
     * increment is the last ratio stored by the single-argument onZoom, not the value in scale.
     */
    protected void pdfZoom(float scale, float increment, PointF pointF) {
        for (PdfListener listener : pdfListeners) {
            listener.pdfZoom(scale, increment, pointF);
        }
    }

    protected void onSizeChange(boolean effect) {
    }

    /**
     * Updated on every PDF scroll step from the page offset; the code here only writes it.
     */
    protected boolean isBottom;

    /**
     * The presenter always gets the raw area and teaScale. A height or width of 0 means the
     * container fills the real screen with a scale of 1, and no module is started.
     */
    protected void initArea(int area_height, int area_width) {
        presenter.setTeaAreaHeightAndWidth(area_height, area_width, teaScale);
        if (area_height == 0 || area_width == 0) {
            ViewGroup.LayoutParams layoutParams2 = rlContainer.getLayoutParams();
            layoutParams2.height = SimpleCommonUtils.getRealHeight();
            layoutParams2.width = SimpleCommonUtils.getRealWidth();
            rlContainer.setLayoutParams(layoutParams2);
            mScaleSize = 1;
            if (isTeacher()) {
                ClassRoomConfig.getInstance().setScareSize(1f);
            } else {
                StudentClassRoomConfig.getInstance().setScareSize(1f);
            }
        } else {
            int realWidth = SimpleCommonUtils.getRealWidth();
            int realHeight = SimpleCommonUtils.getRealHeight();
            // The helper fits the teacher's area into the real screen and returns the size to show
            // it at, as width and height.
            Pair<Integer, Integer> pair = PdfStrokesScaleOffsetHelper.INSTANCE.calculateScaledDimensions(area_width, area_height, realWidth, realHeight);
            int showWidth = pair.getFirst();
            int showHeight = pair.getSecond();
            // The width ratio between the shown size and the teacher's area, for example 960 /
            // 1920 = 0.5.
            this.mScaleSize = (float) showWidth / (float) area_width;
           
            // 验证缩放比例是否合理
            if (mScaleSize > 10) {
                Log.e(TAG, "缩放比例异常: " + mScaleSize);
                PdfDialogUtils pdfDs = new PdfDialogUtils();
                pdfDs.showConfirmDialog("缩放比例计算异常，请退出重试！", false, this::finshActivity);
                mScaleSize = 1; // 重置为默认值
                return;
            }
            
            // The container takes the fitted size, and the presenter module and config for the
            // current role receive the same numbers.
            ViewGroup.LayoutParams layoutParams2 = rlContainer.getLayoutParams();
            layoutParams2.height = showHeight;
            layoutParams2.width = showWidth;
            rlContainer.setLayoutParams(layoutParams2);
            if (isTeacher()) {
                presenter.initTeaModule(showHeight, showWidth);
                ClassRoomConfig.getInstance().setScareSize(this.mScaleSize);
            } else {
                presenter.initStuModule(showHeight, showWidth);
                StudentClassRoomConfig.getInstance().setScareSize(this.mScaleSize);
            }
            ZhLog.log("缩放比例是:" + mScaleSize);
            android.util.Log.d(TAG, "initArea:  学生最后显示宽=" + showWidth + "，高=" + showHeight);
            ZhLog.log("显示参数: screenHeight：" + showHeight + "  showWidth:" + showWidth);
        }
    }

    /**
     * The viewer's scroll handle is used only as a source of scroll events: it shows nothing and
     * reports itself as never shown.
     */
    private ScrollHandle scrollHandle = new ScrollHandle() {
        @Override
        public void setupLayout(PDFView pdfView) {
        }

        @Override
        public void destroyLayout() {
        }

        @Override
        public void show() {
        }

        @Override
        public void hideDelayed() {//滚动停止
            // Reached when the viewer decides scrolling has stopped, which makes it the normal way
            // that onScrollStop runs.
            onScrollStop();
            LLog.i("ggg", "hideDelayed");
        }

        @Override
        public void hide() {
        }

        @Override
        public boolean shown() {
            return false;
        }

        @Override
        public void setPageNum(int pageNum) {
        }

        @Override
        public void setScroll(float position) {
            // Drawing is turned off during scrolls once the user has touched the PDF. isScroll
            // also clears the thumbnail highlight.
            if (!isNoTouch) {
                handWritingView.setCanDraw(false);
                handWritingScratchView.setCanDraw(false);
            }
            isScroll = true;

            onPdfScroll();
        }
    };

    protected void showExpanseView() {
    }

    /**
     * The thumbnail height in pixels. thumbWidth is derived from it when the PDF is first
     * rendered.
     */
    int thumbHeight = DensityUtil.dp2px(122);

    /**
     * 方向键翻页
     */
    @Override
    protected boolean onMyKeyDown(int keyCode, KeyEvent event) {
        // Arrow keys turn pages only after the strip exists. With it, they are always consumed,
        // even on the first or last page.
        if (recyclerView != null) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (curPage < pdfView.getPageCount()) {
                    pdfView.stopFling();
                    // Down and left go to the next page: the 1-based curPage used as a 0-based
                    // index is the next page, so from page 3, jumpTo(3) shows page 4.
                    pdfView.jumpTo(curPage);
                    pdfSeekBar.setProgress(curPage+1);
                    onPageChange(curPage+1);
                    handWritingView.saveEditable();
                    handWritingScratchView.saveEditable();
                    myNotifyDataChange();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (curPage > 1) {
                    pdfView.stopFling();
                    // Up and right go to the previous page: from page 3, index 3 - 2 = 1 is page
                    // 2. Strokes are saved after the jump call.
                    pdfView.jumpTo(curPage - 2);
                    pdfSeekBar.setProgress(curPage - 1);
                    onPageChange(curPage - 1);
                    handWritingView.saveEditable();
                    handWritingScratchView.saveEditable();
                    myNotifyDataChange();
                }
                return true;
            }
        }
        return super.onMyKeyDown(keyCode, event);
    }

    @Override
    protected void onMyDestroy() {
        super.onMyDestroy();
        // One try covers all cleanup steps, so the first one that throws skips the rest, and only
        // its message is logged.
        try {
            if (previewUtils != null) {
                previewUtils.clear();
            }
            presenter.clearPdfSyncStatus(isTeacher());
            ScreenshotViewUtil.getInstance().destroyUtil();
            PdfBridgeManager.getInstance().getAnswerSheetInterface().clearCache();
        } catch (Exception e) {
            ZhLog.log(e.getMessage());
        }
    }

    @Override
    protected void netWorkChange(boolean effect, int netType) {
    }

    /**
     * Called during initView, after the load has started, so that subclasses can set up
     * role-specific views.
     */
    public abstract void handlingRoleBusiness();

    public abstract boolean isTeacher();

    @Override
    public PdfPresenter initPresenter() {
        return new PdfPresenter(this);
    }

    @Override
    public SynHeadBar getSynHeadBar() {
        return synHeadBar;
    }

    public UnSynHeadBar getUnSynHeadBar() {
        return unSynHeadBar;
    }

    @Override
    public PdfHandWritingView getHandWritingView() {
        return handWritingView;
    }


    @Override
    public PdfHandWritingView getHandWritingScratchView() {
        return handWritingScratchView;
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

    /**
     * 带书写的容器
     *
     * @return
     */
    @Override
    public RelativeLayout getRlContainer() {
        return rlContainer;
    }

    /**
     * 获取PDF的容器
     *
     * @return
     */
    @Override
    public ZoomPDFView getZoomPdfView() {
        return pdfView;
    }

    @Override
    public boolean nativeStatusBarIsDark() {
        return true;
    }

    @Override
    public boolean hasMicroRecordNotUpload() {
        return false;
    }

    @Override
    public void checkPaperAnswerViewMode() {
    }

    @Override
    public String getWebViewUrl() {
        return loadPath;
    }

    @Override
    public View getRlTitleLayout() {
        return rlTitleLayout;
    }

    @Override
    public void setTitleLayoutVisible(int status) {
        // rlTitleLayout is always unSynHeadBar, whichever sync mode is active.
        rlTitleLayout.setVisibility(status);
    }

    @Override
    public HandWritingToolView getHandWritingToolsView() {
        return handWritingTools;
    }

    @Override
    public boolean teaCurrentDeskIsPrepare() {
        return isFromPrepareDeskTop;
    }

    /**
     * 获取草稿本
     *
     * @return
     */
    @Override
    public ImageView getIvDraftView() {
        // Always comes from unSynHeadBar, whichever sync mode is active.
        return unSynHeadBar.getDraftView();
    }

    @Override
    public void switchNarratorViewStatus(boolean isShow) {

    }

    @Override
    protected void onDestroy() {
        // Sent before super.onDestroy, and only in course preview mode 2.
        if (isTeaPreViewCourseMode==2){
            ContextMessage.sendMsg("tea_pre_view_finish_task_next_task",taskId);
        }
        super.onDestroy();
    }

    /**
     * 设置草稿本按钮的选中状态
     *
     * @param currentPage 当前页码
     * @param isEmpty     草稿本笔迹是否为空
     */
    @Override
    public void setScratchPaperBtnChecked(int currentPage, boolean isEmpty) {
        // The button is checked when the scratch layer has strokes.
        handWritingTools.setScratchPaperBtnChecked(!isEmpty);
        HLog.v(TAG, "setScratchPaperBtnChecked 第" + currentPage + "页" + "  笔记长度 " + isEmpty);
    }

    protected void setScratchPaperBtnChecked() {
        // Reads the page from the presenter and checks the scratch layer's strokes, then uses the
        // two-argument version.
        int currentPage = presenter.getCurPage();
        boolean isEmpty = TextUtils.isEmpty(handWritingScratchView.getStrokes(true));
        setScratchPaperBtnChecked(currentPage, isEmpty);
    }

    @Override
    public float getPdfScaleOffsetSize(String proType) {
        // The helper is given pdfView, proType and the container's current size.
        return PdfStrokesScaleOffsetHelper.INSTANCE.getScaleSize(pdfView,proType,rlContainer.getWidth(),rlContainer.getHeight());
    }
    /**
     * Each thumbnail item holds the page image and its 1-based number label.
     */
    private class Holder extends RecyclerView.ViewHolder{
        ImageView ivImage;
        TextView tvIndex;
        public Holder(@NonNull View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.ivImage);
            tvIndex = itemView.findViewById(R.id.tvIndex);
            // The image is set to thumbHeight × thumbWidth, so every item shares the first page's
            // aspect ratio.
            ivImage.getLayoutParams().height = thumbHeight;
            ivImage.getLayoutParams().width = thumbWidth;
            ivImage.setLayoutParams(ivImage.getLayoutParams());
        }
    }

    private void onPdfPageChanged(int pageIndex, int pageCount) {
        // The viewer's index is 0-based, so index 0 is page 1. The labels read as page/count, and
        // the seek bar and strip are updated only if the strip exists.
        curPage = pageIndex+1;
        tvNavInfo.setText((curPage) + "/" + pageCount);
        tvNavInfo2.setText((curPage) + "/" + pageCount);
        if (recyclerView!=null) {
            pdfSeekBar.setProgress(curPage);
            recyclerView.scrollToPosition(pageIndex);
            myNotifyDataChange();
        }

        // Subclasses hear about the page change only after the 100 ms debounce.
        onEveryPagedChangedDelay(curPage);
    }
    protected void scrollToStartPage() {
        // Moves to the top only when the document is loaded, but the labels and strip are always
        // set to page 1.
        if(pdfView!=null){
            if(pdfView.isLoaded()){
                pdfView.moveTo(0, 0, false);
                pdfView.loadPages();
            }

            onPdfPageChanged(0,pdfView.getPageCount());
        }
    }
}
