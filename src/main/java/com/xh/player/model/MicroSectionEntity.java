package com.xh.player.model;

/**
 * The section of a JSON course file (the line after "JSON"), as the recorder's MicroCourseEntity
 * writes it: the base fields plus canvas size, course type, sub type and total time.
 */
public class MicroSectionEntity extends BaseSectionEntity {

    /**
     * Kept as the strings the JSON holds; nothing here checks them.
     */
    private String courseType;
    private String subCourseType;
    /**
     * Stored as the JSON gives it; nothing in this class converts it.
     */
    private long totalTime;
    /**
     * Recording canvas size as the recorder wrote it, kept without conversion.
     */
    private int courseCanvasWidth;
    private int courseCanvasHeight;

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public String getSubCourseType() {
        return subCourseType;
    }

    public void setSubCourseType(String subCourseType) {
        this.subCourseType = subCourseType;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public int getCourseCanvasWidth() {
        return courseCanvasWidth;
    }

    public void setCourseCanvasWidth(int courseCanvasWidth) {
        this.courseCanvasWidth = courseCanvasWidth;
    }

    public int getCourseCanvasHeight() {
        return courseCanvasHeight;
    }

    public void setCourseCanvasHeight(int courseCanvasHeight) {
        this.courseCanvasHeight = courseCanvasHeight;
    }
}
