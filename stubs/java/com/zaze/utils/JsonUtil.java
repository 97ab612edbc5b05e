// Stand-in for the zaze utils library (com.zaze.utils, not on Maven Central): the members this app
// calls.
package com.zaze.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/** JSON text to objects (gson). */
public final class JsonUtil {

    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    /** json as an object of classOfT, or null when json is empty or not valid. */
    public static <T> T parseJson(String json, Class<T> classOfT) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, classOfT);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
