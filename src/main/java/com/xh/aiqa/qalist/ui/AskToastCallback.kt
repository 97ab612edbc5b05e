/*
 * Function object that shows each given message as a short toast.
 */
package com.xh.aiqa.qalist.ui

import com.xh.common.util.ToastUtils

internal object AskToastCallback : (String) -> Unit {
    override fun invoke(msg: String) {
        ToastUtils.showShort(msg)
    }
}
