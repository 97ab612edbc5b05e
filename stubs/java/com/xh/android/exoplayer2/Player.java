// Stand-in for the app's repackaged ExoPlayer 2.x (com.xh.android.exoplayer2, not served): the player interface, its states and events.
package com.xh.android.exoplayer2;

import com.xh.android.exoplayer2.source.TrackGroupArray;
import com.xh.android.exoplayer2.trackselection.TrackSelectionArray;

/** A media player. */
public interface Player {
    /** Nothing to play yet, or stopped after an error. */
    int STATE_IDLE = 1;
    /** Loading; not able to play at once. */
    int STATE_BUFFERING = 2;
    /** Able to play at once (plays if playWhenReady). */
    int STATE_READY = 3;
    /** Played to the end. */
    int STATE_ENDED = 4;

    /** Player events; every method has an empty default. */
    interface EventListener {
        default void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        default void onLoadingChanged(boolean isLoading) {
        }

        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        default void onIsPlayingChanged(boolean isPlaying) {
        }

        default void onPlayerError(ExoPlaybackException error) {
        }

        default void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        default void onSeekProcessed() {
        }
    }

    void addListener(EventListener listener);

    void removeListener(EventListener listener);

    int getPlaybackState();

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    void seekTo(long positionMs);

    long getCurrentPosition();

    long getDuration();

    void setPlaybackParameters(PlaybackParameters playbackParameters);

    PlaybackParameters getPlaybackParameters();

    void release();
}
