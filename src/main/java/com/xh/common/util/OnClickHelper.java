package com.xh.common.util;

import android.view.View;

/**
 * Click listeners that ignore a repeated tap (see QuickClickCheckHelper).
 */
public class OnClickHelper {

    public static void setOnClickListener(View view, View.OnClickListener listener) {
        view.setOnClickListener(v -> {
            // One shared 500 ms guard for all such views, so a tap on another view soon after is
            // ignored too.
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            listener.onClick(v);
        });
    }
}
