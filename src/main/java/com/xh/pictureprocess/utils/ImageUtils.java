/*
 * Helpers that save, scale, rotate and filter camera bitmaps for the DCIM/Camera folder, and
 * register each written JPEG with MediaStore. Bitmaps pass through zoomImage before save, which
 * compresses them to JPEG and then calls insertToDB. Cropped and converted copies go into crop and
 * convert subfolders named after the source picture, and getLocalPath maps such a copy back to its
 * source or crop twin by that shared folder and file name. clearTwoWeekAgo deletes this app's own
 * files once they are more than DAYS whole days old. The pixel routines work on ARGB int arrays
 * read with getPixels: they binarise a bitmap with row and column thresholds, remove isolated
 * black dots and sharpen with a 3x3 kernel.
 */
package com.xh.pictureprocess.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.xh.pictureprocess.inter.IProgress;
import com.xh.xhcore.common.util.XHScreenUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Function: 图片工具类
 */
public class ImageUtils {

    private static final String TAG = ImageUtils.class.getSimpleName();

    /**
     * Name prefix for files written by the three-argument saveBitmap; deleteFiles treats names
     * with it as this app's own and may remove them, so changing it leaves files saved under the
     * old prefix out of cleanup.
     */
    public static final String IMG_PREFIX = "IMG_XY_";

    // 相册照片保存路径 DCIM/Camera
    public static final String GALLERY_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera";

    // 手机裁剪图片保存路径
    private static final String CROP = GALLERY_PATH + File.separator + "crop";

    // 手机转换图片保存路径
    private static final String CONVERT = GALLERY_PATH + File.separator + "convert";

    /**
     * Projection for getLatestThumbBitmap: only the image id, so the cursor reads it as column 0.
     */
    private static final String[] STORE_IMAGES = {
            MediaStore.Images.Media._ID
    };

    /**
     * Shared name pattern with second resolution, used by saveImage and the crop/convert
     * saveBitmap; two calls within the same second produce the same file name.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd_HHmmss");

    /**
     * Age limit in whole days; a file must be strictly older, that is at least 15 full days, to be
     * deleted.
     */
    private static final int DAYS = 14;
    /**
     * Bounds for zoomImage's crop mode: the result fits inside 720 x 960 and keeps its aspect
     * ratio.
     */
    private static final int DEFAULTWIDTH = 720;
    private static final int DEFAULTHEIGHT = 960;

    /**
     * 删除两周以前的照片
     */
    public static void clearTwoWeekAgo() {
        // Starts at the Camera folder itself, so the walk also reaches the crop and convert
        // subfolders below it.
        File filePath = new File(GALLERY_PATH);
        // One Date is taken here and passed down, so every file in the walk is aged against the
        // same moment.
        deleteFiles(new Date(), filePath);
    }

    /**
     * Walks all of DCIM/Camera, including the crop and convert subfolders. Only files this app wrote
     * are deleted: its camera pictures (IMG_PREFIX) and everything under crop and convert; the
     * user's own photos are kept. Directories are kept even when they become empty.
     */
    private static void deleteFiles(Date now, File file) {
        if (!file.exists())
            return;
        if (file.isFile()) {
            long datemills = file.lastModified();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(datemills);
            Date lastModiDate = calendar.getTime();
            // Whole days only: a file 14.9 days old yields 14, which is not above DAYS, so it is
            // kept until its 15th full day.
            long days = getDistDates(now, lastModiDate);
            // The separator is appended so the prefix test matches only paths inside the crop or
            // convert folders, not a sibling whose name merely starts with crop or convert.
            if (days > DAYS && (file.getName().startsWith(IMG_PREFIX) || file.getPath().startsWith(CROP + File.separator)
                    || file.getPath().startsWith(CONVERT + File.separator)))
                file.delete();
        } else {
            File[] files = file.listFiles();
            // listFiles gives null when the directory can't be read; the branch stops there
            // instead of throwing.
            if (files == null)
                return;
            for (File f : files) {
                deleteFiles(now, f);
            }
        }

    }

    /**
     * 获取两个日期之间的间隔天数
     */
    private static long getDistDates(Date startDate, Date endDate) {

        Calendar calendar = Calendar.getInstance();

        calendar.setTime(startDate);
        long startInstant = calendar.getTimeInMillis();
        calendar.setTime(endDate);
        long endInstant = calendar.getTimeInMillis();

        // Absolute difference divided by the milliseconds in a day and truncated, so argument
        // order doesn't matter; 36 hours apart gives 1.
        return Math.abs(endInstant - startInstant) / (86400000);

    }

    /**
     * 旋转图片，可选水平镜像
     *
     * @param source:
     *            原始比特图数据
     * @param isMirror
     */
    public static Bitmap rotateBitmap(Bitmap source, int degree, boolean isMirror, boolean needRecycle) {
        // With nothing to do the very same bitmap comes back and needRecycle is ignored, so a
        // caller that gets the source back must not recycle it.
        if (degree == 0 && !isMirror)
            return source;
        Matrix matrix = new Matrix();//旋转矩阵
        matrix.postRotate(degree);

        // postScale after postRotate mirrors the already rotated image, so the flip is horizontal
        // in the output's frame.
        if (isMirror)
            matrix.postScale(-1, 1);// 镜像水平翻转

        Log.d(TAG, "source width: " + source.getWidth() + ", height: " + source.getHeight());
        Log.d(TAG, "rotateBitmap: degree: " + degree);

        // Filtering is off, so any rotation that isn't a right angle is sampled without smoothing.
        Bitmap rotateBmp = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, false);
        Log.d(TAG, "rotate width: " + rotateBmp.getWidth() + ", height: " + rotateBmp.getHeight());

        // The source is recycled only after the copy exists; when needRecycle is true, callers
        // must not use the source afterwards.
        if (needRecycle)
            source.recycle();
        return rotateBmp;
    }

    /**
     * 获取缩略图
     *
     * @param degree
     *            旋转角度
     */
    public static Bitmap getThumbBitmap(Bitmap source, int degree) {
        // A null source comes back as null.
        if (source == null)
            return source;
        Matrix matrix = new Matrix();//旋转矩阵
        matrix.postRotate(degree);
        // Unlike rotateBitmap, this always builds a new filtered copy, even at 0 degrees, and
        // leaves freeing the source to the caller.
        Bitmap rotateBmp = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        return rotateBmp;
    }

    /**
     * 保存图片
     *
     * @param context:
     *            上下文
     * @param source:
     *            待保存图片的数据
     */
    public static String saveImage(Context context, byte[] source) {
        // Names carry no IMG_PREFIX, so deleteFiles never removes these gallery pictures; nothing
        // here creates GALLERY_PATH if it is absent.
        String filename = DATE_FORMAT.format(new Date(System.currentTimeMillis())) + ".jpg";
        File imgFile = new File(GALLERY_PATH, filename);
        Log.d(TAG, "saveImage. filepath: " + imgFile.getAbsolutePath());
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(imgFile);
            // The bytes are written unchanged, so they must already be encoded image data;
            // MediaStore records them as image/jpeg.
            out.write(source);
            out.flush();
            out.close();

            // Registration runs only when the write succeeded; an IOException skips it.
            insertToDB(context, imgFile.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        // The path is returned even when writing failed, since errors are only printed.
        return imgFile.getAbsolutePath();
    }

    /**
     * 保存图片到SD卡
     *
     * @param context
     * @param bmp
     */
    public static String saveBitmap(Context context, Bitmap bmp) {
        // Saves into the gallery folder itself, with the IMG_PREFIX name that cleanup recognises.
        return saveBitmap(context, bmp, GALLERY_PATH);
    }

    public static String saveBitmap(Context context, Bitmap bmp, String dirName) {
        // Scaled with the screen-width rule of zoomImage, not the 720 x 960 crop bound.
        bmp = zoomImage(bmp, false); // 先压缩
        // Milliseconds are added here so repeated saves get distinct names.
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS");
        String filename = IMG_PREFIX + dataFormat.format(new Date()) + ".jpg";
        File fileDir = new File(dirName);
        if (!fileDir.exists())
            fileDir.mkdirs();
        File imgFile = new File(dirName, filename);
        Log.d(TAG, "saveImage. filepath: " + imgFile.getAbsolutePath());
        // Written at quality 100 since isConvert is false; the returned path is built before save
        // and is the same whether or not the write succeeded.
        save(context, imgFile, bmp, false);
        return imgFile.getAbsolutePath();
    }

    /**
     * 保存图片到SD卡
     *
     * @param context
     * @param bmp
     */
    public static Map<String, String> saveBitmap(Context context, Bitmap bmp, Bitmap bmp1, String path, boolean needSaveConvert) {
        // Result keys are path, width and height; they describe the convert copy when
        // needSaveConvert is set and the crop copy otherwise.
        Map<String, String> pathMap = new HashMap<>();
        // Both copies use the 720 x 960 crop bound of zoomImage.
        bmp = zoomImage(bmp, true);
        String implicitFolder = null;
        // Takes the text from the last separator, separator included, up to the last '.'. For example
        // "/a/IMG_1.jpg" gives "/IMG_1". The path must contain a '.' after its last separator, or
        // substring throws.
        if (path != null)
            implicitFolder = path.substring(path.lastIndexOf(File.separator), path.lastIndexOf("."));
        // One file name serves both copies, which is what lets getLocalPath swap a convert path
        // for its crop twin.
        String filename = DATE_FORMAT.format(new Date(System.currentTimeMillis())) + ".jpg";
        File fileDir = new File(CROP);
        if (!fileDir.exists())
            fileDir.mkdirs();
        File imgFile = null;
        if (implicitFolder != null) {
            // A source path gives a subfolder named after it, e.g. crop/IMG_1/, which getLocalPath
            // later reads back to look for GALLERY_PATH/IMG_1.jpg.
            File folder = new File(CROP + implicitFolder);
            if (!folder.exists())
                folder.mkdirs();
            imgFile = new File(CROP + implicitFolder, filename);
        } else
            imgFile = new File(CROP, filename);
        Log.d(TAG, "saveImage. filepath: " + imgFile.getAbsolutePath());
        // The crop copy is always written, at quality 100, even when only the convert copy is
        // reported.
        save(context, imgFile, bmp, false);
        if (!needSaveConvert) {
            pathMap.put("path", imgFile.getAbsolutePath());
            pathMap.put("width", bmp.getWidth() + "");
            pathMap.put("height", bmp.getHeight() + "");
        } else {
            // bmp1 must be non-null in this branch, since zoomImage reads its size.
            bmp1 = zoomImage(bmp1, true);
            fileDir = new File(CONVERT);
            if (!fileDir.exists())
                fileDir.mkdirs();
            imgFile = null;
            if (implicitFolder != null) {
                File folder = new File(CONVERT + implicitFolder);
                if (!folder.exists())
                    folder.mkdirs();
                imgFile = new File(CONVERT + implicitFolder, filename);
            } else
                imgFile = new File(CONVERT, filename);
            // Convert copies use JPEG quality 80.
            save(context, imgFile, bmp1, true);
            pathMap.put("path", imgFile.getAbsolutePath());
            pathMap.put("width", bmp1.getWidth() + "");
            pathMap.put("height", bmp1.getHeight() + "");
        }
        return pathMap;
    }

    /**
     * Writes bmp as JPEG into imgFile, at quality 80 for convert copies and 100 otherwise, and
     * registers it in MediaStore only when compress reports success; IO errors are printed and not
     * rethrown.
     */
    private static void save(Context context, File imgFile, Bitmap bmp, boolean isConvert) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(imgFile);
            boolean isSuccess = bmp.compress(
                    Bitmap.CompressFormat.JPEG,
                    isConvert ? 80 : 100, out);
            Log.d(TAG, "saveBitmap: " + isSuccess);
            if (isSuccess) {
                insertToDB(context, imgFile.getAbsolutePath());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 缩放图片
     *
     * @param bitmap 图片资源
     * @param crop   是否裁剪
     */
    public static Bitmap zoomImage(Bitmap bitmap, boolean crop) {
        // The scale factor is the same on both axes, so aspect ratio is kept; only the choice of
        // factor differs by mode.
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        float ratio = 1.0f;
        // 创建操作图片的matrix对象
        Matrix matrix = new Matrix();
        if (crop) {
            // Crop mode fits inside 720 x 960: a 1440 x 1920 image gives 0.5 on both axes and
            // becomes 720 x 960; a 2000 x 1000 image gives min(0.36, 0.96) = 0.36, i.e. 720 x 360.
            float wRatio = DEFAULTWIDTH / width;
            float hRatio = DEFAULTHEIGHT / height;
            ratio = Math.min(wRatio, hRatio);
        } else {
            // Otherwise the shorter side is scaled to the screen width: a 4000 x 3000 picture on a
            // 1080-pixel-wide screen gives 1080 / 3000 = 0.36, i.e. 1440 x 1080.
            if (width > height) {
                float screenW = XHScreenUtil.getScreenWidth();
                ratio = screenW / height;
            } else {
                float screenW = XHScreenUtil.getScreenWidth();
                ratio = screenW / width;
            }
        }
        // Capping at 1 means images are only ever shrunk, never enlarged.
        if (ratio > 1) {
            ratio = 1;
        }
        matrix.postScale(ratio, ratio);
        // 创建新的图片
        return Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix, true);
    }

    /**
     * 将新照片插入到数据库
     *
     * @param imgPath
     */
    public static void insertToDB(Context context, String imgPath) {
        // The row refers to the file by its path, so the file should be written before this is
        // called.
        ContentValues values = new ContentValues();
        ContentResolver resolver = context.getContentResolver();
        values.put(MediaStore.Images.Media.DATA, imgPath);// 图片储存路径
        // The title is the bare file name after the last '/', e.g. IMG_XY_1.jpg.
        values.put(MediaStore.Images.Media.TITLE, imgPath.substring(imgPath.lastIndexOf("/") + 1));
        // DATE_TAKEN is the insert time, not the moment the picture was shot.
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Returns a micro thumbnail of the most recently modified image in external MediaStore, or
     * null when there are no images or no thumbnail is returned.
     */
    public static Bitmap getLatestThumbBitmap(Context context) {
        Bitmap bitmap = null;
        Cursor imageCursor = MediaStore.Images.Media.query(context.getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                STORE_IMAGES, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // Sorting by DATE_MODIFIED descending puts the newest picture first, so only the first row
        // is read.
        if (imageCursor.moveToFirst()) { // 获取到最新一个数据项的id
            long id = imageCursor.getLong(0);
            // 以下是获取缩略图
            bitmap = MediaStore.Images.Thumbnails.getThumbnail(
                    context.getContentResolver(), id,
                    MediaStore.Images.Thumbnails.MICRO_KIND, null);
            if (bitmap != null) {
                Log.d(TAG, "bitmap width: " + bitmap.getWidth());
                Log.d(TAG, "bitmap height: " + bitmap.getHeight());
            }
        }
        // Reached whether or not a row was found, so the cursor is closed either way.
        imageCursor.close();
        return bitmap;
    }

    /**
     * 锐化
     *
     * @param bmp
     */
    public static Bitmap sharpenImageAmeliorate(Bitmap bmp) {
        // Timestamp for the timing log at the end.
        long s = System.currentTimeMillis();
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        // Output is RGB_565, so colour precision drops to 5-6-5 bits and alpha is not kept.
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.RGB_565);

        int bmpsize = width * height;
        int[] piexl = new int[bmpsize];
        int[] resultpiexl = new int[bmpsize];
        bmp.getPixels(piexl, 0, width, 0, 0, width, height);
        // Loops skip the outer rows and columns so the 3x3 window stays inside the array; those
        // border entries of resultpiexl stay 0 and come out black.
        for (int i = 1; i < height - 1; i++) {
            for (int k = 1; k < width - 1; k++) {
                int sumr = 0;
                int sumg = 0;
                int sumb = 0;
                int index = 0;
                // 拉普拉斯锐化卷积核
                float para[] = {-1.f, -1.0f, -1.f,
                        -1.0f, 9.0f, -1.0f,
                        -1.f, -1.0f, -1.f};
                // Kernel weights sum to 1 (9 - 8), so flat areas keep their value: a centre and
                // neighbours all at 100 give 900 - 800 = 100; a centre of 120 among 100s gives
                // 1080 - 800 = 280, clamped to 255.
                for (int m = -1; m <= 1; m++) {
                    for (int n = -1; n <= 1; n++) {
                        int currentPixel = piexl[(i + m) * width + k + n];
                        int r = Color.red(currentPixel);
                        int g = Color.green(currentPixel);
                        int b = Color.blue(currentPixel);
                        sumr += (int) (para[index] * r * 1f);
                        sumg += (int) (para[index] * g * 1f);
                        sumb += (int) (para[index] * b * 1f);
                        index++;
                    }
                }
                // Clamping keeps each channel in 0..255 before Color.argb packs it; alpha is set
                // opaque.
                sumr = Math.max(0, sumr);
                sumr = Math.min(255, sumr);
                sumg = Math.max(0, sumg);
                sumg = Math.min(255, sumg);
                sumb = Math.max(0, sumb);
                sumb = Math.min(255, sumb);
                resultpiexl[i * width + k] = Color.argb(255, sumr, sumg, sumb);
            }
        }
        bitmap.setPixels(resultpiexl, 0, width, 0, 0, width,
                height);
        Log.d("may", "used time=" + (System.currentTimeMillis() - s));
        return bitmap;

    }

    /**
     * 裁剪或转换图片对应的原图存在时返回原图路径；
     * 转换图片对应的裁剪图片存在时返回裁剪图片路径；否则返回path
     *
     * @param path
     */
    public static String getLocalPath(String path) {
        // Empty or null input returns an empty string rather than null.
        if (TextUtils.isEmpty(path))
            return "";
        // Only paths under crop or convert are mapped; any other path, including an original, is
        // returned unchanged.
        if (!(path.startsWith(CROP) || path.startsWith(CONVERT)))
            return path; // 如果不在CROP, CONVERT目录内返回path
        // Takes the parent folder name with its leading separator: a path ending in
        // /convert/IMG_1/T.jpg gives /IMG_1, so the original looked for is GALLERY_PATH/IMG_1.jpg;
        // a file directly under crop gives /crop.
        String implicitPath = path.substring(0, path.lastIndexOf(File.separator));
        String implicitFolder = implicitPath.substring(implicitPath.lastIndexOf(File.separator));
        File file = new File(GALLERY_PATH + implicitFolder + ".jpg");
        // The original takes precedence over any crop copy.
        if (file.exists()) {
            return GALLERY_PATH + implicitFolder + ".jpg";
        } else {
            if (path.startsWith(CONVERT)) {
                // A convert path falls back to the crop copy with the same subfolder and file
                // name, which saveBitmap writes alongside it.
                String replacePath = path.replace(CONVERT, CROP);
                file = new File(replacePath);
                if (file.exists()) {
                    return replacePath;
                }
            }
            return path;
        }
    }

    /**
     * Reads the EXIF rotation first, then decodes the whole file at full size and turns it
     * upright; a file that can't be decoded returns null.
     */
    public static Bitmap getThumbBitmap(String filePath) {
        int degree = getDegree(filePath);
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap == null)
            return null;
        bitmap = getThumbBitmap(bitmap, degree);
        return bitmap;
    }

    /**
     * Maps only the three plain rotation tags to degrees; normal, missing, mirrored or transposed
     * orientations and unreadable files all give 0.
     */
    public static int getDegree(String filePath) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            switch (exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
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
            e.printStackTrace();
        }
        return degree;
    }

    public static Bitmap convertToBlackWhite(Bitmap bitmap, IProgress progress) {
        return convertToBlackWhite(bitmap, false, progress);
    }

    /**
     * Binarises the bitmap: a pixel turns black when its darkness beats its row's threshold, its
     * column's threshold and 0.5, and white otherwise. Each threshold is the mean darkness of a
     * sample plus 0.03, reset to 0.5 when above 0.8, and is cached in rowMap or colMap. The result
     * is a new ARGB_8888 bitmap; the source bitmap is not written.
     */
    public static Bitmap convertToBlackWhite(Bitmap bitmap,
            boolean convertToWhiteAndBlack, IProgress progress) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] destPixels = Arrays.copyOf(pixels, pixels.length);
        List<Integer> grayList = new ArrayList<>();
        Map<Integer, Double> rowMap = new HashMap<>(), colMap = new HashMap<>();
        for (int i = 0; i < height; ++i) {
            Double value = rowMap.get(i);
            // Each row's threshold is computed once, sampling every third pixel of that row.
            if (value == null) {
                grayList.clear();
                final int start = i * width;
                final int end = (i + 1) * width;
                int step = 3;
                for (int j = start; j < end; j += step) {
                    grayList.add(pixels[j]);
                }

                value = getAvg(grayList) + 0.03;
                // A very dark sample (mean darkness above 0.77) falls back to 0.5, instead of a
                // threshold so high that almost nothing in it turns black.
                if (value > 0.8) {
                    value = 0.5;
                }

                rowMap.put(i, value);
            }
            for (int j = 0; j < width; ++j) {
                Double value2 = colMap.get(j);
                // Column thresholds are filled while processing row 0 and reused for every later
                // row; the sample takes every third row of the column (stride width * 3).
                if (value2 == null) {
                    grayList.clear();
                    final int start = j;
                    final int end = pixels.length;
                    int step = width;
                    for (int k = start; k < end; k += step * 3) {
                        grayList.add(pixels[k]);
                    }

                    value2 = getAvg(grayList) + 0.03;
                    if (value2 > 0.8) {
                        value2 = 0.5;
                    }

                    colMap.put(j, value2);
                }
                final int idx = i * width + j;
                int pixel = pixels[idx];
                final int blue = (pixel & 0xff);
                // Darkness from the luma weights 0.299, 0.587 and 0.114, as in isDark: 0 for
                // white, 1 for black.
                double gray = 1 - (0.299 * ((pixel & 0xff0000) >> 16) + 0.587 * ((pixel & 0xff00) >> 8) + 0.114 * blue) / 255.0;
                // All three tests must pass; the fixed 0.5 floor keeps light pixels white even
                // where the row and column thresholds are low.
                if (gray > value.doubleValue() && gray > value2.doubleValue() && gray > 0.5) {
                    destPixels[idx] = 0xFF000000;
                } else {
                    destPixels[idx] = 0xFFFFFFFF;
                }
            }

            // Progress is an integer percent after each row: with height 200, row 0 reports 0 and
            // the last row reports 100.
            if (progress != null)
                progress.schedule((i + 1) * 100 / height);
        }

        colMap.clear();
        rowMap.clear();
        Bitmap createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        createBitmap.setPixels(destPixels, 0, width, 0, 0, width, height);
        return createBitmap;
    }

    /**
     * Tells whether pixel is darker than the mean darkness of grays (size * val > sum is that
     * comparison without dividing) and also above 0.505.
     */
    private static boolean isDark(List<Integer> grays, int pixel) {
        final int size = grays.size();
        double sum = 0;
        double max = 0;
        double val;
        for (int i = 0; i < size; ++i) {
            val = isDark(grays.get(i));
            sum += val;
            if (val > max) {
                max = val;
            }
        }
        val = isDark(pixel);
        return size * val > sum && val > 0.505;
    }

    /**
     * Mean darkness of the listed pixels; an empty list gives 0/0, which is NaN in double
     * arithmetic.
     */
    private static double getAvg(List<Integer> grays) {
        double sum = 0;
        for (Integer item : grays) {
            sum += isDark(item);
        }
        return sum / grays.size();
    }

    /**
     * 去噪：读取destPixels，周围白点足够多的孤立黑点在pixels中置为白色
     */
    public static int[] denoise(int[] destPixels, int[] pixels, int width, int height) {
        // Every rule reads only destPixels and writes only pixels, so a pixel already whitened
        // doesn't change the neighbour counts of later pixels; both sides must be at least 2.
        // Corners are whitened whenever their three neighbours are white, without checking the
        // corner itself.
        if (isWhite(destPixels[width * 0 + 1]) && isWhite(destPixels[width * 1 + 0]) && isWhite(destPixels[width * 1 + 1]))
            pixels[0 + 0] = 0xFFFFFFFF;

        if (isWhite(destPixels[0 + (width - 2)]) && isWhite(destPixels[1 * width + (width - 1)]) && isWhite(destPixels[1 * width + (width - 2)]))
            pixels[0 + (width - 1)] = 0xFFFFFFFF;

        if (isWhite(destPixels[(height - 2) * width + 0]) && isWhite(destPixels[(height - 1) * width + 1])  && isWhite(destPixels[(height - 2) * width + 1]))
            pixels[(height - 1) * width + 0] = 0xFFFFFFFF;

        if (isWhite(destPixels[(height - 1) * width + (width - 2)]) && isWhite(destPixels[(height - 2) * width + (width - 1)]) && isWhite(destPixels[(height - 2) * width + (width - 2)]))
            pixels[(height - 1) * width + (width - 1)] = 0xFFFFFFFF;

        int count;
        // Top edge: a black pixel with all five neighbours white (count 5 of 5) is whitened.
        for (int i = 1; i < width - 1; ++i) {
            if (isBlack(destPixels[i])) {
                count = 0;
                if (isWhite(destPixels[i - 1]))
                    ++count;
                if (isWhite(destPixels[i + 1]))
                    ++count;
                if (isWhite(destPixels[i + 1 * width]))
                    ++count;
                if (isWhite(destPixels[i - 1 + 1 * width]))
                    ++count;
                if (isWhite(destPixels[i + 1 + 1 * width]))
                    ++count;

                if (count >= 5)
                    pixels[i] = 0xFFFFFFFF;
            }
        }

        // Bottom edge, with the same five-neighbour rule.
        for (int i = 1; i < width - 1; ++i) {
            if (isBlack(destPixels[i + (height - 1) * width])) {
                count = 0;
                if (isWhite(destPixels[i - 1 + (height - 1) * width]))
                    ++count;
                if (isWhite(destPixels[i + 1 + (height - 1) * width]))
                    ++count;
                if (isWhite(destPixels[i + (height - 2) * width]))
                    ++count;
                if (isWhite(destPixels[i + 1 + (height - 2) * width]))
                    ++count;
                if (isWhite(destPixels[i - 1 + (height - 2) * width]))
                    ++count;

                if (count >= 5)
                    pixels[i + (height - 1) * width] = 0xFFFFFFFF;
            }
        }

        // Left edge, with neighbours taken from column 1 and the rows above and below; the right
        // edge below mirrors it with column width - 2.
        for (int i = 1; i < height - 1; ++i) {
            if (isBlack(destPixels[0 + i * width])) {
                count = 0;
                if (isWhite(destPixels[1 + i * width]))
                    ++count;
                if (isWhite(destPixels[0 + (i + 1) * width]))
                    ++count;
                if (isWhite(destPixels[0 + (i - 1) * width]))
                    ++count;
                if (isWhite(destPixels[1 + (i - 1) * width]))
                    ++count;
                if (isWhite(destPixels[1 + (i + 1) * width]))
                    ++count;

                if (count >= 5)
                    pixels[0 + i * width] = 0xFFFFFFFF;
            }
        }

        for (int i = 1; i < height - 1; ++i) {
            if (isBlack(destPixels[(width - 1) + i * width])) {
                count = 0;
                if (isWhite(destPixels[(width - 2) + i * width]))
                    ++count;
                if (isWhite(destPixels[(width - 1) + (i + 1) * width]))
                    ++count;
                if (isWhite(destPixels[(width - 1) + (i - 1) * width]))
                    ++count;
                if (isWhite(destPixels[(width - 2) + (i + 1) * width]))
                    ++count;
                if (isWhite(destPixels[(width - 2) + (i - 1) * width]))
                    ++count;

                if (count >= 5)
                    pixels[(width - 1) + i * width] = 0xFFFFFFFF;
            }
        }



        // Interior pixels need all eight neighbours white, so only single isolated black dots are
        // removed; a two-pixel speck survives.
        for (int i = 1; i < height - 1; ++i) {
            for (int j = 1; j < width - 1; ++j) {
                if (isBlack(destPixels[j + i * width])) {
                    count = 0;
                    if (isWhite(destPixels[j - 1 + i * width]))
                        ++count;
                    if (isWhite(destPixels[j + 1 + i * width]))
                        ++count;
                    if (isWhite(destPixels[j + (i + 1) * width]))
                        ++count;
                    if (isWhite(destPixels[j + (i - 1) * width]))
                        ++count;

                    if (isWhite(destPixels[j - 1 + (i + 1) * width]))
                        ++count;
                    if (isWhite(destPixels[j + 1 + (i - 1) * width]))
                        ++count;
                    if (isWhite(destPixels[j + 1 + (i + 1) * width]))
                        ++count;
                    if (isWhite(destPixels[j - 1 + (i - 1) * width]))
                        ++count;

                    if (count >= 8)
                        pixels[j + i * width] = 0xFFFFFFFF;
                }
            }
        }
        // Returns the same pixels array it was given, now modified.
        return pixels;
    }

    /**
     * A channel sum at or below 300 counts as black: 0xFF646464 sums to 300 and is black,
     * 0xFF656565 sums to 303 and is white; isWhite is the exact complement.
     */
    public static boolean isBlack(int pixel) {
        return ((pixel & 0xff0000) >> 16) + ((pixel & 0xff00) >> 8) + (pixel & 0xff) <= 300;
    }

    /**
     * Same sum test with a caller-chosen limit, returning 1 or 0 so results can be added up.
     */
    public static int isBlack(int pixel, int threshold) {
        final int result = ((pixel & 0xff0000) >> 16) + ((pixel & 0xff00) >> 8) + (pixel & 0xff) <= threshold ? 1 : 0;
        return result;
    }

    /**
     * Darkness in 0..1 from weighted luma: white gives 0, black gives 1, and grey 0xFF808080 gives
     * 1 - 128/255 ≈ 0.498.
     */
    public static double isDark(int pixel) {
        final double val = 1 - (0.299 * ((pixel & 0xff0000) >> 16) + 0.587 * ((pixel & 0xff00) >> 8) + 0.114 * (pixel & 0xff)) / 255.0;
        return val;
    }

    public static boolean isWhite(int pixel) {
        return ((pixel & 0xff0000) >> 16) + ((pixel & 0xff00) >> 8) + (pixel & 0xff) > 300;
    }
}
