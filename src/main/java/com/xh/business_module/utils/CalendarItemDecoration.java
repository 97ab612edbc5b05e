package com.xh.business_module.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid spacing for the week calendar list, whose rows mix cells with full-width rows (the
 * next-week spacer): the column is taken from the cell's span index, not its position, and a
 * full-width row gets no spacing of its own.
 */
public class CalendarItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;
    private final Paint mPaint = new Paint();

    public CalendarItemDecoration(int space, int color) {
        mSpace = space;
        mPaint.setColor(color);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // A view being removed has no adapter position (-1) and gets no spacing.
        if (parent.getChildAdapterPosition(view) < 0) {
            return;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // Without grid params the column is unknown, so only the row gap is added.
        if (!(manager instanceof GridLayoutManager)
                || !(view.getLayoutParams() instanceof GridLayoutManager.LayoutParams)) {
            outRect.bottom = mSpace;
            return;
        }
        int spanCount = ((GridLayoutManager) manager).getSpanCount();
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        // Full-width rows (the next-week spacer) take no gap.
        if (params.getSpanSize() >= spanCount) {
            return;
        }
        int column = params.getSpanIndex();
        // Splits the gaps so outer edges get 0 and neighbours sum to mSpace: space 10, 7 columns
        // gives column 0 left 0 / right 9, column 1 left 1 / right 8, column 6 left 8 / right 0.
        outRect.left = column * mSpace / spanCount;
        outRect.right = mSpace - (column + 1) * mSpace / spanCount;
        outRect.bottom = mSpace;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Paints the strip below each child; drawn before the children, so a child reaching
            // into it covers it.
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + mSpace, mPaint);
        }
    }
}
