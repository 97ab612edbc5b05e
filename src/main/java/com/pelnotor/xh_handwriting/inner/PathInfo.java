package com.pelnotor.xh_handwriting.inner;

import java.util.ArrayList;
import java.util.List;

/**
 * One stroke or shape: its type, colour, points, bounding box, pen size and its serialized path
 * text ("drawType#color#x,y,p;...#l,t,r,b#paintSize[#strokeType]").
 */
public class PathInfo implements Cloneable {
    public int drawType;
    public int color;
    public List<PointInfo> pointsList;
    public float left;
    public float top;
    public float right;
    public float bottom;
    public float paintSizeThreshold;
    /** 0 solid, 1 dashed. */
    public int strokeType;
    public String path;
    public boolean marked;
    public boolean touchUpWidthDraw;

    /** Copies the point list too, so moving the clone leaves the original in place. */
    @Override
    public PathInfo clone() throws CloneNotSupportedException {
        PathInfo copy = (PathInfo) super.clone();
        copy.pointsList = clonePoints(pointsList);
        return copy;
    }

    /**
     * Keeps null entries and list order, and returns null for a null list.
     */
    protected static List<PointInfo> clonePoints(List<PointInfo> points) {
        if (points == null) {
            return null;
        }
        List<PointInfo> list = new ArrayList<>(points.size());
        for (PointInfo p : points) {
            list.add(p == null ? null : p.clone());
        }
        return list;
    }

    @Override
    public String toString() {
        // Prints only the number of points, not their values.
        return "PathInfo{drawType=" + drawType + ", color=" + color + ", points=" + (pointsList == null ? 0 : pointsList.size())
                + ", [" + left + "," + top + "," + right + "," + bottom + "], path=" + path + '}';
    }
}
