package com.xh.new_wenda.common.bean;

import com.xh.common.base.BaseResBean;

/**
 * Reply of .../recommend_operation and .../top_operation: data is the question's (or answer's)
 * new state, 1 recommended/pinned, 0 not.
 */
public class WendaRecommendOrTopBean extends BaseResBean {

    /**
     * The state after the request, not whether it succeeded; the inherited code says that.
     */
    private int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
