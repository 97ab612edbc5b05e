/*
 * Lists plain strings, writing each one into the name_tv text of the answer item layout.
 */
package com.xh.choice.tea.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.choose_module.R;

public class TeaChoiceDetailAnswerAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

    public TeaChoiceDetailAnswerAdapter() {
        // No list is passed in, so rows come only from data handed to the adapter after it is
        // built.
        super(R.layout.adapter_tea_choice_deatil_answer_item,null);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.name_tv,item);
    }
}
