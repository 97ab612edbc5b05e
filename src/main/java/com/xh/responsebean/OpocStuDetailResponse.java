package com.xh.responsebean;

import com.xh.common.base.BaseResBean;

/**
 * Answer of the one-to-one student detail.
 */
public class OpocStuDetailResponse extends BaseResBean {
    /**
     * Null when the answer has no data, so check it before use.
     */
    private OpocStuDetail data;

    public OpocStuDetail getData() {
        return data;
    }
}
