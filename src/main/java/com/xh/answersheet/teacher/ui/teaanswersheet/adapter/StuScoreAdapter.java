/*
 * Renders a scored answer sheet as a list of mixed rows, each mapped to a layout by its integer
 * item type. Row kinds are section titles, single choices or choice rows, judgement rows, fill-in
 * exercises, simple topics and newer exercise topics. The constructor fixes one display mode from
 * the isTeach flag and passes that same value to every topic widget during binding, so all rows
 * share one review style. convert casts each item to the entity class its type implies, so an item
 * reporting a type must be of the matching class or the cast throws. Simple-topic and new-exercise
 * rows register their views for child clicks.
 */
package com.xh.answersheet.teacher.ui.teaanswersheet.adapter;

import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.answersheet.R;
import com.xh.answersheet.common.utils.AnswerSheetUtils;
import com.xh.answersheet.common.widget.ChoiceTopicGroupView;
import com.xh.answersheet.common.widget.ExerciseTopicGroupView;
import com.xh.answersheet.common.widget.NewExerciseTopicView;
import com.xh.answersheet.common.widget.ScoreChoiceRowView;
import com.xh.answersheet.common.widget.ScoreJudgementRowView;
import com.xh.answersheet.common.widget.SimpleTopicView;
import com.xh.answersheet.common.widget.entity.ChoiceItemEntity;
import com.xh.answersheet.common.widget.entity.ExerciseItemEntity;
import com.xh.answersheet.common.widget.entity.NewExerciseItemEntity;
import com.xh.answersheet.common.widget.entity.SimpleItemEntity;
import com.xh.answersheet.common.widget.entity.TitleItemEntity;
import com.xh.answersheet.teacher.ui.teaanswersheet.adapter.entity.ChoiceItemRowEntity;
import com.xh.answersheet.teacher.ui.teaanswersheet.adapter.entity.JudgementRowEntity;
import com.xh.answersheet.teacher.ui.teaanswersheet.utils.TextUtils;
import com.xh.common.util.Utils;

import java.util.List;
import java.util.Locale;

public class StuScoreAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Top margin in pixels for every title row except one at layout position 0.
     */
    private final int pixels20;
    /**
     * Holds 30 dp converted to pixels and is used as the bottom margin of every title row.
     */
    private final int pixels40;
    /**
     * Value passed to each widget's setMode or setRowData; it is fixed at construction and never
     * changes.
     */
    private final int mode;

    public StuScoreAdapter(List<MultiItemEntity> data, boolean isTeach) {
        super(data);

        // 2 when the adapter is used for teaching, 5 otherwise; the widgets interpret these
        // values.
        mode = isTeach ? 2 : 5;
        pixels20 = Utils.getPixelsFromDp(20);
        pixels40 = Utils.getPixelsFromDp(30);
        // Type 0 is a section title; types 5 and 6 are whole rows of choice or judgement answers,
        // while type 1 is a single choice.
        addItemType(0, R.layout.item_tea_create_answer_sheet_title);
        addItemType(5, R.layout.item_score_choice_row_layout);
        addItemType(1, R.layout.item_score_choice_single_layout);
        addItemType(6, R.layout.item_score_judgemtn_row_layout);
        addItemType(2, R.layout.item_tea_create_answer_sheet_exercise);
        // Types 8 and 10 share a layout and are bound by the same switch branch.
        addItemType(8, R.layout.item_tea_create_answer_sheet_new_exercise);
        addItemType(10, R.layout.item_tea_create_answer_sheet_new_exercise);
        addItemType(7, R.layout.item_tea_create_answer_sheet_simple);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (item.getItemType()) {
            case 0:
                TitleItemEntity itemEntity = (TitleItemEntity) item;
                // The index is zero-based, so index 2 is passed to getChineseIndex as 3, followed
                // by the separator and the topic title.
                helper.setText(R.id.tv_item_title, String.format("%s、%s", TextUtils.getChineseIndex(itemEntity.getIndex() + 1), itemEntity.getTopicTitle()));
                // Shows the topic count and the total mark, formatted by AnswerSheetUtils, in
                // full-width parentheses.
                helper.setText(R.id.tv_item_subtitle, String.format(Locale.getDefault(), "（%d题 共%s分）", itemEntity.getTopicSize(), AnswerSheetUtils.format(itemEntity.getMark())));
                // The options icon is hidden because sections are not edited in this score view.
                helper.setGone(R.id.iv_item_options, false);

                final ConstraintLayout clRoot = helper.getView(R.id.item_cl_root);
                final int layoutPosition = helper.getLayoutPosition();
                final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) clRoot.getLayoutParams();
                // Margins are set on every bind so a recycled holder does not keep another
                // position's spacing. Position 0 gets top 0 and other positions get 20 dp, and the
                // bottom is always 30 dp.
                layoutParams.setMargins(0, layoutPosition == 0 ? 0 : pixels20, 0, pixels40);

                break;
            case 1:
                ChoiceItemEntity choiceItemEntity = (ChoiceItemEntity) item;
                final ChoiceTopicGroupView model = helper.getView(R.id.item_view_choice_topic_group);
                final String answer = choiceItemEntity.getAnswer();
                model.setIndex(choiceItemEntity.getNumber());
                model.setMode(mode);
                // Passes the student's answer, whether it is right, and whether an answer was set,
                // so the group can mark the choice.
                model.setReViewModeInfo(answer, choiceItemEntity.isRight(),choiceItemEntity.isSetAnswer());

                break;
            case 5:
                ChoiceItemRowEntity choiceItemRowEntity = (ChoiceItemRowEntity) item;
                final ScoreChoiceRowView modelChoice = helper.getView(R.id.item_choice_row);
                // The whole row of choice entities is handed over in one call along with the
                // shared mode.
                modelChoice.setRowData(choiceItemRowEntity.getList(), mode);

                break;
            case 6:
                JudgementRowEntity judgementRowEntity = (JudgementRowEntity) item;
                final ScoreJudgementRowView modelJudgment = helper.getView(R.id.item_score_judgement_view);
                modelJudgment.setRowData(judgementRowEntity.getRowData(), mode);

                break;
            case 2:
                ExerciseItemEntity exerciseItemEntity = (ExerciseItemEntity) item;
                final ExerciseTopicGroupView exerciseTopicView = helper.getView(R.id.item_view_exercise_topic_group);
                // Input is disabled so the exercise is read-only in the score view.
                exerciseTopicView.setInputEnable(false);
                exerciseTopicView.setIndex(exerciseItemEntity.getNumber());
                exerciseTopicView.setMode(mode);
                exerciseTopicView.setData(exerciseItemEntity.getData());

                break;
            case 7:
                SimpleItemEntity simpleItemEntity = (SimpleItemEntity) item;
                final SimpleTopicView simpleTopicView = helper.getView(R.id.item_view_simple_topic);
                // Every setter returns the view, so the chain configures all fields and ends with
                // apply(); new fields belong before that call.
                simpleTopicView.setMode(mode)
                        .setNumbers(simpleItemEntity.getNumbers())
                        .setSubjective(simpleItemEntity.isSubjective())
                        .setStrokes(simpleItemEntity.getStrokes())
                        .setIsRight(simpleItemEntity.isRight())
                        .setBitmapPath(simpleItemEntity.getBitmapPath())
                        .setIndex(simpleItemEntity.getNumber())
                        .setImgInfo(simpleItemEntity.getImgInfo())
                        .setShowSmallNumber(simpleItemEntity.isShowSmallNumber())
                        .setMark(simpleItemEntity.getMark())
                        .apply();
                // Clicks on the simple topic are delivered through the adapter's child-click
                // listener, not handled here.
                helper.addOnClickListener(R.id.item_view_simple_topic);

                break;
            case 8:
            // Type 10 falls through to type 8 and binds the same entity class and view.
            case 10:
                NewExerciseItemEntity newExerciseItemEntity = (NewExerciseItemEntity) item;
                final NewExerciseTopicView newExerciseTopicView = helper.getView(R.id.item_view_new_exercise_topic_group);
                newExerciseTopicView.setMode(mode)
                        .setAnswer(newExerciseItemEntity.getAnswer())
                        .setNumbers(newExerciseItemEntity.getNumbers())
                        .setSubjective(newExerciseItemEntity.isSubjective())
                        .setIsRight(newExerciseItemEntity.isRight())
                        .setStrokes(newExerciseItemEntity.getStrokes())
                        .setBitmapPath(newExerciseItemEntity.getBitmapPath())
                        .setIndex(newExerciseItemEntity.getNumber())
                        .setShowSmallNumber(newExerciseItemEntity.isShowSmallNumber())
                        .setSetAnswer(newExerciseItemEntity.isSetAnswer())
                        .setHandWritingMode(newExerciseItemEntity.isHandWritingMode())
                        .setMark(newExerciseItemEntity.getMark())
                        .apply();
                helper.addOnClickListener(R.id.item_view_new_exercise_topic_group);

                break;
        }

    }
}
