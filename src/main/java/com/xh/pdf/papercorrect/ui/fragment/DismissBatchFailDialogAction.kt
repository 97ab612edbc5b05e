/*
 * Confirm-button callback that closes the single-line dialog shown after a failed upload.
 */
package com.xh.pdf.papercorrect.ui.fragment

import com.xh.common.dialog.CommonDialogHelper

//上传失败弹窗的确定按钮回调
internal object DismissBatchFailDialogAction : () -> Unit {
    override fun invoke() {
        CommonDialogHelper.getInstance().dissmissSingleLineDialog()
    }
}
