package com.pelnotor.xh_handwriting;

import android.view.MotionEvent;

/**
 * Told about every touch event the handwriting view handled, in content coordinates.
 */
public interface MotionEventCallback {
    /**
     * Gets each touch event after the view has handled it, with coordinates in content space.
     */
    void onTouchEvent(MotionEvent event);
}
