/*
 * Draws and edits a cube: a front rectangle plus a back face shifted by a depth vector, with the
 * hidden edges dashed. A drag rectangle becomes five stored points and three extra drag handles.
 * The stored points are the four front-face corners and, at index 4, the depth vector itself. The
 * bounds left/top/right/bottom cover both faces. A handle drag first goes through
 * isCubeDragViewCanNotMove, which checks limits and writes temp bounds, then through
 * updateCubePoints, which rebuilds the corners and handles from those temp bounds and commits
 * them. Drawing, erasing and hit-testing all rebuild the edges by adding the depth vector to the
 * front corners.
 */
package com.pelnotor.xh_handwriting.core.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.ViewGroup;

import com.pelnotor.xh_handwriting.DrawType;
import com.pelnotor.xh_handwriting.HWGlobalConfig;
import com.pelnotor.xh_handwriting.inner.DragPoint;
import com.pelnotor.xh_handwriting.inner.GeometryEditPathInfo;
import com.pelnotor.xh_handwriting.inner.PathInfo;
import com.pelnotor.xh_handwriting.inner.PointInfo;
import com.pelnotor.xh_handwriting.math.MathArithmetic;
import com.pelnotor.xh_handwriting.utils.HandWritingCacheUtils;
import com.pelnotor.xh_handwriting.utils.PaintUtils;
import com.pelnotor.xh_handwriting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 立方体
 */
public class HWCubeDrawable extends HWAbsBaseEditDrawable {

    /**
     * Gray paint for the three hidden edges; these static paints are shared by all instances.
     */
    private static Paint sDashPaint = PaintUtils.getNewEdgePaint(Color.GRAY);
    /**
     * The three colored paints draw the indicator lines that join each extra drag handle to one
     * common inner point while editing.
     */
    private static Paint sTopPaint = PaintUtils.getNewPathPaint(Color.parseColor("#59D1AB"));
    private static Paint sRightPaint = PaintUtils.getNewPathPaint(Color.parseColor("#F56C6C"));
    private static Paint sBottomPaint = PaintUtils.getNewPathPaint(Color.parseColor("#31B8D4"));
    /**
     * Depth as a fraction of the drag rectangle's width and height; recordGeometryCube and
     * onDrawInner both use it.
     */
    private static float sOffsetPercent = 0.3f;

    public HWCubeDrawable(DrawType type, HWDrawableConfig config) {
        super(type, config);
    }

    /**
     * Splits the drag rectangle so the front face keeps 70% of each side and the back face is
     * shifted by the other 30%. Example: sx=0, sy=0, ex=100, ey=100 gives dx=30, dy=-30, front
     * corners (0,30),(70,30),(70,100),(0,100) and back corners (30,0),(100,0),(100,70),(30,70).
     */
    private void recordGeometryCube(GeometryEditPathInfo pathInfo, float sx, float sy, float ex, float ey) {
        float offset = sOffsetPercent;
        float dx = (ex - sx) * offset;
        // dy is negated so the back face sits above the front when ey is below sy.
        float dy = -(ey - sy) * offset;
        // front face top and right edges, shifted by the depth offset
        float frontTop = sy - dy;
        float frontRight = ex - dx;

        List<PointInfo> pointsList = new ArrayList<>(5);
        pointsList.add(obtainGeometryPoint(sx, frontTop, 0));
        pointsList.add(obtainGeometryPoint(frontRight, frontTop, 1));
        pointsList.add(obtainGeometryPoint(frontRight, ey, 2));
        pointsList.add(obtainGeometryPoint(sx, ey, 3));
        // Index 4 holds the depth vector, not a position, and is passed -1 instead of a corner
        // index; the other methods add it to a front corner to get the matching back corner.
        pointsList.add(obtainGeometryPoint(dx, dy, -1));
        pathInfo.pointsList = pointsList;

        List<PointInfo> extraDragPoints = new ArrayList<>(3);
        // Halving the depth puts the handles midway along it; in the example the handles are
        // (50,15) on the top, (85,85) on the right side and (35,100) on the front bottom edge.
        dy /= 2;
        extraDragPoints.add(obtainGeometryPoint((sx + ex) / 2, sy - dy, 0));
        extraDragPoints.add(obtainGeometryPoint(ex - dx / 2, ey + dy, 1));
        extraDragPoints.add(obtainGeometryPoint((frontRight + sx) / 2, ey, 2));
        pathInfo.extraDragPoints = extraDragPoints;

        // The bounds are the full drag rectangle, covering both faces.
        pathInfo.left = sx;
        pathInfo.top = sy;
        pathInfo.right = ex;
        pathInfo.bottom = ey;
    }

    @Override
    protected void recordGeometryPathInfoInner(GeometryEditPathInfo pathInfo, float sx, float sy, float ex, float ey) {
        recordGeometryCube(pathInfo, sx, sy, ex, ey);
    }

    @Override
    public void updateEditPathInfo(GeometryEditPathInfo pathInfo, float dx, float dy, float l, float t, float r, float b) {
        // Needs all five stored points; otherwise nothing moves.
        if (isPointsInvalidate(pathInfo, 5)) {
            return;
        }

        // The last point is the depth vector, which is relative, so it is left out of the
        // translation.
        int size = pathInfo.pointsList.size() - 1;
        for (int i = 0; i < size; i++) {
            PointInfo pointInfo = pathInfo.pointsList.get(i);
            pointInfo.x += dx;
            pointInfo.y += dy;
        }

        pathInfo.left = l;
        pathInfo.top = t;
        pathInfo.right = r;
        pathInfo.bottom = b;
        mConfig.updateRange(l, t, r, b);
    }

    @Override
    protected List<DragPoint> initAddEditDragPointViewInner(GeometryEditPathInfo pathInfo, ViewGroup viewGroup) {
        List<PointInfo> extraDragPoints = pathInfo.extraDragPoints;
        // Both lists are required; a null result means no extra handles are added.
        if (Utils.isListEmpty(pathInfo.pointsList) || Utils.isListEmpty(extraDragPoints)) {
            return null;
        }

        List<DragPoint> addDragPoints = new ArrayList<>(extraDragPoints.size());
        for (PointInfo pointInfo : extraDragPoints) {
            addDragPoints.add(initAddDragPoint(pathInfo, pointInfo, viewGroup, true));
        }

        return addDragPoints;
    }

    /**
     * Returns true when a handle drag would make the cube too small or push it past the limits.
     * When the drag is allowed, it stores the proposed bounds in the temp fields for
     * updateCubePoints. Handle 0 moves the top, handle 1 the right side and handle 2 the depth.
     */
    private boolean isCubeDragViewCanNotMove(GeometryEditPathInfo editPathInfo, PointInfo viewInfo, float dx, float dy) {
        if (isPointsInvalidate(editPathInfo, 5)) {
            return true;
        }

        PointInfo dPoint = getPoint(editPathInfo, 4);
        float dx1 = dPoint.x;
        float dy1 = dPoint.y;
        float l = editPathInfo.left;
        float t = editPathInfo.top;
        float r = editPathInfo.right;
        float b = editPathInfo.bottom;

        boolean canNotMove = false;

        // (sx, ey) is the back bottom-left corner, which stays fixed while handle 2 changes the
        // depth.
        float sx = l + dx1;
        float ey = b + dy1;

        int index = viewInfo.index;
        if (index == 0) {
            // The front face height is b minus the front top t - dy1, and it must stay at least
            // the drag point radius.
            t = getTempY(t, dy);
            canNotMove = b - (t - dy1) < HWGlobalConfig.sDragPointRadius;
        } else if (index == 1) {
            r = getTempX(r, dx);
            // The front face width is the right bound minus the depth x minus the left bound.
            canNotMove = r - dx1 - l < HWGlobalConfig.sDragPointRadius;
        } else if (index == 2) {
            // k scales the depth, taking dy as a change in depth length: a depth of 42.4 with dy
            // 4.24 gives k 1.1. A k below 0 would flip the cube and is refused below.
            float k = (float) (dy / MathArithmetic.lineSpace(sx, ey, l, b) + 1.0);
            // The new left and bottom are taken along the line through the back corner and the old
            // front bottom-left, using factor k, then rounded by keepDecimalPoint1.
            l = Bezier.getLineValue(sx, l, k);
            l = HandWritingCacheUtils.keepDecimalPoint1(l);
            b = Bezier.getLineValue(ey, b, k);
            b = HandWritingCacheUtils.keepDecimalPoint1(b);
            canNotMove = l < getLeftLimit() || b > getBottomLimit() || k < 0
                    || MathArithmetic.lineSpace(sx, ey, l, b) < HWGlobalConfig.sDragPointRadius;
            if (!canNotMove) {
                // The depth vector is rewritten so the back bottom-left corner (sx, ey) stays
                // where it was.
                dPoint.update(sx - l, ey - b);
            }
        }

        // Temp bounds are written only on success, so a refused drag leaves the earlier temp
        // values in place.
        if (!canNotMove) {
            editPathInfo.tempLeft = l;
            editPathInfo.tempTop = t;
            editPathInfo.tempRight = r;
            editPathInfo.tempBottom = b;
        }
        return canNotMove;
    }

    /**
     * Rebuilds the four front corners and the three handles from the temp bounds and the depth
     * vector. It then commits the temp bounds as the real bounds and updates the config range. It
     * does nothing unless exactly three handles exist.
     */
    private void updateCubePoints(GeometryEditPathInfo editPathInfo) {
        if (Utils.isListEmpty(editPathInfo.extraDragPoints) || editPathInfo.extraDragPoints.size() != 3) {
            return;
        }

        PointInfo sPointInfo = getPoint(editPathInfo, 0);//top-left
        PointInfo ePointInfo = getPoint(editPathInfo, 1);//top-right
        PointInfo rPointInfo = getPoint(editPathInfo, 2);//bottom-right
        PointInfo lPointInfo = getPoint(editPathInfo, 3);//bottom-left
        PointInfo dPointInfo = getPoint(editPathInfo, 4);//depth offset

        float dx1 = dPointInfo.x;
        float dy1 = dPointInfo.y;

        float l = editPathInfo.tempLeft;
        float t = editPathInfo.tempTop;
        float r = editPathInfo.tempRight;
        float b = editPathInfo.tempBottom;

        float sx = l;
        // Same layout as recordGeometryCube: the front top is the bound top minus the depth y, and
        // the front right is the bound right minus the depth x.
        float sy = t - dy1;
        float ex = r - dx1;
        float ey = b;

        List<PointInfo> extraDragPoints = editPathInfo.extraDragPoints;

        PointInfo pointInfo = extraDragPoints.get(0);
        PointInfo pointInfo2 = extraDragPoints.get(1);
        PointInfo pointInfo3 = extraDragPoints.get(2);

        sPointInfo.update(sx, sy);
        ePointInfo.update(ex, sy);
        rPointInfo.update(ex, ey);
        lPointInfo.update(sx, ey);

        // The handles use half the depth, matching where recordGeometryCube first placed them.
        dx1 /= 2;
        dy1 /= 2;
        pointInfo.update((l + r) / 2, t - dy1);
        pointInfo2.update(r - dx1, b + dy1);
        pointInfo3.update((rPointInfo.x + lPointInfo.x) / 2, ey);

        editPathInfo.left = l;
        editPathInfo.top = t;
        editPathInfo.right = r;
        editPathInfo.bottom = b;

        mConfig.updateRange(l, t, r, b);
    }

    @Override
    protected boolean updateEditDragPointInner(GeometryEditPathInfo editPathInfo, PointInfo viewInfo, float dx, float dy, boolean isMoveUp) {
        // The check writes the temp bounds and the rebuild reads them, so this order is required.
        if (isCubeDragViewCanNotMove(editPathInfo, viewInfo, dx, dy)) {
            return false;
        }

        updateCubePoints(editPathInfo);
        return true;
    }

    @Override
    protected boolean isGeometryEditInvalidInner(float l, float t, float r, float b) {
        // A cube is rejected when its bounds are narrower or shorter than sDragPointDiameter2.
        float w = Math.abs(r - l);
        float h = Math.abs(b - t);

        return w < HWGlobalConfig.sDragPointDiameter2 || h < HWGlobalConfig.sDragPointDiameter2;
    }

    @Override
    protected boolean scaleEditPathInfoInner(GeometryEditPathInfo editPathInfo) {
        PointInfo dPoint = getPoint(editPathInfo, 4);
        float dx1 = dPoint.x;
        float dy1 = dPoint.y;
        float l = editPathInfo.tempLeft;
        float t = editPathInfo.tempTop;
        float r = editPathInfo.tempRight;
        float b = editPathInfo.tempBottom;

        // t becomes the front face top. Bottom and right are then pushed out so the front face is
        // at least the drag point radius tall and wide; tempTop itself is not changed.
        t = t - dy1;
        b = b - t < HWGlobalConfig.sDragPointRadius ? HWGlobalConfig.sDragPointRadius + t : b;
        r = r - dx1 - l < HWGlobalConfig.sDragPointRadius ? l + HWGlobalConfig.sDragPointRadius + dx1 : r;

        editPathInfo.tempRight = r;
        editPathInfo.tempBottom = b;

        updateCubePoints(editPathInfo);

        return true;
    }

    /**
     * Builds the visible edges: the front rectangle from corner 0 to corner 2, the back top and
     * right edges, and the connectors from the front top-left, top-right and bottom-right corners.
     * The edges are appended to p, which is returned unchanged if points are missing.
     */
    private Path getCubeEntityPath(Path p, PathInfo drawPathInfo) {
        if (isPointsInvalidate(drawPathInfo, 5)) {
            return p;
        }
        PointInfo sPointInfo = getPoint(drawPathInfo, 0);
        PointInfo ePointInfo = getPoint(drawPathInfo, 2);
        PointInfo dPointInfo = getPoint(drawPathInfo, 4);
        float dx = dPointInfo.x;
        float dy = dPointInfo.y;
        float sx = sPointInfo.x;
        float sy = sPointInfo.y;
        float ex = ePointInfo.x;
        float ey = ePointInfo.y;

        float backTop = sy + dy;
        float backRight = dx + ex;
        p.addRect(sx, sy, ex, ey, Path.Direction.CW);
        p.moveTo(sx, sy);
        p.lineTo(sx + dx, backTop);
        p.lineTo(backRight, backTop);
        p.lineTo(backRight, dy + ey);
        p.lineTo(ex, ey);
        p.moveTo(ex, sy);
        p.lineTo(backRight, backTop);

        return p;
    }

    /**
     * Builds the three hidden edges that meet at the back bottom-left corner: from the front
     * bottom-left, up to the back top-left, and across to the back bottom-right.
     */
    private Path getCubeDashPath(Path p, PathInfo drawPathInfo) {
        if (isPointsInvalidate(drawPathInfo, 5)) {
            return p;
        }

        PointInfo sPointInfo = getPoint(drawPathInfo, 0);
        PointInfo ePointInfo = getPoint(drawPathInfo, 2);
        PointInfo dPointInfo = getPoint(drawPathInfo, 4);
        float dx = dPointInfo.x;
        float dy = dPointInfo.y;
        float sx = sPointInfo.x;
        float sy = sPointInfo.y;
        float ex = ePointInfo.x;
        float ey = ePointInfo.y;

        float backLeft = sx + dx;
        float backBottom = dy + ey;
        p.moveTo(sx, ey);
        p.lineTo(backLeft, backBottom);
        p.lineTo(backLeft, sy + dy);
        p.moveTo(backLeft, backBottom);
        p.lineTo(ex + dx, backBottom);

        return p;
    }

    /**
     * Shifts the stored bounds by (dx, dy) and draws with the stored depth vector, so a moved cube
     * needs only its bounds.
     */
    private void drawCube(Canvas canvas, PathInfo pathInfo, Paint paint, float dx, float dy, boolean isAddIndication) {
        if (isPointsInvalidate(pathInfo, 5)) {
            return;
        }
        float l = pathInfo.left + dx;
        float t = pathInfo.top + dy;
        float r = pathInfo.right + dx;
        float b = pathInfo.bottom + dy;

        PointInfo dPointInfo = getPoint(pathInfo, 4);

        drawCube(canvas, paint, l, t, r, b, dPointInfo.x, dPointInfo.y, isAddIndication);
    }

    private void drawCube(Canvas canvas, Paint paint, float l, float t, float r, float b, float dx, float dy) {
        drawCube(canvas, paint, l, t, r, b, dx, dy, false);
    }

    /**
     * l, t, r, b are the full bounds and dx, dy the depth. sx and sy are the back left and back
     * bottom, and ex and ey the front right and front top.
     */
    private void drawCube(Canvas canvas, Paint paint, float l, float t, float r, float b, float dx, float dy, boolean isAddIndication) {
        float sx = l + dx;
        float sy = b + dy;
        float ex = r - dx;
        float ey = t - dy;
        // The indicator lines join the three handles to the point (cx, b + dy/2). With bounds
        // 0..100 and depth (30,-30), that point is (50,85) and the handles are (50,15), (85,85)
        // and (35,100).
        if (isAddIndication) {
            float cx = (l + r) / 2;
            float cy = dy / 2;
            float cbottom = b + cy;
            Path mathLinePath = initGeometryPath();
            mathLinePath.moveTo(cx, t - cy);
            mathLinePath.lineTo(cx, cbottom);
            drawPath(canvas, sTopPaint, mathLinePath);

            mathLinePath = initGeometryPath();
            mathLinePath.moveTo(r - dx / 2, cbottom);
            mathLinePath.lineTo(cx, cbottom);
            drawPath(canvas, sRightPaint, mathLinePath);

            mathLinePath = initGeometryPath();
            mathLinePath.moveTo((l + ex) / 2, b);
            mathLinePath.lineTo(cx, cbottom);
            drawPath(canvas, sBottomPaint, mathLinePath);
        }

        Path p = initGeometryPath();

        // Solid edges: the front face, then the back top and right edges with the three visible
        // connectors.
        p.addRect(l, ey, ex, b, Path.Direction.CW);
        p.moveTo(l, ey);
        p.lineTo(sx, t);
        p.lineTo(r, t);
        p.lineTo(r, sy);
        p.lineTo(ex, b);
        p.moveTo(ex, ey);
        p.lineTo(r, t);

        drawPath(canvas, paint, p);

        // The dashed hidden edges share the back bottom-left corner (sx, sy).
        p = initGeometryPath();
        p.moveTo(l, b);
        p.lineTo(sx, sy);
        p.lineTo(sx, t);
        p.moveTo(sx, sy);
        p.lineTo(r, sy);
        drawPath(canvas, sDashPaint, p);
    }

    @Override
    protected void drawEditPathInfoInner(Canvas canvas, GeometryEditPathInfo editPathInfo, Paint paint) {
        drawCube(canvas, editPathInfo, paint, 0, 0, true);
    }

    @Override
    protected void drawPathInfoInner(Canvas canvas, PathInfo pathInfo, Paint paint, float dx, float dy) {
        drawCube(canvas, pathInfo, paint, dx, dy, false);
    }

    @Override
    protected void onDrawInner(Canvas canvas, PathInfo pathInfo, Paint paint, float sx, float sy, float ex, float ey) {
        // Live preview while dragging. The rectangle is normalized first so the depth always
        // points up and right, using the same ratio as recordGeometryCube.
        float l = Math.min(sx, ex);
        float r = Math.max(sx, ex);
        float t = Math.min(sy, ey);
        float b = Math.max(sy, ey);

        float dx = r - l;
        float dy = b - t;

        float offset = sOffsetPercent;
        dx = dx * offset;
        dy = -dy * offset;

        drawCube(canvas, paint, l, t, r, b, dx, dy);
    }

    @Override
    protected void reDrawDeletePathInner(PathInfo pathInfo, Paint paint, RectF dirtyRect) {
        // Solid and dashed edges are redrawn with their own paints, the dashed ones always with
        // sDashPaint.
        reDrawDeletePath(getCubeEntityPath(initGeometryPath(), pathInfo), paint, dirtyRect);
        reDrawDeletePath(getCubeDashPath(initGeometryPath(), pathInfo), sDashPaint, dirtyRect);
    }

    @Override
    protected void deletePathInfoInner(PathInfo pathInfo, Paint paint) {
        deletePath(getCubeEntityPath(initGeometryPath(), pathInfo), paint);
        deletePath(getCubeDashPath(initGeometryPath(), pathInfo), sDashPaint);
    }

    @Override
    protected void fillPathInner(Path p, PathInfo pathInfo) {
        // Both edge sets are appended to the caller's path p.
        getCubeEntityPath(p, pathInfo);
        getCubeDashPath(p, pathInfo);
    }

    @Override
    protected boolean doDeleteInner(PathInfo pathInfo, float sTempX, float sTempY, float eTempX, float eTempY, float deleteRadius) {
        return checkDeleteCube(pathInfo, sTempX, sTempY, eTempX, eTempY, deleteRadius);
    }

    /**
     * Reports a hit if any of the twelve edges touches the eraser segment from (sTempX, sTempY) to
     * (eTempX, eTempY) within deleteRadius, tested with MathArithmetic.checkDelete. The front
     * top-left corner is first tested against the eraser end alone.
     */
    private boolean checkDeleteCube(PathInfo pathInfo, float sTempX, float sTempY, float eTempX, float eTempY, float deleteRadius) {
        if (isPointsInvalidate(pathInfo, 5)) {
            return false;
        }

        PointInfo sPointInfo = getPoint(pathInfo, 0);
        boolean delete = MathArithmetic.checkDelete(sPointInfo.x, sPointInfo.y, eTempX, eTempY, deleteRadius);
        if (delete) {
            return true;
        }

        PointInfo dPointInfo = getPoint(pathInfo, 4);
        float dx1 = dPointInfo.x;
        float dy1 = dPointInfo.y;

        List<PointInfo> pointsList = pathInfo.pointsList;
        PointInfo pointInfo1;
        PointInfo pointInfo2;
        int index;

        // For index 1..3 this checks the front edge from corner index-1 to corner index, the
        // connector from corner index-1 to its back copy, and the matching back edge; together
        // these cover corners 0, 1 and 2.
        for (index = 1; index < 4; index++) {
            pointInfo1 = pointsList.get(index - 1);
            pointInfo2 = pointsList.get(index);

            float x1 = pointInfo1.x;
            float y1 = pointInfo1.y;
            float x2 = pointInfo2.x;
            float y2 = pointInfo2.y;

            x1 = x1 + dx1;
            y1 = y1 + dy1;
            x2 = x2 + dx1;
            y2 = y2 + dy1;

            delete = MathArithmetic.checkDelete(pointInfo1, pointInfo2, sTempX, sTempY, eTempX, eTempY, deleteRadius)
                    || MathArithmetic.checkDelete(pointInfo1.x, pointInfo1.y, x1, y1, sTempX, sTempY, eTempX, eTempY, deleteRadius)
                    || MathArithmetic.checkDelete(x1, y1, x2, y2, sTempX, sTempY, eTempX, eTempY, deleteRadius);
            if (delete) {
                return true;
            }
        }
        // The closing front left edge, the connector from corner 3 and the back left edge complete
        // the twelve.
        pointInfo1 = sPointInfo;
        pointInfo2 = getPoint(pathInfo, 3);

        float x1 = pointInfo1.x + dx1;
        float y1 = pointInfo1.y + dy1;
        float x2 = pointInfo2.x + dx1;
        float y2 = pointInfo2.y + dy1;

        return MathArithmetic.checkDelete(pointInfo1.x, pointInfo1.y, pointInfo2.x, pointInfo2.y, sTempX, sTempY, eTempX, eTempY, deleteRadius)
                || MathArithmetic.checkDelete(pointInfo2.x, pointInfo2.y, x2, y2, sTempX, sTempY, eTempX, eTempY, deleteRadius)
                || MathArithmetic.checkDelete(x2, y2, x1, y1, sTempX, sTempY, eTempX, eTempY, deleteRadius);

    }
}
