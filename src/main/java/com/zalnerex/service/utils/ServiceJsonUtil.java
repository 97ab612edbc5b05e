/*
 * Parses and writes JSON through one shared Gson instance. Null or empty input, and text Gson
 * cannot read, both give null, so a caller cannot tell them apart.
 */
package com.zalnerex.service.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

/**
 * JSON for the services' stored values and answers (Gson); unreadable text gives null.
 */
public class ServiceJsonUtil {

    private static final Gson GSON = new Gson();

    public static <T> T parseJson(String json, Class<T> type) {
        // Covers both null and "".
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> List<T> parseJsonToList(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // The caller's Type must describe a list, such as one built with Gson's TypeToken, or
            // Gson returns the wrong element type or throws.
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String objToJson(Object obj) {
        // A null object gives null, not the text "null".
        return obj == null ? null : GSON.toJson(obj);
    }
}
