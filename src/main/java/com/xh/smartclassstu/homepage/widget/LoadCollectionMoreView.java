/*
 * Points the adapter library's load-more footer at one custom layout. The library shows one of the
 * three child views, found by the ids below, according to the load state.
 */
package com.xh.smartclassstu.homepage.widget;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.xh.smartclassstu.R;

/**
 * 收藏列表加载更多的底部视图：加载中、加载失败、没有更多
 */
public class LoadCollectionMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        // The three ids returned below must exist inside this layout.
        return R.layout.stu_load_collection_more_view;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
