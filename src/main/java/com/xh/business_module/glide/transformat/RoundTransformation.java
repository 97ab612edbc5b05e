/*
 * Redraws the bitmap at its own size into an ARGB_8888 bitmap with rounded corners. The radius is
 * given in dp and converted to px with the system display density. Glide's requested width and
 * height are ignored. The disk cache key is the URL plus this class's simple name.
 */
package com.xh.business_module.glide.transformat;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class RoundTransformation extends BitmapTransformation {

    private static final String TAG = RoundTransformation.class.getSimpleName();
    private String mBitmapUrl;
    /**
     * Corner radius in px for this instance.
     */
    private float radius = 0f;

    public RoundTransformation(String bitmapUrl) {
        // The default radius is 4 dp.
        this(bitmapUrl, 4);
    }

    public RoundTransformation(String bitmapUrl, int radius) {
        super();
        this.mBitmapUrl = bitmapUrl;
        // Uses the system density rather than a context's density. For example, at density 3.0 a
        // radius of 4 becomes 12 px.
        this.radius = Resources.getSystem().getDisplayMetrics().density * radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCrop(pool, toTransform);
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        // A null source gives a null result.
        if (source == null) {
            return null;
        }

        // Reuses a pooled bitmap of the same size when one is available, and otherwise allocates
        // one.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The rectangle matches the source size, so the CLAMP shader maps the source pixel for
        // pixel; anti-aliasing smooths the curved edges.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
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

}
