package com.xh.player.action.ppt;

import com.xh.player.action.base.BaseVideoAction;

/**
 * A video started at progress ms. The line: action, time, url, progress.
 */
public class VideoStartAction extends BaseVideoAction {

    private int progress;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public void serialize(StringBuilder sb) {
        // The progress in ms follows the url.
        appendFields(sb, getVideoUrl(), getProgress());
    }
}
