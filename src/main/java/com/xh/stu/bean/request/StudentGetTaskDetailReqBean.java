/*
 * Requests a student's answers for one task, adding paging, sort and lock-check values to the base
 * student fields. super(taskId) fills classroom, desktop, teacher and student IDs from the config,
 * and the constructor sets page, size and sort. checkLock starts at 0 and changes only through its
 * setter. Parceling appends checkLock, page, size and sort after the base fields, and the Parcel
 * constructor reads them back in that order.
 */
package com.xh.stu.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <pre>
 * desc: 获取学生的任务详情= 获取学生的任务作答情况 请求参数
 * </pre>
 */

public class StudentGetTaskDetailReqBean extends BaseStudentReqBean{

    private  int  checkLock; //## 批改时锁权限，0（不检查锁），1检查锁

    /**
     * Stored as given with no range checks. What the sort values mean is not defined here.
     */
    private int page;
    private int size;
    private int sort;
    public StudentGetTaskDetailReqBean(String taskId,int page, int size, int sort) {
        super(taskId);
        this.page = page;
        this.size = size;
        this.sort = sort;
    }


    /**
     * Defaults to 0 unless setCheckLock is called after construction.
     */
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

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    @Override
    public String toString() {
        // Reads the inherited protected fields directly, so null IDs print as null.
        return "StudentGetTaskDetailReqBean{" +
                "checkLock=" + checkLock +
                ", page=" + page +
                ", size=" + size +
                ", sort=" + sort +
                ", classroomId='" + classroomId + '\'' +
                ", desktopId='" + desktopId + '\'' +
                ", taskId='" + taskId + '\'' +
                ", teacherId=" + teacherId +
                ", studentId=" + studentId +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // super first, so the base fields lead the parcel. The Parcel constructor must call
        // super(in) before reading these four ints, or every value shifts.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.checkLock);
        dest.writeInt(this.page);
        dest.writeInt(this.size);
        dest.writeInt(this.sort);
    }

    protected StudentGetTaskDetailReqBean(Parcel in) {
        super(in);
        this.checkLock = in.readInt();
        this.page = in.readInt();
        this.size = in.readInt();
        this.sort = in.readInt();
    }

    /**
     * Needed so unparceling yields this subclass; the base CREATOR would drop checkLock, page,
     * size and sort.
     */
    public static final Parcelable.Creator<StudentGetTaskDetailReqBean> CREATOR = new Parcelable.Creator<StudentGetTaskDetailReqBean>() {
        @Override
        public StudentGetTaskDetailReqBean createFromParcel(Parcel source) {
            return new StudentGetTaskDetailReqBean(source);
        }

        @Override
        public StudentGetTaskDetailReqBean[] newArray(int size) {
            return new StudentGetTaskDetailReqBean[size];
        }
    };
}
