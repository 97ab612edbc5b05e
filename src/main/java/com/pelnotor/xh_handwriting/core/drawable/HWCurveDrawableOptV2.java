/*
 * Turns each pen stroke into filled ovals placed along a curve held in mBezier. On pen down the
 * state is cleared; each move adds a node whose width shrinks as the distance moved grows; pen up
 * adds a zero-width node and draws the tail. mStartPoint carries the last sampled point from one
 * call to the next so consecutive curves join. Each pair of samples is filled by evenly spaced
 * ovals collected into one path, which is drawn directly or, when a delete rectangle is given,
 * passed to the redraw routine.
 */
package com.pelnotor.xh_handwriting.core.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.pelnotor.xh_handwriting.DrawType;
import com.pelnotor.xh_handwriting.HWGlobalConfig;

/**
 * 曲线绘制优化类
 * <p>
 *     Bezier
 *     每个节点保存宽度，沿二次贝塞尔曲线取点，相邻点之间用椭圆填充
 *
 */
public class HWCurveDrawableOptV2 extends HWCurveDrawable {
    /**
     * Together with FACTOR, each 50 units moved divides the speed term of the width by 4.
     */
    protected static final float DIS_VEL_CAL_FACTOR = 0.02f;
    protected static final int STEP_FACTOR = 4;
    protected static final double FACTOR = 4.0d;
    protected Bezier mBezier = new Bezier();
    /**
     * Last point drawn; null until the first sample of a stroke, and cleared on every pen down.
     */
    private BezierPoint mStartPoint;

    public HWCurveDrawableOptV2(DrawType drawType, HWDrawableConfig hwDrawableConfig) {
        super(drawType, hwDrawableConfig);
    }

    @Override
    protected void drawDownInner(Canvas cacheCanvas, Paint cacheCanvasPaint,
                                 float preX, float preY, float validStartX, float validStartY,
                                 float validEndX, float validEndY, float pressure, float penSize) {
        mStartPoint = null;
        resetPaintColorAlpha(cacheCanvasPaint);
        cacheCanvasPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void drawMoveInner(Canvas cacheCanvas, Paint cacheCanvasPaint,
                                 float preX, float preY, float validStartX, float validStartY,
                                 float validEndX, float validEndY, float pressure, float penSize,
                                 RectF deletePathRect) {
        double dis = Math.hypot(validEndX - validStartX, validEndY - validStartY);
        float nw = calcNewWidth(dis, pressure, penSize);
        // A -1 coordinate marks the first move: the curve is seeded with both points, starting at
        // the pressure-scaled pen size.
        if (preX == -1 || preY == -1) {
            mBezier.init(validStartX, validStartY, penSize * pressure, validEndX, validEndY, nw);
        } else {
            mBezier.addNode(validEndX, validEndY, nw);
        }
        drawStrokeByOval(cacheCanvas, cacheCanvasPaint, deletePathRect, dis);
    }

    @Override
    protected void drawUpInner(Canvas cacheCanvas, Paint cacheCanvasPaint,
                               float preX, float preY, float validStartX, float validStartY,
                               float validEndX, float validEndY, float pressure, float penSize,
                               RectF deletePathRect) {
        // A zero-width node tapers the last stretch to nothing.
        mBezier.addNode(validEndX, validEndY, 0);
        double dis = Math.hypot(validEndX - validStartX, validEndY - validStartY);
        drawStrokeByOval(cacheCanvas, cacheCanvasPaint, deletePathRect, dis);

        // 绘制收笔点
        mBezier.end();
        // This second pass draws what the curve yields after end(), continuing from the sample
        // kept in mStartPoint.
        drawStrokeByOval(cacheCanvas, cacheCanvasPaint, deletePathRect, dis);
    }

    /**
     * 根据速度计算笔触的宽度
     */
    private float calcNewWidth(double dis, float pressure, float penSize) {
        // Example: penSize 10, pressure 0.5 and dis 50 give MIN_PEN_SIZE + 5 + 10 * 4^-1 =
        // MIN_PEN_SIZE + 7.5; at dis 0 the last term is the full 10, so faster moves draw thinner.
        double vel = -(dis * DIS_VEL_CAL_FACTOR);
        return (float) (HWGlobalConfig.MIN_PEN_SIZE + pressure * penSize +
                penSize * Math.exp(vel * Math.log(FACTOR)));
    }

    protected void drawStrokeByOval(Canvas cacheCanvas, Paint cacheCanvasPaint,
                                    RectF deletePathRect, double dis) {
        // The cast applies to dis before the division: dis 18.7 gives 18 / 4 = 4, so step is 0.2.
        // Samples stay below t = 1, and the next call links on from mStartPoint.
        int loop = (int) dis / STEP_FACTOR;
        float step = 1.0f / (loop + 1);

        float t = 0;
        // Only the first call after pen down has no start point; it anchors at t = 0 and starts
        // drawing one step later.
        if (mStartPoint == null) {
            mStartPoint = mBezier.getQuadPoint(t);
            t += step;
        }
        while (t < 1.0f) {
            BezierPoint _endPoint = mBezier.getQuadPoint(t);
            drawStrokeByOval(cacheCanvas, cacheCanvasPaint, deletePathRect, mStartPoint, _endPoint);
            mStartPoint = _endPoint;
            t += step;
        }
    }

    protected void drawStrokeByOval(Canvas cacheCanvas, Paint cacheCanvasPaint,
                                    RectF deletePathRect,
                                    BezierPoint startPoint, BezierPoint endPoint) {
        if (startPoint.x == endPoint.x && startPoint.y == endPoint.y) { // 过滤重复点
            return;
        }
        drawStrokeByOval(cacheCanvas, cacheCanvasPaint, deletePathRect, startPoint.x, startPoint.y,
                startPoint.width, endPoint.x, endPoint.y, endPoint.width);
    }

    protected void drawStrokeByOval(Canvas cacheCanvas, Paint cacheCanvasPaint,
                                    RectF deletePathRect,
                                    double start_x, double start_y, double start_w, double c3_x,
                                    double c3_y, double end_w) {
        double dis = Math.hypot(start_x - c3_x, start_y - c3_y);
        // Widths under 6 place an oval every 2 units, under 10 every 3, otherwise every 4.
        float factor = cacheCanvasPaint.getStrokeWidth() < 6 ? 2.0f :
                (cacheCanvasPaint.getStrokeWidth() < 10 ? 3.0f : 4.0f);
        // The +1 keeps at least one oval and a nonzero divisor; dis 10 at width 8 gives 3 + 1 = 4
        // ovals.
        int drawOvalSteps = (int) (dis / factor) + 1;

        double stepX = (c3_x - start_x) / drawOvalSteps;
        double stepY = (c3_y - start_y) / drawOvalSteps;
        double stepW = (end_w - start_w) / drawOvalSteps;
        double radiusX;
        double radiusY;
        Path path = initPath();
        // Ovals sit at the start and at the interior steps but not at the end point, which the
        // next segment begins from.
        for (int i = 0; i < drawOvalSteps; i++) {
            radiusX = start_w / 4.0; // 模拟
            radiusY = start_w / 3.0; // 模拟
            float left = (float) (start_x - radiusX);
            float right = (float) (start_x + radiusX);
            float top = (float) (start_y - radiusY);
            float bottom = (float) (start_y + radiusY);

            // The four-float addOval overload exists only from API 21, so older devices go through
            // a RectF.
            if (IS_SDK_DOWN_L) { // 椭圆代替圆
                RectF rectF = new RectF(left, top, right, bottom);
                path.addOval(rectF, Path.Direction.CCW);
            } else {
                path.addOval(left, top, right, bottom, Path.Direction.CCW);
            }
            start_x += stepX;
            start_y += stepY;
            start_w += stepW;
        }
        if (deletePathRect == null) {
            drawPath(cacheCanvas, cacheCanvasPaint, path);
        } else {
            reDrawDeletePath(path, cacheCanvasPaint, deletePathRect);
        }
    }

    private void debugDrawPath(Canvas cacheCanvas, Path path, Paint cacheCanvasPaint) {}
}
