/*
 * Opens the per-image processing screen for a tapped list entry. It passes the entry's index so
 * the result handler can write back to that row.
 */
package com.xh.photoplus.camera.ui

import android.net.Uri

/**
 * 图片列表编辑回调：通过 [PPCameraActivity.multiImageEditRequest] 启动 [PPImageProcessActivity]。
 */
internal class ImageProcessLauncher(private val activity: PPCameraActivity) : (Int, Uri) -> Unit {
    override fun invoke(selIndex: Int, imgUri: Uri) {
        activity.multiImageEditRequest.launch(
            PPImageProcessActivity.imageProcessIntent(activity, selIndex, imgUri)
        )
    }
}
