/*
 * Hides the shared progress indicator and dismisses the single-line dialog, as a reusable
 * no-argument callback.
 */
package com.xh.pdf.papercorrect.ui.fragment

import com.xh.common.dialog.CommonDialogHelper

object BatchSuccessHideProgressAction : () -> Unit {
    override fun invoke() {
        CommonDialogHelper.getInstance().hideProgress()
        CommonDialogHelper.getInstance().dissmissSingleLineDialog()
    }

}
