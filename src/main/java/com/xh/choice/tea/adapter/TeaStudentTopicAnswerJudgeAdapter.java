/*
 * Renders each true/false topic as two image buttons, option 0 on the first and option 1 on the
 * second, drawing selection, backgrounds and a result mark from the option statuses, the item's
 * answer list, the adapter's type and its edit flag. Type 1 shows per-option counts, while type 2
 * shows either an editable choice or the marked result. Taps on the two images rewrite the option
 * statuses and the item's answer list in place, and a row tap in type 1 posts the topic index to
 * the detail page. Set type and the edit flag before rows bind; only setSetAnswerState forces a
 * redraw.
 */
package com.xh.choice.tea.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.choose_module.R;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.tea.choice.bean.TeaStudentTopicAnswerInfo;
import com.xh.tea.choice.bean.newresponsebean.ChoiceSingleSelectionBean;

import java.util.List;

/**
 * 判断题布局适配
 */

public class TeaStudentTopicAnswerJudgeAdapter extends BaseQuickAdapter<TeaStudentTopicAnswerInfo, BaseViewHolder> {
    /**
     * Starts true here, so options are tappable and drawn with normal images until a caller turns
     * editing off.
     */
    private boolean isSetAnswerState = true;
    private int type = 1;
    private boolean mIsSynState = false;
    private int count = 0;

    public TeaStudentTopicAnswerJudgeAdapter(List<TeaStudentTopicAnswerInfo> datas) {
        super(R.layout.choice_arrange_single_selection_judge_layout, datas);
    }

    /**
     * Stores the display mode without redrawing; 1 and 2 are the only values the switch in convert
     * handles.
     */
    public TeaStudentTopicAnswerJudgeAdapter setType(int type) {
        this.type = type;
        return this;
    }

    /**
     * Use this to change editing after rows are shown, since it rebinds every row.
     */
    public void setSetAnswerState(boolean isSetAnswer) {
        isSetAnswerState = isSetAnswer;
        notifyDataSetChanged();
    }

    /**
     * Chainable variant that only stores the flag, meant for setup before the first bind.
     */
    public TeaStudentTopicAnswerJudgeAdapter setSetAnswer(boolean isSetAnswer) {
        isSetAnswerState = isSetAnswer;
        return this;
    }

    @Override
    protected void convert(BaseViewHolder helper, TeaStudentTopicAnswerInfo item) {
        // Shows the topic number followed by a dot, so topic 4 reads 4.
        helper.setText(R.id.choice_judge_index_tv, (item.getTopicIndex()) + ".");

        // This image is the per-topic result mark, given the right or wrong icon only in type 2
        // result display.
        ImageView choiceStudentJudgeIndexIv = helper.getView(R.id.choice_student_judge_index_iv);
        ImageView choiceSingleSelectionJudgeRightIv = helper.getView(R.id.choice_single_selection_judge_right_iv);
        TextView choiceSingleSelectionPercentRightTv = helper.getView(R.id.choice_single_selection_percent_right_tv);
        ImageView choiceSingleSelectionJudgeWrongIv = helper.getView(R.id.choice_single_selection_judge_wrong_iv);
        TextView choiceSingleSelectionPercentWrongTv = helper.getView(R.id.choice_single_selection_percent_wrong_tv);
        TextView choiceJudgeSetNoAnswerTv = helper.getView(R.id.choice_judge_set_no_answer_tv);

        List<ChoiceSingleSelectionBean.OptionsBean> options = item.getOptions();
        // Assumes at least two options: index 0 drives the first image and index 1 the second,
        // whatever their content.
        ChoiceSingleSelectionBean.OptionsBean rightOption = options.get(0);
        ChoiceSingleSelectionBean.OptionsBean wrongOption = options.get(1);

        /*
         * 答案序号：题号 * 10 + 1 为第一个选项，题号 * 10 + 2 为第二个选项
         */
        int rightIndex = item.getTopicIndex() * 10 + 1;
        // For topic 3 the codes are 31 and 32; the tags keep each image's code on the view, and
        // these same codes are what the answer list stores.
        choiceSingleSelectionJudgeRightIv.setTag(R.id.tag_answer_index_id, rightIndex);
        int errorIndex = item.getTopicIndex() * 10 + 2;
        choiceSingleSelectionJudgeWrongIv.setTag(R.id.tag_answer_index_id, errorIndex);

        // Content "r" on option 0 puts the right-mark image on the first view and the wrong-mark
        // image on the second; any other content, null included, swaps them.
        String topicContent = rightOption.getContent();
        if ("r".equals(topicContent)) {
            //背景显示
            choiceSingleSelectionJudgeRightIv.setImageResource(R.drawable.choice_selection_judge_right_selector);
            choiceSingleSelectionJudgeWrongIv.setImageResource(R.drawable.choice_selection_judge_wrong_selector);
        } else {
            choiceSingleSelectionJudgeRightIv.setImageResource(R.drawable.choice_selection_judge_wrong_selector);
            choiceSingleSelectionJudgeWrongIv.setImageResource(R.drawable.choice_selection_judge_right_selector);
        }
        //是否为正确答案
        boolean runRightAnswer = rightOption.getStatus() == 3 || rightOption.getStatus() == 2 ? true : false;
        //是否为错误答案
        boolean runErrorAnswer = wrongOption.getStatus() == 3 || wrongOption.getStatus() == 2 ? true : false;
        //是否设置答案
        boolean isSetAnswer = item.getIsCorrectAnswer();
        //设置答案序列
        List<Integer> answerList = item.getSetAnswerList();


        // runRightAnswer and runErrorAnswer are true when option 0 or option 1 has status 2 or 3.
        // Type values other than 1 and 2 skip the switch, so only the images, listeners and
        // clickability below get set.
        switch (type) {
            case 1:
                // Type 1 never shows the result mark and displays each option's count beside it.
                choiceStudentJudgeIndexIv.setVisibility(View.GONE);
                //部分统计
                choiceSingleSelectionPercentRightTv.setVisibility(View.VISIBLE);
                // Counts are concatenated into strings because TextView.setText with a bare int
                // would be read as a resource id.
                choiceSingleSelectionPercentRightTv.setText(rightOption.getCount() + "");
                choiceSingleSelectionPercentWrongTv.setVisibility(View.VISIBLE);
                choiceSingleSelectionPercentWrongTv.setText(wrongOption.getCount() + "");
                //正确答案显示
                choiceJudgeSetNoAnswerTv.setVisibility(!isSetAnswer ? View.VISIBLE : View.GONE);


                // Option 0 is checked first, so if both options match (say both have status 2),
                // only the first image is selected.
                if (rightOption.getStatus() == 2 || rightOption.getStatus() == 3 || answerList.contains(rightIndex)) {
                    choiceSingleSelectionJudgeRightIv.setSelected(true);
                    choiceSingleSelectionJudgeWrongIv.setSelected(false);
                } else if (wrongOption.getStatus() == 2 || wrongOption.getStatus() == 3 || answerList.contains(errorIndex)) {
                    choiceSingleSelectionJudgeRightIv.setSelected(false);
                    choiceSingleSelectionJudgeWrongIv.setSelected(true);
                } else {
                    choiceSingleSelectionJudgeRightIv.setSelected(false);
                    choiceSingleSelectionJudgeWrongIv.setSelected(false);
                }
                break;
            // Type 2 hides the counts and the no-answer hint, then picks between edit mode and
            // result display.
            case 2:
                //部分隐藏统计
                choiceSingleSelectionPercentRightTv.setVisibility(View.GONE);
                choiceSingleSelectionPercentWrongTv.setVisibility(View.GONE);
                //正确答案隐藏
                choiceJudgeSetNoAnswerTv.setVisibility(View.GONE);
                // While editing, selection comes only from the answer list and the statuses are
                // ignored; with topic 3 and list [32], the second image is selected.
                if (isSetAnswerState) {
                    choiceStudentJudgeIndexIv.setVisibility(View.GONE);
                    choiceSingleSelectionJudgeRightIv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                    choiceSingleSelectionJudgeWrongIv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                    if (answerList.contains(rightIndex)) {
                        choiceSingleSelectionJudgeRightIv.setSelected(true);
                        choiceSingleSelectionJudgeWrongIv.setSelected(false);
                    } else if (answerList.contains(errorIndex)) {
                        choiceSingleSelectionJudgeRightIv.setSelected(false);
                        choiceSingleSelectionJudgeWrongIv.setSelected(true);
                    } else {
                        choiceSingleSelectionJudgeRightIv.setSelected(false);
                        choiceSingleSelectionJudgeWrongIv.setSelected(false);
                    }
                } else {
                    // With an answer set, correct state -2 or 2 hides the result mark but keeps
                    // its space. Otherwise the right icon needs correct state 1 together with an
                    // option at status 2 or 3, since && binds tighter than ||. Anything else shows
                    // the wrong icon.
                    if (isSetAnswer) {
                        if (item.getCorrectState() == -2 || item.getCorrectState() == 2) {
                            choiceStudentJudgeIndexIv.setVisibility(View.INVISIBLE);
                        } else if (runRightAnswer && item.getCorrectState() == 1 || runErrorAnswer && item.getCorrectState() == 1) {
                            choiceStudentJudgeIndexIv.setVisibility(View.VISIBLE);
                            choiceStudentJudgeIndexIv.setImageResource(R.drawable.choice_right_icon);
                        } else {
                            choiceStudentJudgeIndexIv.setVisibility(View.VISIBLE);
                            choiceStudentJudgeIndexIv.setImageResource(R.drawable.choice_wrong_icon);
                        }
                        // runRightAnswer means option 0 has status 2 or 3, so the first test
                        // passes only for status 3: both circles, first image selected. Otherwise,
                        // if option 1 has status 1 or 3, the first view gets the right background
                        // and the selected second view the wrong one. For example, option 0 at
                        // status 2 and option 1 at status 1 lands here. The else case gives only
                        // the right background on the first view, with nothing selected.
                        if (runRightAnswer) {
                            if (rightOption.getStatus() == 3 || rightOption.getStatus() == 1) {
                                choiceSingleSelectionJudgeRightIv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                                choiceSingleSelectionJudgeWrongIv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                                choiceSingleSelectionJudgeRightIv.setSelected(true);
                                choiceSingleSelectionJudgeWrongIv.setSelected(false);
                            } else if (wrongOption.getStatus() == 3 || wrongOption.getStatus() == 1) {
                                choiceSingleSelectionJudgeRightIv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_right);
                                choiceSingleSelectionJudgeWrongIv.setBackgroundResource(R.mipmap.choice_student_wrong_bg);
                                choiceSingleSelectionJudgeRightIv.setSelected(false);
                                choiceSingleSelectionJudgeWrongIv.setSelected(true);
                            } else {
                                choiceSingleSelectionJudgeRightIv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_right);
                                choiceSingleSelectionJudgeWrongIv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                                choiceSingleSelectionJudgeRightIv.setSelected(false);
                                choiceSingleSelectionJudgeWrongIv.setSelected(false);
                            }
                        } else if (runErrorAnswer) {
                            if (wrongOption.getStatus() == 3 || wrongOption.getStatus() == 1) {
                                choiceSingleSelectionJudgeRightIv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                                choiceSingleSelectionJudgeWrongIv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                                choiceSingleSelectionJudgeRightIv.setSelected(false);
                                choiceSingleSelectionJudgeWrongIv.setSelected(true);
                            } else if (rightOption.getStatus() == 3 || rightOption.getStatus() == 1) {
                                choiceSingleSelectionJudgeRightIv.setBackgroundResource(R.mipmap.choice_student_wrong_bg);
                                choiceSingleSelectionJudgeWrongIv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_right);
                                choiceSingleSelectionJudgeRightIv.setSelected(true);
                                choiceSingleSelectionJudgeWrongIv.setSelected(false);
                            } else {
                                choiceSingleSelectionJudgeRightIv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                                choiceSingleSelectionJudgeWrongIv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_right);
                                choiceSingleSelectionJudgeRightIv.setSelected(false);
                                choiceSingleSelectionJudgeWrongIv.setSelected(false);
                            }
                        } else {
                            // Neither option has status 2 or 3, so plain circles are drawn and
                            // selection follows status 1 or the answer list, option 0 taking
                            // priority.
                            choiceSingleSelectionJudgeRightIv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                            choiceSingleSelectionJudgeWrongIv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);

                            //回答是
                            if (rightOption.getStatus() == 1 || answerList.contains(rightIndex)) {
                                choiceSingleSelectionJudgeRightIv.setSelected(true);
                                choiceSingleSelectionJudgeWrongIv.setSelected(false);
                            } else if (wrongOption.getStatus() == 1 || answerList.contains(errorIndex)) {
                                choiceSingleSelectionJudgeRightIv.setSelected(false);
                                choiceSingleSelectionJudgeWrongIv.setSelected(true);
                            } else {
                                choiceSingleSelectionJudgeRightIv.setSelected(false);
                                choiceSingleSelectionJudgeWrongIv.setSelected(false);
                            }
                        }
                    } else {
                        // No answer set: the result mark stays hidden and selection uses the same
                        // status 1 or answer list rule as above.
                        choiceStudentJudgeIndexIv.setVisibility(View.GONE);
                        choiceSingleSelectionJudgeRightIv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                        choiceSingleSelectionJudgeWrongIv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);

                        //回答是
                        if (rightOption.getStatus() == 1 || answerList.contains(rightIndex)) {
                            choiceSingleSelectionJudgeRightIv.setSelected(true);
                            choiceSingleSelectionJudgeWrongIv.setSelected(false);
                        } else if (wrongOption.getStatus() == 1 || answerList.contains(errorIndex)) {
                            choiceSingleSelectionJudgeRightIv.setSelected(false);
                            choiceSingleSelectionJudgeWrongIv.setSelected(true);
                        } else {
                            choiceSingleSelectionJudgeRightIv.setSelected(false);
                            choiceSingleSelectionJudgeWrongIv.setSelected(false);
                        }
                        choiceStudentJudgeIndexIv.setVisibility(View.GONE);
                    }
                }
                break;
        }
        // Listeners are attached on every bind and close over this row's options and answer list,
        // so taps edit the objects held by the item rather than anything local. Tapping the first
        // image toggles it and always deselects the second.
        choiceSingleSelectionJudgeRightIv.setOnClickListener(v -> {
            choiceSingleSelectionJudgeRightIv.setSelected(!choiceSingleSelectionJudgeRightIv.isSelected());
            choiceSingleSelectionJudgeWrongIv.setSelected(false);
            int status = choiceSingleSelectionJudgeRightIv.isSelected() ? 1 : 0;
            // Option 0 gets 1 when now selected and 0 otherwise; option 1's status is cleared only
            // when option 0 becomes selected, and deselecting option 0 leaves option 1 as it was.
            rightOption.setStatus(status);
            wrongOption.setStatus(status == 0 ? wrongOption.getStatus() : 0);
            // Keeps at most one of the two codes in the list. For topic 3 with list [32], a tap
            // gives status 1 and list [31]; a second tap gives status 0 and an empty list.
            // Positions come from indexOf and go to remove(int), since remove on a List<Integer>
            // with an int argument removes by position, not by value.
            if (status != 0) {
                if (!answerList.contains(rightIndex)) {
                    answerList.add(rightIndex);
                }
                if (answerList.contains(errorIndex)) {
                    int errorPosition = answerList.indexOf(errorIndex);
                    if (errorPosition >= 0) {
                        answerList.remove(errorPosition);
                    }
                }
            } else {
                int errorPosition = answerList.indexOf(rightIndex);
                if (errorPosition >= 0) {
                    answerList.remove(errorPosition);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Same toggle for the second image: it clears option 0's status only when becoming
        // selected and swaps code 32 in for 31 in the list, using the same position-based removal.
        choiceSingleSelectionJudgeWrongIv.setOnClickListener(v -> {
            choiceSingleSelectionJudgeRightIv.setSelected(false);
            choiceSingleSelectionJudgeWrongIv.setSelected(!choiceSingleSelectionJudgeWrongIv.isSelected());
            int status = choiceSingleSelectionJudgeWrongIv.isSelected() ? 1 : 0;
            wrongOption.setStatus(status);
            rightOption.setStatus(status == 0 ? rightOption.getStatus() : 0);
            if (status != 0) {
                if (!answerList.contains(errorIndex)) {
                    answerList.add(errorIndex);
                }
                if (answerList.contains(rightIndex)) {
                    int rightPosition = answerList.indexOf(rightIndex);
                    if (rightPosition >= 0) {
                        answerList.remove(rightPosition);
                    }
                }
            } else {
                int rightPosition = answerList.indexOf(errorIndex);
                if (rightPosition >= 0) {
                    answerList.remove(rightPosition);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Clickability is set after the listeners because attaching a click listener makes a view
        // clickable; reversing the order would let taps through in read-only rows.
        if (isSetAnswerState) {
            //触发点击事件
            choiceSingleSelectionJudgeRightIv.setClickable(true);
            choiceSingleSelectionJudgeWrongIv.setClickable(true);
            // Editing reapplies the normal right and wrong images by the same "r" rule used above.
            if ("r".equals(topicContent)) {
                //背景显示
                choiceSingleSelectionJudgeRightIv.setImageResource(R.drawable.choice_selection_judge_right_selector);
                choiceSingleSelectionJudgeWrongIv.setImageResource(R.drawable.choice_selection_judge_wrong_selector);

            } else {
                choiceSingleSelectionJudgeRightIv.setImageResource(R.drawable.choice_selection_judge_wrong_selector);
                choiceSingleSelectionJudgeWrongIv.setImageResource(R.drawable.choice_selection_judge_right_selector);
            }
        } else {
            //不能点击
            choiceSingleSelectionJudgeWrongIv.setClickable(false);
            choiceSingleSelectionJudgeRightIv.setClickable(false);
            // Read-only rows keep the normal images only in type 1 with no answer set; every other
            // read-only case switches to the un_enable selectors, still swapped by option 0's
            // content.
            if (type == 1 && !isSetAnswer) {
                if ("r".equals(topicContent)) {
                    //背景显示
                    choiceSingleSelectionJudgeRightIv.setImageResource(R.drawable.choice_selection_judge_right_selector);
                    choiceSingleSelectionJudgeWrongIv.setImageResource(R.drawable.choice_selection_judge_wrong_selector);
                } else {
                    choiceSingleSelectionJudgeRightIv.setImageResource(R.drawable.choice_selection_judge_wrong_selector);
                    choiceSingleSelectionJudgeWrongIv.setImageResource(R.drawable.choice_selection_judge_right_selector);
                }
            } else {
                if ("r".equals(topicContent)) {
                    //背景显示
                    choiceSingleSelectionJudgeRightIv.setImageResource(R.drawable.choice_selection_judge_right_un_enable_selector);
                    choiceSingleSelectionJudgeWrongIv.setImageResource(R.drawable.choice_selection_judge_wrong_un_enable_selector);
                } else {
                    choiceSingleSelectionJudgeRightIv.setImageResource(R.drawable.choice_selection_judge_wrong_un_enable_selector);
                    choiceSingleSelectionJudgeWrongIv.setImageResource(R.drawable.choice_selection_judge_right_un_enable_selector);
                }
            }
        }


        // Sends the topic index to the detail answer page only for type 1, and only when neither
        // the quick-click check nor the network check returns true; the click is tracked either
        // way.
        helper.itemView.setOnClickListener(v -> {
                if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()
                        && !NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    if (type == 1) {
                        //通知更新内容页面的数据
                        ContextMessage.sendMsg("choice_tea_detail_answer_activity", item.getTopicIndex());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        );
    }
}
