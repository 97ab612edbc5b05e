package com.pelnotor.xh_handwriting.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

/**
 * Eraser images and resource bitmaps.
 */
public class BitmapUtils {
    private static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;
    /** Default eraser size level; the eraser is level x 6 dp across. */
    private static final int DEF_RUBBER_LEVEL = 4;

    public static Bitmap getDefRubberBitmap() {
        // Level 4 doubled to 8 gives 8 x 3 = 24 dp, the same as 4 x 6 dp. That is 48 px at density
        // 2.
        return getRubberBitmap(DEF_RUBBER_LEVEL * 2);
    }

    /** A round eraser, level x 3 dp across (at least 8 px): white with a grey rim. */
    public static Bitmap getRubberBitmap(int level) {
        // The 8 px floor keeps the circle visible at low levels or densities.
        int size = Math.max(8, Math.round(level * 3 * DENSITY));
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float r = size / 2f;
        paint.setColor(Color.WHITE);
        // The 2 px rim stroke is centred on radius r - 1, so it stays inside the bitmap.
        canvas.drawCircle(r, r, r - 1, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        paint.setColor(Color.GRAY);
        canvas.drawCircle(r, r, r - 1, paint);
        return bitmap;
    }

    /** The drawable resource painted into a width x height bitmap. */
    public static Bitmap getBitmap(Context context, int resId, int width, int height) {
        // Clamped to at least 1 x 1, since createBitmap rejects a zero size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Drawable drawable = context.getResources().getDrawable(resId, context.getTheme());
        if (drawable != null) {
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }
}
