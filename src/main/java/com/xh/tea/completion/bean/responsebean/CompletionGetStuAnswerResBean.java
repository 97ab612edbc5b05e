package com.xh.tea.completion.bean.responsebean;

import com.xh.common.base.BaseResBean;

/**
 * The answer of the student-answer requests of a completion task: {code, msg, data}.
 */
public class CompletionGetStuAnswerResBean extends BaseResBean {

    private CompletionGetStuAnswerBean data;

    public CompletionGetStuAnswerBean getData() {
        return data;
    }

    public void setData(CompletionGetStuAnswerBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Only code and msg are printed; the answer sheet stays out of the log text.
        return "CompletionGetStuAnswerResBean{code=" + getCode() + ", msg='" + getMsg() + "'}";
    }
}
