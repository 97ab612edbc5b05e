// Stand-in for the app's repackaged ExoPlayer 2.x (com.xh.android.exoplayer2, not served): the selected tracks (one slot per renderer).
package com.xh.android.exoplayer2.trackselection;

/** The selected tracks, one slot per renderer. */
public final class TrackSelectionArray {
    public final int length;

    public TrackSelectionArray(int length) {
        this.length = length;
    }
}
