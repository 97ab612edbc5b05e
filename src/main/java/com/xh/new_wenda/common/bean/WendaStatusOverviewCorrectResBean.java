package com.xh.new_wenda.common.bean;

import com.xh.common.base.BaseResBean;

/**
 * Reply of the task overview as the correct center gets it; TeaWendaListPresenter hands its data
 * on to the list page unread.
 */
public class WendaStatusOverviewCorrectResBean extends BaseResBean {

    private WendaStatusOverviewCorrectBean data;

    public WendaStatusOverviewCorrectBean getData() {
        return data;
    }

    public void setData(WendaStatusOverviewCorrectBean data) {
        this.data = data;
    }

    /**
     * Has no fields, so nothing in the reply's data can be read through it. It only passes the
     * reply on.
     */
    public static class WendaStatusOverviewCorrectBean {
    }
}
