/*
 * Attaches a scroll listener to the first RecyclerView child, found when a child is added or by
 * scanning the children after inflation or when the listener is set. Pull-to-refresh goes through
 * SwipeRefreshLayout's own OnRefreshListener, while load-more fires from onScrolled when the list
 * moves toward its end and cannot scroll further. mLoadingMore blocks repeat load-more calls until
 * the owner calls finishLoadMore; finishRefresh only stops the spinner.
 */
package com.xh.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh around a RecyclerView that also asks for the next page when the list is
 * scrolled to its end.
 */
public class SimpleRefreshLayout extends SwipeRefreshLayout {

    public interface OnRefreshLoadMoreListener extends SwipeRefreshLayout.OnRefreshListener {
        void onLoadMore();
    }

    private OnRefreshLoadMoreListener mListener;
    /**
     * Set when onLoadMore is issued and cleared only by finishLoadMore; if that is never called,
     * no further page is requested.
     */
    private boolean mLoadingMore;
    private RecyclerView mRecyclerView;

    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // dy > 0 limits this to scrolling toward the end, and canScrollVertically(1) being
            // false means the bottom is reached. It is also skipped during a pull refresh, so a
            // refresh and a page load never start together.
            if (dy > 0 && !mLoadingMore && !isRefreshing() && mListener != null && !recyclerView.canScrollVertically(1)) {
                mLoadingMore = true;
                mListener.onLoadMore();
            }
        }
    };

    public SimpleRefreshLayout(@NonNull Context context) {
        super(context);
    }

    public SimpleRefreshLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mListener = listener;
        setOnRefreshListener(listener);
        attachList();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        attachList();
    }

    /**
     * Only the first RecyclerView child is used, and the early return keeps the scroll listener
     * from being added twice.
     */
    private void attachList() {
        if (mRecyclerView != null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RecyclerView) {
                mRecyclerView = (RecyclerView) child;
                mRecyclerView.addOnScrollListener(mScrollListener);
                return;
            }
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // The null check pairs with attachList, so whichever finds the list first attaches the
        // listener and the other adds nothing.
        if (child instanceof RecyclerView && mRecyclerView == null) {
            mRecyclerView = (RecyclerView) child;
            mRecyclerView.addOnScrollListener(mScrollListener);
        }
    }

    public void finishRefresh() {
        setRefreshing(false);
    }

    public void finishLoadMore() {
        mLoadingMore = false;
    }
}
