package com.xh.business_module.db;

import com.xh.common.base.BaseResBean;

/**
 * The answer of the task-detail request of a short-answer / image task: {code, msg, data}.
 */
public class SimpleTaskDetailBean extends BaseResBean {

    /**
     * Shared with MaterialTaskDetailBean. Null when the answer carries no data, and toString then
     * prints "null".
     */
    private SimpleTaskDataBean data;

    public SimpleTaskDataBean getData() {
        return data;
    }

    public void setData(SimpleTaskDataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "SimpleTaskDetailBean{code=" + getCode() + ", msg='" + getMsg() + "', data=" + data + "}";
    }
}
