/*
 * Request item for creating a review from an earlier task. The old classroom, desktop and task ids
 * come from the caller. The current classroom id, desktop id and user id are read from the
 * ClassRoomConfig singleton when the item is built.
 */
package com.xh.pdf.cloudbean.bean.req;

import com.xh.business_module.classroomconfig.ClassRoomConfig;

public class CloudBeanCreateReviewReqItemBean {
    private String classroomId;
    private String oldDesktopId;
    private String oldClassroomId;
    private String oldTaskId;
    private int userId;

    public CloudBeanCreateReviewReqItemBean(String oldClassroomId, String oldDesktopId, String oldTaskId) {
        this.oldClassroomId = oldClassroomId;
        this.oldDesktopId = oldDesktopId;
        this.oldTaskId = oldTaskId;
        // These values are read once, here; later changes to ClassRoomConfig do not update an item
        // that already exists.
        classroomId = ClassRoomConfig.getInstance().getClassRoomId();
        // The desktop id depends on the view pager position at construction time, so building the
        // item while a different page is showing gives a different desktop id.
        desktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        userId = ClassRoomConfig.getInstance().getUserId();
    }

    public String getOldClassroomId() {
        return oldClassroomId;
    }

    public void setOldClassroomId(String oldClassroomId) {
        this.oldClassroomId = oldClassroomId;
    }

    public String getOldDesktopId() {
        return oldDesktopId;
    }

    public void setOldDesktopId(String oldDesktopId) {
        this.oldDesktopId = oldDesktopId;
    }

    public String getOldTaskId() {
        return oldTaskId;
    }

    public void setOldTaskId(String oldTaskId) {
        this.oldTaskId = oldTaskId;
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

    private String desktopId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
