// Stand-in for the app's repackaged ExoPlayer 2.x (com.xh.android.exoplayer2, not served): a media source for a URI.
package com.xh.android.exoplayer2.source.dash;

import android.net.Uri;

import com.xh.android.exoplayer2.source.MediaSource;
import com.xh.android.exoplayer2.upstream.DataSource;

/** A media source whose data the player loads from its URI. */
public final class DashMediaSource extends MediaSource {

    private DashMediaSource(Uri uri) {
        super(uri);
    }

    /** Makes sources that load through the given data source factory. */
    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public DashMediaSource createMediaSource(Uri uri) {
            // No manifest is parsed here, unlike ExoPlayer; the factory goes unused.
            return new DashMediaSource(uri);
        }
    }
}
