package com.xh.microrecord.lisener;

import com.pelnotor.xh_handwriting.inner.StrokeCallback;

/**
 * Every callback is an empty override, so all header, path and point data the stroke parser
 * reports is dropped. Use it only where stroke events are to be ignored.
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
    public void onStrokePoint(int i, int i1, float x, float y, float pressure) {

    }

    @Override
    public void onStrokeDensity(float density) {

    }

    @Override
    public void onStrokePathDrawType(int i, int hardwareType) {

    }

    @Override
    public void onStrokePathStrokeType(int i, int strokeType) {

    }

    @Override
    public void onStrokePathRange(int i, float left, float top, float right, float bottom) {

    }

    @Override
    public void onStrokePathColor(int i, int colorType) {

    }

    @Override
    public void onStrokePathPaintSizeThreshold(int i, float paintSizeThreshold) {

    }

    @Override
    public void onHeaderStrokePaintSizeThreshold(float defaultPaintSizeThreshold) {

    }

    @Override
    public void onStartParseStrokePath(int i, String s) {

    }

    @Override
    public void onEndParseStrokePath(int i, String s) {

    }
}
