/*
 * Live touches arrive through dispatchTouchEvent and replayed ones through pourIntoTouchEvent.
 * Both track whether the pen is up and where the mark sits, and replayed no-path events go to a
 * local path list instead of becoming strokes. Every motion, geometry and area callback is
 * collected inside handWritingListener, which is the only object registered with the base view.
 * Finished no-path paths are removed one per PATH_CLEAR_DELAY by the view's own Handler, which is
 * emptied on detach. onDraw paints the no-path paths, then the base strokes, then the pen mark on
 * top.
 */
package com.xh.player.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.pelnotor.xh_handwriting.DrawType;
import com.pelnotor.xh_handwriting.MotionEventCallback;
import com.pelnotor.xh_handwriting.ScrollHandWritingView;
import com.xh.player.R;
import com.xh.player.base.IHandWritingDrawTypeListener;
import com.xh.player.base.IHandWritingViewChangeListener;
import com.xh.player.util.ColorUtil;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The scrolling (PDF and large-image) handwriting view that can be recorded: the counterpart of
 * MakerHandWritingView on a ScrollHandWritingView. One RecordHandWritingListener is installed on
 * the base view and reports pen colour, size, draw type, rubber, clear and touches to a recorder;
 * it also has the no-path pen (strokes that fade out, used to point), the pen mark, the rubber
 * size and the stylus-button filter.
 */
public class RecordPdfHandWritingView extends ScrollHandWritingView implements ViewGroup.OnHierarchyChangeListener {

    //无笔记时显示时间
    public static final int PATH_CLEAR_DELAY = 1000;
    /**
     * Compared with getActionMasked only when interceptPenButton is set.
     */
    private static final int ACTION_MASK_PEN_BUTTON_DOWN = 211;
    private static final int MAX_STROKE_SCALE = 10;
    private static final float AXIS_UNIT = 50;
    /**
     * Means no pen position has been recorded yet. drawPenMark skips drawing while either
     * coordinate holds it, and clear resets both.
     */
    private static final int NO_MARK = -1000;

    /**
     * Starts as a local listener, so callbacks registered before setHandWritingListener are kept
     * and later copied over.
     */
    protected RecordHandWritingListener handWritingListener = new RecordHandWritingListener();

    /**
     * Bound to the constructing thread's looper; it times no-path path removal and is returned by
     * getHandler.
     */
    private final Handler handler = new Handler();
    private final Paint paint = new Paint();
    /**
     * Finished no-path paths, oldest first; each one has a matching delayed removal posted.
     */
    private final List<Path> pathList = new ArrayList<>();
    private Path noColorPath;
    /**
     * The no-path path still being drawn; onDraw paints it until an up or cancel event moves it to
     * pathList.
     */
    private Path onDrawPath;
    private float lastX, lastY, downX, downY;
    private float scale = 1;
    private int markX = NO_MARK, markY = NO_MARK;
    private boolean onActionUp = false;
    private boolean hidePenMark = false;
    private boolean isNoPathPen = false;
    private boolean interceptPenButton;
    private boolean useOriginRubber = false;
    private float paintSizeThreshold = 2;
    private int axisUnit;
    private int penColor;
    private Bitmap originRubber;
    private Bitmap penBitmap;
    private Bitmap bitmapRubber;
    private IHandWritingViewChangeListener viewChangeListener;
    private IHandWritingDrawTypeListener drawTypeListener;

    public RecordPdfHandWritingView(Context context) {
        super(context);
        init();
    }

    public RecordPdfHandWritingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecordPdfHandWritingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        final Resources res = getResources();
        // Runs before the pen bitmaps are decoded and leaves originRubber set, which getRubberSize
        // and setUseOriginRubber rely on.
        updateRubberSize(res.getDimensionPixelSize(R.dimen.hw_rubber_diameter));
        penBitmap = BitmapFactory.decodeResource(res, R.drawable.pen);
        bitmapRubber = BitmapFactory.decodeResource(res, R.drawable.ip_rubber);
        paint.setAntiAlias(true);
        paint.setColor(ColorUtil.BLUE);
        paint.setStrokeWidth(MakerHandWritingView.dpToPx(2, res));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setFilterBitmap(true);
        setWillNotDraw(false);
        setOnHierarchyChangeListener(this);
        // Truncated to int: with a ratio of 1.5 the unit is 75.
        axisUnit = (int) (AXIS_UNIT * TextViewAdaptationUtil.getAdaptationRadio());
    }

    /**
     * Installs the recorder's listener. It takes over the callbacks registered on the previous
     * one and is told the current pen colour, size and draw type at once.
     */
    public void setHandWritingListener(RecordHandWritingListener listener) {
        // The new listener takes over the old one's callbacks before it becomes
        // handWritingListener, because the setter overrides below add to whatever
        // handWritingListener is at that moment.
        listener.copyListenersFrom(handWritingListener);
        handWritingListener = listener;
        setMotionEventCallback(listener);
        setGeometryViewListener(listener);
        setViewChangeListener(listener);
        setAreaOperationListener(listener);
        listener.bindHandWritingView(this);

        // Pushed at once so the recorder starts from the view's current pen state instead of
        // waiting for the next change.
        listener.onPenColorChange(getPenColor());
        listener.onPaintSizeThresholdChange(getPaintSizeThreshold());
        listener.onDrawTypeChange(getDrawType());
    }

    @Override
    public void setMotionEventCallback(MotionEventCallback callback) {
        // Callbacks accumulate instead of replacing each other, and the base view always gets
        // handWritingListener itself, which forwards to them.
        handWritingListener.addMotionEventCallback(callback);
        super.setMotionEventCallback(handWritingListener);
    }

    @Override
    public void setAreaOperationListener(IAreaActionListener listener) {
        handWritingListener.addAreaActionListener(listener);
        super.setAreaOperationListener(handWritingListener);
    }

    @Override
    public void setGeometryViewListener(IGeometryViewListener listener) {
        handWritingListener.addGeometryViewListener(listener);
        super.setGeometryViewListener(handWritingListener);
    }

    public void setViewChangeListener(IHandWritingViewChangeListener viewChangeListener) {
        this.viewChangeListener = viewChangeListener;
    }

    public void setDrawTypeListener(IHandWritingDrawTypeListener drawTypeListener) {
        this.drawTypeListener = drawTypeListener;
    }

    @Override
    public void setPaintSizeThreshold(float paintSizeThreshold) {
        super.setPaintSizeThreshold(paintSizeThreshold);
        this.paintSizeThreshold = paintSizeThreshold;
        handWritingListener.onPaintSizeThresholdChange(paintSizeThreshold);
    }

    public float getPaintSizeThreshold() {
        return paintSizeThreshold;
    }

    /**
     * Colour 0 switches to the no-path pen and keeps the stroke colour.
     */
    @Override
    public void setPenColor(int penColor) {
        // The flag is set before the early return, so any nonzero colour also turns the no-path
        // pen off.
        isNoPathPen = penColor == 0;
        if (isNoPathPen) {
            return;
        }
        // Repeating the current colour sends nothing. penColor starts at 0, so the first real
        // colour always gets through.
        if (penColor != this.penColor) {
            handWritingListener.onPenColorChange(penColor);
            setGeometryPaintColor(penColor);
            super.setPenColor(penColor);
            this.penColor = penColor;
        }
    }

    public boolean isNoPathPen() {
        DrawType drawType = getDrawType();
        // Only the curve and line tools count; with the rubber or another draw type this is false
        // even when the flag is set.
        return (drawType == DrawType.CURVE || drawType == DrawType.LINE) && isNoPathPen && !isRubber();
    }

    public void setNoPathPen(boolean noPathPen) {
        isNoPathPen = noPathPen;
    }

    @Override
    public void setAxisUnit(int unit) {
        super.setAxisUnit(unit);
        // The base view gets every value, but the stored unit ignores 0 or less.
        if (unit > 0) {
            axisUnit = unit;
        }
    }

    public int getAxisUnit() {
        return axisUnit;
    }

    /**
     * Strokes are drawn at this scale (at most 10); touches are divided by it to get canvas
     * coordinates.
     */
    @Override
    public void setStrokesScaleOffset(float offset) {
        if (offset > MAX_STROKE_SCALE) {
            offset = MAX_STROKE_SCALE;
        }
        // Example: an offset of 12 is clamped to 10, and an offset of 0 or less leaves scale at 1
        // while the base view still gets the offset.
        scale = offset > 0 ? offset : 1;
        super.setStrokesScaleOffset(offset);
        // Worked: offset 1.5 gives round(50 * 1.5 * 100) = 7500, integer-divided to 75; offset
        // 1.234 gives 6170, then 61. An offset of 0 or less gives a unit that setAxisUnit does not
        // store.
        setAxisUnit(Math.round(AXIS_UNIT * offset * 100) / 100);
    }

    public float getScale() {
        return scale;
    }

    public void setHidePenMark(boolean hidePenMark) {
        this.hidePenMark = hidePenMark;
        invalidate();
    }

    public boolean isInterceptPenButton() {
        return interceptPenButton;
    }

    /**
     * @param interceptPenButton true to refuse the stylus second-button events (action 211)
     */
    public void setInterceptPenButton(boolean interceptPenButton) {
        this.interceptPenButton = interceptPenButton;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A refused event returns false without reaching the base view or moving the pen mark.
        if (interceptPenButton && event.getActionMasked() == ACTION_MASK_PEN_BUTTON_DOWN) {
            return false;
        }
        boolean handled = super.dispatchTouchEvent(event);
        // The mark follows only touches the base view handled, and an up event hides it through
        // onActionUp.
        if (handled) {
            onActionUp = event.getActionMasked() == MotionEvent.ACTION_UP;
            recordPenMarkPosition(event);
        }
        return handled;
    }

    /**
     * Replays a touch: no-path events are drawn here and never reach the strokes.
     */
    public boolean pourIntoTouchEvent(MotionEvent event, boolean isNoPathPen) {
        // Overwrites the pen's flag with the replayed value, so later live input keeps this
        // setting until setPenColor or setNoPathPen changes it.
        this.isNoPathPen = isNoPathPen;
        onActionUp = event.getActionMasked() == MotionEvent.ACTION_UP;
        if (isNoPathPen) {
            return drawNoPathPen(event);
        }
        return super.pourIntoTouchEvent(event);
    }

    protected void recordPenMarkPosition(MotionEvent event) {
        markX = (int) event.getX();
        markY = (int) event.getY();
        invalidate();
    }

    /**
     * Draws one event of the no-path pen, in canvas coordinates. A finished stroke stays for
     * PATH_CLEAR_DELAY ms and is then removed, oldest first.
     */
    protected boolean drawNoPathPen(MotionEvent event) {
        // Truncated to int, then multiplied by scale: at scale 2, a touch at (10.7, 5.2) becomes
        // (20, 10).
        float x = (int) event.getX() * scale, y = (int) event.getY() * scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new down replaces any unfinished no-path path, which is then dropped without
                // reaching pathList.
                noColorPath = new Path();
                noColorPath.moveTo(x, y);
                downX = x;
                downY = y;
                onDrawPath = noColorPath;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (noColorPath != null) {
                    onDrawPath = noColorPath;
                    if (getDrawType() == DrawType.LINE) {
                        // Each event resets the last point to the down point before adding the
                        // segment, so the visible line always runs from the down point to the
                        // latest touch.
                        noColorPath.setLastPoint(downX, downY);
                        noColorPath.lineTo(x, y);
                    } else {
                        // Smoothed by using the previous point as control and the midpoint as end.
                        // Example: last (10, 10) and now (20, 30) give quadTo(10, 10, 15, 20). The
                        // first move uses the down point as its control, because lastX is set on
                        // down too.
                        noColorPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    }
                    if (event.getActionMasked() == MotionEvent.ACTION_UP
                            || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                        pathList.add(noColorPath);
                        // The same runnable is posted once per finished path and each run removes
                        // the oldest path, so every path lasts about PATH_CLEAR_DELAY ms after it
                        // ends.
                        handler.postDelayed(removePathRunnable, PATH_CLEAR_DELAY);
                        noColorPath = null;
                        onDrawPath = null;
                    }
                }
                break;
        }
        lastX = x;
        lastY = y;
        invalidate();
        // Always true, even for pointer events the switch ignores.
        return true;
    }

    private final Runnable removePathRunnable = () -> {
        // clear empties the list without cancelling posted runs, so a run may find nothing to
        // remove.
        if (!pathList.isEmpty()) {
            pathList.remove(0);
            invalidate();
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        // Painted before super.onDraw, so base strokes and geometry appear above these paths and
        // the pen mark above everything.
        if (onDrawPath != null) {
            canvas.drawPath(onDrawPath, paint);
        }
        for (Path path : pathList) {
            canvas.drawPath(path, paint);
        }
        super.onDraw(canvas);
        drawPenMark(canvas);
    }

    /**
     * Draws the pen (top-left corner at the touch) or the rubber (centred on it) at the last
     * touch, unless the mark is hidden or the pen is up.
     */
    protected void drawPenMark(Canvas canvas) {
        if (hidePenMark || onActionUp || markX == NO_MARK || markY == NO_MARK) {
            return;
        }
        Bitmap bitmap = isRubber() ? bitmapRubber : penBitmap;
        int x = markX, y = markY;
        if (isRubber()) {
            x -= bitmap.getWidth() / 2;
            y -= bitmap.getHeight() / 2;
        }
        canvas.drawBitmap(bitmap, x, y, paint);
    }

    public void updateRubberSize(int size) {
        // Asking for the current size again changes nothing, not even the rubber mode.
        if (originRubber != null && originRubber.getWidth() == size) {
            return;
        }
        if (useOriginRubber) {
            setRubberBitmap(getOriginRubberBitmap(size));
        } else {
            // An ALPHA_8 bitmap starts fully transparent, so the rubber has this size but shows
            // nothing.
            setRubberBitmap(Bitmap.createBitmap(size, size, Bitmap.Config.ALPHA_8));
        }
    }

    public int getRubberSize() {
        return originRubber.getWidth();
    }

    /**
     * true: the rubber shows its shape drawable; false: the rubber bitmap is cleared to
     * transparent, at the same size.
     */
    public void setUseOriginRubber(boolean use) {
        useOriginRubber = use;
        if (use) {
            // Redraws the shape at the current size. Turning it off erases the existing bitmap in
            // place instead of allocating a new one.
            setRubberBitmap(getOriginRubberBitmap(originRubber.getWidth()));
        } else {
            originRubber.eraseColor(0);
        }
    }

    @Override
    public void setRubberBitmap(Bitmap rubberSrc) {
        originRubber = rubberSrc;
        super.setRubberBitmap(rubberSrc);
    }

    private Bitmap getOriginRubberBitmap(int size) {
        final Drawable drawable = getResources().getDrawable(R.drawable.hw_rubber_shape);
        final Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_4444);
        drawable.setBounds(0, 0, size, size);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    public void clear() {
        // Also drops the no-path paths and the mark, and reports nothing to the listener, unlike
        // userClear.
        super.clear();
        pathList.clear();
        onDrawPath = null;
        markX = NO_MARK;
        markY = NO_MARK;
        invalidate();
    }

    /**
     * Clears the view and tells the listener, which records the clear.
     */
    public void userClear() {
        clear();
        handWritingListener.onClear();
    }

    @Override
    public void setToRubber() {
        super.setToRubber();
        notifyDrawType();
        // The rubber is reported through the listener's own setToRubber, while setToWriting
        // reports the resulting draw type.
        handWritingListener.setToRubber();
    }

    @Override
    public void setToWriting() {
        super.setToWriting();
        notifyDrawType();
        handWritingListener.onDrawTypeChange(getDrawType());
    }

    @Override
    public boolean setDrawType(DrawType drawType) {
        // The same type returns early without notifying anyone. Otherwise the recorder hears the
        // requested type even if the base view reports no change, while view listeners hear only
        // real changes.
        if (drawType == getDrawType()) {
            return false;
        }
        boolean change = super.setDrawType(drawType);
        if (change) {
            notifyDrawType();
        }
        handWritingListener.onDrawTypeChange(drawType);
        return change;
    }

    private void notifyDrawType() {
        if (viewChangeListener != null) {
            viewChangeListener.onDrawTypeChange(getDrawType());
        }
        if (drawTypeListener != null) {
            drawTypeListener.onDrawTypeChange(getDrawType());
        }
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        // Each child added or removed reports whether the view is now editable.
        if (viewChangeListener != null) {
            viewChangeListener.onGeometryViewChange(isEditable());
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        if (viewChangeListener != null) {
            viewChangeListener.onGeometryViewChange(isEditable());
        }
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels pending path removals and anything else posted through getHandler, then drops
        // the no-path paths so nothing stale is drawn if the view is attached again.
        handler.removeCallbacksAndMessages(null);
        pathList.clear();
        onDrawPath = null;
    }
}
