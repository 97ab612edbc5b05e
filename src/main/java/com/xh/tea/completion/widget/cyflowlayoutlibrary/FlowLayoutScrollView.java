/*
 * Shows adapter items in rows that wrap at the available width, inside a vertical scroll view. The
 * scroll view holds one private FlowLayout; setAdapter links the adapter back through attach, and
 * refreshViews rebuilds every child from it. FlowLayout measures the rows first, recording the
 * count that getLineSize returns, then places children with the same wrap rule, so the layout
 * matches the measured height.
 */
package com.xh.tea.completion.widget.cyflowlayoutlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * A vertical scroll view whose items (from an AbstractFlowLayoutAdapter) flow left to right and
 * wrap into rows.
 */
public class FlowLayoutScrollView extends ScrollView {

    private final FlowLayout mFlowLayout;
    private AbstractFlowLayoutAdapter<?> mAdapter;

    public FlowLayoutScrollView(Context context) {
        this(context, null);
    }

    public FlowLayoutScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayoutScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mFlowLayout = new FlowLayout(context);
        // The flow layout is the scroll view's only child; it fills the width and grows with its
        // rows.
        addView(mFlowLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Passing null clears all items. The new adapter is attached before the rebuild, so its later
     * notifyDataSetChanged calls reach this view.
     */
    public void setAdapter(AbstractFlowLayoutAdapter<?> adapter) {
        mAdapter = adapter;
        if (adapter != null) {
            adapter.attach(this);
        }
        refreshViews();
    }

    /** The number of rows the items took at the last layout. */
    public int getLineSize() {
        // Set while measuring, so it is 0 before the first measure pass.
        return mFlowLayout.mLineSize;
    }

    public void resetLayout() {
        mFlowLayout.requestLayout();
    }

    void refreshViews() {
        // Drops every item view and creates all of them again; nothing is reused, so state held in
        // old item views is lost.
        mFlowLayout.removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            mFlowLayout.addView(mAdapter.createItemView(mFlowLayout, i));
        }
    }

    private static class FlowLayout extends ViewGroup {

        private int mLineSize;

        FlowLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            int x = 0;
            int lineHeight = 0;
            int height = 0;
            int lines = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                // A new row starts for the first child, and whenever a child would pass the right
                // edge. The x > 0 check keeps a child wider than the row on a row of its own
                // rather than opening an empty one. Example: with maxWidth 300 and children 120
                // wide, x reaches 240 after two; 240 + 120 > 300 puts the third on row two, so
                // lines is 2.
                if (lines == 0 || (x + childWidth > maxWidth && x > 0)) {
                    height += lineHeight;
                    lines++;
                    x = 0;
                    lineHeight = 0;
                }
                x += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            // Adds the last row's height, which the loop adds only when a following row opens.
            // With no visible children, lines and height both stay 0.
            height += lineHeight;
            mLineSize = lines;
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                    resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
            int x = 0;
            int y = getPaddingTop();
            int lineHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                // Uses the same wrap rule as onMeasure, so rows break where the measured height
                // expects them.
                if (x + childWidth > maxWidth && x > 0) {
                    x = 0;
                    y += lineHeight;
                    lineHeight = 0;
                }
                int left = getPaddingLeft() + x + lp.leftMargin;
                int top = y + lp.topMargin;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                x += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
        }

        /**
         * Measure and layout cast each child's params to MarginLayoutParams. These overrides, with
         * checkLayoutParams, convert any other params when a child is added.
         */
        @Override
        protected LayoutParams generateDefaultLayoutParams() {
            return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }

        @Override
        public LayoutParams generateLayoutParams(AttributeSet attrs) {
            return new MarginLayoutParams(getContext(), attrs);
        }

        @Override
        protected LayoutParams generateLayoutParams(LayoutParams p) {
            return new MarginLayoutParams(p);
        }

        @Override
        protected boolean checkLayoutParams(LayoutParams p) {
            return p instanceof MarginLayoutParams;
        }
    }
}
