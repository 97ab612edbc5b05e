package com.xh.simple.tea.bean;

import com.xh.comm.bean.resBean.RemarkAnswerDataBean;
import com.xh.common.base.BaseResBean;

/**
 * Answer of the remark (阅卷) student list query (…/completion/tasks/{}/answers/tag): {code, msg,
 * data}.
 */
public class RemarkAnswerResBean extends BaseResBean {
    /**
     * code and msg come from BaseResBean. data stays null when the body has none.
     */
    private RemarkAnswerDataBean data;

    public RemarkAnswerDataBean getData() {
        return data;
    }

    public void setData(RemarkAnswerDataBean data) {
        this.data = data;
    }
}
