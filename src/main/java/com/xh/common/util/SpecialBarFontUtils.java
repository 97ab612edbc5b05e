/*
 * Sets or clears only the light-status-bar bit on the window's decor view and leaves the other
 * system UI flags as they are.
 */
package com.xh.common.util;

import android.view.View;
import android.view.Window;

/**
 * Dark or light status bar icons.
 */
public class SpecialBarFontUtils {

    public static void setStatusBarDarkIcon(Window window, boolean dark) {
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // That bit asks for dark icons.
        flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }
}
