package com.xh.player.base;

/**
 * Playback position of the player, and the end of the course.
 */
public interface IPlayerProgressChangeListener {

    /**
     * @param position current position in milliseconds
     */
    void onProgressChange(int position);

    /**
     * Called when playback reaches the end of the course.
     */
    void onPlayComplete();
}
