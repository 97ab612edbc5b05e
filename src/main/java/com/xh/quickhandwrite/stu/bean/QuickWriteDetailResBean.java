/*
 * Wraps a single QuickWriteDetail in the base answer. data stays null until set, and toString
 * prints only data, not the base fields.
 */
package com.xh.quickhandwrite.stu.bean;

import com.xh.common.base.BaseResBean;

/**
 * Answer holding one student's quick-write detail.
 */
public class QuickWriteDetailResBean extends BaseResBean {
    private QuickWriteDetail data;

    public QuickWriteDetail getData() {
        return data;
    }

    public void setData(QuickWriteDetail data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "QuickWriteDetailResBean{" +
                "data=" + data +
                '}';
    }
}
