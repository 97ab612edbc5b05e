/*
 * Parcelable student list entry that adds answer timing, a task id, a finish flag and a score to
 * ClassRoomStuListBean. setCostTime turns a raw cost into time by dividing by 1000, then calls
 * getTotalTime, which rewrites both totalTime and progressLength from time. Parceling writes the
 * parent's fields first and then this class's fields. The Parcel constructor reads them back in
 * that same order, starting with super(in).
 */
package com.xh.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.util.TimeUtil;

public class StudentAnswerInfo extends ClassRoomStuListBean implements Parcelable {

    private int index; //锚点位置
    /**
     * setCostTime sets this to cost/1000, at least 1. setTime stores its value unchanged and does
     * not refresh totalTime or progressLength.
     */
    private long time;//总时长
    private int progressLength; //长度
    private String totalTime;
    private String taskId;
    private boolean isFinish;
    private int stuScore;

    public StudentAnswerInfo() {
    }

    /**
     * Parent fields must be read first because writeToParcel writes them first. The boolean
     * travels as one byte, and any nonzero byte means true.
     */
    protected StudentAnswerInfo(Parcel in) {
        super(in);
        this.index = in.readInt();
        this.time = in.readLong();
        this.progressLength = in.readInt();
        this.totalTime = in.readString();
        this.taskId = in.readString();
        this.isFinish = in.readByte() != 0;
        this.stuScore = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must come before this class's fields so the layout matches the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.index);
        dest.writeLong(this.time);
        dest.writeInt(this.progressLength);
        dest.writeString(this.totalTime);
        dest.writeString(this.taskId);
        dest.writeByte(this.isFinish ? (byte) 1 : (byte) 0);
        dest.writeInt(this.stuScore);
    }

    /**
     * Sorts time into buckets. Zero or less gives "00:01" and length 1. Above 599 gives "09:59"
     * and 70. From 301 to 599 it formats time with length 70.
     */
    public String getTotalTime() {
        if(time <= 0){
            totalTime = "00:01";
            progressLength = 1;
        }else if(time > 599){
            totalTime = "09:59";
            progressLength = 70;
        }else if(time > 300){
            totalTime = TimeUtil.getFormatTimeLength(time);
            progressLength = 70;
        }else{
            totalTime = TimeUtil.getFormatTimeLength(time);
            // The length is 7 for each full 30 of time, with a floor of 1. Time 90 gives 21, time
            // 29 gives 0 and so 1, and time 300 gives 70.
            progressLength = (int) (time/30)*7 > 0 ? (int) (time/30)*7 : 1;
        }
        return totalTime;
    }


    /**
     * Example: cost 45000 gives time 45, and getTotalTime then sets the length to (45/30)*7 = 7.
     * Cost 500 divides to 0 and is raised to 1, which takes the last bucket with length 1.
     */
    public void setCostTime(long cost){
        this.time = cost/1000;
        //设置总时长
        if(time <= 0) this.time = 1;
        getTotalTime();
    }


    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getProgressLength() {
        return progressLength;
    }

    public void setProgressLength(int progressLength) {
        this.progressLength = progressLength;
    }

    /**
     * Overwritten whenever getTotalTime runs, including the call inside setCostTime.
     */
    public void setTotalTime(String minuteTime) {
        this.totalTime = minuteTime;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public void setFinish(boolean finish) {
        isFinish = finish;
    }

    public int getStuScore() {
        return stuScore;
    }

    public void setStuScore(int stuScore) {
        this.stuScore = stuScore;
    }


    /**
     * Also prints fields inherited from ClassRoomStuListBean, which are accessed directly here.
     */
    @Override
    public String toString() {
        return "StudentAnswerInfo{" +
                "index=" + index +
                ", time=" + time +
                ", progressLength=" + progressLength +
                ", totalTime='" + totalTime + '\'' +
                ", taskId='" + taskId + '\'' +
                ", isFinish=" + isFinish +
                ", stuScore=" + stuScore +
                ", stuName='" + stuName + '\'' +
                ", stuUserId=" + stuUserId +
                ", letters='" + letters + '\'' +
                ", mExpandable=" + mExpandable +
                ", mSubItems=" + mSubItems +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds this subclass, parent fields included, through the Parcel constructor
     * above.
     */
    public static final Parcelable.Creator<StudentAnswerInfo> CREATOR = new Parcelable.Creator<StudentAnswerInfo>() {
        @Override
        public StudentAnswerInfo createFromParcel(Parcel source) {
            return new StudentAnswerInfo(source);
        }

        @Override
        public StudentAnswerInfo[] newArray(int size) {
            return new StudentAnswerInfo[size];
        }
    };
}
