/*
 * Adds one centred, wrap-sized SynStuCommonLayout to the content frame of the activity AppManager
 * reports as current, and removes it again. mLayout is the only state and tracks the view that was
 * added.
 */
package com.xh.stusynplayer.synchronizer.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xh.common.base.AppManager;

/**
 * The student's synchronizer panel (socket 623 status 2): a SynStuCommonLayout laid over the
 * screen on top, taken off again by hide (status 0).
 */
public class StuSynPlayerLayout {
    private SynStuCommonLayout mLayout;

    public void show() {
        // A layout that is still attached makes show a no-op, so repeated show calls add one view,
        // not several.
        if (mLayout != null && mLayout.getParent() != null) {
            return;
        }
        Activity activity = AppManager.getAppManager().currentActivity();
        if (activity == null) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        mLayout = new SynStuCommonLayout(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        content.addView(mLayout, params);
    }

    public void hide() {
        if (mLayout != null && mLayout.getParent() instanceof ViewGroup) {
            ((ViewGroup) mLayout.getParent()).removeView(mLayout);
        }
        // Dropping the reference makes the next show build a new view rather than reuse this one.
        mLayout = null;
    }
}
