package com.xh.xhcore.common.adaptation;

import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.config.XHAppConfigProxy;

/**
 * Scales sizes laid out for the base device (1024x768 at density 1) to this screen: the ratio is
 * the app's fixed density when it sets one, else the display density.
 */
public class TextViewAdaptationUtil {
    private static int sForceOrientation = Configuration.ORIENTATION_UNDEFINED;

    public static void setForceOrientation(int orientation) {
        sForceOrientation = orientation;
    }

    public static float getAdaptationRadio() {
        float custom = XHAppConfigProxy.getInstance().getDensityConfigBuilder().getCustomDensity();
        // A custom density of 0 or less counts as unset and falls back to the display.
        if (custom > 0) {
            return custom;
        }
        // Before the application context exists the ratio is 1, so sizes stay as given.
        if (XhBaseApplication.mContext == null) {
            return 1f;
        }
        return XhBaseApplication.mContext.getResources().getDisplayMetrics().density;
    }

    /**
     * A base-device dp/sp value in px, without rounding.
     */
    public static float dpSpToPxForcePrecision(float value) {
        return value * getAdaptationRadio();
    }

    /**
     * Text laid out by the adapted rules (the notes of this version are).
     */
    public static boolean isNoteCreatedNewVersion() {
        return true;
    }

    /**
     * Sets a text view to measure text exactly as on the base device.
     */
    public static void doTextViewAdaptation(TextView textView) {
        // Without font padding the line height is the font's own, as on the base device.
        textView.setIncludeFontPadding(false);
        textView.setPaintFlags(getAdaptationPaintFlags(textView.getPaintFlags()));
    }

    public static int getAdaptationPaintFlags(int flags) {
        // Subpixel and linear text keep glyph widths proportional to size, so text wraps the same
        // after scaling.
        return flags | Paint.SUBPIXEL_TEXT_FLAG | Paint.LINEAR_TEXT_FLAG;
    }

    public static Typeface getFullTypeface() {
        return Typeface.DEFAULT;
    }

    public static int getPadding(int basePx) {
        // Rounds half up: 3 at 1.5 is 4.5, giving 5; -3 gives -4.
        return Math.round(basePx * getAdaptationRadio());
    }

    public static float getLineSpacingAdd(float basePx) {
        return basePx * getAdaptationRadio();
    }

    /**
     * Text size in px: px sizes are base-device px, dp/sp are base-device dp.
     */
    public static float transformTextSizeToPx(int unit, float size) {
        switch (unit) {
            case TypedValue.COMPLEX_UNIT_PX:
            case TypedValue.COMPLEX_UNIT_DIP:
            case TypedValue.COMPLEX_UNIT_SP:
                // On the base device density is 1, so base px equal base dp. sp is treated the
                // same, without the user's font scale.
                return size * getAdaptationRadio();
            default:
                // Other units (pt, in, mm) use the real display metrics unscaled, and this needs a
                // non-null context, unlike getAdaptationRadio.
                return TypedValue.applyDimension(unit, size, XhBaseApplication.mContext.getResources().getDisplayMetrics());
        }
    }
}
