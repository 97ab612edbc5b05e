/*
 * Sets the same right and bottom offset on every item, converted from dp on each call. Left and
 * top stay zero, so nothing is added before the first row or column.
 */
package com.xh.common.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Space (in dp) to the right of and below every item.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int mHorizontalDp;
    private final int mVerticalDp;

    public SpaceItemDecoration(int horizontalDp, int verticalDp) {
        mHorizontalDp = horizontalDp;
        mVerticalDp = verticalDp;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        float density = view.getResources().getDisplayMetrics().density;
        // Truncated, not rounded: 5dp at density 2.75 gives 13 px.
        outRect.set(0, 0, (int) (mHorizontalDp * density), (int) (mVerticalDp * density));
    }
}
