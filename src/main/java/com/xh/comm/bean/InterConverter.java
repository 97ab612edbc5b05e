/*
 * Lets greenDAO store a List<Integer> entity property in one text column, written as a JSON array
 * by Gson and read back the same way.
 */
package com.xh.comm.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class InterConverter implements PropertyConverter<List<Integer>, String> {


    private final Gson mGson = new Gson();


    @Override
    public List<Integer> convertToEntityProperty(String databaseValue) {
        // The anonymous TypeToken keeps the element type, so Gson rebuilds an ArrayList of Integer
        // rather than of Double.
        Type listType = new TypeToken<ArrayList<Integer>>(){}.getType();
        return mGson.fromJson(databaseValue, listType);
    }

    @Override
    public String convertToDatabaseValue(List<Integer> entityProperty) {
        return mGson.toJson(entityProperty);
    }
}
