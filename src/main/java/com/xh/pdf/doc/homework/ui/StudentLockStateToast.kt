/*
 * Shows each given lock-state message as a short toast through ToastUtils.
 */
package com.xh.pdf.doc.homework.ui

import com.xh.common.util.ToastUtils

private object StudentLockStateToast : (String) -> Unit {
    override fun invoke(msg: String) {
        ToastUtils.showShort(msg)
    }
}
