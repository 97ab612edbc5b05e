/*
 * Plain holder of three strings, set one by one through the setters and read back through the
 * getters; nothing is checked or derived.
 */
package com.xh.business_module.upload.bean;

/**
 * Body that links an uploaded background image to a quick-answer event of a classroom.
 */
public class RelationBackgroundImg {

    private String backgroundImg;
    private String classroomId;
    private String quickAnswerId;

    public String getBackgroundImg() {
        return backgroundImg;
    }

    public void setBackgroundImg(String backgroundImg) {
        this.backgroundImg = backgroundImg;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public String getQuickAnswerId() {
        return quickAnswerId;
    }

    public void setQuickAnswerId(String quickAnswerId) {
        this.quickAnswerId = quickAnswerId;
    }

    /**
     * String concatenation turns a field that is still null into the text "null", so an unset id
     * prints as quickAnswerId=null instead of throwing.
     */
    @Override
    public String toString() {
        return "RelationBackgroundImg{" + "backgroundImg=" + backgroundImg + ", " + "classroomId=" + classroomId + ", " + "quickAnswerId=" + quickAnswerId + "}";
    }
}
