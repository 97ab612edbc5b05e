/*
 * Draws and edits a cone: a triangle whose apex is at the top of a bounding box and whose base is
 * an ellipse at the bottom, with the far half of the ellipse drawn dashed. A cone is stored as
 * five points, the four ends of the base ellipse plus a fifth whose y holds minus the
 * apex-to-ellipse distance, so the ellipse height is bottom - top + that y. Drag and scale
 * handling write candidate bounds into the temp fields, and updateConePoints rebuilds every point
 * from them and commits the box. Drawing, preview and eraser tests all read the same five points
 * and box.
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
import com.pelnotor.xh_handwriting.HandWritingViewHelper;
import com.pelnotor.xh_handwriting.inner.DragPoint;
import com.pelnotor.xh_handwriting.inner.GeometryEditPathInfo;
import com.pelnotor.xh_handwriting.inner.PathInfo;
import com.pelnotor.xh_handwriting.inner.PointInfo;
import com.pelnotor.xh_handwriting.math.MathArithmetic;
import com.pelnotor.xh_handwriting.utils.HWLogUtils;
import com.pelnotor.xh_handwriting.utils.HandWritingCacheUtils;
import com.pelnotor.xh_handwriting.utils.PaintUtils;
import com.pelnotor.xh_handwriting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 圆锥绘制
 */
public class HWConeDrawable extends HWAbsBaseEditDrawable {
    /** 虚线 */
    private static Paint sDashPaint = PaintUtils.getNewEdgePaint(Color.GRAY);

    /** 高度指示线 */
    private static Paint sTopPaint = PaintUtils.getNewPathPaint(Color.parseColor("#59D1AB"));
    /** 半径指示线 */
    private static Paint sRightPaint = PaintUtils.getNewPathPaint(Color.parseColor("#F56C6C"));

    /** 椭圆高宽比，一般应该是 1 : 4 */
    private static float sOvalAspectRatio = 1F / 4F;
    /**
     * Reused by every drawOvalArc call to hold the ellipse bounds, so it is overwritten each time.
     */
    private RectF mOvalRectF = new RectF();

    public HWConeDrawable(DrawType drawType, HWDrawableConfig config) {
        super(drawType, config);
    }

    //------------------------------------- [ 记录图元路径 ] ----------------------------------------

    /** 记录圆锥PathInfo */
    private void recordGeometryCone(GeometryEditPathInfo editPathInfo, float left, float top, float right, float bottom) {
        // The base ellipse is a quarter as tall as the box is wide; a 200 x 300 box gives an
        // ellipse 50 tall centered at bottom - 25.
        float height = bottom - top;
        float width = (right - left);
        float ovalHeight = width * sOvalAspectRatio;
        // Boxes too flat for the ellipse plus one drag-point diameter of side are rejected,
        // leaving editPathInfo unchanged.
        if (ovalHeight > height - HWGlobalConfig.sDragPointDiameter) return;
        float centerX = (left + right) / 2F;
        float centerOvalY = bottom - ovalHeight / 2F;
        //顺时针排列：上、右、下、左；最后一点（索引 -1）记录椭圆高度相对整体高度的偏移
        ArrayList<PointInfo> pointsList = new ArrayList<>(5);
        pointsList.add(obtainGeometryPoint(centerX, bottom - ovalHeight, 0));
        pointsList.add(obtainGeometryPoint(right, centerOvalY, 1));
        pointsList.add(obtainGeometryPoint(centerX, bottom, 2));
        pointsList.add(obtainGeometryPoint(left, centerOvalY, 3));
        // Point 4 is an offset, not a position: for the 200 x 300 box its y is -(300 - 50) = -250,
        // and bottom - top + y gives back the ellipse height of 50.
        pointsList.add(obtainGeometryPoint(0, -(height - ovalHeight), -1));
        editPathInfo.pointsList = pointsList;
        //记录方向辅助点
        ArrayList<PointInfo> extraDragPoints = new ArrayList<>(2);
        // Two handles: the apex, which changes the side length, and the ellipse's right end, which
        // resizes the width.
        extraDragPoints.add(obtainGeometryPoint(centerX, top, 0));
        extraDragPoints.add(obtainGeometryPoint(right, centerOvalY, 1));
        editPathInfo.extraDragPoints = extraDragPoints;
        editPathInfo.left = left;
        editPathInfo.top = top;
        editPathInfo.right = right;
        editPathInfo.bottom = bottom;
    }

    @Override
    protected void recordGeometryPathInfoInner(GeometryEditPathInfo editPathInfo, float left, float top, float right, float bottom) {
        recordGeometryCone(editPathInfo, left, top, right, bottom);
    }

    //------------------------------------- [ 更新图元路径 ] ----------------------------------------

    @Override
    protected List<DragPoint> initAddEditDragPointViewInner(GeometryEditPathInfo editPathInfo, ViewGroup container) {
        // Returns null, with no views, when either point list is missing or empty.
        if (Utils.isListEmpty(editPathInfo.pointsList) || Utils.isListEmpty(editPathInfo.extraDragPoints)) return null;

        List<DragPoint> invisibleDragPoints = new ArrayList<>(editPathInfo.extraDragPoints.size());
        // Only the two extra points receive drag views; the four ellipse points get none.
        for (PointInfo pointInfo : editPathInfo.extraDragPoints)
            invisibleDragPoints.add(initAddDragPoint(editPathInfo, pointInfo, container, true));

        return invisibleDragPoints;
    }

    @Override
    public void updateEditPathInfo(GeometryEditPathInfo editPathInfo, float distanceX, float distanceY
            , float left, float top, float right, float bottom) {
        // All five points are needed; otherwise the move is ignored and the box is left as is.
        if (isPointsInvalidate(editPathInfo, 5)) return;
        // Stops before the last entry because point 4 is relative to the box and must not be
        // shifted.
        int size = editPathInfo.pointsList.size() - 1;
        for (int i = 0; i < size; i++) {
            PointInfo p = editPathInfo.pointsList.get(i);
            p.x += distanceX;
            p.y += distanceY;
        }
        editPathInfo.left = left;
        editPathInfo.top = top;
        editPathInfo.right = right;
        editPathInfo.bottom = bottom;

        mConfig.updateRange(left, top, right, bottom);
    }

    /** 判断圆锥拖动点是否不可移动 */
    private boolean isConeDragViewCanNotMove(GeometryEditPathInfo editPathInfo, PointInfo dragInfo
            , float distanceX, float distanceY) {
        // Like isConeDragViewCanNotMove2 but without symmetric scaling: an apex drag moves only
        // the top, a right drag only the right edge.
        if (isPointsInvalidate(editPathInfo, 5)) return true;
        boolean result = false;
        PointInfo top = getPoint(editPathInfo, 0);
        PointInfo bottom = getPoint(editPathInfo, 2);
        PointInfo coneHeight = getPoint(editPathInfo, 4);
        // coneY is the ellipse height, the gap between its top and bottom points; below, ph, pw
        // and pt hold top, right and bottom.
        float coneY = bottom.y - top.y;
        float left = editPathInfo.left;
        float ph = editPathInfo.top;
        float pw = editPathInfo.right;
        float pt = editPathInfo.bottom;

        switch (dragInfo.index) {
            case 0: {
                ph = getTempY(ph, distanceY);
                // h is the new apex-to-ellipse distance; less than one drag-point diameter refuses
                // the move, otherwise point 4 stores -h at once.
                float h = pt - ph - coneY;
                result = Math.abs(h) < HWGlobalConfig.sDragPointDiameter;
                if (!result) coneHeight.update(0, -h);
                break;
            }
            case 1: {
                pw = getTempX(pw, distanceX);
                // The right edge may not come closer to left than the ellipse height.
                result = pw - left < coneY;
                break;
            }
        }
        // Only an accepted move fills the temp bounds that updateConePoints later applies.
        if (!result) {
            editPathInfo.tempLeft = left;
            editPathInfo.tempTop = ph;
            editPathInfo.tempRight = pw;
            editPathInfo.tempBottom = pt;
        }
        return result;
    }

    /** 判断圆锥拖动点是否不可移动，拖动右侧点时左右对称缩放并保持高宽比 */
    private boolean isConeDragViewCanNotMove2(GeometryEditPathInfo editPathInfo, PointInfo dragInfo
            , float distanceX, float distanceY) {
        if (isPointsInvalidate(editPathInfo, 5)) return true;
        boolean result = false;
        float left = editPathInfo.left;
        float pt = editPathInfo.top;
        float pw = editPathInfo.right;
        float ph = editPathInfo.bottom;
        PointInfo lineEnd = getPoint(editPathInfo, 4);

        // Here pt is top, pw right and ph bottom; lineStart is the ellipse's top y, since point 4
        // holds minus the apex-to-ellipse distance, and tempHeight is the ellipse height.
        float lineStart = pt - lineEnd.y;
        float tempWidth = pw - left;
        float tempHeight = ph - lineStart;
        // The ellipse's height-to-width ratio after keepDecimalPoint1, kept to compare with the
        // ratio after a right-handle drag.
        float lastK = HandWritingCacheUtils.keepDecimalPoint1(tempHeight / tempWidth);
        switch (dragInfo.index) {
            case 0: {
                pt = getTempY(pt, distanceY);
                // With the apex moved to pt, h is its new distance to the ellipse top; under one
                // drag-point diameter either way refuses the move, otherwise point 4 becomes -h
                // while width and ellipse stay put.
                float h = ph - pt - tempHeight;
                result = Math.abs(h) < HWGlobalConfig.sDragPointDiameter;
                if (!result) lineEnd.update(0, -h);
                break;
            }
            case 1: {
                // The step is clamped against the right edge, then against the left edge in the
                // mirrored direction, so both sides move equally and the center x stays fixed.
                float tempDx = getValidateDistanceX(pw, distanceX);
                tempDx = -getValidateDistanceX(left, -tempDx);
                pw += tempDx;
                left -= tempDx;

                // The ellipse grows vertically in proportion, split between bottom and ellipse
                // top: width 200, ellipse 50 and a step of 10 give right +10, left -10, bottom
                // +2.5, ellipse top -2.5, and 55 / 220 keeps the 0.25 ratio.
                tempDx = tempHeight * (tempDx / tempWidth);
                tempDx = getValidateDistanceY(ph, tempDx);
                tempDx = -getValidateDistanceY(lineStart, -tempDx);
                ph += tempDx;
                lineStart -= tempDx;

                // Refused if the ellipse top comes within one drag-point diameter of the apex, or
                // the width drops under sDragPointDiameter2.
                result = lineStart - pt < HWGlobalConfig.sDragPointDiameter
                            || pw - left < HWGlobalConfig.sDragPointDiameter2;
                if (!result) {
                    tempHeight = ph - lineStart;
                    tempWidth = pw - left;
                    float nowK = HandWritingCacheUtils.keepDecimalPoint1(tempHeight / tempWidth);
                    // If clamping changed the rounded ratio the move is refused, so this handle
                    // never changes the ellipse's shape.
                    result = lastK != nowK;
                    if (!result) {
                        // The apex stays at pt while bottom moved, so point 4 is recomputed from
                        // the new box and ellipse height.
                        float newY = ph - pt - tempHeight;
                        lineEnd.update(0, -newY);
                    }
                }
                break;
            }
        }
        if (!result) {
            editPathInfo.tempLeft = left;
            editPathInfo.tempTop = pt;
            editPathInfo.tempRight = pw;
            editPathInfo.tempBottom = ph;
        }
        return result;
    }

    /** 根据临时边界更新圆锥各点 */
    private void updateConePoints(GeometryEditPathInfo editPathInfo) {
        // Skipped unless exactly two extra points exist, since both are repositioned below.
        if (Utils.isListEmpty(editPathInfo.extraDragPoints) || editPathInfo.extraDragPoints.size() != 2) return;
        float l = editPathInfo.tempLeft;
        float t = editPathInfo.tempTop;
        float r = editPathInfo.tempRight;
        float b = editPathInfo.tempBottom;
        PointInfo topPoint = getPoint(editPathInfo, 0);
        PointInfo rightPoint = getPoint(editPathInfo, 1);
        PointInfo bottomPoint = getPoint(editPathInfo, 2);
        PointInfo leftPoint = getPoint(editPathInfo, 3);
        PointInfo lineEnd = getPoint(editPathInfo, 4);
        // height is the ellipse's height, not the cone's: box height plus point 4's negative
        // offset.
        float height = b - t + lineEnd.y;
        float centerX = (l + r) / 2F;
        float centerY = b - height / 2F;

        topPoint.update(centerX, b - height);
        rightPoint.update(r, centerY);
        bottomPoint.update(centerX, b);
        leftPoint.update(l, centerY);
        PointInfo topExtra = editPathInfo.extraDragPoints.get(0);
        PointInfo rightExtra = editPathInfo.extraDragPoints.get(1);
        topExtra.update(centerX, t);
        rightExtra.update(r, centerY);

        editPathInfo.left = l;
        editPathInfo.top = t;
        editPathInfo.right = r;
        editPathInfo.bottom = b;
        // Commits the temp bounds as the shape's box and reports them to mConfig.
        mConfig.updateRange(l, t, r, b);
    }

    @Override
    protected boolean updateEditDragPointInner(GeometryEditPathInfo editPathInfo, PointInfo dragInfo, float distanceX, float distanceY, boolean isExtra) {
        // Both handles, extra or not, go through isConeDragViewCanNotMove2; false is returned when
        // the move is refused.
        if (isConeDragViewCanNotMove2(editPathInfo, dragInfo, distanceX, distanceY)) return false;
        updateConePoints(editPathInfo);
        return true;
    }

    @Override
    protected boolean isGeometryEditInvalidInner(float left, float top, float right, float bottom) {
        float curW = Math.abs(right - left);
        float curH = Math.abs(bottom - top);
        // Absolute sizes, so a box dragged past its opposite edge is measured the same way.
        return curW < HWGlobalConfig.sDragPointDiameter2 || curH < HWGlobalConfig.sDragPointDiameter2;
    }

    //------------------------------------- [ 缩放绘制 ] --------------------------------------------

    @Override
    protected boolean scaleEditPathInfoInner(GeometryEditPathInfo editPathInfo) {
        // Requested bounds come from the temp fields while the ratio comes from the committed box;
        // only right and bottom are adjusted here.
        float left = editPathInfo.tempLeft;
        float top = editPathInfo.tempTop;
        float right = editPathInfo.tempRight;
        float bottom = editPathInfo.tempBottom;
        PointInfo lineEnd = getPoint(editPathInfo, 4);
        float tempHeight = editPathInfo.bottom - editPathInfo.top + lineEnd.y;
        float tempWidth = editPathInfo.right - editPathInfo.left;
        float lastK = tempHeight / tempWidth;
        // If the ratio rounds to zero, 0.1 is used so the ellipse keeps some height.
        if (HandWritingCacheUtils.keepDecimalPoint1(lastK) == 0) lastK = 0.1F;

        if (right - left < HWGlobalConfig.sDragPointDiameter2) right = left + HWGlobalConfig.sDragPointDiameter2;
        // The ellipse height follows the new width; lineHeight is minus what remains of the
        // requested height for the sides.
        float newHeight = lastK * (right - left);
        float lineHeight = -(bottom - top - newHeight);
        // If under one drag-point diameter of side would remain, the side is set to exactly that
        // and bottom pushed down: top 0, newHeight 50 and diameter D give bottom 50 + D.
        boolean isCoverY = lineHeight > -HWGlobalConfig.sDragPointDiameter;
        if (isCoverY) {
            lineHeight = -HWGlobalConfig.sDragPointDiameter;
            bottom = top + newHeight - lineHeight;
        }
        // A scale that would put bottom past getBottomLimit is refused before anything changes.
        if (bottom > getBottomLimit()) return false;

        lineEnd.update(lineEnd.x, lineHeight);
        editPathInfo.tempRight = right;
        editPathInfo.tempBottom = bottom;
        updateConePoints(editPathInfo);
        return true;
    }

    //------------------------------------- [ 真正图元绘制 ] -----------------------------------------

    @Override
    protected void drawEditPathInfoInner(Canvas canvas, GeometryEditPathInfo editPathInfo, Paint paint) {
        drawCone(canvas, editPathInfo, paint, 0, 0, true);
    }

    private void drawCone(Canvas canvas, PathInfo pathInfo, Paint paint, float offsetX, float offsetY, boolean isDrawIndicateLine) {
        // The stored box is shifted by the offset; point 4's y needs no shift because it is
        // relative.
        if (isPointsInvalidate(pathInfo, 5)) return;
        drawCone(canvas, paint
                    , pathInfo.left + offsetX
                    , pathInfo.top + offsetY
                    , pathInfo.right + offsetX
                    , pathInfo.bottom + offsetY
                    , getPoint(pathInfo, 4).y
                    , false, null
                    , isDrawIndicateLine);
    }

    private void drawCone(Canvas canvas, Paint paint, float left, float top, float right, float bottom, float lineHeight) {
        // Preview form, with no indicator lines and no eraser redraw.
        drawCone(canvas, paint, left, top, right, bottom, lineHeight, false, null, false);
    }

    private void drawCone(Canvas canvas, Paint paint, float left, float top, float right, float bottom
                                , float lineHeight, boolean isRedraw, RectF deletedRectF, boolean isDrawIndicateLine) {
        float centerX = (left + right) / 2F;
        // tempCenterHeight is the ellipse height, so ovalTop is the ellipse's top and centerOvalY
        // its horizontal axis.
        float tempCenterHeight = bottom - top + lineHeight;
        float centerHeight = tempCenterHeight / 2F;
        float ovalTop = bottom - tempCenterHeight;
        float centerOvalY = bottom - centerHeight;

        if (isDrawIndicateLine) {
            //高度指示线的绘制
            Path topPath = initGeometryPath();
            topPath.moveTo(centerX, top);
            topPath.lineTo(centerX, centerOvalY);
            drawPath(canvas, sTopPaint, topPath);
            //半径指示线的绘制
            Path rightPath = initGeometryPath();
            rightPath.moveTo(right, centerOvalY);
            rightPath.lineTo(centerX, centerOvalY);
            drawPath(canvas, sRightPaint, rightPath);
        }

        Path conePath = initGeometryPath();
        // The sides run from the apex to the ellipse's left and right ends; the second moveTo
        // keeps them as separate strokes.
        conePath.moveTo(centerX, top);
        conePath.lineTo(left, centerOvalY);
        conePath.moveTo(centerX, top);
        conePath.lineTo(right, centerOvalY);
        // In redraw mode paths go to reDrawDeletePath with the erased rect instead of the canvas,
        // which may then be null.
        if (isRedraw) {
            reDrawDeletePath(conePath, paint, deletedRectF);
        } else {
            drawPath(canvas, paint, conePath);
        }

        //计算侧边直线与底面椭圆的交点，确定实线弧与虚线弧的分界角度
        float a = (right - left) / 2F;                              //椭圆方程中用到的 -> a
        float h = centerOvalY - top;                                //三角形高度
        float w = right - centerX;                                  //三角形底宽
        float k = h / w;                                            //三角形斜率
        float b = centerHeight;                                     //b
        // The right side is the line through (right, centerOvalY) with slope k; since w equals a,
        // h is k·a and sc reduces to b², so it meets the ellipse at the right end (joinX1) and one
        // other point (joinX2).
        double kab2 = Math.pow(b, 2) + Math.pow(k, 2) * Math.pow(a, 2);    //k²a² + b²
        float kh = (float) (-Math.pow(a, 2) * k * h);
        float sc = (float) (kab2 - Math.pow(h, 2));
        float ab = (float) (b * a * Math.sqrt(sc));
        float x = centerX;
        //求两个点
        //x1，y1 -> 大；x2，y2 -> 小
        float joinX2 = x + (float) ((-ab - kh) / kab2);
        // deltaY is the line's y-intercept, so y = deltaY + k·x passes through the ellipse's right
        // end.
        float deltaY = centerOvalY - k * right;
        float joinY2 = deltaY + k * joinX2;
        float joinX1 = x + (float) ((ab - kh) / kab2);
        float joinY1 = deltaY + k * joinX1;
        if (HandWritingViewHelper.DEBUG)
            HWLogUtils.i(TAG, "斜率 = " + k + " sc= " + sc + "； 交点1 = " + joinX1 + "；" + joinY1 + "； 交点2 = " + joinX2 + "；" + joinY2);
        // Canvas angles start at 3 o'clock and grow clockwise; s1 is joinX2's angle on the upper
        // half and e1 its mirror across the vertical axis. A 200 x 300 box gives a = 100, b = 25,
        // k = 2.75, joinX2 ≈ centerX + 98.4, s1 ≈ -10.4, e1 ≈ -169.6.
        float s1 = (float) -Math.toDegrees(Math.acos((joinX2 - centerX) / a));
        float e1 = -180F - s1;
        // Solid arc clockwise from s1 to e1 through the lower, front part; dashed arc from e1 back
        // to s1 across the top.
        drawOvalArc(canvas, paint, left, ovalTop, right, bottom, s1, e1, isRedraw, deletedRectF);
        drawOvalArc(canvas, sDashPaint, left, ovalTop, right, bottom, e1, s1, isRedraw, deletedRectF);
    }

    /** 画弧线 */
    private void drawOvalArc(Canvas canvas, Paint paint, float left, float top, float right, float bottom
                                    , float startAngle, float endAngle, boolean isRedraw, RectF deletedRectF) {
        float run = endAngle - startAngle;
        // Turns each pair into a positive clockwise sweep: -10.4 to -169.6 gives -159.2, which
        // becomes 200.8, while the reverse stays 159.2; a zero sweep becomes a full 360.
        if (!(run > 0)) run += 360;
        mOvalRectF.set(left, top, right, bottom);
        Path valleyPath = initGeometryPath();
        valleyPath.addArc(mOvalRectF, startAngle, run);
        if (isRedraw) {
            reDrawDeletePath(valleyPath, paint, deletedRectF);
        } else {
            drawPath(canvas, paint, valleyPath);
        }
    }

    @Override
    protected void drawPathInfoInner(Canvas canvas, PathInfo pathInfo, Paint paint, float lastDx, float lastDy) {
        // Draws with the pending move offset applied and without indicator lines.
        drawCone(canvas, pathInfo, paint, lastDx, lastDy, false);
    }

    @Override
    protected void fillPathInner(Path rectPath, PathInfo pathInfo) {

    }

    @Override
    protected void onDrawInner(Canvas canvas, PathInfo pathInfo, Paint paint, float startX, float startY, float dx, float dy) {
        // Corners are sorted so a drag in any direction yields the same box.
        float left = Math.min(startX, dx);
        float right = Math.max(startX, dx);
        float top = Math.min(startY, dy);
        float bottom = Math.max(startY, dy);
        float width = right - left;
        float height = bottom - top;
        float ovalHeight = width * sOvalAspectRatio;
        // Boxes too flat for recordGeometryCone are skipped, and the offset uses the same formula
        // as point 4.
        if (ovalHeight > height - HWGlobalConfig.sDragPointDiameter) return;
        float tempHeight = -(bottom - top - ovalHeight);
        drawCone(canvas, paint, left, top, right, bottom, tempHeight);
    }

    //------------------------------------- [ 橡皮檫相关 ] -------------------------------------------

    @Override
    protected void deletePathInfoInner(PathInfo deletePathInfo, Paint rubberPaint) {

    }

    @Override
    protected void reDrawDeletePathInner(PathInfo redrawPathInfo, Paint paint, RectF deletedRectF) {
        if (isPointsInvalidate(redrawPathInfo, 5)) return;
        // No canvas is passed because redraw mode sends every path to reDrawDeletePath.
        drawCone(null, paint
                , redrawPathInfo.left
                , redrawPathInfo.top
                , redrawPathInfo.right
                , redrawPathInfo.bottom
                , getPoint(redrawPathInfo, 4).y, true, deletedRectF, false);
    }

    @Override
    protected boolean doDeleteInner(PathInfo deletePathInfo, float lastX, float lastY, float nowX, float nowY, float deleteRadius) {
        if (isPointsInvalidate(deletePathInfo, 5)) return false;
        PointInfo topPoint = getPoint(deletePathInfo, 0);
        PointInfo rightPoint = getPoint(deletePathInfo, 1);
        PointInfo bottomPoint = getPoint(deletePathInfo, 2);
        PointInfo leftPoint = getPoint(deletePathInfo, 3);
        float a = (deletePathInfo.right - deletePathInfo.left) / 2F;
        // b is half the ellipse height from its top and bottom points; valleyY is the ellipse
        // center, since the ellipse bottom is the box bottom.
        float b = (bottomPoint.y - topPoint.y) / 2F;
        float centerX = (deletePathInfo.left + deletePathInfo.right) / 2F;
        float valleyY = deletePathInfo.bottom - b;
        //底面椭圆检测
        boolean result = MathArithmetic.checkOvalDelete(centerX, valleyY, a, b, nowX, nowY, deleteRadius);
        if (result) return result;
        //左右两边检测
        result = MathArithmetic.checkDelete(centerX, deletePathInfo.top
                                , rightPoint.x, rightPoint.y, lastX, lastY, nowX, nowY, deleteRadius)
                || MathArithmetic.checkDelete(centerX, deletePathInfo.top
                                , leftPoint.x, leftPoint.y, lastX, lastY, nowX, nowY, deleteRadius);
        return result;
    }

}
