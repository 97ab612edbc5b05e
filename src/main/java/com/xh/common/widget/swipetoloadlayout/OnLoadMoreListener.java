package com.xh.common.widget.swipetoloadlayout;

/**
 * Told when the user pulls past the end of the list to load more.
 */
public interface OnLoadMoreListener {
    /**
     * Called once per pull, from SwipeToLoadLayout.setLoadingMore(true), after the footer has been
     * told.
     */
    void onLoadMore();
}
