/*
 * Request body for fetching a student list. The classroom and teacher ids come from the
 * ClassRoomConfig singleton, and the caller supplies only the desktop id.
 */
package com.xh.pdf.http.bean.req;

import com.xh.business_module.classroomconfig.ClassRoomConfig;

public class StudentListReqBean {
    private String classroomId;
    private String desktopId;
    private int teacherId;

    /**
     * The classroom and teacher ids are read once, here. Later changes to ClassRoomConfig do not
     * reach this object unless the setters are used.
     */
    public StudentListReqBean(String desktopId) {
        this.classroomId = ClassRoomConfig.getInstance().getClassRoomId();
        this.teacherId = ClassRoomConfig.getInstance().getUserId();
        this.desktopId = desktopId;
    }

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

    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    /**
     * Used for logging; teacherId is printed inside quotes even though it is an int.
     */
    @Override
    public String toString() {
        return "StudentListReqBean{" +
                "classroomId='" + classroomId + '\'' +
                ", desktopId='" + desktopId + '\'' +
                ", teacherId='" + teacherId + '\'' +
                '}';
    }
}
