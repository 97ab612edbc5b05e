// Stand-in for PinnedSectionItemDecoration (com.oushangfeng.pinnedsectionitemdecoration, not on Maven
// Central): the members this app calls.
package com.oushangfeng.pinnedsectionitemdecoration;

import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.oushangfeng.pinnedsectionitemdecoration.callback.OnHeaderClickListener;

/**
 * Keeps the section header of the rows at the top of a vertical list drawn over them: the nearest
 * row above of the header view type is bound into its own view and drawn at the top, pushed up by
 * the next header as it arrives. Taps on it go to the OnHeaderClickListener.
 */
public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration {

    private final int mHeaderType;
    private final OnHeaderClickListener mHeaderClickListener;

    private RecyclerView.ViewHolder mPinnedHolder;
    private int mPinnedPosition = RecyclerView.NO_POSITION;
    private int mPinnedTop;
    private RecyclerView mTouchAttached;

    private PinnedHeaderItemDecoration(Builder builder) {
        mHeaderType = builder.headerType;
        mHeaderClickListener = builder.headerClickListener;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        attachTouch(parent);
        RecyclerView.Adapter adapter = parent.getAdapter();
        mPinnedPosition = RecyclerView.NO_POSITION;
        if (adapter == null || parent.getChildCount() == 0) {
            return;
        }
        int first = parent.getChildAdapterPosition(parent.getChildAt(0));
        if (first == RecyclerView.NO_POSITION) {
            return;
        }
        int headerPosition = RecyclerView.NO_POSITION;
        for (int i = first; i >= 0; i--) {
            if (adapter.getItemViewType(i) == mHeaderType) {
                headerPosition = i;
                break;
            }
        }
        if (headerPosition == RecyclerView.NO_POSITION) {
            return;
        }
        if (mPinnedHolder == null || mPinnedHolder.getItemViewType() != mHeaderType) {
            mPinnedHolder = adapter.createViewHolder(parent, mHeaderType);
        }
        adapter.onBindViewHolder(mPinnedHolder, headerPosition);
        View header = mPinnedHolder.itemView;
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        int heightSpec = lp != null && lp.height > 0
                ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());

        // The next header below pushes the pinned one up.
        int top = parent.getPaddingTop();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position > headerPosition && position != RecyclerView.NO_POSITION
                    && adapter.getItemViewType(position) == mHeaderType) {
                if (child.getTop() < top + header.getMeasuredHeight()) {
                    top = Math.min(top, child.getTop() - header.getMeasuredHeight());
                }
                break;
            }
        }
        mPinnedPosition = headerPosition;
        mPinnedTop = top;
        int save = c.save();
        c.translate(parent.getPaddingLeft(), top);
        header.draw(c);
        c.restoreToCount(save);
    }

    private boolean hitsHeader(MotionEvent e) {
        if (mPinnedPosition == RecyclerView.NO_POSITION || mPinnedHolder == null) {
            return false;
        }
        return e.getY() >= mPinnedTop && e.getY() <= mPinnedTop + mPinnedHolder.itemView.getMeasuredHeight();
    }

    private void attachTouch(RecyclerView parent) {
        if (mTouchAttached == parent) {
            return;
        }
        mTouchAttached = parent;
        final GestureDetector detector = new GestureDetector(parent.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mHeaderClickListener != null && hitsHeader(e)) {
                    mHeaderClickListener.onHeaderClick(mPinnedHolder.itemView, mPinnedPosition, mHeaderType);
                    return true;
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mHeaderClickListener != null && hitsHeader(e)) {
                    mHeaderClickListener.onHeaderLongClick(mPinnedHolder.itemView, mPinnedPosition, mHeaderType);
                }
            }
        });
        parent.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Touches on the pinned header are taken here, not passed to the row under it.
                return detector.onTouchEvent(e) && hitsHeader(e);
            }
        });
    }

    public static class Builder {
        private final int headerType;
        private OnHeaderClickListener headerClickListener;

        /** headerType: the adapter view type of the header rows. */
        public Builder(int headerType) {
            this.headerType = headerType;
        }

        public Builder setHeaderClickListener(OnHeaderClickListener headerClickListener) {
            this.headerClickListener = headerClickListener;
            return this;
        }

        public PinnedHeaderItemDecoration create() {
            return new PinnedHeaderItemDecoration(this);
        }
    }
}
