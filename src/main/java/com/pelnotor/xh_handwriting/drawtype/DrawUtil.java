/*
 * Static path builders shared by the shape classes. obtainCoordinatePath lays out a two-axis
 * system by calling obtainALPath twice for the arrowed axes, then adds an origin circle and tick
 * marks. obtainALPath appends one arrow, a closed head plus a shaft, to a given path.
 * obtainSimpleArcPath turns a saved four-point arc into an ArcPathInfo with a radius box, start
 * angle and sweep, all shifted by an offset.
 */
package com.pelnotor.xh_handwriting.drawtype;

import android.graphics.Path;
import android.graphics.RectF;

import com.pelnotor.xh_handwriting.inner.ArcPathInfo;
import com.pelnotor.xh_handwriting.inner.PathInfo;
import com.pelnotor.xh_handwriting.inner.PointInfo;
import com.pelnotor.xh_handwriting.math.MathArithmetic;
import com.pelnotor.xh_handwriting.utils.ArcUtils;

public class DrawUtil {

    //绘制直角坐标系
    public static Path obtainCoordinatePath(int addX, Path path, float left, float top, float right, float bottom,
                                            float midX, float midY, float arrowHeight, float halfX) {
        // The path is reset so it holds only this system; obtainALPath appends to it.
        path.reset();
        // The horizontal axis points right, and the vertical axis is drawn from bottom to top so
        // its arrow points up.
        obtainALPath(path, left, midY, right, midY, arrowHeight, halfX);
        obtainALPath(path, midX, bottom, midX, top, arrowHeight, halfX);
        path.addCircle(midX, midY, halfX, Path.Direction.CCW);//添加圆点
        // Each loop places ticks every addX from the origin while i is below the fractional count,
        // so a partial last interval still gets one. Example: midX 100, right 230 and addX 50 give
        // 2.6 and ticks at 100, 150 and 200.
        float rRx = (right - midX) / addX;
        for (int i = 0; i < rRx; i++) {
            float sx = midX + i * addX;
            // Horizontal-axis ticks rise halfX above the line.
            path.moveTo(sx, midY - halfX);
            path.lineTo(sx, midY);
        }
        float lRx = (midX - left) / addX;
        for (int i = 0; i < lRx; i++) {
            float sx = midX - i * addX;
            path.moveTo(sx, midY - halfX);
            path.lineTo(sx, midY);
        }
        float dRx = (midY - top) / addX;
        // Ticks above the origin on the vertical axis, each reaching halfX to the right of the
        // axis.
        for (int i = 0; i < dRx; i++) {
            float sy = midY - i * addX;
            path.moveTo(midX + halfX, sy);
            path.lineTo(midX, sy);
        }
        float uRx = (bottom - midY) / addX;
        // Ticks below the origin; i 0 repeats the origin tick in each of the four loops.
        for (int i = 0; i < uRx; i++) {
            float sy = midY + i * addX;
            path.moveTo(midX + halfX, sy);
            path.lineTo(midX, sy);
        }
        return path;
    }

    //绘制箭头
    public static Path obtainALPath(Path path, float sx, float sy, float ex, float ey,
                                    float arrowHeight, float halfX) {
        // The head's half-angle is atan(halfX / arrowHeight), and aL is the hypotenuse of that
        // half-triangle. With arrowHeight equal to halfX the angle is 45 degrees and aL is halfX
        // times √2.
        double angle = Math.atan(halfX / arrowHeight);
        double aL = Math.sqrt(arrowHeight * arrowHeight + halfX * halfX);
        float hx = ex - sx;
        float hy = ey - sy;
        // The shaft vector is passed to rotateVec with +angle and with −angle, each with the flag
        // true and length aL; subtracting each result from the tip gives the two barb corners a
        // and b.
        double[] doubles = MathArithmetic.rotateVec(hx, hy, angle, true, aL);
        double[] doubles1 = MathArithmetic.rotateVec(hx, hy, -angle, true, aL);
        // The barb corners are truncated to int.
        int ax = (int) (ex - doubles[0]);
        int ay = (int) (ey - doubles[1]);
        int bx = (int) (ex - doubles1[0]);
        int by = (int) (ey - doubles1[1]);

        Path result = path;
        // A null path gets a new Path, so in that case the caller has only the return value.
        if (result == null) {
            result = new Path();
        }
        // When all four corner values are 0 the method returns without adding a head or a shaft.
        if (ax == 0 && ay == 0 && bx == 0 && by == 0) {
            return result;
        }
        // The head is drawn first as a closed triangle from the tip through a and b, then the
        // shaft as a separate contour from start to tip.
        result.moveTo(ex, ey);
        result.lineTo(ax, ay);
        result.lineTo(bx, by);
        result.close();
        result.moveTo(sx, sy);
        result.lineTo(ex, ey);
        return result;
    }

    public static ArcPathInfo obtainSimpleArcPath(PathInfo pathInfo, float offsetX, float offsetY) {
        ArcPathInfo info = null;
        // Only a four-point list produces a result; otherwise null is returned.
        if (pathInfo.pointsList != null && pathInfo.pointsList.size() == 4) {
            // Point 1 is the centre of the arc's bounding square, point 2 the arc start (its
            // distance to point 1 is the radius), point 3 is copied into endX/endY, and point 4 is
            // the arc stop.
            PointInfo pointInfo1 = pathInfo.pointsList.get(0);
            PointInfo pointInfo2 = pathInfo.pointsList.get(1);
            PointInfo pointInfo3 = pathInfo.pointsList.get(2);
            PointInfo pointInfo4 = pathInfo.pointsList.get(3);

            int startX = (int) (pointInfo1.x + offsetX);
            int startY = (int) (pointInfo1.y + offsetY);
            int endX = (int) (pointInfo2.x + offsetX);
            int endY = (int) (pointInfo2.y + offsetY);

            int rawEndX = (int) (pointInfo3.x + offsetX);
            int rawEndY = (int) (pointInfo3.y + offsetY);

            int rawX = (int) (pointInfo4.x + offsetX);
            int rawY = (int) (pointInfo4.y + offsetY);

            // The vector from point 1 to point 2 gives the start angle, and the stop angle is
            // taken from point 1 to point 4.
            int x = endX - startX;
            int y = endY - startY;
            float startDegree = ArcUtils.getArcDegree(x, y);
            float endDegree = ArcUtils.getArcDegree((float) startX, (float) startY, rawX, rawY);

            // The components are squared in place, so x and y no longer hold the vector; r is the
            // truncated length. Example: components 30 and 40 give 900 + 1600, so r is 50.
            x *= x;
            y *= y;

            int r = (int) Math.sqrt(x + y);

            info = new ArcPathInfo();
            info.startX = startX;
            info.startY = startY;
            info.endX = rawEndX;
            info.endY = rawEndY;
            info.arcStartX = endX;
            info.arcStartY = endY;
            info.arcStopX = rawX;
            info.arcStopY = rawY;
            info.startAngle = startDegree;

            // The sweep is the stop angle minus the start angle, with 360 added when it is zero or
            // negative. Example: start 30 and stop 10 give -20, so the sweep is 340; equal angles
            // give 360, a full circle.
            float tempDegree = endDegree - startDegree;
            if (!(tempDegree > 0)) {
                tempDegree += 360;
            }
            info.sweepAngle = tempDegree;

            // This is the bounding square of the circle of radius r around point 1, used as the
            // oval for the arc.
            info.rectF = new RectF(startX - r, startY - r, startX + r, startY + r);
            info.drawType = pathInfo.drawType;
            info.color = pathInfo.color;
            // path and pointsList are shared references, not copies; the bounds are offset and
            // truncated like the points.
            info.path = pathInfo.path;
            info.pointsList = pathInfo.pointsList;
            info.left = (int) (pathInfo.left + offsetX);
            info.top = (int) (pathInfo.top + offsetY);
            info.right = (int) (pathInfo.right + offsetX);
            info.bottom = (int) (pathInfo.bottom + offsetY);
        }
        return info;
    }
}
