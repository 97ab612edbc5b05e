/*
 * Draws and edits a rhombus whose four vertices sit at the midpoints of the sides of its bounding
 * box. While the user drags out a shape, the box is rebuilt from the start and current touch
 * points. Once recorded, the vertices are stored as indexed points together with the box. Later
 * drawing, erasing and filling trace those stored points through the base class's path helpers.
 * Editing moves the dragged vertex and one other vertex by the same ratio about a centre, leaving
 * the remaining two vertices in place.
 */
package com.pelnotor.xh_handwriting.core.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.pelnotor.xh_handwriting.DrawType;
import com.pelnotor.xh_handwriting.HWGlobalConfig;
import com.pelnotor.xh_handwriting.inner.GeometryEditPathInfo;
import com.pelnotor.xh_handwriting.inner.PathInfo;
import com.pelnotor.xh_handwriting.inner.PointInfo;
import com.pelnotor.xh_handwriting.math.MathArithmetic;
import com.pelnotor.xh_handwriting.utils.HandWritingCacheUtils;

import java.util.ArrayList;
import java.util.List;

public class HWRhombusDrawable extends HWAbsBaseEditDrawable {

    public HWRhombusDrawable(DrawType drawType, HWDrawableConfig config) {
        super(drawType, config);
    }

    @Override
    protected void recordGeometryPathInfoInner(GeometryEditPathInfo pathInfo, float left, float top, float right, float bottom) {
        recordGeometryRhombus(pathInfo, left, top, right, bottom);
    }

    /**
     * Stores the vertices clockwise from the top: index 0 top-centre, 1 right-middle, 2
     * bottom-centre, 3 left-middle. For left 0, top 0, right 100, bottom 60 the points are (50,0),
     * (100,30), (50,60) and (0,30).
     */
    private void recordGeometryRhombus(GeometryEditPathInfo pathInfo, float left, float top, float right, float bottom) {
        float x1 = HandWritingCacheUtils.keepDecimalPoint1((right + left) / 2), x2 = right;
        float y1 = top, y2 = HandWritingCacheUtils.keepDecimalPoint1((bottom + top) / 2);
        float x3 = x1, x4 = left;
        float y3 = bottom, y4 = y2;
        List<PointInfo> pointList = new ArrayList<>(4);
        pointList.add(obtainGeometryPoint(x1, y1, 0));
        pointList.add(obtainGeometryPoint(x2, y2, 1));
        pointList.add(obtainGeometryPoint(x3, y3, 2));
        pointList.add(obtainGeometryPoint(x4, y4, 3));
        // The box edges are kept alongside the points. Only the midpoint coordinates are rounded
        // through keepDecimalPoint1; the edges are stored as given.
        pathInfo.pointsList = pointList;
        pathInfo.left = left;
        pathInfo.top = top;
        pathInfo.right = right;
        pathInfo.bottom = bottom;
    }

    private boolean isRhombusDragViewCanNotMove(GeometryEditPathInfo pathInfo, PointInfo pointInfo, float moveX, float moveY) {
        float left = pathInfo.left;
        float top = pathInfo.top;
        float right = pathInfo.right;
        float bottom = pathInfo.bottom;
        switch (pointInfo.index) {
            case 0: {
                top += moveY;
                left -= moveY;
                right += moveY;
                break;
            }
            case 1: {
                right += moveX;
                top += moveX;
                bottom -= moveX;
                break;
            }
            case 2: {
                bottom += moveY;
                left += moveY;
                right -= moveY;
                break;
            }
            case 3: {
                left += moveX;
                top -= moveX;
                bottom += moveX;
                break;
            }
        }
        int minLeft = getLeftLimit();
        int minTop = getTopLimit();
        int maxRight = getRightLimit();
        int maxBottom = getBottomLimit();
        left = left < minLeft ? minLeft : left;
        top = top < minTop ? minTop : top;
        right = right > maxRight ? maxRight : right;
        bottom = bottom > maxBottom ? maxBottom : bottom;
        boolean checkWidthLimit = bottom - top < HWGlobalConfig.sDragPointDiameter || right - left < HWGlobalConfig.sDragPointDiameter;
        if (!checkWidthLimit) {
            pathInfo.tempLeft = left;
            pathInfo.tempTop = top;
            pathInfo.tempRight = right;
            pathInfo.tempBottom = bottom;
        }
        return checkWidthLimit;
    }

    private boolean isRhombusDragViewCanNotMove2(GeometryEditPathInfo pathInfo, PointInfo pointInfo, float moveX, float moveY) {
        float left = pathInfo.left;
        float top = pathInfo.top;
        float right = pathInfo.right;
        float bottom = pathInfo.bottom;
        switch (pointInfo.index) {
            case 0: {
                moveY = -getValidateDistanceY(bottom, -getValidateDistanceY(top, moveY));
                top += moveY;
                bottom -= moveY;
                break;
            }
            case 1: {
                moveX = -getValidateDistanceX(left, -getValidateDistanceX(right, moveX));
                right += moveX;
                left -= moveX;
                break;
            }
            case 2: {
                moveY = -getValidateDistanceY(top, -getValidateDistanceY(bottom, moveY));
                bottom += moveY;
                top -= moveY;
                break;
            }
            case 3: {
                moveX = -getValidateDistanceX(right, -getValidateDistanceX(left, moveX));
                left += moveX;
                right -= moveX;
                break;
            }
        }
        boolean checkWidthLimit = bottom - top < HWGlobalConfig.sDragPointDiameter || right - left < HWGlobalConfig.sDragPointDiameter;
        if (!checkWidthLimit) {
            pathInfo.tempLeft = left;
            pathInfo.tempTop = top;
            pathInfo.tempRight = right;
            pathInfo.tempBottom = bottom;
        }
        return checkWidthLimit;
    }

    /**
     * Moves the dragged vertex and the vertex at offset 2 together. The centre is the midpoint of
     * the vertices at offsets 1 and 3, and the touch target is clamped to the drawing limits. The
     * ratio of the target's distance from the centre to the vertex's current distance is then
     * applied to both moved points through Bezier.getLineValue. Returns false and changes nothing
     * when any of the three other points is missing or a new point falls out of range.
     */
    @Override
    protected boolean updateEditDragPointInner(GeometryEditPathInfo pathInfo, PointInfo pointInfo, float moveX, float moveY, boolean isAction2) {
        PointInfo opPoint = getOffsetPoint(pathInfo, pointInfo, 2);
        PointInfo sideOffPoint = getOffsetPoint(pathInfo, pointInfo, 1);
        PointInfo sideOffPoint2 = getOffsetPoint(pathInfo, pointInfo, 3);
        if (null == opPoint || null == sideOffPoint || null == sideOffPoint2) {
            return false;
        }
        int minLeft = getLeftLimit();
        int minTop = getTopLimit();
        int maxRight = getRightLimit();
        int maxBottom = getBottomLimit();
        float centerX = HandWritingCacheUtils.keepDecimalPoint1((sideOffPoint.x + sideOffPoint2.x) / 2);
        float centerY = HandWritingCacheUtils.keepDecimalPoint1((sideOffPoint.y + sideOffPoint2.y) / 2);
        // Only the distance of the clamped target from the centre is used later, not its
        // direction, so a sideways drag changes the result too.
        float checkX = pointInfo.x + moveX;
        float checkY = pointInfo.y + moveY;
        checkX = checkX < minLeft ? minLeft : checkX;
        checkY = checkY < minTop ? minTop : checkY;
        checkX = checkX > maxRight ? maxRight : checkX;
        checkY = checkY > maxBottom ? maxBottom : checkY;
        float length1 = MathArithmetic.lineSpace(centerX, centerY, pointInfo.x, pointInfo.y);
        float length2 = MathArithmetic.lineSpace(centerX, centerY, checkX, checkY);
        // The floor of one drag-point radius keeps length2, and with it the ratio, from reaching
        // zero. Example: centre (50,30), vertex (50,0) and moveY -10 with no limit reached give
        // length1 30, length2 40 and value 4/3.
        length2 = length2 < HWGlobalConfig.sDragPointRadius ? HWGlobalConfig.sDragPointRadius : length2;
        float value = length2 / length1;
        float x1n = HandWritingCacheUtils.keepDecimalPoint1(Bezier.getLineValue(centerX, pointInfo.x, value));
        float y1n = HandWritingCacheUtils.keepDecimalPoint1(Bezier.getLineValue(centerY, pointInfo.y, value));
        float x2n = HandWritingCacheUtils.keepDecimalPoint1(Bezier.getLineValue(centerX, opPoint.x, value));
        float y2n = HandWritingCacheUtils.keepDecimalPoint1(Bezier.getLineValue(centerY, opPoint.y, value));
        // Both new points are checked before either is updated, so a rejected move leaves the
        // rhombus as it was.
        if (isOutRange(x1n, y1n) || isOutRange(x2n, y2n)) {
            return false;
        }
        pointInfo.update(x1n, y1n);
        opPoint.update(x2n, y2n);
        // Runs only after both points have been updated, so it sees their new coordinates.
        updateEditPathInfoRange(pathInfo);
        return true;
    }

    @Override
    protected boolean isGeometryEditInvalidInner(float left, float top, float right, float bottom) {
        float moveX = Math.abs(right - left);
        float moveY = Math.abs(bottom - top);
        return moveX < HWGlobalConfig.sDragPointDiameter || moveY < HWGlobalConfig.sDragPointDiameter;
    }

    @Override
    protected boolean scaleEditPathInfoInner(GeometryEditPathInfo pathInfo) {
        return updateScaleEditPathInfo(pathInfo);
    }

    /**
     * Builds a fresh geometry path and traces the stored points into it through getLineToPath,
     * forwarding x1 and y1. The erase, redraw and edit callers pass 0 for both.
     */
    private Path getRhombusPath(PathInfo pathInfo, float x1, float y1) {
        Path path = initGeometryPath();
        return getLineToPath(path, pathInfo, x1, y1);
    }

    private void drawRhombus(Canvas canvas, PathInfo pathInfo, Paint paint, float x1, float y1) {
        Path path = getRhombusPath(pathInfo, x1, y1);
        drawPath(canvas, paint, path);
    }

    /**
     * This is the live preview while dragging. The two touch points are first sorted into a box so
     * that dragging up or left works too. For example, start (100,80) and current (0,20) give left
     * 0, top 20, right 100 and bottom 80, and the diamond runs (50,20), (100,50), (50,80), (0,50).
     * Unlike recorded shapes, these coordinates are not rounded.
     */
    private void drawRhombus(Canvas canvas, Paint paint, float x1, float y1, float x2, float y2) {
        float left = Math.min(x1, x2);
        float top = Math.min(y1, y2);
        float right = Math.max(x1, x2);
        float bottom = Math.max(y1, y2);
        float x = (right + left) / 2, y = (bottom + top) / 2;
        Path path = initGeometryPath();
        path.moveTo(x, top);
        path.lineTo(right, y);
        path.lineTo(x, bottom);
        path.lineTo(left, y);
        path.close();
        drawPath(canvas, paint, path);
    }

    @Override
    protected void drawPathInfoInner(Canvas canvas, PathInfo pathInfo, Paint paint, float downX, float downY) {
        drawRhombus(canvas, pathInfo, paint, downX, downY);
    }

    @Override
    protected void drawEditPathInfoInner(Canvas canvas, GeometryEditPathInfo pathInfo, Paint paint) {
        // Edit drawing uses the stored points directly, passing 0 for both extra coordinates.
        drawRhombus(canvas, pathInfo, paint, 0, 0);
    }

    @Override
    protected void onDrawInner(Canvas canvas, PathInfo pathInfo, Paint paint, float startX, float startY, float x, float y) {
        drawRhombus(canvas, paint, startX, startY, x, y);
    }

    @Override
    protected void reDrawDeletePathInner(PathInfo cachePathInfo, Paint redrawPaint, RectF deletedRectF) {
        Path path = getRhombusPath(cachePathInfo, 0, 0);
        reDrawDeletePath(path, redrawPaint, deletedRectF);
    }

    @Override
    protected void deletePathInfoInner(PathInfo deletedCachePathInfo, Paint rubberPaint) {
        Path path = getRhombusPath(deletedCachePathInfo, 0, 0);
        deletePath(path, rubberPaint);
    }

    @Override
    protected void fillPathInner(Path path, PathInfo pathInfo) {
        getLineToPath(path, pathInfo, 0, 0);
    }

    @Override
    protected boolean doDeleteInner(PathInfo pathInfo, float startX, float startY, float x, float y, float radius) {
        return checkDeleteDefault(pathInfo, startX, startY, x, y, radius);
    }
}
