package com.xh.stu.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One audio of an audio task's create request: its URL, its place in the task, its length and
 * title (the fields the task's audios come back with).
 */
public class AudioBean implements Parcelable {
    private String audioUrl;
    private int index;
    private int timeLength;
    private String title;

    public AudioBean(String audioUrl, int index, int timeLength, String title) {
        this.audioUrl = audioUrl;
        this.index = index;
        this.timeLength = timeLength;
        this.title = title;
    }

    /**
     * Reads url, index, length, then title. This is the order writeToParcel writes them in;
     * changing one order without the other mixes up the fields.
     */
    protected AudioBean(Parcel in) {
        this.audioUrl = in.readString();
        this.index = in.readInt();
        this.timeLength = in.readInt();
        this.title = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor above.
        dest.writeString(this.audioUrl);
        dest.writeInt(this.index);
        dest.writeInt(this.timeLength);
        dest.writeString(this.title);
    }

    public static final Parcelable.Creator<AudioBean> CREATOR = new Parcelable.Creator<AudioBean>() {
        @Override
        public AudioBean createFromParcel(Parcel source) {
            return new AudioBean(source);
        }

        @Override
        public AudioBean[] newArray(int size) {
            return new AudioBean[size];
        }
    };
}
