/*
 * Handles the server result of removing a collected task, choosing the action by response code.
 */
package com.xh.smartclassstu.homepage.ui.impl.collection.fragment

import com.chad.library.adapter.base.BaseQuickAdapter
import com.xh.common.util.ToastUtils
import kotlin.Unit

/**
 * 取消收藏回调
 */
internal class CollectTaskRemoveResult(
    private val fragment: CollectTaskFragment,
    private val adapter: BaseQuickAdapter<*, *>,
    private val position: Int
) : Function2<Int, String, Unit> {
    override fun invoke(code: Int, message: String) {
        when (code) {
            // Code 431 shows the message, drops the row at position, rewrites the count label and
            // updates the empty view.
            431 -> {
                ToastUtils.showShort(message)
                adapter.remove(position)
                // The count is read after removal, so three items before removal give the label
                // 共2个收藏.
                fragment.taskCount.text = "共${adapter.data.size}个收藏"
                fragment.setEmptyView()
            }
            // Code 451 only shows the message; any other code does nothing.
            451 -> {
                ToastUtils.showShort(message)
            }
        }
    }
}
