package com.xh.common.widget.swipetoloadlayout;

/**
 * A footer that is told when loading more starts.
 */
public interface SwipeLoadMoreTrigger {
    /**
     * Called when loading starts, before the footer is made visible and before the listener runs.
     */
    void onLoadMore();
}
