package com.xh.photoplus.album.config;

/**
 * What the album loader reads: the name of the folder that holds every picture, and the smallest
 * file size (bytes) a picture must have to be listed.
 */
public class SelectorConfig {

    private String defaultAlbumName = "全部照片";
    /**
     * Lower bound of the loader's "SIZE >= ?" query; the default of 1 keeps zero-byte entries out
     * of the album.
     */
    private long filterMinFileSize = 1;

    public String getDefaultAlbumName() {
        return defaultAlbumName;
    }

    public void setDefaultAlbumName(String defaultAlbumName) {
        this.defaultAlbumName = defaultAlbumName;
    }

    public long getFilterMinFileSize() {
        return filterMinFileSize;
    }

    public void setFilterMinFileSize(long filterMinFileSize) {
        this.filterMinFileSize = filterMinFileSize;
    }
}
