// Stand-in for PinnedSectionItemDecoration (com.oushangfeng.pinnedsectionitemdecoration, not on Maven
// Central): the members this app calls.
package com.oushangfeng.pinnedsectionitemdecoration.callback;

import android.view.View;

/** Taps on the pinned header: the header view, its adapter position and the view type id. */
public interface OnHeaderClickListener {
    void onHeaderClick(View view, int position, int id);

    void onHeaderLongClick(View view, int position, int id);
}
