/*
 * Collect callback: it sets the activity's collect status to true and shows a toast, without
 * reading its Boolean argument.
 */
package com.xh.aiqa.qadetail.ui

import com.xh.common.util.ToastUtils

internal class CollectCallback(
    private val activity: BaseAiQADetailActivity,
) : Function1<Boolean, Unit> {
    override fun invoke(result: Boolean) {
        activity.setAiQcCollectStatus(true)
        ToastUtils.showShort("收藏成功")
    }
}
