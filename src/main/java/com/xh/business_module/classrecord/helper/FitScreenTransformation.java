/*
 * A Glide bitmap transformation that rescales an image to the size CalculateBitmapUtils computes
 * from the device's real screen width and height. When the input already has that size, it is
 * returned unchanged. Otherwise the target bitmap is taken from Glide's pool when possible, and
 * the disk cache key is built only from the image path given to the constructor.
 */
package com.xh.business_module.classrecord.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.xh.comm.utils.CalculateBitmapUtils;
import com.xh.comm.utils.SimpleCommonUtils;

import java.security.MessageDigest;

/**
 * 适配屏幕
 */
public class FitScreenTransformation extends BitmapTransformation {
    /**
     * The only input to the cache key; a null path makes updateDiskCacheKey throw a
     * NullPointerException.
     */
    private String mImagePath;

    public FitScreenTransformation(String imagePath){
        this.mImagePath = imagePath;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The returned array holds the target width at index 0 and the height at index 1.
        int[] calculatedWH = CalculateBitmapUtils.calculateBitmapParamsByLimit(toTransform, SimpleCommonUtils.getRealWidth(), SimpleCommonUtils.getRealHeight(), true);
        int width = calculatedWH[0];
        int height = calculatedWH[1];

        // Returning the same instance tells Glide that no new bitmap was produced.
        if (toTransform.getWidth() == width && toTransform.getHeight() == height ) {
            return toTransform;
        }
        // getConfig can return null, so ARGB_8888 is used as the fallback format.
        Bitmap.Config config =
                toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;

        Bitmap bitmap = pool.get(width, height, config);

        if (bitmap == null){
            bitmap = Bitmap.createBitmap(width, height, config);
        }

        // Carries the source's alpha setting over, so transparent images stay transparent.
        TransformationUtils.setAlpha(toTransform, bitmap);

        Matrix m = new Matrix();
        // Each axis is scaled on its own to hit the computed size; for example, 1000x500 drawn to
        // 2000x1000 gives a scale of 2.0 on both axes.
        m.setScale(width * 1.0f / toTransform.getWidth(), height * 1.0f / toTransform.getHeight());

        Canvas canvas = new Canvas(bitmap);
        // The filter flag smooths pixels when the image is scaled.
        canvas.drawBitmap(toTransform, m, new Paint(Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG));

        return bitmap;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        String data = mImagePath;
        // outWidth, outHeight and the screen size do not enter the key.
        messageDigest.update(data.getBytes(CHARSET));
    }
}
