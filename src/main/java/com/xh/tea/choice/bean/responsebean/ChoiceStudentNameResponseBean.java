package com.xh.tea.choice.bean.responsebean;

import com.xh.common.base.BaseResBean;

/**
 * The answer of the request that reads the students who chose an option: {code, msg, data}.
 */
public class ChoiceStudentNameResponseBean extends BaseResBean {

    /**
     * Null when the answer carries no data key, so check before reading the names.
     */
    private ChoiceStudentNameDataBean data;

    public ChoiceStudentNameDataBean getData() {
        return data;
    }

    public void setData(ChoiceStudentNameDataBean data) {
        this.data = data;
    }
}
