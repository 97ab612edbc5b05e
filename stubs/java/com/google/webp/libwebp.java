// Stand-in for libwebp's Java binding (com.google.webp.libwebp, JNI, not served): the members this
// app calls, handing on to Android's own WebP encoder (Bitmap.compress).
package com.google.webp;

import android.graphics.Bitmap;
import android.os.Build;

import java.io.ByteArrayOutputStream;

/** Raw 8-bit pixels (4 bytes each, rows stride bytes apart) to WebP file bytes. */
public class libwebp {

    public static byte[] WebPEncodeRGBA(byte[] rgba, int width, int height, int stride, float quality) {
        return encode(rgba, width, height, stride, quality, 0, 1, 2);
    }

    public static byte[] WebPEncodeBGRA(byte[] bgra, int width, int height, int stride, float quality) {
        return encode(bgra, width, height, stride, quality, 2, 1, 0);
    }

    private static byte[] encode(byte[] pixels, int width, int height, int stride, float quality,
                                 int r, int g, int b) {
        int[] colors = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int o = y * stride + x * 4;
                colors[y * width + x] = (pixels[o + 3] & 0xff) << 24 | (pixels[o + r] & 0xff) << 16
                        | (pixels[o + g] & 0xff) << 8 | (pixels[o + b] & 0xff);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        @SuppressWarnings("deprecation")
        Bitmap.CompressFormat format = Build.VERSION.SDK_INT >= 30 ? Bitmap.CompressFormat.WEBP_LOSSY
                : Bitmap.CompressFormat.WEBP;
        // Quality is clamped to 0..100 and rounded, where libwebp takes the float factor as given.
        bitmap.compress(format, Math.round(Math.max(0f, Math.min(100f, quality))), out);
        bitmap.recycle();
        return out.toByteArray();
    }
}
