/*
 * Presenter contract whose single call loads gallery images, taking the gallery activity as its
 * argument.
 */
package com.xh.pictureprocess.presenter

import com.xh.pictureprocess.ui.impl.ImageGalleryActivity
import com.xh.xhcore.common.base.IBasePresenter

interface IImageGalleryPresenter : IBasePresenter {
    fun loadImage(
        imageGalleryActivity: ImageGalleryActivity
    )
}
