/*
 * Holds the classroom, desktop, task, teacher and student identifiers of a student request and
 * parcels them. Its only public constructor takes the task ID and copies the other four values
 * from the StudentClassRoomConfig singleton, so they reflect whatever the config holds at that
 * moment. Getters return fields as stored, null included. Subclasses extend writeToParcel and the
 * Parcel constructor by calling super first and then appending their own fields.
 */
package com.xh.stu.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;

public class BaseStudentReqBean implements Parcelable {
    protected String classroomId;
    protected String desktopId;
    protected String taskId;
    protected int teacherId;
    protected int studentId;

    public BaseStudentReqBean(String taskId) {
        this.taskId = taskId;
        this.classroomId = StudentClassRoomConfig.getInstance().getClassRoomId();
        this.desktopId = StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
        this.teacherId = StudentClassRoomConfig.getInstance().getTeacherId();
        this.studentId = StudentClassRoomConfig.getInstance().getStudentId();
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

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is classroomId, desktopId, taskId, teacherId, studentId. The Parcel
        // constructor reads the same order, and subclass fields follow after the last int.
        dest.writeString(this.classroomId);
        dest.writeString(this.desktopId);
        dest.writeString(this.taskId);
        dest.writeInt(this.teacherId);
        dest.writeInt(this.studentId);
    }

    protected BaseStudentReqBean(Parcel in) {
        this.classroomId = in.readString();
        this.desktopId = in.readString();
        this.taskId = in.readString();
        this.teacherId = in.readInt();
        this.studentId = in.readInt();
    }

    /**
     * Rebuilds only the base fields. Each subclass declares its own CREATOR, so unparceling yields
     * the subclass with its extra fields.
     */
    public static final Creator<BaseStudentReqBean> CREATOR = new Creator<BaseStudentReqBean>() {
        @Override
        public BaseStudentReqBean createFromParcel(Parcel source) {
            return new BaseStudentReqBean(source);
        }

        @Override
        public BaseStudentReqBean[] newArray(int size) {
            return new BaseStudentReqBean[size];
        }
    };
}
