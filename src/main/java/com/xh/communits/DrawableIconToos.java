/*
 * Puts a drawable resource to the right of a TextView's text at the drawable's intrinsic size,
 * clearing any left, top or bottom drawable.
 */
package com.xh.communits;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * Sets icons beside text.
 */
public class DrawableIconToos {
    private static final DrawableIconToos INSTANCE = new DrawableIconToos();

    public static DrawableIconToos getInstance() {
        return INSTANCE;
    }

    public void setDrawableRight(TextView textView, int resId) {
        Drawable drawable = textView.getResources().getDrawable(resId, null);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }
}
