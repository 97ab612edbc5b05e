/*
 * Draws an axis-aligned rectangle. recordGeometry stores the four corners clockwise from top-left.
 * drawGeometry previews the box from normalised drag corners with mGeometryPaint.
 * drawGeometryByPathInfo redraws a saved box from its stored bounds with a dashed stroke in its
 * colour.
 */
package com.pelnotor.xh_handwriting.drawtype;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.pelnotor.xh_handwriting.inner.PathInfo;
import com.pelnotor.xh_handwriting.inner.PointInfo;
import com.pelnotor.xh_handwriting.utils.PaintUtils;

import java.util.ArrayList;
import java.util.List;

public class DrawRectangle extends BaseGeometry {

    /**
     * 获取几何选区对应的点列表
     */
    @Override
    public List<PointInfo> recordGeometry(float... nums) {
        // nums is left, top, right, bottom, and the values are used as given without reordering.
        float left = nums[0];
        float top = nums[1];
        float right = nums[2];
        float bottom = nums[3];
        List<PointInfo> result = new ArrayList<>(4);
        // Indices 0..3 run top-left, top-right, bottom-right, bottom-left.
        result.add(obtainGeometryPoint(left, top, 0));
        result.add(obtainGeometryPoint(right, top, 1));
        result.add(obtainGeometryPoint(right, bottom, 2));
        result.add(obtainGeometryPoint(left, bottom, 3));
        return result;
    }

    //直接绘制矩形
    @Override
    public void drawGeometry(Canvas canvas, float spotDownX, float spotDownY, float spotUpX, float spotUpY) {
        Path path = initGeometryPath();
        float left = Math.min(spotDownX, spotUpX);
        float top = Math.min(spotDownY, spotUpY);
        float right = Math.max(spotDownX, spotUpX);
        float bottom = Math.max(spotDownY, spotUpY);
        RectF v = new RectF(left, top, right, bottom);
        path.addRect(v, Path.Direction.CW);
        canvas.drawPath(path, mGeometryPaint);
    }

    //根据参数绘制矩形
    @Override
    public void drawGeometryByPathInfo(Canvas canvas, PathInfo pathInfo, float offsetX, float offsetY) {
        // The redraw never reads pointsList; it uses only the stored bounds shifted by the offset.
        Paint gPaint = PaintUtils.getPathPaint(mDashPathEffect, Paint.Style.STROKE, pathInfo.color);
        Path path = initGeometryPath();
        float left = pathInfo.left + offsetX;
        float top = pathInfo.top + offsetY;
        float right = pathInfo.right + offsetX;
        float bottom = pathInfo.bottom + offsetY;
        RectF v = new RectF(left, top, right, bottom);
        path.addRect(v, Path.Direction.CW);
        drawGeoPath(canvas, path, gPaint);
    }
}
