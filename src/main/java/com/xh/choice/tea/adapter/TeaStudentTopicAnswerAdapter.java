/*
 * Binds each topic's answer info into a ChoiceArrangeView row, configured from the adapter-wide
 * type and answer-setting flag. Selection taps write back into the item's options and answer list.
 * In type 1, a row tap posts the topic index to the detail answer page.
 */
package com.xh.choice.tea.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.choose_module.R;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.widget.ChoiceArrangeView;
import com.xh.tea.choice.bean.TeaStudentTopicAnswerInfo;

import java.util.List;

public class TeaStudentTopicAnswerAdapter extends BaseQuickAdapter<TeaStudentTopicAnswerInfo, BaseViewHolder> {

    /**
     * Decides whether the option buttons in every row accept taps; it starts false, so rows are
     * read-only until setSetAnswerState(true).
     */
    private boolean isSetAnswerState = false;
    private int type = 1;

    public TeaStudentTopicAnswerAdapter(List<TeaStudentTopicAnswerInfo> datas) {
        super(R.layout.choice_student_topic_check_item, datas);
    }

    /**
     * Redraws all rows because clickability is only applied inside convert; returns this for
     * chaining.
     */
    public TeaStudentTopicAnswerAdapter setSetAnswerState(boolean isSetAnswer) {
        isSetAnswerState = isSetAnswer;
        notifyDataSetChanged();
        return this;
    }

    /**
     * Does not redraw, so it only affects rows bound afterwards; set it before the list is shown.
     */
    public TeaStudentTopicAnswerAdapter setType(int type) {
        this.type = type;
        return this;
    }

    @Override
    protected void convert(BaseViewHolder helper, TeaStudentTopicAnswerInfo item) {
        ChoiceArrangeView choiceStudentTopicCheckItemView = helper.getView(R.id.choice_student_topic_check_item_view);
        // Style 1 gives content type 3; every other style gives 4.
        int contentType = 4;
        if (item.getStyle() == 1) {
            contentType = 3;
        }
        choiceStudentTopicCheckItemView.setChoiceNum(item.getTopicSelectionNum())
                .setType(type)
                .setContentType(contentType)
                .setSelectionClickble(isSetAnswerState)
                .setOptions(item.getOptions())
                .setCreate(false)
                .setSetAnswerDone(item.getIsCorrectAnswer())
                .setSelectedIndexList(item.getSetAnswerList())
                .setIsCorrect(item.getCorrectState())
                .setIndexTv(item.getTopicIndex())
                .create();
        // A fresh listener is attached at every bind so it closes over the current item, not one
        // from a recycled row.
        choiceStudentTopicCheckItemView.setClickListener(new ChoiceArrangeView.SelectionClickListener() {
            @Override
            public void onClick(int choiceNum, boolean isSelection, int position) {
                // Only type 1 mirrors the tap into the option's status (1 selected, 0 not); every
                // type copies the view's selected index list back into the item.
                if (type == 1) {
                    item.getOptions().get(position).setStatus(isSelection ? 1 : 0);
                }
                item.setSetAnswerList(choiceStudentTopicCheckItemView.getSelectedIndexList());
            }

            @Override
            public void onClick(List<Integer> selecteds, int position) {

            }
        });
        // The message goes out only when neither the quick-click check nor the network check
        // returns true, and only for type 1; the click is tracked on both paths.
        helper.itemView.setOnClickListener(v -> {
                if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()
                        && !NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    if (type == 1) {
                        //通知更新内容页面的数据
                        ContextMessage.sendMsg("choice_tea_detail_answer_activity", item.getTopicIndex());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        );
    }
}
