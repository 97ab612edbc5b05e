/*
 * Draws a stack of horizontal rounded bars, one per WavItem, each placed by its value measured up
 * from the view's bottom and faded by its own alpha. setValue turns a 0 to 100 level into a
 * cut-off height within allValue. Bars below the cut-off are opaque, bars above it plus
 * reduceDistance are hidden, and those in between fade linearly. onDraw then paints each bar with
 * that alpha.
 */
package com.xh.hoverbtnstu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class VoiceWavView extends View {

    /**
     * log
     */
    private static final String TAG = "VoiceWavView";

    private WavItem[] mWavItems;
    private int allValue;
    private float radius;
    /**
     * Height band above the cut-off across which bars fade from opaque to transparent.
     */
    private int reduceDistance;

    private Paint mPaint;
    private RectF drawRectF = new RectF();
    private int spaceLeftRight;
    private int itemHeight;

    public VoiceWavView(Context context) {
        super(context);
        init(context);
    }

    public VoiceWavView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VoiceWavView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(0x999999);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setValue(int currentValue) {
        // Level 50 with allValue 200 gives breakValue 100. With reduceDistance 20, a bar at value
        // 110 then gets alpha 1 - 10 / 20 = 0.5.
        int breakValue = allValue * currentValue / 100;
        int maxBreakValue = breakValue + reduceDistance;
        if (mWavItems != null){
            for (WavItem item : mWavItems) {
                if (item.value > maxBreakValue) {
                    item.alpha = 0f;
                } else if (item.value < breakValue) {
                    item.alpha = 1f;
                } else {
                    item.alpha = 1.0f - 1.0f * (item.value - breakValue) / reduceDistance;
                }
            }
            for (int i = 0; i < mWavItems.length; i ++){

            }
        }
        // Redraws even when no items are set.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int halfItemHeight = itemHeight / 2;
        if (mWavItems != null) {
            for (WavItem item : mWavItems) {
                // Maps alpha 0 to 1 onto the paint's 0 to 255 range; setAlpha replaces the alpha
                // of the colour set in init.
                int alphaValue = (int) (255 * item.alpha);
                mPaint.setAlpha(alphaValue);
                // The bar is centred on height - value, so value 0 centres it on the bottom edge,
                // with half its thickness below the view.
                int top = height - item.value - halfItemHeight;
                int bottom = height - item.value + halfItemHeight;
                // Both sides are inset by spaceLeftRight, so the bar spans the view's width minus
                // twice that inset.
                drawRectF.left = spaceLeftRight;
                drawRectF.top = top;
                drawRectF.right = width - spaceLeftRight;
                drawRectF.bottom = bottom;
                canvas.drawRoundRect(drawRectF, radius, radius, mPaint);
            }
        }
    }

    /**
     * Read by setValue and onDraw; alpha starts at 0, so a bar stays invisible until setValue has
     * run.
     */
    public static class WavItem{
        /**
         * 高度
         */
        public int value;
        /**
         * 透明度
         */
        public float alpha;

        public WavItem(int value){
            this.value = value;
        }

        @Override
        public String toString() {
            return "WavItem{" +
                    "value=" + value +
                    ", alpha=" + alpha +
                    '}';
        }
    }

}
