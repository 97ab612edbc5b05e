/*
 * Draws and edits a cylinder fitted to a bounding box: a top ellipse, two vertical sides, and a
 * bottom ellipse whose second half is stroked with sDashPaint. In a GeometryEditPathInfo, points
 * 0–3 are the top, right, bottom and left extremes of the top ellipse. Point 4 keeps in its y the
 * gap between the two ellipses, and two extra points serve as drag handles. Drags and scales first
 * write temp bounds (and, where it changes, the new gap into point 4); then updateCylinderPoints
 * rebuilds the points from them and reports the range to mConfig. Drawing, erase redraw and eraser
 * hits use the bounds plus point 4.
 */
package com.pelnotor.xh_handwriting.core.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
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
 * 圆柱绘制
 */

public class HWCylinderDrawable extends HWAbsBaseEditDrawable {
    /**
     * Gray edge paint that strokes the second half of the bottom ellipse in every drawCylinder
     * call, erase redraws included.
     */
    private static Paint sDashPaint = PaintUtils.getNewEdgePaint(Color.GRAY);
    /**
     * Used only for the edit-mode indicator line that runs down through the centre.
     */
    private static Paint sTopPaint = PaintUtils.getNewPathPaint(Color.parseColor("#59D1AB"));
    /**
     * Used only for the edit-mode indicator line from the right edge to the centre.
     */
    private static Paint sRightPaint = PaintUtils.getNewPathPaint(Color.parseColor("#F56C6C"));
    /**
     * Share of the total height given to the gap between the two ellipses when a cylinder is drawn
     * or recorded; the remaining 0.3 is the ellipse height.
     */
    private static float sOffsetYPercent = 0.7f;

    /**
     * Reused by each drawCylinder call to measure the bottom ellipse and cut it in half.
     */
    private PathMeasure mPathMeasure = new PathMeasure();
    /**
     * Holds one half of the bottom ellipse at a time and is reset before each half is extracted
     * into it.
     */
    private Path mTempPath = new Path();

    public HWCylinderDrawable(DrawType drawType, HWDrawableConfig config) {
        super(drawType, config);
    }

    /**
     * 记录在编辑状态下的坐标（即相对ViewGroup的坐标）
     */
    private void recordGeometryCylinder(GeometryEditPathInfo pathInfo, float left, float top, float right, float bottom) {
        float cx = (left + right) / 2;
        float height = bottom - top;
        // With top 0 and bottom 100, offsetY is 70, bodyHeight 30, rOval 15 and ty 15. The top
        // ellipse then spans y 0–30, the bottom one y 70–100, and the sides run from 15 to 85.
        float offsetY = sOffsetYPercent * height;
        float bodyHeight = height - offsetY;
        float rOval = bodyHeight / 2;
        float ty = top + rOval;

        //points（第5个点的y记录底部高度）
        List<PointInfo> pointsList = new ArrayList<>(5);
        // Points run clockwise from the top of the top ellipse, each index matching its list
        // position. Point 4 gets index -1 and x 0 because its y carries the gap.
        pointsList.add(obtainGeometryPoint(cx, top, 0));
        pointsList.add(obtainGeometryPoint(right, ty, 1));
        pointsList.add(obtainGeometryPoint(cx, bodyHeight + top, 2));
        pointsList.add(obtainGeometryPoint(left, ty, 3));
        pointsList.add(obtainGeometryPoint(0, offsetY, -1));
        pathInfo.pointsList = pointsList;
        //extra拖拽点
        List<PointInfo> points = new ArrayList<>(2);
        // Handle 0 sits at the centre of the top ellipse and moves the top edge. Handle 1 sits at
        // the right extreme of the bottom ellipse and resizes the cylinder around its centre.
        points.add(obtainGeometryPoint(cx, ty, 0));
        points.add(obtainGeometryPoint(right, bottom - rOval, 1));
        pathInfo.extraDragPoints = points;
        //left、top、right、bottom
        pathInfo.left = left;
        pathInfo.top = top;
        pathInfo.right = right;
        pathInfo.bottom = bottom;
    }

    @Override
    protected void recordGeometryPathInfoInner(GeometryEditPathInfo pathInfo, float left, float top, float right, float bottom) {
        recordGeometryCylinder(pathInfo, left, top, right, bottom);
    }

    /**
     * Only the two extra points get DragPoint views, so the outline points 0–3 cannot be dragged.
     * Returns null rather than an empty list when either list is missing or empty.
     */
    @Override
    protected List<DragPoint> initAddEditDragPointViewInner(GeometryEditPathInfo pathInfo, ViewGroup parent) {
        if (Utils.isListEmpty(pathInfo.pointsList) || Utils.isListEmpty(pathInfo.extraDragPoints))
            return null;

        List<DragPoint> dragPointList = new ArrayList<>(pathInfo.extraDragPoints.size());
        for (PointInfo pointInfo : pathInfo.extraDragPoints) {
            dragPointList.add(initAddDragPoint(pathInfo, pointInfo, parent, true));
        }
        return dragPointList;
    }

    @Override
    public void updateEditPathInfo(GeometryEditPathInfo pathInfo, float tx, float ty, float left, float top, float right, float bottom) {
        // Moves the whole cylinder by tx/ty, and does nothing when isPointsInvalidate rejects the
        // five expected points.
        if (isPointsInvalidate(pathInfo, 5)) return;

        // The loop stops before the last point because point 4 stores a height, not a position;
        // shifting it would change the gap.
        int size = pathInfo.pointsList.size() - 1;
        for (int i = 0; i < size; i++) {
            PointInfo pointInfo = pathInfo.pointsList.get(i);
            pointInfo.x += tx;
            pointInfo.y += ty;
        }
        pathInfo.left = left;
        pathInfo.top = top;
        pathInfo.right = right;
        pathInfo.bottom = bottom;

        mConfig.updateRange(left, top, right, bottom);
    }

    private boolean isCylinderDragViewCanNotMove(GeometryEditPathInfo pathInfo, PointInfo pointInfo, float tx, float ty) {
        if (isPointsInvalidate(pathInfo, 5))
            return true;

        boolean isLtDrawArea = false;
        PointInfo point0 = getPoint(pathInfo, 0);
        PointInfo point2 = getPoint(pathInfo, 2);
        PointInfo point4 = getPoint(pathInfo, 4);
        float bodyHeight = point2.y - point0.y;
        float left = pathInfo.left, top = pathInfo.top, right = pathInfo.right, bottom = pathInfo.bottom;

        int index = pointInfo.index;
        if (index == 0) {
            top = getTempY(top, ty);
            float tempBottomHeight = bottom - top - bodyHeight;
            isLtDrawArea = tempBottomHeight < HWGlobalConfig.sDragPointRadius;
            if (!isLtDrawArea) {
                point4.update(point4.x, tempBottomHeight);
            }
        } else if (index == 1) {
            right = getTempX(right, tx);
            isLtDrawArea = right - left < bodyHeight;
        }

        if (!isLtDrawArea) {
            pathInfo.tempLeft = left;
            pathInfo.tempTop = top;
            pathInfo.tempRight = right;
            pathInfo.tempBottom = bottom;
        }
        return isLtDrawArea;
    }

    /**
     * Checks a handle drag and, when allowed, writes the resulting box into the temp bounds.
     * Returns true when the move is rejected, leaving the temp bounds as they were. An index other
     * than 0 or 1 is accepted with unchanged bounds.
     */
    private boolean isCylinderDragViewCanNotMove2(GeometryEditPathInfo pathInfo, PointInfo pointInfo, float tx, float ty) {
        if (isPointsInvalidate(pathInfo, 5))
            return true;

        boolean isLtDrawArea = false;
        PointInfo point4 = getPoint(pathInfo, 4);
        float left = pathInfo.left, top = pathInfo.top, right = pathInfo.right, bottom = pathInfo.bottom;
        float width = right - left;
        // tempHeight is the ellipse height (total minus gap), and scale is its ratio to the width
        // after keepDecimalPoint1.
        float tempHeight = bottom - top - point4.y;
        float scale = HandWritingCacheUtils.keepDecimalPoint1(tempHeight / width);

        int index = pointInfo.index;
        // Handle 0 moves only the top edge while the ellipse height stays tempHeight, so the gap
        // absorbs the change. The move fails once the gap would drop below sDragPointRadius;
        // otherwise point 4 takes the new gap here, before updateCylinderPoints runs.
        if (index == 0) {
            top = getTempY(top, ty);
            float tempBottomHeight = bottom - top - tempHeight;
            isLtDrawArea = tempBottomHeight < HWGlobalConfig.sDragPointRadius;
            if (!isLtDrawArea) {
                point4.update(point4.x, tempBottomHeight);
            }
        } else if (index == 1) {
            tx = -getValidateDistanceX(left, -(float) getValidateDistanceX(right, tx));
            right += tx;
            left -= tx;

            ty = getValidateDistanceY(bottom, -getValidateDistanceY(top, -(tempHeight * (tx / width))));
            top -= ty;
            bottom += ty;

            float tempBottomHeight = bottom - top - point4.y;
            width = right - left;
            //比例保持不变且宽度足够时才可移动
            isLtDrawArea = !(scale == HandWritingCacheUtils.keepDecimalPoint1(tempBottomHeight / width) && !(width < HWGlobalConfig.sDragPointDiameter2));
        }

        if (!isLtDrawArea) {
            pathInfo.tempLeft = left;
            pathInfo.tempTop = top;
            pathInfo.tempRight = right;
            pathInfo.tempBottom = bottom;
        }
        return isLtDrawArea;
    }

    /**
     * Rebuilds points 0–3, both handles and the committed bounds from the temp bounds and the
     * current gap in point 4, then reports them via mConfig.updateRange. Callers must set the temp
     * bounds and point 4 first. Nothing happens unless exactly two extra points exist.
     */
    private void updateCylinderPoints(GeometryEditPathInfo pathInfo) {
        if (Utils.isListEmpty(pathInfo.extraDragPoints) || pathInfo.extraDragPoints.size() != 2)
            return;

        float left = pathInfo.tempLeft, top = pathInfo.tempTop;
        float right = pathInfo.tempRight, bottom = pathInfo.tempBottom;
        //圆柱各个点
        PointInfo point0 = getPoint(pathInfo, 0);
        PointInfo point1 = getPoint(pathInfo, 1);
        PointInfo point2 = getPoint(pathInfo, 2);
        PointInfo point3 = getPoint(pathInfo, 3);
        PointInfo point4 = getPoint(pathInfo, 4);
        //重置点各个坐标
        float offsetY = bottom - top - point4.y;
        float tempRadiusY = offsetY / 2;
        float ty = top + tempRadiusY;
        float cx = (left + right) / 2;

        point0.update(cx, top);
        point1.update(right, ty);
        point2.update(cx, top + offsetY);
        point3.update(left, ty);
        //重置拖拽点坐标
        PointInfo extraPoint0 = pathInfo.extraDragPoints.get(0);
        PointInfo extraPoint1 = pathInfo.extraDragPoints.get(1);
        extraPoint0.update(cx, ty);
        extraPoint1.update(right, bottom - tempRadiusY);
        //重置pathInfo边界
        pathInfo.left = left;
        pathInfo.top = top;
        pathInfo.right = right;
        pathInfo.bottom = bottom;

        mConfig.updateRange(left, top, right, bottom);
    }

    /**
     * Returns false and changes nothing when isCylinderDragViewCanNotMove2 rejects the move;
     * otherwise it rebuilds the cylinder from the temp bounds that check wrote.
     */
    @Override
    protected boolean updateEditDragPointInner(GeometryEditPathInfo pathInfo, PointInfo pointInfo, float tx, float ty, boolean isExtra) {
        if (isCylinderDragViewCanNotMove2(pathInfo, pointInfo, tx, ty))
            return false;

        updateCylinderPoints(pathInfo);
        return true;
    }

    @Override
    protected boolean isGeometryEditInvalidInner(float left, float top, float right, float bottom) {
        // Math.abs makes the check independent of drag direction. The box is too small when either
        // side is under sDragPointDiameter2.
        float width = Math.abs(right - left);
        float height = Math.abs(bottom - top);
        return width < HWGlobalConfig.sDragPointDiameter2 || height < HWGlobalConfig.sDragPointDiameter2;
    }

    /**
     * Applies a scale already written into the temp bounds while keeping the committed ratio of
     * ellipse height to width. The temp left and top stay fixed; right and bottom may be pushed
     * out to meet the minimums.
     */
    @Override
    protected boolean scaleEditPathInfoInner(GeometryEditPathInfo pathInfo) {
        PointInfo point4 = getPoint(pathInfo, 4);
        float left = pathInfo.tempLeft, top = pathInfo.tempTop;
        float right = pathInfo.tempRight, bottom = pathInfo.tempBottom;
        float maxWidth = pathInfo.right - pathInfo.left;
        float maxHeight = pathInfo.bottom - pathInfo.top - point4.y;
        float maxScale = HandWritingCacheUtils.keepDecimalPoint1(maxHeight / maxWidth); //最大比例(temp和pathInfo相比仅仅只需判断temp比例是否相等)
        // A ratio that rounds to 0 would give a flat ellipse, so 0.1 is used instead.
        if (maxScale == 0)
            maxScale = 0.1f;

        //1、left & right
        float width = right - left;
        if (width < HWGlobalConfig.sDragPointDiameter2) {   //最小宽度
            right = left + HWGlobalConfig.sDragPointDiameter2;
            width = right - left;
        }
        //2、top & bottom
        float height = width * maxScale;
        // Example: a committed width of 100 and ellipse of 30 give 0.3. A temp width of 200 then
        // yields an ellipse of 60, and a temp height of 100 leaves a gap of 40.
        float bodyHeight = bottom - top - height;     //实际画柄的高度（这里是bottomHeight）
        if (bodyHeight < HWGlobalConfig.sDragPointRadius) {
            bodyHeight = HWGlobalConfig.sDragPointRadius;
            bottom = top + height + bodyHeight;
        }
        // This limit check comes before any write, so a rejected scale leaves point 4 and the temp
        // bounds untouched.
        if (bottom > getBottomLimit()) return false;
        point4.update(point4.x, bodyHeight);
        pathInfo.tempRight = right;
        pathInfo.tempBottom = bottom;
        //3、重置圆柱点
        updateCylinderPoints(pathInfo);
        return true;
    }

    /**
     * Draws a stored cylinder shifted by tx/ty, and skips it when isPointsInvalidate rejects the
     * five expected points.
     */
    private void drawCylinder(Canvas canvas, PathInfo pathInfo, Paint paint, float tx, float ty, boolean isDrawIndicateLine) {
        if (!isPointsInvalidate(pathInfo, 5)) {
            PointInfo point4 = getPoint(pathInfo, 4);
            drawCylinder(canvas, paint,
                    pathInfo.left + tx, pathInfo.top + ty,
                    pathInfo.right + tx, pathInfo.bottom + ty, point4.y, false, null, isDrawIndicateLine);
        }
    }

    /**
     * Live-preview form: draws directly to the canvas, without the indicator lines.
     */
    private void drawCylinder(Canvas canvas, Paint paint, float left, float top, float right, float bottom, float bottomHeight) {
        drawCylinder(canvas, paint, left, top, right, bottom, bottomHeight, false, null, false);
    }

    /**
     * 绘制圆柱
     *
     * @param left         左边界X轴坐标
     * @param top          上边界Y轴坐标
     * @param right        右边界X轴坐标
     * @param bottom       下边界Y轴坐标
     * @param bottomHeight 底下小圆 高度
     * @param isRedraw     是否为擦除后的重绘
     * @param rect         重绘的区域
     */
    private void drawCylinder(Canvas canvas, Paint paint, float left, float top, float right, float bottom, float bottomHeight, boolean isRedraw, RectF rect, boolean isDrawIndicateLine) {
        // height is the ellipse height. The top ellipse spans top to top+height and the bottom one
        // bottom-height to bottom, with the sides joining their middles. For a 0–100 box with a
        // gap of 70, height is 30 and the sides run from 15 to 85.
        float height = bottom - top - bottomHeight;
        float rOval = height / 2;
        float barLeftTopY = top + rOval;
        float barRightTopY = top + height;

        float ovalRightTopX = right;
        float ovalRightTopY = bottom - height;

        float barBottomY = bottom - rOval;

        //绘制指示折线
        if (isDrawIndicateLine) {
            // The two lines join the handle positions through the centre: down from the top
            // ellipse's centre, then across from the bottom ellipse's right extreme.
            float cx = (left + right) / 2;
            Path linePath0 = initGeometryPath();
            linePath0.moveTo(cx, barLeftTopY);
            linePath0.lineTo(cx, barBottomY);
            drawPath(canvas, sTopPaint, linePath0);

            Path linePath1 = initGeometryPath();
            linePath1.moveTo(ovalRightTopX, barBottomY);
            linePath1.lineTo(cx, barBottomY);
            drawPath(canvas, sRightPaint, linePath1);
        }

        //1、top-Oval & 两直线
        Path path0 = initGeometryPath();
        path0.addOval(new RectF(left, top, right, barRightTopY), Path.Direction.CW);
        path0.moveTo(left, barLeftTopY);
        path0.lineTo(left, barBottomY);
        path0.moveTo(right, barLeftTopY);
        path0.lineTo(right, barBottomY);
        // With isRedraw set, every path goes to reDrawDeletePath with rect and the canvas is never
        // used. This is what lets reDrawDeletePathInner pass null.
        if (isRedraw) {
            reDrawDeletePath(path0, paint, rect);
        } else {
            drawPath(canvas, paint, path0);
        }

        //2、底部椭圆（需要做虚实分割）
        Path path1 = initGeometryPath();
        path1.addOval(new RectF(left, ovalRightTopY, ovalRightTopX, bottom), Path.Direction.CW);

        mPathMeasure.setPath(path1, false);
        float length = mPathMeasure.getLength();
        // The contour length is split at its midpoint: the first half is drawn with the given
        // paint and the rest with sDashPaint.
        float middle = length / 2;
        float leftDistance = middle;

        //a、先绘制前半段实线
        mTempPath.reset();
        // startWithMoveTo is true so each extracted half begins with its own moveTo.
        mPathMeasure.getSegment(0, leftDistance, mTempPath, true);
        if (isRedraw) {
            reDrawDeletePath(mTempPath, paint, rect);
        } else {
            drawPath(canvas, paint, mTempPath);
        }

        //b、再绘制后半段虚线
        mTempPath.reset();
        float rightDistance = length;
        mPathMeasure.getSegment(leftDistance, rightDistance, mTempPath, true);
        if (isRedraw) {
            reDrawDeletePath(mTempPath, sDashPaint, rect);
        } else {
            drawPath(canvas, sDashPaint, mTempPath);
        }
    }

    @Override
    protected void drawEditPathInfoInner(Canvas canvas, GeometryEditPathInfo pathInfo, Paint paint) {
        // Edit-mode drawing: no offset, with indicator lines.
        drawCylinder(canvas, pathInfo, paint, 0, 0, true);
    }

    @Override
    protected void drawPathInfoInner(Canvas canvas, PathInfo pathInfo, Paint paint, float tx, float ty) {
        drawCylinder(canvas, pathInfo, paint, tx, ty, false);
    }

    @Override
    protected void onDrawInner(Canvas canvas, PathInfo tempPathInfo, Paint paint, float sx, float sy, float x, float y) {
        // The start and current touch points may come in any order, so min/max normalise the box.
        // The gap uses sOffsetYPercent, the same split as recordGeometryCylinder.
        float left = Math.min(sx, x);
        float right = Math.max(sx, x);
        float top = Math.min(sy, y);
        float bottom = Math.max(sy, y);
        float bottomHeight = (bottom - top) * sOffsetYPercent;
        drawCylinder(canvas, paint, left, top, right, bottom, bottomHeight);
    }

    @Override
    protected void reDrawDeletePathInner(PathInfo pathInfo, Paint paint, RectF rect) {
        if (isPointsInvalidate(pathInfo, 5)) return;

        PointInfo point4 = getPoint(pathInfo, 4);
        drawCylinder(null, paint, pathInfo.left, pathInfo.top, pathInfo.right, pathInfo.bottom, point4.y, true, rect, false);
    }

    /**
     * Returns true on the first hit. Both ellipses are tested against the stroke end point (x, y)
     * only; the two sides are tested against the whole stroke from (sx, sy).
     */
    @Override
    protected boolean doDeleteInner(PathInfo pathInfo, float sx, float sy, float x, float y, float eraserRadius) {
        if (isPointsInvalidate(pathInfo, 5))
            return false;

        //圆柱各个点（第5个点的y为底部高度）
        PointInfo point0 = getPoint(pathInfo, 0);
        PointInfo point1 = getPoint(pathInfo, 1);
        PointInfo point2 = getPoint(pathInfo, 2);
        PointInfo point3 = getPoint(pathInfo, 3);
        PointInfo point4 = getPoint(pathInfo, 4);
        // Side lines start at points 1 and 3 and drop by the gap. In the 0–100 example that is 15
        // + 70 = 85, the middle of the bottom ellipse.
        float bodyHeight = point2.y - point0.y;
        float radiusX = (pathInfo.right - pathInfo.left) / 2;
        float radiusY = bodyHeight / 2;
        float point0y = pathInfo.top + radiusY;
        float point2y = pathInfo.bottom - radiusY;
        float cx = (pathInfo.left + pathInfo.right) / 2;
        return MathArithmetic.checkOvalDelete(cx, point0y, radiusX, radiusY, x, y, eraserRadius) ||
                MathArithmetic.checkOvalDelete(cx, point2y, radiusX, radiusY, x, y, eraserRadius) ||
                MathArithmetic.checkDelete(point1.x, point1.y, point1.x, point1.y + point4.y, sx, sy, x, y, eraserRadius) ||
                MathArithmetic.checkDelete(point3.x, point3.y, point3.x, point3.y + point4.y, sx, sy, x, y, eraserRadius);
    }

    @Override
    protected void deletePathInfoInner(PathInfo pathInfo, Paint rubberPaint) {
        //do nothing
    }

    @Override
    protected void fillPathInner(Path path, PathInfo pathInfo) {
        //do nothing
    }
}
