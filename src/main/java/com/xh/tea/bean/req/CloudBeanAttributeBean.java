/*
 * Plain holder of a submit type and a time value; the constructor sets both together, and setters
 * can change them later.
 */
package com.xh.tea.bean.req;

/**
 * 对应后台云  小题型列表的属性
 */
public class CloudBeanAttributeBean {
    private long setSendTime;
    private int submitType;
    private long time;

    public CloudBeanAttributeBean(int submitType, long time) {
        this.submitType = submitType;
        this.time = time;
    }

    public int getSubmitType() {
        return submitType;
    }

    public void setSubmitType(int submitType) {
        this.submitType = submitType;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
