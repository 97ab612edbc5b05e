/*
 * Applies a colour resource to one activity's status bar in two steps.
 * setStatusBarTintEnabled(true) must come first: it sets the flag and asks the window to draw
 * system bar backgrounds. setStatusBarTintResource then resolves the colour and sets it, and does
 * nothing while the flag is false.
 */
package com.xh.xhcore.common.third;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * Colours the status bar of an activity's window.
 */
public class SystemBarTintManager {
    private final Activity mActivity;
    private boolean mStatusBarTintEnabled;

    public SystemBarTintManager(Activity activity) {
        mActivity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mStatusBarTintEnabled = enabled;
        // Passing false only clears the flag; a FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added by an
        // earlier call stays on the window.
        Window window = mActivity.getWindow();
        if (enabled) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    public void setStatusBarTintResource(int colorRes) {
        if (mStatusBarTintEnabled) {
            mActivity.getWindow().setStatusBarColor(ContextCompat.getColor(mActivity, colorRes));
        }
    }
}
