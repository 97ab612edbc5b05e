/*
 * Callback that has the adapter run mSwipeRefreshRecyclerView when invoked.
 */
package com.xh.aiqa.qalist.adapter

internal class RefreshAction(private val adapter: BaseAiQAListAdapter) : () -> Unit {

    override fun invoke() {
        adapter.mSwipeRefreshRecyclerView()
    }
}
