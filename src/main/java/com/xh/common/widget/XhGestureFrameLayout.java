package com.xh.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The zoomable frame of the player package with a hook that can swallow touches (for example
 * while a synchronised board is locked).
 */
public class XhGestureFrameLayout extends com.xh.player.widget.XhGestureFrameLayout {

    /** Returns true to swallow the touch. */
    public interface InterceptListener {
        boolean intercept();
    }

    private InterceptListener mInterceptListener;

    public XhGestureFrameLayout(Context context) {
        super(context);
    }

    public XhGestureFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XhGestureFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setInterceptListener(InterceptListener listener) {
        mInterceptListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Checked for every event before dispatch, so the answer can change mid-gesture. Returning
        // true consumes the event, and neither this frame nor its children see it.
        if (mInterceptListener != null && mInterceptListener.intercept()) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }
}
