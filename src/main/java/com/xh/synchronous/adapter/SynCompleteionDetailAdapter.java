/*
 * Shows plain strings as rows of a grid. Each row's name view gets a left margin of 20, a bottom
 * margin of 5 (both converted through dpSpToPxForcePrecision) and a text size of 20 dip.
 */
package com.xh.synchronous.adapter;

import android.text.TextUtils;
import android.util.TypedValue;

import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.R;
import com.xh.xhcore.common.adaptation.AdaptationTextView;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;

import java.util.List;

/**
 * Describe: 同步作业详情里的复查作业列表适配器
 */

public class SynCompleteionDetailAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public SynCompleteionDetailAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    /**
     * Uses the adapter_syn_completeion_detail layout for every row.
     */
    public SynCompleteionDetailAdapter(List<String> data) {
        this(R.layout.adapter_syn_completeion_detail, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, String item) {
        AdaptationTextView txt_name = helper.getView(R.id.txt_name);
        // The cast requires the RecyclerView to use a GridLayoutManager, since the row's layout
        // params must be GridLayoutManager.LayoutParams.
        GridLayoutManager.LayoutParams nameParams = (GridLayoutManager.LayoutParams) txt_name.getLayoutParams();
        nameParams.setMargins((int) TextViewAdaptationUtil.dpSpToPxForcePrecision(20), 0, 0, (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(5));
        txt_name.setLayoutParams(nameParams);

        txt_name.setLineSpacing(0, 1);
        txt_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

        // An empty or null item keeps whatever text the recycled view already had.
        if (!TextUtils.isEmpty(item)) {
            txt_name.setText(item);
        }
    }

}
