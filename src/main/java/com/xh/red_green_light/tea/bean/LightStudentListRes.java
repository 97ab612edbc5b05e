package com.xh.red_green_light.tea.bean;

import com.xh.common.base.BaseResBean;

/**
 * The answer to the teacher's request for who chose green, red or nothing.
 */
public class LightStudentListRes extends BaseResBean {
    /**
     * Null unless the answer carried data, so check it before reading the lists.
     */
    private LightStudentListResBean data;

    public LightStudentListResBean getData() {
        return data;
    }

    public void setData(LightStudentListResBean data) {
        this.data = data;
    }
}
