/*
 * Models a pyramid outline as five points: an apex at index 0 and four base corners at indices 1
 * to 4, laid out inside the rectangle a user drags. recordGeometryPathInfoInner stores those
 * points and onDrawInner previews the same layout straight from the drag coordinates. Stored
 * shapes go through fillRectangularPyramidPath, which sorts edges into a solid path and a gray
 * path by where the vertices lie. Drawing, delete-redraw and delete all fill both paths and pass
 * them to base-class helpers. updateEditDragPointInner clamps a dragged vertex against its
 * neighbours, and doDeleteInner tests an eraser stroke against the eight edges.
 */
package com.pelnotor.xh_handwriting.core.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.pelnotor.xh_handwriting.DrawType;
import com.pelnotor.xh_handwriting.HWGlobalConfig;
import com.pelnotor.xh_handwriting.inner.GeometryEditPathInfo;
import com.pelnotor.xh_handwriting.inner.PathInfo;
import com.pelnotor.xh_handwriting.inner.PointInfo;
import com.pelnotor.xh_handwriting.math.MathArithmetic;
import com.pelnotor.xh_handwriting.utils.PaintUtils;
import com.pelnotor.xh_handwriting.utils.Utils;

import java.util.ArrayList;

/**
 * Every method here reads vertices by the same index order: 0 apex, 1 and 2 front base corners, 3
 * the right-hand rear corner, 4 the left-hand rear corner.
 */
public class HWRectangularPyramidDrawable extends HWAbsBaseEditDrawable {

    /**
     * Fraction of the box width and height used to push the rear base corners inward and upward,
     * so the base looks like a tilted quadrilateral.
     */
    private static float sDefOffsetPercent = 0.25F;

    /**
     * Static and shared by every instance; all edges that land in the secondary path are stroked
     * with this gray paint instead of the caller's paint.
     */
    private static Paint sDashPaint = PaintUtils.getNewEdgePaint(Color.GRAY);

    /**
     * Reused for every draw, delete and redraw call on this instance; each caller passes it
     * through initPath before refilling it.
     */
    private Path mDashPath = new Path();

    public HWRectangularPyramidDrawable(DrawType drawType, HWDrawableConfig drawableConfig) {
        super(drawType, drawableConfig);
    }

    /**
     * Example with left 0, top 0, right 100, bottom 80: offsets are 25 and 20, giving apex (50,0),
     * index 1 (0,80), index 2 (75,80), index 3 (100,60) and index 4 (25,60). The list order must
     * match the indices given to obtainGeometryPoint, because later code reads points by position.
     */
    @Override
    protected void recordGeometryPathInfoInner(GeometryEditPathInfo editTempPathInfo, float left, float top, float right, float bottom) {
        float offsetPercent = sDefOffsetPercent;
        float width = right - left;
        float height = bottom - top;
        float horOffset = width * offsetPercent;
        float verOffsetFromBottom = height * offsetPercent;

        final float topPointX = (left + right) / 2;
        final float topPointY = top;

        final float bottomLeftPointX = left;
        final float bottomLeftPointY = bottom;

        final float bottomRightPointX = right - horOffset;
        final float bottomRightPointY = bottom;

        final float leftMiddlePointX = right;
        final float leftMiddlePointY = bottom - verOffsetFromBottom;

        final float rightMiddlePointX = left + horOffset;
        final float rightMiddlePointY = bottom - verOffsetFromBottom;

        final PointInfo vertexTop = obtainGeometryPoint(topPointX, topPointY, 0);
        final PointInfo vertexBL = obtainGeometryPoint(bottomLeftPointX, bottomLeftPointY, 1);
        final PointInfo vertexBR = obtainGeometryPoint(bottomRightPointX, bottomRightPointY, 2);
        final PointInfo vertexR = obtainGeometryPoint(leftMiddlePointX, leftMiddlePointY, 3);
        final PointInfo vertexL = obtainGeometryPoint(rightMiddlePointX, rightMiddlePointY, 4);

        ArrayList<PointInfo> pointInfoList = new ArrayList<>(5);
        pointInfoList.add(vertexTop);
        pointInfoList.add(vertexBL);
        pointInfoList.add(vertexBR);
        pointInfoList.add(vertexR);
        pointInfoList.add(vertexL);

        editTempPathInfo.pointsList = pointInfoList;

        editTempPathInfo.left = left;
        editTempPathInfo.top = top;
        editTempPathInfo.right = right;
        editTempPathInfo.bottom = bottom;
    }

    /**
     * Points being edited are already in canvas coordinates, so no offset is applied.
     */
    @Override
    protected void drawEditPathInfoInner(Canvas canvas, GeometryEditPathInfo tempPathInfo, Paint paint) {
        drawRectangularPyramid(canvas, tempPathInfo, paint, 0.0f, 0.0f);
    }

    @Override
    protected void drawPathInfoInner(Canvas canvas, PathInfo pathInfo, Paint paint, float offsetX, float offsetY) {
        drawRectangularPyramid(canvas, pathInfo, paint, offsetX, offsetY);
    }

    /**
     * Both paths are rebuilt from the stored points on each call; the solid path uses the caller's
     * paint and the secondary path uses sDashPaint.
     */
    private void drawRectangularPyramid(Canvas canvas, PathInfo pathInfo, Paint paint, float offsetX, float offsetY) {
        Path path = initGeometryPath();
        Path dashPath = initPath(mDashPath);
        fillRectangularPyramidPath(path, dashPath, pathInfo, offsetX, offsetY);
        drawPath(canvas, paint, path);
        drawPath(canvas, sDashPaint, dashPath);
    }

    /**
     * Converts stored points to canvas positions by adding the offset, then hands raw coordinates
     * to the overload. Nothing is added to either path when the point check for five points fails.
     */
    private void fillRectangularPyramidPath(Path path, Path dashPath, PathInfo pathInfo, float offsetX, float offsetY) {
        if (isPointsInvalidate(pathInfo, 5)) {
            return;
        }
        PointInfo topPoint = getPoint(pathInfo, 0);

        PointInfo bottomLeftPoint = getPoint(pathInfo, 1);
        PointInfo bottomRightPoint = getPoint(pathInfo, 2);

        PointInfo leftMiddlePoint = getPoint(pathInfo, 3);
        PointInfo rightMiddlePoint = getPoint(pathInfo, 4);

        float topPointX = topPoint.x + offsetX;
        float topPointY = topPoint.y + offsetY;

        float bottomLeftPointX = bottomLeftPoint.x + offsetX;
        float bottomLeftPointY = bottomLeftPoint.y + offsetY;

        float bottomRightPointX = bottomRightPoint.x + offsetX;
        float bottomRightPointY = bottomRightPoint.y + offsetY;

        float leftMiddlePointX = leftMiddlePoint.x + offsetX;
        float leftMiddlePointY = leftMiddlePoint.y + offsetY;

        float rightMiddlePointX = rightMiddlePoint.x + offsetX;
        float rightMiddlePointY = rightMiddlePoint.y + offsetY;

        fillRectangularPyramidPath(
                path,
                dashPath,
                topPointX,
                topPointY,

                bottomLeftPointX,
                bottomLeftPointY,

                bottomRightPointX,
                bottomRightPointY,

                leftMiddlePointX,
                leftMiddlePointY,

                rightMiddlePointX,
                rightMiddlePointY
        );
    }

    /**
     * Renames the vertices A (apex), B and C (front corners), D (index 3) and E (index 4).
     * Triangle A-B-C is always solid. The branches then decide which of the edges A-D, D-C, A-E,
     * E-B and D-E are solid and which go to the secondary path, using point-in-triangle tests and
     * the Utils side test against the line from B to A.
     */
    private void fillRectangularPyramidPath(
            Path path,
            Path dashPath,
            float topPointX,
            float topPointY,

            float bottomLeftPointX,
            float bottomLeftPointY,

            float bottomRightPointX,
            float bottomRightPointY,

            float leftMiddlePointX,
            float leftMiddlePointY,

            float rightMiddlePointX,
            float rightMiddlePointY
    ) {
        float pointAX = topPointX;
        float pointAY = topPointY;

        float pointBX = bottomLeftPointX;
        float pointBY = bottomLeftPointY;

        float pointCX = bottomRightPointX;
        float pointCY = bottomRightPointY;

        float pointDX = leftMiddlePointX;
        float pointDY = leftMiddlePointY;

        float pointEX = rightMiddlePointX;
        float pointEY = rightMiddlePointY;

        // close() ends the triangle as its own contour; the later moveTo calls start new contours
        // in the same path.
        path.moveTo(pointAX, pointAY);
        path.lineTo(pointBX, pointBY);
        path.lineTo(pointCX, pointCY);
        path.close();

        // D and E both inside triangle A-B-C means the whole rear part lies behind the front face,
        // so every edge touching D or E goes to the secondary path.
        if (Utils.isPointInTriangle(pointAX, pointAY, pointBX, pointBY, pointCX, pointCY, pointDX, pointDY)) {
            if (Utils.isPointInTriangle(pointAX, pointAY, pointBX, pointBY, pointCX, pointCY, pointEX, pointEY)) {

                dashPath.moveTo(pointBX, pointBY);
                dashPath.lineTo(pointEX, pointEY);
                dashPath.lineTo(pointAX, pointAY);

                dashPath.lineTo(pointDX, pointDY);
                dashPath.lineTo(pointEX, pointEY);

                dashPath.moveTo(pointDX, pointDY);
                dashPath.lineTo(pointCX, pointCY);

            } else if (Utils.isPointAtLineLeft(pointBX, pointBY, pointAX, pointAY, pointEX, pointEY)) {

                // Reached when D is inside the front triangle and E is outside it but passes the
                // side test for line B to A: B-E-A becomes solid outline and the edges to D stay
                // secondary.
                path.moveTo(pointBX, pointBY);
                path.lineTo(pointEX, pointEY);
                path.lineTo(pointAX, pointAY);

                dashPath.moveTo(pointAX, pointAY);
                dashPath.lineTo(pointDX, pointDY);
                dashPath.lineTo(pointCX, pointCY);

                dashPath.moveTo(pointDX, pointDY);
                dashPath.lineTo(pointEX, pointEY);
            }
        } else if (Utils.isPointAtLineLeft(pointBX, pointBY, pointAX, pointAY, pointDX, pointDY)) {
            // D lies outside the triangle on the tested side of line B to A: this uses the same
            // edge split as the inner branch above.
            path.moveTo(pointBX, pointBY);
            path.lineTo(pointEX, pointEY);
            path.lineTo(pointAX, pointAY);

            dashPath.moveTo(pointAX, pointAY);
            dashPath.lineTo(pointDX, pointDY);
            dashPath.lineTo(pointCX, pointCY);

            dashPath.moveTo(pointDX, pointDY);
            dashPath.lineTo(pointEX, pointEY);

        } else {

            // D is outside on the other side. With E inside the triangle, the outline A-D-C is
            // solid and the edges to E go to the secondary path.
            if (Utils.isPointInTriangle(pointAX, pointAY, pointBX, pointBY, pointCX, pointCY, pointEX, pointEY)) {
                path.moveTo(pointAX, pointAY);
                path.lineTo(pointDX, pointDY);
                path.lineTo(pointCX, pointCY);

                dashPath.moveTo(pointAX, pointAY);
                dashPath.lineTo(pointEX, pointEY);
                dashPath.lineTo(pointBX, pointBY);

                dashPath.moveTo(pointEX, pointEY);
                dashPath.lineTo(pointDX, pointDY);

            } else if (Utils.isPointAtLineLeft(pointBX, pointBY, pointAX, pointAY, pointEX, pointEY)) {

                // Both rear corners lie outside the front triangle, so B-E-A-D-C forms one solid
                // contour and only the base edge E-D stays secondary.
                path.moveTo(pointBX, pointBY);
                path.lineTo(pointEX, pointEY);
                path.lineTo(pointAX, pointAY);

                path.lineTo(pointDX, pointDY);
                path.lineTo(pointCX, pointCY);

                dashPath.moveTo(pointEX, pointEY);
                dashPath.lineTo(pointDX, pointDY);

            } else {

                // E is outside the triangle but fails the side test, so this uses the same split
                // as the E-inside case above.
                path.moveTo(pointAX, pointAY);
                path.lineTo(pointDX, pointDY);
                path.lineTo(pointCX, pointCY);

                dashPath.moveTo(pointAX, pointAY);
                dashPath.lineTo(pointEX, pointEY);
                dashPath.lineTo(pointBX, pointBY);

                dashPath.moveTo(pointEX, pointEY);
                dashPath.lineTo(pointDX, pointDY);

            }

        }

    }

    /**
     * Preview while dragging, using the default layout only, so it skips the visibility tests.
     * min/max normalise the corners, so dragging up or left gives the same shape. Each solid edge
     * runs A-B, B-C, C-D, D-A and A-C.
     */
    @Override
    protected void onDrawInner(Canvas canvas, PathInfo tempPathInfo, Paint paint, float startX, float startY, float stopX, float stopY) {
        float left = Math.min(startX, stopX);
        float right = Math.max(startX, stopX);

        float top = Math.min(startY, stopY);
        float bottom = Math.max(startY, stopY);

        float offsetPercent = sDefOffsetPercent;
        float width = right - left;
        float height = bottom - top;
        float horOffset = width * offsetPercent;
        float verOffsetFromBottom = height * offsetPercent;

        final float topPointX = (left + right) / 2;
        final float topPointY = top;

        final float bottomLeftPointX = left;
        final float bottomLeftPointY = bottom;

        final float bottomRightPointX = right - horOffset;
        final float bottomRightPointY = bottom;

        final float leftMiddlePointX = right;
        final float leftMiddlePointY = bottom - verOffsetFromBottom;

        final float rightMiddlePointX = left + horOffset;
        final float rightMiddlePointY = bottom - verOffsetFromBottom;

        Path path = initGeometryPath();

        // One open polyline covers all five solid edges. Retracing from D back to A and then to C
        // avoids extra moveTo calls.
        path.moveTo(topPointX, topPointY);
        path.lineTo(bottomLeftPointX, bottomLeftPointY);

        path.lineTo(bottomRightPointX, bottomRightPointY);
        path.lineTo(leftMiddlePointX, leftMiddlePointY);
        path.lineTo(topPointX, topPointY);

        path.lineTo(bottomRightPointX, bottomRightPointY);

        drawPath(canvas, paint, path);

        // The rear corner at index 4 is hidden in this layout, so its three edges (to apex, to
        // index 1 and to index 3) are drawn in gray.
        Path dashPath = initPath(mDashPath);
        dashPath.moveTo(topPointX, topPointY);
        dashPath.lineTo(rightMiddlePointX, rightMiddlePointY);
        dashPath.lineTo(bottomLeftPointX, bottomLeftPointY);

        dashPath.moveTo(rightMiddlePointX, rightMiddlePointY);
        dashPath.lineTo(leftMiddlePointX, leftMiddlePointY);

        drawPath(canvas, sDashPaint, dashPath);

    }

    /**
     * Rebuilds both paths with no offset so that the base class can redraw only the part of the
     * shape that falls inside rectF.
     */
    @Override
    protected void reDrawDeletePathInner(PathInfo pathInfo, Paint deleteReDrawPaint, RectF rectF) {
        Path path = initGeometryPath();
        Path dashPath = initPath(mDashPath);
        fillRectangularPyramidPath(path, dashPath, pathInfo, 0.0f, 0.0f);
        reDrawDeletePath(path, deleteReDrawPaint, rectF);
        reDrawDeletePath(dashPath, sDashPaint, rectF);
    }

    /**
     * Solid and secondary edges are deleted separately so that each one uses the paint it was
     * drawn with.
     */
    @Override
    protected void deletePathInfoInner(PathInfo newPathInfo, Paint deletePaint) {
        Path path = initGeometryPath();
        Path dashPath = initPath(mDashPath);
        fillRectangularPyramidPath(path, dashPath, newPathInfo, 0.0f, 0.0f);
        deletePath(path, deletePaint);
        deletePath(dashPath, sDashPaint);
    }

    /**
     * The same path is passed as both targets, so every edge, solid or secondary, ends up in one
     * Path.
     */
    @Override
    protected void fillPathInner(Path path, PathInfo pathInfo) {
        fillRectangularPyramidPath(path, path, pathInfo, 0.0f, 0.0f);
    }

    /**
     * Width and height are taken with abs, so the drag direction does not matter. The shape is
     * rejected when either side is shorter than twice sDragPointDiameter2.
     */
    @Override
    protected boolean isGeometryEditInvalidInner(float left, float top, float right, float bottom) {
        float offsetX = Math.abs(right - left);
        float offsetY = Math.abs(bottom - top);

        final float bottomAreaRadius = HWGlobalConfig.sDragPointDiameter2;

        // For example, if sDragPointDiameter2 were 20, a box 30 wide would be invalid whatever its
        // height.
        boolean isInvalid = offsetX < (bottomAreaRadius * 2)
                || offsetY < (bottomAreaRadius * 2);
        return isInvalid;
    }

    /**
     * No pyramid-specific scaling; the base-class update does the work.
     */
    @Override
    protected boolean scaleEditPathInfoInner(GeometryEditPathInfo scaleEditPathInfo) {
        return updateScaleEditPathInfo(scaleEditPathInfo);
    }

    /**
     * Moves the dragged point first, then clamps it by index so that it stays at least
     * sDragPointDiameter away from its neighbours. Returns false, without updating the range, for
     * an index outside 0 to 4.
     */
    @Override
    protected boolean updateEditDragPointInner(GeometryEditPathInfo newPathInfo, PointInfo currentTarget, float motionX, float motionY, boolean boundaryDrag) {
        super.updatePointInfo(currentTarget, motionX, motionY);

        PointInfo topPoint = getPoint(newPathInfo, 0);

        PointInfo bottomLeftPoint = getPoint(newPathInfo, 1);
        PointInfo bottomRightPoint = getPoint(newPathInfo, 2);

        PointInfo leftMiddlePoint = getPoint(newPathInfo, 3);
        PointInfo rightMiddlePoint = getPoint(newPathInfo, 4);

        // Screen y grows downward, so "above" means a smaller y.
        switch (currentTarget.index) {
            case 0:
                // The apex must stay above the highest of the four base points by one drag
                // diameter. Only y is limited; x moves freely.
                float maxTopY = Math.min(
                        Math.min(bottomLeftPoint.y, bottomRightPoint.y),
                        Math.min(leftMiddlePoint.y, rightMiddlePoint.y)
                ) - HWGlobalConfig.sDragPointDiameter;
                if (currentTarget.y > maxTopY) {
                    currentTarget.y = maxTopY;
                }
                break;
            case 1:
                // Index 1 must stay below both rear corners. Its x limit comes from the lines apex
                // to index 2 and index 3 to index 2, evaluated at the target's height.
                float topOffsetY = Math.max(leftMiddlePoint.y, rightMiddlePoint.y) + HWGlobalConfig.sDragPointDiameter;
                // The ratio is the target's vertical distance from the apex, divided by the
                // apex-to-index-2 height. It uses the y from before the y clamp below.
                float ratioForLeft = Math.abs(
                        topPoint.y - currentTarget.y)
                        / Math.abs(topPoint.y - bottomRightPoint.y);
                float leftX = Bezier.getLineValue(topPoint.x, bottomRightPoint.x, ratioForLeft);
                float ratioForRight = Math.abs(
                        leftMiddlePoint.y - currentTarget.y)
                        / Math.abs(leftMiddlePoint.y - bottomRightPoint.y);
                float rightX = Bezier.getLineValue(leftMiddlePoint.x, bottomRightPoint.x, ratioForRight);
                // The smallest of the two line positions and index 2's x, minus one diameter,
                // keeps index 1 to the left of the other front corner and of those edges.
                float maxLeftX = Math.min(Math.min(leftX, rightX), bottomRightPoint.x) - HWGlobalConfig.sDragPointDiameter;
                if (currentTarget.x > maxLeftX) {
                    currentTarget.x = maxLeftX;
                }
                // This is applied after the x clamp, so the x limit above was computed from the
                // unclamped y.
                if (currentTarget.y < topOffsetY) {
                    currentTarget.y = topOffsetY;
                }
                break;
            case 2:
                // Mirror of case 1 for index 2: the lines run from the apex and from index 4
                // toward index 1, and x is held at least one diameter right of the largest of
                // them.
                topOffsetY = Math.max(leftMiddlePoint.y, rightMiddlePoint.y) + HWGlobalConfig.sDragPointDiameter;
                ratioForLeft = Math.abs(topPoint.y - currentTarget.y)
                        / Math.abs(topPoint.y - bottomLeftPoint.y);
                leftX = Bezier.getLineValue(topPoint.x, bottomLeftPoint.x, ratioForLeft);
                ratioForRight = Math.abs(rightMiddlePoint.y - currentTarget.y)
                        / Math.abs(rightMiddlePoint.y - bottomLeftPoint.y);
                rightX = Bezier.getLineValue(rightMiddlePoint.x, bottomLeftPoint.x, ratioForRight);
                // With index 1 and the line positions to its left, index 2 is pushed right by one
                // diameter.
                float minRightX = Math.max(Math.max(leftX, rightX), bottomLeftPoint.x) + HWGlobalConfig.sDragPointDiameter;
                if (currentTarget.x < minRightX) {
                    currentTarget.x = minRightX;
                }
                if (currentTarget.y < topOffsetY) {
                    currentTarget.y = topOffsetY;
                }
                break;
            case 3:
                // Index 3 stays vertically between the apex and the higher front corner, each with
                // a one-diameter margin.
                float minY = topPoint.y + HWGlobalConfig.sDragPointDiameter;
                float maxY = Math.min(bottomLeftPoint.y, bottomRightPoint.y) - HWGlobalConfig.sDragPointDiameter;
                ratioForLeft = Math.abs(rightMiddlePoint.y - currentTarget.y)
                        / Math.abs(rightMiddlePoint.y - bottomLeftPoint.y);
                leftX = Bezier.getLineValue(rightMiddlePoint.x, bottomLeftPoint.x, ratioForLeft);
                ratioForRight = Math.abs(topPoint.y - currentTarget.y)
                        / Math.abs(topPoint.y - rightMiddlePoint.y);
                rightX = Bezier.getLineValue(topPoint.x, rightMiddlePoint.x, ratioForRight);
                // Index 3 must stay one diameter right of index 4 and of the lines index 4 to
                // index 1 and apex to index 4 at its height.
                minRightX = Math.max(Math.max(leftX, rightX), rightMiddlePoint.x) + HWGlobalConfig.sDragPointDiameter;
                if (currentTarget.x < minRightX) {
                    currentTarget.x = minRightX;
                }
                // If minY exceeds maxY, the later max check wins and y ends at maxY.
                if (currentTarget.y < minY) {
                    currentTarget.y = minY;
                }
                if (currentTarget.y > maxY) {
                    currentTarget.y = maxY;
                }
                break;
            case 4:
                // Mirror of case 3 for index 4: same vertical band, with the x limit taken from
                // the lines through index 3 and index 2 and from the apex to index 3.
                minY = topPoint.y + HWGlobalConfig.sDragPointDiameter;
                maxY = Math.min(bottomLeftPoint.y, bottomRightPoint.y) - HWGlobalConfig.sDragPointDiameter;
                ratioForLeft = Math.abs(leftMiddlePoint.y - currentTarget.y)
                        / Math.abs(leftMiddlePoint.y - bottomRightPoint.y);
                leftX = Bezier.getLineValue(leftMiddlePoint.x, bottomRightPoint.x, ratioForLeft);
                ratioForRight = Math.abs(topPoint.y - currentTarget.y)
                        / Math.abs(topPoint.y - leftMiddlePoint.y);
                rightX = Bezier.getLineValue(topPoint.x, leftMiddlePoint.x, ratioForRight);
                // Keeps index 4 at least one diameter left of index 3 and of those two lines.
                float maxLeftTopAreaX = Math.min(Math.min(leftX, rightX), leftMiddlePoint.x) - HWGlobalConfig.sDragPointDiameter;
                if (currentTarget.x > maxLeftTopAreaX) {
                    currentTarget.x = maxLeftTopAreaX;
                }
                if (currentTarget.y < minY) {
                    currentTarget.y = minY;
                }
                if (currentTarget.y > maxY) {
                    currentTarget.y = maxY;
                }
                break;
            // Any other index is not a vertex of this shape, so the caller gets false and the
            // stored range is left alone.
            default:
                return false;
        }

        // The drag may have moved a point beyond the old bounds, so the stored range is recomputed
        // from the points.
        updateEditPathInfoRange(newPathInfo);

        return true;
    }

    @Override
    protected boolean doDeleteInner(PathInfo pathInfo, float startX, float startY, float stopX, float stopY, float circleRadius) {
        return checkDeleteRectangularPyramid(pathInfo, startX, startY, stopX, stopY, circleRadius);
    }

    /**
     * Returns false without testing anything when the point check for five points fails.
     */
    private boolean checkDeleteRectangularPyramid(PathInfo pathInfo, float startX, float startY, float stopX, float stopY, float circleRadius) {
        if (isPointsInvalidate(pathInfo, 5)) {
            return false;
        }

        boolean hasDeleted = false;

        PointInfo topPoint = getPoint(pathInfo, 0);

        PointInfo bottomLeftPoint = getPoint(pathInfo, 1);
        PointInfo bottomRightPoint = getPoint(pathInfo, 2);

        PointInfo leftMiddlePoint = getPoint(pathInfo, 3);
        PointInfo rightMiddlePoint = getPoint(pathInfo, 4);

        // Tests the eraser stroke against all eight edges the draw code can produce: the four
        // solid preview edges, then A-C and the three edges through index 4. The || stops at the
        // first edge hit.
        if (MathArithmetic.checkDelete(topPoint, bottomLeftPoint, startX, startY, stopX, stopY, circleRadius)
                || MathArithmetic.checkDelete(bottomLeftPoint, bottomRightPoint, startX, startY, stopX, stopY, circleRadius)
                || MathArithmetic.checkDelete(bottomRightPoint, leftMiddlePoint, startX, startY, stopX, stopY, circleRadius)
                || MathArithmetic.checkDelete(leftMiddlePoint, topPoint, startX, startY, stopX, stopY, circleRadius)

                || MathArithmetic.checkDelete(topPoint, bottomRightPoint, startX, startY, stopX, stopY, circleRadius)
                || MathArithmetic.checkDelete(topPoint, rightMiddlePoint, startX, startY, stopX, stopY, circleRadius)
                || MathArithmetic.checkDelete(rightMiddlePoint, bottomLeftPoint, startX, startY, stopX, stopY, circleRadius)
                || MathArithmetic.checkDelete(rightMiddlePoint, leftMiddlePoint, startX, startY, stopX, stopY, circleRadius)) {
            hasDeleted = true;
        }

        return hasDeleted;
    }

}
