/*
 * Closes the popup first, then shows a fixed short success toast.
 */
package com.xh.aiqa.qalist.adapter

import com.xh.common.util.ToastUtils

internal class CollectSuccessAction(private val dismissPopup: () -> Unit) : () -> Unit {

    override fun invoke() {
        dismissPopup()
        ToastUtils.showShort("收藏成功")
    }
}
