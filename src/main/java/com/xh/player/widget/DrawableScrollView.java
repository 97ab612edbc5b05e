package com.xh.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the course canvas and replays ("imitates") the recorded scrolling and zooming on it.
 * Scroll positions are in course canvas units and are multiplied by the canvas scale; zoom is
 * applied to the canvas child, about a pivot in this view's pixels. While frozen, scrolling is
 * ignored; while intercepting, touches do not reach the canvas.
 */
public class DrawableScrollView extends FrameLayout {
    private float canvasScale = 1f;
    private float zoom = 1f;
    private float translateX;
    private float translateY;
    private boolean freezeScroll;
    private boolean interceptTouchEvent;

    public DrawableScrollView(Context context) {
        super(context);
    }

    public DrawableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCanvasScale(float canvasScale) {
        this.canvasScale = canvasScale;
    }

    public float getCanvasScale() {
        return canvasScale;
    }

    public void setFreezeScroll(boolean freezeScroll) {
        this.freezeScroll = freezeScroll;
    }

    public void requestInterceptTouchEvent(boolean intercept) {
        this.interceptTouchEvent = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While intercepting, the whole gesture stays here and the canvas child gets none of it.
        return interceptTouchEvent || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return interceptTouchEvent || super.onTouchEvent(event);
    }

    /**
     * Scrolls to a recorded position, in course canvas units.
     */
    public void handlerScroll(int scrollX, int scrollY) {
        if (freezeScroll) {
            return;
        }
        // Scroll values are in course units. For example, scrollY 200 at canvas scale 1.5 scrolls
        // to 300 px. Fractions are truncated toward zero. While frozen the position is dropped,
        // not kept for later.
        scrollTo((int) (scrollX * canvasScale), (int) (scrollY * canvasScale));
    }

    /**
     * Zooms the canvas to the given factor about the pivot (px, py), keeping that point still.
     */
    public void setScale(float zoom, float px, float py) {
        // Keeps the pivot still on screen. From zoom 1 to 2 with pivot 100 and translate 0,
        // translate becomes 100 - 100 * 2 = -100, and canvas point 100 lands at 100 * 2 - 100 =
        // 100. A zoom of 0 makes the next ratio infinite.
        float ratio = zoom / this.zoom;
        translateX = px - (px - translateX) * ratio;
        translateY = py - (py - translateY) * ratio;
        this.zoom = zoom;
        applyMatrix();
    }

    /**
     * Sets the zoom factor and moves the canvas so its top left corner sits at (x, y).
     */
    public void updateMatrix(float scale, float x, float y) {
        this.zoom = scale;
        this.translateX = x;
        this.translateY = y;
        applyMatrix();
    }

    public void resetImitate() {
        zoom = 1f;
        translateX = 0;
        translateY = 0;
        // Calls scrollTo directly, so the reset reaches the origin even while scrolling is frozen.
        scrollTo(0, 0);
        applyMatrix();
    }

    private void applyMatrix() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // With the pivot at 0, a point maps to x * zoom + translateX, which is the model
            // setScale and updateMatrix rely on.
            child.setPivotX(0);
            child.setPivotY(0);
            child.setScaleX(zoom);
            child.setScaleY(zoom);
            child.setTranslationX(translateX);
            child.setTranslationY(translateY);
        }
    }
}
