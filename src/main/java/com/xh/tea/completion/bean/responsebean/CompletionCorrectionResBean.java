/*
 * Wraps the completion revision-statistics reply. The revised and unrevised counts and the
 * unrevised names sit in data, which stays null until set.
 */
package com.xh.tea.completion.bean.responsebean;

import com.xh.common.base.BaseResBean;

/**
 * The answer of the completion revision-statistics request: {code, msg, data}.
 */
public class CompletionCorrectionResBean extends BaseResBean {

    private CompletionCorrectionBean data;

    public CompletionCorrectionBean getData() {
        return data;
    }

    public void setData(CompletionCorrectionBean data) {
        this.data = data;
    }

    /**
     * Logs only code and msg, leaving out the counts and student names held in data.
     */
    @Override
    public String toString() {
        return "CompletionCorrectionResBean{code=" + getCode() + ", msg='" + getMsg() + "'}";
    }
}
