/*
 * Connects the refresh layout to the fragment's list loader: a refresh calls onGetList(true) and a
 * load-more calls onGetList(false).
 */
package com.xh.smartclassstu.homepage.ui.impl.collection.fragment

import com.xh.common.widget.SimpleRefreshLayout

internal class NoteListRefreshLoadMoreListener(
    private val fragment: NoteListFragment
) : SimpleRefreshLayout.OnRefreshLoadMoreListener {
    override fun onLoadMore() = fragment.onGetList(false)

    override fun onRefresh() = fragment.onGetList(true)
}
