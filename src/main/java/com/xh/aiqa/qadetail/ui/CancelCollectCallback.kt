/*
 * Callback for cancelling a collect: it marks the activity as not collected and shows a toast,
 * without reading its Boolean argument.
 */
package com.xh.aiqa.qadetail.ui

import com.xh.common.util.ToastUtils

internal class CancelCollectCallback(
    private val activity: BaseAiQADetailActivity,
) : Function1<Boolean, Unit> {
    override fun invoke(result: Boolean) {
        activity.setAiQcCollectStatus(false)
        ToastUtils.showShort("取消成功")
    }
}
