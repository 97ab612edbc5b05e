/*
 * A gallery list item; getItemType returns 1 only when isLargeImage is true, otherwise 0, null
 * included.
 */
package com.xh.pictureprocess.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class ImageGalleryBean(
        var imagePath: String = "",
        var isLargeImage: Boolean? = null
) : MultiItemEntity {
    override fun getItemType(): Int {
        return if (isLargeImage == true) 1 else 0
    }
}
