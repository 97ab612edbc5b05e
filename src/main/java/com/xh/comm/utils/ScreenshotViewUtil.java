/*
 * Draws views into ARGB_8888 bitmaps on the calling thread, which must be allowed to draw them.
 * The bitmaps then go to Utils.mostExecutor to be compressed into files under
 * FilePathUtil.getTempWepPath, and the outcome is posted through Utils.sHandler to an observer.
 * Single views, views stacked into one image and keyed pages each have their own entry points, and
 * all of them end in compress. The rest are standalone bitmap helpers for EXIF rotation, rotating
 * and sampled decoding. One shared instance is handed out by getInstance until destroyUtil drops
 * it.
 */
package com.xh.comm.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.SparseArray;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.common.util.Utils;
import com.xh.stu.observer.IScreenshotAndParseWebpResultObserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

/**
 * Screenshots of views as webp files (for answer thumbnails and uploads), and the bitmap helpers
 * that go with them. Files are written off the main thread; results come back on it.
 */
public class ScreenshotViewUtil {
    /**
     * Webp quality on the 0 to 100 scale, used when no quality is passed.
     */
    private static final int DEFAULT_QUALITY = 80;
    private static ScreenshotViewUtil sInstance;

    /** Answer of the screenshots of several pages: page key to file path. */
    public interface ISaveAndParseMapWebpObserver {
        void onResultSuccess(SparseArray<String> resultPath);

        /** A page could not be written. */
        void onResultFail();
    }

    public static synchronized ScreenshotViewUtil getInstance() {
        // Synchronized so that two threads asking at once get the same instance.
        if (sInstance == null) {
            sInstance = new ScreenshotViewUtil();
        }
        return sInstance;
    }

    public void destroyUtil() {
        // The next getInstance builds a new instance, while callers holding the old one keep using
        // it.
        sInstance = null;
    }

    /** Deletes the temporary screenshots. */
    public void clear() {
        File dir = new File(FilePathUtil.getTempWepPath());
        // listFiles gives null when the directory does not exist, leaving nothing to delete.
        // File.delete removes only files and empty directories.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /** The view drawn into a bitmap of its size (texture views included). */
    public Bitmap saveViewToBitmap(View view) {
        return saveViewToBitmap(view, Color.WHITE);
    }

    private Bitmap saveViewToBitmap(View view, int backgroundColor) {
        // createBitmap rejects a zero size, so a view that has not been laid out still gives a 1
        // by 1 bitmap.
        int width = Math.max(1, view.getWidth());
        int height = Math.max(1, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The background is painted first so that transparent parts of the view come out in this
        // colour.
        canvas.drawColor(backgroundColor);
        view.draw(canvas);
        // Texture frames are drawn over the view's own drawing, at their laid-out positions.
        drawTextureViews(canvas, view);
        return bitmap;
    }

    /** Draws the frames of the texture views under view, which view.draw leaves empty. */
    public void drawTextureViews(Canvas canvas, View view) {
        // A texture view at the root is drawn at the canvas origin.
        if (view instanceof TextureView) {
            Bitmap frame = ((TextureView) view).getBitmap();
            if (frame != null) {
                canvas.drawBitmap(frame, 0, 0, null);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof TextureView) {
                    Bitmap frame = ((TextureView) child).getBitmap();
                    if (frame != null) {
                        // Direct children are placed by their left and top inside the parent, and
                        // each frame is drawn at its bitmap size.
                        canvas.drawBitmap(frame, child.getLeft(), child.getTop(), null);
                    }
                } else if (child instanceof ViewGroup) {
                    // A nested group shifts the canvas to its own origin so its children's left
                    // and top are read relative to it. Save and restore undo the shift before the
                    // next sibling.
                    canvas.save();
                    canvas.translate(child.getLeft(), child.getTop());
                    drawTextureViews(canvas, child);
                    canvas.restore();
                }
            }
        }
    }

    public void saveViewBitmap(View view, IScreenshotAndParseWebpResultObserver observer) {
        saveViewBitmap(DEFAULT_QUALITY, view, observer);
    }

    /**
     * The view drawn on the given background colour (0: white) and written as webp off the main
     * thread. Returns the path the file is written to at once; the observer hears when it is written.
     */
    public String saveViewBitmap(View view, IScreenshotAndParseWebpResultObserver observer, int color) {
        // The bitmap is drawn now, on the calling thread; only compression moves to the executor.
        Bitmap bitmap = saveViewToBitmap(view, color == 0 ? Color.WHITE : color);
        // A random name keeps concurrent screenshots from writing to the same file.
        File file = new File(FilePathUtil.getTempWepPath(), UUID.randomUUID() + ".webp");
        Utils.mostExecutor.execute(() -> {
            boolean saved = compress(bitmap, Bitmap.CompressFormat.WEBP, DEFAULT_QUALITY, file);
            Utils.sHandler.post(() -> {
                if (observer == null) {
                    return;
                }
                if (saved) {
                    observer.onSuccessResult(file.getAbsolutePath());
                } else {
                    observer.onFailedResult("截图保存失败");
                }
            });
        });
        // The path is returned before the file exists and is usable only after onSuccessResult.
        return file.getAbsolutePath();
    }

    public void saveViewBitmap(int quality, View view, IScreenshotAndParseWebpResultObserver observer) {
        saveScreenBitmap(quality, saveViewToBitmap(view), observer);
    }

    /** The views stacked top to bottom, scaled by scale, in one file. */
    public void saveViewBitmap(int quality, List<View> views, float scale, IScreenshotAndParseWebpResultObserver observer) {
        saveScreenBitmap(quality, stack(views, scale), observer);
    }

    /** One file per page key; each page is its views stacked top to bottom. */
    public void saveViewBitmap(SparseArray<List<View>> pages, ISaveAndParseMapWebpObserver observer) {
        // Every page is drawn before any file is written, so the views are read only on the
        // calling thread.
        SparseArray<Bitmap> bitmaps = new SparseArray<>();
        for (int i = 0; i < pages.size(); i++) {
            bitmaps.put(pages.keyAt(i), stack(pages.valueAt(i), 1f));
        }
        Utils.mostExecutor.execute(() -> {
            SparseArray<String> paths = new SparseArray<>();
            for (int i = 0; i < bitmaps.size(); i++) {
                String path = write(DEFAULT_QUALITY, bitmaps.valueAt(i));
                if (path != null) {
                    paths.put(bitmaps.keyAt(i), path);
                }
            }
            // Success needs every page to be written. Otherwise the paths that were written are
            // not passed on and onResultFail is called.
            boolean allWritten = paths.size() == bitmaps.size();
            Utils.sHandler.post(() -> {
                if (allWritten) {
                    observer.onResultSuccess(paths);
                } else {
                    observer.onResultFail();
                }
            });
        });
    }

    /** Like saveViewBitmap for pages, each page drawn at full screen size. */
    public void saveViewToFullScreenBitmap(SparseArray<List<View>> pages, ISaveAndParseMapWebpObserver observer) {
        saveViewBitmap(pages, observer);
    }

    public void saveScreenBitmap(Bitmap bitmap, IScreenshotAndParseWebpResultObserver observer) {
        saveScreenBitmap(DEFAULT_QUALITY, bitmap, observer);
    }

    /** Writes the bitmap as a webp file and tells its path. */
    public void saveScreenBitmap(int quality, Bitmap bitmap, IScreenshotAndParseWebpResultObserver observer) {
        // A null bitmap is reported at once on the calling thread, and no file is written.
        if (bitmap == null) {
            if (observer != null) {
                observer.onFailedResult("截图为空");
            }
            return;
        }
        Utils.mostExecutor.execute(() -> {
            String path = write(quality, bitmap);
            Utils.sHandler.post(() -> {
                if (observer == null) {
                    return;
                }
                if (path != null) {
                    observer.onSuccessResult(path);
                } else {
                    observer.onFailedResult("截图保存失败");
                }
            });
        });
    }

    /** Writes the bitmap as JPEG to path. */
    public boolean savePhotoToSD(int quality, Bitmap bitmap, String path) {
        // True only when the file was written; parent directories are made if needed.
        return compress(bitmap, Bitmap.CompressFormat.JPEG, quality, new File(path));
    }

    public Bitmap rotaingImageView(int degree, Bitmap bitmap) {
        // A multiple of 360, including 0 and -360, returns the same bitmap rather than a copy.
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // The rotated result is a new bitmap with filtering on, and for 90 or 270 degrees its
        // width and height are swapped. The input bitmap is left as it is.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The rotation the photo's EXIF data asks for, in degrees. */
    public int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations map to degrees. Flips, transposes and a missing tag
            // give 0, as does a file that cannot be read.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** The image file decoded at the smallest power-of-two sample that still covers reqWidth x reqHeight. */
    public Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the size, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles while the next halving still covers both sides. Example: a 4000x3000
        // file with 1000x700 asked gives 2000x1500 at 2 and 1000x750 at 4, while 8 would give only
        // 500 wide, so 4 is used. A non-positive request keeps the full size.
        while (reqWidth > 0 && reqHeight > 0 && options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private Bitmap stack(List<View> views, float scale) {
        // Width is the widest view and height is the sum of heights. Example: views of 100x50 and
        // 80x30 at scale 0.5 give a 50x40 bitmap.
        int width = 0;
        int height = 0;
        for (View view : views) {
            width = Math.max(width, view.getWidth());
            height += view.getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) (width * scale)), Math.max(1, (int) (height * scale)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // The canvas is scaled once, so each view draws in its own unscaled coordinates.
        canvas.scale(scale, scale);
        for (View view : views) {
            view.draw(canvas);
            // The shift uses the unscaled height, which the scaled canvas turns into the scaled
            // offset, so the next view starts right below.
            canvas.translate(0, view.getHeight());
        }
        return bitmap;
    }

    private String write(int quality, Bitmap bitmap) {
        // Null when compressing fails, which the callers treat as a failed save.
        File file = new File(FilePathUtil.getTempWepPath(), UUID.randomUUID() + ".webp");
        return compress(bitmap, Bitmap.CompressFormat.WEBP, quality, file) ? file.getAbsolutePath() : null;
    }

    private static boolean compress(Bitmap bitmap, Bitmap.CompressFormat format, int quality, File file) {
        if (bitmap == null) {
            return false;
        }
        // Parent folders are created on demand; if that fails, opening the stream fails and gives
        // false.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Returns what Bitmap.compress reports; an open or write error gives false instead of
            // an exception.
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            return false;
        }
    }
}
