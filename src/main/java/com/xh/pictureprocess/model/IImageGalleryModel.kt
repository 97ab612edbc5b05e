/*
 * Contract for loading device images grouped by folder and reporting the list, or null, through
 * loadComplete.
 */
package com.xh.pictureprocess.model

import com.xh.pictureprocess.bean.ImageFolderInfo
import com.xh.pictureprocess.ui.impl.ImageGalleryActivity

interface IImageGalleryModel {
    fun loadAllImage(activity: ImageGalleryActivity?, loadComplete: (MutableList<ImageFolderInfo>?) -> Unit)
}
