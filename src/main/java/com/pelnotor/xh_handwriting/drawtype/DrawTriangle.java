/*
 * Draws a right triangle from three vertices: the drag start, a point at the start's x on the end
 * row, and the drag end, so the right angle sits at (start x, end y). Neither recordGeometry nor
 * drawGeometry reorders coordinates, so the triangle's orientation follows the drag direction.
 * drawGeometryByPathInfo redraws the saved points as a closed dashed polygon.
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

public class DrawTriangle extends BaseGeometry {
    /**
     * 获取几何选区对应的点列表
     */
    @Override
    public List<PointInfo> recordGeometry(float... nums) {
        // nums is start x, start y, end x, end y.
        float startX = nums[0];
        float startY = nums[1];
        float endX = nums[2];
        float endY = nums[3];
        List<PointInfo> result = new ArrayList<>(3);
        result.add(obtainGeometryPoint(startX, startY, 0));
        // The middle vertex shares x with the start and y with the end, which forms the right
        // angle.
        result.add(obtainGeometryPoint(startX, endY, 1));
        result.add(obtainGeometryPoint(endX, endY, 2));
        return result;
    }

    //直接绘制三角形
    @Override
    public void drawGeometry(Canvas canvas, float spotDownX, float spotDownY, float spotUpX,
                             float spotUpY) {
        Path path = initGeometryPath();
        path.moveTo(spotDownX, spotDownY);
        path.lineTo(spotDownX, spotUpY);
        path.lineTo(spotUpX, spotUpY);
        path.close();
        canvas.drawPath(path, mGeometryPaint);
    }

    //根据参数绘制三角形
    @Override
    public void drawGeometryByPathInfo(Canvas canvas, PathInfo pathInfo, float offsetX,
                                       float offsetY) {
        List<PointInfo> pList = pathInfo.pointsList;
        // Null or empty lists are skipped; otherwise every saved point becomes a vertex, in order.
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
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        // close() adds the hypotenuse back to the first point.
        path.close();
        drawGeoPath(canvas, path, gPaint);
    }
}
