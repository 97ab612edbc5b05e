/*
 * Parcelable record of a message-group id, a task id and a forbidden flag. It is built only
 * through its three-argument constructor or from a Parcel, since no no-argument constructor is
 * declared. The two strings are written first and the flag last, as one byte: 1 for true and 0 for
 * false.
 */
package com.xh.leaveingmsg.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LeavingMsgStatusBean implements Parcelable {

    /**
     * wordGroupId : 1111111
     * taskId : 222222
     * isForbidden : false
     */

    private String wordGroupId;
    private String taskId;
    /**
     * The setter is setForbidden, while the getter keeps the field's own name, isForbidden().
     */
    private boolean isForbidden;

    public LeavingMsgStatusBean(String wordGroupId, String taskId, boolean isForbidden) {
        this.wordGroupId = wordGroupId;
        this.taskId = taskId;
        this.isForbidden = isForbidden;
    }

    public String getWordGroupId() {
        return wordGroupId;
    }

    public void setWordGroupId(String wordGroupId) {
        this.wordGroupId = wordGroupId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public boolean isForbidden() {
        return isForbidden;
    }

    public void setForbidden(boolean forbidden) {
        isForbidden = forbidden;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.wordGroupId);
        dest.writeString(this.taskId);
        dest.writeByte(this.isForbidden ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the strings first and then the flag byte, in the order writeToParcel writes them.
     */
    protected LeavingMsgStatusBean(Parcel in) {
        this.wordGroupId = in.readString();
        this.taskId = in.readString();
        // Any non-zero byte reads back as true, not only 1.
        this.isForbidden = in.readByte() != 0;
    }

    public static final Parcelable.Creator<LeavingMsgStatusBean> CREATOR = new Parcelable.Creator<LeavingMsgStatusBean>() {
        @Override
        public LeavingMsgStatusBean createFromParcel(Parcel source) {
            return new LeavingMsgStatusBean(source);
        }

        @Override
        public LeavingMsgStatusBean[] newArray(int size) {
            return new LeavingMsgStatusBean[size];
        }
    };
}
