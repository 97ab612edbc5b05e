/*
 * Carries one student's hand-raise data (task id, student id, display name and explanation
 * progress) so it can be attached to a socket message or passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must keep the same field order, and CREATOR
 * is what the platform calls to rebuild instances from a Parcel.
 */
package com.xh.handsup.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TutorStuHandsUpBean implements Parcelable {

    private String taskId;
    /**
     * 学生  id
     */
    private int stuId;
    /**
     * 学生 昵称
     */
    private String stuName;

    /**
     * 学生  讲解找到的  当前进度
     */
    private int stuCurrentProgress;

    /**
     * StuHandsUpManager uses this for the raise message, with the real progress and a nickname. It
     * also uses it for the revoke message, where progress is 0 and the name may be empty.
     */
    public TutorStuHandsUpBean(String taskId, int stuId, String stuName, int stuCurrentProgress) {
        this.taskId = taskId;
        this.stuId = stuId;
        this.stuName = stuName;
        this.stuCurrentProgress = stuCurrentProgress;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public int getStuCurrentProgress() {
        return stuCurrentProgress;
    }

    public void setStuCurrentProgress(int stuCurrentProgress) {
        this.stuCurrentProgress = stuCurrentProgress;
    }


    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written as taskId, stuId, stuName, stuCurrentProgress and read back by
        // position in the Parcel constructor. Reordering either side would put values into the
        // wrong fields.
        dest.writeString(this.taskId);
        dest.writeInt(this.stuId);
        dest.writeString(this.stuName);
        dest.writeInt(this.stuCurrentProgress);
    }


    protected TutorStuHandsUpBean(Parcel in) {
        this.taskId = in.readString();
        this.stuId = in.readInt();
        this.stuName = in.readString();
        this.stuCurrentProgress = in.readInt();
    }

    public static final Creator<TutorStuHandsUpBean> CREATOR = new Creator<TutorStuHandsUpBean>() {
        @Override
        public TutorStuHandsUpBean createFromParcel(Parcel source) {
            return new TutorStuHandsUpBean(source);
        }

        @Override
        public TutorStuHandsUpBean[] newArray(int size) {
            return new TutorStuHandsUpBean[size];
        }
    };

    @Override
    public String toString() {
        return "TutorStuHandsUpBean{" +
                "taskId='" + taskId + '\'' +
                ", stuId=" + stuId +
                ", stuName='" + stuName + '\'' +
                ", stuCurrentProgress=" + stuCurrentProgress +
                '}';
    }
}
