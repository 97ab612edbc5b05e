/*
 * Pairs a remote URL with a local file path and makes the pair Parcelable for passing between
 * Android components.
 */
package com.xh.business_module.db;

import android.os.Parcel;
import android.os.Parcelable;

public class FileUrlEntity implements Parcelable {

    private String url;
    private String localPath;

    /**
     * Reads url then localPath, matching the order in writeToParcel; both may be null since
     * writeString accepts null.
     */
    protected FileUrlEntity(Parcel in) {
        url = in.readString();
        localPath = in.readString();
    }

    public FileUrlEntity(String url, String localPath) {
        this.url = url;
        this.localPath = localPath;
    }

    /**
     * Leaves both fields null.
     */
    public FileUrlEntity() {
    }

    /**
     * Static CREATOR required by Parcelable, used by the platform to rebuild instances.
     */
    public static final Creator<FileUrlEntity> CREATOR = new Creator<FileUrlEntity>() {
        @Override
        public FileUrlEntity createFromParcel(Parcel in) {
            return new FileUrlEntity(in);
        }

        @Override
        public FileUrlEntity[] newArray(int size) {
            return new FileUrlEntity[size];
        }
    };

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return this.localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(localPath);
    }

}
