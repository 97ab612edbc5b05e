package com.xh.business_module.largeImage.factory;

import android.graphics.BitmapRegionDecoder;

import java.io.IOException;

/**
 * Makes a region decoder for a large image, so a view can decode the visible part only.
 */
public interface BitmapDecoderFactory {

    /**
     * Throws IOException when the source cannot be opened or decoded as an image.
     */
    BitmapRegionDecoder made() throws IOException;
}
