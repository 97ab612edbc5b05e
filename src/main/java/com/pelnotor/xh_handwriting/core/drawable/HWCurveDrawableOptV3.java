/*
 * Draws a stroke as filled ovals along curves kept in mBezier, using an exponential width falloff
 * and a flatness test on each move. Each move adds a node, then reads the curve's start, control
 * and end points. If the two legs have nearly the same slope, start and end are joined by a
 * straight run of ovals; otherwise the curve is split in two and each half is sampled in
 * BEZIER_CURVE_STEPS pieces. Pen up calls end() and samples the final curve without splitting.
 * Each straight piece is filled by ovals spaced by the paint's stroke width, then drawn or sent to
 * the redraw routine when a delete rectangle is given.
 */
package com.pelnotor.xh_handwriting.core.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.pelnotor.xh_handwriting.DrawType;
import com.pelnotor.xh_handwriting.HWGlobalConfig;
import com.pelnotor.xh_handwriting.utils.HWLogUtils;

public class HWCurveDrawableOptV3 extends HWCurveDrawable {
    /**
     * These divide the oval width: the vertical radius is w / 4 and the horizontal radius w / 3.
     */
    protected static final int Y_OVAL_FACTOR = 4;
    protected static final int X_OVAL_FACTOR = 3;
    /**
     * Fraction passed to Bezier.getLineValue when drawStrokeBySubdivisionBezier splits the curve.
     */
    protected static final float U = 0.5f;
    /**
     * The width's speed term decays as e^(-0.02 * dis); at dis 50 it leaves about 0.37 of penSize.
     */
    protected static final float VELOCITY_FACTOR = 0.02f;
    protected static final int BEZIER_CURVE_STEPS = 2;
    /**
     * With 2 steps, each sampled curve is evaluated at t = 0.5 and t = 1.0.
     */
    protected static final float BEZIER_CURVE_STEP = 1f / BEZIER_CURVE_STEPS;

    private Bezier mBezier = new Bezier();

    public HWCurveDrawableOptV3(DrawType drawType, HWDrawableConfig hwDrawableConfig) {
        super(drawType, hwDrawableConfig);
    }

    @Override
    protected void drawDownInner(Canvas cacheCanvas, Paint cacheCanvasPaint,
                                 float preX, float preY, float validStartX, float validStartY,
                                 float validEndX, float validEndY, float pressure, float penSize) {
        resetPaintColorAlpha(cacheCanvasPaint);
        cacheCanvasPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void drawMoveInner(Canvas cacheCanvas, Paint cacheCanvasPaint,
                                 float preX, float preY, float validStartX, float validStartY,
                                 float validEndX, float validEndY, float pressure, float penSize,
                                 RectF deletePathRect) {
        float dis = (float) Math.hypot(validEndX - validStartX, validEndY - validStartY);
        float nw = calcNewWidth(dis, pressure, penSize);
        // A -1 coordinate marks the first move; the curve is seeded with the full penSize as its
        // starting width.
        if (preX == -1 || preY == -1) { // start
            mBezier.init(validStartX, validStartY, penSize, validEndX, validEndY, nw);
        } else {
            mBezier.addNode(validEndX, validEndY, nw);
        }

        BezierPoint preNodePoint = mBezier.getStart();
        BezierPoint midNodePoint = mBezier.getControl();
        BezierPoint nextNodePoint = mBezier.getEnd();
        float c1, c2, c3;
        // c1 / c2 is the slope of the control-to-end leg, and c3 is the slope of the
        // start-to-control leg.
        c1 = nextNodePoint.y - midNodePoint.y;
        c2 = nextNodePoint.x - midNodePoint.x;
        c3 = (midNodePoint.y - preNodePoint.y) / (midNodePoint.x - preNodePoint.x);
        // 前后两段斜率接近时按直线绘制
        float invL = (c1 / c2) / c3;
        // A ratio in [0.9, 1.1] means the legs are nearly collinear, so the control point is
        // skipped. Example: start (0,0), control (10,10) and end (20,21) give 1.1 / 1 = 1.1, which
        // is drawn as a line. Slopes of opposite sign give a negative ratio and go to the curve.
        if (0.9f <= invL && invL <= 1.1f) {
            drawStrokeByLine(cacheCanvas, cacheCanvasPaint, deletePathRect, preNodePoint, nextNodePoint);
        } else {
            drawStrokeBySubdivisionBezier(cacheCanvas, cacheCanvasPaint, deletePathRect, preNodePoint,
                    midNodePoint, nextNodePoint);
        }
    }

    @Override
    protected void drawUpInner(Canvas cacheCanvas, Paint cacheCanvasPaint,
                               float preX, float preY, float validStartX, float validStartY,
                               float validEndX, float validEndY, float pressure, float penSize,
                               RectF deletePathRect) {
        // Only the curve left after end() is drawn, in two sampled pieces and without the flatness
        // test.
        mBezier.end();
        BezierPoint startPoint = mBezier.getStart();
        BezierPoint controlPoint = mBezier.getControl();
        BezierPoint endPoint = mBezier.getEnd();
        drawStrokeByBezier(cacheCanvas, cacheCanvasPaint, deletePathRect,
                startPoint, controlPoint, endPoint);
    }

    /**
     * Extends the stroke past its end by repeating the last leg's offset, taking end.width / loop
     * off the width at each step so the final node's width reaches 0. Example: a leg of length 12
     * and an end width of 6 give loop 3 and widths 4, 2, 0.
     */
    private void drawUpBySimulatePoint(Canvas cacheCanvas, Paint cacheCanvasPaint, float penSize,
                                       RectF deletePathRect) {
        BezierPoint mid = mBezier.getControl();
        BezierPoint end = mBezier.getEnd();
        float dy = end.y - mid.y;
        float dx = end.x - mid.x;
        double dis = Math.hypot(dy, dx); // length
        HWLogUtils.i(TAG, "paintSizeThreshold = " + penSize + "; dis = " + dis);

        // Legs of 5 or less add nothing; above 5, loop is at least 1, so the width step is
        // defined.
        if (dis > 5) {
            int loop = (int) (dis / 4d);
            float step = end.width / loop;
            float ex = end.x;
            float ey = end.y;
            float ew = end.width;
            for (int i = 1; i <= loop; i++) {
                ex += dx;
                ey += dy;
                ew -= step;
                HWLogUtils.i(TAG, "mw = " + ew);
                mBezier.addNode(ex, ey, ew);
                drawStrokeByLine(cacheCanvas, cacheCanvasPaint, deletePathRect, mBezier.getStart(),
                        mBezier.getEnd());
            }
        }
    }

    protected float calcNewWidth(double dis, float pressure, float penSize) {
        // Example: penSize 10, pressure 0.5 and dis 50 give MIN_PEN_SIZE + 5 + 10 * e^-1, about
        // MIN_PEN_SIZE + 8.68; faster moves shrink the last term toward 0.
        double vel = -(dis * VELOCITY_FACTOR);
        return (float) (HWGlobalConfig.MIN_PEN_SIZE + pressure * penSize +
                penSize * Math.exp(vel));
    }

    /**
     * The second point serves as the end of the straight run, whatever its name.
     */
    private void drawStrokeByLine(Canvas cacheCanvas, Paint cacheCanvasPaint,
                                  RectF deletePathRect,
                                  BezierPoint startPoint, BezierPoint controlPoint) {
        drawStrokeByLine(cacheCanvas, cacheCanvasPaint, deletePathRect,
                startPoint.x, startPoint.y, startPoint.width,
                controlPoint.x, controlPoint.y, controlPoint.width);
    }

    private void drawStrokeByLine(Canvas cacheCanvas, Paint cacheCanvasPaint,
                                  RectF deletePathRect,
                                  float start_x, float start_y, float start_w,
                                  float end_x, float end_y, float end_w) {
        drawStrokeByOval(cacheCanvas, cacheCanvasPaint, deletePathRect,
                start_x, start_y, start_w, end_x, end_y, end_w);
    }

    protected void drawStrokeByBezier(Canvas cacheCanvas, Paint cacheCanvasPaint,
                                      RectF deletePathRect,
                                      BezierPoint startPoint, BezierPoint controlPoint, BezierPoint endPoint) {
        float preX = startPoint.x, preY = startPoint.y, preW = startPoint.width,
                x = 0.0f, y = 0.0f, w = 0.0f;
        for (int i = 1; i <= BEZIER_CURVE_STEPS; i++) {
            x = Bezier.getQuadValue(startPoint.x, controlPoint.x, endPoint.x, BEZIER_CURVE_STEP * i);
            y = Bezier.getQuadValue(startPoint.y, controlPoint.y, endPoint.y, BEZIER_CURVE_STEP * i);
            // The width is interpolated between the two end widths only; the control point's width
            // is not used.
            w = Bezier.getWidth(startPoint.width, endPoint.width, BEZIER_CURVE_STEP * i);
            drawStrokeByOval(cacheCanvas, cacheCanvasPaint, deletePathRect, preX, preY, preW, x, y, w);
            preX = x;
            preY = y;
            preW = w;
        }
    }

    protected void drawStrokeBySubdivisionBezier(Canvas cacheCanvas, Paint cacheCanvasPaint,
                                                 RectF deletePathRect,
                                                 BezierPoint startPoint, BezierPoint controlPoint, BezierPoint endPoint) {
        // The curve is split at U: one point on each leg from the control point, together with
        // their midpoint, becomes the joint of two smaller curves that are sampled separately. The
        // joint's width is the average of the start and end widths.
        float leftNode_0_x = Bezier.getLineValue(controlPoint.x, startPoint.x, U);
        float leftNode_0_y = Bezier.getLineValue(controlPoint.y, startPoint.y, U);

        float rightNode_0_x = Bezier.getLineValue(controlPoint.x, endPoint.x, U);
        float rightNode_0_y = Bezier.getLineValue(controlPoint.y, endPoint.y, U);

        float midNode_0_x = Bezier.getMid(leftNode_0_x, rightNode_0_x);
        float midNode_0_y = Bezier.getMid(leftNode_0_y, rightNode_0_y);
        float midNode_0_w = Bezier.getMid(startPoint.width, endPoint.width);

        // Bezier Curve, start to mid
        float preX, preY, preW, x, y, w;
        preX = Bezier.getQuadValue(startPoint.x, leftNode_0_x, midNode_0_x, 0.0f);
        preY = Bezier.getQuadValue(startPoint.y, leftNode_0_y, midNode_0_y, 0.0f);
        preW = Bezier.getWidth(startPoint.width, midNode_0_w, 0.0f);
        for (int i = 1; i <= BEZIER_CURVE_STEPS; i++) {
            x = Bezier.getQuadValue(startPoint.x, leftNode_0_x, midNode_0_x, BEZIER_CURVE_STEP * i);
            y = Bezier.getQuadValue(startPoint.y, leftNode_0_y, midNode_0_y, BEZIER_CURVE_STEP * i);
            w = Bezier.getWidth(startPoint.width, midNode_0_w, BEZIER_CURVE_STEP * i);
            drawStrokeByOval(cacheCanvas, cacheCanvasPaint, deletePathRect, preX, preY, preW, x, y, w);
            preX = x;
            preY = y;
            preW = w;
        }
        // Bezier Curve, mid to end
        // reset
        preX = Bezier.getQuadValue(midNode_0_x, rightNode_0_x, endPoint.x, 0.0f);
        preY = Bezier.getQuadValue(midNode_0_y, rightNode_0_y, endPoint.y, 0.0f);
        preW = Bezier.getWidth(midNode_0_w, endPoint.width, 0.0f);
        // The second half begins at the joint, so its samples continue where the first half's
        // samples ended.
        for (int i = 1; i <= BEZIER_CURVE_STEPS; i++) {
            x = Bezier.getQuadValue(midNode_0_x, rightNode_0_x, endPoint.x, BEZIER_CURVE_STEP * i);
            y = Bezier.getQuadValue(midNode_0_y, rightNode_0_y, endPoint.y, BEZIER_CURVE_STEP * i);
            w = Bezier.getWidth(midNode_0_w, endPoint.width, BEZIER_CURVE_STEP * i);
            drawStrokeByOval(cacheCanvas, cacheCanvasPaint, deletePathRect, preX, preY, preW, x, y, w);
            preX = x;
            preY = y;
            preW = w;

        }
    }

    protected void drawStrokeByOval(Canvas cacheCanvas, Paint cacheCanvasPaint,
                                    RectF deletePathRect,
                                    float start_x, float start_y, float start_w,
                                    float end_x, float end_y, float end_w) {
        float dx = end_x - start_x;
        float dy = end_y - start_y;
        double dis = Math.hypot(dx, dy);

        int step = getDrawOvalSteps(cacheCanvasPaint, dis);
        float stepX = dx / step;
        float stepY = dy / step;
        float stepW = (end_w - start_w) / step;
        float radiusX;
        float radiusY;
        Path path = initPath();
        // Ovals sit at the start and at the interior steps; the end point is left to the next
        // piece.
        for (int i = 0; i < step; i++) {
            // The integer divisors still divide in float because start_w is a float; the resulting
            // oval is wider than it is tall.
            radiusX = start_w / X_OVAL_FACTOR; // 模拟
            radiusY = start_w / Y_OVAL_FACTOR; // 模拟
            float left = start_x - radiusX;
            float right = start_x + radiusX;
            float top = start_y - radiusY;
            float bottom = start_y + radiusY;

            // The four-float addOval overload exists only from API 21, hence the RectF route on
            // older devices.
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

        } else { // 恢复
            reDrawDeletePath(path, cacheCanvasPaint, deletePathRect);
        }
    }

    protected int getDrawOvalSteps(Paint cacheCanvasPaint, double dis) {
        // Spacing grows with stroke width: under 4 one oval per unit, under 6 one per 2, under 10
        // one per 3, otherwise one per 4. Example: dis 9.5 at width 5 gives 9.5 / 2 = 4, plus 1 =
        // 5 ovals. The +1 keeps the count at least 1, so callers never divide by zero.
        float factor = cacheCanvasPaint.getStrokeWidth() < 4 ? 1.0f :
                (cacheCanvasPaint.getStrokeWidth() < 6 ? 2.0f :
                        (cacheCanvasPaint.getStrokeWidth() < 10 ? 3.0f : 4.0f));
        return (int) (dis / factor) + 1;
    }

    private void debugDrawCircle(Canvas cacheCanvas, float x, float y, float r, int type) {}
}
