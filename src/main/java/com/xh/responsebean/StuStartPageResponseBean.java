package com.xh.responsebean;

import com.xh.common.base.BaseResBean;

/**
 * Answer of the student start call.
 */
public class StuStartPageResponseBean extends BaseResBean {
    private StuStartPageResponseDataBean data;

    /**
     * Nothing here sets data; it stays null unless filled from the answer.
     */
    public StuStartPageResponseDataBean getData() {
        return data;
    }
}
