// Stand-in for the app's repackaged ExoPlayer 2.x (com.xh.android.exoplayer2, not served): the default
// track selection (the platform player picks the tracks in this stand-in).
package com.xh.android.exoplayer2.trackselection;

public class DefaultTrackSelector {
}
