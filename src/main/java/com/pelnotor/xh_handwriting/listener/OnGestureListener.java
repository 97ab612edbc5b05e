package com.pelnotor.xh_handwriting.listener;

import android.view.ScaleGestureDetector;

/**
 * Drag, fling and pinch callbacks of {@link com.pelnotor.xh_handwriting.CustomGestureDetector}.
 */
public interface OnGestureListener extends ScaleGestureDetector.OnScaleGestureListener {
    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void release();
}
