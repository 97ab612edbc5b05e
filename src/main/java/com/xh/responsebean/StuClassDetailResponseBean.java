package com.xh.responsebean;

import com.xh.common.base.BaseResBean;

/**
 * Answer of a student's classroom detail.
 */
public class StuClassDetailResponseBean extends BaseResBean {
    private String desc;
    private StuClassDetailDataResponseBean data;

    public String getDesc() {
        return desc;
    }

    public StuClassDetailDataResponseBean getData() {
        return data;
    }
}
