/*
 * Crop result callback for startCrop that ignores the cropped bitmap and only logs failures.
 */
package com.xh.blackboard.tea.ui

import android.graphics.Bitmap

import com.xh.common.log.ZhLog
import com.xh.common.widget.crop.callback.IMGCropCallback

class CropImgCallback : IMGCropCallback {
    override fun onSuccess(bitmap: Bitmap) {}
    override fun onError() {
        ZhLog.log("截屏IMGCropCallback裁剪onError:")
    }
}
