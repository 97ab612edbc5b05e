package com.xh.red_green_light.tea.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A gesture listener that takes every gesture from its first touch, so its subclass hears the
 * scrolls and flings that follow; the other callbacks do nothing.
 */
public class BaseGestureListener extends GestureDetector.SimpleOnGestureListener {

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning false here would make GestureDetector ignore the rest of the gesture, so no
        // scroll or fling would arrive.
        return true;
    }
}
