package com.xh.common.luban;

import java.io.File;

/**
 * Progress of a Luban compression.
 */
public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
