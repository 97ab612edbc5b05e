/*
 * A WebView whose touch input can be switched off: while canOper is false, dispatchTouchEvent
 * reports every event as handled without passing it on, so the page ignores touches. Setting the
 * over-scroll mode also reapplies DensityUtil.setDefault to the hosting Activity.
 */
package com.xh.common.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.xh.xhcore.common.util.DensityUtil;

public class X5WebView extends WebView {
    /**
     * 触摸事件是否可操作
     */
    private boolean canOper = true;


    public boolean isCanOper() {
        return canOper;
    }

    public void setCanOper(boolean canOper) {
        this.canOper = canOper;
    }

    public X5WebView(Context context) {
        super(context);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public X5WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning true marks the event as consumed, so parent views do not handle it either.
        if (canOper) {
            return super.dispatchTouchEvent(event);
        } else {
            return true;
        }
    }

    @Override
    public void setOverScrollMode(int mode) {
        super.setOverScrollMode(mode);
        if (getContext() instanceof Activity) {
            DensityUtil.setDefault((Activity) getContext());
        }
    }
}
