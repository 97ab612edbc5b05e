/*
 * RecyclerView whose height is capped at maxHeight by shrinking the incoming height spec before
 * measuring, keeping the spec's mode.
 */
package com.xh.pdf.weiget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class RecycleViewWidthMaxHeight extends RecyclerView {
    /**
     * The default of -1, or any value up to 0, leaves measuring unchanged.
     */
    private int maxHeight = -1;

    public RecycleViewWidthMaxHeight(@NonNull Context context) {
        super(context);
    }

    public RecycleViewWidthMaxHeight(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecycleViewWidthMaxHeight(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int maxHeightView = MeasureSpec.getSize(heightSpec);
        // Only specs at least as large as maxHeight are shrunk. With maxHeight 500, AT_MOST 800
        // becomes AT_MOST 500 while AT_MOST 300 stays as it is. A spec of size 0 is never capped.
        if (maxHeight > 0 && maxHeightView >= maxHeight) {
            heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.getMode(heightSpec));
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
