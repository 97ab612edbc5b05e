package com.pelnotor.xh_handwriting;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.pelnotor.xh_handwriting.core.drawable.HWCurveDrawable;
import com.pelnotor.xh_handwriting.core.drawable.HWDrawableConfig;
import com.pelnotor.xh_handwriting.inner.PathInfo;
import com.pelnotor.xh_handwriting.utils.PaintUtils;

/**
 * 返回卷马克笔曲线类型的绘制（用马克笔的绘制方式绘制，但无叠加效果）
 */
public class HWScrollMarkerCurveDrawable extends HWCurveDrawable {

    private Paint mMarkerPaint;   //马克笔画笔
    /**
     * 255 * 0.3 is 76.5, which the cast truncates to 76.
     */
    private final int MARKER_COLOR_ALPHA = (int) (255 * 0.3);// 马克笔透明度越高颜色越重
    /**
     * Shared by all instances. It is attached to the paint only for the final commit in
     * drawUpInner.
     */
    private static final PorterDuffXfermode markerXFerMode = new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP);   // 马克笔颜色混合模式

    public HWScrollMarkerCurveDrawable(DrawType paintType, HWDrawableConfig drawableConfig) {
        super(paintType, drawableConfig);
        mMarkerPaint = PaintUtils.getNewPathPaint(); //获取新马克笔画笔
    }

    /**
     * 马克笔画笔初始化
     * @param paint 画笔
     */
    private void initMarkerPaint(Paint paint) {
        int color = paint.getColor();
        if (Color.alpha(color) != 255) { // 当前颜色已经带透明度，直接使用
            mMarkerPaint.setColor(color);
        } else { // 当前颜色不透明，改变已成透明颜色
            int red = Color.red(color);
            int green = Color.green(color);
            int blue = Color.blue(color);
            color = Color.argb(MARKER_COLOR_ALPHA, red, green, blue);
            mMarkerPaint.setColor(color);
        }
        mMarkerPaint.setStyle(Paint.Style.STROKE); // 强制使用STROKE模式
        // Clears the blend mode left over from the previous stroke's commit, so any drawing during
        // the stroke uses normal compositing.
        mMarkerPaint.setXfermode(null); // 设置xfermode为null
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
        // Starting a stroke discards the previous stroke's path. The down point adds no geometry;
        // the first segment comes from the first move.
        mPath.reset();
        initMarkerPaint(paint);
        resetMarkerPaintStrokeWidth(paintSize);
    }

    /**
     * 绘制移动线(注意：这里用的是先画到path中再一起提交给画布)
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
     * @param deletedRectF 被删除区域的边界框
     */
    @Override
    protected void drawMoveInner(Canvas canvas, Paint paint, float lst2x, float lst2y, float lst1x, float lst1y, float curx, float cury, float ratio, float paintSize, RectF deletedRectF) {
        // Segments are only appended here, not drawn. The translucent stroke is then composited
        // once as one path, so overlapping parts do not darken.
        fillCurvePath(mPath, lst2x, lst2y, lst1x, lst1y, curx, cury);
    }

    /**
     * 绘制结束点（注意：这里用的是先画到path中再一起提交给画布）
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
     * @param deletedRectF 被删除的区域
     */
    @Override
    protected void drawUpInner(Canvas canvas, Paint paint, float lst2x, float lst2y, float lst1x, float lst1y, float curx, float cury, float ratio, float paintSize, RectF deletedRectF) {
        Path path = fillCurvePath(mPath, lst2x, lst2y, lst1x, lst1y, curx, cury);
        // The blend mode is switched on only here, right before the complete path is committed. It
        // stays set until the next down.
        mMarkerPaint.setXfermode(markerXFerMode);

        // 提交到画布
        if (deletedRectF == null) {
            drawPath(canvas, mMarkerPaint, path);
        } else {
            reDrawDeletePath(path, mMarkerPaint, deletedRectF);
        }

    }

    /**
     * 重新设置马克笔笔画笔画宽度
     * @param strokeWidth 笔画宽度
     */
    private void resetMarkerPaintStrokeWidth(float strokeWidth) {
        mMarkerPaint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onDrawInner(Canvas canvas, PathInfo pathInfo, Paint paint, float fx,
                               float fy, float scaleX, float scaleY) {
        // Draws whatever mPath holds, using the current marker paint. Between down and up, that is
        // the stroke built so far.
        drawPath(canvas, mMarkerPaint, mPath);
    }
}
