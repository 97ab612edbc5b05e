/*
 * Arrow shape: a stored arrow has exactly two points, start and end, and is built by
 * obtainArrowPath with the global default head height and half-width. Live drawing passes raw
 * start and end coordinates instead of a PathInfo. Erasing and redrawing rebuild the same path
 * from the stored points without offset, and hit testing uses the default segment check. The
 * private PathInfo-based builder draws into the shared path, so its result is overwritten by the
 * next build on the same drawable.
 */
package com.pelnotor.xh_handwriting.core.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.pelnotor.xh_handwriting.DrawType;
import com.pelnotor.xh_handwriting.HWGlobalConfig;
import com.pelnotor.xh_handwriting.inner.PathInfo;
import com.pelnotor.xh_handwriting.inner.PointInfo;
import com.pelnotor.xh_handwriting.utils.HWLogUtils;

import java.util.List;

public class HWArrowDrawable extends HWAbsBaseDrawable {

    public HWArrowDrawable(DrawType drawType, HWDrawableConfig config) {
        super(drawType, config);
    }

    private Path getArrowPath(PathInfo pathInfo, float tx, float ty) {
        return getArrowPath(initPath(), pathInfo, tx, ty);
    }

    private Path getArrowPath(Path path, PathInfo pathInfo, float tx, float ty) {

        // Any list whose size is not 2 logs an error and returns the reset path empty, so nothing
        // is drawn.
        if (isPointsInvalidate(pathInfo, 2)) { // 校验合法性
            HWLogUtils.e(TAG, "ArrowPath信息封装有误，pointsList.size() != 2");
            return path;
        }

        List<PointInfo> pointsList = pathInfo.pointsList;

        PointInfo startPointInfo = pointsList.get(0);
        PointInfo endPointInfo = pointsList.get(1);

        // Both points get the same tx/ty offset before the shaft and head are built.
        return obtainArrowPath(path, startPointInfo.x + tx, startPointInfo.y + ty, endPointInfo.x + tx, endPointInfo.y + ty, HWGlobalConfig.DEF_ARROW_HEIGHT, HWGlobalConfig.DEF_OTHER_LENGTH);
    }

    /**
     * 画箭头
     *
     * @param canvas 画布
     * @param pathInfo 绘制对象顶点集合
     * @param paint 画笔
     */
    private void drawArrow(Canvas canvas, PathInfo pathInfo, Paint paint, float tx, float ty) {
        drawPath(canvas, paint, getArrowPath(pathInfo, tx, ty));
    }

    /**
     * 画箭头
     *
     * @param canvas 画布
     * @param paint 画笔
     * @param sx
     * @param sy
     * @param ex
     * @param ey
     */
    private void drawArrow(Canvas canvas, Paint paint, float sx, float sy, float ex, float ey) {
        // During a live drag the arrow is rebuilt from scratch in the shared path for each frame.
        drawPath(canvas, paint, obtainArrowPath(initPath(), sx, sy, ex, ey, HWGlobalConfig.DEF_ARROW_HEIGHT, HWGlobalConfig.DEF_OTHER_LENGTH));
    }

    @Override
    protected void drawPathInfoInner(Canvas canvas, PathInfo pathInfo, Paint paint, float tx, float ty) {
        drawArrow(canvas, pathInfo, paint, tx, ty);
    }

    @Override
    protected void onDrawInner(Canvas canvas, PathInfo tempPathInfo, Paint paint, float sx, float sy, float ex, float ey) {
        drawArrow(canvas, paint, sx, sy, ex, ey);
    }

    @Override
    protected void reDrawDeletePathInner(PathInfo pathInfo, Paint paint, RectF rectF) {
        // Zero offsets, because redraw and erase work on the stored coordinates as they are.
        reDrawDeletePath(getArrowPath(pathInfo, 0F, 0F), paint, rectF);
    }

    @Override
    protected void deletePathInfoInner(PathInfo deletePathInfo, Paint rubberPaint) {
        deletePath(getArrowPath(deletePathInfo, 0, 0), rubberPaint);
    }

    @Override
    protected void fillPathInner(Path path, PathInfo pathInfo) {
        // Writes into the caller's path instead of the shared one.
        getArrowPath(path, pathInfo, 0F, 0F);
    }

    @Override
    protected boolean doDeleteInner(PathInfo pathInfo, float x0, float y0, float x1, float y1, float eraserSize) {
        return checkDeleteDefault(pathInfo, x0, y0, x1, y1, eraserSize);
    }


}
