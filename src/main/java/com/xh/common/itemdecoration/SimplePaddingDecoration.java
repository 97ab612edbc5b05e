/*
 * Only sets offsets and draws nothing, so the gap shows the list's background. Rows with no
 * adapter position, or a list with no adapter, get no gap.
 */
package com.xh.common.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A thin gap (1dp) between the rows of a list, none after the last one.
 */
public class SimplePaddingDecoration extends RecyclerView.ItemDecoration {
    private static final int GAP_DP = 1;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (position < 0 || adapter == null || position == adapter.getItemCount() - 1) {
            return;
        }
        // Rounded to the nearest pixel: at density 2.75, 1dp gives 3.25 and thus 3 px.
        outRect.bottom = (int) (GAP_DP * view.getResources().getDisplayMetrics().density + 0.5f);
    }
}
