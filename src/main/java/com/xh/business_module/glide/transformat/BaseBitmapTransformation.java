/*
 * Glide bitmap transformation that asks the overridable calculateDecodeWidthAndHeight for a target
 * size and reports it once to an optional observer. It then either scales to exactly that size or
 * applies a 1.5x enlargement bounded by the OpenGL render limit. Subclasses change only the size
 * calculation. The disk cache key is the URL plus this class's simple name, so every subclass that
 * does not override updateDiskCacheKey writes the same key for a given URL.
 */
package com.xh.business_module.glide.transformat;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.xh.comm.utils.CalculateBitmapUtils;

import java.security.MessageDigest;

public class BaseBitmapTransformation extends BitmapTransformation {

    private static final String TAG = BaseBitmapTransformation.class.getSimpleName();
    private final String mBitmapUrl;
    /**
     * True scales straight to the computed size; false uses the 1.5x enlargement rule in
     * transform.
     */
    private boolean mIsRequestScale;
    /**
     * Set to null after the first transform, so each instance notifies at most once.
     */
    private IOriginalBitmapLoadObserver mLoadObserver;

    public BaseBitmapTransformation(String bitmapUrl, boolean isRequestScale, IOriginalBitmapLoadObserver observer) {
        super();
        this.mBitmapUrl = bitmapUrl;
        this.mIsRequestScale = isRequestScale;
        this.mLoadObserver = observer;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap result;
        // Index 0 is the width and index 1 the height; the casts below drop the fractions, so
        // 333.9 becomes 333.
        float[] decodeWidthAndHeight = calculateDecodeWidthAndHeight(toTransform);
        //计算出的解码宽高
        int fixedWidth = (int) decodeWidthAndHeight[0];
        int fixedHeight = (int) decodeWidthAndHeight[1];
        //通知观察者图片宽高，只通知一次
        if (mLoadObserver != null) {
            // Reports the target size Glide asked for together with the computed decode size.
            mLoadObserver.onOriginalWidthAndHeight(outWidth, outHeight, fixedWidth, fixedHeight);
        }
        // Cleared even when it was already null, so later transforms on this instance send no
        // callback.
        mLoadObserver = null;
        //指定了缩放规则
        if (mIsRequestScale) {
            result = scaleBitmap(pool, toTransform, fixedWidth, fixedHeight);
        } else {
            // For a computed size of 400x300, this gives 600x450.
            int scaledWidth = (int) (fixedWidth * 1.5f);
            int scaledHeight = (int) (fixedHeight * 1.5f);
            // Enlarges only when the 1.5x size is still smaller than the target in at least one
            // dimension. For example, with 600x450 against an 800x600 target, the width is
            // smaller, so it enlarges. Otherwise the source is returned unchanged.
            if ((scaledWidth < outWidth) || (scaledHeight < outHeight)) {
                // Both enlarged sides must stay below the render limit; if either reaches it, the
                // computed size is used instead.
                if (scaledWidth < CalculateBitmapUtils.getOpenGlRenderLimitValue() && scaledHeight < CalculateBitmapUtils.getOpenGlRenderLimitValue()) {
                    //可以将位图无降级按照当前规则放大宽高，无需使用原先的图片
                    result = scaleBitmap(pool, toTransform, scaledWidth, scaledHeight);
                } else {
                    result = scaleBitmap(pool, toTransform, fixedWidth, fixedHeight);
                }
            } else {
                // Returned as decoded, without scaling even to the computed size.
                result = toTransform;
            }
        }
        return result;
    }

    private Bitmap scaleBitmap(BitmapPool pool, Bitmap toTransform, int fixedWidth, int fixedHeight) {
        // When the sizes already match, the source is returned and no pooled bitmap is taken.
        if (toTransform.getWidth() == fixedWidth && toTransform.getHeight() == fixedHeight) {
            return toTransform;
        }
        //设置位图样式
        Bitmap.Config atopConfig = toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
        // Reuses a pooled bitmap of the exact size and config, and allocates a new one only when
        // the pool returns null.
        Bitmap result = pool.get(fixedWidth, fixedHeight, atopConfig);
        if (result == null) {
            result = Bitmap.createBitmap(fixedWidth, fixedHeight, atopConfig);
        }
        //设置透明度
        TransformationUtils.setAlpha(toTransform, result);
        //获取成像矩阵
        Matrix m = new Matrix();
        // The x and y factors are separate, so the aspect ratio changes if the computed size does
        // not match the source ratio. For example, 1000x500 scaled to 500x250 gives 0.5 on both
        // axes.
        m.postScale((fixedWidth * 1.0f) / toTransform.getWidth(), (fixedHeight * 1.0f) / toTransform.getHeight());
        Canvas canvas = new Canvas(result);
        // Filtering and dithering smooth the resampled pixels.
        Paint paint = new Paint(Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, m, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        /**
         * 添加唯一标识，标记当前图片使用该拦截器处理；
         * 采用默认磁盘缓存策略；
         * 通常情况下，同一个图片只会被一个处理器处理；
         */
        messageDigest.update((new StringBuilder()).append(mBitmapUrl).append(TAG).toString().getBytes(CHARSET));
    }

    /**
     * 根据原图片宽高计算新的图片宽度和高度；
     */
    protected float[] calculateDecodeWidthAndHeight(Bitmap source) {
        // By default the size is bounded only by the OpenGL render limit.
        return CalculateBitmapUtils.scaleBitmapByOpenGlRenderLimit(source);
    }


    /**
     * 未经过转换的源文件图片的宽高
     */
    public interface IOriginalBitmapLoadObserver {

        /**
         * 图片的目标宽高与计算出的解码宽高；
         *
         * @param targetWidth
         * @param targetHeight
         * @param decodeWidth
         * @param decodeHeight
         */
        void onOriginalWidthAndHeight(int targetWidth, int targetHeight, int decodeWidth, int decodeHeight);
    }

}
