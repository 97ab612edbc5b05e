/*
 * Shows the given text as a short toast through ToastUtils.
 */
package com.xh.pdf.cloudbean.ui

import com.xh.common.util.ToastUtils

private object StudentLockStateToast : (String) -> Unit {
    override fun invoke(message: String) {
        ToastUtils.showShort(message)
    }
}
