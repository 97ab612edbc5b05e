/*
 * Draws and edits an upright rectangle stored as four corners, without the edge-midpoint handles
 * the parallelogram keeps. Live drawing builds a normalised rectangle from the start and end
 * points, and recordGeometryPathInfoInner then saves the corners with the raw range. Every handle
 * drag goes to the base matrix-scale edit. scaleEditPathInfoInner scales uniformly about the
 * range's top-left and rejects results below a minimum size or beyond getRightLimit and
 * getBottomLimit.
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
import com.pelnotor.xh_handwriting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：绘制矩形的实现
 */

public class HWRectangleDrawable extends HWAbsBaseEditDrawable {

    public HWRectangleDrawable(DrawType tmpDrawType, HWDrawableConfig config) {
        super(tmpDrawType, config);
    }

    private void recordGeometryRec(PathInfo pathInfo, float sx, float sy, float ex, float ey) {
        // Corner i holds index i in the order start, (ex, sy), end, (sx, ey); left and top take sx
        // and sy without ordering.
        final List<PointInfo> pointsList = new ArrayList<>(4);
        PointInfo pointInfo = obtainGeometryPoint(sx, sy, 0);
        pointsList.add(pointInfo);
        pointInfo = obtainGeometryPoint(ex, sy, 1);
        pointsList.add(pointInfo);
        pointInfo = obtainGeometryPoint(ex, ey, 2);
        pointsList.add(pointInfo);
        pointInfo = obtainGeometryPoint(sx, ey, 3);
        pointsList.add(pointInfo);
        pathInfo.pointsList = pointsList;
        // 所在范围
        pathInfo.left = sx;
        pathInfo.top = sy;
        pathInfo.right = ex;
        pathInfo.bottom = ey;
    }

    /**
     * 绘制矩形，就必须实现这个
     */
    @Override
    protected void recordGeometryPathInfoInner(GeometryEditPathInfo pathInfo, float sx, float sy, float ex, float ey) {
        recordGeometryRec(pathInfo, sx, sy, ex, ey);
    }

    /**
     * 移动标记点 按矩阵缩放更新编辑路径
     * @param pathInfo 几何路径信息
     * @param pointInfo 要移动的标记点
     * @param distanceX 要移动的距离
     * @param distanceY 要移动的距离
     * @param isExtra 是否是额外点
     * @return ture表示路径成功更新
     */
    @Override
    protected boolean updateEditDragPointInner(GeometryEditPathInfo pathInfo, PointInfo pointInfo, float distanceX, float distanceY, boolean isExtra) {
        // isExtra is ignored: every handle goes through the matrix-scale edit with mode 0x2,
        // limited by sDragPointDiameter.
        return updateMatrixScaleEditPathInfo(pathInfo, 0x2, pointInfo, distanceX, distanceY, HWGlobalConfig.sDragPointDiameter);
    }

    /**
     * 判断修改后是否有效
     */
    @Override
    protected boolean isGeometryEditInvalidInner(float left, float top, float right, float bottom) {
        // Absolute differences make the check independent of which way the box was dragged.
        final float lineLength = Math.abs(right - left);
        final float lineWidth = Math.abs(bottom - top);
        return lineLength < HWGlobalConfig.sDragPointDiameter || lineWidth < HWGlobalConfig.sDragPointDiameter;
    }

    /**
     * 缩放时的宽高合法性校验
     * 检测缩放后 所占范围是否 有效
     *
     * @param pathInfo         要缩放的正在编辑的路径信息
     */
    @Override
    protected boolean scaleEditPathInfoInner(GeometryEditPathInfo pathInfo) {
        final float left = pathInfo.left;
        final float top = pathInfo.top;
        final float right = pathInfo.right;
        final float bottom = pathInfo.bottom;
        // 临时目标路径信息
        final float dstRight = pathInfo.tempRight;
        final float dstBottom = pathInfo.tempBottom;
        // The measuring anchor lies sDragPointDiameter inside the range's top-left, truncated to
        // int. It is also the least value maxX and maxY may reach, so the result keeps at least
        // one handle diameter of size.
        final int fixedLeft = (int) (left + HWGlobalConfig.sDragPointDiameter);
        final int fixedTop = (int) (top + HWGlobalConfig.sDragPointDiameter);
        final int maxWidth = getRightLimit();
        final int maxHeight = getBottomLimit();
        // 计算 源线段 和 目标线段的距离
        final float srcLineLen = MathArithmetic.lineSpace((float) fixedLeft, (float) fixedTop, right, bottom);
        final float dstLineLen = MathArithmetic.lineSpace((float) fixedLeft, (float) fixedTop, dstRight, dstBottom);
        // 计算需要缩放的比例
        final float scaleValue = dstLineLen / srcLineLen;
        pathInfo.doScale(scaleValue, scaleValue, pathInfo.left, pathInfo.top);
        final float[] dstPointsArray = pathInfo.dstPointsArray;
        // doScale leaves its result in dstPointsArray; if that is empty, the scale is refused.
        if (Utils.isFloatArrayEmpty(dstPointsArray)) {
            return false;
        }
        // 计算缩放后 的角点 坐标 相对于原点x/y轴方向的的 最小最大距离
        final int offsetCount = dstPointsArray.length >> 1;
        float minDstX = Float.MAX_VALUE;
        float minDstY = Float.MAX_VALUE;
        float maxX = Float.MIN_VALUE;
        float maxY = Float.MIN_VALUE;
        for (int index = 0; index < offsetCount; index++) {
            float dstX = dstPointsArray[index * 2];
            dstX = HandWritingCacheUtils.keepDecimalPoint1(dstX);
            float dstY = dstPointsArray[index * 2 + 1];
            dstY = HandWritingCacheUtils.keepDecimalPoint1(dstY);
            minDstX = Math.min(minDstX, dstX);
            minDstY = Math.min(minDstY, dstY);
            maxX = Math.max(maxX, dstX);
            maxY = Math.max(maxY, dstY);
        }
        // Rejects a result that reaches left of or above the pivot, a right or bottom edge short
        // of the anchor, or edges past the limits. In the example, 360 and 285 pass if they are
        // within those limits.
        if (minDstX < left
                || minDstY < top
                || maxX < fixedLeft
                || maxX > maxWidth
                || maxY < fixedTop
                || maxY > maxHeight) {
            return false;
        }
        // Only when the bounds pass is updateEditPathInfoByMatrix called, and its result is
        // returned.
        return updateEditPathInfoByMatrix(pathInfo);
    }

    private Path getRectanglePath(PathInfo pathInfo, float dx, float dy) {
        return getRectanglePath(initGeometryPath(), pathInfo, dx, dy);
    }

    /**
     * Fills the given path at the given offset; fillPathInner passes the caller's path here.
     */
    private Path getRectanglePath(Path path, PathInfo pathInfo, float dx, float dy) {
        return getLineToPath(path, pathInfo, dx, dy);
    }

    private void drawRectangle(Canvas canvas, Paint paint, float sx, float sy, float ex, float ey) {
        // Min and max normalise the corners so a drag in any direction gives a proper rectangle.
        final Path path = initGeometryPath();
        final float left = Math.min(sx, ex);
        final float top = Math.min(sy, ey);
        final float right = Math.max(sx, ex);
        final float bottom = Math.max(sy, ey);
        RectF rectF = new RectF(left, top, right, bottom);
        path.addRect(rectF, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }

    private void drawRectangle(Canvas canvas, PathInfo pathInfo, Paint paint, float dx, float dy) {
        drawPath(canvas, paint, getRectanglePath(pathInfo, dx, dy));
    }

    /**
     * 绘制路径信息
     *
     * @param canvas   画布
     * @param pathInfo 路径
     * @param paint    点笔迹的画笔
     * @param dx       x偏移量
     * @param dy       y偏移量
     */
    @Override
    protected void drawPathInfoInner(Canvas canvas, PathInfo pathInfo, Paint paint, float dx, float dy) {
        drawRectangle(canvas, pathInfo, paint, dx, dy);
    }

    /**
     * 绘制正编辑的路径
     *
     * @param canvas   画布
     * @param pathInfo 路径
     */
    @Override
    protected void drawEditPathInfoInner(Canvas canvas, GeometryEditPathInfo pathInfo, Paint paint) {
        drawRectangle(canvas, pathInfo, paint, 0, 0);
    }


    /**
     * 正在绘制的过程中
     *
     * @param canvas 画布
     * @param sx     绘制的起始点x
     * @param sy     绘制的起始点y
     * @param ex     绘制的终点x
     * @param ey     绘制的终点y
     */
    @Override
    protected void onDrawInner(Canvas canvas, PathInfo tempPathInfo, Paint paint, float sx, float sy, float ex, float ey) {
        // The live preview ignores tempPathInfo and uses only the start and end points.
        drawRectangle(canvas, paint, sx, sy, ex, ey);
    }

    @Override
    protected void reDrawDeletePathInner(PathInfo deletePathInfo, Paint clearPaint, RectF deletedRectF) {
        // Redraw and delete use the stored coordinates at zero offset.
        reDrawDeletePath(getRectanglePath(deletePathInfo, 0, 0), clearPaint, deletedRectF);
    }

    @Override
    protected void deletePathInfoInner(PathInfo deletePathInfo, Paint rubberPaint) {
        deletePath(getRectanglePath(deletePathInfo, 0, 0), rubberPaint);
    }

    @Override
    protected void fillPathInner(Path path, PathInfo pathInfo) {
        getRectanglePath(path, pathInfo, 0, 0);
    }

    /**
     * 判断是否点中了某些线
     * 矩形 判断很简单，粗略计算
     * @param pathInfo  路径信息
     * @param startEraseX 删除轨迹的起始点x
     * @param startEraseY 删除轨迹的起始点y
     * @param endEraseX 删除轨迹的终点x
     * @param endEraseY 删除轨迹的终点y
     * @param eraseDiameter 橡皮擦直径
     */
    @Override
    protected boolean doDeleteInner(PathInfo pathInfo, float startEraseX, float startEraseY, float endEraseX, float endEraseY, float eraseDiameter) {
        // Erase hit-testing uses the shared default check on the stored corners.
        return checkDeleteDefault(pathInfo, startEraseX, startEraseY, endEraseX, endEraseY, eraseDiameter);
    }
}
