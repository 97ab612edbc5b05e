// Stand-in for the app's repackaged ExoPlayer 2.x (com.xh.android.exoplayer2, not served): speed, pitch and volume of playback
// (the app's version carries a volume beside speed and pitch).
package com.xh.android.exoplayer2;

/** Speed, pitch and volume of playback. */
public final class PlaybackParameters {
    public static final PlaybackParameters DEFAULT = new PlaybackParameters(1f);

    public final float speed;
    public final float pitch;
    public final float volume;

    public PlaybackParameters(float speed) {
        this(speed, 1f, 1f);
    }

    public PlaybackParameters(float speed, float pitch) {
        this(speed, pitch, 1f);
    }

    public PlaybackParameters(float speed, float pitch, float volume) {
        this.speed = speed;
        this.pitch = pitch;
        this.volume = volume;
    }
}
