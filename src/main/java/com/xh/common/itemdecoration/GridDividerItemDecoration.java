/*
 * Shares a fixed divider width across the cells of each grid row and paints the dividers.
 * getItemOffsets splits the gap between neighbouring cells and leaves mDividerSize below each
 * cell. onDraw fills a strip under each visible child and another to its right. Any layout manager
 * other than GridLayoutManager is treated as a single column.
 */
package com.xh.common.itemdecoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Dividers of the given width and colour between the cells of a grid.
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int mDividerSize;
    private final Paint mPaint = new Paint();

    public GridDividerItemDecoration(int dividerSize, int color) {
        mDividerSize = dividerSize;
        mPaint.setColor(color);
    }

    private int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        return manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int spanCount = spanCount(parent);
        if (position < 0) {
            return;
        }
        int column = position % spanCount;
        // Each column gives up its share of the gap. With a size of 9 and 3 spans, the columns get
        // left/right offsets of 0/6, 3/3 and 6/0, so each cell loses 6 px and neighbouring offsets
        // add up to 9.
        outRect.left = column * mDividerSize / spanCount;
        outRect.right = mDividerSize - (column + 1) * mDividerSize / spanCount;
        outRect.bottom = mDividerSize;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + mDividerSize, mPaint);
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + mDividerSize, child.getBottom() + mDividerSize, mPaint);
        }
    }
}
