/*
 * Adapts the image list's delete callback so a tap opens the activity's confirmation dialog.
 */
package com.xh.photoplus.camera.ui

/**
 * 图片列表删除回调：弹出删除确认框。
 *
 * 转发给 [PPCameraActivity.showDeleteConfirmDialog]。
 */
internal class DeleteConfirmHandler(private val activity: PPCameraActivity) : (Int) -> Unit {
    override fun invoke(selIndex: Int) {
        activity.showDeleteConfirmDialog(selIndex)
    }
}
