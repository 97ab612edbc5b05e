/*
 * Draws a translucent marker stroke. Pen-down clears the shared path and builds a separate marker
 * paint from the caller's paint. Each move appends a curve segment to that path. Pen-up appends
 * the last segment and commits the whole path with DST_OVER, so the new ink sits under existing
 * pixels. onDrawInner draws the same path with the same paint as a live preview, so the calls for
 * one stroke must come in down, move, up order.
 */
package com.pelnotor.xh_handwriting.core.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.pelnotor.xh_handwriting.DrawType;
import com.pelnotor.xh_handwriting.inner.PathInfo;
import com.pelnotor.xh_handwriting.utils.PaintUtils;

/**
 * 类描述：马克笔
 */
public class HWMarkerCurveDrawable extends HWCurveDrawable {

    /**
     * DST_OVER keeps existing pixels in front and lets the source show only where the destination
     * is transparent or translucent; one static instance serves every marker drawable.
     */
    private static final PorterDuffXfermode markerXFerMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OVER);
    /**
     * Paint owned by this drawable; its color, style, width and transfer mode are set again at
     * each pen-down, and the caller's paint is only read for its color.
     */
    private Paint mMarkerPaint;
    /**
     * Alpha given to fully opaque colors: 76 of 255, about 30 percent coverage.
     */
    private final int MARKER_COLOR_ALPHA = 76;

    public HWMarkerCurveDrawable(DrawType drawType, HWDrawableConfig config) {
        super(drawType, config);
        mMarkerPaint = PaintUtils.getNewPathPaint();
    }

    private void initMarkerPaint(Paint paint) {
        int paintColor = paint.getColor();
        int alpha = Color.alpha(paintColor);
        // A color that already has transparency is kept as chosen; only a fully opaque one is made
        // translucent. Example: 0xFF2040C0 becomes argb(76, 0x20, 0x40, 0xC0), while 0x802040C0
        // stays as it is.
        if (alpha != 255) {
            mMarkerPaint.setColor(paintColor);
        } else {
            int red = Color.red(paintColor);
            int green = Color.green(paintColor);
            int blue = Color.blue(paintColor);
            mMarkerPaint.setColor(Color.argb(MARKER_COLOR_ALPHA, red, green, blue));
        }

        // Stroke style makes the path render as a line of the set width rather than as a filled
        // area.
        mMarkerPaint.setStyle(Paint.Style.STROKE);
        // The paint is reused across strokes, so the DST_OVER set at the previous pen-up is
        // cleared here. Preview drawing during the move then uses the default mode.
        mMarkerPaint.setXfermode(null);
    }

    /**
     * The path is cleared before the paint is prepared, so points from the previous stroke are not
     * carried into this one; the width comes from paintSizeThreshold, not from the caller's paint.
     */
    @Override
    protected void drawDownInner(Canvas canvas, Paint paint, float oldX, float oldY,
                                 float x0, float y0, float x1, float y1, float speed, float paintSizeThreshold) {
        //重置笔迹
        mPath.reset();
        //初始化配置
        initMarkerPaint(paint);
        //设置笔触宽度
        resetMarkerPaintStrokeWidth(paintSizeThreshold);
    }

    /**
     * Only extends the path; the visible update comes when onDrawInner draws mPath.
     */
    @Override
    protected void drawMoveInner(Canvas canvas, Paint paint, float oldX, float oldY,
                                 float x0, float y0, float x1, float y1, float speed, float paintSizeThreshold,
                                 RectF deletedRectF) {
        //创建笔迹
        fillCurvePath(mPath, oldX, oldY, x0, y0, x1, y1);
    }

    /**
     * Adds the final segment and then commits the whole path once. A non-null deletedRectF means
     * an eraser redraw, so the path goes to reDrawDeletePath with that rectangle instead of
     * straight to the canvas.
     */
    @Override
    protected void drawUpInner(Canvas canvas, Paint paint, float oldX, float oldY,
                               float x0, float y0, float x1, float y1, float speed, float paintSizeThreshold,
                               RectF deletedRectF) {
        //创建笔迹
        Path path = fillCurvePath(mPath, oldX, oldY, x0, y0, x1, y1);
        //马克笔笔触模式 默认值为 PorterDuff.Mode.SRC_OVER，这将覆盖背景或之前的笔画。
        mMarkerPaint.setXfermode(markerXFerMode);

        //非橡皮擦
        if (deletedRectF == null) {
            // Only the final segment is drawn with DST_OVER; live previews of the stroke go
            // through onDrawInner without it.
            drawPath(canvas, mMarkerPaint, path);
        } else {
            //橡皮擦模式重绘
            reDrawDeletePath(path, mMarkerPaint, deletedRectF);
        }
    }

    /**
     * 设置笔触宽度
     */
    private void resetMarkerPaintStrokeWidth(float paintSizeThreshold) {
        mMarkerPaint.setStrokeWidth(paintSizeThreshold);
    }

    @Override
    protected void onDrawInner(Canvas canvas, PathInfo tempPathInfo, Paint paint, float oldX, float oldY,
                               float endX, float endY) {
        // Draws the path built so far with the marker paint; the canvas paint and the coordinates
        // passed in are not used.
        drawPath(canvas, mMarkerPaint, mPath);
    }

}
