// Stand-in for the app's repackaged ExoPlayer 2.x (com.xh.android.exoplayer2, not served): builds players.
package com.xh.android.exoplayer2;

import android.content.Context;
import android.os.Looper;

import com.xh.android.exoplayer2.analytics.AnalyticsCollector;
import com.xh.android.exoplayer2.trackselection.DefaultTrackSelector;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    /**
     * A player for one media at a time. The renderers, track selection, load control, DRM and
     * analytics are the platform player's own here; the looper is the one the caller runs on.
     */
    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultRenderersFactory renderersFactory,
                                                    DefaultTrackSelector trackSelector, DefaultLoadControl loadControl,
                                                    Object drmSessionManager, AnalyticsCollector analyticsCollector,
                                                    Looper looper) {
        // Every argument but the context is ignored; ExoPlayer uses them all.
        return new SimpleExoPlayer(context);
    }
}
