/*
 * Mutable point with position, pressure and vertex index; clone gives an independent copy of all
 * four fields.
 */
package com.pelnotor.xh_handwriting.inner;

/**
 * One recorded point: position, pen pressure and (for shapes) the vertex index.
 */
public class PointInfo implements Cloneable {
    public float x;
    public float y;
    public float pressure;
    public int index;

    public PointInfo() {
    }

    public PointInfo(float x, float y, float pressure) {
        this.x = x;
        this.y = y;
        this.pressure = pressure;
    }

    public void update(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public boolean isEquals(float x, float y) {
        // Float.compare, unlike ==, treats NaN as equal to NaN and tells 0.0 from -0.0.
        return Float.compare(this.x, x) == 0 && Float.compare(this.y, y) == 0;
    }

    @Override
    public PointInfo clone() {
        try {
            return (PointInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            return new PointInfo(x, y, pressure);
        }
    }

    @Override
    public String toString() {
        return "PointInfo{" + x + "," + y + "," + pressure + ", index=" + index + '}';
    }
}
