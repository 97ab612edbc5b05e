package com.pelnotor.xh_handwriting.drawtype;

import android.graphics.Canvas;

import com.pelnotor.xh_handwriting.inner.PathInfo;
import com.pelnotor.xh_handwriting.inner.PointInfo;

import java.util.List;

/**
 * A shape of the older drawtype family: records its points from a drag, draws live and from a
 * saved path, and tells whether an eraser move hits it.
 */
public interface IDrawGeometry {
    boolean isGeometry();

    void initGeometryConfig();

    List<PointInfo> recordGeometry(float... points);

    /**
     * Draws the live shape for a drag from (startX, startY) to (endX, endY).
     */
    void drawGeometry(Canvas canvas, float startX, float startY, float endX, float endY);

    void drawGeometryByPathInfo(Canvas canvas, PathInfo pathInfo, float offsetX, float offsetY);

    /**
     * True when the eraser's move from (oldX, oldY) to (newX, newY) hits the shape saved in
     * pathInfo.
     */
    boolean deleteGeometry(PathInfo pathInfo, float oldX, float oldY, float newX, float newY);
}
