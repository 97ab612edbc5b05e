/*
 * A Glide BitmapTransformation that resizes a decoded image to the size CalculateBitmapUtils
 * computes from the device's real screen width and height. Glide's requested outWidth/outHeight
 * are ignored. When a resize is needed, it draws the source into a pooled or new bitmap through a
 * scale matrix. The disk-cache key comes only from the image path.
 */
package com.xh.wenda.common.model;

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

public class FitScreenTransformation extends BitmapTransformation {
    private String mImagePath;

    public FitScreenTransformation(String path) {
        mImagePath = path;
    }

    /**
     * Returns the input itself when the computed size already matches, so Glide gets no new bitmap
     * and nothing is drawn.
     */
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int[] newSize = CalculateBitmapUtils.calculateBitmapParamsByLimit(toTransform,
                SimpleCommonUtils.getRealWidth(), SimpleCommonUtils.getRealHeight(), false);
        int targetWidth = newSize[0];
        int targetHeight = newSize[1];
        if (toTransform.getWidth() == targetWidth && toTransform.getHeight() == targetHeight) {
            return toTransform;
        }
        // A bitmap can report a null config. ARGB_8888 is the fallback so that pool.get and
        // createBitmap get a usable config.
        final Bitmap.Config config;
        if (toTransform.getConfig() != null) {
            config = toTransform.getConfig();
        } else {
            config = Bitmap.Config.ARGB_8888;
        }

        // The pool may return a recycled bitmap of this size and config. A new one is allocated
        // only when it has none.
        Bitmap result = pool.get(targetWidth, targetHeight, config);
        if (result == null) {
            result = Bitmap.createBitmap(targetWidth, targetHeight, config);
        }
        //添加透明度
        TransformationUtils.setAlpha(toTransform, result);

        Matrix m = new Matrix();
        // Each axis is scaled on its own. For example, a 2000x1000 source with a 1000x500 target
        // gives scale factors 0.5 and 0.5.
        m.setScale(targetWidth * 1.0f / toTransform.getWidth(), targetHeight * 1.0f / toTransform.getHeight());
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, m, paint);
        return result;
    }


    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Built only from the path bytes in Glide's CHARSET, so two transformations for the same
        // path share one disk-cache key.
        messageDigest.update(mImagePath.getBytes(CHARSET));
    }
}
