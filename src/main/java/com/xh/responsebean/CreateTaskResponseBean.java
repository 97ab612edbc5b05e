/*
 * Extends BaseResBean with the created task as a TaskDetail, readable but not settable here.
 */
package com.xh.responsebean;

import com.xh.business_module.db.TaskDetail;
import com.xh.common.base.BaseResBean;

/**
 * Answer of the task creation.
 */
public class CreateTaskResponseBean extends BaseResBean {
    private TaskDetail data;

    public TaskDetail getData() {
        return data;
    }
}
