package com.pelnotor.xh_handwriting;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;

import com.pelnotor.xh_handwriting.inner.StrokeInfo;
import com.pelnotor.xh_handwriting.inner.StrokeTools;
import com.xh.comm.utils.MakerHandWritingViewHelper;
import com.xh.comm.utils.SimpleHandWritingViewHelper;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Switches and stroke-string helpers shared by all handwriting views. The size helpers are the
 * ones of {@link SimpleHandWritingViewHelper}.
 */
public class HandWritingViewHelper {
    public static boolean DEBUG = false;
    public static boolean DEBUG_DRAW = false;
    /** Two fingers put down close together erase; screens that use two-finger gestures turn it off. */
    public static boolean ENABLE_TWO_FINGER_RUBBER = true;

    /** Device models on which only the pen writes and fingers pan and zoom. */
    private static final Set<String> sSpecialDevices = new CopyOnWriteArraySet<>();

    public static void addSpecialDevice(String model) {
        if (model != null) {
            sSpecialDevices.add(model);
        }
    }

    public static void removeSpecialDevice(String model) {
        if (model != null) {
            sSpecialDevices.remove(model);
        }
    }

    public static boolean isSpecialDevice() {
        return sSpecialDevices.contains(Build.MODEL);
    }

    /**
     * Whether the event is writing input. On special devices only a pen writes; elsewhere every
     * pointer does.
     */
    public static boolean canOperate(MotionEvent event) {
        if (event == null) {
            return false;
        }
        if (isSpecialDevice()) {
            int toolType = event.getToolType(0);
            return toolType == MotionEvent.TOOL_TYPE_STYLUS || toolType == MotionEvent.TOOL_TYPE_ERASER;
        }
        return true;
    }

    /**
     * Joins several stroke strings into one: the paths in order, under a header sized to the
     * largest of them. Empty strings are skipped; one non-empty string is returned as it is.
     */
    public static String mergeStrokes(String... strokes) {
        if (strokes == null) {
            return "";
        }
        StrokeInfo first = null;
        String firstStrokes = "";
        int count = 0, width = 0, height = 0, strokeWidth = 0, strokeHeight = 0;
        StringBuilder paths = new StringBuilder();
        for (String s : strokes) {
            StrokeInfo info = StrokeTools.getStrokeInfo(s);
            if (info == null) {
                continue;
            }
            if (first == null) {
                first = info;
                firstStrokes = s;
            }
            count++;
            float zoom = first.strokeDensity / (info.strokeDensity <= 0 ? first.strokeDensity : info.strokeDensity);
            width = Math.max(width, Math.round(info.width * zoom));
            height = Math.max(height, Math.round(info.height * zoom));
            strokeWidth = Math.max(strokeWidth, Math.round(info.strokeWidth * zoom));
            strokeHeight = Math.max(strokeHeight, Math.round(info.strokeHeight * zoom));
            StrokeTools.updateStrokeInfo(paths, info, zoom);
        }
        if (first == null) {
            return "";
        }
        if (count == 1) {
            return firstStrokes;
        }
        return StrokeTools.wrapStrokes(width, height, strokeWidth, strokeHeight, first.version, first.paintSizeThreshold, first.strokeDensity, paths.toString());
    }

    /**
     * Width and stroke height of a stroke string in this device's pixels: {width, strokeHeight},
     * each at least 1.
     */
    public static int[] getHeights(String strokes) {
        StrokeInfo info = StrokeTools.getStrokeInfo(strokes);
        if (info == null) {
            return new int[]{1, 1};
        }
        float density = Resources.getSystem().getDisplayMetrics().density;
        float zoom = info.strokeDensity > 0 ? density / info.strokeDensity : 1f;
        int strokeHeight = info.strokeHeight > 0 ? info.strokeHeight : info.height;
        return new int[]{Math.max(1, Math.round(info.width * zoom)), Math.max(1, Math.round(strokeHeight * zoom))};
    }

    public static Map<String, Integer> getWidthAndHeight(String strokes) {
        return SimpleHandWritingViewHelper.getWidthAndHeight(strokes);
    }

    public static int[] getWidthAndHeight2(String strokes) {
        return SimpleHandWritingViewHelper.getWidthAndHeight2(strokes);
    }

    public static Bitmap getBitmapWithStrokes(Bitmap srcBitmap, String strokes) {
        return SimpleHandWritingViewHelper.getBitmapWithStrokes(srcBitmap, strokes);
    }

    public static float calculateScaleWidthSize(String strokes, int imageWidth, int imageHeight) {
        return SimpleHandWritingViewHelper.calculateScaleWidthSize(strokes, imageWidth, imageHeight);
    }

    public static float calculateScaleWidthSize(String strokes, int handwritingWidth) {
        return SimpleHandWritingViewHelper.calculateScaleWidthSize(strokes, handwritingWidth);
    }

    public static Pair<int[], Float> calculateScaleWidthSize2(String strokes, int handwritingWidth) {
        return SimpleHandWritingViewHelper.calculateScaleWidthSize2(strokes, handwritingWidth);
    }

    public static HandWritingView getHandWriteViewByStroke(Context context, String strokes) {
        if (TextUtils.isEmpty(strokes)) {
            return null;
        }
        return MakerHandWritingViewHelper.getHandWriteViewByStroke(context, strokes);
    }
}
