/*
 * Paged request for task details, adding page, size and checkLock to BaseTeaReqBean. Its Parcel
 * form appends checkLock, page and size after the base fields, and the Parcel constructor reads
 * them back in the same order after super(in). checkLock has no accessor and does not appear in
 * toString, so it travels only through the Parcel.
 */
package com.xh.tea.bean.req;

import android.os.Parcel;
import android.os.Parcelable;

public class TeaGetTaskDetailBean extends BaseTeaReqBean {
    private int page;
    private int size;
    private int checkLock;

    public TeaGetTaskDetailBean(String taskId) {
        super(taskId);
        // Defaults to page 0 with size 1; for example, a fresh bean asks for one item on page 0.
        size = 1;
    }

    public TeaGetTaskDetailBean(String classroomId, String desktopId, String taskId, int userId) {
        // Unlike the task-id constructor, this one leaves size at 0 as well as page.
        super(classroomId, desktopId, taskId, userId);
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
        return "TeaGetTaskDetailBean{" +
                "page=" + page +
                ", size=" + size +
                ", taskId='" + taskId + '\'' +
                ", userId=" + userId +
                ", desktopId='" + desktopId + '\'' +
                ", classroomId='" + classroomId + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first, then checkLock, page and size, the order the Parcel constructor
        // expects.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.checkLock);
        dest.writeInt(this.page);
        dest.writeInt(this.size);
    }

    protected TeaGetTaskDetailBean(Parcel in) {
        // super(in) consumes the base fields before this class reads checkLock, page and size.
        super(in);
        this.checkLock = in.readInt();
        this.page = in.readInt();
        this.size = in.readInt();
    }

    public static final Parcelable.Creator<TeaGetTaskDetailBean> CREATOR = new Parcelable.Creator<TeaGetTaskDetailBean>() {
        @Override
        public TeaGetTaskDetailBean createFromParcel(Parcel source) {
            return new TeaGetTaskDetailBean(source);
        }

        @Override
        public TeaGetTaskDetailBean[] newArray(int size) {
            return new TeaGetTaskDetailBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
