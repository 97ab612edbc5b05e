package com.pelnotor.xh_handwriting;

import android.content.res.Resources;

/**
 * Sizes and defaults shared by every handwriting view. Pixel sizes follow the device density.
 */
public class HWGlobalConfig {
    /**
     * Read once from the system resources when the class loads. All sizes below are fixed at that
     * moment.
     */
    private static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;

    /** Minimum move (px) on either axis before a new point is recorded. */
    public static final float BASE_VALID_ABS = 1f;
    /** Dashed strokes need longer moves so the dash pattern stays readable. */
    public static final float DASH_VALID_ABS = 3f;
    /** Height of an arrow head; shorter arrows are dropped. */
    public static final int DEF_ARROW_HEIGHT = dp(10);
    /** Extra height kept below the lowest stroke. */
    public static final int DEF_OTHER_LENGTH = dp(20);
    public static final int AXIS_ARROW_HEIGHT = dp(8);
    public static final int AXIS_OTHER_LENGTH = dp(6);
    /** Pen size (px) used when a path carries none. */
    public static final float DEF_STROKE_WIDTH = dp(2);
    /** Thinnest line a pressure stroke is drawn with. */
    public static final float MIN_PEN_SIZE = 1f;

    public static int sDragPointDiameter = dp(24);
    /**
     * Derived once at class load, so assigning sDragPointDiameter later does not update the radius
     * or sDragPointDiameter2. At density 2: diameter 48, radius 24, doubled 96.
     */
    public static int sDragPointRadius = sDragPointDiameter / 2;
    public static int sDragPointDiameter2 = sDragPointDiameter * 2;
    public static int sImgBtnDiameter = dp(32);
    public static int sImgBtnRadius = sImgBtnDiameter / 2;
    /**
     * Circles may not be drawn smaller than twice a drag point's diameter.
     */
    public static int sCircleLimitDiameter = sDragPointDiameter2;

    private static boolean sDefCanScale = false;
    private static boolean sDefLocalMode = false;
    private static boolean sDefAsync = false;
    private static boolean sRotateEnable = false;

    private static int dp(float dp) {
        // Rounds to the nearest pixel: 10 dp at density 1.5 gives 15, and at 1.25 gives 13 (12.5
        // rounds up).
        return Math.round(dp * DENSITY);
    }

    public static boolean isDefCanScale() {
        return sDefCanScale;
    }

    public static boolean isDefLocalMode() {
        return sDefLocalMode;
    }

    public static boolean isDefAsync() {
        return sDefAsync;
    }

    public static boolean isRotateEnable() {
        return sRotateEnable;
    }
}
