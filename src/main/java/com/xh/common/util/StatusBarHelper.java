/*
 * Applies system bar settings to the one window given at construction by rewriting its decor
 * view's system UI flags. initActivitySystemUi replaces the whole flag set, while the two hide
 * methods add bits to the current ones.
 */
package com.xh.common.util;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * System bar set-up of a screen's or a dialog's window: status bar over the content or hidden,
 * light or dark icons, navigation bar hidden.
 */
public class StatusBarHelper {
    private final Window mWindow;
    private final boolean mIsActivity;

    public StatusBarHelper(Window window, boolean isActivity) {
        mWindow = window;
        mIsActivity = isActivity;
    }

    /**
     * fullScreenWithStatusBar: the content goes under a transparent status bar; else the status
     * bar is hidden. statusBarDark: dark icons on the status bar.
     */
    public void initActivitySystemUi(boolean fullScreenWithStatusBar, boolean statusBarDark) {
        if (mWindow == null) {
            return;
        }
        // Base for both branches: content laid out behind the bars, navigation bar hidden, and
        // sticky immersive mode so a swipe shows the bars only briefly.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        if (fullScreenWithStatusBar) {
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            mWindow.setStatusBarColor(Color.TRANSPARENT);
            // The light-status-bar flag exists from API 23; below that the icons stay light.
            if (statusBarDark && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        } else {
            // Here the status bar is hidden, so statusBarDark has no effect.
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        // This replaces rather than merges, so flags set earlier, such as by hideDialogBottomNav,
        // are dropped.
        mWindow.getDecorView().setSystemUiVisibility(flags);
    }

    public void initFragmentSystemUi(boolean statusBarDark) {
        initActivitySystemUi(true, statusBarDark);
    }

    public void hideBottomNav() {
        if (mWindow == null) {
            return;
        }
        View decor = mWindow.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public void hideDialogBottomNav(Dialog dialog) {
        // A null dialog falls back to this helper's own window.
        Window window = dialog == null ? mWindow : dialog.getWindow();
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        // Also adds layout-hide-navigation, which hideBottomNav leaves out.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    public void setStatusBarColor(int colorRes) {
        if (mWindow != null) {
            // colorRes is a color resource id, resolved with the window's context.
            mWindow.setStatusBarColor(ContextCompat.getColor(mWindow.getContext(), colorRes));
        }
    }
}
