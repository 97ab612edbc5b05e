/*
 * Keeps no state, so one instance can be attached to any number of players with no setup or
 * teardown.
 */
package com.xh.player.presenter

import com.xh.player.widget.XhExoVideoPlayer

/**
 * 视频交互状态回调，不允许播放和交互
 */
internal class NoPlayInteractStatusListener : XhExoVideoPlayer.OnInteractStatusListener {

    /**
     * Both checks always answer false, so a video wired to this listener neither plays nor accepts
     * interaction, and fullscreen requests are ignored.
     */
    override fun canPlay(): Boolean {
        return false
    }

    override fun canInteract(): Boolean {
        return false
    }

    override fun onFullscreen(path: String) {
    }

}
