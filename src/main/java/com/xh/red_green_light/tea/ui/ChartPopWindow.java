/*
 * Shows report groups as a horizontal row of charts in a focusable popup under an anchor, and
 * tells the caller when it closes. show builds the layout and keeps the popup in mPopupWindow so
 * that dismiss and the layout's close callback can close it. The adapter gives each outer-list
 * entry its own ChartHelper at bind time, and every close path runs through the popup's dismiss
 * listener.
 */
package com.xh.red_green_light.tea.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.red_green_light.common.bean.RedGreenLightReportBean;
import com.xh.red_green_light.databinding.ItemChartBinding;
import com.xh.red_green_light.databinding.LayoutChartBinding;
import com.xh.red_green_light.tea.ui.helper.ChartHelper;

import java.util.List;

/**
 * The red/green light charts over the wave panel, one chart per report group side by side; a
 * swipe that closes the chart view, or a tap outside, dismisses it.
 */
public class ChartPopWindow {

    public interface OnDimissListener {
        void onDismiss();
    }

    /**
     * Replaced on each show call, so dismiss closes only the most recently shown popup.
     */
    private PopupWindow mPopupWindow;

    public void show(View anchor, List<List<RedGreenLightReportBean>> data, OnDimissListener listener) {
        LayoutChartBinding binding = LayoutChartBinding.inflate(LayoutInflater.from(anchor.getContext()));
        binding.rvChart.setLayoutManager(new LinearLayoutManager(anchor.getContext(), RecyclerView.HORIZONTAL, false));
        binding.rvChart.setAdapter(new ChartAdapter(data));
        // An anchor that is not laid out yet reports width 0, so the popup then spans the parent's
        // width instead of collapsing.
        mPopupWindow = new PopupWindow(binding.getRoot(), anchor.getWidth() > 0 ? anchor.getWidth() : ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(true);
        // Outside taps, the close callback and dismiss() all end here, so the caller's listener
        // runs whichever way the popup closes.
        mPopupWindow.setOnDismissListener(() -> {
            if (listener != null) {
                listener.onDismiss();
            }
        });
        binding.getRoot().setOnCloseListener(this::dismiss);
        mPopupWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        // Does nothing before the first show or once the popup is already closed.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    private static class ChartAdapter extends RecyclerView.Adapter<ChartAdapter.Holder> {
        private final List<List<RedGreenLightReportBean>> mData;

        ChartAdapter(List<List<RedGreenLightReportBean>> data) {
            mData = data;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(ItemChartBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            // A fresh ChartHelper per bind sets up and fills the chart again, so a recycled holder
            // never keeps the previous group's chart.
            ChartHelper chartHelper = new ChartHelper(mData.get(position));
            chartHelper.initChart(holder.binding.chart);
            chartHelper.bindData(holder.binding.chart);
        }

        @Override
        public int getItemCount() {
            // A null data list gives no rows rather than a NullPointerException.
            return mData == null ? 0 : mData.size();
        }

        static class Holder extends RecyclerView.ViewHolder {
            final ItemChartBinding binding;

            Holder(ItemChartBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }
    }
}
