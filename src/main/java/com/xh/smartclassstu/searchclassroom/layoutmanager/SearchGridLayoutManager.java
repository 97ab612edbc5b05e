/*
 * A plain GridLayoutManager with no behaviour added; only the two-argument constructor is exposed.
 */
package com.xh.smartclassstu.searchclassroom.layoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * 搜索课堂结果的网格布局
 */
public class SearchGridLayoutManager extends GridLayoutManager {

    /**
     * spanCount is the number of columns in the default vertical grid.
     */
    public SearchGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
