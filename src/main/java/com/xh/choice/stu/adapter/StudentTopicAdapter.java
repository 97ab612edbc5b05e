/*
 * Binds each answer info to a ChoiceArrangeView by chaining its setters and then calling create().
 * The chain passes the mode, clickability, options, saved selection and correctness state. Taps in
 * that view write back into the item: the tapped option's status and the view's full selected
 * list.
 */
package com.xh.choice.stu.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.choose_module.R;
import com.xh.common.widget.ChoiceArrangeView;
import com.xh.tea.choice.bean.TeaStudentTopicAnswerInfo;
import com.xh.tea.choice.bean.newresponsebean.ChoiceSingleSelectionBean;
import com.xh.choice.tea.interfaces.TopicSelectedListener;

import java.util.List;

public class StudentTopicAdapter extends BaseQuickAdapter<TeaStudentTopicAnswerInfo, BaseViewHolder> {

    /**
     * Read at each bind, so a change reaches only rows bound afterwards.
     */
    private boolean isSelectionClickable = true;

    private int mType = 4;

    private TopicSelectedListener mTopicSelectionListener;

    public StudentTopicAdapter(List<TeaStudentTopicAnswerInfo> topicAnswerInfos) {
        super(R.layout.choice_student_topic_item_layout, topicAnswerInfos);
    }

    public StudentTopicAdapter setType(int type) {
        this.mType = type;
        return this;
    }

    public void setTopicSelectionListener(TopicSelectedListener topicSelectionListener) {
        mTopicSelectionListener = topicSelectionListener;
    }

    public StudentTopicAdapter setSelectionClickable(boolean selectionClickable) {
        isSelectionClickable = selectionClickable;
        return this;
    }

    @Override
    protected void convert(BaseViewHolder helper, TeaStudentTopicAnswerInfo item) {
        ChoiceArrangeView topicView = helper.getView(R.id.choice_student_topic_item_view);
        // Style 1 maps to content type 3, and every other style maps to 4.
        int contentType = item.getStyle() == 1 ? 3 : 4;
        topicView.setChoiceNum(item.getTopicSelectionNum())
                .setType(mType)
                .setContentType(contentType)
                .setSelectionClickble(isSelectionClickable)
                .setOptions(item.getOptions())
                .setCreate(false).setSetAnswerDone(item.getIsCorrectAnswer())
                .setSelectedIndexList(item.getSetAnswerList())
                .setIsCorrect(item.getCorrectState())
                .setIndexTv(item.getTopicIndex())
                .create();
        topicView.setClickListener(new ChoiceArrangeView.SelectionClickListener() {
            // choiceNum is used as a position in the item's options list. Its status becomes 1
            // when isEnable is true and 0 otherwise; index is not used.
            @Override
            public void onClick(int index, boolean isEnable, int choiceNum) {
                ((ChoiceSingleSelectionBean.OptionsBean) item.getOptions().get(choiceNum)).setStatus(isEnable ? 1 : 0);
                // Replaces the item's answer list with the view's current selection, which later
                // binds pass back through setSelectedIndexList.
                item.setSetAnswerList(topicView.getSelectedIndexList());
            }

            // Left empty, so only the single-option callback updates the item.
            @Override
            public void onClick(List<Integer> choiceList, int index) {

            }
        });
    }
}
