/*
 * Makes a FrameLayout draggable by finger inside its parent, handling the whole gesture in
 * dispatchTouchEvent rather than intercepting it. Taps below the touch slop pass to the children
 * unchanged. Past the slop the children get a cancel, and the view's own frame is shifted and kept
 * within the parent's measured size. The resulting position is remembered so that onLayout can
 * restore it after the parent lays out again, and an optional listener is told when a dragged
 * gesture ends.
 */
package com.xh.business_module.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import frame.utils.MathUtil;

public class DragLayout extends FrameLayout {

    private View.OnTouchListener touchListener;
    private OnTouchUpListener onTouchUpListener;

    private float downX = -1, downY = -1;
    public int parentWidth;
    public int parentHeight;
    private int width;
    private int height;
    /**
     * -1 means the view has never been dragged; dragged positions are limited to start at 0, so
     * onLayout restores a position only after a real drag.
     */
    private int lastLeft = -1;
    private int lastTop = -1;
    private boolean isDrag = false;

    private int scaledTouchSlop;

    public interface OnTouchUpListener {
        void onTouchUp();
    }

    public DragLayout(Context context) {
        super(context);
        scaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        init(context);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        init(context);
    }

    public DragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        init(context);
    }

    private void init(Context context) {

    }

    /**
     * The parent's layout resets the frame to its own position; shifting by the difference
     * restores the dragged spot. For example, placed at left 0 with lastLeft 200, the view moves
     * right by 200.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (lastLeft != -1 || lastTop != -1) {
            int offsetLeft = lastLeft - left;
            int offsetTop = lastTop - top;

            offsetLeftAndRight(offsetLeft);
            offsetTopAndBottom(offsetTop);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Sees every event, and its return value is ignored.
        if (touchListener != null) {
            touchListener.onTouch(this, event);
        }

        // Stylus, mouse and other non-finger tools get default dispatch and never drag.
        if (event.getToolType(0) != MotionEvent.TOOL_TYPE_FINGER) {
            return super.dispatchTouchEvent(event);
        }

        // getAction() is compared unmasked, so multi-touch pointer events carrying index bits fall
        // through to the last branch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isDrag = false;
            downX = event.getRawX();
            downY = event.getRawY();
            parentWidth = ((ViewGroup) getParent()).getMeasuredWidth();
            parentHeight = ((ViewGroup) getParent()).getMeasuredHeight();
            width = getMeasuredWidth();
            height = getMeasuredHeight();
            // The children still get ACTION_DOWN, but returning true keeps this view as the
            // gesture's target whatever they return.
            super.dispatchTouchEvent(event);
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP){
            int dx = (int) (event.getRawX() - downX);
            int dy = (int) (event.getRawY() - downY);
            if (!isDrag) {
                if (Math.abs(dx) >= scaledTouchSlop || Math.abs(dy) >= scaledTouchSlop) {
                    isDrag = true;
                    // The children see ACTION_CANCEL, so a pending press or click on them is
                    // dropped once the touch becomes a drag.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                } else {
                    return super.dispatchTouchEvent(event);
                }
            }

            // Resetting the start point on each event makes dx/dy the step since the previous
            // event rather than the total distance.
            downX = event.getRawX();
            downY = event.getRawY();

            offsetLeftAndRight(dx);
            offsetTopAndBottom(dy);
            int leftTmp = getLeft();
            int topTmp = getTop();
            // Limits the new position to the range 0 through parent size minus own size. The right
            // and bottom edges are then rebuilt from the cached size so the view keeps its
            // dimensions.
            leftTmp = MathUtil.limitValue(0, parentWidth - width, leftTmp);
            topTmp = MathUtil.limitValue(0, parentHeight - height, topTmp);
            lastLeft = leftTmp;
            lastTop = topTmp;
            setLeft(leftTmp);
            setTop(topTmp);
            setRight(leftTmp + width);
            setBottom(topTmp + height);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (onTouchUpListener != null) {
                    onTouchUpListener.onTouchUp();
                }
            }
            return true;
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    public void setDragTouchListener(OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setOnTouchUpListener(OnTouchUpListener onTouchUpListener) {
        this.onTouchUpListener = onTouchUpListener;
    }
}
