/*
 * Implements the trapezium shape tool: a drag box becomes a four-vertex trapezium whose top edge
 * spans the middle half of the box width, plus four handles at the side midpoints. Vertices are
 * stored in pointsList in the order top-left, top-right, bottom-right, bottom-left. Handles are
 * stored in extraDragPoints in the order top, right, bottom, left, and both lists live in the
 * GeometryEditPathInfo shared with the base editing class. Dragging a vertex moves it relative to
 * the other vertex on its horizontal edge, while dragging a handle moves a whole side. Every
 * successful vertex change, scaling or rotation is followed by recomputing the handle midpoints.
 * Drawing, erasing and filling trace the stored vertices as a line path, while the live preview
 * draws straight from the drag coordinates.
 */
package com.pelnotor.xh_handwriting.core.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.pelnotor.xh_handwriting.DrawType;
import com.pelnotor.xh_handwriting.HWGlobalConfig;
import com.pelnotor.xh_handwriting.inner.GeometryEditPathInfo;
import com.pelnotor.xh_handwriting.inner.PathInfo;
import com.pelnotor.xh_handwriting.inner.PointInfo;
import com.pelnotor.xh_handwriting.math.MathArithmetic;
import com.pelnotor.xh_handwriting.utils.HWLogUtils;
import com.pelnotor.xh_handwriting.utils.HandWritingCacheUtils;
import com.pelnotor.xh_handwriting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shape-specific hooks called by HWAbsBaseEditDrawable; the class has no fields, so all geometry
 * state lives in the info objects passed in.
 */
public class HWTrapeziumDrawable extends HWAbsBaseEditDrawable {

    public HWTrapeziumDrawable(DrawType type, HWDrawableConfig config) {
        super(type, config);
    }

    /**
     * Builds the first vertices and handles from the drag corners taken as given: the short edge
     * lies at downY and the long edge at moveY, and the coordinates are not reordered here.
     * Example: down (0,0) and move (100,80) give disValue 25, vertices (25,0), (75,0), (100,80),
     * (0,80) and handles (50,0), (87.5,40), (50,80), (12.5,40).
     */
    protected void recordGeometryTrapezium(GeometryEditPathInfo geometryEditPathInfo, float downX, float downY, float moveX, float moveY) {
        // A quarter of the width is cut from each end of the top edge, so the top is half as long
        // as the bottom; with moveX left of downX, disValue is negative and the cuts still move
        // inward, e.g. 100 to 0 gives top x from 75 to 25.
        float disValue = (moveX - downX) / 4f;
        float trapeziumLeft = HandWritingCacheUtils.keepDecimalPoint1(downX + disValue);
        float trapeziumRight = HandWritingCacheUtils.keepDecimalPoint1(moveX - disValue);

        float trapeziumCenterLeft = downX;
        float trapeziumCenterTop = downY;
        float trapeziumCenterRight = moveX;
        float trapeziumCenterBottom = moveY;

        // Indices 0..3 are the values updateEditTrapezium and updateEditTrapeziumExtra switch on,
        // so this order must match their cases.
        List<PointInfo> pointsList = new ArrayList<>(4);
        pointsList.add(obtainGeometryPoint(trapeziumLeft, trapeziumCenterTop, 0));
        pointsList.add(obtainGeometryPoint(trapeziumRight, trapeziumCenterTop, 1));
        pointsList.add(obtainGeometryPoint(trapeziumCenterRight, trapeziumCenterBottom, 2));
        pointsList.add(obtainGeometryPoint(trapeziumCenterLeft, trapeziumCenterBottom, 3));
        geometryEditPathInfo.pointsList = pointsList;

        // The right and left handles use the vertical middle of the box, which at creation equals
        // the midpoint of those slanted sides.
        float extraPointX = (trapeziumLeft + trapeziumRight) / 2f;
        float extraPointY = (trapeziumCenterTop + trapeziumCenterBottom) / 2f;

        List<PointInfo> extraPointList = new ArrayList<>(4);
        extraPointList.add(obtainGeometryPoint(extraPointX, trapeziumCenterTop, 0));
        extraPointList.add(obtainGeometryPoint((trapeziumCenterRight + trapeziumRight) / 2f, extraPointY, 1));
        extraPointList.add(obtainGeometryPoint(extraPointX, trapeziumCenterBottom, 2));
        extraPointList.add(obtainGeometryPoint((trapeziumCenterLeft + trapeziumLeft) / 2f, extraPointY, 3));
        geometryEditPathInfo.extraDragPoints = extraPointList;

        // Bounds are taken from the temp fields already set on the info, not from the arguments.
        geometryEditPathInfo.left = geometryEditPathInfo.tempLeft;
        geometryEditPathInfo.top = geometryEditPathInfo.tempTop;
        geometryEditPathInfo.right = geometryEditPathInfo.tempRight;
        geometryEditPathInfo.bottom = geometryEditPathInfo.tempBottom;
    }

    @Override
    protected void recordGeometryPathInfoInner(GeometryEditPathInfo geometryEditPathInfo, float downX, float downY, float moveX, float moveY) {
        recordGeometryTrapezium(geometryEditPathInfo, downX, downY, moveX, moveY);
    }

    /**
     * Moves one vertex by a drag offset added to its current position, and returns false with
     * nothing changed when the index is unknown or the result leaves the limits. Only the distance
     * from the finger to the partner vertex on the same horizontal edge is used; the vertex is
     * then placed by Bezier.getLineValue from the partner and its old position with the distance
     * ratio, as the stretch comments below describe.
     */
    private boolean updateEditTrapezium(GeometryEditPathInfo geometryEditPathInfo, PointInfo dragPoint, float moveX, float moveY) {
        int neighbourIndex;
        // Partners share a horizontal edge: 0 with 1 on the top, 2 with 3 on the bottom.
        switch (dragPoint.index) {
            case 0:
                neighbourIndex = 1;
                break;
            case 1:
                neighbourIndex = 0;
                break;
            case 2:
                neighbourIndex = 3;
                break;
            case 3:
                neighbourIndex = 2;
                break;
            default:
                return false;
        }
        PointInfo neighbourPoint = getPoint(geometryEditPathInfo, neighbourIndex);

        float lastX = dragPoint.x + moveX;
        float lastY = dragPoint.y + moveY;

        int strokeLeft = getLeftLimit();
        int strokeTop = getTopLimit();;
        int strokeRight = getRightLimit();;
        int strokeBottom = getBottomLimit();;
        //################################将点的位置限定在画布内#########################################
        float tempNSpaceX = lastX;
        float tempNSpaceY = lastY;
        if (tempNSpaceX < strokeLeft) {
            tempNSpaceX = strokeLeft;
        }
        if (tempNSpaceY < strokeTop) {
            tempNSpaceY = strokeTop;
        }
        if (tempNSpaceX > strokeRight) {
            tempNSpaceX = strokeRight;
        }
        if (tempNSpaceY > strokeBottom) {
            tempNSpaceY = strokeBottom;
        }

        // Old and new distances to the partner; the new one is floored at sDragPointDiameter2 so
        // the stretch cannot shrink the edge below that length. Example: old 50 and new 75 give
        // ratio 1.5.
        float nSpacePre = MathArithmetic.lineSpace(dragPoint, neighbourPoint);
        float nSpaceTemp = MathArithmetic.lineSpace(tempNSpaceX, tempNSpaceY, neighbourPoint.x, neighbourPoint.y);
        /*判断两点之间的距离是否大于操作距离*/
        if (nSpaceTemp < HWGlobalConfig.sDragPointDiameter2) {
            nSpaceTemp = HWGlobalConfig.sDragPointDiameter2;
        }
        /*判断拖动的两点之间的距离大于一个手指触摸面积*/
        /*将之前两点之间的距离放大，可以达到拉伸的效果*/
        float ratio = nSpaceTemp / nSpacePre;

        // Results are rounded to one decimal, the same rounding used when the shape was recorded.
        float x = HandWritingCacheUtils.keepDecimalPoint1(Bezier.getLineValue(neighbourPoint.x, dragPoint.x, ratio));
        float y = HandWritingCacheUtils.keepDecimalPoint1(Bezier.getLineValue(neighbourPoint.y, dragPoint.y, ratio));

        // The clamp applied to the finger position, not to this result, so the scaled point can
        // still fall outside; such a drag is rejected whole.
        if (x < strokeLeft || y < strokeTop ||
                x > strokeRight || y > strokeBottom) {
            return false;
        }

        // Handles are recomputed from the moved vertex before updateEditPathInfoRange is called.
        dragPoint.update(x, y);
        updateTrapeziumExtraPointInfo(geometryEditPathInfo);
        updateEditPathInfoRange(geometryEditPathInfo);
        return true;
    }

    /**
     * Resets each handle to the midpoint of its side: handle 0 between vertices 0 and 1, handle 1
     * between 1 and 2, handle 2 between 2 and 3, handle 3 between 3 and 0. Returns early when
     * there are no handles; otherwise four vertices and four handles are read by index.
     */
    private void updateTrapeziumExtraPointInfo(GeometryEditPathInfo geometryEditPathInfo) {
        if (Utils.isListEmpty(geometryEditPathInfo.extraDragPoints)) {
            return;
        }

        PointInfo pointInfo0 = getPoint(geometryEditPathInfo, 0);
        PointInfo pointInfo1 = getPoint(geometryEditPathInfo, 1);
        PointInfo pointInfo2 = getPoint(geometryEditPathInfo, 2);
        PointInfo pointInfo3 = getPoint(geometryEditPathInfo, 3);

        // The local names do not follow handle order; the mapping onto handles is made by the
        // update calls below.
        float extra_0_new_x = (pointInfo0.x + pointInfo1.x) / 2f;
        float extra_0_new_y = (pointInfo0.y + pointInfo1.y) / 2f;
        float extra_1_new_x = (pointInfo2.x + pointInfo3.x) / 2f;
        float extra_1_new_y = (pointInfo2.y + pointInfo3.y) / 2f;

        float extra_2_new_x = (pointInfo0.x + pointInfo3.x) / 2f;
        float extra_2_new_y = (pointInfo0.y + pointInfo3.y) / 2f;
        float extra_3_new_x = (pointInfo1.x + pointInfo2.x) / 2f;
        float extra_3_new_y = (pointInfo1.y + pointInfo2.y) / 2f;

        PointInfo extraPointInfo0 = geometryEditPathInfo.extraDragPoints.get(0);
        PointInfo extraPointInfo1 = geometryEditPathInfo.extraDragPoints.get(1);
        PointInfo extraPointInfo2 = geometryEditPathInfo.extraDragPoints.get(2);
        PointInfo extraPointInfo3 = geometryEditPathInfo.extraDragPoints.get(3);

        extraPointInfo0.update(extra_0_new_x, extra_0_new_y);
        extraPointInfo1.update(extra_3_new_x, extra_3_new_y);
        extraPointInfo2.update(extra_1_new_x, extra_1_new_y);
        extraPointInfo3.update(extra_2_new_x, extra_2_new_y);
    }

    /**
     * Moves a whole side when a midpoint handle is dragged, and returns false with no change when
     * either list is empty, no reference handle is found, or the new vertices fail the range or
     * minimum-length checks.
     */
    private boolean updateEditTrapeziumExtra(GeometryEditPathInfo geometryEditPathInfo, PointInfo dragPoint, float moveX, float moveY) {
        if (Utils.isListEmpty(geometryEditPathInfo.pointsList) || Utils.isListEmpty(geometryEditPathInfo.extraDragPoints)) {
            return false;
        }

        // Reference handle from getOffsetExtraPoint with offset 2; its distance to the drag
        // position gives the stretch ratio used by the top and bottom cases.
        final PointInfo extraOffsetPoint = getOffsetExtraPoint(geometryEditPathInfo, dragPoint, 2);
        if (extraOffsetPoint == null) {
            return false;
        }

        // As with vertices, moveX and moveY are an offset added to the handle's current position.
        float lastX = dragPoint.x + moveX;
        float lastY = dragPoint.y + moveY;

        int strokeLeft = getLeftLimit();
        int strokeTop = getTopLimit();;
        int strokeRight = getRightLimit();;
        int strokeBottom = getBottomLimit();;

        float tempNSpaceX = lastX;
        float tempNSpaceY = lastY;
        if (tempNSpaceX < strokeLeft) {
            tempNSpaceX = strokeLeft;
        }
        if (tempNSpaceY < strokeTop) {
            tempNSpaceY = strokeTop;
        }
        if (tempNSpaceX > strokeRight) {
            tempNSpaceX = strokeRight;
        }
        if (tempNSpaceY > strokeBottom) {
            tempNSpaceY = strokeBottom;
        }

        // Same stretch rule as for vertices: new distance over old, with the new one floored at
        // sDragPointDiameter2.
        float nSpacePre = MathArithmetic.lineSpace(extraOffsetPoint, dragPoint);
        float nSpaceTemp = MathArithmetic.lineSpace(extraOffsetPoint.x, extraOffsetPoint.y, tempNSpaceX, tempNSpaceY);
        /*判断两点之间的距离是否大于操作距离*/
        if (nSpaceTemp < HWGlobalConfig.sDragPointDiameter2) {
            nSpaceTemp = HWGlobalConfig.sDragPointDiameter2;
        }
        /*判断拖动的两点之间的距离大于一个手指触摸面积*/
        /*将之前两点之间的距离放大，可以达到拉伸的效果*/
        float ratio = nSpaceTemp / nSpacePre;

        boolean updateOK = false;

        // vertexs
        PointInfo vertex0 = getPoint(geometryEditPathInfo, 0);
        PointInfo vertex1 = getPoint(geometryEditPathInfo, 1);
        PointInfo vertex2 = getPoint(geometryEditPathInfo, 2);
        PointInfo vertex3 = getPoint(geometryEditPathInfo, 3);

        // Cases 0 and 2 move the top or bottom edge toward or away from the opposite edge; cases 1
        // and 3 move the right or left side along the horizontal edges.
        switch (dragPoint.index) {
            case 0: {
                // Each top vertex is scaled by the same ratio from its nearest point on the bottom
                // segment, so the top edge shifts as a unit.
                PointF closestPoint2 = MathArithmetic.calcClosestPointOnSegment(vertex2, vertex3, vertex0);
                PointF closestPoint3 = MathArithmetic.calcClosestPointOnSegment(vertex2, vertex3, vertex1);

                float x0 = HandWritingCacheUtils.keepDecimalPoint1(Bezier.getLineValue(closestPoint2.x, vertex0.x, ratio));
                float y0 = HandWritingCacheUtils.keepDecimalPoint1(Bezier.getLineValue(closestPoint2.y, vertex0.y, ratio));
                float x1 = HandWritingCacheUtils.keepDecimalPoint1(Bezier.getLineValue(closestPoint3.x, vertex1.x, ratio));
                float y1 = HandWritingCacheUtils.keepDecimalPoint1(Bezier.getLineValue(closestPoint3.y, vertex1.y, ratio));

                // Both top vertices must pass isOutRange or neither moves, so the edge never
                // changes at only one end.
                if (!isOutRange(x0, y0) && !isOutRange(x1, y1)) {
                    vertex0.update(x0, y0);
                    vertex1.update(x1, y1);
                    updateOK = true;
                }
            }
            break;
            case 2: {
                // Mirror of case 0: the bottom vertices are scaled from their nearest points on
                // the top segment.
                PointF closestPoint0 = MathArithmetic.calcClosestPointOnSegment(vertex0, vertex1, vertex2);
                PointF closestPoint3 = MathArithmetic.calcClosestPointOnSegment(vertex0, vertex1, vertex3);

                float x2 = HandWritingCacheUtils.keepDecimalPoint1(Bezier.getLineValue(closestPoint0.x, vertex2.x, ratio));
                float y2 = HandWritingCacheUtils.keepDecimalPoint1(Bezier.getLineValue(closestPoint0.y, vertex2.y, ratio));
                float x3 = HandWritingCacheUtils.keepDecimalPoint1(Bezier.getLineValue(closestPoint3.x, vertex3.x, ratio));
                float y3 = HandWritingCacheUtils.keepDecimalPoint1(Bezier.getLineValue(closestPoint3.y, vertex3.y, ratio));

                if (!isOutRange(x2, y2) && !isOutRange(x3, y3)) {
                    vertex2.update(x2, y2);
                    vertex3.update(x3, y3);
                    updateOK = true;
                }
            }
            break;
            case 3: {
                // The left side moves by scaling each left vertex from its partner on the same
                // horizontal edge, vertex 0 from vertex 1 and vertex 3 from vertex 2. Each uses
                // its own ratio, built from getTempX and getTempY of that vertex with the drag
                // offset.
                float tempX0 = getTempX(vertex0.x, moveX);
                float tempY0 = getTempY(vertex0.y, moveY);
                float tempNSpace0 = MathArithmetic.lineSpace(vertex1, vertex0);
                float tempNSpace1 = MathArithmetic.lineSpace(vertex1.x, vertex1.y, tempX0, tempY0);
                /*判断两点之间的距离是否大于操作距离*/
                if (tempNSpace1 < HWGlobalConfig.sDragPointDiameter2) {
                    tempNSpace1 = HWGlobalConfig.sDragPointDiameter2;
                }
                /*判断拖动的两点之间的距离大于一个手指触摸面积*/
                /*将之前两点之间的距离放大，可以达到拉伸的效果*/
                float ratio0 = tempNSpace1 / tempNSpace0;
                // New position of vertex 0 relative to vertex 1, rounded to one decimal.
                float x0 = HandWritingCacheUtils.keepDecimalPoint1(Bezier.getLineValue(vertex1.x, vertex0.x, ratio0));
                float y0 = HandWritingCacheUtils.keepDecimalPoint1(Bezier.getLineValue(vertex1.y, vertex0.y, ratio0));

                float tempX3 = getTempX(vertex3.x, moveX);
                float tempY3 = getTempY(vertex3.y, moveY);
                float tempNSpace3 = MathArithmetic.lineSpace(vertex2, vertex3);
                float tempNSpace4 = MathArithmetic.lineSpace(vertex2.x, vertex2.y, tempX3, tempY3);
                /*判断两点之间的距离是否大于操作距离*/
                if (tempNSpace4 < HWGlobalConfig.sDragPointDiameter2) {
                    tempNSpace4 = HWGlobalConfig.sDragPointDiameter2;
                }
                /*判断拖动的两点之间的距离大于一个手指触摸面积*/
                /*将之前两点之间的距离放大，可以达到拉伸的效果*/
                float ratio3 = tempNSpace4 / tempNSpace3;
                float x3 = HandWritingCacheUtils.keepDecimalPoint1(Bezier.getLineValue(vertex2.x, vertex3.x, ratio3));
                float y3 = HandWritingCacheUtils.keepDecimalPoint1(Bezier.getLineValue(vertex2.y, vertex3.y, ratio3));

                // Besides the range check, both resulting top and bottom edges must stay longer
                // than sDragPointDiameter2 after rounding, or neither vertex moves.
                if (!isOutRange(x0, y0) && !isOutRange(x3, y3)) {
                    float nSpace01 = HandWritingCacheUtils.keepDecimalPoint1(MathArithmetic.lineSpace(vertex1.x, vertex1.y, x0, y0));
                    float nSpace32 = HandWritingCacheUtils.keepDecimalPoint1(MathArithmetic.lineSpace(vertex2.x, vertex2.y, x3, y3));
                    if (nSpace01 > HWGlobalConfig.sDragPointDiameter2 && nSpace32 > HWGlobalConfig.sDragPointDiameter2) {
                        vertex0.update(x0, y0);
                        vertex3.update(x3, y3);
                        updateOK = true;
                    }
                }
            }
            break;
            case 1: {
                // Mirror of case 3 for the right side: vertex 1 is scaled from vertex 0 and vertex
                // 2 from vertex 3, and the x0 and x3 results are written to vertices 1 and 2.
                float tempX0 = getTempX(vertex1.x, moveX);
                float tempY0 = getTempY(vertex1.y, moveY);
                float tempNSpace0 = MathArithmetic.lineSpace(vertex0, vertex1);
                float tempNSpace1 = MathArithmetic.lineSpace(vertex0.x, vertex0.y, tempX0, tempY0);
                /*判断两点之间的距离是否大于操作距离*/
                if (tempNSpace1 < HWGlobalConfig.sDragPointDiameter2) {
                    tempNSpace1 = HWGlobalConfig.sDragPointDiameter2;
                }
                /*判断拖动的两点之间的距离大于一个手指触摸面积*/
                /*将之前两点之间的距离放大，可以达到拉伸的效果*/
                float ratio0 = tempNSpace1 / tempNSpace0;
                float x0 = HandWritingCacheUtils.keepDecimalPoint1(Bezier.getLineValue(vertex0.x, vertex1.x, ratio0));
                float y0 = HandWritingCacheUtils.keepDecimalPoint1(Bezier.getLineValue(vertex0.y, vertex1.y, ratio0));

                float tempX3 = getTempX(vertex2.x, moveX);
                float tempY3 = getTempY(vertex2.y, moveY);
                float tempNSpace3 = MathArithmetic.lineSpace(vertex3, vertex2);
                float tempNSpace4 = MathArithmetic.lineSpace(vertex3.x, vertex3.y, tempX3, tempY3);
                /*判断两点之间的距离是否大于操作距离*/
                if (tempNSpace4 < HWGlobalConfig.sDragPointDiameter2) {
                    tempNSpace4 = HWGlobalConfig.sDragPointDiameter2;
                }
                /*判断拖动的两点之间的距离大于一个手指触摸面积*/
                /*将之前两点之间的距离放大，可以达到拉伸的效果*/
                float ratio3 = tempNSpace4 / tempNSpace3;
                float x3 = HandWritingCacheUtils.keepDecimalPoint1(Bezier.getLineValue(vertex3.x, vertex2.x, ratio3));
                float y3 = HandWritingCacheUtils.keepDecimalPoint1(Bezier.getLineValue(vertex3.y, vertex2.y, ratio3));

                if (!isOutRange(x0, y0) && !isOutRange(x3, y3)) {
                    float nSpace01 = HandWritingCacheUtils.keepDecimalPoint1(MathArithmetic.lineSpace(vertex0.x, vertex0.y, x0, y0));
                    float nSpace32 = HandWritingCacheUtils.keepDecimalPoint1(MathArithmetic.lineSpace(vertex3.x, vertex3.y, x3, y3));
                    if (nSpace01 > HWGlobalConfig.sDragPointDiameter2 && nSpace32 > HWGlobalConfig.sDragPointDiameter2) {
                        vertex1.update(x0, y0);
                        vertex2.update(x3, y3);
                        HWLogUtils.i("nSpace01 = " + nSpace01 + "，nSpace32 = " + nSpace32 + "，sDragPointDiameter2 = " + HWGlobalConfig.sDragPointDiameter2);
                        updateOK = true;
                    }
                }
            }
            break;
        }

        // Range and handles are refreshed only when vertices actually changed.
        if (updateOK) {
            updateEditPathInfoRange(geometryEditPathInfo);
            updateTrapeziumExtraPointInfo(geometryEditPathInfo);
        }
        return updateOK;
    }

    /**
     * Edit entry point: handle drags go to the side mover, vertex drags to the single-vertex
     * mover.
     */
    @Override
    public boolean updateEditDragPointInner(GeometryEditPathInfo geometryEditPathInfo, PointInfo dragPoint, float moveX, float moveY, boolean isDragExtraPoint) {
        if (isDragExtraPoint) {
            return updateEditTrapeziumExtra(geometryEditPathInfo, dragPoint, moveX, moveY);
        }
        return updateEditTrapezium(geometryEditPathInfo, dragPoint, moveX, moveY);
    }

    @Override
    protected boolean isGeometryEditInvalidInner(float moveLeft, float moveTop, float moveRight, float moveBottom) {
        // The top edge of a shape built from this box is (R - w/4) - (L + w/4) = w/2, so the box
        // is rejected when that half-width or the height is below sDragPointDiameter. Example:
        // width 60 with diameter 40 gives a top edge of 30, which is invalid.
        float disHeight = Math.abs(moveBottom - moveTop);
        float disWidth = moveRight - moveLeft;

        float disValue = disWidth / 4f;
        float disTrapeziumX = Math.abs((moveRight - disValue) - (moveLeft + disValue));

        return disTrapeziumX < HWGlobalConfig.sDragPointDiameter || disHeight < HWGlobalConfig.sDragPointDiameter;
    }

    @Override
    protected boolean scaleEditPathInfoInner(GeometryEditPathInfo editPathInfo) {
        return scaleTrapeziumEditPathInfo(editPathInfo);
    }

    /**
     * After a successful base rotation the handles are recomputed from the rotated vertices so
     * they stay on the side midpoints; on failure the handles are left alone.
     */
    @Override
    public boolean rotateEditPathInfo(GeometryEditPathInfo editPathInfo, float angle) {
        boolean result = super.rotateEditPathInfo(editPathInfo, angle);
        if (result) {
            updateTrapeziumExtraPointInfo(editPathInfo);
        }
        return result;
    }

    /**
     * Scaling is done by updateScaleEditPathInfo, then the handles are recomputed; this always
     * reports success.
     */
    private boolean scaleTrapeziumEditPathInfo(GeometryEditPathInfo editPathInfo) {
        updateScaleEditPathInfo(editPathInfo);
        updateTrapeziumExtraPointInfo(editPathInfo);
        return true;
    }

    /**
     * Line path through the stored vertices with the given offset, built on the path from
     * initGeometryPath.
     */
    private Path getTrapeziumPath(PathInfo pathInfo, float offsetX, float offsetY) {
        return getLineToPath(initGeometryPath(), pathInfo, offsetX, offsetY);
    }

    private void drawTrapezium(Canvas canvas, PathInfo pathInfo, Paint paint, float offsetX, float offsetY) {
        drawPath(canvas, paint, getTrapeziumPath(pathInfo, offsetX, offsetY));
    }

    /**
     * Live preview drawn from the drag coordinates: min and max normalise them, so the short edge
     * is always at the smaller y whichever way the finger moves. Example: down (100,80) with move
     * (0,0) draws the same shape as down (0,0) with move (100,80).
     */
    private void drawTrapezium(Canvas canvas, Paint paint, float downX, float downY, float moveX, float moveY) {
        float nLeftX = Math.min(downX, moveX);
        float nRightY = Math.min(downY, moveY);
        float nLeftPivotX = Math.max(downX, moveX);
        float nLeftPivotY = Math.max(downY, moveY);

        // Same quarter-width inset as recordGeometryTrapezium, so the preview matches the recorded
        // shape when the drag runs from top-left to bottom-right.
        float disValue = (nLeftPivotX - nLeftX) / 4f;

        Path path = initGeometryPath();
        path.moveTo(nLeftX + disValue, nRightY);
        path.lineTo(nLeftPivotX - disValue, nRightY);
        path.lineTo(nLeftPivotX, nLeftPivotY);
        path.lineTo(nLeftX, nLeftPivotY);
        path.close();

        drawPath(canvas, paint, path);
    }

    @Override
    protected void drawPathInfoInner(Canvas canvas, PathInfo pathInfo, Paint paint, float offsetX, float offsetY) {
        drawTrapezium(canvas, pathInfo, paint, offsetX, offsetY);
    }

    @Override
    protected void drawEditPathInfoInner(Canvas canvas, GeometryEditPathInfo editPathInfo, Paint paint) {
        drawTrapezium(canvas, editPathInfo, paint, 0, 0);
    }

    /**
     * nRightX and nRightY are the current drag position, used as the move corner.
     */
    @Override
    protected void onDrawInner(Canvas canvas, PathInfo touchDownPathInfo, Paint paint, float downX, float downY, float nRightX, float nRightY) {
        drawTrapezium(canvas, paint, downX, downY, nRightX, nRightY);
    }

    /**
     * Erasing rebuilds the path from the stored vertices at zero offset.
     */
    @Override
    protected void reDrawDeletePathInner(PathInfo pathInfo, Paint reDrawBitmapPaint, RectF deletedRectF) {
        reDrawDeletePath(getTrapeziumPath(pathInfo, 0, 0), reDrawBitmapPaint, deletedRectF);
    }

    @Override
    protected void deletePathInfoInner(PathInfo itemPathInfo, Paint paint) {
        deletePath(getTrapeziumPath(itemPathInfo, 0, 0), paint);
    }

    /**
     * Adds the vertex line segments to the caller's path instead of a new one, at zero offset.
     */
    @Override
    protected void fillPathInner(Path path, PathInfo itemPathInfo) {
        getLineToPath(path, itemPathInfo, 0, 0);
    }

    /**
     * Delete hit testing uses the shared default check with no trapezium-specific handling.
     */
    @Override
    protected boolean doDeleteInner(PathInfo itemPathInfo, float lastX, float lastY, float moveX, float moveY, float deleteWidth) {
        return checkDeleteDefault(itemPathInfo, lastX, lastY, moveX, moveY, deleteWidth);
    }
}
