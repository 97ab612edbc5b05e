/*
 * Binds one true/false question row with two tappable images: the first option stands for right
 * and the second for wrong. The type field picks the mode. In mode 3 the student taps to answer,
 * which updates the option statuses and the item's answer-code list and notifies the listener. In
 * mode 4 each option's count is shown, and when the item reports getIsCorrectAnswer() a correct or
 * wrong mark and highlighted backgrounds are drawn. Each option gets an answer code of topic index
 * times ten plus one or two, used by the view tags, the answer list and the click handlers.
 */
package com.xh.choice.stu.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.choose_module.R;
import com.xh.common.log.HLog;
import com.xh.tea.choice.bean.TeaStudentTopicAnswerInfo;
import com.xh.tea.choice.bean.newresponsebean.ChoiceSingleSelectionBean;
import com.xh.choice.tea.interfaces.TopicSelectedListener;

import java.util.List;

public class StudentJudgeAdapter extends BaseQuickAdapter<TeaStudentTopicAnswerInfo, BaseViewHolder> {

    /**
     * Mode for every row: 3 is answering, 4 is results. Any other value skips both visibility
     * presets and leaves the images not clickable. Defaults to 3.
     */
    private int type = 3;

    public StudentJudgeAdapter(List<TeaStudentTopicAnswerInfo> topicAnswerInfoList) {
        super(R.layout.choice_arrange_single_selection_judge_layout, topicAnswerInfoList);
    }

    /**
     * Returns this for chaining; the new mode is read at bind time, so it only reaches rows bound
     * afterwards.
     */
    public StudentJudgeAdapter setType(int type) {
        this.type = type;
        return this;
    }

    /**
     * Optional; when null, taps still update the item but no one is notified.
     */
    private TopicSelectedListener mTopicSelectionListener;

    public void setTopicSelectionListener(TopicSelectedListener topicSelectionListener) {
        mTopicSelectionListener = topicSelectionListener;
    }

    /**
     * Runs on every bind of a possibly recycled row, so the branches below set backgrounds,
     * selection and clickability afresh each time.
     */
    @Override
    protected void convert(BaseViewHolder helper, TeaStudentTopicAnswerInfo item) {
        helper.setText(R.id.choice_judge_index_tv, item.getTopicIndex() + ".");

        ImageView isCorrectIv = helper.getView(R.id.choice_student_judge_index_iv);
        ImageView rightIv = helper.getView(R.id.choice_single_selection_judge_right_iv);
        TextView rightTv = helper.getView(R.id.choice_single_selection_percent_right_tv);
        ImageView wrongIv = helper.getView(R.id.choice_single_selection_judge_wrong_iv);
        TextView wongTv = helper.getView(R.id.choice_single_selection_percent_wrong_tv);
        TextView noAnswerTv = helper.getView(R.id.choice_judge_set_no_answer_tv);

        // Topic 7 gives 71 for right and 72 for wrong, so codes from different topics never
        // collide in a shared list.
        int rightAnswerIndex = item.getTopicIndex() * 10 + 1;//A
        rightIv.setTag(R.id.tag_answer_index_id, rightAnswerIndex);
        int wrongAnswerIndex = item.getTopicIndex() * 10 + 2;//B
        wrongIv.setTag(R.id.tag_answer_index_id, wrongAnswerIndex);
        List<ChoiceSingleSelectionBean.OptionsBean> options = item.getOptions();
        // Only visibility presets depend on the mode here; in mode 4 the correctness image is left
        // for the results branch below.
        switch (type) {
            case 3:
                noAnswerTv.setVisibility(View.GONE);
                isCorrectIv.setVisibility(View.INVISIBLE);
                rightTv.setVisibility(View.GONE);
                wongTv.setVisibility(View.GONE);
                break;
            case 4:
                noAnswerTv.setVisibility(View.GONE);
                rightTv.setVisibility(View.VISIBLE);
                wongTv.setVisibility(View.VISIBLE);
                break;
        }

        // Both options are required. With fewer, the row is only logged, and selection,
        // backgrounds and click listeners keep whatever the recycled views last had.
        if (null == options || options.size() < 2) {
            HLog.d("xhhyj", "对错题答案有误，options:" + options);
            return;
        }
        ChoiceSingleSelectionBean.OptionsBean rightOptionsBean = options.get(0);
        ChoiceSingleSelectionBean.OptionsBean wrongOptionsBean = options.get(1);
        // A status of 2 or 3 flags an option for the results drawing, while a status of 1 or 3 is
        // what the branches below draw as selected.
        boolean isRightSelect = rightOptionsBean.getStatus() == 3 || rightOptionsBean.getStatus() == 2;
        boolean isWrongSelect = wrongOptionsBean.getStatus() == 3 || wrongOptionsBean.getStatus() == 2;
        // When false, or in any mode other than 4, the row takes the plain selection branch and
        // the mark is hidden.
        boolean isTopicDone = item.getIsCorrectAnswer();
        List<Integer> setAnswerList = item.getSetAnswerList();
        // Counts are always written, but the count views are made visible only in mode 4.
        rightTv.setText(rightOptionsBean.getCount() + "");
        wongTv.setText(wrongOptionsBean.getCount() + "");

        if (isTopicDone && type == 4) {
            // correctState -2 or 2 hides the mark. A value of 1 with at least one flagged option
            // shows the right icon. Anything else, including 1 with neither option flagged, shows
            // the wrong icon.
            if (item.getCorrectState() == -2 || item.getCorrectState() == 2) {
                isCorrectIv.setVisibility(View.INVISIBLE);
            } else if ((isRightSelect && item.getCorrectState() == 1) || (isWrongSelect && item.getCorrectState() == 1)) {
                isCorrectIv.setVisibility(View.VISIBLE);
                isCorrectIv.setImageResource(R.drawable.choice_right_icon);
            } else {
                isCorrectIv.setVisibility(View.VISIBLE);
                isCorrectIv.setImageResource(R.drawable.choice_wrong_icon);
            }
            // If right is flagged and also selected, both keep the circle background. Otherwise
            // right gets the right background, and if wrong is selected, wrong gets the
            // student-wrong background and is drawn selected.
            if (isRightSelect) {
                if (rightOptionsBean.getStatus() == 3 || rightOptionsBean.getStatus() == 1) {
                    rightIv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                    wrongIv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                    rightIv.setSelected(true);
                    wrongIv.setSelected(false);
                } else {
                    if (wrongOptionsBean.getStatus() == 3 || wrongOptionsBean.getStatus() == 1) {
                        rightIv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_right);
                        wrongIv.setBackgroundResource(R.mipmap.choice_student_wrong_bg);
                        rightIv.setSelected(false);
                        wrongIv.setSelected(true);
                    } else {
                        rightIv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_right);
                        wrongIv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                        rightIv.setSelected(false);
                        wrongIv.setSelected(false);
                    }
                }
            } else if (isWrongSelect) {

                // Mirror of the right-flagged case with the two options' roles swapped.
                if (wrongOptionsBean.getStatus() == 3 || wrongOptionsBean.getStatus() == 1) {
                    rightIv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                    wrongIv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                    rightIv.setSelected(false);
                    wrongIv.setSelected(true);
                } else {
                    if (rightOptionsBean.getStatus() == 3 || rightOptionsBean.getStatus() == 1) {
                        rightIv.setBackgroundResource(R.mipmap.choice_student_wrong_bg);
                        wrongIv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_right);
                        rightIv.setSelected(true);
                        wrongIv.setSelected(false);
                    } else {
                        rightIv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                        wrongIv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_right);
                        rightIv.setSelected(false);
                        wrongIv.setSelected(false);
                    }
                }
            } else {
                // Neither option is flagged, so selection falls back to the same
                // status-or-answer-list rule as the non-results path.
                rightIv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                wrongIv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                if (rightOptionsBean.getStatus() == 1 || setAnswerList.contains(rightAnswerIndex)) {
                    rightIv.setSelected(true);
                    wrongIv.setSelected(false);
                } else if (wrongOptionsBean.getStatus() == 1 || setAnswerList.contains(wrongAnswerIndex)) {
                    rightIv.setSelected(false);
                    wrongIv.setSelected(true);
                } else {
                    rightIv.setSelected(false);
                    wrongIv.setSelected(false);
                }
            }
        } else {
            rightIv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
            wrongIv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
            // Right wins if both qualify. A status of 1 or the option's code in the answer list
            // each counts as selected, so a saved list reselects the image after rebinding.
            if (rightOptionsBean.getStatus() == 1 || setAnswerList.contains(rightAnswerIndex)) {
                rightIv.setSelected(true);
                wrongIv.setSelected(false);
            } else if (wrongOptionsBean.getStatus() == 1 || setAnswerList.contains(wrongAnswerIndex)) {
                rightIv.setSelected(false);
                wrongIv.setSelected(true);
            } else {
                rightIv.setSelected(false);
                wrongIv.setSelected(false);
            }
            isCorrectIv.setVisibility(View.GONE);
        }

        if (type == 3) {//答题
            // Listeners are set on every bind and replace the previous row's lambdas, which
            // capture this item's beans and answer list.
            rightIv.setOnClickListener(v -> {
                // Tapping toggles right and always clears wrong, so at most one image ends up
                // selected.
                rightIv.setSelected(!rightIv.isSelected());
                wrongIv.setSelected(false);
                int status = rightIv.isSelected() ? 1 : 0;
                rightOptionsBean.setStatus(status);
                // Selecting right forces wrong's status to 0; deselecting right leaves wrong's
                // status as it was.
                wrongOptionsBean.setStatus(status == 0 ? wrongOptionsBean.getStatus() : 0);
                if (status != 0) {
                    if (!setAnswerList.contains(rightAnswerIndex)) {
                        setAnswerList.add(rightAnswerIndex);
                    }
                    if (setAnswerList.contains(wrongAnswerIndex)) {
                        // remove gets a position from indexOf. Passing the int code directly would
                        // call remove(int index) and remove by position, for example position 72,
                        // instead of the value.
                        setAnswerList.remove(setAnswerList.indexOf(wrongAnswerIndex));
                    }
                } else {
                    // The right code may be missing from the list; then nothing is removed.
                    if (setAnswerList.contains(rightAnswerIndex)) {
                        setAnswerList.remove(setAnswerList.indexOf(rightAnswerIndex));
                    }
                }
                // The same list is written back before the listener fires, so the listener sees
                // the updated codes.
                item.setSetAnswerList(setAnswerList);
                if (null != mTopicSelectionListener) {
                    mTopicSelectionListener.onSelected(item);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            // Mirror of the right handler for the wrong option.
            wrongIv.setOnClickListener(v -> {
                rightIv.setSelected(false);
                wrongIv.setSelected(!wrongIv.isSelected());
                int status = wrongIv.isSelected() ? 1 : 0;
                wrongOptionsBean.setStatus(status);
                rightOptionsBean.setStatus(status == 0 ? rightOptionsBean.getStatus() : 0);
                if (status != 0) {
                    if (!setAnswerList.contains(wrongAnswerIndex)) {
                        setAnswerList.add(wrongAnswerIndex);
                    }
                    if (setAnswerList.contains(rightAnswerIndex)) {
                        setAnswerList.remove(setAnswerList.indexOf(rightAnswerIndex));
                    }
                } else {
                    if (setAnswerList.contains(wrongAnswerIndex)) {
                        setAnswerList.remove(setAnswerList.indexOf(wrongAnswerIndex));
                    }
                }
                item.setSetAnswerList(setAnswerList);
                if (null != mTopicSelectionListener) {
                    mTopicSelectionListener.onSelected(item);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            rightIv.setClickable(true);
            wrongIv.setClickable(true);
            // Enabled selector images; the selected state set above decides which state each image
            // shows.
            rightIv.setImageResource(R.drawable.choice_selection_judge_right_selector);
            wrongIv.setImageResource(R.drawable.choice_selection_judge_wrong_selector);
        } else {
            // Must follow any setOnClickListener call, which makes a view clickable. Listeners
            // left from a past mode-3 bind stay attached but cannot fire while clickable is false.
            wrongIv.setClickable(false);
            rightIv.setClickable(false);
            rightIv.setImageResource(R.drawable.choice_selection_judge_right_un_enable_selector);
            wrongIv.setImageResource(R.drawable.choice_selection_judge_wrong_un_enable_selector);
        }

    }

}
