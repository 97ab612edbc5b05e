/*
 * Binds each answer string to a text view in a grid item, reapplying its top margin, line spacing
 * and text size on every bind because holders are recycled.
 */
package com.xh.synchronous.adapter;

import android.util.TypedValue;

import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.sync_module.R;
import com.xh.xhcore.common.adaptation.AdaptationTextView;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;

public class SynTeaChoiceDetailAnswerAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public SynTeaChoiceDetailAnswerAdapter() {
        super(R.layout.adapter_syn_tea_choice_deatil_answer_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, String answer) {
        AdaptationTextView name = (AdaptationTextView) holder.getView(R.id.name_tv);
        // The cast assumes the RecyclerView uses a GridLayoutManager; the 16 dp top margin spaces
        // the rows vertically.
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) name.getLayoutParams();
        params.setMargins(0, (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(16), 0, 0);
        name.setLayoutParams(params);
        name.setLineSpacing(0f, 1f);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);

        name.setText(answer);
    }
}
