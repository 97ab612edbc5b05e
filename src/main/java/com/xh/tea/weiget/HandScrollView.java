package com.xh.tea.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A vertical scroll view that holds handwriting: a finger scrolls it, while stylus events are
 * never intercepted, so pen strokes reach the handwriting view inside.
 */
public class HandScrollView extends ScrollView {

    public HandScrollView(Context context) {
        super(context);
    }

    public HandScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HandScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only pointer 0's tool is checked: a gesture begun with a stylus is never intercepted,
        // even if a finger joins later.
        if (ev.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
