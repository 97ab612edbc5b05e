/*
 * Carries a classroom id, a desktop id and a task id between components as a Parcelable, and is
 * also Serializable.
 */
package com.xh.comm.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class TaskInfoSet implements Serializable, Parcelable {

    /**
     * 教室id
     */
    private String classroomId;
    /**
     * 桌面id
     */
    private String desktopId;
    /**
     * 任务卡布置任务id
     */
    private String taskId;
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three strings are written in the same order the Parcel constructor reads them; both
        // must change together.
        dest.writeString(this.classroomId);
        dest.writeString(this.desktopId);
        dest.writeString(this.taskId);
    }


    /**
     * The only declared constructor, so no no-argument constructor exists; outside this package
     * and subclasses, instances come from CREATOR.
     */
    protected TaskInfoSet(Parcel in) {
        this.classroomId = in.readString();
        this.desktopId = in.readString();
        this.taskId = in.readString();
    }

    /**
     * Used by Android to rebuild instances from a Parcel; newArray returns an array of nulls.
     */
    public static final Creator<TaskInfoSet> CREATOR = new Creator<TaskInfoSet>() {
        @Override
        public TaskInfoSet createFromParcel(Parcel parcel) {
            return new TaskInfoSet(parcel);
        }

        @Override
        public TaskInfoSet[] newArray(int i) {
            return new TaskInfoSet[i];
        }
    };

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

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
