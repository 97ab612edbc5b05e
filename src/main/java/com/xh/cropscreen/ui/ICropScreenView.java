package com.xh.cropscreen.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.xh.common.widget.crop.IMGCropImageView;

/**
 * The crop-screen page as CropScreenPresenter drives it.
 */
public interface ICropScreenView {

    IMGCropImageView getCropImageView();

    TextView getTvCrop();

    TextView getTvMakeSure();

    TextView getTvDone();

    ImageView getIvShotImg();

    /**
     * @return true when the page was opened from the lesson-preparation desk
     */
    boolean isFromPrepareDeskTop();
}
