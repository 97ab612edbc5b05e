package com.xh.synchronous.weiget;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.xh.sync_module.R;

/**
 * The footer of the student-name list of the sync choice detail while the next page loads.
 */
public class SynDetailLoadMoreView extends LoadMoreView {

    /**
     * The three ids below have to be views inside this layout, or the footer cannot switch between
     * its loading, failed and end states.
     */
    @Override
    public int getLayoutId() {
        return R.layout.syn_detail_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.syn_detail_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.syn_detail_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.syn_detail_load_end_view;
    }
}
