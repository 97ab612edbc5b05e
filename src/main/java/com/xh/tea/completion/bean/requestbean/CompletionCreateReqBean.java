/*
 * Parcelable request carrying the settings for assigning a fill-in task: items per row, total
 * count, point value, task id and maximum time, on top of the fields of BaseTaskReqBean. Both the
 * superclass fields and these fields travel through the Parcel, in a fixed order that writing and
 * reading must share.
 */
package com.xh.tea.completion.bean.requestbean;

import android.os.Parcel;
import android.os.Parcelable;

import com.xh.business_module.bean.BaseTaskReqBean;

/**
 * 老师端 填空题 预览 布置任务 请求传输类
 */
public class CompletionCreateReqBean extends BaseTaskReqBean implements Parcelable {
    private int eachRowNum;         //每行个数
    private int num;                //题目总数
    private int point;              // 分值
    private String taskId;          //任务ID
    private int time;               //最大时间


    /**
     * Leaves every int at 0 and taskId null.
     */
    public CompletionCreateReqBean() {
    }

    public CompletionCreateReqBean(int eachRowNum, int num, int point, String taskId, int time) {
        this.eachRowNum = eachRowNum;
        this.num = num;
        this.point = point;
        this.taskId = taskId;
        this.time = time;
    }

    @Override
    public String toString() {
        // Lists only this class's own fields, not those of the superclass.
        return "CompletionCreateReqBean{" +
                "eachRowNum=" + eachRowNum +
                ", num=" + num +
                ", point=" + point +
                ", taskId='" + taskId + '\'' +
                ", time=" + time +
                '}';
    }

    public int getEachRowNum() {
        return eachRowNum;
    }

    public void setEachRowNum(int eachRowNum) {
        this.eachRowNum = eachRowNum;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields go first, then these five in a fixed order that the Parcel constructor
        // reads back in exactly the same sequence; reordering either side shifts every later
        // value.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.eachRowNum);
        dest.writeInt(this.num);
        dest.writeInt(this.point);
        dest.writeString(this.taskId);
        dest.writeInt(this.time);
    }

    protected CompletionCreateReqBean(Parcel in) {
        // Consumes the superclass fields first, so the reads below start at eachRowNum.
        super(in);
        this.eachRowNum = in.readInt();
        this.num = in.readInt();
        this.point = in.readInt();
        this.taskId = in.readString();
        this.time = in.readInt();
    }

    /**
     * Android uses this to rebuild instances from a Parcel; newArray only allocates an array of
     * nulls.
     */
    public static final Creator<CompletionCreateReqBean> CREATOR = new Creator<CompletionCreateReqBean>() {
        @Override
        public CompletionCreateReqBean createFromParcel(Parcel source) {
            return new CompletionCreateReqBean(source);
        }

        @Override
        public CompletionCreateReqBean[] newArray(int size) {
            return new CompletionCreateReqBean[size];
        }
    };
}
