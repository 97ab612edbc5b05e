/*
 * Static wrapper over one shared Gson with default settings. The fromJson overloads return null
 * for a null string, and otherwise throw whatever Gson throws on malformed JSON.
 */
package com.xh.common.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON to and from objects with one shared Gson.
 */
public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    public static <T> T fromJson(Class<T> clazz, String json) {
        if (json == null) {
            return null;
        }
        return GSON.fromJson(json, clazz);
    }

    /**
     * For generic targets, such as a list of beans, pass the getType() of a TypeToken.
     */
    public static <T> T fromJson(Type type, String json) {
        if (json == null) {
            return null;
        }
        return GSON.fromJson(json, type);
    }

    public static String toJsonStr(Object object) {
        return GSON.toJson(object);
    }
}
