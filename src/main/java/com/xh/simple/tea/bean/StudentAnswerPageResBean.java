package com.xh.simple.tea.bean;

import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.common.base.BaseResBean;

import java.util.List;

/**
 * Answer of one page of the class's short-answer list (…/tasks/{}/question/detail) as the total
 * correcting model reads it: {code, msg, total, data}, data holding the students' answers.
 */
public class StudentAnswerPageResBean extends BaseResBean {

    private int total;

    private List<SimpleStuAnswersBean> data;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<SimpleStuAnswersBean> getData() {
        return data;
    }

    public void setData(List<SimpleStuAnswersBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "StudentAnswerPageResBean{code=" + getCode() + ", msg='" + getMsg() + "', total=" + total + ", data=" + data + "}";
    }
}
