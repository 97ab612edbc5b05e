// Stand-in for CropImageView of SmartCropper (me.pqpo.smartcropperlib, not on Maven Central): the
// members this app calls. Shows the picture with its four crop corners, which the user drags; crop()
// cuts the quadrilateral out with SmartCropper.crop; rotate() turns the picture by 90 degrees.
package me.pqpo.smartcropperlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import me.pqpo.smartcropperlib.SmartCropper;

public class CropImageView extends ImageView {

    private Bitmap bitmap;
    private Point[] cropPoints;
    private int dragging = -1;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * This stub ignores XML attributes and always draws the outline and corners in one fixed
     * colour, while the library takes these colours and widths from its view attributes.
     */
    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.FIT_CENTER);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.parseColor("#3684F7"));
        linePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        pointPaint.setColor(Color.parseColor("#3684F7"));
    }

    /** Shows {@code bitmap} with the crop corners SmartCropper finds on it. */
    public void setImageToCrop(Bitmap bitmap) {
        this.bitmap = bitmap;
        setImageBitmap(bitmap);
        cropPoints = bitmap == null ? null : SmartCropper.scan(bitmap);
        invalidate();
    }

    public Point[] getCropPoints() {
        return cropPoints;
    }

    /** The picture inside the four corners, straightened; null without a picture. */
    public Bitmap crop() {
        if (bitmap == null || cropPoints == null) {
            return null;
        }
        return SmartCropper.crop(bitmap, cropPoints);
    }

    /** Turns the picture (and its corners) by 90 degrees clockwise. */
    public void rotate() {
        if (bitmap == null) {
            return;
        }
        Matrix m = new Matrix();
        m.postRotate(90);
        Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        int oldHeight = bitmap.getHeight();
        Point[] old = cropPoints;
        bitmap = turned;
        setImageBitmap(turned);
        if (old != null) {
            // (x, y) turns to (oldHeight - y, x); the corner order moves by one.
            Point[] points = new Point[4];
            for (int i = 0; i < 4; i++) {
                Point p = old[(i + 3) % 4];
                points[i] = new Point(oldHeight - p.y, p.x);
            }
            cropPoints = points;
        }
        invalidate();
    }

    private float[] toView(Point p) {
        float[] pts = {p.x, p.y};
        getImageMatrix().mapPoints(pts);
        pts[0] += getPaddingLeft();
        pts[1] += getPaddingTop();
        return pts;
    }

    private Point toBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        float[] pts = {x - getPaddingLeft(), y - getPaddingTop()};
        inverse.mapPoints(pts);
        int px = Math.max(0, Math.min(bitmap.getWidth(), Math.round(pts[0])));
        int py = Math.max(0, Math.min(bitmap.getHeight(), Math.round(pts[1])));
        return new Point(px, py);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || cropPoints == null) {
            return;
        }
        Path path = new Path();
        for (int i = 0; i < 4; i++) {
            float[] v = toView(cropPoints[i]);
            if (i == 0) path.moveTo(v[0], v[1]); else path.lineTo(v[0], v[1]);
        }
        path.close();
        canvas.drawPath(path, linePaint);
        float r = 8 * getResources().getDisplayMetrics().density;
        for (Point p : cropPoints) {
            float[] v = toView(p);
            canvas.drawCircle(v[0], v[1], r, pointPaint);
        }
    }

    /**
     * Only the four corners can be dragged here, and no magnifier is shown, while the library
     * shows a magnified view of the picture while a corner is dragged.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || cropPoints == null) {
            return super.onTouchEvent(event);
        }
        float touch = 24 * getResources().getDisplayMetrics().density;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = -1;
                for (int i = 0; i < 4; i++) {
                    float[] v = toView(cropPoints[i]);
                    if (Math.hypot(v[0] - event.getX(), v[1] - event.getY()) <= touch) {
                        dragging = i;
                        break;
                    }
                }
                return dragging >= 0;
            case MotionEvent.ACTION_MOVE:
                if (dragging >= 0) {
                    cropPoints[dragging] = toBitmap(event.getX(), event.getY());
                    invalidate();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = -1;
                return true;
            default:
                return false;
        }
    }
}
