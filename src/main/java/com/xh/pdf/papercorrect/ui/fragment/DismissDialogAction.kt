/*
 * Parameterless callback that closes the single-line prompt dialog through the shared dialog
 * helper.
 */
package com.xh.pdf.papercorrect.ui.fragment

import com.xh.common.dialog.CommonDialogHelper

//关闭单行提示弹窗
internal object DismissDialogAction : () -> Unit {
    override fun invoke() {
        CommonDialogHelper.getInstance().dissmissSingleLineDialog()
    }
}
