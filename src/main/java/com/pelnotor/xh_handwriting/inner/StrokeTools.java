/*
 * Builds and reads the stroke string. wrapStrokes writes the header, getStrokeInfo splits it back
 * into a StrokeInfo whose paths part keeps its leading "=", parseStroke walks that part and drives
 * StrokeCallback in a fixed order, and updateStrokeInfo copies the paths with coordinates
 * rescaled. Numbers go through toFloat and toLong, which trim spaces first.
 */
package com.pelnotor.xh_handwriting.inner;

import android.text.TextUtils;

/**
 * Builds and reads the stroke string:
 * {@code width,height,strokeWidth,strokeHeight&version@paintSize@density=path=path...}, where each
 * path is {@code drawType#color#x,y,p;x,y,p...#left,top,right,bottom#paintSize[#strokeType]}.
 */
public class StrokeTools {

    /** Split rule for {@link #splitString}; the same callback under the name Kotlin callers use. */
    public interface SplitRule extends SplitCallback {
    }

    public static String wrapStrokes(int width, int height, int strokeWidth, int strokeHeight, float version,
                                     float paintSizeThreshold, float density, String allStrokes) {
        // String.valueOf writes the float version as text, so 2.0f becomes "2.0".
        return wrapStrokes(width, height, strokeWidth, strokeHeight, String.valueOf(version), paintSizeThreshold, density, allStrokes);
    }

    public static String wrapStrokes(int width, int height, int strokeWidth, int strokeHeight, String version,
                                     float paintSizeThreshold, float density, String allStrokes) {
        StringBuilder sb = new StringBuilder();
        sb.append(width).append(',').append(height).append(',').append(strokeWidth).append(',').append(strokeHeight)
                .append('&').append(version).append('@').append(paintSizeThreshold).append('@').append(density);
        // A null allStrokes yields the header alone.
        if (allStrokes != null) {
            sb.append(allStrokes);
        }
        return sb.toString();
    }

    /**
     * Calls back once for every piece between separators (empty pieces included). The separator
     * is literal text, not a pattern.
     */
    public static void splitString(String str, String separator, SplitCallback callback) {
        if (str == null || callback == null) {
            return;
        }
        int index = 0, start = 0, pos;
        // Example: "a,,b" with "," calls back (0,"a"), (1,"") and (2,"b"); a string with no
        // separator gives the single call (0, whole string).
        while ((pos = str.indexOf(separator, start)) != -1) {
            callback.onSplit(index++, str.substring(start, pos));
            start = pos + separator.length();
        }
        // The piece after the last separator is always reported, so n separators give n + 1 calls.
        callback.onSplit(index, str.substring(start));
    }

    /**
     * Reads the header of a stroke string, or returns null when it has none.
     */
    public static StrokeInfo getStrokeInfo(String strokes) {
        if (TextUtils.isEmpty(strokes)) {
            return null;
        }
        int andIndex = strokes.indexOf('&');
        if (andIndex == -1) {
            return null;
        }
        // split drops trailing empty strings, and anything other than exactly four size values
        // means no header.
        String[] range = strokes.substring(0, andIndex).split(",");
        if (range.length != 4) {
            return null;
        }
        StrokeInfo info = new StrokeInfo();
        // Any unparsable number in the header yields null instead of an exception.
        try {
            fillStrokeInfo(info, range, strokes.substring(andIndex + 1));
        } catch (NumberFormatException e) {
            return null;
        }
        return info;
    }

    private static void fillStrokeInfo(StrokeInfo info, String[] range, String rest) {
        // Sizes are read as floats and rounded, so "1080.6" becomes 1081.
        info.width = Math.round(toFloat(range[0]));
        info.height = Math.round(toFloat(range[1]));
        info.strokeWidth = Math.round(toFloat(range[2]));
        info.strokeHeight = Math.round(toFloat(range[3]));
        // The first "=" after "&" ends the attributes; paths keeps that "=" so it splits like the
        // rest.
        int eqIndex = rest.indexOf('=');
        String attrs = eqIndex == -1 ? rest : rest.substring(0, eqIndex);
        info.paths = eqIndex == -1 ? "" : rest.substring(eqIndex);
        String[] attr = attrs.split("@");
        info.version = attr[0];
        if (attr.length > 1) {
            info.paintSizeThreshold = toFloat(attr[1]);
        }
        if (attr.length > 2) {
            info.strokeDensity = toFloat(attr[2]);
        }
    }

    /**
     * Appends the paths of strokeInfo to fullPath with every coordinate and range multiplied by
     * zoom; pressure, colour and pen size are copied.
     */
    public static void updateStrokeInfo(StringBuilder fullPath, StrokeInfo strokeInfo, float zoom) {
        if (strokeInfo == null || TextUtils.isEmpty(strokeInfo.paths)) {
            return;
        }
        // The leading "=" makes the first piece empty; the length check below drops it along with
        // any one-character piece.
        String[] paths = strokeInfo.paths.split("=");
        for (String path : paths) {
            if (path.length() <= 1) {
                continue;
            }
            // Limit -1 keeps trailing empty fields, so the field count and an empty stroke type
            // survive the copy. A malformed number here throws NumberFormatException out of this
            // method, since nothing catches it.
            String[] fields = path.split("#", -1);
            fullPath.append('=');
            for (int i = 0; i < fields.length; i++) {
                if (i > 0) {
                    fullPath.append('#');
                }
                // A zoom of exactly 1 copies every field verbatim.
                if (i == 2 && zoom != 1f) {
                    String[] points = fields[i].split(";");
                    for (int j = 0; j < points.length; j++) {
                        if (j > 0) {
                            fullPath.append(';');
                        }
                        String[] xyp = points[j].split(",");
                        for (int k = 0; k < xyp.length; k++) {
                            if (k > 0) {
                                fullPath.append(',');
                            }
                            // Only x and y are scaled: "10,20,0.5" with zoom 2 becomes
                            // "20.0,40.0,0.5".
                            fullPath.append(k < 2 ? String.valueOf(toFloat(xyp[k]) * zoom) : xyp[k]);
                        }
                    }
                } else if (i == 3 && zoom != 1f) {
                    String[] range = fields[i].split(",");
                    for (int k = 0; k < range.length; k++) {
                        if (k > 0) {
                            fullPath.append(',');
                        }
                        fullPath.append(toFloat(range[k]) * zoom);
                    }
                } else {
                    fullPath.append(fields[i]);
                }
            }
        }
    }

    /**
     * Parses a stroke string into callback calls. Returns false when the header is missing or
     * broken; paths that fail to parse are skipped.
     */
    public static boolean parseStroke(String strokes, StrokeCallback callback) {
        if (TextUtils.isEmpty(strokes) || callback == null) {
            return false;
        }
        StrokeInfo info = getStrokeInfo(strokes);
        if (info == null) {
            return false;
        }
        // All four header callbacks fire in this order before any path callback.
        callback.onStrokeVersion(info.version);
        callback.onHeaderStrokePaintSizeThreshold(info.paintSizeThreshold);
        callback.onStrokeDensity(info.strokeDensity);
        callback.onStrokeRange(info.width, info.height, info.strokeWidth, info.strokeHeight);
        String[] paths = info.paths.split("=");
        int pathIndex = 0;
        for (String path : paths) {
            if (path.length() <= 1) {
                continue;
            }
            String[] fields = path.split("#", -1);
            // A path with fewer than four fields gets no callbacks and does not use up an index.
            if (fields.length < 4) {
                continue;
            }
            // A bad number stops the path after its earlier callbacks (start, type, maybe some
            // points) have fired, without onEndParseStrokePath; pathIndex is not advanced, so the
            // next path reuses the index.
            try {
                callback.onStartParseStrokePath(pathIndex, path);
                callback.onStrokePathDrawType(pathIndex, (int) toLong(fields[0]));
                callback.onStrokePathColor(pathIndex, (int) toLong(fields[1]));
                String[] points = fields[2].split(";");
                int pointIndex = 0;
                for (String point : points) {
                    // Empty pieces such as those from ";;" are skipped, so pointIndex counts only
                    // delivered points.
                    if (point.isEmpty()) {
                        continue;
                    }
                    String[] xyp = point.split(",");
                    // A point missing y or pressure gets 0 for it.
                    float pressure = xyp.length > 2 ? toFloat(xyp[2]) : 0f;
                    callback.onStrokePoint(pathIndex, pointIndex++, toFloat(xyp[0]), xyp.length > 1 ? toFloat(xyp[1]) : 0f, pressure);
                }
                String[] range = fields[3].split(",");
                // The path range is reported only with exactly four values.
                if (range.length == 4) {
                    callback.onStrokePathRange(pathIndex, toFloat(range[0]), toFloat(range[1]), toFloat(range[2]), toFloat(range[3]));
                }
                // Pen size and stroke type are optional and reported only when present and
                // non-empty.
                if (fields.length > 4 && !fields[4].isEmpty()) {
                    callback.onStrokePathPaintSizeThreshold(pathIndex, toFloat(fields[4]));
                }
                if (fields.length > 5 && !fields[5].isEmpty()) {
                    callback.onStrokePathStrokeType(pathIndex, (int) toLong(fields[5]));
                }
                callback.onEndParseStrokePath(pathIndex, path);
                pathIndex++;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    private static float toFloat(String s) {
        return Float.parseFloat(s.trim());
    }

    private static long toLong(String s) {
        s = s.trim();
        // Decimal text is read as a float and truncated, so "3.7" gives 3; callers cast to int, so
        // a colour written as 4278190080 becomes -16777216.
        return s.contains(".") ? (long) Float.parseFloat(s) : Long.parseLong(s);
    }
}
