/*
 * Binds each topic of a two-option question into one row that holds the topic number, two option
 * image views, a count label under each option, a no-answer label and a result icon. convert reads
 * the item's first two options, tags the two image views with codes built from the topic index,
 * and then sets visibility, backgrounds, selected state and images from the type field, the item's
 * option statuses and flags, and the isSetAnswerState field. Type 1 shows how many picked each
 * option; type 2 shows one answer with a result icon, or, in set-answer mode, the picks held in
 * the item's setAnswerList. Both fields apply to every row, so a change shows only after the rows
 * are bound again.
 */
package com.xh.choice.tea.adapter;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.customview.CustomTextView;
import com.xh.choose_module.R;
import com.xh.tea.choice.bean.TeaStudentTopicAnswerInfo;
import com.xh.tea.choice.bean.newresponsebean.ChoiceSingleSelectionBean;
import com.xh.xhcore.common.adaptation.AdaptationTextView;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;

import java.util.List;

public class TeaSynStudentTopicAnswerJudgeAdapter extends BaseQuickAdapter<TeaStudentTopicAnswerInfo, BaseViewHolder> {
    /**
     * When true, both option views are made clickable and their images use the enabled selectors;
     * in type 2 it also makes selection come only from setAnswerList. Shared by all rows.
     */
    private boolean isSetAnswerState = false;
    /**
     * Picks the branch in convert: 1 shows option counts, 2 shows result icons; any other value
     * skips the switch, so visibility and selection stay as the recycled row last had them.
     */
    private int type = 1;

    public TeaSynStudentTopicAnswerJudgeAdapter(List<TeaStudentTopicAnswerInfo> data) {
        // Every row inflates this one layout, so each view id that convert looks up must exist in
        // it.
        super(R.layout.choice_arrange_single_selection_judge_layout_test, data);
    }

    /**
     * Returns this for chaining but does not refresh, so it must be called before the rows bind or
     * be followed by a notify call.
     */
    public TeaSynStudentTopicAnswerJudgeAdapter setType(int type) {
        this.type = type;
        return this;
    }

    /**
     * Rebinds every visible row at once, so the change shows at once.
     */
    public void setSetAnswerState(boolean setAnswerState) {
        isSetAnswerState = setAnswerState;
        notifyDataSetChanged();
    }

    /**
     * Same as setSetAnswerState but without a refresh, returning this so it can be chained with
     * setType while the adapter is being built.
     */
    public TeaSynStudentTopicAnswerJudgeAdapter setSetAnswer(boolean setAnswerState) {
        isSetAnswerState = setAnswerState;
        return this;
    }

    @Override
    protected void convert(final BaseViewHolder helper, TeaStudentTopicAnswerInfo item) {
        // Sizes are set again on every bind because rows are recycled and the design sizes are
        // turned into pixels at run time by the adaptation helper.
        RelativeLayout judge_content_rl = helper.getView(R.id.judge_content_rl);
        ViewGroup.LayoutParams ruleJudegLp = judge_content_rl.getLayoutParams();
        ruleJudegLp.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(90);
        judge_content_rl.setLayoutParams(ruleJudegLp);

        ImageView choice_student_judge_index_iv = helper.getView(R.id.choice_student_judge_index_iv);
        // The cast needs the icon's parent to be a RelativeLayout; any other parent makes the cast
        // throw ClassCastException.
        RelativeLayout.LayoutParams indexIvLp = (RelativeLayout.LayoutParams) choice_student_judge_index_iv.getLayoutParams();
        indexIvLp.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        indexIvLp.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        choice_student_judge_index_iv.setLayoutParams(indexIvLp);

        CustomTextView choice_judge_index_tv = helper.getView(R.id.choice_judge_index_tv);
        RelativeLayout.LayoutParams indexTvLp = (RelativeLayout.LayoutParams) choice_judge_index_tv.getLayoutParams();
        // The 4 unit left margin puts the number text slightly right of the icon it shares a
        // position with, both being 56 by 56.
        int textMargin = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(4);
        indexTvLp.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        indexTvLp.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        indexTvLp.setMargins(textMargin, 0, 0, 0);
        choice_judge_index_tv.setLayoutParams(indexTvLp);
        // A topic index of 3 shows as "3.".
        helper.setText(R.id.choice_judge_index_tv, item.getTopicIndex() + ".");


        RelativeLayout judge_right_rl = helper.getView(R.id.judge_right_rl);
        // These rows sit in a LinearLayout, so their params are cast to LinearLayout.LayoutParams,
        // unlike the views inside them.
        LinearLayout.LayoutParams judegRightLp = (LinearLayout.LayoutParams) judge_right_rl.getLayoutParams();
        judegRightLp.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        judegRightLp.leftMargin = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(20);
        judegRightLp.rightMargin = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        judge_right_rl.setLayoutParams(judegRightLp);

        RelativeLayout judge_wrong_rl = helper.getView(R.id.judge_wrong_rl);
        LinearLayout.LayoutParams judegWrongLp = (LinearLayout.LayoutParams) judge_wrong_rl.getLayoutParams();
        judegWrongLp.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        judegWrongLp.rightMargin = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(23);
        judge_wrong_rl.setLayoutParams(judegWrongLp);


        ImageView choice_single_selection_judge_right_iv = helper.getView(R.id.choice_single_selection_judge_right_iv);
        RelativeLayout.LayoutParams rightJudgeLp = (RelativeLayout.LayoutParams) choice_single_selection_judge_right_iv.getLayoutParams();
        rightJudgeLp.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        rightJudgeLp.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        choice_single_selection_judge_right_iv.setLayoutParams(rightJudgeLp);

        ImageView choice_single_selection_judge_wrong_iv = helper.getView(R.id.choice_single_selection_judge_wrong_iv);
        RelativeLayout.LayoutParams wrongJudgeLp = (RelativeLayout.LayoutParams) choice_single_selection_judge_wrong_iv.getLayoutParams();
        wrongJudgeLp.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        wrongJudgeLp.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        choice_single_selection_judge_wrong_iv.setLayoutParams(wrongJudgeLp);

        AdaptationTextView choice_single_selection_percent_right_tv = helper.getView(R.id.choice_single_selection_percent_right_tv);
        RelativeLayout.LayoutParams percentRightLp = (RelativeLayout.LayoutParams) choice_single_selection_percent_right_tv.getLayoutParams();
        // This top margin of 4 is passed as given, not through dpSpToPxForcePrecision like the
        // other sizes.
        percentRightLp.setMargins(0, 4, 0, 0);
        choice_single_selection_percent_right_tv.setPadding(0, 0, 0, 0);
        choice_single_selection_percent_right_tv.setLineSpacing(0, 1.0f);
        choice_single_selection_percent_right_tv.setLayoutParams(percentRightLp);

        AdaptationTextView choice_single_selection_percent_wrong_tv = helper.getView(R.id.choice_single_selection_percent_wrong_tv);
        RelativeLayout.LayoutParams percentWrongLp = (RelativeLayout.LayoutParams) choice_single_selection_percent_wrong_tv.getLayoutParams();
        percentWrongLp.setMargins(0, 4, 0, 0);
        choice_single_selection_percent_wrong_tv.setPadding(0, 0, 0, 0);
        choice_single_selection_percent_wrong_tv.setLineSpacing(0, 1.0f);
        choice_single_selection_percent_wrong_tv.setLayoutParams(percentWrongLp);

        AdaptationTextView choice_judge_set_no_answer_tv = helper.getView(R.id.choice_judge_set_no_answer_tv);
        RelativeLayout.LayoutParams setAnswerLp = (RelativeLayout.LayoutParams) choice_judge_set_no_answer_tv.getLayoutParams();
        setAnswerLp.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        setAnswerLp.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        choice_judge_set_no_answer_tv.setLayoutParams(setAnswerLp);
        choice_judge_set_no_answer_tv.setPadding(0, 0, 0, 0);
        choice_judge_set_no_answer_tv.setLineSpacing(0, 1.0f);
        // The size is set in dip here, not through the adaptation helper used for the layout
        // sizes.
        choice_judge_set_no_answer_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);

        // Only the first two options are read; a list with fewer than two makes get(1) throw
        // IndexOutOfBoundsException.
        List<ChoiceSingleSelectionBean.OptionsBean> options = item.getOptions();
        ChoiceSingleSelectionBean.OptionsBean aOption = options.get(0);
        ChoiceSingleSelectionBean.OptionsBean bOption = options.get(1);

        // Each option view gets a code of topic index times ten plus its position, so topic 3
        // gives 31 for the first view and 32 for the second; setAnswerList is checked for these
        // same codes to decide which view is selected.
        final int aViewTag = item.getTopicIndex() * 10 + 1;
        choice_single_selection_judge_right_iv.setTag(R.id.tag_answer_index_id, aViewTag);

        final int bViewTag = item.getTopicIndex() * 10 + 2;
        choice_single_selection_judge_wrong_iv.setTag(R.id.tag_answer_index_id, bViewTag);

        String aOptionContent = aOption.getContent();

        // A first option with content "r" keeps the right image on the first view and the wrong
        // image on the second; any other content, null included, swaps them, so the images always
        // follow the first option rather than a fixed order.
        if ("r".equals(aOptionContent)) {
            choice_single_selection_judge_right_iv.setImageResource(R.drawable.choice_selection_judge_right_selector);
            choice_single_selection_judge_wrong_iv.setImageResource(R.drawable.choice_selection_judge_wrong_selector);
        } else {
            choice_single_selection_judge_right_iv.setImageResource(R.drawable.choice_selection_judge_wrong_selector);
            choice_single_selection_judge_wrong_iv.setImageResource(R.drawable.choice_selection_judge_right_selector);
        }


        // An option counts as held when its status is 2 or 3; status 1 is tested apart from these
        // in the type 2 branches below.
        boolean isAHave = (aOption.getStatus() == 3 || aOption.getStatus() == 2);
        boolean isBHave = (bOption.getStatus() == 3 || bOption.getStatus() == 2);

        boolean isCorrectAnswer = item.getIsCorrectAnswer();
        // contains is called on this list in type 1 and in several type 2 paths, so it must not be
        // null when those paths run.
        List<Integer> setAnswerList = item.getSetAnswerList();

        switch (type) {
            case 1:
                // Type 1 hides the result icon and shows the first and second option counts as
                // plain numbers under the two views.
                choice_student_judge_index_iv.setVisibility(View.GONE);
                choice_single_selection_percent_wrong_tv.setVisibility(View.VISIBLE);
                choice_single_selection_percent_right_tv.setVisibility(View.VISIBLE);
                choice_single_selection_percent_right_tv.setText(aOption.getCount() + "");
                choice_single_selection_percent_wrong_tv.setVisibility(View.VISIBLE);
                choice_single_selection_percent_wrong_tv.setText(bOption.getCount() + "");
                // The no-answer label shows only when the item's isCorrectAnswer flag is false.
                choice_judge_set_no_answer_tv.setVisibility((item.getIsCorrectAnswer() ? View.GONE : View.VISIBLE));

                // The first option wins when both match: status 2 or 3, or its code in
                // setAnswerList, selects the first view, and the second view is checked only after
                // that fails.
                if (aOption.getStatus() == 2 || aOption.getStatus() == 3 || setAnswerList.contains(aViewTag)) {
                    choice_single_selection_judge_right_iv.setSelected(true);
                    choice_single_selection_judge_wrong_iv.setSelected(false);
                } else if (bOption.getStatus() == 2 || bOption.getStatus() == 3 || setAnswerList.contains(bViewTag)) {
                    choice_single_selection_judge_right_iv.setSelected(false);
                    choice_single_selection_judge_wrong_iv.setSelected(true);
                } else {
                    choice_single_selection_judge_right_iv.setSelected(false);
                    choice_single_selection_judge_wrong_iv.setSelected(false);
                }
                break;
            case 2:
                // Type 2 hides the counts and the no-answer label in every sub-case, so only
                // selection, backgrounds and the result icon change below.
                choice_judge_set_no_answer_tv.setVisibility(View.GONE);
                choice_single_selection_percent_right_tv.setVisibility(View.GONE);
                choice_single_selection_percent_wrong_tv.setVisibility(View.GONE);

                // In set-answer mode the option statuses are ignored; only the codes in
                // setAnswerList choose the selected view, and both views get the circle
                // background.
                if(isSetAnswerState){
                    choice_student_judge_index_iv.setVisibility(View.GONE);
                    choice_single_selection_judge_right_iv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                    choice_single_selection_judge_wrong_iv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                    if(setAnswerList.contains(aViewTag)){
                        choice_single_selection_judge_right_iv.setSelected(true);
                        choice_single_selection_judge_wrong_iv.setSelected(false);
                    }else if(setAnswerList.contains(bViewTag)){
                        choice_single_selection_judge_right_iv.setSelected(false);
                        choice_single_selection_judge_wrong_iv.setSelected(true);
                    }else{
                        choice_single_selection_judge_right_iv.setSelected(false);
                        choice_single_selection_judge_wrong_iv.setSelected(false);
                    }
                }else{
                    if(isCorrectAnswer){
                        // A correct state of -2 or 2 hides the icon with INVISIBLE, which keeps
                        // its space so the row does not shift; 1 with either option held shows the
                        // right icon; any other state shows the wrong icon.
                        if (item.getCorrectState() == -2 || item.getCorrectState() == 2) {
                            choice_student_judge_index_iv.setVisibility(View.INVISIBLE);
                        } else if ((isAHave && item.getCorrectState() == 1) || (isBHave && item.getCorrectState() == 1)) {
                            choice_student_judge_index_iv.setVisibility(View.VISIBLE);
                            choice_student_judge_index_iv.setImageResource(R.drawable.choice_right_icon);
                        } else {
                            choice_student_judge_index_iv.setVisibility(View.VISIBLE);
                            choice_student_judge_index_iv.setImageResource(R.drawable.choice_wrong_icon);
                        }

                        // The first option is checked first, so when both are held only the first
                        // option's branch runs.
                        if(isAHave){
                            // Here the first option's status is 2 or 3, so this test passes for 3
                            // and falls through for 2.
                            if(aOption.getStatus() == 3 || aOption.getStatus() == 1){
                                choice_single_selection_judge_right_iv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                                choice_single_selection_judge_wrong_iv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                                choice_single_selection_judge_right_iv.setSelected(true);
                                choice_single_selection_judge_wrong_iv.setSelected(false);
                            }else{
                                // With the first option at status 2, a second option at 3 or 1
                                // gives the first view the right background and the second view
                                // the wrong background and selection, so both marks show at once.
                                if(bOption.getStatus() == 3 || bOption.getStatus() == 1){
                                    choice_single_selection_judge_right_iv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_right);
                                    choice_single_selection_judge_wrong_iv.setBackgroundResource(R.mipmap.choice_student_wrong_bg);
                                    choice_single_selection_judge_right_iv.setSelected(false);
                                    choice_single_selection_judge_wrong_iv.setSelected(true);
                                }else{
                                    // With the first option at status 2 and the second at neither
                                    // 3 nor 1, only the first view gets the right background and
                                    // neither view is selected.
                                    choice_single_selection_judge_right_iv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_right);
                                    choice_single_selection_judge_wrong_iv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                                    choice_single_selection_judge_right_iv.setSelected(false);
                                    choice_single_selection_judge_wrong_iv.setSelected(false);
                                }
                            }
                        }else if (isBHave) {
                            if(bOption.getStatus() == 3 || bOption.getStatus() == 1){
                                choice_single_selection_judge_right_iv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                                choice_single_selection_judge_wrong_iv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                                choice_single_selection_judge_right_iv.setSelected(false);
                                choice_single_selection_judge_wrong_iv.setSelected(true);
                            }else{
                                // Reached when the second option's status is 2, so a first option
                                // at 3 or 1 marks the first view as selected with the wrong
                                // background.
                                if(aOption.getStatus() == 3 || aOption.getStatus() == 1){
                                    choice_single_selection_judge_right_iv.setBackgroundResource(R.mipmap.choice_student_wrong_bg);
                                    choice_single_selection_judge_wrong_iv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_right);
                                    choice_single_selection_judge_right_iv.setSelected(true);
                                    choice_single_selection_judge_wrong_iv.setSelected(false);
                                }else{
                                    choice_single_selection_judge_right_iv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                                    choice_single_selection_judge_wrong_iv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_right);
                                    choice_single_selection_judge_right_iv.setSelected(false);
                                    choice_single_selection_judge_wrong_iv.setSelected(false);
                                }
                            }
                        }else{
                            // Neither option has status 2 or 3, so selection comes from status 1
                            // or the codes in setAnswerList, with the first option checked before
                            // the second.
                            choice_single_selection_judge_right_iv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                            choice_single_selection_judge_wrong_iv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                            if (aOption.getStatus() == 1 || setAnswerList.contains(aViewTag)) {
                                choice_single_selection_judge_right_iv.setSelected(true);
                                choice_single_selection_judge_wrong_iv.setSelected(false);
                            } else if (bOption.getStatus() == 1 || setAnswerList.contains(bViewTag)) {
                                choice_single_selection_judge_right_iv.setSelected(false);
                                choice_single_selection_judge_wrong_iv.setSelected(true);
                            } else {
                                choice_single_selection_judge_right_iv.setSelected(false);
                                choice_single_selection_judge_wrong_iv.setSelected(false);
                            }
                        }
                    }else{
                        // When the item's isCorrectAnswer flag is false, no result icon is shown
                        // and selection uses the same status 1 or setAnswerList rule as the case
                        // above.
                        choice_student_judge_index_iv.setVisibility(View.GONE);
                        choice_single_selection_judge_right_iv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                        choice_single_selection_judge_wrong_iv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                        if (aOption.getStatus() == 1 || setAnswerList.contains(aViewTag)) {
                            choice_single_selection_judge_right_iv.setSelected(true);
                            choice_single_selection_judge_wrong_iv.setSelected(false);
                        } else if (bOption.getStatus() == 1 || setAnswerList.contains(bViewTag)) {
                            choice_single_selection_judge_right_iv.setSelected(false);
                            choice_single_selection_judge_wrong_iv.setSelected(true);
                        } else {
                            choice_single_selection_judge_right_iv.setSelected(false);
                            choice_single_selection_judge_wrong_iv.setSelected(false);
                        }

                        choice_student_judge_index_iv.setVisibility(View.GONE);
                    }
                }
                break;
        }

        // This block runs after the switch for every type, so its images replace those set before
        // the switch and its clickable state holds for every row.
        if (isSetAnswerState) {
            choice_single_selection_judge_right_iv.setClickable(true);
            choice_single_selection_judge_wrong_iv.setClickable(true);
            // Same content rule as above: "r" on the first option keeps right on the first view,
            // anything else swaps the two.
            if ("r".equals(aOptionContent)) {
                choice_single_selection_judge_right_iv.setImageResource(R.drawable.choice_selection_judge_right_selector);
                choice_single_selection_judge_wrong_iv.setImageResource(R.drawable.choice_selection_judge_wrong_selector);
            } else {
                choice_single_selection_judge_right_iv.setImageResource(R.drawable.choice_selection_judge_wrong_selector);
                choice_single_selection_judge_wrong_iv.setImageResource(R.drawable.choice_selection_judge_right_selector);
            }
        } else {
            // Outside set-answer mode both views ignore taps, whatever type is set.
            choice_single_selection_judge_wrong_iv.setClickable(false);
            choice_single_selection_judge_right_iv.setClickable(false);

            // Type 1 rows whose isCorrectAnswer flag is false keep the enabled images; every other
            // row that is not in set-answer mode gets the un_enable images.
            if(type == 1 && !isCorrectAnswer){
                if ("r".equals(aOptionContent)) {
                    choice_single_selection_judge_right_iv.setImageResource(R.drawable.choice_selection_judge_right_selector);
                    choice_single_selection_judge_wrong_iv.setImageResource(R.drawable.choice_selection_judge_wrong_selector);
                } else {
                    choice_single_selection_judge_right_iv.setImageResource(R.drawable.choice_selection_judge_wrong_selector);
                    choice_single_selection_judge_wrong_iv.setImageResource(R.drawable.choice_selection_judge_right_selector);
                }
            }else{
                // The un_enable images follow the same content rule, so the right and wrong marks
                // stay on the same views as in the enabled case.
                if ("r".equals(aOptionContent)) {
                    choice_single_selection_judge_right_iv.setImageResource(R.drawable.choice_selection_judge_right_un_enable_selector);
                    choice_single_selection_judge_wrong_iv.setImageResource(R.drawable.choice_selection_judge_wrong_un_enable_selector);
                } else {
                    choice_single_selection_judge_right_iv.setImageResource(R.drawable.choice_selection_judge_wrong_un_enable_selector);
                    choice_single_selection_judge_wrong_iv.setImageResource(R.drawable.choice_selection_judge_right_un_enable_selector);
                }
            }
        }
    }
}
