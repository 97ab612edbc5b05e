/*
 * Draws an isosceles trapezium whose top edge is inset by a quarter of the width on each side.
 * recordGeometry and drawGeometry compute the same four corners: the first from the values as
 * given, the second from a normalised drag box. drawGeometryByPathInfo joins whatever saved points
 * exist into a closed dashed polygon.
 */
package com.pelnotor.xh_handwriting.drawtype;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.pelnotor.xh_handwriting.inner.PathInfo;
import com.pelnotor.xh_handwriting.inner.PointInfo;
import com.pelnotor.xh_handwriting.utils.PaintUtils;

import java.util.ArrayList;
import java.util.List;

public class DrawTrapezium extends BaseGeometry {

    /**
     * 获取几何选区对应的点列表
     */
    @Override
    public List<PointInfo> recordGeometry(float... nums) {
        // nums is start x, start y, end x, end y; start y becomes the row of the short edge and
        // end y the row of the base.
        float startX = nums[0];
        float startY = nums[1];
        float endX = nums[2];
        float endY = nums[3];
        List<PointInfo> result = new ArrayList<>(4);
        // Inset per side. Example: startX 0 and endX 200 give space 50, so the top edge runs
        // 50..150 and the base 0..200.
        float space = (endX - startX) / 4;
        // Order is top-left, top-right, bottom-right, bottom-left.
        result.add(obtainGeometryPoint(startX + space, startY, 0));
        result.add(obtainGeometryPoint(endX - space, startY, 1));
        result.add(obtainGeometryPoint(endX, endY, 2));
        result.add(obtainGeometryPoint(startX, endY, 3));
        return result;
    }

    //直接绘制梯形
    @Override
    public void drawGeometry(Canvas canvas, float spotDownX, float spotDownY, float spotUpX, float spotUpY) {
        float left = Math.min(spotDownX, spotUpX);
        float top = Math.min(spotDownY, spotUpY);
        float right = Math.max(spotDownX, spotUpX);
        float bottom = Math.max(spotDownY, spotUpY);
        // With a normalised box the short edge is on top whichever way the drag went.
        float hx = (right - left) / 4;
        Path path = initGeometryPath();
        path.moveTo(left + hx, top);
        path.lineTo(right - hx, top);
        path.lineTo(right, bottom);
        path.lineTo(left, bottom);
        path.close();
        canvas.drawPath(path, mGeometryPaint);
    }

    //根据参数绘制梯形
    @Override
    public void drawGeometryByPathInfo(Canvas canvas, PathInfo pathInfo, float offsetX, float offsetY) {
        List<PointInfo> pList = pathInfo.pointsList;
        // A null or empty list draws nothing; any other count is drawn as a polygon.
        if (pList == null || pList.size() == 0) {
            return;
        }
        Paint gPaint = PaintUtils.getPathPaint(mDashPathEffect, Paint.Style.STROKE, pathInfo.color);
        Path path = initGeometryPath();
        int size = pList.size();
        for (int i = 0; i < size; i++) {
            PointInfo point = pList.get(i);
            float x = point.x + offsetX;
            float y = point.y + offsetY;
            // The first point starts the contour, the rest extend it, and close() joins the last
            // point back to the first.
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        drawGeoPath(canvas, path, gPaint);
    }
}
