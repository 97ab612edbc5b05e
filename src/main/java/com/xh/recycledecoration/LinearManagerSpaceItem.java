/*
 * Pads every RecyclerView item by mSpace on the left, right and bottom, and gives the item at
 * adapter position 0 a doubled top gap unless setNeedFirstSpace(false) was called.
 */
package com.xh.recycledecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 *  Description: 垂直LinearLayoutManager添加间距-VERTICAL 类型可以使用
 */
public class LinearManagerSpaceItem extends RecyclerView.ItemDecoration {
    int mSpace;
    public LinearManagerSpaceItem(int space) {
        mSpace = space;
    }

    boolean needFirstSpace = true;
    public void setNeedFirstSpace(boolean needTop) {
        needFirstSpace = needTop;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.left = mSpace;
        outRect.right = mSpace;
        outRect.bottom = mSpace;
        // With a space of 10 the first item gets a top of 20, while the other items keep the top
        // of 0 that the base call sets.
        if (needFirstSpace && parent.getChildAdapterPosition(view) == 0) {
            outRect.top = mSpace * 2;
        }
    }
}
