/*
 * Handwriting view that returns stroke data from its core view and keeps stylus gestures from
 * being taken by parent containers.
 */
package com.xh.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.pelnotor.xh_handwriting.HandWritingView;

public class StrokeHandWritingView extends HandWritingView {

    private static String TAG = "StrokeHandWritingView";

    public StrokeHandWritingView(Context context) {
        this(context, null);
    }

    public StrokeHandWritingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeHandWritingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public String getStrokes() {
        // Returns an empty string while the inherited core view is not set.
        if (mHandWritingCoreView == null) {
            return "";
        }
        return mHandWritingCoreView.getStrokes();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 手写笔输入时，不让父容器拦截事件
        if (ev.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
            // Only the first pointer's tool type is checked, so finger touches can still be
            // intercepted by scrolling parents.
            requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

}
