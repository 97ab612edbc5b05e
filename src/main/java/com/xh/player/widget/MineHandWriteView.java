/*
 * Replays recorded pen and rubber points as smoothed strokes. drawPenAction builds a Path point by
 * point, and resetMouseAction commits that path onto an offscreen bitmap and drops it. onDraw
 * paints the bitmap plus any live pen path, both scaled by the canvas scale. setCourseInfo
 * discards the bitmap so the next commit recreates it at the new size, while clearCanvas only
 * erases it.
 */
package com.xh.player.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.xh.player.action.base.BasePenAction;
import com.xh.player.constant.PenStatus;
import com.xh.player.model.MouseAction;

/**
 * Replays the pen points of the older course format (handwriting type 1). Points are in course
 * canvas coordinates and are drawn scaled by the canvas scale; finished strokes are kept on a
 * bitmap, the stroke in progress is drawn as a path. The rubber clears along its path.
 */
public class MineHandWriteView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Path path;
    /**
     * The previous point, used as the control point of the next curve segment.
     */
    private float lastX, lastY;
    private float canvasScale = 1f;
    private int courseWidth, courseHeight;
    private Bitmap strokeBitmap;
    private Canvas strokeCanvas;

    public MineHandWriteView(Context context) {
        this(context, null);
    }

    public MineHandWriteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(Color.BLACK);
    }

    public void setCanvasScale(float scale) {
        this.canvasScale = scale;
        invalidate();
    }

    public void setCourseInfo(int courseWidth, int courseHeight) {
        this.courseWidth = courseWidth;
        this.courseHeight = courseHeight;
        strokeBitmap = null;
        strokeCanvas = null;
    }

    private Canvas strokeCanvas() {
        if (strokeCanvas == null) {
            // Without a course size the view size is used, at least 1 px, because createBitmap
            // rejects a zero dimension.
            int w = courseWidth > 0 ? courseWidth : Math.max(getWidth(), 1);
            int h = courseHeight > 0 ? courseHeight : Math.max(getHeight(), 1);
            strokeBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            strokeCanvas = new Canvas(strokeBitmap);
        }
        return strokeCanvas;
    }

    /**
     * Ends the stroke in progress, so that the next point starts a new one.
     */
    public void resetMouseAction() {
        if (path != null) {
            strokeCanvas().drawPath(path, paint);
            path = null;
            invalidate();
        }
    }

    public void drawPenAction(BasePenAction action) {
        if (action == null) {
            return;
        }
        float x = action.getAxisX(), y = action.getAxisY();
        boolean rubber = action.getStatus() == PenStatus.STATUS_RUBBER;
        // CLEAR turns drawn pixels transparent on the bitmap instead of painting colour.
        paint.setXfermode(rubber ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
        paint.setColor(action.getPenColor());
        // The pen width is at least 1; the rubber size is used as given.
        paint.setStrokeWidth(rubber ? action.getRubberSize() : Math.max(action.getPenSize(), 1f));
        // A button-down, or a point with no open path, starts a new stroke after committing any
        // pending one.
        if (action.getAction() == MouseAction.LBUTTONDOWN || path == null) {
            resetMouseAction();
            path = new Path();
            path.moveTo(x, y);
        } else {
            // Curves to the midpoint between the last and the current point; last (0,0) and now
            // (10,20) end the segment at (5,10), which rounds corners.
            path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
        }
        lastX = x;
        lastY = y;
        // The whole rubber path so far is drawn again at each point.
        if (rubber) {
            // The rubber clears at once; it is not shown as a stroke.
            strokeCanvas().drawPath(path, paint);
        }
        if (action.getAction() == MouseAction.LBUTTONUP) {
            // The curve stopped at a midpoint, so a line reaches the exact final point before the
            // commit.
            path.lineTo(x, y);
            resetMouseAction();
        }
        invalidate();
    }

    public void clearCanvas() {
        // Drops the live stroke without committing it to the bitmap.
        path = null;
        if (strokeBitmap != null) {
            strokeBitmap.eraseColor(Color.TRANSPARENT);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.scale(canvasScale, canvasScale);
        if (strokeBitmap != null) {
            canvas.drawBitmap(strokeBitmap, 0, 0, bitmapPaint);
        }
        // A rubber path is not drawn live, because it has already been applied to the bitmap.
        if (path != null && paint.getXfermode() == null) {
            canvas.drawPath(path, paint);
        }
        canvas.restore();
    }
}
