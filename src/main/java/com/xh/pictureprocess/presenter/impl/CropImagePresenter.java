package com.xh.pictureprocess.presenter.impl;

import com.xh.pictureprocess.ui.ICropImageView;
import com.xh.xhcore.common.base.XhBasePresenter;

/**
 * Presenter with no behaviour of its own; CropImageActivity crops, rotates and hands on the picture
 * itself.
 */
public class CropImagePresenter extends XhBasePresenter<ICropImageView> {
}
