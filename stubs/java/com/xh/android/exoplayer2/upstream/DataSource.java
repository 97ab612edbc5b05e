// Stand-in for the app's repackaged ExoPlayer 2.x (com.xh.android.exoplayer2, not served): where media bytes come from.
package com.xh.android.exoplayer2.upstream;

/**
 * A source of media bytes. In this stand-in the player reads the URI itself (file or HTTP), so the
 * factories only name the kind of source.
 */
public interface DataSource {

    /** Makes data sources. */
    interface Factory {
    }
}
