/*
 * Handles each saved photo Uri from a flow: it clears the taking-picture flag, then appends a
 * non-null Uri to the image adapter and refreshes the use-picture button's visibility.
 */
package com.xh.photoplus.camerax.ui

import android.net.Uri
import com.xh.photoplus.util.PPToastUtils
import kotlinx.coroutines.flow.FlowCollector

internal class InitViewUriCollector(private val activity: PPCameraXActivity) :
    FlowCollector<Uri?> {

    override suspend fun emit(value: Uri?) {
        activity.isTakingPicture = false
        if (value == null) {
            PPToastUtils.showShort("图片保存失败，请重新拍摄！")
            return
        }
        activity.ppImageAdapter.loadMore(value)
        activity.setUserPictureButtonVisible()
    }
}
