/*
 * Subclasses implement only onNoDoubleClick, and each listener instance keeps its own last-click
 * time.
 */
package com.xh.common.util;

import android.view.View;

/**
 * Click listener that drops a second click within 500 ms.
 */
public abstract class BaseNoDoubleClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_DELAY_TIME = 500;
    private long mLastClickTime;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // Example: clicks at 1000 and 1400 ms run once, but clicks at 1000 and 1501 ms run twice.
        // Only accepted clicks reset the time.
        if (now - mLastClickTime > MIN_CLICK_DELAY_TIME) {
            mLastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View v);
}
