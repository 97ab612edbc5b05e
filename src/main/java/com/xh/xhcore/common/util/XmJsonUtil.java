/*
 * Moves between Java objects and JSON with one shared Gson, and turns Gson output into org.json
 * arrays. Parse errors give null.
 */
package com.xh.xhcore.common.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.List;

/**
 * JSON helpers of the platform services; parse errors give null.
 */
public class XmJsonUtil {
    private static final Gson GSON = new Gson();

    public static String objToJson(Object object) {
        // org.json values are written with their own toString, so their JSON text is kept rather
        // than passed through Gson.
        if (object instanceof JSONObject || object instanceof JSONArray) {
            return object.toString();
        }
        return GSON.toJson(object);
    }

    public static <T> T parseJson(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * The Type must describe a list, e.g. one built with Gson's TypeToken; the result is cast to
     * List<T> without a check.
     */
    public static <T> List<T> parseJsonToList(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * The list as an org.json array (for putting into a JSONObject).
     */
    public static JSONArray toJsonArray(List<?> list) {
        try {
            // Gson's text for the list is parsed again by org.json. A null list becomes "null",
            // which is not an array, so the JSONException branch returns an empty array.
            return new JSONArray(GSON.toJson(list));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
}
