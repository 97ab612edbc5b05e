package com.zalnerex.service.control

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import java.lang.ref.WeakReference

/**
 * 控屏提示框管理
 *
 * @link [ControlDialog]
 */
internal object ControlDialogManager {

    /**
     * Held weakly so this object does not keep an old dialog or its context alive.
     */
    private var controlDialogWeakReference: WeakReference<ControlDialog>? = null
    /**
     * 关闭正在显示的控屏提示框，并创建新的提示框
     */
    fun resetDialog(context: Context, controlCallBack: ControlDialog.ControlCallBack?): ControlDialog {
        var controlDialog: ControlDialog? = controlDialogWeakReference?.get()
        if (controlDialog?.isShowing == true) {
            val currentContext = findActivity(controlDialog.context)
            // A dialog is only dismissed when its context wraps a live Activity. Otherwise it is left
            // as is.
            if (currentContext is Activity && !currentContext.isFinishing) {
                controlDialog.dismiss()
            }
        }
        // A new dialog is always returned, even if the old one was not dismissed.
        controlDialog = ControlDialog(context, controlCallBack)
        controlDialogWeakReference = WeakReference(controlDialog)
        return controlDialog
    }

    private fun findActivity(context: Context): Activity? {
        var current: Context? = context
        while (current is ContextWrapper) {
            if (current is Activity) return current
            current = current.baseContext
        }
        return null
    }

}
