/*
 * Draws a horizontal number line through the vertical middle of a box: an arrow from left to
 * right, an origin circle and upward ticks spaced by mAxisUnit. recordGeometry stores three
 * points: the right end, the left end and the origin. drawGeometry previews from the drag box, and
 * drawGeometryByPathInfo redraws from the saved horizontal bounds and the origin point. Both go
 * through the static obtainNumberAxisPath, which resets the path it is given.
 */
package com.pelnotor.xh_handwriting.drawtype;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.pelnotor.xh_handwriting.HWGlobalConfig;
import com.pelnotor.xh_handwriting.inner.PathInfo;
import com.pelnotor.xh_handwriting.inner.PointInfo;
import com.pelnotor.xh_handwriting.utils.PaintUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：数轴的绘制
 */
public class DrawNumberAxis extends BaseGeometry {
    /**
     * Tick spacing, passed as addX to obtainNumberAxisPath.
     */
    int mAxisUnit = 0;

    public void setAxisUnit(int mAxisUnit) {
        this.mAxisUnit = mAxisUnit;
    }

    /**
     * 获取几何选区对应的点列表
     */
    @Override
    public List<PointInfo> recordGeometry(float... nums) {
        float left = nums[0];
        float top = nums[1];
        float right = nums[2];
        float bottom = nums[3];
        List<PointInfo> result = new ArrayList<>(3);
        // All three points share the box's vertical centre; top and bottom only fix that height.
        float hy = (top + bottom) / 2;
        // Order matters: index 0 is the right end, 1 the left end and 2 the origin, which
        // drawGeometryByPathInfo reads as the centre.
        result.add(obtainGeometryPoint(right, hy, 1));
        result.add(obtainGeometryPoint(left, hy, 3));
        result.add(obtainGeometryPoint((left + right) / 2, hy, -1));//原点
        return result;
    }

    @Override
    public void drawGeometry(Canvas canvas, float spotDownX, float spotDownY, float spotUpX,
                             float spotUpY) {
        Path path = initGeometryPath();
        float left = Math.min(spotDownX, spotUpX);
        float right = Math.max(spotDownX, spotUpX);
        float top = Math.min(spotDownY, spotUpY);
        float bottom = Math.max(spotDownY, spotUpY);
        float midX = (left + right) / 2;
        float midY = (top + bottom) / 2;
        final float arrowHeight = HWGlobalConfig.AXIS_ARROW_HEIGHT;
        final float halfX = HWGlobalConfig.AXIS_OTHER_LENGTH;

        obtainNumberAxisPath(mAxisUnit, path, left, right, midX, midY, arrowHeight, halfX);
        canvas.drawPath(path, mGeometryPaint);
    }

    //根据参数绘制数轴
    @Override
    public void drawGeometryByPathInfo(Canvas canvas, PathInfo pathInfo, float offsetX,
                                       float offsetY) {
        List<PointInfo> pList = pathInfo.pointsList;
        // A saved axis must have exactly three points, otherwise nothing is drawn.
        if (pList == null || pList.size() != 3) {
            return;
        }
        Paint gPaint = PaintUtils.getPathPaint(null, Paint.Style.FILL_AND_STROKE, pathInfo.color);
        Path path = initGeometryPath();
        PointInfo center = pList.get(2);

        // Only the horizontal bounds are used; the vertical position comes from the origin point's
        // y.
        int left = (int) (pathInfo.left + offsetX);
        int right = (int) (pathInfo.right + offsetX);

        int midX = (int) (center.x + offsetX);
        int midY = (int) (center.y + offsetY);
        final float arrowHeight = HWGlobalConfig.AXIS_ARROW_HEIGHT;
        final float halfX = HWGlobalConfig.AXIS_OTHER_LENGTH;

        obtainNumberAxisPath(mAxisUnit, path, left, right, midX, midY, arrowHeight, halfX);
        drawGeoPath(canvas, path, gPaint);
    }

    public static void obtainNumberAxisPath(int addX, Path result, float left, float right, float midX,
                                            float midY, float arrowHeight, float halfX) {
        // Resetting first stops a reused path from keeping earlier contours.
        result.reset();
        DrawUtil.obtainALPath(result, left, midY, right, midY, arrowHeight, halfX);
        // The origin marker is a circle of radius halfX.
        result.addCircle(midX, midY, halfX, Path.Direction.CCW);
        float rRx = (right - midX) / addX;
        // Ticks run outward from the origin every addX while i is below the fractional count, so a
        // partial last interval still gets a tick. Example: midX 100, right 250 and addX 50 give
        // rRx 3 and ticks at 100, 150 and 200; right 260 gives 3.2 and adds a tick at 250.
        for (int i = 0; i < rRx; i++) {
            float sx = midX + i * addX;
            // Each tick rises halfX above the axis line.
            result.moveTo(sx, midY - halfX);
            result.lineTo(sx, midY);
        }
        float lRx = (midX - left) / addX;
        // Mirror loop to the left; at i 0 it repeats the origin tick.
        for (int i = 0; i < lRx; i++) {
            float sx = midX - i * addX;
            result.moveTo(sx, midY - halfX);
            result.lineTo(sx, midY);
        }
    }

}
