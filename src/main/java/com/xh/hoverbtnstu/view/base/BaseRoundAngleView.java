/*
 * Rounds the corners of its drawn output by painting the children into an offscreen layer and
 * then, for each corner with a positive radius, erasing the area between the square corner and a
 * quarter circle. The erase paint uses PorterDuff DST_OUT, which removes destination pixels where
 * it draws, and the layer confines that to this view's own pixels before restore composites the
 * result normally. Radii are plain fields read at every draw.
 */
package com.xh.hoverbtnstu.view.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * Description:具备圆角功能的view基类
 */
public abstract class BaseRoundAngleView extends BaseBtnView {
    private Paint roundPaint = new Paint();
    private Paint imagePaint;

    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;

    /**
     * All constructors chain to the three-argument one, so the paints are set up exactly once.
     */
    public BaseRoundAngleView(Context context) {
        this(context, null);
    }

    public BaseRoundAngleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRoundAngleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        roundPaint.setColor(Color.WHITE);
        roundPaint.setAntiAlias(true);
        roundPaint.setStyle(Paint.Style.FILL);
        roundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        imagePaint = new Paint();
        imagePaint.setXfermode(null);
    }

    public void setRadius(int radius) {
        setRadius(radius, radius, radius, radius);
    }

    /**
     * Argument order is top-left, top-right, bottom-right, bottom-left; values are only stored,
     * and no redraw is requested.
     */
    public void setRadius(int topLeftRadius, int topRightRadius, int bottomRightRadius, int bottomLeftRadius) {
        this.topLeftRadius = topLeftRadius;
        this.topRightRadius = topRightRadius;
        this.bottomLeftRadius = bottomLeftRadius;
        this.bottomRightRadius = bottomRightRadius;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        //先绘制子 View
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), imagePaint, Canvas.ALL_SAVE_FLAG);
        // Children draw into the saved layer first, so the corner paths erase their pixels and not
        // what lies beneath this view.
        super.dispatchDraw(canvas);

        //绘制圆角
        drawTopLeft(canvas);
        drawTopRight(canvas);
        drawBottomLeft(canvas);
        drawBottomRight(canvas);

        canvas.restore();
    }

    /**
     * With radius 8 the path goes (0,8), (0,0), (8,0), then along oval (0,0,16,16) from its top
     * point, sweeping -90 degrees to its left point (0,8), enclosing just the corner outside the
     * arc.
     */
    private void drawTopLeft(Canvas canvas) {
        if (topLeftRadius > 0) {
            Path path = new Path();
            path.moveTo(0, topLeftRadius);
            path.lineTo(0, 0);
            path.lineTo(topLeftRadius, 0);
            path.arcTo(new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2), -90, -90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }

    /**
     * The arc starts at the oval's right point (width, r) and sweeps -90 degrees to its top point
     * (width - r, 0).
     */
    private void drawTopRight(Canvas canvas) {
        if (topRightRadius > 0) {
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - topRightRadius, 0);
            path.lineTo(width, 0);
            path.lineTo(width, topRightRadius);
            path.arcTo(new RectF(width - topRightRadius * 2, 0, width, topRightRadius * 2), 0, -90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }

    /**
     * The arc starts at the oval's bottom point (r, height) and sweeps +90 degrees to its left
     * point (0, height - r).
     */
    private void drawBottomLeft(Canvas canvas) {
        if (bottomLeftRadius > 0) {
            int height = getHeight();
            Path path = new Path();
            path.moveTo(0, height - bottomLeftRadius);
            path.lineTo(0, height);
            path.lineTo(bottomLeftRadius, height);
            path.arcTo(new RectF(0, height - 2 * bottomLeftRadius, bottomLeftRadius * 2, height), 90, 90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }

    /**
     * The arc starts at the right point (width, height - r) and sweeps +90 degrees to the bottom
     * point (width - r, height).
     */
    private void drawBottomRight(Canvas canvas) {
        if (bottomRightRadius > 0) {
            int height = getHeight();
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - bottomRightRadius, height);
            path.lineTo(width, height);
            path.lineTo(width, height - bottomRightRadius);
            path.arcTo(new RectF(width - bottomRightRadius * 2, height - bottomRightRadius * 2, width, height), 0, 90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }
}
