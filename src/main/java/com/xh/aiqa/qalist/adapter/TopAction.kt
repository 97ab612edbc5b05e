/*
 * Closes the popup, then has the adapter run mSwipeRefreshRecyclerView, in that order.
 */
package com.xh.aiqa.qalist.adapter

internal class TopAction(
    private val dismissPopup: () -> Unit,
    private val adapter: BaseAiQAListAdapter
) : () -> Unit {

    override fun invoke() {
        dismissPopup()
        adapter.mSwipeRefreshRecyclerView()
    }
}
