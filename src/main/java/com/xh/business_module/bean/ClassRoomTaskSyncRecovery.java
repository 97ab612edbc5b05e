package com.xh.business_module.bean;

/**
 * A request to recover the running sync (socket type 8): a student asks the teacher for the task
 * being synced. The teacher side fills the classroom and the asking users (a comma list of ids).
 */
public class ClassRoomTaskSyncRecovery {

    private String classRoomId;
    /**
     * A primitive int, so it reads 0 when never set.
     */
    private int studentId;
    /**
     * A comma-separated list, e.g. "12,34", filled by the teacher side rather than by the asking
     * student.
     */
    private String userIds;

    public String getClassRoomId() {
        return classRoomId;
    }

    public void setClassRoomId(String classRoomId) {
        this.classRoomId = classRoomId;
    }

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public String getUserIds() {
        return userIds;
    }

    public void setUserIds(String userIds) {
        this.userIds = userIds;
    }
}
