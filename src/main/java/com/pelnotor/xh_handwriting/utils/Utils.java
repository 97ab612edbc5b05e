package com.pelnotor.xh_handwriting.utils;

import android.graphics.RectF;
import android.view.View;

import java.util.Collection;
import java.util.List;

/**
 * Small list, array and plane-geometry checks used by the handwriting drawables.
 */
public class Utils {

    public static boolean isListEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isListNotEmpty(Collection<?> list) {
        return !isListEmpty(list);
    }

    /** True when the list is missing or does not hold exactly size items. */
    public static boolean isListNotSize(List<?> list, int size) {
        // A null list counts as the wrong size, even when size is 0.
        return list == null || list.size() != size;
    }

    public static boolean isFloatArrayEmpty(float[] array) {
        return array == null || array.length == 0;
    }

    public static <T> boolean isArrayEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    public static String getModeStr(int mode) {
        switch (mode) {
            case View.MeasureSpec.EXACTLY:
                return "EXACTLY";
            case View.MeasureSpec.AT_MOST:
                return "AT_MOST";
            default:
                // Any value other than EXACTLY or AT_MOST is reported as UNSPECIFIED.
                return "UNSPECIFIED";
        }
    }

    public static boolean intersects(RectF rectF, float left, float top, float right, float bottom) {
        // A null rect never intersects. RectF.intersects uses strict comparisons, so rectangles
        // that only touch do not count.
        return rectF != null && rectF.intersects(left, top, right, bottom);
    }

    /** Centroid of the triangle, or null for a degenerate one. */
    public static float[] getTriangleCenterXY(float x1, float y1, float x2, float y2, float x3, float y3) {
        // Twice the signed area. It is exactly zero only for collinear or coinciding points, so a
        // nearly flat triangle still gets a centroid.
        float area = (x2 - x1) * (y3 - y1) - (y2 - y1) * (x3 - x1);
        if (area == 0) {
            return null;
        }
        return new float[]{(x1 + x2 + x3) / 3f, (y1 + y2 + y3) / 3f};
    }

    /**
     * Whether (px, py) lies left of the directed line from (x1, y1) to (x2, y2), on screen (y
     * down).
     */
    public static boolean isPointAtLineLeft(float x1, float y1, float x2, float y2, float px, float py) {
        // Example: for the line (0,0)→(10,0) the point (5,-1), above it on screen, gives 10 * -1 =
        // -10 and counts as left. Points on the line give false.
        return (x2 - x1) * (py - y1) - (y2 - y1) * (px - x1) < 0;
    }

    public static boolean isPointInTriangle(float ax, float ay, float bx, float by, float cx, float cy, float px, float py) {
        float d1 = (px - bx) * (ay - by) - (ax - bx) * (py - by);
        float d2 = (px - cx) * (by - cy) - (bx - cx) * (py - cy);
        float d3 = (px - ax) * (cy - ay) - (cx - ax) * (py - ay);
        // Inside when no two edge tests have opposite signs, so points on an edge or corner count
        // as inside.
        boolean hasNeg = d1 < 0 || d2 < 0 || d3 < 0;
        boolean hasPos = d1 > 0 || d2 > 0 || d3 > 0;
        return !(hasNeg && hasPos);
    }
}
