// Stand-in for SmartCropper (me.pqpo.smartcropperlib, native edge detection, not on Maven Central):
// the members this app calls. No document-edge detection on this side: scan offers the whole image;
// crop does the real perspective crop with android.graphics.
package me.pqpo.smartcropperlib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;

/** Corner points are in the order top-left, top-right, bottom-right, bottom-left. */
public class SmartCropper {

    /** The crop outline for bitmap: its four corners. */
    public static Point[] scan(Bitmap bitmap) {
        int right = bitmap.getWidth() - 1;
        int bottom = bitmap.getHeight() - 1;
        return new Point[]{new Point(0, 0), new Point(right, 0), new Point(right, bottom), new Point(0, bottom)};
    }

    /** The quadrilateral points of bitmap, straightened onto a rectangle as wide/high as its longer edges. */
    public static Bitmap crop(Bitmap bitmap, Point[] points) {
        int width = Math.max(1, Math.round(Math.max(distance(points[0], points[1]), distance(points[3], points[2]))));
        int height = Math.max(1, Math.round(Math.max(distance(points[0], points[3]), distance(points[1], points[2]))));
        float[] src = {points[0].x, points[0].y, points[1].x, points[1].y,
                points[2].x, points[2].y, points[3].x, points[3].y};
        float[] dst = {0, 0, width, 0, width, height, 0, height};
        Matrix matrix = new Matrix();
        matrix.setPolyToPoly(src, 0, dst, 0, 4);
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    private static float distance(Point a, Point b) {
        return (float) Math.hypot(a.x - b.x, a.y - b.y);
    }
}
