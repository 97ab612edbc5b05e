package com.xh.common.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Swallows a touch that starts within 300 ms of the previous one on the same view, so a quick
 * double tap clicks once.
 */
public class DelayContinuousTouchListener implements View.OnTouchListener {
    private static final long DELAY = 300;
    /**
     * Set only by accepted touches. With taps every 200 ms, the taps at 0 and 400 pass and the one
     * at 200 is swallowed.
     */
    private long mLastDown;
    private boolean mSwallowing;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The decision is made on the down event and then holds for the rest of that gesture.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            long now = System.currentTimeMillis();
            mSwallowing = now - mLastDown < DELAY;
            if (!mSwallowing) {
                mLastDown = now;
            }
        }
        // Returning true consumes the touch, so the view's own click handling never sees it.
        return mSwallowing;
    }
}
