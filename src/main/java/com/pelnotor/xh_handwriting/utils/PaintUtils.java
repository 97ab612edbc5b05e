/*
 * Builds the Paints the handwriting drawables draw with: fresh round-capped stroke paints whose
 * default width comes from updateDefPaintSize, thin dashed edge paints, and
 * getPathPaintFromPathInfo, which sets a paint to match one stored path's colour, size, draw type
 * and dash flag. The bitmap paint and the two edge paints are single shared instances made at
 * class load, so a caller that changes one changes it for every other user.
 */
package com.pelnotor.xh_handwriting.utils;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.pelnotor.xh_handwriting.DrawType;
import com.pelnotor.xh_handwriting.HWGlobalConfig;
import com.pelnotor.xh_handwriting.inner.PathInfo;

/**
 * Paints for strokes, shapes, edit boxes and bitmaps.
 */
public class PaintUtils {
    private static final Paint sBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private static final Paint sAreaEdgePaint = getNewEdgePaint(Color.parseColor("#31B8D4"));
    private static final Paint sGrayEdgePaint = getNewEdgePaint(Color.GRAY);

    public static Paint getNewPathPaint() {
        return getNewPathPaint(Color.BLACK);
    }

    public static Paint getNewPathPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // The default width is MIN_PEN_SIZE plus half of DEF_STROKE_WIDTH, the same width a path
        // without its own size gets.
        paint.setStrokeWidth(updateDefPaintSize(HWGlobalConfig.DEF_STROKE_WIDTH));
        return paint;
    }

    /** A thin dashed outline paint. */
    public static Paint getNewEdgePaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        paint.setPathEffect(getEdgePathEffect());
        return paint;
    }

    public static Paint getPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    public static Paint getAreaEdgePaint() {
        return sAreaEdgePaint;
    }

    public static Paint getGrayEdgePaint() {
        return sGrayEdgePaint;
    }

    public static Paint getBitmapPaint() {
        return sBitmapPaint;
    }

    public static PathEffect initDashPathEffect() {
        // Dashes of 20 on and 12 off for dashed strokes; a new effect is made on each call.
        return new DashPathEffect(new float[]{20f, 12f}, 0f);
    }

    public static PathEffect getEdgePathEffect() {
        // Shorter 8 on, 6 off dashes than stroke dashes, so edge boxes look finer than dashed
        // lines.
        return new DashPathEffect(new float[]{8f, 6f}, 0f);
    }

    public static Paint getPathPaint(PathEffect pathEffect, Paint.Style style, int color) {
        return getPathPaint(pathEffect, style, color, updateDefPaintSize(HWGlobalConfig.DEF_STROKE_WIDTH));
    }

    public static Paint getPathPaint(PathEffect pathEffect, Paint.Style style, int color, float strokeWidth) {
        Paint paint = getNewPathPaint(color);
        paint.setStyle(style);
        paint.setPathEffect(pathEffect);
        // Overrides the default width that getNewPathPaint set.
        paint.setStrokeWidth(strokeWidth);
        return paint;
    }

    /** The path's own pen size, or def when it has none. */
    public static float getPaintSizeThreshold(PathInfo pathInfo, float def) {
        // Zero or negative sizes count as none, so a size of 0 returns def.
        return pathInfo != null && pathInfo.paintSizeThreshold > 0 ? pathInfo.paintSizeThreshold : def;
    }

    /** Width of a line drawn without pressure: the width a half-pressed pen gives. */
    public static float updateDefPaintSize(float paintSizeThreshold) {
        // A threshold of 10 adds 5 to MIN_PEN_SIZE.
        return HWGlobalConfig.MIN_PEN_SIZE + paintSizeThreshold * 0.5f;
    }

    public static void update(Paint paint, Paint.Style style, PathEffect pathEffect) {
        if (paint == null) {
            return;
        }
        paint.setStyle(style);
        paint.setPathEffect(pathEffect);
    }

    public static void updateDash(Paint paint, PathEffect pathEffect) {
        if (paint != null) {
            paint.setPathEffect(pathEffect);
        }
    }

    public static Paint getPathPaintFromPathInfo(PathInfo pathInfo, boolean isRubber) {
        return getPathPaintFromPathInfo(getNewPathPaint(), pathInfo, isRubber);
    }

    /**
     * Sets paint up to draw pathInfo: its colour, pen size, fill style for arrows and axes, the
     * dash for dashed types. A rubber paint clears pixels instead of painting them.
     */
    public static Paint getPathPaintFromPathInfo(Paint paint, PathInfo pathInfo, boolean isRubber) {
        if (paint == null) {
            // A null paint gets a fresh default one; otherwise the caller's paint is changed in
            // place and returned.
            paint = getNewPathPaint();
        }
        paint.setColor(pathInfo.color);
        // Through getPaintSizeThreshold, a path without its own size gets the default no-pressure
        // width.
        paint.setStrokeWidth(updateDefPaintSize(getPaintSizeThreshold(pathInfo, HWGlobalConfig.DEF_STROKE_WIDTH)));
        DrawType drawType = DrawType.toDrawType(pathInfo.drawType);
        switch (drawType) {
            case ARROW:
            case COORDINATE:
            case NUMBER_AXIS:
                // These three types are filled as well as stroked; every other type is drawn as an
                // outline only.
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                break;
            default:
                paint.setStyle(Paint.Style.STROKE);
                break;
        }
        // A path is dashed either by its draw type or by strokeType 1.
        boolean dash = drawType == DrawType.DASH || drawType == DrawType.DASHLINE || pathInfo.strokeType == 1;
        paint.setPathEffect(dash ? initDashPathEffect() : null);
        // CLEAR makes the covered pixels transparent; non-rubber calls reset the xfermode, so a
        // paint reused after a rubber draw paints normally again.
        paint.setXfermode(isRubber ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
        return paint;
    }
}
