/*
 * Lets greenDAO store a List<Integer> as one JSON text column, so [1, 2, 3] is saved as "[1,2,3]"
 * and read back as an ArrayList.
 */
package com.xh.comm.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * 整数列表类型转换器
 */
public class IntegerConverter implements PropertyConverter<List<Integer>, String> {
    private final Gson mGson = new Gson();

    @Override
    public List<Integer> convertToEntityProperty(String s) {
        // The TypeToken keeps the element type that erasure would drop, so Gson builds Integers.
        final Type type = new TypeToken<ArrayList<Integer>>() {}.getType();
        return mGson.fromJson(s, type);
    }

    @Override
    public String convertToDatabaseValue(List<Integer> list) {
        return mGson.toJson(list);
    }
}
