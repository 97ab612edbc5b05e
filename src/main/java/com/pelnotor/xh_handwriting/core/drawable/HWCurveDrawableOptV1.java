/*
 * Draws a pressure stroke whose width also shrinks with pen speed, by sampling a Bezier through
 * the points and stamping filled circles between the samples. Each move computes a width from the
 * distance moved, feeds the newest point to mBezier, adds samples to mHWPointList and draws only
 * the samples added since mCurIndex. The up event adds a zero-width final node, samples before and
 * after mBezier.end(), draws, and then resets. mHWPointList and mCurIndex are shared across one
 * stroke's events, so events must arrive as down, then moves, then up.
 */
package com.pelnotor.xh_handwriting.core.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.pelnotor.xh_handwriting.DrawType;

import java.util.ArrayList;

/**
 * 笔划带压力,画笔速度是影响粗细的主要因素
 * 用贝塞尔平滑算法插值，再用一串椭圆画出变宽的笔划
 */
public class HWCurveDrawableOptV1 extends HWCurveDrawable{

    /**
     * FACTOR is the base of the speed decay in calcNewWidth. STEP_FACTOR is the distance per extra
     * Bezier sample in a segment.
     */
    protected static final double FACTOR = 4;
    protected static final int STEP_FACTOR = 8;

    //参数越大，点速度的影响越大，粗细变化越大
    protected static final float DIS_VEL_CAL_FACTOR = 0.008f;

    /** 画布上实际绘制的路径 */
    protected ArrayList<BezierPoint> mHWPointList = new ArrayList<BezierPoint>();
    protected Bezier mBezier = new Bezier();
    /**
     * Index of the last sample already drawn; draw resumes from here so earlier samples are not
     * stamped again.
     */
    private int mCurIndex;

    public HWCurveDrawableOptV1(DrawType drawType, HWDrawableConfig config) {
        super(drawType, config);
    }

    @Override
    protected void drawDownInner(Canvas canvas, Paint paint, float sx, float sy, float x, float y, float ex, float ey, float pressure,
            float paintSizeThreshold) {
        init();
        resetPaintColorAlpha(paint);
        // Fill style, because the stroke is built from filled circles.
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void drawMoveInner(Canvas canvas, Paint paint, float sx, float sy, float x, float y, float ex, float ey, float pressure,
            float paintSizeThreshold, RectF deletedRectF) {
        // The distance between current and newest point serves as speed: the farther the pen moved
        // in one event, the thinner the new width.
        double curDis = Math.hypot(ex - x, ey - y);
        double curDisVel = curDis * DIS_VEL_CAL_FACTOR;
        final float width = calcNewWidth(curDisVel, FACTOR, pressure, paintSizeThreshold);

        if (sx == -1 || sy == -1) {//开始的时，传入的值都是x,y ,三个值都一样，或者开始的插值节点
            // The start width is paintSizeThreshold*pressure, which has no speed term. The end at
            // the newest point gets the speed-based width.
            mBezier.init(x, y, paintSizeThreshold * pressure, ex, ey, width);
        }  else {
            mBezier.addNode(ex, ey, width);
        }

        doMove(curDis);

        draw(canvas, paint, deletedRectF);
    }

    @Override
    protected void drawUpInner(Canvas canvas, Paint paint, float sx, float sy, float x, float y, float ex, float ey, float pressure,
            float paintSizeThreshold, RectF deletedRectF) {
        // A final node of width 0 narrows the tail to a point.
        mBezier.addNode(ex, ey, 0);

        final int dis = (int) Math.hypot(ex - x, ey - y);
        // Uses the same integer spacing as doMove, and the same step again after mBezier.end().
        final float maxStep = dis / STEP_FACTOR + 1;
        final float step = 1F / maxStep;
        for (float t = 0; t < 1.0; t += step) {
            BezierPoint point = mBezier.getPoint(t);
            mHWPointList.add(point);
        }
        mBezier.end();
        for (float t = 0; t < 1.0; t += step) {
            BezierPoint point = mBezier.getPoint(t);
            mHWPointList.add(point);
        }
        draw(canvas, paint, deletedRectF);
        // Clearing after drawing starts the next stroke with an empty list and index 0.
        init();
    }

    public void init() {
        mHWPointList.clear();
        mCurIndex = 0;
    }

    protected void doMove(double curDis) {
        // (int)curDis/STEP_FACTOR is integer division. A distance below 8 gives one sample at t=0;
        // a distance of 50 gives 6, so maxStep 7 and samples about 1/7 apart.
        final float maxStep = (int) curDis / STEP_FACTOR + 1;
        final float step = 1F / maxStep;
        for (float t = 0; t < 1.0; t += step) {
            BezierPoint point = mBezier.getPoint(t);
            mHWPointList.add(point);
        }
    }

    public void draw(Canvas canvas, Paint paint, RectF deletedRectF) {
        if (mHWPointList == null || mHWPointList.size() < 1) {
            return;
        }

        // Starts from the last drawn sample so the join to the previous batch is stamped too.
        // mCurIndex ends on the last sample, which the next call reuses as its start.
        BezierPoint startPoint = mHWPointList.get(mCurIndex);
        BezierPoint endPoint;
        for (int i = mCurIndex + 1; i < mHWPointList.size(); i++) {
            endPoint = mHWPointList.get(i);
            drawStrokeByOval(canvas, paint, deletedRectF, startPoint, endPoint);
            mCurIndex = i;
            startPoint = endPoint;
        }
    }

    /**
     * 用一串椭圆连接两个点，宽度逐渐过渡
     */
    protected void drawStrokeByOval(Canvas canvas, Paint paint, RectF deletedRectF, BezierPoint point1, BezierPoint endPoint) {
        // Coincident samples are skipped.
        if (point1.x == endPoint.x && point1.y == endPoint.y) {
            return;
        }

        drawStrokeByOval(canvas, paint, deletedRectF, point1.x, point1.y, point1.width, endPoint.x, endPoint.y, endPoint.width);
    }

    private void drawStrokeByOval(Canvas canvas, Paint paint, RectF deletedRectF, double x1, double y1, double w1, double x2,
            double y2, double w2) {

        // The number of circles depends on the paint's stroke width, not on the sample widths:
        // below 6 a circle every 2 px, above 60 every 4 px, otherwise every 3 px. For example,
        // distance 30 with width 10 gives step 10 and 11 circles spaced 30/11 apart, with width
        // interpolated linearly between the two points.
        double dis = Math.hypot(x1 - x2, y1 - y2);
        double step;
        if (paint.getStrokeWidth() < 6) {
            step = dis / 2;
        } else if (paint.getStrokeWidth() > 60) {
            step = dis / 4;
        } else {
            step = dis / 3;
        }
        int totalSize = (int) step + 1;
        double addX = x2 - x1;
        double addY = y2 - y1;
        double addWidth = w2 - w1;
        addX = addX / totalSize;
        addY = addY / totalSize;

        addWidth = addWidth / totalSize;

        Path pathPre = initPath();
        for (int i = 0; i < totalSize; i++, x1 += addX, y1 += addY, w1 += addWidth) {
            RectF rect = new RectF();
            // The radius is a quarter of the interpolated width, so each diameter is half of it.
            // Circles run from point1 to just short of the end point, where the next pair begins.
            double wid = w1 / 4;
            rect.set((float) (x1 - wid), (float) (y1 - wid), (float) (x1 + wid), (float) (y1 + wid));
            pathPre.addOval(rect, Path.Direction.CCW);
        }

        // All circles are collected in one path and drawn, or sent to reDrawDeletePath, in a
        // single call.
        if (deletedRectF == null) {
            drawPath(canvas, paint, pathPre);
        } else {
            reDrawDeletePath(pathPre, paint, deletedRectF);
        }
    }

    /**
     * The formula is width = T*(pressure + 4^(-0.6*disVel)) with FACTOR 4. Distance 0 gives
     * T*(pressure+1). Distance 100 gives disVel 0.8 and 4^-0.48≈0.51, so pressure 0.5 and T 10
     * give about 10.1.
     */
    public float calcNewWidth(double disVel, double factor, float pressure, float paintSizeThreshold) {
        // 速度越大，宽度越小
        double exp = Math.exp(Math.log(factor) * -(disVel * 0.6));
        return (float) (pressure * paintSizeThreshold + paintSizeThreshold * exp);
    }
}
