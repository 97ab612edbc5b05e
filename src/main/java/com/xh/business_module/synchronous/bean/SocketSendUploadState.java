/*
 * A Parcelable pair of a task id and a flag saying whether upload is allowed. The boolean travels
 * as one byte: 1 for true, 0 for false. On the way back any nonzero byte counts as true. Writes
 * and reads must keep the same order, string first and then the byte.
 */
package com.xh.business_module.synchronous.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SocketSendUploadState implements Parcelable {

    private String taskId;

    private boolean isAllowUpload;

    public SocketSendUploadState(String taskId, boolean isAllowUpload) {
        this.taskId = taskId;
        this.isAllowUpload = isAllowUpload;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public boolean isAllowUpload() {
        return isAllowUpload;
    }

    public void setAllowUpload(boolean allowUpload) {
        isAllowUpload = allowUpload;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.taskId);
        // Written as a single byte so the read side can rebuild it with readByte.
        dest.writeByte(this.isAllowUpload ? (byte) 1 : (byte) 0);
    }

    /**
     * The no-arg form leaves taskId null and the flag false.
     */
    public SocketSendUploadState() {
    }

    protected SocketSendUploadState(Parcel in) {
        this.taskId = in.readString();
        // Comparing with 0 rather than 1 turns any nonzero byte into true.
        this.isAllowUpload = in.readByte() != 0;
    }

    /**
     * Android finds this public static field by name; both methods only delegate to the
     * constructor or allocate an empty array.
     */
    public static final Creator<SocketSendUploadState> CREATOR = new Creator<SocketSendUploadState>() {
        @Override
        public SocketSendUploadState createFromParcel(Parcel source) {
            return new SocketSendUploadState(source);
        }

        @Override
        public SocketSendUploadState[] newArray(int size) {
            return new SocketSendUploadState[size];
        }
    };
}
