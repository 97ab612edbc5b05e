/*
 * Mutable record of a classroom switched into or out of school mode, carrying both its classroom
 * id string and its numeric server class id.
 */
package com.xh.commbean;

/**
 * A classroom switched into or out of school mode.
 */
public class UpdateSchoolModeBean {
    private String classroomId;
    /**
     * Stays 0 until it is set.
     */
    private int serverClassId;
    private boolean schoolMode;

    public String getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public int getServerClassId() {
        return serverClassId;
    }

    public void setServerClassId(int serverClassId) {
        this.serverClassId = serverClassId;
    }

    public boolean isSchoolMode() {
        return schoolMode;
    }

    public void setSchoolMode(boolean schoolMode) {
        this.schoolMode = schoolMode;
    }
}
