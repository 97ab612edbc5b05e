/*
 * Binds a list of strings to a recycler list, one row per string, each string shown as the text of
 * a single label in the row layout.
 */
package com.xh.tea.choice.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.R;

import java.util.List;

public class ChartStudentAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public ChartStudentAdapter(List<String> data) {
        super(R.layout.choice_chart_student_adapter_item_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.choice_chart_student_item_tv, item);
    }
}
