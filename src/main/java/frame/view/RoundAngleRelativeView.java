/*
 * Draws the view's children with rounded corners by painting them into an offscreen layer and then
 * erasing each corner's outer region. dispatchDraw saves the layer and lets the children draw into
 * it. It then cuts the four corners with a DST_OUT paint, and restore composites the result back
 * onto the canvas. setRadius only stores the radii, so new corners appear on the next draw pass.
 */
package frame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import frame.view.alpha.AlphaSelfRelativeLayout;

public class RoundAngleRelativeView extends AlphaSelfRelativeLayout {

    /**
     * Under DST_OUT only the source alpha matters: the opaque fill clears the layer fully wherever
     * a corner path is drawn, and the white color never shows.
     */
    private Paint roundPaint = new Paint();
    /**
     * Paint for the saved layer; with no transfer mode the layer is blended back normally on
     * restore.
     */
    private Paint imagePaint;
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;

    public RoundAngleRelativeView(Context context) {
        this(context, null);
    }

    public RoundAngleRelativeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundAngleRelativeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        roundPaint.setColor(Color.WHITE);
        roundPaint.setAntiAlias(true);
        roundPaint.setStyle(Paint.Style.FILL);
        roundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        imagePaint = new Paint();
        imagePaint.setXfermode(null);
    }

    public void setRadius(int radius) {
        this.setRadius(radius, radius, radius, radius);
    }

    /**
     * Argument order runs clockwise from the top left, unlike the field order; a radius of zero or
     * below leaves that corner square because each draw method skips it.
     */
    public void setRadius(int leftTop, int rightTop, int rightBottom, int leftBottom) {
        this.topLeftRadius = leftTop;
        this.topRightRadius = rightTop;
        this.bottomLeftRadius = leftBottom;
        this.bottomRightRadius = rightBottom;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children must land in a separate layer, otherwise DST_OUT would also erase whatever
        // was drawn beneath this view, leaving holes instead of rounded corners.
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), imagePaint, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        drawTopLeft(canvas);
        drawTopRight(canvas);
        drawBottomLeft(canvas);
        drawBottomRight(canvas);
        // Pops the layer saved above, merging the cut corners into the underlying canvas.
        canvas.restore();
    }

    /**
     * For radius 10 the path runs from (0,10) to the corner (0,0) to (10,0), then arcs over the
     * oval (0,0,20,20) from its top point at -90 degrees back to its left point at 180; closing it
     * fills only the sliver between corner and quarter circle.
     */
    private void drawTopLeft(Canvas canvas) {
        if (topLeftRadius > 0) {
            Path path = new Path();
            path.moveTo(0, topLeftRadius);
            path.lineTo(0, 0);
            path.lineTo(topLeftRadius, 0);
            RectF oval = new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2);
            path.arcTo(oval, -90, -90, false);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }

    private void drawTopRight(Canvas canvas) {
        if (topRightRadius > 0) {
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - topRightRadius, 0);
            path.lineTo(width, 0);
            path.lineTo(width, topRightRadius);

            RectF oval = new RectF(width - topRightRadius * 2, 0, width, topRightRadius * 2);
            // Starts at the oval's right point (width, r) and sweeps counterclockwise to its top
            // point (width - r, 0), where the path began.
            path.arcTo(oval, 0, -90, false);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }

    private void drawBottomLeft(Canvas canvas) {
        if (bottomLeftRadius > 0) {
            int height = getHeight();
            Path path = new Path();
            path.moveTo(0, height - bottomLeftRadius);
            path.lineTo(0, height);
            path.lineTo(bottomLeftRadius, height);
            RectF oval = new RectF(0, height - bottomLeftRadius * 2, bottomLeftRadius * 2, height);
            // Arcs from the oval's bottom point (r, height) clockwise to its left point (0, height
            // - r), the path's start.
            path.arcTo(oval, 90, 90, false);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }

    private void drawBottomRight(Canvas canvas) {
        if (bottomRightRadius > 0) {
            int height = getHeight();
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - bottomRightRadius, height);
            path.lineTo(width, height);
            path.lineTo(width, height - bottomRightRadius);
            RectF oval = new RectF(width - bottomRightRadius * 2, height - bottomRightRadius * 2, width, height);
            // Arcs from the right point (width, height - r) clockwise to the bottom point (width -
            // r, height).
            path.arcTo(oval, 0, 90, false);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }
}
