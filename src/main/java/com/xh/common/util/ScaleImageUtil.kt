package com.xh.common.util

import android.graphics.BitmapFactory

/**
 * 功能描述: 图片比例相关辅助处理类
 */
object ScaleImageUtil {

    /**
     * 计算变换比例
     *
     * @param path 图片路径
     * @param parentWidth 要缩放到的view的宽
     * @param isForceWidth 是否强制按view宽缩放。 如果是 则一定会缩放到宽度为parentWidth
     *                          如果不是 则图片宽小于view宽时不放大。
     * @return 缩放比例数组
     */
    fun getScaleArray(path: String, parentWidth: Int, isForceWidth: Boolean = false): FloatArray {
        val options = BitmapFactory.Options()
        // This reads only the size into options and allocates no pixels.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        val imageWidth = options.outWidth
        // For example, with parentWidth 1080 and a 540-wide image, forced gives 2.0 and unforced
        // is capped at 1.0. A 2160-wide image gives 0.5 either way.
        val scale = if (isForceWidth) {
            parentWidth * 1.0f / imageWidth
        } else {
            (parentWidth * 1.0f / imageWidth).coerceAtMost(1f)
        }
        // The second value is always four times the first, e.g. a scale of 0.5 gives [0.5, 2.0].
        val matrixValues = floatArrayOf(scale, scale * 4)
        return matrixValues
    }
}
