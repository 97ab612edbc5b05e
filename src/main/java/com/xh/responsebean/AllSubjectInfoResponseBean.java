/*
 * Extends BaseResBean with a data map from Integer keys to String values, readable but with no
 * setter.
 */
package com.xh.responsebean;

import com.xh.common.base.BaseResBean;

import java.util.Map;

/**
 * Answer of the all-subjects query.
 */
public class AllSubjectInfoResponseBean extends BaseResBean {
    private Map<Integer, String> data;

    public Map<Integer, String> getData() {
        return data;
    }
}
