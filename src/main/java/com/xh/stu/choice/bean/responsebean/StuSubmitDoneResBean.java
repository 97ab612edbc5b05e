package com.xh.stu.choice.bean.responsebean;

import com.xh.common.base.BaseResBean;

/**
 * Answer of the choice-task calls that hand back one student's answer sheet (hand in, the
 * corrected answer, the teacher reading one student): {code, msg, data}.
 */
public class StuSubmitDoneResBean extends BaseResBean {

    private ChoiceStuSingleAnswerBean data;

    public ChoiceStuSingleAnswerBean getData() {
        return data;
    }

    public void setData(ChoiceStuSingleAnswerBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Leaves data out of the text, so logs show only code and msg.
        return "StuSubmitDoneResBean{code=" + getCode() + ", msg='" + getMsg() + "'}";
    }
}
