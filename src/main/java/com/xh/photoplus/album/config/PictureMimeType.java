package com.xh.photoplus.album.config;

import android.text.TextUtils;

/**
 * Mime types of the album: the pictures, and the camera cell that opens the camera.
 */
public final class PictureMimeType {

    public static final String MIME_TYPE_PREFIX_IMAGE = "image";
    public static final String MIME_TYPE_IMAGE = "image/jpeg";
    /** Marks the album's first cell, which opens the camera (no picture). */
    public static final String CAMERA = "camera";

    private PictureMimeType() {
    }

    public static String ofCamera() {
        return CAMERA;
    }

    public static String ofJPEG() {
        return MIME_TYPE_IMAGE;
    }

    public static boolean isHasImage(String mimeType) {
        // Prefix test only: "image/png" and "image/jpeg" pass, while the "camera" marker, null and
        // empty fail.
        return !TextUtils.isEmpty(mimeType) && mimeType.startsWith(MIME_TYPE_PREFIX_IMAGE);
    }
}
