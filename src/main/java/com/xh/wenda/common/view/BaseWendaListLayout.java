/*
 * Base class for paged list screens. Refresh resets to page 0 and load-more advances one page, and
 * both then call the subclass's loadData, which reads pageIndex. It also keeps the selected
 * position and whether a detail layout is showing.
 */
package com.xh.wenda.common.view;

import com.xh.common.log.HLog;
import com.xh.common.widget.swipetoloadlayout.OnLoadMoreListener;
import com.xh.common.widget.swipetoloadlayout.OnRefreshListener;
import com.xh.wenda.common.BaseWendaDetailLayout;

/**
 * description : 若有刷新和加载则基类实现 OnRefreshListener, OnLoadMoreListener接口
 */
public abstract class BaseWendaListLayout implements
        OnRefreshListener,
        OnLoadMoreListener {

    protected static final int DEFAULT = -1;
    // 当前页码
    protected int pageIndex = 0;
    protected int totalCount;

    protected String mTaskId;
    protected String mAskAnswerId;

    protected BaseWendaDetailLayout mDetailLayout;

    /**
     * 当前选中的item, 默认为{@link #DEFAULT}
     */
    protected int curSelect = DEFAULT;

    public int getCurSelect() {
        return curSelect;
    }

    /**
     * 详细页面是否显示
     */
    protected boolean isDetailLayoutShow = false;

    protected abstract int getCurCount();

    @Override
    public void onLoadMore() {
        // 不满一页(12条)时重新加载第一页
        if (getCurCount() < 12) {
            // A short first page is fetched again instead of asking for a next page: with 8 items
            // loaded, onRefresh runs and pageIndex goes back to 0.
            HLog.d("xhhyj", "数据不到一页，onLoadMore转onRefresh, size:" + getCurCount());
            onRefresh();
        } else {
            HLog.d("xhhyj", "onLoadMore");
            // With 24 items loaded and pageIndex at 1, pageIndex becomes 2 before loadData runs,
            // so loadData must read pageIndex when it is called.
            pageIndex = pageIndex + 1;
            loadData();
        }
    }

    protected abstract void loadData();

    @Override
    public void onRefresh() {
        HLog.d("xhhyj", "onRefresh");
        pageIndex = 0;
        loadData();
    }

    public BaseWendaDetailLayout getDetailLayout() {
        return mDetailLayout;
    }


    public boolean isDetailLayoutShow() {
        return isDetailLayoutShow;
    }

    public void setDetailLayoutShow(boolean detailLayoutShow) {
        isDetailLayoutShow = detailLayoutShow;
    }
}
