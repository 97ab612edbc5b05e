package com.xh.responsebean;

import com.xh.common.base.BaseResBean;
import java.util.List;

/**
 * The students who have not finished a task.
 */
public class UnCompletedStudentResponseData extends BaseResBean {
    private String desc;
    private List<Long> data;

    public String getDesc() {
        return desc;
    }

    public List<Long> getData() {
        return data;
    }
}
