package com.xh.simple.comm.weiget;

import android.graphics.RectF;

import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.State;

/**
 * Tells whether a zoomable image has been moved to a side bound of its movement area (an image
 * that is not zoomed in always is), so a horizontal fling can go to the next answer instead of
 * panning the image.
 */
public final class GestureBoundHelper {

    /** Allowed distance, in pixels, from the bound. */
    private static final float BOUND_SLOP = 1f;

    private GestureBoundHelper() {
    }

    public static boolean isToBound(GestureController controller) {
        if (controller == null) {
            // No controller is treated as at the bound, so the fling goes on to the next answer.
            return true;
        }
        State state = controller.getState();
        RectF area = new RectF();
        controller.getStateController().getMovementArea(state, area);
        float x = state.getX();
        // Only x is checked. Example: area left 0 and x 0.5 counts as at the bound.
        return x <= area.left + BOUND_SLOP || x >= area.right - BOUND_SLOP;
    }
}
