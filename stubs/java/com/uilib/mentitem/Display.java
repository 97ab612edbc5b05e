// Stand-in for com.uilib.mentitem.Display (a private UI library, not on any served registry):
// the two screen helpers the app's menus and pop-ups call.
package com.uilib.mentitem;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public final class Display {
    private Display() {
    }

    /** dp to pixels with the context's density, rounded. */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The screen size in pixels: x = width, y = height. */
    public static Point getScreenMetrics(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
