/*
 * A stateless singleton, so one instance serves every failed edit, and the server message reaches
 * the user unchanged.
 */
package com.xh.pdf.papercorrect.ui

import com.xh.common.util.ToastUtils

/**
 * Failure callback for the setting edit. It shows the message as a short toast.
 */
object TotalPagerActivityEditSettingFailureToast : (String) -> Unit {
    override fun invoke(it: String) {
        ToastUtils.showShort(it)
    }
}
