package com.xh.responsebean;

import com.xh.common.base.BaseResBean;

/**
 * Answer of the task list of a desk.
 */
public class TaskDetailResponseBean extends BaseResBean {
    private TaskDetailResponseDataBean data;

    /**
     * Nothing here sets data; it stays null unless filled from the answer.
     */
    public TaskDetailResponseDataBean getData() {
        return data;
    }
}
