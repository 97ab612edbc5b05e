package com.xh.player.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmaps of the .cwp player and recorder: pictures of a course read from its folder, scaled to
 * fit, and the recorder's inserted pictures written as PNG.
 */
public final class ImageUtils {
    private static final String TAG = "ImageUtils";

    private ImageUtils() {
    }

    /**
     * @return the decoded picture, or null when the path is empty or not a readable image
     */
    public static Bitmap getLocalBitmap(String path) {
        return getBitmapByPath(path, null);
    }

    public static Bitmap getBitmapByPath(String path, BitmapFactory.Options options) {
        // A missing path or a folder returns null without calling the decoder.
        if (path == null || path.isEmpty() || !new File(path).isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Scales the bitmap down, keeping its aspect ratio, so that it fits within maxWidth x
     * maxHeight; a bitmap that already fits is returned as it is.
     */
    public static Bitmap zoomBitmapWidthRatio(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null || maxWidth <= 0 || maxHeight <= 0) {
            return bitmap;
        }
        // Example: 2000x1000 into 800x800 gives min(0.4, 0.8) = 0.4, so the result is 800x400.
        float ratio = Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight());
        if (ratio >= 1f) {
            return bitmap;
        }
        // At least 1, so an extreme aspect ratio cannot round a side down to 0, which
        // createScaledBitmap rejects.
        int width = Math.max(1, Math.round(bitmap.getWidth() * ratio));
        int height = Math.max(1, Math.round(bitmap.getHeight() * ratio));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Writes the bitmap to path as PNG, replacing the file.
     *
     * @return false when the bitmap is null or the file cannot be written
     */
    public static boolean saveBitmapToLocal(String path, Bitmap bitmap) {
        if (bitmap == null || path == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value has no effect. On false the file has still
            // been created or truncated.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "saveBitmapToLocal " + path + ": " + e);
            return false;
        }
    }
}
