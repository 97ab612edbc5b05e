/*
 * Base class for shape drawables: it turns point lists or live touch coordinates into Android Path
 * objects and draws, redraws or erases them. Each public HWDrawable method passes straight to an
 * abstract *Inner hook, so subclasses only build their own path and reuse the helpers here.
 * Subclasses share two Path objects per instance, which initPath and initGeometryPath reset before
 * reuse, and a config whose HandWritingCanvas is the fallback target whenever no Canvas is passed
 * in. Helpers cover closed polylines, arrow geometry, a segment-by-segment eraser hit test, and
 * clearing a stroke by its filled outline.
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
import com.pelnotor.xh_handwriting.math.MathArithmetic;
import com.pelnotor.xh_handwriting.utils.HWLogUtils;
import com.pelnotor.xh_handwriting.utils.HandWritingCacheUtils;
import com.pelnotor.xh_handwriting.utils.PaintUtils;
import com.pelnotor.xh_handwriting.utils.Utils;

import java.util.List;

public abstract class HWAbsBaseDrawable implements HWDrawable {

    /**
     * 复用的Path和Geometry Path
     */
    protected final Path mPath = new Path();
    /**
     * Reused by each call to initPath or initGeometryPath, so a path they return is only valid
     * until the next call on the same drawable.
     */
    protected final Path mGeometryPath = new Path();

    protected DrawType mDrawType;
    protected final String TAG;

    protected HWDrawableConfig mConfig;

    public HWAbsBaseDrawable(DrawType drawType, HWDrawableConfig config) {
        this.mDrawType  = drawType;
        this.mConfig = config;
        // Log tag, e.g. for an HWArrowDrawable whose draw type code is X this becomes
        // "HWArrowDrawable[X]".
        this.TAG = getClass().getSimpleName() + "[" + drawType.getCode() + "]";
    }

    public DrawType getDrawType() {
        return mDrawType;
    }



    /**
     * 触摸屏幕的画图抽象方法
     *
     * @param canvas 画布对象
     * @param paint 当前所使用的画笔对象
     * @param px 当前触发点x坐标
     * @param py 当前触发点y坐标
     * @param sx 图形起始点x坐标值
     * @param sy 图形起始点y坐标值
     * @param ex 图形结束点x坐标值
     * @param ey 图形结束点y坐标值
     * @param pressure 压力
     * @param paintSizeThreshold 画笔宽度的阈值
     */
    public void touchDown(Canvas canvas, Paint paint, float px, float py, float sx, float sy, float ex, float ey, float pressure, float paintSizeThreshold) {
        // Any alpha below 255 left by an earlier stroke is reset to fully opaque at the start of
        // each new stroke; touchMove and touchUp are empty here for subclasses to override.
        resetPaintColorAlpha(paint);
    }

    /**
     * 触摸屏幕的画图抽象方法
     *
     * @param canvas 画布对象
     * @param paint 当前所使用的画笔对象
     * @param px 当前触发点x坐标
     * @param py 当前触发点y坐标
     * @param sx 图形起始点x坐标值
     * @param sy 图形起始点y坐标值
     * @param ex 图形结束点x坐标值
     * @param ey 图形结束点y坐标值
     * @param pressure 压力
     * @param paintSizeThreshold 画笔宽度的阈值
     */
    public void touchMove(Canvas canvas, Paint paint, float px, float py, float sx, float sy, float ex, float ey, float pressure, float paintSizeThreshold) {

    }

    /**
     * 触摸屏幕的画图抽象方法
     *
     * @param canvas 画布对象
     * @param paint 当前所使用的画笔对象
     * @param px 当前触发点x坐标
     * @param py 当前触发点y坐标
     * @param sx 图形起始点x坐标值
     * @param sy 图形起始点y坐标值
     * @param ex 图形结束点x坐标值
     * @param ey 图形结束点y坐标值
     * @param pressure 压力
     * @param paintSizeThreshold 画笔宽度的阈值
     */
    public void touchUp(Canvas canvas, Paint paint, float px, float py, float sx, float sy, float ex, float ey, float pressure, float paintSizeThreshold) {

    }

    protected void resetPaintColorAlpha(Paint paint) {
        if (paint.getAlpha() != 255) {
            paint.setAlpha(255);
        }
    }

    protected boolean isDrawType(DrawType type) {
        return mDrawType == type;
    }

    protected boolean isPointsInvalidate(PathInfo pathInfo, final int invalidateSize) {
        // Used by subclasses to reject a point list whose size does not fit the shape, e.g. an
        // arrow passes 2.
        return Utils.isListNotSize(pathInfo.pointsList, invalidateSize) ;
    }

    protected float getPaintSizeThreshold(PathInfo pathInfo) {
        // Falls back to HWGlobalConfig.DEF_STROKE_WIDTH as the default stroke width for the
        // threshold.
        return PaintUtils.getPaintSizeThreshold(pathInfo, HWGlobalConfig.DEF_STROKE_WIDTH);
    }

    /**
     * 通过坐标点集合生成{@link Path}对象
     */
    protected Path getLineToPath(Path path, PathInfo pathInfo, final float tx, final float ty) {

        List<PointInfo> pointsList = pathInfo.pointsList;

        if (Utils.isListEmpty(pointsList)) { // 校验合法性
            HWLogUtils.e(TAG, "PathInfo信息封装有误，pointsList为空");
            // An empty list leaves the caller's path untouched.
            return path;
        }

        final int pointsSize = pointsList.size();
        for (int i = 0; i < pointsSize; i++) {
            final PointInfo pointInfo = pointsList.get(i);
            final float pointInfoX = HandWritingCacheUtils.keepDecimalPoint1(pointInfo.x + tx);
            // Every point is moved by the tx/ty offset and rounded before use, so the same stored
            // points can be drawn at another position.
            final float pointInfoY = HandWritingCacheUtils.keepDecimalPoint1(pointInfo.y + ty);
            if (i == 0) {
                path.moveTo(pointInfoX, pointInfoY);
            }
            else {
                path.lineTo(pointInfoX, pointInfoY);
            }
        }
        // Closing adds the edge from the last point back to the first, so the result is always a
        // closed outline.
        path.close();

        return path;
    }

    /**
     * 根据起止点及箭头的高、半宽生成箭头路径
     */
    protected Path obtainArrowPath(final Path path, float sx, float sy, float ex, float ey, final float height, final float width) {

        // 长度小于箭头高度时不绘制
        if (Math.hypot((sx - ex), (sy - ey)) < height) {
            return path;
        }

        // rad is the half-angle at the arrow tip and wingLen the distance from the tip to a wing
        // corner; with height 30 and width 10, rad is about 0.32 (about 18.4°) and wingLen about
        // 31.6.
        double rad = Math.atan(width / height);
        double wingLen = Math.sqrt(height * height + width * width);

        // The two calls differ only in the sign of the angle, giving one offset per wing; each
        // offset is subtracted from the end point below.
        double[] leftPoint = MathArithmetic.rotateVec(ex - sx, ey - sy, rad, true, wingLen);
        double[] rightPoint = MathArithmetic.rotateVec(ex - sx, ey - sy, -rad, true, wingLen);

        // The wing corners are truncated to whole pixels by the int casts.
        int leftX = (int) (ex - leftPoint[0]);
        int leftY = (int) (ey - leftPoint[1]);
        int rightX = (int) (ex - rightPoint[0]);
        int rightY = (int) (ey - rightPoint[1]);

        // A null path is replaced only past the length check; a line shorter than the arrow height
        // returns the path as it was given.
        Path arrowPath = path != null ? path : new Path();

        // If all four wing coordinates come out as 0, no head or shaft is added.
        if (leftX == 0 && leftY == 0 && rightX == 0 && rightY == 0) {
            return arrowPath;
        }

        // The head is a closed triangle from the tip through both wings; the shaft is added after
        // it as a separate open segment.
        arrowPath.moveTo(ex, ey);
        arrowPath.lineTo(leftX, leftY);
        arrowPath.lineTo(rightX, rightY);
        arrowPath.close();

        // 箭杆
        arrowPath.moveTo(sx, sy);
        arrowPath.lineTo(ex, ey);

        return arrowPath;
    }

    /**
     * 将路径绘制到传入的画布上，画布为空时绘制到{@link HandWritingCanvas}
     *
     * @param path 绘制的路径
     * @param paint 画笔样式
     */
    protected void drawPath(Canvas canvas, Paint paint, Path path) {
        if (path == null) {
            HWLogUtils.e(TAG, "Path == NULL");
            return ;
        }

        // A passed-in canvas wins; the config's HandWritingCanvas is used only when canvas is
        // null, and with neither the call just logs a warning.
        if (canvas != null) {
            canvas.drawPath(path, paint);
        }
        else {
            if (mConfig.getHandWritingCanvas() != null) {
                mConfig.getHandWritingCanvas().drawPath(path, paint);
            }
            else {
                HWLogUtils.w(TAG, "canvas == NULL && mHandWritingCanvas == NULL");
            }
        }
    }

    /**
     * 将路径旋转后绘制到传入的画布上，画布为空时绘制到{@link HandWritingCanvas}
     *
     * @param path 绘制的路径
     * @param paint 画笔样式
     * @param rotateX 旋转的点坐标
     * @param rotateY 旋转的点坐标
     * @param rotateDegrees 旋转的角度
     */
    protected void drawPath(Canvas canvas, Paint paint, Path path, float rotateX, float rotateY, float rotateDegrees) {
        if (path == null) {
            HWLogUtils.e(TAG, "Path == NULL");
            return ;
        }

        if (canvas != null) {
            // Saving before the rotation and restoring after keeps the rotation from affecting
            // later draws on the same canvas.
            canvas.save();
            canvas.rotate(rotateDegrees, rotateX, rotateY);
            canvas.drawPath(path, paint);
            canvas.restore();
        }
        else {
            if (mConfig.getHandWritingCanvas() != null) {
                mConfig.getHandWritingCanvas().drawPathAndRotate(path, paint, rotateX, rotateY, rotateDegrees);
            }
            else {
                HWLogUtils.w(TAG, "canvas == NULL && mHandWritingCanvas == NULL");
            }
        }
    }

    protected void reDrawDeletePath(Path path, Paint paint, RectF rectF) {
        if (path == null) {
            HWLogUtils.e(TAG, "Path == NULL");
            return ;
        }

        HandWritingCanvas handWritingCanvas = mConfig.getHandWritingCanvas();

        // Without a HandWritingCanvas in the config nothing is redrawn and nothing is logged.
        if (handWritingCanvas != null) {
            handWritingCanvas.reDrawDeletePath(path, paint, rectF);
        }
    }

    protected void deletePath(Path path, Paint paint) {
        if (path == null) {
            HWLogUtils.e(TAG, "Path == NULL");
            return ;
        }

        Path filledPath = new Path();
        // getFillPath turns the stroked path into the filled area it covers using the paint's
        // stroke settings, so the erased region includes the full stroke width.
        paint.getFillPath(path, filledPath);

        HandWritingCanvas handWritingCanvas = mConfig.getHandWritingCanvas();
        if (handWritingCanvas != null) {
            handWritingCanvas.deletePath(filledPath, paint);
        }
    }

    /**
     * 初始化并{@link Path#reset()}一个{@link Path}对象
     */
    protected Path initPath() {
        return initPath(mPath);
    }

    protected Path initGeometryPath() {
        return initPath(mGeometryPath);
    }

    protected Path initPath(Path path) {
        // Passing null yields a new, empty Path instead of a reset shared one.
        if (path == null) {
            path = new Path();
        }
        else {
            path.reset();
        }
        return path;
    }

    @Override
    public void drawPathInfo(Canvas canvas, PathInfo pathInfo, Paint paint, float tx, float ty) {
        drawPathInfoInner(canvas, pathInfo, paint, tx, ty);
    }

    /**
     * 绘制{@link PathInfo}
     *
     * @param canvas 画布对象
     * @param pathInfo {@link PathInfo}数据对象
     * @param paint 当前所使用的画笔对象
     * @param tx x方向偏移量
     * @param ty y方向偏移量
     */
    protected abstract void drawPathInfoInner(Canvas canvas, PathInfo pathInfo, Paint paint, float tx, float ty);

    @Override
    public void onDraw(Canvas canvas, PathInfo tempPathInfo, Paint paint, float sx, float sy, float ex, float ey) {
        onDrawInner(canvas, tempPathInfo, paint, sx, sy, ex, ey);
    }

    protected abstract void onDrawInner(Canvas canvas, PathInfo tempPathInfo, Paint paint, float sx, float sy, float ex, float ey);

    @Override
    public boolean reDrawDeletePath(PathInfo pathInfo, RectF rectF) {

        // The stored bounds are widened by half the stroke threshold on every side, e.g. left 100
        // and right 200 with threshold 10 become 95 and 205, so a rect that only touches the
        // stroke edge still counts as a hit.
        float pointInfoHalfSize = pathInfo.paintSizeThreshold / 2F;

        if (Utils.intersects(rectF, pathInfo.left - pointInfoHalfSize, pathInfo.top - pointInfoHalfSize
                , pathInfo.right + pointInfoHalfSize, pathInfo.bottom + pointInfoHalfSize)) {

            // The path is redrawn only when it intersects the rect, and true tells the caller a
            // redraw happened.
            reDrawDeletePathInner(pathInfo, PaintUtils.getPathPaintFromPathInfo(pathInfo, false), rectF);

            return true;
        }

        return false;
    }

    protected abstract void reDrawDeletePathInner(PathInfo pathInfo, Paint paint, RectF rectF);

    protected boolean checkDeleteDefault(PathInfo pathInfo, final float x0, final float y0, float x1, float y1, final float eraserSize) {

        // The list must hold at least one point, because get(0) on an empty list throws
        // IndexOutOfBoundsException.
        final List<PointInfo> pointsList = pathInfo.pointsList;

        // 先检查第一个点的命中率
        PointInfo firstPointInfo = pointsList.get(0);

        // The first point alone is tested only against the current eraser position (x1, y1); with
        // a one-point list this is the only test, since the loop below never runs.
        if (MathArithmetic.checkDelete(firstPointInfo.x, firstPointInfo.y, x1, y1, eraserSize)) {
            return true;
        }

        final int pointsListSize = pointsList.size();

        for (int i = 1; i < pointsListSize; i++) {

            final PointInfo pointInfo0 = pointsList.get(i - 1);
            final PointInfo pointInfo1 = pointsList.get(i);

            // Each pair of neighbouring points is one segment, tested together with both eraser
            // positions.
            if (MathArithmetic.checkDelete(pointInfo0, pointInfo1, x0, y0, x1, y1, eraserSize)) {
                return true;
            }

            // 封闭图形还需要检查最尾和最首两点的连线
            if (DrawType.isDefDrawType(pathInfo.drawType, DrawType.TRIANGLE) || // 三角形
                    DrawType.isDefDrawType(pathInfo.drawType, DrawType.RECTANGLE) || // 矩形
                    DrawType.isDefDrawType(pathInfo.drawType, DrawType.TRAPEZIUM) || // 梯形
                    DrawType.isDefDrawType(pathInfo.drawType, DrawType.PARALLELOGRAM) || // 平行四边形
                    DrawType.isDefDrawType(pathInfo.drawType, DrawType.RHOMBUS)) // 菱形
            {

                // For closed shapes the closing edge from the last point back to point 0 is
                // checked once, on the final iteration only.
                if (i == pointsListSize - 1) {
                    PointInfo pointInfo2 = pointsList.get(0);
                    if (MathArithmetic.checkDelete(pointInfo2, pointInfo1, x0, y0, x1, y1, eraserSize)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @Override
    public void deletePathInfo(PathInfo deletePathInfo) {
        // The paint is built from the path's own data with the flag set to true, while the redraw
        // path above uses false.
        deletePathInfoInner(deletePathInfo, PaintUtils.getPathPaintFromPathInfo(deletePathInfo, true));
    }

    protected abstract void deletePathInfoInner(PathInfo deletePathInfo, Paint rubberPaint);

    @Override
    public void fillPath(Path path, PathInfo pathInfo) {
        fillPathInner(path, pathInfo);
    }

    protected abstract void fillPathInner(Path path, PathInfo pathInfo);

    @Override
    public boolean doDelete(PathInfo pathInfo, float x0, float y0, float x1, float y1, float eraserSize) {
        return doDeleteInner(pathInfo, x0, y0, x1, y1, eraserSize);
    }

    protected abstract boolean doDeleteInner(PathInfo pathInfo, float x0, float y0, float x1, float y1, float eraserSize);
}
