/*
 * Text field with no background and top-aligned text that keeps its scrolling parent from taking
 * touches until the finger has moved past the system touch slop. On a press it records the raw
 * screen position and asks the parent not to intercept. On each move it measures the offset from
 * that position and lets the parent intercept once either axis exceeds the scaled touch slop.
 * Every event is then passed on to the normal dispatch.
 */
package com.xh.stu.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.xh.comm.weiget.NullMenuEditText;

public class ShareEditText extends NullMenuEditText {

    private static final String TAG = "ShareEditText";
    /**
     * Raw screen coordinates of the last ACTION_DOWN, used as the origin for the move distance
     * test.
     */
    private int downX;
    private int downY;

    public ShareEditText(Context context) {
        super(context);
        init();
    }

    public ShareEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShareEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackground(null);
        setGravity(Gravity.TOP);
        setOnFocusChangeListener((v, hasFocus) -> Log.d(TAG, "onFocusChange: hasFocus=" + hasFocus));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                // Claims the gesture at once, so a scrolling parent cannot take it before the slop
                // check has run.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                //在横、纵向上移动的距离大于系统允许的移动距离时,允许父控件拦截
                int moveX = (int) ev.getRawX() - downX;
                int moveY = (int) ev.getRawY() - downY;
                // Example: with a slop of 16 px, a 20 px horizontal move releases the parent,
                // while a 10 px move on both axes keeps it blocked.
                if (Math.abs(moveX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        || Math.abs(moveY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }


}
