package com.xh.common.widget;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.xh.business_module.R;

/**
 * The footer of the course and class lists while the next page loads ("加载中", "加载失败",
 * "没有更多了").
 */
public class CourseListLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        // The three ids below must name views inside this layout, since the base class switches
        // between them by load state.
        return R.layout.common_course_list_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.course_list_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.course_list_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.course_list_load_end_view;
    }
}
