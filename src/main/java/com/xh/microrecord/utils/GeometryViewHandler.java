package com.xh.microrecord.utils;

import com.xh.player.constant.PenStatus;
import com.xh.player.util.GeometryViewStroke;

/**
 * Geometry shapes (lines, circles, polygons, solids ...) while recording: whether a pen status draws
 * one, and their point strings written into the action file the way the player reads them.
 */
public class GeometryViewHandler {

    private GeometryViewHandler() {
    }

    /**
     * True for the pen statuses whose draw type is a geometric shape (not a curve, line or dashed
     * line), see PenStatus.convertToolTypeToDrawType.
     */
    public static boolean isGeometryViewDrawType(int penStatus) {
        return GeometryViewStroke.isGeometryViewDrawType(PenStatus.convertToolTypeToDrawType(penStatus));
    }

    public static String convert(String geometryViewData) {
        return GeometryViewStroke.convert(geometryViewData);
    }
}
