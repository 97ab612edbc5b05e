/*
 * Rotates the decoded bitmap by the angle in the EXIF orientation tag of the file named by
 * mBitmapUrl, which ExifInterface opens as a file name. Only the 90, 180 and 270 orientations
 * rotate; every other tag value, a missing tag or a read error gives 0. The disk cache key is the
 * URL plus this class's simple name.
 */
package com.xh.business_module.glide.transformat;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.io.IOException;
import java.security.MessageDigest;

/**
 * 旋转图像方向
 */
public class RotateTransformation extends BitmapTransformation implements Transformation<Bitmap> {

    private static final String TAG = RotateTransformation.class.getSimpleName();
    private String mBitmapUrl;

    public RotateTransformation(String bitmapUrl) {
        super();
        this.mBitmapUrl = bitmapUrl;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap result = toTransform;

        Matrix m = new Matrix();
        // The EXIF data is read again on every transform call.
        m.postRotate(getDegree());
        m.postScale(1, 1);

        try {
            // Takes the whole source bitmap. If createBitmap throws, the unrotated source is returned.
            result = Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), m, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 读取图片属性：旋转的角度，默认情况下赋值为0
     */
    private int getDegree() {
        // Stays 0 for normal orientation, for flipped or transposed tag values, and when reading
        // fails.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(mBitmapUrl);
            int result = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // For a 90 degree rotation, the new bitmap's sides swap: a 400x300 source becomes
            // 300x400.
            switch (result) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            // After an IOException the degree stays 0, so the image is returned upright as
            // decoded.
            e.printStackTrace();
        }
        return degree;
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
}
