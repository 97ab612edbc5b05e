/*
 * Draws a sphere as an ellipse filling its bounding box, plus an equator ellipse whose height is
 * sOvalRatio of the box height. The equator's lower half uses the caller's paint and its upper
 * half uses the shared gray sDashPaint. The same drawing routine serves the live preview, stored
 * shapes and redrawing after erasing. In redraw mode it hands each path to reDrawDeletePath
 * instead of drawing to the canvas. Erase hits are tested against both ellipses.
 */
package com.pelnotor.xh_handwriting.core.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.pelnotor.xh_handwriting.DrawType;
import com.pelnotor.xh_handwriting.inner.GeometryEditPathInfo;
import com.pelnotor.xh_handwriting.inner.PathInfo;
import com.pelnotor.xh_handwriting.math.MathArithmetic;
import com.pelnotor.xh_handwriting.utils.PaintUtils;

public class HWSphereDrawable extends HWCircleDrawable {

    /**
     * Height of the equator ellipse as a fraction of the box height. Drawing and erase hit testing
     * both read it, so changing it affects both.
     */
    private static float sOvalRatio = 0.3f;
    /**
     * Static, so every sphere shares one gray paint for the upper half of its equator, whatever
     * paint the caller passes.
     */
    private static Paint sDashPaint = PaintUtils.getNewEdgePaint(Color.GRAY);
    /**
     * Reused for each arc so that drawing an arc allocates no new rectangle.
     */
    private RectF mOvalRectF = new RectF();

    public HWSphereDrawable(DrawType drawType, HWDrawableConfig config) {
        super(drawType, config);
    }

    /**
     * Angles follow android.graphics.Path: degrees measured clockwise from the positive x axis,
     * with y pointing down. A sweep of zero or less has 360 added. So (0, -180) sweeps 180 from
     * the right point through the bottom, and (-180, 0) sweeps 180 from the left point through the
     * top.
     */
    private void drawOvalArc(Canvas canvas, Paint paint, float left, float top, float right, float bottom, float startAngle, float endAngle, boolean isRedrawCollect, RectF deletedRectF) {
        float sweep = endAngle - startAngle;
        sweep = sweep > 0 ? sweep : 360 + sweep;
        mOvalRectF.set(left, top, right, bottom);
        Path path = initGeometryPath();
        path.addArc(mOvalRectF, startAngle, sweep);
        if (isRedrawCollect) {
            reDrawDeletePath(path, paint, deletedRectF);
        } else {
            drawPath(canvas, paint, path);
        }
    }

    private void drawSphere(Canvas canvas, Paint paint, float left, float top, float right, float bottom, boolean isRedrawCollect, RectF deletedRectF) {
        Path path = initGeometryPath();
        RectF rectF = new RectF(left, top, right, bottom);
        path.addOval(rectF, Path.Direction.CW);
        if (isRedrawCollect) {
            reDrawDeletePath(path, paint, deletedRectF);
        } else {
            drawPath(canvas, paint, path);
        }

        // For a box from top 0 to bottom 100, this gives centre 50, half-height 15 and an equator
        // ellipse from y 35 to y 65.
        float centerY = (top + bottom) / 2;
        float radiusY = (bottom - top) * sOvalRatio / 2;
        float topY = centerY - radiusY;
        float bottomY = centerY + radiusY;
        drawOvalArc(canvas, paint, left, topY, right, bottomY, 0, -180, isRedrawCollect, deletedRectF);
        drawOvalArc(canvas, sDashPaint, left, topY, right, bottomY, -180, 0, isRedrawCollect, deletedRectF);
    }

    private void drawSphere(Canvas canvas, PathInfo pathInfo, Paint paint, float httDownX, float httDownY) {
        drawSphere(canvas, paint, pathInfo.left + httDownX, pathInfo.top + httDownY, pathInfo.right + httDownX, pathInfo.bottom + httDownY, false, null);
    }

    @Override
    protected void drawPathInfoInner(Canvas canvas, PathInfo pathInfo, Paint paint, float downX, float downY) {
        drawSphere(canvas, pathInfo, paint, downX, downY);
    }

    @Override
    protected void drawEditPathInfoInner(Canvas canvas, GeometryEditPathInfo pathInfo, Paint paint) {
        drawSphere(canvas, pathInfo, paint, 0, 0);
    }

    @Override
    protected void onDrawInner(Canvas canvas, PathInfo pathInfo, Paint paint, float startX, float startY, float x, float y) {
        float left = Math.min(startX, x);
        float top = Math.min(startY, y);
        float right = Math.max(startX, x);
        float bottom = Math.max(startY, y);
        drawSphere(canvas, paint, left, top, right, bottom, false, null);
    }

    @Override
    protected void reDrawDeletePathInner(PathInfo cachePathInfo, Paint redrawPaint, RectF deletedRectF) {
        // No canvas is needed because, with isRedrawCollect true, every path goes to
        // reDrawDeletePath. The upper arc still uses sDashPaint rather than redrawPaint.
        drawSphere(null, redrawPaint, cachePathInfo.left, cachePathInfo.top, cachePathInfo.right, cachePathInfo.bottom, true, deletedRectF);
    }

    @Override
    protected void deletePathInfoInner(PathInfo deletedCachePathInfo, Paint rubberPaint) {
    }

    @Override
    protected void fillPathInner(Path path, PathInfo pathInfo) {
    }

    @Override
    protected boolean doDeleteInner(PathInfo pathInfo, float startX, float startY, float x, float y, float radius) {
        // a and b are the box's half-width and half-height, and tempB is the equator's
        // half-height. For example, a 200 by 100 box at the origin gives a 100, b 50, tempB 15 and
        // centre (100,50). A hit on either ellipse counts, and only x, y and radius are passed on.
        float a = (pathInfo.right - pathInfo.left) / 2;
        float b = (pathInfo.bottom - pathInfo.top) / 2;
        float tempB = b * sOvalRatio;
        float centerX = pathInfo.left + a;
        float centerY = pathInfo.top + b;
        return MathArithmetic.checkOvalDelete(centerX, centerY, a, tempB, x, y, radius) || MathArithmetic.checkOvalDelete(centerX, centerY, a, b, x, y, radius);
    }
}
