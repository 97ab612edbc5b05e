/*
 * Edit mode for the teacher answer sheet. It fills the header and footer containers with edit
 * controls, builds a TeaEditAnswerSheetAdapter over the item list, and runs batch actions on the
 * selected items: set score, delete, choice options and split. Each selection change from the
 * adapter calls checkSelected, which enables or hides the footer buttons. Each batch action opens
 * a dialog through AnswerSheetPopupWindowUtils, and its callback changes the adapter's list in
 * place before refreshing. initHeader and initFooter must run before getAdapter, because
 * checkSelected and updateSubtitle use tvOption, tvSplitExercise, vDivider and tvSubtitle without
 * null checks.
 */
package com.xh.answersheet.teacher.ui.teaanswersheet.state;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.answersheet.R;
import com.xh.answersheet.common.utils.AnswerSheetUtils;
import com.xh.answersheet.common.widget.bean.ExerciseTopicGroupBean;
import com.xh.answersheet.common.widget.entity.BaseItemEntity;
import com.xh.answersheet.common.widget.entity.ChoiceItemEntity;
import com.xh.answersheet.common.widget.entity.ExerciseItemEntity;
import com.xh.answersheet.common.widget.entity.NewExerciseItemEntity;
import com.xh.answersheet.common.widget.entity.NewItemEntity;
import com.xh.answersheet.common.widget.entity.TitleItemEntity;
import com.xh.answersheet.teacher.bean.QuestionTypeBean;
import com.xh.answersheet.teacher.ui.teaanswersheet.TeaAnswerSheetView;
import com.xh.answersheet.teacher.ui.teaanswersheet.adapter.TeaEditAnswerSheetAdapter;
import com.xh.answersheet.teacher.utils.AnswerSheetHelper;
import com.xh.answersheet.teacher.utils.AnswerSheetPopupWindowUtils;
import com.xh.answersheet.teacher.widget.BatchModeDialog;
import com.xh.common.util.OneDrawableUnits;
import com.xh.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class StateEdit extends State implements View.OnClickListener {

    /**
     * Replaced on each getAdapter call; every batch action reads and writes this adapter's data
     * list.
     */
    private TeaEditAnswerSheetAdapter adapter;
    private TextView tvSubtitle, tvSetScore, tvOption, tvSplitExercise;
    private View tvDelete;
    private View vDivider;

    /**
     * Receives onDelete when a batch delete covers the whole selection.
     */
    private TeaAnswerSheetView.OnEditCallBack editCallBack;

    public StateEdit(ViewGroup root, TeaAnswerSheetView.OnEditCallBack editCallBack) {
        super(root);
        this.editCallBack = editCallBack;
    }

    @Override
    public void initHeader(ViewGroup flHeader) {
        flHeader.removeAllViews();
        LayoutInflater.from(root.getContext()).inflate(R.layout.view_header_edit_tea_answer_sheet, flHeader);
        // root is cast to View.OnClickListener, so a root that does not implement it throws
        // ClassCastException here.
        flHeader.findViewById(R.id.tv_header_edit_complete).setOnClickListener((View.OnClickListener) root);
        tvSubtitle = flHeader.findViewById(R.id.tv_header_subtitle);
    }

    @Override
    public void initFooter(ViewGroup flFooter) {
        flFooter.removeAllViews();
        LayoutInflater.from(root.getContext()).inflate(R.layout.view_footer_edit_tea_answer_sheet, flFooter);
        tvSetScore = flFooter.findViewById(R.id.tv_batch_set_score);
        tvSetScore.setOnClickListener(this);
        // Each footer button gets its own drawable from a separate createDrawable call.
        tvSetScore.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.white));
        tvDelete = flFooter.findViewById(R.id.tv_batch_delete);
        tvDelete.setOnClickListener(this);
        tvDelete.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.white));
        tvOption = flFooter.findViewById(R.id.tv_batch_option);
        tvOption.setOnClickListener(this);
        tvOption.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.white));
        tvSplitExercise = flFooter.findViewById(R.id.tv_split_exercise);
        vDivider = flFooter.findViewById(R.id.vDivider);
        tvSplitExercise.setOnClickListener(this);
        tvSplitExercise.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.white));
    }

    @Override
    public BaseMultiItemQuickAdapter getAdapter(List<MultiItemEntity> data) {
        // Selection is cleared before the adapter is built, so edit mode starts with nothing
        // selected and set-score disabled.
        AnswerSheetUtils.clearSelection(data);
        adapter = new TeaEditAnswerSheetAdapter(data, root.getContext());
        adapter.setOnSelectionChangeListener(() -> checkSelected());
        // Syncs the footer with the cleared selection at once instead of waiting for the first
        // selection change.
        checkSelected();
        updateSubtitle();
        return adapter;
    }

    private void checkSelected() {
        List<MultiItemEntity> data = adapter.getData();
        boolean selectNone = AnswerSheetUtils.selectNone(data);
        boolean selectNoTitle = AnswerSheetUtils.selectNoTitle(data);
        // Only these two buttons are null-checked; the lines below assume initFooter has already
        // run.
        if (tvSetScore != null) tvSetScore.setEnabled(!selectNone);
        // Delete stays enabled unless both selectNone and selectNoTitle return true.
        if (tvDelete != null) tvDelete.setEnabled(!selectNone || !selectNoTitle);
        tvOption.setVisibility(AnswerSheetUtils.selectOnlyChoice(data) ? View.VISIBLE : View.GONE);
        tvSplitExercise.setVisibility(AnswerSheetUtils.splitAvailable(data) ? View.VISIBLE : View.GONE);
        // The divider copies the split button's visibility, so both are shown or hidden together.
        vDivider.setVisibility(tvSplitExercise.getVisibility());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_batch_set_score) {
            showSetScoreDialog(AnswerSheetUtils.getSelectedEntityTitle(adapter.getData()));
        } else if (v.getId() == R.id.tv_batch_delete) {
            showBatchDeleteDialog();
        } else if (v.getId() == R.id.tv_batch_option) {
            showChoiceOptionsDialog();
        } else if (v.getId() == R.id.tv_split_exercise) {
            showSplitExerciseDialog();
        }
        // Click tracking runs for every click, including ids that match no branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    private void showSetScoreDialog(String title) {
        QuestionTypeBean bean = new QuestionTypeBean();
        bean.setBatch(true);
        bean.setTitle(title);
        List<MultiItemEntity> data = adapter.getData();
        // getSameMark's result is turned into text and prefills the score field.
        bean.setQuestionScore(String.valueOf(AnswerSheetUtils.getSameMark(data)));
        // Selections of only exercise items use the complement dialog and others use the judge
        // dialog; both end in batchSetMark, and parseFloat throws NumberFormatException if the
        // returned score is not numeric.
        if (AnswerSheetUtils.selectOnlyExercise(data)) {
            AnswerSheetPopupWindowUtils.getInstance()
                    .showComplementDialog(bean, questionTypeBean -> batchSetMark(Float.parseFloat(questionTypeBean.getQuestionScore())));
        } else {
            AnswerSheetPopupWindowUtils.getInstance()
                    .showJudgeDialog(bean, questionTypeBean -> {
                        batchSetMark(Float.parseFloat(questionTypeBean.getQuestionScore()));
                    });
        }
    }

    /**
     * Only the sub-items of title entities are visited. For an exercise item the mark goes to each
     * blank rather than the entity, so mark 2 on an exercise with 3 blanks sets each blank to 2.
     */
    private void batchSetMark(float mark) {
        if (adapter == null) return;
        for (MultiItemEntity multiItemEntity : adapter.getData()) {
            if (!(multiItemEntity instanceof TitleItemEntity)) continue;
            for (BaseItemEntity entity : ((TitleItemEntity) multiItemEntity).getSubItems()) {
                if (entity.isSelect()) {
                    if (entity instanceof ExerciseItemEntity) {
                        for (ExerciseTopicGroupBean.Item item : (((ExerciseItemEntity) entity).getData().getItemList())) {
                            item.setMark(mark);
                        }
                    } else {
                        entity.setMark(mark);
                    }
                }
            }
        }
        // updateSubtitle also recomputes totals through updateAllMark, so the header reflects the
        // new marks.
        updateSubtitle();
        onDataChanged();
    }

    private void showBatchDeleteDialog() {
        // When everything counted by isSelectAll is selected, no confirmation is shown;
        // editCallBack.onDelete handles it and the list here is left as is.
        if (isSelectAll()) {
            editCallBack.onDelete();
            return;
        }
        String deleteEntityTitle = AnswerSheetUtils.getDeleteEntityTitle(adapter.getData());
        AnswerSheetPopupWindowUtils.getInstance()
                .showBatchDeleteDialog(deleteEntityTitle, new BatchModeDialog.IBatchDelateCallback() {
                    @Override
                    public void onLeftClick() {
                    }

                    @Override
                    public void onRightClick() {
                        deleteSelection();
                    }
                });
    }

    /**
     * Returns true when every BaseItemEntity except type 9 is selected; other entities are
     * skipped, so a list with none of them also returns true.
     */
    private boolean isSelectAll() {
        for (MultiItemEntity multiItemEntity : adapter.getData()) {
            if (!(multiItemEntity instanceof BaseItemEntity)) continue;
            // items of type 9 are not taken into account
            if (multiItemEntity.getItemType() == 9) continue;
            if (!((BaseItemEntity) multiItemEntity).isSelect()) return false;
        }
        return true;
    }

    private void deleteSelection() {
        // After deletion the subtitle, list and footer buttons are refreshed in turn.
        AnswerSheetUtils.deleteSelection(adapter.getData());
        updateSubtitle();
        onDataChanged();
        checkSelected();
        // Any deletion flags the question numbering as changed.
        setChangeTopicNumber(true);
    }

    @Override
    public void updateSubtitle() {
        // Needs tvSubtitle from initHeader.
        tvSubtitle.setText(AnswerSheetUtils.getSubTitle(adapter.getData()));
        AnswerSheetUtils.updateAllMark(adapter.getData());
    }

    private void showChoiceOptionsDialog() {
        QuestionTypeBean bean = new QuestionTypeBean();
        bean.setBatch(true);
        List<MultiItemEntity> data = adapter.getData();
        bean.setTitle(AnswerSheetUtils.getSelectedEntityTitle(data));
        // The dialog is prefilled with the selection's option count and leak score, and type 2
        // when all selected choices are multi, otherwise 1.
        bean.setOptionCount(String.valueOf(AnswerSheetUtils.getSelectedChoicesOptionNum(data)));
        bean.setLeakScore(String.valueOf(AnswerSheetUtils.getSelectedChoicesLeakScore(data)));
        bean.setOptionType(AnswerSheetUtils.isSelectedChoicesAllMulti(data) ? 2 : 1);
        // The callback walks the list captured when the dialog opened, the same object
        // adapter.getData() returned then.
        AnswerSheetPopupWindowUtils.getInstance().showChoiceDialog(bean, choice -> {
            int optionCount = choice.getOptionCountInt();
            for (MultiItemEntity multiItemEntity : data) {
                if (!(multiItemEntity instanceof TitleItemEntity)) continue;
                for (BaseItemEntity entity : ((TitleItemEntity) multiItemEntity).getSubItems()) {
                    if (!(entity instanceof ChoiceItemEntity)) continue;
                    ChoiceItemEntity choiceItemEntity = (ChoiceItemEntity) entity;
                    if (!choiceItemEntity.isSelect()) continue;
                    // Lowering the option count clears the answer; keeping or raising it keeps the
                    // answer.
                    if (optionCount < choiceItemEntity.getOptionNum()) {
                        choiceItemEntity.setAnswer("");
                    }
                    // A different option count or type changes the numbering.
                    if (optionCount != choiceItemEntity.getOptionNum() || choiceItemEntity.getType() != choice.getOptionType()) {
                        setChangeTopicNumber(true);
                    }
                    choiceItemEntity.setOptionNum(optionCount);
                    if (choice.getOptionType() == 2) {
                        if (choiceItemEntity.getType() != choice.getOptionType()) {
                            // Only on a switch into type 2 is setsIogsIwanMark set to half the
                            // mark, so mark 4 gives 2; choices already of type 2 keep their value.
                            choiceItemEntity.setsIogsIwanMark(choiceItemEntity.getMark() / 2.0F);
                        }
                        choiceItemEntity.setType(2);
                    } else {
                        choiceItemEntity.setType(1);
                        // When switching to single choice, an answer with more than one choice is
                        // cleared and a toast asks for a new one; a one-choice answer is kept.
                        Set<Integer> answers = AnswerSheetUtils.splitChoices(choiceItemEntity.getAnswer());
                        if (answers != null && answers.size() > 1) {
                            choiceItemEntity.setAnswer(null);
                            ToastUtil.showShort(tvOption.getContext(), "多选变更为单选，请重设答案");
                        }

                    }
                }
            }

            // Only the list is refreshed here; updateSubtitle is not called after option changes.
            onDataChanged();
        });
    }

    private void showSplitExerciseDialog() {
        QuestionTypeBean bean = new QuestionTypeBean();
        bean.setSplitQuestion(true);
        bean.setBatch(true);
        List<MultiItemEntity> data = adapter.getData();
        // The gap count and gap-index flag are prefilled from the selected exercise items.
        bean.setGapCount(String.valueOf(AnswerSheetUtils.getExerciseItemNum(data)));
        bean.setShowGapIndex(AnswerSheetUtils.isExerciseItemShowSmallNumber(data));
        bean.setTitle(AnswerSheetUtils.getSelectedEntityTitle(data));
        boolean onlyExercise = AnswerSheetUtils.selectOnlyExercise(data);
        if (onlyExercise) {
            // setOldComplete is set only when the selection is exercise items alone.
            bean.setOldComplete(true);
        }
        if (onlyExercise || AnswerSheetUtils.selectOnlyNewExercise(data)) {
            AnswerSheetPopupWindowUtils.getInstance()
                    .showComplementDialog(bean, getMaxNumber(),
                            (questionTypeBean) -> {
                                // On the complement path the gap index is always shown, whatever
                                // the dialog returned.
                                questionTypeBean.setShowGapIndex(true);
                                splitItems(data, questionTypeBean);
                            });
        } else {
            AnswerSheetPopupWindowUtils.getInstance()
                    .showSimpleDialog(bean, getMaxNumber(), (ques) -> {
                        splitItems(data, ques);
                    });
        }
        // Runs as soon as the dialog is shown, before any callback; splitItems calls it again once
        // items change.
        checkSelected();
    }

    /**
     * Exercise items are resized in place by setExerciseItemNumber. Positions of selected
     * NewItemEntity items are collected in ascending order and passed with the gap count to
     * AnswerSheetHelper.splitItem.
     */
    private void splitItems(List<MultiItemEntity> data, QuestionTypeBean ques) {
        List<Integer> positionList = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            MultiItemEntity multiItemEntity = data.get(i);
            if (multiItemEntity instanceof ExerciseItemEntity) {
                ExerciseItemEntity exerciseItemEntity = (ExerciseItemEntity) multiItemEntity;
                if (exerciseItemEntity.isSelect()) {
                    exerciseItemEntity.getData().setShowSmallNumber(ques.isShowGapIndex());
                    // A blank count different from the requested gap count changes the numbering.
                    if (exerciseItemEntity.getData().getItemList().size() != ques.getGapCountInt()) {
                        setChangeTopicNumber(true);
                    }
                    AnswerSheetUtils.setExerciseItemNumber(exerciseItemEntity, ques.getGapCountInt());
                }
            } else if (multiItemEntity instanceof NewItemEntity) {
                NewItemEntity newItemEntity = (NewItemEntity) multiItemEntity;
                if (newItemEntity.isSelect()) {
                    // A count other than 1 changes the numbering.
                    if (ques.getGapCountInt() != 1) {
                        setChangeTopicNumber(true);
                    }
                    // Each selected new item takes the dialog's question score.
                    newItemEntity.setMark(ques.getQuestionScoreFloat());
                    if (newItemEntity instanceof NewExerciseItemEntity) {
                        NewExerciseItemEntity exerciseItemEntity = (NewExerciseItemEntity) newItemEntity;
                        if (exerciseItemEntity.isHandWritingMode() != exerciseItemEntity.isHandWritingMode()) {
                            setChangeTopicNumber(true);
                        }
                    }
                    newItemEntity.setShowSmallNumber(ques.isShowGapIndex());
                    positionList.add(i);
                }
            }
        }
        // splitItem takes an int[], so the collected positions are copied into one.
        int[] positions = new int[positionList.size()];
        for (int j = 0; j < positionList.size(); j++) {
            positions[j] = positionList.get(j);
        }
        AnswerSheetHelper.splitItem(data, ques.getGapCountInt(), positions);
        // Selection is cleared after the split so the footer recomputes from an empty selection.
        unSelectAll(data);
        checkSelected();
        updateSubtitle();
        onDataChanged();
    }

    /**
     * The BaseItemEntity check comes first, so the TitleItemEntity branch handles only titles that
     * are not BaseItemEntity.
     */
    private void unSelectAll(List<MultiItemEntity> data) {
        for (MultiItemEntity entity : data) {
            if (entity instanceof BaseItemEntity) {
                ((BaseItemEntity) entity).setSelect(false);
            } else if (entity instanceof TitleItemEntity) {
                ((TitleItemEntity) entity).setSelect(false);
            }
        }
    }

    private void onDataChanged() {
        // Flags the state as modified and redraws the whole list, since rows may have been added,
        // removed or changed.
        setChanged(true);
        adapter.notifyDataSetChanged();
    }

    // number of questions that can still be added, out of 200 in total
    private int getMaxNumber() {
        // For example, a total of 180 gives 20; a total above 200 gives a negative value.
        return 200 - AnswerSheetUtils.getTotalNum(adapter.getData());
    }
}
