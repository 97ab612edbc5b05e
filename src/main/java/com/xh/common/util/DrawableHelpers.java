/*
 * Builds GradientDrawable backgrounds from a colour resource and a radius given in dp.
 */
package com.xh.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.core.content.ContextCompat;

/**
 * Plain shape backgrounds.
 */
public class DrawableHelpers {

    /** A rectangle of colour colorRes with corners of radiusDp. */
    public static Drawable roundCorners(int radiusDp, int colorRes, Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ContextCompat.getColor(context, colorRes));
        // Converts dp to pixels with the screen density: a radius of 8 on a density-2.0 screen
        // gives 16 px.
        drawable.setCornerRadius(radiusDp * context.getResources().getDisplayMetrics().density);
        return drawable;
    }
}
