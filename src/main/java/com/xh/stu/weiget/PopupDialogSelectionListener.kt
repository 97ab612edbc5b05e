/*
 * Bridges PopupWindowManager's limit-item events to a TextView and a ChangeTimeDocumentDialog. A
 * selection writes the string into the TextView. Dismissal clears the dialog's isShowDialog flag,
 * and both events clear the view's selected state.
 */
package com.xh.stu.weiget

import android.widget.TextView

import com.xh.common.manager.PopupWindowManager

class PopupDialogSelectionListener(private val textView: TextView, private val dialog: ChangeTimeDocumentDialog) :
    PopupWindowManager.OnLimitItemSelectedListener {
    override fun itemSelected(string: String) {
        textView.text = string
        textView.isSelected = false
    }

    override fun onDialogDismiss() {
        dialog.isShowDialog = false
        textView.isSelected = false
    }

}
