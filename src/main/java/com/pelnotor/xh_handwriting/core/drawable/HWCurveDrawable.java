/*
 * Renders a handwritten stroke as a chain of quadratic curves whose width follows pen pressure,
 * both live through touchDown, touchMove and touchUp and when replaying a stored PathInfo. Live
 * events and replay meet in drawDownInner, drawMoveInner and drawUpInner, while parseCurve turns a
 * stored point list into the same down, move and up sequence through a CurveCallback that the
 * replay, erase-redraw, delete and path-fill methods each implement. Each segment runs from the
 * midpoint of the previous and current points to the midpoint of the current and newest points,
 * with the current point as control, so consecutive segments join end to end. The Paint passed in
 * is changed in place (style and width), and its width carries over from one segment to the next.
 */
package com.pelnotor.xh_handwriting.core.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.pelnotor.xh_handwriting.DrawType;
import com.pelnotor.xh_handwriting.HWGlobalConfig;
import com.pelnotor.xh_handwriting.HandWritingCanvas;
import com.pelnotor.xh_handwriting.inner.PathInfo;
import com.pelnotor.xh_handwriting.inner.PointInfo;
import com.pelnotor.xh_handwriting.utils.Utils;

import java.util.List;

/**
 * 这个画笔以弯曲笔划的方式画图，带压感
 */
public class HWCurveDrawable extends HWAbsBaseDrawable {
    protected static final boolean IS_SDK_DOWN_L = false;
    public HWCurveDrawable(DrawType drawType, HWDrawableConfig config) {
        super(drawType, config);
    }

    /**
     * Sets the width only for positive pressure; zero or negative pressure leaves whatever width
     * the paint already had, so the previous segment's width carries on. Returns the same paint so
     * callers can pass it inline.
     */
    private Paint initCurvePaintWidth(Paint paint, float paintSizeThreshold, float pressure) {
        if (pressure > 0) {
            paint.setStrokeWidth(getCurvePaintWidth(paintSizeThreshold, pressure));
        }
        return paint;
    }

    /**
     * Width grows linearly from HWGlobalConfig.MIN_PEN_SIZE: pressure 0.5 with threshold 10 gives
     * MIN_PEN_SIZE + 5.
     */
    protected float getCurvePaintWidth(float paintSizeThreshold, float pressure) {
        return HWGlobalConfig.MIN_PEN_SIZE + pressure * paintSizeThreshold;
    }

    protected Path getCurvePath(float startX, float startY, float x, float y, float ex, float ey) {
        return fillCurvePath(initPath(), startX, startY, x, y, ex, ey);
    }

    /**
     * Appends one segment to path. A start of -1 marks the first segment: it begins exactly at
     * (x,y), bends a quarter of the way toward (ex,ey) and ends at their midpoint, e.g. x=0 and
     * ex=8 give control 2 and end 4. Otherwise the segment starts at the midpoint of start and
     * current, uses current as control and ends at the midpoint of current and newest, so one
     * segment's end is the next one's start.
     */
    protected Path fillCurvePath(Path path, float startX, float startY, float x, float y, float ex, float ey) {
        if (startX == -1 || startY == -1) {
            path.moveTo(x, y);
            path.quadTo((x * 3 + ex) / 4, (y * 3 + ey) / 4, (x + ex) / 2, (y + ey) / 2);
        } else {
            path.moveTo((startX + x) / 2, (startY + y) / 2);
            path.quadTo(x, y, (ex + x) / 2, (ey + y) / 2);
        }
        return path;
    }

    private void drawCurveOrDash(Canvas canvas, Paint paint, float startX, float startY, float x, float y, float ex, float ey) {
        drawPath(canvas, paint, getCurvePath(startX, startY, x, y, ex, ey));
    }

    // sx、sy：上一个点（没有时为 -1）；x、y：当前点；ex、ey：最新的点
    @Override
    public void touchDown(Canvas canvas, Paint paint, float sx, float sy, float x, float y, float ex, float ey, float pressure,
                          float paintSizeThreshold) {
        drawDownInner(canvas, paint, sx, sy, x, y, ex, ey, pressure, paintSizeThreshold);
    }

    @Override
    public void touchMove(Canvas canvas, Paint paint, float sx, float sy, float x, float y, float ex, float ey, float pressure,
                          float paintSizeThreshold) {
        drawMoveInner(canvas, paint, sx, sy, x, y, ex, ey, pressure, paintSizeThreshold, null);
    }

    @Override
    public void touchUp(Canvas canvas, Paint paint, float sx, float sy, float x, float y, float ex, float ey, float pressure,
                        float paintSizeThreshold) {
        drawUpInner(canvas, paint, sx, sy, x, y, ex, ey, pressure, paintSizeThreshold, null);
    }


    /**
     * Pen down has no segment yet, so only the paint is prepared: alpha is restored and stroke
     * style is set for the curves. Nothing is drawn and canvas is not touched.
     */
    protected void drawDownInner(Canvas canvas, Paint paint, float sx, float sy, float x, float y, float ex, float ey, float pressure,
                                 float paintSizeThreshold) {
        resetPaintColorAlpha(paint);
        paint.setStyle(Paint.Style.STROKE);
    }

    protected void drawMoveInner(Canvas canvas, Paint paint, float sx, float sy, float x, float y, float ex, float ey, float pressure,
                                 float paintSizeThreshold, RectF deletedRectF) {
        // Width is set before the path is built so the segment uses this point's pressure. With a
        // deletedRectF the segment goes to reDrawDeletePath instead of the canvas, which is how
        // reDrawDeletePathInner can reuse this method with a null canvas.
        initCurvePaintWidth(paint, paintSizeThreshold, pressure);
        if (deletedRectF == null) {
            drawCurveOrDash(canvas, paint, sx, sy, x, y, ex, ey);
        } else {
            reDrawDeletePath(getCurvePath(sx, sy, x, y, ex, ey), paint, deletedRectF);
        }
    }

    protected void drawUpInner(Canvas canvas, Paint paint, float sx, float sy, float x, float y, float ex, float ey, float pressure,
                               float paintSizeThreshold, RectF deletedRectF) {
        // Dash strokes, and strokes whose previous point is still -1 (such as a two-point stroke),
        // end with a plain segment instead of a tapered tip.
        if (isDrawType(DrawType.DASH) || sx == -1 || sy == -1) {
            drawMoveInner(canvas, paint, sx, sy, x, y, ex, ey, pressure, paintSizeThreshold, deletedRectF);
        } else {
            // 收笔时分段画出逐渐变细的笔锋
            float down_x = (sx + x) / 2;
            float down_y = (sy + y) / 2;
            // The closing span, from the midpoint of previous and current to the midpoint of
            // current and newest, is cut into 24 equal straight steps of (extra_x, extra_y).
            float maxWriteStep = 24;
            float extra_x = ((x + ex) / 2 - down_x) / maxWriteStep;
            float extra_y = ((y + ey) / 2 - down_y) / maxWriteStep;

            for (int i = 1; i <= maxWriteStep; i++) {
                // Pressure falls linearly. With pressure 0.8, step 1 uses 0.8*23/24≈0.77 and step
                // 23 about 0.033; step 24 gives 0, which initCurvePaintWidth ignores, so the last
                // piece keeps step 23's width.
                float pressure1 = (maxWriteStep - i) * 1.0f / maxWriteStep * pressure;
                initCurvePaintWidth(paint, paintSizeThreshold, pressure1);
                // x, y, ex and ey lie on one line, so fillCurvePath draws each piece straight,
                // from half a step past down to half a step past x, and the pieces abut.
                x = down_x + extra_x;
                y = down_y + extra_y;
                ex = x + extra_x;
                ey = y + extra_y;
                if(deletedRectF == null){
                    drawCurveOrDash(canvas, paint, down_x, down_y, x, y, ex, ey);
                }else{
                    reDrawDeletePath(getCurvePath(down_x, down_y, x, y, ex, ey), paint, deletedRectF);
                }

                // Moving down to x makes the next piece start one step further along.
                down_x = x;
                down_y = y;
            }
        }
    }

    /**
     * Marks a segment's three points on the handwriting canvas: previous in red, current in green
     * and newest in black. The paint's colour is then restored. Returns before changing anything
     * if no handwriting canvas is configured.
     */
    protected void debugDrawPoint(Paint paint, float sx, float sy, float x, float y, float ex, float ey) {
        int oldColor = paint.getColor();

        HandWritingCanvas handWritingCanvas = mConfig.getHandWritingCanvas();
        if (handWritingCanvas == null) {
            return;
        }

        paint.setColor(0xFFFF0000);
        handWritingCanvas.drawPoint(sx, sy, paint);
        paint.setColor(0xFF00FF00);
        handWritingCanvas.drawPoint(x, y, paint);
        paint.setColor(0xFF000000);
        handWritingCanvas.drawPoint(ex, ey, paint);

        paint.setColor(oldColor);

    }

    @Override
    protected void drawPathInfoInner(final Canvas canvas, PathInfo pathInfo, final Paint paint, float offsetX,
            float offsetY) {
        drawCurveOrDash(canvas, pathInfo, paint, offsetX, offsetY);
    }

    /**
     * Replays a stored stroke through the same down, move and up methods used live, shifting every
     * point by the offsets. The threshold is read once per PathInfo, so every segment uses the
     * same scale.
     */
    private void drawCurveOrDash(final Canvas canvas, PathInfo pathInfo, final Paint paint, float offsetX, float offsetY) {
        final float paintSizeThreshold = getPaintSizeThreshold(pathInfo);
        parseCurve(pathInfo, offsetX, offsetY, new CurveCallback() {
            @Override
            public void onDown(float mxOldLastF, float myOldLastF, float x, float y, float x_, float y_, float curViewPressure) {
                drawDownInner(canvas, paint, mxOldLastF, myOldLastF, x, y, x_, y_, curViewPressure, paintSizeThreshold);
            }

            @Override
            public void onMove(float mxOldLastF, float myOldLastF, float x, float y, float x_, float y_, float curViewPressure) {
                drawMoveInner(canvas, paint, mxOldLastF, myOldLastF, x, y, x_, y_, curViewPressure, paintSizeThreshold, null);
            }

            @Override
            public void onUp(float mxOldLastF, float myOldLastF, float x, float y, float x_, float y_, float curViewPressure) {
                drawUpInner(canvas, paint, mxOldLastF, myOldLastF, x, y, x_, y_, curViewPressure, paintSizeThreshold, null);
            }
        });
    }

    /**
     * Redraws a stored stroke through reDrawDeletePath with deletedRectF and no offset. The canvas
     * can be null because drawDownInner ignores it, and the move and up paths reach it only when
     * the rect is null.
     */
    @Override
    protected void reDrawDeletePathInner(PathInfo pathInfo, final Paint paint, final RectF deletedRectF) {
        final float paintSizeThreshold = getPaintSizeThreshold(pathInfo);
        parseCurve(pathInfo, 0.0f, 0.0f, new CurveCallback() {
            @Override
            public void onDown(float mxOldLastF, float myOldLastF, float x, float y, float x_, float y_, float curViewPressure) {
                drawDownInner(null, paint, mxOldLastF, myOldLastF, x, y, x_, y_, curViewPressure, paintSizeThreshold);
            }

            @Override
            public void onMove(float mxOldLastF, float myOldLastF, float x, float y, float x_, float y_, float curViewPressure) {
                drawMoveInner(null, paint, mxOldLastF, myOldLastF, x, y, x_, y_, curViewPressure, paintSizeThreshold, deletedRectF);
            }

            @Override
            public void onUp(float mxOldLastF, float myOldLastF, float x, float y, float x_, float y_, float curViewPressure) {
                drawUpInner(null, paint, mxOldLastF, myOldLastF, x, y, x_, y_, curViewPressure, paintSizeThreshold, deletedRectF);
            }
        });
    }

    /**
     * Removes a stored stroke segment by segment with rubberPaint, whose width is reset from each
     * point's pressure so the erased path matches the drawn width. Pen down yields no segment, so
     * onDown does nothing. The up segment is plain, without the tapered tip.
     */
    @Override
    protected void deletePathInfoInner(PathInfo deletePathInfo, final Paint rubberPaint) {
        final float paintSizeThreshold = getPaintSizeThreshold(deletePathInfo);
        parseCurve(deletePathInfo, 0.0f, 0.0f, new CurveCallback() {
            @Override
            public void onDown(float mxOldLastF, float myOldLastF, float x, float y, float x_, float y_, float curViewPressure) {

            }

            @Override
            public void onMove(float mxOldLastF, float myOldLastF, float x, float y, float x_, float y_, float curViewPressure) {
                deletePath(getCurvePath(mxOldLastF, myOldLastF, x, y, x_, y_),
                        initCurvePaintWidth(rubberPaint, paintSizeThreshold, curViewPressure));
            }

            @Override
            public void onUp(float mxOldLastF, float myOldLastF, float x, float y, float x_, float y_, float curViewPressure) {
                deletePath(getCurvePath(mxOldLastF, myOldLastF, x, y, x_, y_),
                        initCurvePaintWidth(rubberPaint, paintSizeThreshold, curViewPressure));
            }
        });
    }

    /**
     * Appends every move segment and the up segment to one caller-supplied path. It carries only
     * geometry: no width and no tapered tip.
     */
    @Override
    protected void fillPathInner(final Path path, PathInfo pathInfo) {
        parseCurve(pathInfo, 0.0f, 0.0f, new CurveCallback() {
            @Override
            public void onDown(float mxOldLastF, float myOldLastF, float x, float y, float x_, float y_, float curViewPressure) {

            }

            @Override
            public void onMove(float mxOldLastF, float myOldLastF, float x, float y, float x_, float y_, float curViewPressure) {
                fillCurvePath(path, mxOldLastF, myOldLastF, x, y, x_, y_);
            }

            @Override
            public void onUp(float mxOldLastF, float myOldLastF, float x, float y, float x_, float y_, float curViewPressure) {
                fillCurvePath(path, mxOldLastF, myOldLastF, x, y, x_, y_);
            }
        });
    }

    @Override
    protected boolean doDeleteInner(PathInfo pathInfo, float startX, float startY, float x, float y, float eraserRad) {
        return checkDeleteDefault(pathInfo, startX, startY, x, y, eraserRad);
    }

    /**
     * Receives a stored stroke as a pen-event sequence from parseCurve. The parameters are the
     * previous, current and newest points plus the newest point's pressure, in the same order as
     * the touch methods.
     */
    public interface CurveCallback {
        /**
         * 曲带开始回调
         */
        void onDown(float mxOldLastF, float myOldLastF, float x, float y, float x_, float y_, float curViewPressure);

        /**
         * 曲带移动回调
         */
        void onMove(float mxOldLastF, float myOldLastF, float x, float y, float x_, float y_, float curViewPressure);

        /**
         * 曲带结束回调
         */
        void onUp(float mxOldLastF, float myOldLastF, float x, float y, float x_, float y_, float curViewPressure);
    }

    /**
     * Drives the callback over the points. The first point gives onDown with -1 as previous and
     * itself as both current and newest. Each middle point gives onMove and then shifts previous
     * to current, and the last point gives onUp. For points A,B,C,D the calls are onDown(-1,A,A),
     * onMove(-1,A,B), onMove(A,B,C), onUp(B,C,D). One point yields only onDown; two yield onDown
     * then onUp with previous -1. A list that Utils.isListEmpty reports as empty returns at once.
     */
    protected void parseCurve(PathInfo pathInfo, float offsetX, float offsetY, CurveCallback callback) {
        if (Utils.isListEmpty(pathInfo.pointsList)) {
            return;
        }
        List<PointInfo> pointsList = pathInfo.pointsList;
        int size = pointsList.size();

        float pre_x = -1;
        float pre_y = -1;
        float x = -1;
        float y = -1;
        float x_ = 0.0f;
        float y_ = 0.0f;

        for (int i = 0; i < size; i++) {
            PointInfo pointInfo = pointsList.get(i);
            x_ = pointInfo.x + offsetX;
            y_ = pointInfo.y + offsetY;
            float curViewPressure = pointInfo.pressure;

            if (callback != null) {
                if (i == 0) {
                    callback.onDown(pre_x, pre_y, x_, y_, x_, y_, curViewPressure);
                } else if (i == size - 1) {
                    callback.onUp(pre_x, pre_y, x, y, x_, y_, curViewPressure);
                } else {
                    callback.onMove(pre_x, pre_y, x, y, x_, y_, curViewPressure);
                    pre_x = x;
                    pre_y = y;
                }

                // Current advances only after the callback, so the next call sees this point as
                // current and the following point as newest.
                x = x_;
                y = y_;
            }
        }
    }
    @Override
    protected void onDrawInner(Canvas canvas, PathInfo tempPathInfo, Paint paint, float sx, float sy, float ex, float ey) {

    }

}
