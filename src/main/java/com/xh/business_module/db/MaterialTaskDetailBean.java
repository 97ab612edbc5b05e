package com.xh.business_module.db;

import com.xh.common.base.BaseResBean;

/**
 * The answer of the material-detail request: {code, msg, data: the material and its type}.
 */
public class MaterialTaskDetailBean extends BaseResBean {

    /**
     * Same data class as SimpleTaskDetailBean. Null if the answer has none, and toString then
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
        return "MaterialTaskDetailBean{code=" + getCode() + ", msg='" + getMsg() + "', data=" + data + "}";
    }
}
