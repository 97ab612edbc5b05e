package com.pelnotor.xh_handwriting.utils;

import com.pelnotor.xh_handwriting.inner.PointInfo;

import java.util.List;

/**
 * Copies transformed coordinates (x0, y0, x1, y1, ...) back into the points they came from.
 */
public class HWMatrixUtils {
    public static void updatePointsListByFloatArray(List<PointInfo> pointsList, float[] points) {
        if (pointsList == null || points == null) {
            return;
        }
        // Extra points or extra coordinates are left alone, and an odd trailing coordinate is
        // ignored.
        int size = Math.min(pointsList.size(), points.length / 2);
        for (int i = 0; i < size; i++) {
            // Coordinates are stored rounded to one decimal.
            pointsList.get(i).update(HandWritingCacheUtils.keepDecimalPoint1(points[i * 2]), HandWritingCacheUtils.keepDecimalPoint1(points[i * 2 + 1]));
        }
    }
}
