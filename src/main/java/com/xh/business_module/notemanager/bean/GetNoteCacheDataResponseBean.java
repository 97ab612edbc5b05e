/*
 * Data part of the note-cache answer: the task id, the teacher's writing area the pages were
 * written in, and the list of per-page entries. It has getters and setters only, with no checks or
 * defaults, so each field is null or 0 unless set.
 */
package com.xh.business_module.notemanager.bean;

import java.util.ArrayList;

/**
 * A task's saved handwriting pages on the server, with the teacher's writing area (width, height,
 * scale) the pages were written against.
 */
public class GetNoteCacheDataResponseBean {

    private String taskId;
    /**
     * Width and height are ints and the scale is a float. The code gives no unit for any of them;
     * the pages' strokes are meant to be mapped against this area.
     */
    private int teaAreaWidth;
    private int teaAreaHeight;
    private float teaScale;
    /**
     * The getter returns this list object itself, so a caller's changes show up in the bean. It is
     * null when never set, so check it before iterating.
     */
    private ArrayList<GetNoteCacheDataChildResponseBean> handwritings;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getTeaAreaWidth() {
        return teaAreaWidth;
    }

    public void setTeaAreaWidth(int teaAreaWidth) {
        this.teaAreaWidth = teaAreaWidth;
    }

    public int getTeaAreaHeight() {
        return teaAreaHeight;
    }

    public void setTeaAreaHeight(int teaAreaHeight) {
        this.teaAreaHeight = teaAreaHeight;
    }

    public float getTeaScale() {
        return teaScale;
    }

    public void setTeaScale(float teaScale) {
        this.teaScale = teaScale;
    }

    public ArrayList<GetNoteCacheDataChildResponseBean> getHandwritings() {
        return handwritings;
    }

    public void setHandwritings(ArrayList<GetNoteCacheDataChildResponseBean> handwritings) {
        this.handwritings = handwritings;
    }
}
