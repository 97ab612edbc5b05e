/*
 * Lets greenDAO store a Map<Integer, String> as one JSON object string, for example {2=a} saved as
 * {"2":"a"}.
 */
package com.xh.comm.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.greenrobot.greendao.converter.PropertyConverter;

public class MapValueStringConverter implements PropertyConverter<Map<Integer, String>, String> {
    private final Gson mGson = new Gson();
    @Override
    public Map<Integer, String> convertToEntityProperty(String s) {
        // Declares the key type so the quoted JSON keys are read back as Integers, not Strings.
        final Type type = new TypeToken<Map<Integer, String>>() {
        }.getType();
        return mGson.fromJson(s, type);
    }

    @Override
    public String convertToDatabaseValue(Map<Integer, String> integerIntegerMap) {
        return mGson.toJson(integerIntegerMap);
    }
}
