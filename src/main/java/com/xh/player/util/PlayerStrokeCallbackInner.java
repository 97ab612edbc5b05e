/*
 * StrokeCallback with empty bodies for every hook declared here, so a subclass overrides only what
 * it needs. GeometryViewStroke, for example, overrides onStrokePathRange alone to collect shape
 * bounds and ignores colours, points and headers.
 */
package com.xh.player.util;

import com.pelnotor.xh_handwriting.inner.StrokeCallback;

/**
 * PlayerStroke 的回调，若需其他想要重写即可
 */
public class PlayerStrokeCallbackInner extends StrokeCallback {
    @Override
    public void onStartParseStrokePath(int index, String actions) {

    }

    @Override
    public void onEndParseStrokePath(int index, String actions) {

    }

    @Override
    public void onStrokePathColor(int index, int strokePathColor) {

    }

    @Override
    public void onStrokePathPaintSizeThreshold(int index, float strokePathPaintSizeThreshold) {

    }

    /**
     * GeometryViewStroke overrides this hook to copy each path's left, top, right and bottom into
     * its bounds array.
     */
    @Override
    public void onStrokePathRange(int index, float strokePathLeft, float strokePathTop, float strokePathRight, float strokePathBottom) {

    }
    @Override
    public void onStrokeVersion(String version) {

    }

    @Override
    public void onStrokePathDrawType(int index, int drawType) {

    }

    @Override
    public void onStrokePathStrokeType(int index, int strokeType) {

    }

    @Override
    public void onStrokePoint(int pathIndex, int pointIndex, float lineX, float lineY, float lineSize) {

    }

    @Override
    public void onStrokeRange(float strokeRangeLeft, float strokeRangeTop, float strokeRangeRight, float strokeRangeBottom) {

    }

    @Override
    public void onStrokeDensity(float density) {

    }

    @Override
    public void onHeaderStrokePaintSizeThreshold(float strokePaintSizeThreshold) {

    }
}
