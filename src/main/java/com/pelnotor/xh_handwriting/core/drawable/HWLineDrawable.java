/*
 * Draws a straight segment between two stored points, or between the start and current touch point
 * while drawing, and supports erasing, erase redraw and path export; it has no edit handles. Every
 * use of stored data goes through getLinePath, which adds an offset to both points.
 */
package com.pelnotor.xh_handwriting.core.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.pelnotor.xh_handwriting.DrawType;
import com.pelnotor.xh_handwriting.inner.PathInfo;
import com.pelnotor.xh_handwriting.inner.PointInfo;
import com.pelnotor.xh_handwriting.utils.HWLogUtils;

import java.util.List;

/**
 * 直线<br>
 * 1、特征：基于2个点构成直线<br>
 * 2、限制：该类不能用于编辑<br>
 */

public class HWLineDrawable extends HWAbsBaseDrawable {

    public HWLineDrawable(DrawType drawType, HWDrawableConfig config) {
        super(drawType, config);
    }

    private Path getLinePath(PathInfo pathInfo, float tx, float ty) {
        return getLinePath(initPath(), pathInfo, tx, ty);
    }

    private Path getLinePath(Path path, PathInfo pathInfo, float tx, float ty) {
        List<PointInfo> pointsList = pathInfo.pointsList;
        // Exactly two points are needed; otherwise it logs an error and returns the path as given,
        // so drawing, erasing or filling adds nothing.
        if (pointsList == null || pointsList.size() != 2) {
            HWLogUtils.e(TAG, "LinePath信息封装有误，pointsList.size() != 2");
            return path;
        }

        PointInfo pointInfo0 = pointsList.get(0);
        PointInfo pointInfo1 = pointsList.get(1);
        return getLinePath(path, pointInfo0.x + tx, pointInfo0.y + ty, pointInfo1.x + tx, pointInfo1.y + ty);
    }

    private Path getLinePath(float sx, float sy, float x, float y) {
        return getLinePath(initPath(), sx, sy, x, y);
    }

    /**
     * Appends a moveTo/lineTo pair without resetting the path, so fillPathInner adds to whatever
     * the caller's path already holds.
     */
    private Path getLinePath(Path path, float sx, float sy, float x, float y) {
        path.moveTo(sx, sy);
        path.lineTo(x, y);
        return path;
    }

    private void drawLine(Canvas canvas, PathInfo pathInfo, Paint paint, float left, float top) {
        drawPath(canvas, paint, getLinePath(pathInfo, left, top));
    }

    private void drawLine(Canvas canvas, Paint paint, float sx, float sy, float x, float y) {
        drawPath(canvas, paint, getLinePath(sx, sy, x, y));
    }

    @Override
    protected void drawPathInfoInner(Canvas canvas, PathInfo pathInfo, Paint paint, float left, float top) {
        drawLine(canvas, pathInfo, paint, left, top);
    }

    @Override
    protected void onDrawInner(Canvas canvas, PathInfo pathInfo, Paint paint, float sx, float sy, float x, float y) {
        drawLine(canvas, paint, sx, sy, x, y);
    }

    @Override
    protected void reDrawDeletePathInner(PathInfo pathInfo, Paint paint, RectF rect) {
        // Redraw and rubber deletion use a zero offset, that is, the stored coordinates.
        Path path = getLinePath(pathInfo, 0, 0);
        reDrawDeletePath(path, paint, rect);
    }

    @Override
    protected void deletePathInfoInner(PathInfo pathInfo, Paint rubberPaint) {
        Path path = getLinePath(pathInfo, 0, 0);
        deletePath(path, rubberPaint);
    }

    @Override
    protected void fillPathInner(Path path, PathInfo pathInfo) {
        getLinePath(path, pathInfo, 0, 0);
    }

    @Override
    protected boolean doDeleteInner(PathInfo pathInfo, float sx, float sy, float x, float y, float eraserRadius) {
        // Uses the base checkDeleteDefault hit test with the full eraser stroke from (sx, sy) to
        // (x, y).
        return checkDeleteDefault(pathInfo, sx, sy, x, y, eraserRadius);
    }
}
