package com.xh.photoplus.album.loader;

import com.xh.photoplus.album.entity.LocalMediaFolder;

import java.util.List;

/**
 * Reads the device's album. Runs on the caller's thread (a worker thread).
 */
public interface IBridgeMediaLoader {

    /** Every folder with its pictures; the first folder holds all pictures. */
    List<LocalMediaFolder> loadAllAlbum();
}
