package com.xh.wenda.stu.bean;

import com.xh.common.base.BaseResBean;

/**
 * Reply of .../askanswers/%s/stus/%d/status: the student's state in the Q&A round, as text.
 */
public class StuGetAskAnswerStatus extends BaseResBean {

    /**
     * The state comes as text, not a number; compare it as a string.
     */
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Includes the base code and msg.
        return "StuGetAskAnswerStatus{code=" + getCode() + ", msg=" + getMsg() + ", data=" + data + "}";
    }
}
