package com.xh.business_module.largeImage.factory;

import android.graphics.BitmapRegionDecoder;

import java.io.File;
import java.io.IOException;

/**
 * A region decoder over an image file (a downloaded large image in the cache).
 */
public class FileBitmapDecoderFactory implements BitmapDecoderFactory {

    private final String path;

    public FileBitmapDecoderFactory(File file) {
        // Only the path is kept. The file is read on each made(), so it must still exist then.
        this.path = file.getAbsolutePath();
    }

    public FileBitmapDecoderFactory(String path) {
        this.path = path;
    }

    @Override
    public BitmapRegionDecoder made() throws IOException {
        // Each call opens the file again and returns a new decoder; a missing or unreadable file
        // ends in IOException.
        return BitmapRegionDecoder.newInstance(path, false);
    }
}
