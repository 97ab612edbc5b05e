package com.xh.player.action.ppt;

import com.xh.player.action.base.BaseVideoAction;

/**
 * A video's volume set (0 to 1). The line: action, time, url, volume.
 */
public class VideoVolumeAction extends BaseVideoAction {

    private float volume;

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    @Override
    public void serialize(StringBuilder sb) {
        // The float volume follows the url.
        appendFields(sb, getVideoUrl(), getVolume());
    }
}
