/*
 * Records a micro-course session by capturing audio through a media recorder manager. While a
 * session is recording or paused, it turns events from the PDF view, the PowerPoint JS bridge, the
 * zoomable scroll container and three handwriting layers into an ordered list of actions. Each
 * action is built by an ActionBuilder that reads a shared RecordStatusParams. startRecord checks
 * the handwriting view, creates a fresh course entity and its directory tree, snapshots the
 * starting view state as actions, and then starts audio. stopRecord closes any open pen stroke,
 * stores the total time and stops audio. It then either packages the course (action file, archive,
 * webp thumbnail, workspace cleanup, listener callbacks) or just cleans the workspace. courseType,
 * subCourseType "LARGE_IMAGE" and isExplaining decide whether PDF-style or page-style action
 * variants are produced. Setters and setUpAudioProvider belong before init, and init must run
 * before any recording call.
 */
package com.xh.microrecord.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.github.barteksc.pdfviewer.PDFView;
import com.xh.microrecord.audio.IAudioProvider;
import com.xh.microrecord.audio.IMediaRecorderManager;
import com.xh.microrecord.audio.IRecordCallBack;
import com.xh.microrecord.audio.MediaRecorderManager;
import com.xh.microrecord.entity.Action;
import com.xh.microrecord.entity.MicroCourseEntity;
import com.xh.microrecord.entity.PDFGeometricViewAction;
import com.xh.microrecord.entity.PdfMicroCourseEntity;
import com.xh.microrecord.entity.PowerPointEntity;
import com.xh.microrecord.entity.SectionEntity;
import com.xh.microrecord.entity.StrokesAction;
import com.xh.microrecord.lisener.ConvertWebpCallBack;
import com.xh.microrecord.lisener.MicroRecordListener;
import com.xh.microrecord.lisener.PowerPointJsListener;
import com.xh.common.convert.ConvertWebpTools;
import com.xh.microrecord.utils.DateUtils;
import com.xh.microrecord.utils.GeometryViewHandler;
import com.xh.microrecord.utils.PackCwpFile;
import com.xh.microrecord.utils.TimeUtil;
import com.xh.microrecord.utils.file.CourseCompress;
import com.xh.microrecord.utils.file.FileUtils;
import com.xh.microrecord.widget.RecordScrollView;
import com.xh.player.action.base.BaseAction;
import com.xh.player.action.base.BasePenAction;
import com.xh.player.action.ppt.PowerPointEffectAction;
import com.xh.player.action.ppt.PowerPointFullScreenAction;
import com.xh.player.action.ppt.PowerPointMediaAction;
import com.xh.player.cover.widget.CoverBlockView;
import com.xh.player.model.MouseAction;
import com.xh.player.util.ImageUtils;
import com.xh.player.util.PdfHandWritingHelper;
import com.xh.player.widget.MakerHandWritingView;
import com.xh.player.widget.RecordHandWritingListener;
import com.xh.player.widget.RecordPDFView;
import com.xh.player.widget.RecordPdfHandWritingView;
import com.xh.player.widget.RecordPdfListener;
import com.xh.player.widget.ZoomLayout;
import com.pelnotor.xh_handwriting.DrawType;
import com.pelnotor.xh_handwriting.HandWritingView;
import com.pelnotor.xh_handwriting.ScrollHandWritingView;
import com.pelnotor.xh_handwriting.inner.PathInfo;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MicroRecordModel implements IRecordCallBack {
    private static final String TAG = "MicroRecordModel";
    //微课制作录制时的状态参数
    private final RecordStatusParams recordStatusParams = new RecordStatusParams();
    //微课资源获取生成Action
    private final ActionBuilder actionBuilder = new ActionBuilder();
    //录制过程中产生的Action
    private final List<BaseAction> actionList = new CopyOnWriteArrayList<>();
    /**
     * Written only by the total-time callback passed to MediaRecorderManager in init and returned
     * by getAudioTotalTime. It is separate from the total time stored on the course entity in
     * stopRecord.
     */
    private int totalTime;
    //录音
    private IMediaRecorderManager mediaRecorderManager;
    private String rootPath;
    /**
     * The switches in this class test "PDF", "PPT", "PAGES" and "IMAGE"; any other value falls to
     * their default branches.
     */
    private String courseType = "PDF";
    /**
     * "LARGE_IMAGE" is the only value tested; it switches page-style courses to PDF-style
     * handwriting, sizing and actions, unless explain mode is on.
     */
    private String subCourseType = "";//PPT课件下是否包含大图两种微课录制模式
    /**
     * When false, stopRecord clears all three handwriting layers and packaging reports an empty
     * thumbnail path.
     */
    private boolean isNeedThumbnailBitmap = true;
    /**
     * In the code shown, its only effect is to give PDF-style entities the name "microRecord".
     */
    private boolean pdfTypeIsNeedPaging = true;
    /**
     * Null until the first startRecord, so resumeRecord, the image insert and delete methods and
     * the PDF note steps need a session to have been started.
     */
    private MicroCourseEntity microCourseEntity;
    //节点数据
    private String coverListData;
    private String pdfHandWritingNoteDir;
    /**
     * The no-argument Handler binds to the looper of the constructing thread. Progress callbacks
     * run on that thread, and CourseCompress receives the same handler.
     */
    private final Handler handler = new Handler();
    private MicroRecordListener microRecordListener;
    /**
     * Cached together with canvas and reused by getCourseThumbnail until the course view size
     * changes.
     */
    private Bitmap captureBitmap;
    private Canvas canvas;
    private String resourcePath;
    private IAudioProvider audioProvider;
    /**
     * Read inside packaging progress and completion callbacks. Once set by onDestroy, the listener
     * is no longer notified from those callbacks.
     */
    private volatile boolean isDestroyed;
    private CourseCompress courseCompress;
    /**
     * Three layers of the same inner class, so events from the major, minor and explain
     * handwriting views are all recorded by one set of rules.
     */
    private final RecordHandWritingListener
        majorRecordHandWritingListener = new MicroRecordHandWritingListener();
    private final RecordHandWritingListener
        minorRecordHandWritingListener = new MicroRecordHandWritingListener();
    private final RecordHandWritingListener
        explainRecordHandWritingListener = new MicroRecordHandWritingListener();
    private final RecordPdfListener pdfListener = new RecordPdfListener() {
        @Override
        public void onZoom(final float scaleFactor, PointF scalePoint) {
            // Changes made while paused are still recorded; only changes made with no session at
            // all are dropped.
            if (!isRecording() && !isPausing()) {
                return;
            }

            // The zoom is read back from the view rather than from the callback arguments, so the
            // action holds the view's settled zoom and pivot.
            addZoomAction();
        }

        @Override
        public void onPageScroll(int page, float positionOffset) {
            if (!isRecording() && !isPausing()) {
                return;
            }
            createPdfScrollAction();
        }
    };
    private final PowerPointJsListener powerPointJsListener = new PowerPointJsListener() {
        @Override
        public void onSendCurrentTimeLine(int pageIndex, int step, int effectType,
            boolean isShowEffect, long effectDuration) {
            if (!isRecording() && !isPausing()) {
                return;
            }
            // Keeps the page index in recordStatusParams in step with the slide reported by the JS
            // side, so obtainPowerPointStrokeAction(String) tags strokes with that slide.
            if (pptIndexChange(pageIndex)) {
                recordStatusParams.setCurrentPageIndex(pageIndex);
            }
            PowerPointEffectAction action = actionBuilder.obtainPowerPointAction(pageIndex, step,
                effectType, isShowEffect, effectDuration);
            addAction(action);
        }

        @Override
        public void onSendFullScreen(boolean isFullScreen) {
            if (!isRecording() && !isPausing()) {
                return;
            }
            PowerPointFullScreenAction action = actionBuilder
                .obtainPowerPointFullScreenAction(isFullScreen);
            addAction(action);
        }

        @Override
        public void onSendMediaTimeLineExactly(int currentSlideIndex, int mediaHashCode,
            double duration, int type, long effectDuration, int mediaActionType) {
            if (!isRecording() && !isPausing()) {
                return;
            }
            PowerPointMediaAction action = actionBuilder.obtainPowerPointMediaAction(currentSlideIndex,
                mediaHashCode, duration, type, effectDuration, mediaActionType);
            addAction(action);
        }
    };

    //音视频录制父控件
    private final RecordScrollView.IScrollRecorder scrollRecorder = new RecordScrollView.IScrollRecorder() {
        @Override
        protected void onScrollChange(int scrollX, int scrollY) {
            // Large-image courses do not track container scrolling, so neither the stored offsets
            // nor any actions are updated.
            if ("LARGE_IMAGE".equals(subCourseType)) {
                return;
            }
            // The offsets are stored before the recording check, so recordStatusParams always
            // holds the latest scroll position.
            recordStatusParams.setScrollX(scrollX);
            recordStatusParams.setScrollY(scrollY);
            // Unlike the other listeners, this adds an action only while actively recording, not
            // while paused.
            if (isRecording() && !isPausing()) {
                // The action gets no coordinates here; the offsets were just written to
                // recordStatusParams, which actionBuilder shares.
                Action action = actionBuilder
                    .obtainAction(0, 0, MouseAction.WM_VSCROLL, 0);
                addAction(action);
            }
        }

        @Override
        public void onScale(float scaleFactor, float scroX, float scroY) {
            if (!isRecording() && !isPausing()) {
                return;
            }
            if ("LARGE_IMAGE".equals(subCourseType)) {
                return;
            }
            addCanvasZoomAction(scaleFactor, scroX, scroY);

        }
    };
    /**
     * Set by addExplainHandwritingLayerAction. In PDF courses it routes pen, clear, revoke, area
     * and geometry events to page-style actions, and it disables isLargeImageType.
     */
    private boolean isExplaining = false;
    /**
     * Posted by onRecordProgress so the listener runs on the handler's thread. The amplitude it
     * reports is the latest value stored by onAmplitudeCallback.
     */
    private final Runnable callBackRecordProgress = new Runnable() {
        @Override
        public void run() {
            if (microRecordListener == null) {
                return;
            }
            microRecordListener.onRecordProgress(recordStatusParams.getCurrentRecordTime());
            microRecordListener.onAmplitudeCallback(recordStatusParams.getAmplitude());
        }
    };

    public MicroRecordModel() {
    }

    public void setSubCourseType(String subCourseType) {
        this.subCourseType = subCourseType;
    }

    public void setNeedThumbnailBitmap(boolean isNeedThumbnailBitmap) {
        this.isNeedThumbnailBitmap = isNeedThumbnailBitmap;
    }

    public void setPdfTypeIsNeedPaging(boolean isNeedPaging) {
        this.pdfTypeIsNeedPaging = isNeedPaging;
    }


    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public void setCoverListData(String coverListData) {
        this.coverListData = coverListData;
    }

    private String getPdfHandWritingNoteDir() {
        return pdfHandWritingNoteDir;
    }

    public void setPdfHandWritingNoteDir(String pdfHandWritingNoteDir) {
        this.pdfHandWritingNoteDir = pdfHandWritingNoteDir;
    }

    public void setUpAudioProvider(IAudioProvider audioProvider) {
        this.audioProvider = audioProvider;
    }

    public void setNoPathPenStatus() {
        // 1000 is outside every value getPenStatus returns and differs from the 7 set by
        // setToRubber.
        this.recordStatusParams.setPenStatus(1000);
    }

    private boolean pptIndexChange(int pageIndex) {
        return recordStatusParams.getCurrentPageIndex() != pageIndex;
    }

    /**
     * Normalizes the pivot to a fraction of the view size, e.g. a pivot of (540, 960) on a
     * 1080x1920 view gives (0.5, 0.5) with the current zoom. No action is added when the view
     * reports no pivot.
     */
    private void addZoomAction() {
        RecordPDFView pdfView = pdfListener.getPdfView();
        float zoom = pdfView.getZoom();
        PointF pivot = pdfView.getPivot();
        if (pivot == null) {
            return;
        }
        float x = pivot.x / pdfView.getWidth();
        float y = pivot.y / pdfView.getHeight();
        addAction(actionBuilder.obtainPdfZoomAction(x, y, zoom));
    }

    /**
     * Records the PDF view's page, the offset within that page, and its current X/Y offsets as
     * fractions of the view size, e.g. an X offset of -540 on a width of 1080 gives -0.5.
     */
    private void createPdfScrollAction() {
        PDFView pdfView = pdfListener.getPdfView();
        int currentPage = pdfView.getCurrentPage();
        float positionOffset = pdfView.getPositionOffset();
        float xOffset = pdfView.getCurrentXOffset() / pdfView.getWidth();
        float yOffset = pdfView.getCurrentYOffset() / pdfView.getHeight();
        addAction(actionBuilder.obtainPdfScrollAction(currentPage, positionOffset, xOffset,
            yOffset));
    }

    public void setMicroRecordListener(MicroRecordListener microRecordListener) {
        this.microRecordListener = microRecordListener;
    }

    public long getDuration() {
        return recordStatusParams.getCurrentRecordTime();
    }

    private void addAction(BaseAction action) {
        actionList.add(action);
    }

    /**
     * Returns {width, height} of the PDF view for PDF courses and of the drawable scroll view for
     * every other type. Both thumbnail capture and entity sizing rely on it.
     */
    private int[] getCourseWidthHeight() {
        if (courseType.equals("PDF")) {
            RecordPDFView pdfView = pdfListener.getPdfView();
            return new int[]{pdfView.getWidth(), pdfView.getHeight()};
        }
        RecordScrollView drawableScrollView = scrollRecorder
            .getDrawableScrollView();
        return new int[]{drawableScrollView.getWidth(), drawableScrollView.getHeight()};
    }


    /**
     * Draws the course into a reused ARGB_8888 bitmap that is recreated only when the size
     * changes. eraseColor(0) clears pixels left over from an earlier capture. PDF courses draw the
     * PDF view, the major handwriting layer and every cover block below the PDF view's
     * grandparent; other types draw the scroll view alone.
     */
    private Bitmap getCourseThumbnail() {
        int[] ints = getCourseWidthHeight();
        int courseWareWidth = ints[0];
        int courseWareHeight = ints[1];
        if (captureBitmap == null || captureBitmap.getWidth() != courseWareWidth
            || captureBitmap
            .getHeight() != courseWareHeight) {
            captureBitmap = Bitmap
                .createBitmap(courseWareWidth, courseWareHeight, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(captureBitmap);
        }
        captureBitmap.eraseColor(0);
        switch (courseType) {
            case "PDF": {
                RecordPDFView pdfView = pdfListener.getPdfView();
                ViewGroup parent = (ViewGroup) pdfView.getParent();
                pdfView.draw(canvas);
                captureHandWritingView();
                // Cover blocks are searched from the PDF view's grandparent down, so only blocks
                // inside that subtree appear in the thumbnail.
                ViewGroup outView = (ViewGroup) parent.getParent();
                drawCoverBlockView(outView, canvas);
                break;
            }
            default:
                RecordScrollView drawableScrollView = scrollRecorder
                    .getDrawableScrollView();
                drawableScrollView.draw(canvas);
                break;
        }
        return captureBitmap;
    }

    /**
     * Walks the view tree depth first. Each CoverBlockView is switched to a white, striped,
     * line-free style for the capture, drawn, and then set to the fixed on-screen style with lines
     * shown and no stripes or tip.
     */
    private void drawCoverBlockView(ViewGroup viewGroup, Canvas canvas) {
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof CoverBlockView) {
                CoverBlockView coverBlockView = ((CoverBlockView) child);

                coverBlockView.setCoverColor(Color.WHITE);
                coverBlockView.setTipVisible(false);
                coverBlockView.setCoverStripeVisible(true);
                coverBlockView.setLineVisibleBetweenOpened(false);
                canvas.save();
                // A direct draw call does not apply the scroll offset that a parent normally
                // applies to a child, so it is applied here and undone by restore.
                canvas.translate(-child.getScrollX(), -child.getScrollY());
                child.draw(canvas);
                canvas.restore();

                coverBlockView.setCoverColor(Color.parseColor("#CCF5F5F5"));
                coverBlockView.setTipVisible(false);
                coverBlockView.setCoverStripeVisible(false);
                coverBlockView.setLineVisibleBetweenOpened(true);
            } else if (child instanceof ViewGroup) {
                drawCoverBlockView((ViewGroup) child, canvas);
            }
        }
    }


    private void captureHandWritingView() {
        // The save/restore pair keeps the handwriting scale from leaking into later drawing on the
        // shared canvas, such as the cover blocks.
        canvas.save();
        RecordPdfHandWritingView mainHandWritingView = majorRecordHandWritingListener
            .getRecordPdfHandWritingView();
        canvas.scale(mainHandWritingView.getScaleX(), mainHandWritingView.getScaleY());
        if (minorRecordHandWritingListener.getRecordPdfHandWritingView() != null) {
            canvas.scale(mainHandWritingView.getScaleX(), mainHandWritingView.getScaleY());
        }
        mainHandWritingView.draw(canvas);
        canvas.restore();
    }

    /**
     * courseType must already be set, because only "PPT" resources are validated here. For local
     * PDFs, resourcePath is later replaced by getSectionEntity.
     */
    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
        switch (courseType) {
            case "PDF":
                break;
            case "PPT":
                checkPowerPointResource(resourcePath);
                break;
            case "IMAGE":
                break;
        }
    }

    //判断ppt的资源的合法性
    private void checkPowerPointResource(String resource) {
        PowerPointRecorder.checkPowerPointFolderValid(resource);
    }

    /**
     * Normalizes the zoom centre by the container size, e.g. px 270 on a width of 1080 gives 0.25,
     * stored with the zoom ratio.
     */
    private void addCanvasZoomAction(float zoomRatio, float px, float py) {
        ZoomLayout zoomLayout = scrollRecorder.getDrawableScrollView();
        float width = px / zoomLayout.getWidth();
        float height = py / zoomLayout.getHeight();
        addAction(actionBuilder.obtainZoomAction(width, height, zoomRatio));
    }

    public void obtainPageCanvasMatrixAction(float scale, float x, float y) {
        // Added without a recording check, so callers decide when page matrix changes belong in
        // the session.
        addAction(actionBuilder.obtainPageMatrixAction(scale, x, y));
    }

    /**
     * 翻页操作
     *
     * @param index index
     */
    public void addPageChangeAction(int index) {
        // The page index is stored before the action is obtained, so the page-change action is
        // built with the new page.
        recordStatusParams.setCurrentPageIndex(index);
        BaseAction action = actionBuilder.obtainPageChangeAction();
        addAction(action);
    }

    /**
     * 隐藏手写图层的操作
     *
     * @param visible true 显示手写图层，false则隐藏手写图层
     */
    public void addHandwritingLayerAction(boolean visible) {
        // Only PDF, PPT and PAGES courses produce an action; any other type, such as IMAGE, adds
        // nothing.
        BaseAction action = null;
        switch (courseType) {
            case "PDF":
                action = actionBuilder.obtainHandwritingLayerAction(visible);
                break;
            case "PPT":
            case "PAGES":
                if (!isLargeImageType()) {
                    action = actionBuilder.obtainPageHandwritingLayerAction(visible);
                } else {
                    action = actionBuilder.obtainHandwritingLayerAction(visible);
                }
                break;
        }
        if (action != null) {
            addAction(action);
        }
    }

    public void addExplainHandwritingLayerAction(boolean visible) {
        // The flag is set before the action is added, so every later touch, clear, revoke, area
        // and geometry event is routed as explain content.
        isExplaining = visible;
        BaseAction action = actionBuilder.obtainExplainHandwritingLayerAction(visible);
        addAction(action);
    }

    /**
     * Creates the recorder, so isRecording and every other recording call need init first. An
     * audio provider is only handed over if setUpAudioProvider ran before this, and actionBuilder
     * is bound to the shared status params here.
     */
    public void init(Context context, String rootPath) {
        this.rootPath = rootPath;
        mediaRecorderManager = new MediaRecorderManager(context,
            totalTimes -> {
                Log.e(TAG, "totalTime:" + totalTimes);
                totalTime = (int) totalTimes;
            });
        if (audioProvider != null) {
            mediaRecorderManager.setUpAudioProvider(audioProvider);
        }
        mediaRecorderManager.setRecordCallBack(this);
        actionBuilder.setRecordStatusParams(recordStatusParams);
        courseCompress = new CourseCompress(handler);
    }

    public RecordHandWritingListener obtainExplainHandWritingListener() {
        return explainRecordHandWritingListener;
    }

    public RecordHandWritingListener obtainHandWritingListener() {
        return majorRecordHandWritingListener;
    }

    public RecordHandWritingListener obtainMinorHandWritingListener() {
        return minorRecordHandWritingListener;
    }

    //当前是否为PPT课件下的打开大图
    private boolean isLargeImageType() {
        // Explain mode takes priority: while explaining, a large-image course is treated as
        // page-style.
        return "LARGE_IMAGE".equals(subCourseType)
            && !isExplaining;
    }

    //更新PDF批注画布笔记
    public void updatePDFPageStroke(String pageName, String newStroke) {
        // Applies only to PDF courses during active recording. While paused or idle, page stroke
        // files in the course's pdfNote directory are left untouched.
        if (!courseType.equals("PDF")) {
            return;
        }
        if (!isRecording()) {
            return;
        }
        String pdfNoteDir =
            microCourseEntity.getDirectory() + File.separator + "pdfNote";
        PDFRecorder.updatePageStrokeFile(majorRecordHandWritingListener, pdfNoteDir,
            pageName, newStroke);
    }

    public RecordPdfListener obtainPdfListener() {
        return pdfListener;
    }

    public PowerPointJsListener obtainPowerPointJsListener() {
        return powerPointJsListener;
    }

    public RecordScrollView.IScrollRecorder obtainScrollRecordListener() {
        return scrollRecorder;
    }

    /**
     * Maps a drawing tool to the numeric pen status kept in recordStatusParams. onTouchEvent tests
     * that status to skip per-touch recording of geometry tools. Any tool not listed, freehand
     * included, maps to 2.
     */
    private int getPenStatus(DrawType drawType) {
        switch (drawType) {
            case ARROW:
                return 3;
            case LINE:
                return 10;
            case TRIANGLE:
                return 11;
            case RECTANGLE:
                return 12;
            case TRAPEZIUM:
                return 13;
            case OVAL:
                return 14;
            case COORDINATE:
                return 15;
            case NUMBER_AXIS:
                return 16;
            case DASHLINE:
                return 17;
            case CIRCLE_INCLUSIVE_CENTER:
                return 18;
            case ARC2:
                return 19;
            case CIRCLE:
                return 20;
            case DASH:
                return 21;
            case CUBE:
                return 22;
            case RHOMBUS:
                return 23;
            case PARALLELOGRAM:
                return 24;
            case CYLINDER:
                return 25;
            case CONE:
                return 26;
            case MARKER_CURVE:
                return 27;
            case TRIANGULAR_PYRAMID:
                return 28;
            case RECTANGULAR_PYRAMID:
                return 29;
            default:
                return 2;
        }
    }

    ////////////////////////////////////////////Audio///////////////////////////////////

    public boolean isRecording() {
        // Delegates to the recorder created in init, so it throws before init.
        return mediaRecorderManager.isRecording();
    }

    public boolean isPausing() {
        return mediaRecorderManager.isPausing();
    }

    public void startRecord() {
        if (mediaRecorderManager.isRecording()) {
            return;
        }

        // The default label comes first, but Java still matches "PDF" to its own case; every other
        // course type takes the default branch.
        switch (courseType) {
            default:
                if ("LARGE_IMAGE".equals(subCourseType)) {
                    // Large-image courses use the PDF-style handwriting view, so rubber size and
                    // axis unit are read from it instead of the maker view.
                    PDFRecorder.checkHandWritingView(majorRecordHandWritingListener);
                    RecordPdfHandWritingView recordPdfHandWritingView
                        = majorRecordHandWritingListener.getRecordPdfHandWritingView();
                    recordStatusParams.setRubberSize(recordPdfHandWritingView.getRubberSize());
                    recordStatusParams.setAxisUnit(recordPdfHandWritingView.getAxisUnit());
                } else {
                    PowerPointRecorder.checkHandWritingView(majorRecordHandWritingListener);
                    MakerHandWritingView makerHandWritingView = majorRecordHandWritingListener
                        .getMakerHandWritingView();
                    recordStatusParams.setRubberSize(makerHandWritingView.getRubberSize());
                    recordStatusParams.setAxisUnit(makerHandWritingView.getAxisUnit());
                }
                break;
            case "PDF":
                //检查PDF课件的手写控件
                PDFRecorder.checkHandWritingView(majorRecordHandWritingListener);
                RecordPdfHandWritingView view = majorRecordHandWritingListener
                    .getRecordPdfHandWritingView();
                recordStatusParams.setRubberSize(view.getRubberSize());
                recordStatusParams.setAxisUnit(view.getAxisUnit());
                break;
        }

        // Clearing must come before the new entity exists. The entity must exist before
        // recordDataBeforeRecord, whose PDF note step writes into its directory. Audio starts
        // last, writing to the entity's audio file path.
        clearCourseData();
        microCourseEntity = getSectionEntity(rootPath, courseType);
        microCourseEntity.setAxisUnit(recordStatusParams.getAxisUnit());
        recordDataBeforeRecord();
        // Pen buttons on all three handwriting layers are intercepted for the whole session and
        // released again in stopRecord.
        setInterceptPenButton(true);
        mediaRecorderManager.startRecord(microCourseEntity.getAudioFile());
    }

    public void resumeRecord() {
        // Restarts the recorder on the current entity's audio file; how that continues the audio
        // is up to MediaRecorderManager.
        mediaRecorderManager.startRecord(microCourseEntity.getAudioFile());
    }

    /**
     * Snapshots the starting view state as the first actions. For PDF that is the notes, zoom and
     * scroll; for PAGES nothing; for other types the existing strokes, then zoom and scroll of the
     * container when it exists.
     */
    private void recordDataBeforeRecord() {
        switch (courseType) {
            case "PDF":
                obtainPdfNoteAction();
                addZoomAction();
                createPdfScrollAction();
                break;
            case "PAGES":
                break;
            default:
                recordStrokes(majorRecordHandWritingListener);
                recordStrokes(minorRecordHandWritingListener);
                RecordScrollView drawableScrollView = scrollRecorder
                    .getDrawableScrollView();
                if (drawableScrollView != null) {
                    // The same container is fetched again as a ZoomLayout to read its zoom and
                    // centre for the opening zoom action.
                    ZoomLayout drawableScrollView1 = scrollRecorder.getDrawableScrollView();
                    addCanvasZoomAction(drawableScrollView1.getCurrentZoom(),
                        drawableScrollView1.getCenterX(),
                        drawableScrollView1.getCenterY());

                    // The offsets are read directly from the container because recordStatusParams
                    // was just reset by clearCourseData.
                    recordStatusParams.setScrollX(drawableScrollView.getScrollX());
                    recordStatusParams.setScrollY(drawableScrollView.getScrollY());
                    Action action = actionBuilder
                        .obtainAction(0, 0, MouseAction.WM_VSCROLL, 0);
                    addAction(action);
                }
                break;
        }
    }

    /**
     * Adds a snapshot of the layer's existing strokes. Layers without a maker view add nothing,
     * and PPT courses never add the snapshot.
     */
    private void recordStrokes(RecordHandWritingListener handWritingListener) {
        MakerHandWritingView makerHandWritingView = handWritingListener.getMakerHandWritingView();
        if (makerHandWritingView == null) {
            return;
        }
        String strokes = makerHandWritingView.getStrokes();
        if (!courseType.equals("PPT")) {
            addAction(actionBuilder.obtainStrokeAction(strokes));
        }
    }

    /**
     * 记录导入图片操作的方法；
     *
     * @param rectF 图片的位置信息
     * @param path  图片的地址
     * @return 拷贝到课件中图片保存的名称
     */
    public String obtainImageInsertAction(RectF rectF, String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        if (FileUtils.invalidFile(path)) {
            return "";
        }
        String directory = microCourseEntity.getDirectory();
        String name = DateUtils.getCurTimeMillis() + "_image";
        FileUtils
            .copyFile(path, directory + File.separator + "StandardPicture"
                + File.separator + name);
        addAction(actionBuilder
            .obtainImageInsertAction(MouseAction.WM_INSERT_STANDARDPICTURES, rectF.left,
                rectF.top, rectF.right, rectF.bottom, directory, name));
        return name;
    }

    /**
     * 记录导入图片操作的方法；
     *
     * @param rectF 图片的位置信息
     * @param path  图片的地址
     * @param index 图片的索引
     * @return 拷贝到课件中图片保存的名称
     */
    public String obtainImageInsertAction(RectF rectF, String path, int index) {
        // Same as the two-argument form, but the image index is passed on into the insert action.
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        if (FileUtils.invalidFile(path)) {
            return "";
        }
        String directory = microCourseEntity.getDirectory();
        String name = DateUtils.getCurTimeMillis() + "_image";
        FileUtils
            .copyFile(path, directory + File.separator + "StandardPicture"
                + File.separator + name);

        addAction(actionBuilder
            .obtainImageInsertAction(MouseAction.WM_INSERT_STANDARDPICTURES, rectF.left,
                rectF.top, rectF.right, rectF.bottom, directory, name, index));
        return name;
    }

    /**
     * 记录导入图片操作的方法；
     *
     * @param rectF  图片的位置信息
     * @param bitmap 图片
     * @param index  图片的索引
     * @return 拷贝到课件中图片保存的名称
     */
    public String obtainImageInsertAction(RectF rectF, Bitmap bitmap, int index) {
        // Null or zero-sized bitmaps are rejected with "". Otherwise the bitmap is written into
        // StandardPicture, and the action records the bare file name while the full path is used
        // only for writing.
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return "";
        }
        String directory = microCourseEntity.getDirectory();
        //图片名称
        String fileName = DateUtils.getCurTimeMillis() + "_image";
        String name =
            directory + File.separator + "StandardPicture" + File.separator
                + fileName;
        FileUtils.createFile(name);
        // Measures only the bitmap save, for the debug log below.
        long time = System.currentTimeMillis();
        ImageUtils.saveBitmapToLocal(name, bitmap);
        //保存bitmap到本地耗时
        Log.d(TAG, "图片压缩耗时:" + (System.currentTimeMillis() - time));
        addAction(actionBuilder
            .obtainImageInsertAction(MouseAction.WM_INSERT_STANDARDPICTURES, rectF.left,
                rectF.top, rectF.right, rectF.bottom, directory, fileName, index));
        return fileName;
    }

    public void onHandWritingParamChangeAction(int drawType, int paintColor, int paintSize,
        int rubberSize, int axisUnit) {
        // Added without a recording check, so parameter changes are recorded whenever a caller
        // reports them.
        addAction(actionBuilder
            .obtainHandWritingParamAction(drawType, paintColor, paintSize, rubberSize, axisUnit));
    }

    public void obtainPptDraftHandWritingParamAction(int drawType, int paintColor, int paintSize) {
        addAction(actionBuilder
            .obtainPptDraftHandWritingParamAction(drawType, paintColor, paintSize));
    }

    public void obtainImageDeleteAction(String fileName, int index) {
        // Null or empty names return early, so no delete action is recorded for an image that was
        // never saved.
        if (fileName == null || fileName.isEmpty()) {
            return;
        }
        String directory = microCourseEntity.getDirectory();
        addAction(actionBuilder.obtainImageDeleteAction(MouseAction.WM_DELETE_PICTURES, directory,
            fileName, index));
    }

    //PPT课件的手写笔记记录
    public void obtainPowerPointStrokeAction(String newStroke) {
        // Uses the page index last stored by a page change or by the PowerPoint timeline callback.
        obtainPowerPointStrokeAction(newStroke, recordStatusParams.getCurrentPageIndex());
    }

    //PPT课件的手写笔记记录
    public void obtainPowerPointStrokeAction(String newStroke, int pageIndex) {
        // Strokes are recorded only during active recording; strokes made while paused are not.
        if (!isRecording()) {
            return;
        }
        addAction(actionBuilder.obtainStrokeAction(newStroke, pageIndex));
    }

    //PDF课件手写笔迹转换后写入课件目录，并记录笔迹Action
    private void obtainPdfNoteAction() {
        String pdfHandWritingNoteDir = getPdfHandWritingNoteDir();
        if (TextUtils.isEmpty(pdfHandWritingNoteDir)) {
            return;
        }
        File file = new File(pdfHandWritingNoteDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String directory = microCourseEntity.getDirectory();
        String pdfNoteDir = directory + File.separator + "pdfNote";

        ScrollHandWritingView view
            = majorRecordHandWritingListener.getRecordPdfHandWritingView();
        HashMap<File, String> covertStroke = PdfHandWritingHelper
            .covertStroke(view.getmWidth(), view.getmHeight(),
                view.getStrokeScaleOffset(), pdfHandWritingNoteDir);
        if (covertStroke != null) {
            for (Map.Entry<File, String> entry : covertStroke.entrySet()) {
                File key = entry.getKey();
                String value = entry.getValue();
                String newFilePath = key.getAbsolutePath()
                    .replace(pdfHandWritingNoteDir, pdfNoteDir);
                // The old file is deleted before writing, so the copy holds only the freshly
                // converted strokes.
                FileUtils.deleteFile(newFilePath);
                FileUtils.writeAppendFile(newFilePath, value, false);
            }
        }

        String originPdfNote = microCourseEntity.removeDirectory(pdfNoteDir);
        StrokesAction action = actionBuilder.obtainStrokesAction(originPdfNote);
        // Appends directly to actionList; the effect is the same as addAction.
        actionList.add(action);
    }

    private void clearCourseData() {
        actionList.clear();
        recordStatusParams.reset();
    }

    private void resetCoverListData() {
        setCoverListData(null);
    }

    public void stopRecord() {
        stopRecord(true);
    }

    /**
     * Returns early when there is no session. Otherwise it closes any open stroke, stores the
     * audio length on the entity, and stops and resets the recorder. It then either packages the
     * course or, when needPackage is false, deletes the workspace while keeping any archives and
     * the thumbnail.
     */
    public void stopRecord(boolean needPackage) {
        if (!mediaRecorderManager.isRecording() && !mediaRecorderManager.isPausing()) {
            return;
        }
        // Handwriting is cleared here only when no thumbnail will be drawn; otherwise it stays on
        // screen so getCourseThumbnail can capture it.
        if (!isNeedThumbnailBitmap) {
            majorRecordHandWritingListener.clearHandWritingView();
            minorRecordHandWritingListener.clearHandWritingView();
            explainRecordHandWritingListener.clearHandWritingView();
        }

        checkNeedRepairAction();

        // The audio time is read before stopRecord and resetStatus, which run right after.
        long currentTime = mediaRecorderManager.getCurrentAudioTime();
        microCourseEntity.setTotalTime(currentTime);
        mediaRecorderManager.stopRecord();
        mediaRecorderManager.resetStatus();
        if (needPackage) {
            packageCourse();
        } else {
            clearCourseWokeSpace();
        }

        setInterceptPenButton(false);
    }

    /**
     * Pausing stops the recorder outright after closing any open stroke; resumeRecord later
     * restarts it on the same audio file.
     */
    public void pauseRecord() {
        if (!mediaRecorderManager.isRecording()) {
            return;
        }
        checkNeedRepairAction();
        mediaRecorderManager.stopRecord();
    }

    //最后一个笔迹未抬笔时补一个抬笔Action
    private void checkNeedRepairAction() {
        if (actionList.isEmpty()) {
            return;
        }
        BaseAction baseAction = actionList.get(actionList.size() - 1);
        MouseAction action = baseAction.getAction();
        if (action == MouseAction.LBUTTONDOWN
            || action == MouseAction.MOUSEMOVE
            || action == MouseAction.PDF_PEN_DOWN
            || action == MouseAction.PDF_PEN_MOVE) {
            // The cast relies on those four mouse actions only ever being carried by BasePenAction
            // instances.
            BasePenAction penAction = (BasePenAction) baseAction;
            try {
                BasePenAction clone = (BasePenAction) penAction.clone();
                clone.setAction(courseType.equals("PDF") && !isExplaining
                    ? MouseAction.PDF_PEN_UP : MouseAction.LBUTTONUP);
                actionList.add(clone);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Without a listener nothing is packaged and the workspace is not cleaned. PDF courses go
     * through savePDFCourse, every other type through saveCourse.
     */
    private void packageCourse() {
        if (microRecordListener == null) {
            return;
        }
        microRecordListener.onPackageCourseStart();
        Bitmap bitmap = null;
        if (isNeedThumbnailBitmap) {
            // The thumbnail is drawn synchronously before packaging starts, while the views still
            // show the final state.
            bitmap = getCourseThumbnail();
        }

        switch (courseType) {
            case "PDF":
                savePDFCourse(bitmap);
                break;
            default:
                saveCourse(bitmap);
                break;
        }
    }

    /**
     * Large-image courses take their size from getCourseWidthHeight like PDF courses. Other types
     * use the scroll view's size with the canvas height taken from the major maker handwriting
     * view. PackCwpFile then calls back to copy resources and write the action file before
     * packing, and to convert the thumbnail after success.
     */
    private void saveCourse(final Bitmap bitmap) {
        boolean largeImageType = "LARGE_IMAGE".equals(subCourseType);
        int courseWareWidth, courseWareHeight, courseCanvasHeight;
        if (largeImageType) {
            //大图模式宽高跟PDF模式获取宽高一样
            int[] courseWidthHeight = getCourseWidthHeight();
            courseWareWidth = courseWidthHeight[0];
            courseWareHeight = courseWidthHeight[1];
            courseCanvasHeight = courseWareHeight;
        } else {
            RecordScrollView view = scrollRecorder
                .getDrawableScrollView();
            courseCanvasHeight = majorRecordHandWritingListener.getMakerHandWritingView()
                .getHeight();
            courseWareWidth = view.getWidth();
            courseWareHeight = view.getHeight();
        }

        Log.d("SynTeaPresenter",
            "saveCourse: 大图" + " courseWareWidth: " + courseWareWidth + " courseWareHeight: "
                + courseWareHeight);

        // Final copies so the anonymous callback can capture the sizes chosen in the branches
        // above.
        final int finalCourseWareWidth = courseWareWidth;
        final int finalCourseWareHeight = courseWareHeight;
        PackCwpFile packCwpFile = new PackCwpFile((SectionEntity) microCourseEntity,
            courseWareWidth, courseWareHeight, courseCanvasHeight, null);
        packCwpFile.setPackCourseWareCall(new PackCwpFile.PackCourseWareCall() {
            @Override
            public void onPreparePackage() {
                onPreparePack(finalCourseWareWidth, finalCourseWareHeight);
                saveCourseWare();
            }

            @Override
            public void onPackSuccess(String zipPath) {
                convertThumbnail(microCourseEntity.getDirectory(), bitmap, zipPath);
            }
        });
        packCwpFile.registerSaveProgress(new PackCwpFile.SaveProgressObserver() {
            @Override
            public void needInitProgress() {
            }

            @Override
            public void saveProgress(int saveProgress) {
                // After onDestroy, progress updates are dropped instead of reaching the listener.
                if (isDestroyed) {
                    return;
                }
                microRecordListener.onPackageCourseProgress(saveProgress);
            }

            @Override
            public void saveSucceed() {
            }
        });
        packCwpFile.execute();
    }

    //copy文件之类的耗时操作
    private void onPreparePack(int courseWareWidth, int courseWareHeight) {
        switch (courseType) {
            case "PPT":
                SectionEntity sectionEntity = (SectionEntity) microCourseEntity;
                //把ppt资源拷贝到课件根目录下
                File file = new File(resourcePath);
                String newResource = ((SectionEntity) microCourseEntity).getDirRoot()
                    + File.separator
                    + file.getName();
                Log.d(TAG, "newDir:" + newResource);
                long time = System.currentTimeMillis();
                FileUtils.copyDir(resourcePath, newResource);
                Log.d(TAG, "copy耗时：" + (System.currentTimeMillis() - time));
                String rootPath = sectionEntity.getDirRoot();
                List<File> files = FileUtils
                    .searchFileInDir(rootPath, "index.html");
                String pptIndexFile = files.get(0).getPath().replace(rootPath, "");
                Log.d(TAG, "pptIndexFile:" + pptIndexFile);
                PowerPointEntity powerPointEntity = sectionEntity.getPowerPointEntity();
                if (powerPointEntity == null) {
                    powerPointEntity = new PowerPointEntity();
                    powerPointEntity.setPptWidth(courseWareWidth);
                    powerPointEntity.setPptHeight(courseWareHeight);
                    powerPointEntity.setCourseCanvasHeight(courseWareHeight);
                    sectionEntity.setPowerPointEntity(powerPointEntity);
                }
                powerPointEntity.setPptIndexFile(pptIndexFile);
                break;
        }
    }

    /**
     * Overwrites the config file with "JSON" on its own line followed by the serialized entity. It
     * then compresses the entity's root into <directory>.mcwp, e.g. /r/x/123 becomes
     * /r/x/123.mcwp, writing the action file in onPrepare and converting the thumbnail on
     * completion.
     */
    private void savePDFCourse(final Bitmap bitmap) {
        FileUtils.writeAppendFile(microCourseEntity.getConfigFilePath(),
            "JSON\n" + microCourseEntity.serialize().toString(), false);
        final String directory = microCourseEntity.getDirectory();
        // The archive lands inside the root scanned by clearCourseWokeSpace, which is why that
        // method keeps names ending in mcwp.
        final String zipPath = directory + ".mcwp";
        courseCompress.compress(microCourseEntity.getAbsoluteRootPath(), zipPath,
            new CourseCompress.CompressCallBack() {
            @Override
            public void onPrepare() {
                saveCourseWare();
            }

            @Override
            public void onProgress(int currentPosition) {
                if (isDestroyed) {
                    return;
                }
                microRecordListener.onPackageCourseProgress(currentPosition);
            }

            @Override
            public void onComplete() {
                convertThumbnail(directory, bitmap, zipPath);
            }
        });
    }

    /**
     * Without a thumbnail, the workspace is cleaned and completion is reported at once with an
     * empty thumbnail path. Otherwise the bitmap is converted to webp at quality 100 into a
     * "thumbnail" entry beside the course directory, e.g. /r/x/123 gives /r/x/thumbnail.
     */
    private void convertThumbnail(final String directory, Bitmap bitmap, final String zipPath) {
        if (!isNeedThumbnailBitmap || bitmap == null) {
            clearCourseWokeSpace();
            microRecordListener
                .onPackageCourseComplete(zipPath, "", recordStatusParams.getCurrentRecordTime());
            return;
        }
        final String thumbnail =
            directory.substring(0, directory.lastIndexOf(File.separator)) + File.separator
                + "thumbnail";
        ConvertWebpTools.getInstance().convertToWebp(bitmap, 100, thumbnail, new ConvertWebpCallBack() {
            @Override
            public void endConvert(String resultUri) {
                // The workspace is cleaned even after onDestroy; only the listener call is
                // skipped.
                clearCourseWokeSpace();
                if (isDestroyed) {
                    return;
                }
                microRecordListener.onPackageCourseComplete(zipPath, thumbnail,
                    recordStatusParams.getCurrentRecordTime());
            }
        });
    }

    //删除课件根目录下除课件包和缩略图以外的文件
    private void clearCourseWokeSpace() {
        String absoluteRootPath = microCourseEntity.getAbsoluteRootPath();
        File file = new File(absoluteRootPath);
        if (!file.exists()) {
            return;
        }
        File[] files = file.listFiles();
        for (File aFile : files) {
            String name = aFile.getName();
            if (name.endsWith("cwp")
                || name.endsWith("mcwp")
                || name.equals("thumbnail")) {
                continue;
            }
            if (aFile.isDirectory()) {
                FileUtils.deleteDir(aFile);
            } else {
                FileUtils.deleteFile(aFile);
            }
        }
    }

    /**
     * Receives progress from the recorder through setRecordCallBack, stores the time and hands the
     * listener call to the handler's thread.
     */
    @Override
    public void onRecordProgress(long recordTime) {
        recordStatusParams.setCurrentRecordTime(recordTime);
        handler.post(callBackRecordProgress);
    }

    @Override
    public void onAmplitudeCallback(int amplitude) {
        // Only stored; the value reaches the listener with the next progress post.
        recordStatusParams.setAmplitude(amplitude);
    }

    /**
     * Builds the entity for a new session. PDF courses get the base directory layout, and a local
     * PDF file is copied into the course's pdf folder under a name built from the current time in
     * milliseconds. resourcePath is then replaced by that bare file name, which the entity stores
     * as its pdf path. PPT, PAGES and IMAGE get a section entity tagged with the course and
     * sub-course type; any other type gets a bare MicroCourseEntity.
     */
    private MicroCourseEntity getSectionEntity(String directory, String type) {
        MicroCourseEntity microCourseEntity;
        switch (type) {
            case "PDF":
                PdfMicroCourseEntity entity = new PdfMicroCourseEntity();
                microCourseEntity = entity;
                initBaseCourseEntity(directory, type, microCourseEntity);

                boolean local = FileUtils.isFile(resourcePath);
                String pdfDir, newPdfPath;
                if (local) {
                    pdfDir = microCourseEntity.getDirectory() + File.separator + "pdf";
                    FileUtils.createDirs(pdfDir);
                    String name = System.currentTimeMillis() + ".pdf";
                    newPdfPath = pdfDir + File.separator + name;
                    FileUtils.copyFile(resourcePath, newPdfPath);
                    resourcePath = name;
                }
                entity.setPdfPath(resourcePath);
                entity.setLocal(local);
                entity.setCoverListData(coverListData);
                entity.setSubCourseType(subCourseType);
                // The cover data is cleared once copied into the entity, so the next PDF session
                // starts without it unless it is set again.
                resetCoverListData();
                break;
            case "PPT":
                SectionEntity sectionEntity = getSectionEntity(directory);
                sectionEntity.setCourseType(type);
                sectionEntity.setSubCourseType(subCourseType);
                microCourseEntity = sectionEntity;
                break;
            case "PAGES":
            case "IMAGE":
                SectionEntity sectionEntity2 = getSectionEntity(directory);
                sectionEntity2.setCourseType(type);
                sectionEntity2.setSubCourseType(subCourseType);
                microCourseEntity = sectionEntity2;
                break;
            default:
                microCourseEntity = new MicroCourseEntity();
                break;
        }
        return microCourseEntity;
    }

    /**
     * Lays out <directory>/<random name>/<millis> as the course directory, with
     * VoiceFile/microRecordAudio for audio and VideoRecordFile/recordFile for actions, and creates
     * both subfolders. The canvas size is taken from the PDF view or the scroll container at this
     * moment.
     */
    private void initBaseCourseEntity(String directory, String type,
        MicroCourseEntity microCourseEntity) {
        int[] ints = getCourseWidthHeight();
        int courseWareWidth = ints[0];
        int courseWareHeight = ints[1];
        microCourseEntity.setCourseCanvasWidth(courseWareWidth);
        microCourseEntity.setCourseCanvasHeight(courseWareHeight);
        microCourseEntity.setAbsoluteRootPath(
            directory + File.separator + TimeUtil.randomFileName2("", "-"));
        microCourseEntity.setCourseType(type);
        if (pdfTypeIsNeedPaging) {
            microCourseEntity.setName("microRecord");
        }
        String sectionDir = microCourseEntity.getAbsoluteRootPath() + File.separator
            + System.currentTimeMillis();
        microCourseEntity.setDirectory(sectionDir);

        String sectionVoiceDir = sectionDir + File.separator + "VoiceFile";
        microCourseEntity
            .setAudioFile(sectionVoiceDir + File.separator + "microRecordAudio");

        String sectionVideoRecordDir =
            sectionDir + File.separator + "VideoRecordFile";
        microCourseEntity
            .setActionFile(sectionVideoRecordDir + File.separator + "recordFile");

        FileUtils.createDirs(sectionVoiceDir);
        FileUtils.createDirs(sectionVideoRecordDir);
    }

    /**
     * Lays out <directory>/<millis>/<timestamp>, with the audio at
     * VoiceFile/<timestamp>-android_make.amr and actions at VideoRecordFile/android_make. It
     * creates the section and voice folders.
     */
    private SectionEntity getSectionEntity(String directory) {
        String dirRoot = directory + File.separator + System.currentTimeMillis();
        SectionEntity sectionEntity = new SectionEntity();
        sectionEntity.setDirRoot(dirRoot);

        String sectionDirName = String.valueOf(DateUtils.getTimesTamp());
        sectionEntity.setSectionDirName(sectionDirName);
        String sectionDir = dirRoot + File.separator + sectionDirName;
        sectionEntity.setDirectory(sectionDir);

        String sectionVoiceDir = sectionDir + File.separator + "VoiceFile";
        sectionEntity.setAudioDir(sectionVoiceDir);
        String audioFileName = sectionDirName + "-android_make.amr";
        sectionEntity.setAudioFile(sectionVoiceDir + File.separator + audioFileName);

        String sectionVideoRecordDir =
            sectionDir + File.separator + "VideoRecordFile";
        sectionEntity
            .setActionFile(sectionVideoRecordDir + File.separator + "android_make");

        FileUtils.createDirs(sectionDir);
        FileUtils.createDirs(sectionVoiceDir);
        return sectionEntity;
    }

    /**
     * Serializes every action in recording order into one buffer and writes it to the action file
     * in a single call. It runs from the packaging prepare callbacks, after stopRecord has added
     * any closing pen-up.
     */
    private void saveCourseWare() {
        StringBuilder stringBuffer = new StringBuilder();
        for (BaseAction baseAction : actionList) {
            baseAction.serialize(stringBuffer);
        }

        FileUtils.writeAppendFile(microCourseEntity.getActionFile(), stringBuffer.toString(), true);
    }

    private void saveAction(StringBuilder stringBuffer, BaseAction baseAction, String file) {
        stringBuffer.setLength(0);
        baseAction.serialize(stringBuffer);
        FileUtils.writeAppendFile(file, stringBuffer.toString(), true);
    }

    public int getAudioTotalTime() {
        // Reflects the value last reported by the recorder's total-time callback, which can differ
        // from the time stored on the entity.
        return totalTime;
    }


    /**
     * Removes pending progress posts and sets the flag that the packaging callbacks check before
     * calling the listener.
     */
    public void onDestroy() {
        isDestroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Applied to all three layers so the major, minor and explain views behave alike during a
     * session.
     */
    public void setInterceptPenButton(boolean isIntercept) {
        setInterceptPenButtonInner(isIntercept, majorRecordHandWritingListener);
        setInterceptPenButtonInner(isIntercept, minorRecordHandWritingListener);
        setInterceptPenButtonInner(isIntercept, explainRecordHandWritingListener);
    }

    /**
     * PDF and large-image courses use the PDF-style handwriting view, every other type the maker
     * view. Layers without that view are skipped.
     */
    protected void setInterceptPenButtonInner(boolean isIntercept,
        RecordHandWritingListener handWritingListener) {
        if (courseType.equals("PDF")
            || "LARGE_IMAGE".equals(subCourseType)) {
            RecordPdfHandWritingView recordPdfHandWritingView = handWritingListener
                .getRecordPdfHandWritingView();
            if (recordPdfHandWritingView != null) {
                recordPdfHandWritingView.setInterceptPenButton(isIntercept);
            }
        } else {
            MakerHandWritingView makerHandWritingView = handWritingListener
                .getMakerHandWritingView();
            if (makerHandWritingView != null) {
                makerHandWritingView.setInterceptPenButton(isIntercept);
            }
        }
    }

    /**
     * Shared by all three handwriting layers. Each override calls super first and then records an
     * action only when a session is recording or paused, except the parameter changes, which
     * always update recordStatusParams.
     */
    private class MicroRecordHandWritingListener extends RecordHandWritingListener {
        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            if (!isRecording() && !isPausing()) {
                return;
            }

            // Geometry tools are not recorded touch by touch; the finished shape is recorded once
            // in onSaveGeometry.
            if (GeometryViewHandler.isGeometryViewDrawType(recordStatusParams.getPenStatus())) {
                return;
            }
            BaseAction baseAction = null;
            // PDF courses use PDF-style pen actions, and page-style ones while explaining. Other
            // types use PDF-style actions in large-image mode and page-style ones otherwise.
            // Touches during area zoom, as reported by checkNotAreaAction, add nothing.
            switch (courseType) {
                case "PDF":
                    if (isExplaining) {
                        if (PowerPointRecorder.checkNotAreaAction(this)) {
                            //非区域放大操作
                            baseAction = PowerPointRecorder.obtainPenAction(event, actionBuilder);
                        }
                    } else {
                        if (PDFRecorder.checkNotAreaAction(this)) {
                            //非区域放大操作
                            baseAction = PDFRecorder.obtainPenAction(event, actionBuilder);
                        }
                    }
                    break;
                default:
                    if (isLargeImageType()) {
                        if (PDFRecorder.checkNotAreaAction(this)) {
                            //非区域放大操作
                            baseAction = PDFRecorder.obtainPenAction(event, actionBuilder);
                        }
                    } else {
                        if (PowerPointRecorder.checkNotAreaAction(this)) {
                            //非区域放大操作
                            baseAction = PowerPointRecorder.obtainPenAction(event, actionBuilder);
                        }
                    }
                    break;
            }
            if (baseAction != null) {
                addAction(baseAction);
            }
        }

        @Override
        public void onPaintSizeThresholdChange(float minimum) {
            super.onPaintSizeThresholdChange(minimum);
            // Stored so later pen actions built by actionBuilder can read the current size.
            recordStatusParams.setPenSize(minimum);
        }

        @Override
        public void onPenColorChange(int colorInt) {
            super.onPenColorChange(colorInt);
            recordStatusParams.setPenColor(colorInt);
        }

        @Override
        public void onClear() {
            super.onClear();
            if (!isRecording() && !isPausing()) {
                return;
            }
            BaseAction baseAction;
            // Clear actions follow the same PDF-style versus page-style split as the pen actions
            // in onTouchEvent.
            switch (courseType) {
                case "PDF":
                    if (isExplaining) {
                        baseAction = actionBuilder
                            .obtainClearCanvasAction();
                    } else {
                        baseAction = actionBuilder
                            .obtainPDFClearCanvasAction();
                    }
                    break;
                default:
                    if (isLargeImageType()) {
                        baseAction = actionBuilder.obtainPDFClearCanvasAction();

                    } else {
                        baseAction = actionBuilder
                            .obtainClearCanvasAction();
                    }
                    break;
            }
            addAction(baseAction);
        }

        @Override
        public void onRevoke() {
            super.onRevoke();
            if (!isRecording() && !isPausing()) {
                return;
            }
            BaseAction baseAction;
            // Revoke actions use the same PDF-style versus page-style split as clear and pen
            // actions.
            switch (courseType) {
                case "PDF":
                    if (isExplaining) {
                        baseAction = actionBuilder
                            .obtainRevokeAction();
                    } else {
                        baseAction = actionBuilder
                            .obtainPDFRevokeAction();
                    }
                    break;
                default:
                    if (isLargeImageType()) {
                        baseAction = actionBuilder.obtainPDFRevokeAction();
                    } else {
                        baseAction = actionBuilder.obtainRevokeAction();
                    }
                    break;
            }
            addAction(baseAction);
        }

        @Override
        public void setToRubber() {
            super.setToRubber();
            // The rubber gets pen status 7, set directly instead of through getPenStatus.
            recordStatusParams.setPenStatus(7);
        }

        /**
         * Explain-mode PDF geometry converts the PathInfo's own path, or "" when the info is null.
         * Page-style geometry converts the strokes-only text. PDF-style geometry goes through
         * onPdfHandwritingSaveGeometry, which adds its own action, so baseAction stays null there.
         */
        @Override
        public void onSaveGeometry(HandWritingView handWritingView) {
            super.onSaveGeometry(handWritingView);
            if (!isRecording() && !isPausing()) {
                return;
            }
            BaseAction baseAction = null;
            switch (courseType) {
                case "PDF":
                    if (isExplaining) {
                        PathInfo info = handWritingView.getGeometryPathInfo();
                        String path = "";
                        if (info != null) {
                            path = GeometryViewHandler.convert(info.path);
                        }
                        baseAction = actionBuilder.obtainGeometryViewAction(path, info);
                    } else {
                        onPdfHandwritingSaveGeometry(handWritingView);
                    }
                    break;
                default:
                    if (isLargeImageType()) {
                        onPdfHandwritingSaveGeometry(handWritingView);
                    } else {
                        PathInfo info = handWritingView.getGeometryPathInfo();
                        String path = handWritingView.getGeometryStrokesOnly();
                        path = GeometryViewHandler.convert(path);
                        baseAction = actionBuilder.obtainGeometryViewAction(path, info);
                    }
                    break;
            }
            if (baseAction != null) {
                addAction(baseAction);
            }
        }

        /**
         * Converts the shape's strokes with this view's size and the major PDF view's stroke scale
         * offset before building a PDF geometry action; missing strokes are converted as "".
         */
        private void onPdfHandwritingSaveGeometry(HandWritingView handWritingView) {
            int handWritingWidth = handWritingView.getmWidth();
            int handWritingHeight = handWritingView.getmHeight();
            RecordPdfHandWritingView view = majorRecordHandWritingListener
                .getRecordPdfHandWritingView();
            float strokeScaleOffset = view.getStrokeScaleOffset();
            PathInfo info = handWritingView.getGeometryPathInfo();
            String path = handWritingView.getGeometryStrokesOnly();
            path = GeometryViewHandler.convert(path == null
                ? ""
                : PdfHandWritingHelper.covertStrokeOnly(handWritingWidth, handWritingHeight,
                    strokeScaleOffset, path));
            PDFGeometricViewAction geometricViewAction = actionBuilder
                .obtainPDFGeometryViewAction(path, info);
            addAction(geometricViewAction);
        }

        @Override
        public void onDrawTypeChange(DrawType drawType) {
            super.onDrawTypeChange(drawType);
            // The mapped status is what onTouchEvent checks to decide whether touches belong to a
            // geometry tool.
            int penStatus = getPenStatus(drawType);
            recordStatusParams.setPenStatus(penStatus);
        }

        /**
         * Area actions use the same split as the other handlers: PDF-style for PDF outside explain
         * mode and for large-image courses, page-style otherwise.
         */
        @Override
        public void onSave(RectF rectF, int imgIndex, float viewWidth, float viewHeight) {
            super.onSave(rectF, imgIndex, viewWidth, viewHeight);
            BaseAction baseAction = null;
            switch (courseType) {
                case "PDF":
                    if (isExplaining) {
                        baseAction = actionBuilder
                            .obtainAreaAction(rectF, imgIndex, viewWidth, viewHeight);
                    } else {
                        baseAction = actionBuilder
                            .obtainPDFAreaAction(rectF, imgIndex, viewWidth, viewHeight);
                    }
                    break;
                default:
                    if (isLargeImageType()) {
                        baseAction = actionBuilder
                            .obtainPDFAreaAction(rectF, imgIndex, viewWidth, viewHeight);
                    } else {
                        baseAction = actionBuilder
                            .obtainAreaAction(rectF, imgIndex, viewWidth, viewHeight);
                    }
                    break;
            }
            if (baseAction != null) {
                addAction(baseAction);
            }
        }
    }


}
