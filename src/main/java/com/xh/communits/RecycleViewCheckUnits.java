package com.xh.communits;

import androidx.recyclerview.widget.RecyclerView;

/**
 * List position checks.
 */
public class RecycleViewCheckUnits {

    /** True when the list is scrolled to its end. */
    public static boolean isSlideToBottom(RecyclerView recyclerView) {
        // A list with nothing to scroll has extent equal to range, so it counts as at the bottom;
        // null gives false.
        return recyclerView != null && recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange();
    }
}
