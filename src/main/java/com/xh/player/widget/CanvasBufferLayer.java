/*
 * Draws one bitmap copy of a given view at its own top left; switchBuffer replaces the copy with a
 * fresh one and switchCanvas recycles it, each invalidating so the next draw shows or clears it.
 */
package com.xh.player.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a still picture of the course canvas while the canvas itself is re-rendered behind it.
 * switchBuffer takes the picture; switchCanvas drops it.
 */
public class CanvasBufferLayer extends View {
    /**
     * Null while nothing is shown; this layer owns and recycles it.
     */
    private Bitmap buffer;

    public CanvasBufferLayer(Context context) {
        super(context);
    }

    public CanvasBufferLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CanvasBufferLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void switchBuffer(View canvasView) {
        // The earlier picture is recycled first, so a view with no size yet leaves this layer
        // empty instead of showing a stale picture.
        switchCanvas();
        if (canvasView == null || canvasView.getWidth() <= 0 || canvasView.getHeight() <= 0) {
            return;
        }
        buffer = Bitmap.createBitmap(canvasView.getWidth(), canvasView.getHeight(), Bitmap.Config.ARGB_8888);
        canvasView.draw(new Canvas(buffer));
        invalidate();
    }

    public void switchCanvas() {
        if (buffer != null) {
            buffer.recycle();
            buffer = null;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (buffer != null && !buffer.isRecycled()) {
            canvas.drawBitmap(buffer, 0, 0, null);
        }
    }
}
