/*
 * Sets item offsets for a grid RecyclerView so each cell keeps half of each gap on the matching
 * side, and two neighbours together make a full gap. A cell in the first or last column or row
 * also gets the border from setBorderSize on that outer side. A position maps to its column and
 * row by the span count, and the last row comes from the state's item count. The border fields
 * stay 0 until setBorderSize is called.
 */
package frame.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps between the cells of a grid, plus a border round the whole grid.
 */
public class GridManagerSpaceItem extends RecyclerView.ItemDecoration {
    private final int mLeft;
    private final int mTop;
    private final int mRight;
    private final int mBottom;
    private final int mSpanCount;
    private int mBorderLeft;
    private int mBorderTop;
    private int mBorderRight;
    private int mBorderBottom;

    public GridManagerSpaceItem(int space, int spanCount) {
        this(space, space, space, space, spanCount);
    }

    /**
     * Each cell keeps half of each given gap on its side.
     */
    public GridManagerSpaceItem(int left, int top, int right, int bottom, int spanCount) {
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
        // Clamping to at least 1 keeps the % and / in getItemOffsets from dividing by zero.
        mSpanCount = Math.max(1, spanCount);
    }

    public void setBorderSize(int left, int top, int right, int bottom) {
        mBorderLeft = left;
        mBorderTop = top;
        mBorderRight = right;
        mBorderBottom = bottom;
    }

    public int getBorderLeft() {
        return mBorderLeft;
    }

    public int getBorderRight() {
        return mBorderRight;
    }

    /**
     * Horizontal room one cell takes for gaps.
     */
    public int getSpace() {
        // For example, left 10 and right 20 give 15.
        return (mLeft + mRight) / 2;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position gets no offsets set here.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int count = state.getItemCount();
        int column = position % mSpanCount;
        int row = position / mSpanCount;
        // For example, 7 items in 3 spans give lastRow 6 / 3 = 2, so position 5 is column 2, row
        // 1: it gets the right border but not the bottom one.
        int lastRow = (count - 1) / mSpanCount;
        outRect.left = mLeft / 2 + (column == 0 ? mBorderLeft : 0);
        outRect.right = mRight / 2 + (column == mSpanCount - 1 ? mBorderRight : 0);
        outRect.top = mTop / 2 + (row == 0 ? mBorderTop : 0);
        outRect.bottom = mBottom / 2 + (row == lastRow ? mBorderBottom : 0);
    }
}
