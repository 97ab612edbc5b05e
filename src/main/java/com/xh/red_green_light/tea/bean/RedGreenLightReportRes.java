package com.xh.red_green_light.tea.bean;

import com.xh.common.base.BaseResBean;
import com.xh.red_green_light.common.bean.RedGreenLightReportBean;

import java.util.List;

/**
 * The answer to the teacher's report request: the reports, one list per group.
 */
public class RedGreenLightReportRes extends BaseResBean {
    /**
     * Each inner list is one group. ChartPopWindow draws one chart per inner list, in this order.
     */
    private List<List<RedGreenLightReportBean>> data;

    public List<List<RedGreenLightReportBean>> getData() {
        return data;
    }

    public void setData(List<List<RedGreenLightReportBean>> data) {
        this.data = data;
    }
}
