/*
 * Installs a listener that forwards each re-dispatched touch event from a cover block view to the
 * parent of a given view, moved into that parent's coordinates; when the given view is null,
 * events are dropped.
 */
package com.zalnerex.cover.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.xh.player.cover.widget.CoverBlockView;

public class CoverBlockViewTouchHandler {
    public static void bindIntercept(CoverBlockView coverBlockView, View findViewById) {
        coverBlockView.setOnRedispatchTouchEventListener(new CoverBlockView.OnRedispatchTouchEventListener() {
            int[] location = new int[2];

            @Override
            public void onRedispatchTouchEvent(MotionEvent motionEvent) {
                if (findViewById != null) {
                    ViewGroup root = (ViewGroup) findViewById.getParent();
                    root.getLocationInWindow(location);
                    // Subtracts the parent's window position from the raw coordinates, reusing one
                    // location array for every event.
                    motionEvent.setLocation(motionEvent.getRawX() - location[0], motionEvent.getRawY() - location[1]);
                    root.dispatchTouchEvent(motionEvent);
                }
            }
        });
    }

}
