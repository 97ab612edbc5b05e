// Stand-in for the app's repackaged ExoPlayer 2.x (com.xh.android.exoplayer2, not served): the format of one track.
package com.xh.android.exoplayer2;

/** Format of a track: id, MIME type and, for video, the size. */
public final class Format {
    public final String id;
    public final String sampleMimeType;
    public final int width;
    public final int height;

    public Format(String id, String sampleMimeType, int width, int height) {
        this.id = id;
        this.sampleMimeType = sampleMimeType;
        this.width = width;
        this.height = height;
    }

    public static String toLogString(Format format) {
        if (format == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder("id=").append(format.id)
                .append(", mimeType=").append(format.sampleMimeType);
        if (format.width > 0 && format.height > 0) {
            builder.append(", res=").append(format.width).append('x').append(format.height);
        }
        return builder.toString();
    }
}
