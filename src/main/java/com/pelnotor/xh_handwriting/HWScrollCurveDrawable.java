package com.pelnotor.xh_handwriting;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.pelnotor.xh_handwriting.core.drawable.HWCurveDrawable;
import com.pelnotor.xh_handwriting.core.drawable.HWDrawableConfig;
import com.pelnotor.xh_handwriting.inner.PathInfo;
import com.pelnotor.xh_handwriting.inner.PointInfo;
import com.pelnotor.xh_handwriting.utils.PaintUtils;

/**
 * 返回卷笔画（画笔和马克笔递进绘制,改变透明度，马克笔叠加）笔迹渲染
 */
public class HWScrollCurveDrawable extends HWCurveDrawable {

    /**
     * Template paint passed to getPathPaintFromPathInfo for every stroke. Stroke width and color
     * are then set on the paint that call returns.
     */
    private Paint myPaint;//返回画笔和马克笔笔迹绘制的画笔

    public HWScrollCurveDrawable(DrawType paintType, HWDrawableConfig drawableConfig) {
        super(paintType, drawableConfig);
        myPaint = PaintUtils.getNewPathPaint(); // 获取默认笔迹画笔
    }

    /**
     * 绘制笔迹(内部)
     * @param canvas 画布
     * @param pathInfo 笔迹数据
     * @param paint 画笔
     * @param fx 起点横坐标
     * @param fy 起点纵坐标
     */
    @Override
    protected void drawPathInfoInner(Canvas canvas, PathInfo pathInfo, Paint paint, final float fx, final float fy) {
        //---------------绘制轨迹----------------
        mPath.reset();
        // The point list must hold at least one point, or get(0) throws. A single point gives only
        // a moveTo, so the path has no segment to draw.
        mPath.moveTo(pathInfo.pointsList.get(0).x + fx, pathInfo.pointsList.get(0).y + fy);
        for (int i = 1; i < pathInfo.pointsList.size(); i++) {
            PointInfo lst = pathInfo.pointsList.get(i - 1);
            PointInfo cur = pathInfo.pointsList.get(i);
            // The previous point is the control point and the midpoint to the current point is the
            // end, which smooths corners. For lst (0,0) and cur (10,4), the segment ends at (5,2).
            // The path therefore stops at the midpoint of the last two points, not at the last
            // point.
            mPath.quadTo(lst.x + fx, lst.y + fy, (lst.x + cur.x) / 2 + fx, (lst.y + cur.y) / 2 + fy);
        }

        // Only curve, dash and marker curve types are drawn. Any other drawType leaves the built
        // path undrawn.
        if (pathInfo.drawType == DrawType.CURVE.getCode() || pathInfo.drawType == DrawType.DASH.getCode()) {
            Paint pathPaint = PaintUtils.getPathPaintFromPathInfo(myPaint, pathInfo, false);
            pathPaint.setStrokeWidth(PaintUtils.updateDefPaintSize(PaintUtils.getPaintSizeThreshold(pathInfo, HWGlobalConfig.DEF_STROKE_WIDTH)));
            drawPath(canvas, pathPaint, mPath);
        } else if (pathInfo.drawType == DrawType.MARKER_CURVE.getCode()) {
            Paint pathPaint = PaintUtils.getPathPaintFromPathInfo(myPaint, pathInfo,false);
            //当透明度已经处于最高程度，修改笔迹颜色至一个透明效果
            int color = pathPaint.getColor();
            // A color that already has transparency is kept as it is. A fully opaque color is
            // lowered to alpha 76, about 30% of 255, so the marker shows what lies beneath it.
            if (Color.alpha(color) != 255) {
                pathPaint.setColor(color);
            } else {
                int red = Color.red(color);
                int green = Color.green(color);
                int blue = Color.blue(color);
                color = Color.argb(76, red, green, blue);
                pathPaint.setColor(color);
            }
            // Stroke style keeps the curve from being filled as an area.
            pathPaint.setStyle(Paint.Style.STROKE); // 强制使用STROKE模式
            drawPath(canvas, pathPaint, mPath);
        }
    }

    /**
     * 被擦除的笔迹区域恢复绘制
     * @param pathInfo 被擦除的笔迹路径信息
     * @param paint 橡皮擦画笔
     * @param deletedRectF 被删除的笔迹区域
     */
    @Override
    protected void reDrawDeletePathInner(final PathInfo pathInfo, Paint paint, final RectF deletedRectF) {
        final float paintSizeThreshold = getPaintSizeThreshold(pathInfo);
        final Paint newPaint = PaintUtils.getPathPaintFromPathInfo(myPaint, pathInfo, false);
        newPaint.setStrokeWidth(PaintUtils.updateDefPaintSize(PaintUtils.getPaintSizeThreshold(pathInfo, HWGlobalConfig.DEF_STROKE_WIDTH)));
        // Offsets of 0 keep the points in the stroke's own coordinates.
        parseCurve(pathInfo, 0, 0, new CurveCallback() {
            @Override
            public void onDown(float lst2x, float lst2y, float lst1x, float lst1y, float curx, float cury, float ratio) {
                drawDownInner(null, newPaint, lst2x, lst2y, lst1x, lst1y, curx, cury, 0.5F, paintSizeThreshold);
            }

            @Override
            public void onMove(float lst2x, float lst2y, float lst1x, float lst1y, float curx, float cury, float ratio) {
                drawMoveInner(null, newPaint, lst2x, lst2y, lst1x, lst1y, curx, cury, 0.5F, paintSizeThreshold, deletedRectF);
            }

            @Override
            public void onUp(float lst2x, float lst2y, float lst1x, float lst1y, float curx, float cury, float ratio) {
                drawUpInner(null, newPaint, lst2x, lst2y, lst1x, lst1y, curx, cury, 0.5F, paintSizeThreshold, deletedRectF);
            }
        });
    }

    /**
     * 绘制初始点
     * @param canvas 画布
     * @param paint 画笔
     * @param lst2x 上上个点的x坐标
     * @param lst2y 上上个点的y坐标
     * @param lst1x 上一个点的x坐标
     * @param lst1y 上一个点的y坐标
     * @param curx 当前点的x坐标
     * @param cury 当前点的y坐标
     * @param ratio 点的拟合度，0代表点不需要，1代表点必须
     * @param paintSize 画笔大小
     */
    @Override
    protected void drawDownInner(Canvas canvas, Paint paint, float lst2x, float lst2y, float lst1x, float lst1y, float curx, float cury, float ratio, float paintSize) {
        // The first point is drawn as an ordinary segment with no erased area, so a stroke gets no
        // special start shape.
        drawMoveInner(canvas, paint, lst2x, lst2y, lst1x, lst1y, curx, cury, ratio, paintSize, null);
    }

    /**
     * 绘制移动线
     * @param canvas 画布
     * @param paint 画笔
     * @param lst2x 上上个点的x坐标
     * @param lst2y 上上个点的y坐标
     * @param lst1x 上一个点的x坐标
     * @param lst1y 上一个点的y坐标
     * @param curx 当前点的x坐标
     * @param cury 当前点的y坐标
     * @param ratio 点的拟合度，0代表点不需要，1代表点必须
     * @param paintSize 画笔大小
     * @param deletedRectF 被删除的区域的边界框
     */
    @Override
    protected void drawMoveInner(Canvas canvas, Paint paint, float lst2x, float lst2y, float lst1x, float lst1y, float curx, float cury, float ratio, float paintSize, RectF deletedRectF) {
        // A null rectangle means normal drawing onto the canvas. Otherwise the segment is restored
        // only inside the erased area, and the canvas argument is not used.
        if (deletedRectF == null) {
            drawPath(canvas, paint, getCurvePath(lst2x, lst2y, lst1x, lst1y, curx, cury));
        } else {
            reDrawDeletePath(getCurvePath(lst2x, lst2y, lst1x, lst1y, curx, cury), paint, deletedRectF);
        }
    }

    /**
     * 绘制结束点
     * @param canvas 画布
     * @param paint 画笔
     * @param lst2x 上上个点的x坐标
     * @param lst2y 上上个点的y坐标
     * @param lst1x 上一个点的x坐标
     * @param lst1y 上一个点的y坐标
     * @param curx 当前点的x坐标
     * @param cury 当前点的y坐标
     * @param ratio 点的拟合度，0代表点不需要，1代表点必须
     * @param paintSize 画笔大小
     */
    @Override
    protected void drawUpInner(Canvas canvas, Paint paint, float lst2x, float lst2y, float lst1x, float lst1y, float curx, float cury, float ratio, float paintSize,RectF deletedRectF) {
        drawMoveInner(canvas, paint, lst2x, lst2y, lst1x, lst1y, curx, cury, ratio, paintSize,deletedRectF);
    }

}
