/*
 * Carries the three values used to start a single question: a picture id, the asking user's
 * numeric id and an ask-answer id. Instances can pass through a Parcel, and the field order in
 * writeToParcel must match the Parcel constructor.
 */
package com.xh.wenda.record.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class StartSingleQuestionBean implements Parcelable {

    private String picId;

    private long questionUserId;

    private String askAnswerId;

    public StartSingleQuestionBean(String picId, long questionUserId, String askAnswerId) {
        this.picId = picId;
        this.questionUserId = questionUserId;
        this.askAnswerId = askAnswerId;
    }

    public String getPicId() {
        return picId;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    public long getQuestionUserId() {
        return questionUserId;
    }

    public void setQuestionUserId(long questionUserId) {
        this.questionUserId = questionUserId;
    }

    public String getAskAnswerId() {
        // Returns an empty string instead of null, so callers need no null check; writeToParcel
        // still parcels the raw field, null included.
        return askAnswerId == null ? "" : askAnswerId;
    }

    public void setAskAnswerId(String askAnswerId) {
        this.askAnswerId = askAnswerId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.picId);
        dest.writeLong(this.questionUserId);
        dest.writeString(this.askAnswerId);
    }

    /**
     * Reads string, long, string in the same sequence writeToParcel uses; a mismatch would misread
     * the long from string data.
     */
    protected StartSingleQuestionBean(Parcel in) {
        this.picId = in.readString();
        this.questionUserId = in.readLong();
        this.askAnswerId = in.readString();
    }

    public static final Creator<StartSingleQuestionBean> CREATOR = new Creator<StartSingleQuestionBean>() {
        @Override
        public StartSingleQuestionBean createFromParcel(Parcel source) {
            return new StartSingleQuestionBean(source);
        }

        @Override
        public StartSingleQuestionBean[] newArray(int size) {
            return new StartSingleQuestionBean[size];
        }
    };
}
