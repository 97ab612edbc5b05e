/*
 * A small builder over org.json's JSONObject: to() adds a key and value and returns the builder
 * for chaining, and toString() gives the body text.
 */
package com.xh.common.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Builds a JSON object body field by field.
 */
public class Json {
    private final JSONObject mObject = new JSONObject();

    public Json to(String key, Object value) {
        try {
            mObject.put(key, value);
        } catch (JSONException e) {
            // JSONException is checked, and rethrowing it unchecked keeps the chained calls free
            // of try blocks. put fails on a null key, or on a NaN or infinite number.
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    /**
     * Does not touch mObject; add the array with to(). A null list gives an empty array.
     */
    public JSONArray list(List<String> values) {
        JSONArray array = new JSONArray();
        if (values != null) {
            for (String value : values) {
                array.put(value);
            }
        }
        return array;
    }

    @Override
    public String toString() {
        return mObject.toString();
    }
}
