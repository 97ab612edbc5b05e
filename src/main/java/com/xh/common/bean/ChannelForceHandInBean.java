/*
 * Parcelable carrier for a classroom id, a desk id, a task id and an int type, so these four
 * values can pass between Android components in an Intent or Bundle. Values come from either
 * constructor or the setters. writeToParcel flattens them, and CREATOR rebuilds them through the
 * protected Parcel constructor, which must read the fields in exactly the order they were written.
 */
package com.xh.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ChannelForceHandInBean implements Parcelable {
    private String classroomId;
    private String desktopId;
    private String taskId;
    /**
     * Stays at 0 when the three-argument constructor is used. It is written to the Parcel as an
     * int after the three strings.
     */
    private int type;

    public ChannelForceHandInBean(String classId, String deskId, String topicId, int status){
        classroomId = classId;
        desktopId = deskId;
        taskId = topicId;
        type = status;
    }

    /**
     * Leaves type at its default of 0; use the four-argument form or setType when a type is
     * needed.
     */
    public ChannelForceHandInBean(String classId, String deskId, String topicId){
        classroomId = classId;
        desktopId = deskId;
        taskId = topicId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    @Override
    public String toString() {
        return "ChannelForceHandInBean{" +
                "classroomId='" + classroomId + '\'' +
                ", desktopId='" + desktopId + '\'' +
                ", taskId='" + taskId + '\'' +
                ", type=" + type +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes classroomId, desktopId, taskId, then type. Any change here must be mirrored in the
     * Parcel constructor, or every later read lands on the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.classroomId);
        dest.writeString(this.desktopId);
        dest.writeString(this.taskId);
        dest.writeInt(this.type);
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them; a null string written there
     * comes back as null.
     */
    protected ChannelForceHandInBean(Parcel in) {
        this.classroomId = in.readString();
        this.desktopId = in.readString();
        this.taskId = in.readString();
        this.type = in.readInt();
    }

    /**
     * Android's Parcel machinery uses this static field to recreate single instances and typed
     * arrays of this class.
     */
    public static final Parcelable.Creator<ChannelForceHandInBean> CREATOR = new Parcelable.Creator<ChannelForceHandInBean>() {
        @Override
        public ChannelForceHandInBean createFromParcel(Parcel source) {
            return new ChannelForceHandInBean(source);
        }

        @Override
        public ChannelForceHandInBean[] newArray(int size) {
            return new ChannelForceHandInBean[size];
        }
    };
}
