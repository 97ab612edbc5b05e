// Stand-in for the app's repackaged ExoPlayer 2.x (com.xh.android.exoplayer2, not served): local files, content and assets, else the given upstream.
package com.xh.android.exoplayer2.upstream;

import android.content.Context;

/** Reads local URIs itself and hands other URIs to an upstream factory. */
public final class DefaultDataSourceFactory implements DataSource.Factory {
    private final Context context;
    private final DataSource.Factory baseDataSourceFactory;

    public DefaultDataSourceFactory(Context context, DataSource.Factory baseDataSourceFactory) {
        this.context = context.getApplicationContext();
        this.baseDataSourceFactory = baseDataSourceFactory;
    }

    public DefaultDataSourceFactory(Context context, String userAgent) {
        // userAgent is ignored and other URIs go to a file source, unlike ExoPlayer, which builds
        // an HTTP factory with it.
        this(context, new FileDataSource.Factory());
    }
}
