package com.pelnotor.xh_handwriting.inner;

import android.graphics.RectF;

/**
 * A curved arrow. Arcs drawn one after another are linked through prev, so a new arc can start
 * where the last one started and a removed arc falls back to its predecessor.
 */
public class ArcPathInfo extends GeometryEditPathInfo {
    /**
     * The clone shares this reference, so a copy still points at the same predecessor.
     */
    public ArcPathInfo prev;
    public float startX, startY, endX, endY;
    public float arcStartX, arcStartY, arcStopX, arcStopY;
    public float startAngle, sweepAngle, degree;
    public RectF rectF = new RectF();
    public boolean isArcLocked;

    @Override
    public ArcPathInfo clone() throws CloneNotSupportedException {
        ArcPathInfo copy = (ArcPathInfo) super.clone();
        // The copy gets its own RectF, so changing its bounds leaves this arc alone.
        copy.rectF = rectF == null ? null : new RectF(rectF);
        return copy;
    }
}
