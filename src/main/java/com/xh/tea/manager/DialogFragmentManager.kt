/*
 * Shows dialogs on the current activity's fragment manager, replacing any instance already shown
 * under the same tag instead of stacking a second one. The two create-dialog methods remove the
 * old instance and add the new one as separate transactions that tolerate state loss. Both run
 * inside a try block that only prints exceptions, so errors do not reach the caller. The image
 * preview method packs its parameters into a Bundle under fixed keys and then lets the dialog show
 * itself.
 */
package com.xh.tea.manager

import android.os.Bundle
import com.xh.business_module.helper.DataCollectionHelper
import com.xh.common.base.AppManager
import com.xh.common.dialog.ImagePreViewDialog
import com.xh.tea.weiget.CreateAudioDialog
import com.xh.tea.weiget.CreateRaiseHandDialog

object DialogFragmentManager {
    const val TAG_REMIND_SEND_DIALOG = "remindSendDialog"
    const val TAG_CORRECT_OVER_DIALOG = "CorrectOverDialog"
    const val TAG_CORRECT_TIMEOUT_DIALOG = "CorrectTimeoutDialog"
    const val TAG_PERMISSION_RECYCLED_DIALOG = "PermissionRecycledDialog"
    const val TAG_REMIND_CLEAR_DATA_DIALOG = "RemindClearDataDialog"
    const val TAG_RELOAD_DATA_DIALOG = "ReLoadDataDialog"

    /**
     * 删除原有的弹框，显示一个此弹框的实例
     */
    fun showCreateAudioDialog() {
        try {
            // If the current activity is unavailable or throws here, the catch below swallows the
            // error and no dialog appears.
            val manager = AppManager.getAppManager().currentActivity().supportFragmentManager
            val preDialog = manager.findFragmentByTag("CreateAudioDialog")
            if (preDialog != null) {
                // commitAllowingStateLoss lets this run even after the activity has saved its
                // state. The trade-off is that the change can be lost when that state is restored.
                manager.beginTransaction().remove(preDialog).commitAllowingStateLoss()
            }
            val dialog = CreateAudioDialog()
            // The dialog is added by tag with no container, and that same tag is what lets the
            // next call find and remove it.
            manager.beginTransaction().add(dialog, "CreateAudioDialog").commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 删除原有的弹框，显示一个此弹框的实例
     */
    fun showCreateRaiseHandDialog() {
        try {
            val manager = AppManager.getAppManager().currentActivity().supportFragmentManager
            val preDialog = manager.findFragmentByTag("CreateRaiseHandDialog")
            if (preDialog != null) {
                manager.beginTransaction().remove(preDialog).commitAllowingStateLoss()
            }
            val dialog = CreateRaiseHandDialog()
            manager.beginTransaction().add(dialog, "CreateRaiseHandDialog").commitAllowingStateLoss()
            // This is recorded only after both transactions are committed. An exception thrown
            // earlier skips it.
            DataCollectionHelper.setBury(9,true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * 统一弹框弹出方法
     *
     * @param signUrl 在线预览url
     * @param showPic 是否启用预览
     * @param userId 图片屏蔽的用户id
     */
    fun showImagePreViewDialog(
        signUrl: String?,
        signCamera: Boolean,
        taskId: String?,
        showPic: Boolean,
        userId: Int,
        sourceId: String
    ) {
        val imagePreViewDialog = ImagePreViewDialog()
        val args = Bundle()
        // These keys must match the ones ImagePreViewDialog reads. signUrl and taskId may be null
        // and are stored as null.
        args.putString("preview_online_url", signUrl)
        args.putString("taskId", taskId)
        args.putBoolean("preview_enable", showPic)
        args.putBoolean("is_from_sign_camera", signCamera)
        args.putInt("pic_shield_user_id", userId)
        args.putString("sourceId", sourceId)
        imagePreViewDialog.arguments = args
        // The tag passed here is the one the dialog uses to find and replace an earlier preview.
        imagePreViewDialog.removeAndShowDialog("ImagePreViewDialog")
    }
}
