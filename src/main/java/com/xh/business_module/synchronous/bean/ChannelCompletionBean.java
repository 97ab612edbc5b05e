/*
 * Carries a task id and an integer type between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor, which CREATOR calls, must handle the fields in the same order: the
 * string first, then the int.
 */
package com.xh.business_module.synchronous.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ChannelCompletionBean implements Parcelable {

    private String taskId;

    private int type;

    public ChannelCompletionBean(String taskId, int type) {
        this.taskId = taskId;
        this.type = type;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are flattened, which holds because only a string and an
        // int are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads in exactly this order, so a new field must go at the same
        // position in both places.
        dest.writeString(this.taskId);
        dest.writeInt(this.type);
    }

    public ChannelCompletionBean() {
    }

    protected ChannelCompletionBean(Parcel in) {
        this.taskId = in.readString();
        this.type = in.readInt();
    }

    /**
     * Android finds this public static field by name to rebuild instances; newArray only allocates
     * an empty array of the given size.
     */
    public static final Creator<ChannelCompletionBean> CREATOR = new Creator<ChannelCompletionBean>() {
        @Override
        public ChannelCompletionBean createFromParcel(Parcel source) {
            return new ChannelCompletionBean(source);
        }

        @Override
        public ChannelCompletionBean[] newArray(int size) {
            return new ChannelCompletionBean[size];
        }
    };
}
