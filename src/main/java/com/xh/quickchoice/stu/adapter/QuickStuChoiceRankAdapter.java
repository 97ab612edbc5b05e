/*
 * Draws a student's rank detail as a mixed list of topic headers and answer cells. convert picks
 * the row by view type. For answer cells it chooses the text and colour from whether the answer is
 * right and whether a student answer is present.
 */
package com.xh.quickchoice.stu.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.common.util.Utils;
import com.xh.quick_choice_module.R;
import com.xh.quickchoice.common.bean.StuRankItem;

public class QuickStuChoiceRankAdapter extends BaseMultiItemQuickAdapter<StuRankItem, BaseViewHolder> {
    public static final int TYPE_TOPIC = 0;
    public static final int TYPE_ANSWER = 1;

    public QuickStuChoiceRankAdapter() {
        // Starts with no data. Each of the two item types is tied to its own layout.
        super(null);
        addItemType(TYPE_TOPIC, R.layout.quick_choice_stu_rank_topic_layout);
        addItemType(TYPE_ANSWER, R.layout.quick_choice_stu_rank_answer_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, StuRankItem item) {
        if (helper.getItemViewType() == TYPE_TOPIC) {
            helper.setText(R.id.item_tv_topic, item.getTitle());
        } else {
            // A right answer shows the student's answer in color_66C23A.
            if (item.isRight()) {
                helper.setTextColor(R.id.tv_content, Utils.getColor(R.color.color_66C23A));
                helper.setText(R.id.tv_content, item.getStuAnswerStr());
            } else {
                // An empty student answer shows the right answer in color_cccccc instead. A
                // non-empty wrong answer shows the student's answer in quick_choice_color_DB1212.
                if (TextUtils.isEmpty(item.getStuAnswerStr())) {
                    helper.setTextColor(R.id.tv_content, Utils.getColor(R.color.color_cccccc));
                    helper.setText(R.id.tv_content, item.getRightAnswer());
                } else {
                    helper.setTextColor(R.id.tv_content, Utils.getColor(R.color.quick_choice_color_DB1212));
                    helper.setText(R.id.tv_content, item.getStuAnswerStr());
                }
            }
        }
    }
}
