package com.xh.simple.comm.bean;

import com.xh.common.base.BaseResBean;

import java.util.List;

/**
 * Answer of the like list and modify list queries of a short-answer task: {code, msg, data: [ids of
 * the students]}.
 */
public class StudentIdListResBean extends BaseResBean {
    /**
     * Boxed ids; data may be null, and unboxing a null entry to int throws.
     */
    private List<Integer> data;

    public List<Integer> getData() {
        return data;
    }

    public void setData(List<Integer> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "StudentIdListResBean{code=" + getCode() + ", msg='" + getMsg() + "', data=" + data + "}";
    }
}
