/*
 * Appends a newly saved photo URI to the camera's image list and shows the user-picture button.
 */
package com.xh.photoplus.camera.ui

import android.net.Uri
import com.xh.photoplus.util.PPToastUtils
import kotlinx.coroutines.flow.FlowCollector

/**
 * URI 加载结果收集：null → toast 失败；非空 → 重置拍照中标记、[PPImageAdapter.loadMore]、显示用户图片按钮。
 */
internal class UriLoadCollector(private val activity: PPCameraActivity) : FlowCollector<Uri?> {
    override suspend fun emit(imageUri: Uri?) {
        // On null, the taking-picture flag is left set, so it is cleared only on success.
        if (imageUri == null) {
            PPToastUtils.showShort("图片保存失败，请重新拍摄！")
            return
        }
        activity.isTakingPicture = false
        activity.ppImageAdapter.loadMore(imageUri)
        activity.setUserPictureButtonVisible()
    }
}
