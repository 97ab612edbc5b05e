// Stand-in for the app's repackaged ExoPlayer 2.x (com.xh.android.exoplayer2, not served): HTTP through an OkHttp client.
package com.xh.android.exoplayer2.ext.okhttp;

import com.xh.android.exoplayer2.upstream.DataSource;

import okhttp3.Call;

/** Loads over HTTP with the given OkHttp client and user agent. */
public final class OkHttpDataSourceFactory implements DataSource.Factory {
    private final Call.Factory callFactory;
    private final String userAgent;

    /**
     * Only stored here; ExoPlayer's factory makes OkHttp data sources.
     */
    public OkHttpDataSourceFactory(Call.Factory callFactory, String userAgent) {
        this.callFactory = callFactory;
        this.userAgent = userAgent;
    }
}
