package com.xh.new_wenda.common.bean;

import com.xh.common.base.BaseResBean;

/**
 * Reply of .../questions/%s/single_info: one question of the list, fetched again after a change.
 */
public class WendaSingleInfoResBean extends BaseResBean {

    /**
     * Same type as a list item, so it can replace the old item in place (singleInfoRefresh).
     */
    private WendaListBean data;

    public WendaListBean getData() {
        return data;
    }

    public void setData(WendaListBean data) {
        this.data = data;
    }
}
