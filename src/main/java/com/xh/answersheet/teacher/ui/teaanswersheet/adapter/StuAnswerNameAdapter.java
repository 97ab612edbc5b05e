/*
 * Binds student-answer statistics rows to one shared row layout. The item type decides which text
 * fills the name view, its colour, and whether the content view shows. Header rows show the answer
 * heading in the darker colour. Name rows show the joined student names. Common rows also show the
 * answer text under the names when it is non-empty.
 */
package com.xh.answersheet.teacher.ui.teaanswersheet.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.answersheet.R;
import com.xh.answersheet.teacher.ui.teaanswersheet.bean.SmallTopicStatisticsResBean;
import com.xh.common.util.Utils;

public class StuAnswerNameAdapter extends BaseMultiItemQuickAdapter<SmallTopicStatisticsResBean.SmallTopicStatisticsTabDetailBean, BaseViewHolder> {

    public static int ITEM_TYPE_HEADER = 1;
    public static int ITEM_TYPE_NAME = 0;
    public static int ITEM_TYPE_COMMON = 2;
    /**
     * Starts with no data list; the library treats a null list as empty, and rows are bound purely
     * by their reported item type.
     */
    public StuAnswerNameAdapter() {
        super(null);
        // All three types inflate the same layout, so the only differences between them are the
        // texts, colour and visibility set in convert.
        addItemType(ITEM_TYPE_HEADER, R.layout.item_stu_answer_name);
        addItemType(ITEM_TYPE_NAME, R.layout.item_stu_answer_name);
        addItemType(ITEM_TYPE_COMMON, R.layout.item_stu_answer_name);
    }

    @Override
    protected void convert(BaseViewHolder helper, SmallTopicStatisticsResBean.SmallTopicStatisticsTabDetailBean item) {

        final int itemType = item.getItemType();
        // Name and header rows hide the content view outright, so a recycled common row never
        // leaves a stale answer visible.
        if (itemType == ITEM_TYPE_NAME) {
            helper.setText(R.id.item_tv_name, item.getShowNamesStr()).setTextColor(R.id.item_tv_name, Utils.getColor(R.color.color_666666));
            helper.setGone(R.id.item_tv_content, false);
        } else if (itemType == ITEM_TYPE_HEADER) {
            helper.setText(R.id.item_tv_name, item.getAnswerHeadStr()).setTextColor(R.id.item_tv_name, Utils.getColor(R.color.color_333333));
            helper.setGone(R.id.item_tv_content, false);
        } else if (itemType == ITEM_TYPE_COMMON) {
            helper.setText(R.id.item_tv_name, item.getShowNamesStr()).setTextColor(R.id.item_tv_name, Utils.getColor(R.color.color_666666));
            // The content view is shown only when the answer is non-empty, but its text is set
            // either way.
            helper.setGone(R.id.item_tv_content, !TextUtils.isEmpty(item.getAnswer())).setText(R.id.item_tv_content, item.getAnswer());
        }



    }
}
