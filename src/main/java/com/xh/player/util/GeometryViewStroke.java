/*
 * Helpers for stroke strings of shape drawings. They swap comma and underscore separators and read
 * a shape's four bound values. Both bound readers write into one static four-float array and
 * return that same array. Each call therefore overwrites earlier results, and empty input returns
 * whatever the array last held.
 */
package com.xh.player.util;

import android.text.TextUtils;
import android.util.Log;

import com.pelnotor.xh_handwriting.DrawType;
import com.pelnotor.xh_handwriting.inner.StrokeTools;

public class GeometryViewStroke {

    private static final int POINT_LENGTH = 4;
    private static float[] geometryViewRectPoints = new float[POINT_LENGTH];


    public static String convert(String geometryViewData) {
        // convert followed by revertConvert gives back the input only if it had no underscores to
        // begin with.
        return geometryViewData.replaceAll(",", "_");
    }

    public static String revertConvert(String geometryViewData) {
        return geometryViewData.replaceAll("_", ",");
    }

    public static boolean isGeometryViewDrawType(DrawType drawType) {
        // Every draw type except curve, line and dashed line counts as a shape.
        return drawType != DrawType.CURVE && drawType != DrawType.LINE && drawType != DrawType.DASHLINE;
    }

    /**
     * 得到左上角坐标和右下角坐标
     *
     * @param actions 轨迹数据
     * @return 坐标
     */
    public static synchronized float[] getGeometryViewCoordinate(String actions) {
        if (TextUtils.isEmpty(actions)) {
            return geometryViewRectPoints;
        } else {
            // Bounds come from the text after the last '#', split on '_'. For example
            // "...#10_20_110_80" sets [10, 20, 110, 80], and a fifth value would wrap to slot 0.
            // With no '#', the array is left as it was.
            int indexOfHashLabel = actions.lastIndexOf("#");
            if (indexOfHashLabel != -1) {
                String sub = actions.substring(indexOfHashLabel + 1);
                StringUtils.splitString(sub, "_",
                        (index, value) -> geometryViewRectPoints[index % POINT_LENGTH] = Float.parseFloat(value));
            }
        }
        return geometryViewRectPoints;
    }

    /**
     * 得到坐标范围点
     *
     * @param actions 轨迹数据
     * @return 坐标
     */
    public synchronized static float[] getGeometryViewRectPoints(String actions) {
        if (TextUtils.isEmpty(actions)) {
            return geometryViewRectPoints;
        }
        // Commas are restored before parsing, and each reported path range overwrites all four
        // slots, so the last path reported wins.
        StrokeTools.parseStroke(revertConvert(actions), new PlayerStrokeCallbackInner() {
            @Override
            public void onStrokePathRange(int index, float pathLeft, float pathTop, float pathRight, float pathBottom) {
                Log.d("getGeometry", "onStrokePathRange: 图形坐标：pathRight： " + pathRight + "pathBottom: " + pathBottom);
                geometryViewRectPoints[0] = pathLeft;
                geometryViewRectPoints[1] = pathTop;
                geometryViewRectPoints[2] = pathRight;
                geometryViewRectPoints[3] = pathBottom;

            }
        });
        return geometryViewRectPoints;
    }
}
