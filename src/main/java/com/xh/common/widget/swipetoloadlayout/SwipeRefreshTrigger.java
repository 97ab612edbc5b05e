package com.xh.common.widget.swipetoloadlayout;

/**
 * A header that is told when refreshing starts.
 */
public interface SwipeRefreshTrigger {
    /**
     * Called when refreshing starts, before the header is made visible and before the listener
     * runs.
     */
    void onRefresh();
}
