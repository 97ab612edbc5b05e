/*
 * Carries one student's choice-question answer entity as the response payload, next to the code
 * and message the response inherits from BaseResBean that ChoiceAnswerModel checks.
 */
package com.xh.tea.choice.bean.responsebean;

import com.xh.business_module.db.SingleStuChoiceAnswerEntity;
import com.xh.common.base.BaseResBean;

public class ChoiceSingleStuAnswerResBean extends BaseResBean {

    private SingleStuChoiceAnswerEntity data;

    public SingleStuChoiceAnswerEntity getData() {
        return data;
    }

    public void setData(SingleStuChoiceAnswerEntity data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ChoiceSingleStuAnswerResBean{" +
                "data=" + data +
                '}';
    }
}
