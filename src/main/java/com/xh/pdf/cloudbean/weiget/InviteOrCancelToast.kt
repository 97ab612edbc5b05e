/*
 * Shows the given text as a short toast through ToastUtils.
 */
package com.xh.pdf.cloudbean.weiget

import com.xh.common.util.ToastUtils

private object InviteOrCancelToast : (String) -> Unit {
    override fun invoke(message: String) {
        ToastUtils.showShort(message)
    }
}
