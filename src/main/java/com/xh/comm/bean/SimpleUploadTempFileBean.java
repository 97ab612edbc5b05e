/*
 * Describes one local file to upload, with its type, index and optionally its area's left, top,
 * width and height. It is Parcelable so it can pass between Android components. onlineUrl starts
 * null and is the only field that can change, through setOnlineUrl.
 */
package com.xh.comm.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A stroke or image file of an answer area to upload, with the area's place.
 */
public class SimpleUploadTempFileBean implements Parcelable {
    private int fileType;
    private int index;
    private String localPath;
    private String onlineUrl;
    private int left;
    private int top;
    private int right;
    private int bottom;

    /**
     * With this constructor all four area values stay 0.
     */
    public SimpleUploadTempFileBean(int fileType, int index, String localPath) {
        this.fileType = fileType;
        this.index = index;
        this.localPath = localPath;
    }

    /**
     * A file placed on the answer board: right and bottom carry the area's width and height.
     */
    public SimpleUploadTempFileBean(int fileType, int index, int left, int top, int right, int bottom, String localPath) {
        // Delegates to the three-argument constructor so the type, index and path are set in one
        // place.
        this(fileType, index, localPath);
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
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

    public String getOnlineUrl() {
        return onlineUrl;
    }

    /**
     * onlineUrl is set after construction, since neither constructor takes it.
     */
    public void setOnlineUrl(String onlineUrl) {
        this.onlineUrl = onlineUrl;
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
     * Fields must be read in exactly the order writeToParcel writes them. A change on one side
     * without the other shifts every later field.
     */
    protected SimpleUploadTempFileBean(Parcel in) {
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
     * Android calls createFromParcel to rebuild a bean and newArray to make typed arrays.
     */
    public static final Creator<SimpleUploadTempFileBean> CREATOR = new Creator<SimpleUploadTempFileBean>() {
        @Override
        public SimpleUploadTempFileBean createFromParcel(Parcel in) {
            return new SimpleUploadTempFileBean(in);
        }

        @Override
        public SimpleUploadTempFileBean[] newArray(int size) {
            return new SimpleUploadTempFileBean[size];
        }
    };
}
