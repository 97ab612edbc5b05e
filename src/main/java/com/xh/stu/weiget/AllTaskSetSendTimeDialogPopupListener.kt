/*
 * Relays popup events to a text view and its dialog: a chosen item becomes the text, and either
 * event deselects the view; dismissal also clears isShowDialog.
 */
package com.xh.stu.weiget

import android.widget.TextView
import com.xh.common.manager.PopupWindowManager

class AllTaskSetSendTimeDialogPopupListener(private val textView: TextView,private val dialog: AllTaskSetSendTimeDialog) : PopupWindowManager.OnLimitItemSelectedListener {
    override fun itemSelected(string: String) {
        textView.text = string
        textView.isSelected = false
    }

    override fun onDialogDismiss() {
        dialog.isShowDialog = false
        textView.isSelected = false
    }
}
