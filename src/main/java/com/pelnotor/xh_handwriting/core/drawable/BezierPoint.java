/*
 * Mutable node holding position and pen width; set(BezierPoint) copies the three values instead of
 * keeping a reference to the other object.
 */
package com.pelnotor.xh_handwriting.core.drawable;

/**
 * A Bezier node: position and pen width.
 */
public class BezierPoint {
    public float x;
    public float y;
    public float width;

    public BezierPoint() {
    }

    public BezierPoint(float x, float y, float width) {
        set(x, y, width);
    }

    public void set(float x, float y, float width) {
        this.x = x;
        this.y = y;
        this.width = width;
    }

    public void set(BezierPoint point) {
        set(point.x, point.y, point.width);
    }
}
