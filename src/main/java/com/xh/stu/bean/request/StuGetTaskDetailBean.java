/*
 * Parcelable request parameters for fetching a task's detail. It adds a lock-check value, a page
 * number and a page size to the base request fields. Page starts at 0 and size at 100 until set.
 */
package com.xh.stu.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 获取作业详情的请求参数
 *
 */
public class StuGetTaskDetailBean extends BaseStuReqBean {

    /**
     * CREATOR rebuilds instances through the protected Parcel constructor at the end of the class.
     */
    public static final Parcelable.Creator<StuGetTaskDetailBean> CREATOR = new Parcelable.Creator<StuGetTaskDetailBean>() {
        @Override
        public StuGetTaskDetailBean createFromParcel(Parcel in) {
            return new StuGetTaskDetailBean(in);
        }

        @Override
        public StuGetTaskDetailBean[] newArray(int size) {
            return new StuGetTaskDetailBean[size];
        }
    };

    private int checkLock;

    private int page;

    private int size;

    public StuGetTaskDetailBean(String taskId) {
        super(taskId);
        // page keeps its default of 0 unless set, and each request asks for 100 items unless
        // setSize changes it.
        size = 100;
    }

    public int getCheckLock() {
        return checkLock;
    }

    public void setCheckLock(int checkLock) {
        this.checkLock = checkLock;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public String toString() {
        return "StuGetTaskDetailBean{" +
                "checkLock=" + checkLock +
                ", page=" + page +
                ", size=" + size +
                ", taskId='" + taskId + '\'' +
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
        // The base fields are written first and then these three ints; the Parcel constructor
        // reads them in the same order, so both sides must change together.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.checkLock);
        dest.writeInt(this.page);
        dest.writeInt(this.size);
    }

    protected StuGetTaskDetailBean(Parcel in) {
        super(in);
        this.checkLock = in.readInt();
        this.page = in.readInt();
        this.size = in.readInt();
    }
}
