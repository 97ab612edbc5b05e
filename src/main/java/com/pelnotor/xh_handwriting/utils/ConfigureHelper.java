package com.pelnotor.xh_handwriting.utils;

import android.content.res.Resources;

/**
 * Converts between local pixels and stroke units. Stroke values are local pixels divided by the
 * device density and the view's scale, then multiplied by the density named in the stroke header
 * (1 unless a restored header set another), so strokes from other screens come back at the same
 * relative size.
 */
public class ConfigureHelper {
    private final float mDensity = Resources.getSystem().getDisplayMetrics().density;
    private float mStrokesDensity = 1f;
    /** 0 means no scale. */
    private float mStrokesScaleOffset = 0f;

    public float getDensity() {
        return mDensity;
    }

    public float getStrokesDensity() {
        return mStrokesDensity;
    }

    public void setStrokesDensity(float strokesDensity) {
        // Zero or negative values are ignored; the stroke density is a divisor in localPerStroke.
        if (strokesDensity > 0) {
            mStrokesDensity = strokesDensity;
        }
    }

    public float getStrokesScaleOffset() {
        return mStrokesScaleOffset;
    }

    public void setStrokesScaleOffset(float strokesScaleOffset) {
        mStrokesScaleOffset = strokesScaleOffset;
    }

    private float localPerStroke() {
        // A scale offset of zero or below counts as 1, so an unset offset leaves values unscaled.
        float scale = mStrokesScaleOffset > 0 ? mStrokesScaleOffset : 1f;
        // Example: device density 2, offset 1.5, header density 3 gives 2 * 1.5 / 3 = 1 local
        // pixel per stroke unit.
        return mDensity * scale / mStrokesDensity;
    }

    public float toLocal(float strokeValue) {
        // Rounded to one decimal, so toStroke(toLocal(v)) can differ from v by a rounding step;
        // toLocalFloat keeps the full value.
        return HandWritingCacheUtils.keepDecimalPoint1(strokeValue * localPerStroke());
    }

    public int toLocal(int strokeValue) {
        // Rounds to the nearest whole pixel: 3 units at 1.5 pixels per unit give 5.
        return Math.round(strokeValue * localPerStroke());
    }

    public float toLocalFloat(float strokeValue) {
        return strokeValue * localPerStroke();
    }

    public float toFloatLocal(float strokeValue) {
        return toLocal(strokeValue);
    }

    public float toStroke(float localValue) {
        return HandWritingCacheUtils.keepDecimalPoint1(localValue / localPerStroke());
    }

    public float toStrokeFloat(float localValue) {
        return localValue / localPerStroke();
    }
}
