package com.xh.responsebean;

import com.xh.common.base.BaseResBean;

/**
 * Answer of a student's classroom detail.
 */
public class StuClassDetailResponseBean extends BaseResBean {
    private StuClassDetailDataResponseBean data;

    /**
     * Nothing here sets data; it stays null unless filled from the answer.
     */
    public StuClassDetailDataResponseBean getData() {
        return data;
    }
}
