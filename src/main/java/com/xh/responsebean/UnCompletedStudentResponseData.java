package com.xh.responsebean;

import com.xh.common.base.BaseResBean;
import java.util.List;

/**
 * The students who have not finished a task.
 */
public class UnCompletedStudentResponseData extends BaseResBean {
    /**
     * Boxed Long ids; unboxing a null entry to long throws.
     */
    private List<Long> data;

    public List<Long> getData() {
        return data;
    }
}
