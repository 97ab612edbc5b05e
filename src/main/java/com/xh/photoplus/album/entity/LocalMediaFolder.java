/*
 * Mutable holder of one album folder and its pictures. The loader creates one folder per bucket id
 * plus one all-pictures folder, and fills the data, the total count and the cover fields.
 */
package com.xh.photoplus.album.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of the album with its pictures ({@link #getData()}); {@link #isSelectTag()} marks the
 * folder being shown.
 */
public class LocalMediaFolder {

    /**
     * Stays -1 unless set. The all-pictures folder built by the loader keeps -1, since it spans
     * every bucket.
     */
    private long bucketId = -1;
    private String folderName;
    private String firstImagePath;
    private String firstMimeType;
    /**
     * The loader sets this to the size of data; adding to getData() does not update it.
     */
    private int folderTotalNum;
    private boolean selectTag;
    /**
     * Starts as an empty mutable list so callers can add to getData() directly. setData replaces
     * it with the given list object.
     */
    private List<LocalMedia> data = new ArrayList<>();

    public long getBucketId() {
        return bucketId;
    }

    public void setBucketId(long bucketId) {
        this.bucketId = bucketId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public String getFirstMimeType() {
        return firstMimeType;
    }

    public void setFirstMimeType(String firstMimeType) {
        this.firstMimeType = firstMimeType;
    }

    public int getFolderTotalNum() {
        return folderTotalNum;
    }

    public void setFolderTotalNum(int folderTotalNum) {
        this.folderTotalNum = folderTotalNum;
    }

    public boolean isSelectTag() {
        return selectTag;
    }

    public void setSelectTag(boolean selectTag) {
        this.selectTag = selectTag;
    }

    public List<LocalMedia> getData() {
        return data;
    }

    public void setData(List<LocalMedia> data) {
        this.data = data;
    }
}
