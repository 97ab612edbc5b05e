// Stand-in for the app's repackaged ExoPlayer 2.x (com.xh.android.exoplayer2, not served): a time source.
package com.xh.android.exoplayer2.util;

import android.os.SystemClock;

public interface Clock {
    /** The system's elapsed real time. */
    Clock DEFAULT = SystemClock::elapsedRealtime;

    long elapsedRealtime();
}
