/*
 * A request body filled from the shared ClassRoomConfig at construction. Only the student id comes
 * from the caller; teacher, classroom and desktop are read once, and the getters expose them
 * unchanged.
 */
package com.xh.studentlist.bean;

import com.xh.business_module.classroomconfig.ClassRoomConfig;

/**
 * The teacher marks (or unmarks) one student for attention on the desktop on show.
 */
public class OperateAttentionReqBean {
    private int teacherId;
    private String classroomId;
    private String desktopId;
    private int stuId;

    /**
     * A snapshot taken now: if the teacher later pages to another desktop, this bean still names
     * the desktop that was on show when it was built.
     */
    public OperateAttentionReqBean(int stuId) {
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        this.teacherId = config.getUserId();
        this.classroomId = config.getClassRoomId();
        this.desktopId = config.getDesktopIdByViewPagerPosition();
        this.stuId = stuId;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public int getStuId() {
        return stuId;
    }

    @Override
    public String toString() {
        return "OperateAttentionReqBean{teacherId=" + teacherId + ", classroomId=" + classroomId + ", desktopId=" + desktopId
                + ", stuId=" + stuId + "}";
    }
}
