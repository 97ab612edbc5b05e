/*
 * Adds to the writing view a drawn marker for a remote pen and two switches for touch handling.
 * drawPenMark stores the marker's point and kind from a replayed event, and clearMark hides it.
 * dispatchDraw paints the marker after the writing layer so it sits on top, but only when
 * isRemoteMarkVisible allows it from the per-tool flags and the current tool. dispatchTouchEvent
 * checks the swallow-all switch before the pass-through one.
 */
package com.xh.comm.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.pelnotor.xh_handwriting.DrawType;
import com.pelnotor.xh_handwriting.HandWritingView;
import com.xh.comm.bean.channel.Ma;
import com.xh.handwritingtool.handwritingview.SmartHandWritingView;
import com.xh.player.widget.RecordHandWritingListener;

/**
 * Handwriting view of the synchronised classroom. Besides writing it replays the other side's
 * live strokes (pourIntoTouchEvent) and shows where that pen is (drawPenMark), and it can be told
 * to take touches away from the writing layer or swallow every touch.
 */
public class SyncHandWritingView extends SmartHandWritingView {
    private static final float MARK_RADIUS_DP = 6f;
    private final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * NaN means there is no marker, and isRemoteMarkVisible checks mMarkX for it.
     */
    private float mMarkX = Float.NaN, mMarkY = Float.NaN;
    /**
     * When set, the marker is drawn grey and at twice the radius.
     */
    private boolean mMarkRubber;
    /** Whether the remote pen mark is shown for: writing, rubber, shapes, area operations. */
    private boolean mWriteMarkVisible = true, mRubberMarkVisible = true, mGeometryMarkVisible = true, mAreaMarkVisible = true;
    private boolean mGoneMark;
    private boolean mOnInterceptTouch;
    private boolean mAllOnInterceptTouch;

    public SyncHandWritingView(Context context) {
        this(context, null);
    }

    public SyncHandWritingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SyncHandWritingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMarkPaint.setStyle(Paint.Style.STROKE);
        mMarkPaint.setStrokeWidth(2f);
        setWillNotDraw(false);
    }

    public RecordHandWritingListener getHandWritingListener() {
        return handWritingListener;
    }

    /**
     * Moves the remote pen mark to the point of a replayed stroke event; scale maps the sender's
     * coordinates onto this view. The mark goes away when the pen lifts.
     */
    public void drawPenMark(Ma ma, float scale) {
        if (ma == null) {
            return;
        }
        // When ma.getE() is an up, cancel or stylus-press-up code, the marker is cleared and no
        // point is stored.
        if (ma.getE() == MotionEvent.ACTION_UP || ma.getE() == MotionEvent.ACTION_CANCEL || ma.getE() == HandWritingView.SAMSUNG_STYLUS_PRESS_ACTION_UP) {
            clearMark();
            return;
        }
        // A scale of zero or less is treated as 1, so the point is used as sent. Example: x 200
        // with scale 1.5 puts the marker at 300.
        float s = scale > 0 ? scale : 1f;
        mMarkX = ma.getX() * s;
        mMarkY = ma.getY() * s;
        // The marker is taken as rubber when ma.getR() is true or the event is a stylus-press down
        // or move.
        mMarkRubber = ma.getR() || ma.getE() == HandWritingView.SAMSUNG_STYLUS_PRESS_ACTION_DOWN || ma.getE() == HandWritingView.SAMSUNG_STYLUS_PRESS_ACTION_MOVE;
        invalidate();
    }

    public void clearMark() {
        mMarkX = Float.NaN;
        mMarkY = Float.NaN;
        invalidate();
    }

    /** Mark visibility per tool: writing, rubber, shapes and area operations. */
    public void setMarkVisible(boolean write, boolean rubber, boolean geometry, boolean area) {
        mWriteMarkVisible = write;
        mRubberMarkVisible = rubber;
        mGeometryMarkVisible = geometry;
        mAreaMarkVisible = area;
        // The writing flag is also passed to the inherited setMarkVisible.
        setMarkVisible(write);
        invalidate();
    }

    /** A gone mark is never drawn, whatever the per-tool flags say. */
    public void setGoneMark(boolean gone) {
        mGoneMark = gone;
        setHidePenMark(gone);
        invalidate();
    }

    private boolean isRemoteMarkVisible() {
        if (mGoneMark || Float.isNaN(mMarkX)) {
            return false;
        }
        // Rubber, from either the remote event or the local tool, takes priority over every other
        // flag.
        if (mMarkRubber || isRubber()) {
            return mRubberMarkVisible;
        }
        int actionType = getActionType();
        // Action types 2 and above use the area flag; below that, the draw type picks the shape
        // flag or the writing flag.
        if (actionType >= 2) {
            return mAreaMarkVisible;
        }
        return DrawType.isGeometryType(getDrawType()) ? mGeometryMarkVisible : mWriteMarkVisible;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (isRemoteMarkVisible()) {
            // The 6 dp radius is converted to pixels, for example 12 px at density 2, or 24 px for
            // the rubber.
            float r = MARK_RADIUS_DP * getResources().getDisplayMetrics().density;
            // The pen colour comes from this view's getPenColor, not from the event.
            mMarkPaint.setColor(mMarkRubber ? Color.GRAY : getPenColor());
            canvas.drawCircle(mMarkX, mMarkY, mMarkRubber ? r * 2 : r, mMarkPaint);
        }
    }

    /** True: touches do not reach the writing layer and go on to the views below. */
    public void setOnInterceptTouch(boolean intercept) {
        mOnInterceptTouch = intercept;
    }

    /** True: every touch is swallowed here, so neither this view nor the views below react. */
    public void setAllOnInterceptTouch(boolean intercept) {
        mAllOnInterceptTouch = intercept;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true claims the touch without handing it to the writing layer, so nothing
        // below sees it either.
        if (mAllOnInterceptTouch) {
            return true;
        }
        if (mOnInterceptTouch) {
            // Returning false declines the touch, so the parent offers it to the views under this
            // one.
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }
}
