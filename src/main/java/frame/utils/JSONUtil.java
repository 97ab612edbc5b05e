/*
 * Wraps the org.json opt getters so a null object yields a default: "", 0, false, or null for
 * nested objects and arrays. It also converts between JSONArray and Java int or String arrays. A
 * null array becomes an empty one in either direction.
 */
package frame.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Null-safe reads from org.json objects: a missing key or a null object gives the default.
 */
public class JSONUtil {
    public static String getString(JSONObject json, String key) {
        // Checking isNull first matters because optString on a JSON null gives the text "null";
        // here a null or missing key gives "".
        if (json == null || json.isNull(key)) {
            return "";
        }
        return json.optString(key, "");
    }

    public static int getInt(JSONObject json, String key) {
        // optInt also accepts numeric strings, and falls back to 0 for a missing or non-numeric
        // value.
        return json == null ? 0 : json.optInt(key, 0);
    }

    public static long getLong(JSONObject json, String key) {
        return json == null ? 0L : json.optLong(key, 0L);
    }

    public static float getFloat(JSONObject json, String key) {
        // The value is read as a double and narrowed to float, so precision can drop.
        return json == null ? 0f : (float) json.optDouble(key, 0d);
    }

    public static boolean getBoolean(JSONObject json, String key) {
        return getBoolean(json, key, false);
    }

    public static boolean getBoolean(JSONObject json, String key, boolean defaultValue) {
        return json == null ? defaultValue : json.optBoolean(key, defaultValue);
    }

    public static JSONObject getJSONObject(JSONObject json, String key) {
        // Null both when the key is missing and when its value is not an object.
        return json == null ? null : json.optJSONObject(key);
    }

    public static JSONArray getJSONArray(JSONObject json, String key) {
        return json == null ? null : json.optJSONArray(key);
    }

    public static int[] getIntArray(JSONArray array) {
        if (array == null) {
            return new int[0];
        }
        int[] result = new int[array.length()];
        for (int i = 0; i < result.length; i++) {
            // A non-numeric element becomes 0 rather than being skipped, so the output length
            // matches the array.
            result[i] = array.optInt(i);
        }
        return result;
    }

    public static String[] getStringArray(JSONArray array) {
        if (array == null) {
            return new String[0];
        }
        String[] result = new String[array.length()];
        for (int i = 0; i < result.length; i++) {
            // Each element is turned into its text form, so numbers come back as strings.
            result[i] = array.optString(i);
        }
        return result;
    }

    public static JSONArray genIntArray(int[] values) {
        JSONArray array = new JSONArray();
        // A null input gives an empty JSONArray, not null.
        if (values != null) {
            for (int value : values) {
                array.put(value);
            }
        }
        return array;
    }

    public static JSONArray genStringArray(String[] values) {
        JSONArray array = new JSONArray();
        if (values != null) {
            for (String value : values) {
                array.put(value);
            }
        }
        return array;
    }
}
