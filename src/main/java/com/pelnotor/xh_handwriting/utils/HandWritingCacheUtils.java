package com.pelnotor.xh_handwriting.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Number helpers for stroke text: rounding to a fixed number of decimals and lenient parsing
 * (bad text gives 0). The cached variants keep parsed values of repeated tokens.
 */
public class HandWritingCacheUtils {
    private static final int CACHE_LIMIT = 2048;
    private static final Map<String, Float> sFloatCache = new ConcurrentHashMap<>();
    private static final Map<String, Integer> sIntCache = new ConcurrentHashMap<>();

    /**
     * Math.round rounds half up: -1.25 becomes -12.5, which rounds to -12, so the result is -1.2.
     */
    public static float keepDecimalPoint1(float value) {
        return Math.round(value * 10f) / 10f;
    }

    public static float keepDecimalPoint1(double value) {
        return keepDecimalPoint1((float) value);
    }

    public static float keepDecimalPoint(float value, int decimals) {
        // With 3.14159 and decimals 2 the factor is 100, 314.159 rounds to 314, and the result is
        // 3.14; the division runs in double before the cast.
        double factor = Math.pow(10, decimals);
        return (float) (Math.round(value * factor) / factor);
    }

    public static float toFloat(String value) {
        if (value == null) {
            return 0f;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /** "12.7" gives 12. */
    public static int toInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            // Integer parsing fails on decimals, so the float parse is cut toward zero: "-2.9"
            // gives -2; text that neither parser accepts gives 0.
            return (int) toFloat(value);
        }
    }

    public static float cachedToFloat(String value) {
        if (value == null) {
            return 0f;
        }
        // Keys are the exact strings, so " 5" and "5" get separate entries even though both parse
        // to 5.
        Float cached = sFloatCache.get(value);
        if (cached == null) {
            cached = toFloat(value);
            // Once the map holds CACHE_LIMIT entries, new strings are still parsed on every call
            // but are not stored; stored entries are never removed.
            if (sFloatCache.size() < CACHE_LIMIT) {
                sFloatCache.put(value, cached);
            }
        }
        return cached;
    }

    public static int cachedToInt(String value) {
        if (value == null) {
            return 0;
        }
        Integer cached = sIntCache.get(value);
        if (cached == null) {
            cached = toInt(value);
            if (sIntCache.size() < CACHE_LIMIT) {
                sIntCache.put(value, cached);
            }
        }
        return cached;
    }
}
