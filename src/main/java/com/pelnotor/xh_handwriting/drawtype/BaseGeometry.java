/*
 * Shared base for the geometric shapes. It holds the paint, reusable path, dash effect and eraser
 * half-size that owners inject through the setters. It resets paths, draws them with a canvas
 * fallback, packages points and hit-tests the eraser. Subclasses build shapes in the path from
 * initGeometryPath and draw them through drawGeoPath. deleteGeometry walks a shape's recorded
 * points as a polyline, and for triangles, rectangles and trapeziums it also tests the closing
 * edge. The setters must run before drawing or erasing, because these fields start null or zero.
 */
package com.pelnotor.xh_handwriting.drawtype;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

import com.pelnotor.xh_handwriting.DrawType;
import com.pelnotor.xh_handwriting.HandWritingCanvas;
import com.pelnotor.xh_handwriting.inner.PathInfo;
import com.pelnotor.xh_handwriting.inner.PointInfo;
import com.pelnotor.xh_handwriting.math.MathArithmetic;

import java.util.List;

/**
 * 基本图形
 */
public abstract class BaseGeometry implements IDrawGeometry {

    Paint mGeometryPaint;
    private Path mGeometryPath;
    private HandWritingCanvas mHandWritingCanvas;
    DashPathEffect mDashPathEffect = null;
    /**
     * Half the eraser size; hit tests treat the touch point as a circle of this radius.
     */
    float eraserHalf;
    float oldX, oldY;

    private int _lineType = 0;

    void setDashEffect(DashPathEffect dashPathEffect) {
        this.mDashPathEffect = dashPathEffect;
    }

    public void setGeometryConfig(Paint paint, Path path) {
        this.mGeometryPaint = paint;
        this.mGeometryPath = path;
    }

    public void setDeleteConfig(float half) {
        this.eraserHalf = half;
    }

    public void setmHandWritingCanvas(HandWritingCanvas cls) {
        this.mHandWritingCanvas = cls;
    }

    /**
     * Type 1 keeps whatever setDashEffect last stored; any other type clears it, so dashes return
     * only after setDashEffect is called again.
     */
    public BaseGeometry setLineType(int type) {
        // 1 表示虚线，其余类型不使用虚线效果
        mDashPathEffect = (type == 1 ? mDashPathEffect : null);
        return this;
    }

    @Override
    public boolean isGeometry() {
        return true;
    }

    @Override
    public void initGeometryConfig() {

    }

    Path initGeometryPath() {
        return initPath(mGeometryPath);
    }

    /**
     * Reuses the configured path after a reset so each shape starts empty; with none configured, a
     * fresh Path is returned on every call and is not stored.
     */
    private Path initPath(Path path) {
        if (null == path) {
            path = new Path();
        } else {
            path.reset();
        }
        return path;
    }

    /**
     * Prefers the given canvas, falls back to the HandWritingCanvas, and draws nothing when both
     * are null.
     */
    void drawGeoPath(Canvas canvas, Path path, Paint p) {
        if (null != canvas) {
            canvas.drawPath(path, p);
        } else if (null != mHandWritingCanvas) {
            mHandWritingCanvas.drawPath(path, p);
        }
    }

    PointInfo obtainGeometryPoint(float x, float y, int key) {
        PointInfo info = new PointInfo();
        info.x = x;
        info.y = y;
        info.index = key;
        return info;
    }

    @Override
    public boolean deleteGeometry(PathInfo pathInfo, float oldX, float oldY, float newX, float newY) {
        List<PointInfo> pointsList = pathInfo.pointsList;
        PointInfo token = pointsList.get(0);
        if (checkDelete(token.x, token.y, newX, newY)) {
            return true;
        } else {
            int len = pointsList.size();
            for (int i = 1; i < len; i++) {
                PointInfo lastPoint = pointsList.get(i - 1);
                PointInfo startPoint = pointsList.get(i);
                if (checkDelete(lastPoint, startPoint, oldX, oldY, newX, newY)) {
                    return true;
                }
                // 对于需要闭合的几何图形的特殊处理
                if (DrawType.TRIANGLE.getCode() == pathInfo.drawType
                        || DrawType.RECTANGLE.getCode() == pathInfo.drawType
                        || DrawType.TRAPEZIUM.getCode() == pathInfo.drawType) {
                    if (i == len - 1) { // 最后一个点的时候检查新点 和第一个点的连线是不是在删除范围内
                        return checkDelete(pointsList.get(0), startPoint, oldX, oldY, newX, newY);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Hits when the touch circle covers the end point, when the move from the old to the new touch
     * point crosses the segment, or when the touch lies in the bounding box widened by eraserHalf
     * and pointToLine gives at most eraserHalf. The start point is covered by the first-vertex
     * test and by earlier segments.
     */
    boolean checkDelete(PointInfo startPoint, PointInfo endPoint, float oldX, float oldY, float newX, float newY) {

        float startX = startPoint.x;
        float startY = startPoint.y;
        float endX = endPoint.x;
        float endY = endPoint.y;

        float minX = Math.min(startX, endX);
        float minY = Math.min(startY, endY);
        float maxX = Math.max(startX, endX);
        float maxY = Math.max(startY, endY);

        if (checkDelete(endX, endY, newX, newY)) {
            return true;
        } else {
            // oldX 为 -1 表示没有上一个触摸点
            return (oldX != -1f && MathArithmetic.intersect1(startX, startY, endX, endY, oldX, oldY, newX, newY))
                    || ((newX + eraserHalf >= minX && newX - eraserHalf <= maxX) && (newY + eraserHalf >= minY && newY - eraserHalf <= maxY)
                    && (MathArithmetic.pointToLine(startX, startY, endX, endY, newX, newY) <= eraserHalf));
        }
    }

    /**
     * Compares squared values, so the boundary counts: with eraserHalf 5, a point offset by 3 and
     * 4 gives 9 + 16 = 25, which hits.
     */
    private boolean checkDelete(float x, float y, float newX, float newY) {
        return Math.pow(newX - x, 2) + Math.pow(newY - y, 2) <= Math.pow(eraserHalf, 2);
    }

    public abstract List<PointInfo> recordGeometry(float... point);
}
