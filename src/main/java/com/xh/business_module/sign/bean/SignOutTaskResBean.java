package com.xh.business_module.sign.bean;

import com.xh.business_module.db.TaskDetail;
import com.xh.common.base.BaseResBean;

/**
 * The answer of the sign-out task request: {code, msg, data: the sign-out task}.
 */
public class SignOutTaskResBean extends BaseResBean {

    /**
     * Null until set, or when the answer has no data field.
     */
    private TaskDetail data;

    public TaskDetail getData() {
        return data;
    }

    public void setData(TaskDetail data) {
        this.data = data;
    }
}
