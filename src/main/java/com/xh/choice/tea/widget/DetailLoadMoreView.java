package com.xh.choice.tea.widget;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.xh.choose_module.R;

/**
 * The footer of the student-name list of the choice option detail while the next page loads.
 */
public class DetailLoadMoreView extends LoadMoreView {

    /**
     * The layout must contain the three views named below. LoadMoreView shows one of them
     * depending on the loading state.
     */
    @Override
    public int getLayoutId() {
        return R.layout.choice_detail_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.choice_detail_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.choice_detail_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.choice_detail_load_end_view;
    }
}
