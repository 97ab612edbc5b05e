package com.xh.newclassrecord.tea.bean;

import java.util.List;

/**
 * One student of the class in the teacher's class record list: the score over the task's
 * interactions, how many answers were made public, whether the student only answered afterwards
 * (complementary), and the submissions.
 */
public class StudentListBean {
    /**
     * An int here while ClassRecordListBean keeps stuId as a long, so compare the two by numeric
     * value, not by boxed equality.
     */
    private int stuId;
    private String stuName;
    private double score;
    private int publicCount;
    private boolean complementary;
    /**
     * The same bean type as ClassRecordBean's list.
     */
    private List<ClassRecordBean.ClassRecordListBean> list;

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public int getPublicCount() {
        return publicCount;
    }

    public void setPublicCount(int publicCount) {
        this.publicCount = publicCount;
    }

    public boolean isComplementary() {
        return complementary;
    }

    public void setComplementary(boolean complementary) {
        this.complementary = complementary;
    }

    public List<ClassRecordBean.ClassRecordListBean> getList() {
        return list;
    }

    public void setList(List<ClassRecordBean.ClassRecordListBean> list) {
        this.list = list;
    }
}
