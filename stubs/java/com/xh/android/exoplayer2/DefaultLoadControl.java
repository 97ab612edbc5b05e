// Stand-in for the app's repackaged ExoPlayer 2.x (com.xh.android.exoplayer2, not served): the default
// buffering policy (the platform player buffers on its own in this stand-in).
package com.xh.android.exoplayer2;

public class DefaultLoadControl {
}
