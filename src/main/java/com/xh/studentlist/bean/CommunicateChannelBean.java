package com.xh.studentlist.bean;

/**
 * The student in a call between teacher and student (socket 102, and the teacher's own
 * "communicate student" message).
 */
public class CommunicateChannelBean {
    private int stuId;
    private String stuName;

    /**
     * There are no setters, so the student stays as the constructor gave it.
     */
    public CommunicateChannelBean(int stuId, String stuName) {
        this.stuId = stuId;
        this.stuName = stuName;
    }

    public int getStuId() {
        return stuId;
    }

    public String getStuName() {
        return stuName;
    }

    @Override
    public String toString() {
        return "CommunicateChannelBean{stuId=" + stuId + ", stuName=" + stuName + "}";
    }
}
