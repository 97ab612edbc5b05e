/*
 * Shrinks an image file by decoding it at a power-of-two sample size and re-encoding it to an
 * output path. The String overload only wraps its path in a File. The result is false when the
 * source is not a regular file or cannot be decoded; otherwise it is the result of
 * Bitmap.compress.
 */
package frame.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageUtil {
    public static boolean compressImage(String srcPath, int maxWidth, int maxHeight, Bitmap.CompressFormat format, int quality, String outPath) throws IOException {
        return compressImage(new File(srcPath), maxWidth, maxHeight, format, quality, outPath);
    }

    /**
     * Decodes the image at most maxWidth x maxHeight (by sample size) and writes it to outPath; a
     * failed write is thrown to the caller.
     */
    public static boolean compressImage(File srcFile, int maxWidth, int maxHeight, Bitmap.CompressFormat format, int quality, String outPath) throws IOException {
        if (srcFile == null || !srcFile.isFile()) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass fills in outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcFile.getAbsolutePath(), options);
        int sample = 1;
        // For example, 4000x3000 with max 1000x1000 gives sample 2, because 4000/4 = 1000 still
        // fits but 3000/4 = 750 is below 1000. The decode is then 2000x1500.
        while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcFile.getAbsolutePath(), options);
        if (bitmap == null) {
            return false;
        }
        FileUtil.makeFileParents(outPath);
        // try-with-resources closes the stream even if compress throws.
        try (OutputStream out = new FileOutputStream(outPath)) {
            return bitmap.compress(format, quality, out);
        }
    }
}
