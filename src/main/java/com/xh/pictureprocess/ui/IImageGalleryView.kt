package com.xh.pictureprocess.ui

import com.xh.pictureprocess.bean.ImageFolderInfo
import com.xh.xhcore.common.base.IBaseView

/**
 * The local picture gallery (ImageGalleryActivity): the pictures of the chosen folder and the list
 * of folders found on the device.
 */
interface IImageGalleryView : IBaseView {

    /**
     * Both methods accept null, so implementations must handle a null list as well as an empty
     * one.
     */
    fun showImageList(localImageList: List<String>?)

    fun bindFolder(folders: List<ImageFolderInfo>?)
}
