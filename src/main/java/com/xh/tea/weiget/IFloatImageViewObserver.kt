/*
 * Callbacks through which a FloatImageViewGroup reports images added or deleted, initial images
 * loaded, and floating images added.
 */
package com.xh.tea.weiget

import android.graphics.Bitmap
import android.widget.FrameLayout

import com.xh.tea.bean.ImageInfoBean

interface IFloatImageViewObserver {
    fun addOrDeleteImage(
        isAdded: Boolean, imageInfoBean: ImageInfoBean?,
        bitmap: Bitmap?
    )

    /**
     * AddImageViewLoadObserver sets isLoadFinish when the group's loaded count equals its number
     * of existing pictures.
     */
    fun firstAddImage(
        layoutParams: FrameLayout.LayoutParams?,
        resource: Bitmap?,
        imagePath: String?,
        isLoadFinish: Boolean
    )

    fun floatImageAdded(
        isLongClickFloat: Boolean,
        imageUrl: String?
    )
}
