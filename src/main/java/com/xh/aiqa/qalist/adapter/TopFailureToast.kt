/*
 * Shows the given top failure text as a short toast.
 */
package com.xh.aiqa.qalist.adapter

import com.xh.common.util.ToastUtils

internal object TopFailureToast : (String) -> Unit {

    override fun invoke(it: String) {
        ToastUtils.showShort(it)
    }
}
