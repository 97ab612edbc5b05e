/*
 * Shape type with no behaviour of its own: both draw methods are empty, recordGeometry returns
 * null and isGeometry returns false, so it yields no points and no drawing.
 */
package com.pelnotor.xh_handwriting.drawtype;

import android.graphics.Canvas;

import com.pelnotor.xh_handwriting.inner.PathInfo;
import com.pelnotor.xh_handwriting.inner.PointInfo;

import java.util.List;

class DrawCurve extends BaseGeometry {
    @Override
    public void drawGeometryByPathInfo(Canvas canvas, PathInfo pathInfo, float offsetX, float offsetY) {

    }

    @Override
    public List<PointInfo> recordGeometry(float... nums) {
        return null;
    }

    @Override
    public void drawGeometry(Canvas canvas, float spotDownX, float spotDownY, float spotUpX, float spotUpY) {

    }

    @Override
    public boolean isGeometry() {
        return false;
    }
}
