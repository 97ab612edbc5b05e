package com.xh.comm.bean.channel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A voice task sent over the class channel.
 */
public class AudioChannelBean implements Parcelable {
    private String taskId;

    public String getTaskId() {
        return taskId;
    }

    public AudioChannelBean() {
    }

    protected AudioChannelBean(Parcel in) {
        taskId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(taskId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AudioChannelBean> CREATOR = new Creator<AudioChannelBean>() {
        @Override
        public AudioChannelBean createFromParcel(Parcel in) {
            return new AudioChannelBean(in);
        }

        @Override
        public AudioChannelBean[] newArray(int size) {
            return new AudioChannelBean[size];
        }
    };
}
