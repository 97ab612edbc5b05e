/*
 * Gallery presenter that asks an ImageGalleryModel to load all images and passes the callback
 * result to the attached view as an image list plus a folder list.
 */
package com.xh.pictureprocess.presenter.impl

import com.xh.pictureprocess.model.IImageGalleryModel
import com.xh.pictureprocess.model.impl.ImageGalleryModel
import com.xh.pictureprocess.presenter.IImageGalleryPresenter
import com.xh.pictureprocess.ui.IImageGalleryView
import com.xh.pictureprocess.ui.impl.ImageGalleryActivity
import com.xh.xhcore.common.base.XhBasePresenter

class ImageGalleryPresenter
constructor(view: IImageGalleryView) :
    XhBasePresenter<IImageGalleryView>(), IImageGalleryPresenter {

    private var mImageGalleryModel: IImageGalleryModel? = null

    // Binds the view to the base presenter's mView and creates the model, so loadImage can rely on
    // a non-null model.
    init {
        mView = view
        mImageGalleryModel = ImageGalleryModel()
    }

    override fun loadImage(
        imageGalleryActivity: ImageGalleryActivity
    ) {
        mImageGalleryModel!!.loadAllImage(imageGalleryActivity) {
            // A null result shows an empty list; otherwise the first folder's images are shown and
            // all folders are bound.
            if (it != null) {
                mView?.showImageList(it[0].localImageList)
                mView?.bindFolder(it)
            } else {
                mView?.showImageList(ArrayList())
            }
        }
    }
}
