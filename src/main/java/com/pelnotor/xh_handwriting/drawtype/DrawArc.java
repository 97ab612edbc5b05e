/*
 * Draws an arc gesture as a 10-degree arc centred on the touch-down point, with the distance to
 * the current point as its radius, plus a centre mark and a dashed radius. When a previous arc is
 * linked through the temp info, a radius close to the previous one snaps to it. In that case the
 * previous arc is redrawn in its own colour with a dashed connector. The angles, end points and
 * rectangle are written back into the temp info, and saved arcs are replayed from ArcPathInfo.
 * setArcConfig and initGeometryConfig must run before drawGeometry, because they supply the
 * PathMeasure and the scratch arrays.
 */
package com.pelnotor.xh_handwriting.drawtype;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;

import com.pelnotor.xh_handwriting.inner.ArcPathInfo;
import com.pelnotor.xh_handwriting.inner.PathInfo;
import com.pelnotor.xh_handwriting.inner.PointInfo;
import com.pelnotor.xh_handwriting.utils.ArcUtils;
import com.pelnotor.xh_handwriting.utils.HWLogUtils;
import com.pelnotor.xh_handwriting.utils.PaintUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 弧形
 */
public class DrawArc extends BaseGeometry {

    public static final String TAG = "DrawArc";

    private int mPrevColor;
    private int mPrevArcOffset;
    private ArcPathInfo mGeometryTempInfo;
    private RectF mArcRectF;
    private float[] mArcStarts, mArcStops, mTan;
    private RectF mArcBounds;
    Path mPrevPath = new Path();
    RectF mPrevArcRectF = new RectF();
    PathMeasure mPathMeasure;

    /**
     * Supplies the previous arc's colour, the snapping tolerance, the live ArcPathInfo that
     * drawing fills in, the PathMeasure used to sample arcs and the RectF that receives the arc's
     * bounds.
     */
    void setArcConfig(int color, int offset, ArcPathInfo temp, PathMeasure pathMeasure, RectF rectF) {
        this.mPathMeasure = pathMeasure;
        this.mPrevColor = color;
        this.mPrevArcOffset = offset;
        this.mGeometryTempInfo = temp;
        this.mArcBounds = rectF;
    }

    @Override
    public void initGeometryConfig() {
        mArcRectF = new RectF();
        mArcStarts = new float[2];
        mArcStops = new float[2];
        mTan = new float[2];
    }

    @Override
    public List<PointInfo> recordGeometry(float... point) {
        float oX = point[0];
        float oY = point[1];
        float nX = point[2];
        float nY = point[3];
        float r = point[4];
        float rr = point[5];
        float sX = point[6];
        float sY = point[7];

        List<PointInfo> recordPoint = new ArrayList<>(4);
        recordPoint.add(obtainGeometryPoint(oX, oY, 0));
        recordPoint.add(obtainGeometryPoint(nX, nY, 1));
        recordPoint.add(obtainGeometryPoint(r, rr, 2));
        recordPoint.add(obtainGeometryPoint(sX, sY, 3));
        return recordPoint;
    }

    @Override
    public void drawGeometry(Canvas canvas, float startX, float startY, float endX, float endY) {
        drawArcGeneral(canvas, mGeometryTempInfo, startX, startY, endX, endY);
    }

    @Override
    public void drawGeometryByPathInfo(Canvas canvas, PathInfo pathInfo, float dX, float dY) {
        Paint paint = PaintUtils.getPathPaint(mDashPathEffect, Paint.Style.STROKE, pathInfo.color);
        // A plain PathInfo is first converted with the dX, dY offset; a null result is logged and
        // nothing is drawn.
        if (!(pathInfo instanceof ArcPathInfo)) {
            ArcPathInfo info = DrawUtil.obtainSimpleArcPath(pathInfo, dX, dY);
            if (null == info) {
                HWLogUtils.e(TAG, "无效弧形笔迹信息!!!");
                return;
            }
            drawArc(canvas, paint, info);
        } else {
            drawArc(canvas, paint, (ArcPathInfo) pathInfo);
        }
    }

    private void drawArc(Canvas canvas, Paint paint, ArcPathInfo pathInfo) {
        Path path = initGeometryPath();
        path.addArc(pathInfo.rectF, pathInfo.startAngle, pathInfo.sweepAngle);
        drawGeoPath(canvas, path, paint);
    }

    private void drawArcGeneral(Canvas canvas, ArcPathInfo temp, float startX, float startY, float endX, float endY) {

        // The previous radius is the distance between that arc's recorded start and end, truncated
        // to int, and its rectangle is centred on the current centre.
        ArcPathInfo prev = temp != null ? temp.prev : null;
        canvas.save();
        int radius = 0;
        if (null != prev) {
            float dx = prev.endX - prev.startX;
            float dy = prev.endY - prev.startY;
            radius = (int) Math.sqrt(dx * dx + dy * dy);
            mPrevArcRectF.set(startX - radius, startY - radius, startX + radius, startY + radius);
        }

        Path path = initGeometryPath();

        float diffX = endX - startX;
        float diffY = endY - startY;
        float degree = ArcUtils.getArcDegree(diffX, diffY);
        int length = (int) Math.sqrt(diffX * diffX + diffY * diffY);

        boolean prevArc = false;
        if (null != prev) {
            // Snaps when the new length lies strictly within mPrevArcOffset of the previous
            // radius: with radius 100 and offset 8, lengths 93 to 107 qualify, so 105 becomes 100.
            prevArc = radius - mPrevArcOffset < length && length < radius + mPrevArcOffset;

            if (prevArc) {
                length = radius;
            }
        }

        mArcRectF.set(startX - length, startY - length, startX + length, startY + length);
        // Starting 5 degrees before the pointing direction with a 10-degree sweep centres the arc
        // on the line from centre to finger.
        float startAngle = degree - 5;
        path.addArc(mArcRectF, startAngle, 10);

        mPathMeasure.setPath(path, false);
        float mPathMeasureLength = mPathMeasure.getLength();

        // After snapping, the end point moves to the arc's midpoint so the radius line ends on the
        // arc.
        if (null != prev && prevArc) {
            mPathMeasure.getPosTan(mPathMeasureLength / 2, mArcStarts, mTan);
            endX = (int) mArcStarts[0];
            endY = (int) mArcStarts[1];
        }

        mPathMeasure.getPosTan(0, mArcStarts, mTan);
        mPathMeasure.getPosTan(mPathMeasureLength, mArcStops, mTan);
        float arcStartX = mArcStarts[0];
        float arcStartY = mArcStarts[1];
        float arcStopX = mArcStops[0];
        float arcStopY = mArcStops[1];

        // The previous arc is drawn at the current angle, and a dashed line joins this end point
        // to that arc's midpoint.
        if (null != prev) {
            mPrevPath.reset();
            mPrevPath.addArc(mPrevArcRectF, startAngle, 10);
            ArcUtils.drawArcPath(canvas, mPrevPath, mGeometryPaint, mPrevColor);
            mPathMeasure.setPath(mPrevPath, false);
            mPathMeasure.getPosTan(mPathMeasure.getLength() / 2, mArcStarts, mTan);
            ArcUtils.drawDashLine(canvas, endX, endY, mArcStarts[0], mArcStarts[1],
                    mDashPathEffect, mGeometryPaint, mPrevColor);
        }

        canvas.drawPath(path, mGeometryPaint);

        ArcUtils.drawArcCenter(canvas, startX, startY, mGeometryPaint);

        ArcUtils.drawArcRadiusDashLine(canvas, startX, startY, endX, endY,
                mDashPathEffect, mGeometryPaint);

        // temp.rectF refers to mArcRectF itself, so it follows every later call rather than
        // keeping this call's rectangle.
        if (null != temp) {
            temp.degree = degree;
            temp.startAngle = startAngle;
            temp.sweepAngle = 10;
            temp.arcStartX = (int) arcStartX;
            temp.arcStartY = (int) arcStartY;
            temp.arcStopX = (int) arcStopX;
            temp.arcStopY = (int) arcStopY;
            temp.rectF = mArcRectF;
            temp.startX = startX;
            temp.startY = startY;
            temp.endX = endX;
            temp.endY = endY;
        }

        // mArcBounds receives the bounds of the new arc only, not of the centre mark or the guide
        // lines.
        path.computeBounds(mArcBounds, true);
        canvas.restore();
    }

}
