/*
 * Marks the item as collected, redraws its row at the stored position, closes the popup, then
 * shows a fixed success toast.
 */
package com.xh.aiqa.qalist.adapter

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.xh.aiqa.qalist.manager.IAiQAListReqUrl
import com.xh.common.util.ToastUtils

internal class CollectSuccessItemAction(
    private val item: MultiItemEntity,
    private val adapter: BaseAiQAListAdapter,
    private val position: Int,
    private val dismissPopup: () -> Unit
) : () -> Unit {

    override fun invoke() {
        (item as IAiQAListReqUrl.AiQAChatBean).collected = true
        adapter.notifyItemChanged(position)
        dismissPopup()
        ToastUtils.showShort("收藏成功")
    }
}
