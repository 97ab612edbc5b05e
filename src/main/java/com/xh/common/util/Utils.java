package com.xh.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * App-wide helpers: the application context (set by XHApplication.attachBaseContext), the main
 * thread handler, the shared executors and resource look-ups.
 */
public class Utils {
    /**
     * Holds the application context where one exists, so no Activity is kept alive by this static
     * field.
     */
    private static Context sContext;
    public static final Handler sHandler = new Handler(Looper.getMainLooper());
    /** Pool for most background work. */
    public static final ExecutorService mostExecutor = Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()));
    /** One worker thread: jobs run in the order they were submitted. */
    public static final ExecutorService singleThread = Executors.newSingleThreadExecutor();

    public static void init(Context context) {
        // Everything below reads sContext, so init must run before the first call.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static boolean isListEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isArrayEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static int getDimension(int dimenId) {
        // The pixel size is truncated, not rounded.
        return (int) sContext.getResources().getDimension(dimenId);
    }

    public static int getColor(int colorId) {
        return ContextCompat.getColor(sContext, colorId);
    }

    public static String getString(int stringId) {
        return sContext.getString(stringId);
    }

    public static String getString(int stringId, Object... formatArgs) {
        return sContext.getString(stringId, formatArgs);
    }

    public static int getPixelsFromDp(int dp) {
        // Truncated, e.g. 1 dp at density 2.75 gives 2 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, sContext.getResources().getDisplayMetrics());
    }

    /**
     * The number at the start of a picked option such as "5分钟" (5); 0 when there is none
     * (e.g. "不限时").
     */
    public static int getSelected(String text) {
        if (text == null) {
            return 0;
        }
        StringBuilder digits = new StringBuilder();
        // Takes the first run of digits anywhere in the text, not only at the start, e.g. "第12节"
        // gives 12. Leading spaces are trimmed.
        for (char c : text.trim().toCharArray()) {
            // Character.isDigit also accepts non-ASCII digits, and parseInt reads them as well.
            if (Character.isDigit(c)) {
                digits.append(c);
            } else if (digits.length() > 0) {
                break;
            }
        }
        if (digits.length() == 0) {
            return 0;
        }
        try {
            return Integer.parseInt(digits.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The value rounded half-up to two decimals. */
    public static float getFloatWidth2Point(float value) {
        // Float.toString gives the shortest decimal, so 1.005f rounds from "1.005" to 1.01 and not
        // from its binary value.
        return new BigDecimal(Float.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public static String getAppVersionCode() {
        try {
            PackageInfo info = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0);
            return String.valueOf(info.versionCode);
        } catch (Exception e) {
            // Returns an empty string on any failure.
            return "";
        }
    }

    /** The highest CPU frequency in kHz, read from sysfs; 0 when it cannot be read. */
    public static int getMaxCpuFreq() {
        // Reads cpu0 only; other cores can have a different maximum.
        File file = new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line = reader.readLine();
            return line == null ? 0 : Integer.parseInt(line.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Width and height the bitmap takes when fitted, aspect kept, to the given width; the height
     * is capped at maxHeight.
     */
    public static int[] getNewVersionImageParams(Bitmap bitmap, int maxWidth, int maxHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // A bitmap with no size gets the full box.
        if (width <= 0 || height <= 0) {
            return new int[]{maxWidth, maxHeight};
        }
        // For example, a 200×100 bitmap with max 400×150 first scales by 2 to 400×200. That is too
        // tall, so it scales by 1.5 to 300×150. A maxHeight of 0 or less means no cap.
        float scale = (float) maxWidth / width;
        int newWidth = maxWidth;
        int newHeight = (int) (height * scale);
        if (maxHeight > 0 && newHeight > maxHeight) {
            scale = (float) maxHeight / height;
            newHeight = maxHeight;
            newWidth = (int) (width * scale);
        }
        return new int[]{newWidth, newHeight};
    }

    /** A Flowable that runs the source on the io scheduler and delivers on the main thread. */
    public static <T> Flowable<T> createFlowable(FlowableOnSubscribe<T> source) {
        // BUFFER keeps every item the subscriber hasn't taken yet, with no bound.
        return Flowable.create(source, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
