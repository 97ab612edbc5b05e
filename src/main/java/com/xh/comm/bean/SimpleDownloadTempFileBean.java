/*
 * Describes one file to download, either indexed (fileType 0) or a keyboard file with the bounds
 * of its area (fileType 1). It is Parcelable so it can travel between Android components. Only
 * localPath can change after construction.
 */
package com.xh.comm.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A stroke or image file of an answer area to download.
 */
public class SimpleDownloadTempFileBean implements Parcelable {
    private int fileType;
    private int index;
    private String localPath;
    private String onlineUrl;
    private int left;
    private int top;
    private int right;
    private int bottom;

    /**
     * fileType stays 0 and all four bounds stay 0 with this constructor.
     */
    public SimpleDownloadTempFileBean(int index, String onlineUrl) {
        this.index = index;
        this.onlineUrl = onlineUrl;
    }

    /**
     * The keyboard file (fileType 1) of an answer, with the bounds of its area.
     */
    public SimpleDownloadTempFileBean(int left, int top, int right, int bottom, String onlineUrl) {
        this.fileType = 1;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.onlineUrl = onlineUrl;
    }

    public int getFileType() {
        return fileType;
    }

    public int getIndex() {
        return index;
    }

    public String getLocalPath() {
        return localPath;
    }

    /**
     * localPath starts null in both constructors, and this is the only way to fill it.
     */
    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getOnlineUrl() {
        return onlineUrl;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them. Swapping any two makes
     * every later field read the wrong value.
     */
    protected SimpleDownloadTempFileBean(Parcel in) {
        fileType = in.readInt();
        index = in.readInt();
        localPath = in.readString();
        onlineUrl = in.readString();
        left = in.readInt();
        top = in.readInt();
        right = in.readInt();
        bottom = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(fileType);
        dest.writeInt(index);
        dest.writeString(localPath);
        dest.writeString(onlineUrl);
        dest.writeInt(left);
        dest.writeInt(top);
        dest.writeInt(right);
        dest.writeInt(bottom);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild beans from a Parcel, and newArray to make typed arrays of
     * them.
     */
    public static final Creator<SimpleDownloadTempFileBean> CREATOR = new Creator<SimpleDownloadTempFileBean>() {
        @Override
        public SimpleDownloadTempFileBean createFromParcel(Parcel in) {
            return new SimpleDownloadTempFileBean(in);
        }

        @Override
        public SimpleDownloadTempFileBean[] newArray(int size) {
            return new SimpleDownloadTempFileBean[size];
        }
    };
}
