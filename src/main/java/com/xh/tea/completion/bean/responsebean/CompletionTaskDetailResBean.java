/*
 * Wraps the completion task-detail reply: the status from BaseResBean plus the material and answer
 * sheet in data.
 */
package com.xh.tea.completion.bean.responsebean;

import com.xh.common.base.BaseResBean;

/**
 * The answer of the completion task-detail request: {code, msg, data}.
 */
public class CompletionTaskDetailResBean extends BaseResBean {

    private CompletionTaskDetailBean data;

    public CompletionTaskDetailBean getData() {
        return data;
    }

    public void setData(CompletionTaskDetailBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Logs only the status, so the material and answer sheet stay out of the log.
        return "CompletionTaskDetailResBean{code=" + getCode() + ", msg='" + getMsg() + "'}";
    }
}
