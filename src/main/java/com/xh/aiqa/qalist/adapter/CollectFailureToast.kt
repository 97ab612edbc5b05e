/*
 * Shows the given collect failure text as a short toast.
 */
package com.xh.aiqa.qalist.adapter

import com.xh.common.util.ToastUtils

internal object CollectFailureToast : (String) -> Unit {

    override fun invoke(it: String) {
        ToastUtils.showShort(it)
    }
}
