/*
 * Turns a vector into a screen angle and draws the small marks that go with an arc: a filled
 * centre dot, the arc path in a chosen colour and straight dashed lines. Each drawing helper
 * changes the caller's paint only for its one draw call and puts the old colour, style or effect
 * back afterwards, so one paint can keep being reused. A null canvas makes a helper return without
 * drawing.
 */
package com.pelnotor.xh_handwriting.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;

/**
 * Angle maths and helper lines for arcs and curved arrows.
 */
public class ArcUtils {
    public static final int sDashLineColor = Color.parseColor("#31B8D4");
    /** Scratch bounds shared by the arc drawables (UI thread only). */
    public static final RectF sArcBounds = new RectF();
    private static final float CENTER_RADIUS = 4f;

    /** Direction of the vector (dx, dy) in degrees, 0 to 360, clockwise on screen from +x. */
    public static float getArcDegree(float dx, float dy) {
        // atan2 gives -180 to 180, and with y pointing down on screen, (0, 10) gives 90, straight
        // down.
        double degree = Math.toDegrees(Math.atan2(dy, dx));
        if (degree < 0) {
            // Negative angles wrap into 0 to 360: (1, -1) gives -45, returned as 315.
            degree += 360;
        }
        return (float) degree;
    }

    public static float getArcDegree(float startX, float startY, float endX, float endY) {
        return getArcDegree(endX - startX, endY - startY);
    }

    public static void drawArcCenter(Canvas canvas, float x, float y, Paint paint) {
        if (canvas == null) {
            return;
        }
        Paint.Style style = paint.getStyle();
        // Forced to FILL so the dot is solid even when the paint strokes arcs; the old style is
        // put back after the draw.
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(x, y, CENTER_RADIUS, paint);
        paint.setStyle(style);
    }

    public static void drawArcPath(Canvas canvas, Path path, Paint paint, int color) {
        if (canvas == null || path == null) {
            return;
        }
        int old = paint.getColor();
        // The paint's colour is swapped only for this path and restored, so the next draw keeps
        // its own colour.
        paint.setColor(color);
        canvas.drawPath(path, paint);
        paint.setColor(old);
    }

    public static void drawArcRadiusDashLine(Canvas canvas, float startX, float startY, float endX, float endY, PathEffect pathEffect, Paint paint) {
        // Passes the paint's current colour, so only the dash effect and the STROKE style differ
        // from a normal draw.
        drawDashLine(canvas, startX, startY, endX, endY, pathEffect, paint, paint.getColor());
    }

    public static void drawDashLine(Canvas canvas, float startX, float startY, float endX, float endY, PathEffect pathEffect, Paint paint, int color) {
        if (canvas == null) {
            return;
        }
        int oldColor = paint.getColor();
        PathEffect oldEffect = paint.getPathEffect();
        Paint.Style oldStyle = paint.getStyle();
        paint.setColor(color);
        paint.setPathEffect(pathEffect);
        paint.setStyle(Paint.Style.STROKE);
        Path path = new Path();
        path.moveTo(startX, startY);
        path.lineTo(endX, endY);
        canvas.drawPath(path, paint);
        // All three settings are restored, so the dash does not leak into later strokes drawn with
        // the same paint.
        paint.setColor(oldColor);
        paint.setPathEffect(oldEffect);
        paint.setStyle(oldStyle);
    }
}
