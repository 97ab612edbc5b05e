package com.xh.tea.choice.bean.responsebean;

import com.xh.common.base.BaseResBean;

/**
 * The answer of the request that reads a choice question's per-option answer counts: {code, msg, data}.
 */
public class ChoiceDetailAnswerResponseBean extends BaseResBean {

    /**
     * Null when the answer carries no data key, so check before reading the counts.
     */
    private ChoiceDetailAnswerDataBean data;

    public ChoiceDetailAnswerDataBean getData() {
        return data;
    }

    public void setData(ChoiceDetailAnswerDataBean data) {
        this.data = data;
    }
}
