/*
 * Shows the given top message text as a short toast.
 */
package com.xh.aiqa.qalist.adapter

import com.xh.common.util.ToastUtils

internal object TopToast : (String) -> Unit {

    override fun invoke(it: String) {
        ToastUtils.showShort(it)
    }
}
