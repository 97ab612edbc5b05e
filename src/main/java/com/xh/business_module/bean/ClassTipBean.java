package com.xh.business_module.bean;

/**
 * Socket data (type 3030) a student sends when entering or leaving the classroom: name, entering
 * or not, student id.
 */
public class ClassTipBean {

    private String studentName;
    private boolean enterClassRoom;
    private int studentId;

    /**
     * No setters, so all three values are fixed here; enterClassRoom false means the student is
     * leaving.
     */
    public ClassTipBean(String studentName, boolean enterClassRoom, int studentId) {
        this.studentName = studentName;
        this.enterClassRoom = enterClassRoom;
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public boolean isEnterClassRoom() {
        return enterClassRoom;
    }

    public int getStudentId() {
        return studentId;
    }
}
