package com.xh.comm.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.xh.business_module.R;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;

import frame.utils.FileUtil;
import frame.utils.ScreenUtil;

/**
 * Bitmap scaling helpers. Most scale proportionally from a target width and keep the result within
 * the limit from CalculateBitmapUtils. Several return the input instance unchanged when no resize
 * is needed.
 */
public class SimpleImageUtils {


    private static final String TAG = "SimpleImageUtils";


    /**
     * Recycles the bitmap behind the view's drawable. The view must get a new drawable before it
     * draws again, and any other holder of that bitmap loses it too. System.gc is only a request.
     */
    public static void releaseImageViewResource(ImageView imageView) {
        if (imageView == null) return;
        Drawable drawable = imageView.getDrawable();
        if (drawable != null && drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        System.gc();
    }

    /**
     * 根据手机屏幕宽度来 缩放 和 位图指定宽相等 ，而高则是根据此宽 进行等比缩放 (本api主要是为了根据屏幕宽度来获取位图)-->
     *
     * @param bitmap
     * @return
     */
    public static Bitmap appointBitmapByScreenWidth(Bitmap bitmap) {
        int screenWidth = SimpleCommonUtils.getRealWidth();
        return appointBitmapWidthToFixedWidth(bitmap, screenWidth);
    }

    /**
     * 根据屏幕大小 等比缩放 缩放系数是 maxBitmapWidthRatiWithScreenWidth
     *
     * @param bitmap
     * @param maxBitmapWidthRatiWithScreenWidth
     * @return
     */
    public static Bitmap scaleBitmapByScreenWidth(Bitmap bitmap, float maxBitmapWidthRatiWithScreenWidth) {
        int screenWidth = SimpleCommonUtils.getRealWidth();
        // Example: a real width of 1080 and a ratio of 0.9 give a limit of 972.
        int realWidth = (int) (screenWidth * maxBitmapWidthRatiWithScreenWidth); //可能实际我们不需要 撑满屏幕 可以是90%的宽 即ratio = 0.9
        return scaleBitmapByLimit(bitmap, realWidth);
    }

    /**
     * 让图片按照指定的宽reqWidth进行缩放  高 按照原图比率进行处理  -- > 等同于 scaleBitmapByLimit limitSize 是根据手机屏幕宽度来的
     *
     * @param bitmap
     * @param reqWidth
     * @return
     */
    public static Bitmap appointBitmapWidthToFixedWidth(Bitmap bitmap, int reqWidth) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // Example: a 2000x1000 bitmap and a reqWidth of 1000 give a scale of 0.5 and a reqHeight
        // of 500.
        float realReqScale = reqWidth * 1.0f / bitmapWidth;
        int reqHeight = (int) (bitmapHeight * realReqScale);

        HLog.d(TAG, "appointBitmapWidthToFixedWidth: bitmapWidth=" + bitmapWidth + " bitmapHeight=" + bitmapHeight);
        HLog.d(TAG, "appointBitmapWidthToFixedWidth: reqWidth=" + reqWidth + " reqHeight=" + reqHeight);
        float realScale = CalculateBitmapUtils.calculateScaleToOpenGlRenderLimitValue(reqWidth, reqHeight);
        HLog.d(TAG, "appointBitmapWidthToFixedWidth: realReqScale=" + realReqScale);
        // A return of 1 means the requested size is within the render limit, so the width-based
        // scale is used. Any other return value divides the width-based scale, as it is the
        // factor by which the requested size exceeds the limit.
        if (realScale == 1) {
            return createBitmapByScale(bitmap, realReqScale);
        }
        return createBitmapByScale(bitmap, realReqScale / realScale);

    }


    /**
     * 让图片按照指定的宽reqWidth进行缩放  高 按照原图比率进行处理  -- > 等同于 scaleBitmapByLimit limitSize 是根据手机屏幕宽度来的 此api没有
     * 加入对 openGl渲染上限值 超过报错的限制
     *
     * @param bitmap
     * @param reqWidth
     * @return
     */
    public static Bitmap appointBitmapWidthToFixedWidthWithoutOpenGlRenderLimitValue(Bitmap bitmap, int reqWidth) {
        int bitmapWidth = bitmap.getWidth();
        HLog.d(TAG, "appointBitmapWidthToFixedWidthWithoutOpenGlRenderLimitValue: bitmapWidth=" + bitmapWidth + " reqWidth=" + reqWidth);
        float realScale = reqWidth * 1.0f / bitmapWidth;
        // An equal width returns the same instance, not a copy, so recycling the result also
        // recycles the input.
        if (realScale == 1) {
            return bitmap;
        }
        return createBitmapByScale(bitmap, realScale);
    }

    /**
     * 根据 OpenGl渲染上限值 等比缩放位图
     *
     * @param bitmap
     * @return
     */
    public static Bitmap scaleBitmapByOpenGlRenderLimit(Bitmap bitmap) {
        int limitSize = CalculateBitmapUtils.getOpenGlRenderLimitValue();
        return scaleBitmapByLimit(bitmap, limitSize);
    }


    /**
     * 根据指定大小 limitSize 来缩放 此位图 等比缩放
     *
     * @param bitmap
     * @param limitSize 指定的 大小 1. 根据屏幕宽来呢 2. 根据 OpenGl渲染上限值
     * @return
     */
    public static Bitmap scaleBitmapByLimit(Bitmap bitmap, int limitSize) {
        float[] reqWidthAndHeight = CalculateBitmapUtils.scaleBitmapByLimit(bitmap, limitSize);
        float bitmapWidth = bitmap.getWidth();
        float reqWidth = reqWidthAndHeight[0];
        // The same instance is returned when no resize is needed, so recycling one recycles the
        // other.
        if (bitmapWidth == reqWidth) { //如果指定的宽 其实就是位图本身的 宽度 提升效率直接返回 位图
            return bitmap;
        }
        return appointBitmapWidthToFixedWidth(bitmap, (int) reqWidth);
    }

    /**
     * @param bitmap
     * @param screenWidth
     * @param screenHeight
     * @param isMinScreenWidthAndHeight 根据屏幕的宽 和 高 等比例 约束位图大小
     * @return
     */
    public static Bitmap scaleBitmapByLimit(Bitmap bitmap, int screenWidth, int screenHeight, boolean isMinScreenWidthAndHeight) {

        int[] reqWidthAndHeight = CalculateBitmapUtils.calculateBitmapParamsByLimit(bitmap, screenWidth, screenHeight, isMinScreenWidthAndHeight);

        return appointBitmapWidthToFixedWidth(bitmap, reqWidthAndHeight[0]);
    }

    public static Bitmap scaleBitmapByLimit(String imagePath, int screenWidth, int screenHeight) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first decode reads only outWidth and outHeight. The flag must be cleared before the
        // second decode, which otherwise returns no pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, opts); //只读取尺寸 不加载像素数据
        int bitmapWidth = opts.outWidth;
        int bitmapHeight = opts.outHeight;
        opts.inJustDecodeBounds = false;
        float inSampleSize = CalculateBitmapUtils.calculateInSampleSize(bitmapWidth, bitmapHeight, screenWidth, screenHeight);
        return createBitmapByScale(BitmapFactory.decodeFile(imagePath, opts), inSampleSize, bitmapWidth, bitmapHeight);
    }


    /**
     * 返回当前view的缩略图
     * 本方法 主要是当前view的 宽作为 缩放的基准 来进行缩放 高也是按照宽缩放的比率进行缩放  因此 可能 height < 压缩后 表格view的height 。此时缩略图就会缺少 上下空白
     *
     * @param view
     * @return
     */
    public static Bitmap getViewThumbnail(View view) {
        if (view == null) {
            return null;
        }
        int realWidth = view.getWidth();
        int realHeight = view.getHeight();
        int screenWidth = ScreenUtil.getScreenWidth(Utils.getContext());
        // Example: a 1080 screen gives a 360x240 thumbnail. A 720-wide view is then drawn at scale
        // 0.5, so anything below 480 view pixels falls outside the bitmap.
        int reqWidth = screenWidth / 3;
        int minHeight = reqWidth * 2 / 3;
        float scaleValue = reqWidth * 1.0f / realWidth;
        Bitmap bmp = Bitmap.createBitmap(reqWidth, minHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Utils.getColor(R.color.color_FFFFFF));
        canvas.scale(scaleValue, scaleValue);
        float scaledHeight = realHeight * scaleValue;
        if (scaledHeight < minHeight) { //缩放后的高不够最小高 此时垂直居中绘制
            float deltaPaddingTop = minHeight - scaledHeight;
            float actualPaddingTop = deltaPaddingTop * 1.0f / 2;
            // The translate runs after the scale and is in view units, hence the division. A
            // 300-high view scales to 150, leaving 90 bitmap pixels; that is 45 of top padding,
            // translated as 90 view pixels.
            float realPaddingTop = actualPaddingTop / scaleValue;
            canvas.translate(0, realPaddingTop);
        }
        view.draw(canvas);
        HLog.d(TAG, "centerPartScaleBitmap: 图片的原宽=" + realWidth + " 原高=" + realHeight + ",宽需要为=" + reqWidth);
        return bmp;
    }


    /**
     * 以固定的缩放系数0.5 来 获得view的缩略图  缺点缩略图太大
     *
     * @param view
     * @return
     */
    public static Bitmap getViewThumbnail2(View view) {
        if (view == null) {
            return null;
        }
        int realWidth = view.getWidth();
        int realHeight = view.getHeight();
        Bitmap bmp = null;
        float scaleValue = 0.5f;
        // A view not yet laid out, with zero width or height, gives null, since a zero-size bitmap
        // cannot be created.
        if (realWidth != 0 && realHeight != 0) {
            bmp = Bitmap.createBitmap((int) (realWidth * scaleValue), (int) (realHeight * scaleValue), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            canvas.drawColor(Utils.getColor(R.color.color_FFFFFF));
            canvas.scale(scaleValue, scaleValue);
            view.draw(canvas);
        }
        return bmp;
    }


    public static Bitmap appointBitmapWidthToFixedWidth(String imagePath, int reqWidth) {
        // A missing file gives null before any decode.
        if (!FileUtil.isFileExist(imagePath)) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, opts);
        int bitmapWidth = opts.outWidth;
        int bitmapHeight = opts.outHeight;
        float realScale = reqWidth * 1.0f / bitmapWidth;
        opts.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, opts);
        // The limit check uses the size after width scaling. When it returns a factor other than
        // 1, the width scale is divided by that factor.
        float realScale2 = CalculateBitmapUtils.calculateScaleToOpenGlRenderLimitValue(reqWidth, (int) (bitmapHeight * realScale));
        if (realScale2 == 1) {
            return createBitmapByScale(bitmap, realScale, bitmapWidth, bitmapHeight);
        }
        HLog.d(TAG, "appointBitmapWidthToFixedWidth: 缩放后超过4096了啊.....");
        return createBitmapByScale(bitmap, realScale / realScale2, bitmapWidth, bitmapHeight);
    }


    private static Bitmap createBitmapByScale(Bitmap bitmap, float scale, int bitmapWidth, int bitmapHeight) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // 重新构建（实际上就是拷贝位图，可能包括缩放操作）
        HLog.d(TAG, "createBitmapByScale: bitmapWidth=" + bitmapWidth + " bitmapHeight=" + bitmapHeight);
        // A null bitmap or non-positive dimensions, as left by a failed decode, give null instead
        // of reaching createBitmap.
        if (bitmap != null && bitmapWidth > 0 && bitmapHeight > 0) {
            // The crop region is the given width and height from the origin. The matrix does the
            // scaling, and true enables filtering.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
        }
        return null;
    }

    private static Bitmap createBitmapByScale(Bitmap bitmap, float scale) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // 重新构建（实际上就是拷贝位图，可能包括缩放操作）
        return Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
    }


    /**
     * Each entry is multiplied by scaleSize and truncated toward zero, so {500, 251} at 1.5 gives
     * {750, 376}. Empty input gives empty output.
     */
    public static int[] calculateLocalImageInfo(float scaleSize, int[] remarkWidthAndHeight) {
        HLog.d(TAG, "calculateLocalImageInfo: scaleSize=" + scaleSize);
        int[] localImageInfo = new int[remarkWidthAndHeight.length];
        for (int i = 0; i < remarkWidthAndHeight.length; i++) {
            localImageInfo[i] = (int) (remarkWidthAndHeight[i] * scaleSize);
        }
        return localImageInfo;
    }


}
