package com.xh.microrecord.bean.res;

import com.xh.common.base.BaseResBean;

/**
 * Reply to the POST of a new micro record: the stored record.
 */
public class InsertMicroRecordResBean extends BaseResBean {

    private MicroRecordRes data;

    public MicroRecordRes getData() {
        return data;
    }

    public void setData(MicroRecordRes data) {
        this.data = data;
    }
}
