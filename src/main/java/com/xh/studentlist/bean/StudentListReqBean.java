package com.xh.studentlist.bean;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;

/**
 * Who asks for the student list: the teacher, the classroom and the desktop (the cached one, else
 * the desktop on show).
 */
public class StudentListReqBean {
    private int teacherId;
    private String classroomId;
    private String desktopId;

    public StudentListReqBean(String cacheDesktopId) {
        // All values are read once at construction, as in OperateAttentionReqBean.
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        this.teacherId = config.getUserId();
        this.classroomId = config.getClassRoomId();
        // A null or empty cacheDesktopId falls back to the desktop on show, e.g. a list asked for
        // before any desktop was cached.
        this.desktopId = TextUtils.isEmpty(cacheDesktopId) ? config.getDesktopIdByViewPagerPosition() : cacheDesktopId;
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

    @Override
    public String toString() {
        return "StudentListReqBean{teacherId=" + teacherId + ", classroomId=" + classroomId + ", desktopId=" + desktopId + "}";
    }
}
