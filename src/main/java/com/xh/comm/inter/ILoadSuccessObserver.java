package com.xh.comm.inter;

/**
 * Told when a page's image has loaded.
 */
public interface ILoadSuccessObserver {
    void onImageLoadSuccess();
}
