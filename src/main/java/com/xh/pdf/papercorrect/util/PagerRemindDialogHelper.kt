/*
 * Shows confirmation dialogs and routes button taps to caller-supplied lambdas. The two-button
 * version uses CommonNewInstanceDialogHelper, with the first button as cancel and the second as
 * confirm. The one-button version uses CommonDialogHelper's single-button dialog.
 */
package com.xh.pdf.papercorrect.util

import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.dialog.CommonNewInstanceDialogHelper

object PagerRemindDialogHelper {
    fun showTwoButtonDialog(
        titleContent: String,
        cancelText: String,
        confirmText: String,
        continueDo: () -> Unit = {},
        cancelDo: () -> Unit = {}
    ) {
        CommonNewInstanceDialogHelper.getInstance()
            .setMsgContent(titleContent)
            .setFirstButtonText(cancelText)
            .setSecButtonText(confirmText)
            .setCallBackListener(object : CommonNewInstanceDialogHelper.IDialogButtonOnClickListener {
                override fun firstButtonClick() {
                    cancelDo()
                }

                override fun secButtonClick() {
                    continueDo()
                }
            }).show()
    }

    /**
     * Only the first button is labelled, and its tap runs continueDo; the second-button callback
     * is empty.
     */
    fun showOneButtonDialog(titleContent: String, confirmText: String, continueDo: () -> Unit) {
        CommonDialogHelper.getInstance()
            .setMsgContent(titleContent)
            .setFirstButtonText(confirmText)
            .setCallBackListener(object : CommonDialogHelper.IDialogButtonOnClickListener {
                override fun firstButtonClick() {
                    continueDo()
                }

                override fun secButtonClick() {

                }
            })
            .showSingleDialog(false)
    }
}
