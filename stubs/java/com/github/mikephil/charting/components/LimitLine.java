// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by the registry): only the
// members the red-green light report chart calls. CombinedChart draws its bar and line data itself
// through these axis renderers.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** A line across the chart at one value of its axis. */
public class LimitLine extends ComponentBase {
    private final float mLimit;
    private float mLineWidth = 2f;
    private int mLineColor = Color.RED;

    public LimitLine(float limit) {
        mLimit = limit;
    }

    public float getLimit() {
        return mLimit;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    /**
     * Kept raw; the library clamps and converts dp.
     */
    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public int getLineColor() {
        return mLineColor;
    }

    public void setLineColor(int color) {
        mLineColor = color;
    }
}
