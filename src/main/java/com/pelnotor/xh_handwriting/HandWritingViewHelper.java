/*
 * Static helpers around a stroke string, whose header StrokeTools.getStrokeInfo reads. The methods
 * measure it, scale it to a width or an image, merge several into one, rebuild a HandWritingView
 * from it, or paint it onto a bitmap. Painting goes through toPathInfoList, which drives
 * StrokeTools.parseStroke and turns each parsed path into a PathInfo in this screen's pixels,
 * using a ConfigureHelper set to the strokes' density. A HWDrawableFactory then picks a drawable
 * for each path type and draws it onto a Canvas, with a HWDrawableConfig bounded by the bitmap.
 * The device-model set is process-wide and is consulted on each canOperate call.
 */
package com.pelnotor.xh_handwriting;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;

import com.pelnotor.xh_handwriting.core.drawable.HWAbsBaseDrawable;
import com.pelnotor.xh_handwriting.core.drawable.HWDrawableConfig;
import com.pelnotor.xh_handwriting.core.factory.HWDrawableFactory;
import com.pelnotor.xh_handwriting.inner.PathInfo;
import com.pelnotor.xh_handwriting.inner.PointInfo;
import com.pelnotor.xh_handwriting.inner.StrokeCallback;
import com.pelnotor.xh_handwriting.inner.StrokeInfo;
import com.pelnotor.xh_handwriting.inner.StrokeTools;
import com.pelnotor.xh_handwriting.utils.ConfigureHelper;
import com.pelnotor.xh_handwriting.utils.PaintUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Switches and stroke-string helpers shared by all handwriting views.
 */
public class HandWritingViewHelper {
    public static boolean DEBUG = false;
    public static boolean DEBUG_DRAW = false;
    /** Two fingers put down close together erase; screens that use two-finger gestures turn it off. */
    public static boolean ENABLE_TWO_FINGER_RUBBER = true;

    /** Device models in handwriting mode, on which fingers write too (touch input mode). */
    private static final Set<String> sSpecialDevices = new CopyOnWriteArraySet<>();

    /**
     * Null is ignored. The set is a CopyOnWriteArraySet, so adding a model twice keeps one entry,
     * and the set may change while other threads iterate it.
     */
    public static void addSpecialDevice(String model) {
        if (model != null) {
            sSpecialDevices.add(model);
        }
    }

    /**
     * Null is ignored, and removing a model that was never added does nothing.
     */
    public static void removeSpecialDevice(String model) {
        if (model != null) {
            sSpecialDevices.remove(model);
        }
    }

    /**
     * Matches Build.MODEL exactly, case and spaces included, against the registered models; with
     * nothing registered the result is always false.
     */
    public static boolean isSpecialDevice() {
        return sSpecialDevices.contains(Build.MODEL);
    }

    /**
     * Whether the event is writing input. On special devices every pointer writes; elsewhere a
     * finger does not, it pans and zooms.
     */
    public static boolean canOperate(MotionEvent event) {
        if (event == null) {
            return false;
        }
        // Special devices accept every pointer, finger included, before the tool type is looked
        // at.
        if (isSpecialDevice()) {
            return true;
        }
        // Only the first pointer's tool type decides: stylus, eraser, mouse and unknown tools all
        // count as writing, and a finger does not.
        return event.getToolType(0) != MotionEvent.TOOL_TYPE_FINGER;
    }

    /**
     * Joins several stroke strings into one: the paths in order, under a header sized to the
     * largest of them. Empty strings are skipped; one non-empty string is returned as it is.
     */
    public static String mergeStrokes(String... strokes) {
        // A null array gives the empty string, as does an array in which no string has a readable
        // header.
        if (strokes == null) {
            return "";
        }
        StrokeInfo first = null;
        String firstStrokes = "";
        int count = 0, width = 0, height = 0, strokeWidth = 0, strokeHeight = 0;
        StringBuilder paths = new StringBuilder();
        for (String s : strokes) {
            // A string without a readable header is skipped entirely: it neither counts nor adds
            // paths.
            StrokeInfo info = StrokeTools.getStrokeInfo(s);
            if (info == null) {
                continue;
            }
            // The first readable string sets the reference density that later strings are scaled
            // to. It also supplies the merged header's version, threshold and density.
            if (first == null) {
                first = info;
                firstStrokes = s;
            }
            count++;
            // Zoom maps each string into the first string's density units; a non-positive density
            // on either side leaves zoom at 1. Example: first density 2 and this one 1 give zoom
            // 2, so a width of 300 becomes 600.
            float zoom = first.strokeDensity <= 0 || info.strokeDensity <= 0 ? 1f : first.strokeDensity / info.strokeDensity;
            // Each merged size is the largest scaled size, not a sum, so the strings are laid over
            // one area rather than side by side.
            width = Math.max(width, Math.round(info.width * zoom));
            height = Math.max(height, Math.round(info.height * zoom));
            strokeWidth = Math.max(strokeWidth, Math.round(info.strokeWidth * zoom));
            strokeHeight = Math.max(strokeHeight, Math.round(info.strokeHeight * zoom));
            // Appends this string's paths, scaled by zoom, after those already collected, so the
            // input order is kept.
            StrokeTools.updateStrokeInfo(paths, info, zoom);
        }
        if (first == null) {
            return "";
        }
        // A single readable string comes back as the same string, so its header is never
        // rewritten.
        if (count == 1) {
            return firstStrokes;
        }
        // Only the four sizes come from the maximums; the density, version and threshold are the
        // first string's.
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
        // Uses the system display density rather than any particular Context's.
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Example: strokes written at density 2 and read on a density-3 screen give zoom 1.5, so a
        // width of 400 becomes 600. A non-positive stroke density leaves the sizes as stored.
        float zoom = info.strokeDensity > 0 ? density / info.strokeDensity : 1f;
        // A header without a stroke height falls back to the full height.
        int strokeHeight = info.strokeHeight > 0 ? info.strokeHeight : info.height;
        // Rounding can give 0 for tiny sizes; the floor of 1 means neither value is ever zero.
        return new int[]{Math.max(1, Math.round(info.width * zoom)), Math.max(1, Math.round(strokeHeight * zoom))};
    }

    /**
     * The header sizes of a stroke string: "width", "height", "stroke_width", "stroke_height";
     * null without a header.
     */
    public static Map<String, Integer> getWidthAndHeight(String strokes) {
        StrokeInfo info = StrokeTools.getStrokeInfo(strokes);
        if (info == null) {
            return null;
        }
        // Values are the header's raw units, unscaled, and a new mutable map is built on every
        // call.
        Map<String, Integer> map = new HashMap<>();
        map.put("width", info.width);
        map.put("height", info.height);
        map.put("stroke_width", info.strokeWidth);
        map.put("stroke_height", info.strokeHeight);
        return map;
    }

    /** {width, height} of the header; {0, 0} without one, null for empty text. */
    public static int[] getWidthAndHeight2(String strokes) {
        if (TextUtils.isEmpty(strokes)) {
            return null;
        }
        StrokeInfo info = StrokeTools.getStrokeInfo(strokes);
        // A non-empty string without a readable header gives {0, 0}, which the scale helpers below
        // treat as scale 1.
        return info == null ? new int[2] : new int[]{info.width, info.height};
    }

    /** The scale that fits the strokes' area into the image (the smaller of both axes). */
    public static float calculateScaleWidthSize(String strokes, int imageWidth, int imageHeight) {
        int[] size = getWidthAndHeight2(strokes);
        // Null or empty strokes give scale 1.
        if (size == null) {
            return 1f;
        }
        // A zero size falls back to the image's own size, which gives 1 on that axis. Example:
        // strokes of 800x600 into a 400x400 image give 0.5 and about 0.667, so the result is 0.5.
        float scaleX = imageWidth * 1f / (size[0] == 0 ? imageWidth : size[0]);
        float scaleY = imageHeight * 1f / (size[1] == 0 ? imageHeight : size[1]);
        return Math.min(scaleX, scaleY);
    }

    /** The scale that fits the strokes' width into handwritingWidth. */
    public static float calculateScaleWidthSize(String strokes, int handwritingWidth) {
        int[] size = getWidthAndHeight2(strokes);
        if (size == null) {
            return 1f;
        }
        // Example: strokes 1000 wide at a handwritingWidth of 500 give 0.5; a zero header width
        // gives 1.
        return handwritingWidth * 1f / (size[0] == 0 ? handwritingWidth : size[0]);
    }

    /** The size the strokes' area takes at handwritingWidth, and that scale. */
    public static Pair<int[], Float> calculateScaleWidthSize2(String strokes, int handwritingWidth) {
        int[] size = getWidthAndHeight2(strokes);
        if (size == null) {
            // Empty strokes give a {0, 0} size with scale 1.
            return new Pair<>(new int[2], 1f);
        }
        float scale = handwritingWidth * 1f / (size[0] == 0 ? handwritingWidth : size[0]);
        // The height is truncated. Example: strokes of 1000x700 at width 500 give scale 0.5 and
        // size {500, 350}. A {0, 0} header gives {handwritingWidth, 0} with scale 1.
        return new Pair<>(new int[]{handwritingWidth, (int) (size[1] * scale)}, scale);
    }

    /** A view of the header's size with the strokes restored into it, or null without a size. */
    public static HandWritingView getHandWriteViewByStroke(Context context, String strokes) {
        int[] size = getWidthAndHeight2(strokes);
        // A missing or zero-sized header gives null, so no view is ever built at size 0.
        if (size == null || size[0] <= 0 || size[1] <= 0) {
            return null;
        }
        // The view takes the header's raw width and height, without conversion to this screen's
        // density.
        HandWritingView view = new HandWritingView(context, size[0], size[1]);
        view.restoreToImage(strokes);
        view.setToWriting();
        return view;
    }

    /**
     * The strokes drawn over a copy of srcBitmap scaled to the strokes' width (this screen's
     * pixels); the source itself when there are no strokes.
     */
    public static Bitmap getBitmapWithStrokes(Bitmap srcBitmap, String strokes) {
        StrokeInfo info = StrokeTools.getStrokeInfo(strokes);
        // Nothing is drawn, and the same source bitmap is returned, when the source is null, has
        // no header, or the header width is not positive.
        if (srcBitmap == null || info == null || info.width <= 0) {
            return srcBitmap;
        }
        final ConfigureHelper helper = new ConfigureHelper();
        // The helper must carry the strokes' density before any conversion; toPathInfoList sets it
        // again from the header while parsing.
        helper.setStrokesDensity(info.strokeDensity);
        final int width = Math.round(helper.toLocalFloat(info.width));
        // The height keeps the source's aspect ratio. Example: a 200x100 source scaled to width
        // 600 gets height 300, and the max keeps the height at least 1.
        final int height = Math.max(1, Math.round(srcBitmap.getHeight() * (width * 1f / srcBitmap.getWidth())));
        // createScaledBitmap may return the source itself when the size already matches, and that
        // bitmap may be immutable. The mutable ARGB_8888 copy lets the Canvas draw without
        // touching the source.
        Bitmap out = Bitmap.createScaledBitmap(srcBitmap, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        // Drawables get no HandWritingCanvas, limits equal to the output bitmap's bounds, and an
        // updateRange that ignores its arguments.
        HWDrawableConfig config = new HWDrawableConfig() {
            @Override
            public HandWritingCanvas getHandWritingCanvas() {
                return null;
            }

            @Override
            public int getAxisUnit() {
                return Math.round(helper.toLocalFloat(50));
            }

            @Override
            public int getLeftLimit() {
                return 0;
            }

            @Override
            public int getTopLimit() {
                return 0;
            }

            @Override
            public int getRightLimit() {
                return width;
            }

            @Override
            public int getBottomLimit() {
                return height;
            }

            @Override
            public void updateRange(float left, float top, float right, float bottom) {
            }
        };
        HWDrawableFactory factory = new HWDrawableFactory();
        for (PathInfo pathInfo : toPathInfoList(strokes, helper)) {
            // Each path gets a fresh drawable chosen by its draw type. The offsets are 0 because
            // the points are already in this bitmap's pixels.
            HWAbsBaseDrawable drawable = factory.initHWDrawable(DrawType.toDrawType(pathInfo.drawType), config);
            drawable.drawPathInfo(canvas, pathInfo, PaintUtils.getPathPaintFromPathInfo(pathInfo, false), 0, 0);
        }
        return out;
    }

    /** The paths of a stroke string in this screen's pixels. */
    static List<PathInfo> toPathInfoList(String strokes, final ConfigureHelper helper) {
        final List<PathInfo> list = new ArrayList<>();
        // parseStroke reports a stroke string as a series of callbacks. This callback relies on
        // onStartParseStrokePath arriving before each path's other callbacks, since those write
        // into current.
        StrokeTools.parseStroke(strokes, new StrokeCallback() {
            // The path being built; it is replaced at each path start and handed to the list at
            // the path end.
            PathInfo current;

            @Override
            public void onStrokeVersion(String version) {
            }

            @Override
            public void onHeaderStrokePaintSizeThreshold(float paintSizeThreshold) {
            }

            @Override
            public void onStrokeDensity(float density) {
                // Resets the helper's density from the header, so points parsed after it are
                // converted at the strokes' own density.
                helper.setStrokesDensity(density);
            }

            @Override
            public void onStrokeRange(float width, float height, float strokeWidth, float strokeHeight) {
            }

            @Override
            public void onStartParseStrokePath(int index, String path) {
                current = new PathInfo();
                current.pointsList = new ArrayList<>();
            }

            @Override
            public void onStrokePathDrawType(int index, int drawType) {
                current.drawType = drawType;
            }

            @Override
            public void onStrokePathColor(int index, int color) {
                current.color = color;
            }

            @Override
            public void onStrokePoint(int pathIndex, int pointIndex, float x, float y, float pressure) {
                // Coordinates are converted to this screen's pixels, and pressure is kept as
                // parsed.
                PointInfo point = new PointInfo(helper.toLocal(x), helper.toLocal(y), pressure);
                point.index = pointIndex;
                current.pointsList.add(point);
            }

            @Override
            public void onStrokePathRange(int index, float left, float top, float right, float bottom) {
                // The bounds are converted the same way as the points, so both share units.
                current.left = helper.toLocal(left);
                current.top = helper.toLocal(top);
                current.right = helper.toLocal(right);
                current.bottom = helper.toLocal(bottom);
            }

            @Override
            public void onStrokePathPaintSizeThreshold(int index, float paintSizeThreshold) {
                // The size threshold is converted to this screen's pixels as well.
                current.paintSizeThreshold = helper.toLocalFloat(paintSizeThreshold);
            }

            @Override
            public void onStrokePathStrokeType(int index, int strokeType) {
                current.strokeType = strokeType;
            }

            @Override
            public void onEndParseStrokePath(int index, String path) {
                // The raw path text is kept alongside the parsed points, and only completed paths
                // reach the list.
                current.path = path;
                list.add(current);
            }
        });
        return list;
    }
}
