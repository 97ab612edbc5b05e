/*
 * Shared base for editable geometric drawables. It keeps shape points inside the drawing area
 * given by mConfig, inset by the drag-point radius plus the image-button diameter. It also creates
 * and moves drag-point ImageViews inside a RelativeLayout container, and offers helpers to move,
 * box-scale, matrix-scale and rotate a GeometryEditPathInfo and to recompute its bounds. The
 * public interface methods delegate to abstract Inner hooks that subclasses implement. Matrix
 * edits follow one order: doScale or doRotate runs on editPathInfo, dstPointsArray is then checked
 * by isPointsArrayOutOfBounds, and only on success is it copied into pointsList and the range
 * refreshed. Every bounds change is pushed to mConfig.updateRange.
 */
package com.pelnotor.xh_handwriting.core.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelnotor.xh_handwriting.DrawType;
import com.pelnotor.xh_handwriting.HWGlobalConfig;
import com.pelnotor.xh_handwriting.HandWritingViewHelper;
import com.pelnotor.xh_handwriting.R;
import com.pelnotor.xh_handwriting.inner.DragPoint;
import com.pelnotor.xh_handwriting.inner.GeometryEditPathInfo;
import com.pelnotor.xh_handwriting.inner.PathInfo;
import com.pelnotor.xh_handwriting.inner.PointInfo;
import com.pelnotor.xh_handwriting.math.MathArithmetic;
import com.pelnotor.xh_handwriting.utils.HWLogUtils;
import com.pelnotor.xh_handwriting.utils.HWMatrixUtils;
import com.pelnotor.xh_handwriting.utils.HandWritingCacheUtils;
import com.pelnotor.xh_handwriting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑绘制数据基类
 *
 */

public abstract class HWAbsBaseEditDrawable extends HWAbsBaseDrawable implements HWEditDrawable {

    /**
     * Codes returned by getScaleType: horizontal-only drag, vertical-only drag, or a drag on both
     * axes.
     */
    protected static final int SCALE_X = 0, SCALE_Y = 1, SCALE_XY = 2;

    public HWAbsBaseEditDrawable(DrawType drawType, HWDrawableConfig config) {
        super(drawType, config);
    }

    /**
     * The index stored here drives the drag-view tag and the wrap-around lookups in
     * getOffsetPoint.
     */
    protected PointInfo obtainGeometryPoint(float x, float y, int index) {
        PointInfo pointInfo = new PointInfo();
        pointInfo.x = x;
        pointInfo.y = y;
        pointInfo.index = index;
        return pointInfo;
    }

    /**
     * 判断是否不可编辑
     *
     * @param tempLeft
     * @param tempTop
     * @param tempRight
     * @param tempBottom
     * @return
     */
    @Override
    public boolean isGeometryEditInvalid(float tempLeft, float tempTop, float tempRight, float tempBottom) {
        // The box is rejected if any edge crosses the inset limits. Because || short-circuits, the
        // subclass check runs only when all four edges are inside; for example, with leftLimit 40
        // and tempLeft 39 the result is true without calling the hook.
        int leftLimit = getLeftLimit();
        int topLimit = getTopLimit();
        int rightLimit = getRightLimit();
        int bottomLimit = getBottomLimit();
        return (tempLeft < leftLimit || tempTop < topLimit || tempRight > rightLimit || tempBottom > bottomLimit
                || isGeometryEditInvalidInner(tempLeft, tempTop, tempRight, tempBottom));
    }

    /**
     * Shape-specific validity check, reached only for a box already inside the limits.
     */
    protected abstract boolean isGeometryEditInvalidInner(float tempLeft, float tempTop, float tempRight, float tempBottom);

    /**
     * 记录geometry类操作信息
     *
     * @param color
     * @param editPathInfo
     * @param distanceX
     * @param distanceY
     * @param scaleX
     * @param scaleY
     */
    @Override
    public void recordGeometryPathInfo(int color, GeometryEditPathInfo editPathInfo, float distanceX, float distanceY, float scaleX, float scaleY) {
        // Color and draw-type code are written before the hook runs so it can rely on them; the
        // hook's four float arguments are filled with the temp edges of editPathInfo.
        editPathInfo.color = color;
        editPathInfo.drawType = mDrawType.getCode();
        //编辑范围信息预先更新为temp范围信息
        recordGeometryPathInfoInner(editPathInfo, editPathInfo.tempLeft, editPathInfo.tempTop, editPathInfo.tempRight, editPathInfo.tempBottom);
    }

    /**
     * Subclass hook that finishes recording; receives the temp bounds in its four float positions.
     */
    protected abstract void recordGeometryPathInfoInner(GeometryEditPathInfo editPathInfo, float distanceX, float distanceY, float scaleX, float scaleY);

    /**
     * 添加编辑模式拖动点
     */
    protected DragPoint initAddDragPoint(GeometryEditPathInfo editPathInfo, PointInfo pointInfo, ViewGroup drawContainer, boolean isExtraDragPoint) {
        // The layout is inflated without a parent, so the view's size and position come only from
        // the params passed to addView below. The returned DragPoint pairs the view with its
        // PointInfo so updateDragPoints can later move the view.
        ImageView dragView = (ImageView) View.inflate(drawContainer.getContext(), R.layout.layout_item_drag_point, null);//真实拖动
        dragView.setTag(getDragViewTag(pointInfo, isExtraDragPoint));
        RelativeLayout.LayoutParams params = initDragViewParams(editPathInfo, pointInfo);
        drawContainer.addView(dragView, params);
        return new DragPoint(dragView, pointInfo, isExtraDragPoint);
    }

    private String getDragViewTag(PointInfo pointInfo, boolean isExtraDragPoint) {
        // Extra drag points get an "e_" prefix so they can share index values with regular points
        // without tag clashes; index 3 gives "3" or "e_3".
        return isExtraDragPoint ? "e_" + pointInfo.index : String.valueOf(pointInfo.index);
    }

    private RelativeLayout.LayoutParams initDragViewParams(GeometryEditPathInfo editPathInfo, PointInfo pointInfo) {
        return getDragViewParams(null, editPathInfo, pointInfo);
    }

    /**
     * When existing params are passed in they are reused and only their margins change, which is
     * how updateDragViewParams moves a view without replacing its size.
     */
    private RelativeLayout.LayoutParams getDragViewParams(RelativeLayout.LayoutParams params, GeometryEditPathInfo editPathInfo, PointInfo pointInfo) {
        if (params == null) {
            params = new RelativeLayout.LayoutParams(HWGlobalConfig.sDragPointDiameter, HWGlobalConfig.sDragPointDiameter);
        }
        // Margins are the point's offset from the path's left/top plus the image-button diameter;
        // for example, x 120, left 100 and a button diameter of 30 give a left margin of 50.
        params.setMargins(Math.round(pointInfo.x - editPathInfo.left + HWGlobalConfig.sImgBtnDiameter), Math.round(pointInfo.y - editPathInfo.top + HWGlobalConfig.sImgBtnDiameter), 0, 0);
        return params;
    }

    /**
     * Public entry point; all work happens in the overridable inner method.
     */
    @Override
    public List<DragPoint> initAddEditDragPointView(GeometryEditPathInfo editPathInfo, ViewGroup drawContainer) {
        return initAddEditDragPointViewInner(editPathInfo, drawContainer);
    }

    /**
     * Returns null rather than an empty list when there are no points. Points with a negative
     * index get no view. The result holds regular points in list order followed by all extra
     * points, which are flagged as extra.
     */
    protected List<DragPoint> initAddEditDragPointViewInner(GeometryEditPathInfo editPathInfo, ViewGroup drawContainer) {
        if (Utils.isListEmpty(editPathInfo.pointsList)) {
            return null;
        }
        List<DragPoint> dragPoints = new ArrayList<DragPoint>();
        for (PointInfo pointInfo : editPathInfo.pointsList) {
            if (pointInfo.index < 0) {
                continue;
            }
            dragPoints.add(initAddDragPoint(editPathInfo, pointInfo, drawContainer, false));
        }
        //增加拖动点
        if (Utils.isListNotEmpty(editPathInfo.extraDragPoints)) {
            for (PointInfo pointInfo : editPathInfo.extraDragPoints) {
                dragPoints.add(initAddDragPoint(editPathInfo, pointInfo, drawContainer, true));
            }
        }
        return dragPoints;
    }

    @Override
    public void drawEditPathInfo(Canvas canvas, GeometryEditPathInfo editPathInfo, Paint paint) {
        drawEditPathInfoInner(canvas, editPathInfo, paint);
    }

    /**
     * Subclass hook that draws the shape in edit mode; drawEditPathInfo adds nothing around it.
     */
    protected abstract void drawEditPathInfoInner(Canvas canvas, GeometryEditPathInfo editPathInfo, Paint paint);

    /**
     * 拖动点
     *
     */
    public int getLeftLimit() {
        // Each limit insets the config limit by the drag-point radius plus the image-button
        // diameter, so a point on the limit still leaves room for its handle; config left 0,
        // radius 10 and button 30 give 40.
        return mConfig.getLeftLimit() + HWGlobalConfig.sDragPointRadius + HWGlobalConfig.sImgBtnDiameter;
    }

    public int getTopLimit() {
        // The doubled plus is a unary plus, so this equals the config top plus the radius plus the
        // button diameter.
        return mConfig.getTopLimit() + +HWGlobalConfig.sDragPointRadius + HWGlobalConfig.sImgBtnDiameter;
    }

    public int getRightLimit() {
        return mConfig.getRightLimit() - HWGlobalConfig.sDragPointRadius - HWGlobalConfig.sImgBtnDiameter;
    }

    public int getBottomLimit() {
        // The bottom limit is one pixel tighter than the right one; config bottom 800, radius 10
        // and button 30 give 759.
        return mConfig.getBottomLimit() - HWGlobalConfig.sDragPointRadius - HWGlobalConfig.sImgBtnDiameter - 1;
    }

    /**
     * Clamps x + distance into [leftLimit, rightLimit], then truncates toward zero with the int
     * cast; x 30 and distance 5 with leftLimit 40 give 40, and 100.7 gives 100.
     */
    protected int getTempX(float x, float distanceX) {
        float tempX = x + distanceX;
        int leftLimit = getLeftLimit();
        int rightLimit = getRightLimit();
        if (tempX < leftLimit) {
            tempX = leftLimit;
        }
        if (tempX > rightLimit) {
            tempX = rightLimit;
        }
        return (int) (tempX);
    }

    protected int getTempY(float y, float distanceY) {
        float tempY = y + distanceY;
        int topLimit = getTopLimit();
        int bottomLimit = getBottomLimit();
        if (tempY < topLimit) {
            tempY = topLimit;
        }
        if (tempY > bottomLimit) {
            tempY = bottomLimit;
        }
        return (int) (tempY);
    }

    /**
     * Uses the point's current x as the start coordinate.
     */
    protected int getValidateDistanceX(PointInfo pointInfo, float distanceX) {
        return getValidateDistanceX(pointInfo.x, distanceX);
    }

    /**
     * Shrinks the move so that the start plus the move lands exactly on the crossed limit, then
     * rounds it; start 700 and move 50 with rightLimit 720 give 20.
     */
    protected int getValidateDistanceX(float sourceTempX, float distanceX) {
        float tempX = sourceTempX + distanceX;
        int leftLimit = getLeftLimit();
        int rightLimit = getRightLimit();
        float validateDistanceX = distanceX;
        if (tempX > rightLimit) {
            validateDistanceX = rightLimit - sourceTempX;
        } else if (tempX < leftLimit) {
            validateDistanceX = leftLimit - sourceTempX;
        }
        return Math.round(validateDistanceX);
    }

    /**
     * Same trimming as the float overload below, applied to the point's current y.
     */
    protected int getValidateDistanceY(PointInfo pointInfo, float distanceY) {
        float tempY = pointInfo.y + distanceY;
        int topLimit = getTopLimit();
        int bottomLimit = getBottomLimit();
        float validateDistanceY = distanceY;
        if (tempY < topLimit) {
            validateDistanceY = topLimit - pointInfo.y;
        }
        if (tempY > bottomLimit) {
            validateDistanceY = bottomLimit - pointInfo.y;
        }
        return Math.round(validateDistanceY);
    }

    protected int getValidateDistanceY(float sourceTempY, float distanceY) {
        float tempY = sourceTempY + distanceY;
        int topLimit = getTopLimit();
        int bottomLimit = getBottomLimit();
        float validateDistanceY = distanceY;
        if (tempY > bottomLimit) {
            validateDistanceY = bottomLimit - sourceTempY;
        } else if (tempY < topLimit) {
            validateDistanceY = topLimit - sourceTempY;
        }
        return Math.round(validateDistanceY);
    }

    /**
     * 判断点是否超出范围
     *
     * @param tempX
     * @param tempY
     * @return
     */
    protected boolean isOutRange(float tempX, float tempY) {
        // The limits are inclusive: a point exactly on a limit counts as in range.
        return tempX < getLeftLimit() || tempX > getRightLimit() || tempY < getTopLimit() || tempY > getBottomLimit();
    }

    /**
     * A null result, and so this exception, happens only when pointsList is empty; an index at or
     * past the size wraps around instead.
     */
    protected PointInfo getPoint(PathInfo editPathInfo, int index) {
        PointInfo currentPointInfo = getOffsetPoint(editPathInfo, index, 0);
        if (currentPointInfo == null) {
            throw new NullPointerException("索引越界");
        }
        return currentPointInfo;
    }

    protected PointInfo getOffsetPoint(PathInfo editPathInfo, PointInfo sourcePointInfo, int offset) {
        return getOffsetPoint(editPathInfo, sourcePointInfo.index, offset);
    }

    protected PointInfo getOffsetPoint(PathInfo editPathInfo, int pointsIndex, int offset) {
        return getOffsetPoint(editPathInfo.pointsList, pointsIndex, offset);
    }

    /**
     * Same lookup as getPoint but on the extra drag points; it throws only when that list is
     * empty.
     */
    protected PointInfo getExtraPoint(GeometryEditPathInfo editPathInfo, int pointsIndex) {
        PointInfo currentPointInfo = getOffsetPoint(editPathInfo.extraDragPoints, pointsIndex, 0);
        if (currentPointInfo == null) {
            throw new NullPointerException("索引越界");
        }
        return currentPointInfo;
    }

    protected PointInfo getOffsetExtraPoint(GeometryEditPathInfo editPathInfo, PointInfo sourcePointInfo, int offset) {
        return getOffsetPoint(editPathInfo.extraDragPoints, sourcePointInfo.index, offset);
    }

    /**
     * Wraps forward only, subtracting the size until the index fits; size 4, index 3 and offset 2
     * give 5 and then 1. A negative sum is not wrapped and fails in List.get.
     */
    protected PointInfo getOffsetPoint(List<PointInfo> pointInfoList, int pointsIndex, int offset) {
        if (Utils.isListEmpty(pointInfoList)) {
            return null;
        }
        int size = pointInfoList.size();
        int realIndex = pointsIndex + offset;
        while (realIndex >= size) {
            realIndex -= size;
        }
        return pointInfoList.get(realIndex);
    }

    /**
     * 拖动的两个点不能过于接近
     *
     * @param editPathInfo
     * @param sourcePointInfo
     * @param distanceX
     * @param distanceY
     * @param minDistance
     * @return
     */
    protected boolean isDragViewCanNotMove(GeometryEditPathInfo editPathInfo, PointInfo sourcePointInfo, float distanceX, float distanceY, int minDistance) {
        // Returns true to block the move. The reference point is the last point for NUMBER_AXIS
        // and COORDINATE, and otherwise the point two ahead with wrap-around. For TRAPEZIUM the
        // reference x is taken from the horizontal partner (0 with 1, 2 with 3), while the
        // reference y stays from the point two ahead.
        int index = sourcePointInfo.index;
        int pointsCount = editPathInfo.pointsList.size();

        boolean isBezierType = mDrawType == DrawType.NUMBER_AXIS || mDrawType == DrawType.COORDINATE;
        // With four points, index 0 refers to 2, and index 3 refers to 5 - 4 = 1.
        int referenceIndex = isBezierType ? pointsCount - 1 : index + 2 >= pointsCount ? index + 2 - pointsCount : index + 2;
        float dragX = sourcePointInfo.x + distanceX;
        float dragY = sourcePointInfo.y + distanceY;
        PointInfo referencePoint = editPathInfo.pointsList.get(referenceIndex);
        float referenceX = referencePoint.x;
        if (mDrawType == DrawType.TRAPEZIUM) {
            switch (index) {
                case 0:
                    referenceX = editPathInfo.pointsList.get(1).x;
                    break;
                case 1:
                    referenceX = editPathInfo.pointsList.get(0).x;
                    break;
                case 2:
                    referenceX = editPathInfo.pointsList.get(3).x;
                    break;
                case 3:
                    referenceX = editPathInfo.pointsList.get(2).x;
                    break;
            }
        }
        float referenceY = referencePoint.y;
        boolean isDragViewNearby = false;

        // For axis and coordinate types only one axis is compared, chosen by the drag direction,
        // and any diagonal drag is blocked outright.
        if (isBezierType) {
            //直线,左右拖动点
            if (distanceX == 0) {
                //上下拖动
                isDragViewNearby = Math.abs(referenceY - dragY) < minDistance;
            } else if (distanceY != 0) {
                //对角线拖动
                isDragViewNearby = true;
            } else {
                //左右拖动
                isDragViewNearby = Math.abs(referenceX - dragX) < minDistance;
            }
        } else {
            // A box corner is blocked if it comes within minDistance of the reference on either
            // axis; for example, reference (200,200), minDistance 20 and a drag to (190,150) give
            // an x gap of 10, so it is blocked.
            isDragViewNearby = Math.abs(referenceX - dragX) < minDistance || Math.abs(referenceY - dragY) < minDistance;
        }

        // The side rules keep each corner at least minDistance away on its own side of the
        // reference: index 0 above and left, 1 right and above, 2 below and right, 3 left and
        // below. Axis types check only one of the two. Indexes above 3 fall through with the
        // earlier result.
        if (!isDragViewNearby) {
            //需要满足三个点都不在x=x,y=y所在线的两侧
            switch (index) {
                case 0:
                    if (isBezierType) {
                        isDragViewNearby = dragY > referenceY - minDistance;
                    } else {
                        isDragViewNearby = dragY > referenceY - minDistance || dragX > referenceX - minDistance;
                    }
                    break;
                case 1:
                    if (isBezierType) {
                        isDragViewNearby = dragX < referenceX + minDistance;
                    } else {
                        isDragViewNearby = dragX < referenceX + minDistance || dragY > referenceY - minDistance;
                    }
                    break;
                case 2:
                    if (isBezierType) {
                        isDragViewNearby = dragY < referenceY + minDistance;
                    } else {
                        isDragViewNearby = dragY < referenceY + minDistance || dragX < referenceX + minDistance;
                    }
                    break;
                case 3:
                    if (isBezierType) {
                        isDragViewNearby = dragX > referenceX - minDistance;
                    } else {
                        isDragViewNearby = dragX > referenceX - minDistance || dragY < referenceY + minDistance;
                    }
                    break;
            }
        }
        return isDragViewNearby;
    }

    /**
     * 更新编辑信息的范围点
     *
     * @param editPathInfo
     */
    protected void updateEditPathInfoRange(GeometryEditPathInfo editPathInfo) {
        // Takes the min and max of all point coordinates as the new edit bounds and pushes them to
        // the config; an empty list leaves the bounds and config unchanged.
        if (Utils.isListEmpty(editPathInfo.pointsList)) {
            return;
        }
        float xMin = Float.MAX_VALUE;
        float yMin = Float.MAX_VALUE;
        float xMax = Float.MIN_VALUE;
        float yMax = Float.MIN_VALUE;
        for (PointInfo pointInfo : editPathInfo.pointsList) {
            xMin = Math.min(xMin, pointInfo.x);
            yMin = Math.min(yMin, pointInfo.y);
            xMax = Math.max(xMax, pointInfo.x);
            yMax = Math.max(yMax, pointInfo.y);
        }
        editPathInfo.left = xMin;
        editPathInfo.top = yMin;
        editPathInfo.right = xMax;
        editPathInfo.bottom = yMax;
        if (HandWritingViewHelper.DEBUG) {
            HWLogUtils.i(TAG, "updatePathRangeInfo() >>> left:" + xMin + ", top:" + yMin + ", right:" + xMax + ", bottom:" + yMax);
        }
        //更新范围
        mConfig.updateRange(xMin, yMin, xMax, yMax);
    }

    /**
     * 根据移动距离更新点坐标
     *
     * @param sourcePointInfo
     * @param distanceX
     * @param distanceY
     */
    protected void updatePointInfo(PointInfo sourcePointInfo, float distanceX, float distanceY) {
        //保证1位小数点
        float tempX = HandWritingCacheUtils.keepDecimalPoint1(sourcePointInfo.x + distanceX);
        // Both coordinates are rounded to one decimal before the clamping below, so a clamped
        // coordinate lands exactly on the integer limit. The point object is changed in place.
        float tempY = HandWritingCacheUtils.keepDecimalPoint1(sourcePointInfo.y + distanceY);
        if (HandWritingViewHelper.DEBUG) {
            HWLogUtils.i(TAG, "updateDragPointInfo() >>> tempX : " + tempX + ",tempY : " + tempY);
        }
        //做一次越界校验
        int leftLimit = getLeftLimit();
        int topLimit = getTopLimit();
        int rightLimit = getRightLimit();
        int bottomLimit = getBottomLimit();
        if (tempX < leftLimit) {
            tempX = leftLimit;
        }
        if (tempY < topLimit) {
            tempY = topLimit;
        }
        if (tempX > rightLimit) {
            tempX = rightLimit;
        }
        if (tempY > bottomLimit) {
            tempY = bottomLimit;
        }
        sourcePointInfo.update(tempX, tempY);
    }

    /**
     * Margins depend on both the point coordinates and the path's left/top, so this must run after
     * either changes to keep the views aligned. It does nothing for a null or empty list.
     */
    public void updateDragPoints(GeometryEditPathInfo editPathInfo, List<DragPoint> dragPoints) {
        if (Utils.isListEmpty(dragPoints)) {
            return;
        }
        for (DragPoint dragPoint : dragPoints) {
            updateDragViewParams(editPathInfo, dragPoint);
        }
    }

    private void updateDragViewParams(GeometryEditPathInfo editPathInfo, DragPoint dragPoint) {
        //需要更新拖动实体
        ImageView dragView = dragPoint.getDragView();
        PointInfo sourcePointInfo = dragPoint.getPointInfo();
        // The view's current params are cast to RelativeLayout params and reused, which requires
        // the view to sit in a RelativeLayout, as initAddDragPoint arranges.
        dragView.setLayoutParams(getDragViewParams((RelativeLayout.LayoutParams) dragView.getLayoutParams(), editPathInfo, sourcePointInfo));
    }

    @Override
    public boolean updateEditDragPoint(GeometryEditPathInfo editPathInfo, PointInfo sourcePointInfo, float distanceX, float distanceY, boolean isExtraDragPoint) {
        // A zero move returns false early, so subclass hooks only ever see a non-zero move.
        if (distanceX == 0 && distanceY == 0) {
            return false;//不移动
        }
        return updateEditDragPointInner(editPathInfo, sourcePointInfo, distanceX, distanceY, isExtraDragPoint);
    }

    /**
     * Subclass hook that moves a regular or extra drag point; its result is passed back unchanged.
     */
    protected abstract boolean updateEditDragPointInner(GeometryEditPathInfo editPathInfo, PointInfo sourcePointInfo, float distanceX, float distanceY, boolean isExtraDragPoint);

    @Override
    public void updateEditPathInfo(GeometryEditPathInfo editPathInfo, float distanceX, float distanceY, float left, float top, float right, float bottom) {
        // Shifts every point by the same distance with one-decimal rounding and no clamping. The
        // bounds below come from the caller rather than being recomputed from the points.
        for (PointInfo pointInfo : editPathInfo.pointsList) {
            pointInfo.update(HandWritingCacheUtils.keepDecimalPoint1(pointInfo.x + distanceX), HandWritingCacheUtils.keepDecimalPoint1(pointInfo.y + distanceY));
        }
        //更新编辑信息范围点
        editPathInfo.left = left;
        editPathInfo.top = top;
        editPathInfo.right = right;
        editPathInfo.bottom = bottom;
        //更新范围
        mConfig.updateRange(left, top, right, bottom);
    }

    /**
     * 更新临时范围为编辑范围
     *
     * @param editPathInfo
     */
    protected void updateGeometryTempRange(GeometryEditPathInfo editPathInfo) {
        // Promotes the temp box computed during a drag to the committed edit box.
        editPathInfo.left = editPathInfo.tempLeft;
        editPathInfo.top = editPathInfo.tempTop;
        editPathInfo.right = editPathInfo.tempRight;
        editPathInfo.bottom = editPathInfo.tempBottom;
        //更新范围
        mConfig.updateRange(editPathInfo.left, editPathInfo.top, editPathInfo.right, editPathInfo.bottom);
    }

    protected boolean updateMatrixScaleEditPathInfo(GeometryEditPathInfo editPathInfo, int centerPointIndexOffset, PointInfo dragPointInfo, float distanceX, float distanceY, int minLimitDistance) {
        // The scale centre is the point centerPointIndexOffset places ahead of the dragged one,
        // with wrap-around; with four points, offset 2 from index 1 gives index 3. It is null only
        // for an empty list.
        PointInfo centerPointInfo = getOffsetPoint(editPathInfo, dragPointInfo, centerPointIndexOffset);
        if (centerPointInfo == null) {
            return false;
        }
        return updateMatrixScaleEditPathInfo(editPathInfo, centerPointInfo, dragPointInfo, distanceX, distanceY, minLimitDistance);
    }

    /**
     * 根据移动距离和中心点更新剩余点
     *
     * @param editPathInfo
     * @param centerPointInfo
     * @param sourcePointInfo
     * @param distanceX
     * @param distanceY
     * @param minLimitDistance
     * @return
     */
    protected boolean updateMatrixScaleEditPathInfo(GeometryEditPathInfo editPathInfo, PointInfo centerPointInfo, PointInfo sourcePointInfo, float distanceX, float distanceY, int minLimitDistance) {
        // The drag target is clamped to the limits first. The uniform scale factor is the ratio of
        // the clamped target's distance from the centre to the original distance; a point 100 away
        // moved to 120 away gives 1.2.
        float tempX = sourcePointInfo.x + distanceX;
        float tempY = sourcePointInfo.y + distanceY;
        int leftLimit = getLeftLimit();
        int topLimit = getTopLimit();
        int rightLimit = getRightLimit();
        int bottomLimit = getBottomLimit();
        if (tempX < leftLimit) {
            tempX = leftLimit;
        }
        if (tempY < topLimit) {
            tempY = topLimit;
        }
        if (tempX > rightLimit) {
            tempX = rightLimit;
        }
        if (tempY > bottomLimit) {
            tempY = bottomLimit;
        }
        float spaceDefault = MathArithmetic.lineSpace(sourcePointInfo, centerPointInfo);//默认点于中心的距离
        float spaceMove = MathArithmetic.lineSpace(tempX, tempY, centerPointInfo.x, centerPointInfo.y);//移动点于中心的距离
        float scalePercent = spaceMove / spaceDefault;
        //以中心点做一次缩放
        editPathInfo.doScale(scalePercent, scalePercent, centerPointInfo.x, centerPointInfo.y);
        //校验点列表越界
        if (isPointsArrayOutOfBounds(editPathInfo, minLimitDistance)) {
            // If a transformed point leaves the limits, or two consecutive points come closer than
            // minLimitDistance, the transformed array is not copied into pointsList.
            return false;
        }
        return updateEditPathInfoByMatrix(editPathInfo);
    }

    /**
     * 矩形绘制拖动更新--缩放
     *
     * @param editPathInfo
     * @return
     */
    protected boolean updateScaleEditPathInfo(GeometryEditPathInfo editPathInfo) {
        // Each point keeps its fractional position between the old and new box; for example, old
        // left 100 and width 200 put x 150 at 0.25, and a new left of 100 with width 400 maps it
        // to 200. The temp box then becomes the edit box.
        float beforeWidth = editPathInfo.right - editPathInfo.left;
        float beforeHeight = editPathInfo.bottom - editPathInfo.top;
        float afterWidth = editPathInfo.tempRight - editPathInfo.tempLeft;
        float afterHeight = editPathInfo.tempBottom - editPathInfo.tempTop;
        for (PointInfo pointInfo : editPathInfo.pointsList) {
            float scaleX = (pointInfo.x - editPathInfo.left) / beforeWidth;
            float scaleY = (pointInfo.y - editPathInfo.top) / beforeHeight;
            //保证1位小数点
            float tempX = HandWritingCacheUtils.keepDecimalPoint1(afterWidth * scaleX + editPathInfo.tempLeft);
            float tempY = HandWritingCacheUtils.keepDecimalPoint1(afterHeight * scaleY + editPathInfo.tempTop);
            if (HandWritingViewHelper.DEBUG) {
                HWLogUtils.i(TAG, "scaleX = " + scaleX + ", scaleY = " + scaleY + ", tempX = " + tempX + ", tempY = " + tempY);
            }
            pointInfo.update(tempX, tempY);
        }
        //更新记录的编辑信息范围点
        updateGeometryTempRange(editPathInfo);
        return true;
    }

    protected boolean updateEditPathInfoByMatrix(GeometryEditPathInfo editPathInfo) {
        // Copies the transformed coordinates back into the points, then derives the bounds from
        // them rather than from the temp box.
        HWMatrixUtils.updatePointsListByFloatArray(editPathInfo.pointsList, editPathInfo.dstPointsArray);
        updateEditPathInfoRange(editPathInfo);//更新范围点
        return true;
    }

    protected boolean isPointsArrayOutOfBounds(GeometryEditPathInfo editPathInfo) {
        // A minimum of -1 turns off the spacing check, so only the limits are tested.
        return isPointsArrayOutOfBounds(editPathInfo, -1);
    }

    /**
     * 判断是否越界
     *
     * @param editPathInfo
     * @return
     */
    protected boolean isPointsArrayOutOfBounds(GeometryEditPathInfo editPathInfo, int minLimitDistance) {
        // A null or empty array counts as out of bounds, which rejects the edit. The array holds x
        // and y pairs; a length of 8 gives 4 points, and an odd trailing value is ignored.
        float[] points = editPathInfo.dstPointsArray;
        if (Utils.isFloatArrayEmpty(points)) {
            return true;
        }
        int leftLimit = getLeftLimit();
        int topLimit = getTopLimit();
        int rightLimit = getRightLimit();
        int bottomLimit = getBottomLimit();
        float left = Float.MAX_VALUE;
        float top = Float.MAX_VALUE;
        float right = Float.MIN_VALUE;
        float bottom = Float.MIN_VALUE;


        int pointsCount = points.length >> 1;
        //保证1位小数点
        float lastX = -1, lastY = -1;
        for (int i = 0; i < pointsCount; i++) {
            int arrayIndex = 2 * i;
            float tempX = HandWritingCacheUtils.keepDecimalPoint1(points[arrayIndex]);
            float tempY = HandWritingCacheUtils.keepDecimalPoint1(points[arrayIndex + 1]);
            //判断两点距离
            if (minLimitDistance > 0 && lastX > 0 && lastY > 0) {
                // Spacing is compared only between consecutive points, and only when a minimum is
                // given and the previous coordinates are positive. The first point is skipped
                // because the last coordinates start at -1, and the last point is not compared
                // with the first.
                double spaceDefault = MathArithmetic.lineSpace(lastX, lastY, tempX, tempY);
                if (spaceDefault < minLimitDistance) {
                    return true;//两点间距过短
                }
            }
            lastX = tempX;
            lastY = tempY;

            left = Math.min(left, tempX);
            right = Math.max(right, tempX);
            top = Math.min(top, tempY);
            bottom = Math.max(bottom, tempY);
        }
        // The bounds test uses the one-decimal values, so it matches what would be written back.
        return left < leftLimit || top < topLimit || right > rightLimit || bottom > bottomLimit;
    }

    @Override
    public boolean scaleEditPathInfo(GeometryEditPathInfo editPathInfo, float distanceX, float distanceY) {
        // The top-left corner stays fixed; only the right and bottom edges move by the drag
        // distance.
        float currentLeft = editPathInfo.left;
        float currentTop = editPathInfo.top;
        float currentRight = editPathInfo.right;
        float currentBottom = editPathInfo.bottom;
        float tempLeft = currentLeft;//左上角不变
        float tempTop = currentTop;
        //最小尺寸
        int minLimitLeft = (int) (HWGlobalConfig.sDragPointDiameter + currentLeft);
        int minLimitTop = (int) (HWGlobalConfig.sDragPointDiameter + currentTop);
        int rightLimit = getRightLimit();
        int bottomLimit = getBottomLimit();

        //保证1位小数点
        float tempRight = HandWritingCacheUtils.keepDecimalPoint1(currentRight + distanceX);
        float tempBottom = HandWritingCacheUtils.keepDecimalPoint1(currentBottom + distanceY);
        if (tempRight > rightLimit) {
            tempRight = rightLimit;
        } else if (tempRight < minLimitLeft) {
            tempRight = minLimitLeft;
        }
        if (tempBottom > bottomLimit) {
            tempBottom = bottomLimit;
        } else if (tempBottom < minLimitTop) {
            tempBottom = minLimitTop;
        }
        // The temp box is stored before the hook runs, because the hook reads it from editPathInfo
        // (for example through updateScaleEditPathInfo).
        editPathInfo.tempLeft = tempLeft;
        editPathInfo.tempTop = tempTop;
        editPathInfo.tempRight = tempRight;
        editPathInfo.tempBottom = tempBottom;
        return scaleEditPathInfoInner(editPathInfo);
    }

    /**
     * 缩放
     *
     * @param editPathInfo
     */
    protected abstract boolean scaleEditPathInfoInner(GeometryEditPathInfo editPathInfo);

    /**
     * Rotation goes through the matrix path without a spacing check. On failure it returns false
     * and the rotated array is not copied into pointsList.
     */
    @Override
    public boolean rotateEditPathInfo(GeometryEditPathInfo editPathInfo, float currentRotation) {
        //根据点集合做矩阵
        editPathInfo.doRotate(currentRotation);
        //校验点列表越界
        if (isPointsArrayOutOfBounds(editPathInfo)) {
            return false;
        }
        return updateEditPathInfoByMatrix(editPathInfo);
    }

    /**
     * 获取缩放类型
     *
     * @param deltaX
     * @param deltaY
     * @return : 0：左右拖动；1：上下拖动；2：对角线拖动
     */
    protected int getScaleType(float deltaX, float deltaY) {
        // Exact zero comparisons decide the type: (5,0) gives SCALE_X, (0,-3) gives SCALE_Y, and
        // (2,2) or (0,0) gives SCALE_XY.
        if (deltaX != 0 && deltaY == 0) {
            return SCALE_X;
        }
        if (deltaY != 0 && deltaX == 0) {
            return SCALE_Y;
        }
        return SCALE_XY;
    }
}
