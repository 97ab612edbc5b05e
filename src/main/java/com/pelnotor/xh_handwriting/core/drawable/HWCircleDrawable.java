/*
 * Keeps a shape built on the oval drawable square while one of its four edge handles is dragged or
 * the shape is scaled, and rejects any box with a side under sCircleLimitDiameter. A drag goes to
 * updateEditCircle, which first calls isCircleDragViewCanNotMove. That call computes squared
 * integer bounds and stores them in the temp fields of the edit info. Only when the check passes
 * are those temp bounds copied into the real bounds, the four handle points and the config range.
 * Scaling reads the temp bounds too, squares them from the top-left corner and hands off to
 * updateScaleEditPathInfo.
 */
package com.pelnotor.xh_handwriting.core.drawable;

import com.pelnotor.xh_handwriting.DrawType;
import com.pelnotor.xh_handwriting.HWGlobalConfig;
import com.pelnotor.xh_handwriting.HandWritingViewHelper;
import com.pelnotor.xh_handwriting.inner.GeometryEditPathInfo;
import com.pelnotor.xh_handwriting.inner.PointInfo;
import com.pelnotor.xh_handwriting.utils.HWLogUtils;

public class HWCircleDrawable extends HWOvalDrawable {

    public HWCircleDrawable(DrawType drawType, HWDrawableConfig config) {
        super(drawType, config);
    }

    @Override
    protected boolean updateEditDragPointInner(GeometryEditPathInfo editPathInfo, PointInfo selectPoint, float tempDx, float tempDy, boolean isFill) {
        return updateEditCircle(editPathInfo, selectPoint, tempDx, tempDy);
    }

    @Override
    protected boolean isGeometryEditInvalidInner(float left, float top, float right, float bottom) {
        // One short side is enough to reject the box: with a limit of 50, a 200 by 40 box is
        // invalid.
        return Math.abs(right - left) < HWGlobalConfig.sCircleLimitDiameter || //圆的直径不能小于最小限制
                Math.abs(bottom - top) < HWGlobalConfig.sCircleLimitDiameter;
    }

    @Override
    protected boolean scaleEditPathInfoInner(GeometryEditPathInfo editPathInfo) {
        return scaleCircleEditPathInfo(editPathInfo);
    }

    /**
     * Returns true when the drag must be refused, including when getOffsetPoint returns null. Only
     * on false are the new bounds written to tempLeft, tempTop, tempRight and tempBottom, which
     * updateEditCircle then reads.
     */
    protected boolean isCircleDragViewCanNotMove(GeometryEditPathInfo editPathInfo, PointInfo selectPoint, float tempDx, float tempDy) {
        PointInfo centerPoint = getOffsetPoint(editPathInfo, selectPoint, 2);
        boolean isCircleDragViewCanMove = true;
        if (centerPoint != null) {
            int centerPointX = (int) centerPoint.x;
            int centerPointY = (int) centerPoint.y;
            int left = (int) editPathInfo.left;
            int top = (int) editPathInfo.top;
            int right = (int) editPathInfo.right;
            int bottom = (int) editPathInfo.bottom;
            // The drag is split into an integer half and an even whole, so the dragged edge gets
            // twice the offset each side edge gets and width and height change equally. For
            // example, tempDy of -7 gives halfTempDy -3 and tempDyInt -6, so for the top handle
            // top is offset by -6 while left and right are offset by -3 and +3.
            int halfTempDx = (int) (tempDx / 2);
            int halfTempDy = (int) (tempDy / 2);
            int tempDxInt = halfTempDx * 2;
            int tempDyInt = halfTempDy * 2;
            if (HandWritingViewHelper.DEBUG) {
                HWLogUtils.i(TAG, "width = " + (right - left) + ", height = " + (bottom - top));
            }
            // 0: 上, 1: 右, 2: 下, 3: 左
            switch (selectPoint.index) {
                case 0:
                    top = getTempY(top, tempDyInt);
                    left = getTempX(left, halfTempDy);
                    right = getTempX(right, -halfTempDy);
                    break;
                case 1:
                    right = getTempX(right, tempDxInt);
                    top = getTempY(top, -halfTempDx);
                    bottom = getTempY(bottom, halfTempDx);
                    break;
                case 2:
                    bottom = getTempY(bottom, tempDyInt);
                    left = getTempX(left, -halfTempDy);
                    right = getTempX(right, halfTempDy);
                    break;
                case 3:
                    left = getTempX(left, tempDxInt);
                    top = getTempY(top, halfTempDx);
                    bottom = getTempY(bottom, -halfTempDx);
                    break;
            }
            int width = right - left;
            int height = bottom - top;
            int radius;
            // Squaring is needed when the starting box is not square or the adjusted sides differ.
            // The smaller side wins and integer division rounds it down to even: width 101 and
            // height 100 give radius 50 and side 100.
            if (width != height) {
                radius = Math.min(width, height) / 2;
                width = radius * 2;
                height = radius * 2;
                switch (selectPoint.index) {
                    // The box is rebuilt from the reference point. For the top handle, the new top
                    // sits one diameter above that point's Y, left and right sit one radius either
                    // side of its X, and bottom keeps its earlier value.
                    case 0:
                        top = getTempY(centerPointY, -height);
                        left = getTempX(centerPointX, -radius);
                        right = getTempX(centerPointX, radius);
                        break;
                    case 1:
                        right = getTempX(centerPointX, width);
                        top = getTempY(centerPointY, -radius);
                        bottom = getTempY(centerPointY, radius);
                        break;
                    case 2:
                        bottom = getTempY(centerPointY, height);
                        left = getTempX(centerPointX, -radius);
                        right = getTempX(centerPointX, radius);
                        break;
                    case 3:
                        left = getTempX(centerPointX, -width);
                        top = getTempY(centerPointY, -radius);
                        bottom = getTempY(centerPointY, radius);
                        break;
                }
            }
            isCircleDragViewCanMove = bottom - top < HWGlobalConfig.sCircleLimitDiameter || //圆的直径不能小于最小限制
                    right - left < HWGlobalConfig.sCircleLimitDiameter;
            if (!isCircleDragViewCanMove) {
                editPathInfo.tempLeft = left;
                editPathInfo.tempTop = top;
                editPathInfo.tempRight = right;
                editPathInfo.tempBottom = bottom;
            }
        }
        return isCircleDragViewCanMove;
    }

    /**
     * Returns false and changes nothing when the check refuses the drag. Otherwise it commits the
     * temp box, putting each handle at its edge's midpoint before setting the bounds and mConfig's
     * range.
     */
    protected boolean updateEditCircle(GeometryEditPathInfo editPathInfo, PointInfo selectPoint, float tempDx, float tempDy) {
        boolean isCircleDragViewCanMove = isCircleDragViewCanNotMove(editPathInfo, selectPoint, tempDx, tempDy);
        if (isCircleDragViewCanMove) {
            return false;
        }
        float left = editPathInfo.tempLeft;
        float top = editPathInfo.tempTop;
        float right = editPathInfo.tempRight;
        float bottom = editPathInfo.tempBottom;
        float centerX = (left + right) / 2;
        float centerY = (top + bottom) / 2;
        getPoint(editPathInfo, 0).update(centerX, top);
        getPoint(editPathInfo, 1).update(right, centerY);
        getPoint(editPathInfo, 2).update(centerX, bottom);
        getPoint(editPathInfo, 3).update(left, centerY);
        editPathInfo.left = left;
        editPathInfo.top = top;
        editPathInfo.right = right;
        editPathInfo.bottom = bottom;
        mConfig.updateRange(left, top, right, bottom);
        return true;
    }

    /**
     * Squares the temp box to its smaller side, never below the limit, keeping left and top fixed:
     * a 120 by 80 box becomes 80 by 80, and a 30 by 40 box grows to the limit.
     */
    protected boolean scaleCircleEditPathInfo(GeometryEditPathInfo editPathInfo) {
        float left = editPathInfo.tempLeft;
        float top = editPathInfo.tempTop;
        float right = editPathInfo.tempRight;
        float bottom = editPathInfo.tempBottom;
        float sideVal = Math.min(right - left, bottom - top);
        float outRectVal = Math.max(sideVal, HWGlobalConfig.sCircleLimitDiameter);// 直径不小于最小限制
        float newRight = left + outRectVal;
        float newBottom = top + outRectVal;
        editPathInfo.tempRight = newRight;
        editPathInfo.tempBottom = newBottom;
        return updateScaleEditPathInfo(editPathInfo);
    }
}
