// Stand-in for the zaze utils library (com.zaze.utils, not on Maven Central): the members this app
// calls.
package com.zaze.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Typed reads and writes on one SharedPreferences file; the type follows the default or value. */
public class SharedPrefUtil {

    private final SharedPreferences preferences;

    private SharedPrefUtil(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static SharedPrefUtil newInstance(Context context, String fileName) {
        return new SharedPrefUtil(context.getSharedPreferences(fileName, Context.MODE_PRIVATE));
    }

    /** The stored value of key, read as the type of defaultObject (String, Integer, Long, Float, Boolean). */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultObject) {
        if (!preferences.contains(key)) {
            return defaultObject;
        }
        Object value;
        if (defaultObject instanceof Integer) {
            value = preferences.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Long) {
            value = preferences.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Float) {
            value = preferences.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            value = preferences.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject == null || defaultObject instanceof String) {
            value = preferences.getString(key, (String) defaultObject);
        } else {
            return defaultObject;
        }
        return (T) value;
    }

    /** Stores value under key (asynchronously written); other types are stored as their text. */
    public void apply(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }
}
