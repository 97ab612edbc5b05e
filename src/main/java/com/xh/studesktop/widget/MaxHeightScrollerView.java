/*
 * A ScrollView whose height is capped by a maxHeight attribute. onMeasure replaces the parent's
 * height spec with an AT_MOST spec of that value whenever it is positive.
 */
package com.xh.studesktop.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.xh.smartclassstu.R;

public class MaxHeightScrollerView extends ScrollView {
    /**
     * Stays 0, meaning no cap, when the one-argument constructor is used, because attributes are
     * never read there.
     */
    private int mMaxHeight;

    public MaxHeightScrollerView(Context context) {
        super(context);
    }

    public MaxHeightScrollerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public MaxHeightScrollerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollerView);

        // getLayoutDimension returns negative values for match_parent and wrap_content, and those
        // leave the view uncapped.
        mMaxHeight = a.getLayoutDimension(R.styleable.MaxHeightRecyclerView_maxHeight, mMaxHeight);

        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int newHeightMeasureSpec;
        if (mMaxHeight > 0) {
            // The parent's spec is discarded. For example, a 300 px cap under an EXACTLY 500 spec
            // measures at most 300, and shorter content can measure smaller.
            newHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(mMaxHeight, View.MeasureSpec.AT_MOST);
        } else {
            newHeightMeasureSpec = heightMeasureSpec;
        }
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }
}
