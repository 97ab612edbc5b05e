/*
 * Handles a captured photo: it reports analytics, opens the image editor with the bitmap and
 * closes the camera screen.
 */
package com.xh.photoplus.camera.ui

import android.graphics.Bitmap
import com.xh.photoplus.PhotoPlus
import com.xh.photoplus.base.PPAbsBaseImageEditActivity
import com.xh.photoplus.util.PPToastUtils
import kotlinx.coroutines.flow.FlowCollector

/**
 * 拍照结果收集：Bitmap 空值 → toast 失败；非空 → 重置拍照中标记、计埋点、[PPAbsBaseImageEditActivity.open] + [PPCameraActivity.finish]。
 */
internal class PhotoCaptureCollector(private val activity: PPCameraActivity) : FlowCollector<Bitmap?> {
    override suspend fun emit(bitmap: Bitmap?) {
        // On null, isTakingPicture is not reset; only a toast is shown.
        if (bitmap == null) {
            PPToastUtils.showShort("图片保存失败，请重新拍摄！")
            return
        }
        activity.isTakingPicture = false

        // 拍照成功并且提交照片埋点
        val ppBuryData = PhotoPlus.ppConfig()?.ppBuryData
        // Analytics are skipped when there is no config or no bury data, but the editor still
        // opens.
        ppBuryData?.apply {
            addCameraSingleShot(1)  // 相机单拍张数
            addCameraSubmit(true)   // 是否提交

            // 上报拍照埋点
            buryCamera()
        }

        PPAbsBaseImageEditActivity.open(activity, bitmap)
        activity.finish()
    }
}
