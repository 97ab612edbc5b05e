/*
 * Draws an ellipse inscribed in the rectangle between two points, optionally with a one-pixel dot
 * at its centre. It draws either live or from a saved PathInfo's bounds shifted by an offset.
 * Erasing replaces the base polyline test: the centre and semi-axes come from the saved bounds.
 * checkCircleDelete then combines getPoint's line-circle intersection with getValue's ellipse
 * equation to decide whether the eraser reaches the outline. needDrawCenter governs both drawing
 * and erasing, so the dot is drawn and erasable only while it is set.
 */
package com.pelnotor.xh_handwriting.drawtype;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.pelnotor.xh_handwriting.HandWritingViewHelper;
import com.pelnotor.xh_handwriting.inner.PathInfo;
import com.pelnotor.xh_handwriting.inner.PointInfo;
import com.pelnotor.xh_handwriting.utils.HWLogUtils;
import com.pelnotor.xh_handwriting.utils.PaintUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 椭圆
 */
public class DrawCircle extends BaseGeometry {

    public static final String TAG = "DrawCircle";
    private boolean needDrawCenter = false;

    public void needDrawCenter(boolean draw) {
        this.needDrawCenter = draw;
    }

    @Override
    public List<PointInfo> recordGeometry(float... point) {

        float left = point[0];
        float top = point[1];
        float right = point[2];
        float bottom = point[3];

        // Corners go clockwise from the top-left: 0 top-left, 1 top-right, 2 bottom-right, 3
        // bottom-left.
        List<PointInfo> pointInfos = new ArrayList<>(4);
        pointInfos.add(obtainGeometryPoint(left, top, 0));
        pointInfos.add(obtainGeometryPoint(right, top, 1));
        pointInfos.add(obtainGeometryPoint(right, bottom, 2));
        pointInfos.add(obtainGeometryPoint(left, bottom, 3));
        return pointInfos;
    }

    @Override
    public void drawGeometry(Canvas canvas, float startX, float startY, float endX, float endY) {
        Path path = initGeometryPath();
        RectF rectF = new RectF(startX, startY, endX, endY);
        path.addOval(rectF, Path.Direction.CW);
        if (needDrawCenter) {
            path.addCircle((startX + endX) / 2f, (startY + endY) / 2f, 1f, Path.Direction.CW);
        }
        canvas.drawPath(path, mGeometryPaint);
    }

    @Override
    public void drawGeometryByPathInfo(Canvas canvas, PathInfo pathInfo, float dX, float dY) {
        Paint paint = PaintUtils.getPathPaint(mDashPathEffect, Paint.Style.STROKE, pathInfo.color);
        Path path = initGeometryPath();
        float left = pathInfo.left + dX;
        float top = pathInfo.top + dY;
        float right = pathInfo.right + dX;
        float bottom = pathInfo.bottom + dY;
        path.addOval(new RectF(left, top, right, bottom), Path.Direction.CW);
        if (needDrawCenter) {
            path.addCircle((left + right) / 2f, (top + bottom) / 2f, 1f, Path.Direction.CW);
        }
        drawGeoPath(canvas, path, paint);
    }

    @Override
    public boolean deleteGeometry(PathInfo pathInfo, float oldX, float oldY, float newX, float newY) {
        if (needDrawCenter){

            float halfWidth = (pathInfo.right -  pathInfo.left)/2f;
            float halfHeight = (pathInfo.bottom -  pathInfo.top)/2f;

            float centerX = pathInfo.left + halfWidth;
            float centerY = pathInfo.top + halfHeight;

            // The centre dot is tested as an ellipse with both semi-axes 1.
            return checkCircleDelete(centerX, centerY, 1f, 1f, newX, newY, eraserHalf)
                    || checkCircleDelete(centerX, centerY, halfWidth, halfHeight, newX, newY, eraserHalf);
        } else {
            float halfWidth = (pathInfo.right -  pathInfo.left)/2f;
            float halfHeight = (pathInfo.bottom -  pathInfo.top)/2f;

            float centerX = pathInfo.left + halfWidth;
            float centerY = pathInfo.top + halfHeight;

            return checkCircleDelete(centerX, centerY, halfWidth, halfHeight, newX, newY, eraserHalf);
        }
    }

    /**
     * Evaluates getValue at the two points from getPoint. A product at or below zero means one
     * point is on or inside the ellipse and the other is on or outside, so the outline lies
     * between them.
     */
    private boolean checkCircleDelete(float centerX, float centerY,  float a, float b, float x0, float y0, float r) {

        PointF[] points = getPoint(x0, y0, r, centerX, centerY, x0, y0);

        if (HandWritingViewHelper.DEBUG){
            HWLogUtils.i(TAG, "x1=" + points[0].x + "y1=" + points[0].y);
            HWLogUtils.i(TAG, "x2=" + points[1].x + "y2=" + points[1].y);
        }

        float value = getValue(centerX, centerY, a, b, points[0].x, points[0].y)
                * getValue(centerX, centerY, a, b, points[1].x, points[1].y);
        return value <= 0;
    }

    /**
     * @param x0 圆心x
     * @param y0 圆心y
     * @param r  半径
     * @param x1 直线上一点x
     * @param y1 直线上一点y
     * @param x2 直线上一点x
     * @param y2 直线上一点y
     * @return 直线与圆的交点
     */
    PointF[] getPoint(float x0, float y0, float r,
                           float x1, float y1, float x2, float y2) {
        // Substitutes the line y = kx + b into (x - x0)^2 + (y - y0)^2 = r^2, giving a x^2 - m x +
        // c = 0 with e = b - y0, which is solved by the quadratic formula. A circle at (0,0) with
        // r 5 and the line y = 0 give a 1, m 0, c -25, ell 100, and the points (5,0) and (-5,0).
        float k = (y2-y1)/(x2-x1);
        float b = y2-x2*k;

        float e = b-y0;
        float a = k*k + 1;
        float c = x0*x0 + e*e - r*r;
        float m = x0*2-k*2*e;

        // A negative ell means the line misses the circle; the square root is then NaN, and so are
        // both points.
        float ell = m*m - 4*a*c;
        float x11 = (m + (float) Math.sqrt(ell)) / (a*2);
        float y11 = k*x11 + b;
        float x22 = (m - (float) Math.sqrt(ell)) / (a*2);
        float y22 = k*x22 + b;

        PointF point1 = new PointF(x11, y11);
        PointF point2 = new PointF(x22, y22);
        return new PointF[]{point1, point2};
    }

    /**
     * 椭圆方程的取值，这里的x0,y0是圆心，rx,ry是半轴长；点在椭圆上时为0，内部为负，外部为正
     */
    public float getValue(float x0, float y0, float rx, float ry, float xp, float yp) {
        // With centre (0,0) and semi-axes 10 and 5, point (10,0) gives 1 + 0 - 1 = 0, which is on
        // the outline. Point (0,10) gives 0 + 4 - 1 = 3, which is outside.
        float value = (float) Math.pow(xp - x0, 2) / (float) Math.pow(rx, 2)
                + (float) Math.pow(yp - y0, 2) / (float) Math.pow(ry, 2) -1;
        return value;
    }
}
