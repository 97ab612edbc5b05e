/*
 * Wraps a ChoiceTaskDetailBean as the data payload of a response that extends BaseResBean.
 */
package com.xh.tea.choice.bean.responsebean;

import com.xh.common.base.BaseResBean;

public class ChoiceTaskDetailResBean extends BaseResBean {
    private ChoiceTaskDetailBean data;

    public ChoiceTaskDetailBean getData() {
        return data;
    }

    public void setData(ChoiceTaskDetailBean data) {
        this.data = data;
    }
}
