/*
 * Wraps the single QuickWriteBean returned by a state change. data is null until set, and toString
 * shows only data.
 */
package com.xh.quickhandwrite.tea.bean;

import com.xh.common.base.BaseResBean;

/**
 * Answer holding one quick write (close, pause or resume).
 */
public class QuickWriteResBean extends BaseResBean {
    private QuickWriteBean data;

    public QuickWriteBean getData() {
        return data;
    }

    public void setData(QuickWriteBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "QuickWriteResBean{" +
                "data=" + data +
                '}';
    }
}
