// Stand-in for the app's repackaged ExoPlayer 2.x (com.xh.android.exoplayer2, not served): reads local files.
package com.xh.android.exoplayer2.upstream;

/** Reads a local file. */
public final class FileDataSource implements DataSource {

    /** Makes file data sources. */
    public static final class Factory implements DataSource.Factory {
    }
}
