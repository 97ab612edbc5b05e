package com.xh.player.action.ppt;

import com.xh.player.action.base.BaseVideoAction;

/**
 * A video paused at progress ms, with the frame shown as a thumbnail. The line: action, time, url,
 * progress, thumbnail file name.
 */
public class VideoPauseAction extends BaseVideoAction {

    private int progress;
    private String thumbnailPath;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    @Override
    public void serialize(StringBuilder sb) {
        // Only the thumbnail's file name is written; a missing thumbnail gives "0" so the position
        // holds.
        appendFields(sb, getVideoUrl(), getProgress(), fileName(getThumbnailPath()));
    }
}
