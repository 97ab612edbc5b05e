package com.xh.player.util

import com.xh.common.util.ScaleImageUtil

/**
 * Zoom limits of a large image shown in the player: [minimum (initial) scale, maximum scale].
 * An image wider than its view is scaled down to fit the width, a narrower one is not enlarged,
 * and the maximum is four times the minimum.
 */
object LargeImageUtils {

    @JvmStatic
    fun getScaleArray(imagePath: String, parentWidth: Int): FloatArray {
        return ScaleImageUtil.getScaleArray(imagePath, parentWidth)
    }

    /**
     * The same limits for an image of the given width shown in a view of viewWidth.
     */
    @JvmStatic
    fun getScaleArray(viewWidth: Int, imageWidth: Int): FloatArray {
        // Example: view 1080 and image 2160 give [0.5, 2.0]; image 540 gives [1.0, 4.0]. A zero
        // imageWidth with a positive view gives infinity, capped to 1.
        val scale = (viewWidth * 1.0f / imageWidth).coerceAtMost(1f)
        return floatArrayOf(scale, scale * 4)
    }
}
