package com.pelnotor.xh_handwriting.listener;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.RectF;

import com.pelnotor.xh_handwriting.inner.GeometryEditPathInfo;

/**
 * The core view's link to its container: shows the shape and area edit overlays, and moves and
 * scales the container for pinch gestures.
 */
public interface IEditableListener {
    void onShowEditGeometry(GeometryEditPathInfo editPathInfo, Paint paint);

    void onShowEditArea(int actionType, RectF areaRectF, RectF areaRealRectF, Bitmap areaScreenShot);

    void handleEditable();

    boolean isCanScale();

    float getHandWritingX();

    float getHandWritingY();

    void onSetX(float x);

    void onSetY(float y);

    void onScale(float scale);
}
