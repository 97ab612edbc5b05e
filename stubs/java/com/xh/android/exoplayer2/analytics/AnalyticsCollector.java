// Stand-in for the app's repackaged ExoPlayer 2.x (com.xh.android.exoplayer2, not served): collects playback
// events for analytics; it keeps the clock it times them with.
package com.xh.android.exoplayer2.analytics;

import com.xh.android.exoplayer2.util.Clock;

public class AnalyticsCollector {
    private final Clock clock;

    public AnalyticsCollector(Clock clock) {
        this.clock = clock;
    }

    public Clock getClock() {
        return clock;
    }
}
