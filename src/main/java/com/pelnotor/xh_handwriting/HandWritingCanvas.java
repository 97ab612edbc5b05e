/*
 * Keeps finished strokes in one ARGB_8888 bitmap covering a width-by-height window of the content
 * that starts at (offsetX, offsetY). The private Canvas is translated by the negative offset, so
 * callers draw in content coordinates, and drawCanvasBitmap places the bitmap back at the offset.
 * All methods are synchronized on the instance and become no-ops once releaseCanvas has recycled
 * the bitmap.
 */
package com.pelnotor.xh_handwriting;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

/**
 * The bitmap cache that holds every finished stroke. It covers the content area that starts at
 * (offsetX, offsetY); drawing calls take content coordinates.
 */
public class HandWritingCanvas {
    public final int width;
    public final int height;
    private final int mOffsetX;
    private final int mOffsetY;
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private final Paint mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HandWritingCanvas(int width, int height) {
        this(width, height, 0, 0);
    }

    public HandWritingCanvas(int width, int height, int offsetX, int offsetY) {
        this.width = width;
        this.height = height;
        mOffsetX = offsetX;
        mOffsetY = offsetY;
        mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        // Example: with offsetY 500, a point at content y 520 lands on bitmap row 20;
        // drawCanvasBitmap then draws the bitmap at y 500, so it shows at 520 again.
        mCanvas.translate(-offsetX, -offsetY);
        // CLEAR turns every pixel the paint covers fully transparent, which is how deletePath and
        // deleteRectF erase.
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mClearPaint.setStyle(Paint.Style.FILL);
    }

    private boolean isReleased() {
        return mBitmap == null || mBitmap.isRecycled();
    }

    public synchronized void drawCanvasBitmap(Canvas canvas, Paint paint) {
        if (!isReleased()) {
            canvas.drawBitmap(mBitmap, mOffsetX, mOffsetY, paint);
        }
    }

    public synchronized void clearCanvas() {
        if (!isReleased()) {
            // eraseColor works on the bitmap itself, so the whole bitmap is cleared whatever the
            // canvas translation.
            mBitmap.eraseColor(Color.TRANSPARENT);
        }
    }

    public synchronized void drawPath(Path path, Paint paint) {
        if (!isReleased()) {
            mCanvas.drawPath(path, paint);
        }
    }

    public synchronized void drawPathAndRotate(Path path, Paint paint, float rotateX, float rotateY, float degrees) {
        if (!isReleased()) {
            // save and restore keep the rotation from affecting later draws on the shared canvas.
            mCanvas.save();
            mCanvas.rotate(degrees, rotateX, rotateY);
            mCanvas.drawPath(path, paint);
            mCanvas.restore();
        }
    }

    public synchronized void drawPoint(float x, float y, Paint paint) {
        if (!isReleased()) {
            mCanvas.drawPoint(x, y, paint);
        }
    }

    /** Paints the path again, but only inside rectF (the area an eraser just cleared). */
    public synchronized void reDrawDeletePath(Path path, Paint paint, RectF rectF) {
        if (!isReleased()) {
            mCanvas.save();
            mCanvas.clipRect(rectF);
            mCanvas.drawPath(path, paint);
            mCanvas.restore();
        }
    }

    /** Like reDrawDeletePath, for a path drawn turned by degrees about (rotateX, rotateY). */
    public synchronized void reDrawDeletePathAndRotate(Path path, Paint paint, RectF rectF, float rotateX, float rotateY, float degrees) {
        if (!isReleased()) {
            mCanvas.save();
            // The clip is set before the rotation, so rectF stays in unrotated content coordinates
            // while only the path is turned.
            mCanvas.clipRect(rectF);
            mCanvas.rotate(degrees, rotateX, rotateY);
            mCanvas.drawPath(path, paint);
            mCanvas.restore();
        }
    }

    /** Clears the pixels covered by the (already filled) path. */
    public synchronized void deletePath(Path path, Paint paint) {
        if (!isReleased()) {
            mCanvas.drawPath(path, mClearPaint);
        }
    }

    public synchronized void deleteRectF(RectF rectF) {
        if (!isReleased()) {
            mCanvas.drawRect(rectF, mClearPaint);
        }
    }

    /**
     * Nulling both fields makes isReleased true, so a second release and any later draw do
     * nothing.
     */
    public synchronized void releaseCanvas() {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        mBitmap = null;
        mCanvas = null;
    }
}
