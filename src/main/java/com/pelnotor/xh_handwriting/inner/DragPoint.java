/*
 * Binds a drag handle's ImageView to the PointInfo it edits and an extra flag; the three
 * references are fixed at construction, while the PointInfo they refer to stays changeable.
 */
package com.pelnotor.xh_handwriting.inner;

import android.widget.ImageView;

/**
 * A drag handle view bound to the shape point it moves.
 */
public class DragPoint {
    private final ImageView mDragView;
    private final PointInfo mPointInfo;
    private final boolean mIsExtra;

    public DragPoint(ImageView dragView, PointInfo pointInfo, boolean isExtra) {
        mDragView = dragView;
        mPointInfo = pointInfo;
        mIsExtra = isExtra;
    }

    public ImageView getDragView() {
        return mDragView;
    }

    public PointInfo getPointInfo() {
        return mPointInfo;
    }

    public boolean isExtra() {
        return mIsExtra;
    }
}
