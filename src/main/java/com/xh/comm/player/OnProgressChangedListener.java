package com.xh.comm.player;

/**
 * Playback progress of a SoundStreamAudioPlayer.
 */
public interface OnProgressChangedListener {
    /** fraction: 0..1 of the track played; playedUs: the position in microseconds. */
    void onProgressChanged(int track, double fraction, long playedUs);

    void onTrackEnd(int track);

    void onExceptionThrown(String message);
}
