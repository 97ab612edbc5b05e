/*
 * Each call reopens the "xh_sp" preferences through the application context. put picks the editor
 * method by the value's runtime type, and get picks the getter by the default's runtime type, so a
 * value must be read with a default of the type it was stored as. Writes use apply(), and Double
 * values are kept as floats.
 */
package com.xh.xhcore.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.xh.xhcore.common.base.XhBaseApplication;

/**
 * The app's key-value settings, in one SharedPreferences file.
 */
public class XHSPUtil {
    private static final String FILE_NAME = "xh_sp";

    private static SharedPreferences sp() {
        return XhBaseApplication.mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores a String, Integer, Long, Float, Boolean or Double; other values as their text.
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        // A null value removes the key.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Double) {
            // Doubles are narrowed to float, e.g. 0.1 reads back as 0.10000000149011612.
            editor.putFloat(key, ((Double) value).floatValue());
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Other types are stored as text, so reading them back gives a String.
            editor.putString(key, value.toString());
        }
        // apply() updates memory at once and writes to disk later, so a get right after sees the
        // new value.
        editor.apply();
    }

    /**
     * Reads the value stored under key with the type of the default; the default when absent.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defaultValue) {
        SharedPreferences sp = sp();
        // Checked first, so a missing key returns the given default, including a null default or
        // one with no typed getter.
        if (!sp.contains(key)) {
            return defaultValue;
        }
        // A stored value of another type, e.g. a String read with an Integer default, makes the
        // typed getter throw ClassCastException, and the default is returned instead.
        try {
            if (defaultValue instanceof String) {
                return (T) sp.getString(key, (String) defaultValue);
            } else if (defaultValue instanceof Integer) {
                return (T) Integer.valueOf(sp.getInt(key, (Integer) defaultValue));
            } else if (defaultValue instanceof Long) {
                return (T) Long.valueOf(sp.getLong(key, (Long) defaultValue));
            } else if (defaultValue instanceof Float) {
                return (T) Float.valueOf(sp.getFloat(key, (Float) defaultValue));
            } else if (defaultValue instanceof Double) {
                // Double defaults read the float that put stored and widen it.
                return (T) Double.valueOf(sp.getFloat(key, ((Double) defaultValue).floatValue()));
            } else if (defaultValue instanceof Boolean) {
                return (T) Boolean.valueOf(sp.getBoolean(key, (Boolean) defaultValue));
            }
            // For a default of any other type, or null, the raw stored value is returned through
            // an unchecked cast, so a type mismatch shows up only at the caller.
            return (T) sp.getAll().get(key);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public static String getString(String key) {
        return get(key, "");
    }

    public static int getInt(String key) {
        // Gives 0 both when the key is missing and when it holds a value that is not an int.
        return get(key, 0);
    }

    public static long getLong(String key) {
        return get(key, 0L);
    }

    public static float getFloat(String key) {
        return get(key, 0f);
    }

    public static boolean getBoolean(String key) {
        return get(key, false);
    }

    public static boolean contains(String key) {
        return sp().contains(key);
    }

    public static void remove(String key) {
        sp().edit().remove(key).apply();
    }
}
