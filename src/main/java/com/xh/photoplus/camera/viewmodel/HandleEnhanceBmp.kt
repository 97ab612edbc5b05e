/*
 * Converts a bitmap to black and white, posting each progress value to showHandleProgress as it is
 * reported.
 */
package com.xh.photoplus.camera.viewmodel

import android.graphics.Bitmap
import com.xh.photoplus.util.ImageUtils

/**
 * 图片增强处理（转为黑白图像）
 * @param rawBmp 原始图像
 * @return 处理后的黑白图像
 */
internal fun PPRecognizeCutViewModel.handleEnhanceBmp(rawBmp: Bitmap): Bitmap? {
    return ImageUtils.convertToBlackWhite(rawBmp) { progress ->
        showHandleProgress.postValue(progress)
    }
}
