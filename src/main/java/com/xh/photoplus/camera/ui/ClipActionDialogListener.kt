/*
 * Confirm dialog handler for clipping: the negative and report buttons only dismiss the dialog.
 * The positive button dismisses it and clears manual clip state on the edit view when the flag is
 * set. It then replaces the activity's edit bitmap if that bitmap changed, and switches to clip
 * mode with actionData.
 */
package com.xh.photoplus.camera.ui

import android.app.Dialog

import com.xh.photoplus.R
import com.xh.photoplus.bean.PPActionData
import com.xh.photoplus.log.PPLog
import com.xh.photoplus.widget.IMGView2
import com.xh.view.XHAlertDialog

class ClipActionDialogListener(
    private val isRecognizeNotEmpty: Boolean,
    private val activity: PPImageEditActivity2,
    private val actionData: PPActionData
) : XHAlertDialog.DialogActionListener {

    override fun onNegativeAction(dialog: Dialog) {
        dialog.dismiss()
    }

    override fun onPositiveAction(dialog: Dialog) {
        dialog.dismiss()
        if (isRecognizeNotEmpty) {
            activity.findViewById<IMGView2>(R.id.editIMG2).resetClipManual()
        }
        // The edited bitmap changed since it was loaded, so rebuild it from the view before clipping
        if (activity.isClipBitmapChanged) {
            PPLog.w("PPImageEditActivity2", "裁剪时原图Bitmap发生了变化！")
            val bitmap = activity.findViewById<IMGView2>(R.id.editIMG2).saveBitmap()
            activity.resetEditBitmap(bitmap)
        }
        // Runs last, so clipping starts from the bitmap refreshed above, whether or not it
        // changed.
        activity.doSwitch2Clip(actionData)
    }

    override fun onReportAction(dialog: Dialog) {
        dialog.dismiss()
    }
}
