package com.xh.comm.player;

/**
 * Told when the player has opened its file; durationUs is its length in microseconds.
 */
public interface PreparedListener {
    void onPrepared(long durationUs);
}
