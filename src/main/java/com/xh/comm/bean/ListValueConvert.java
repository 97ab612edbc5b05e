/*
 * Lets greenDAO store a list of AuthoritiesBean objects as one JSON array string and rebuild it on
 * load, using Gson's field-based mapping.
 */
package com.xh.comm.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xh.business_module.menu.AuthModifyModel;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class ListValueConvert implements PropertyConverter<List<AuthModifyModel.AuthBean.AuthoritiesBean>, String> {
    private final Gson mGson = new Gson();
    @Override
    public List<AuthModifyModel.AuthBean.AuthoritiesBean> convertToEntityProperty(String s) {
        // The generic TypeToken tells Gson the element class, so each array element becomes an
        // AuthoritiesBean rather than a generic map.
        final Type type = new TypeToken<List<AuthModifyModel.AuthBean.AuthoritiesBean>>() {
        }.getType();
        return mGson.fromJson(s, type);
    }

    @Override
    public String convertToDatabaseValue(List<AuthModifyModel.AuthBean.AuthoritiesBean> list) {
        return mGson.toJson(list);
    }
}
