package com.pelnotor.xh_handwriting.pen;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.pelnotor.xh_handwriting.HandWritingCanvas;

/**
 * Draws one pen stroke whose width follows the pen pressure: each touch gives a point with a
 * width of pressure x the maximum width, the width moves only part of the way towards it per
 * point so it changes smoothly, and the run between two points is filled with discs that grow
 * or shrink from one width to the other. The stroke ends thinning out to the up point.
 * Drawn on the given canvas, or on the handwriting canvas when that is null.
 */
public class DrawingStrokes {

    /** Part of the way the width moves towards the pressure width at each point. */
    private static final float WIDTH_SMOOTHING = 0.4f;
    /**
     * Pressure is clamped to 0.1..1, and the stroke ends at this share of the maximum width.
     */
    private static final float MIN_WIDTH_RATIO = 0.1f;
    private static final float DOWN_WIDTH_RATIO = 0.5f;

    private float maxWidth = 1;
    private Canvas drawCanvas;
    private HandWritingCanvas hwCanvas;
    private final Paint paint = new Paint();
    private float lastX, lastY, lastWidth;

    public void setMaxWidthThreshold(float maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setDrawCanvas(Canvas canvas) {
        this.drawCanvas = canvas;
    }

    /**
     * The stroke is filled in the colour of the given paint.
     */
    public void setHwCanvas(HandWritingCanvas canvas, Paint paint) {
        this.hwCanvas = canvas;
        // Copies the paint, so later changes to the caller's paint are not seen until this is
        // called again.
        this.paint.set(paint);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setAntiAlias(true);
    }

    public void touchDown(float x, float y) {
        lastX = x;
        lastY = y;
        // Starts at half the maximum width, which is 5 for maxWidth 10.
        lastWidth = maxWidth * DOWN_WIDTH_RATIO;
        Path path = new Path();
        path.addCircle(x, y, lastWidth / 2, Path.Direction.CW);
        draw(path);
    }

    public void touchMove(float x, float y, float pressure) {
        float p = Math.max(MIN_WIDTH_RATIO, Math.min(1f, pressure));
        // With maxWidth 10, last width 5 and pressure 1, the new width is 5 + (10 - 5) x 0.4 = 7.
        float width = lastWidth + (maxWidth * p - lastWidth) * WIDTH_SMOOTHING;
        drawSegment(x, y, width);
    }

    public void touchUp(float x, float y) {
        drawSegment(x, y, maxWidth * MIN_WIDTH_RATIO);
    }

    private void drawSegment(float x, float y, float width) {
        float dx = x - lastX;
        float dy = y - lastY;
        // Discs at most a quarter of the thinner width apart leave no gaps between them.
        float spacing = Math.max(0.5f, Math.min(lastWidth, width) / 4);
        // Widths 5 and 7 give spacing 1.25, so a 10-unit move draws 8 discs. The 0.5 floor bounds
        // the disc count for thin strokes.
        int steps = Math.max(1, (int) Math.ceil(Math.hypot(dx, dy) / spacing));
        Path path = new Path();
        // Starts at 1 because the previous call drew the disc at the start. At least one disc is
        // drawn even when the pen has not moved.
        for (int i = 1; i <= steps; i++) {
            float t = (float) i / steps;
            float w = lastWidth + (width - lastWidth) * t;
            path.addCircle(lastX + dx * t, lastY + dy * t, w / 2, Path.Direction.CW);
        }
        draw(path);
        lastX = x;
        lastY = y;
        lastWidth = width;
    }

    private void draw(Path path) {
        // When a draw canvas is set, it takes priority over the handwriting canvas.
        if (drawCanvas != null) {
            drawCanvas.drawPath(path, paint);
        } else if (hwCanvas != null) {
            hwCanvas.drawPath(path, paint);
        }
    }
}
