/*
 * Captures the visible part of a View as a bitmap and returns a scaled-down copy. The public
 * method checks the view, has the private helper draw it onto a black ARGB_8888 bitmap capped at
 * screenHeight, then draws that bitmap through a uniform scale matrix onto a second, smaller
 * bitmap.
 */
package com.xh.blackboard.tea.ui.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.View;

/**
 * <br> ClassName:   CropBitmapUtil
 * <br> Description: 截取控件中的图片工具类
 */
public class CropBitmapUtil {
    /**
     * 从View中截取图片
     *
     * @param v            截图的view
     * @param screenHeight 截图的最大高度
     * @return 生成的图，view无效时为null
     */
    private static Bitmap getBitmapFromView(View v, int screenHeight) {
        if (v == null) {
            return null;
        }
        // A view with zero width or height is rejected here, because Bitmap.createBitmap throws
        // for a zero dimension.
        if (v.getWidth() <= 0 || v.getHeight() <= 0) {
            return null;
        }
        // The height is capped at screenHeight, and the view draws from its top, so anything below
        // that height is cut off.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(),
                Math.min(v.getHeight(), screenHeight), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // 新建的bitmap背景默认透明，先填充黑色
        canvas.drawColor(Color.BLACK);
        v.draw(canvas);
        return bitmap;
    }

    /**
     * 从view中截取图片
     *
     * @param v            截图的view
     * @param screenHeight 本屏幕的高
     * @param compressNum  压缩比例
     * @return 生成的图
     */
    public static Bitmap getBitmapFromView(View v, int screenHeight, float compressNum) {
        if (v == null) {
            return null;
        }
        if (v.getWidth() <= 0 || v.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = getBitmapFromView(v, screenHeight);
        // Each side is scaled and truncated to int, so a 1080x3000 view with screenHeight 1920 and
        // compressNum 0.5 gives a 540x960 result.
        Bitmap cutBitmap = Bitmap.createBitmap((int) (v.getWidth() * compressNum),
                (int) (Math.min(v.getHeight(), screenHeight) * compressNum), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cutBitmap);
        Matrix matrix = new Matrix();
        // The same factor scales the full-size capture so that it exactly fills cutBitmap.
        matrix.setScale(compressNum, compressNum);
        canvas.drawBitmap(bitmap, matrix, null);
        return cutBitmap;
    }
}
