package com.xh.calendar_service.bean;

import com.xh.common.base.BaseResBean;

/**
 * Answer of the one-lesson schedule requests: {code, msg, data: schedule}.
 */
public class CalendarDataBean extends BaseResBean {

    /**
     * code and msg come from BaseResBean, and data may be null.
     */
    private CalendarBean data;

    public CalendarBean getData() {
        return data;
    }

    public void setData(CalendarBean data) {
        this.data = data;
    }
}
