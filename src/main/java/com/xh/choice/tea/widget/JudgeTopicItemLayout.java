/*
 * Renders one true/false question row: an index label, two option icons with their choice counts,
 * a no-answer label and a result mark. setData binds a pair of SelectionEntity objects and picks
 * visibility, icons, backgrounds and selected state by display mode. Mode 1 shows counts; mode 2
 * shows either a clickable choice or the answered state. Click listeners installed by setData
 * toggle between the two icons. They write the choice back into the entities' isAnswer and into
 * the caller's answerIndexList, which is shared state keyed by adapterPosition * 10 + childIndex.
 */
package com.xh.choice.tea.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.customview.CustomTextView;
import com.xh.business_module.db.SelectionEntity;
import com.xh.choose_module.R;
import com.xh.common.util.Utils;
import com.xh.xhcore.common.adaptation.AdaptationTextView;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;

import java.util.List;

/**
 * <p>
 * Description:
 * 判断布局
 * </p>
 */

public class JudgeTopicItemLayout extends LinearLayout {

    private static final String TAG = "JudgeTopicItemLayout";
    /**
     * Result mark for read-only mode 2 rows, showing either the right or the wrong icon. It is
     * GONE or INVISIBLE in every other case.
     */
    private ImageView judgeIv;
    //数字
    private CustomTextView indexTv;
    //正确选项框
    private LinearLayout rightRl;
    //错误选项框
    private LinearLayout wrongRl;
    //正确选择图标
    private ImageView judgeRightIv;
    //错误选择图标
    private ImageView judgeWrongIv;

    //正确选项选择数
    private AdaptationTextView percentRightTv;
    //错误选项选择数
    private AdaptationTextView percentWrongTv;

    //未答
    private AdaptationTextView noAnswerTv;

    /**
     * Inflater and root are created lazily and only once by initView.
     */
    private LayoutInflater mInflater;
    /**
     * Because inflate is called with this as root and attaches, this holds the row view itself, so
     * lookups search this layout's children.
     */
    private View mRootView;
    private RelativeLayout mItemContentRl;

    public JudgeTopicItemLayout(Context context) {
        this(context, null);
    }

    public JudgeTopicItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JudgeTopicItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The inflater is built from Utils.getContext() rather than the constructor's context, so
        // inflated views take that context's resources and theme.
        if(mInflater == null) mInflater = LayoutInflater.from(Utils.getContext());

        // The null guard keeps the layout from being inflated and attached twice if initView runs
        // again.
        if(mRootView == null){
            mRootView = mInflater.inflate(R.layout.choice_arrange_single_selection_judge_item,this);
            mItemContentRl = mRootView.findViewById(R.id.judge_content_rl);
            judgeIv =mRootView.findViewById(R.id.choice_student_judge_index_iv);
            indexTv = mRootView.findViewById(R.id.choice_judge_index_tv);
            rightRl = mRootView.findViewById(R.id.judge_right_rl);
            wrongRl =mRootView .findViewById(R.id.judge_wrong_rl);
            judgeRightIv = mRootView.findViewById(R.id.choice_single_selection_judge_right_iv);
            judgeWrongIv = mRootView.findViewById(R.id.choice_single_selection_judge_wrong_iv);
            percentRightTv = mRootView.findViewById(R.id.choice_single_selection_percent_right_tv);
            percentWrongTv = mRootView.findViewById(R.id.choice_single_selection_percent_wrong_tv);
            noAnswerTv = mRootView.findViewById(R.id.choice_judge_set_no_answer_tv);
        }
    }

    /**
     * Removes padding and extra line spacing (multiplier 1, extra 0) and sets the text size to 18
     * in the TextView's default sp unit.
     */
    private void setNoAnswerTvParam() {
        noAnswerTv.setPadding(0,0,0,0);
        noAnswerTv.setLineSpacing(0,1);
        noAnswerTv.setTextSize(18);
    }

    /**
     * The top margin of 4 is raw pixels, not converted like the other sizes. The cast requires the
     * label's parent to be a RelativeLayout.
     */
    private void setPercentWrongTvParam() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)percentWrongTv.getLayoutParams();
        layoutParams.setMargins(0,4,0,0);
        percentWrongTv.setPadding(0,0,0,0);
        percentWrongTv.setLineSpacing(0,1);
        percentWrongTv.setLayoutParams(layoutParams);
    }

    private void setPercentRightTvParam() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)percentRightTv.getLayoutParams();
        layoutParams.setMargins(0,4,0,0);
        percentRightTv.setPadding(0,0,0,0);
        percentRightTv.setLineSpacing(0,1);
        percentRightTv.setLayoutParams(layoutParams);
    }

    /**
     * Icon size is 56 units converted through TextViewAdaptationUtil, so it scales with that
     * adaptation rather than plain dp.
     */
    private void setJudgeWrongIvParam() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) judgeWrongIv.getLayoutParams();
        layoutParams.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        layoutParams.height = (int)  TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        judgeWrongIv.setLayoutParams(layoutParams);
    }

    private void setJudgeRightIvParam() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) judgeRightIv.getLayoutParams();
        layoutParams.width = (int)  TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        layoutParams.height = (int)TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        judgeRightIv.setLayoutParams(layoutParams);
    }

    /**
     * The plain LayoutParams here is LinearLayout.LayoutParams, so wrongRl's parent must be a
     * LinearLayout or the cast throws.
     */
    private void setWrongRlParam() {
        LayoutParams layoutParams = (LayoutParams) wrongRl.getLayoutParams();
        layoutParams.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        layoutParams.rightMargin = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(23);

        wrongRl.setLayoutParams(layoutParams);
    }

    /**
     * Same sizing as setWrongRlParam, plus a 20-unit left margin and a 56-unit right margin
     * separating the right option from the wrong one.
     */
    private void setRightRlParam() {
        LayoutParams layoutParams = (LayoutParams) rightRl.getLayoutParams();
        layoutParams.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        layoutParams.leftMargin = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(20);
        layoutParams.rightMargin = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        rightRl.setLayoutParams(layoutParams);
    }

    /**
     * Fixes the index label to a 56-unit square with a 10-unit left margin inside its
     * RelativeLayout parent.
     */
    private void setIndexTvParam() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) indexTv.getLayoutParams();
        int indexTvMarginLeft = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(10);
        layoutParams.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        layoutParams.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        layoutParams.setMargins(indexTvMarginLeft,0,0,0);
        indexTv.setLayoutParams(layoutParams);
    }

    /**
     * The height goes onto mItemContentRl's LayoutParams object, which is then set on this row.
     * The row and the content view hold the same params instance.
     */
    private void setItemContentParam() {
        int lineItemHeight = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(120);
        ViewGroup.LayoutParams layoutParams =  mItemContentRl.getLayoutParams();
        layoutParams.height = lineItemHeight;
        // setData fills the row for question adapterPosition. rightSelection and wrongSelection
        // are the two options, and answerIndexList is mutated by the click listeners. Any
        // chooseModel other than 1 or 2 skips the visibility and selection setup, leaving whatever
        // the previous binding set.
        setLayoutParams(layoutParams);
    }
    /*
     * adapterPosition 题目具体位置
     * chooseModel 展示模式，只处理 1 和 2
     * canClick 是否可以点击
     * */
    public void setData(SelectionEntity rightSelection, SelectionEntity wrongSelection, boolean isAnswer,
                        List<Integer> answerIndexList, int adapterPosition, int chooseModel, boolean canClick) {
        // Example: adapterPosition 3 shows "3.".
        indexTv.setText(adapterPosition + ".");
        String option = rightSelection.getOption();
        // Tag key: adapterPosition 3 with childIndex 1 gives 31. Keys stay distinct across rows
        // only while childIndex is within 0..9.
        int tagPosition = adapterPosition * 10 + rightSelection.getChildIndex();
        judgeRightIv.setTag(R.id.tag_answer_index_id, tagPosition);
        int wrongTagPosition = adapterPosition * 10 + wrongSelection.getChildIndex();
        judgeWrongIv.setTag(R.id.tag_answer_index_id, wrongTagPosition);

        // When option equals "r", each icon gets its own selector. Otherwise the two icons swap
        // drawables, so the right slot shows the wrong image and vice versa.
        if ("r".equals(option)) {
            judgeRightIv.setImageResource(R.drawable.choice_selection_judge_right_selector);
            judgeWrongIv.setImageResource(R.drawable.choice_selection_judge_wrong_selector);
        } else {
            judgeRightIv.setImageResource(R.drawable.choice_selection_judge_wrong_selector);
            judgeWrongIv.setImageResource(R.drawable.choice_selection_judge_right_selector);
        }

        // Only isAnswer == 1 counts as checked; the value -1 is handled separately in mode 2.
        boolean rightChecked = rightSelection.getIsAnswer() == 1;
        boolean wrongChecked = wrongSelection.getIsAnswer() == 1;
        switch (chooseModel) {
            // Mode 1 shows both select counts, and shows the no-answer label only when isAnswer is
            // false.
            case 1:
                judgeIv.setVisibility(View.GONE);
                percentWrongTv.setVisibility(View.VISIBLE);
                percentRightTv.setVisibility(View.VISIBLE);
                percentRightTv.setText(rightSelection.getSelectCount() + "");
                percentWrongTv.setVisibility(View.VISIBLE);
                percentWrongTv.setText(wrongSelection.getSelectCount() + "");
                noAnswerTv.setVisibility(isAnswer ? View.GONE : View.VISIBLE);

                // Right takes precedence: if both options are flagged or listed, only the right
                // icon is selected.
                if (rightChecked || answerIndexList.contains(tagPosition)) {
                    judgeRightIv.setSelected(true);
                    judgeWrongIv.setSelected(false);
                } else if (wrongChecked || answerIndexList.contains(wrongTagPosition)) {
                    judgeRightIv.setSelected(false);
                    judgeWrongIv.setSelected(true);
                } else {
                    judgeRightIv.setSelected(false);
                    judgeWrongIv.setSelected(false);
                }
                break;
            // Mode 2 hides counts and the no-answer label in all three sub-cases below.
            case 2:
                noAnswerTv.setVisibility(View.GONE);
                percentRightTv.setVisibility(View.GONE);
                percentWrongTv.setVisibility(View.GONE);
                // In the clickable case, selection comes only from answerIndexList, not from the
                // entities' flags.
                if (canClick) {
                    judgeIv.setVisibility(View.GONE);
                    judgeRightIv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                    judgeWrongIv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                    //如果答案索引集合里有，表示已选
                    if (answerIndexList.contains(tagPosition)) {
                        judgeRightIv.setSelected(true);
                        judgeWrongIv.setSelected(false);
                    } else if (answerIndexList.contains(wrongTagPosition)) {
                        judgeRightIv.setSelected(false);
                        judgeWrongIv.setSelected(true);
                    } else {
                        judgeRightIv.setSelected(false);
                        judgeWrongIv.setSelected(false);
                    }
                    // 用户答题显示判断
                } else {
                    // Read-only and answered: the result mark and backgrounds compare each
                    // option's isAnswer flag with its isChoose flag.
                    if (isAnswer) {
                        // An isAnswer of -1 on the right option makes the mark INVISIBLE, keeping
                        // its space in the layout, unlike GONE.
                        if (rightSelection.getIsAnswer() == -1) {
                            judgeIv.setVisibility(View.INVISIBLE);
                        } else {
                            // 判断答案
                            if ((rightChecked && rightSelection.getIsChoose() == 1) || (wrongChecked && wrongSelection.getIsChoose() == 1)) {
                                judgeIv.setVisibility(View.VISIBLE);
                                judgeIv.setImageResource(R.drawable.choice_right_icon);
                            } else {
                                judgeIv.setVisibility(View.VISIBLE);
                                judgeIv.setImageResource(R.drawable.choice_wrong_icon);
                            }
                        }

                        // When the right option is flagged: if it was also chosen, both get plain
                        // circles and right is selected. If the other was chosen, right gets the
                        // correct background, wrong gets the error background, and wrong is
                        // selected. If neither was chosen, right gets the correct background and
                        // nothing is selected.
                        if (rightChecked) {
                            if (rightSelection.getIsChoose() == 1) { // 选对
                                judgeRightIv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                                judgeWrongIv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                                judgeRightIv.setSelected(true);
                                judgeWrongIv.setSelected(false);
                            } else if (wrongSelection.getIsChoose() == 1){ //选错
                                judgeRightIv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_right);
                                judgeWrongIv.setBackgroundResource(R.mipmap.choice_student_wrong_bg);
                                judgeRightIv.setSelected(false);
                                judgeWrongIv.setSelected(true);
                            }else {
                                judgeRightIv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_right);
                                judgeWrongIv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                                judgeRightIv.setSelected(false);
                                judgeWrongIv.setSelected(false);
                            }
                        }else if (wrongChecked) {
                            if (wrongSelection.getIsChoose() == 1) { // 选对
                                judgeRightIv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                                judgeWrongIv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                                judgeRightIv.setSelected(false);
                                judgeWrongIv.setSelected(true);
                            } else if (rightSelection.getIsChoose() == 1) { //选错
                                judgeRightIv.setBackgroundResource(R.mipmap.choice_student_wrong_bg);
                                judgeWrongIv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_right);
                                judgeRightIv.setSelected(true);
                                judgeWrongIv.setSelected(false);
                            }else {
                                judgeRightIv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                                judgeWrongIv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_right);
                                judgeRightIv.setSelected(false);
                                judgeWrongIv.setSelected(false);
                            }
                        }else {
                            // Neither option is flagged, so both get plain backgrounds and
                            // selection follows isChoose alone.
                            judgeRightIv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                            judgeWrongIv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                            if (rightSelection.getIsChoose() == 1) {
                                judgeRightIv.setSelected(true);
                                judgeWrongIv.setSelected(false);
                            } else if (wrongSelection.getIsChoose() == 1) {
                                judgeRightIv.setSelected(false);
                                judgeWrongIv.setSelected(true);
                            }else {
                                judgeRightIv.setSelected(false);
                                judgeWrongIv.setSelected(false);
                            }
                        }
                    } else {
                        // Unanswered rows show a pending choice from either isChoose or
                        // answerIndexList, with right again taking precedence.
                        judgeIv.setVisibility(View.GONE);
                        judgeRightIv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                        judgeWrongIv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                        // 未答题，显示选中后的样式
                        if (rightSelection.getIsChoose() == 1 || answerIndexList.contains(tagPosition)) {
                            judgeRightIv.setSelected(true);
                            judgeWrongIv.setSelected(false);
                        }else  if (wrongSelection.getIsChoose() == 1 || answerIndexList.contains(wrongTagPosition)) {
                            judgeRightIv.setSelected(false);
                            judgeWrongIv.setSelected(true);
                        } else {
                            judgeRightIv.setSelected(false);
                            judgeWrongIv.setSelected(false);
                        }
                        judgeIv.setVisibility(View.GONE);
                    }
                }
                break;
        }

        // setData replaces the listener on every call. It captures this call's entities, list and
        // tag keys, so a recycled row acts on the latest binding.
        judgeRightIv.setOnClickListener((v -> {
            // 选择模式
            judgeRightIv.setSelected(!judgeRightIv.isSelected());
            judgeWrongIv.setSelected(false);
            int isAnswerT = judgeRightIv.isSelected() ? 1 : 0;
            rightSelection.setIsAnswer(isAnswerT);
            // Selecting right forces wrong's isAnswer to 0. Deselecting right leaves wrong's
            // isAnswer as it was. Example: wrong was 1 and right is tapped, so right becomes 1 and
            // wrong becomes 0.
            wrongSelection.setIsAnswer(isAnswerT == 0 ? wrongSelection.getIsAnswer() : 0);
            if (isAnswerT != 0) {
                // After a select, the list holds this row's right key and not its wrong key. The
                // contains check keeps the key from being added twice.
                if (!answerIndexList.contains(tagPosition)) {
                    answerIndexList.add(tagPosition);
                }

                if (answerIndexList.contains(wrongTagPosition)) {
                    // The position is looked up first because remove(int) removes by position.
                    // Passing the tag key straight to remove would delete the element at that
                    // position instead.
                    int index = answerIndexList.indexOf(wrongTagPosition);
                    if (index >= 0) {
                        answerIndexList.remove(index);
                    }
                }
            } else {
                // Deselecting removes only the first occurrence of the key.
                int index = answerIndexList.indexOf(tagPosition);
                if (index >= 0) {
                    answerIndexList.remove(index);
                }
            }
            // Reports the click to the Sensors Data auto-track helper after the state change.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }));

        // Mirror of the right icon's listener: clears right, toggles wrong, and keeps the same
        // one-key-per-pair rule in answerIndexList.
        judgeWrongIv.setOnClickListener(v -> {
            judgeRightIv.setSelected(false);
            judgeWrongIv.setSelected(!judgeWrongIv.isSelected());
            int isAnswerT = judgeWrongIv.isSelected() ? 1 : 0;
            wrongSelection.setIsAnswer(isAnswerT);
            // Selecting wrong forces right's isAnswer to 0. Deselecting wrong leaves right's
            // isAnswer unchanged.
            rightSelection.setIsAnswer(isAnswerT == 0 ? rightSelection.getIsAnswer() : 0);
            if (isAnswerT != 0) {
                if (!answerIndexList.contains(wrongTagPosition)) {
                    answerIndexList.add(wrongTagPosition);
                }

                if (answerIndexList.contains(tagPosition)) {
                    int index = answerIndexList.indexOf(tagPosition);
                    if (index >= 0) {
                        answerIndexList.remove(index);
                    }
                }
            } else {
                int index = answerIndexList.indexOf(wrongTagPosition);
                if (index >= 0) {
                    answerIndexList.remove(index);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // This block runs after the listeners are set, because setOnClickListener makes a view
        // clickable. Only the setClickable(false) calls below can then disable taps.
        if (canClick) {
            judgeRightIv.setClickable(true);
            judgeWrongIv.setClickable(true);
            // Same icon choice as at the top of setData, applied again for clickable rows.
            if ("r".equals(option)) {
                judgeRightIv.setImageResource(R.drawable.choice_selection_judge_right_selector);
                judgeWrongIv.setImageResource(R.drawable.choice_selection_judge_wrong_selector);
            } else {
                judgeRightIv.setImageResource(R.drawable.choice_selection_judge_wrong_selector);
                judgeWrongIv.setImageResource(R.drawable.choice_selection_judge_right_selector);
            }
        } else {
            judgeWrongIv.setClickable(false);
            judgeRightIv.setClickable(false);
            // Non-clickable mode 1 rows that are unanswered keep the normal selectors. All other
            // non-clickable rows get the un_enable variants, still swapped by option.
            if (chooseModel == 1 && !isAnswer) {
                if ("r".equals(option)) {
                    judgeRightIv.setImageResource(R.drawable.choice_selection_judge_right_selector);
                    judgeWrongIv.setImageResource(R.drawable.choice_selection_judge_wrong_selector);
                } else {
                    judgeRightIv.setImageResource(R.drawable.choice_selection_judge_wrong_selector);
                    judgeWrongIv.setImageResource(R.drawable.choice_selection_judge_right_selector);
                }
            } else if ("r".equals(option)) {
                judgeRightIv.setImageResource(R.drawable.choice_selection_judge_right_un_enable_selector);
                judgeWrongIv.setImageResource(R.drawable.choice_selection_judge_wrong_un_enable_selector);
            } else {
                judgeRightIv.setImageResource(R.drawable.choice_selection_judge_wrong_un_enable_selector);
                judgeWrongIv.setImageResource(R.drawable.choice_selection_judge_right_un_enable_selector);
            }
        }
    }
}
