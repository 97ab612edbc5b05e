package com.pelnotor.xh_handwriting.inner;

/**
 * Receives the parts of a stroke string as StrokeTools.parseStroke reads them: first the header
 * (range, version, pen size, density), then for each path its start, type, colour, points, range,
 * pen size, stroke type and end.
 */
public abstract class StrokeCallback {

    public abstract void onStrokeVersion(String version);

    public abstract void onHeaderStrokePaintSizeThreshold(float paintSizeThreshold);

    public abstract void onStrokeDensity(float density);

    public abstract void onStrokeRange(float width, float height, float strokeWidth, float strokeHeight);

    /**
     * Can be called for a path that later fails to parse. No end call follows, and the next path
     * reuses the index.
     */
    public abstract void onStartParseStrokePath(int index, String path);

    public abstract void onStrokePathDrawType(int index, int drawType);

    public abstract void onStrokePathColor(int index, int color);

    public abstract void onStrokePoint(int pathIndex, int pointIndex, float x, float y, float pressure);

    /**
     * Only called when the range has exactly four values.
     */
    public abstract void onStrokePathRange(int index, float left, float top, float right, float bottom);

    /**
     * Pen size and stroke type are reported only when present and non-empty.
     */
    public abstract void onStrokePathPaintSizeThreshold(int index, float paintSizeThreshold);

    public abstract void onStrokePathStrokeType(int index, int strokeType);

    public abstract void onEndParseStrokePath(int index, String path);
}
