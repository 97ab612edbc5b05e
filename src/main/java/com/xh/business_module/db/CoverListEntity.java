/*
 * Pairs a task id with a JSON string of covers and makes the pair Parcelable so it can travel
 * through Android bundles or intents.
 */
package com.xh.business_module.db;

import android.os.Parcel;
import android.os.Parcelable;

public class CoverListEntity implements Parcelable {

    private String taskId;
    private String coverListJson;

    /**
     * Reads taskId then coverListJson, the same order writeToParcel writes them; swapping either
     * side would swap the values.
     */
    protected CoverListEntity(Parcel in) {
        taskId = in.readString();
        coverListJson = in.readString();
    }

    public CoverListEntity(String taskId, String coverListJson) {
        this.taskId = taskId;
        this.coverListJson = coverListJson;
    }

    public CoverListEntity() {
    }

    /**
     * Parcelable requires this static CREATOR; the platform calls createFromParcel to rebuild an
     * instance.
     */
    public static final Creator<CoverListEntity> CREATOR = new Creator<CoverListEntity>() {
        @Override
        public CoverListEntity createFromParcel(Parcel in) {
            return new CoverListEntity(in);
        }

        @Override
        public CoverListEntity[] newArray(int size) {
            return new CoverListEntity[size];
        }
    };

    public String getTaskId() {
        return this.taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getCoverListJson() {
        return this.coverListJson;
    }

    public void setCoverListJson(String coverListJson) {
        this.coverListJson = coverListJson;
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(taskId);
        dest.writeString(coverListJson);
    }
}
