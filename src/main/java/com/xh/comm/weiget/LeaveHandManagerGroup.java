/*
 * Lets the user drag this vertical bar, or the view that holds it, up and down while taps still
 * reach its icons. onInterceptTouchEvent records where the press started and the target's starting
 * translation, and takes over the gesture only once the finger has moved vertically past the touch
 * slop. onTouchEvent then moves the target by the finger's travel, clamped to stay on screen.
 * upLayout sets the lower bound; until it is called, the drag is bounded only at the top.
 */
package com.xh.comm.weiget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * The raise-hand / leave-message bar floating at the screen side. It can be dragged up and down
 * within the screen it is shown on (set by upLayout); taps still reach its icons.
 */
public class LeaveHandManagerGroup extends LinearLayout {
    /**
     * The platform's scaled touch slop in pixels; vertical movement up to this still counts as a
     * tap, not a drag.
     */
    private final int mTouchSlop;
    private int mScreenHeight;
    private float mDownRawY;
    private float mStartTranslation;
    private boolean mDragging;

    public LeaveHandManagerGroup(Context context) {
        this(context, null);
    }

    public LeaveHandManagerGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Takes the height of the screen the bar is shown on, which bounds the drag. */
    public void upLayout(Activity activity) {
        View content = activity.getWindow().getDecorView();
        // The decor view height is 0 before its first layout, so the display height is used in
        // that case.
        mScreenHeight = content.getHeight() > 0 ? content.getHeight() : getResources().getDisplayMetrics().heightPixels;
    }

    private View target() {
        // The parent is moved when there is one, so the whole container slides with the bar.
        return getParent() instanceof View ? (View) getParent() : this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawY = ev.getRawY();
                mStartTranslation = target().getTranslationY();
                mDragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                // Raw screen Y is used because the target moves under the finger, which would
                // shift view-local coordinates.
                if (Math.abs(ev.getRawY() - mDownRawY) > mTouchSlop) {
                    mDragging = true;
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mDragging) {
            View target = target();
            float translation = mStartTranslation + ev.getRawY() - mDownRawY;
            // Clamp example: with top 100, bottom 300 and mScreenHeight 1000, the translation
            // stays within -100..700, keeping the target between the parent's top and the screen
            // bottom. With no screen height, max equals translation, so only the top is bounded.
            float min = -target.getTop();
            float max = mScreenHeight > 0 ? mScreenHeight - target.getBottom() : translation;
            target.setTranslationY(Math.max(min, Math.min(max, translation)));
            return true;
        }
        // Once a drag has started, every later event, including the release, is consumed, so the
        // children get no click.
        return mDragging || super.onTouchEvent(ev);
    }
}
