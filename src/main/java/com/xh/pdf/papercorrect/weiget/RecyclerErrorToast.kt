/*
 * Shows each message as a toast through ToastUtils.showShortSafe, not showShort.
 */
package com.xh.pdf.papercorrect.weiget

import com.xh.common.util.ToastUtils

object RecyclerErrorToast : (String) -> Unit {
    override fun invoke(msg: String) {
        ToastUtils.showShortSafe(msg)
    }
}
