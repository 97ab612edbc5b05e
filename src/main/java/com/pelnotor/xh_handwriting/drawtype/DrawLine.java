/*
 * Draws a straight line between two points. The live preview uses the drag start and end with
 * mGeometryPaint. A saved line is redrawn from a two-point pointsList with a dashed stroke paint
 * in the saved colour, and its width comes from updateDefPaintSize applied to the threshold set
 * through setPaintSizeThreshold. recordGeometry builds no points and isGeometry reports false.
 */
package com.pelnotor.xh_handwriting.drawtype;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.pelnotor.xh_handwriting.HWGlobalConfig;
import com.pelnotor.xh_handwriting.inner.PathInfo;
import com.pelnotor.xh_handwriting.inner.PointInfo;
import com.pelnotor.xh_handwriting.utils.HandWritingCacheUtils;
import com.pelnotor.xh_handwriting.utils.PaintUtils;

import java.util.List;

/**
 * 描述：直线的绘制
 */
public class DrawLine extends BaseGeometry {
    /**
     * Thickness factor, turned into a stroke width only at redraw time.
     */
    public float mPaintSizeThreshold;

    void setPaintSizeThreshold(float paintSizeThreshold) {
        this.mPaintSizeThreshold = paintSizeThreshold;
    }

    @Override
    public List<PointInfo> recordGeometry(float... nums) {
        // No point list is produced here; the endpoints used at redraw are read from
        // pathInfo.pointsList.
        return null;
    }

    //绘制线
    @Override
    public void drawGeometry(Canvas canvas, float spotDownX, float spotDownY, float spotUpX, float spotUpY) {
        drawLine(canvas, mGeometryPaint, spotDownX, spotDownY, spotUpX, spotUpY);
    }

    //根据参数绘制线
    @Override
    public void drawGeometryByPathInfo(Canvas canvas, PathInfo pathInfo, float offsetX, float offsetY) {
        List<PointInfo> pList = pathInfo.pointsList;
        // Needs exactly two points, start then end; other sizes draw nothing.
        if (pList != null && pList.size() == 2) {
            Paint pathPaint = PaintUtils.getPathPaint(mDashPathEffect, Paint.Style.STROKE,
                    pathInfo.color, updateDefPaintSize(mPaintSizeThreshold));
            PointInfo start = pList.get(0);
            PointInfo end = pList.get(1);
            float startX = start.x + offsetX;
            float startY = start.y + offsetY;
            float endX = end.x + offsetX;
            float endY = end.y + offsetY;
            drawLine(canvas, pathPaint, startX, startY, endX, endY);
        }
    }

    /**
     * 通过画笔粗细因子计算画笔的粗细,保留两位小数
     */
    public float updateDefPaintSize(float threshold) {
        // The width grows by half the factor above the minimum pen size: a threshold of 3 gives
        // MIN_PEN_SIZE + 1.5, which is then passed to keepDecimalPoint with 2 places.
        float toSize = HWGlobalConfig.MIN_PEN_SIZE + threshold * 0.5F;
        return HandWritingCacheUtils.keepDecimalPoint(toSize, 2);
    }

    private void drawLine(Canvas canvas, Paint paint, float startX, float startY, float endX, float endY) {
        // Each line gets a fresh path from initGeometryPath holding a single moveTo/lineTo
        // segment.
        Path path = initGeometryPath();
        path.moveTo(startX, startY);
        path.lineTo(endX, endY);
        drawGeoPath(canvas, path, paint);
    }

    @Override
    public boolean isGeometry() {
        return false;
    }
}
