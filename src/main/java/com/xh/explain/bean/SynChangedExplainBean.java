/*
 * Describes one change of explain state to be synchronized, together with the student, task and
 * teacher-size values sent with it, and travels as a Parcelable. The status constants name the
 * values of explainStatus. Call timing is kept as a pair: updateCallDuration derives callDuration
 * from startTime, and correctStartTime derives startTime back from callDuration, so a duration can
 * outlive a parcel or copy and then resume against the current clock. Copies are made either with
 * the copy constructor or with clone.
 */
package com.xh.explain.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SynChangedExplainBean implements Parcelable , Cloneable{

    //0.关闭普通讲解，1打开普通讲解 2打开投屏讲解 3.关闭投屏讲解
    // 4.已切换为手绘模式 5.已切换回板书模式 6.开启投屏讲解并切换为手绘模式
    public static final int STATUS_CLOSE = 0;
    public static final int STATUS_OPEN = 1;
    public static final int STATUS_OPEN_STU = 2;
    public static final int STATUS_CLOSE_STU = 3;
    public static final int STATUS_CHANGED_HAND_VIEW_TO_STU = 4;
    public static final int STATUS_CHANGED_HAND_VIEW_TO_SELF = 5;
    public static final int STATUS_OPEN_CHANGED_HAND_TO_STU = 6;

    public SynChangedExplainBean() {

    }

    /**
     * Copies ten fields from bean through its getters; isRealCloseExplain is not among them, so
     * the new object keeps its default false.
     */
    public SynChangedExplainBean(SynChangedExplainBean bean) {
        this.explainStatus = bean.getExplainStatus();
        this.stuName = bean.getStuName();
        this.stuId = bean.getStuId();
        this.taskId = bean.getTaskId();
        this.synType = bean.getSynType();
        this.teaWidth = bean.getTeaWidth();
        this.teaHeight = bean.getTeaHeight();
        this.callDuration = bean.getCallDuration();
        this.startTime = bean.getStartTime();
        this.isRecoverMode = bean.isRecoverMode();
    }

    public boolean isRealCloseExplain() {
        return isRealCloseExplain;
    }

    public void setRealCloseExplain(boolean realCloseExplain) {
        isRealCloseExplain = realCloseExplain;
    }

    /**
     * Elapsed time since startTime at the moment of the call, e.g. startTime 1000 and clock 5000
     * give callDuration 4000; with startTime still 0 the result is the whole current epoch time.
     */
    public void updateCallDuration() {
        this.callDuration = System.currentTimeMillis() - startTime;
    }

    /**
     * Inverse of updateCallDuration: with callDuration 4000 and clock 9000, startTime becomes
     * 5000, so a later updateCallDuration keeps counting from 4000 instead of from the old start.
     */
    public void correctStartTime() {
        this.startTime = System.currentTimeMillis() - callDuration;
    }

    public int getSynType() {
        return synType;
    }

    public void setSynType(int synType) {
        this.synType = synType;
    }

    public int getTeaWidth() {
        return teaWidth;
    }

    public void setTeaWidth(int teaWidth) {
        this.teaWidth = teaWidth;
    }

    public int getTeaHeight() {
        return teaHeight;
    }

    public void setTeaHeight(int teaHeight) {
        this.teaHeight = teaHeight;
    }

    public long getCallDuration() {
        return callDuration;
    }

    public void setCallDuration(long callDuration) {
        this.callDuration = callDuration;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * 0.关闭讲解，1打开讲解,2.投屏模式 3.关闭投屏模式
     */
    private int explainStatus;
    private String stuName;
    private int stuId;
    private String taskId;
    private int synType;
    private int teaWidth;
    private int teaHeight;
    /**
     * Milliseconds, kept consistent with startTime by updateCallDuration and correctStartTime.
     */
    private long callDuration;
    private long startTime;
    private boolean isRecoverMode;
    private boolean isRealCloseExplain;

    public boolean isRecoverMode() {
        return isRecoverMode;
    }

    public void setRecoverMode(boolean recoverMode) {
        isRecoverMode = recoverMode;
    }

    public int getExplainStatus() {
        return explainStatus;
    }

    public void setExplainStatus(int explainStatus) {
        this.explainStatus = explainStatus;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public String toString() {
        return "SynChangedExplainBean{" +
                "explainStatus=" + explainStatus +
                ", stuName='" + stuName + '\'' +
                ", stuId=" + stuId +
                ", taskId='" + taskId + '\'' +
                ", synType=" + synType +
                ", teaWidth=" + teaWidth +
                ", teaHeight=" + teaHeight +
                ", callDuration=" + callDuration +
                ", startTime=" + startTime +
                ", isRecoverMode=" + isRecoverMode +
                ", isRealCloseExplain=" + isRealCloseExplain +
                '}';
    }

    /**
     * Uses Object.clone, so every field, including isRealCloseExplain, is copied as is and the
     * String fields share their references with the source.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the eleven fields in a fixed order, with each boolean as one byte (1 or 0); the
     * Parcel constructor reads them in exactly this order, so any added field must go into both at
     * the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.explainStatus);
        dest.writeString(this.stuName);
        dest.writeInt(this.stuId);
        dest.writeString(this.taskId);
        dest.writeInt(this.synType);
        dest.writeInt(this.teaWidth);
        dest.writeInt(this.teaHeight);
        dest.writeLong(this.callDuration);
        dest.writeLong(this.startTime);
        dest.writeByte(this.isRecoverMode ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isRealCloseExplain ? (byte) 1 : (byte) 0);
    }

    protected SynChangedExplainBean(Parcel in) {
        this.explainStatus = in.readInt();
        this.stuName = in.readString();
        this.stuId = in.readInt();
        this.taskId = in.readString();
        this.synType = in.readInt();
        this.teaWidth = in.readInt();
        this.teaHeight = in.readInt();
        this.callDuration = in.readLong();
        this.startTime = in.readLong();
        // Any nonzero byte reads as true, which matches the 1 written for true.
        this.isRecoverMode = in.readByte() != 0;
        this.isRealCloseExplain = in.readByte() != 0;
    }

    /**
     * Used by the Android framework to rebuild single instances and typed arrays from a parcel.
     */
    public static final Creator<SynChangedExplainBean> CREATOR = new Creator<SynChangedExplainBean>() {
        @Override
        public SynChangedExplainBean createFromParcel(Parcel source) {
            return new SynChangedExplainBean(source);
        }

        @Override
        public SynChangedExplainBean[] newArray(int size) {
            return new SynChangedExplainBean[size];
        }
    };
}
