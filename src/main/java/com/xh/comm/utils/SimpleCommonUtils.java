package com.xh.comm.utils;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Helpers of the short-answer and image screens. The screen, file and event helpers are those of
 * com.xh.comm.utils.Utils.
 */
public class SimpleCommonUtils {
    /** Largest side a hardware layer can draw; larger images are drawn in software. */
    private static final int HARDWARE_LIMIT = 4096;

    public static boolean filterEvent(MotionEvent event) {
        return Utils.filterEvent(event);
    }

    public static int getRealWidth() {
        return Utils.getRealWidth();
    }

    public static int getRealHeight() {
        return Utils.getRealHeight();
    }

    public static boolean isOnlineUrl(String text) {
        return Utils.isOnlineUrl(text);
    }

    public static boolean isLocalPath(String text) {
        return Utils.isLocalPath(text);
    }

    public static String readLocalFileContent(String filePath) {
        return Utils.readLocalFileContent(filePath);
    }

    public static String readOnlineFileContent(String onlineUrl, String localCacheFile) {
        return Utils.readOnlineFileContent(onlineUrl, localCacheFile);
    }

    public static boolean compareFileContent(String one, String two) {
        return Utils.compareFileContent(one, two);
    }

    /** Seconds as "mm:ss". */
    public static String getStringTime(long seconds) {
        // Negative input shows as "00:00" instead of a minus sign inside the format.
        if (seconds < 0) {
            seconds = 0;
        }
        // Minutes are not wrapped into hours, so 3725 seconds gives "62:05", and the minute field
        // can grow past two digits.
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** The ids of an answer joined with "_", the prefix of its download file names. */
    public static String concatDownloadString(Object... ids) {
        StringBuilder sb = new StringBuilder();
        // The underscore goes only between ids, so (12, "a", 3) gives "12_a_3", one id gives just
        // that id, and no ids give "".
        for (int i = 0; i < ids.length; i++) {
            if (i > 0) {
                sb.append('_');
            }
            // A null id is appended as the text "null".
            sb.append(ids[i]);
        }
        return sb.toString();
    }

    /** Draws the view in software when the image is larger than a hardware layer can hold. */
    public static void closeHardware(View view, int imageSize) {
        // A size of exactly 4096 stays on hardware. Nothing here switches a view back, so the
        // software layer stays for the life of the view.
        if (view != null && imageSize > HARDWARE_LIMIT) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /** Writes the bitmap as PNG to filePath; true when written. */
    public static boolean storeImage(Bitmap bitmap, String filePath) {
        if (bitmap == null || filePath == null) {
            return false;
        }
        File file = new File(filePath);
        // A bare file name has no parent. If mkdirs fails, FileOutputStream throws
        // FileNotFoundException, which is an IOException and so ends in false.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality 100 is ignored. A false from compress is passed on
            // as the result.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** The text with the case of every letter swapped (an upper-case hex digest becomes lower). */
    public static String exChange(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            // Characters without case, such as digits, come out unchanged.
            sb.append(Character.isUpperCase(c) ? Character.toLowerCase(c) : Character.toUpperCase(c));
        }
        return sb.toString();
    }
}
