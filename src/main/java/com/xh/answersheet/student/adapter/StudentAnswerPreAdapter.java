/*
 * Binds a mixed list of section title rows and answer-card topics into a student answer preview,
 * choosing one layout per item type. Each topic row's widget is put in mode 4. Choosing a choice
 * or judgement answer writes it back into the bean and fires OnObjectiveAnswerChangeListener.
 * Tapping an exercise or simple row fires OnClickIdChangeListener instead. Every interaction first
 * records the item's id and parent id in clickId and currentParentId; getClickId exposes the first
 * and hideClickChange replays both. countTopic totals questions and marks from the title rows
 * alone.
 */
package com.xh.answersheet.student.adapter;

import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.answersheet.R;
import com.xh.answersheet.common.utils.AnswerSheetUtils;
import com.xh.answersheet.common.widget.ChoiceTopicGroupView;
import com.xh.answersheet.common.widget.ExerciseTopicGroupView;
import com.xh.answersheet.common.widget.JudgementTopicGroupView;
import com.xh.answersheet.common.widget.NewExerciseTopicView;
import com.xh.answersheet.common.widget.SimpleTopicView;
import com.xh.answersheet.common.widget.entity.ExerciseItemEntity;
import com.xh.answersheet.common.widget.entity.NewExerciseItemEntity;
import com.xh.answersheet.common.widget.entity.SimpleItemEntity;
import com.xh.answersheet.common.widget.entity.StuPreTitleItemEntity;
import com.xh.answersheet.teacher.ui.teaanswersheet.utils.TextUtils;
import com.xh.stu.answer.AnswerCardResBean.Card.ScanTopicBean.TopicListBean;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.List;

/**
 * 学生答题预览
 */

public class StudentAnswerPreAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {


    /**
     * Returns the id recorded by the most recent interaction, or null if none has happened yet.
     */
    public String getClickId() {
        return clickId;
    }

    /**
     * Called by every row listener before its listener is notified, so the stored pair always
     * matches the last item touched.
     */
    private void initId(String ClickId, String currentParentId) {
        /**
         * 子项的Id
         */
        this.clickId = ClickId;
        /**
         * 所属父项的Id
         */
        this.currentParentId = currentParentId;
    }

    private String clickId;
    private String currentParentId;
    private OnObjectiveAnswerChangeListener onObjectiveAnswerChangeListener;
    private OnClickIdChangeListener onClickIdChangeListener;

    /**
     * Types 8 and 10 share one layout and one binding branch in convert; type 0 is the title row.
     */
    public StudentAnswerPreAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(0, R.layout.item_stu_answer_pre_sheet_title);
        addItemType(1, R.layout.item_stu_answer_pre_chocie);
        addItemType(2, R.layout.item_stu_answer_pre_exercise);
        addItemType(3, R.layout.item_stu_answer_pre_judgement);
        addItemType(8, R.layout.item_stu_answer_pre_exercise_new);
        addItemType(7, R.layout.item_stu_answer_pre_simple);
        addItemType(10, R.layout.item_stu_answer_pre_exercise_new);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // Only the row at adapter position 0 has its top margin set to 0; rows at other positions
        // keep their layout's margin.
        switch (helper.getAdapterPosition()) {
            case 0:
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) helper.itemView.getLayoutParams();
                params.topMargin = 0;
                helper.itemView.setLayoutParams(params);
                break;
            default:
                break;
        }

        final int itemType = item.getItemType();
        switch (itemType) {
            case 0:
                StuPreTitleItemEntity titleItemEntity = (StuPreTitleItemEntity) item;
                // The displayed number is built from index + 1, so a title with index 0 is passed
                // 1.
                helper.setText(R.id.tv_item_title, String.format("%s、%s", TextUtils.getChineseIndex(titleItemEntity.getIndex() + 1), titleItemEntity.getTopicTitle()));
                // The subtitle counts the title's sub items and shows its total mark, formatted by
                // AnswerSheetUtils.
                helper.setText(R.id.tv_item_subtitle, String.format("（%d题 共%s分）", titleItemEntity.getSubItems().size(), AnswerSheetUtils.format(titleItemEntity.getTotalMark())));
                break;
            case 1: {
                final TopicListBean topicListBean = (TopicListBean) item;
                ChoiceTopicGroupView choiceTopicGroupView = helper.getView(R.id.item_view_choice_topic_group);
                // Single selection is set only when the bean's type is 1. The listener first
                // stores the new selection into the bean, then passes itemType 1 with the updated
                // bean.
                choiceTopicGroupView.setMode(4)
                        .setChoiceNumber(topicListBean.getOptionNum())
                        .setSingle(topicListBean.getType() == 1 ? true : false)
                        .setIndex(topicListBean.getNumber())
                        .setChoice(topicListBean.getLocalAnswer())
                        .setOnSelectChangeListener(selected -> {
                            initId(topicListBean.getId(), topicListBean.getParentId());
                            topicListBean.setLocalAnswer(selected);
                            if (onObjectiveAnswerChangeListener != null) {
                                onObjectiveAnswerChangeListener.onObjectiveAnswerChange(itemType, topicListBean);
                            }
                        });
                break;
            }
            case 2: {
                final ExerciseItemEntity exerciseItemEntity = (ExerciseItemEntity) item;
                ExerciseTopicGroupView exerciseTopicGroupView = helper.getView(R.id.item_view_exercise_topic_group);
                exerciseTopicGroupView.setMode(4)
                        .setData(exerciseItemEntity.getData())
                        .setIndex(exerciseItemEntity.getData().getNumber());
                exerciseTopicGroupView.setOnClickListener(v -> {
                    // The widget returns a two-element array; element 0 is stored as the clicked
                    // id and element 1 as the parent id.
                    String[] clickId = exerciseTopicGroupView.getClickedId();
                    initId(clickId[0], clickId[1]);
                    if (onClickIdChangeListener != null) {
                        LogUtils.e("cb", "tempClick:" + clickId.toString());
                        onClickIdChangeListener.onClickIdChange(clickId[0], clickId[1]);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                break;
            }
            case 3: {
                final TopicListBean topicListBean = (TopicListBean) item;
                JudgementTopicGroupView judgementTopicGroupView = helper.getView(R.id.item_view_judgement_topic_group);
                judgementTopicGroupView.setMode(4)
                        .setIndex(topicListBean.getNumber())
                        .select(getAnswerType(topicListBean.getLocalAnswer()))
                        .setOnSelectChangeListener(selectId -> {
                            initId(topicListBean.getId(), topicListBean.getParentId());
                            // Selection 0 clears the answer to null, so the next bind selects -1.
                            // Any other selection is stored as its decimal string, for example 2
                            // becomes "2".
                            if (selectId == 0)
                                topicListBean.setLocalAnswer(null);
                            else
                                topicListBean.setLocalAnswer(String.valueOf(selectId));
                            if (onObjectiveAnswerChangeListener != null) {
                                onObjectiveAnswerChangeListener.onObjectiveAnswerChange(itemType, topicListBean);
                            }
                        });
                break;
            }
            case 8:
            case 10: {
                final NewExerciseItemEntity newExerciseItemEntity = (NewExerciseItemEntity) item;
                NewExerciseTopicView exerciseTopicGroupView = helper.getView(R.id.item_view_new_exercise_topic_group);
                // Every setter is chained first and apply is called last, after all values are in
                // place.
                exerciseTopicGroupView.setMode(4)
                        .setAnswer(newExerciseItemEntity.getAnswer())
                        .setNumbers(newExerciseItemEntity.getNumbers())
                        .setSubjective(newExerciseItemEntity.isSubjective())
                        .setIsRight(newExerciseItemEntity.isRight())
                        .setStrokes(newExerciseItemEntity.getStrokes())
                        .setBitmapPath(newExerciseItemEntity.getBitmapPath())
                        .setIndex(newExerciseItemEntity.getNumber())
                        .setShowSmallNumber(newExerciseItemEntity.isShowSmallNumber())
                        .setHandWritingMode(newExerciseItemEntity.isHandWritingMode())
                        .setMark(newExerciseItemEntity.getMark()).apply();

                exerciseTopicGroupView.setOnClickListener(v -> {
                    // The ids are recorded before the listener check, so getClickId and
                    // hideClickChange reflect this tap even with no listener set.
                    initId(newExerciseItemEntity.getId(), newExerciseItemEntity.getParentId());
                    if (onClickIdChangeListener != null) {
                        // The clickId field logged here has just been set by initId to this item's
                        // id.
                        LogUtils.e("cb", "tempClick:" + clickId);
                        onClickIdChangeListener.onClickIdChange(newExerciseItemEntity.getId(), newExerciseItemEntity.getParentId());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                break;
            }
            case 7: {
                final SimpleItemEntity simpleItemEntity = (SimpleItemEntity) item;
                SimpleTopicView exerciseTopicGroupView = helper.getView(R.id.item_view_simple_topic);
                exerciseTopicGroupView.setMode(4)
                        .setNumbers(simpleItemEntity.getNumbers())
                        .setSubjective(simpleItemEntity.isSubjective())
                        .setStrokes(simpleItemEntity.getStrokes())
                        .setBitmapPath(simpleItemEntity.getBitmapPath())
                        .setIndex(simpleItemEntity.getNumber())
                        .setShowSmallNumber(simpleItemEntity.isShowSmallNumber())
                        .setMark(simpleItemEntity.getMark()).apply();

                // Same click handling as the new exercise rows, using the simple item's own id and
                // parent id.
                exerciseTopicGroupView.setOnClickListener(v -> {
                    initId(simpleItemEntity.getId(), simpleItemEntity.getParentId());
                    if (onClickIdChangeListener != null) {
                        LogUtils.e("cb", "tempClick:" + clickId);
                        onClickIdChangeListener.onClickIdChange(simpleItemEntity.getId(), simpleItemEntity.getParentId());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                break;
            }
            default:
                break;
        }
    }

    /**
     * Only title rows are read, since each one already holds its sub-item count and total mark.
     * Two titles with 3 and 2 sub items and marks 6 and 4 give {"5", "10.0"}.
     */
    public String[] countTopic() {
        String[] result = new String[2];
        int topicCount = 0;
        float topicMark = 0;
        for (MultiItemEntity i : getData()) {
            if (i.getItemType() == 0) {
                StuPreTitleItemEntity titleItemEntity = (StuPreTitleItemEntity) i;
                topicMark += titleItemEntity.getTotalMark();
                topicCount += titleItemEntity.getSubItems().size();
            }
        }
        result[0] = String.valueOf(topicCount);
        result[1] = String.valueOf(topicMark);
        return result;
    }

    // 未作答时返回 -1
    private int getAnswerType(String answer) {
        // Any non-null answer is parsed as a decimal integer, so a non-numeric string throws
        // NumberFormatException.
        if (answer == null)
            return -1;
        else {
            return Integer.valueOf(answer);
        }
    }

    public void setOnObjectiveAnswerChangeListener(OnObjectiveAnswerChangeListener onObjectiveAnswerChangeListener) {
        this.onObjectiveAnswerChangeListener = onObjectiveAnswerChangeListener;
    }


    public void setOnClickIdChangeListener(OnClickIdChangeListener onClickIdChangeListener) {
        this.onClickIdChangeListener = onClickIdChangeListener;
    }

    /**
     * Replays the last recorded pair to the click listener; both values are null if no row has
     * been touched yet.
     */
    public void hideClickChange() {
        if (onClickIdChangeListener != null) {
            onClickIdChangeListener.onClickIdChange(clickId, currentParentId);
        }
    }

    /**
     * Receives the item type (1 or 3 from convert) and the bean after its local answer was
     * updated.
     */
    public interface OnObjectiveAnswerChangeListener {
        void onObjectiveAnswerChange(int topicType, TopicListBean topicListBean);
    }

    /**
     * Receives the tapped item's id and the id of its parent.
     */
    public interface OnClickIdChangeListener {
        void onClickIdChange(String clickId, String parentId);
    }
}
