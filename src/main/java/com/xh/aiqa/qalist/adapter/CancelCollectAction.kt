/*
 * Clears the item's collected flag to null, redraws its row at the stored position, then closes
 * the popup.
 */
package com.xh.aiqa.qalist.adapter

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.xh.aiqa.qalist.manager.IAiQAListReqUrl

internal class CancelCollectAction(
    private val item: MultiItemEntity,
    private val adapter: BaseAiQAListAdapter,
    private val position: Int,
    private val dismissPopup: () -> Unit
) : () -> Unit {

    override fun invoke() {
        (item as IAiQAListReqUrl.AiQAChatBean).collected = null
        adapter.notifyItemChanged(position)
        dismissPopup()
    }
}
