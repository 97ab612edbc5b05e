/*
 * Draws moving wave bands behind its WaveView children and clips the whole container to a pill
 * shape. Each changed layout rebuilds the rounded clip path and restarts a looping animator whose
 * value shifts every WavePath sideways. Any child layout change rebuilds one WavePath for each
 * visible, non-empty WaveView, placed at that child's top edge. dispatchDraw paints the waves and
 * then the children into an offscreen bitmap. It then draws the clip shape and composites the
 * bitmap over it with SRC_IN, so only pixels inside the shape remain.
 */
package com.xh.red_green_light.tea.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WaveContainer extends LinearLayout {
    private final Path clipPath = new Path();
    private ValueAnimator valueAnimator;

    public WaveContainer(Context context) {
        super(context);
        setLayerType(LAYER_TYPE_SOFTWARE,null);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    private Bitmap canvasBitmap;
    private Canvas bitmapCanvas;

    /**
     * Paths are drawn in list order, so a later wave paints over an earlier one where they
     * overlap.
     */
    private final List<WavePath> wavePaths = new ArrayList<>();
    private final Paint paint = new Paint();
    private final PorterDuffXfermode mode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);


    public WaveContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A software layer gives this view its own buffer. The SRC_IN bitmap draw then composites
        // only against the clip shape. The other constructors do the same setup.
        setLayerType(LAYER_TYPE_SOFTWARE,null);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    public WaveContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(LAYER_TYPE_SOFTWARE,null);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * A radius of half the width makes both ends semicircles: a width of 60 gives 30 for all eight
     * values, an x and y for each corner. The animator is rebuilt because its range runs from 0 to
     * the current width.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            float radius = getWidth() / 2f;
            float[] radii = {radius, radius, radius, radius, radius, radius, radius, radius};
            clipPath.reset();
            clipPath.addRoundRect(0, 0, getWidth(), getHeight(), radii, Path.Direction.CW);
            if (valueAnimator != null) valueAnimator.cancel();
            startAnim();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (valueAnimator != null && !valueAnimator.isStarted()) valueAnimator.start();
        // Every child gets a listener because each wave's position depends on a child's y and
        // height.
        OnLayoutChangeListener listener = (v, lp, tp, rp, bp, l, t, r, b) -> updateWaves();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).addOnLayoutChangeListener(listener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (valueAnimator != null) valueAnimator.cancel();
    }

    /**
     * dx runs from 0 to width over 3 s and repeats. The wave pattern repeats every width, so the
     * jump from width back to 0 is seamless. A frame whose value is exactly 0 calls random() to
     * nudge the wave shapes.
     */
    public void startAnim() {
        valueAnimator = ValueAnimator.ofInt(0, getWidth());
        valueAnimator.setDuration(3000);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(animation -> {
            for (WavePath wavePath : wavePaths) {
                wavePath.updateDx((int) valueAnimator.getAnimatedValue());
            }
            invalidate();
        });
        valueAnimator.start();
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The bitmap is reused and only reallocated when the view size changes; otherwise it is
        // cleared each frame before drawing.
        if (bitmapCanvas == null
                || bitmapCanvas.getWidth() != getWidth()
                || bitmapCanvas.getHeight() != getHeight()) {
            canvasBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(canvasBitmap);
        }
        canvasBitmap.eraseColor(Color.TRANSPARENT);
        for (WavePath wavePath : wavePaths) {
            wavePath.onDraw(bitmapCanvas);
        }
        super.dispatchDraw(bitmapCanvas);
        // The clip path is drawn first with no xfermode to set the destination alpha. SRC_IN then
        // keeps the bitmap only where that shape was painted.
        paint.setXfermode(null);
        canvas.drawPath(clipPath,paint);
        paint.setXfermode(mode);
        canvas.drawBitmap(canvasBitmap, 0, 0, paint);
    }


    /**
     * Children that are not WaveView, are not visible, or have zero size get no wave, so a bar
     * whose count is 0 shows nothing.
     */
    private void updateWaves() {
        wavePaths.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof WaveView)) continue;
            if (child.getVisibility() != VISIBLE) continue;
            if (child.getHeight() <= 0 || child.getWidth() <= 0) continue;
            WaveView waveView = (WaveView) child;
           createWavePath(child, waveView.getWaveColor(), waveView.getColorStart(), waveView.getColorEnd());
        }
        invalidate();
    }

    /**
     * waveHeight is an eighth of the width, so a width of 80 gives 10. The crest starts 10 px
     * above the child's top, and the gradient spans from there to the child's bottom.
     */
    private void createWavePath(View view, int waveColor, int colorStart, int colorEnd) {
        WavePath wavePath = new WavePath();
        wavePath.width = getWidth();
        wavePath.waveHeight = wavePath.width / 8f;
        wavePath.waveY = view.getY() - wavePath.waveHeight;
        wavePath.endY = view.getY() + view.getHeight();
        wavePath.setColor(waveColor);
        wavePath.initShader(colorStart, colorEnd);
        wavePath.init();
        wavePaths.add(wavePath);
    }


    static class WavePath {
        private final Paint wavePaint = new Paint();
        private final Paint paint = new Paint();
        private Path path;
        private Path fullPath;
        private float waveY;
        private float endY;
        private float topWaveHeight;
        private float bottomWaveHeight;
        private float waveHeight;
        private float step = 3f;
        private int dx;
        private int width;

        private void updateDx(int dx) {
            this.dx = dx;
            if (dx == 0) {
                random();
            }

        }

        private final Random random = new Random();

        /**
         * Each value moves by 0.1 up or down, chosen by the parity of a random int, and is then
         * clamped. For example, step stays between 3 and 4.
         */
        private void random() {
            topWaveHeight += random.nextInt() % 2 == 0 ? 0.1f : -0.1f;
            topWaveHeight = Math.min(waveHeight / 3f, topWaveHeight);
            topWaveHeight = Math.max(waveHeight, topWaveHeight);

            step += random.nextInt() % 2 == 0 ? 0.1f : -0.1f;
            step = Math.min(4f, step);
            step = Math.max(3f, step);

            bottomWaveHeight += random.nextInt() % 2 != 0 ? -0.1f : 0.1f;
            bottomWaveHeight = Math.min(waveHeight / 4f, bottomWaveHeight);
            bottomWaveHeight = Math.max(waveHeight / 1.5f, bottomWaveHeight);
        }

        private void setColor(int color) {
            wavePaint.setColor(color);
            wavePaint.setAntiAlias(true);
            wavePaint.setStyle(Paint.Style.FILL);
        }


        private void initShader(int colorStart, int colorEnd) {
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            LinearGradient linearGradient = new LinearGradient(0, waveY, 0, endY, new int[]{colorStart, colorEnd}, null, Shader.TileMode.REPEAT);
            paint.setShader(linearGradient);
            paint.setColor(colorStart);
        }

        private void init() {
            path = new Path();
            fullPath = new Path();
            random();
        }

        /**
         * The top edge starts at -width+dx and makes three passes of one width each, up and down
         * by topWaveHeight. fullPath copies that edge and closes down to endY. path then drops by
         * waveHeight and returns leftward along a bottom wave, forming a band. The band is filled
         * with the solid wave colour, and the rest of fullPath, minus the band, with the gradient.
         */
        protected void onDraw(Canvas canvas) {
            path.reset();
            fullPath.reset();
            path.moveTo(-width + dx, waveY);
            // top wave
            for (int i = -width; i <= width; i += width) {
                path.rQuadTo(width / 4f, -topWaveHeight, width / 2f, 0);
                path.rQuadTo(width / 4f, topWaveHeight, width / 2f, 0);
            }

            fullPath.set(path);
            fullPath.lineTo(width, endY);
            fullPath.lineTo(0, endY);
            fullPath.close();

            // bottom wave
            path.lineTo(width + dx - width / step, waveY + waveHeight);
            for (int i = width; i >= -width; i -= width) {
                path.rQuadTo(-width / 4f, bottomWaveHeight, -width / 2f, 0);
                path.rQuadTo(-width / 4f, -bottomWaveHeight, -width / 2f, 0);
            }

            path.close();

            canvas.drawPath(path, wavePaint);
            fullPath.op(path, Path.Op.DIFFERENCE);
            canvas.drawPath(fullPath, paint);
        }


    }
}
