/*
 * Static bitmap helpers: checking that a bitmap can be used, drawing a view into a bitmap, reading
 * an image's size from its header, scaling, saving to a file in a format picked by extension, and
 * copying an image file into the MediaStore album. isCanUse gates the methods that take a bitmap;
 * with invalid input they give back the input unchanged, false or null instead of throwing. They
 * rely on FileUtil for parent folders, extensions and file names.
 */
package frame.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BitmapUtil {
    private static final String TAG = "BitmapUtil";

    public static boolean isCanUse(Bitmap bitmap) {
        // A recycled or zero-sized bitmap fails when drawn, scaled or compressed, so reduce,
        // scaleBitmapSoft and saveBitmapFile check this first.
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }

    /**
     * Draws the view into a new bitmap of its size; null when it has no size yet.
     */
    public static Bitmap getBitmapFromView(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // The view's current drawing is captured. It must already be laid out, which is why zero
        // sizes return null above.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Width and height of an image file, read from its header only.
     */
    public static int[] getImageWH(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Only the header is decoded, so no pixel memory is used. If the file cannot be read, the
        // values are -1.
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * Scales the bitmap down to fit maxWidth x maxHeight (keeping its ratio when asked).
     */
    public static Bitmap reduce(Bitmap bitmap, int maxWidth, int maxHeight, boolean keepRatio) {
        if (!isCanUse(bitmap)) {
            return bitmap;
        }
        // Taking the minimum with 1 means the bitmap is never enlarged. Example: 2000x1000 into
        // 1000x1000 gives sx 0.5 and sy 1; with keepRatio both become 0.5, for 1000x500, and
        // without it the result is 1000x1000, squeezed.
        float sx = Math.min(1f, maxWidth * 1f / bitmap.getWidth());
        float sy = Math.min(1f, maxHeight * 1f / bitmap.getHeight());
        if (keepRatio) {
            float scale = Math.min(sx, sy);
            sx = scale;
            sy = scale;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap scaleBitmapSoft(Bitmap bitmap, float scale) {
        if (!isCanUse(bitmap)) {
            return bitmap;
        }
        // Math.max keeps each side at least 1 px: 3 px at a scale of 0.1 rounds to 0 and becomes
        // 1. A scale above 1 enlarges.
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static boolean saveBitmapFile(Bitmap bitmap, String dirPath, String fileName, int quality) {
        return saveBitmapFile(bitmap, new File(dirPath, fileName).getAbsolutePath(), quality);
    }

    /**
     * Saves the bitmap; PNG/WEBP by the file's extension, JPEG otherwise.
     */
    public static boolean saveBitmapFile(Bitmap bitmap, String filePath, int quality) {
        if (!isCanUse(bitmap) || TextUtils.isEmpty(filePath)) {
            return false;
        }
        FileUtil.makeFileParents(filePath);
        // Lowercasing makes "PNG" match. jpg, any other extension, or none gives JPEG. PNG ignores
        // quality.
        String ext = FileUtil.getFileExtension(filePath).toLowerCase();
        Bitmap.CompressFormat format = "png".equals(ext) ? Bitmap.CompressFormat.PNG
                : "webp".equals(ext) ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(filePath)) {
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            Log.e(TAG, "saveBitmapFile: " + filePath, e);
            return false;
        }
    }

    /**
     * Copies an image file into the system photo album; returns the album path or null.
     */
    public static String insertToSystemAlbum2(Context context, String localPath) {
        if (context == null || !FileUtil.isFile(localPath)) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, FileUtil.getFileNameWithExtension(localPath));
        // The MIME type is png only for a .png file; every other file, webp included, is declared
        // as jpeg.
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + ("png".equalsIgnoreCase(FileUtil.getFileExtension(localPath)) ? "png" : "jpeg"));
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }
        try (OutputStream out = context.getContentResolver().openOutputStream(uri);
             InputStream in = new java.io.FileInputStream(localPath)) {
            if (out == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            Log.e(TAG, "insertToSystemAlbum2: " + localPath, e);
            return null;
        }
        // The DATA column gives the stored file's path. If the query fails or returns nothing,
        // localPath is returned instead, so a non-null result does not prove an album path.
        String[] projection = {MediaStore.Images.Media.DATA};
        try (android.database.Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (!TextUtils.isEmpty(path)) {
                    return path;
                }
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "insertToSystemAlbum2: query", e);
        }
        return localPath;
    }
}
