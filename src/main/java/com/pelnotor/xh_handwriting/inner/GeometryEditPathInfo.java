package com.pelnotor.xh_handwriting.inner;

import android.graphics.Matrix;
import android.graphics.RectF;

import java.util.List;

/**
 * A shape while it is edited: the drag box it was drawn in, its extra drag handles and the
 * scale/rotate transform of its points. doScale/doRotate map the points taken when the transform
 * began into dstPointsArray; resetMatrix ends the transform.
 */
public class GeometryEditPathInfo extends PathInfo {
    public float tempLeft;
    public float tempTop;
    public float tempRight;
    public float tempBottom;
    public List<PointInfo> extraDragPoints;
    public float[] dstPointsArray;
    public boolean isInvalidate;

    private final Matrix mMatrix = new Matrix();
    private float[] mSrcPointsArray;
    private RectF mSrcBounds;

    /**
     * Snapshots pointsList only once. Later transforms map this snapshot, so scale and angle are
     * totals since it was taken, not steps.
     */
    private void initSrcPoints() {
        if (mSrcPointsArray != null || pointsList == null) {
            return;
        }
        mSrcPointsArray = new float[pointsList.size() * 2];
        for (int i = 0; i < pointsList.size(); i++) {
            mSrcPointsArray[i * 2] = pointsList.get(i).x;
            mSrcPointsArray[i * 2 + 1] = pointsList.get(i).y;
        }
    }

    private void mapPoints() {
        if (mSrcPointsArray == null) {
            dstPointsArray = null;
            return;
        }
        // Makes a fresh array on each call. It holds x,y pairs in pointsList order.
        dstPointsArray = new float[mSrcPointsArray.length];
        mMatrix.mapPoints(dstPointsArray, mSrcPointsArray);
    }

    public void doScale(float sx, float sy, float px, float py) {
        initSrcPoints();
        // setScale replaces the matrix, so sx and sy apply to the snapshot. A call with 2 after
        // one with 1.5 gives size 2, not 3.
        mMatrix.setScale(sx, sy, px, py);
        mapPoints();
    }

    /** Turns the points taken at initRotateSrcBounds by the total angle about their centre. */
    public void doRotate(float degrees) {
        if (mSrcBounds == null) {
            // Rotating without initRotateSrcBounds takes the current box as the pivot area.
            initRotateSrcBounds();
        }
        initSrcPoints();
        mMatrix.setRotate(degrees, mSrcBounds.centerX(), mSrcBounds.centerY());
        mapPoints();
    }

    public void initRotateSrcBounds() {
        mSrcBounds = new RectF(left, top, right, bottom);
        // Dropped so the snapshot is taken again from the current points.
        mSrcPointsArray = null;
        initSrcPoints();
    }

    public RectF getSrcBounds() {
        return mSrcBounds;
    }

    /**
     * Must run when a transform ends, or the next doScale maps the old snapshot.
     */
    public void resetMatrix() {
        mMatrix.reset();
        mSrcPointsArray = null;
        mSrcBounds = null;
        dstPointsArray = null;
    }

    @Override
    public GeometryEditPathInfo clone() throws CloneNotSupportedException {
        // The clone shares mMatrix, the snapshot and dstPointsArray with this object; only the
        // point lists are copied.
        GeometryEditPathInfo copy = (GeometryEditPathInfo) super.clone();
        copy.extraDragPoints = clonePoints(extraDragPoints);
        return copy;
    }
}
