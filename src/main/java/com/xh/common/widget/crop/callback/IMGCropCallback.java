package com.xh.common.widget.crop.callback;

import android.graphics.Bitmap;

/**
 * Gets the cropped bitmap of IMGCropImageView.startCrop.
 */
public interface IMGCropCallback {
    /**
     * Called with the cropped image once cropping has finished.
     */
    void onSuccess(Bitmap bitmap);

    /**
     * Called instead of onSuccess when no cropped image could be made.
     */
    void onError();
}
