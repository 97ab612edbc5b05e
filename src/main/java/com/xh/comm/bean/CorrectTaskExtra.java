/*
 * Carries a user id and two string ids between Android components, either as a Parcelable or
 * through Java serialization.
 */
package com.xh.comm.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CorrectTaskExtra implements Serializable, Parcelable {
    private int userId;
    /**
     * 布置教室id
     */
    private String publishClassroomId;
    /**
     * 原始任务卡id
     */
    private String originTaskId;

    public CorrectTaskExtra(int userId, String publishClassroomId, String originTaskId) {
        this.userId = userId;
        this.publishClassroomId = publishClassroomId;
        this.originTaskId = originTaskId;
    }


    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getPublishClassroomId() {
        return publishClassroomId;
    }

    public void setPublishClassroomId(String publishClassroomId) {
        this.publishClassroomId = publishClassroomId;
    }

    public String getOriginTaskId() {
        return originTaskId;
    }

    public void setOriginTaskId(String originTaskId) {
        this.originTaskId = originTaskId;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order int, string, string must match the reads in the Parcel constructor; swapping
        // the two strings would silently exchange the classroom and task ids.
        dest.writeInt(this.userId);
        dest.writeString(this.publishClassroomId);
        dest.writeString(this.originTaskId);
    }


    /**
     * Rebuilds an instance from a Parcel written by writeToParcel; null strings come back as null.
     */
    protected CorrectTaskExtra(Parcel in) {
        this.userId = in.readInt();
        this.publishClassroomId = in.readString();
        this.originTaskId = in.readString();
    }

    /**
     * Android uses this to create instances from parcels and arrays of them; newArray returns an
     * array of nulls of the requested size.
     */
    public static final Creator<CorrectTaskExtra> CREATOR = new Creator<CorrectTaskExtra>() {
        @Override
        public CorrectTaskExtra createFromParcel(Parcel parcel) {
            return new CorrectTaskExtra(parcel);
        }

        @Override
        public CorrectTaskExtra[] newArray(int i) {
            return new CorrectTaskExtra[i];
        }
    };

}
