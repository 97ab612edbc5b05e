package com.xh.simple.tea.weiget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SlidingDrawer;

/**
 * The side drawer of the correcting screen (the remark list). While it is closed only its handle
 * takes touches, so the views under the drawer stay usable.
 */
@SuppressWarnings("deprecation")
public class MySlidingDrawer extends SlidingDrawer {

    /**
     * One Rect is reused for every touch event.
     */
    private final Rect mHandleRect = new Rect();

    public MySlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While closed, a touch off the handle is not intercepted, so it reaches the views below.
        if (!isOpened() && !isOnHandle(event)) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // isMoving keeps a drag or animation that has started getting events after the finger
        // leaves the handle.
        if (!isOpened() && !isMoving() && !isOnHandle(event)) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    private boolean isOnHandle(MotionEvent event) {
        View handle = getHandle();
        // With no handle, a closed drawer takes no touches.
        if (handle == null) {
            return false;
        }
        // getHitRect gives the handle's bounds in this view's coordinates, the same frame as the
        // event's getX and getY.
        handle.getHitRect(mHandleRect);
        return mHandleRect.contains((int) event.getX(), (int) event.getY());
    }
}
