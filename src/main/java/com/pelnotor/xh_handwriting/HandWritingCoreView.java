package com.pelnotor.xh_handwriting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.xh.xhcore.common.util.DensityUtil;
import com.pelnotor.xh_handwriting.core.drawable.HWAbsBaseDrawable;
import com.pelnotor.xh_handwriting.core.drawable.HWAbsBaseEditDrawable;
import com.pelnotor.xh_handwriting.core.drawable.HWDrawableConfig;
import com.pelnotor.xh_handwriting.inner.ArcPathInfo;
import com.pelnotor.xh_handwriting.inner.GeometryEditPathInfo;
import com.pelnotor.xh_handwriting.inner.PathInfo;
import com.pelnotor.xh_handwriting.inner.PointInfo;
import com.pelnotor.xh_handwriting.inner.StrokeCallback;
import com.pelnotor.xh_handwriting.inner.StrokeTools;
import com.pelnotor.xh_handwriting.listener.IEditableListener;
import com.pelnotor.xh_handwriting.listener.OnGestureListener;
import com.pelnotor.xh_handwriting.math.MathArithmetic;
import com.pelnotor.xh_handwriting.utils.BitmapUtils;
import com.pelnotor.xh_handwriting.utils.ConfigureHelper;
import com.pelnotor.xh_handwriting.utils.DebugLog;
import com.pelnotor.xh_handwriting.utils.HWLogUtils;
import com.pelnotor.xh_handwriting.utils.HandWritingCacheUtils;
import com.pelnotor.xh_handwriting.utils.PaintUtils;
import com.pelnotor.xh_handwriting.utils.Utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public class HandWritingCoreView extends View implements HWDrawableConfig {

    private static final String TAG = "HandWritingCoreView";
    private static final String TAG_TOUCH = "hw-touch";
    /**
     * 笔迹头协议分割符
     */
    public static final String STROKE_SEPARATOR_HEADER = "&";
    /**
     * 笔迹头协议属性分割符
     */
    public static final String STROKE_SEPARATOR_HEADER_ATTR = "@";
    /**
     * 笔迹路径分割符
     */
    public static final String STROKE_SEPARATOR_PATH = "=";
    /**
     * 路径属性分割符
     */
    public static final String STROKE_SEPARATOR_PATH_INNER = "#";
    /**
     * 点序列分割符
     */
    public static final String STROKE_SEPARATOR_POINTS = ";";
    /**
     * 点间分割符
     */
    public static final String STROKE_SEPARATOR_POINT = ",";

    //触发双指橡皮逻辑时，双指按下的最大时间间隔
    private static final int sTwoFingerDelayMillisThreshold = 100;
    //双指触发橡皮逻辑的判定最大距离
    private static final int sTwoFingerDistanceThreshold = 200;
    /**
     * View size in pixels, set by the sized constructor or by onLayout and only ever raised by
     * restoreToImage(HWInfo); both must be positive before a canvas can be created.
     */
    protected int mWidth;
    protected int mHeight;
    //笔迹的宽度
    protected int mStrokeWidth;
    //笔迹的高度
    protected int mStrokeHeight;
    //笔迹数据长度限制
    protected int mStrokesThreshold;
    //用于异步绘制笔迹的线程
    private static HandlerThread sHandlerThread = new HandlerThread("HW-Work");
    //异步处理工作器
    private static Handler sAsyncWorker;
    //是否异步绘制笔迹
    protected volatile boolean mIsAsync;
    /**
     * Generation counter for async redraws, created only in async mode; each asyncReDrawStrokes
     * call increments it and stamps the runnable, so a queued run that sees a newer value skips
     * drawing.
     */
    protected AtomicInteger mReDrawMark;
    /**
     * One reusable runnable per view; asyncReDrawStrokes removes it from the worker queue before
     * posting it again, so this view has at most one redraw pending.
     */
    protected ReDrawStrokesRunnable mReDrawStrokesRunnable;
    //cur pen paintSizeThreshold
    protected float mPaintSizeThreshold = DensityUtil.dp2px(2f);
    //刻度单元值
    protected int mAxisUnit = 50;
    //书写笔画
    protected Paint mPaint;
    /**
     * Holds the drawable factory that getHWDrawable uses to turn a DrawType into the object that
     * draws, erases and repaints that kind of stroke.
     */
    protected HWConfig mHWConfig = new HWConfig();
    //用于存储适配后的 xy值
    protected final float[] mAdaptationXY = new float[2];
    /**
     * The point before the previous anchor during freehand drawing; -1 means there is none yet,
     * which touchDown sets before the first segment.
     */
    protected float mPreX = -1;
    protected float mPreY = -1;
    /**
     * Start point, or the last accepted point, of the current gesture; -1 is the no-gesture
     * sentinel tested by onDrawWriting, onDrawErasure, handleActionWritingMove and getStrokes.
     */
    protected float mSx = -1;
    protected float mSy = -1;
    /**
     * Current end point of the gesture; for circle-like types reviseSquareXY forces it onto a
     * square corner and for ovals reviseOvalXY pushes it out to a minimum distance.
     */
    protected float mEx = -1;
    protected float mEy = -1;
    /**
     * Bounding box of the item being recorded: recordDown seeds all four values with the first
     * point and updateRange only widens them; they become the stroke's bounds or the shape's temp
     * bounds.
     */
    protected float minX = 0, minY = 0, maxX = 0, maxY = 0;
    /**
     * True while a finished shape waits in the external editor; every ACTION_DOWN is refused and
     * shape paint changes are ignored until onSaveEditView or onCancelEditView clears it.
     */
    protected boolean mIsGeometryEditable;
    /**
     * External editor hook: when set, finished shapes go to it for editing instead of straight
     * into mPathsList, copy and cut selections are shown through it, and its isCanScale gates
     * pinch zoom.
     */
    protected IEditableListener mGeometryListener;
    //当前书写的笔迹数据
    protected PathInfo mTouchTempInfo;
    //几何图形
    protected Paint mGeometryPaint;
    /**
     * Shape being drawn or edited; for arc types it heads a chain linked through ArcPathInfo.prev
     * that is used for start-point snapping and is kept consistent on erase.
     */
    protected GeometryEditPathInfo mGeometryTempInfo;
    //画布未初始化时，延后执行的还原任务
    protected Runnable mRestoreToImageRunnable;
    /**
     * Committed strokes in draw order; most mutations go through synchronized helpers, and
     * reDrawStrokes may iterate it on the worker thread in async mode.
     */
    protected List<PathInfo> mPathsList = new ArrayList<>();
    //笔画类型（默认：曲线）
    protected DrawType mDrawType = DrawType.CURVE;
    //是否可绘制（默认：true）
    protected boolean canDraw = true;
    //橡皮擦图片
    protected Bitmap mRubber = BitmapUtils.getDefRubberBitmap();
    /**
     * Half the rubber bitmap width, rounded, used as the hit radius around the eraser point in
     * checkDelete; recomputed whenever the bitmap is replaced.
     */
    protected int eraserHalf;
    //擦除范围
    protected float mDeletedLeft = Float.MAX_VALUE;
    protected float mDeletedTop = Float.MAX_VALUE;
    protected float mDeletedRight = Float.MIN_VALUE;
    protected float mDeletedBottom = Float.MIN_VALUE;
    /**
     * The union box widened by a fixed margin; reDrawDelete clears this region of the canvas and
     * asks remaining strokes to repaint inside it.
     */
    protected RectF mDeletedRectF = new RectF();
    //擦除采样延时
    protected long mDelSamplingDelay = HWConfig.getDeleteSamplingDelay();
    /**
     * 上一次的笔迹协议
     */
    protected String mOldStrokes = "";
    /**
     * 是否笔迹改变，即是否需要重新生成新的Strokes
     */
    protected boolean mIsStrokesChanged;
    /**
     * Bottom-edge flag for freehand strokes: 0 while inside the writable height, above 0 after the
     * pen crossed the bottom and the stroke was closed on the edge.
     */
    protected AtomicInteger mAtomicInteger = new AtomicInteger();
    /**
     * Pinch zoom range: onScale drops steps that leave it, and setMaxScale only accepts values
     * strictly inside it.
     */
    protected float mMinScale = 1.0f;
    protected float mMaxScale = 5.0f;
    /**
     * Snap radius in pixels: an ARC2 stroke starting this close to the previous arc's start on
     * both axes is moved onto that start.
     */
    protected int mPrevArcOffset = getResources().getDimensionPixelSize(R.dimen.hw_arc_prev_offset);
    /**
     * Converts between local pixels and protocol units using the strokes density and scale offset;
     * restoreStrokesBg replaces it with a fresh instance for each protocol string.
     */
    protected ConfigureHelper mHelper = new ConfigureHelper();
    /**
     * Smoothed pressure of the previous event; obtainPressure blends each new reading from it and
     * then stores its own result back here.
     */
    protected float lastPressure;
    /**
     * Off-screen bitmap canvas holding all committed strokes; created once a positive size is
     * known, blitted in onDraw and replaced wholesale by restoreToImage(HWInfo).
     */
    protected HandWritingCanvas mHandWritingCanvas;
    //橡皮擦 遍历删除时间参数
    protected long mDeleteStartTime;
    //(临时存储变量)
    protected int mTempErasureActionType = -1;
    //(临时存储变量)
    protected int mTempErasureActionType620 = -1;
    //当前操作类型，默认：笔尖（0:书写 1:橡皮擦 2:框选擦除 3:框选复制 4:框选剪切）
    protected int mCurActionType = 0;
    /**
     * Outline of the selection rectangle drawn during area actions; rebuilt on every move and
     * reset when the gesture ends.
     */
    protected Path mAreaPath = new Path();
    /**
     * Selection between the gesture start and the current point, normalised so left and top are
     * the minimum and clamped just inside the writable area.
     */
    protected RectF mAreaRectF = new RectF();
    /**
     * Copy of the selection rectangle saved only when it captured at least one stroke; the origin
     * for area bitmaps and for the copy offset in updateCopyStrokes.
     */
    protected RectF mAreaRealRectF = new RectF();
    /**
     * Told when an area erase or a copy/cut save completes and when an area action is cancelled.
     */
    protected HandWritingView.IAreaActionListener mAreaActionListener;
    //操作链，用于撤销、恢复（0:书写 1:擦除 2:框选擦除）
    protected LinkedList<ActionChain> mActionList = new LinkedList<>();
    //操作指针
    protected int mActionHeaderIndex;
    /**
     * Strokes taken by a copy (clones) or cut (originals) awaiting save or cancel; while it is
     * non-empty every ACTION_DOWN is refused.
     */
    protected List<PathInfo> mSelectedPathsList;
    /**
     * Displacement of a copied or cut selection, set by updateCopyStrokes and applied to the
     * strokes when they are saved.
     */
    protected float mOffsetX;
    protected float mOffsetY;
    //画布是否初始化完成
    protected volatile boolean mIsHWCInitFinished;
    /**
     * In local mode coordinates are written in local pixels rounded to one decimal and restored
     * paths are regenerated; otherwise mHelper converts to protocol units and restored path text
     * is kept verbatim.
     */
    protected boolean mIsLocalMode;
    /**
     * Whether moves of the current gesture are processed; cleared when a second finger ends the
     * gesture, so later moves are absorbed without drawing.
     */
    protected boolean mIsDispatch;
    /**
     * Zoom and drag listener and its detector, both created lazily on the first non-writing event
     * when zooming is allowed; release() drops both.
     */
    protected OnGestureListener mOnGestureListener;
    protected CustomGestureDetector mCustomGestureDetector;
    //拓展
    protected HandWritingView.IAreaActionExtraListener mAreaExtraListener;
    /**
     * Recomputed on every event: true when pointer 0 is a stylus whose primary button is held,
     * which turns the gesture into erasing on devices accepted by isSamsungNewDevice.
     */
    boolean isSamsungEraser = false;
    /**
     * True while a two-finger press acts as a temporary eraser; the next UP or CANCEL ends it
     * through the stylus-eraser release path and restores the saved action type.
     */
    private volatile boolean mIsTwoFingerRubber;
    //触摸事件回调，用于上层补充处理
    MotionEventCallback motionEventCallback;
    /**
     * Optional view that also receives this view's DOWN, UP and CANCEL events and all non-writing
     * events by direct dispatch.
     */
    protected View actionDownView;

    /**
     * Inflated views have no size yet, so no canvas is created here; the first layout that
     * produces a positive size builds it.
     */
    public HandWritingCoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HandWritingCoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, false, false);
    }

    /**
     * 指定宽高创建
     *
     * @param context 上下文
     * @param width   平面宽度
     * @param height  高度
     */
    public HandWritingCoreView(Context context, int width, int height) {
        super(context);
        this.mWidth = width;
        this.mHeight = height;
        if (HandWritingViewHelper.DEBUG)
            HWLogUtils.i(TAG, "constructor >>> context = [" + context + "], width = [" + width + "], height = [" + height + "]");
        // Fixed layout params make the parent lay the view out at exactly the requested size.
        super.setLayoutParams(new ViewGroup.LayoutParams(mWidth, mHeight));
        //initData
        initCore(false, false);
        // The size is already known, so the canvas is built now rather than on the first layout.
        initHandWritingCanvas();
    }

    public HandWritingCoreView(Context context, boolean isLocalMode) {
        this(context, isLocalMode, false);
    }

    /**
     * @param context     上下文
     * @param isLocalMode 是否本地模式
     * @param isAsync     是否异步处理笔迹
     */
    public HandWritingCoreView(Context context, boolean isLocalMode, boolean isAsync) {
        this(context, null, 0, isLocalMode, isAsync);
    }

    /**
     * Every constructor except the sized one ends here; the canvas waits for onLayout.
     */
    public HandWritingCoreView(Context context, AttributeSet attrs, int defStyleAttr, boolean isLocalMode, boolean isAsync) {
        super(context, attrs, defStyleAttr);
        if (HandWritingViewHelper.DEBUG)
            HWLogUtils.i(TAG, "constructor >>> context = [" + context + "], attrs = [" + attrs + "], defStyleAttr = [" + defStyleAttr + "]");
        initCore(isLocalMode, isAsync);
    }

    /**
     * Creates the pen and shape paints, sets a 50 dp axis unit and the eraser radius. In async
     * mode it starts the process-wide worker thread if nobody has yet and gives this view its own
     * redraw counter and runnable.
     */
    private void initCore(boolean isLocalMode, boolean isAsync) {
        mIsLocalMode = isLocalMode;
        mIsAsync = isAsync;
        //初始化 书写笔画
        mPaint = PaintUtils.getNewPathPaint();
        //初始化 几何图形 画笔
        mGeometryPaint = PaintUtils.getNewPathPaint();
        //初始化 单元刻度
        setAxisUnit((int) (50 * mHelper.getDensity()));
        //初始化 橡皮擦半宽
        resetEraserHalf();
        //初始化 异步绘制笔迹的 附属变量
        if (mIsAsync) {
            // The HandlerThread is static and shared by every view, so only the first async view
            // starts it; starting a thread twice throws IllegalThreadStateException.
            if (sHandlerThread.getState() == Thread.State.NEW) {
                sHandlerThread.start();
                sAsyncWorker = new Handler(sHandlerThread.getLooper());
            }
            mReDrawMark = new AtomicInteger();
            mReDrawStrokesRunnable = new ReDrawStrokesRunnable();
        }
    }

    /**
     * Builds a canvas only when both sizes are positive and no canvas of exactly this size exists;
     * returns true only when a new canvas was made, which tells onLayout to repaint everything.
     */
    private boolean initHandWritingCanvas() {
        if (mWidth > 0 && mHeight > 0) {
            if (mHandWritingCanvas == null || mHandWritingCanvas.width != mWidth || mHandWritingCanvas.height != mHeight) {
                initCreateHWC(mWidth, mHeight);
                if (mRestoreToImageRunnable != null) {
                    // A restore requested before any canvas existed is replayed now; post runs it
                    // in a later main-thread message, after the canvas assignment below.
                    post(mRestoreToImageRunnable);
                    HWLogUtils.w(TAG, "!!! post(mRestoreToImageRunnable); !!!");
                    mRestoreToImageRunnable = null;
                }
                mIsHWCInitFinished = true;
                return true;
            }
        } else {
            if (HandWritingViewHelper.DEBUG)
                HWLogUtils.e(TAG, "mWidth or mHeight is 0!!!");
        }
        return false;
    }

    /**
     * Rounds half the bitmap width, e.g. a 41 px rubber gives 20.5, rounded to 21.
     */
    private void resetEraserHalf() {
        eraserHalf = Math.round(mRubber.getWidth() * 1F / 2);
    }

    /**
     * Overridable canvas factory, also used by resetHandWritingCanvas.
     */
    protected void initCreateHWC(int width, int height) {
        mHandWritingCanvas = new HandWritingCanvas(width, height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (HandWritingViewHelper.DEBUG) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            HWLogUtils.i(TAG, "widthMeasureSpec = [" + "widthMode : " + Utils.getModeStr(widthMode) + ", widthSize : " + widthSize + "], heightMeasureSpec = [" + "heightMode : " + Utils.getModeStr(heightMode) + ", heightSize : " + heightSize + "]");
        }
    }

    /**
     * On a size change it adopts the new size, sets the stroke limit to width × height characters
     * of protocol, e.g. 1000 × 800 gives 800000, and repaints all strokes when a new canvas was
     * created, on the worker in async mode.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (HandWritingViewHelper.DEBUG)
            HWLogUtils.i(TAG, "onLayout() >>> changed:" + changed + ", width:" + getWidth() + ", height:" + getHeight());
        if (changed) {
            mWidth = getWidth();
            mHeight = getHeight();
            mStrokesThreshold = mWidth * mHeight;
            boolean b = initHandWritingCanvas();
            if (HandWritingViewHelper.DEBUG)
                HWLogUtils.i(TAG, "initHandWritingCanvas() == " + b);
            if (b) {
                if (mIsAsync) {
                    asyncReDrawStrokes();
                } else {
                    reDrawStrokes();
                }
            }
        }
    }

    //触摸事件分发处理
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events accepted by canOperate count as writing input; all others feed the zoom and drag
        // detector. With canDraw false writing input returns false, so the parent can take it.
        if (HandWritingViewHelper.canOperate(event)) {
            if (!canDraw) {
                return false;
            }
            // Subclass offsets are added so that touches land in content coordinates when the
            // content is scrolled.
            boolean handle = handleTouchEvent(event, true, eventOffsetX(), eventOffsetY());
            if (handle) {
                if (motionEventCallback != null) {
                    // The callback gets a copy shifted by the same offsets, so it sees content
                    // coordinates, and only for events this view handled.
                    MotionEvent newEvent = MotionEvent.obtain(event.getDownTime(),
                            event.getEventTime(),
                            event.getAction(),
                            event.getX() + eventOffsetX(),
                            event.getY() + eventOffsetY(),
                            event.getPressure(),
                            event.getSize(),
                            event.getMetaState(),
                            event.getXPrecision(),
                            event.getYPrecision(),
                            event.getDeviceId(),
                            event.getEdgeFlags());
                    motionEventCallback.onTouchEvent(newEvent);
                }
            }
            return handle;
        } else {
            // Non-writing events go to the optional down view as well as to the gesture detector.
            if (actionDownView != null) {
                actionDownView.dispatchTouchEvent(event);
            }
            return handleGestureEvent(event);
        }
    }

    /**
     * 处理缩放 拖动事件.
     *
     * @param event 事件
     * @return boolean
     */
    private boolean handleGestureEvent(MotionEvent event) {
        // Zoom and drag work only when an editor is set and allows scaling; otherwise the event is
        // declined.
        if (mGeometryListener != null && mGeometryListener.isCanScale()) {
            if (mOnGestureListener == null) {
                // Built once and kept: its fields hold the zoom state and cached parent containers
                // between gestures until release().
                mOnGestureListener = new OnGestureListener() {

                    // Half of how far the scaled content overflows the view on each axis,
                    // refreshed by every getRevisedX or getRevisedY call; the pan offset is
                    // clamped to plus or minus this value.
                    private float mLimitLeft, mLimitTop;
                    private float mScaleWidth, mScaleHeight;
                    private ViewPager mParentViewPager;
                    private ViewParent mParentScrollView;
                    //初始为最小缩放倍率
                    private float mPreScale = mMinScale;

                    // Pans only while zoomed above the minimum and not mid-pinch, ignoring moves
                    // under 2 px on both axes. When the clamped offset sits on a limit and the
                    // finger keeps pushing outward, the parent pager or scroll view is allowed to
                    // intercept so it can take over the motion.
                    @Override
                    public void onDrag(float dx, float dy) {
                        if (mGeometryListener != null) {
                            //当前缩放倍率 大于最小缩放倍率时 才做拖动处理。
                            if (!(mPreScale <= mMinScale)) {
                                if (mCustomGestureDetector == null || !mCustomGestureDetector.isScaling()) {
                                    if (Math.abs(dx) < 2f && Math.abs(dy) < 2f) {
                                        return;
                                    }
                                    float revisedX = getRevisedX(mGeometryListener.getHandWritingX() + dx);
                                    float revisedY = getRevisedY(mGeometryListener.getHandWritingY() + dy);
                                    if (HandWritingViewHelper.DEBUG)
                                        HWLogUtils.i(TAG, "mLimitLeft = [" + mLimitLeft + "], mLimitTop = [" + mLimitTop + "], dx = [" + dx + "], dy = [" + dy + "], revisedX = [" + revisedX + "], revisedY = [" + revisedY + "]");
                                    // Example: content 2000 px wide in a 1000 px view gives a
                                    // limit of 500; dragging right while already at X = 500 lets
                                    // the pager intercept again.
                                    if ((revisedX == mLimitLeft && dx > 0) || (revisedX == -mLimitLeft && dx < 0)) {
                                        switchViewPagerInterceptTouchEvent(false);
                                    } else {
                                        switchViewPagerInterceptTouchEvent(true);
                                    }
                                    if ((revisedY == mLimitTop && dy > 0) || (revisedY == -mLimitTop && dy < 0)) {
                                        switchScrollViewInterceptTouchEvent(false);
                                    } else {
                                        switchScrollViewInterceptTouchEvent(true);
                                    }
                                    mGeometryListener.onSetX(revisedX);
                                    mGeometryListener.onSetY(revisedY);
                                }
                            }
                        }
                    }

                    // Clamps a horizontal offset to ±(mScaleWidth - mWidth) / 2 and stores that
                    // bound; e.g. a 1000 px view at scale 1.5 allows ±250, so 300 becomes 250.
                    private float getRevisedX(float dx) {
                        float maxX = mLimitLeft = (mScaleWidth - mWidth) / 2;
                        if (dx < -maxX) {
                            dx = -maxX;
                        }
                        if (dx > maxX) {
                            dx = maxX;
                        }
                        return dx;
                    }

                    // Same clamp vertically, using the scaled height and storing the bound in
                    // mLimitTop.
                    private float getRevisedY(float dx) {
                        float maxY = mLimitTop = (mScaleHeight - mHeight) / 2;
                        if (dx < -maxY) {
                            dx = -maxY;
                        }
                        if (dx > maxY) {
                            dx = maxY;
                        }
                        return dx;
                    }

                    @Override
                    public void onFling(float startX, float startY, float velocityX, float velocityY) {
                        //当前缩放倍率 大于最小缩放倍率时 才做拖动处理。
                        if (!(mPreScale <= mMinScale)) {
                            if (mCustomGestureDetector == null || !mCustomGestureDetector.isScaling()) {
                                if (HandWritingViewHelper.DEBUG)
                                    HWLogUtils.i(TAG, "startX = [" + startX + "], startY = [" + startY + "], velocityX = [" + velocityX + "], velocityY = [" + velocityY + "]");
                            }
                        }
                    }

                    @Override
                    public boolean onScaleBegin(ScaleGestureDetector detector) {
                        if (HandWritingViewHelper.DEBUG)
                            HWLogUtils.i(TAG, "onScaleBegin()");
                        return true;
                    }

                    // Ignored while a drag is in progress. Steps whose result falls outside the
                    // zoom range are dropped without changing mPreScale, so the scale stops at the
                    // bound instead of overshooting.
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        if (mCustomGestureDetector != null && mCustomGestureDetector.isDragging()) {
                            return true;
                        }
                        // Compounds the detector factor onto the previous scale and rounds to two
                        // decimals, e.g. 1.20 × 1.05 = 1.26.
                        float curScale = ((float) Math.round((mPreScale * detector.getScaleFactor()) * 100)) / 100;
                        if (HandWritingViewHelper.DEBUG)
                            HWLogUtils.i(TAG, "mPreScale = [" + mPreScale + "], curScale = [" + curScale + "]");
                        //当前缩放值需在【mMinScale~mMaxScale】之间
                        if (curScale < mMinScale || curScale > mMaxScale) {
                            return true;
                        }
                        mScaleWidth = mWidth * curScale;
                        mScaleHeight = mHeight * curScale;
                        if (HandWritingViewHelper.DEBUG)
                            HWLogUtils.i(TAG, "mScaleWidth = [" + mScaleWidth + "], mScaleHeight = [" + mScaleHeight + "]");
                        // During a pinch a parent scroll view is always kept from intercepting.
                        switchScrollViewInterceptTouchEvent(true);
                        if (mGeometryListener != null) {
                            // Distance above the minimum scale; within 0.01 of it the pan offset
                            // is snapped back to the origin.
                            float minOffset = curScale - mMinScale;
                            if (HandWritingViewHelper.DEBUG)
                                HWLogUtils.i(TAG, "minOffset = [" + minOffset + "]");
                            //接近最小缩放时直接重置xy值
                            if (minOffset < 0.01f) {
                                mGeometryListener.onSetX(0);
                                mGeometryListener.onSetY(0);
                            } else {
                                //当前x偏移
                                float handWritingX = mGeometryListener.getHandWritingX();
                                //当前y偏移
                                float handWritingY = mGeometryListener.getHandWritingY();
                                //前一缩放与当前缩放之差
                                float offsetDevice = Math.abs(mPreScale - curScale);
                                //按比例换算出需要修正的偏移量
                                float offsetDeviceX = offsetDevice * Math.abs(handWritingX) / minOffset;
                                float offsetDeviceY = offsetDevice * Math.abs(handWritingY) / minOffset;
                                // The offset is corrected in proportion to the scale change so it
                                // shrinks toward 0 as the scale nears the minimum; a zero offset
                                // stays put. Example: X = 100 going from 2.0 to 1.5 gives
                                // correction 0.5 × 100 / 0.5 = 100, so X becomes 0.
                                if (curScale < mPreScale) {
                                    //缩小：
                                    if (handWritingX > 0) {
                                        mGeometryListener.onSetX(getRevisedX(handWritingX - offsetDeviceX));
                                    } else if (handWritingX < 0) {
                                        mGeometryListener.onSetX(getRevisedX(handWritingX + offsetDeviceX));
                                    }
                                    if (handWritingY > 0) {
                                        mGeometryListener.onSetY(getRevisedY(handWritingY - offsetDeviceY));
                                    } else if (handWritingY < 0) {
                                        mGeometryListener.onSetY(getRevisedY(handWritingY + offsetDeviceY));
                                    }
                                } else if (mPreScale < curScale) {
                                    //放大：
                                    if (handWritingX > 0) {
                                        mGeometryListener.onSetX(getRevisedX(handWritingX + offsetDeviceX));
                                    } else if (handWritingX < 0) {
                                        mGeometryListener.onSetX(getRevisedX(handWritingX - offsetDeviceX));
                                    }
                                    if (handWritingY > 0) {
                                        mGeometryListener.onSetY(getRevisedY(handWritingY + offsetDeviceY));
                                    } else if (handWritingY < 0) {
                                        mGeometryListener.onSetY(getRevisedY(handWritingY - offsetDeviceY));
                                    }
                                }
                            }
                            mGeometryListener.onScale(curScale);
                        }
                        // Stored even without an editor, so later steps compound from this value.
                        mPreScale = curScale;
                        return true;
                    }

                    @Override
                    public void onScaleEnd(ScaleGestureDetector detector) {
                        if (HandWritingViewHelper.DEBUG && mGeometryListener != null) {
                            HWLogUtils.i(TAG, "getHandWritingX() = [" + mGeometryListener.getHandWritingX() + "], getHandWritingY() = [" + mGeometryListener.getHandWritingY() + "]");
                        }
                    }

                    // Drops cached parent containers so the listener no longer references the old
                    // view hierarchy.
                    @Override
                    public void release() {
                        mParentScrollView = null;
                        mParentViewPager = null;
                    }

                    /**
                     * 父视图  滑动冲突处理
                     *
                     * @param disallow 是否拦截
                     */
                    private void switchViewPagerInterceptTouchEvent(boolean disallow) {
                        // Uses the pager found by an earlier search; otherwise searches upward
                        // from the direct parent.
                        if (mParentViewPager != null) {
                            mParentViewPager.requestDisallowInterceptTouchEvent(disallow);
                        } else {
                            disallowViewPagerInterceptTouchEvent(getParent(), disallow);
                        }
                    }

                    // Recursive walk up the parent chain to the first ViewPager, which is cached
                    // and toggled; if there is none, nothing happens.
                    private void disallowViewPagerInterceptTouchEvent(ViewParent parent, boolean disallow) {
                        if (parent != null) {
                            if (parent instanceof ViewPager) {
                                mParentViewPager = (ViewPager) parent;
                                parent.requestDisallowInterceptTouchEvent(disallow);
                            } else {
                                disallowViewPagerInterceptTouchEvent(parent.getParent(), disallow);
                            }
                        }
                    }

                    /**
                     * 父视图  滑动冲突处理
                     *
                     * @param disallow 是否拦截
                     */
                    private void switchScrollViewInterceptTouchEvent(boolean disallow) {
                        if (mParentScrollView != null) {
                            mParentScrollView.requestDisallowInterceptTouchEvent(disallow);
                        } else {
                            disallowScrollViewInterceptTouchEvent(getParent(), disallow);
                        }
                    }

                    // Same upward search for the first ScrollView, cached after it is found once.
                    private void disallowScrollViewInterceptTouchEvent(ViewParent parent, boolean disallow) {
                        if (parent != null) {
                            if (parent instanceof ScrollView) {
                                mParentScrollView = parent;
                                parent.requestDisallowInterceptTouchEvent(disallow);
                            } else {
                                disallowScrollViewInterceptTouchEvent(parent.getParent(), disallow);
                            }
                        }
                    }
                };
            }
            // The detector wraps the shared listener and is reused for every later gesture.
            if (mCustomGestureDetector == null) {
                mCustomGestureDetector = new CustomGestureDetector(getContext(), mOnGestureListener);
            }
            return mCustomGestureDetector.onTouchEvent(event);
        }
        if (HandWritingViewHelper.DEBUG)
            HWLogUtils.e(TAG, "当前手写控件不允许缩放.mGeometryListener.isCanScale() == false !!!");
        return false;
    }

    /**
     * Real touches add the content offset and round to one decimal; injected events are converted
     * from protocol units by mHelper instead. Negative values clamp to 0. Results go into the
     * shared mAdaptationXY array, so each call overwrites the last one.
     */
    private float[] obtainAdaptationXY(MotionEvent event, boolean isTouch, int index, float offsetX, float offsetY) {
        float x;
        float y;
        if (isTouch) {
            x = HandWritingCacheUtils.keepDecimalPoint1(event.getX(index) + offsetX);
            y = HandWritingCacheUtils.keepDecimalPoint1(event.getY(index) + offsetY);
        } else {
            x = mHelper.toFloatLocal(event.getX(index));
            y = mHelper.toFloatLocal(event.getY(index));
        }
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }
        mAdaptationXY[0] = x;
        mAdaptationXY[1] = y;
        return mAdaptationXY;
    }

    //动作接口
    protected boolean handleTouchEvent(MotionEvent event, boolean isTouch, float offsetX, float offsetY) {
        // Smooths pressure, adapts pointer 0's position, then branches on the masked action to
        // writing, eraser, area or two-finger handling. Every branch ends with invalidate(), and
        // the return value tells the caller whether the event was consumed.
        float p = obtainPressure(event);
        float[] obtainXY = obtainAdaptationXY(event, isTouch, 0, offsetX, offsetY);
        boolean handled = false;
        float x = obtainXY[0];
        float y = obtainXY[1];
        // Id of the pointer that changed; the two-finger rule only acts on id 1, the second
        // finger.
        int curPointerId = event.getPointerId(event.getActionIndex());
        if (HandWritingViewHelper.DEBUG) {
            HWLogUtils.i(TAG_TOUCH, "----事件类型：" + MotionEvent.actionToString(event.getAction()) + "； curPointerId = " + curPointerId);
            for (int pointerIndex = 0; pointerIndex < event.getPointerCount(); pointerIndex++) {
                HWLogUtils.i(TAG_TOUCH, "----pointerIndex：" + pointerIndex + "；pointerId = " + event.getPointerId(pointerIndex));
            }
            HWLogUtils.i(TAG_TOUCH, "-----------\n");
        }
        isSamsungEraser = event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS && event.isButtonPressed(MotionEvent.BUTTON_STYLUS_PRIMARY);
        switch (event.getActionMasked()) {
            // In eraser mode a cancel is finished through the same eraser-release handler as a
            // button press. reset() then drops the in-progress stroke, and
            // it never reaches recordUp, so it is not saved.
            case MotionEvent.ACTION_CANCEL:
                // A two-finger eraser ends as if lifted; otherwise only a gesture still being
                // dispatched is cancelled and the parent may scroll again.
                if (mIsTwoFingerRubber) {
                    handleSamsungStylusPressActionUp(x, y);
                    mIsTwoFingerRubber = false;
                } else {
                    if (mIsDispatch) {
                        handleActionCancel(event, x, y);
                        disableScrollImpl();
                    }
                }
                handled = true;
                break;
            case MotionEvent.ACTION_DOWN:
                if (HandWritingViewHelper.DEBUG)
                    HWLogUtils.i(TAG_TOUCH, "mIsGeometryEditable = [" + mIsGeometryEditable + "]");
                // A stylus press with the button held starts a temporary eraser; the current
                // action type is saved in mTempErasureActionType620 so the next plain UP can
                // restore it.
                if (isSamsungNewDevice() && isSamsungEraser) {
                    if (HandWritingViewHelper.DEBUG_DRAW)
                        HWLogUtils.i(TAG_TOUCH, "samsung device eraser action down");
                    mTempErasureActionType620 = mCurActionType;
                    handleSamsungStylusPressActionDown(x, y);
                    handled = true;
                } else {
                    //几何图形处于编辑状态时，提示先保存
                    if (mIsGeometryEditable) {
                        // While a shape waits in the editor every down is refused; the save-first
                        // toast appears only when the touch lands outside the shape's recorded
                        // bounds.
                        if (x < minX || x > maxX || y < minY || y > maxY) {
                            Toast.makeText(getContext(), "编辑状态下的几何图形尚未保存,请先保存!", Toast.LENGTH_SHORT).show();
                        }
                        return false;
                    }
                    //范围操作处于编辑状态时，提示先保存
                    if (!Utils.isListEmpty(mSelectedPathsList)) {
                        // A pending copy or cut selection also blocks input until it is saved or
                        // cancelled.
                        Toast.makeText(getContext(), "范围操作编辑状态尚未保存,请先保存!", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    // Dispatch is switched on before the handler runs; the parent is blocked from
                    // intercepting only when the handler accepted the down.
                    mIsDispatch = true;
                    if (handleActionDown(event, isTouch, p, x, y)) {
                        disableScrollImpl();
                        handled = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isSamsungNewDevice() && isSamsungEraser) {
                    if (HandWritingViewHelper.DEBUG_DRAW)
                        HWLogUtils.i(TAG_TOUCH, "samsung device eraser  action up");
                    handleSamsungStylusPressActionUp(x, y);
                } else {
                    // On those devices an up without the button restores any action type saved by
                    // a button-held down, then continues as a normal up.
                    if (isSamsungNewDevice()) {
                        if (HandWritingViewHelper.DEBUG_DRAW)
                            HWLogUtils.i(TAG_TOUCH, "samsung device eraser  action up");
                        if (mTempErasureActionType620 != -1) {
                            setActionType(mTempErasureActionType620);
                            mTempErasureActionType620 = -1;
                        }
                    }
                    // A two-finger eraser ends here instead of finishing a stroke.
                    if (mIsTwoFingerRubber) {
                        handleSamsungStylusPressActionUp(x, y);
                        mIsTwoFingerRubber = false;
                    } else {
                        // The up finishes whatever action is active and lets parent containers
                        // scroll again.
                        mIsDispatch = true;
                        handleActionUp(event, p, x, y);
                        enableScrollImpl();
                    }
                }
                handled = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Button-held stylus moves always erase; after a second finger ended dispatch,
                // moves are reported handled but draw nothing.
                if (isSamsungNewDevice() && isSamsungEraser) {
                    if (HandWritingViewHelper.DEBUG_DRAW)
                        HWLogUtils.i(TAG_TOUCH, "samsung device eraser action move");
                    handleSamsungStylusPressActionMove(x, y);
                    handled = true;
                } else if (mIsDispatch) {
                    if (!mIsTwoFingerRubber) {
                        handled = handleActionMove(p, x, y);
                    } else {
                        handleSamsungStylusPressActionMove(x, y);
                        handled = true;
                    }
                } else {
                    handled = true;
                }
                break;
            //双指按下间隔足够短且距离足够近时，转为双指橡皮效果
            case MotionEvent.ACTION_POINTER_DOWN:
                // With the two-finger eraser disabled, a second finger stops further moves from
                // being processed and hands scrolling back to the parent.
                if (!HandWritingViewHelper.ENABLE_TWO_FINGER_RUBBER) {
                    mIsDispatch = false;
                    enableScrollImpl();
                } else if (curPointerId == 1) {
                    //只针对 捕获第二根手指值
                    obtainXY = obtainAdaptationXY(event, isTouch, event.findPointerIndex(curPointerId), offsetX, offsetY);
                    float x2 = obtainXY[0];
                    float y2 = obtainXY[1];
                    // Two fingers at most 200 px apart whose second press comes within 100 ms of
                    // the first down become an eraser: the partial stroke is finished at the first
                    // finger, then erasing starts there. E.g. 150 px apart after 60 ms qualifies;
                    // 250 px apart ends the gesture.
                    double lineSpace = MathArithmetic.lineSpace(x, y, x2, y2);
                    //判断两指之间的距离，如果超过 sTwoFingerDistanceThreshold ，则不判定为双指橡皮操作
                    if (lineSpace <= sTwoFingerDistanceThreshold) {
                        //这里虽然已经true了，但并不一定是开启橡皮效果
                        if (!mIsTwoFingerRubber) {
                            // Time from the first finger's down to this second press.
                            long twoFingerDelay = event.getEventTime() - event.getDownTime();
                            if (twoFingerDelay <= sTwoFingerDelayMillisThreshold) {
                                handleActionUp(event, p, x, y);
                                handleSamsungStylusPressActionDown(x, y);
                                mIsTwoFingerRubber = true;
                            } else {
                                HWLogUtils.i(TAG_TOUCH, "忽略该次逻辑，两指触摸间隔 = " + twoFingerDelay + "毫秒");
                            }
                        } else {
                            HWLogUtils.i(TAG_TOUCH, "忽略该次逻辑，mIsTwoFingerRubber = " + mIsTwoFingerRubber);
                        }
                        handled = true;
                    } else {
                        // Fingers too far apart: the stroke is finished at the first finger and
                        // later moves are ignored until the next down.
                        handleActionUp(event, p, x, y);
                        enableScrollImpl();
                        mIsDispatch = false;
                    }
                } else {
                    //忽略其它手指的按下事件
                    HWLogUtils.i(TAG_TOUCH, "忽略其它手指按下事件；pointerId = " + curPointerId);
                    handled = true;
                }
                break;
            //三星笔侧键按下
            case HandWritingView.SAMSUNG_STYLUS_PRESS_ACTION_DOWN:
                // These custom action values from HandWritingView drive the eraser's down, move
                // and up handlers directly, whatever the current action type.
                if (HandWritingViewHelper.DEBUG_DRAW)
                    HWLogUtils.i(TAG_TOUCH, "SAMSUNG_STYLUS_PRESS_ACTION_DOWN");
                handleSamsungStylusPressActionDown(x, y);
                handled = true;
                break;
            //三星笔侧键抬起
            case HandWritingView.SAMSUNG_STYLUS_PRESS_ACTION_UP:
                if (HandWritingViewHelper.DEBUG_DRAW)
                    HWLogUtils.i(TAG_TOUCH, "SAMSUNG_STYLUS_PRESS_ACTION_UP");
                handleSamsungStylusPressActionUp(x, y);
                handled = true;
                break;
            //三星笔侧键按下移动
            case HandWritingView.SAMSUNG_STYLUS_PRESS_ACTION_MOVE:
                if (HandWritingViewHelper.DEBUG_DRAW)
                    HWLogUtils.i(TAG_TOUCH, "SAMSUNG_STYLUS_PRESS_ACTION_MOVE");
                handleSamsungStylusPressActionMove(x, y);
                handled = true;
                break;
            default:
                handled = true;
                break;
        }
        // Redraws after every event, handled or not, so the live stroke, eraser or outline stays
        // current.
        invalidate();
        return handled;
    }

    /**
     * Finds Build.MANUFACTURER through reflection and compares it case-insensitively with a fixed
     * manufacturer name; true only on a match with SDK_INT 34 or higher. Any reflection failure is
     * logged and treated as false.
     */
    private boolean isSamsungNewDevice() {
        try {
            Field[] declaredFields = Build.class.getDeclaredFields();
            for (Field field : declaredFields) {
                field.setAccessible(true);
                if (field.getName().equals("MANUFACTURER")) {
                    String samsung = "samsung";
                    if (samsung.equalsIgnoreCase(Objects.requireNonNull(field.get(null)).toString())) {
                        return Build.VERSION.SDK_INT >= 34;
                    } else {
                        return false;
                    }
                }
            }
            return false;
        } catch (Throwable e) {
            HWLogUtils.e(e);
            return false;
        }
    }

    //触感压力平均化处理
    protected float obtainPressure(MotionEvent event) {
        // Blends the new reading with the previous result through MathArithmetic.lerp at 0.15,
        // rounds to two decimals and caps at 0.9; e.g. a blend of 0.937 rounds to 0.94 and is
        // capped to 0.9.
        float lerp = MathArithmetic.lerp(lastPressure, event.getPressure(), 0.15f);
        float pressure = ((float) Math.round((lerp) * 100)) / 100;
        if (HandWritingViewHelper.DEBUG)
            HWLogUtils.i(TAG, "lastPressure_" + lastPressure + ", pressure_" + pressure);
        //上限值为0.9f
        if (pressure > 0.9f) {
            pressure = 0.9f;
        }
        lastPressure = pressure;
        return pressure;
    }

    /**
     * requestDisallowInterceptTouchEvent travels up through every ancestor, so no scrolling
     * container steals the gesture while it is drawn.
     */
    protected void disableScrollImpl() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Undoes disableScrollImpl so parent containers may intercept again.
     */
    protected void enableScrollImpl() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
    }

    /**
     * Handle action down boolean.
     *
     * @param event    事件
     * @param isTouch  是否是自己实现的触感
     * @param pressure 压力
     * @param x        X
     * @param y        Y
     * @return the boolean 是否 继续执行
     */
    protected boolean handleActionDown(MotionEvent event, boolean isTouch, float pressure, float x, float y) {
        if (HandWritingViewHelper.DEBUG)
            HWLogUtils.i(TAG, "handleActionDown:" + x + "_" + y);
        boolean handled = false;
        // Writing may refuse the down at the stroke limit and erasing always accepts; area actions
        // only record the start point and return before the down view is notified.
        switch (mCurActionType) {
            case 0:
                handled = handleActionWritingDown(isTouch, pressure, x, y);
                break;
            case 1:
                //可再行处理起始点是否在笔迹范围内，可解决触发橡皮的误触
                handled = deleteDown(x, y);
                break;
            case 2:
            case 3:
            case 4:
                //仅置位起始点
                mEx = mSx = x;
                mEy = mSy = y;
                updateArea(x, y);
                return true;
        }
        if (actionDownView != null) {
            actionDownView.dispatchTouchEvent(event);
        }
        return handled;
    }

    protected boolean handleActionWritingDown(boolean isTouch, float pressure, float x, float y) {
        // The limit applies only to real touches and only once onLayout or setStrokesThreshold set
        // it; measuring it rebuilds the whole protocol when it is stale.
        if (isTouch && mStrokesThreshold > 0) {
            if (getStrokes().length() >= mStrokesThreshold) {
                Toast.makeText(getContext(), "笔迹已达上限!!!", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        // For ARC2, a start within mPrevArcOffset of the previous arc's start on both axes snaps
        // onto it; e.g. with offset 20 and previous start (100,100), a touch at (110,95) becomes
        // (100,100).
        if (isDrawType(DrawType.ARC2)) {
            if (mGeometryTempInfo instanceof ArcPathInfo) {
                ArcPathInfo prev = (ArcPathInfo) mGeometryTempInfo;
                //起点靠近上一条弯曲箭头的起点时，自动吸附
                if (prev.startX - mPrevArcOffset < x && x < prev.startX + mPrevArcOffset && prev.startY - mPrevArcOffset < y && y < prev.startY + mPrevArcOffset) {
                    HWLogUtils.w(TAG, "x = [" + x + "], y = [" + y + "]; prev.startX = [" + prev.startX + "], prev.startY = [" + prev.startY + "]");
                    x = prev.startX;
                    y = prev.startY;
                }
            }
        }
        // recordDown starts the data record and touchDown sets the anchors and draws the start,
        // both at the same, possibly snapped, point.
        recordDown(x, y, pressure);
        touchDown(x, y, pressure);
        return true;
    }

    protected boolean handleActionMove(float pressure, float x, float y) {
        // Eraser moves always report true; writing reports whether the point was accepted; area
        // moves only resize the outline.
        switch (mCurActionType) {
            case 0:
                return handleActionWritingMove(pressure, x, y);
            case 1:
                if (deleteMove(x, y)) {
                    return true;
                }
                break;
            case 2:
            case 3:
            case 4:
                updateArea(x, y);
                return true;
        }
        return false;
    }

    protected boolean handleActionWritingMove(float pressure, float x, float y) {
        // Shapes are clamped into the drawable's editable limits; freehand strokes are instead
        // checked against the bottom of the writable area.
        if (isGeometryType()) {
            x = reviseGeometryX(x);
            y = reviseGeometryY(y);
        } else {
            // The first move below the writable height ends the stroke on the edge at the current
            // x and sets the flag; further moves below it are swallowed.
            float validateHeight = validateHeight();
            if (y > validateHeight) {
                //首次超出可书写范围时，在边界处结束当前笔迹
                if (mAtomicInteger.get() == 0) {
                    recordMove(x, validateHeight, pressure);
                    touchMove(x, validateHeight, pressure);
                    recordUp(x, validateHeight, pressure);
                    touchUp(x, validateHeight, pressure);
                    reset();
                    //标记已超出范围，忽略后续绘制
                    mAtomicInteger.getAndIncrement();
                }
                return true;
            }
        }
        // Re-entering after leaving the area starts a new stroke on the edge directly above the
        // current point and continues to it, so the part outside is never recorded.
        if (mAtomicInteger.get() > 0) {
            float validateHeight = validateHeight();
            recordDown(x, validateHeight, pressure);
            touchDown(x, validateHeight, pressure);
            recordMove(x, y, pressure);
            touchMove(x, y, pressure);
            mAtomicInteger.set(0);
        }
        // With no anchor (sentinel -1), this point starts a new stroke rather than extending one.
        if (mSx == -1 || mSy == -1) {
            recordDown(x, y, pressure);
            touchDown(x, y, pressure);
            return true;
        }
        // Points closer than the threshold on both axes to the last accepted point are dropped;
        // dashes use their own threshold, so tiny jitters don't add points.
        float dx = Math.abs(x - mSx);
        float dy = Math.abs(y - mSy);
        float valid = mDrawType == DrawType.DASH ? HWGlobalConfig.DASH_VALID_ABS : HWGlobalConfig.BASE_VALID_ABS;
        if (dx > valid || dy > valid) {
            recordMove(x, y, pressure);
            touchMove(x, y, pressure);
            return true;
        }
        return false;
    }

    /**
     * 获取有效宽度,即可触控宽度
     *
     * @return the float
     */
    protected float validateWidth() {
        // Writable width in content coordinates: view width plus the subclass horizontal offset,
        // which is 0 here.
        return mWidth + eventOffsetX();
    }

    /**
     * 获取有效高度
     *
     * @return the float
     */
    protected float validateHeight() {
        // Writable height in content coordinates; freehand strokes are cut at this value.
        return mHeight + eventOffsetY();
    }

    /**
     * Clamps the moving corner one pixel inside the writable area, then normalises; e.g. start
     * (300,200) and finger (100,1200) in an 800 × 1000 view give (100,200,300,999).
     */
    protected void updateAreaRectF(float x, float y) {
        float validateWidth = validateWidth();
        if (x >= validateWidth) {
            x = validateWidth - 1;
        }
        float validateHeight = validateHeight();
        if (y >= validateHeight) {
            y = validateHeight - 1;
        }
        mAreaRectF.set(Math.min(mSx, x), Math.min(mSy, y), Math.max(mSx, x), Math.max(mSy, y));
    }

    /**
     * Rebuilds the outline path from the refreshed rectangle on every area down and move.
     */
    protected void updateArea(float x, float y) {
        updateAreaRectF(x, y);
        mAreaPath.reset();
        mAreaPath.addRect(mAreaRectF, Path.Direction.CW);
    }

    /**
     * Finishes the active action by type, then clears the anchors so onDraw stops showing the live
     * stroke or eraser.
     */
    protected void handleActionUp(MotionEvent event, float pressure, float x, float y) {
        switch (mCurActionType) {
            case 0:
                handleActionWritingUp(pressure, x, y);
                break;
            case 1:
                deleteUp(x, y);
                break;
            case 2:
                handleActionAreaErasureUp(x, y);
                break;
            case 3:
                handleActionAreaCopyUp(x, y);
                break;
            case 4:
                handleActionAreaCutUp(x, y);
                break;
        }
        reset();
        if (actionDownView != null) {
            actionDownView.dispatchTouchEvent(event);
        }
    }

    /**
     * Clears all anchors to -1, the no-gesture state tested by drawing and serialisation.
     */
    protected void reset() {
        //重置 普通参数
        mSx = mSy = mEx = mEy = mPreX = mPreY = -1;
    }

    /**
     * Empties the union before a new erase pass so only this pass's removals count.
     */
    protected void resetDeleteRange() {
        //重置 删除 遍历范围参数
        mDeletedTop = mDeletedLeft = Float.MAX_VALUE;
        mDeletedBottom = mDeletedRight = Float.MIN_VALUE;
    }

    /**
     * A freehand stroke that went below the area was already finished on the edge, so the up only
     * clears the flag and records nothing.
     */
    protected void handleActionWritingUp(float pressure, float x, float y) {
        if (isGeometryType()) {
            x = reviseGeometryX(x);
            y = reviseGeometryY(y);
        } else if (mAtomicInteger.get() > 0) {
            mAtomicInteger.set(0);
            return;
        }
        recordUp(x, y, pressure);
        touchUp(x, y, pressure);
    }

    /**
     * 修正 矫正 坐标点
     */
    protected float reviseGeometryX(float x) {
        // Clamps x to the edit drawable's left and right limits; with no edit drawable the value
        // passes through.
        HWAbsBaseEditDrawable hwEditDrawable = getHWEditDrawable();
        if (hwEditDrawable != null) {
            float leftLimit = hwEditDrawable.getLeftLimit();
            if (x < leftLimit) {
                return leftLimit;
            }
            float rightLimit = hwEditDrawable.getRightLimit();
            if (x > rightLimit) {
                return rightLimit;
            }
        }
        return x;
    }

    private float reviseGeometryY(float y) {
        // Same clamp for y against the top and bottom limits.
        HWAbsBaseEditDrawable hwEditDrawable = getHWEditDrawable();
        if (hwEditDrawable != null) {
            float topLimit = hwEditDrawable.getTopLimit();
            if (y < topLimit) {
                return topLimit;
            }
            float bottomLimit = hwEditDrawable.getBottomLimit();
            if (y > bottomLimit) {
                return bottomLimit;
            }
        }
        return y;
    }

    /**
     * The down view sees the cancel before any local cleanup.
     */
    private void handleActionCancel(MotionEvent event, float x, float y) {
        if (actionDownView != null) {
            actionDownView.dispatchTouchEvent(event);
        }
        //直接当做ActionUp处理
        if (isRubber()) {
            handleSamsungStylusPressActionUp(x, y);
        } else {
            reset();
        }
    }

    /**
     * Starts a temporary eraser: the editor settles any pending edit, the current action type is
     * saved, setActionType switches to eraser (saving a shape under edit) and erasing begins at
     * the touch point.
     */
    private void handleSamsungStylusPressActionDown(float x, float y) {
        if (mGeometryListener != null) {
            mGeometryListener.handleEditable();
        }
        mIsDispatch = true;
        mTempErasureActionType = mCurActionType;
        setActionType(1);
        deleteDown(x, y);
    }

    private void handleSamsungStylusPressActionMove(float x, float y) {
        deleteMove(x, y);
    }

    /**
     * Erases the last segment, clears anchors and restores the saved type; -1 means nothing was
     * saved, so the mode is left as is.
     */
    private void handleSamsungStylusPressActionUp(float x, float y) {
        deleteUp(x, y);
        reset();
        HWLogUtils.i(TAG_TOUCH, "ACTION UP  = " + mTempErasureActionType);
        if (mTempErasureActionType != -1) {
            setActionType(mTempErasureActionType);
            mTempErasureActionType = -1;
        }
    }

    /**
     * 判断触摸 坐标数据 是否有效。 根据子类实现不同 而自行切换
     *
     * @param x the x
     * @param y the y
     * @return true: 无效; false: 有效.
     */
    public boolean isInvalid(int x, int y) {
        // Edges count as invalid, e.g. in an 800 × 1000 view (0,5) and (800,5) are invalid while
        // (1,1) is valid.
        return x <= 0 || y <= 0 || x >= validateWidth() || y >= validateHeight();
    }

    //擦除采样间隔在10——150ms之间，与笔迹数有关，笔迹数越少，间隔越短，比较平滑。
    protected void updateDelSamplingDelay() {
        // Fewer strokes give shorter waits between erase checks; e.g. 75 strokes falls in the
        // under-100 band, 50 ms.
        int curSize = mPathsList.size();
        if (curSize < 10) {
            mDelSamplingDelay = 10;
        } else if (curSize < 50) {
            mDelSamplingDelay = 25;
        } else if (curSize < 100) {
            mDelSamplingDelay = 50;
        } else if (curSize < 150) {
            mDelSamplingDelay = 75;
        } else if (curSize < 200) {
            mDelSamplingDelay = 100;
        } else {
            mDelSamplingDelay = 150;
        }
    }

    /**
     * 用户按下状态时
     *
     * @param x
     * @param y
     */
    private boolean deleteDown(float x, float y) {
        // Anchors the eraser, erases at the touch point at once, starts the sampling clock and
        // sets the delay for the current stroke count.
        mEx = mSx = x;
        mEy = mSy = y;
        //初始化
        mDeleteStartTime = System.currentTimeMillis();
        checkDeleteAndReDraw(mSx, mSy, x, y);
        updateDelSamplingDelay();
        return true;
    }

    /**
     * Checks at most once per mDelSamplingDelay ms, erasing along the segment from the last sample
     * to here and moving the anchor; moves in between only update the end point. E.g. with 25 ms,
     * moves 10 and 20 ms after the down skip, and the 30 ms move covers the whole path since the
     * down.
     */
    private boolean deleteMove(float x, float y) {
        mEx = x;
        mEy = y;
        long currentTimeMillis = System.currentTimeMillis();
        if ((currentTimeMillis - mDeleteStartTime) >= mDelSamplingDelay) {
            mDeleteStartTime = currentTimeMillis;
            checkDeleteAndReDraw(mSx, mSy, x, y);
            updateDelSamplingDelay();
            mSx = x;
            mSy = y;
        }
        return true;
    }

    /**
     * A final check from the last sample to the lift point covers the tail the sampler skipped;
     * when no strokes remain the canvas is wiped completely.
     */
    private void deleteUp(float x, float y) {
        checkDeleteAndReDraw(mSx, mSy, x, y);
        //清空一次画布
        if (Utils.isListEmpty(mPathsList) && mHandWritingCanvas != null) {
            mHandWritingCanvas.clearCanvas();
        }
    }

    /**
     * Shapes start a new temp shape; other types start a PathInfo that snapshots the current draw
     * type, pen colour and pen size, with the first point.
     */
    protected void recordDown(float x, float y, float pressure) {
        minX = x;
        minY = y;
        maxX = x;
        maxY = y;
        if (isGeometryType()) {
            recordGeometryDown();
        } else {
            mTouchTempInfo = new PathInfo();
            mTouchTempInfo.drawType = mDrawType.getCode();
            mTouchTempInfo.color = mPaint.getColor();
            mTouchTempInfo.pointsList = new ArrayList<>();
            mTouchTempInfo.paintSizeThreshold = mPaintSizeThreshold;
            mTouchTempInfo.pointsList.add(initRecordPoint(x, y, pressure));
        }
        // Any recorded change marks the cached protocol stale.
        mIsStrokesChanged = true;
    }

    /**
     * Only freehand types collect intermediate points and update the stroke's bounds; other types
     * keep just the start point here and take their end point on up.
     */
    protected
    //收集 Point点数据
    void recordMove(float x, float y, float pressure) {
        switch (mDrawType) {
            case CURVE:
            case MARKER_CURVE:
            case DASH:
                if (mTouchTempInfo != null && mTouchTempInfo.pointsList != null) {
                    updateRange(x, y);
                    mTouchTempInfo.pointsList.add(initRecordPoint(x, y, pressure));
                    //更新坐标范围数据。
                    mTouchTempInfo.left = minX;
                    mTouchTempInfo.top = minY;
                    mTouchTempInfo.right = maxX;
                    mTouchTempInfo.bottom = maxY;
                }
                break;
        }
        mIsStrokesChanged = true;
    }

    protected
    //收集 Point点数据
    void recordUp(float x, float y, float pressure) {
        // Circle-like shapes widen the bounds to the squared end point rather than the raw finger
        // position.
        if (isDrawType(DrawType.CIRCLE) || isDrawType(DrawType.CIRCLE_INCLUSIVE_CENTER) || isDrawType(DrawType.SPHERE)) {
            reviseSquareXY(x, y);
            updateRange(mEx, mEy);
        } else {
            updateRange(x, y);
        }
        // Shapes go to recordGeometryUp. Other strokes are kept only if valid: they are serialised
        // and added, drawn on save only when touchUpWidthDraw was set, and pushed as one undo
        // entry.
        if (isGeometryType()) {
            recordGeometryUp(x, y);
        } else if (isDefPathInfoValidate(mTouchTempInfo, x, y)) {
            recordDefUp(x, y, pressure);
            savePathInfo(mTouchTempInfo, mTouchTempInfo.touchUpWidthDraw);
            recordActionChain(0, mTouchTempInfo);
        }
    }

    /**
     * Adds the lift point and final bounds. A CURVE with fewer than three points is padded with
     * copies of the lift point, e.g. a tap with a down and an up point gets one extra, and is
     * flagged to be drawn on save.
     */
    protected void recordDefUp(float x, float y, float pressure) {
        if (mTouchTempInfo != null && mTouchTempInfo.pointsList != null) {
            //终点设定为最后一点
            mTouchTempInfo.pointsList.add(initRecordPoint(x, y, pressure));
            mTouchTempInfo.left = minX;
            mTouchTempInfo.top = minY;
            mTouchTempInfo.right = maxX;
            mTouchTempInfo.bottom = maxY;
            int size = mTouchTempInfo.pointsList.size();
            if (DrawType.isDefDrawType(mTouchTempInfo.drawType, DrawType.CURVE) && size < 3) {
                //曲线坐标点达不到3个时，自行补齐
                while (size < 3) {
                    PointInfo pointInfo = initRecordPoint(x, y, pressure);
                    mTouchTempInfo.pointsList.add(pointInfo);
                    HWLogUtils.w(TAG, "曲线坐标点不足，补坐标点：" + pointInfo);
                    size++;
                }
                //标记保存时执行draw逻辑
                mTouchTempInfo.touchUpWidthDraw = true;
            }
        } else {
            HWLogUtils.w(TAG, "笔迹记录异常：" + (mTouchTempInfo != null ? mTouchTempInfo.toString() : "null"));
        }
    }

    /**
     * An arrow counts only when the lift point is farther than DEF_ARROW_HEIGHT from its first
     * point, and a null first point rejects it; other types only need a point list.
     */
    protected boolean isDefPathInfoValidate(PathInfo input, float x, float y) {
        boolean isHasPoint = input != null && input.pointsList != null;
        if (isHasPoint && DrawType.isDefDrawType(input.drawType, DrawType.ARROW)) {
            PointInfo startPoint = input.pointsList.get(0);
            if (startPoint != null) {
                double existLineSpace = Math.hypot(startPoint.x - x, startPoint.y - y);
                //该箭头长度是否太小
                return existLineSpace > HWGlobalConfig.DEF_ARROW_HEIGHT;
            }
            return false;
        }
        return isHasPoint;
    }

    private PointInfo initRecordPoint(float x, float y, float pressure) {
        return new PointInfo(x, y, pressure);
    }

    /**
     * Sets both anchors to the point and clears the previous point before the drawable draws the
     * start; the canvas argument comes from touchDrawWidthCanvas().
     */
    protected void touchDown(float x, float y, float pressure) {
        mEx = mSx = x;
        mEy = mSy = y;
        mPreX = -1;
        mPreY = -1;
        getHWDrawable().touchDown(touchDrawWidthCanvas(), mPaint, mPreX, mPreY, mSx, mSy, x, y, pressure, mPaintSizeThreshold);
    }

    /**
     * Freehand types draw one segment and then shift the window: previous becomes the old anchor
     * and the anchor becomes the new point. Other shapes only adjust the end point and are shown
     * live by onDraw.
     */
    protected
    //画Canvas画布
    void touchMove(float x, float y, float pressure) {
        switch (mDrawType) {
            case CURVE:
            case MARKER_CURVE:
            case DASH:
                getHWDrawable().touchMove(touchDrawWidthCanvas(), mPaint, mPreX, mPreY, mSx, mSy, x, y, pressure, mPaintSizeThreshold);
                mPreX = mSx;
                mPreY = mSy;
                mSx = x;
                mSy = y;
                break;
            case CIRCLE:
            case CIRCLE_INCLUSIVE_CENTER:
            case SPHERE:
                reviseSquareXY(x, y);
                break;
            case OVAL:
                reviseOvalXY(x, y);
                break;
            default:
                mEx = x;
                mEy = y;
        }
    }

    /**
     * Shapes go to the editor when one is waiting, otherwise they are drawn permanently; valid
     * freehand strokes finish their last segment, and lines, dash lines and arrows are drawn whole
     * from the record.
     */
    protected void touchUp(float x, float y, float pressure) {
        mEx = x;
        mEy = y;
        if (isGeometryType()) {
            if (mIsGeometryEditable && mGeometryListener != null) {
                mGeometryListener.onShowEditGeometry(mGeometryTempInfo, mGeometryPaint);
            } else {
                drawGeometryPathInfo();
            }
        } else if (isDefPathInfoValidate(mTouchTempInfo, x, y)) {
            switch (mDrawType) {
                case CURVE:
                case MARKER_CURVE:
                case DASH:
                    getHWDrawable().touchUp(touchDrawWidthCanvas(), mPaint, mPreX, mPreY, mSx, mSy, x, y, pressure, mPaintSizeThreshold);
                    break;
                case LINE:
                case DASHLINE:
                case ARROW:
                    getHWDrawable().drawPathInfo(touchDrawWidthCanvas(), mTouchTempInfo, mPaint, 0, 0);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Squares the end point with the larger of the two deltas and keeps the drag direction; e.g.
     * start (100,100) and finger (160,130) give (160,160), and finger (40,130) gives (40,160). A
     * zero delta goes to the negative side.
     */
    protected void reviseSquareXY(float x, float y) {
        float dx = x - mSx;
        float dy = y - mSy;
        float abs = Math.max(Math.abs(dx), Math.abs(dy));
        if (dy > 0) {
            mEy = mSy + abs;
        } else {
            mEy = mSy - abs;
        }
        if (dx > 0) {
            mEx = mSx + abs;
        } else {
            mEx = mSx - abs;
        }
    }

    /**
     * Pushes each axis out to at least sDragPointRadius from the start, e.g. a delta of half the
     * radius becomes the full radius on that side; a zero delta goes to the negative side.
     */
    protected void reviseOvalXY(float x, float y) {
        float dx = x - mSx;
        float dy = y - mSy;
        int radius = HWGlobalConfig.sDragPointRadius;
        if (Math.abs(dx) < radius) {
            if (dx > 0) {
                mEx = mSx + radius;
            } else {
                mEx = mSx - radius;
            }
        } else {
            mEx = x;
        }
        if (Math.abs(dy) < radius) {
            if (dy > 0) {
                mEy = mSy + radius;
            } else {
                mEy = mSy - radius;
            }
        } else {
            mEy = y;
        }
    }

    /**
     * Returns null here; subclasses may supply a canvas for the drawables' live touch calls.
     */
    protected Canvas touchDrawWidthCanvas() {
        return null;
    }

    /**
     * Blits the whole cached canvas; does nothing before a canvas exists.
     */
    void drawCachedHWC(Canvas canvas) {
        if (mHandWritingCanvas != null) {
            mHandWritingCanvas.drawCanvasBitmap(canvas, PaintUtils.getBitmapPaint());
        }
    }

    /**
     * Shifts by the negative content offset so cached strokes and live feedback line up with
     * offset touch coordinates, then restores the translation for later drawing.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (HandWritingViewHelper.DEBUG) {
            HWLogUtils.i(TAG, "onDraw()" + " 硬件加速_" + canvas.isHardwareAccelerated() + "; maxBitmapWidth = [" + canvas.getMaximumBitmapWidth() + "], maxBitmapHeight = [" + canvas.getMaximumBitmapHeight() + "]");
        }
        float eventOffsetX = eventOffsetX();
        float eventOffsetY = eventOffsetY();
        canvas.translate(-eventOffsetX, -eventOffsetY);
        drawCachedHWC(canvas);
        drawAction(canvas);
        canvas.translate(eventOffsetX, eventOffsetY);
    }

    /**
     * Live feedback depends on the mode: the stroke or shape, the eraser image, or the selection
     * outline.
     */
    void drawAction(Canvas canvas) {
        switch (mCurActionType) {
            case 0:
                onDrawWriting(canvas);
                break;
            case 1:
                onDrawErasure(canvas);
                break;
            case 2:
            case 3:
            case 4:
                onDrawArea(canvas);
                break;
        }
    }

    void onDrawArea(Canvas canvas) {
        canvas.drawPath(mAreaPath, PaintUtils.getAreaEdgePaint());
    }

    /**
     * Centres the rubber bitmap on the anchor; between gestures the anchor is -1 and nothing is
     * drawn.
     */
    void onDrawErasure(Canvas canvas) {
        if (mSx == -1) {
            return;
        }
        canvas.drawBitmap(mRubber, mSx - (mRubber.getWidth() >> 1), mSy - (mRubber.getHeight() >> 1), PaintUtils.getBitmapPaint());
    }

    /**
     * Draws the live item between the start and end anchors; shapes use the shape paint with any
     * dash effect removed, and freehand refreshes the pen width from mPaintSizeThreshold first.
     */
    void onDrawWriting(Canvas canvas) {
        if (mSx == -1) {
            return;
        }
        PathInfo pathInfo = null;
        Paint paint = null;
        if (isGeometryType()) {
            pathInfo = mGeometryTempInfo;
            paint = mGeometryPaint;
            PaintUtils.updateDash(paint, null);
        } else {
            //每次都根据当前实时宽度，在原Paint上更新实宽
            pathInfo = mTouchTempInfo;
            paint = initPaintDefStrokeWidth();
        }
        getHWDrawable().onDraw(canvas, pathInfo, paint, mSx, mSy, mEx, mEy);
    }

    <H extends HWAbsBaseDrawable> H getHWDrawable() {
        // A drawable is requested from the factory on every call: by the current type, a stroke's
        // stored type, or an explicit type; the generic return is an unchecked cast to whatever
        // the caller assigns it to.
        return getHWDrawable(mDrawType);
    }

    <H extends HWAbsBaseDrawable> H getHWDrawable(PathInfo input) {
        return getHWDrawable(DrawType.toDrawType(input.drawType));
    }

    <H extends HWAbsBaseDrawable> H getHWDrawable(DrawType drawType) {
        return getHWConfig().getHWDrawableFactory().initHWDrawable(drawType, HandWritingCoreView.this);
    }

    <H extends HWAbsBaseEditDrawable> H getHWEditDrawable() {
        // Null for non-geometry types; any exception from the factory or the cast is printed and
        // also yields null.
        try {
            if (DrawType.isGeometryType(mDrawType)) {
                return getHWDrawable(mDrawType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void drawPathInfo(PathInfo pathInfo) {
        drawPathInfo(pathInfo, null);
    }

    protected void drawPathInfo(PathInfo pathInfo, Paint paint) {
        drawPathInfo(null, pathInfo, paint, 0, 0);
    }

    /**
     * Builds a paint from the stroke's own attributes, on top of the given paint when there is
     * one, and draws with the drawable for the stroke's stored type at the given offset.
     */
    protected void drawPathInfo(Canvas canvas, PathInfo pathInfo, Paint paint, float offsetX, float offsetY) {
        Paint paint1 = paint == null ? PaintUtils.getPathPaintFromPathInfo(pathInfo, false) : PaintUtils.getPathPaintFromPathInfo(paint, pathInfo, false);
        getHWDrawable(pathInfo).drawPathInfo(canvas, pathInfo, paint1, offsetX, offsetY);
    }

    /**
     * A valid shape is drawn into the canvas; an invalid arc is dropped by reverting to its
     * predecessor, so the next arc snaps to the previous valid one.
     */
    private void drawGeometryPathInfo() {
        if (mGeometryTempInfo != null && !mGeometryTempInfo.isInvalidate) {
            drawPathInfo(mGeometryTempInfo);
        } else if (mGeometryTempInfo instanceof ArcPathInfo) {
            mGeometryTempInfo = ((ArcPathInfo) mGeometryTempInfo).prev;
        }
    }

    /**
     * Only widens the box; it never shrinks within a gesture.
     */
    protected void updateRange(float x, float y) {
        minX = Math.min(minX, x);
        minY = Math.min(minY, y);
        maxX = Math.max(maxX, x);
        maxY = Math.max(maxY, y);
    }

    /**
     * Subclass hook after a single stroke is added; bulk adds and strokes added by parsing do not
     * call it.
     */
    protected void onAddPathInfoChanged(PathInfo pathInfo) {

    }

    /**
     * Subclass hook after a stroke is removed, by index or by object.
     */
    protected void onRemovePathInfoChanged(PathInfo pathInfo) {

    }

    /**
     * Subclass hook after the whole list is cleared.
     */
    protected void onPathInfoListCleared() {

    }

    /**
     * on cancel edit view
     */
    public boolean onCancelEditView() {
        // Discards the shape under edit, which was never added to mPathsList; an arc is unlinked
        // by reverting to its predecessor. Returns false when nothing was being edited.
        if (mIsGeometryEditable) {
            //先设置不再编辑模式
            mIsGeometryEditable = false;
            if (mGeometryTempInfo instanceof ArcPathInfo) {
                mGeometryTempInfo = ((ArcPathInfo) mGeometryTempInfo).prev;
            }
            return true;
        }
        return false;
    }

    /**
     * on save edit view
     */
    public boolean onSaveEditView() {
        // Commits the edited shape: the editor's transform is applied to its data, it is
        // serialised and added, an undo entry is pushed, and it is drawn. setActionType calls
        // this, so switching mode saves a pending shape.
        if (mIsGeometryEditable) {
            //先设置不再编辑模式
            mIsGeometryEditable = false;
            if (mGeometryTempInfo != null) {
                // 1：数据的编辑记录（缩放操作后）
                mGeometryTempInfo.resetMatrix();
                // 2：笔迹数据的编辑更新
                recordPathInfo(mGeometryTempInfo);
                // 3：撤销、恢复 数据的编辑记录
                recordActionChain(0, mGeometryTempInfo);
            }
            drawGeometryPathInfo();
            return true;
        }
        return false;
    }

    /**
     * Adds and draws a clone of the arc under edit while the original stays in the editor; no undo
     * entry is recorded, and a failed clone is only printed.
     */
    public boolean onSaveArcGeometry() {
        if (mIsGeometryEditable && mGeometryTempInfo instanceof ArcPathInfo) {
            try {
                //复制当前弯曲箭头
                ArcPathInfo copy = ((ArcPathInfo) mGeometryTempInfo).clone();
                recordPathInfo(copy);
                drawPathInfo(copy);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * A new arc remembers the previous arc as its predecessor, extending the chain; any other type
     * replaces the temp shape outright.
     */
    protected void recordGeometryDown() {
        //记录上一弯曲箭头，便于处理上一箭头的依赖项。
        if (DrawType.isArcType(mDrawType)) {
            ArcPathInfo arcPathInfo = new ArcPathInfo();
            if (mGeometryTempInfo instanceof ArcPathInfo) {
                arcPathInfo.prev = (ArcPathInfo) mGeometryTempInfo;
            }
            mGeometryTempInfo = arcPathInfo;
        } else {
            mGeometryTempInfo = new GeometryEditPathInfo();
        }
    }

    /**
     * Shapes too small by the drawable's rule are marked invalid and not kept. Otherwise the
     * bounds are stored, the drawable fills in the shape's points, the path string is built, and
     * the shape waits for the editor or, without one, goes straight into mPathsList without an
     * undo entry.
     */
    protected void recordGeometryUp(float x, float y) {
        HWAbsBaseEditDrawable hwEditDrawable = getHWEditDrawable();
        if (hwEditDrawable == null) {
            HWLogUtils.e(TAG, "hwEditDrawable == null");
            return;
        }
        if (mGeometryTempInfo == null) {
            HWLogUtils.e(TAG, "几何图形数据对象异常！ mGeometryTempInfo == null");
            return;
        }
        if (hwEditDrawable.isGeometryEditInvalid(minX, minY, maxX, maxY)) {
            if (HandWritingViewHelper.DEBUG)
                HWLogUtils.w(TAG, "invalid Geometry!!!");
            mGeometryTempInfo.isInvalidate = true;
            //防止可能出现的几何点击并调用 onSaveEditView方法。
            mIsGeometryEditable = false;
            return;
        }
        mGeometryTempInfo.tempLeft = minX;
        mGeometryTempInfo.tempTop = minY;
        mGeometryTempInfo.tempRight = maxX;
        mGeometryTempInfo.tempBottom = maxY;
        hwEditDrawable.recordGeometryPathInfo(mGeometryPaint.getColor(), mGeometryTempInfo, mSx, mSy, x, y);
        updatePathInfo(mGeometryTempInfo);
        if (mGeometryListener != null) {
            mIsGeometryEditable = true;
        } else {
            mIsGeometryEditable = false;
            onAddPathInfo(mGeometryTempInfo);
        }
    }

    /**
     * Synchronized on the view, the same lock as reDrawStrokes and the parse callback's add.
     */
    private synchronized void onAddPathInfo(PathInfo pathInfo) {
        mPathsList.add(pathInfo);
        onAddPathInfoChanged(pathInfo);
    }

    /**
     * Not synchronized and does not call the add hook.
     */
    private void onAddAllPathInfo(List<PathInfo> pathsList) {
        mPathsList.addAll(pathsList);
    }

    /**
     * Returns the removed stroke so checkDelete can record it for undo.
     */
    private synchronized PathInfo onRemovePathInfo(int index) {
        PathInfo remove = mPathsList.remove(index);
        onRemovePathInfoChanged(remove);
        return remove;
    }

    private synchronized void onRemovePathInfo(PathInfo pathInfo) {
        mPathsList.remove(pathInfo);
        onRemovePathInfoChanged(pathInfo);
    }

    /**
     * Clears the list and calls the clear hook; the canvas is not touched here.
     */
    private void resetPathInfoList() {
        mPathsList.clear();
        onPathInfoListCleared();
    }

    private void updatePathInfo(PathInfo pathInfo) {
        updatePathInfo(pathInfo, 0, 0);
    }

    /**
     * Writes drawType#color#points#left,top,right,bottom#penSize, plus #strokeType when non-zero,
     * into the path field. Points and bounds are first shifted by the offset in place, so the
     * stroke object itself moves. E.g. points (10,20,0.5) and (30,40,0.6) in local mode become
     * 10.0,20.0,0.5;30.0,40.0,0.6.
     */
    private void updatePathInfo(PathInfo input, float offsetX, float offsetY) {
        if (input != null && !Utils.isListEmpty(input.pointsList)) {
            StringBuilder sb = new StringBuilder();
            sb.append(input.drawType).append(STROKE_SEPARATOR_PATH_INNER).append(input.color).append(STROKE_SEPARATOR_PATH_INNER);
            float x, y;
            List<PointInfo> pointInfoList = input.pointsList;
            //特殊3D图形的最后一个点不做偏移
            int size = pointInfoList.size() - 1;
            PointInfo item;
            // size is the last index; for special 3D types that final point is written without
            // being shifted or updated.
            for (int i = 0; i <= size; i++) {
                item = pointInfoList.get(i);
                if (DrawType.isSpecial3DType(input.drawType) && i == size) {
                    x = getStrokeValue(item.x);
                    y = getStrokeValue(item.y);
                } else {
                    //更新坐标点数据
                    item.update(item.x + offsetX, item.y + offsetY);
                    x = getStrokeValue(item.x);
                    y = getStrokeValue(item.y);
                }
                // Each point is x,y,pressure, with pressure written unconverted; points are joined
                // by ';' with none after the last.
                sb.append(x).append(STROKE_SEPARATOR_POINT).append(y).append(STROKE_SEPARATOR_POINT).append(item.pressure);
                if (i != size) {
                    sb.append(STROKE_SEPARATOR_POINTS);
                }
            }
            // Bounds move by the same offset and are stored back on the stroke.
            float left = input.left + offsetX;
            float top = input.top + offsetY;
            float right = input.right + offsetX;
            float bottom = input.bottom + offsetY;
            input.left = left;
            input.top = top;
            input.right = right;
            input.bottom = bottom;
            sb.append(STROKE_SEPARATOR_PATH_INNER);
            sb.append(getStrokeValue(left)).append(STROKE_SEPARATOR_POINT).append(getStrokeValue(top)).append(STROKE_SEPARATOR_POINT).append(getStrokeValue(right)).append(STROKE_SEPARATOR_POINT).append(getStrokeValue(bottom));
            //paintSizeThreshold
            sb.append(STROKE_SEPARATOR_PATH_INNER).append(getStrokeValue(input.paintSizeThreshold));
            // A zero stroke type is omitted, so that field is optional in the text.
            if (input.strokeType != 0) {
                sb.append(STROKE_SEPARATOR_PATH_INNER).append(input.strokeType);
            }
            input.path = sb.toString();
        }
    }

    /**
     * Local mode only rounds to one decimal; otherwise mHelper converts pixels to protocol units.
     */
    private float getStrokeValue(float value) {
        return mIsLocalMode ? HandWritingCacheUtils.keepDecimalPoint1(value) : mHelper.toStroke(value);
    }

    /**
     * @description 获取几何图形的笔画信息
     */
    public PathInfo getGeometryPathInfo() {
        return mGeometryTempInfo;
    }

    /**
     * @description 获取最近一次的笔迹数据
     */
    public String getRecentStrokes() {
        // Wraps only the last committed stroke with a header, using its rounded right and bottom
        // as the stroke size; empty list gives "".
        return Utils.isListEmpty(mPathsList) ? "" : getPathInfoStrokes(mPathsList.get(mPathsList.size() - 1));
    }

    /**
     * @description 获取单个PathInfo对应的笔迹数据
     */
    public String getPathInfoStrokes(PathInfo input) {
        // Produces a complete single-stroke protocol from the stroke's current path text.
        return wrapStrokes(STROKE_SEPARATOR_PATH + input.path, Math.round(input.right), Math.round(input.bottom));
    }

    /**
     * Gets strokes.
     *
     * @return the strokes
     */
    public String getStrokes() {
        return getStrokes(false);
    }

    /**
     * Gets strokes.
     *
     * @return the strokes
     */
    public String getStrokes(boolean isForceNew) {
        // Rebuilds when forced or stale, else returns the cached mOldStrokes. A stroke in
        // progress, with the anchor set, is serialised and merged in so the result includes what
        // is being drawn. A forced build leaves the cache and the stale flag untouched.
        if (HandWritingViewHelper.DEBUG)
            HWLogUtils.i(TAG, "getStrokes() >>> mIsHWCInitFinished_" + mIsHWCInitFinished + " mIsStrokesChanged_" + mIsStrokesChanged);
        if (isForceNew || mIsStrokesChanged) {
            long time = System.currentTimeMillis();
            String toStrokes = listToStrokes(mPathsList);
            // mSx is set during freehand and shape gestures alike, but only freehand strokes have
            // a mTouchTempInfo to merge.
            if (mSx != -1 && mSy != -1 && mTouchTempInfo != null) {
                updatePathInfo(mTouchTempInfo);
                String wrapTouchStrokes = wrapStrokes(STROKE_SEPARATOR_PATH + mTouchTempInfo.path, Math.round(mTouchTempInfo.right), Math.round(mTouchTempInfo.bottom));
                toStrokes = HandWritingViewHelper.mergeStrokes(toStrokes, wrapTouchStrokes);
            }
            long time1 = System.currentTimeMillis();
            if (HandWritingViewHelper.DEBUG)
                HWLogUtils.i(TAG, "listToStrokes()耗时: [" + (time1 - time) + "ms]");
            if (!isForceNew) {
                mOldStrokes = toStrokes;
                mIsStrokesChanged = false;
            }
            return toStrokes;
        }
        if (HandWritingViewHelper.DEBUG)
            HWLogUtils.w(TAG, "getStrokes() >>> mOldStrokes_" + mOldStrokes);
        return mOldStrokes;
    }

    /**
     * Joins "=" + path for each non-null stroke, building any missing path first, and tracks the
     * largest rounded right and bottom. mStrokeHeight gets an extra DEF_OTHER_LENGTH margin while
     * the header gets the raw height; an empty list returns "" without a header and leaves both
     * sizes as they were.
     */
    protected String listToStrokes(List<PathInfo> pathsList) {
        if (Utils.isListEmpty(pathsList)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int strokeWidth = 0, strokeHeight = 0;
        PathInfo input;
        for (int i = 0; i < pathsList.size(); i++) {
            input = pathsList.get(i);
            if (input == null) {
                continue;
            }
            if (TextUtils.isEmpty(input.path)) {
                updatePathInfo(input);
            }
            if (!TextUtils.isEmpty(input.path)) {
                sb.append(STROKE_SEPARATOR_PATH).append(input.path);
                strokeWidth = Math.max(strokeWidth, Math.round(input.right));
                strokeHeight = Math.max(strokeHeight, Math.round(input.bottom));
            }
        }
        // Refreshed on every rebuild, which is why getHWStrokeWidth and getHWStrokeHeight call
        // getStrokes when stale.
        mStrokeWidth = strokeWidth;
        //多增加补偿高度
        mStrokeHeight = strokeHeight + HWGlobalConfig.DEF_OTHER_LENGTH;
        return wrapStrokes(sb.toString(), strokeWidth, strokeHeight);
    }

    /**
     * 增加 笔迹头协议
     */
    private String wrapStrokes(String allStrokes, int strokeWidth, int strokeHeight) {
        // Local mode writes the view size, stroke size and pen size in local pixels with the
        // device density; otherwise each is converted to protocol units and the strokes density is
        // written. StrokeTools lays out the header itself.
        int hwWidth = getHWWidth();
        int hwHeight = getHWHeight();
        float paintSizeThreshold;
        float density;
        if (mIsLocalMode) {
            paintSizeThreshold = mPaintSizeThreshold;
            density = mHelper.getDensity();
        } else {
            hwWidth = Math.round(mHelper.toStroke(hwWidth));
            hwHeight = Math.round(mHelper.toStroke(hwHeight));
            strokeWidth = Math.round(mHelper.toStroke(strokeWidth));
            strokeHeight = Math.round(mHelper.toStroke(strokeHeight));
            paintSizeThreshold = mHelper.toStrokeFloat(mPaintSizeThreshold);
            density = mHelper.getStrokesDensity();
        }
        return StrokeTools.wrapStrokes(hwWidth, hwHeight, strokeWidth, strokeHeight, strokeVersion(), paintSizeThreshold, density, allStrokes);
    }

    /**
     * Version written into every header; subclasses may override it.
     */
    protected float strokeVersion() {
        //版本号
        return 1f;
    }

    /**
     * Get bitmap.
     *
     * @return the bitmap
     */
    public synchronized Bitmap getBitmap() {
        // Default snapshot: ARGB_4444, cropped to the strokes' height.
        return getBitmap(Bitmap.Config.ARGB_4444, true);
    }

    /**
     * Get bitmap.
     *
     * @return the bitmap
     */
    public synchronized Bitmap getBitmap(Bitmap.Config config, boolean isCut) {
        // Returns null when the protocol is empty. With isCut the bitmap height is the second
        // value HandWritingViewHelper.getHeights reads from the protocol, otherwise the view
        // height; the width is always the view width. The cached canvas is drawn from the top, so
        // cropping keeps the top part.
        if (mWidth != 0 && mHeight != 0) {
            String strokes = getStrokes();
            if (TextUtils.isEmpty(strokes)) {
                return null;
            }
            int tempStrokeHeight = 0;
            if (isCut) {
                tempStrokeHeight = HandWritingViewHelper.getHeights(strokes)[1];
            } else {
                tempStrokeHeight = mHeight;
            }
            if (HandWritingViewHelper.DEBUG)
                HWLogUtils.i(TAG, "tempStrokeHeight = " + tempStrokeHeight + ", mHeight = " + mHeight + ", maxY = " + maxY);
            Bitmap bitmap = Bitmap.createBitmap(mWidth, tempStrokeHeight, config);
            Canvas canvas = new Canvas(bitmap);
            bitmap.eraseColor(Color.TRANSPARENT);
            drawCachedHWC(canvas);
            return bitmap;
        } else {
            HWLogUtils.e(TAG, "mWidth == 0 || mHeight == 0 !!!");
        }
        return null;
    }

    /**
     * Draws only the given strokes, shifted so the area's top-left maps to (0,0); e.g. area
     * (100,200,300,260) gives a 200 × 60 bitmap with a point at (150,210) drawn at (50,10).
     */
    public Bitmap getAreaBitmap(RectF areaRealRectF, List<PathInfo> selectedPathList) {
        if (areaRealRectF != null && !Utils.isListEmpty(selectedPathList)) {
            Bitmap bitmap = Bitmap.createBitmap((int) areaRealRectF.width(), (int) areaRealRectF.height(), Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);
            bitmap.eraseColor(Color.TRANSPARENT);
            float offsetX = -areaRealRectF.left;
            float offsetY = -areaRealRectF.top;
            for (PathInfo pathInfo : selectedPathList) {
                drawPathInfo(canvas, pathInfo, null, offsetX, offsetY);
            }
            return bitmap;
        }
        return null;
    }

    /**
     * Picks strokes whose bounds lie entirely inside the rectangle and marks them. Erase and cut
     * remove them from mPathsList, stepping the index back after each removal; copy collects
     * clones and leaves the originals. The rectangle is saved only when something matched; an
     * empty stroke list gives null.
     */
    private List<PathInfo> getSelectedPathsList(RectF areaRectF) {
        if (Utils.isListEmpty(mPathsList)) {
            return null;
        }
        List<PathInfo> list = new ArrayList<>();
        boolean isSave = false;
        for (int i = 0; i < mPathsList.size(); i++) {
            PathInfo info = mPathsList.get(i);
            if (areaRectF.contains(info.left, info.top, info.right, info.bottom)) {
                isSave = true;
                info.marked = true;
                switch (mCurActionType) {
                    case 2:
                        list.add(info);
                        onRemovePathInfo(i);
                        i--;
                        break;
                    case 3:
                        try {
                            list.add(info.clone());
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 4:
                        list.add(info);
                        onRemovePathInfo(i);
                        i--;
                        break;
                }
            }
        }
        if (isSave) {
            mAreaRealRectF.set(areaRectF);
        }
        return list;
    }

    private List<PathInfo> deleteArea(RectF rectF) {
        // When anything was taken the canvas is repainted from the remaining strokes and the
        // protocol marked stale.
        List<PathInfo> list = getSelectedPathsList(rectF);
        if (!Utils.isListEmpty(list)) {
            reDrawStrokes();
            mIsStrokesChanged = true;
        }
        return list;
    }

    /**
     * 顺序绘制所有笔迹
     */
    protected synchronized void reDrawStrokes() {
        // Clears the canvas and draws every stroke in list order; synchronized on the view like
        // the list helpers, so it can run on the worker thread.
        if (mHandWritingCanvas != null) {
            //清屏
            mHandWritingCanvas.clearCanvas();
        }
        drawStrokes(mPathsList, false);
    }

    /**
     * 顺序绘制所有笔迹
     */
    protected synchronized void drawStrokes(List<PathInfo> pathsList, boolean isRecord) {
        // With isRecord each drawn stroke also gets its own undo entry, as appendToImage needs.
        if (Utils.isListEmpty(pathsList)) {
            return;
        }
        for (PathInfo pathInfo : pathsList) {
            drawPathInfo(pathInfo);
            if (isRecord) {
                recordActionChain(0, pathInfo);
            }
        }
    }

    /**
     * 异步 顺序绘制所有笔迹
     */
    protected synchronized void asyncReDrawStrokes() {
        // Without a worker the redraw runs on the calling thread. Otherwise the pending run is
        // removed, the counter bumped and the runnable stamped before posting; e.g. two layouts in
        // a row leave only the run stamped 2, since the first is removed.
        if (sAsyncWorker == null) {
            //主线程处理
            HWLogUtils.e(TAG, "sAsyncWorker == null！");
            reDrawStrokes();
            return;
        }
        //清除之前的异步绘制
        sAsyncWorker.removeCallbacks(mReDrawStrokesRunnable);
        //更新状态比对值
        int mark = mReDrawMark.incrementAndGet();
        mReDrawStrokesRunnable.updateMark(mark);
        //发出异步绘制的请求
        sAsyncWorker.post(mReDrawStrokesRunnable);
    }

    /**
     * Repaints only when something was erased, and only the affected region.
     */
    private void checkDeleteAndReDraw(float x1, float y1, float x2, float y2) {
        if (checkDelete(x1, y1, x2, y2)) {
            reDrawDelete(mDeletedLeft, mDeletedTop, mDeletedRight, mDeletedBottom);
        }
    }


    /**
     * 检查是否有笔迹被擦除.
     */
    private boolean checkDelete(float sx, float sy, float ex, float ey) {
        // Asks each stroke's drawable whether the eraser segment from (sx,sy) to (ex,ey), with
        // radius eraserHalf, hits it. Strokes without points are skipped. Each hit updates the
        // union box, is unlinked from the arc chain, removed, and recorded as its own undo entry.
        resetDeleteRange();
        long time = System.currentTimeMillis();
        boolean isCheck = false;
        PathInfo pathInfo;
        for (int i = 0; i < mPathsList.size(); i++) {
            pathInfo = mPathsList.get(i);
            if (Utils.isListEmpty(pathInfo.pointsList)) {
                continue;
            }
            //橡皮擦当前位置不在笔迹范围内，且擦除轨迹与笔迹范围的对角线无交点时，跳过
            boolean outOfRange = (ex + eraserHalf) < pathInfo.left || (ey + eraserHalf) < pathInfo.top || (ex - eraserHalf) > pathInfo.right || (ey - eraserHalf) > pathInfo.bottom;
            // A stroke is skipped only when its box is clear of the eraser end point and both
            // diagonals of the box miss the segment, so a fast stroke that crosses a box between
            // samples is still checked. With sx at -1 nothing is skipped and the drawable decides.
            if (outOfRange && sx != -1
                    && !MathArithmetic.intersect1(pathInfo.left, pathInfo.top, pathInfo.right, pathInfo.bottom, sx, sy, ex, ey)
                    && !MathArithmetic.intersect1(pathInfo.left, pathInfo.bottom, pathInfo.right, pathInfo.top, sx, sy, ex, ey)) {
                continue;
            }
            HWAbsBaseDrawable hwDrawable = getHWDrawable(pathInfo);
            //统一方法约束
            if (hwDrawable.doDelete(pathInfo, sx, sy, ex, ey, eraserHalf)) {
                //此时pathInfo已经擦除完成，记录删除列表
                updateDeletedRange(pathInfo.left, pathInfo.top, pathInfo.right, pathInfo.bottom);
                updateDeletedArcPathLink(pathInfo);
                // i is stepped back because the next stroke has shifted into slot i.
                recordActionChain(1, onRemovePathInfo(i));
                i--;
                isCheck = true;
            }
        }
        long time1 = System.currentTimeMillis();
        if (HandWritingViewHelper.DEBUG)
            HWLogUtils.i(TAG, "擦除遍历集合耗时 : [" + (time1 - time) + "ms]");
        // Any removal makes the cached protocol stale.
        if (isCheck) {
            //对于擦除有变更，则笔迹有变更
            mIsStrokesChanged = true;
        }
        return isCheck;
    }

    private void updateDeletedRange(float l, float t, float r, float b) {
        mDeletedLeft = Math.min(mDeletedLeft, l);
        mDeletedTop = Math.min(mDeletedTop, t);
        mDeletedRight = Math.max(mDeletedRight, r);
        mDeletedBottom = Math.max(mDeletedBottom, b);
    }

    /**
     * Clears the union box widened by 28 px on each side, e.g. (100,100,200,150) becomes
     * (72,72,228,178), then lets each remaining stroke's drawable repaint itself inside that
     * region, restoring parts of neighbours that were cleared.
     */
    private void reDrawDelete(float l, float t, float r, float b) {
        //为了避免判断数据的精准度误差问题，在【左，上，右，下】各增加28px
        int offset = 28;
        mDeletedRectF.set(l - offset, t - offset, r + offset, b + offset);

        if (mHandWritingCanvas != null) {
            //清除画布上的擦除区域
            mHandWritingCanvas.deleteRectF(mDeletedRectF);
        }
        if (mPathsList.size() > 0) {
            //遍历笔迹 集合 判断重绘
            long time = System.currentTimeMillis();
            int curFrequency = 0;
            int size = mPathsList.size();
            PathInfo pathInfo;
            for (int i = 0; i < size; i++) {
                pathInfo = mPathsList.get(i);
                HWAbsBaseDrawable hwDrawable = getHWDrawable(pathInfo);
                if (hwDrawable.reDrawDeletePath(pathInfo, mDeletedRectF)) {
                    curFrequency++;
                }
            }
            long time1 = System.currentTimeMillis();
            if (HandWritingViewHelper.DEBUG)
                HWLogUtils.i(TAG, "mPathsList.size() = " + size + ", 重绘次数 : " + curFrequency + ", 耗时 : [" + (time1 - time) + "ms]");
        }
    }

    /**
     * Keeps the arc chain consistent when an arc is erased: erasing the head reverts to its
     * predecessor, erasing an inner arc splices it out of the chain.
     */
    private void updateDeletedArcPathLink(PathInfo pathInfo) {
        if (mGeometryTempInfo instanceof ArcPathInfo && pathInfo instanceof ArcPathInfo) {
            ArcPathInfo arcPathInfo = (ArcPathInfo) mGeometryTempInfo;
            if (pathInfo.equals(arcPathInfo)) {
                //删除的是当前弯曲箭头，回退到上一弯曲箭头
                mGeometryTempInfo = arcPathInfo.prev;
                return;
            }
            //删除的是之前的弯曲箭头，从链中移除
            while (arcPathInfo.prev != null) {
                // Link-by-link walk; the first match is bypassed and the walk stops.
                if (pathInfo.equals(arcPathInfo.prev)) {
                    arcPathInfo.prev = arcPathInfo.prev.prev;
                    return;
                }
                arcPathInfo = arcPathInfo.prev;
            }
        }
    }

    /**
     * 还原
     *
     * @param pathsList
     */
    public synchronized void restoreToImage(List<PathInfo> pathsList) {
        // Replaces everything with the given strokes and clears undo history; the list's PathInfo
        // objects are added by reference.
        clear();
        if (Utils.isListEmpty(pathsList)) {
            return;
        }
        onAddAllPathInfo(pathsList);
        //依次绘制所有笔迹
        reDrawStrokes();
        mIsStrokesChanged = true;
        postInvalidate();
    }

    /**
     * Adds and draws the strokes on top of what exists, pushing one undo entry per stroke.
     */
    public synchronized void appendToImage(List<PathInfo> pathsList) {
        if (Utils.isListEmpty(pathsList)) {
            return;
        }
        onAddAllPathInfo(pathsList);
        drawStrokes(pathsList, true);
        mIsStrokesChanged = true;
        postInvalidate();
    }

    /**
     * Restore to image.
     *
     * @param hwInfo the hw info
     */
    public synchronized void restoreToImage(HWInfo hwInfo) {
        // Adopts a snapshot: its strokes, protocol and canvas object replace the current ones, and
        // sizes only grow. If the stored stroke height exceeds the view height, the parent
        // HandWritingView is resized. An empty snapshot just clears.
        if (Utils.isListEmpty(hwInfo.getPathsList())) {
            clear();
            return;
        }
        clearFromHWInfo(hwInfo);
        int width = hwInfo.getWidth();
        int height = hwInfo.getHeight();
        int strokeWidth = hwInfo.getStrokeWidth();
        int strokeHeight = hwInfo.getStrokeHeight();
        // Compared with the view height before that height is raised below.
        boolean ignorance = strokeHeight > mHeight;
        //数据赋值
        mWidth = Math.max(mWidth, width);
        mHeight = Math.max(mHeight, height);
        mStrokeWidth = Math.max(mStrokeWidth, strokeWidth);
        mStrokeHeight = Math.max(mStrokeHeight, strokeHeight);
        //笔迹高度超出时，处理高度设置
        if (ignorance) {
            resetHandWritingHeight(mStrokeHeight);
        }
        // Local mode marks the protocol stale so it is rebuilt in local units; otherwise the
        // snapshot's string stays cached as mOldStrokes.
        mIsStrokesChanged = mIsLocalMode;
        postInvalidate();
    }

    /**
     * 根据笔迹协议还原
     *
     * @param str
     */
    public synchronized void restoreToImage(final String str) {
        // Clears, then parses and draws the protocol. Without a canvas the restore is parked for
        // initHandWritingCanvas to replay, and a later call replaces a parked one. The input
        // becomes the cached protocol; in non-local mode it stays valid until the next change.
        if (HandWritingViewHelper.DEBUG)
            HWLogUtils.i(TAG, "restoreToImage() >>> str:" + str);
        clear();
        if (TextUtils.isEmpty(str)) {
            return;
        }
        if (mHandWritingCanvas == null) {
            //画布未初始化，延后还原
            mRestoreToImageRunnable = () -> restoreToImage(str);
        } else {
            long time = System.currentTimeMillis();
            //依次解析协议 : 并绘制
            restoreStroke(str, false);
            long time1 = System.currentTimeMillis();
            if (HandWritingViewHelper.DEBUG)
                HWLogUtils.i(TAG, "restoreToImage() 耗时 : [" + (time1 - time) + "ms]");
            postInvalidate();
        }
        mOldStrokes = str;
        mIsStrokesChanged = mIsLocalMode;
    }

    //追加绘制 协议
    public void appendToImage(String str) {
        // Parses on top of existing strokes and records each parsed stroke as an undo entry;
        // without a canvas strokes are added but not drawn.
        if (HandWritingViewHelper.DEBUG)
            HWLogUtils.i(TAG, "appendToImage() >>> " + str);
        if (TextUtils.isEmpty(str)) {
            return;
        }
        restoreStroke(str, true);
        postInvalidate();
    }

    public int restoreStrokesBg(String... strokes) {
        // Display-only restore of several protocols: clears, disables writing, parses each
        // non-empty string, then sizes the parent to the largest stroke height and hides this view
        // when nothing had height. Returns that height, or 0.
        clear();
        if (strokes == null || strokes.length == 0) {
            return 0;
        }
        //禁止书写
        setCanDraw(false);
        for (String stroke : strokes) {
            if (!TextUtils.isEmpty(stroke)) {
                //重置 为新对象 避免之前的Density影响
                mHelper = new ConfigureHelper();
                restoreStroke(stroke, false);
            }
        }
        int height = 0;
        // mStrokeHeight was raised by each header through restoreStrokesRange, so it holds the
        // tallest string's height plus the margin.
        if (mStrokeHeight > 0) {
            height = resetHandWritingHeight(mStrokeHeight);
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
        postInvalidate();
        return height;
    }

    /**
     * 根据笔迹高度 重置父布局高度。
     *
     * @param height
     */
    private int resetHandWritingHeight(int height) {
        // Resizes only when the direct parent is a HandWritingView; otherwise it logs. Returns the
        // requested height either way.
        ViewParent parent = getParent();
        if (parent instanceof HandWritingView) {
            HandWritingView hw = (HandWritingView) parent;
            ViewGroup.LayoutParams layoutParams = hw.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = height;
                hw.setLayoutParams(layoutParams);
            } else {
                HWLogUtils.w(TAG, "parent layoutParams == NULL！");
            }
        } else if (parent != null) {
            HWLogUtils.w(TAG, "parent is " + parent.getClass().getSimpleName());
        } else {
            HWLogUtils.w(TAG, "parent == NULL");
        }
        return height;
    }

    /**
     * 清除界面
     */
    public synchronized void clear() {
        // Full reset with no snapshot: strokes, undo, sizes and canvas content are cleared.
        clearFromHWInfo(null);
    }

    /**
     * Clear from hw info.
     *
     * @param hwInfo the hw info
     */
    private synchronized void clearFromHWInfo(HWInfo hwInfo) {
        // Resets shape, list, undo chain and sizes and marks the protocol stale. With a snapshot
        // its strokes, string and canvas object are taken over; otherwise the cached string is
        // emptied and the current canvas wiped.
        if (HandWritingViewHelper.DEBUG)
            HWLogUtils.w(TAG, "clearFromHWInfo()");
        mGeometryTempInfo = null;
        mIsStrokesChanged = true;
        mStrokeHeight = 0;
        mStrokeWidth = 0;
        resetPathInfoList();
        resetActionChain();
        if (hwInfo != null) {
            mOldStrokes = hwInfo.getStrokes();
            onAddAllPathInfo(hwInfo.getPathsList());
            mHandWritingCanvas = hwInfo.getHandWritingCanvas();
        } else {
            mOldStrokes = "";
            if (mHandWritingCanvas != null) {
                mHandWritingCanvas.clearCanvas();
            }
        }
        postInvalidate();
    }

    /**
     * Always replaces the canvas with a new one of the current size, dropping its contents.
     */
    protected synchronized void resetHandWritingCanvas() {
        if (mWidth > 0 && mHeight > 0) {
            initCreateHWC(mWidth, mHeight);
        } else {
            HWLogUtils.e(TAG, "mWidth or mHeight is 0!!!");
        }
    }

    @Deprecated
    public int getmWidth() {
        return getHWWidth();
    }

    @Deprecated
    public int getmHeight() {
        return getHWHeight();
    }

    public int getHWWidth() {
        return mWidth;
    }

    public int getHWHeight() {
        return mHeight;
    }

    //返回 笔迹宽
    public int getHWStrokeWidth() {
        // getStrokes is called when stale because listToStrokes is what computes the stroke size.
        if (mIsStrokesChanged) {
            getStrokes();
        }
        return mStrokeWidth;
    }

    //返回 笔迹高
    public int getHWStrokeHeight() {
        // Same refresh as for width; the value includes the DEF_OTHER_LENGTH margin.
        if (mIsStrokesChanged) {
            getStrokes();
        }
        return mStrokeHeight;
    }

    /**
     * Divides one size by mHelper's density and rounds, e.g. width 1080 at density 3.0 gives 360;
     * unknown keys give -1.
     */
    public int getHWMDPISize(String type) {
        int value;
        switch (type) {
            case "width":
                value = getHWWidth();
                break;
            case "height":
                value = getHWHeight();
                break;
            case "stroke_width":
                value = getHWStrokeWidth();
                break;
            case "stroke_height":
                value = getHWStrokeHeight();
                break;
            default:
                return -1;
        }
        return Math.round(value / mHelper.getDensity());
    }

    protected void restoreStroke(String strokes, final boolean isAppend) {
        // Parsing can overwrite mPaintSizeThreshold from a header, so the pen size is saved and
        // restored; the protocol is marked stale only when parsing reports success.
        float tempThreshold = mPaintSizeThreshold;
        boolean parseStroke = StrokeTools.parseStroke(strokes, initStrokeCallback(isAppend));
        mPaintSizeThreshold = tempThreshold;
        if (parseStroke) {
            mIsStrokesChanged = true;
        }
    }

    /**
     * Factory for the parse callback so subclasses can supply an extended one.
     */
    protected HWStrokeCallbackInner initStrokeCallback(boolean isAppend) {
        return new HWStrokeCallbackInner(isAppend);
    }

    /**
     * Content offset added to touches and subtracted when drawing; 0 here for subclasses to
     * override.
     */
    protected float eventOffsetX() {
        return 0;
    }

    protected float eventOffsetY() {
        return 0;
    }

    /**
     * 画布是否初始化完成
     *
     * @return
     */
    public boolean isHWCInitFinished() {
        return mIsHWCInitFinished;
    }

    /**
     * Static flag: it changes logging for every instance.
     */
    public void setDebug(boolean debug) {
        HandWritingViewHelper.DEBUG = debug;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (HandWritingViewHelper.DEBUG)
            HWLogUtils.i(TAG, "onAttachedToWindow()");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching commits work in progress: a shape under edit is added without drawing or undo
        // entry, a pending copy or cut is saved at its offset without drawing, and a queued async
        // redraw is cancelled.
        if (mIsGeometryEditable) {
            recordPathInfo(mGeometryTempInfo);
        }
        if (isActionType(3) || isActionType(4)) {
            savePathList(mSelectedPathsList, mOffsetX, mOffsetY, false);
        }
        if (mIsAsync && sAsyncWorker != null) {
            sAsyncWorker.removeCallbacks(mReDrawStrokesRunnable);
        }

        if (HandWritingViewHelper.DEBUG)
            HWLogUtils.i(TAG, "mIsGeometryEditable : " + mIsGeometryEditable);
    }

    /**
     * Feeds an event from another source: coordinates are taken as protocol units and converted,
     * no offsets apply, and the stroke limit and canDraw are not checked.
     */
    public boolean pourIntoTouchEvent(MotionEvent event) {
        return handleTouchEvent(event, false, 0, 0);
    }

    public boolean isGeometryType() {
        return DrawType.isGeometryType(mDrawType);
    }

    protected boolean isDrawType(DrawType drawType) {
        return mDrawType == drawType;
    }

    /**
     * Pen size in pixels, as stored in each new stroke.
     */
    float getPaintSizeThresholdInner() {
        return mPaintSizeThreshold;
    }

    /**
     * Raw pixel setter that also refreshes the pen width.
     */
    void setPaintSizeThresholdInner(float paintSizeThreshold) {
        mPaintSizeThreshold = paintSizeThreshold;
        initPaintDefStrokeWidth();
    }

    /**
     * 设置画笔粗细 dp
     *
     * @param paintSizeThreshold 范围<0.0f, 30.0f>
     */
    public void setPaintSizeThreshold(float paintSizeThreshold) {
        // Accepts 0 to 30 dp, converts to pixels rounded to one decimal and refreshes the pen
        // width; e.g. 2 dp at density 3.0 gives 6.0 px.
        if (paintSizeThreshold < 0.0f || paintSizeThreshold > 30.0f) {
            HWLogUtils.e(TAG, "ERROR paintSizeThreshold : " + paintSizeThreshold + " < 0 or > 30.0f");
            return;
        }
        //dp -> px
        mPaintSizeThreshold = HandWritingCacheUtils.keepDecimalPoint1(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paintSizeThreshold, getResources().getDisplayMetrics()));
        //重新设置画笔宽度
        initPaintDefStrokeWidth();
    }

    /**
     * PaintUtils derives the actual stroke width from the pen size; the pen paint is updated in
     * place and returned.
     */
    private Paint initPaintDefStrokeWidth() {
        mPaint.setStrokeWidth(PaintUtils.updateDefPaintSize(mPaintSizeThreshold));
        return mPaint;
    }

    /**
     * 设置 笔迹 限制
     * 注意：笔迹限制数最小为1000
     */
    public void setStrokesThreshold(int strokesThreshold) {
        // Overrides the width × height limit set by onLayout until the next size change sets it
        // again.
        if (strokesThreshold < 1000) {
            HWLogUtils.e(TAG, "ERROR strokesThreshold : " + strokesThreshold + " < 1000");
            return;
        }
        mStrokesThreshold = strokesThreshold;
    }

    /**
     * 设置 笔迹缩放 偏移
     */
    public void setStrokesScaleOffset(float strokesScaleOffset) {
        // After the scale changes, the axis unit is recomputed as 50 protocol units in local
        // pixels.
        mHelper.setStrokesScaleOffset(strokesScaleOffset);
        //强制修改刻度 单元值
        setAxisUnit((int) mHelper.toLocalFloat(50));
    }

    public boolean isGeometryEditable() {
        return mIsGeometryEditable;
    }

    /**
     * The editor is asked to settle first; if a shape is still under edit afterwards, the colour
     * change is ignored.
     */
    public void setGeometryPaintColor(int color) {
        if (mGeometryListener != null) {
            mGeometryListener.handleEditable();
        }
        if (!mIsGeometryEditable && mGeometryPaint != null)
            mGeometryPaint.setColor(color);
    }

    public void setGeometryPaintStyle(Paint.Style style) {
        if (mGeometryListener != null) {
            mGeometryListener.handleEditable();
        }
        if (!mIsGeometryEditable && mGeometryPaint != null)
            mGeometryPaint.setStyle(style);
    }

    /**
     * Non-positive values are ignored so the unit is always positive.
     */
    public void setAxisUnit(int axisUnit) {
        if (axisUnit <= 0) {
            return;
        }
        this.mAxisUnit = axisUnit;
    }

    @Override
    public int getAxisUnit() {
        return mAxisUnit;
    }

    public boolean isStrokeChange() {
        return mIsStrokesChanged;
    }

    /**
     * 画笔颜色
     *
     * @param penColor the color
     */
    public void setPenColor(int penColor) {
        // Applies to future strokes only; each stroke keeps the colour copied at recordDown.
        if (HandWritingViewHelper.DEBUG)
            HWLogUtils.d(TAG, "setPenColor >>> color = " + penColor);
        if (mGeometryListener != null) {
            mGeometryListener.handleEditable();
        }
        if (mPaint != null)
            mPaint.setColor(penColor);
    }

    public int getPenColor() {
        if (mPaint != null) {
            return mPaint.getColor();
        }
        return 0;
    }

    public int getGeometryPenColor() {
        if (mGeometryPaint != null) {
            return mGeometryPaint.getColor();
        }
        return 0;
    }

    /**
     * Wraps one stroke in a single-item list for one undo entry.
     */
    protected void recordActionChain(int status, PathInfo pathInfo) {
        List<PathInfo> list = new ArrayList<>(1);
        list.add(pathInfo);
        recordActionChain(status, list);
    }

    /**
     * Pushes an entry at the header index: an out-of-range index resets to the end, every entry
     * above the index (redo history) is dropped, then the entry is added and the index advanced.
     * E.g. 5 entries with index 3 after two undos: a new action drops 2 and leaves 4 entries,
     * index 4.
     */
    private void recordActionChain(int status, List<PathInfo> list) {
        if (mActionHeaderIndex < 0 || mActionHeaderIndex > mActionList.size()) {
            HWLogUtils.e(TAG, "IndexOutOfBounds 指针索引错误:" + mActionHeaderIndex);
            mActionHeaderIndex = mActionList.size();
        }
        while (mActionList.size() > mActionHeaderIndex) {
            mActionList.removeLast();
        }
        mActionList.add(mActionHeaderIndex, new ActionChain(status, list));
        mActionHeaderIndex++;
    }

    /**
     * Empties the undo chain; called after copy or cut saves and on clear.
     */
    private void resetActionChain() {
        mActionList.clear();
        mActionHeaderIndex = 0;
    }

    /**
     * Drops the selection and its offset; the strokes themselves are not saved here.
     */
    private void resetAreaActionInfo() {
        mSelectedPathsList = null;
        mOffsetX = 0;
        mOffsetY = 0;
    }

    /**
     * 还原 框选操作
     */
    public void restoreActionType(RectF rectF, int restoreType, float offsetX, float offsetY) {
        // Replays an area action from saved coordinates: the caller's rectangle and the offset are
        // scaled in place by a non-zero strokes scale offset, the type is swapped in for the
        // duration and restored after. Copy and cut paste at the offset and clear undo history;
        // unknown types change nothing.
        float strokesScaleOffset = mHelper.getStrokesScaleOffset();
        //传入的范围与偏移需按缩放比例换算
        if (strokesScaleOffset != 0) {
            rectF.left = rectF.left * strokesScaleOffset;
            rectF.top = rectF.top * strokesScaleOffset;
            rectF.right = rectF.right * strokesScaleOffset;
            rectF.bottom = rectF.bottom * strokesScaleOffset;
            offsetX = offsetX * strokesScaleOffset;
            offsetY = offsetY * strokesScaleOffset;
        }
        int curActionType = mCurActionType;
        mCurActionType = restoreType;
        switch (restoreType) {
            case 2:
                List<PathInfo> list = deleteArea(rectF);
                if (Utils.isListNotEmpty(list)) {
                    recordActionChain(2, list);
                }
                break;
            case 3:
                savePathList(getSelectedPathsList(rectF), offsetX, offsetY);
                resetActionChain();
                break;
            case 4:
                savePathList(deleteArea(rectF), offsetX, offsetY);
                resetActionChain();
                break;
            default:
                mCurActionType = curActionType;
                return;
        }
        mCurActionType = curActionType;
        postInvalidate();
    }

    /**
     * Same type returns false with no side effects. Otherwise a shape under edit is saved first,
     * even if the new type is then rejected as out of range.
     */
    public boolean setActionType(int actionType) {
        if (mCurActionType == actionType) {
            return false;
        }
        //保存编辑中的几何图形
        onSaveEditView();
        switch (actionType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                mCurActionType = actionType;
                return true;
            default:
                return false;
        }
    }

    public int getActionType() {
        return mCurActionType;
    }

    /**
     * Clears the outline and removes strokes fully inside the rectangle; an empty result returns
     * early. Otherwise the listener gets the rectangle with zero offset and one undo entry covers
     * all removed strokes.
     */
    private void handleActionAreaErasureUp(float x, float y) {
        mAreaPath.reset();
        updateAreaRectF(x, y);
        List<PathInfo> list = deleteArea(mAreaRectF);
        if (Utils.isListEmpty(list)) {
            return;
        }
        if (mAreaActionListener != null) {
            mAreaActionListener.onSave(new RectF(mAreaRectF), mCurActionType, 0, 0);
        }
        recordActionChain(2, list);
        resetAreaActionInfo();
    }

    /**
     * Takes clones of the selected strokes and shows the editor a bitmap of them; the originals
     * stay on the canvas.
     */
    private void handleActionAreaCopyUp(float x, float y) {
        mAreaPath.reset();
        updateAreaRectF(x, y);
        List<PathInfo> list = getSelectedPathsList(mAreaRectF);
        if (Utils.isListEmpty(list)) {
            return;
        }
        mSelectedPathsList = list;
        if (mGeometryListener != null) {
            Bitmap bitmap = getAreaBitmap(mAreaRealRectF, list);
            mGeometryListener.onShowEditArea(mCurActionType, mAreaRectF, mAreaRealRectF, bitmap);
        }
    }

    /**
     * Removes the selected strokes from list and canvas and hands them to the editor; they come
     * back only through save or cancel.
     */
    private void handleActionAreaCutUp(float x, float y) {
        mAreaPath.reset();
        updateAreaRectF(x, y);
        List<PathInfo> list = deleteArea(mAreaRectF);
        if (Utils.isListEmpty(list)) {
            return;
        }
        mSelectedPathsList = list;
        if (mGeometryListener != null) {
            Bitmap bitmap = getAreaBitmap(mAreaRealRectF, list);
            mGeometryListener.onShowEditArea(mCurActionType, mAreaRectF, mAreaRealRectF, bitmap);
        }
    }

    /**
     * Cancelling a cut puts the strokes back at their original place and draws them; cancelling a
     * copy just drops the clones.
     */
    public void cancelAction(int actionType) {
        if (actionType == 4) {
            savePathList(mSelectedPathsList, 0, 0);
        }
        if (mAreaActionListener != null) {
            mAreaActionListener.onCancel(actionType);
        }
        resetAreaActionInfo();
    }

    /**
     * Copy and cut are saved at the current offset and the listener hears only if something was
     * saved; undo history is cleared either way.
     */
    public void saveAction(int actionType) {
        if (actionType == 3 || actionType == 4) {
            if (savePathList(mSelectedPathsList, mOffsetX, mOffsetY)) {
                if (mAreaActionListener != null) {
                    mAreaActionListener.onSave(new RectF(mAreaRectF), actionType, mOffsetX, mOffsetY);
                }
            }
            resetActionChain();
            resetAreaActionInfo();
        }
    }

    //拓展
    public void onExtraViewClick(int actionType) {
        // For a copy, clones are shifted by the current offset and serialised as a full protocol
        // for the extra listener; the selection and originals stay as they are.
        if (actionType == 3) {
            if (Utils.isListEmpty(mSelectedPathsList)) {
                HWLogUtils.w(TAG, "扩展按钮点击时，选中的笔迹集合为空！" + mSelectedPathsList);
                return;
            }
            float offsetX = mOffsetX;
            float offsetY = mOffsetY;
            ArrayList<PathInfo> fillList = new ArrayList<>(mSelectedPathsList.size());
            for (PathInfo info : mSelectedPathsList) {
                try {
                    PathInfo clone = info.clone();
                    updatePathInfo(clone, offsetX, offsetY);
                    fillList.add(clone);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
            if (mAreaExtraListener != null) {
                mAreaExtraListener.onExtra(actionType, listToStrokes(fillList));
            }
        }
    }

    private boolean savePathList(List<PathInfo> list, float offsetX, float offsetY) {
        return savePathList(list, offsetX, offsetY, true);
    }

    /**
     * Saves items in order, drawing them if asked, and empties the given list as it goes, so a
     * later save or cancel finds nothing. Null or empty returns false.
     */
    private boolean savePathList(List<PathInfo> list, float offsetX, float offsetY, boolean isDraw) {
        if (!Utils.isListEmpty(list)) {
            while (list.size() > 0) {
                savePathInfo(list.get(0), offsetX, offsetY, isDraw);
                list.remove(0);
            }
            return true;
        }
        return false;
    }

    /**
     * Adds without offset or drawing.
     */
    protected void recordPathInfo(PathInfo pathInfo) {
        savePathInfo(pathInfo, 0, 0, false);
    }

    protected void savePathInfo(PathInfo pathInfo, boolean isDraw) {
        savePathInfo(pathInfo, 0, 0, isDraw);
    }

    /**
     * Shifts and serialises the stroke, adds it, optionally draws it and marks the protocol stale;
     * no undo entry is recorded here.
     */
    protected void savePathInfo(PathInfo pathInfo, float offsetX, float offsetY, boolean isDraw) {
        updatePathInfo(pathInfo, offsetX, offsetY);
        onAddPathInfo(pathInfo);
        if (isDraw) {
            drawPathInfo(pathInfo);
        }
        mIsStrokesChanged = true;
    }

    /**
     * Offset is the new rectangle's top-left minus the original selection's, e.g. moving from
     * (100,200) to (150,260) gives (50,60).
     */
    public void updateCopyStrokes(RectF rectF) {
        mOffsetX = rectF.left - mAreaRealRectF.left;
        mOffsetY = rectF.top - mAreaRealRectF.top;
    }

    /**
     * Something can be undone when the index sits between 1 and the chain length.
     */
    public boolean canBackward() {
        DebugLog.i(TAG, "当前共" + mActionList.size() + "步; 可撤销 >>> " + mActionHeaderIndex + "步 <<<");
        return Utils.isListNotEmpty(mActionList) && mActionHeaderIndex > 0 && mActionHeaderIndex <= mActionList.size();
    }

    /**
     * Steps the index down and applies the inverse of that entry: a write is removed with a full
     * repaint, an erase or area erase is re-added and drawn.
     */
    public void backward() {
        if (canBackward()) {
            // Captures the 1-based step number before the decrement, for logging.
            int showBackwardIndex = mActionHeaderIndex--;
            DebugLog.i(TAG, ">>> 第" + showBackwardIndex + "步 <<< 正在撤销...");
            ActionChain actionChain = mActionList.get(mActionHeaderIndex);
            switch (actionChain.actionType) {
                case 0:
                    deleteActionChain(actionChain);
                    break;
                case 1:
                case 2:
                    drawActionChain(actionChain);
                    break;
            }
            DebugLog.i(TAG, ">>> 第" + showBackwardIndex + "步 <<< 撤销完成");
            postInvalidate();
        } else {
            DebugLog.w(TAG, "无法撤销...");
        }
    }

    /**
     * Something can be redone when the index is below the chain length.
     */
    public boolean canForward() {
        DebugLog.i(TAG, "当前共" + mActionList.size() + "步; 可恢复 >>> " + (mActionList.size() - mActionHeaderIndex) + "步 <<<");
        return Utils.isListNotEmpty(mActionList) && mActionHeaderIndex >= 0 && mActionHeaderIndex < mActionList.size();
    }

    /**
     * Reapplies the entry at the index, then advances it.
     */
    public void forward() {
        if (canForward()) {
            int showForwardIndex = mActionHeaderIndex + 1;
            DebugLog.i(TAG, ">>> 第" + showForwardIndex + "步 <<< 正在恢复...");
            ActionChain actionChain = mActionList.get(mActionHeaderIndex);
            switch (actionChain.actionType) {
                case 0:
                    drawActionChain(actionChain);
                    break;
                case 1:
                case 2:
                    deleteActionChain(actionChain);
                    break;
            }
            mActionHeaderIndex = showForwardIndex;
            DebugLog.i(TAG, ">>> 第" + showForwardIndex + "步 <<< 恢复完成");
            postInvalidate();
        } else {
            DebugLog.w(TAG, "无法恢复...");
        }
    }

    /**
     * Re-added strokes are appended to the end of the list and drawn on top.
     */
    private void drawActionChain(ActionChain actionChain) {
        if (Utils.isListEmpty(actionChain.pathList)) {
            return;
        }
        for (PathInfo pathInfo : actionChain.pathList) {
            onAddPathInfo(pathInfo);
            drawPathInfo(pathInfo);
        }
        mIsStrokesChanged = true;
    }

    /**
     * Removes each stroke by object, then repaints the whole canvas from the remaining list.
     */
    private void deleteActionChain(ActionChain actionChain) {
        if (Utils.isListEmpty(actionChain.pathList)) {
            return;
        }
        for (PathInfo pathInfo : actionChain.pathList) {
            onRemovePathInfo(pathInfo);
        }
        reDrawStrokes();
        mIsStrokesChanged = true;
    }

    /**
     * Same type returns false. Freehand, line, arrow and dash types configure the pen paint;
     * shapes and axes configure the shape paint. DASH and DASHLINE get a dash effect, arrows and
     * axes use fill-and-stroke.
     */
    public boolean setDrawType(DrawType type) {
        if (HandWritingViewHelper.DEBUG)
            HWLogUtils.i(TAG, "setDrawType >>> type = " + type);
        if (mDrawType == type) {
            return false;
        }
        mDrawType = type;
        switch (mDrawType) {
            case CURVE:
            case MARKER_CURVE:
            case LINE:
                PaintUtils.update(mPaint, Paint.Style.STROKE, null);
                break;
            case DASH:
                PaintUtils.update(mPaint, Paint.Style.STROKE, PaintUtils.initDashPathEffect());
                break;
            case DASHLINE:
                PaintUtils.update(mPaint, Paint.Style.STROKE, PaintUtils.initDashPathEffect());
                break;
            case CIRCLE:
            case CIRCLE_INCLUSIVE_CENTER:
            case SPHERE:
            case OVAL:
            case TRIANGLE:
            case RECTANGLE:
            case TRAPEZIUM:
            case ARC:
            case ARC2:
            case PARALLELOGRAM:
            case RHOMBUS:
            case CUBE:
            case CYLINDER:
            case CONE:
            case TRIANGULAR_PYRAMID:
            case RECTANGULAR_PYRAMID:
                PaintUtils.update(mGeometryPaint, Paint.Style.STROKE, null);
                break;
            case ARROW:
                PaintUtils.update(mPaint, Paint.Style.FILL_AND_STROKE, null);
                break;
            case COORDINATE:
            case NUMBER_AXIS:
                PaintUtils.update(mGeometryPaint, Paint.Style.FILL_AND_STROKE, null);
                break;
        }
        return true;
    }

    public DrawType getDrawType() {
        return mDrawType;
    }

    /**
     * Sets rubber bitmap.
     *
     * @param bitmap
     */
    public void setRubberBitmap(Bitmap bitmap) {
        // Null is ignored, so the rubber always has a bitmap and a radius.
        if (bitmap == null) {
            return;
        }
        mRubber = bitmap;
        resetEraserHalf();
    }

    public boolean isRubber() {
        return isActionType(1);
    }

    public boolean isWriting() {
        return isActionType(0);
    }

    public boolean isActionType(int type) {
        return mCurActionType == type;
    }

    public boolean getCanDraw() {
        return canDraw;
    }

    /**
     * Only affects writing input through onTouchEvent; pourIntoTouchEvent ignores it.
     */
    public void setCanDraw(boolean canDraw) {
        if (HandWritingViewHelper.DEBUG)
            HWLogUtils.i(TAG, "canDraw = [" + canDraw + "]");
        this.canDraw = canDraw;
    }

    public void setEditableListener(IEditableListener geometryListener) {
        mGeometryListener = geometryListener;
    }

    public void setAreaExtraListener(HandWritingView.IAreaActionExtraListener areaExtraListener) {
        mAreaExtraListener = areaExtraListener;
    }

    public void setAreaActionListener(HandWritingView.IAreaActionListener areaActionListener) {
        mAreaActionListener = areaActionListener;
    }

    /**
     * Can only lower the maximum: values must lie strictly between the current minimum and
     * maximum. E.g. with 1 to 5, 3 is accepted while 5 or 6 are rejected, and once lowered it
     * cannot be raised back.
     */
    public void setMaxScale(float maxScale) {
        if (maxScale > mMinScale && maxScale < mMaxScale) {
            mMaxScale = maxScale;
        } else {
            HWLogUtils.e(TAG, "invalid maxScale : " + maxScale);
        }
    }

    /**
     * Drops the zoom listener and detector and the undo chain; strokes and canvas stay.
     */
    public void release() {
        if (mOnGestureListener != null) {
            mOnGestureListener.release();
        }
        mOnGestureListener = null;
        mCustomGestureDetector = null;
        resetActionChain();
    }

    /**
     * Also releases the canvas and clears the reference, so drawing into it is skipped afterwards.
     */
    public void destroy() {
        release();
        if (mHandWritingCanvas != null) {
            mHandWritingCanvas.releaseCanvas();
            mHandWritingCanvas = null;
        }
    }

    @Override
    public HandWritingCanvas getHandWritingCanvas() {
        return mHandWritingCanvas;
    }

    /**
     * Limits offered to drawables: 0 to the writable width and height.
     */
    @Override
    public int getLeftLimit() {
        return 0;
    }

    @Override
    public int getRightLimit() {
        return (int) validateWidth();
    }

    @Override
    public int getTopLimit() {
        return 0;
    }

    @Override
    public int getBottomLimit() {
        return (int) validateHeight();
    }

    public HWConfig getHWConfig() {
        return mHWConfig;
    }

    /**
     * Lets a drawable replace the whole bounding box, unlike updateRange(x, y), which only widens
     * it.
     */
    @Override
    public void updateRange(float minX, float minY, float maxX, float maxY) {
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
    }

    public View getActionDownView() {
        if (HandWritingViewHelper.DEBUG)
            HWLogUtils.i(TAG, "getActionDownView()");
        return actionDownView;
    }

    public void setActionDownView(View actionDownView) {
        if (HandWritingViewHelper.DEBUG)
            HWLogUtils.i(TAG, "setActionDownView()");
        this.actionDownView = actionDownView;
    }

    public void setMotionEventCallback(MotionEventCallback callback) {
        this.motionEventCallback = callback;
    }

    /**
     * Runs on the worker and draws only if its stamped mark still equals the view's latest
     * counter, so a request superseded before it ran is skipped.
     */
    private class ReDrawStrokesRunnable implements Runnable {

        volatile int mark;

        public synchronized void updateMark(int mark) {
            this.mark = mark;
        }

        @Override
        public void run() {
            int curMark = mReDrawMark.get();
            if (mark == curMark) {
                reDrawStrokes();
                postInvalidate();
            } else {
                HWLogUtils.w(TAG, "mark != mReDrawMark.get()，忽略该次绘制！");
            }
        }
    }

    /**
     * One undo step: the action type (0 write, 1 erase, 2 area erase) and the strokes it affected.
     */
    static class ActionChain {
        int actionType;
        List<PathInfo> pathList;

        public ActionChain(int actionType, List<PathInfo> pathList) {
            this.actionType = actionType;
            this.pathList = pathList;
        }
    }

    /**
     * Receives parse events from StrokeTools.parseStroke and rebuilds strokes: header callbacks
     * set density, pen size and sizes, then each path is assembled between its start and end
     * callbacks and committed at the end.
     */
    public class HWStrokeCallbackInner extends StrokeCallback {

        PathInfo mTempPathInfo;
        /**
         * Header pen size held until the density arrives; -1 means none was given, and it is
         * converted only if the density callback comes after it.
         */
        float strokesPaintSizeThreshold = -1;
        /**
         * Base paint handed to drawPathInfo for every restored stroke, separate from the view's
         * pen paint.
         */
        Paint mPaint;
        /**
         * Only when appending does each parsed stroke get an undo entry.
         */
        private final boolean mIsAppend;

        public HWStrokeCallbackInner(boolean isAppend) {
            mPaint = PaintUtils.getNewPathPaint();
            mIsAppend = isAppend;
        }

        @Override
        public void onStrokeVersion(String version) {
            if (HandWritingViewHelper.DEBUG)
                HWLogUtils.i(TAG, "STROKE_VERSION >>> " + version);
        }

        @Override
        public void onHeaderStrokePaintSizeThreshold(float paintSizeThreshold) {
            //笔迹头中的画笔粗细，待密度确定后换算
            strokesPaintSizeThreshold = paintSizeThreshold;
        }

        /**
         * Sets the density that every later toLocal conversion uses, then converts a header pen
         * size already seen.
         */
        @Override
        public void onStrokeDensity(float density) {
            mHelper.setStrokesDensity(density);
            if (strokesPaintSizeThreshold != -1) {
                mPaintSizeThreshold = mHelper.toLocalFloat(strokesPaintSizeThreshold);
            }
        }

        @Override
        public void onStrokeRange(float width, float height, float strokeWidth, float strokeHeight) {
            restoreStrokesRange(width, height, strokeWidth, strokeHeight);
        }

        /**
         * Each path starts a fresh stroke with an empty point list that the following callbacks
         * fill.
         */
        @Override
        public void onStartParseStrokePath(int index, String path) {
            mTempPathInfo = new PathInfo();
            mTempPathInfo.pointsList = new ArrayList<>();
        }

        @Override
        public void onStrokePathDrawType(int index, int drawType) {
            mTempPathInfo.drawType = drawType;
        }

        @Override
        public void onStrokePathColor(int index, int color) {
            mTempPathInfo.color = color;
        }

        /**
         * Coordinates are converted to local pixels; pressure is kept as written, and the point
         * keeps its index within the path.
         */
        @Override
        public void onStrokePoint(int pathIndex, int pointIndex, float x, float y, float pressure) {
            PointInfo pointInfo = new PointInfo(mHelper.toLocal(x), mHelper.toLocal(y), pressure);
            pointInfo.index = pointIndex;
            mTempPathInfo.pointsList.add(pointInfo);
        }

        /**
         * Bounds are converted too, so erase and selection tests work in local pixels.
         */
        @Override
        public void onStrokePathRange(int index, float left, float top, float right, float bottom) {
            mTempPathInfo.left = mHelper.toLocal(left);
            mTempPathInfo.top = mHelper.toLocal(top);
            mTempPathInfo.right = mHelper.toLocal(right);
            mTempPathInfo.bottom = mHelper.toLocal(bottom);
        }

        /**
         * A per-path pen size is converted on its own and does not touch the view's pen size.
         */
        @Override
        public void onStrokePathPaintSizeThreshold(int pathIndex, float paintSizeThreshold) {
            //path上的画笔粗细单独处理
            mTempPathInfo.paintSizeThreshold = mHelper.toLocalFloat(paintSizeThreshold);
        }

        @Override
        public void onStrokePathStrokeType(int pathIndex, int strokeType) {
            mTempPathInfo.strokeType = strokeType;
        }

        /**
         * Local mode rebuilds the path text from converted points; otherwise the original text is
         * kept verbatim. The stroke is drawn only when a canvas exists, then added under the view
         * lock, recorded for undo only when appending, and handed to the subclass hook.
         */
        @Override
        public void onEndParseStrokePath(int index, String path) {
            if (mTempPathInfo == null) {
                HWLogUtils.w(TAG, "mTempPathInfo == null");
                return;
            }
            if (mIsLocalMode) {
                updatePathInfo(mTempPathInfo);
            } else {
                mTempPathInfo.path = path;
            }
            if (mHandWritingCanvas != null) {
                drawPathInfo(mTempPathInfo, mPaint);
            }
            // Added directly rather than through onAddPathInfo, so the add hook is not called.
            synchronized (HandWritingCoreView.this) {
                mPathsList.add(mTempPathInfo);
            }
            if (mIsAppend) {
                recordActionChain(0, mTempPathInfo);
            }
            onEndPathInfo(mTempPathInfo);
            mTempPathInfo = null;
        }

        /**
         * Subclass hook called for each committed restored stroke.
         */
        protected void onEndPathInfo(PathInfo mTempPathInfo) {

        }

        /**
         * Converts header sizes to local units; stroke width and height only grow and the height
         * gets the margin. When that height exceeds the view height the parent is resized; e.g.
         * stroke height 900 plus the margin in an 800 px view triggers it.
         */
        protected void restoreStrokesRange(float width, float height, float strokeWidth, float strokeHeight) {
            float localWidth = mHelper.toLocalFloat(width);
            float localHeight = mHelper.toLocalFloat(height);
            float localStrokeWidth = mHelper.toLocalFloat(strokeWidth);
            float localStrokeHeight = mHelper.toLocalFloat(strokeHeight);
            mStrokeWidth = (int) Math.max(mStrokeWidth, localStrokeWidth);
            //多增加补偿高度
            mStrokeHeight = (int) Math.max(mStrokeHeight, localStrokeHeight + HWGlobalConfig.DEF_OTHER_LENGTH);
            if (mStrokeHeight > mHeight) {
                resetHandWritingHeight(mStrokeHeight);
            }
            HWLogUtils.i(TAG, "[localWidth=" + localWidth + ", localHeight=" + localHeight + ", localStrokeWidth=" + localStrokeWidth + ", localStrokeHeight=" + localStrokeHeight + "]");
        }
    }
}
