// Stand-in for the app's repackaged ExoPlayer 2.x (com.xh.android.exoplayer2, not served): video events.
package com.xh.android.exoplayer2.video;

/** Video events; every method has an empty default. */
public interface VideoListener {
    default void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    }

    default void onSurfaceSizeChanged(int width, int height) {
    }

    default void onRenderedFirstFrame() {
    }
}
