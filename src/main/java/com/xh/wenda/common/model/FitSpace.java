/*
 * Same sizing rule as FitScreenTransformation (a limit from the real screen width and height), but
 * it resizes with Bitmap.createScaledBitmap and filtering instead of drawing into a pooled bitmap.
 * Its disk-cache key comes only from the image path.
 */
package com.xh.wenda.common.model;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.xh.comm.utils.CalculateBitmapUtils;
import com.xh.comm.utils.SimpleCommonUtils;

import java.security.MessageDigest;

public class FitSpace extends BitmapTransformation {
    private String mImagePath;

    public FitSpace(String path) {
        mImagePath = path;
    }

    /**
     * Glide's requested size arguments i and i1 are unused. The input comes back unchanged when it
     * already fits. Otherwise a new bitmap is created outside the BitmapPool.
     */
    @Override
    public Bitmap transform(BitmapPool bitmapPool, Bitmap bitmap, int i, int i1) {
        int[] newSize = CalculateBitmapUtils.calculateBitmapParamsByLimit(bitmap,
                SimpleCommonUtils.getRealWidth(), SimpleCommonUtils.getRealHeight(), false);
        int targetWidth = newSize[0];
        int targetHeight = newSize[1];
        if (bitmap.getWidth() == targetWidth && bitmap.getHeight() == targetHeight) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The path alone forms the cache key, so same-path instances share cached output.
        messageDigest.update(mImagePath.getBytes(CHARSET));
    }
}
