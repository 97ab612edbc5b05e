/*
 * Stores the new title on the item and redraws the row at the stored position.
 */
package com.xh.aiqa.qalist.adapter

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.xh.aiqa.qacollect.manager.IAiQACollectReqUrl

internal class EditTitleAction(
    private val item: MultiItemEntity,
    private val adapter: BaseAiQAListAdapter,
    private val position: Int
) : (Long?, String) -> Unit {

    override fun invoke(id: Long?, newTitle: String) {
        (item as IAiQACollectReqUrl.QACollectContent).title = newTitle
        adapter.notifyItemChanged(position)
    }
}
