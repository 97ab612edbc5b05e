/*
 * Carries a task-detail response: a page of TaskDetail items, a list of change operations, the
 * teaChangeList and teaChangeListOfDeleted lists, the classroom detail and the opinion-collection
 * status. Every member is plain field storage with a getter and setter pair; no method transforms
 * or checks the data.
 */
package com.xh.responsebean;

import com.xh.business_module.db.TaskDetail;
import com.xh.common.base.BaseResBean;

import java.util.ArrayList;

public class TaskDetailResponseDataBean extends BaseResBean {
    /**
     * Unlike the other lists here, it holds TaskDetailOperResponseBean items rather than
     * TaskDetail.
     */
    private ArrayList<TaskDetailOperResponseBean> changeList;
    /**
     * Primitive long, so it reads 0 when never set, while every list and object field here reads
     * null.
     */
    private long t;
    private ArrayList<TaskDetail> page;

    private ArrayList<TaskDetail> teaChangeList;//智能上课操作列表
    private ArrayList<TaskDetail> teaChangeListOfDeleted;

    private ClassDetailResponseDataBean classroomDetail;//教室信息
    private OpocStuDetail opocStuDetail;//意见收集提问状态

    /**
     * Each list getter returns the stored list itself, not a copy, so a caller that modifies it
     * changes this bean.
     */
    public ArrayList<TaskDetail> getTeaChangeList() {
        return teaChangeList;
    }

    public void setTeaChangeList(ArrayList<TaskDetail> teaChangeList) {
        this.teaChangeList = teaChangeList;
    }

    public ArrayList<TaskDetailOperResponseBean> getChangeList() {
        return changeList;
    }

    public void setChangeList(ArrayList<TaskDetailOperResponseBean> changeList) {
        this.changeList = changeList;
    }

    public ArrayList<TaskDetail> getPage() {
        return page;
    }

    public void setPage(ArrayList<TaskDetail> page) {
        this.page = page;
    }

    public long getT() {
        return t;
    }

    public void setT(long t) {
        this.t = t;
    }

    public ArrayList<TaskDetail> getTeaChangeListOfDeleted() {
        return teaChangeListOfDeleted;
    }

    public void setTeaChangeListOfDeleted(ArrayList<TaskDetail> teaChangeListOfDeleted) {
        this.teaChangeListOfDeleted = teaChangeListOfDeleted;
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

    @Override
    public String toString() {
        // Prints all seven fields, relying on each list element's and nested bean's own toString;
        // page comes first although it is declared third.
        return "TaskDetailResponseDataBean{" +
                "page=" + page +
                ", changeList=" + changeList +
                ", t=" + t +
                ", teaChangeList=" + teaChangeList +
                ", teaChangeListOfDeleted=" + teaChangeListOfDeleted +
                ", classroomDetail=" + classroomDetail +
                ", opocStuDetail=" + opocStuDetail +
                '}';
    }
}
