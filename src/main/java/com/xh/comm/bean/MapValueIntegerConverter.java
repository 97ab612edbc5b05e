/*
 * Lets greenDAO store a Map<Integer, Integer> as one JSON object string; Gson writes keys as JSON
 * strings, so {1=5} is saved as {"1":5}.
 */
package com.xh.comm.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.greenrobot.greendao.converter.PropertyConverter;

public class MapValueIntegerConverter implements PropertyConverter<Map<Integer, Integer>, String> {
    private final Gson mGson = new Gson();
    @Override
    public Map<Integer, Integer> convertToEntityProperty(String s) {
        // The TypeToken makes Gson parse those string keys back into Integers on load.
        final Type type = new TypeToken<Map<Integer, Integer>>() {
        }.getType();
        return mGson.fromJson(s, type);
    }

    @Override
    public String convertToDatabaseValue(Map<Integer, Integer> integerIntegerMap) {
        return mGson.toJson(integerIntegerMap);
    }
}
