package com.xh.player.action.base;

import android.text.TextUtils;

import java.io.File;

/**
 * An event of a video placed on the canvas, keyed by its url.
 */
public class BaseVideoAction extends BaseAction {

    /**
     * The key shared by all video actions; it is written whole, not cut to a file name.
     */
    private String videoUrl;
    /**
     * The local file the url is played from, set once the course's videos are mapped.
     */
    private String videoPath;

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }


    /**
     * The file name of a path written in the action line, "0" when there is none.
     */
    protected static String fileName(String path) {
        // Keeps only the last path element, e.g. "/a/b/thumb.png" gives "thumb.png"; null or empty
        // gives "0".
        return TextUtils.isEmpty(path) ? "0" : new File(path).getName();
    }
}
