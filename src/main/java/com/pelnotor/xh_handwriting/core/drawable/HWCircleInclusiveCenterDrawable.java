/*
 * Draws, erases and hit-tests a circle shape that also carries a radius-1 dot at its centre. Every
 * path is an oval filling the box plus that small circle at the box's middle. The box comes either
 * from a stored shape shifted by tempDx and tempDy or, during a live stroke, straight from the
 * start and current points. Stored shapes, the edit preview, erase redraws, deletion and fills all
 * reuse the same path builder, passing a zero shift where no offset applies.
 */
package com.pelnotor.xh_handwriting.core.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.pelnotor.xh_handwriting.DrawType;
import com.pelnotor.xh_handwriting.inner.GeometryEditPathInfo;
import com.pelnotor.xh_handwriting.inner.PathInfo;
import com.pelnotor.xh_handwriting.math.MathArithmetic;

public class HWCircleInclusiveCenterDrawable extends HWCircleDrawable {

    public HWCircleInclusiveCenterDrawable(DrawType drawType, HWDrawableConfig config) {
        super(drawType, config);
    }

    private Path getCircleInclusiveCenterPath(PathInfo oldPathInfo, float tempDx, float tempDy) {
        return getCircleInclusiveCenterPath(initGeometryPath(), oldPathInfo, tempDx, tempDy);
    }

    /**
     * Appends to the given path instead of making a new one, which lets fillPathInner add the
     * shape to the caller's fill path. The shift moves all four edges alike, so the size is kept.
     */
    private Path getCircleInclusiveCenterPath(Path path, PathInfo oldPathInfo, float tempDx, float tempDy) {
        float lx = oldPathInfo.left + tempDx;
        float ty = oldPathInfo.top + tempDy;
        float rx = oldPathInfo.right + tempDx;
        float by = oldPathInfo.bottom + tempDy;
        path.addOval(new RectF(lx, ty, rx, by), Path.Direction.CW);
        path.addCircle((lx + rx) / 2, (ty + by) / 2, 1f, Path.Direction.CW);
        return path;
    }

    /**
     * Builds the box directly from the stroke's start and end points, with the dot at their
     * midpoint, so no PathInfo bounds are needed yet.
     */
    private void drawCircleInclusiveCenter(Canvas canvas, Paint bitPaint, float oldX, float oldY, float newX, float newY) {
        Path path = initGeometryPath();
        path.addOval(new RectF(oldX, oldY, newX, newY), Path.Direction.CW);
        path.addCircle((oldX + newX) / 2, (oldY + newY) / 2, 1f, Path.Direction.CW);
        drawPath(canvas, bitPaint, path);
    }

    private void drawCircleInclusiveCenter(Canvas canvas, PathInfo info, Paint bitPaint, float tempDx, float tempDy) {
        Path path = getCircleInclusiveCenterPath(info, tempDx, tempDy);
        drawPath(canvas, bitPaint, path);
    }

    @Override
    protected void drawPathInfoInner(Canvas canvas, PathInfo info, Paint bitPaint, float tempDx, float tempDy) {
        drawCircleInclusiveCenter(canvas, info, bitPaint, tempDx, tempDy);
    }

    @Override
    protected void drawEditPathInfoInner(Canvas canvas, GeometryEditPathInfo editPathInfo, Paint bitPaint) {
        drawCircleInclusiveCenter(canvas, editPathInfo, bitPaint, 0f, 0f);
    }

    @Override
    protected void onDrawInner(Canvas canvas, PathInfo tempPathInfo, Paint bitPaint, float newX, float newY, float upX, float upY) {
        drawCircleInclusiveCenter(canvas, bitPaint, newX, newY, upX, upY);
    }

    @Override
    protected void reDrawDeletePathInner(PathInfo info, Paint bitPaint, RectF rectF) {
        Path path = getCircleInclusiveCenterPath(info, 0f, 0f);
        reDrawDeletePath(path, bitPaint, rectF);
    }

    @Override
    protected void deletePathInfoInner(PathInfo info, Paint bitPaint) {
        Path path = getCircleInclusiveCenterPath(info, 0f, 0f);
        deletePath(path, bitPaint);
    }

    @Override
    protected void fillPathInner(Path fillPath, PathInfo pathInfo) {
        getCircleInclusiveCenterPath(fillPath, pathInfo, 0f, 0f);
    }

    /**
     * A touch deletes the shape if it hits either the centre dot, checked as an oval with radii 1,
     * or the outline, using half the box as radii. A box of 10, 20, 110, 80 gives centre (60, 50)
     * and radii 50 and 30.
     */
    @Override
    protected boolean doDeleteInner(PathInfo info, float beforeX, float beforeY, float x, float y, float deleteFactor) {
        float width = (info.right - info.left) / 2f;
        float height = (info.bottom - info.top) / 2f;
        float ox = info.left + width;
        float oy = info.top + height;
        return MathArithmetic.checkOvalDelete(ox, oy, 1, 1, x, y, deleteFactor)
                ||
                MathArithmetic.checkOvalDelete(ox, oy, width, height, x, y, deleteFactor);
    }
}
