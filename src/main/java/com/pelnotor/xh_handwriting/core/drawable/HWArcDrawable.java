/*
 * Draws and edits circular-arc strokes on a Canvas. An arc is stored as four points: centre (index
 * 0), arc start (1), a handle point (2) and arc end (3). Whenever the arc must be drawn,
 * hit-tested or erased, those points become an ArcPathInfo holding centre, bounding square, start
 * angle and sweep. While a stroke is being created, onDrawInner draws a 10-degree preview aimed at
 * the pointer and writes the resulting geometry back into the ArcPathInfo. In edit mode, handle
 * drags rotate, resize or lengthen the arc; each candidate's bounds go into the shared
 * ArcUtils.sArcBounds, are rejected if they cross the drawing limits, and otherwise become the
 * stroke's extent.
 */
package com.pelnotor.xh_handwriting.core.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.ViewGroup;

import com.xh.xhcore.common.util.DensityUtil;
import com.pelnotor.xh_handwriting.DrawType;
import com.pelnotor.xh_handwriting.HWGlobalConfig;
import com.pelnotor.xh_handwriting.HandWritingViewHelper;
import com.pelnotor.xh_handwriting.inner.ArcPathInfo;
import com.pelnotor.xh_handwriting.inner.DragPoint;
import com.pelnotor.xh_handwriting.inner.GeometryEditPathInfo;
import com.pelnotor.xh_handwriting.inner.PathInfo;
import com.pelnotor.xh_handwriting.inner.PointInfo;
import com.pelnotor.xh_handwriting.utils.ArcUtils;
import com.pelnotor.xh_handwriting.utils.HWLogUtils;
import com.pelnotor.xh_handwriting.utils.PaintUtils;
import com.pelnotor.xh_handwriting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class HWArcDrawable extends HWAbsBaseEditDrawable {
    /**
     * Colour of the previous arc's background copy and of its guide line in drawArc2; it is
     * static, so every instance shares it.
     */
    private static int mPrevColor = Color.parseColor("#FFCCCCCC");
    /**
     * Snap tolerance in pixels for drawArc2: a preview radius strictly within this distance of the
     * previous arc's radius is replaced by that radius.
     */
    private static int mPrevArcOffset = DensityUtil.dp2px(12.0F);
    /**
     * Reusable path and oval for the faded copy of the previous arc, drawn around the current
     * centre with the previous radius.
     */
    Path mPrevPath = new Path();
    RectF mPrevArcRectF = new RectF();
    /**
     * One measurer serves every arc measurement in this drawable (preview ends, handle
     * recomputation, erase tests); each use resets it with setPath first.
     */
    private PathMeasure mPathMeasure;
    /**
     * Scratch outputs for getPosTan; drawArc2 also uses mArcStarts briefly for the snapped handle
     * position before overwriting it with the arc start.
     */
    private float[] mArcStarts = new float[2];
    private float[] mArcStops = new float[2];
    private float[] mTan = new float[2];
    /**
     * Oval of the current preview; drawArc and drawArc2 store this very object in
     * arcPathInfo.rectF, so the next preview call also changes that stroke's rectF.
     */
    private RectF mArcRectF = new RectF();
    /**
     * Receives the preview path's bounds, which are then passed to mConfig.updateRange.
     */
    private RectF mArcBounds = new RectF();
    /**
     * Scratch paths for erase tests: the eraser circle (replaced by its intersection with the arc
     * in doDeleteInner) and the arc itself.
     */
    private Path mRubberPath = new Path();
    private Path mArcPath = new Path();
    /**
     * Scratch path for building candidate arcs in reviseOutOfArcBounds and updateArcPointInfo.
     */
    private Path mTempArcPath = new Path();
    /**
     * Regions for the region-based erase test, created lazily on first use and then reused.
     */
    private Region mClipRegion;
    private Region mArcRegion;
    private Region mRubberRegion;

    public HWArcDrawable(DrawType drawType, HWDrawableConfig drawableConfig) {
        super(drawType, drawableConfig);
        mPathMeasure = new PathMeasure();
    }

    @Override
    protected void recordGeometryPathInfoInner(GeometryEditPathInfo geometryEditPathInfo,
                                               float left, float top, float right, float bottom) {
        recordGeometryArc(geometryEditPathInfo, left, top, right, bottom);
    }

    /**
     * Stores the four geometry points and the extent of the stroke. With sDragPointRadius of 10
     * the minimum width is 40, so a 30-wide extent grows by 5 on each side; the height is left as
     * given. If the stroke cannot be read as an arc (not exactly four points), nothing is
     * recorded. The new point list is rebuilt from the ArcPathInfo fields, so for an ArcPathInfo
     * it reflects its live geometry rather than the old points.
     */
    private void recordGeometryArc(PathInfo geometryPathInfo, float left, float top, float right, float bottom) {
        int radius = HWGlobalConfig.sDragPointRadius * 2;
        //调整x范围，使其大于等于2个拖动点的宽度，保证 图形选定区域 大于等于 2个拖动点的宽度
        if (right - left < 2 * radius) {
            int dv = 2 * radius;
            float offset = (dv - (right - left)) / 2.0f;
            left -= offset;
            right += offset;
        }
        ArcPathInfo arcPathInfo = getArcPathInfo(geometryPathInfo, 0, 0);
        if (arcPathInfo == null) {
            return;
        }
        List<PointInfo> pointsList = new ArrayList<>(4);
        pointsList.add(obtainGeometryPoint(arcPathInfo.startX, arcPathInfo.startY, 0));//开始点
        pointsList.add(obtainGeometryPoint(arcPathInfo.arcStartX, arcPathInfo.arcStartY, 1));//圆弧起点
        pointsList.add(obtainGeometryPoint(arcPathInfo.endX, arcPathInfo.endY, 2));//移动点
        pointsList.add(obtainGeometryPoint(arcPathInfo.arcStopX, arcPathInfo.arcStopY, 3));//圆弧终点

        geometryPathInfo.pointsList = pointsList;  //记录几何点列表
        //记录几何图形范围
        geometryPathInfo.left = left;
        geometryPathInfo.top = top;
        geometryPathInfo.right = right;
        geometryPathInfo.bottom = bottom;
    }

    @Override
    protected List<DragPoint> initAddEditDragPointViewInner(GeometryEditPathInfo geometryEditPathInfo,
                                                            ViewGroup floatLayout) {
        if (Utils.isListEmpty(geometryEditPathInfo.pointsList)) {
            return null;
        }
        // ARC2 strokes get a single handle on the last point, which is the arc end (index 3).
        if (mDrawType == DrawType.ARC2) {
            DragPoint dragPoint = initAddDragPoint(geometryEditPathInfo,
                    geometryEditPathInfo.pointsList.get(geometryEditPathInfo.pointsList.size() - 1),
                    floatLayout, false);
            List<DragPoint> dragPoints = new ArrayList<>(1);
            dragPoints.add(dragPoint);
            return dragPoints;
        }

        // Other types get two handles: the middle handle (2) rotates or resizes and the end handle
        // (3) changes the sweep; the centre and arc-start points get no handle.
        List<DragPoint> dragPoints = new ArrayList<>(2);
        PointInfo centerDragPointInfo = getPoint(geometryEditPathInfo, 2); //获取中心拖动点
        PointInfo stopArcPointInfo = getPoint(geometryEditPathInfo, 3); //获取圆弧终点
        // 把相关拖动View加入到拖动view列表
        dragPoints.add(initAddDragPoint(geometryEditPathInfo, centerDragPointInfo, floatLayout, false));
        dragPoints.add(initAddDragPoint(geometryEditPathInfo, stopArcPointInfo, floatLayout, false));
        return dragPoints;
    }

    /**
     * Builds the candidate arc and writes its bounds into the shared ArcUtils.sArcBounds, clamping
     * any side that crosses the drawing limits. Returns true when any side was clamped, which
     * every caller treats as a rejection. On a false return, sArcBounds therefore holds the
     * unclamped bounds that updateEditDragPointInner later copies into the stroke. The oval may
     * itself be sArcBounds: addArc reads it before computeBounds overwrites it.
     */
    private boolean reviseOutOfArcBounds(RectF rectF, float startAngle, float sweepAngle) {
        mTempArcPath.reset();
        mTempArcPath.addArc(rectF, startAngle, sweepAngle);
        mTempArcPath.computeBounds(ArcUtils.sArcBounds, true);
        int left = getLeftLimit();
        int top = getTopLimit();
        int right = getRightLimit();
        int bottom = getBottomLimit();

        boolean reviseOutOfBounds = false;
        if (ArcUtils.sArcBounds.left < left) {
            ArcUtils.sArcBounds.left = left;
            reviseOutOfBounds = true;
        }
        if (ArcUtils.sArcBounds.top < top) {
            ArcUtils.sArcBounds.top = top;
            reviseOutOfBounds = true;
        }
        if (ArcUtils.sArcBounds.right > right) {
            ArcUtils.sArcBounds.right = right;
            reviseOutOfBounds = true;
        }
        if (ArcUtils.sArcBounds.bottom > bottom) {
            ArcUtils.sArcBounds.bottom = bottom;
            reviseOutOfBounds = true;
        }
        return reviseOutOfBounds;
    }

    /**
     * Rebuilds the arc from rectF, startAngle and sweepAngle, then reads three positions along it:
     * the arc start (distance 0), optionally the middle (half the length) and the arc end (full
     * length). Each is truncated to int and written into both the ArcPathInfo field and the point
     * getPoint returns for that index. The middle is skipped when the caller has already placed
     * the handle.
     */
    private void updateArcPointInfo(ArcPathInfo arcPathInfo, boolean updateCenterDragPoint) {
        mTempArcPath.reset();
        mTempArcPath.addArc(arcPathInfo.rectF, arcPathInfo.startAngle, arcPathInfo.sweepAngle);
        mPathMeasure.setPath(mTempArcPath, false);
        float length = mPathMeasure.getLength();
        float[] poses = new float[2];
        float[] tans = new float[2];
        mPathMeasure.getPosTan(0, poses, tans);

        //更新圆弧起点坐标
        PointInfo dragPointInfo = getPoint(arcPathInfo, 1);
        dragPointInfo.x = (int) (arcPathInfo.arcStartX = (int) poses[0]);
        dragPointInfo.y = (int) (arcPathInfo.arcStartY = (int) poses[1]);

        if (updateCenterDragPoint) {
            mPathMeasure.getPosTan(length / 2, poses, tans);
            dragPointInfo = getPoint(arcPathInfo, 2);
            dragPointInfo.x = (int) (arcPathInfo.endX = (int) poses[0]);
            dragPointInfo.y = (int) (arcPathInfo.endY = (int) poses[1]);
        }

        mPathMeasure.getPosTan(length, poses, tans);
        dragPointInfo = getPoint(arcPathInfo, 3);
        dragPointInfo.x = (int) (arcPathInfo.arcStopX = (int) poses[0]);
        dragPointInfo.y = (int) (arcPathInfo.arcStopY = (int) poses[1]);
    }

    /**
     * Rotates the arc about its centre without changing radius or sweep: the start angle moves by
     * the change in pointer angle. For example, a stored degree of 90 and a new pointer angle of
     * 120 move a start angle of 85 to 115. The handle then snaps back to the arc's midpoint
     * instead of following the pointer.
     */
    private boolean updateLockedCenterArcDragView(ArcPathInfo arcPathInfo, PointInfo currentDragPointInfo, float dx, float dy) {
        float degree = ArcUtils.getArcDegree(arcPathInfo.startX, arcPathInfo.startY,
                currentDragPointInfo.x + dx, currentDragPointInfo.y + dy);
        float odv = degree - arcPathInfo.degree;
        float newStartAngle = arcPathInfo.startAngle + odv;
        //绘制弧形之前判断：是否超出绘制区域，无论如何 保证弧形不能超出绘制区域
        if (reviseOutOfArcBounds(arcPathInfo.rectF, newStartAngle, arcPathInfo.sweepAngle)) {
            return false;
        }
        arcPathInfo.startAngle = newStartAngle;
        arcPathInfo.degree = degree;
        //结束点只根据起点+弧形进行计算得到
        updateArcPointInfo(arcPathInfo, true);
        return true;
    }

    /**
     * Rotates and resizes: the radius becomes the distance from the centre to the moved pointer,
     * and the start angle rotates by the change in pointer angle. A drag is refused, leaving the
     * stroke untouched, if it would bring the radius below sDragPointDiameter2 +
     * sDragPointDiameter or push the arc past the drawing limits.
     */
    private boolean updateUnlockedCenterArcDragView(ArcPathInfo arcPathInfo, PointInfo currentDragPointInfo, float dx, float dy) {
        float eventX = (currentDragPointInfo.x + dx);
        float eventY = (currentDragPointInfo.y + dy);

        float tempDx = eventX - arcPathInfo.startX;
        float tempDy = eventY - arcPathInfo.startY;
        float degree = ArcUtils.getArcDegree(tempDx, tempDy);
        float odv = degree - arcPathInfo.degree;
        float newStartAngle = arcPathInfo.startAngle + odv;
        double distance = Math.sqrt(tempDx * tempDx + tempDy * tempDy);
        if (distance < HWGlobalConfig.sDragPointDiameter2 + HWGlobalConfig.sDragPointDiameter) {
            return false;
        }

        float left = ((float) (arcPathInfo.startX - distance));
        float top = ((float) (arcPathInfo.startY - distance));
        float right = (float) (arcPathInfo.startX + distance);
        float bottom = (float) (arcPathInfo.startY + distance);
        // sArcBounds serves here as the scratch oval for the candidate; reviseOutOfArcBounds then
        // overwrites it with the arc's own bounds.
        ArcUtils.sArcBounds.set(left, top, right, bottom);
        //绘制弧形之前判断：是否超出绘制区域，无论如何 保证弧形不能超出绘制区域
        if (reviseOutOfArcBounds(ArcUtils.sArcBounds, newStartAngle, arcPathInfo.sweepAngle)) {
            return false;
        }

        //弧形可以移动，则单位记录信息
        arcPathInfo.endX = eventX;
        currentDragPointInfo.x = eventX;

        arcPathInfo.endY = eventY;
        currentDragPointInfo.y = eventY;

        arcPathInfo.rectF.set(left, top, right, bottom); //弧形图形范围
        arcPathInfo.startAngle = newStartAngle; //开始角度
        arcPathInfo.degree = degree;

        // The handle already sits on the new circle at the pointer, so only the arc start and end
        // are recomputed.
        updateArcPointInfo(arcPathInfo, false);
        return true;
    }

    /**
     * Lengthens or shortens the arc symmetrically about its middle. Stop angles above 180 are
     * shifted down by 360 (270 becomes -90) before being compared with the pointer angle. The
     * change is tripled into the sweep while the start moves back by 1.5 times it, so the midpoint
     * stays put. Start 80, sweep 20 and a pointer at 104 (change 4) give start 74 and sweep 32,
     * still centred on 90.
     */
    private boolean updateStopArcDragView(ArcPathInfo arcPathInfo, PointInfo currentDragPointInfo, float dx, float dy) {
        float stopAngle = arcPathInfo.startAngle + arcPathInfo.sweepAngle;
        float tempAngle = stopAngle > 180 ? stopAngle - 360 : stopAngle;
        float degree = ArcUtils.getArcDegree(arcPathInfo.startX, arcPathInfo.startY,
                currentDragPointInfo.x + dx, currentDragPointInfo.y + dy);
        float changeODV = (degree - tempAngle);
        float newSweepAngle = arcPathInfo.sweepAngle + changeODV * 3; //3的主要作用：配合newStartAngle实现手势跟随效果
        float newStartAngle = arcPathInfo.startAngle - changeODV * 1.5f;

        //圆弧最小角度为10，最大角度为360
        if (newSweepAngle < 10 || newSweepAngle > 360) {
            return false;
        }

        //绘制弧形之前判断：是否超出绘制区域，无论如何 保证弧形不能超出绘制区域
        if (reviseOutOfArcBounds(arcPathInfo.rectF, newStartAngle, newSweepAngle)) {
            return false;
        }

        arcPathInfo.startAngle = newStartAngle; //开始角度
        arcPathInfo.sweepAngle = newSweepAngle;

        // The midpoint does not move, so it is not recomputed.
        updateArcPointInfo(arcPathInfo, false);
        return true;
    }

    @Override
    protected boolean updateEditDragPointInner(GeometryEditPathInfo geometryEditPathInfo, PointInfo currentDragPointInfo,
                                               float dx, float dy, boolean isGeometryMove) {
        // Only an ArcPathInfo carries the angles and oval these updates need; any other info, or a
        // handle index other than 2 or 3, returns false without changes.
        if (!(geometryEditPathInfo instanceof ArcPathInfo)) {
            return false;
        }
        ArcPathInfo arcPathInfo = (ArcPathInfo) geometryEditPathInfo;
        switch (currentDragPointInfo.index) {
            case 2://中心拖动点
                if (arcPathInfo.isArcLocked) {
                    if (!updateLockedCenterArcDragView(arcPathInfo, currentDragPointInfo, dx, dy)) {
                        return false;
                    }
                } else {
                    if (!updateUnlockedCenterArcDragView(arcPathInfo, currentDragPointInfo, dx, dy)) {
                        return false;
                    }
                }
                break;
            case 3: //末尾点
                if (!updateStopArcDragView(arcPathInfo, currentDragPointInfo, dx, dy)) {
                    return false;
                }
                break;
            default:
                return false;
        }

        // sArcBounds still holds the accepted arc's bounds from the last reviseOutOfArcBounds
        // call, so the extent follows the arc itself rather than its full circle. The width is
        // then raised to at least sDragPointDiameter2: with a width of 10 and a diameter of 30,
        // each side moves out by 10.
        arcPathInfo.top = ArcUtils.sArcBounds.top;
        arcPathInfo.bottom = ArcUtils.sArcBounds.bottom;
        float left = ArcUtils.sArcBounds.left;
        float right = ArcUtils.sArcBounds.right;
        if (right - left < HWGlobalConfig.sDragPointDiameter2) {
            float offset = (HWGlobalConfig.sDragPointDiameter2 - (right - left)) / 2.0f;
            left -= offset;
            right += offset;
        }
        arcPathInfo.left = left;
        arcPathInfo.right = right;
        return true;
    }

    /**
     * Translates the oval, centre, handle and both arc end points by the same offset; radius and
     * angles stay unchanged.
     */
    private void updateEditArcPathInfo(ArcPathInfo arcPathInfo, float dx, float dy) {
        //单位移动距离
        float left = arcPathInfo.rectF.left + dx;
        float top = arcPathInfo.rectF.top + dy;
        float right = arcPathInfo.rectF.right + dx;
        float bottom = arcPathInfo.rectF.bottom + dy;
        arcPathInfo.rectF.set(left, top, right, bottom);
        arcPathInfo.startX += dx;
        arcPathInfo.startY += dy;
        arcPathInfo.endX += dx;
        arcPathInfo.endY += dy;

        arcPathInfo.arcStartX += dx;
        arcPathInfo.arcStartY += dy;
        arcPathInfo.arcStopX += dx;
        arcPathInfo.arcStopY += dy;
    }

    @Override
    public void updateEditPathInfo(GeometryEditPathInfo geometryEditPathInfo, float dx, float dy,
                                   float orginalLeft, float oringinalTop,
                                   float orginalRight, float orginalBottom) {
        if (!(geometryEditPathInfo instanceof ArcPathInfo)) {
            return;
        }
        ArcPathInfo arcPathInfo = (ArcPathInfo) geometryEditPathInfo;
        // Without an oval the arc cannot be moved, so after logging, the whole translation is
        // skipped, including the base-class update.
        if (arcPathInfo.rectF == null) {
            HWLogUtils.e("HWArcDrawable", "弧形异常！DrawType = " + mDrawType + "，" + arcPathInfo);
            return;
        }
        // The arc fields are moved first; the base-class update then gets the same offsets and the
        // original extent.
        updateEditArcPathInfo(arcPathInfo, dx, dy);
        super.updateEditPathInfo(arcPathInfo, dx, dy, orginalLeft, oringinalTop, orginalRight, orginalBottom);
    }

    /**
     * The extent counts as invalid only when both sides are under the drag-point radius, so a long
     * thin arc extent is still valid.
     */
    @Override
    protected boolean isGeometryEditInvalidInner(float left, float top, float right, float bottom) {
        //宽和高都小于拖动点半径时视为无效
        return Math.abs(right - left) < HWGlobalConfig.sDragPointRadius
                && Math.abs(bottom - top) < HWGlobalConfig.sDragPointRadius;
    }

    /**
     * Always rebuilds the arc from the stroke's four points into a fresh geometry path, even for
     * an ArcPathInfo.
     */
    private Path getArcPath(PathInfo pathInfo) {
        Path path = initGeometryPath();
        return getArcPath(path, pathInfo);
    }

    /**
     * An ArcPathInfo is returned as is, so changes made through the result alter the stroke
     * itself. Any other info yields a new ArcPathInfo rebuilt from its points and shifted by dx,
     * dy.
     */
    public ArcPathInfo getArcPathInfo(PathInfo pathInfo, float dx, float dy) {
        if (pathInfo instanceof ArcPathInfo) {
            return (ArcPathInfo) pathInfo;
        }
        return obtainSimpleArcPath(pathInfo, dx, dy);
    }

    /**
     * Rebuilds arc geometry from the four stored points, returning null unless there are exactly
     * four. The start angle is the direction from centre to arc start, and the radius is that
     * distance truncated to int. The sweep runs from arc start round to arc end, wrapped into (0,
     * 360]: a start of 350 and an end of 10 give -340 + 360 = 20, and equal angles give a full
     * 360. Point 2 becomes the handle position endX/endY; degree is not set here.
     */
    public static ArcPathInfo obtainSimpleArcPath(PathInfo pathInfo, float dx, float dy) {
        if (pathInfo.pointsList == null || pathInfo.pointsList.size() != 4) {
            return null;
        }
        PointInfo startPointInfo = pathInfo.pointsList.get(0);//开始点
        PointInfo arcStartPointInfo = pathInfo.pointsList.get(1);//圆弧起点
        PointInfo centerPointInfo = pathInfo.pointsList.get(2);//圆弧中心点
        PointInfo stopPointInfo = pathInfo.pointsList.get(3);  //圆弧终点

        // Every shifted coordinate is truncated to int, so fractional offsets lose their fraction.
        int offsetSX = (int) (dx + startPointInfo.x);
        int offsetSY = (int) (dy + startPointInfo.y);

        int offsetCX = (int) (dx + arcStartPointInfo.x);
        int offsetCY = (int) (dy + arcStartPointInfo.y);

        int offsetOX = (int) (dx + centerPointInfo.x);
        int offsetOY = (int) (dy + centerPointInfo.y);

        int offsetEX = (int) (dx + stopPointInfo.x);
        int offsetEY = (int) (dy + stopPointInfo.y);

        int cdx = offsetCX - offsetSX;
        int cdy = offsetCY - offsetSY;
        float startAngle = ArcUtils.getArcDegree(cdx, cdy);

        float startAngle2 = ArcUtils.getArcDegree(offsetSX, offsetSY, offsetEX, offsetEY);
        float sweepAngle2 = startAngle2 - startAngle;
        sweepAngle2 = sweepAngle2 > 0 ? sweepAngle2 : sweepAngle2 + 360;

        int radius = ((int) Math.sqrt(cdx * cdx + cdy * cdy));
        ArcPathInfo arcPathInfo = new ArcPathInfo();
        arcPathInfo.startX = offsetSX;
        arcPathInfo.startY = offsetSY;
        arcPathInfo.endX = offsetOX;
        arcPathInfo.endY = offsetOY;

        arcPathInfo.arcStartX = offsetCX;
        arcPathInfo.arcStartY = offsetCY;
        arcPathInfo.arcStopX = offsetEX;
        arcPathInfo.arcStopY = offsetEY;

        arcPathInfo.startAngle = startAngle; //开始角度
        arcPathInfo.sweepAngle = sweepAngle2; //扫过角度
        arcPathInfo.rectF = new RectF(offsetSX - radius, offsetSY - radius, offsetSX + radius, offsetSY + radius);

        //复制原始路径信息
        arcPathInfo.drawType = pathInfo.drawType;
        arcPathInfo.color = pathInfo.color;
        arcPathInfo.path = pathInfo.path;
        arcPathInfo.pointsList = pathInfo.pointsList;
        arcPathInfo.left = (int) (pathInfo.left + dx);
        arcPathInfo.top = (int) (pathInfo.top + dy);
        arcPathInfo.right = (int) (pathInfo.right + dx);
        arcPathInfo.bottom = (int) (pathInfo.bottom + dy);
        return arcPathInfo;
    }

    /**
     * When the info has no valid four points, this logs and returns the path unchanged, so callers
     * still get a path object, possibly empty.
     */
    private Path getArcPath(Path path, PathInfo pathInfo) {
        ArcPathInfo arcPathInfo = obtainSimpleArcPath(pathInfo, 0, 0);
        if (arcPathInfo == null) {
            HWLogUtils.e(TAG, "PathInfo无法转换为ArcPathInfo");
            return path;
        }
        return getArcPath(path, arcPathInfo);
    }

    /**
     * addArc adds a new contour, so repeated calls on one path accumulate arcs; fillPathInner uses
     * this to append to a shared path.
     */
    private Path getArcPath(Path path, ArcPathInfo arcPathInfo) {
        path.addArc(arcPathInfo.rectF, arcPathInfo.startAngle, arcPathInfo.sweepAngle);
        return path;
    }

    /**
     * Draws a stored stroke shifted by dx, dy; the geometry is rebuilt from the points on every
     * call.
     */
    private void drawArc(Canvas cacheCanvas, PathInfo pathInfo, Paint paint, float dx, float dy) {
        ArcPathInfo arcPathInfo = obtainSimpleArcPath(pathInfo, dx, dy);
        if (arcPathInfo == null) {
            HWLogUtils.e(TAG, "无效弧形笔迹信息!!!");
            return;
        }
        drawArc(cacheCanvas, paint, arcPathInfo);
    }

    private void drawArc(Canvas cacheCanvas, Paint paint, ArcPathInfo arcPathInfo) {
        Path path = getArcPath(initGeometryPath(), arcPathInfo);
        drawPath(cacheCanvas, paint, path);
    }

    /**
     * Draws the creation preview: a 10-degree arc centred on the direction from the centre (sx,
     * sy) to the pointer (cx, cy), at the pointer's distance. A pointer angle of 90 at distance
     * 100 gives an arc from 85 to 95 degrees on a radius-100 circle. The measured ends, angles,
     * oval and both points are then written into the ArcPathInfo, and the drawn bounds widen
     * mConfig's range. Anything other than an ArcPathInfo draws nothing.
     */
    private void drawArc(Canvas cacheCanvas, PathInfo tempPathInfo, Paint paint,
                         float sx, float sy, float cx, float cy) {
        if (tempPathInfo instanceof ArcPathInfo) {
            ArcPathInfo arcPathInfo = (ArcPathInfo) tempPathInfo;
            cacheCanvas.save();

            Path path = initGeometryPath();
            float tempDx = (cx - sx);
            float tempDy = (cy - sy);
            float degree = ArcUtils.getArcDegree(tempDx, tempDy);
            int radius = (int) Math.sqrt(tempDx * tempDx + tempDy * tempDy);
            if (HandWritingViewHelper.DEBUG) {
                HWLogUtils.i(TAG, "半径radius : " + radius + ", 角度degree : " + degree);
            }
            mArcRectF.set(sx - radius, sy - radius, sx + radius, sy + radius);

            float startAngle = degree - 5;
            float sweepAngle = 10;
            path.addArc(mArcRectF, startAngle, sweepAngle);
            cacheCanvas.drawPath(path, paint);

            ArcUtils.drawArcCenter(cacheCanvas, sx, sy, paint);
            ArcUtils.drawArcRadiusDashLine(cacheCanvas, sx, sy, cx, cy, PaintUtils.initDashPathEffect(), paint);

            //计算圆弧开始点和结束点坐标
            mPathMeasure.setPath(path, false);
            float length = mPathMeasure.getLength();
            mPathMeasure.getPosTan(0, mArcStarts, mTan);
            mPathMeasure.getPosTan(length, mArcStops, mTan);
            float startPosX = mArcStarts[0];
            float startPosY = mArcStarts[1];
            float stopPosX = mArcStops[0];
            float stopPosY = mArcStops[1];
            if (HandWritingViewHelper.DEBUG) {
                HWLogUtils.i(TAG, "arc starts : [" + startPosX + "," + startPosY + "]; stops : [" + stopPosX + "," + stopPosY + "]");
            }

            arcPathInfo.degree = degree;//角度
            arcPathInfo.startAngle = startAngle; //开始角度
            arcPathInfo.sweepAngle = sweepAngle; //滑过角度
            arcPathInfo.arcStartX = (int) startPosX;
            arcPathInfo.arcStartY = (int) startPosY;
            arcPathInfo.arcStopX = (int) stopPosX;
            arcPathInfo.arcStopY = (int) stopPosY;
            arcPathInfo.rectF = mArcRectF; //弧形矩形范围
            //圆弧的中心和终点坐标
            arcPathInfo.startX = sx;
            arcPathInfo.startY = sy;
            arcPathInfo.endX = cx;
            arcPathInfo.endY = cy;
            path.computeBounds(mArcBounds, true);
            mConfig.updateRange(mArcBounds.left, mArcBounds.top, mArcBounds.right, mArcBounds.bottom);
            cacheCanvas.restore();
        }
    }

    /**
     * Like drawArc, but snaps to the previous arc's radius when there is one; without a previous
     * arc it hands over to drawArc. The previous radius is the distance from that arc's centre to
     * its handle point. A pointer distance strictly within mPrevArcOffset of it is replaced by it:
     * with a previous radius of 200 and an offset of 36, distances 165 through 235 become 200.
     */
    private void drawArc2(Canvas cacheCanvas, PathInfo tempPathInfo, Paint paint,
                          float sx, float sy, float cx, float cy) {
        if (tempPathInfo instanceof ArcPathInfo) {
            ArcPathInfo arcPathInfo = (ArcPathInfo) tempPathInfo;
            if (arcPathInfo.prev == null) {
                drawArc(cacheCanvas, tempPathInfo, paint, sx, sy, cx, cy);
                return;
            }
            cacheCanvas.save();

            ArcPathInfo pArcInfo = arcPathInfo.prev;
            float pDx = pArcInfo.endX - pArcInfo.startX;
            float pDy = pArcInfo.endY - pArcInfo.startY;
            int prevRadius = ((int) Math.sqrt(pDx * pDx + pDy * pDy));
            // The previous radius is drawn around the current centre, so both circles are
            // concentric.
            mPrevArcRectF.set(sx - prevRadius, sy - prevRadius, sx + prevRadius, sy + prevRadius);

            Path path = initGeometryPath();
            float tempDx = (cx - sx);
            float tempDy = (cy - sy);
            float degree = ArcUtils.getArcDegree(tempDx, tempDy);
            int radius = (int) Math.sqrt(tempDx * tempDx + tempDy * tempDy);

            boolean withinRange = false;
            if (prevRadius - mPrevArcOffset < radius && radius < prevRadius + mPrevArcOffset) {
                withinRange = true;
                radius = prevRadius; //限定半径在上一个圆弧范围内，中心点可以移动
            }
            if (HandWritingViewHelper.DEBUG) {
                HWLogUtils.i(TAG, "半径radius : " + radius + ", 角度degree : " + degree);
            }
            mArcRectF.set(sx - radius, sy - radius, sx + radius, sy + radius);
            float startAngle = degree - 5;
            float sweepAngle = 10;
            path.addArc(mArcRectF, startAngle, sweepAngle);
            mPathMeasure.setPath(path, false);
            float length = mPathMeasure.getLength();

            // When snapped, the handle moves to the snapped arc's midpoint, along the pointer
            // direction at the previous radius. mArcStarts must be read here, before the next step
            // overwrites it with the arc start.
            if (withinRange) {
                mPathMeasure.getPosTan(length / 2, mArcStarts, mTan);
                cx = (int) mArcStarts[0];
                cy = (int) mArcStarts[1];
            }

            //计算圆弧开始点和结束点坐标
            mPathMeasure.getPosTan(0, mArcStarts, mTan);
            mPathMeasure.getPosTan(length, mArcStops, mTan);
            float startPosX = mArcStarts[0];
            float startPosY = mArcStarts[1];
            float stopPosX = mArcStops[0];
            float stopPosY = mArcStops[1];
            if (HandWritingViewHelper.DEBUG) {
                HWLogUtils.i(TAG, "arc starts : [" + startPosX + "," + startPosY + "]; stops : [" + stopPosX + "," + stopPosY + "]");
            }

            //绘制上一个圆弧，作为圆弧的背景图
            mPrevPath.reset();
            mPrevPath.addArc(mPrevArcRectF, startAngle, sweepAngle);
            ArcUtils.drawArcPath(cacheCanvas, mPrevPath, paint, mPrevColor);
            cacheCanvas.drawPath(path, paint);

            ArcUtils.drawArcCenter(cacheCanvas, sx, sy, paint);
            ArcUtils.drawArcRadiusDashLine(cacheCanvas, sx, sy, cx, cy, PaintUtils.initDashPathEffect(), paint);

            //绘制上一个圆弧路径测量：使中心点对准上一个圆弧中心
            mPathMeasure.setPath(mPrevPath, false);
            length = mPathMeasure.getLength();
            mPathMeasure.getPosTan(length / 2f, mArcStarts, mTan);
            ArcUtils.drawDashLine(cacheCanvas, cx, cy, mArcStarts[0], mArcStarts[1], PaintUtils.initDashPathEffect(), paint, mPrevColor);

            // The stored values use the snapped radius and handle, so the finished stroke keeps
            // the previous arc's size.
            arcPathInfo.degree = degree;//角度
            arcPathInfo.startAngle = startAngle; //开始角度
            arcPathInfo.sweepAngle = sweepAngle; //滑过角度
            arcPathInfo.arcStartX = (int) startPosX;
            arcPathInfo.arcStartY = (int) startPosY;
            arcPathInfo.arcStopX = (int) stopPosX;
            arcPathInfo.arcStopY = (int) stopPosY;
            arcPathInfo.rectF = mArcRectF; //弧形矩形范围
            //圆弧的中心和终点坐标
            arcPathInfo.startX = sx;
            arcPathInfo.startY = sy;
            arcPathInfo.endX = cx;
            arcPathInfo.endY = cy;
            path.computeBounds(mArcBounds, true);
            mConfig.updateRange(mArcBounds.left, mArcBounds.top, mArcBounds.right, mArcBounds.bottom);
            cacheCanvas.restore();
        }
    }

    @Override
    protected void drawPathInfoInner(Canvas cacheCanvas, PathInfo pathInfo, Paint paint, float dx, float dy) {
        // Persisted strokes are drawn from their points with the given offset.
        drawArc(cacheCanvas, pathInfo, paint, dx, dy);
    }

    @Override
    protected void drawEditPathInfoInner(Canvas cacheCanvas, GeometryEditPathInfo geometryEditPathInfo, Paint paint) {
        // The arc is drawn from the stored points, while the centre marker and radius line use the
        // live ArcPathInfo fields.
        drawArc(cacheCanvas, geometryEditPathInfo, paint, 0, 0);
        if (geometryEditPathInfo instanceof ArcPathInfo) {
            ArcPathInfo arcPathInfo = (ArcPathInfo) geometryEditPathInfo;
            ArcUtils.drawArcCenter(cacheCanvas, arcPathInfo.startX, arcPathInfo.startY, paint);
            ArcUtils.drawArcRadiusDashLine(cacheCanvas, arcPathInfo.startX, arcPathInfo.startY,
                    arcPathInfo.endX, arcPathInfo.endY, PaintUtils.getEdgePathEffect(), paint);
        }
    }

    @Override
    protected void onDrawInner(Canvas cacheCanvas, PathInfo tempPathInfo, Paint paint,
                               float sx, float sy, float cx, float cy) {
        // ARC gets the plain preview; every other type, ARC2 included, gets the snapping preview.
        switch (mDrawType) {
            case ARC:
                drawArc(cacheCanvas, tempPathInfo, paint, sx, sy, cx, cy);
                break;
            default:
                drawArc2(cacheCanvas, tempPathInfo, paint, sx, sy, cx, cy);
                break;
        }
    }

    @Override
    protected void reDrawDeletePathInner(PathInfo pathInfo, Paint paint, RectF rubberBandMovingRectF) {
        // Both erase paths build the arc from the stroke's points in a fresh path.
        reDrawDeletePath(getArcPath(pathInfo), paint, rubberBandMovingRectF);
    }

    @Override
    protected void deletePathInfoInner(PathInfo pathInfo, Paint rubberBandPaint) {
        deletePath(getArcPath(pathInfo), rubberBandPaint);
    }

    @Override
    protected void fillPathInner(Path totalLayerBitmapPath, PathInfo pathInfo) {
        // Appends the arc to the shared layer path: an ArcPathInfo uses its live oval and angles,
        // while any other info is rebuilt from its points.
        if (pathInfo instanceof ArcPathInfo) {
            getArcPath(totalLayerBitmapPath, ((ArcPathInfo) pathInfo));
        } else {
            getArcPath(totalLayerBitmapPath, pathInfo);
        }
    }

    /**
     * Decides whether an eraser circle of radius rubberBandLength at (x, y) hits the arc. First
     * the eraser path is intersected in place with the arc path; a zero-length result means no
     * overlap. Then the eraser centre must lie within rubberBandLength of the arc's circle, whose
     * radius is taken as centre x minus the oval's left edge. With radius 100 and a band length of
     * 20, distances 80 to 120 match. Both tests must pass.
     */
    @Override
    protected boolean doDeleteInner(PathInfo pathInfo, float lx, float ly, float x, float y, float rubberBandLength) {
        ArcPathInfo arcPathInfo = obtainSimpleArcPath(pathInfo, 0, 0);
        if (arcPathInfo == null) {
            return false;
        }
        boolean isMatching = false;

        //橡皮路径
        initPath(mRubberPath);
        mRubberPath.addCircle(x, y, rubberBandLength, Path.Direction.CW);

        //计算圆弧的path，并与橡皮檫进行路径相交（沿着圆弧的方向切割）
        Path arcPath = getArcPath(initPath(mArcPath), arcPathInfo);
        if (mPathMeasure == null) {
            mPathMeasure = new PathMeasure();
        }
        // op replaces mRubberPath with the intersection, which the measurer then reads; the
        // boolean result is only logged.
        boolean op = mRubberPath.op(arcPath, Path.Op.INTERSECT);
        mPathMeasure.setPath(mRubberPath, false);
        if (HandWritingViewHelper.DEBUG) {
            HWLogUtils.i(TAG, "arc isIntersect : " + op + ", " + mPathMeasure.getLength());
        }
        // A value of -1 marks an empty intersection, so the ring test below cannot match.
        double distance = -1;
        int radius = -1;
        if (mPathMeasure.getLength() > 0) {//相交路径有效
            //a、橡皮点到圆心的距离 >= 半径 - rubberBandLength
            float dx = x - arcPathInfo.startX;
            float dy = y - arcPathInfo.startY;
            distance = Math.sqrt(dx * dx + dy * dy);
            radius = (int) (arcPathInfo.startX - arcPathInfo.rectF.left);
        }
        //b、橡皮点到圆心的距离 <= 半径 + rubberBandLength
        if (distance != -1 && distance >= radius - rubberBandLength && distance <= radius + rubberBandLength) {
            isMatching = true;
        }
        return isMatching;
    }

    @Override
    protected boolean scaleEditPathInfoInner(GeometryEditPathInfo originalGeometryPathInfo) {
        // Arcs take no scaling here; this returns false.
        return false;
    }

    /**
     * Region-based form of the same erase test: both paths become regions inside a clip region,
     * and their intersection must be non-empty before the same ring test applies.
     */
    private boolean doDeleteLessThanTarget19(PathInfo pathInfo, float x, float y, float rubberBandLength) {
        ArcPathInfo arcPathInfo = obtainSimpleArcPath(pathInfo, 0, 0);
        if (arcPathInfo == null) {
            return false;
        }
        boolean isMatching = false;

        //橡皮路径
        initPath(mRubberPath);
        mRubberPath.addCircle(x, y, rubberBandLength, Path.Direction.CW);

        //计算圆弧的path，并转换为区域与橡皮檫区域求交
        Path arcPath = getArcPath(initPath(mArcPath), arcPathInfo);
        if (mClipRegion == null) {
            // The clip spans from the origin to the right and bottom of the stroke seen on the
            // first call and is kept for all later calls.
            mClipRegion = new Region(0, 0, Math.round(pathInfo.right), Math.round(pathInfo.bottom));
        }
        if (mArcRegion == null) {
            mArcRegion = new Region();
        }
        if (mRubberRegion == null) {
            mRubberRegion = new Region();
        }
        mArcRegion.setPath(arcPath, mClipRegion);
        mRubberRegion.setPath(mRubberPath, mClipRegion);
        boolean op = false;
        // quickReject is true when the regions' bounds cannot overlap, which skips the exact
        // intersection; op returns whether the intersection is non-empty.
        if (!mRubberRegion.quickReject(mArcRegion)) {//非快速移除
            op = mRubberRegion.op(mArcRegion, Region.Op.INTERSECT);
        }

        double distance = -1;
        int radius = -1;
        if (op) {//相交路径有效
            //a、橡皮点到圆心的距离 >= 半径 - rubberBandLength
            float dx = x - arcPathInfo.startX;
            float dy = y - arcPathInfo.startY;
            distance = Math.sqrt(dx * dx + dy * dy);
            radius = (int) (arcPathInfo.startX - arcPathInfo.rectF.left);
        }
        //b、橡皮点到圆心的距离 <= 半径 + rubberBandLength
        if (distance != -1 && distance >= radius - rubberBandLength && distance <= radius + rubberBandLength) {
            isMatching = true;
        }
        return isMatching;
    }
}
