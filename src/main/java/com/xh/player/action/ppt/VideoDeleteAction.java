package com.xh.player.action.ppt;

import com.xh.player.action.base.BaseVideoAction;

/**
 * A video removed from the canvas. The line: action, time, url.
 */
public class VideoDeleteAction extends BaseVideoAction {

    @Override
    public void serialize(StringBuilder sb) {
        // The url is written whole, as the key the video was inserted with.
        appendFields(sb, getVideoUrl());
    }
}
