/*
 * Draws a straight arrow: a shaft from start to end with a closed triangular head at the end. It
 * draws either live with the shape paint, or from a saved two-point PathInfo with a
 * fill-and-stroke paint so the head is solid.
 */
package com.pelnotor.xh_handwriting.drawtype;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.pelnotor.xh_handwriting.HWGlobalConfig;
import com.pelnotor.xh_handwriting.inner.PathInfo;
import com.pelnotor.xh_handwriting.inner.PointInfo;
import com.pelnotor.xh_handwriting.math.MathArithmetic;
import com.pelnotor.xh_handwriting.utils.PaintUtils;

import java.util.List;

/**
 * 箭头
 */
public class DrawArrow extends DrawLine {

    @Override
    public List<PointInfo> recordGeometry(float... point) {
        return null;
    }

    @Override
    public void drawGeometry(Canvas canvas, float startX, float startY, float endX, float endY) {
        obtainALPath(null, startX, startY, endX, endY, HWGlobalConfig.DEF_ARROW_HEIGHT, HWGlobalConfig.DEF_OTHER_LENGTH);
        drawAL(canvas, mGeometryPaint, startX, startY, endX, endY);
    }

    @Override
    public void drawGeometryByPathInfo(Canvas canvas, PathInfo pathInfo, float dX, float dY) {

        List<PointInfo> pointsList = pathInfo.pointsList;
        // Only a record of exactly two points, start then end, is drawn; anything else is skipped.
        if (null == pointsList || pointsList.size() != 2) {
            return;
        }

        Paint paint = PaintUtils.getPathPaint(null, Paint.Style.FILL_AND_STROKE, pathInfo.color,
                updateDefPaintSize(mPaintSizeThreshold));

        PointInfo start = pointsList.get(0);
        PointInfo end = pointsList.get(1);

        drawAL(canvas, paint, start.x + dX, start.y + dY, end.x + dX, end.y + dY);
    }

    private void drawAL(Canvas canvas, Paint paint, float startX, float startY, float endX, float endY) {
        drawGeoPath(canvas, obtainALPath(null, startX, startY, endX, endY,
                HWGlobalConfig.DEF_ARROW_HEIGHT, HWGlobalConfig.DEF_OTHER_LENGTH), paint);
    }

    /**
     * The head's back corners come from turning the shaft vector by plus and minus alpha and
     * measuring back from the tip by angle, the hypotenuse of arrowHeight and other. With
     * arrowHeight 3 and other 4, alpha is atan(4/3), about 53 degrees, and angle is 5.
     */
    private Path obtainALPath(Path path, float xs, float ys, float xe, float ye, float arrowHeight, float other) {

        double alpha = Math.atan(other / arrowHeight);
        double angle = Math.sqrt(arrowHeight * arrowHeight + other * other);

        float xct = xe - xs;
        float yct = ye - ys;
        double[] pointA = MathArithmetic.rotateVec(xct, yct, alpha, true, angle);
        double[] pointB = MathArithmetic.rotateVec(xct, yct, -alpha, true, angle);

        // Corners are truncated to int; if all four come out zero, the path stays empty and
        // nothing is drawn.
        int ax = (int) (xe - pointA[0]);
        int ay = (int) (ye - pointA[1]);
        int bx = (int) (xe - pointB[0]);
        int by = (int) (ye - pointB[1]);

        path = path == null ? new Path() : path;
        if (!(ax == 0 && ay == 0 && bx == 0 && by == 0)) {
            path.moveTo(xe, ye);
            path.lineTo(ax, ay);
            path.lineTo(bx, by);
            path.close();
            path.moveTo(xs, ys);
            path.lineTo(xe, ye);
        }
        return path;
    }
}
