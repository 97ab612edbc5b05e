package com.xh.newclassrecord.stu.bean;

import com.xh.business_module.db.RecordDetailDataBean;
import com.xh.common.base.BaseResBean;

/**
 * Answer of the record detail (…/events/{eventId}/info) and of the revision (…/revisal) requests:
 * {code, msg, data}, data being one student's answer to the event.
 */
public class StuSingleRecordDetailResBean extends BaseResBean {
    /**
     * Filled from the answer's data field; stays null when the answer has none.
     */
    private RecordDetailDataBean data;

    public RecordDetailDataBean getData() {
        return data;
    }

    public void setData(RecordDetailDataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "StuSingleRecordDetailResBean{code=" + getCode() + ", msg='" + getMsg() + "', data=" + data + "}";
    }
}
