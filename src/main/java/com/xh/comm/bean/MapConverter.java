/*
 * Lets greenDAO store a Map<Integer,String> entity property in one text column as a Gson JSON
 * object.
 */
package com.xh.comm.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.greenrobot.greendao.converter.PropertyConverter;

public class MapConverter implements PropertyConverter<Map<Integer,String>, String> {


    private final Gson mGson = new Gson();

    @Override
    public Map<Integer,String> convertToEntityProperty(String databaseValue) {
        // Integer keys are written as JSON string keys, so {1:"a"} becomes {"1":"a"}; the type
        // token makes Gson parse them back to Integer.
        Type listType = new TypeToken<Map<Integer,String>>(){}.getType();
        return mGson.fromJson(databaseValue, listType);
    }

    @Override
    public String convertToDatabaseValue(Map<Integer,String> entityProperty) {
        return mGson.toJson(entityProperty);
    }
}
