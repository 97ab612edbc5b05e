package com.xh.wenda.stu.bean;

import com.xh.common.base.BaseResBean;

/**
 * Reply of the screenshot count request: how many screenshots the student has saved for asking.
 */
public class StuScreenshootNumBean extends BaseResBean {

    /**
     * An int: a reply without a count reads as 0.
     */
    private int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "StuScreenshootNumBean{code=" + getCode() + ", msg=" + getMsg() + ", data=" + data + "}";
    }
}
