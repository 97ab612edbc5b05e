/*
 * Rescales a decoded image to the size `calculateBitmapParamsByLimit` derives from the screen's
 * real width and height; Glide's `outWidth` and `outHeight` are not used. The scaled copy is drawn
 * with filtering into a pooled or newly created bitmap. The disk cache key is built from the image
 * path alone.
 */
package com.xh.classrecord.common.manager;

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
    /**
     * This is the only input to the disk cache key, so two transformations with the same path
     * produce the same key.
     */
    private String mImagePath;
    public FitScreenTransformation(String filePath){
        mImagePath = filePath;
    }
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int[] bitmapParams = CalculateBitmapUtils.calculateBitmapParamsByLimit(toTransform, SimpleCommonUtils.getRealWidth(), SimpleCommonUtils.getRealHeight(), true);
        int bitmapWidth = bitmapParams[0];
        int bitmapHeight = bitmapParams[1];
        // When the limit calculation keeps the size unchanged, the source is returned as is and no
        // bitmap is taken from the pool.
        if(toTransform.getWidth()==bitmapWidth&&toTransform.getHeight()==bitmapHeight){
            return toTransform;
        }
        // A null config falls back to ARGB_8888, so the pool lookup and `createBitmap` always get
        // a concrete config.
        Bitmap.Config config =
                toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
        // Reusing a pooled bitmap of the same size and config avoids a new allocation; on a miss
        // `createBitmap` makes one.
        Bitmap result = pool.get(bitmapWidth, bitmapHeight, config);
        if (result == null) {
            result = Bitmap.createBitmap(bitmapWidth, bitmapHeight, config);
        }

        // Copies the source's hasAlpha flag onto the result, because a bitmap from the pool may
        // carry a different flag.
        TransformationUtils.setAlpha(toTransform, result);

        Matrix m = new Matrix();
        // Separate x and y factors map the source exactly onto the target, so 2000x1000 to
        // 1000x500 gives 0.5 on both axes. The 1.0f keeps the division in floating point.
        m.setScale((bitmapWidth*1.0f) / toTransform.getWidth(), (bitmapHeight*1.0f) / toTransform.getHeight());

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, m, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(mImagePath.getBytes(CHARSET));
    }
}
