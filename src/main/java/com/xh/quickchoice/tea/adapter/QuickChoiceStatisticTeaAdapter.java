/*
 * Binds two kinds of teacher statistics rows, chosen by item type: score rows and student name
 * rows. Score rows set the score text and give the score and unit views a top margin of 34dp at
 * layout position 0 and 40dp at every other position.
 */
package com.xh.quickchoice.tea.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.quick_choice_module.R;
import com.xh.quickchoice.common.bean.QuickChoiceStatisticDetailBean;
import com.xh.xhcore.common.util.DensityUtil;

public class QuickChoiceStatisticTeaAdapter extends BaseMultiItemQuickAdapter<QuickChoiceStatisticDetailBean.QuickChoiceStatisticDetailItemBean, BaseViewHolder> {

    public final static int TYPE_SCORE = 0;
    public final static int TYPE_NAME = 1;
    /**
     * Converted to pixels once in the constructor, so binding a row does no unit conversion.
     */
    private final int dp34;
    private final int dp40;

    public QuickChoiceStatisticTeaAdapter() {
        super(null);
        addItemType(TYPE_SCORE, R.layout.quick_choice_tea_statistics_item_score_layout);
        addItemType(TYPE_NAME, R.layout.quick_choice_tea_statistics_item_name_layout);
        dp34 = DensityUtil.dp2px(34);
        dp40 = DensityUtil.dp2px(40);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, QuickChoiceStatisticDetailBean.QuickChoiceStatisticDetailItemBean item) {
        if (helper.getItemViewType() == TYPE_SCORE) {
            // The layout position decides which margin applies; only the first row gets the
            // smaller one.
            int layoutPosition = helper.getLayoutPosition();
            helper.setText(R.id.tvScore, item.getScore());
            setMargin(layoutPosition, helper.getView(R.id.tvScore));
            setMargin(layoutPosition, helper.getView(R.id.tv_unit));
        } else {
            helper.setText(R.id.item_tv_name, item.getUserName());
        }
    }

    private void setMargin(int currentPosition, View v) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        // The margins are rewritten on every bind because view holders are recycled. A holder
        // reused at position 0 must take 34dp, and one moved to a later position must go back to
        // 40dp.
        params.setMargins(0, currentPosition == 0 ? dp34 : dp40, 0, 0);
        v.setLayoutParams(params);
    }

}
