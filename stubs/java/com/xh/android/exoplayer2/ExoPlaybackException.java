// Stand-in for the app's repackaged ExoPlayer 2.x (com.xh.android.exoplayer2, not served): a playback error with its kind.
package com.xh.android.exoplayer2;

/** A playback failure; {@link #type} tells where it came from. */
public final class ExoPlaybackException extends Exception {
    public static final int TYPE_SOURCE = 0;
    public static final int TYPE_RENDERER = 1;
    public static final int TYPE_UNEXPECTED = 2;

    public final int type;

    public ExoPlaybackException(int type, Throwable cause) {
        super(cause);
        this.type = type;
    }
}
