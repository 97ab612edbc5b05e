package com.xh.common.widget.crop.callback;

import android.net.Uri;

/**
 * Told where IMGCropImageView.startCrop saved the cropped image.
 */
public interface IMGSaveCallback {
    /**
     * Called with where the cropped image was saved.
     */
    void onSuccess(Uri uri);

    /**
     * Called instead of onSuccess when the image could not be saved.
     */
    void onError();
}
