// Stand-in for the app's repackaged ExoPlayer 2.x (com.xh.android.exoplayer2, not served): what to play (here: a URI).
package com.xh.android.exoplayer2.source;

import android.net.Uri;

/** The media a player prepares: its URI. */
public class MediaSource {
    private final Uri uri;

    public MediaSource(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
