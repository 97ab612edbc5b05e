/*
 * Replaces its parent's oval fill with ovals turned to each piece's direction, keeping the
 * parent's curve sampling, flatness test and width handling. Every oval gets its own path and is
 * drawn with its own centre and the angle ArcUtils computes from the piece's offset. When a delete
 * rectangle is given, the oval is instead handed to the hand-writing canvas's rotating redraw.
 */
package com.pelnotor.xh_handwriting.core.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.pelnotor.xh_handwriting.DrawType;
import com.pelnotor.xh_handwriting.HandWritingCanvas;
import com.pelnotor.xh_handwriting.utils.ArcUtils;
import com.pelnotor.xh_handwriting.utils.HWLogUtils;

public class HWCurveDrawableOptV4 extends HWCurveDrawableOptV3 {
    public HWCurveDrawableOptV4(DrawType drawType, HWDrawableConfig hwDrawableConfig) {
        super(drawType, hwDrawableConfig);
    }

    @Override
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
        // The angle is computed once per piece, so all of the piece's ovals share one rotation.
        float arc = ArcUtils.getArcDegree(dx, dy);
        for (int i = 0; i < step; i++) {
            // Before rotation, the vertical radius w / 3 exceeds the horizontal radius w / 4.
            radiusX = start_w / 4.0f; // 模拟
            radiusY = start_w / 3.0f; // 模拟
            float left = start_x - radiusX;
            float right = start_x + radiusX;
            float top = start_y - radiusY;
            float bottom = start_y + radiusY;
            // A fresh path is built for each oval because each one is drawn with a different
            // centre, at the cost of one draw call per oval.
            Path path = initPath();
            if (IS_SDK_DOWN_L) { // 椭圆代替圆
                RectF rectF = new RectF(left, top, right, bottom);
                path.addOval(rectF, Path.Direction.CCW);
            } else {
                path.addOval(left, top, right, bottom, Path.Direction.CCW);
            }
            // 按线段方向旋转椭圆
            if (deletePathRect == null) {
                drawPath(cacheCanvas, cacheCanvasPaint, path, start_x, start_y, arc);
            } else { // 恢复
                reDrawDeletePathAndRotate(path, cacheCanvasPaint, deletePathRect,
                        start_x, start_y, arc);
            }

            start_x += stepX;
            start_y += stepY;
            start_w += stepW;
        }
    }

    protected void reDrawDeletePathAndRotate(Path path, Paint cacheCanvasPaint,
                                             RectF deletePathRect,
                                             float px, float py, float degrees) {
        // A null path is logged and nothing is drawn.
        if (path == null) {
            HWLogUtils.e(TAG, "Path == NULL");
            return;
        }
        HandWritingCanvas hwCanvas = mConfig.getHandWritingCanvas();
        // If the config holds no hand-writing canvas, the redraw is skipped without any log.
        if (hwCanvas != null) {
            hwCanvas.reDrawDeletePathAndRotate(path, cacheCanvasPaint, deletePathRect,
                    px, py, degrees);
        }
    }
}
