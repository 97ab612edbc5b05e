package com.xh.comm.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager whose swiping can be turned off, and that does not swipe while a page is being
 * written on (a scroll listener says it is editable).
 */
public class ViewPagerSlide extends ViewPager {

    /** Asked before a swipe: true while the page is being edited and must not move. */
    public interface OnViewPagerScrollListener {
        boolean isEditable();
    }

    private boolean mNoScroll;
    private final List<OnViewPagerScrollListener> mScrollListeners = new ArrayList<>();

    public ViewPagerSlide(Context context) {
        super(context);
    }

    public ViewPagerSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        mNoScroll = noScroll;
    }

    public void addScrollListener(OnViewPagerScrollListener listener) {
        // Null and repeated listeners are ignored, so each listener is asked once per check.
        if (listener != null && !mScrollListeners.contains(listener)) {
            mScrollListeners.add(listener);
        }
    }

    /**
     * A swipe is allowed only when swiping is not turned off and no listener reports an edit.
     */
    private boolean canSwipe() {
        if (mNoScroll) {
            return false;
        }
        // A single listener reporting an edit is enough to block the swipe.
        for (OnViewPagerScrollListener listener : mScrollListeners) {
            if (listener.isEditable()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The check runs on every event in both methods, so a blocked pager neither takes touches
        // away from its page nor scrolls.
        return canSwipe() && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canSwipe() && super.onTouchEvent(ev);
    }
}
