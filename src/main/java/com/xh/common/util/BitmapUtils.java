/*
 * Static helpers over Android Bitmap: they draw a view onto a white ARGB_8888 bitmap, scale a
 * bitmap with a matrix, read the screen height, and re-encode an image file as JPEG over itself.
 */
package com.xh.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers: view snapshots, scaling, recompressing photos.
 */
public class BitmapUtils {

    public static Bitmap getBitmapFromView(View view) {
        // Math.max(1, ...) keeps a view that has not been laid out yet (width or height 0) from
        // making createBitmap throw, and yields a 1-pixel white bitmap instead.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill shows through the transparent parts of the view.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    public static int getWindowHeight() {
        return Utils.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static Bitmap small(Bitmap bitmap, float scale) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // Returns a new, filtered bitmap: scale 0.5 turns 800×600 into 400×300. The source bitmap
        // is not recycled here.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Rewrites the photo file as a JPEG of quality 80 (in place). */
    public static void compressImage(File file) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        // A missing or undecodable file is left untouched.
        if (bitmap == null) {
            return;
        }
        // The file is opened for writing only after decoding, because opening it truncates the
        // original.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            android.util.Log.e("BitmapUtils", "compress failed " + e.getMessage());
        }
    }
}
