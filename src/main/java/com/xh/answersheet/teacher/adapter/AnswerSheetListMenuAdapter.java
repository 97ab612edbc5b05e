/*
 * Binds a list of plain strings to a menu-style list, one row per string, and reports row taps by
 * position to the single listener set through setiAnswerSheetMenuItemClick. convert fills each row
 * and hides its divider on the final row. The click handler drops taps that QuickClickCheckHelper
 * flags as too quick, and passes every tap to analytics tracking either way.
 */
package com.xh.answersheet.teacher.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.answersheet.R;
import com.xh.common.util.QuickClickCheckHelper;

import java.util.ArrayList;
import java.util.List;

public class AnswerSheetListMenuAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Holds the same list reference given to the base adapter; convert reads only its size, to
     * find the final row.
     */
    private List<String> answerSheetMenuBeans = new ArrayList<>();
    private IAnswerSheetMenuItemClick iAnswerSheetMenuItemClick;

    public AnswerSheetListMenuAdapter(List<String> answerSheetMenuBeans) {
        super(R.layout.adapter_answer_sheet_list_item, answerSheetMenuBeans);
        this.answerSheetMenuBeans = answerSheetMenuBeans;
    }

    @Override
    protected void convert(final BaseViewHolder helper, String item) {
        TextView tvName = helper.getView(R.id.tv_name);
        TextView tvSplit = helper.getView(R.id.tv_spilt);
        if (item != null) {
            helper.itemView.setBackgroundColor(Color.TRANSPARENT);
            tvName.setText(item);
            // The divider is hidden from the final position on: with three items, position 2 gives
            // 2 >= 2 and hides it, while positions 0 and 1 show it. A null item skips all styling
            // but still gets the click listener.
            if (answerSheetMenuBeans != null && helper.getAdapterPosition() >= (answerSheetMenuBeans.size() - 1)) {
                tvSplit.setVisibility(View.GONE);
            } else {
                tvSplit.setVisibility(View.VISIBLE);
            }
        }
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (iAnswerSheetMenuItemClick!=null){
                    // Position is read when the tap happens, not at bind time, so it follows rows
                    // that moved since binding; with no listener set the tap is only tracked.
                    iAnswerSheetMenuItemClick.itemClick(helper.getAdapterPosition());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    public IAnswerSheetMenuItemClick getiAnswerSheetMenuItemClick() {
        return iAnswerSheetMenuItemClick;
    }

    public void setiAnswerSheetMenuItemClick(IAnswerSheetMenuItemClick iAnswerSheetMenuItemClick) {
        this.iAnswerSheetMenuItemClick = iAnswerSheetMenuItemClick;
    }

    public interface IAnswerSheetMenuItemClick {
        public void itemClick(int position);
    }
}
