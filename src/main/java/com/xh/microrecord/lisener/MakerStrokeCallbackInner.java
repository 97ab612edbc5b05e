/*
 * Stroke-parse callback whose overrides all do nothing, so every event it receives through these
 * methods from the handwriting parser is discarded.
 */
package com.xh.microrecord.lisener;

import com.pelnotor.xh_handwriting.inner.StrokeCallback;

/**
 * Marked deprecated so compilers warn on new uses. Passing an instance where a StrokeCallback is
 * expected ignores version, range, point, per-path and header events alike.
 */
@Deprecated
public class MakerStrokeCallbackInner extends StrokeCallback {

    @Override
    public void onStrokeVersion(String version) {
        //不实现
    }

    @Override
    public void onStrokeRange(float left, float top, float right, float bottom) {

    }

    @Override
    public void onStrokePoint(int pathIndex, int pointIndex, float x, float y, float pressure) {

    }

    @Override
    public void onStrokeDensity(float density) {

    }

    @Override
    public void onStrokePathDrawType(int index, int hardwareType) {

    }

    @Override
    public void onStrokePathStrokeType(int index, int strokeType) {

    }

    @Override
    public void onStrokePathRange(int index, float left, float top, float right, float bottom) {

    }

    @Override
    public void onStrokePathColor(int index, int colorType) {

    }

    @Override
    public void onStrokePathPaintSizeThreshold(int index, float paintSizeThreshold) {

    }

    @Override
    public void onHeaderStrokePaintSizeThreshold(float defaultPaintSizeThreshold) {

    }

    @Override
    public void onStartParseStrokePath(int index, String path) {

    }

    @Override
    public void onEndParseStrokePath(int index, String path) {

    }
}
