/*
 * A scroll container built on HandScrollView. For each intercepted touch it tells a callback
 * whether the touch comes from a stylus or another tool, and it hands stylus events straight to
 * its children instead of intercepting them. A flag set by requestInterceptTouchEvent makes the
 * view consume touches and ignore scrollBy, which freezes scrolling by touch. Scroll positions are
 * forwarded to one registered observer.
 */
package com.xh.tea.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DrawableScrollView extends HandScrollView {

    private static final String TAG = "DrawableScrollView";

    public DrawableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DrawableScrollView(Context context) {
        super(context);
    }

    public DrawableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only one observer is held. Registering again replaces it, and null stops reporting.
     */
    private IScrollChangeObserver scrollRecorder;

    public void registerScrollChangeObserver(IScrollChangeObserver scrollRecorder) {
        this.scrollRecorder = scrollRecorder;
    }

    boolean isInterceptTouchEvent;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (null != scrollRecorder) {
            scrollRecorder.onScrollChange(getScrollX(), getScrollY());
        }
    }

    public static final int TAG_TOUCH = 0;
    public static final int TAG_PEN = 1;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only the first pointer's tool type is checked. A stylus is never intercepted, so pen
        // strokes reach the child, while other tools fall through to normal scroll interception.
        // The callback gets TAG_PEN or TAG_TOUCH on every call, always with a null payload.
        int toolType = ev.getToolType(0);

        if (toolType == MotionEvent.TOOL_TYPE_STYLUS) {
            if (null != callback) {
                callback.back(TAG_PEN, null);
            }
            return false;
        }
        if (null != callback) {
            callback.back(TAG_TOUCH, null);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While the flag is set, returning true consumes the events without calling the base
        // class, so they cause no scrolling.
        if (isInterceptTouchEvent) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    /**
     * Casting truncates toward zero, so (12.7, -3.9) scrolls to (12, -3).
     */
    public void scrollTo(float x, float y) {
        this.scrollTo((int) x, (int) y);
    }

    public void requestInterceptTouchEvent(boolean b) {
        isInterceptTouchEvent = b;
    }

    @Override
    public void scrollBy(int x, int y) {
        // scrollTo is not blocked by the flag, so absolute scrolls from code still work while
        // touch scrolling is frozen.
        if (isInterceptTouchEvent) {
            return;
        }
        super.scrollBy(x, y);
    }


    public interface IScrollChangeObserver {
        void onScrollChange(int l, int t);
    }

    private HandScrollViewCallback callback;

    public HandScrollViewCallback getCallback() {
        return callback;
    }

    public void setCallback(HandScrollViewCallback callback) {
        this.callback = callback;
    }

    public interface HandScrollViewCallback {
        void back(int tag, Object obj);
    }

}
