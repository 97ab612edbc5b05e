/*
 * Pinch-zoom and drag container for its first child. The scale detector turns each pinch step into
 * a clamped zoom and passes it to zoomTo, which scales the child about the pinch focus, stores
 * zoom and centre for the getters and calls onZoom. While zoomed, one-finger moves scroll the
 * layout itself through scrollByClamped. onInterceptTouchEvent takes multi-touch and zoomed drags
 * from children so that onTouchEvent gets them.
 */
package com.xh.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/**
 * FrameLayout whose content (its first child) can be pinch-zoomed between 1x and MAX_ZOOM and
 * dragged with one finger when it is larger than the layout. The current zoom and the centre of
 * the last pinch are kept for the recorder (MicroRecordModel reads them to write zoom actions).
 */
public class ZoomLayout extends FrameLayout {

    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 3f;

    private final ScaleGestureDetector scaleGestureDetector;
    private float currentZoom = MIN_ZOOM;
    private float centerX;
    private float centerY;
    private float lastTouchX;
    private float lastTouchY;
    /**
     * True from onScaleBegin to onScaleEnd, and while it is set one-finger moves do not scroll.
     */
    private boolean scaling;

    public ZoomLayout(Context context) {
        this(context, null);
    }

    public ZoomLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                scaling = true;
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The new zoom is the old one times this step's factor, clamped to 1..3. From 2.5
                // with factor 1.4 it gives 3.5, stored as 3; from 2 with factor 0.3 it gives 0.6,
                // stored as 1.
                float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, currentZoom * detector.getScaleFactor()));
                // The focus is in view coordinates. Adding the scroll offset turns it into content
                // coordinates, because dragging scrolls the layout rather than moving the child.
                zoomTo(zoom, detector.getFocusX() + getScrollX(), detector.getFocusY() + getScrollY());
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                scaling = false;
            }
        });
    }

    /**
     * Scales the content about (px, py), given in content coordinates, and calls onZoom.
     */
    public void zoomTo(float zoom, float px, float py) {
        currentZoom = zoom;
        centerX = px;
        centerY = py;
        View child = getContent();
        if (child != null) {
            child.setPivotX(px);
            child.setPivotY(py);
            child.setScaleX(zoom);
            child.setScaleY(zoom);
        }
        // At 1x no drag is allowed, so the scroll must be reset here or the unscaled content would
        // stay shifted.
        if (zoom <= MIN_ZOOM) {
            scrollTo(0, 0);
        }
        onZoom(zoom, px, py);
    }

    /**
     * Called after each change of zoom; subclasses record it.
     */
    protected void onZoom(float zoom, float px, float py) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The down position is also taken here because a child that handles ACTION_DOWN keeps it
        // from onTouchEvent. A drag that is intercepted later must still start from this point.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastTouchX = ev.getX();
            lastTouchY = ev.getY();
        }
        // Two fingers always zoom; one finger drags only once the content is zoomed in.
        return ev.getPointerCount() > 1 || (currentZoom > MIN_ZOOM && ev.getActionMasked() == MotionEvent.ACTION_MOVE)
                || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleGestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaling && event.getPointerCount() == 1 && currentZoom > MIN_ZOOM) {
                    // The delta is the previous position minus the current one. A finger moving 10
                    // px right gives dx -10, which scrolls left so the content follows the finger.
                    // Fractions are truncated on each event.
                    scrollByClamped((int) (lastTouchX - event.getX()), (int) (lastTouchY - event.getY()));
                }
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                break;
            default:
                break;
        }
        // Always consuming keeps the rest of the gesture coming here, even when nothing scrolls.
        return true;
    }

    /**
     * Keeps the scaled content inside the layout: it can be moved by at most the part that
     * sticks out beyond the pivot on either side.
     */
    private void scrollByClamped(int dx, int dy) {
        View child = getContent();
        if (child == null) {
            return;
        }
        // Scaled about pivot c with zoom z, the child's left edge sits at c - c*z and its right
        // edge at c + (w - c)*z. With a 1000 px child and layout, c 500 and z 2, the scroll bounds
        // are -500 to 500.
        float minX = centerX - centerX * currentZoom;
        float maxX = centerX + (child.getWidth() - centerX) * currentZoom - getWidth();
        float minY = centerY - centerY * currentZoom;
        float maxY = centerY + (child.getHeight() - centerY) * currentZoom - getHeight();
        // If the upper bound falls below the lower one it is raised to it; the requested scroll is
        // then clamped into that range.
        int x = (int) Math.max(minX, Math.min(Math.max(minX, maxX), getScrollX() + dx));
        int y = (int) Math.max(minY, Math.min(Math.max(minY, maxY), getScrollY() + dy));
        scrollTo(x, y);
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    public float getCurrentZoom() {
        return currentZoom;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }
}
