/*
 * Draws a horizontally scrolling row of tab titles, with one title selected and an indicator bar
 * under it, for use alongside a pager. setTitleList must be called first, because it inflates the
 * row and the indicator that select, onPageScrolled and onIndicatorRefresh all use. Taps are
 * reported to the listener by index. select changes only the selected state. The indicator is
 * moved by onPageScrolled, which interpolates its size and position between two adjacent titles.
 */
package com.xh.business_module.response.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;

import java.util.List;

public class ViewPagerTitleView extends FrameLayout {
    private OnItemClickListener onItemClickListener;
    private LinearLayout llRoot;
    private View indicatorView;
    /**
     * Kept across setTitleList calls and reset to 0 only when it no longer fits the new list.
     */
    private int selectedIndex = 0;

    public ViewPagerTitleView(Context context) {
        this(context, null);
    }

    public ViewPagerTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * titleList must not be empty, because the child at selectedIndex is dereferenced right after
     * the loop.
     */
    public void setTitleList(List<String> titleList) {
        // Each call discards the previous row and builds a new one.
        removeAllViews();
        HorizontalScrollView horizontalScrollView = (HorizontalScrollView) LayoutInflater.from(getContext()).inflate(R.layout.view_view_pager_title, this, false);
        llRoot = horizontalScrollView.findViewById(R.id.ll_root);
        indicatorView = horizontalScrollView.findViewById(R.id.view_indicator);
        llRoot.removeAllViews();
        for (String title : titleList) {
            TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_view_pager_title, llRoot, false);
            textView.setText(title);
            textView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    // The index is read at click time from the child's position in the row.
                    onItemClickListener.onItemClick(llRoot.indexOfChild(textView));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            llRoot.addView(textView);
        }
        if (selectedIndex >= titleList.size()) selectedIndex = 0;
        llRoot.getChildAt(selectedIndex).setSelected(true);
        addView(horizontalScrollView);
        // Posted because the title views have no width or position until layout has run.
        horizontalScrollView.post(() -> onIndicatorRefresh(llRoot.getChildAt(selectedIndex), null, 0.0f));
    }

    /**
     * Indexes at or past the child count are ignored, and so is the current index; the indicator
     * is not moved here.
     */
    public void select(int index) {
        if (llRoot.getChildCount() <= index) return;
        if (selectedIndex == index) return;
        llRoot.getChildAt(selectedIndex).setSelected(false);
        llRoot.getChildAt(index).setSelected(true);
        selectedIndex = index;
    }

    public void onPageScrolled(int position, float positionOffset) {
        // On the last page, getChildAt(position + 1) returns null, so the indicator snaps to the
        // single title.
        onIndicatorRefresh(llRoot.getChildAt(position), llRoot.getChildAt(position + 1), positionOffset);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private void onIndicatorRefresh(View selectedView, View innerSelectedView, float positionOffset) {
        if (innerSelectedView == null) {
            indicatorView.getLayoutParams().width = selectedView.getWidth();
            indicatorView.setTranslationX(selectedView.getX());
        } else {
            // Linear interpolation: widths 100 and 140 at x 0 and 120 with offset 0.5 give width
            // 120 and translation 60.
            indicatorView.getLayoutParams().width = (int)(selectedView.getWidth() + (innerSelectedView.getWidth() - selectedView.getWidth()) * positionOffset);
            indicatorView.setTranslationX(selectedView.getX() + (innerSelectedView.getX() - selectedView.getX()) * positionOffset);
        }
        // Changing the width through the layout params takes effect only after a new layout pass.
        indicatorView.requestLayout();
    }

    public interface OnItemClickListener {
        void onItemClick(int index);
    }
}
