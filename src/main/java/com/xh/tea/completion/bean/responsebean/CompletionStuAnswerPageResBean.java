package com.xh.tea.completion.bean.responsebean;

import com.xh.common.base.BaseResBean;

/**
 * The answer of the request for the students' answers of one blank: {code, msg, data}.
 */
public class CompletionStuAnswerPageResBean extends BaseResBean {

    private CompletionStuAnswerResBean data;

    public CompletionStuAnswerResBean getData() {
        return data;
    }

    public void setData(CompletionStuAnswerResBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Unlike the other answer beans, this text includes data, so a whole page of answers goes
        // into any log of it.
        return "CompletionStuAnswerPageResBean{code=" + getCode() + ", msg='" + getMsg() + "', data=" + data + "}";
    }
}
