/*
 * Draws and edits a four-cornered shape that starts as an upright box and can be reshaped into a
 * slanted parallelogram. While the user is still dragging, onDrawInner draws a plain rectangle
 * from the start and end points. recordGeometryPathInfoInner then stores four corners plus four
 * edge-midpoint handles in pathInfo. A corner drag goes through the base class's matrix-scale
 * edit, and an edge-midpoint drag shifts both corners of that edge together. Every successful
 * corner, edge, rotate or scale edit ends by recomputing the midpoints, so they always sit on the
 * current edges; edit drawing also adds gray right-angle marks when the corners match the stored
 * range.
 */
package com.pelnotor.xh_handwriting.core.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.xh.xhcore.common.util.DensityUtil;
import com.pelnotor.xh_handwriting.DrawType;
import com.pelnotor.xh_handwriting.HWGlobalConfig;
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
 * 功能描述：平行四边形
 */

public class HWParallelogramDrawable extends HWAbsBaseEditDrawable {

    /**绘制直角标记时 标记的宽度*/
    private static int mRightAngleOffset = DensityUtil.dp2px(16.0F);
    /**绘制直角标记的画笔配置*/
    private static Paint mRightAnglePaint = PaintUtils.getNewPathPaint(Color.GRAY);

    public HWParallelogramDrawable(DrawType tmpDrawType, HWDrawableConfig config) {
        super(tmpDrawType, config);
    }

    /**
     * 记录平行四边形的四个角点、四边中点及所在范围
     */
    private void recordGeometryParallelogram(GeometryEditPathInfo pathInfo, float sx, float sy, float ex, float ey) {
        // Corners are stored as start, (ex, sy), end, (sx, ey), and each carries its index 0 to 3.
        // Edge i runs from corner i to corner i+1, with 3 wrapping to 0; the midpoint refresh and
        // the edge-drag code rely on this order.
        final List<PointInfo> pointsList = new ArrayList<>(4);
        pointsList.add(obtainGeometryPoint(sx, sy, 0));
        pointsList.add(obtainGeometryPoint(ex, sy, 1));
        pointsList.add(obtainGeometryPoint(ex, ey, 2));
        pointsList.add(obtainGeometryPoint(sx, ey, 3));
        pathInfo.pointsList = pointsList;
        // 四边中点
        final float centerX = (ex + sx) / 2.0F;
        final float centerY = (ey + sy) / 2.0F;
        final List<PointInfo> extraPointsList = new ArrayList<>(4);
        extraPointsList.add(obtainGeometryPoint(centerX, sy, 0));
        extraPointsList.add(obtainGeometryPoint(ex, centerY, 1));
        extraPointsList.add(obtainGeometryPoint(centerX, ey, 2));
        extraPointsList.add(obtainGeometryPoint(sx, centerY, 3));
        pathInfo.extraDragPoints = extraPointsList;
        // 所在范围
        pathInfo.left = sx;
        pathInfo.top = sy;
        pathInfo.right = ex;
        pathInfo.bottom = ey;
    }

    /**
     * 绘制平行四边形 就必须实现这个
     */
    @Override
    protected void recordGeometryPathInfoInner(GeometryEditPathInfo pathInfo, float sx, float sy, float ex, float ey) {
        recordGeometryParallelogram(pathInfo, sx, sy, ex, ey);
    }

    /**
     * 判断 此编辑点 向此方向 移动时是否用缩小溢出
     * @param pointInfo 要移动的编辑点
     * @param otherPointInfo 不会移动的编辑点
     * @param distanceX 要移动的距离
     * @param distanceY 要移动的距离
     * @return ture表示会缩小 溢出
     */
    protected boolean isScaleOut(PointInfo pointInfo, PointInfo otherPointInfo, float distanceX, float distanceY) {
        // Returns true only when the move carries pointInfo further from otherPointInfo on both
        // axes; a point level with the other on x or y takes the else branch. Example: point (0,
        // 0), other (10, 10) gives currX < otherX and currY < otherY, so a move of (-3, -2)
        // returns true and (-3, 2) returns false.
        float otherX = otherPointInfo.x;
        float otherY = otherPointInfo.y;
        float currX = pointInfo.x;
        if (currX < otherX) {
            float currY = pointInfo.y;
            if (currY < otherY) {
                return distanceX < 0 && distanceY < 0;
            } else {
                return distanceX < 0 && distanceY > 0;
            }
        } else {
            float currY = pointInfo.y;
            if (currY < otherY) {
                return distanceX > 0 && distanceY < 0;
            } else {
                return distanceX > 0 && distanceY > 0;
            }
        }
    }

    /**
     * 判断 平行四边形编辑标记点是否移动后 不能再移动 （避免变形）<br>
     * 并更新横纵坐标并不产生变形 <br>
     * 即 平行四边形 除最后一个 编辑点，其他编辑点 向某个方向移动时 都只能在同方向的 两个坐标轴上 同向移动<br>
     * @param pathInfo 几何路径信息
     * @param pointInfo 要移动的标记点
     * @return 此点是否 不能再移动
     */
    private boolean isParallelogramDragViewCanNotMove(GeometryEditPathInfo pathInfo, PointInfo pointInfo,
                                                      float distanceX, float distanceY) {
        // The offset-2 point is the fixed anchor: it is never updated below, while pointInfo and
        // the offset-1 and offset-3 points are scaled about it. If any of the three is missing,
        // the drag is refused.
        final PointInfo pointOne = getOffsetPoint(pathInfo, pointInfo, 1);
        final PointInfo pointTwo = getOffsetPoint(pathInfo, pointInfo, 2);
        final PointInfo pointThree = getOffsetPoint(pathInfo, pointInfo, 3);
        if (pointOne == null || pointTwo == null || pointThree == null) {
            return true;
        }
        // 目标点移动后的 对边的点
        float offsetRatio = (float) (Math.hypot(distanceX, distanceY) / MathArithmetic.lineSpace(pointInfo, pointTwo));
        offsetRatio = isScaleOut(pointInfo, pointTwo, distanceX, distanceY) ? 1 + offsetRatio : 1 - offsetRatio;
        // 横纵坐标的移动后 直线上的点
        // x1 + t * (x2 - x1);
        float disOneX = Bezier.getLineValue(pointTwo.x, pointInfo.x, offsetRatio);
        disOneX = HandWritingCacheUtils.keepDecimalPoint1(disOneX);
        // y1 + t * (y2 - y1);
        float disOneY = Bezier.getLineValue(pointTwo.y, pointInfo.y, offsetRatio);
        disOneY = HandWritingCacheUtils.keepDecimalPoint1(disOneY);
        // 使用相同的方式算对边的另两个点
        float disTwoX = Bezier.getLineValue(pointTwo.x, pointOne.x, offsetRatio);
        disTwoX = HandWritingCacheUtils.keepDecimalPoint1(disTwoX);
        float disTwoY = Bezier.getLineValue(pointTwo.y, pointOne.y, offsetRatio);
        disTwoY = HandWritingCacheUtils.keepDecimalPoint1(disTwoY);
        float disThreeX = Bezier.getLineValue(pointTwo.x, pointThree.x, offsetRatio);
        disThreeX = HandWritingCacheUtils.keepDecimalPoint1(disThreeX);
        float disThreeY = Bezier.getLineValue(pointTwo.y, pointThree.y, offsetRatio);
        disThreeY = HandWritingCacheUtils.keepDecimalPoint1(disThreeY);
        // 超出同x/y轴的范围
        if (isOutRange(disOneX, disOneY)
                || isOutRange(disTwoX, disTwoY)
                || isOutRange(disThreeX, disThreeY)) {
            return true;
        }
        // 对边点 距离原对边点太近 算作不能移动
        if (MathArithmetic.lineSpace(pointTwo.x, pointTwo.y, disOneX, disOneY) < HWGlobalConfig.sDragPointDiameter ||
                MathArithmetic.lineSpace(pointTwo.x, pointTwo.y, disTwoX, disTwoY) < HWGlobalConfig.sDragPointDiameter ||
                MathArithmetic.lineSpace(pointTwo.x, pointTwo.y, disThreeX, disThreeY) < HWGlobalConfig.sDragPointDiameter
        ) {
            return true;
        }
        // Points are written only after every check has passed, so a refused drag leaves the shape
        // unchanged.
        pointInfo.update(disOneX, disOneY);
        pointOne.update(disTwoX, disTwoY);
        pointThree.update(disThreeX, disThreeY);
        return false;
    }

    /**
     * 过正常的 四个标记点 更新 其他的 四个标记点（四边中点）
     * 在四个点 改变了的时候调用
     */
    private void updateParallelogramExtraPointInfo(GeometryEditPathInfo pathInfo) {
        // Needs four midpoints and four corners once the list is non-empty. Midpoint i becomes the
        // average of corner i and corner i+1, with 3 pairing back to 0. Example: corners (0, 0)
        // and (120, 20) put midpoint 0 at (60, 10).
        if (Utils.isListEmpty(pathInfo.extraDragPoints)) {
            return;
        }
        final PointInfo pointOne = getPoint(pathInfo, 0);
        final PointInfo pointTwo = getPoint(pathInfo, 1);
        final PointInfo pointThree = getPoint(pathInfo, 2);
        final PointInfo pointFour = getPoint(pathInfo, 3);
        final PointInfo extraPointOne = pathInfo.extraDragPoints.get(0);
        final PointInfo extraPointTwo = pathInfo.extraDragPoints.get(1);
        final PointInfo extraPointThree = pathInfo.extraDragPoints.get(2);
        final PointInfo extraPointFour = pathInfo.extraDragPoints.get(3);
        extraPointOne.update((pointOne.x + pointTwo.x) * 0.5f, (pointOne.y + pointTwo.y) * 0.5f);
        extraPointTwo.update((pointTwo.x + pointThree.x) * 0.5f, (pointTwo.y + pointThree.y) * 0.5f);
        extraPointThree.update((pointThree.x + pointFour.x) * 0.5f, (pointThree.y + pointFour.y) * 0.5f);
        extraPointFour.update((pointFour.x + pointOne.x) * 0.5f, (pointFour.y + pointOne.y) * 0.5f);
    }

    /**
     * 更新编辑状态的平行四边形
     * 和更新直线的过程一样     平行四边形 在移动一个点的时候，对边的点不用移动
     */
    private boolean updateEditParallelogram(GeometryEditPathInfo pathInfo, PointInfo pointInfo,
                                               float distanceX, float distanceY) {
        // Corner drags reuse the base matrix-scale edit with mode 0x2 and the sDragPointDiameter2
        // size limit. Midpoints are refreshed only when it reports a change, so after a rejected
        // drag they stay where they were.
        boolean isEdited = updateMatrixScaleEditPathInfo(pathInfo, 0x2, pointInfo, distanceX, distanceY, HWGlobalConfig.sDragPointDiameter2);
        if (isEdited) {
            // 此类已更新过 正常点的位置了
            // 再更新 额外点的位置
            updateParallelogramExtraPointInfo(pathInfo);
        }
        return isEdited;
    }

    /**
     * 判断 平行四边形四条边 编辑标记点是否移动后 不能再移动 （避免变形）<br>
     * @param pathInfo 编辑路径信息
     * @param pointInfo 要移动的标记点
     * @return 此点是否 不能再移动
     */
    private boolean isParallelogramExtraDragViewCanNotMove(GeometryEditPathInfo pathInfo, PointInfo pointInfo,
                                                      float distanceX, float distanceY) {
        // All four corners are read with get before the index is checked, so fewer than four
        // corners throws here.
        final List<PointInfo> pointsList = pathInfo.pointsList;
        boolean canNotMove = false;
        final PointInfo pointOne = pointsList.get(0);
        final PointInfo pointTwo = pointsList.get(1);
        final PointInfo pointThree = pointsList.get(2);
        final PointInfo pointFour = pointsList.get(3);

        // 0 和 1 对应 平行四边形的 01号标记点
        switch (pointInfo.index) {
            // Edge handle i may move only if getValidateDistanceX and getValidateDistanceY give
            // the same value for corner i and corner i+1 (3 pairs with 0), so the edge can only
            // move as a whole. Any index outside 0 to 3 is refused.
            case 0:
                canNotMove =getValidateDistanceX(pointOne, distanceX) != getValidateDistanceX(pointTwo, distanceX) ||
                            getValidateDistanceY(pointOne, distanceY) != getValidateDistanceY(pointTwo, distanceY);
                break;
            case 1:
                canNotMove =getValidateDistanceX(pointTwo, distanceX) != getValidateDistanceX(pointThree, distanceX) ||
                            getValidateDistanceY(pointTwo, distanceY) != getValidateDistanceY(pointThree, distanceY);
                break;
            case 2:
                canNotMove =getValidateDistanceX(pointThree, distanceX) != getValidateDistanceX(pointFour, distanceX) ||
                        getValidateDistanceY(pointThree, distanceY) != getValidateDistanceY(pointFour, distanceY);
                break;
            case 3:
                canNotMove =getValidateDistanceX(pointFour, distanceX) != getValidateDistanceX(pointOne, distanceX) ||
                        getValidateDistanceY(pointFour, distanceY) != getValidateDistanceY(pointOne, distanceY);
                break;
            default:
                canNotMove = true;
                break;
        }
        return canNotMove;
    }

    /**
     * 编辑平行四边形的边中心标记点
     */
    private boolean updateEditParallelogramExtra(GeometryEditPathInfo pathInfo, PointInfo pointInfo,
                                                 float distanceX, float distanceY) {
        if (isParallelogramExtraDragViewCanNotMove(pathInfo, pointInfo, distanceX, distanceY)) {
            // 此标记点 无法在移动距离内移动（会使图形变形 或 溢出）
            return false;
        }
        // Offsets 0 and 1 from the handle's index give the two corners of that edge. Adding the
        // same (distanceX, distanceY) to both slides the edge parallel to itself while the other
        // two corners stay, so the shape remains a parallelogram.
        final int index = pointInfo.index;
        // 0 和 1 对应 平行四边形的 01号标记点
        final PointInfo firstPoint = getOffsetPoint(pathInfo, index, 0);
        final PointInfo secondPoint = getOffsetPoint(pathInfo, index, 1);
        if (firstPoint == null || secondPoint == null) {
            return false;
        }
        // 很容易就能算出 四个角点的 净移动距离
        updatePointInfo(firstPoint, distanceX, distanceY);
        updatePointInfo(secondPoint, distanceX, distanceY);
        updateEditPathInfoRange(pathInfo);
        // 更新中心标记点 （边中点）
        updateParallelogramExtraPointInfo(pathInfo);
        return true;
    }

    /**
     * 横纵轴 能移动 或 能抖动
     * @param pathInfo 几何路径信息
     * @param pointInfo 要移动的标记点
     * @param distanceX 要移动的距离
     * @param distanceY 要移动的距离
     * @param isExtra 是否是额外点
     * @return ture表示路径成功更新
     */
    @Override
    protected boolean updateEditDragPointInner(GeometryEditPathInfo pathInfo, PointInfo pointInfo, float distanceX, float distanceY, boolean isExtra) {
        // isExtra selects the edge-midpoint handler; every other handle is treated as a corner.
        return isExtra ? updateEditParallelogramExtra(pathInfo, pointInfo, distanceX, distanceY)
                        : updateEditParallelogram(pathInfo, pointInfo, distanceX, distanceY);
    }

    @Override
    public boolean rotateEditPathInfo(GeometryEditPathInfo pathInfo, float rotation) {
        // Midpoints follow the rotated corners only when the base rotation reports success.
        boolean isRotated = super.rotateEditPathInfo(pathInfo, rotation);
        if (isRotated) {
            // 旋转 再更新额外点
            updateParallelogramExtraPointInfo(pathInfo);
        }
        return isRotated;
    }

    /**
     * 判断修改后是否有效
     */
    @Override
    protected boolean isGeometryEditInvalidInner(float left, float top, float right, float bottom) {
        // Absolute differences make the result independent of drag direction. Example: with a
        // diameter of 40, a 300 by 30 box is invalid because its height is under 40.
        final float lineLength = Math.abs(right - left);
        final float lineWidth = Math.abs(bottom - top);
        return lineLength < HWGlobalConfig.sDragPointDiameter || lineWidth < HWGlobalConfig.sDragPointDiameter;
    }

    /**
     * 缩放时的宽高合法性校验
     *
     * @param pathInfo         要缩放的正在编辑的路径信息
     */
    @Override
    protected boolean scaleEditPathInfoInner(GeometryEditPathInfo pathInfo) {
        // Always returns true after the base scale has run, then realigns the midpoints with the
        // scaled corners.
        updateScaleEditPathInfo(pathInfo);
        // 更新中心标记点 （边中点）
        updateParallelogramExtraPointInfo(pathInfo);
        return true;
    }

    private Path getParallelogramPath(PathInfo pathInfo, float dx, float dy) {
        // Builds a fresh geometry path through getLineToPath at the given offset; erase, delete
        // and redraw pass zero.
        return getLineToPath(initGeometryPath(), pathInfo, dx, dy);
    }

    private void drawParallelogram(Canvas canvas, PathInfo pathInfo, Paint paint, float dx, float dy) {
        drawPath(canvas, paint, getParallelogramPath(pathInfo, dx, dy));
    }


    private void drawParallelogram(Canvas canvas, Paint paint, float sx, float sy, float ex, float ey) {
        // During the first drag the shape is an upright rectangle. Min and max normalise the
        // corners so dragging left or up also works. Example: sx = 100, ex = 20 gives left 20,
        // right 100.
        final float left = Math.min(sx, ex);
        final float right = Math.max(sx, ex);
        final float top = Math.min(sy, ey);
        final float bottom = Math.max(sy, ey);
        RectF rectF = new RectF(left, top, right, bottom);
        final Path path = initGeometryPath();
        path.addRect(rectF, Path.Direction.CW);
        drawPath(canvas, paint, path);
    }

    /**
     * 绘制平行四边形直角标记
     */
    private void drawParallelogramRightAngle(Canvas canvas, GeometryEditPathInfo pathInfo) {
        if (Utils.isListEmpty(pathInfo.pointsList)) {
            return;
        }
        final List<PointInfo> pointsList = pathInfo.pointsList;
        final PointInfo pointOne = pointsList.get(0);
        final PointInfo pointTwo = pointsList.get(1);
        final PointInfo pointThree = pointsList.get(2);
        final PointInfo pointFour = pointsList.get(3);
        final float left = pathInfo.left;
        final float top = pathInfo.top;
        final float right = pathInfo.right;
        final float bottom = pathInfo.bottom;
        // 长度宽度 太小了就不标了  2*offset
        if (right - left <= mRightAngleOffset * 2 || bottom - top <= mRightAngleOffset * 2) {
            return;
        }
        // The shape counts as rectangular only when each corner, in stored order, matches its
        // range corner.
        boolean isRightAngle = pointOne.isEquals(left, top)
                && pointTwo.isEquals(right, top)
                && pointThree.isEquals(right, bottom)
                && pointFour.isEquals(left, bottom);
        // 接近直角时 把角点对齐到范围上
        if (!isRightAngle
                && Math.abs(pointOne.x - pointFour.x) < 1.5f
                && Math.abs(pointOne.y - pointTwo.y) < 1.5f) {
            // If the left side is within 1.5 px of upright and the top within 1.5 px of level, the
            // corners are snapped onto the range. isRightAngle was computed before the snap, so
            // the marks appear from the next draw.
            pointOne.update(left, top);
            pointTwo.update(right, top);
            pointThree.update(right, bottom);
            pointFour.update(left, bottom);
        }
        if (isRightAngle) {
            // Each mark is an L of side mRightAngleOffset just inside its corner. For top-left it
            // runs from the top edge down to the offset, then across to the left edge; the other
            // three are mirrored.
            float l1x = left + mRightAngleOffset;
            float l1y = top + mRightAngleOffset;

            float l2x = right - mRightAngleOffset;
            float l2y = top + mRightAngleOffset;

            float l3x = right - mRightAngleOffset;
            float l3y = bottom - mRightAngleOffset;

            float l4x = left + mRightAngleOffset;
            float l4y = bottom - mRightAngleOffset;

            Path path = initGeometryPath();
            path.moveTo(l1x, top);
            path.lineTo(l1x, l1y);
            path.lineTo(left, l1y);

            path.moveTo(l2x, top);
            path.lineTo(l2x, l2y);
            path.lineTo(right, l2y);

            path.moveTo(right, l3y);
            path.lineTo(l3x, l3y);
            path.lineTo(l3x, bottom);

            path.moveTo(l4x, bottom);
            path.lineTo(l4x, l4y);
            path.lineTo(left, l4y);

            // mRightAnglePaint is static, so every instance draws its marks with the same gray
            // paint.
            drawPath(canvas, mRightAnglePaint, path);
        }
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
        drawParallelogram(canvas, pathInfo, paint, dx, dy);
    }

    /**
     * 绘制正编辑的路径
     *
     * @param canvas   画布
     * @param pathInfo 路径
     */
    @Override
    protected void drawEditPathInfoInner(Canvas canvas, GeometryEditPathInfo pathInfo, Paint paint) {
        // Marks are drawn after the outline so they sit on top; the snap inside
        // drawParallelogramRightAngle can move corners during this draw.
        drawParallelogram(canvas, pathInfo, paint, 0, 0);
        drawParallelogramRightAngle(canvas, pathInfo);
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
        drawParallelogram(canvas, paint, sx, sy, ex, ey);
    }

    @Override
    protected void reDrawDeletePathInner(PathInfo deletePathInfo, Paint clearPaint, RectF deletedRectF) {
        // Redraw and delete rebuild the path at zero offset, at the stored coordinates.
        reDrawDeletePath(getParallelogramPath(deletePathInfo, 0, 0), clearPaint, deletedRectF);
    }

    @Override
    protected void deletePathInfoInner(PathInfo deletePathInfo, Paint rubberPaint) {
        deletePath(getParallelogramPath(deletePathInfo, 0, 0), rubberPaint);
    }

    @Override
    protected void fillPathInner(Path path, PathInfo pathInfo) {
        // Appends the shape's segments to the caller's path instead of creating a new one.
        getLineToPath(path, pathInfo, 0, 0);
    }

    /**
     * 判断是否点中了某些线
     * @param pathInfo  路径信息
     * @param startEraseX 删除轨迹的起始点x
     * @param startEraseY 删除轨迹的起始点y
     * @param endEraseX 删除轨迹的终点x
     * @param endEraseY 删除轨迹的终点y
     * @param eraseDiameter 橡皮擦直径
     */
    @Override
    protected boolean doDeleteInner(PathInfo pathInfo, float startEraseX, float startEraseY, float endEraseX, float endEraseY, float eraseDiameter) {
        // Erase hit-testing uses the shared default check on the stored points.
        return checkDeleteDefault(pathInfo, startEraseX, startEraseY, endEraseX, endEraseY, eraseDiameter);
    }
}
