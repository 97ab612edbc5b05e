/*
 * Turns a vertical drag over the list into a refresh or a load-more. dispatchTouchEvent records
 * where the finger went down; on a move past the trigger distance while the list can scroll no
 * further that way, it calls setRefreshing or setLoadingMore. Those setters keep the two flags,
 * tell the trigger children to start or finish, show only the trigger whose action runs, and then
 * tell the listener. Every event still goes on to the children. While either action runs no drag
 * is measured, until the caller ends it with setRefreshing(false) or setLoadingMore(false).
 */
package com.xh.common.widget.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A list container with pull-to-refresh at the top and pull-to-load-more at the end. Its
 * children are an optional header (a SwipeRefreshTrigger), the list, and an optional footer (a
 * SwipeLoadMoreTrigger); the header and footer show only while their action runs.
 */
public class SwipeToLoadLayout extends FrameLayout {
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private float mDownY;
    /**
     * Six touch slops in pixels; for example, a slop of 8 px means the finger must travel more
     * than 48 px.
     */
    private final int mTriggerDistance;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTriggerDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 6;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both flags start false, so this hides the header and footer as soon as they are
        // inflated.
        showTriggers();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public boolean isLoadingMore() {
        return mLoadingMore;
    }

    /** Starts (and tells the listener) or ends a refresh. */
    public void setRefreshing(boolean refreshing) {
        // Setting the same state again does nothing, so a start reaches the triggers and the
        // listener only once.
        if (mRefreshing == refreshing) {
            return;
        }
        mRefreshing = refreshing;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SwipeRefreshTrigger) {
                // Starting calls the header's onRefresh. Ending calls onComplete then onReset, but
                // only when the header also implements SwipeTrigger; any other header is just
                // hidden by showTriggers.
                if (refreshing) {
                    ((SwipeRefreshTrigger) child).onRefresh();
                } else if (child instanceof SwipeTrigger) {
                    ((SwipeTrigger) child).onComplete();
                    ((SwipeTrigger) child).onReset();
                }
            }
        }
        // Visibility is updated before the listener runs, so the header is already shown when
        // onRefresh starts the work.
        showTriggers();
        // The listener hears only the start; ending a refresh is not reported to it.
        if (refreshing && mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    /** Starts (and tells the listener) or ends loading more. */
    public void setLoadingMore(boolean loadingMore) {
        // Same steps as setRefreshing, applied to the footer and the load-more listener.
        if (mLoadingMore == loadingMore) {
            return;
        }
        mLoadingMore = loadingMore;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SwipeLoadMoreTrigger) {
                if (loadingMore) {
                    ((SwipeLoadMoreTrigger) child).onLoadMore();
                } else if (child instanceof SwipeTrigger) {
                    ((SwipeTrigger) child).onComplete();
                    ((SwipeTrigger) child).onReset();
                }
            }
        }
        showTriggers();
        if (loadingMore && mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore();
        }
    }

    /**
     * A child that implements both trigger interfaces is treated as a refresh header only, because
     * of the else-if.
     */
    private void showTriggers() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SwipeRefreshTrigger) {
                child.setVisibility(mRefreshing ? VISIBLE : GONE);
            } else if (child instanceof SwipeLoadMoreTrigger) {
                child.setVisibility(mLoadingMore ? VISIBLE : GONE);
            }
        }
    }

    /**
     * The first child that is neither trigger; its scroll position decides whether a pull counts.
     * Null when every child is a trigger, and then moves are ignored.
     */
    private View target() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof SwipeRefreshTrigger) && !(child instanceof SwipeLoadMoreTrigger)) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While disabled or busy, touches pass straight through and mDownY is not updated.
        if (!isEnabled() || mRefreshing || mLoadingMore) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive dy means the finger moved down. For example, down at y=100 and move to
                // y=160 gives dy=60, which is past 48, so a list already at its top starts a
                // refresh.
                float dy = ev.getY() - mDownY;
                View target = target();
                if (target == null) {
                    break;
                }
                // Without a refresh listener, pulling down never starts a refresh.
                if (dy > mTriggerDistance && mRefreshListener != null && !target.canScrollVertically(-1)) {
                    setRefreshing(true);
                }
                // Pulling up more than the distance starts load-more, but only when the list
                // cannot scroll further down.
                if (dy < -mTriggerDistance && mLoadMoreListener != null && !target.canScrollVertically(1)) {
                    setLoadingMore(true);
                }
                break;
            default:
                break;
        }
        // The event is always forwarded, so the list keeps scrolling and receiving taps during the
        // pull.
        return super.dispatchTouchEvent(ev);
    }
}
