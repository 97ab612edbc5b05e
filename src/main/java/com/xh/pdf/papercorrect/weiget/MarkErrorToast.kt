/*
 * Shows each message passed in as a short toast.
 */
package com.xh.pdf.papercorrect.weiget

import com.xh.common.util.ToastUtils

object MarkErrorToast : (String) -> Unit {
    override fun invoke(msg: String) {
        ToastUtils.showShort(msg)
    }
}
