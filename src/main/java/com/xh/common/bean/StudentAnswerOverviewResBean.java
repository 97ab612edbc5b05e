package com.xh.common.bean;

import com.xh.common.base.BaseResBean;

/**
 * Answer of the task overview query.
 */
public class StudentAnswerOverviewResBean extends BaseResBean {
    /**
     * The overview type is the same one WorkListHelper writes to its page files, so it can be
     * saved as is.
     */
    private StudentAnswerOverview data;

    public StudentAnswerOverview getData() {
        return data;
    }
}
