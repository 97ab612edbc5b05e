/*
 * Keeps a RecyclerView's normal scrolling for finger touches but never intercepts a gesture whose
 * first pointer is a stylus, so pen input reaches the child views.
 */
package com.xh.answersheet.common.widget.simple.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewSlide extends RecyclerView {

    public RecyclerViewSlide(Context context) {
        super(context);
    }

    public RecyclerViewSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewSlide(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        //手写笔的事件不拦截，交给子 View 处理
        if (e.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
            // Only pointer index 0 is checked; other gestures fall through to the usual scroll
            // interception.
            return false;
        }
        return super.onInterceptTouchEvent(e);
    }
}
