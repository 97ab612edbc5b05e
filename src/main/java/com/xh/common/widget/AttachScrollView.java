/*
 * A scroll view that forwards every scroll change to one registered observer and can be locked.
 * While locked, it consumes touches without scrolling and scrollBy does nothing, but scrollTo
 * still moves the view.
 */
package com.xh.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.xh.tea.weiget.HandScrollView;

public class AttachScrollView extends HandScrollView {
    private static final String TAG = "AttachScrollView";

    public AttachScrollView(Context context) {
        super(context);
    }


    public AttachScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AttachScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    boolean isInterceptTouchEvent;

    public void registerScrollChangeObserver(IScrollChangeObserver iScrollChangeObserver) {
        this.scrollRecorder = iScrollChangeObserver;
    }

    private IScrollChangeObserver scrollRecorder;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollRecorder != null) {
            // Reports the scroll offsets read after the change, not the l and t arguments.
            scrollRecorder.onScrollChange(getScrollX(), getScrollY());
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    public void scrollTo(float x, float y) {
        // The cast truncates toward zero, so 10.9 becomes 10.
        scrollTo((int) x, (int) y);
    }

    /**
     * 设置是否拦截触摸事件，拦截时也不响应 scrollBy
     *
     * @param ret
     */
    public void requestInterceptTouchEvent(boolean ret) {
        isInterceptTouchEvent = ret;
    }

    /**
     * 拦截时直接消费事件
     *
     * @param ev
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When locked, returns true without calling super, so the touch is consumed and no
        // scrolling starts.
        return isInterceptTouchEvent || super.onTouchEvent(ev);
    }

    @Override
    public void scrollBy(int x, int y) {
        if(!isInterceptTouchEvent) {
            super.scrollBy(x, y);
        }
    }

    public interface IScrollChangeObserver {
        void onScrollChange(int scrollX, int scrollY);
    }
}
