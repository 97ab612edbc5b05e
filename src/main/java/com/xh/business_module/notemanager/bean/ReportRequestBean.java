/*
 * Plain mutable request holder: classroom, desktop, task and favo ids, a user number, a list of
 * per-page entries, the teaArea width and height, teaScale and a writing size. Each field has a
 * bare getter and setter with no checks.
 */
package com.xh.business_module.notemanager.bean;

import java.util.ArrayList;

public class ReportRequestBean {

    private String classroomId;
    private String desktopId;
    private String taskId;
    /**
     * Primitive int, so a userId that was never set reads as 0 rather than null.
     */
    private int userId;
    /**
     * setPages stores the caller's list itself and getPages hands back that same object, so
     * changes to it show up in this bean. It is null until setPages is called.
     */
    private ArrayList<ReportRequestPagesBean> pages;
    private int teaAreaHeight;
    private int teaAreaWidth;
    private float teaScale;
    private String favoId;
    /**
     * Boxed Long, unlike the other numeric fields, so it starts as null and getWritingSize can
     * return null. Unboxing it in arithmetic then throws NullPointerException.
     */
    private Long writingSize;

    public String getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public ArrayList<ReportRequestPagesBean> getPages() {
        return pages;
    }

    public void setPages(ArrayList<ReportRequestPagesBean> pages) {
        this.pages = pages;
    }

    public int getTeaAreaHeight() {
        return teaAreaHeight;
    }

    public void setTeaAreaHeight(int teaAreaHeight) {
        this.teaAreaHeight = teaAreaHeight;
    }

    public int getTeaAreaWidth() {
        return teaAreaWidth;
    }

    public void setTeaAreaWidth(int teaAreaWidth) {
        this.teaAreaWidth = teaAreaWidth;
    }

    public float getTeaScale() {
        return teaScale;
    }

    public void setTeaScale(float teaScale) {
        this.teaScale = teaScale;
    }

    public String getFavoId() {
        return favoId;
    }

    public void setFavoId(String favoId) {
        this.favoId = favoId;
    }

    public Long getWritingSize() {
        return writingSize;
    }

    public void setWritingSize(Long writingSize) {
        this.writingSize = writingSize;
    }
}
