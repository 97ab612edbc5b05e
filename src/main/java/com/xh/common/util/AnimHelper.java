package com.xh.common.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Small view animations of the synchronised screens.
 */
public class AnimHelper {
    private static final long DURATION = 300;

    /**
     * Slides a title bar out of sight (upwards) when topMargin is 0, else back in.
     */
    public static void showOrHideTitle(View title, int topMargin) {
        ViewGroup.LayoutParams params = title.getLayoutParams();
        // Without margin params the title just toggles visibility, and topMargin is ignored.
        if (!(params instanceof ViewGroup.MarginLayoutParams)) {
            title.setVisibility(title.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            return;
        }
        boolean hide = topMargin == 0;
        // Shifts by the current height, which is 0 before layout, so nothing moves then.
        title.animate().translationY(hide ? -title.getHeight() : 0).setDuration(DURATION).start();
    }

    public static void setViewAlpha(View view, float startAlpha, float endAlpha) {
        view.setAlpha(startAlpha);
        view.animate().alpha(endAlpha).setDuration(DURATION).start();
    }
}
