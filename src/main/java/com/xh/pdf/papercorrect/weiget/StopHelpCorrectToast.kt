/*
 * Shows each message passed in as a short toast.
 */
package com.xh.pdf.papercorrect.weiget

import com.xh.common.util.ToastUtils

object StopHelpCorrectToast : (String) -> Unit {
    override fun invoke(it: String) {
        ToastUtils.showShort(it)
    }
}
