// Stand-in for the app's repackaged ExoPlayer 2.x (com.xh.android.exoplayer2, not served): constants.
package com.xh.android.exoplayer2;

/** Constants of the player. */
public final class C {
    /** A time or duration that is not known. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    public static final int TYPE_DASH = 0;
    public static final int TYPE_SS = 1;
    public static final int TYPE_HLS = 2;
    public static final int TYPE_OTHER = 3;

    private C() {
    }
}
