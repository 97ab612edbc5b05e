/*
 * A Parcelable carrier for a task id and two flags, with protected fields that a subclass can use
 * directly. writeToParcel and the Parcel constructor must handle the same three values in the same
 * order.
 */
package com.xh.comm.bean.channel;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseChannelBean implements Parcelable {

    protected String taskId;

    protected boolean isSynMaterial;//是否同步到我的资料

    protected boolean isDraft;//是否已经被设置成草稿?

    public BaseChannelBean() {

    }

    public BaseChannelBean(String taskId, boolean isSynMaterial) {
        this.taskId = taskId;
        this.isSynMaterial = isSynMaterial;
    }

    public BaseChannelBean(String taskId, boolean isSynMaterial, boolean isDraft) {
        this.taskId = taskId;
        this.isSynMaterial = isSynMaterial;
        this.isDraft = isDraft;
    }

    public BaseChannelBean(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        // Never returns null: an unset id comes back as an empty string.
        return taskId == null ? "" : taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public boolean isSynMaterial() {
        return isSynMaterial;
    }

    public void setSynMaterial(boolean synMaterial) {
        this.isSynMaterial = synMaterial;
    }

    public boolean isDraft() {
        return isDraft;
    }

    public void setDraft(boolean draft) {
        this.isDraft = draft;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.taskId);
        // Each boolean travels as one byte, 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte(this.isSynMaterial ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isDraft ? (byte) 1 : (byte) 0);
    }

    protected BaseChannelBean(Parcel in) {
        // Read order mirrors writeToParcel: string, then isSynMaterial, then isDraft. Reordering
        // either side shifts every later value.
        this.taskId = in.readString();
        this.isSynMaterial = in.readByte() != 0;
        this.isDraft = in.readByte() != 0;
    }

}
