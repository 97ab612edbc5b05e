/*
 * Hands a whole pressure stroke to a DrawingStrokes object instead of building curves here. Pen
 * down creates and configures a fresh one bound to the handwriting canvas and paint. Move forwards
 * only the newest point and its pressure, and up forwards only the newest point. Down must come
 * first, because it creates mDrawing.
 */
package com.pelnotor.xh_handwriting.core.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.pelnotor.xh_handwriting.DrawType;
import com.pelnotor.xh_handwriting.pen.DrawingStrokes;

/**
 * 笔划带压力，整个笔划交给 DrawingStrokes 绘制
 */
public class HWCurveDrawableOptOld extends HWCurveDrawable {

    private DrawingStrokes mDrawing;

    public HWCurveDrawableOptOld(DrawType drawType, HWDrawableConfig config) {
        super(drawType, config);


    }

    @Override
    protected void drawDownInner(Canvas canvas, Paint paint, float sx, float sy, float x, float y, float ex,
                                 float ey, float pressure, float paintSizeThreshold) {
        // A new DrawingStrokes per stroke keeps state from carrying over between strokes. Its draw
        // canvas is null and it is given the handwriting canvas from mConfig.
        mDrawing = new DrawingStrokes();
        mDrawing.setMaxWidthThreshold(paintSizeThreshold);
        mDrawing.setDrawCanvas(null);

        resetPaintColorAlpha(paint);
        mDrawing.setHwCanvas(mConfig.getHandWritingCanvas(), paint);
        mDrawing.touchDown(ex, ey);
    }

    @Override
    protected void drawMoveInner(Canvas canvas, Paint paint, float sx, float sy, float x, float y, float ex, float ey, float pressure, float paintSizeThreshold, RectF deletedRectF) {
        mDrawing.touchMove(ex, ey, pressure);
    }

    @Override
    protected void drawUpInner(Canvas canvas, Paint paint, float sx, float sy, float x, float y, float ex, float ey, float pressure, float paintSizeThreshold, RectF deletedRectF) {
        mDrawing.touchUp(ex, ey);
    }
}
