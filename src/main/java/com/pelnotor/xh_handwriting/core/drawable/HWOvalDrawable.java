/*
 * Draws and edits an axis-aligned ellipse bounded by a rectangle. Recording stores the box and
 * four handles at the midpoints of its top, right, bottom and left sides. Dragging a handle moves
 * it only along its own axis, updates the box from the points, then re-centres all four handles on
 * the new box. Drawing, erasing and path filling all add an oval on the stored box plus an offset.
 * The eraser hit test instead takes the centre and semi-axes from the handles.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：椭圆
 */

public class HWOvalDrawable extends HWAbsBaseEditDrawable {

    public HWOvalDrawable(DrawType drawType, HWDrawableConfig config) {
        super(drawType, config);
    }

    /**
     * 记录椭圆、圆的路径信息
     */
    protected void recordGeometryOval(PathInfo editPathInfo, float left, float top, float right, float bottom) {
        List<PointInfo> pointsList = new ArrayList<>(4);
        // Handles take indices 0 to 3 clockwise from the top. The midpoint coordinates are
        // truncated to int, while the edge coordinates keep their float values.
        pointsList.add(obtainGeometryPoint((int) ((left + right) / 2.0f), top, 0));
        pointsList.add(obtainGeometryPoint(right, (int) ((top + bottom) / 2.0f), 1));
        pointsList.add(obtainGeometryPoint((int) ((left + right) / 2.0f), bottom, 2));
        pointsList.add(obtainGeometryPoint(left, (int) ((top + bottom) / 2.0f), 3));

        editPathInfo.pointsList = pointsList;
        editPathInfo.left = left;
        editPathInfo.top = top;
        editPathInfo.right = right;
        editPathInfo.bottom = bottom;
    }

    @Override
    protected void recordGeometryPathInfoInner(GeometryEditPathInfo editPathInfo, float startX, float startY, float currentX, float currentY) {
        recordGeometryOval(editPathInfo, startX, startY, currentX, currentY);
    }

    /**
     * 更新拖拽点是否不可移动
     *
     * @param editPathInfo 椭圆编辑信息
     * @param dragPointInfo 拖拽信息
     * @param moveX  位移坐标
     * @param moveY  位移坐标
     */
    protected boolean isOvalDragViewCanNotMove(GeometryEditPathInfo editPathInfo, PointInfo dragPointInfo, float moveX, float moveY) {
        // The point compared against is fetched with an offset of 2 from the dragged one; if none
        // is found, the move is blocked.
        PointInfo outPointInfo = getOffsetPoint(editPathInfo, dragPointInfo, 2);
        if (outPointInfo == null) {
            return true;
        }

        //计算位移坐标后的坐标
        float x = dragPointInfo.x + moveX;
        float y = dragPointInfo.y + moveY;
        //计算直径既是计算外切正方形边长
        switch (dragPointInfo.index) {
            case 0:
            case 2:
                return Math.abs(outPointInfo.y - y) < HWGlobalConfig.sDragPointDiameter2;
            default:
                return Math.abs(outPointInfo.x - x) < HWGlobalConfig.sDragPointDiameter2;
        }
    }

    /**
     * 更新椭圆、圆的拖拽点坐标
     */
    private void updateOvalPoints(GeometryEditPathInfo editPathInfo) {
        PointInfo pointInfoTop = getPoint(editPathInfo, 0);
        PointInfo pointInfoRight = getPoint(editPathInfo, 1);
        PointInfo pointInfoBottom = getPoint(editPathInfo, 2);
        PointInfo pointInfoLeft = getPoint(editPathInfo, 3);
        final float left = editPathInfo.left;
        final float top = editPathInfo.top;
        final float right = editPathInfo.right;
        final float bottom = editPathInfo.bottom;
        // The centre is recomputed from the updated box, so the handles not being dragged slide to
        // stay on the midpoints of the box sides.
        final float cx = (right + left) / 2;
        final float cy = (bottom + top) / 2;

        pointInfoTop.update(cx, top);
        pointInfoRight.update(right, cy);
        pointInfoBottom.update(cx, bottom);
        pointInfoLeft.update(left, cy);
    }

    /**
     * 更新编辑椭圆
     */
    private boolean updateEditOval(GeometryEditPathInfo editPathInfo, PointInfo dragPointInfo, float offsetX, float offsetY) {
        // Each handle moves only along its own axis. A drag with no movement on that axis returns
        // false at once and changes nothing, and the other axis's offset is discarded.
        switch (dragPointInfo.index) {
            case 0:
            case 2:
                if(offsetY == 0){
                    return false;
                }
                //上下的水平位移都为0
                offsetX = 0;
                break;
            case 3:
            case 1:
                if(offsetX == 0){
                    return false;
                }
                //左右的垂直位移都为0
                offsetY = 0;
                break;
        }
        // The limit is checked on the already constrained offsets, before anything is written.
        if (isOvalDragViewCanNotMove(editPathInfo, dragPointInfo, offsetX, offsetY)) {
            return false;
        }
        updatePointInfo(dragPointInfo, offsetX, offsetY);
        // The box must be updated from the points before updateOvalPoints, because that method
        // reads the box to place the handles.
        updateEditPathInfoRange(editPathInfo);
        updateOvalPoints(editPathInfo);
        return true;
    }


    @Override
    protected boolean updateEditDragPointInner(GeometryEditPathInfo editPathInfo, PointInfo dragPointInfo, float offsetX, float offsetY, boolean limitScale) {
        //移动
        return updateEditOval(editPathInfo, dragPointInfo, offsetX, offsetY);
    }

    @Override
    protected boolean isGeometryEditInvalidInner(float left, float top, float right, float bottom) {
        //宽小于2个点位直径 或者 高小于2个点位直径
        return Math.abs(right - left) < HWGlobalConfig.sDragPointDiameter2 ||
                Math.abs(bottom - top) < HWGlobalConfig.sDragPointDiameter2;
    }

    @Override
    protected boolean scaleEditPathInfoInner(GeometryEditPathInfo editPathInfo) {
        return updateScaleEditPathInfo(editPathInfo);
    }

    protected Path getOvalPath(PathInfo pathInfo, float offsetX, float offsetY) {
        return getOvalPath(initGeometryPath(), pathInfo, offsetX, offsetY);
    }

    protected Path getOvalPath(Path path, PathInfo pathInfo, float offsetX, float offsetY) {
        // The offset shifts the whole box; the oval is appended to the given path, which is not
        // reset here.
        float left = pathInfo.left + offsetX;
        float top = pathInfo.top + offsetY;
        float right = pathInfo.right + offsetX;
        float bottom = pathInfo.bottom + offsetY;
        path.addOval(new RectF(left, top, right, bottom), Path.Direction.CW);
        return path;
    }

    /**
     * 绘制椭圆、圆
     */
    protected void drawOval(Canvas canvas, Paint canvasPaint, float x, float y, float x1, float y1) {
        Path path = initGeometryPath();
        // The preview uses the raw gesture corners as the oval's box, with no handles or rounding.
        path.addOval(new RectF(x, y, x1, y1), Path.Direction.CW);
        drawPath(canvas, canvasPaint, path);
    }

    protected void drawOval(Canvas canvas, PathInfo pathInfo, Paint canvasPaint, float offsetX, float offsetY) {
        drawPath(canvas, canvasPaint, getOvalPath(pathInfo, offsetX, offsetY));
    }

    @Override
    protected void drawPathInfoInner(Canvas canvas, PathInfo pathInfo, Paint canvasPaint, float offsetX, float offsetY) {
        drawOval(canvas, pathInfo, canvasPaint, offsetX, offsetY);
    }

    @Override
    protected void drawEditPathInfoInner(Canvas canvas, GeometryEditPathInfo editPathInfo, Paint canvasPaint) {
        drawOval(canvas, editPathInfo, canvasPaint, 0, 0);
    }

    @Override
    protected void onDrawInner(Canvas canvas, PathInfo tempPathInfo, Paint canvasPaint, float x, float y, float x1, float y1) {
        drawOval(canvas, canvasPaint, x, y, x1, y1);
    }

    @Override
    protected void reDrawDeletePathInner(PathInfo pathInfo, Paint targetPaint, RectF deleteRect) {
        reDrawDeletePath(getOvalPath(pathInfo, 0, 0), targetPaint, deleteRect);
    }

    @Override
    protected void deletePathInfoInner(PathInfo deletePathInfo, Paint targetPaint) {
        deletePath(getOvalPath(deletePathInfo, 0, 0), targetPaint);
    }

    @Override
    protected void fillPathInner(Path path, PathInfo pathInfo) {
        getOvalPath(path, pathInfo, 0, 0);
    }

    @Override
    protected boolean doDeleteInner(PathInfo pathInfo, float offsetX, float offsetY, float x, float y, float r) {
        PointInfo pointInfoTop = getPoint(pathInfo, 0);
        PointInfo pointInfoRight = getPoint(pathInfo, 1);
        PointInfo pointInfoBottom = getPoint(pathInfo, 2);
        // The centre is the midpoint of the top and bottom handles. a is the distance from the
        // right handle to it, and b the distance from the top handle. Example: top (200,100),
        // bottom (200,300), right (350,200) give centre (200,200), a 150 and b 100, which are
        // tested against the eraser circle at x, y with radius r.
        final float cx = (pointInfoTop.x + pointInfoBottom.x) / 2;
        final float cy = (pointInfoTop.y + pointInfoBottom.y) / 2;
        final float a = MathArithmetic.lineSpace(pointInfoRight.x, pointInfoRight.y, cx, cy);
        final float b = MathArithmetic.lineSpace(pointInfoTop.x, pointInfoTop.y, cx, cy);
        return MathArithmetic.checkOvalDelete(cx, cy, a, b, x, y, r);
    }
}
