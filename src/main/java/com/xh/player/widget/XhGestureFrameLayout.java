/*
 * Extends a zoomable GestureFrameLayout so zooming can be switched off and some touches pass to
 * children instead of the zoom gesture. Stylus input, and two or more fingers on devices that
 * HandWritingViewHelper flags, are never intercepted.
 */
package com.xh.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.pelnotor.xh_handwriting.HandWritingViewHelper;

public class XhGestureFrameLayout extends GestureFrameLayout {

    private static final String TAG = "XhGestureFrameLayout";
    private boolean isEnableZoom = true;

    public XhGestureFrameLayout(Context context) {
        super(context);
    }

    public XhGestureFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XhGestureFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setEnableZoom(boolean enableZoom) {
        isEnableZoom = enableZoom;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // With zoom disabled, children's disallow-intercept requests are dropped; exceptions from
        // the superclass call are swallowed.
        if (!isEnableZoom) {
            return;
        }
        try {
            super.requestDisallowInterceptTouchEvent(disallowIntercept);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only the first pointer's tool type is checked, so a stylus joined by a finger counts as
        // stylus.
        if(event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
            return false;
        }
        if (!isEnableZoom) {
            return false;
        }
        if (HandWritingViewHelper.isSpecialDevice() && event.getPointerCount() >= 2) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }
}
