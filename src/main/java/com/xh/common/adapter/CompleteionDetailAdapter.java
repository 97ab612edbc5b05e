/*
 * Shows a list of strings as rows, writing each item into the row's txt_name view through
 * BaseQuickAdapter's convert callback.
 */
package com.xh.common.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.R;

import java.util.List;

/**
 * 填空报告填空详情adapter
 */
public class CompleteionDetailAdapter extends BaseQuickAdapter<String, BaseViewHolder> {


    public CompleteionDetailAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    /**
     * Defaults to the adapter_completeion_detail layout; the other constructor accepts any layout
     * that has a txt_name view.
     */
    public CompleteionDetailAdapter(List<String> data) {
        this(R.layout.adapter_completeion_detail, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView txtName = helper.getView(R.id.txt_name);
        if(!TextUtils.isEmpty(item)){
            txtName.setText(item);
        }

    }
}
