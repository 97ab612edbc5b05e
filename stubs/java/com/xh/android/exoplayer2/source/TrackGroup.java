// Stand-in for the app's repackaged ExoPlayer 2.x (com.xh.android.exoplayer2, not served): formats of one group of tracks.
package com.xh.android.exoplayer2.source;

import com.xh.android.exoplayer2.Format;

/** Tracks of the same content in one or more formats. */
public final class TrackGroup {
    public final int length;
    private final Format[] formats;

    public TrackGroup(Format... formats) {
        this.formats = formats;
        this.length = formats.length;
    }

    public Format getFormat(int index) {
        return formats[index];
    }
}
