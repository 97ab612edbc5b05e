/*
 * Hosts a HandWritingCoreView child that does the drawing, and layers floating edit overlays above
 * it: geometry shape panels with drag handles, zoom, dash, lock and rotate buttons, and area
 * panels backed by a screenshot of the selection. The core view calls back through
 * IEditableListener to open overlays, commit edits or move and scale this container. Overlay
 * touches pass through inner listeners to updateEditViewParams, scaleEditView, rotateEditView or
 * updateEditDragPointView, which clamp to limits, change the shared edit info or area rects, relay
 * out the overlay and redraw through onDraw. mActionType, mEditPathInfo, mEditView and mEditParams
 * hold the open edit; reset() returns to idle, and saveEditable() commits a pending edit before
 * mode changes and stroke export. Most public methods forward to the core and do nothing when it
 * is null.
 */
package com.pelnotor.xh_handwriting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.xhcore.common.util.DensityUtil;
import com.pelnotor.xh_handwriting.core.drawable.HWAbsBaseEditDrawable;
import com.pelnotor.xh_handwriting.inner.ArcPathInfo;
import com.pelnotor.xh_handwriting.inner.DragPoint;
import com.pelnotor.xh_handwriting.inner.GeometryEditPathInfo;
import com.pelnotor.xh_handwriting.inner.PathInfo;
import com.pelnotor.xh_handwriting.inner.PointInfo;
import com.pelnotor.xh_handwriting.listener.IEditableListener;
import com.pelnotor.xh_handwriting.utils.ArcUtils;
import com.pelnotor.xh_handwriting.utils.BitmapUtils;
import com.pelnotor.xh_handwriting.utils.HWLogUtils;
import com.pelnotor.xh_handwriting.utils.HandWritingCacheUtils;
import com.pelnotor.xh_handwriting.utils.PaintUtils;
import com.pelnotor.xh_handwriting.utils.Utils;

import java.util.List;

/**
 * <h2>手写画板 View</h2>
 * <li>左上角为坐标轴原点{@code (0, 0)}</li>
 * <li>横向坐标向右增长，纵向坐标向下增长</li>
 */
public class HandWritingView extends FrameLayout implements IEditableListener {
    private static final String TAG = "HandWritingView";
    public static final String PENSEC="sec_e-pen";
    // 设备笔类型：绘制
    public static final int SAMSUNG_STYLUS_PRESS_ACTION_DOWN = 211;
    // 设备笔类型：抬起
    public static final int SAMSUNG_STYLUS_PRESS_ACTION_UP = 212;
    // 设备笔类型：移动（对应界面绘制操作的滑动事件）
    public static final int SAMSUNG_STYLUS_PRESS_ACTION_MOVE = 213;
    /**
     * 笔画版本号标识
     */
    @Deprecated
    static final String STROKE_VERSION = "1.0";
    /**
     * 矩形虚线
     */
    protected static final Paint EDGE_PAINT = PaintUtils.getNewEdgePaint(ArcUtils.sDashLineColor);
    /**
     * 用户操作类型:WRITE/RUBBER/COPY/CUT(修改笔画数据&修改编辑坐标)
     */
    protected int mActionType = -1;
    /**
     * 判断图形是否可以监听用户是否是按键旋转动作
     */
    protected volatile boolean mIsRotatePressed = false;
    /**
     * 手写核心 View
     */
    protected HandWritingCoreView mHandWritingCoreView;
    /**
     * 编辑覆盖层 View
     */
    protected View mEditView;
    /**
     * 宽和高
     */
    protected int mWidth, mHeight;
    /**
     * Layout params shared by whichever overlay is open; reviseParams and both reviseAreaParams
     * methods rewrite its size and margins in place, and reset() keeps the object for reuse.
     */
    protected FrameLayout.LayoutParams mEditParams;
    /**
     * 可否支持缩放标识
     */
    protected boolean mIsCanScale;
    /**
     * 几何图形编辑类型信息
     */
    protected GeometryEditPathInfo mEditPathInfo;
    /**
     * Draw type of the shape under edit, picked from the edit info when editing opens; it selects
     * the overlay layout and whether the save button takes the arc path. The circle toggle changes
     * the info's drawType but not this field.
     */
    protected DrawType mDrawType;
    /**
     * Paint given by the core for the edited shape; drawEditPathInfo returns early while it is
     * null, and reset() does not clear it.
     */
    protected Paint mGeometryPaint;
    /**
     * 几何图形编辑相对布局
     */
    protected RelativeLayout mGeometryRl;
    /**
     * Drag handles built for the current shape, kept so the drawable can move them after each
     * change and so findDragView can look one up by index.
     */
    protected List<DragPoint> mDragPoints;
    /**
     * 随手写View一起平移和缩放的外部View
     */
    protected View mScaleView;
    /**
     * 区域操作时编辑自定义边框使用
     */
    protected RectF mAreaRectF, mAreaRealRectF;
    /**
     * 几何图形编辑动态边框
     */
    protected RectF mEditEdgeRectF;
    /**
     * 几何图形操作回调
     */
    protected IGeometryViewListener mGeometryViewListener;
    /**
     * Bare size of the shape or real selection rect in whole pixels, set on each revise;
     * updateEditViewParams uses it to keep the box the same size when clamping against a limit.
     */
    protected int mPathInfoRealWidth, mPathInfoRealHeight;
    /**
     * 上一次几何图形保存后的图形字符串信息(仅几何图形本身)
     * 仅保存后才会赋值
     */
    protected String mGeometryStrokesOnly;
    /**
     * 旋转相关参数
     */
    protected float mStartDegrees = Float.MIN_VALUE, mCurDegrees = 0F;
    /**
     * Last finger position during rotation in this view's coordinates; -1 means no MOVE has
     * arrived yet, which hides the rotation tips.
     */
    protected float mTouchX = -1F, mTouchY = -1F;
    /**
     * Tip image shown at the shape and at the finger while rotating; created only for the rotate
     * layout and dropped by reset().
     */
    protected Bitmap mRotateTipsBitmap;
    /**
     * Reused path for the rotation guide line; reset before each draw instead of allocated.
     */
    protected Path mRotateTipsPath;
    /**
     * Scale applied to this view from outside; drag handle deltas in raw screen pixels are divided
     * by it to get canvas units. At the default 1 they pass unchanged.
     */
    public float outScale = 1F;

    /**
     * Size given in code: the core child is made exactly width by height, and mWidth/mHeight hold
     * these values until the first layout change replaces them.
     */
    public HandWritingView(Context context, int width, int height) {
        super(context);
        mWidth = width;
        mHeight = height;
        init(context, null, width, height);
    }

    /**
     * Inflation path: the core reads its flags from attrs and is sized MATCH_PARENT so it fills
     * this container.
     */
    public HandWritingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * With no attrs the chain ends in the three-argument constructor, so initCore gets null attrs
     * and builds the core through its width/height constructor with MATCH_PARENT for both.
     */
    public HandWritingView(Context context) {
        this(context, null);
    }

    public HandWritingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Subclasses may override to add more children; the base only creates and attaches the core
     * view.
     */
    protected void init(Context context, AttributeSet attrs, int width, int height) {
        mHandWritingCoreView = initCore(context, attrs, width, height);
    }

    /**
     * Builds the core one of two ways, registers this view for its edit callbacks and adds it as a
     * child with the given size, returning it for mHandWritingCoreView.
     */
    protected HandWritingCoreView initCore(Context context, AttributeSet attrs, int width, int height) {
        HandWritingCoreView handWritingCoreView;
        if (null != attrs) {
            // Each flag falls back to the HWGlobalConfig default when missing from XML; the array
            // is recycled as soon as the three booleans are read.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HandWritingView);
            mIsCanScale = typedArray.getBoolean(R.styleable.HandWritingView_is_can_scale, HWGlobalConfig.isDefCanScale());
            // 性能/内存开关
            boolean isLocalMode;
            isLocalMode = typedArray.getBoolean(R.styleable.HandWritingView_is_local_mode, HWGlobalConfig.isDefLocalMode());
            boolean isAsync = typedArray.getBoolean(R.styleable.HandWritingView_is_async, HWGlobalConfig.isDefAsync());
            typedArray.recycle();
            handWritingCoreView = new HandWritingCoreView(context, isLocalMode, isAsync);
        } else {
            handWritingCoreView = new HandWritingCoreView(context, width, height);
        }
        // Registers this view so the core's edit callbacks (onShowEditGeometry, onShowEditArea,
        // handleEditable, onSetX, onSetY, onScale) arrive here.
        handWritingCoreView.setEditableListener(this);
        // The core is the first child; overlays added later are drawn above it and receive touches
        // before it.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        addView(handWritingCoreView, params);
        return handWritingCoreView;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Size is cached only on a real layout change, so repeat layouts with the same bounds keep
        // the earlier values.
        if (changed) {
            mWidth = getWidth();
            mHeight = getHeight();
        }
        if (HandWritingViewHelper.DEBUG) {
            HWLogUtils.i(TAG, "onLayout() >>> changed:" + changed + ", isGeometryEditable:" + mHandWritingCoreView.isGeometryEditable() + ", width:" + mWidth + ", height:" + mHeight +
                    ", [left:" + left + ", top:" + top + ", right:" + right + ", bottom:" + bottom + "]");
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Mirrors this container's width and height onto the core child so both always share one
        // size; the child's existing params are updated in place, or new ones made if it has none.
        super.setLayoutParams(params);
        LayoutParams hwLp = (LayoutParams) mHandWritingCoreView.getLayoutParams();
        if (null == hwLp) {
            hwLp = new LayoutParams(params.width, params.height);
        } else {
            hwLp.width = params.width;
            hwLp.height = params.height;
        }
        if (HandWritingViewHelper.DEBUG) {
            HWLogUtils.i(TAG, "setLayoutParams >>> width:" + params.width + ", height:" + params.height);
        }
        mHandWritingCoreView.setLayoutParams(hwLp);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the rotate button is held, every later event of the gesture is taken from the
        // children so onTouchEvent can compute the angle; the button itself then gets a cancel.
        if (isGeometryEditable() && mIsRotatePressed) {
            return true;
        }
        // Only the first DOWN of a gesture is checked; returning true stops the core child from
        // seeing the gesture, so a stroke cannot start outside the allowed area.
        if (MotionEvent.ACTION_DOWN == ev.getAction()) {
            boolean canOperate = HandWritingViewHelper.canOperate(ev);
            if (canOperate) {
                int x = (int) ev.getX(), y = (int) ev.getY();
                if (null != mHandWritingCoreView && mHandWritingCoreView.isWriting()) {
                    HWAbsBaseEditDrawable hwAbsBaseEditDrawable = mHandWritingCoreView.getHWEditDrawable();
                    if (!mHandWritingCoreView.isGeometryEditable() && null != hwAbsBaseEditDrawable) {
                        // The limit box is inclusive: with limits 0..500 on x, a DOWN at x = 500
                        // passes to the core while x = 501 is intercepted and shows the toast.
                        int leftLimit = hwAbsBaseEditDrawable.getLeftLimit(), topLimit = hwAbsBaseEditDrawable.getTopLimit(), rightLimit = hwAbsBaseEditDrawable.getRightLimit(), bottomLimit = hwAbsBaseEditDrawable.getBottomLimit();
                        boolean hasInvalidate = !(x >= leftLimit && y >= topLimit && x <= rightLimit && y <= bottomLimit);
                        if (hasInvalidate) {
                            showInvalidateToast("请不要超出几何图形有效书写区域！");
                        }
                        return hasInvalidate;
                    } else if (mHandWritingCoreView.isInvalid(x, y)) {
                        showInvalidateToast("请不要超出书写区域！");
                        return true;
                    }
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        if (null == mHandWritingCoreView) {
            return;
        }
        mHandWritingCoreView.setOnTouchListener(l);
    }

    /**
     * Hands the shared edit info back typed as whatever PathInfo subtype the caller's variable
     * asks for; null when no geometry edit is open.
     */
    private <P extends PathInfo> P getEditPathInfo() {
        P pathInfo;
        try {
            pathInfo = (P) mEditPathInfo;
        } catch (Exception e) {
            e.printStackTrace();
            pathInfo = null;
        }
        return pathInfo;
    }

    /**
     * 显示编辑的几何图形
     *
     * @param editPathInfo 编辑几何图形信息
     * @param paint        画笔
     */
    @Override
    public void onShowEditGeometry(GeometryEditPathInfo editPathInfo, Paint paint) {
        // Called by the core to open a geometry edit; missing core, info, points or paint make it
        // return silently.
        if (null == mHandWritingCoreView || null == editPathInfo || Utils.isListEmpty(editPathInfo.pointsList) || null == paint) {
            return;
        }
        HWAbsBaseEditDrawable hwAbsBaseEditDrawable = getHWEditDrawable(editPathInfo);
        // A shape whose bottom lies below the drawable's bottom limit is refused: the core's edit
        // is cancelled and this view reset before the toast, so no overlay is left behind.
        if (null != hwAbsBaseEditDrawable && editPathInfo.bottom > hwAbsBaseEditDrawable.getBottomLimit()) {
            if (null != mHandWritingCoreView) {
                mHandWritingCoreView.onCancelEditView();
            }
            reset();
            showInvalidateToast("无效的几何图形编辑状态！");
            return;
        }
        // Action type 0 routes overlay drags through updateEditGeometryView in
        // updateEditViewParams.
        mActionType = 0;
        mEditPathInfo = editPathInfo;
        mGeometryPaint = paint;
        mDrawType = DrawType.toDrawType(editPathInfo.drawType);
        initGeometryView();
    }

    /**
     * 处理编辑状态的数据（Canvas）
     */
    @Override
    public void handleEditable() {
        // The core asks this view to commit whatever edit is open, using the same path as mode
        // changes.
        saveEditable();
    }

    @Override
    public boolean isCanScale() {
        return mIsCanScale;
    }

    @Override
    public float getHandWritingX() {
        return getX();
    }

    @Override
    public float getHandWritingY() {
        return getY();
    }

    @Override
    public void onSetX(float x) {
        setX(x);
        if (null != mScaleView) {
            mScaleView.setX(x);
        }
    }

    @Override
    public void onSetY(float y) {
        setY(y);
        if (null != mScaleView) {
            mScaleView.setY(y);
        }
    }

    @Override
    public void onScale(float scale) {
        // Scale is uniform on both axes and copied to mScaleView, which is only set when scaling
        // is allowed.
        setScaleX(scale);
        setScaleY(scale);
        if (null != mScaleView) {
            mScaleView.setScaleX(scale);
            mScaleView.setScaleY(scale);
        }
    }

    /**
     * 编辑区域
     *
     * @param actionType     操作类型
     * @param areaRectF      虚拟边框
     * @param areaRealRectF  真实勾画区域
     * @param areaScreenShot 区域截图
     */
    @Override
    public void onShowEditArea(int actionType, RectF areaRectF, RectF areaRealRectF, Bitmap areaScreenShot) {
        // Opens an area edit for the given action type; without a core it only logs.
        if (null == mHandWritingCoreView) {
            HWLogUtils.w(TAG, "HandWritingCoreView == null！");
            return;
        }
        mActionType = actionType;
        // Both rects are copied so later offsets applied to mAreaRectF and mAreaRealRectF never
        // alter the caller's objects.
        mAreaRectF = new RectF(areaRectF);
        mAreaRealRectF = new RectF(areaRealRectF);
        initAreaEditView(areaScreenShot, actionType);
    }

    protected void initAreaEditView(Bitmap areaScreenShot, final int actionType) {
        // Builds the area overlay: the screenshot becomes its background so the selection moves
        // visibly under the finger, reviseAreaParams sizes and places it, and dragging it runs
        // updateEditViewParams. Any previous overlay is detached first.
        initEditViewFirst();
        @SuppressLint("InflateParams")
        ViewGroup viewGroup = (ViewGroup) View.inflate(getContext(), R.layout.layout_floating_edit, null);
        final ImageView ivCancel = viewGroup.findViewById(R.id.hw_cancel_iv);
        View ivSure = viewGroup.findViewById(R.id.hw_save_iv);
        viewGroup.setBackground(new BitmapDrawable(null, areaScreenShot));
        // mActionType was set by onShowEditArea just before, so it equals actionType here; type 3
        // alone gets the subclass button hooks.
        if (mActionType == 3) {
            View copySaveView = replaceCopySaveIvView();
            if (null != copySaveView) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivSure.getLayoutParams();
                viewGroup.removeView(ivSure);
                viewGroup.addView(copySaveView, lp);
                // The true tag marks the substituted save button, whose click later rebuilds the
                // overlay at an offset instead of saving.
                copySaveView.setTag(true);
                ivSure = copySaveView;
            }
            View copyExtraView = appendCopyExtraView();
            if (null != copyExtraView) {
                // The extra view sits at the start side of the save button, top and bottom aligned
                // with it, with an 8 dp gap between them.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lp.addRule(RelativeLayout.START_OF, ivSure.getId());
                lp.addRule(RelativeLayout.ALIGN_TOP, ivSure.getId());
                lp.addRule(RelativeLayout.ALIGN_BOTTOM, ivSure.getId());
                lp.rightMargin = DensityUtil.dp2px(8);
                viewGroup.addView(copyExtraView, lp);
                // The extra click passes the captured actionType on to the core through
                // onExtraViewClick.
                copyExtraView.setOnClickListener(v -> {
                    onExtraViewClick(actionType);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }
        }
        mEditView = viewGroup;
        reviseAreaParams();
        addView(mEditView, mEditParams);
        // Dragging anywhere on the overlay moves the whole selection.
        mEditView.setOnTouchListener(new GeometryEditTouchInnerListener(this::updateEditViewParams));
        ivCancel.setOnClickListener(v -> {
            cancelAction(actionType);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        ivSure.setOnClickListener(v -> {
            Object tag = v.getTag();
            // The tag is read at click time; only a Boolean true takes the offset path, and any
            // other tag or none saves the action.
            if (tag instanceof Boolean ? (boolean) tag : false) {
                // Rebuilds the overlay 10 dp right and 10 dp up, each direction reversed if it
                // would leave the core's limits.
                switch2DefAreaEditViewOffset(areaScreenShot, 10, -10);
            } else {
                saveAction(actionType);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    protected void switch2DefAreaEditViewOffset(Bitmap areaScreenShot, int offsetDpX, int offsetDpY) {
        // Replaces the current overlay with a plain one shifted by the given dp, without the copy
        // hooks, so its save button always saves. Its click handlers read mActionType when clicked
        // instead of a captured argument.
        initEditViewFirst();
        @SuppressLint("InflateParams")
        ViewGroup viewGroup = (ViewGroup) View.inflate(getContext(), R.layout.layout_floating_edit, null);
        final ImageView ivCancel = viewGroup.findViewById(R.id.hw_cancel_iv);
        View ivSure = viewGroup.findViewById(R.id.hw_save_iv);
        viewGroup.setBackground(new BitmapDrawable(null, areaScreenShot));
        mEditView = viewGroup;
        // Dp values become pixels before reviseAreaParams picks the direction and shifts both
        // rects.
        reviseAreaParams(DensityUtil.dp2px(offsetDpX), DensityUtil.dp2px(offsetDpY));
        addView(mEditView, mEditParams);
        mEditView.setOnTouchListener(new GeometryEditTouchInnerListener(this::updateEditViewParams));
        ivCancel.setOnClickListener(v -> {
            cancelAction(mActionType);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        ivSure.setOnClickListener(v -> {
            saveAction(mActionType);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    protected void cancelAction(final int actionType) {
        // reset() sets mActionType to -1, so the type travels as an argument to survive into the
        // core call.
        reset();
        if (null != mHandWritingCoreView) {
            mHandWritingCoreView.cancelAction(actionType);
        }
    }

    protected void saveAction(final int actionType) {
        // Same order as cancelAction: local overlay state is cleared first, then the core commits
        // the action with the type passed in.
        reset();
        if (null != mHandWritingCoreView) {
            mHandWritingCoreView.saveAction(actionType);
        }
    }

    /**
     * Hook for the extra copy button; forwards the action type to the core and does nothing
     * without one.
     */
    protected void onExtraViewClick(int actionType) {
        if (null != mHandWritingCoreView) {
            mHandWritingCoreView.onExtraViewClick(actionType);
        }
    }

    private void showInvalidateToast(String msg) {
        // Short toast on this view's context, used when a touch or edit state is refused.
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    private void initGeometryView() {
        // Detaches any old overlay and enables onDraw before a new layout is chosen by draw type.
        initEditViewFirst();
        switch (mDrawType) {
            // ARC2 reuses the area overlay layout, with no dash, zoom, lock or rotate listeners
            // wired.
            case ARC2:
                @SuppressLint("InflateParams")
                View arc2View = View.inflate(getContext(), R.layout.layout_floating_edit, null);
                mEditView = arc2View;
                break;
            // ARC gets the arc layout with its lock toggle but no dash or zoom listeners here.
            case ARC:
                @SuppressLint("InflateParams")
                View arcView = View.inflate(getContext(), R.layout.layout_floating_edit_arc, null);
                mEditView = arcView;
                initArcLockedClickListener();
                break;
            // Both circle variants share a layout whose circle button switches between them.
            case CIRCLE:
            case CIRCLE_INCLUSIVE_CENTER:
                @SuppressLint("InflateParams")
                View circleView = View.inflate(getContext(), R.layout.layout_floating_edit_circle, null);
                mEditView = circleView;
                initDashClickListener();
                initZoomTouchListener();
                initCircleClickListener();
                break;
            // SPHERE uses the circle layout but hides the circle toggle and never wires it.
            case SPHERE:
                @SuppressLint("InflateParams")
                View sphereView = View.inflate(getContext(), R.layout.layout_floating_edit_circle, null);
                mEditView = sphereView;
                initDashClickListener();
                initZoomTouchListener();
                ImageView ivCircle = mEditView.findViewById(R.id.hw_circle_iv);
                if (null != ivCircle) {
                    ivCircle.setVisibility(View.GONE);
                }
                break;
            default:
                // The rotate layout is used only when rotation is enabled globally and the draw
                // type supports it; its tip bitmap is 20 dp square. Other types get the plain
                // layout, and both get dash and zoom listeners.
                if (HWGlobalConfig.isRotateEnable() && mDrawType.isSupportRotate()) {
                    @SuppressLint("InflateParams")
                    View rotateView = View.inflate(getContext(), R.layout.layout_floating_edit3, null);
                    mEditView = rotateView;
                    initRotateListener();
                    int rotateSize = DensityUtil.dp2px(20);
                    mRotateTipsBitmap = BitmapUtils.getBitmap(getContext(), R.mipmap.hw_circle_normal, rotateSize, rotateSize);
                    mRotateTipsPath = new Path();
                } else {
                    @SuppressLint("InflateParams")
                    View defaultView = View.inflate(getContext(), R.layout.layout_floating_edit2, null);
                    mEditView = defaultView;
                }
                initDashClickListener();
                initZoomTouchListener();
                break;
        }
        // Guard before the lookups below, which all assume an inflated overlay.
        if (null == mEditView) {
            return;
        }
        ImageView cancelIv = mEditView.findViewById(R.id.hw_cancel_iv);
        ImageView sureIv = mEditView.findViewById(R.id.hw_save_iv);
        mGeometryRl = mEditView.findViewById(R.id.hw_geometry_rl);
        // reviseParams must run before addView because it fills mEditParams from the shape bounds;
        // drag handles come after addView and after mGeometryRl is found, since they are placed
        // into that layout.
        reviseParams();
        addView(mEditView, mEditParams);
        initGeometryDragPointView();
        cancelIv.setOnClickListener(getCancelClickListener());
        sureIv.setOnClickListener(getSaveClickListener());
        mEditView.setOnTouchListener(new GeometryEditTouchInnerListener(this::updateEditViewParams));
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initCircleClickListener() {
        if (null == mEditView) {
            return;
        }
        ImageView circleIv = mEditView.findViewById(R.id.hw_circle_iv);
        if (null == circleIv) {
            return;
        }
        circleIv.setOnClickListener(v -> {
            GeometryEditPathInfo editPathInfo = getEditPathInfo();
            boolean canSet;
            if (null != editPathInfo) {
                if (DrawType.isDefDrawType(editPathInfo.drawType, DrawType.CIRCLE)) {
                    editPathInfo.drawType = DrawType.CIRCLE_INCLUSIVE_CENTER.getCode();
                    canSet = true;
                } else if (DrawType.isDefDrawType(editPathInfo.drawType, DrawType.CIRCLE_INCLUSIVE_CENTER)) {
                    editPathInfo.drawType = DrawType.CIRCLE.getCode();
                    canSet = true;
                } else {
                    canSet = false;
                }
                if (canSet) {
                    invalidate();
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initArcLockedClickListener() {
        if (null == mEditView) {
            return;
        }
        ImageView arcLockedIv = mEditView.findViewById(R.id.hw_arc_locked_iv);
        if (null == arcLockedIv) {
            return;
        }
        arcLockedIv.setOnClickListener(v -> {
            ArcPathInfo arcPathInfo = getEditPathInfo();
            if (null != arcPathInfo) {
                arcPathInfo.isArcLocked = !arcPathInfo.isArcLocked;
                // Handles are looked up by PointInfo index: index 3 is hidden while locked and
                // shown again when unlocked, and index 2 swaps between the locked and normal
                // handle image.
                ImageView sphereIv = findDragView(2), ellipseIv = findDragView(3);
                if (arcPathInfo.isArcLocked) {
                    v.setBackgroundResource(R.drawable.hw_locked_sel_image_selector);
                    if (null != ellipseIv) {
                        ellipseIv.setVisibility(View.GONE);
                    }
                    if (null != sphereIv) {
                        sphereIv.setBackgroundResource(R.drawable.hw_locked_drag_point);
                    }
                } else {
                    v.setBackgroundResource(R.drawable.hw_unlocked_sel_image_selector);
                    if (null != ellipseIv) {
                        ellipseIv.setVisibility(View.VISIBLE);
                    }
                    if (null != sphereIv) {
                        sphereIv.setBackgroundResource(R.drawable.hw_drag_point);
                    }
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initDashClickListener() {
        if (null == mEditView) {
            return;
        }
        ImageView dashIv = mEditView.findViewById(R.id.hw_dash_iv);
        if (null == dashIv) {
            return;
        }
        dashIv.setOnClickListener(v -> {
            GeometryEditPathInfo editPathInfo = getEditPathInfo();
            if (null != editPathInfo) {
                int strokeType = editPathInfo.strokeType;
                if (strokeType == 0) {
                    dashIv.setImageResource(R.drawable.hw_dash_cancel_selector);
                    editPathInfo.strokeType = 1;
                } else if (strokeType == 1) {
                    dashIv.setImageResource(R.drawable.hw_dash_selector);
                    editPathInfo.strokeType = 0;
                }
                invalidate();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initZoomTouchListener() {
        if (null == mEditView) {
            return;
        }
        ImageView zoomIv = mEditView.findViewById(R.id.hw_zoom_iv);
        if (null == zoomIv) {
            return;
        }
        zoomIv.setOnTouchListener(new GeometryEditTouchInnerListener(this::scaleEditView));
    }

    /**
     * Pressing the rotate button only arms rotation: it sets mIsRotatePressed, marks the button
     * selected and captures the source bounds. The moves that follow are taken by
     * onInterceptTouchEvent and handled in onTouchEvent.
     */
    private void initRotateListener() {
        if (null == mEditView) {
            return;
        }
        ImageView rotateIv = mEditView.findViewById(R.id.hw_rotate_iv);
        if (null == rotateIv) {
            return;
        }
        rotateIv.setOnTouchListener(new EditRotateTouchInnerListener(v -> {
            if (v.getId() == R.id.hw_rotate_iv) {
                mIsRotatePressed = true;
                v.setSelected(true);
                GeometryEditPathInfo editPathInfo = getEditPathInfo();
                if (null == editPathInfo) {
                    return;
                }
                editPathInfo.initRotateSrcBounds();
            }
        }));
    }

    protected void initEditViewFirst() {
        // ViewGroups skip onDraw unless willNotDraw is false, so this turns on drawing of the
        // edited shape and edge boxes; reset() turns it off again. The old overlay is detached but
        // the field is left for the caller to replace.
        setWillNotDraw(false);
        if (null != mEditView) {
            if (HandWritingViewHelper.DEBUG) {
                HWLogUtils.w(TAG, "mEditView != null");
            }
            removeView(mEditView);
        }
    }

    private boolean isArc() {
        return mDrawType == DrawType.ARC;
    }

    private void initGeometryDragPointView() {
        // Asks the drawable to create handle views inside mGeometryRl for this shape, then gives
        // each one its own touch listener bound to its PointInfo and extra flag.
        GeometryEditPathInfo editPathInfo = getEditPathInfo();
        if (null == editPathInfo) {
            return;
        }
        HWAbsBaseEditDrawable hwAbsBaseEditDrawable = getHWEditDrawable(editPathInfo);
        if (null == hwAbsBaseEditDrawable) {
            return;
        }
        List<DragPoint> dragPoints = hwAbsBaseEditDrawable.initAddEditDragPointView(editPathInfo, mGeometryRl);
        if (Utils.isListEmpty(dragPoints)) {
            return;
        }
        for (DragPoint dragPoint : dragPoints) {
            dragPoint.getDragView().setOnTouchListener(new DragPointTouchInnerListener(dragPoint.getPointInfo(), dragPoint.isExtra()));
        }
        // Stored only when handles exist, so an earlier list is kept if the drawable returns none.
        mDragPoints = dragPoints;
    }

    /**
     * One listener per drag handle. Deltas use raw screen coordinates because the handle itself
     * moves as the shape changes, and are divided by outScale to get canvas units; e.g. outScale 2
     * and a 20 px raw move give 10. The anchor is reset after each MOVE, so each call passes only
     * its own step.
     */
    private class DragPointTouchInnerListener implements OnTouchListener {
        public static final String TAG = "DragPointTouchInner";
        private PointInfo mPointInfo;
        private boolean mIsExtra;
        float downX, downY;

        public DragPointTouchInnerListener(PointInfo pointInfo, boolean isExtra) {
            mPointInfo = pointInfo;
            mIsExtra = isExtra;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (HandWritingViewHelper.canOperate(event)) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        if (HandWritingViewHelper.DEBUG) {
                            HWLogUtils.i(TAG, (mIsExtra ? "扩展" : "默认") + "拖拽点 >>> index = " + mPointInfo.index + ", downX = " + downX + ", downY = " + downY);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float rawX = event.getRawX(), rawY = event.getRawY();
                        float motionX = (rawX - downX) / outScale, motionY = (rawY - downY) / outScale;
                        HandWritingView.this.updateEditDragPointView(mPointInfo, motionX, motionY, mIsExtra);
                        downX = rawX;
                        downY = rawY;
                        break;
                }
                // Accepted events are always consumed; those canOperate rejects return false.
                return true;
            }
            return false;
        }
    }

    private interface ITouchCallback {
        void onMove(float distanceX, float distanceY);
    }

    private interface IRotateTouchCallback {
        void onPressed(View touchedView);
    }

    /**
     * Reports the pointer's distance from its DOWN point in the touched view's own coordinates;
     * the anchor is not updated on MOVE, and callbacks move or resize the overlay, so the view
     * shifts under the finger. The zoom button also shows a selected state from DOWN until UP.
     */
    protected static class GeometryEditTouchInnerListener implements OnTouchListener {
        ITouchCallback callback;
        float downX, downY;

        public GeometryEditTouchInnerListener(ITouchCallback callback) {
            this.callback = callback;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean canOperate = HandWritingViewHelper.canOperate(event);
            if (canOperate) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_MOVE:
                        float motionX = event.getX() - downX, motionY = event.getY() - downY;
                        if (null != callback) {
                            callback.onMove(motionX, motionY);
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        if (v.getId() == R.id.hw_zoom_iv) {
                            v.setSelected(true);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (v.getId() == R.id.hw_zoom_iv) {
                            v.setSelected(false);
                        }
                        break;
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Fires its callback once, on DOWN, and consumes every accepted event of the gesture so the
     * rotate button keeps it until the parent intercepts.
     */
    protected static class EditRotateTouchInnerListener implements OnTouchListener {
        IRotateTouchCallback mCallback;

        public EditRotateTouchInnerListener(IRotateTouchCallback callback) {
            mCallback = callback;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean canOperate = HandWritingViewHelper.canOperate(event);
            if (canOperate) {
                if (MotionEvent.ACTION_DOWN == event.getActionMasked()) {
                    if (null != mCallback) {
                        mCallback.onPressed(v);
                    }
                }
                return true;
            }
            return false;
        }
    }

    /**
     * 手写参数更新(边框 + 扩展坐标位置)
     */
    private void reviseParams() {
        // Sizes the geometry overlay to the shape bounds plus room for handles and buttons on each
        // side. With drag radius 10 and button diameter 40 the offset is 50, so a shape spanning x
        // 100..300 gives left 50 and width 300. The dashed edge box uses drag radius plus button
        // radius, 30 with radius 20, giving 70..330.
        PathInfo editPathInfo = getEditPathInfo();
        if (null == editPathInfo) {
            return;
        }
        mPathInfoRealWidth = Math.round(editPathInfo.right - editPathInfo.left);
        mPathInfoRealHeight = Math.round(editPathInfo.bottom - editPathInfo.top);
        int offset = HWGlobalConfig.sDragPointRadius + HWGlobalConfig.sImgBtnDiameter;
        int left = Math.round(editPathInfo.left - offset), top = Math.round(editPathInfo.top - offset), right = Math.round(editPathInfo.right + offset), bottom = Math.round(editPathInfo.bottom + offset);
        int width = right - left, height = bottom - top;
        int edgeOffset = HWGlobalConfig.sDragPointRadius + HWGlobalConfig.sImgBtnRadius;
        float edgeLeft = editPathInfo.left - edgeOffset, edgeTop = editPathInfo.top - edgeOffset, edgeRight = editPathInfo.right + edgeOffset, edgeBottom = editPathInfo.bottom + edgeOffset;
        if (null == mEditEdgeRectF) {
            mEditEdgeRectF = new RectF(edgeLeft, edgeTop, edgeRight, edgeBottom);
        } else {
            mEditEdgeRectF.set(edgeLeft, edgeTop, edgeRight, edgeBottom);
        }
        if (HandWritingViewHelper.DEBUG) {
            HWLogUtils.i(TAG, "真实宽度:" + mPathInfoRealWidth + ", 真实高度:" + mPathInfoRealHeight + ", 编辑状态宽度:" + width + ", 编辑状态高度:" + height + ", left:" + left + ", top:" + top + ", right:" + right + ", bottom:" + bottom);
        }
        if (null == mEditParams) {
            mEditParams = new LayoutParams(width, height);
        } else {
            mEditParams.width = width;
            mEditParams.height = height;
        }
        // APP横向滑动解决
        int marginLeft = (int) (left + scrollOffsetX());
        int marginTop = (int) (top + scrollOffsetY());
        // Margins place the overlay in this view's coordinates, shifted by the subclass scroll
        // hooks.
        mEditParams.setMargins(marginLeft, marginTop, 0, 0);
    }

    protected void reviseAreaParams() {
        // The area overlay matches the real selection rect, truncated to int; e.g. left 10.7 and
        // width 99.5 give margin 10 and width 99.
        if (null == mAreaRectF || null == mAreaRealRectF) {
            return;
        }
        mPathInfoRealWidth = (int) mAreaRealRectF.width();
        mPathInfoRealHeight = (int) mAreaRealRectF.height();
        int left = (int) mAreaRealRectF.left, top = (int) mAreaRealRectF.top;
        if (null == mEditParams) {
            mEditParams = new LayoutParams(mPathInfoRealWidth, mPathInfoRealHeight);
        } else {
            mEditParams.width = mPathInfoRealWidth;
            mEditParams.height = mPathInfoRealHeight;
        }
        // APP横向滑动解决
        int marginLeft = (int) (left + scrollOffsetX());
        int marginTop = (int) (top + scrollOffsetY());
        mEditParams.setMargins(marginLeft, marginTop, 0, 0);
    }

    protected void reviseAreaParams(int offsetX, int offsetY) {
        if (0 == offsetX && 0 == offsetY) {
            reviseAreaParams();
        }
        if (null == mAreaRectF || null == mAreaRealRectF) {
            return;
        }
        // 范围限定
        int leftLimit = mHandWritingCoreView.getLeftLimit();
        int topLimit = mHandWritingCoreView.getTopLimit();
        int rightLimit = mHandWritingCoreView.getRightLimit();
        int bottomLimit = mHandWritingCoreView.getBottomLimit() - 1;
        // 超出范围时反向偏移
        if (mAreaRectF.left + offsetX < leftLimit || (mAreaRectF.right + offsetX > rightLimit)) {
            offsetX = -offsetX;
        }
        if (mAreaRectF.top + offsetY < topLimit || (mAreaRectF.bottom + offsetY > bottomLimit)) {
            offsetY = -offsetY;
        }
        // Both rects shift together, and the core is told where the copied strokes now sit before
        // the overlay is resized.
        mAreaRectF.offset(offsetX, offsetY);
        mAreaRealRectF.offset(offsetX, offsetY);
        mHandWritingCoreView.updateCopyStrokes(mAreaRealRectF);
        mPathInfoRealWidth = (int) mAreaRealRectF.width();
        mPathInfoRealHeight = (int) mAreaRealRectF.height();
        int left = (int) mAreaRealRectF.left, top = (int) mAreaRealRectF.top;
        if (null == mEditParams) {
            mEditParams = new LayoutParams(mPathInfoRealWidth, mPathInfoRealHeight);
        } else {
            mEditParams.width = mPathInfoRealWidth;
            mEditParams.height = mPathInfoRealHeight;
        }
        // APP横向滑动解决
        int marginLeft = (int) (left + scrollOffsetX());
        int marginTop = (int) (top + scrollOffsetY());
        mEditParams.setMargins(marginLeft, marginTop, 0, 0);
    }

    /**
     * Hooks for subclasses whose content scrolls; overlay margins add these, and the base adds
     * nothing on either axis.
     */
    protected float scrollOffsetX() {
        return 0;
    }

    protected float scrollOffsetY() {
        return 0;
    }

    private View.OnClickListener getCancelClickListener() {
        return v -> {
            cancelGeometryView();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        };
    }

    private View.OnClickListener getSaveClickListener() {
        // Arc shapes save through saveArcGeometry, which neither resets the overlay nor notifies
        // mGeometryViewListener; all other shapes go through saveGeometryView.
        return v -> {
            if (isArc()) {
                saveArcGeometry();
            } else {
                saveGeometryView();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        };
    }

    /**
     * Subclass hooks used only for the type 3 area overlay; returning null keeps the plain layout.
     */
    protected View appendCopyExtraView() {
        return null;
    }

    protected View replaceCopySaveIvView() {
        return null;
    }

    private void reset() {
        // Returns to idle: detaches the overlay, stops onDraw, drops edit info, handles, area
        // rects, edge box, rotation angle and tip resources, and sets mActionType to -1 so
        // isEditable is false unless the core still reports geometry editing.
        if (null != mEditView) {
            removeView(mEditView);
            mEditView = null;
        }
        setWillNotDraw(true);
        mDrawType = null;
        mEditPathInfo = null;
        releaseDragPoints();
        mActionType = -1;
        mAreaRectF = null;
        mAreaRealRectF = null;
        mEditEdgeRectF = null;
        mCurDegrees = 0F;
        mRotateTipsBitmap = null;
        mRotateTipsPath = null;
    }

    /**
     * 修改几何图形大小
     *
     * @param distanceX 旧坐标和新坐标的X轴差值
     * @param distanceY 旧坐标和新坐标的Y轴差值
     */
    private void scaleEditView(float distanceX, float distanceY) {
        // Moves under 1 px on both axes are dropped: (0.4, -0.8) does nothing, while (0.4, 1.2)
        // reaches the drawable.
        if (Math.abs(distanceX) < 1F && Math.abs(distanceY) < 1F) {
            return;
        }
        GeometryEditPathInfo editPathInfo = getEditPathInfo();
        if (null == editPathInfo) {
            return;
        }
        HWAbsBaseEditDrawable hwAbsBaseEditDrawable = getHWEditDrawable(editPathInfo);
        if (null == hwAbsBaseEditDrawable) {
            return;
        }
        // Handles and layout update only when the drawable reports a change, with the matrix reset
        // before the handles are repositioned.
        boolean didModified = hwAbsBaseEditDrawable.scaleEditPathInfo(editPathInfo, distanceX, distanceY);
        if (didModified) {
            editPathInfo.resetMatrix();
            hwAbsBaseEditDrawable.updateDragPoints(editPathInfo, mDragPoints);
            updateEditViewParams();
        }
    }

    /**
     * 旋转几何图形
     *
     * @param curDegrees 最新角度信息
     */
    private void rotateEditView(float curDegrees) {
        // curDegrees is the total angle since the rotate button was pressed, not a step; the
        // matrix is reset only when the gesture ends in onTouchEvent.
        GeometryEditPathInfo editPathInfo = getEditPathInfo();
        if (null == editPathInfo) {
            return;
        }
        HWAbsBaseEditDrawable hwAbsBaseEditDrawable = getHWEditDrawable(editPathInfo);
        if (null == hwAbsBaseEditDrawable) {
            return;
        }
        boolean didModified = hwAbsBaseEditDrawable.rotateEditPathInfo(editPathInfo, curDegrees);
        if (didModified) {
            hwAbsBaseEditDrawable.updateDragPoints(editPathInfo, mDragPoints);
            updateEditViewParams();
        }
    }

    /**
     * 更新编辑View参数(坐标、大小)
     *
     * @param distanceX 横向移动距离
     * @param distanceY 纵向移动距离
     */
    private void updateEditViewParams(float distanceX, float distanceY) {
        if (HandWritingViewHelper.DEBUG) {
            HWLogUtils.i(TAG, "updateEditViewParams() >>> distanceX_" + distanceX + ", distanceY_" + distanceY);
        }
        // A move of zero on both axes returns before any clamping or layout work.
        if (0F == distanceX && 0F == distanceY) {
            return;
        }
        float leftLimit, topLimit, rightLimit, bottomLimit;
        float left, top, right, bottom;
        // Area edits clamp to the core view's limits with the bottom one less; geometry edits
        // clamp to the drawable's own limits.
        if (null != mAreaRealRectF) {
            // 范围限定
            leftLimit = mHandWritingCoreView.getLeftLimit();
            topLimit = mHandWritingCoreView.getTopLimit();
            rightLimit = mHandWritingCoreView.getRightLimit();
            bottomLimit = mHandWritingCoreView.getBottomLimit() - 1;
            left = mAreaRealRectF.left;
            top = mAreaRealRectF.top;
            right = mAreaRealRectF.right;
            bottom = mAreaRealRectF.bottom;
        } else {
            PathInfo editPathInfo = getEditPathInfo();
            if (null == editPathInfo) {
                return;
            }
            GeometryEditPathInfo geometryEditPathInfo = (GeometryEditPathInfo) editPathInfo;
            HWAbsBaseEditDrawable hwAbsBaseEditDrawable = getHWEditDrawable(geometryEditPathInfo);
            if (null == hwAbsBaseEditDrawable) {
                return;
            }
            // 范围限定
            leftLimit = hwAbsBaseEditDrawable.getLeftLimit();
            topLimit = hwAbsBaseEditDrawable.getTopLimit();
            rightLimit = hwAbsBaseEditDrawable.getRightLimit();
            bottomLimit = hwAbsBaseEditDrawable.getBottomLimit();
            left = geometryEditPathInfo.left;
            top = geometryEditPathInfo.top;
            right = geometryEditPathInfo.right;
            bottom = geometryEditPathInfo.bottom;
        }
        // Width and height are the cached int sizes from the last revise, so a clamped box keeps
        // that size rather than its float bounds.
        float width = mPathInfoRealWidth, height = mPathInfoRealHeight;
        float newLeft = left + distanceX;
        float newRight = right + distanceX;
        float newTop = top + distanceY;
        float newBottom = bottom + distanceY;
        // 回归处理
        if (distanceX < 0) {
            if (newLeft < leftLimit) {
                newLeft = leftLimit;
                newRight = leftLimit + width;
                distanceX = leftLimit - left;
            }
        } else {
            if (newRight > rightLimit) {
                newRight = rightLimit;
                newLeft = newRight - width;
                distanceX = rightLimit - right;
            }
        }
        // The vertical rule is the same; a zero move on one axis falls into the positive branch,
        // which can only snap the box if it already lies past the bottom limit.
        if (distanceY < 0) {
            if (newTop < topLimit) {
                newTop = topLimit;
                newBottom = topLimit + height;
                distanceY = topLimit - top;
            }
        } else {
            if (newBottom > bottomLimit) {
                newBottom = bottomLimit;
                newTop = newBottom - height;
                distanceY = bottomLimit - bottom;
            }
        }
        // Only the new edges pass through keepDecimalPoint1; the distances handed on keep their
        // clamped float values.
        newLeft = HandWritingCacheUtils.keepDecimalPoint1(newLeft);
        newTop = HandWritingCacheUtils.keepDecimalPoint1(newTop);
        newRight = HandWritingCacheUtils.keepDecimalPoint1(newRight);
        newBottom = HandWritingCacheUtils.keepDecimalPoint1(newBottom);
        // mActionType picks the target: 3 and 4 move the area selection, 0 moves the geometry
        // shape, and any other value leaves everything unchanged.
        switch (mActionType) {
            case 4:
            case 3:
                updateCopyOrCutView(distanceX, distanceY, newLeft, newTop, newRight, newBottom);
                break;
            case 0:
                updateEditGeometryView(distanceX, distanceY, newLeft, newTop, newRight, newBottom);
                break;
        }
    }

    private void updateCopyOrCutView(float distanceX, float distanceY, float newLeft, float newTop, float newRight, float newBottom) {
        if (HandWritingViewHelper.DEBUG) {
            HWLogUtils.i(TAG, "updateCopyView() >>> distanceX_" + distanceX + ", distanceY_" + distanceY);
            HWLogUtils.i(TAG, "updateCopyView() >>> tempLeft:" + newLeft + ", tempTop:" + newTop + ", tempRight:" + newRight + ", tempBottom:" + newBottom);
        }
        // The virtual box shifts by the clamped distance while the real box takes the clamped
        // edges; reviseAreaParams then resizes the overlay from the real box and the core moves
        // the copied strokes to match.
        mAreaRectF.offset(distanceX, distanceY);
        mAreaRealRectF.set(newLeft, newTop, newRight, newBottom);
        reviseAreaParams();
        mEditView.setLayoutParams(mEditParams);
        mHandWritingCoreView.updateCopyStrokes(mAreaRealRectF);
    }

    private void updateEditGeometryView(float distanceX, float distanceY, float newLeft, float newTop, float newRight, float newBottom) {
        GeometryEditPathInfo editPathInfo = getEditPathInfo();
        if (null == editPathInfo) {
            return;
        }
        HWAbsBaseEditDrawable hwAbsBaseEditDrawable = getHWEditDrawable(editPathInfo);
        if (null == hwAbsBaseEditDrawable) {
            return;
        }
        // The matrix is reset before the drawable applies the move; the overlay is then relaid out
        // and redrawn from the updated info.
        editPathInfo.resetMatrix();
        hwAbsBaseEditDrawable.updateEditPathInfo(editPathInfo, distanceX, distanceY, newLeft, newTop, newRight, newBottom);
        updateEditViewParams();
    }

    /** 设置外部缩放比例  */
    public void setOutScale(float outScale) {
        // Must be nonzero, since drag handle deltas are divided by it.
        this.outScale = outScale;
    }

    /**
     * 更新拖拽点坐标信息((涉及参数校验和更新))
     *
     * @param distanceX 横向移动距离
     * @param distanceY 纵向移动距离
     */
    private void updateEditDragPointView(PointInfo pointInfo, float distanceX, float distanceY, boolean isExtra) {
        if (HandWritingViewHelper.DEBUG) {
            HWLogUtils.i(TAG, "updateDragView() >>> distanceX >> " + distanceX + "; distanceY >> " + distanceY);
        }
        GeometryEditPathInfo editPathInfo = getEditPathInfo();
        if (null == editPathInfo) {
            return;
        }
        HWAbsBaseEditDrawable hwAbsBaseEditDrawable = getHWEditDrawable(editPathInfo);
        if (null == hwAbsBaseEditDrawable) {
            return;
        }
        // The drawable decides how a handle move reshapes the info; isExtra tells it whether an
        // extra or a default handle moved.
        boolean didModified = hwAbsBaseEditDrawable.updateEditDragPoint(editPathInfo, pointInfo, distanceX, distanceY, isExtra);
        if (didModified) {
            editPathInfo.resetMatrix();
            hwAbsBaseEditDrawable.updateDragPoints(editPathInfo, mDragPoints);
            updateEditViewParams();
        }
    }

    private void updateEditViewParams() {
        // Recomputes overlay bounds from the current edit info, applies them to mEditView and
        // redraws; needs an open geometry overlay.
        reviseParams();
        mEditView.setLayoutParams(mEditParams);
        invalidate();
    }

    private ImageView findDragView(int index) {
        // Linear search by PointInfo index; the first match wins, and null comes back when no
        // handles exist or none has that index.
        if (Utils.isListEmpty(mDragPoints)) {
            return null;
        }
        ImageView dragView = null;
        for (DragPoint dragPoint : mDragPoints) {
            if (dragPoint.getPointInfo().index == index) {
                dragView = dragPoint.getDragView();
                break;
            }
        }
        return dragView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isGeometryEditable() && mIsRotatePressed) {
            // 旋转按钮按下期间由本 View 处理触摸事件进行旋转
            GeometryEditPathInfo editPathInfo = getEditPathInfo();
            if (null == editPathInfo) {
                return super.onTouchEvent(event);
            }
            // The rotation centre is the centre of the bounds captured at button press, so it
            // stays fixed while the shape turns.
            RectF srcBounds = editPathInfo.getSrcBounds();
            if (null == srcBounds) {
                return super.onTouchEvent(event);
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    float centerX = srcBounds.centerX(), centerY = srcBounds.centerY();
                    mTouchX = event.getX();
                    mTouchY = event.getY();
                    float tempDegrees = ArcUtils.getArcDegree(centerX, centerY, mTouchX, mTouchY);
                    // Float.MIN_VALUE is the smallest positive float and marks "no start angle";
                    // the first MOVE only records the angle, giving a zero delta.
                    if (Float.MIN_VALUE == mStartDegrees) {
                        mStartDegrees = tempDegrees;
                    }
                    // offset
                    float deltaDegrees = tempDegrees - mStartDegrees;
                    // Steps of 2 degrees or less are held back without moving the start angle, so
                    // slow drags add up until they pass. Start 30, then 31 (delta 1, skipped),
                    // then 33 (delta 3): mCurDegrees grows by 3 and start becomes 33. Java's
                    // remainder keeps the sign, so -370 becomes -10.
                    if (Math.abs(deltaDegrees) > 2F) {
                        mCurDegrees = (mCurDegrees + deltaDegrees) % 360;
                        HWLogUtils.i(TAG, "[" + centerX + "," + centerY + "],[" + mTouchX + "," + mTouchY + "]; mStartAngle = " + mStartDegrees + ", tempDegrees = " + tempDegrees + ", curDegrees = " + mCurDegrees);
                        mStartDegrees = tempDegrees;
                        rotateEditView(mCurDegrees);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Release or cancel disarms rotation and clears every angle value so the next
                    // press starts from zero, then resets the matrix and deselects the button.
                    mIsRotatePressed = false;
                    mStartDegrees = Float.MIN_VALUE;
                    mCurDegrees = 0F;
                    mTouchX = -1F;
                    mTouchY = -1F;
                    editPathInfo.resetMatrix();
                    ImageView imageView = mEditView.findViewById(R.id.hw_rotate_iv);
                    if (null != imageView) {
                        imageView.setSelected(false);
                    }
                    break;
            }
            // Every handled event redraws so the tips follow the finger, and the event is always
            // consumed here.
            invalidate();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Runs only while willNotDraw is off; this content is drawn beneath the overlay views,
        // since children are dispatched after onDraw.
        if (null == canvas) {
            return;
        }
        drawEditPathInfo(canvas);
        if (null != mAreaRectF) {
            // The area selection box is drawn from the virtual rect, which moves by the same
            // clamped distance as the real one.
            canvas.drawRect(mAreaRectF, PaintUtils.getAreaEdgePaint());
        }
    }

    private <H extends HWAbsBaseEditDrawable> H getHWEditDrawable(GeometryEditPathInfo editPathInfo) {
        // Returns the core's drawable for the info's draw type; only geometry types qualify, and
        // any exception during lookup yields null.
        try {
            if (null != mHandWritingCoreView && DrawType.isGeometryType(editPathInfo.drawType)) {
                return (H) mHandWritingCoreView.getHWDrawable(editPathInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void drawEditPathInfo(Canvas canvas) {
        if (null == mGeometryPaint) {
            return;
        }
        GeometryEditPathInfo editPathInfo = getEditPathInfo();
        if (null == editPathInfo) {
            return;
        }
        HWAbsBaseEditDrawable hwAbsBaseEditDrawable = getHWEditDrawable(editPathInfo);
        if (null == hwAbsBaseEditDrawable) {
            return;
        }
        // The dash effect is set or cleared on the shared geometry paint at every draw, so a dash
        // toggle shows on the next invalidate.
        if (editPathInfo.strokeType == 1) {
            PathEffect pathEffect = PaintUtils.initDashPathEffect();
            PaintUtils.updateDash(mGeometryPaint, pathEffect);
        } else {
            PaintUtils.updateDash(mGeometryPaint, null);
        }
        hwAbsBaseEditDrawable.drawEditPathInfo(canvas, editPathInfo, mGeometryPaint);
        // The dashed edge box from reviseParams is drawn after the shape, then the rotation tips
        // on top.
        if (null != mEditEdgeRectF) {
            canvas.drawRect(mEditEdgeRectF, EDGE_PAINT);
        }
        drawEditPathInfoRotate(canvas, editPathInfo);
    }

    private void drawEditPathInfoRotate(Canvas canvas, GeometryEditPathInfo editPathInfo) {
        float rotateX = mTouchX, rotateY = mTouchY;
        Bitmap tempBitmap = mRotateTipsBitmap;
        // Tips appear only while rotating, after a MOVE has set the touch point, and only for the
        // rotate layout that created the bitmap.
        if (mIsRotatePressed && rotateX > -1F && rotateY > -1F && null != tempBitmap) {
            RectF srcBounds = editPathInfo.getSrcBounds();
            if (null == srcBounds) {
                return;
            }
            // Shifting right by one halves the size; a 60 px bitmap gives 30, used to centre each
            // image.
            int bitmapHalfWidth = tempBitmap.getWidth() >> 1, bitmapHalfHeight = tempBitmap.getHeight() >> 1;
            float tipsBitmapX = srcBounds.centerX(), tipsBitmapY = srcBounds.centerY();
            float tipsPathX = srcBounds.centerX(), tipsPathY = srcBounds.bottom + HWGlobalConfig.sDragPointRadius;
            Paint bitmapPaint = PaintUtils.getBitmapPaint();
            // One tip image sits below the shape, centred on x with its top at bottom plus the
            // drag radius; the other is centred on the finger.
            canvas.drawBitmap(tempBitmap, tipsBitmapX - bitmapHalfWidth, tipsPathY, bitmapPaint);
            canvas.drawBitmap(tempBitmap, rotateX - bitmapHalfWidth, rotateY - bitmapHalfHeight, bitmapPaint);
            if (null == mRotateTipsPath) {
                mRotateTipsPath = new Path();
            } else {
                mRotateTipsPath.reset();
            }
            // The guide line runs from the point below the shape up to the centre, then out to the
            // finger, and a gray dot of radius 4 marks the centre.
            mRotateTipsPath.moveTo(tipsPathX, tipsPathY);
            mRotateTipsPath.lineTo(tipsPathX, tipsBitmapY);
            mRotateTipsPath.lineTo(rotateX, rotateY);
            canvas.drawPath(mRotateTipsPath, PaintUtils.getGrayEdgePaint());
            canvas.drawCircle(srcBounds.centerX(), srcBounds.centerY(), 4, PaintUtils.getPaint(Color.GRAY));
        }
    }

    /**
     * 改变画笔粗细的阈值
     *
     * @param paintSizeThreshold 画笔粗细阈值
     */
    public void setPaintSizeThreshold(float paintSizeThreshold) {
        // Forwarded to the core; silently ignored before the core exists or after destroy.
        if (null != mHandWritingCoreView) {
            mHandWritingCoreView.setPaintSizeThreshold(paintSizeThreshold);
        }
    }

    /**
     * 动态分割触发回调阈值
     *
     * @param strokesThreshold 阈值
     */
    public void setStrokesThreshold(int strokesThreshold) {
        if (null != mHandWritingCoreView) {
            mHandWritingCoreView.setStrokesThreshold(strokesThreshold);
        }
    }

    /**
     * 设置笔画缩放偏移
     *
     * @param strokesScaleOffset 笔画缩放偏移
     */
    public void setStrokesScaleOffset(float strokesScaleOffset) {
        if (null != mHandWritingCoreView) {
            mHandWritingCoreView.setStrokesScaleOffset(strokesScaleOffset);
        }
    }

    /**
     * 几何编辑画笔颜色
     *
     * @param geometryPaintColor 画笔颜色
     */
    public void setGeometryPaintColor(int geometryPaintColor) {
        if (null == mHandWritingCoreView) {
            return;
        }
        mHandWritingCoreView.setGeometryPaintColor(geometryPaintColor);
    }

    /**
     * 几何编辑画笔风格
     *
     * @param geometryPaintStyle 画笔风格
     */
    public void setGeometryPaintStyle(Paint.Style geometryPaintStyle) {
        if (null == mHandWritingCoreView) {
            return;
        }
        mHandWritingCoreView.setGeometryPaintStyle(geometryPaintStyle);
    }

    /**
     * 几何编辑坐标系单位
     *
     * @param axisUnit 坐标轴单元格大小
     */
    public void setAxisUnit(int axisUnit) {
        if (null == mHandWritingCoreView) {
            return;
        }
        mHandWritingCoreView.setAxisUnit(axisUnit);
    }

    /**
     * 支持缩放View
     *
     * @param scaleView 缩放
     */
    public void setScaleView(View scaleView) {
        // Stored only when scaling is enabled; otherwise the call is ignored, and a view set
        // earlier is kept after closeScale.
        if (mIsCanScale) {
            this.mScaleView = scaleView;
        }
    }

    /**
     * 设置几何图形操作View回调函数
     *
     * @param geometryViewListener 几何图形操作View回调
     */
    public void setGeometryViewListener(IGeometryViewListener geometryViewListener) {
        // Listener told after a successful geometry save or cancel; cleared by release and
        // destroy.
        this.mGeometryViewListener = geometryViewListener;
    }

    public void setAreaExtraListener(IAreaActionExtraListener areaExtraListener) {
        if (null != mHandWritingCoreView) {
            mHandWritingCoreView.setAreaExtraListener(areaExtraListener);
        }
    }

    /**
     * 设置区域操作回调监听
     *
     * @param areaActionListener 区域操作回调监听
     */
    public void setAreaOperationListener(IAreaActionListener areaActionListener) {
        if (null != mHandWritingCoreView) {
            mHandWritingCoreView.setAreaActionListener(areaActionListener);
        }
    }

    /**
     * 设置画笔颜色
     *
     * @param penColor 颜色
     */
    public void setPenColor(int penColor) {
        if (null == mHandWritingCoreView) {
            return;
        }
        mHandWritingCoreView.setPenColor(penColor);
    }

    /**
     * 恢复ActionType类型状态
     *
     * @param srcRect    源区域
     * @param actionType 用户操作类型
     */
    public void restoreActionType(RectF srcRect, int actionType, float offsetX, float offsetY) {
        // Forwards the saved area state to the core, which is expected to reopen the action with
        // the given offsets.
        if (null != mHandWritingCoreView) {
            mHandWritingCoreView.restoreActionType(srcRect, actionType, offsetX, offsetY);
        }
    }

    /**
     * 设置用户操作类型
     *
     * @param actionType 用户操作类型
     * @return 是否设置成功
     */
    public boolean setActionType(int actionType) {
        // Any open edit is committed first so switching mode never leaves an overlay open; the
        // result is the core's, or false without one.
        saveEditable();
        boolean didSet = false;
        if (null != mHandWritingCoreView) {
            didSet = mHandWritingCoreView.setActionType(actionType);
        }
        return didSet;
    }

    /** 得到当前ActionType */
    public int getActionType() {
        // Reads the core's type, which can differ from the edit type held in mActionType.
        return null == mHandWritingCoreView ? -1 : mHandWritingCoreView.getActionType();
    }

    /**
     * 查询是否可撤销
     *
     * @return 是否可撤销
     */
    public boolean canBackward() {
        // Undo is refused while an area or geometry edit is open and when there is no core;
        // forward and canForward follow the same rule.
        return !isEditable() && null != mHandWritingCoreView && mHandWritingCoreView.canBackward();
    }

    /** 撤销 */
    public void backward() {
        if (canBackward()) {
            mHandWritingCoreView.backward();
        }
    }

    /**
     * 查询是否可重做
     *
     * @return 是否可重做
     */
    public boolean canForward() {
        return !isEditable() && null != mHandWritingCoreView && mHandWritingCoreView.canForward();
    }

    /** 重做 */
    public void forward() {
        if (canForward()) {
            mHandWritingCoreView.forward();
        }
    }

    /**
     * 设置几何图形类型(先保存当前编辑状态)
     *
     * @param drawType 编辑的几何图形类型
     * @return 是否设置成功
     */
    public boolean setDrawType(DrawType drawType) {
        // Commits an open edit before the core switches shape type, as setActionType does.
        saveEditable();
        boolean didSet = false;
        if (null != mHandWritingCoreView) {
            didSet = mHandWritingCoreView.setDrawType(drawType);
        }
        return didSet;
    }

    /**
     * 检测可编辑信息：区域操作或者几何图形编辑，然后保存下来
     */
    public void saveEditable() {
        // Geometry edits save through saveGeometryView; otherwise the open area action is
        // committed with the current mActionType, read before reset clears it.
        if (isEditable()) {
            if (isGeometryEditable()) {
                saveGeometryView();
            } else {
                saveAction(mActionType);
            }
        }
    }

    /**
     * 设置可否绘画
     *
     * @param canDraw 是否可以绘画
     */
    public void setCanDraw(boolean canDraw) {
        if (null == mHandWritingCoreView) {
            return;
        }
        mHandWritingCoreView.setCanDraw(canDraw);
    }

    /**
     * 外部向手写板传递点击事件回调监听<br/>
     *
     * @param callback 回调函数
     */
    public void setMotionEventCallback(MotionEventCallback callback) {
        if (null == mHandWritingCoreView) {
            return;
        }
        mHandWritingCoreView.setMotionEventCallback(callback);
    }

    /**
     * 设置按住绘画时的提示View
     *
     * @param view 绘画中的提示View
     */
    public void setActionDownView(View view) {
        if (null == mHandWritingCoreView) {
            return;
        }
        mHandWritingCoreView.setActionDownView(view);
    }

    /**
     * 设置橡皮擦边框图片
     *
     * @param shapeBitmap 橡皮擦边框
     */
    public void setRubberBitmap(Bitmap shapeBitmap) {
        // A null bitmap is ignored, leaving the current rubber shape.
        if (null == shapeBitmap) {
            return;
        }
        if (null != mHandWritingCoreView) {
            mHandWritingCoreView.setRubberBitmap(shapeBitmap);
        }
    }

    /**
     * 默认橡皮尺寸
     */
    public void setUseDefRubber() {
        setRubberBitmap(BitmapUtils.getDefRubberBitmap());
    }

    public void setUseSmallRubber() {
        setRubberBitmap(BitmapUtils.getRubberBitmap(4));
    }

    /**
     * 进入书写模式
     */
    public void setToWriting() {
        // Same as setActionType(0), so an open edit is committed first; setToRubber passes 1.
        setActionType(0);
    }

    /**
     * 进入橡皮模式
     */
    public void setToRubber() {
        setActionType(1);
    }

    /**
     * 设置最大缩放距离
     *
     * @param maxScale 比例尺
     */
    public void setMaxScale(float maxScale) {
        // Only forwarded when scaling is enabled.
        if (mIsCanScale && null != mHandWritingCoreView) {
            mHandWritingCoreView.setMaxScale(maxScale);
        }
    }

    /** 设置是否debug模式 */
    public void setDebug(boolean isDebug) {
        if (null == mHandWritingCoreView) {
            return;
        }
        mHandWritingCoreView.setDebug(isDebug);
    }

    /**
     * 查询几何图形
     *
     * @return 几何图形信息
     */
    public PathInfo getGeometryPathInfo() {
        if (null == mHandWritingCoreView) {
            return null;
        }
        return mHandWritingCoreView.getGeometryPathInfo();
    }

    /**
     * 几何图形描述文本(仅返回最后一次保存完成的图形字符串信息)
     *
     * @return 几何图形字符串
     */
    public String getGeometryStrokesOnly() {
        // Set only by a successful saveGeometryView; null until the first one and left as is by
        // reset and clear.
        return mGeometryStrokesOnly;
    }

    /**
     * 获取最近图形的坐标点信息
     *
     * @return 坐标点字符串
     */
    public String getRecentStrokes() {
        // Empty string when there is no core.
        return null == mHandWritingCoreView ? "" : mHandWritingCoreView.getRecentStrokes();
    }

    /**
     * 笔画信息描述文本(包括几何图形和笔画等描述，支持解析)
     *
     * @return 笔画字符串
     */
    public String getStrokes() {
        return getStrokes(false);
    }

    /**
     * 笔画信息描述文本(包括几何图形和笔画等描述，支持解析)
     *
     * @param isForceNew 是否强制最新数据优先
     * @return 笔画字符串
     */
    public String getStrokes(boolean isForceNew) {
        // Without a core this logs and returns an empty string; otherwise an open edit is
        // committed first so the output includes it.
        if (null == mHandWritingCoreView) {
            HWLogUtils.w(TAG, "mHandWritingCoreView == null");
            return "";
        }
        // 先保存编辑状态
        saveEditable();
        return mHandWritingCoreView.getStrokes(isForceNew);
    }

    /**
     * 获取当前画笔颜色
     *
     * @return color
     */
    public int getPenColor() {
        // White is returned when there is no core; getGeometryPenColor follows the same fallback.
        if (null == mHandWritingCoreView) {
            return Color.WHITE;
        }
        return mHandWritingCoreView.getPenColor();
    }

    /**
     * 获取当前几何图形画笔颜色
     *
     * @return color
     */
    public int getGeometryPenColor() {
        if (null == mHandWritingCoreView) {
            return Color.WHITE;
        }
        return mHandWritingCoreView.getGeometryPenColor();
    }

    /**
     * 获取几何操作类型
     *
     * @return 几何操作类型
     */
    public DrawType getDrawType() {
        return null == mHandWritingCoreView ? null : mHandWritingCoreView.getDrawType();
    }

    /**
     * 我们是否可以绘制
     *
     * @return True表示可以，False表示不可以
     */
    public boolean getCanDraw() {
        return null != mHandWritingCoreView && mHandWritingCoreView.getCanDraw();
    }

    /**
     * 获取图片
     *
     * @return 当前View快照
     */
    public Bitmap getBitmap() {
        return null == mHandWritingCoreView ? null : mHandWritingCoreView.getBitmap();
    }

    /**
     * 获取图片
     *
     * @param config            图片配置
     * @param isCutStrokeHeight 是否按笔画高度裁剪
     * @return 当前View快照
     */
    public Bitmap getBitmap(Bitmap.Config config, boolean isCutStrokeHeight) {
        return null == mHandWritingCoreView ? null : mHandWritingCoreView.getBitmap(config, isCutStrokeHeight);
    }

    /**
     * 获取按下时的提示View
     *
     * @return View
     */
    public View getActionDownView() {
        return null == mHandWritingCoreView ? null : mHandWritingCoreView.getActionDownView();
    }

    @Deprecated
    public int getmWidth() {
        return getHWWidth();
    }

    @Deprecated
    public int getmHeight() {
        return getHWHeight();
    }

    /**
     * 获取控件宽度
     *
     * @return 控件宽度
     */
    public int getHWWidth() {
        return null == mHandWritingCoreView ? -1 : mHandWritingCoreView.getHWWidth();
    }

    /**
     * 获取控件高度
     *
     * @return 控件高度
     */
    public int getHWHeight() {
        return null == mHandWritingCoreView ? -1 : mHandWritingCoreView.getHWHeight();
    }

    /**
     * @return stroke width
     */
    public int getHWStrokeWidth() {
        return null == mHandWritingCoreView ? -1 : mHandWritingCoreView.getHWStrokeWidth();
    }

    /**
     * @return stroke height
     */
    public int getHWStrokeHeight() {
        return null == mHandWritingCoreView ? -1 : mHandWritingCoreView.getHWStrokeHeight();
    }

    /**
     * 获取 MDPI 下对应的具体尺寸
     *
     * @param scale 尺寸描述
     */
    public int getHWMDPISize(String scale) {
        return null == mHandWritingCoreView ? -1 : mHandWritingCoreView.getHWMDPISize(scale);
    }

    /**
     * 获取几何图形回调函数
     *
     * @return 几何图形操作回调函数
     */
    public IGeometryViewListener getGeometryViewListener() {
        return mGeometryViewListener;
    }

    /**
     * 绘制几何字符串，等同于 {@link #appendToImage(String)}
     *
     * @param str strokes
     */
    public void restoreToGeometryOnly(String str) {
        appendToImage(str);
    }

    /**
     * 追加绘制笔画字符串
     *
     * @param str 笔画
     */
    public void appendToImage(String str) {
        if (null != mHandWritingCoreView) {
            mHandWritingCoreView.appendToImage(str);
        }
    }

    /**
     * 以图片形式绘制(Geometry字符或Shape(strokes)字符串)
     *
     * @param str 笔画
     */
    public synchronized void restoreToImage(String str) {
        if (null == mHandWritingCoreView) {
            if (HandWritingViewHelper.DEBUG) {
                HWLogUtils.i(TAG, "mHandWritingCoreView == null");
            }
            return;
        }
        mHandWritingCoreView.restoreToImage(str);
    }

    public synchronized void restoreToImage(HWInfo hwInfo) {
        if (null == mHandWritingCoreView) {
            if (HandWritingViewHelper.DEBUG) {
                HWLogUtils.i(TAG, "mHandWritingCoreView == null");
            }
            return;
        }
        mHandWritingCoreView.restoreToImage(hwInfo);
    }

    public synchronized void restoreToImage(List<PathInfo> list) {
        if (null == mHandWritingCoreView) {
            if (HandWritingViewHelper.DEBUG) {
                HWLogUtils.i(TAG, "mHandWritingCoreView == null");
            }
            return;
        }
        mHandWritingCoreView.restoreToImage(list);
    }

    public synchronized void appendToImage(List<PathInfo> list) {
        if (null != mHandWritingCoreView) {
            mHandWritingCoreView.appendToImage(list);
        }
    }

    /**
     * 恢复背景笔画
     *
     * @param strokes 笔画
     * @return 恢复结果
     */
    public int restoreStrokesBg(String... strokes) {
        if (null != mHandWritingCoreView) {
            return mHandWritingCoreView.restoreStrokesBg(strokes);
        }
        return 0;
    }

    // 获取编辑状态
    public boolean isEditable() {
        // Area types 3 and 4 count as editing here, as does any geometry edit the core reports.
        return mActionType == 4 || mActionType == 3 || isGeometryEditable();
    }

    public boolean isGeometryEditable() {
        return null != mHandWritingCoreView && mHandWritingCoreView.isGeometryEditable();
    }

    /** 是否笔画产生变化 */
    public boolean isStrokeChange() {
        return null != mHandWritingCoreView && mHandWritingCoreView.isStrokeChange();
    }

    public boolean isHWCInitFinished() {
        return null != mHandWritingCoreView && mHandWritingCoreView.isHWCInitFinished();
    }

    public boolean isRubber() {
        return null != mHandWritingCoreView && mHandWritingCoreView.isRubber();
    }

    /** 取消编辑中的几何图形，成功时回调 Listener */
    public void cancelGeometryView() {
        // reset() runs whatever the core reports, but the listener hears only of a successful
        // cancel.
        boolean isSuccess = null != mHandWritingCoreView && mHandWritingCoreView.onCancelEditView();
        if (HandWritingViewHelper.DEBUG) {
            HWLogUtils.i(TAG, "取消几何图形!!! isSuccess : " + isSuccess);
        }
        reset();
        if (isSuccess && null != mGeometryViewListener) {
            mGeometryViewListener.onCancelGeometry(this);
        }
    }

    /** 保存编辑中的几何图形，成功时回调 Listener */
    public void saveGeometryView() {
        boolean isSuccess = null != mHandWritingCoreView && mHandWritingCoreView.onSaveEditView();
        if (HandWritingViewHelper.DEBUG) {
            HWLogUtils.i(TAG, "保存几何图形!!! isSuccess : " + isSuccess);
        }
        // The edit info is read before reset clears it; mGeometryStrokesOnly changes only on
        // success.
        PathInfo pathInfo = getEditPathInfo();
        if (isSuccess && null != pathInfo) {
            mGeometryStrokesOnly = mHandWritingCoreView.getPathInfoStrokes(pathInfo);
        }
        reset();
        if (isSuccess && null != mGeometryViewListener) {
            mGeometryViewListener.onSaveGeometry(this);
        }
    }

    /** 保存弧形笔迹 */
    private void saveArcGeometry() {
        // Only the core is asked to save, and its result is logged in debug builds.
        boolean isSuccess = null != mHandWritingCoreView && mHandWritingCoreView.onSaveArcGeometry();
        if (HandWritingViewHelper.DEBUG) {
            HWLogUtils.i(TAG, "保存弧形笔迹!!! isSuccess : " + isSuccess);
        }
    }

    /** 关闭手绘 */
    public void closeHandWrite() {
        if (null == mHandWritingCoreView) {
            return;
        }
        mHandWritingCoreView.setCanDraw(false);
    }

    /** 开启手绘 */
    public void openHandWrite() {
        if (null == mHandWritingCoreView) {
            return;
        }
        mHandWritingCoreView.setCanDraw(true);
    }

    /** 关闭缩放 */
    public void closeScale() {
        // Only clears the flag; the current scale and any stored mScaleView stay.
        mIsCanScale = false;
    }

    /** 清理手绘与几何图形 */
    public void clear() {
        if (null != mHandWritingCoreView) {
            // An open geometry edit is cancelled first so its overlay is removed before the core
            // clears.
            if (mHandWritingCoreView.isGeometryEditable()) {
                cancelGeometryView();
            }
            mHandWritingCoreView.clear();
        }
    }

    public void release() {
        // Drops edit state, handles, listener and scale view, and releases the core while keeping
        // the reference; destroy also nulls the core, after which forwarding methods become
        // no-ops.
        mEditPathInfo = null;
        mGeometryPaint = null;
        // 释放拖拽点
        releaseDragPoints();
        mGeometryViewListener = null;
        mScaleView = null;
        if (null != mHandWritingCoreView) {
            mHandWritingCoreView.release();
        }
    }

    public void destroy() {
        mEditPathInfo = null;
        mGeometryPaint = null;
        // 释放拖拽点
        releaseDragPoints();
        mGeometryViewListener = null;
        mScaleView = null;
        if (null != mHandWritingCoreView) {
            mHandWritingCoreView.destroy();
            mHandWritingCoreView = null;
        }
    }

    private void releaseDragPoints() {
        // Only a non-empty list is cleared and dropped; an empty list stays referenced.
        if (Utils.isListNotEmpty(mDragPoints)) {
            mDragPoints.clear();
            mDragPoints = null;
        }
    }

    public boolean pourIntoTouchEvent(MotionEvent event) {
        // Feeds an outside event to the core; false when there is no core.
        return null != mHandWritingCoreView && mHandWritingCoreView.pourIntoTouchEvent(event);
    }

    public HWConfig getHWConfig() {
        // Unlike the other accessors this throws IllegalArgumentException instead of returning a
        // default when the core is gone.
        if (null == mHandWritingCoreView) {
            throw new IllegalArgumentException("mHandWritingCoreView == NULL");
        }
        return mHandWritingCoreView.getHWConfig();
    }

    /**
     * Callbacks for the end of an area action; set on the core through setAreaOperationListener.
     */
    public interface IAreaActionListener {
        /**
         * 取消
         *
         * @param actionType 用户操作类型
         */
        void onCancel(int actionType);

        /**
         * 保存
         *
         * @param srcRect    源区域
         * @param actionType 用户操作类型
         * @param offsetX    横向偏移量
         * @param offsetY    纵向偏移量
         */
        void onSave(RectF srcRect, int actionType, float offsetX, float offsetY);
    }

    /**
     * Callback for the extra area button, taking the action type and a tag string.
     */
    public interface IAreaActionExtraListener {
        /**
         * 附加处理
         *
         * @param actionType 用户操作类型
         * @param extraTag   附加处理标记
         */
        void onExtra(int actionType, String extraTag);
    }

    /**
     * Callbacks fired by saveGeometryView and cancelGeometryView after the core reports success.
     */
    public interface IGeometryViewListener {
        /**
         * 保存编辑几何图形监听
         *
         * @param handWritingView 手写View
         */
        void onSaveGeometry(HandWritingView handWritingView);

        /**
         * 取消编辑几何图形监听
         *
         * @param handWritingView 手写View
         */
        void onCancelGeometry(HandWritingView handWritingView);
    }
}
