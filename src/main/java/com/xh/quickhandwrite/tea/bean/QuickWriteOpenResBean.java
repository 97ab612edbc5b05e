/*
 * Wraps the per-desktop quick writes created by an open request, one QuickWriteBean per desktop.
 * data is null until set.
 */
package com.xh.quickhandwrite.tea.bean;

import com.xh.common.base.BaseResBean;
import java.util.List;

/**
 * Answer to opening a quick write: one entry per desktop.
 */
public class QuickWriteOpenResBean extends BaseResBean {
    private List<QuickWriteBean> data;

    public List<QuickWriteBean> getData() {
        return data;
    }

    public void setData(List<QuickWriteBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "QuickWriteOpenResBean{" +
                "data=" + data +
                '}';
    }
}
