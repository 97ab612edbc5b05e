/*
 * Adds one TaskDetail to the BaseResBean response. It has setData as well as getData, so the held
 * task can be replaced after loading.
 */
package com.xh.responsebean;

import com.xh.business_module.db.TaskDetail;
import com.xh.common.base.BaseResBean;

/**
 * Answer of one task the student missed.
 */
public class TaskDetailLossResponseBean extends BaseResBean {
    private TaskDetail data;

    public TaskDetail getData() {
        return data;
    }

    public void setData(TaskDetail data) {
        this.data = data;
    }
}
