/*
 * Binds each student topic row to a ChoiceArrangeView, configured from the item and handing its
 * taps back to the item's selection entities. convert picks the content type from the item's style
 * and passes the adapter-wide mode and clickability to the view, then builds it with create().
 * When a selection is tapped, the matching entity's isChoose flag is updated and written through
 * SelectionEntityDaoHelper. The item's answer list is then replaced with the view's current
 * selected indices.
 */
package com.xh.stu.choice.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.R;
import com.xh.business_module.db.SelectionEntity;
import com.xh.business_module.dbhelper.SelectionEntityDaoHelper;
import com.xh.common.widget.ChoiceArrangeView;
import com.xh.tea.choice.bean.TeaStudentTopicAnswerInfo;
import com.xh.tea.choice.interfaces.TopicSelectedListener;

import java.util.List;

public class StudentTopicAdapter extends BaseQuickAdapter<TeaStudentTopicAnswerInfo, BaseViewHolder> {
    /**
     * Mode handed to every row's view through setType; it stays 4 unless setType is called before
     * binding.
     */
    private int mType = 4;
    private boolean isSelectionClickable = true;
    private TopicSelectedListener mTopicSelectionListener;

    public StudentTopicAdapter(@Nullable List<TeaStudentTopicAnswerInfo> data) {
        super(R.layout.choice_student_topic_item_layout, data);
    }

    public StudentTopicAdapter setType(int type) {
        mType = type;
        return StudentTopicAdapter.this;
    }

    public void setTopicSelectionListener(TopicSelectedListener mTopicSelectionListener) {
        this.mTopicSelectionListener = mTopicSelectionListener;
    }

    /**
     * Applies to rows on their next bind; rows already on screen keep the value they were built
     * with.
     */
    public StudentTopicAdapter setSelectionClickable(boolean selectionClickable) {
        isSelectionClickable = selectionClickable;
        return StudentTopicAdapter.this;
    }

    @Override
    protected void convert(BaseViewHolder helper, TeaStudentTopicAnswerInfo item) {
        ChoiceArrangeView topicView = helper.getView(R.id.choice_student_topic_item_view);
        // style 1 是判断题(3)，其余为选择题(4)
        int operateType = item.getStyle() == 1 ? 3 : 4;
        // Every setter is chained before create(), so the view is rebuilt from this item's values
        // on each bind.
        topicView.setChoiceNum(item.getTopicSelectionNum())
                .setType(mType)
                .setContentType(operateType)
                .setSelectionClickble(isSelectionClickable)
                .setSelectionList(item.getSelectionEntityList())
                .setCreate(false)
                .setSetAnswerDone(item.getIsCorrectAnswer())
                .setSelectedIndexList(item.getSetAnswerList())
                .setIsCorrect(item.getCorrectState())
                .setIndexTv(item.getTopicIndex())
                .create();
        topicView.setClickListener(new ChoiceArrangeView.SelectionClickListener() {
            @Override
            public void onClick(int indexChoice, boolean isSelected, int position) {
                // position indexes the item's selection list, so it must follow the order the view
                // was given through setSelectionList.
                SelectionEntity entity = item.getSelectionEntityList().get(position);
                entity.setIsChoose(isSelected ? 1 : 0);
                SelectionEntityDaoHelper.newInstance().insert(entity);
                item.setSetAnswerList(topicView.getSelectedIndexList());
            }

            // The list-based callback is left empty; only the per-selection callback above updates
            // the item.
            @Override
            public void onClick(List<Integer> selectedIndexList, int position) {
            }
        });
    }
}
