package com.xh.red_green_light.tea.bean;

import com.xh.common.base.BaseResBean;

/**
 * The answer to the request for the last report of a round (listStatistics?ultimate=true).
 */
public class LightReportRes extends BaseResBean {
    /**
     * Null unless the answer carried a data object, so check it before reading the report.
     */
    private LightReportResBean data;

    public LightReportResBean getData() {
        return data;
    }

    public void setData(LightReportResBean data) {
        this.data = data;
    }
}
