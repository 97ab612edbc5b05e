/*
 * Extends the handwriting view for authoring, and keeps local copies of pen color, threshold, axis
 * unit, rubber bitmap and stroke scale. Every motion, geometry and area listener passed in is
 * added to one aggregate RecordHandWritingListener, and only that aggregate is registered with the
 * base class. After the children are drawn, a pen or rubber cursor bitmap is painted at the last
 * touch point. In no-path-pen mode, touches build local blue strokes that are removed one per
 * PATH_CLEAR_DELAY milliseconds through a private handler. Touch input is ignored until
 * setTouchEnable(true) is called.
 */
package com.xh.player.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xh.player.R;
import com.xh.player.base.IHandWritingDrawTypeListener;
import com.xh.player.base.IHandWritingViewChangeListener;
import com.xh.player.util.ColorUtil;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.pelnotor.xh_handwriting.DrawType;
import com.pelnotor.xh_handwriting.HWGlobalConfig;
import com.pelnotor.xh_handwriting.HandWritingCoreView;
import com.pelnotor.xh_handwriting.HandWritingView;
import com.pelnotor.xh_handwriting.MotionEventCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 制作端适用的重写HandWritingView
 * 增加一些方法。既可以作为原HandWritingView使用。而且touch事件也可以详细自定义
 * 但这个类对原有的HandWritingView有些修改。
 *
 */
public class MakerHandWritingView extends HandWritingView implements ViewGroup.OnHierarchyChangeListener {

    private final static String TAG = "MakerHandWritingView";
    //橡皮大小
    public static final int RUBBER_SIZE = 20;
    //无笔记时显示时间
    public static final int PATH_CLEAR_DELAY = 1000;

    /**
     * Shared paint for the cursor bitmaps and the no-path strokes. init sets it to a blue,
     * round-capped, 2dp anti-aliased stroke.
     */
    private final Paint paint = new Paint();

    /**
     * Together with rubber mode and hidePenMark, this decides whether penMarkVisible lets the
     * cursor bitmap draw.
     */
    private boolean markVisible = true;

    /**
     * Last cursor position in view pixels. A value of -1000 on both axes means there is no
     * position and nothing is drawn.
     */
    private final WritingEvent currentEvent = new WritingEvent();

    /**
     * Set by a pen color of 0, setNoPathPen or pourIntoTouchEvent. It routes touches fed through
     * pourIntoTouchEvent to drawNoPathPen.
     */
    private boolean isNoPathPen = false;

    /**
     * Stroke in progress. It exists only between ACTION_DOWN and ACTION_UP or ACTION_CANCEL, and
     * stays null otherwise.
     */
    private Path noColorPath;

    /**
     * Finished no-path strokes, oldest first. removePathRunnable drops the head of the list, and
     * delayClearRunnable drops all of them.
     */
    private final List<Path> pathList = new ArrayList<>();

    /**
     * Path that drawNoPathList paints and uses to keep rescheduling delayInvalidateRunnable. It is
     * cleared when a stroke ends, or by that runnable once pathList is empty.
     */
    private Path onDrawPath;

    /**
     * True only when the latest handled event was ACTION_UP. It hides the cursor until the next
     * event.
     */
    private boolean onActionUp = false;

    private boolean hidePenMark = false;

    /**
     * Previous scaled touch point. It serves as the quadratic control point for the next curve
     * segment.
     */
    private float lastX, lastY;

    /**
     * Scaled start point of the current stroke. LINE mode anchors the straight segment here.
     */
    private float downX, downY;

    /**
     * Stroke scale. setStrokesScaleOffset keeps it in the range (0, 10] and falls back to 1 for
     * non-positive offsets.
     */
    private float scale = 1;

    /**
     * Bound to the looper of the constructing thread and returned from getHandler, so posts work
     * even while the view is detached.
     */
    private final Handler handler = new Handler();

    private float paintSizeThreshold = 2;

    private Bitmap bitmapRubber;

    private Bitmap penBitmap;

    /**
     * Starts false, so dispatchTouchEvent rejects every event until this is enabled.
     */
    private boolean touchEnable = false;

    /**
     * Last colors forwarded to the base class. They are compared so that setPenColor can skip
     * repeated updates.
     */
    private int penColor;

    private int geoPenColor;

    /**
     * Aggregate listener. The overridden setters add their argument to it and register only this
     * object with the base class.
     */
    protected RecordHandWritingListener handWritingListener = new RecordHandWritingListener();

    private boolean useOriginRubber = false;

    private IHandWritingViewChangeListener viewChangeListener;

    private IHandWritingDrawTypeListener drawTypeListener;

    /**
     * Last bitmap passed to setRubberBitmap. Its width is the rubber size. init sets it, so it is
     * non-null after construction.
     */
    private Bitmap originRubber;

    /**
     * Mirror of the last positive axis unit. init seeds it as AXIS_UNIT times the adaptation
     * ratio, truncated.
     */
    private int axisUnit;

    protected boolean isHidePenMark() {
        return hidePenMark;
    }

    protected boolean isOnActionUp() {
        return onActionUp;
    }

    public boolean isUseOriginRubber() {
        return useOriginRubber;
    }

    /**
     * When true, rebuilds the shaped rubber at the current width. When false, clears the existing
     * rubber bitmap to transparent in place, keeping its size.
     */
    public void setUseOriginRubber(boolean use) {
        useOriginRubber = use;
        if (use) {
            setRubberBitmap(getOriginRubberBitmap(originRubber.getWidth()));
        } else {
            originRubber.eraseColor(0);
        }
    }

    /**
     * 设置自定义的触摸监听器支持
     */
    public void setTouchEnable(boolean enable) {
        touchEnable = enable;
    }

    public float getPaintSizeThreshold() {
        return paintSizeThreshold;
    }

    /**
     * The new listener first takes over the callbacks gathered by the old one and then becomes
     * handWritingListener. This order matters because the overridden setters below add into
     * handWritingListener. At the end, the current color, threshold and draw type are pushed so
     * that the new listener starts in sync.
     */
    public void setHandWritingListener(RecordHandWritingListener listener) {
        listener.copyListenersFrom(handWritingListener);
        handWritingListener = listener;
        setMotionEventCallback(listener);
        setGeometryViewListener(listener);
        setViewChangeListener(listener);
        setAreaOperationListener(listener);
        listener.bindHandWritingView(this);

        handWritingListener = listener;
        handWritingListener.onPenColorChange(getPenColor());
        handWritingListener.onPaintSizeThresholdChange(getPaintSizeThreshold());
        handWritingListener.onDrawTypeChange(getDrawType());
    }

    @Override
    public void setAreaOperationListener(IAreaActionListener mAreaActionListener) {
        handWritingListener.addAreaActionListener(mAreaActionListener);
        super.setAreaOperationListener(handWritingListener);
    }

    @Override
    public void setGeometryViewListener(IGeometryViewListener mGeoListener) {
        handWritingListener.addGeometryViewListener(mGeoListener);
        super.setGeometryViewListener(handWritingListener);
    }

    @Override
    public void setPaintSizeThreshold(float paintSizeThreshold) {
        super.setPaintSizeThreshold(paintSizeThreshold);
        this.paintSizeThreshold = paintSizeThreshold;
        handWritingListener.onPaintSizeThresholdChange(paintSizeThreshold);
    }

    @Override
    public void setAxisUnit(int unit) {
        super.setAxisUnit(unit);
        if (unit > 0){
            axisUnit = unit;
        }
    }

    public int getAxisUnit() {
        return axisUnit;
    }

    public void setHidePenMark(boolean hidePenMark) {
        this.hidePenMark = hidePenMark;
        invalidate();
    }

    public void setViewChangeListener(IHandWritingViewChangeListener viewChangeListener) {
        this.viewChangeListener = viewChangeListener;
    }

    public void setDrawTypeListener(IHandWritingDrawTypeListener drawTypeListener) {
        this.drawTypeListener = drawTypeListener;
    }

    @Override
    public void setMotionEventCallback(MotionEventCallback mEventListener) {
        handWritingListener.addMotionEventCallback(mEventListener);
        super.setMotionEventCallback(handWritingListener);
    }

    @Override
    public void setPenColor(int penColor) {
        isNoPathPen = penColor == 0;
        if (isNoPathPen) {
            return;
        }
        if (penColor != this.penColor || penColor != geoPenColor) {
            handWritingListener.onPenColorChange(penColor);
            setGeometryPaintColor(penColor);
            super.setPenColor(penColor);
            this.penColor = penColor;
            geoPenColor = penColor;
        }
    }

    public MakerHandWritingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MakerHandWritingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected HandWritingCoreView initCore(Context context, AttributeSet attrs, int viewWidth, int viewHeight) {
        HandWritingCoreView mHandWriting = null;
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HandWritingView);
            boolean mIsLocal = array.getBoolean(R.styleable.HandWritingView_is_local_mode, HWGlobalConfig.isDefLocalMode());
            boolean mIsAsync = array.getBoolean(R.styleable.HandWritingView_is_async, HWGlobalConfig.isDefAsync());
            array.recycle();
            mHandWriting = new MakerHandWritingCoreView(context, mIsLocal, mIsAsync);
        } else {
            mHandWriting = new MakerHandWritingCoreView(context, viewWidth, viewHeight);
        }
        mHandWriting.setEditableListener(this);
        addView(mHandWriting, new FrameLayout.LayoutParams(viewWidth, viewHeight));
        return mHandWriting;
    }

    @Override
    public void setWillNotDraw(boolean willNotDraw) {
        super.setWillNotDraw(false);
    }

    static class WritingEvent {

        static final int DEFAULT_X = -1000;
        static final int DEFAULT_Y = -1000;

        private int x = DEFAULT_X;
        private int y = DEFAULT_Y;
    }

    /**
     * True only in CURVE or LINE draw types, while the flag is set and rubber mode is off.
     */
    public boolean isNoPathPen() {
        DrawType mDrawType = getDrawType();
        return (mDrawType == DrawType.CURVE || mDrawType == DrawType.LINE) && isNoPathPen && !isRubber();
    }

    private static final int ACTION_MASK_PEN_BUTTON_DOWN = 211;

    private boolean interceptPenButton;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!touchEnable) {
            return false;
        }

        if (interceptPenButton && event.getActionMasked() == ACTION_MASK_PEN_BUTTON_DOWN) {
            return false;
        }

        boolean dispatchTouchEvent = super.dispatchTouchEvent(event);
        if (dispatchTouchEvent) {
            updateIsActionUp(event);
            recordPenMarkPosition(event);
        }

        return dispatchTouchEvent;
    }

    /**
     * Every other action, including a new ACTION_DOWN, resets the flag to false, so the cursor
     * reappears.
     */
    protected void updateIsActionUp(MotionEvent event) {
        onActionUp = event.getActionMasked() == MotionEvent.ACTION_UP;
    }

    /**
     * Stores raw view coordinates without stroke scaling, unlike drawPenMark(int, int).
     */
    protected void recordPenMarkPosition(MotionEvent event) {
        currentEvent.x = (int) event.getX();
        currentEvent.y = (int) event.getY();
        invalidate();
    }

    /**
     * Coordinates are truncated before scaling. For example, x = 10.7 at scale 2 gives 20. In LINE
     * mode the last point is reset to the down point before lineTo, so the path stays one straight
     * segment from the start point to the finger. In curve mode the previous point is the control
     * point and the midpoint is the end point: previous (10,10) and current (20,30) give
     * quadTo(10,10,15,20). Events that arrive without a prior ACTION_DOWN are ignored. The method
     * always returns true.
     */
    protected boolean drawNoPathPen(MotionEvent event) {
        float mUpX = (int) event.getX() * scale, mUpY = (int) event.getY() * scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                noColorPath = new Path();
                noColorPath.moveTo(mUpX, mUpY);
                downX = mUpX;
                downY = mUpY;
                onDrawPath = noColorPath;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (noColorPath != null) {
                    onDrawPath = noColorPath;
                    if (getDrawType() == DrawType.LINE) {
                        noColorPath.setLastPoint(downX, downY);
                        noColorPath.lineTo(mUpX, mUpY);
                    } else {
                        noColorPath.quadTo(lastX, lastY, (mUpX + lastX) / 2, (mUpY + lastY) / 2);
                    }
                    if (event.getActionMasked() == MotionEvent.ACTION_UP
                            || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                        pathList.add(noColorPath);
                        // Each finished stroke posts one removal, so strokes vanish in the order
                        // they were completed, about one second each after ending.
                        getHandler().postDelayed(removePathRunnable, PATH_CLEAR_DELAY);
                        noColorPath = null;
                        onDrawPath = null;
                    }
                }
                break;
        }
        lastX = mUpX;
        lastY = mUpY;
        invalidate();
        return true;
    }

    private final Runnable removePathRunnable = () -> {
        if (!pathList.isEmpty()) {
            pathList.remove(0);
            invalidate();
        }
    };

    public float getStrokeScale() {
        return scale;
    }

    //最大比例
    private static final int MAX_STROKE_SCALE = 10;

    @Override
    public void setStrokesScaleOffset(float offset) {
        if (offset > MAX_STROKE_SCALE) {
            Log.e(TAG, "setStrokesScaleOffset 超过最大的缩放值:" + offset);
            offset = MAX_STROKE_SCALE;
        }
        scale = offset > 0 ? offset : 1;
        super.setStrokesScaleOffset(offset);
        setAxisUnit(Math.round(AXIS_UNIT * offset * 100) / 100);
    }

    /**
     * Does nothing if the size equals the current rubber width. Otherwise it installs either the
     * shaped drawable bitmap or a blank ALPHA_8 square of that size.
     */
    public void updateRubberSize(int size) {
        if (originRubber != null) {
            int width = originRubber.getWidth();
            if (size == width) {
                return;
            }
        }

        if (useOriginRubber) {
            setRubberBitmap(getOriginRubberBitmap(size));
        } else {
            setRubberBitmap(  Bitmap.createBitmap(size, size, Bitmap.Config.ALPHA_8));
        }
    }

    public int getRubberSize() {
        return originRubber.getWidth();
    }

    public void setNoPathPen(boolean noPathPen) {
        isNoPathPen = noPathPen;
    }

    /**
     * Feeds events in directly, bypassing the touchEnable check and cursor tracking. The no-path
     * flag it sets persists for later calls.
     */
    public boolean pourIntoTouchEvent(MotionEvent ev, boolean isNoPathPen) {
        this.isNoPathPen = isNoPathPen;
        updateIsActionUp(ev);
        if (isNoPathPen) {
            return drawNoPathPen(ev);
        } else {
            return super.pourIntoTouchEvent(ev);
        }
    }

    /**
     * Truncates the converted value. For example, 2dp at density 1.5 gives 3px.
     */
    public static int dpToPx(float dpValue, Resources res) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, res.getDisplayMetrics());
    }

    /**
     * The rubber size is set first, so originRubber is non-null before setUseOriginRubber or
     * getRubberSize can use it.
     */
    private void init() {
        final Resources res = getResources();
        final int rubberDiameter = res.getDimensionPixelSize(R.dimen.hw_rubber_diameter);
        updateRubberSize(rubberDiameter);
        penBitmap = BitmapFactory.decodeResource(res, R.drawable.pen);
        bitmapRubber = BitmapFactory.decodeResource(res, R.drawable.ip_rubber);
        paint.setAntiAlias(true);
        paint.setColor(ColorUtil.BLUE);
        paint.setStrokeWidth(MakerHandWritingView.dpToPx(2, getResources()));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setFilterBitmap(true);
        setWillNotDraw(false);
        setOnHierarchyChangeListener(this);
        axisUnit = (int) (AXIS_UNIT * TextViewAdaptationUtil.getAdaptationRadio());
    }

    @Override
    public void setRubberBitmap(Bitmap rubberSrc) {
        originRubber = rubberSrc;
        super.setRubberBitmap(rubberSrc);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawPenMark(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawNoPathList(canvas);
        super.onDraw(canvas);
    }

    private void resetPenMark() {
        currentEvent.x = WritingEvent.DEFAULT_X;
        currentEvent.y = WritingEvent.DEFAULT_Y;
        invalidate();
    }

    /**
     * Runs PATH_CLEAR_DELAY after the last frame that drew onDrawPath. It drops onDrawPath only
     * when no finished strokes remain, then repaints.
     */
    private final Runnable delayInvalidateRunnable = new Runnable() {
        @Override
        public void run() {
            if (pathList.isEmpty()) {
                onDrawPath = null;
            }
            MakerHandWritingView.this.invalidate();
        }
    };

    /**
     * Hidden by hidePenMark or right after ACTION_UP. Otherwise rubber mode always shows the
     * cursor, even when markVisible is false.
     */
    protected boolean penMarkVisible() {
        if (hidePenMark) {
            return false;
        }

        if (onActionUp) {
            return false;
        }

        final boolean isRubber = isRubber();

        return markVisible || isRubber;
    }

    private void drawPenMark(Canvas canvas) {
        if (!penMarkVisible()) {
            return;
        }

        int x = currentEvent.x;
        int y = currentEvent.y;
        final boolean isRubber = isRubber();

        if (x != WritingEvent.DEFAULT_X && y != WritingEvent.DEFAULT_Y) {
            Bitmap bitmap = isRubber ? bitmapRubber : penBitmap;
            if (x == WritingEvent.DEFAULT_X) {
                x = canvas.getWidth() / 2;
            }
            if (y == WritingEvent.DEFAULT_Y) {
                y = getResources().getDisplayMetrics().heightPixels / 2;
            }
            // The rubber bitmap is centered on the touch point, while the pen bitmap is drawn with
            // its top-left corner at the point.
            if (isRubber) {
                x = x - bitmap.getWidth() / 2;
                y = y - bitmap.getHeight() / 2;
            }

            canvas.drawBitmap(bitmap, x, y, paint);
        }
    }

    private void drawNoPathList(Canvas canvas) {
        // Each frame cancels the pending repaint and posts it again while onDrawPath exists, so
        // the repaint fires one delay after the last frame.
        final Handler handler = getHandler();
        if (handler != null) {
            handler.removeCallbacks(delayInvalidateRunnable);
        }

        if (onDrawPath != null) {
            canvas.drawPath(onDrawPath, paint);
            getHandler().postDelayed(delayInvalidateRunnable, PATH_CLEAR_DELAY);
        }
        for (int i = 0; i < pathList.size(); i++) {
            canvas.drawPath(pathList.get(i), paint);
        }
    }

    @Override
    public void clear() {
        // Also drops no-path strokes and the cursor. Unlike userClear, it does not notify the
        // listener.
        super.clear();
        pathList.clear();
        onDrawPath = null;
        resetPenMark();
    }
    
    public void userClear() {
        clear();
        handWritingListener.onClear();
    }

    /**
     * Applies the stroke scale. For example, x = 100 at scale 1.5 puts the cursor at 150.
     */
    public void drawPenMark(int x, int y) {
        currentEvent.x = (int) (x * scale);
        currentEvent.y = (int) (y * scale);
        invalidate();
    }


    @Override
    public void onChildViewAdded(View parent, View child) {
        checkHasGeometry();
    }

    private void checkHasGeometry() {
        // Adding or removing any child reports the current isEditable result to the view change
        // listener.
        boolean hasGeometry = isEditable();
        if (viewChangeListener != null) {
            viewChangeListener.onGeometryViewChange(hasGeometry);
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        checkHasGeometry();
    }

    private static final float AXIS_UNIT = 50;

    /**
     * Repaints only when the value actually changes.
     */
    public void setMarkVisible(boolean visible) {
        if (visible == markVisible) {
            return;
        }
        markVisible = visible;
        invalidate();
    }

    protected boolean isMarkVisible() {
        return markVisible;
    }

    @Override
    public void setToRubber() {
        super.setToRubber();
        if (viewChangeListener != null) {
            viewChangeListener.onDrawTypeChange(getDrawType());
        }
        if (drawTypeListener != null) {
            drawTypeListener.onDrawTypeChange(getDrawType());
        }

        if (handWritingListener != null) {
            handWritingListener.setToRubber();
        }
    }

    @Override
    public void restoreActionType(RectF filpRect, int actionType, float xOffset, float yOffset) {
        // The action type is set before the base restore, and the base class receives a copy of
        // the rectangle, not the caller's instance.
        setActionType(actionType);
        super.restoreActionType(new RectF(filpRect), actionType, xOffset, yOffset);
    }

    @Override
    public void setToWriting() {
        super.setToWriting();
        if (viewChangeListener != null) {
            viewChangeListener.onDrawTypeChange(getDrawType());
        }
        if (drawTypeListener != null) {
            drawTypeListener.onDrawTypeChange(getDrawType());
        }

        if (handWritingListener != null) {
            handWritingListener.onDrawTypeChange(getDrawType());
        }
    }

    @Override
    public boolean setDrawType(DrawType mType) {
        if (mType == getDrawType()) {
            return false;
        }
        boolean change = super.setDrawType(mType);
        if (change && viewChangeListener != null) {
            viewChangeListener.onDrawTypeChange(mType);
        }
        if (change && drawTypeListener != null) {
            drawTypeListener.onDrawTypeChange(getDrawType());
        }
        if (handWritingListener != null) {
            handWritingListener.onDrawTypeChange(mType);
        }
        return change;
    }

    @Override
    public void restoreToGeometryOnly(String str) {
        // Resets the action type to 0 before the base restore.
        setActionType(0);
        super.restoreToGeometryOnly(str);
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removals queued before detaching were discarded, so the leftover strokes are all cleared
        // one delay after reattaching.
        if (!pathList.isEmpty()) {
            getHandler().postDelayed( delayClearRunnable, PATH_CLEAR_DELAY);
        }
    }

    private final Runnable delayClearRunnable = () -> {
        pathList.clear();
        invalidate();
    };

    @Override
    protected void onDetachedFromWindow() {
        // Drops every pending runnable on the private handler, including stroke removals.
        // onAttachedToWindow compensates for this.
        super.onDetachedFromWindow();
        final Handler handler = getHandler();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 是否拦截拦截压感笔的按键事件，默认false不拦截。
     *
     * @return true表示拦截，false表示不拦截
     */
    public boolean isInterceptPenButton() {
        return interceptPenButton;
    }

    /**
     * 设置拦截压感笔第二个按键事件
     *
     * @param interceptPenButton true表示拦截，false表示不拦截
     */
    public void setInterceptPenButton(boolean interceptPenButton) {
        this.interceptPenButton = interceptPenButton;
    }

    /**
     * Builds a size × size ARGB_4444 bitmap and draws the rubber shape drawable stretched to fill
     * it.
     */
    private Bitmap getOriginRubberBitmap(int size) {
        final Drawable drawable = getResources().getDrawable(R.drawable.hw_rubber_shape);
        final Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_4444);
        final Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, size, size);
        drawable.draw(canvas);
        return bitmap;
    }
}
