package com.xh.business_module.socketmsg.bean;

import com.xh.responsebean.ClassDetailResponseDataBean;
import com.xh.responsebean.OpocStuDetail;

/**
 * Socket type 150001 (the server ends the class) and the desktop's own check when the refreshed
 * class state differs from the stored one: which classroom, its new detail, and for one-to-one
 * students their detail.
 */
public class ServiceForceEndClassBean {

    private String classroomId;
    /**
     * The class detail as refreshed, not the stored one it was compared with.
     */
    private ClassDetailResponseDataBean classroomDetail;
    /**
     * Filled only for one-to-one students; otherwise null.
     */
    private OpocStuDetail opocStuDetail;

    public String getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public ClassDetailResponseDataBean getClassroomDetail() {
        return classroomDetail;
    }

    public void setClassroomDetail(ClassDetailResponseDataBean classroomDetail) {
        this.classroomDetail = classroomDetail;
    }

    public OpocStuDetail getOpocStuDetail() {
        return opocStuDetail;
    }

    public void setOpocStuDetail(OpocStuDetail opocStuDetail) {
        this.opocStuDetail = opocStuDetail;
    }
}
