/*
 * Relative layout that throttles taps on everything inside it. A new press that starts within 500
 * ms of the previous press or release is swallowed with a toast instead of reaching the children.
 */
package com.xh.stusynplayer.stu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.xh.common.util.ToastUtils;

public class InterceptRelativeLayout extends RelativeLayout {

    private long lastClickTime=0;
    private final static int MIN_CLICK_DELAY_TIME = 500;

    public InterceptRelativeLayout(Context context) {
        super(context);
    }

    public InterceptRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                long currentTime = System.currentTimeMillis();
                // The window counts from the last accepted down or any up or cancel. After a
                // release at 1000 ms, a press at 1400 ms is blocked, while one at 1501 ms goes
                // through.
                if((currentTime-lastClickTime)<=MIN_CLICK_DELAY_TIME){
                    ToastUtils.showShortSafe("点击太快，请稍后");
                    return true;
                }
                lastClickTime=currentTime;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastClickTime = System.currentTimeMillis();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
