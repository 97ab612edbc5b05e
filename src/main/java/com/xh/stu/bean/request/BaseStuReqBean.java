/*
 * Carries the task, user, desktop and classroom identifiers of a student request and moves them
 * through an Android Parcel. The one-argument constructor fills the three context IDs from the
 * StudentClassRoomConfig singleton at construction time. The other constructors take those IDs
 * from the caller. The string getters turn null into an empty string, while toString and
 * writeToParcel use the raw fields.
 */
package com.xh.stu.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;

public class BaseStuReqBean implements Parcelable {
    protected String taskId;
    protected int userId;
    protected String desktopId;
    protected String classroomId;

    /**
     * Copies the current classroom context once, so later changes in StudentClassRoomConfig do not
     * reach an already built request.
     */
    public BaseStuReqBean(String taskId) {
        this.taskId = taskId;
        this.classroomId = StudentClassRoomConfig.getInstance().getClassRoomId();
        this.desktopId = StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
        this.userId=StudentClassRoomConfig.getInstance().getStudentId();
    }

    /**
     * Leaves classroomId null, so getClassroomId returns "" while the parcel and toString carry
     * null.
     */
    public BaseStuReqBean(String taskId, int userId, String desktopId) {
        this.taskId = taskId;
        this.userId = userId;
        this.desktopId = desktopId;
    }

    public BaseStuReqBean(String taskId, int userId, String desktopId, String classroomId) {
        this.taskId = taskId;
        this.userId = userId;
        this.desktopId = desktopId;
        this.classroomId = classroomId;
    }

    public String getTaskId() {
        return taskId == null ? "" : taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getDesktopId() {
        return desktopId == null ? "" : desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public String getClassroomId() {
        return classroomId == null ? "" : classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    @Override
    public String toString() {
        return "BaseStuReqBean{" +
                "taskId='" + taskId + '\'' +
                ", userId=" + userId +
                ", desktopId='" + desktopId + '\'' +
                ", classroomId='" + classroomId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.taskId);
        dest.writeInt(this.userId);
        dest.writeString(this.desktopId);
        dest.writeString(this.classroomId);
    }

    /**
     * Must read in the exact write order: taskId, userId, desktopId, classroomId. Reordering
     * either side shifts values into the wrong fields.
     */
    protected BaseStuReqBean(Parcel in) {
        this.taskId = in.readString();
        this.userId = in.readInt();
        this.desktopId = in.readString();
        this.classroomId = in.readString();
    }

}
