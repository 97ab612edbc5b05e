package com.xh.common.widget.swipetoloadlayout;

/**
 * Told when the user pulls the list down to refresh it.
 */
public interface OnRefreshListener {
    /**
     * Called once per pull, from SwipeToLoadLayout.setRefreshing(true), after the header has been
     * told.
     */
    void onRefresh();
}
