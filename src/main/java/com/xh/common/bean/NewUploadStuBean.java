/*
 * Parcelable pair of a task id and an int student id, passed between Android components.
 * writeToParcel writes the string and then the int, and CREATOR rebuilds the object through the
 * protected Parcel constructor, which reads them back in that same order.
 */
package com.xh.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NewUploadStuBean implements Parcelable {

    private String taskId;
    private int studentId;

    public NewUploadStuBean(String taskId, int studentId) {
        this.taskId = taskId;
        this.studentId = studentId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    /**
     * Leaves taskId null and studentId 0 until the setters are called.
     */
    public NewUploadStuBean() {
    }

    @Override
    public String toString() {
        return "NewUploadStuBean{" +
                "taskId='" + taskId + '\'' +
                ", studentId=" + studentId +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here, taskId then studentId, must stay in step with the Parcel constructor below.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.taskId);
        dest.writeInt(this.studentId);
    }

    protected NewUploadStuBean(Parcel in) {
        this.taskId = in.readString();
        this.studentId = in.readInt();
    }

    /**
     * Android uses this to recreate single instances and typed arrays from a Parcel.
     */
    public static final Creator<NewUploadStuBean> CREATOR = new Creator<NewUploadStuBean>() {
        @Override
        public NewUploadStuBean createFromParcel(Parcel source) {
            return new NewUploadStuBean(source);
        }

        @Override
        public NewUploadStuBean[] newArray(int size) {
            return new NewUploadStuBean[size];
        }
    };
}
