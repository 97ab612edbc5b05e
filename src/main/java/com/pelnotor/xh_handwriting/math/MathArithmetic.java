package com.pelnotor.xh_handwriting.math;

import android.graphics.PointF;

import com.pelnotor.xh_handwriting.inner.PointInfo;

/**
 * Plane geometry for hit tests: distances, segment intersection and eraser checks.
 */
public class MathArithmetic {

    public static float lineSpace(float x1, float y1, float x2, float y2) {
        // hypot avoids overflow and underflow in the squares.
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    public static float lineSpace(PointInfo p1, PointInfo p2) {
        return lineSpace(p1.x, p1.y, p2.x, p2.y);
    }

    public static float lerp(float from, float to, float t) {
        return from + (to - from) * t;
    }

    /** Distance from (x0, y0) to the segment (x1, y1)-(x2, y2). */
    public static double pointToLine(float x1, float y1, float x2, float y2, float x0, float y0) {
        double dx = x2 - x1, dy = y2 - y1;
        double len2 = dx * dx + dy * dy;
        // A zero-length segment is a point, and this check also avoids dividing by zero.
        if (len2 == 0) {
            return Math.hypot(x0 - x1, y0 - y1);
        }
        double t = ((x0 - x1) * dx + (y0 - y1) * dy) / len2;
        // Clamping t to 0..1 measures to the nearest end when the foot of the perpendicular falls
        // outside the segment.
        t = Math.max(0, Math.min(1, t));
        return Math.hypot(x0 - (x1 + t * dx), y0 - (y1 + t * dy));
    }

    /** Whether segment (ax, ay)-(bx, by) crosses or touches segment (cx, cy)-(dx, dy). */
    public static boolean intersect1(float ax, float ay, float bx, float by, float cx, float cy, float dx, float dy) {
        double d1 = cross(cx, cy, dx, dy, ax, ay);
        double d2 = cross(cx, cy, dx, dy, bx, by);
        double d3 = cross(ax, ay, bx, by, cx, cy);
        double d4 = cross(ax, ay, bx, by, dx, dy);
        // Strict crossing: each segment's ends lie on opposite sides of the other segment.
        if (((d1 > 0 && d2 < 0) || (d1 < 0 && d2 > 0)) && ((d3 > 0 && d4 < 0) || (d3 < 0 && d4 > 0))) {
            return true;
        }
        // Otherwise counts touching: an end that is collinear with the other segment and within
        // its extent.
        return (d1 == 0 && onSegment(cx, cy, dx, dy, ax, ay)) || (d2 == 0 && onSegment(cx, cy, dx, dy, bx, by))
                || (d3 == 0 && onSegment(ax, ay, bx, by, cx, cy)) || (d4 == 0 && onSegment(ax, ay, bx, by, dx, dy));
    }

    private static double cross(float ax, float ay, float bx, float by, float px, float py) {
        // The products are taken in double, so large coordinates lose less precision than in
        // float.
        return (double) (bx - ax) * (py - ay) - (double) (by - ay) * (px - ax);
    }

    private static boolean onSegment(float ax, float ay, float bx, float by, float px, float py) {
        return Math.min(ax, bx) <= px && px <= Math.max(ax, bx) && Math.min(ay, by) <= py && py <= Math.max(ay, by);
    }

    /** Whether the point (px, py) lies within radius of the eraser position (x, y). */
    public static boolean checkDelete(float px, float py, float x, float y, float radius) {
        return lineSpace(px, py, x, y) <= radius;
    }

    /**
     * Whether the eraser path (x0, y0)-(x1, y1) comes within radius of the segment
     * (ax, ay)-(bx, by).
     */
    public static boolean checkDelete(float ax, float ay, float bx, float by, float x0, float y0, float x1, float y1, float radius) {
        // Also covers near misses, where the segments do not cross but one end comes within radius
        // of the other segment.
        if (intersect1(ax, ay, bx, by, x0, y0, x1, y1)) {
            return true;
        }
        return pointToLine(ax, ay, bx, by, x0, y0) <= radius || pointToLine(ax, ay, bx, by, x1, y1) <= radius
                || pointToLine(x0, y0, x1, y1, ax, ay) <= radius || pointToLine(x0, y0, x1, y1, bx, by) <= radius;
    }

    public static boolean checkDelete(PointInfo p0, PointInfo p1, float x0, float y0, float x1, float y1, float radius) {
        return checkDelete(p0.x, p0.y, p1.x, p1.y, x0, y0, x1, y1, radius);
    }

    /**
     * Whether (x, y) lies within radius of the outline of the ellipse centred at (cx, cy) with
     * half axes a and b. The nearest outline point is taken along the ray from the centre.
     */
    public static boolean checkOvalDelete(float cx, float cy, float a, float b, float x, float y, float radius) {
        if (a <= 0 || b <= 0) {
            // A flat ellipse is tested as a point at its centre.
            return lineSpace(cx, cy, x, y) <= radius;
        }
        // In these coordinates d is 1 on the outline. With a 10, b 5 and a point at (20, 0) from
        // the centre, d is 2, the outline point is (10, 0) and the distance is 10.
        double nx = (x - cx) / a, ny = (y - cy) / b;
        double d = Math.sqrt(nx * nx + ny * ny);
        if (d == 0) {
            // At the centre, the distance to the outline is taken as the shorter half axis.
            return Math.min(a, b) <= radius;
        }
        double ox = cx + (x - cx) / d, oy = cy + (y - cy) / d;
        return Math.hypot(x - ox, y - oy) <= radius;
    }

    /**
     * Turns the vector (px, py) by ang radians; with isChLen the result gets length newLen.
     */
    public static double[] rotateVec(float px, float py, double ang, boolean isChLen, double newLen) {
        // With y pointing down on screen, a positive angle turns clockwise.
        double vx = px * Math.cos(ang) - py * Math.sin(ang);
        double vy = px * Math.sin(ang) + py * Math.cos(ang);
        if (isChLen) {
            double d = Math.sqrt(vx * vx + vy * vy);
            // A zero vector is returned as it is, since it has no direction.
            if (d != 0) {
                vx = vx / d * newLen;
                vy = vy / d * newLen;
            }
        }
        return new double[]{vx, vy};
    }

    /** The point of segment a-b nearest to p. */
    public static PointF calcClosestPointOnSegment(PointInfo a, PointInfo b, PointInfo p) {
        float dx = b.x - a.x, dy = b.y - a.y;
        float len2 = dx * dx + dy * dy;
        // A zero-length segment returns a.
        float t = len2 == 0 ? 0 : ((p.x - a.x) * dx + (p.y - a.y) * dy) / len2;
        t = Math.max(0, Math.min(1, t));
        return new PointF(a.x + t * dx, a.y + t * dy);
    }
}
