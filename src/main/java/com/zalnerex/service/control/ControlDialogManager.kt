package com.zalnerex.service.control

import android.content.Context
import com.xh.answersheet.common.utils.ContextUtils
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
            val currentContext = ContextUtils.unwrap(controlDialog.context)
            // A dialog is only dismissed when its context wraps a live Activity. Otherwise it is left
            // as is.
            if (currentContext != null && !currentContext.isFinishing) {
                controlDialog.dismiss()
            }
        }
        // A new dialog is always returned, even if the old one was not dismissed.
        controlDialog = ControlDialog(context, controlCallBack)
        controlDialogWeakReference = WeakReference(controlDialog)
        return controlDialog
    }

}
