/*
 * A Parcelable record of one student's voice item, holding a status, the student's name and id, a
 * voice URL and a long time value. The fields are declared between the accessors, but the Parcel
 * format follows one fixed order: status, name, id, URL, time. Both writeToParcel and the
 * protected Parcel constructor must keep to that order.
 */
package com.xh.business_module.synchronous.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VoiceItemBean implements Parcelable {

    private int mStatus;

    public VoiceItemBean() {
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror the Parcel constructor's read order. time goes out as a long, so changing
        // its type means changing both sides.
        dest.writeInt(this.mStatus);
        dest.writeString(this.stuName);
        dest.writeInt(this.stuId);
        dest.writeString(this.voiceUrl);
        dest.writeLong(this.time);
    }


    /**
     * Reached through CREATOR, and reads the five values back in the order they were written.
     */
    protected VoiceItemBean(Parcel in) {
        this.mStatus = in.readInt();
        this.stuName = in.readString();
        this.stuId = in.readInt();
        this.voiceUrl = in.readString();
        this.time = in.readLong();
    }

    /**
     * Android looks up this static field by name; newArray serves reads of arrays of this type.
     */
    public static final Creator<VoiceItemBean> CREATOR = new Creator<VoiceItemBean>() {
        @Override
        public VoiceItemBean createFromParcel(Parcel in) {
            return new VoiceItemBean(in);
        }

        @Override
        public VoiceItemBean[] newArray(int size) {
            return new VoiceItemBean[size];
        }
    };

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    private String stuName;
    private int stuId;

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    private long time;

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    private String voiceUrl;

    @Override
    public String toString() {
        return "VoiceItemBean{" +
                "mStatus=" + mStatus +
                ", stuName='" + stuName + '\'' +
                ", stuId=" + stuId +
                ", voiceUrl='" + voiceUrl + '\'' +
                ", time=" + time +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }
}
