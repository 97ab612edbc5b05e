/*
 * Lists the sections of an answer sheet so a teacher can pick questions, and keeps each section's
 * selected flag in step with its questions. Each row's type code picks a layout in the constructor
 * and a binding branch in convert. Section headers show a Chinese-numeral index with the question
 * count and total mark, and question rows are filled into custom topic views. Tapping a header
 * pushes its new state down to all of its children. A question's select callback goes through
 * refreshSelectState, which recomputes the owning header from its children and redraws it. Both
 * paths end by telling the optional OnSelectionChangeListener.
 */
package com.xh.answersheet.teacher.ui.teaanswersheet.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.answersheet.R;
import com.xh.answersheet.common.utils.AnswerSheetUtils;
import com.xh.answersheet.common.widget.ChoiceTopicGroupView;
import com.xh.answersheet.common.widget.EmptyView;
import com.xh.answersheet.common.widget.ExerciseTopicGroupView;
import com.xh.answersheet.common.widget.JudgementTopicGroupView;
import com.xh.answersheet.common.widget.NewExerciseTopicView;
import com.xh.answersheet.common.widget.SimpleTopicView;
import com.xh.answersheet.common.widget.entity.BaseItemEntity;
import com.xh.answersheet.common.widget.entity.ChoiceItemEntity;
import com.xh.answersheet.common.widget.entity.ExerciseItemEntity;
import com.xh.answersheet.common.widget.entity.JudgmentItemEntity;
import com.xh.answersheet.common.widget.entity.MarkItemEntity;
import com.xh.answersheet.common.widget.entity.NewExerciseItemEntity;
import com.xh.answersheet.common.widget.entity.SimpleItemEntity;
import com.xh.answersheet.common.widget.entity.TitleItemEntity;
import com.xh.answersheet.teacher.ui.teaanswersheet.utils.TextUtils;

import java.util.List;

/**
 * @Description 老师编辑答题卡adapter
 */
public class TeaEditAnswerSheetAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Optional; notifySelectionChanged skips the call while this is null, so the adapter works
     * without a listener.
     */
    private OnSelectionChangeListener onSelectionChangeListener;

    public TeaEditAnswerSheetAdapter(List<MultiItemEntity> data, Context mContext) {
        super(data);
        // Maps each item type code to its row layout; convert has a branch for each registered
        // code and binds nothing for any other code.
        addItemType(0, R.layout.item_tea_edit_answer_sheet_title);
        addItemType(1, R.layout.item_tea_edit_answer_sheet_choice);
        addItemType(2, R.layout.item_tea_edit_answer_sheet_exercise);
        addItemType(3, R.layout.item_tea_edit_answer_sheet_judgement);
        addItemType(8, R.layout.item_tea_create_answer_sheet_new_exercise);
        addItemType(7, R.layout.item_tea_create_answer_sheet_simple);
        addItemType(9, R.layout.item_tea_create_answer_sheet_mark);
        // Added as a footer, so this view always follows the last item whatever the data holds.
        EmptyView emptyView = new EmptyView(mContext, 0, 300);
        addFooterView(emptyView);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (item.getItemType()) {
            case 0:
                TitleItemEntity titleEntity = (TitleItemEntity) item;
                // getIndex is zero-based, so the first section (index 0) passes 1 and gets the
                // first Chinese numeral, followed by 、 and the section title.
                helper.setText(R.id.tv_item_title, String.format("%s、%s", TextUtils.getChineseIndex(titleEntity.getIndex() + 1), titleEntity.getTopicTitle()));
                helper.setText(R.id.tv_item_subtitle, String.format("（%d题 共%s分）", AnswerSheetUtils.getTopicNum(titleEntity), AnswerSheetUtils.format(titleEntity.getTotalMark())));
                // The header's state is derived from its children on every bind and written back
                // to the entity, so a stale flag on the TitleItemEntity is corrected before it is
                // shown.
                boolean isSelect = isSelectAll(titleEntity);
                helper.itemView.setSelected(isSelect);
                titleEntity.setSelect(isSelect);
                helper.itemView.setOnClickListener(v -> {
                    boolean selected = !helper.itemView.isSelected();
                    helper.itemView.setSelected(selected);
                    titleEntity.setSelect(selected);
                    // Every child takes the header's new state, mark items included;
                    // notifyDataSetChanged then rebinds all rows so the children's views show the
                    // new state too.
                    setSelect(titleEntity.getSubItems(), helper.itemView.isSelected());
                    notifySelectionChanged();
                    notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                break;
            case 1:
                ChoiceItemEntity choiceEntity = (ChoiceItemEntity) item;
                ChoiceTopicGroupView choiceTopicLayout = helper.getView(R.id.item_view_choice_topic_group);
                // The select callback routes through refreshSelectState, so the section header is
                // rechecked whenever this question is ticked or unticked; the exercise and
                // judgement branches below work the same way.
                choiceTopicLayout.setIndex(choiceEntity.getNumber())
                        .setMode(1)
                        .setChoice(choiceEntity.getAnswer())
                        .setChoiceNumber(choiceEntity.getOptionNum())
                        .setSingle(choiceEntity.isSingle())
                        .setSelect(choiceEntity.isSelect())
                        .setOnSelectListener(select -> refreshSelectState(choiceEntity, select));
                break;
            case 2://解答
                ExerciseItemEntity exerciseEntity = (ExerciseItemEntity) item;
                ExerciseTopicGroupView exerciseTopicLayout = helper.getView(R.id.item_view_exercise_topic_group);
                exerciseTopicLayout.setMode(1)
                        .setData(exerciseEntity.getData())
                        .setIndex(exerciseEntity.getNumber())
                        .setSelect(exerciseEntity.isSelect())
                        .setOnSelectListener(select -> refreshSelectState(exerciseEntity, select));
                break;
            case 3:
                JudgmentItemEntity judgmentEntity = (JudgmentItemEntity) item;
                JudgementTopicGroupView judgementTopicLayout = helper.getView(R.id.item_view_judgement_topic_group);
                // getAnswer must hold an integer string, or Integer.parseInt throws
                // NumberFormatException while the row is bound.
                judgementTopicLayout.setIndex(judgmentEntity.getNumber())
                        .select(Integer.parseInt(judgmentEntity.getAnswer()))
                        .setMode(1)
                        .setSelect(judgmentEntity.isSelect())
                        .setOnSelectListener(select -> refreshSelectState(judgmentEntity, select));
                break;
            case 8://解答大题
                NewExerciseItemEntity entity = (NewExerciseItemEntity) item;
                NewExerciseTopicView exerciseTopicView = helper.getView(R.id.item_view_new_exercise_topic_group);
                // Tapping the view itself flips its selected state and feeds it through
                // refreshSelectState, in addition to the select callback set after apply.
                exerciseTopicView.setOnClickListener(view -> {
                    view.setSelected(!view.isSelected());
                    refreshSelectState(entity, view.isSelected());
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                });
                exerciseTopicView
                        .setMode(1)
                        .setAnswer(entity.getAnswer())
                        .setNumbers(entity.getNumbers())
                        .setSubjective(entity.isSubjective())
                        .setStrokes(entity.getStrokes())
                        .setBitmapPath(entity.getBitmapPath())
                        .setIndex(entity.getNumber())
                        .setShowSmallNumber(entity.isShowSmallNumber())
                        .setHandWritingMode(entity.isHandWritingMode())
                        .setMark(entity.getMark())
                        .setSelect(entity.isSelect())//最终调用apply生效
                        .apply();
                exerciseTopicView.setOnSelectListener(select -> refreshSelectState(entity, select));
                break;
            case 7:
                SimpleItemEntity simpleEntity = (SimpleItemEntity) item;
                SimpleTopicView exerciseTopicView2 = helper.getView(R.id.item_view_simple_topic);
                exerciseTopicView2
                        .setMode(1)
                        .setNumbers(simpleEntity.getNumbers())
                        .setSubjective(simpleEntity.isSubjective())
                        .setStrokes(simpleEntity.getStrokes())
                        .setBitmapPath(simpleEntity.getBitmapPath())
                        .setIndex(simpleEntity.getNumber())
                        .setShowSmallNumber(simpleEntity.isShowSmallNumber())
                        .setMark(simpleEntity.getMark())
                        .setSelect(simpleEntity.isSelect())
                        .apply();
                exerciseTopicView2.setOnSelectListener(select -> refreshSelectState(simpleEntity, select));
                break;
            case 9:
                MarkItemEntity markEntity = (MarkItemEntity) item;
                // Mark rows only show text; they have no select callback, and isSelectAll ignores
                // them.
                helper.setText(R.id.tvContent, markEntity.getContent());
                break;
        }
    }

    /**
     * 刷新当前项的选中状态
     */
    private void refreshSelectState(BaseItemEntity item, boolean select) {
        // The child's flag must be set before the parent is recomputed so that isSelectAll sees
        // the new value; only the parent row is notified here.
        item.setSelect(select);
        // getParentPosition looks up the adapter position of the expandable header whose sub items
        // hold this item.
        int parent = getParentPosition(item);
        refreshParentSelected(parent);
        notifyItemChanged(parent);
        notifySelectionChanged();
    }

    private void refreshParentSelected(int position) {
        MultiItemEntity entity = getData().get(position);
        // Only a TitleItemEntity parent is updated; any other entity at that position is left as
        // it is.
        if (entity instanceof TitleItemEntity) {
            TitleItemEntity parent = (TitleItemEntity) entity;
            parent.setSelect(isSelectAll(parent));
        }
    }

    private boolean isSelectAll(TitleItemEntity parentItem) {
        List<BaseItemEntity> subItems = parentItem.getSubItems();
        // A header with no children keeps its own flag, so an empty section can still be toggled
        // by tapping it.
        if (subItems == null || subItems.isEmpty()) {
            return parentItem.isSelect();
        }
        // Mark items are skipped, so unselected notes never block a full selection; for example,
        // children [selected, unselected] give false, while [selected, selected, mark] give true.
        for (BaseItemEntity item : subItems) {
            if (item instanceof MarkItemEntity) {
                continue;
            }
            if (!item.isSelect()) {
                return false;
            }
        }
        return true;
    }

    private void setSelect(List<BaseItemEntity> subChildren, boolean select) {
        // Applies to every child, mark items included, with no parent recheck; the caller updates
        // the header itself.
        for (BaseItemEntity item : subChildren) {
            item.setSelect(select);
        }
    }

    /**
     * Called after each selection change, whether it came from a header tap or a question's
     * callback.
     */
    private void notifySelectionChanged() {
        if (onSelectionChangeListener != null) {
            onSelectionChangeListener.onSelectionChanged();
        }
    }

    /**
     * Replaces any earlier listener; passing null turns the callbacks off.
     */
    public void setOnSelectionChangeListener(OnSelectionChangeListener onSelectionChangeListener) {
        this.onSelectionChangeListener = onSelectionChangeListener;
    }

    public interface OnSelectionChangeListener {
        void onSelectionChanged();
    }

}
