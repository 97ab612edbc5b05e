/*
 * Draws and edits a horizontal number axis: an arrow running from the left end to the right end, a
 * circle at the centre, and unit ticks spaced outward from the centre. Recording a gesture stores
 * three points (right end, left end, centre) and a box whose height is fixed around the middle
 * line. Drags then move a point only horizontally and copy the end points into left and right.
 * Every drawing, erasing and path-filling route rebuilds the shape from that stored info through
 * getNumberAxisPath. The live preview instead builds the shape directly from the gesture corners.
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
import com.pelnotor.xh_handwriting.utils.HWLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：数轴
 */
public class HWNumberAxisDrawable extends HWAbsBaseEditDrawable {

    public HWNumberAxisDrawable(DrawType drawType, HWDrawableConfig config) {
        super(drawType, config);
    }

    /**
     * 记录数轴编辑点位信息
     */
    private void recordGeometryNumberAxis(PathInfo editPathInfo, float left, float top, float right, float bottom) {
        // List order matters: getNumberAxisPath reads the centre at list position 2, while drags
        // identify the ends by their index values 1 and 3. The centre carries index -1.
        List<PointInfo> pointsList = new ArrayList<>(3);
        float hy = (top + bottom) / 2.0f;
        pointsList.add(obtainGeometryPoint(right, hy, 1));
        pointsList.add(obtainGeometryPoint(left, hy, 3));
        pointsList.add(obtainGeometryPoint((left + right) / 2.0f, hy, -1));
        // The stored height ignores the gesture's vertical extent and becomes AXIS_OTHER_LENGTH
        // above and below the middle line; the left and right values are kept in the order they
        // were given.
        top = (hy - HWGlobalConfig.AXIS_OTHER_LENGTH);
        bottom = (hy + HWGlobalConfig.AXIS_OTHER_LENGTH);

        editPathInfo.pointsList = pointsList;
        editPathInfo.left = left;
        editPathInfo.top = top;
        editPathInfo.right = right;
        editPathInfo.bottom = bottom;
    }

    @Override
    protected void recordGeometryPathInfoInner(GeometryEditPathInfo editPathInfo, float startX, float startY, float currentX, float currentY) {
        recordGeometryNumberAxis(editPathInfo, startX, startY, currentX, currentY);
    }

    @Override
    protected boolean updateEditDragPointInner(GeometryEditPathInfo editPathInfo, PointInfo dragPointInfo, float offsetX, float offsetY, boolean limitScale) {
        // The axis moves only horizontally, so the vertical offset is passed as 0 both to the
        // movability check and to the point update.
        if (isDragViewCanNotMove(editPathInfo, dragPointInfo, offsetX, 0, HWGlobalConfig.sDragPointRadius)) {
            return false;
        }
        updatePointInfo(dragPointInfo, offsetX, 0);

        // Only the two end indices change the box. Dragging the centre moves that point alone,
        // which shifts the circle and the tick origin but not the ends.
        if (dragPointInfo.index == 1) {
            //拖拽的是最右侧数轴点,赋值到right
            editPathInfo.right = dragPointInfo.x;
        } else if (dragPointInfo.index == 3) {
            //拖拽的是最左侧数轴点,赋值到left
            editPathInfo.left = dragPointInfo.x;
        }
        //更新绘制范围
        mConfig.updateRange(editPathInfo.left,
                editPathInfo.top,
                editPathInfo.right,
                editPathInfo.bottom);
        return true;
    }

    @Override
    protected boolean isGeometryEditInvalidInner(float left, float top, float right, float bottom) {
        // Only the length counts: an axis shorter than one drag-point diameter is rejected
        // whatever its height.
        return Math.abs(right - left) < HWGlobalConfig.sDragPointDiameter;
    }


    @Override
    protected boolean scaleEditPathInfoInner(GeometryEditPathInfo editPathInfo) {
        //记录起始 bottom
        editPathInfo.tempBottom = editPathInfo.bottom;

        return updateScaleEditPathInfo(editPathInfo);
    }

    private Path getNumberAxisPath(PathInfo pathInfo, float offsetX, float offsetY) {
        return getNumberAxisPath(initGeometryPath(), pathInfo, offsetX, offsetY);
    }

    private Path getNumberAxisPath(Path path, PathInfo pathInfo, float offsetX, float offsetY) {
        // Anything other than exactly three points is logged, and the path is returned without an
        // axis added; a fresh path stays empty.
        if (pathInfo.pointsList == null || pathInfo.pointsList.size() != 3) {
            HWLogUtils.e(TAG, "NumberAxisPath信息封装有误，pathInfo.pointsList.size() != 3");
            return path;
        }
        PointInfo centerPointInfo = pathInfo.pointsList.get(2);
        // The offset moves the centre and both ends together; the values are truncated to int
        // before the path is built.
        float hx = centerPointInfo.x + offsetX;
        float hy = centerPointInfo.y + offsetY;
        return obtainNumberAxisPath(path, (int) (pathInfo.left + offsetX), (int) (pathInfo.right + offsetX),
                (int) hx, (int) hy,
                HWGlobalConfig.AXIS_ARROW_HEIGHT, HWGlobalConfig.AXIS_OTHER_LENGTH);
    }

    /**
     * 绘制数轴路径
     */
    private void drawNumberAxis(Canvas canvas, Paint canvasPaint, float x, float y, float x1, float y1) {
        float left = Math.min(x, x1);
        float right = Math.max(x, x1);
        // top takes the larger y and bottom the smaller, but only their average is used, so the
        // order does not matter.
        float top = Math.max(y, y1);
        float bottom = Math.min(y, y1);
        Path path = initGeometryPath();
        // The preview always centres the axis at the midpoint of the gesture corners.
        obtainNumberAxisPath(path, left, right, (left + right) / 2.0f, (top + bottom) / 2.0f, HWGlobalConfig.AXIS_ARROW_HEIGHT, HWGlobalConfig.AXIS_OTHER_LENGTH);
        drawPath(canvas, canvasPaint, path);
    }

    /**
     * 获取数轴路径
     * 组成：轴线 单位线
     */
    protected Path obtainNumberAxisPath(Path numberAxisPath, float left, float right, float hx, float hy, float arrowHeight, float arrowEdge) {
        //获取数轴单位所占数值
        int axisUnit = mConfig.getAxisUnit();

        //从左侧添加到右侧的箭头路径，参数使用左侧
        obtainArrowPath(numberAxisPath, left, hy, right, hy, arrowHeight, arrowEdge);
        //中间圆
        numberAxisPath.addCircle(hx, hy, arrowEdge, Path.Direction.CCW);

        //单位线:先换算右侧绘制次数
        int loop = (int) ((right - hx) / axisUnit);
        for (int i = 0; i < loop; i++) {
            float tempX = (i + 1) * axisUnit + hx;//向右偏移
            // Each tick rises from the axis line up to arrowEdge above it.
            numberAxisPath.moveTo(tempX, hy - arrowEdge);
            numberAxisPath.lineTo(tempX, hy);
        }
        //单位线:左侧次数
        loop = (int) ((hx - left) / axisUnit);
        for (int i = 0; i < loop; i++) {
            float tempX = hx - (i + 1) * axisUnit;//向左偏移
            numberAxisPath.moveTo(tempX, hy - arrowEdge);
            numberAxisPath.lineTo(tempX, hy);
        }
        return numberAxisPath;
    }

    /**
     * 绘制数轴
     */
    private void drawNumberAxis(Canvas canvas, PathInfo pathInfo, Paint canvasPaint, float offsetX, float offsetY) {
        drawPath(canvas, canvasPaint, getNumberAxisPath(pathInfo, offsetX, offsetY));
    }

    @Override
    protected void drawPathInfoInner(Canvas canvas, PathInfo pathInfo, Paint canvasPaint, float offsetX, float offsetY) {
        drawNumberAxis(canvas, pathInfo, canvasPaint, offsetX, offsetY);
    }

    @Override
    protected void drawEditPathInfoInner(Canvas canvas, GeometryEditPathInfo editPathInfo, Paint canvasPaint) {
        drawNumberAxis(canvas, editPathInfo, canvasPaint, 0, 0);
    }

    @Override
    protected void onDrawInner(Canvas canvas, PathInfo tempPathInfo, Paint canvasPaint,
                               float x, float y, float x1, float y1) {
        drawNumberAxis(canvas, canvasPaint, x, y, x1, y1);
    }

    @Override
    protected void reDrawDeletePathInner(PathInfo pathInfo, Paint targetPaint, RectF deleteRect) {
        reDrawDeletePath(getNumberAxisPath(pathInfo, 0, 0), targetPaint, deleteRect);
    }

    @Override
    protected void deletePathInfoInner(PathInfo deletePathInfo, Paint targetPaint) {
        deletePath(getNumberAxisPath(deletePathInfo, 0, 0), targetPaint);
    }

    @Override
    protected void fillPathInner(Path path, PathInfo pathInfo) {
        getNumberAxisPath(path, pathInfo, 0, 0);
    }

    @Override
    protected boolean doDeleteInner(PathInfo pathInfo, float offsetX, float offsetY, float x, float y, float r) {
        // The eraser hit test uses the shared default check on the stored path info.
        return checkDeleteDefault(pathInfo, offsetX, offsetY, x, y, r);
    }
}
