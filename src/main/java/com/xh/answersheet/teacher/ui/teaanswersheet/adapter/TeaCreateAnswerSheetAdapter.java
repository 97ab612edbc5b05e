/*
 * Drives the teacher's answer-sheet editing list, where each section title entity is followed in
 * one flat list by the question rows that belong to it, and each item type is bound to its own
 * layout and answer widget. Long-pressing a question opens an edit or delete menu, and the options
 * icon on a section title opens add, rename and move actions. Each action changes both the flat
 * adapter data and the title's own sub-item list, renumbers, and ends in myNotifyDataSetChanged,
 * which recomputes marks, redraws and marks the shared StateCreate as changed. Structural edits
 * also set that state's topic-number-changed flag and refresh its subtitle.
 * AnswerCardConfig.canOption() decides whether full editing is offered or only score and title
 * editing.
 */
package com.xh.answersheet.teacher.ui.teaanswersheet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.answersheet.R;
import com.xh.answersheet.common.AnswerCardConfig;
import com.xh.answersheet.common.utils.AnswerSheetUtils;
import com.xh.answersheet.common.widget.ChoiceTopicGroupView;
import com.xh.answersheet.common.widget.EmptyView;
import com.xh.answersheet.common.widget.ExerciseTopicGroupView;
import com.xh.answersheet.common.widget.JudgementTopicGroupView;
import com.xh.answersheet.common.widget.NewExerciseTopicView;
import com.xh.answersheet.common.widget.SimpleTopicView;
import com.xh.answersheet.common.widget.bean.ExerciseTopicGroupBean;
import com.xh.answersheet.common.widget.entity.BaseItemEntity;
import com.xh.answersheet.common.widget.entity.ChoiceItemEntity;
import com.xh.answersheet.common.widget.entity.ExerciseItemEntity;
import com.xh.answersheet.common.widget.entity.JudgmentItemEntity;
import com.xh.answersheet.common.widget.entity.MarkItemEntity;
import com.xh.answersheet.common.widget.entity.NewExerciseItemEntity;
import com.xh.answersheet.common.widget.entity.NewItemEntity;
import com.xh.answersheet.common.widget.entity.SimpleItemEntity;
import com.xh.answersheet.common.widget.entity.TitleItemEntity;
import com.xh.answersheet.common.widget.simple.weiget.ScreenshotCropLayout;
import com.xh.answersheet.teacher.adapter.AnswerSheetListMenuAdapter;
import com.xh.answersheet.teacher.bean.QuestionTypeBean;
import com.xh.answersheet.teacher.ui.teaanswersheet.TeaAnswerSheetView;
import com.xh.answersheet.teacher.ui.teaanswersheet.TeaSimpleTopicEditLayout;
import com.xh.answersheet.teacher.ui.teaanswersheet.state.StateCreate;
import com.xh.answersheet.teacher.utils.AnswerSheetHelper;
import com.xh.answersheet.teacher.utils.AnswerSheetPopupWindowUtils;
import com.xh.answersheet.teacher.widget.QuestionTypeCreateDialog;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Item type codes, as confirmed by the casts in convert: 0 TitleItemEntity, 1 ChoiceItemEntity, 2
 * ExerciseItemEntity, 3 JudgmentItemEntity, 7 SimpleItemEntity, 8 NewExerciseItemEntity, 9
 * MarkItemEntity. Adapter positions are used directly as indices into getData(), which holds while
 * only footers are added, as here.
 */
public class TeaCreateAnswerSheetAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Crop overlay opened by tapping a simple question that has no image yet; it is kept so a
     * second tap while it shows opens nothing new and so onBack can remove it.
     */
    private ScreenshotCropLayout screenshotCropLayout;
    /**
     * Editor for a simple question; a fresh instance replaces this one on each opening, and onBack
     * closes it while it is showing.
     */
    private TeaSimpleTopicEditLayout teaSimpleTopicEditLayout;
    /**
     * Shared editing state that every change reports to through setChanged, setChangeTopicNumber
     * and updateSubtitle.
     */
    private StateCreate state;

    public StateCreate getState() {
        return state;
    }

    /**
     * Receives onDelete when the user deletes the last question of the only section, in place of
     * the adapter removing that section itself.
     */
    private TeaAnswerSheetView.OnEditCallBack editCallBack;

    /**
     * data becomes the list every action below mutates; context is used only to build the footer
     * spacer.
     */
    public TeaCreateAnswerSheetAdapter(List<MultiItemEntity> data, Context context,
            StateCreate stateCreate, TeaAnswerSheetView.OnEditCallBack onEditCallBack) {
        super(data);
        this.state = stateCreate;
        this.editCallBack = onEditCallBack;
        // Each code registered here must match getItemType() of the entities in data, because
        // convert casts by the same codes and a mismatched class would fail there.
        addItemType(0, R.layout.item_tea_create_answer_sheet_title);
        addItemType(1, R.layout.item_tea_create_answer_sheet_choice);
        addItemType(2, R.layout.item_tea_create_answer_sheet_exercise);
        addItemType(3, R.layout.item_tea_create_answer_sheet_judgement);
        addItemType(8, R.layout.item_tea_create_answer_sheet_new_exercise);
        addItemType(7, R.layout.item_tea_create_answer_sheet_simple);
        addItemType(9, R.layout.item_tea_create_answer_sheet_mark);
        // The spacer footer sits after every data row, so it does not shift the data indices that
        // adapter positions are compared with.
        addFooterView(new EmptyView(context, 0, 300));
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view,
                    final int pos) {
                // Section titles and mark rows (type 9) return false, leaving the long press
                // unconsumed, so only real questions get the menu.
                if (getData().get(pos) instanceof TitleItemEntity) {
                    return false;
                }
                if (getData().get(pos).getItemType() == 9) {
                    return false;
                }
                AnswerSheetListMenuAdapter.IAnswerSheetMenuItemClick clickListener =
                        new AnswerSheetListMenuAdapter.IAnswerSheetMenuItemClick() {
                            @Override
                            public void itemClick(int index) {
                                // pos was captured when the long press happened, and the entity is
                                // read again when a menu entry is picked; index 0 means edit and
                                // any other index means delete.
                                final BaseItemEntity itemEntity = (BaseItemEntity) getData()
                                        .get(pos);
                                if (index == 0) {
                                    editTopic(itemEntity, pos);
                                } else {
                                    deleteTopic(itemEntity, stateCreate);
                                }
                            }
                        };
                // With canOption the popup offers edit and delete; without it only edit, which
                // then leads to the score-only dialog in editTopic.
                if (AnswerCardConfig.canOption()) {
                    AnswerSheetPopupWindowUtils.getInstance()
                            .showEditAndDelDialog(clickListener, view, view);
                } else {
                    AnswerSheetPopupWindowUtils.getInstance()
                            .showEditDialog(clickListener, view, view);
                }
                return true;
            }
        });
    }

    /**
     * Counts the section titles in the flat list; deleteTopic treats a count of 1 as the section
     * being emptied is the only one left.
     */
    private int getScanTopicNum() {
        int topicNum = 0;
        for (MultiItemEntity multiItemEntity : getData()) {
            if (multiItemEntity instanceof TitleItemEntity) {
                topicNum++;
            }
        }
        return topicNum;
    }

    /**
     * Removes one question from its section. mode is the sub-item count at which this question is
     * the section's last real one; reaching it means the whole section goes, handed to
     * editCallBack.onDelete when it is the only section, otherwise removed after a confirmation
     * dialog. Below that count the question alone is removed and the list renumbered.
     */
    private void deleteTopic(final BaseItemEntity itemEntity, final StateCreate state) {
        // getParentPosition finds the title row that owns this question in the flat list; the cast
        // relies on every question having its title above it.
        final TitleItemEntity titleItemEntity = (TitleItemEntity) getData()
                .get(getParentPosition(itemEntity));
        // By default the section holds only this question when its sub-item count is 1.
        int mode = 1;
        if (titleItemEntity.getSubItems().size() > 1) {
            int subItemType = titleItemEntity.getSubItems().get(0).getItemType();
            // New-exercise (8) and simple (7) sections keep mode 1 and never hand their number on
            // to a sibling.
            if (subItemType != 8 && subItemType != 7) {
                // a leading mark item shifts the first real sub item by one
                int firstPos = subItemType == 9 ? 1 : 0;
                mode = firstPos + 1;
                // Example: sub items [mark, Q5, Q6] give firstPos 1 and mode 2; deleting Q5 passes
                // number 5 to Q6 so the section still starts at 5, and since size 3 differs from
                // mode 2 the else branch removes Q5 alone.
                if (titleItemEntity.getSubItems().get(firstPos) == itemEntity
                        && titleItemEntity.getSubItems().size() > mode) {
                    titleItemEntity.getSubItems().get(mode).setNumber(itemEntity.getNumber());
                }
            }
        }
        // Example: [mark, Q5] has size 2, equal to mode 2, and a lone [Q5] has size 1, equal to
        // the default mode, so both mean the last question of the section is being deleted.
        if (titleItemEntity.getSubItems().size() == mode) {
            // With a single section the adapter removes nothing itself; it calls onDelete and
            // returns before the topic-number flag at the end is reached.
            if (getScanTopicNum() == 1) {
                editCallBack.onDelete();
                return;
            }
            //剩一道小题会删除大题，进行弹窗提示。
            CommonDialogHelper.getInstance()
                    .setMsgContent("删除最后1道小题会删除这道大题")
                    .setFirstButtonText("删除")
                    .setSecButtonText("取消")
                    .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                        @Override
                        public void firstButtonClick() {
                            // The question leaves both lists first; any sub item still left under
                            // the title, such as the leading mark row in the [mark, Q5] case, is
                            // then dropped from the flat list before the title itself.
                            titleItemEntity.removeSubItem(itemEntity);
                            getData().remove(itemEntity);
                            if (titleItemEntity.getSubItems().size() > 0) {
                                getData().remove(titleItemEntity.getSubItem(0));
                            }
                            getData().remove(titleItemEntity);
                            // Renumbering runs before the redraw so the rebuilt rows show the
                            // numbers after the section is gone.
                            AnswerSheetUtils.resetNumber(getData());
                            myNotifyDataSetChanged();
                            state.updateSubtitle();
                            state.setChangeTopicNumber(true);
                        }

                        @Override
                        public void secButtonClick() {

                        }
                    })
                    .show(false);
        } else {
            titleItemEntity.removeSubItem(itemEntity);
            // Sections of topic type 10 also keep a tree of number paths; the deleted question's
            // numbers array is removed from it, and the cast assumes every question in such a
            // section is a NewExerciseItemEntity.
            if (titleItemEntity.getTopicType() == 10) {
                titleItemEntity.deleteTreeItem(((NewExerciseItemEntity) itemEntity).getNumbers());
            }
            getData().remove(itemEntity);
            AnswerSheetUtils.resetNumber(getData());
            myNotifyDataSetChanged();
            state.updateSubtitle();
        }
        state.setChangeTopicNumber(true);
    }

    /**
     * Binds one row by item type, pushing the entity's values into the row's custom view and
     * installing a listener that writes user changes back into that same entity and marks the
     * state changed. Listeners are set again on every bind, so a recycled view reports to the
     * entity it currently shows.
     */
    @Override
    protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
        switch (item.getItemType()) {
            case 0: {
                TitleItemEntity entity = (TitleItemEntity) item;
                // Example: index 0 with title X renders as the Chinese numeral for 1, the
                // enumeration comma, then X; the stored index is zero-based, hence the +1.
                helper.setText(R.id.tv_item_title, String.format("%s、%s",
                        com.xh.answersheet.teacher.ui.teaanswersheet.utils.TextUtils
                                .getChineseIndex(entity.getIndex() + 1), entity.getTopicTitle()));
                // Shows the section's question count and its total mark, both taken from
                // AnswerSheetUtils so they follow the latest updateAllMark pass.
                helper.setText(R.id.tv_item_subtitle, String.format("（%d题 共%s分）",
                        AnswerSheetUtils.getTopicNum(entity),
                        AnswerSheetUtils.format(entity.getTotalMark())));
                helper.getView(R.id.iv_item_options).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showEditDialog(view, helper);
                        // Each click handler in this adapter ends with trackViewOnClick so the
                        // analytics helper records the click.
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                // Visibility is set in both branches because rows are recycled; setting it only to
                // GONE would leave a reused row in whatever state it last had.
                if(!AnswerCardConfig.canOption()){
                    helper.getView(R.id.iv_item_options).setVisibility(View.GONE);
                }else{
                    helper.getView(R.id.iv_item_options).setVisibility(View.VISIBLE);
                }
                break;
            }
            case 1: {
                final ChoiceItemEntity entity = (ChoiceItemEntity) item;
                ChoiceTopicGroupView itemViewChoiceTopicGroup =
                        helper.getView(R.id.item_view_choice_topic_group);
                // The selection comes back as a string of checked options, and notifyItemChanged
                // rebinds the row so the widget shows the stored answer.
                itemViewChoiceTopicGroup.setIndex(entity.getNumber())
                        .setMode(0)
                        .setChoice(entity.getAnswer()).setChoiceNumber(entity.getOptionNum())
                        .setSingle(entity.isSingle()).setOnSelectChangeListener(
                        new ChoiceTopicGroupView.OnSelectChangeListener() {
                            @Override
                            public void onSelectChange(String checked) {
                                entity.setAnswer(checked);
                                // getAdapterPosition is read when the callback fires rather than
                                // at bind time, so it points at the right row even after rows
                                // above were added or removed.
                                notifyItemChanged(helper.getAdapterPosition());
                                state.setChanged(true);
                            }
                        });
                break;
            }
            case 2: {
                final ExerciseItemEntity entity = (ExerciseItemEntity) item;
                ExerciseTopicGroupView itemViewExerciseTopicGroup =
                        helper.getView(R.id.item_view_exercise_topic_group);
                itemViewExerciseTopicGroup.setMode(0)
                        .setData(entity.getData()).setIndex(entity.getNumber())
                        .setOnAnswerChangeListener(
                                new ExerciseTopicGroupView.OnAnswerChangeListener() {
                                    @Override
                                    public void onAnswerChanged(ExerciseTopicGroupBean answer,
                                            int changeIndex) {
                                        // Fill-in changes are stored without rebinding the row,
                                        // unlike choice and judgement changes, and only mark the
                                        // sheet as changed.
                                        entity.setData(answer);
                                        state.setChanged(true);
                                    }
                                });
                break;
            }
            case 3: {
                final JudgmentItemEntity entity = (JudgmentItemEntity) item;
                JudgementTopicGroupView itemViewJudgementTopicGroup =
                        helper.getView(R.id.item_view_judgement_topic_group);
                // The stored answer must parse as an integer, since Integer.parseInt throws
                // NumberFormatException on an empty or non-numeric string; the chosen index is
                // written back as its decimal string.
                itemViewJudgementTopicGroup.setIndex(entity.getNumber()).select(
                        Integer.parseInt(entity.getAnswer()))
                        .setMode(0)
                        .setOnSelectChangeListener(
                                new JudgementTopicGroupView.OnSelectChangeListener() {
                                    @Override
                                    public void onSelectChange(int checked) {
                                        entity.setAnswer(checked + "");
                                        notifyItemChanged(helper.getAdapterPosition());
                                        state.setChanged(true);
                                    }
                                });
                break;
            }
            case 8: {
                final NewExerciseItemEntity entity = (NewExerciseItemEntity) item;
                NewExerciseTopicView newExerciseTopic =
                        helper.getView(R.id.item_view_new_exercise_topic_group);
                // Copies the entity's answer, number path, grading, stroke data, image path, mark
                // and handwriting setting into the view and finishes with apply(); user edits flow
                // back only through the answer listener.
                newExerciseTopic.setMode(0)
                        .setAnswer(entity.getAnswer())
                        .setNumbers(entity.getNumbers())
                        .setSubjective(entity.isSubjective())
                        .setStrokes(entity.getStrokes())
                        .setBitmapPath(entity.getBitmapPath())
                        .setIndex(entity.getNumber())
                        .setShowSmallNumber(entity.isShowSmallNumber())
                        .setHandWritingMode(entity.isHandWritingMode())
                        .setMark(entity.getMark())
                        .setOnAnswerChangeListener(new NewExerciseTopicView
                                .OnAnswerChangeListener() {
                            @Override
                            public void onAnswerChanged(String answer) {
                                entity.setAnswer(answer);
                                state.setChanged(true);
                            }
                        })
                        .apply();
                break;
            }
            case 7:
                final SimpleItemEntity entity = (SimpleItemEntity) item;
                SimpleTopicView itemViewSimpleTopic = helper.getView(R.id.item_view_simple_topic);
                itemViewSimpleTopic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Without canOption a tap on a simple question only records the click and
                        // opens nothing.
                        if (!AnswerCardConfig.canOption()) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            return;
                        }
                        // A question with neither a local bitmap path nor an image URL has no
                        // content yet, so the tap starts a screenshot crop; any question with an
                        // image opens the editor directly.
                        if (TextUtils.isEmpty(entity.getBitmapPath())
                                && (entity.getImageInfo() == null || TextUtils
                                .isEmpty(entity.getImageInfo().getUrl()))) {
                            if (AnswerCardConfig.canOption()) {
                                // A crop overlay that is already showing blocks a second one, so
                                // repeated taps do not stack overlays.
                                if (screenshotCropLayout != null && screenshotCropLayout.isShow()) {
                                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                    return;
                                }
                                screenshotCropLayout = new ScreenshotCropLayout(view.getContext());
                                screenshotCropLayout.show(new ScreenshotCropLayout
                                        .IScreenshotCropObserver() {
                                    @Override
                                    public void onCropSuccess(String imageLocalPath) {
                                        HLog.d(TAG,
                                                "onCropSuccess: imageLocalPath=" + imageLocalPath);
                                        // The cropped image path is stored on the entity before
                                        // the editor opens so the editor can show it; the editor
                                        // receives this adapter and the row position read when the
                                        // crop finished.
                                        entity.setBitmapPath(imageLocalPath);
                                        teaSimpleTopicEditLayout = new TeaSimpleTopicEditLayout();
                                        teaSimpleTopicEditLayout.setData(
                                                TeaCreateAnswerSheetAdapter.this,
                                                helper.getAdapterPosition());
                                        teaSimpleTopicEditLayout.show(entity);
                                        state.setChanged(true);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                            }
                        } else {
                            // While an editor is showing, further taps do nothing, so only one
                            // editor exists at a time.
                            if (teaSimpleTopicEditLayout == null || !teaSimpleTopicEditLayout
                                    .isShow()) {
                                teaSimpleTopicEditLayout = new TeaSimpleTopicEditLayout();
                                teaSimpleTopicEditLayout.setData(TeaCreateAnswerSheetAdapter.this,
                                        helper.getAdapterPosition());
                                teaSimpleTopicEditLayout.show(entity);
                            }
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                // Binding happens after the click listener is set, and uses the same entity the
                // listener edits, so the view shows what the editor last stored.
                itemViewSimpleTopic
                        .setMode(0)
                        .setNumbers(entity.getNumbers())
                        .setSubjective(entity.isSubjective())
                        .setStrokes(entity.getStrokes())
                        .setBitmapPath(entity.getBitmapPath())
                        .setIndex(entity.getNumber())
                        .setShowSmallNumber(entity.isShowSmallNumber())
                        .setMark(entity.getMark())
                        .setImgInfo(entity.getImageInfo())
                        .apply();
                break;
            case 9: {
                MarkItemEntity markItemEntity = (MarkItemEntity) item;
                // Mark rows only display their text; they get no listener and are excluded from
                // the long-press menu.
                helper.setText(R.id.tvContent, markItemEntity.getContent());
                break;
            }
        }
    }

    /**
     * Back handling for the host: closes the crop overlay first, then the simple-question editor,
     * one layer per call. Returns true when something was closed and false when the host should
     * handle back itself.
     */
    public boolean onBack() {
        if (screenshotCropLayout != null && screenshotCropLayout.isShow()) {
            screenshotCropLayout.remove();
            return true;
        }
        if (teaSimpleTopicEditLayout != null && teaSimpleTopicEditLayout.isShow()) {
            teaSimpleTopicEditLayout.close();
            return true;
        }
        return false;
    }

    /**
     * 编辑当前题目
     */
    private void editTopic(BaseItemEntity entity, int pos) {
        // Builds the dialog title and current score, then opens the full editor with canOption or
        // the score-only editor without it.
        QuestionTypeBean questionTypeBean = new QuestionTypeBean();
        // Types 8 and 7 are numbered by a path, so the title joins the top-level number numbers[0]
        // with AnswerSheetUtils' format of the deeper levels; other types use their single
        // question number.
        if (entity.getItemType() == 8 || entity.getItemType() == 7) {
            NewItemEntity newItem = (NewItemEntity) entity;
            int[] numbers = newItem.getNumbers();
            questionTypeBean.setTitle("编辑第" + numbers[0] + "题" + AnswerSheetUtils.getSubLevelIndexFormat(numbers));
        } else {
            questionTypeBean.setTitle("编辑第" + entity.getNumber() + "题");
        }
        // The float mark is turned into the dialog's score string by concatenation.
        questionTypeBean.setQuestionScore(entity.getMark() + "");
        if (AnswerCardConfig.canOption()) {
            showFullEditDialog(entity, questionTypeBean, pos);
        } else {
            showPartEditDialog(entity, questionTypeBean);
        }
    }

    /**
     * 只编辑分数
     */
    private void showPartEditDialog(final BaseItemEntity item, QuestionTypeBean questionTypeBean) {
        // Score-only editing: the dialog is flagged with setDeskBegin(true), and each callback
        // changes marks but never adds, removes or reorders questions.
        questionTypeBean.setDeskBegin(true);
        // Shared callback for dialogs that change only the score: store the mark, redraw with
        // recomputed totals and refresh the subtitle.
        QuestionTypeCreateDialog.IQuestionTypeCallback iQuestionTypeCallback =
                new QuestionTypeCreateDialog.IQuestionTypeCallback() {
                    @Override
                    public void onSubmit(QuestionTypeBean questionTypeBean) {
                        item.setMark(questionTypeBean.getQuestionScoreFloat());
                        myNotifyDataSetChanged();
                        state.updateSubtitle();
                    }
                };
        if (item.getItemType() == 1) {
            ChoiceItemEntity choiceItemEntity = (ChoiceItemEntity) item;
            questionTypeBean.setOptionType(choiceItemEntity.getType());
            questionTypeBean.setLeakScore(choiceItemEntity.getsIogsIwanMark() + "");
            // Choice questions with option type 1 use the judgement dialog and change only the
            // score; other option types use the choice dialog, whose callback also stores
            // sIogsIwanMark from the leak score field.
            if (questionTypeBean.getOptionType() == 1) {
                AnswerSheetPopupWindowUtils.getInstance()
                        .showJudgeDialog(questionTypeBean, iQuestionTypeCallback);
            } else {
                AnswerSheetPopupWindowUtils.getInstance()
                        .showChoiceDialog(questionTypeBean,
                                new QuestionTypeCreateDialog.IQuestionTypeCallback() {
                                    @Override
                                    public void onSubmit(QuestionTypeBean questionTypeBean) {
                                        item.setMark(questionTypeBean.getQuestionScoreFloat());
                                        ((ChoiceItemEntity) item).setsIogsIwanMark(
                                                questionTypeBean.getLeakScoreFloat());
                                        myNotifyDataSetChanged();
                                        state.updateSubtitle();
                                    }
                                });
            }

        } else if (item.getItemType() == 2) {
            ExerciseItemEntity exerciseItemEntity = (ExerciseItemEntity) item;
            // The gap count is shown for reference but the existing gaps are kept; on submit every
            // gap gets the new per-question score and indices 1 to n in list order.
            questionTypeBean.setGapCount(exerciseItemEntity.getData().getItemList().size() + "");
            questionTypeBean.setTotalScore(exerciseItemEntity.getMark() + "");
            AnswerSheetPopupWindowUtils.getInstance()
                    .showComplementDialog(questionTypeBean,
                            new QuestionTypeCreateDialog.IQuestionTypeCallback() {
                                @Override
                                public void onSubmit(QuestionTypeBean questionTypeBean) {
                                    ExerciseItemEntity entity = (ExerciseItemEntity) item;
                                    entity.setMark(questionTypeBean.getQuestionScoreFloat());
                                    entity.getData()
                                            .setShowSmallNumber(questionTypeBean.isShowGapIndex());
                                    // Example: three gaps submitted with score 2 end up with
                                    // indices 1, 2 and 3, each worth 2.
                                    int gapIndex = 1;
                                    for (ExerciseTopicGroupBean.Item value : entity.getData()
                                            .getItemList()) {
                                        value.setMark(questionTypeBean.getQuestionScoreFloat());
                                        value.setIndex(gapIndex++);
                                    }
                                    myNotifyDataSetChanged();
                                    state.updateSubtitle();
                                }
                            });
        } else {
            // Judgement, new-exercise and simple questions all use the judgement dialog here with
            // the shared score-only callback.
            AnswerSheetPopupWindowUtils.getInstance()
                    .showJudgeDialog(questionTypeBean, iQuestionTypeCallback);
        }
    }

    /**
     * 全编辑
     */
    private void showFullEditDialog(final BaseItemEntity item, QuestionTypeBean questionTypeBean,
            final int pos) {
        // Full editing by question type: each branch seeds questionTypeBean with the current
        // values, opens the matching dialog and applies the submitted bean in its callback,
        // redrawing and refreshing the subtitle afterwards.
        if (item.getItemType() == 1) {
            ChoiceItemEntity choiceItemEntity = (ChoiceItemEntity) item;
            questionTypeBean.setOptionCount(choiceItemEntity.getOptionNum() + "");
            questionTypeBean.setOptionType(choiceItemEntity.getType());
            questionTypeBean.setLeakScore(choiceItemEntity.getsIogsIwanMark() + "");
            AnswerSheetPopupWindowUtils.getInstance()
                    .showChoiceDialog(questionTypeBean,
                            new QuestionTypeCreateDialog.IQuestionTypeCallback() {
                                @Override
                                public void onSubmit(QuestionTypeBean questionTypeBean) {
                                    ChoiceItemEntity entity = (ChoiceItemEntity) item;
                                    // Shrinking the option count clears the answer, because a
                                    // stored choice could name an option that no longer exists;
                                    // growing it keeps the answer.
                                    if (entity.getOptionNum()
                                            > questionTypeBean.getOptionCountInt()) {
                                        entity.setAnswer("");
                                    }
                                    // Only a change of option count or option type sets the
                                    // topic-number-changed flag; a score-only change leaves it
                                    // alone.
                                    if (entity.getOptionNum()
                                            != questionTypeBean.getOptionCountInt()
                                            || entity.getType()
                                            != questionTypeBean.getOptionType()) {
                                        state.setChangeTopicNumber(true);
                                    }
                                    entity.setMark(questionTypeBean.getQuestionScoreFloat());
                                    entity.setOptionNum(questionTypeBean.getOptionCountInt());
                                    entity.setType(questionTypeBean.getOptionType());
                                    entity.setsIogsIwanMark(
                                            questionTypeBean.getLeakScoreFloat());
                                    myNotifyDataSetChanged();
                                    state.updateSubtitle();
                                }
                            });
        } else if (item.getItemType() == 2) {
            ExerciseItemEntity exerciseItemEntity = (ExerciseItemEntity) item;
            questionTypeBean.setTotalScore(exerciseItemEntity.getMark() + "");
            // The per-gap score is read from the first gap, so this branch needs the question to
            // have at least one gap.
            questionTypeBean.setQuestionScore(
                    exerciseItemEntity.getData().getItemList().get(0).getMark() + "");
            questionTypeBean.setGapCount(exerciseItemEntity.getData().getItemList().size() + "");
            questionTypeBean.setShowGapIndex(exerciseItemEntity.getData().isShowSmallNumber());
            AnswerSheetPopupWindowUtils.getInstance()
                    .showComplementDialog(questionTypeBean,
                            new QuestionTypeCreateDialog.IQuestionTypeCallback() {
                                @Override
                                public void onSubmit(QuestionTypeBean questionTypeBean) {
                                    ExerciseItemEntity entity = (ExerciseItemEntity) item;
                                    entity.setMark(questionTypeBean.getQuestionScoreFloat());
                                    entity.getData()
                                            .setShowSmallNumber(questionTypeBean.isShowGapIndex());
                                    // mu is the gap-count difference. Example: 3 gaps resized to 5
                                    // give mu 2 and two empty gaps are appended; resized to 1 give
                                    // mu -2, and the loop from -2 up to -1 removes the last gap
                                    // twice.
                                    int mu =
                                            questionTypeBean.getGapCountInt() - entity.getData()
                                                    .getItemList().size();
                                    if (mu > 0) {
                                        for (int i = 0; i < mu; i++) {
                                            ExerciseTopicGroupBean.Item item =
                                                    new ExerciseTopicGroupBean.Item(0, "",
                                                            questionTypeBean
                                                                    .getQuestionScoreFloat());
                                            entity.getData().getItemList().add(item);
                                        }
                                    } else if (mu < 0) {
                                        for (int i = mu; i < 0; i++) {
                                            entity.getData().getItemList()
                                                    .remove(entity.getData().getItemList().size()
                                                            - 1);
                                        }
                                    }
                                    // After resizing, every gap, new or kept, gets the submitted
                                    // score and is renumbered 1 to n in list order.
                                    int gapIndex = 1;
                                    for (ExerciseTopicGroupBean.Item value : entity.getData()
                                            .getItemList()) {
                                        value.setMark(questionTypeBean.getQuestionScoreFloat());
                                        value.setIndex(gapIndex++);
                                    }
                                    myNotifyDataSetChanged();
                                    state.updateSubtitle();
                                }
                            });
        } else if (item.getItemType() == 3) {
            AnswerSheetPopupWindowUtils.getInstance()
                    .showJudgeDialog(questionTypeBean,
                            new QuestionTypeCreateDialog.IQuestionTypeCallback() {
                                @Override
                                public void onSubmit(QuestionTypeBean questionTypeBean) {
                                    item.setMark(questionTypeBean.getQuestionScoreFloat());
                                    myNotifyDataSetChanged();
                                    state.updateSubtitle();
                                }
                            });
        } else if (item.getItemType() == 8 || item.getItemType() == 10) {
            // New-exercise rows of type 8 or 10 are cast to NewExerciseItemEntity and edited as
            // one gap that the submit may split.
            NewExerciseItemEntity entity = (NewExerciseItemEntity) item;
            questionTypeBean.setTotalScore(entity.getMark() + "");
            questionTypeBean.setQuestionScore(entity.getMark() + "");
            questionTypeBean.setShowGapIndex(entity.isShowSmallNumber());
            questionTypeBean.setAnswerType(entity.isHandWritingMode() ? 1 : 0);
            questionTypeBean.setCorrectType(entity.isSubjective() ? 1 : 0);
            // The dialog starts at one gap; any other submitted count is handed to splitItem
            // below.
            questionTypeBean.setGapCount("1");
            questionTypeBean.setShowGapIndex(entity.isShowSmallNumber());
            // setSmallEdit is on when the question's number path has four or more levels and off
            // otherwise.
            if (entity.getNumbers().length >= 4) {
                questionTypeBean.setSmallEdit(true);
            } else {
                questionTypeBean.setSmallEdit(false);
            }
            AnswerSheetPopupWindowUtils.getInstance()
                    .showComplementDialog(questionTypeBean,
                            new QuestionTypeCreateDialog.IQuestionTypeCallback() {
                                @Override
                                public void onSubmit(QuestionTypeBean questionTypeBean) {
                                    NewExerciseItemEntity entity = (NewExerciseItemEntity) item;
                                    // The old handwriting mode is read before the setters run so
                                    // the check below can detect a switch between modes.
                                    boolean isWritingMode = entity.isHandWritingMode();
                                    entity.setMark(questionTypeBean.getQuestionScoreFloat());
                                    entity.setSubjective(
                                            questionTypeBean.getCorrectType() == 1);
                                    entity.setHandWritingMode(
                                            questionTypeBean.getAnswerType() == 1);
                                    // showSmallNumber is set to true on every submit, whatever the
                                    // dialog's gap-index choice was.
                                    entity.setShowSmallNumber(true);
                                    // A gap count other than 1 or a change of handwriting mode
                                    // sets the topic-number-changed flag; otherwise only marks and
                                    // grading settings change.
                                    if (questionTypeBean.getGapCountInt() != 1
                                            || isWritingMode != entity.isHandWritingMode()) {
                                        state.setChangeTopicNumber(true);
                                    }
                                    // pos is the flat-list position captured at long-press time;
                                    // it is passed with the submitted gap count to
                                    // AnswerSheetHelper.splitItem, which works on the full data
                                    // list.
                                    AnswerSheetHelper.splitItem(getData(),
                                            questionTypeBean.getGapCountInt(),
                                            new int[]{pos});
                                    myNotifyDataSetChanged();
                                    state.updateSubtitle();
                                }
                            });
        } else if (item.getItemType() == 7) {
            SimpleItemEntity entity = (SimpleItemEntity) item;
            questionTypeBean.setTotalScore(entity.getMark() + "");
            questionTypeBean.setQuestionScore(entity.getMark() + "");
            questionTypeBean.setGapCount("1");
            questionTypeBean.setShowGapIndex(true);
            // For simple questions setSmallEdit is on once the number path has two or more levels.
            if (entity.getNumbers().length >= 2) {
                questionTypeBean.setSmallEdit(true);
            } else {
                questionTypeBean.setSmallEdit(false);
            }
            AnswerSheetPopupWindowUtils.getInstance()
                    .showSimpleDialog(questionTypeBean, 0,
                            new QuestionTypeCreateDialog.IQuestionTypeCallback() {
                                @Override
                                public void onSubmit(QuestionTypeBean questionTypeBean) {
                                    SimpleItemEntity entity = (SimpleItemEntity) item;
                                    entity.setMark(questionTypeBean.getQuestionScoreFloat());
                                    // The flag is decided from the gap count, while the split
                                    // below uses getSmallCount, so the two come from different
                                    // fields of the bean.
                                    if (questionTypeBean.getGapCountInt() != 1) {
                                        state.setChangeTopicNumber(true);
                                    }
                                    AnswerSheetHelper.splitItem(getData(),
                                            questionTypeBean.getSmallCount(),
                                            new int[]{pos});
                                    myNotifyDataSetChanged();
                                    state.updateSubtitle();
                                }
                            });
        }
    }

    /**
     * Options menu of a section title. With canOption, the first section's menu has no move-up
     * entry, so indices are 0 add, 1 rename, 2 move down; other sections have 2 move up and 3 move
     * down. The last section gets a variant without move down. Without canOption only renaming is
     * offered, and any picked index renames.
     */
    private void showEditDialog(final View view, final BaseViewHolder helper) {
        if (AnswerCardConfig.canOption()) {
            // Position 0 is the first section because the list starts with a title row.
            if (helper.getAdapterPosition() == 0) {
                AnswerSheetListMenuAdapter.IAnswerSheetMenuItemClick clickListener =
                        new AnswerSheetListMenuAdapter.IAnswerSheetMenuItemClick() {
                            @Override
                            public void itemClick(int index) {
                                switch (index) {
                                    case 0:
                                        addTopic(helper);
                                        break;
                                    case 1:
                                        showEditTitleDlg(helper);
                                        break;
                                    case 2:
                                        moveDown(helper);
                                        break;
                                    default:
                                }
                            }
                        };
                // A section that is both first and last gets the popup without either move entry.
                if (isLastScanTopic(helper)) {
                    AnswerSheetPopupWindowUtils.getInstance()
                            .showEditQuestionNoUpAndDown(clickListener,
                                    view, helper.getConvertView());
                } else {
                    AnswerSheetPopupWindowUtils.getInstance()
                            .showEditQuestionNoUp(clickListener,
                                    view, helper.getConvertView());
                }
            } else {
                AnswerSheetListMenuAdapter.IAnswerSheetMenuItemClick clickListener =
                        new AnswerSheetListMenuAdapter.IAnswerSheetMenuItemClick() {
                            @Override
                            public void itemClick(int index) {
                                switch (index) {
                                    case 0:
                                        addTopic(helper);
                                        break;
                                    case 1:
                                        showEditTitleDlg(helper);
                                        break;
                                    case 2:
                                        moveUp(helper);
                                        break;
                                    case 3:
                                        moveDown(helper);
                                        break;
                                    default:
                                }
                            }
                        };
                if (isLastScanTopic(helper)) {
                    AnswerSheetPopupWindowUtils.getInstance()
                            .showEditQuestionNoDown(clickListener,
                                    view, helper.getConvertView());
                } else {
                    AnswerSheetPopupWindowUtils.getInstance()
                            .showEditQuestion(clickListener,
                                    view, helper.getConvertView());
                }
            }
        } else {
            AnswerSheetPopupWindowUtils.getInstance()
                    .showEditQuestionOnlyTitle(new AnswerSheetListMenuAdapter
                            .IAnswerSheetMenuItemClick() {
                        @Override
                        public void itemClick(int index) {
                            showEditTitleDlg(helper);
                        }
                    }, view, helper.getConvertView());
        }
    }

    /**
     * A section is last when its title position plus its row count reaches the last data index.
     * Example: 10 rows with a title at 6 followed by 3 questions give 6 + 3 = 9, so it is last.
     */
    private boolean isLastScanTopic(final BaseViewHolder helper) {
        return helper.getAdapterPosition() + getSubItems(helper.getAdapterPosition())
                == getData().size() - 1;
    }

    private void showEditTitleDlg(final BaseViewHolder helper) {
        // Reads the title at the row's current position and, once the popup returns a new title,
        // stores it and redraws; numbering and the topic-number flag are untouched.
        final TitleItemEntity titleItem = (TitleItemEntity) getData().get(helper.getAdapterPosition());
        AnswerSheetPopupWindowUtils.getInstance()
                .showEditTitle(titleItem.getTopicTitle(),
                        new AnswerSheetPopupWindowUtils.IEditTitleCallback() {
                            @Override
                            public void callback(String title) {
                                titleItem.setTopicTitle(title);
                                myNotifyDataSetChanged();
                            }
                        });
    }

    /**
     * Counts the flat rows after position up to the next title or the end, i.e. the rows shown
     * under that section. Example: [T, a, b, T, c] gives 2 for position 0 and 1 for position 3.
     * This count can differ from the title's own sub-item list, which addTopic allows for.
     */
    private int getSubItems(int position) {
        int count = 0;
        for (int i = position + 1; i < getData().size(); i++) {
            if (getData().get(i) instanceof TitleItemEntity) {
                break;
            }
            count++;
        }
        return count;
    }

    private void moveDown(final BaseViewHolder helper) {
        int subItems = getSubItems(helper.getAdapterPosition());
        // A section already at the end only shows a toast and nothing moves.
        if (helper.getAdapterPosition() + subItems == getData().size() - 1) {
            ToastUtils.showShort("已到底部");
            return;
        }
        // nextPos is the title of the following section, directly after this section's last row.
        int nextPos = helper.getAdapterPosition() + subItems + 1;
        int nextSubNum = getSubItems(nextPos);
        // insertPos is where the next section ends once this block is taken out. Example: A at 0
        // with 2 questions and B at 3 with 1 give nextPos 3, nextSubNum 1 and insertPos 3 + 1 - 2
        // = 2.
        int insertPos = nextPos + nextSubNum - (subItems);
        List<MultiItemEntity> list = new ArrayList<>();
        // Removing at the same index repeatedly takes the block out in order: the title first,
        // then its questions.
        for (int i = 0; i < subItems + 1; i++) {
            list.add(getData().remove(helper.getAdapterPosition()));
        }
        // Inserting the block in reverse at one fixed index restores its order; in the example the
        // list becomes B, b1, A, a1, a2.
        for (int i = 0; i < subItems + 1; i++) {
            getData().add(insertPos, list.get(list.size() - i - 1));
        }
        // Only the flat list is reordered; numbering is recomputed and the topic-number flag set
        // before the redraw.
        AnswerSheetUtils.resetNumber(getData());
        state.setChangeTopicNumber(true);
        myNotifyDataSetChanged();
    }

    /**
     * Every data change in this adapter ends here: marks are recomputed from the data before the
     * full redraw so section subtitles show fresh totals, and the state is then marked as changed.
     */
    public void myNotifyDataSetChanged() {
        AnswerSheetUtils.updateAllMark(getData());
        this.notifyDataSetChanged();
        state.setChanged(true);
    }

    private void moveUp(final BaseViewHolder helper) {
        // The first section cannot move up, so position 0 only shows a toast.
        if (helper.getAdapterPosition() == 0) {
            ToastUtils.showShort("已到顶部");
            return;
        }
        // The backward scan stops at the nearest title above, which is the previous section's
        // title; insertPos stays 0 if no title is found.
        int insertPos = 0;
        for (int i = helper.getAdapterPosition() - 1; i >= 0; i--) {
            if (getData().get(i) instanceof TitleItemEntity) {
                insertPos = i;
                break;
            }
        }
        int subItems = getSubItems(helper.getAdapterPosition());
        List<MultiItemEntity> list = new ArrayList<>();
        for (int i = 0; i < subItems + 1; i++) {
            list.add(getData().remove(helper.getAdapterPosition()));
        }
        // Example: A, a1, B, b1 with B at 2 give insertPos 0; removing leaves A, a1, and inserting
        // b1 then B at 0 yields B, b1, A, a1.
        for (int i = 0; i < subItems + 1; i++) {
            getData().add(insertPos, list.get(list.size() - i - 1));
        }
        AnswerSheetUtils.resetNumber(getData());
        state.setChangeTopicNumber(true);
        myNotifyDataSetChanged();
    }

    /**
     * 添加题目
     */
    private void addTopic(final BaseViewHolder helper) {
        // maxNumber is how many more questions fit under the 200 cap; 0 stops here with a toast,
        // otherwise it is passed to the dialog that asks for the count.
        int maxNumber = getMaxNumber();
        if (maxNumber == 0) {
            ToastUtils.showShort("最多创建200道题目");
            return;
        }
        final TitleItemEntity titleItemEntity =
                (TitleItemEntity) getData().get(helper.getAdapterPosition());
        // subItems is the number of flat rows under this title; the new questions go right after
        // them.
        int subItems = getSubItems(helper.getAdapterPosition());
        int curNumber = 1;
        if (titleItemEntity.getSubItems().size() > 0) {
            BaseItemEntity subItem;
            // The flat row count is used as an index into the title's own sub-item list; when it
            // is out of range, including -1 when no rows follow the title, the exception falls
            // back to the last sub item.
            try {
                subItem = titleItemEntity.getSubItems().get(subItems - 1);
            } catch (Exception e) {
                e.printStackTrace();
                subItem =
                        titleItemEntity.getSubItems().get(titleItemEntity.getSubItems().size() - 1);
            }
            // Types 8 and 7 are numbered by path, so the next number follows the top-level part
            // numbers[0]; other types use their plain number. Example: a last question numbered 7
            // gives curNumber 8.
            if (subItem.getItemType() == 8) {
                NewExerciseItemEntity subItem1 = (NewExerciseItemEntity) subItem;
                curNumber = subItem1.getNumbers()[0] + 1;
            } else if (subItem.getItemType() == 7) {
                SimpleItemEntity subItem1 = (SimpleItemEntity) subItem;
                curNumber = subItem1.getNumbers()[0] + 1;
            } else {
                curNumber = subItem.getNumber() + 1;
            }
        }
        final int finalCurNumber = curNumber;
        // index is the flat position right after the section's last row, where new questions are
        // inserted in order.
        int index = helper.getAdapterPosition() + subItems + 1;
        // The topic-number flag is set as soon as the dialog opens, before anything is submitted.
        state.setChangeTopicNumber(true);
        if (titleItemEntity.getTopicType() == 1) {
            AnswerSheetPopupWindowUtils.getInstance()
                    .showChoiceDialog(null, maxNumber,
                            new QuestionTypeCreateDialog.IQuestionTypeCallback() {
                                @Override
                                public void onSubmit(QuestionTypeBean questionTypeBean) {
                                    int questionCount = questionTypeBean.getQuestionCountInt();
                                    // checkLimitNumber may refuse the requested count for this
                                    // section type and current data; nothing is added then.
                                    if(!AnswerCardConfig.checkLimitNumber(titleItemEntity.getTopicType(),getData(),questionCount)){
                                        return;
                                    }
                                    for (int i = 0; i < questionCount; i++) {
                                        ChoiceItemEntity entity = new ChoiceItemEntity(index, 4, 1,
                                                0.5f, "");
                                        entity.setMark(questionTypeBean.getQuestionScoreFloat());
                                        entity.setOptionNum(
                                                questionTypeBean.getOptionCountInt());
                                        entity.setType(questionTypeBean.getOptionType());
                                        entity.setsIogsIwanMark(
                                                questionTypeBean.getLeakScoreFloat());
                                        // Each new question is numbered upward from curNumber and
                                        // is added both to the title's sub items and to the flat
                                        // list at consecutive positions from index.
                                        entity.setNumber(finalCurNumber + i);
                                        titleItemEntity.addSubItem(entity);
                                        addData(index + i, entity);
                                    }
                                    // The renumbering pass starts right after the inserted block
                                    // and is told how many questions were added, so later sections
                                    // follow on. Example: 2 questions inserted at index 5 start
                                    // the pass at 7.
                                    rearrangeNumber(index + questionCount, questionCount,
                                            getData());
                                    myNotifyDataSetChanged();
                                    state.updateSubtitle();
                                }
                            });
        } else if (titleItemEntity.getTopicType() == 2) {
            AnswerSheetPopupWindowUtils.getInstance()
                    .showComplementDialog(null, maxNumber,
                            new QuestionTypeCreateDialog.IQuestionTypeCallback() {
                                @Override
                                public void onSubmit(QuestionTypeBean questionTypeBean) {
                                    int questionCount = questionTypeBean.getQuestionCountInt();
                                    if(!AnswerCardConfig.checkLimitNumber(titleItemEntity.getTopicType(),getData(),questionCount)){
                                        return;
                                    }
                                    for (int i = 0; i < questionCount; i++) {
                                        // Each new fill-in question gets one gap carrying the
                                        // per-question score, while the question's own mark is the
                                        // dialog's total score.
                                        ExerciseTopicGroupBean exerciseTopicGroupBean =
                                                new ExerciseTopicGroupBean(false, 1,
                                                        finalCurNumber + i, 2.0f);
                                        List<ExerciseTopicGroupBean.Item> itemList = new ArrayList<>();
                                        itemList.add(new ExerciseTopicGroupBean.Item(1, "",
                                                questionTypeBean.getQuestionScoreFloat()));
                                        exerciseTopicGroupBean.setItemList(itemList);
                                        ExerciseItemEntity entity = new ExerciseItemEntity(
                                                exerciseTopicGroupBean);
                                        entity.setMark(questionTypeBean.getTotalScoreFloat());
                                        entity.getData()
                                                .setShowSmallNumber(
                                                        questionTypeBean.isShowGapIndex());
                                        entity.setNumber(finalCurNumber + i);
                                        titleItemEntity.addSubItem(entity);
                                        addData(index + i, entity);
                                    }
                                    rearrangeNumber(index + questionCount, questionCount,
                                            getData());
                                    myNotifyDataSetChanged();
                                    state.updateSubtitle();
                                }
                            });
        } else if (titleItemEntity.getTopicType() == 3) {
            AnswerSheetPopupWindowUtils.getInstance()
                    .showJudgeDialog(null, maxNumber,
                            new QuestionTypeCreateDialog.IQuestionTypeCallback() {
                                @Override
                                public void onSubmit(QuestionTypeBean questionTypeBean) {
                                    int questionCount = questionTypeBean.getQuestionCountInt();
                                    if(!AnswerCardConfig.checkLimitNumber(titleItemEntity.getTopicType(),getData(),questionCount)){
                                        return;
                                    }
                                    for (int i = 0; i < questionCount; i++) {
                                        JudgmentItemEntity entity = new JudgmentItemEntity();
                                        entity.setMark(questionTypeBean.getQuestionScoreFloat());
                                        entity.setNumber(finalCurNumber + i);
                                        titleItemEntity.addSubItem(entity);
                                        addData(index + i, entity);
                                    }
                                    rearrangeNumber(index + questionCount, questionCount,
                                            getData());
                                    myNotifyDataSetChanged();
                                    state.updateSubtitle();
                                }
                            });
        } else if (titleItemEntity.getTopicType() == 8
                || titleItemEntity.getTopicType() == 10) {
            AnswerSheetPopupWindowUtils.getInstance()
                    .showComplementDialog(null, maxNumber,
                            new QuestionTypeCreateDialog.IQuestionTypeCallback() {
                                @Override
                                public void onSubmit(QuestionTypeBean questionTypeBean) {
                                    int questionCount = questionTypeBean.getQuestionCountInt();
                                    if(!AnswerCardConfig.checkLimitNumber(titleItemEntity.getTopicType(),getData(),questionCount)){
                                        return;
                                    }
                                    // Sections of type 8 or 10 leave building and inserting the
                                    // questions at index to AnswerSheetHelper, starting from
                                    // finalCurNumber.
                                    AnswerSheetHelper.createNewCompletionEntity(getData(),
                                            titleItemEntity, questionTypeBean, finalCurNumber,
                                            index);
                                    rearrangeNumber(index + questionCount, questionCount,
                                            getData());
                                    myNotifyDataSetChanged();
                                    state.updateSubtitle();
                                }
                            });
        } else if (titleItemEntity.getTopicType() == 7) {
            // Simple sections reuse the judgement dialog for count and score, then
            // AnswerSheetHelper.createSimpleEntity builds and inserts the entities.
            AnswerSheetPopupWindowUtils.getInstance()
                    .showJudgeDialog(null, maxNumber,
                            new QuestionTypeCreateDialog.IQuestionTypeCallback() {
                                @Override
                                public void onSubmit(QuestionTypeBean questionTypeBean) {
                                    int questionCount = questionTypeBean.getQuestionCountInt();
                                    if(!AnswerCardConfig.checkLimitNumber(titleItemEntity.getTopicType(),getData(),questionCount)){
                                        return;
                                    }
                                    AnswerSheetHelper.createSimpleEntity(getData(), titleItemEntity,
                                            questionTypeBean, finalCurNumber,
                                            index);
                                    rearrangeNumber(index + questionCount, questionCount,
                                            getData());
                                    myNotifyDataSetChanged();
                                    state.updateSubtitle();
                                }
                            });
        }
    }

    /**
     * 重新排列编号
     *
     * @param totalCount 总共需要排版的顺序
     */
    private void rearrangeNumber(int startIndex, int totalCount, List<MultiItemEntity> list) {
        // Runs three AnswerSheetUtils numbering passes in a fixed order: the range pass from
        // startIndex over totalCount, then resetNumbers, then resetNumber over the whole list.
        AnswerSheetUtils.rearrangeNumber(startIndex, totalCount, list);
        AnswerSheetUtils.resetNumbers(list);
        AnswerSheetUtils.resetNumber(list);
    }

    /**
     * 最大可创建题目个数
     */
    private int getMaxNumber() {
        // Remaining room under a fixed cap of 200 questions as counted by
        // AnswerSheetUtils.getTotalNum. Example: 195 existing questions leave 5, and 200 leave 0,
        // which addTopic rejects.
        int total = AnswerSheetUtils.getTotalNum(getData());
        return 200 - total;
    }
}
