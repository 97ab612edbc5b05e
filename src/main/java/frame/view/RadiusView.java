/*
 * View that fills its bounds with one color through a path whose four corners can each be rounded
 * by their own radius. The setters only store radii or the color and do not redraw. onDraw builds
 * the path clockwise from the top-left corner, replacing each corner with a quarter arc when its
 * radius is positive and leaving it sharp otherwise.
 */
package frame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 可设置圆角背景的自定义View
 *
 */
public class RadiusView extends View {
    /**
     * Fill paint for the whole shape; its color is set only through setColor.
     */
    private Paint roundPaint = new Paint();

    /**
     * Cached by onSizeChanged, while onDraw reads getWidth and getHeight directly.
     */
    private int mWidth;//控件宽
    private int mHeight;//控件高

    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;

    public RadiusView(Context context) {
        this(context, null);
    }

    public RadiusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadiusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        roundPaint.setAntiAlias(true);
        roundPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
    }

    /**
     * 设置圆角半径
     *
     * @param radius
     */
    public void setRadius(int radius) {
        this.setRadius(radius, radius, radius, radius);
    }

    /**
     * 设置圆角半径
     *
     * @param topLeft     左上圆角
     * @param topRight    右上圆角
     * @param bottomRight 右下圆角
     * @param bottomLeft  左下圆角
     */
    public void setRadius(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        // The parameters run clockwise, so the fourth argument is the bottom-left radius.
        this.topLeftRadius = topLeft;
        this.topRightRadius = topRight;
        this.bottomLeftRadius = bottomLeft;

        this.bottomRightRadius = bottomRight;
    }


    /**
     * 设置左下圆角
     *
     * @param radius
     */
    public void setBottomLeftRadius(int radius) {
        this.bottomLeftRadius = radius;
    }



    /**
     * 设置背景颜色
     *
     * @param color
     */
    public void setColor(int color) {
        this.roundPaint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        // A new Path is built on every draw from the current size and radii.
        Path path = new Path();
        //从左上圆角开始
        if (topLeftRadius > 0) {
            path.moveTo(0, topLeftRadius);
            // The path starts on the left edge at the radius. arcTo sweeps 90 degrees from 180
            // (left) to 270 (top): radius 10 uses the oval 0,0 to 20,20 and ends at 10,0.
            path.arcTo(new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2), -180, 90);
        } else {
            path.moveTo(0, 0);
        }

        int width = getWidth();
        int height = getHeight();

        //顺时针画右上圆角
        if (topRightRadius > 0) {
            path.lineTo(width - topRightRadius, 0);
            // Each corner arc uses a square whose side is twice that corner's radius. Radius 10 on
            // a 100 px wide view uses 80,0 to 100,20 and sweeps from -90 (top) to 0 (right).
            path.arcTo(new RectF(width - topRightRadius * 2, 0, width, topRightRadius * 2), -90, 90);
        } else {
            path.lineTo(width, 0);
        }

        //顺时针画右下圆角
        if (bottomRightRadius > 0) {
            path.lineTo(width, height - bottomRightRadius);
            // The bottom-right arc sweeps from 0 to 90, going from the right edge to the bottom
            // edge.
            path.arcTo(new RectF(width - bottomRightRadius * 2, height - bottomRightRadius * 2, width, height), 0, 90);
        } else {
            path.lineTo(width, height);
        }

        //顺时针画左下圆角
        if (bottomLeftRadius > 0) {
            path.lineTo(bottomLeftRadius, height);
            // The bottom-left arc sweeps from 90 to 180, ending on the left edge at height minus
            // the radius.
            path.arcTo(new RectF(0, height - bottomLeftRadius * 2, bottomLeftRadius * 2, height), 90, 90);
        } else {
            path.lineTo(0, height);
        }

        // close adds the left edge back to the starting point before the shape is filled.
        path.close();
        canvas.drawPath(path, roundPaint);
        canvas.restore();

    }

}
