/*
 * Wraps a QuickWriteStuListBean in the base answer. data is null until set, and toString shows
 * only data.
 */
package com.xh.quickhandwrite.stu.bean;

import com.xh.common.base.BaseResBean;

/**
 * Answer to the student's quick-write list page.
 */
public class QuickWriteStuListResBean extends BaseResBean {
    private QuickWriteStuListBean data;

    public QuickWriteStuListBean getData() {
        return data;
    }

    public void setData(QuickWriteStuListBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "QuickWriteStuListResBean{" +
                "data=" + data +
                '}';
    }
}
