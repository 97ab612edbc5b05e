/*
 * Carries one student's homework state: the classroom ID, the student ID and whether the student
 * is currently doing homework. StudentListChannelManager.studentSendSelfState attaches an instance
 * as the data of message type 104, sent from a student to the teacher.
 */
package com.xh.studentlist.bean;

public class StudentStateChannelBean {

    /**
     * classroomId : 班级ID
     * stuId : 学生ID
     * isDoingHomeWork : 状态
     */

    private String classRoomId;
    private int stuId;
    private boolean isDoingHomeWork;

    /**
     * All three fields are set at construction, and the setters can change them afterwards.
     */
    public StudentStateChannelBean(String classRoomId, int stuId, boolean isDoingHomeWork) {
        this.classRoomId = classRoomId;
        this.stuId = stuId;
        this.isDoingHomeWork = isDoingHomeWork;
    }

    public String getClassRoomId() {
        return classRoomId;
    }

    public void setClassRoomId(String classRoomId) {
        this.classRoomId = classRoomId;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public boolean isDoingHomeWork() {
        return isDoingHomeWork;
    }

    public void setDoingHomeWork(boolean doingHomeWork) {
        isDoingHomeWork = doingHomeWork;
    }
}
