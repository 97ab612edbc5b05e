/*
 * Binds each TeaStudentTopicAnswerInfo to one row of a true/false question in a BaseQuickAdapter
 * list. On every bind, convert forces fixed dp sizes onto the row's views, takes the item's first
 * two options as the two answer slots, and tags each slot image with an id built from the topic
 * index. The type field chooses between a per-option count display (1) and a review or answering
 * display (2). isSetAnswerState, set through setSetAnswerState or setSetAnswer, switches between
 * answer entry and read-only review. After the type branch, a final step sets clickability and
 * slot icons from that same state.
 */
package com.xh.synchronous.adapter;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.R;
import com.xh.business_module.customview.CustomTextView;
import com.xh.tea.choice.bean.TeaStudentTopicAnswerInfo;
import com.xh.tea.choice.bean.newresponsebean.ChoiceSingleSelectionBean;
import com.xh.xhcore.common.adaptation.AdaptationTextView;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;

import java.util.List;

/**
 * Each row uses one layout, and every bind resets sizes, visibility, backgrounds, selection and
 * icons, so a recycled holder carries nothing over from its previous item as long as type is 1 or
 * 2.
 */
public class TeaSynStudentTopicAnswerJudgeAdapter extends BaseQuickAdapter<TeaStudentTopicAnswerInfo, BaseViewHolder> {

    /**
     * When true, both slots are clickable and show the enabled icons; in type 2 it also replaces
     * the review marks with plain selection from the answer list.
     */
    private boolean isSetAnswerState = false;
    /**
     * Only 1 and 2 have branches in convert; any other value skips the switch, so the visibility
     * and selection the holder had from its last bind are kept.
     */
    private int type = 1;

    public TeaSynStudentTopicAnswerJudgeAdapter(List<TeaStudentTopicAnswerInfo> data) {
        super(R.layout.choice_arrange_single_selection_judge_layout_test, data);
    }

    /**
     * Returns this so it can be chained after the constructor; it does not refresh rows already
     * bound, so call it before data is shown or refresh yourself.
     */
    public TeaSynStudentTopicAnswerJudgeAdapter setType(int type) {
        this.type = type;
        return this;
    }


    /**
     * Refreshes every visible row at once, because the mode changes clickability, icons and, in
     * type 2, the whole selection logic.
     */
    public void setSetAnswerState(boolean setAnswerState) {
        this.isSetAnswerState = setAnswerState;
        notifyDataSetChanged();
    }

    /**
     * Chainable variant that sets the same flag without notifyDataSetChanged, meant for setup
     * before the adapter is attached.
     */
    public TeaSynStudentTopicAnswerJudgeAdapter setSetAnswer(boolean isSetAnswer) {
        this.isSetAnswerState = isSetAnswer;
        return this;
    }

    @Override
    protected void convert(BaseViewHolder helper, TeaStudentTopicAnswerInfo item) {
        // Sizes are converted from dp through TextViewAdaptationUtil on each bind, so the row
        // keeps the same proportions whatever the layout XML holds.
        RelativeLayout contentParentLayout = helper.getView(R.id.judge_content_rl);
        ViewGroup.LayoutParams layoutParams = contentParentLayout.getLayoutParams();
        layoutParams.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(90);
        contentParentLayout.setLayoutParams(layoutParams);
        ImageView indexIv = helper.getView(R.id.choice_student_judge_index_iv);
        RelativeLayout.LayoutParams paramsIndexIv = (RelativeLayout.LayoutParams) indexIv.getLayoutParams();
        paramsIndexIv.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        paramsIndexIv.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        indexIv.setLayoutParams(paramsIndexIv);


        CustomTextView indexTv = helper.getView(R.id.choice_judge_index_tv);
        RelativeLayout.LayoutParams paramsIndexTv = (RelativeLayout.LayoutParams) indexTv.getLayoutParams();
        int marginIndexTv = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(4);
        paramsIndexTv.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        paramsIndexTv.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        paramsIndexTv.setMargins(marginIndexTv, 0, 0, 0);
        indexTv.setLayoutParams(paramsIndexTv);
        // Shows the topic number with a trailing dot, e.g. topic 3 reads "3.".
        helper.setText(R.id.choice_judge_index_tv, item.getTopicIndex() + ".");

        RelativeLayout rightRlLayout = helper.getView(R.id.judge_right_rl);
        LinearLayout.LayoutParams paramsRight = (LinearLayout.LayoutParams) rightRlLayout.getLayoutParams();
        paramsRight.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        paramsRight.leftMargin = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(20);
        paramsRight.rightMargin = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        rightRlLayout.setLayoutParams(paramsRight);

        RelativeLayout wrongRlLayout = helper.getView(R.id.judge_wrong_rl);
        LinearLayout.LayoutParams paramsWrong = (LinearLayout.LayoutParams) wrongRlLayout.getLayoutParams();
        paramsWrong.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        paramsWrong.rightMargin = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(23);
        wrongRlLayout.setLayoutParams(paramsWrong);

        ImageView rightLayout = helper.getView(R.id.choice_single_selection_judge_right_iv);
        RelativeLayout.LayoutParams layoutParamsRight = (RelativeLayout.LayoutParams) rightLayout.getLayoutParams();
        layoutParamsRight.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        layoutParamsRight.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        rightLayout.setLayoutParams(layoutParamsRight);

        ImageView wrongLayout = helper.getView(R.id.choice_single_selection_judge_wrong_iv);
        RelativeLayout.LayoutParams layoutParamsWrong = (RelativeLayout.LayoutParams) wrongLayout.getLayoutParams();
        layoutParamsWrong.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        layoutParamsWrong.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        wrongLayout.setLayoutParams(layoutParamsWrong);
        AdaptationTextView rightSelectionTv = helper.getView(R.id.choice_single_selection_percent_right_tv);
        RelativeLayout.LayoutParams paramsRightTv = (RelativeLayout.LayoutParams) rightSelectionTv.getLayoutParams();
        // This top margin is passed as 4 raw pixels, unlike the surrounding sizes, which go
        // through the dp conversion.
        int margin = 4;
        paramsRightTv.setMargins(0, margin, 0, 0);
        rightSelectionTv.setPadding(0, 0, 0, 0);
        rightSelectionTv.setLineSpacing(0f, 1);
        rightSelectionTv.setLayoutParams(paramsRightTv);

        AdaptationTextView wrongSelectionTv = helper.getView(R.id.choice_single_selection_percent_wrong_tv);
        RelativeLayout.LayoutParams paramsWrongTv = (RelativeLayout.LayoutParams) wrongSelectionTv.getLayoutParams();
        paramsWrongTv.setMargins(0, margin, 0, 0);
        wrongSelectionTv.setPadding(0, 0, 0, 0);
        wrongSelectionTv.setLineSpacing(0f, 1);
        wrongSelectionTv.setLayoutParams(paramsWrongTv);

        AdaptationTextView setNotAnswerTv = helper.getView(R.id.choice_judge_set_no_answer_tv);
        RelativeLayout.LayoutParams paramsSetNoAnswerTv = (RelativeLayout.LayoutParams) setNotAnswerTv.getLayoutParams();
        paramsSetNoAnswerTv.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        paramsSetNoAnswerTv.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        setNotAnswerTv.setLayoutParams(paramsSetNoAnswerTv);
        setNotAnswerTv.setPadding(0, 0, 0, 0);
        setNotAnswerTv.setLineSpacing(0f, 1);
        // Text size is given in dip directly rather than through the adaptation helper.
        setNotAnswerTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        // Index 0 is always treated as the first slot and index 1 as the second, so the list must
        // hold at least two options or get(1) throws IndexOutOfBoundsException.
        List<ChoiceSingleSelectionBean.OptionsBean> judgeOptions = item.getOptions();
        ChoiceSingleSelectionBean.OptionsBean rightOption;
        ChoiceSingleSelectionBean.OptionsBean wrongOption;
        rightOption = judgeOptions.get(0);
        wrongOption = judgeOptions.get(1);
        // Slot ids are topicIndex * 10 plus 1 or 2, e.g. topic 3 gives 31 and 32; the same values
        // are looked up in the item's answer list to decide which slot is selected.
        int rightViewIndex = item.getTopicIndex() * 10 + 1;
        rightLayout.setTag(R.id.tag_answer_index_id, rightViewIndex);
        int wrongViewIndex = item.getTopicIndex() * 10 + 2;
        wrongLayout.setTag(R.id.tag_answer_index_id, wrongViewIndex);

        // 选项的值 对 null判断
        String contentStr = rightOption.getContent();
        // If the first option's content is "r", the first slot shows the right icon and the second
        // the wrong icon; any other content, including null, swaps them. These images are set
        // again after the switch.
        if ("r".equals(contentStr)) {
            rightLayout.setImageResource(R.drawable.choice_selection_judge_right_selector);
            wrongLayout.setImageResource(R.drawable.choice_selection_judge_wrong_selector);
        } else {
            rightLayout.setImageResource(R.drawable.choice_selection_judge_wrong_selector);
            wrongLayout.setImageResource(R.drawable.choice_selection_judge_right_selector);
        }
        // rightAnswer and wrongAnswer are true for an option whose status is 2 or 3; the review
        // branch below separately treats status 1 or 3 as the selected option.
        boolean rightAnswer = rightOption.getStatus() == 3 || rightOption.getStatus() == 2;
        boolean wrongAnswer = wrongOption.getStatus() == 3 || wrongOption.getStatus() == 2;
        // Same values as rightViewIndex and wrongViewIndex, used only in the type 1 branch.
        int answerIndexRight = (item.getTopicIndex() * 10 + 1);
        int answerIndexWrong = (item.getTopicIndex() * 10 + 2);
        boolean isCorrectAnswer = item.getIsCorrectAnswer();
        // Whenever a branch reaches contains on this list, a null list throws
        // NullPointerException.
        List<Integer> studentAnswers = item.getSetAnswerList();
        // Type 1 shows counts; type 2 shows either answer entry or review depending on
        // isSetAnswerState.
        switch (type) {
            case 1: {  // 教师预览 暂无需重设背景
                indexIv.setVisibility(View.GONE);
                wrongSelectionTv.setVisibility(View.VISIBLE);
                rightSelectionTv.setVisibility(View.VISIBLE);
                // Counts are shown as plain numbers under each slot.
                rightSelectionTv.setText(rightOption.getCount() + "");
                wrongSelectionTv.setVisibility(View.VISIBLE);
                wrongSelectionTv.setText(wrongOption.getCount() + "");
                // The no-answer label appears only when isCorrectAnswer is false.
                setNotAnswerTv.setVisibility(!isCorrectAnswer ? View.VISIBLE : View.GONE);
                // The first slot wins when both slots qualify, e.g. both statuses are 2, so at
                // most one slot is ever selected.
                if (rightAnswer || studentAnswers.contains(answerIndexRight)) {
                    rightLayout.setSelected(true);
                    wrongLayout.setSelected(false);
                } else if (wrongAnswer || studentAnswers.contains(answerIndexWrong)) {
                    rightLayout.setSelected(false);
                    wrongLayout.setSelected(true);
                } else {
                    rightLayout.setSelected(false);
                    wrongLayout.setSelected(false);
                }
                break;
            }
            case 2: { //试题作答试题回顾
                setNotAnswerTv.setVisibility(View.GONE);
                rightSelectionTv.setVisibility(View.GONE);
                wrongSelectionTv.setVisibility(View.GONE);
                // In answer entry the selection depends only on the answer list, not on option
                // status, and the result mark is hidden.
                if (isSetAnswerState) {  //考试或者布置作答
                    indexIv.setVisibility(View.GONE);
                    rightLayout.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                    wrongLayout.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                    if (studentAnswers.contains(rightViewIndex)) {
                        rightLayout.setSelected(true);
                        wrongLayout.setSelected(false);
                    } else if (studentAnswers.contains(wrongViewIndex)) {
                        rightLayout.setSelected(false);
                        wrongLayout.setSelected(true);
                    } else {
                        rightLayout.setSelected(false);
                        wrongLayout.setSelected(false);
                    }
                } else {
                    if (isCorrectAnswer) {
                        // Correct states -2 and 2 use INVISIBLE rather than GONE, so the mark's
                        // space in the row stays reserved.
                        if (item.getCorrectState() == -2 || item.getCorrectState() == 2) { //不反馈和分层反馈
                            indexIv.setVisibility(View.INVISIBLE);
                        } else {
                            // Because && binds tighter than ||, this equals (rightAnswer ||
                            // wrongAnswer) && correctState == 1; e.g. correctState 1 with neither
                            // answer true falls through to the wrong icon.
                            if (rightAnswer && item.getCorrectState() == 1 || wrongAnswer && item.getCorrectState() == 1) {
                                indexIv.setVisibility(View.VISIBLE);
                                indexIv.setImageResource(R.drawable.choice_right_icon);
                            } else {
                                indexIv.setVisibility(View.VISIBLE);
                                indexIv.setImageResource(R.drawable.choice_wrong_icon);
                            }
                        }
                        // When the first slot has status 2 or 3: if it also has status 1 or 3,
                        // both slots get the plain circle and the first is selected; if instead
                        // the second has status 1 or 3, the first gets the right background, the
                        // second the student-wrong background and is selected; otherwise only the
                        // first gets the right background and nothing is selected.
                        if (rightAnswer) {
                            if (rightOption.getStatus() == 3 || rightOption.getStatus() == 1) {
                                rightLayout.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                                wrongLayout.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                                rightLayout.setSelected(true);
                                wrongLayout.setSelected(false);
                            } else if (wrongOption.getStatus() == 3 || wrongOption.getStatus() == 1) {
                                rightLayout.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_right);
                                wrongLayout.setBackgroundResource(R.mipmap.choice_student_wrong_bg);
                                rightLayout.setSelected(false);
                                wrongLayout.setSelected(true);
                            } else {
                                rightLayout.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_right);
                                wrongLayout.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                                rightLayout.setSelected(false);
                                wrongLayout.setSelected(false);
                            }
                        } else if (wrongAnswer) {
                            if (wrongOption.getStatus() == 3 || wrongOption.getStatus() == 1) {
                                rightLayout.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                                wrongLayout.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                                rightLayout.setSelected(false);
                                wrongLayout.setSelected(true);
                            } else if (rightOption.getStatus() == 3 || rightOption.getStatus() == 1) {
                                rightLayout.setBackgroundResource(R.mipmap.choice_student_wrong_bg);
                                wrongLayout.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_right);
                                rightLayout.setSelected(true);
                                wrongLayout.setSelected(false);
                            } else {
                                rightLayout.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                                wrongLayout.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_right);
                                rightLayout.setSelected(false);
                                wrongLayout.setSelected(false);
                            }
                        } else {
                            // With neither option at status 2 or 3, no right or wrong backgrounds
                            // are drawn and selection comes from status 1 or the answer list, the
                            // first slot taking priority.
                            rightLayout.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                            wrongLayout.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                            if (rightOption.getStatus() == 1 || studentAnswers.contains(rightViewIndex)) {
                                rightLayout.setSelected(true);
                                wrongLayout.setSelected(false);
                            } else if (wrongOption.getStatus() == 1 || studentAnswers.contains(wrongViewIndex)) {
                                rightLayout.setSelected(false);
                                wrongLayout.setSelected(true);
                            } else {
                                rightLayout.setSelected(false);
                                wrongLayout.setSelected(false);
                            }
                        }
                    } else {
                        // Same selection rule as the branch above, with the result mark hidden
                        // before and after.
                        indexIv.setVisibility(View.GONE);
                        rightLayout.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                        wrongLayout.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                        if (rightOption.getStatus() == 1 || studentAnswers.contains(rightViewIndex)) {
                            rightLayout.setSelected(true);
                            wrongLayout.setSelected(false);
                        } else if (wrongOption.getStatus() == 1 || studentAnswers.contains(wrongViewIndex)) {
                            rightLayout.setSelected(false);
                            wrongLayout.setSelected(true);
                        } else {
                            rightLayout.setSelected(false);
                            wrongLayout.setSelected(false);
                        }
                        indexIv.setVisibility(View.GONE);
                    }
                }
                break;
            }
        }
        // Runs after the type branch on every bind, so these icon choices override the ones set
        // near the top of convert.
        if (isSetAnswerState) {
            rightLayout.setClickable(true);
            wrongLayout.setClickable(true);
            // Repeats the "r" check so the enabled icons match the slot order while answering.
            if ("r".equals(contentStr)) {
                rightLayout.setImageResource(R.drawable.choice_selection_judge_right_selector);
                wrongLayout.setImageResource(R.drawable.choice_selection_judge_wrong_selector);
            } else {
                rightLayout.setImageResource(R.drawable.choice_selection_judge_wrong_selector);
                wrongLayout.setImageResource(R.drawable.choice_selection_judge_right_selector);
            }
        } else {
            wrongLayout.setClickable(false);
            rightLayout.setClickable(false);
            // Type 1 rows with isCorrectAnswer false keep the enabled icons; every other read-only
            // row gets the un_enable variants below.
            if (type == 1 && !isCorrectAnswer) {
                if ("r".equals(contentStr)) {
                    rightLayout.setImageResource(R.drawable.choice_selection_judge_right_selector);
                    wrongLayout.setImageResource(R.drawable.choice_selection_judge_wrong_selector);
                } else {
                    rightLayout.setImageResource(R.drawable.choice_selection_judge_wrong_selector);
                    wrongLayout.setImageResource(R.drawable.choice_selection_judge_right_selector);
                }
            } else {
                // Same slot order rule as before, using the disabled icon selectors.
                if ("r".equals(contentStr)) {
                    rightLayout.setImageResource(R.drawable.choice_selection_judge_right_un_enable_selector);
                    wrongLayout.setImageResource(R.drawable.choice_selection_judge_wrong_un_enable_selector);
                } else {
                    rightLayout.setImageResource(R.drawable.choice_selection_judge_wrong_un_enable_selector);
                    wrongLayout.setImageResource(R.drawable.choice_selection_judge_right_un_enable_selector);
                }
            }
        }
    }

}
