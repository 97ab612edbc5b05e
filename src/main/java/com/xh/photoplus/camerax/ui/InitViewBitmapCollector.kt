/*
 * Handles a captured bitmap from a flow: it either reports a save failure or records single-shot
 * statistics, opens the image editor and closes this screen.
 */
package com.xh.photoplus.camerax.ui

import android.graphics.Bitmap
import com.xh.photoplus.base.PPAbsBaseImageEditActivity
import com.xh.photoplus.util.PPToastUtils
import kotlinx.coroutines.flow.FlowCollector

internal class InitViewBitmapCollector(private val activity: PPCameraXActivity) :
    FlowCollector<Bitmap?> {

    override suspend fun emit(value: Bitmap?) {
        // Cleared before the null check, so the user can shoot again after a failed capture.
        activity.isTakingPicture = false
        if (value == null) {
            PPToastUtils.showShort("图片保存失败，请重新拍摄！")
            return
        }
        val data = activity.ppConfig.ppBuryData
        data.addCameraSingleShot(1)
        data.addCameraSubmit(true)
        data.buryCamera()
        PPAbsBaseImageEditActivity.open(activity, value)
        activity.finish()
    }
}
