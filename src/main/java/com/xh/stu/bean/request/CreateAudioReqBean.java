/*
 * Adds an array of AudioBean entries and a memo to the task request fields of
 * BaseTaskDetailReqBean and parcels them. writeToParcel lets the parent write first and then
 * appends the array and memo. The Parcel constructor reads them in that order after super(in).
 */
package com.xh.stu.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.xh.business_module.bean.BaseTaskDetailReqBean;

public class CreateAudioReqBean extends BaseTaskDetailReqBean {

    private AudioBean[] audios;
    private String memo;

    public CreateAudioReqBean(String taskId, AudioBean[] audios, String memo) {
        super(taskId);
        this.audios = audios;
        this.memo = memo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Writes the length, then each element; a null array is written as length -1, and
        // createTypedArray reads that back as null.
        dest.writeTypedArray(this.audios, flags);
        dest.writeString(this.memo);
    }

    protected CreateAudioReqBean(Parcel in) {
        super(in);
        this.audios = in.createTypedArray(AudioBean.CREATOR);
        this.memo = in.readString();
    }

    public static final Parcelable.Creator<CreateAudioReqBean> CREATOR = new Parcelable.Creator<CreateAudioReqBean>() {
        @Override
        public CreateAudioReqBean createFromParcel(Parcel source) {
            return new CreateAudioReqBean(source);
        }

        @Override
        public CreateAudioReqBean[] newArray(int size) {
            return new CreateAudioReqBean[size];
        }
    };
}
