/*
 * Supplies the adapter library's load-more footer as one layout holding three child views; the
 * library shows one of them for the loading, failed or ended state by the ids returned below.
 */
package com.xh.leaveingmsg.tea.ui.view;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.xh.leavingmsg.R;

/**
 * The footer of the teacher's message inbox while the next page loads.
 */
public class LeavingLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.leaving_msg_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.leaving_msg_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.leaving_msg_load_fail_view;
    }

    /**
     * Shown once the adapter is told that no further page is left to load.
     */
    @Override
    protected int getLoadEndViewId() {
        return R.id.leaving_msg_load_end_view;
    }
}
