/*
 * Serialises objects and parses text into a class or a JsonObject with one shared Gson, returning
 * null instead of throwing on malformed input.
 */
package com.xh.xhcore.common.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

/**
 * Gson helpers; parse errors give null.
 */
public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJsonString(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public static JsonObject stringToJsonObject(String json) {
        try {
            // Any RuntimeException maps to null, so a null input and valid JSON that is not an
            // object (e.g. an array) both give null.
            return json == null ? null : JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
