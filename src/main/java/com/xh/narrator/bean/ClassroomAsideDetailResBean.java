/*
 * Carries the aside list reply: code and msg come from BaseResBean, and data holds the aside
 * beans, null until setData runs.
 */
package com.xh.narrator.bean;

import com.xh.common.base.BaseResBean;

import java.util.List;

/**
 * Answer of the classroom aside list: {code, msg, data: [aside, ...]}.
 */
public class ClassroomAsideDetailResBean extends BaseResBean {

    private List<ClassroomAsideDetailBean> data;

    public List<ClassroomAsideDetailBean> getData() {
        return data;
    }

    public void setData(List<ClassroomAsideDetailBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // The list prints through each ClassroomAsideDetailBean's own toString, which leaves out
        // asideRule.
        return "ClassroomAsideDetailResBean{" +
                "code=" + getCode() +
                ", msg='" + getMsg() + '\'' +
                ", data=" + data +
                '}';
    }
}
