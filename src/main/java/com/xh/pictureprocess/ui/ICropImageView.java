package com.xh.pictureprocess.ui;

import com.xh.xhcore.common.base.IBaseView;

/**
 * View of the single-picture crop screen (CropImageActivity); the activity does the cropping
 * itself.
 */
public interface ICropImageView extends IBaseView {
}
