/*
 * Binds one true/false question per row, drawing a tick button and a cross button from the first
 * two selection entities of each item. The type field picks the mode. In mode 3 the student taps
 * the buttons. Mode 4 is read-only and shows the select count for each option; when the item's
 * correct-answer flag is true it also shows a right or wrong icon and backgrounds that mark the
 * correct option. Each tap writes both entities through SelectionEntityDaoHelper, updates the
 * item's answer-code list and then notifies the TopicSelectedListener if one is set.
 */
package com.xh.stu.choice.adapter;

import androidx.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.R;
import com.xh.business_module.db.SelectionEntity;
import com.xh.business_module.dbhelper.SelectionEntityDaoHelper;
import com.xh.tea.choice.bean.TeaStudentTopicAnswerInfo;
import com.xh.tea.choice.interfaces.TopicSelectedListener;

import java.util.List;

public class StudentJudgeAdapter extends BaseQuickAdapter<TeaStudentTopicAnswerInfo, BaseViewHolder> {
    /**
     * Display mode read on every bind. 3 is the default and the only editable mode, 4 is read-only
     * with counts, and any other value changes no visibility and takes the read-only branch with
     * the icon hidden.
     */
    private int type = 3;
    private TopicSelectedListener mTopicSelectionListener;

    public StudentJudgeAdapter(@Nullable List<TeaStudentTopicAnswerInfo> data) {
        super(R.layout.choice_arrange_single_selection_judge_layout, data);
    }

    /**
     * Returns this adapter so calls can be chained; rows already shown are not rebound and only
     * see the new type on their next convert.
     */
    public StudentJudgeAdapter setType(int type) {
        this.type = type;
        return StudentJudgeAdapter.this;
    }

    public void setTopicSelectionListener(TopicSelectedListener mTopicSelectionListener) {
        this.mTopicSelectionListener = mTopicSelectionListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, TeaStudentTopicAnswerInfo item) {
        helper.setText(R.id.choice_judge_index_tv, item.getTopicIndex() + ".");
        ImageView indexIv = helper.getView(R.id.choice_student_judge_index_iv);
        ImageView judgeRightTv = helper.getView(R.id.choice_single_selection_judge_right_iv);
        TextView percentRightTv = helper.getView(R.id.choice_single_selection_percent_right_tv);
        ImageView judgeWrongTv = helper.getView(R.id.choice_single_selection_judge_wrong_iv);
        TextView percentWrongTv = helper.getView(R.id.choice_single_selection_percent_wrong_tv);
        TextView noAnswerTv = helper.getView(R.id.choice_judge_set_no_answer_tv);

        // Each button gets a numeric answer code, stored as a view tag and matched against
        // setAnswerList: topic index times ten plus 1 for the tick and plus 2 for the cross, so
        // topic 7 yields codes 71 and 72.
        int rightIndex = item.getTopicIndex() * 10 + 1;
        judgeRightTv.setTag(R.id.tag_answer_index_id, rightIndex);
        int wrongIndex = item.getTopicIndex() * 10 + 2;
        judgeWrongTv.setTag(R.id.tag_answer_index_id, wrongIndex);

        List<SelectionEntity> selectionEntityList = item.getSelectionEntityList();

        // Only visibility is decided here; selection state and backgrounds are set below in every
        // mode, because a reused row view keeps whatever an earlier row left on it.
        switch (type) {
            case 3:
                noAnswerTv.setVisibility(View.GONE);
                indexIv.setVisibility(View.INVISIBLE);
                percentRightTv.setVisibility(View.GONE);
                percentWrongTv.setVisibility(View.GONE);
                break;
            case 4:
                noAnswerTv.setVisibility(View.GONE);
                percentRightTv.setVisibility(View.VISIBLE);
                percentWrongTv.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // Index 0 is always read as the tick option and index 1 as the cross option, so the list
        // needs at least two entries or get throws IndexOutOfBoundsException.
        SelectionEntity rightEntity = selectionEntityList.get(0);
        SelectionEntity wrongEntity = selectionEntityList.get(1);
        boolean rightIsAnswer = rightEntity.getIsAnswer() == 1;
        boolean wrongIsAnswer = wrongEntity.getIsAnswer() == 1;
        boolean isCorrectAnswer = item.getIsCorrectAnswer();
        List<Integer> setAnswerList = item.getSetAnswerList();
        percentRightTv.setText(rightEntity.getSelectCount() + "");
        percentWrongTv.setText(wrongEntity.getSelectCount() + "");
        // Result rendering happens only in mode 4 with the correct-answer flag set; every other
        // combination falls to the plain selected/unselected rendering in the else branch.
        if (isCorrectAnswer && type == 4) {
            // An isAnswer of -1 on the tick entity hides the result icon, while the button
            // backgrounds below are still chosen.
            if (rightEntity.getIsAnswer() == -1) {
                indexIv.setVisibility(View.INVISIBLE);
            } else if ((rightIsAnswer && rightEntity.getIsChoose() == 1) ||
                    (wrongIsAnswer && wrongEntity.getIsChoose() == 1)) {//表示答案为对
                indexIv.setVisibility(View.VISIBLE);
                indexIv.setImageResource(R.drawable.choice_right_icon);
            } else { //表示答案为错
                indexIv.setVisibility(View.VISIBLE);
                indexIv.setImageResource(R.drawable.choice_wrong_icon);
            }

            // The tick is the correct option here. If the tick was chosen, both buttons keep plain
            // backgrounds and the tick is selected. If the cross was chosen, the tick gets the
            // right background and the cross the wrong background. If neither was chosen, the tick
            // still gets the right background.
            if (rightIsAnswer) {
                if (rightEntity.getIsChoose() == 1) {
                    judgeRightTv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                    judgeWrongTv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                    judgeRightTv.setSelected(true);
                    judgeWrongTv.setSelected(false);
                } else if (wrongEntity.getIsChoose() == 1) {
                    judgeRightTv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_right);
                    judgeWrongTv.setBackgroundResource(R.mipmap.choice_student_wrong_bg);
                    judgeRightTv.setSelected(false);
                    judgeWrongTv.setSelected(true);
                } else {
                    judgeRightTv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_right);
                    judgeWrongTv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                    judgeRightTv.setSelected(false);
                    judgeWrongTv.setSelected(false);
                }
            } else if (wrongIsAnswer) {
                if (wrongEntity.getIsChoose() == 1) {
                    judgeRightTv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                    judgeWrongTv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                    judgeRightTv.setSelected(false);
                    judgeWrongTv.setSelected(true);
                } else if (rightEntity.getIsChoose() == 1) {
                    judgeRightTv.setBackgroundResource(R.mipmap.choice_student_wrong_bg);
                    judgeWrongTv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_right);
                    judgeRightTv.setSelected(true);
                    judgeWrongTv.setSelected(false);
                } else {
                    judgeRightTv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                    judgeWrongTv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_right);
                    judgeRightTv.setSelected(false);
                    judgeWrongTv.setSelected(false);
                }
            } else {//表示答案都不正确
                // Neither option is flagged correct, so no right/wrong backgrounds are used, and
                // selection falls back to the same isChoose-or-code test as the non-result branch.
                judgeRightTv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                judgeWrongTv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                if (rightEntity.getIsChoose() == 1 || setAnswerList.contains(rightIndex)) {
                    judgeRightTv.setSelected(true);
                    judgeWrongTv.setSelected(false);
                } else if (wrongEntity.getIsChoose() == 1 || setAnswerList.contains(wrongIndex)) {
                    judgeRightTv.setSelected(false);
                    judgeWrongTv.setSelected(true);
                } else {//两者都没选
                    judgeRightTv.setSelected(false);
                    judgeWrongTv.setSelected(false);
                }
            }

        } else {
            judgeRightTv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
            judgeWrongTv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
            // A button counts as chosen if its entity says so or its code is in setAnswerList. The
            // tick is tested first, so if both match only the tick shows as selected. Example:
            // isChoose 0 on both entities and list [72] selects the cross.
            if (rightEntity.getIsChoose() == 1 || setAnswerList.contains(rightIndex)) {
                judgeRightTv.setSelected(true);
                judgeWrongTv.setSelected(false);
            } else if (wrongEntity.getIsChoose() == 1 || setAnswerList.contains(wrongIndex)) {
                judgeRightTv.setSelected(false);
                judgeWrongTv.setSelected(true);
            } else {//两者都没选
                judgeRightTv.setSelected(false);
                judgeWrongTv.setSelected(false);
            }
            indexIv.setVisibility(View.GONE);
        }

        // Click handlers are installed only in mode 3 and rebuilt on every bind, because each
        // lambda captures this row's entities, codes and answer list.
        if (type == 3) {
            judgeRightTv.setOnClickListener(v -> {
                // The tick toggles and the cross view is always cleared, so at most one button is
                // selected after a tap.
                judgeRightTv.setSelected(!judgeRightTv.isSelected());
                judgeWrongTv.setSelected(false);
                boolean isChoose = judgeRightTv.isSelected();
                rightEntity.setIsChoose(isChoose ? 1 : 0);
                // Selecting the tick clears the cross entity's choice; unselecting the tick leaves
                // the cross entity as it was.
                wrongEntity.setIsChoose(isChoose ? 0 : wrongEntity.getIsChoose());
                if (isChoose) {
                    if (!setAnswerList.contains(rightIndex))
                        setAnswerList.add(rightIndex);
                    if (setAnswerList.contains(wrongIndex)) {
                        // Removal goes through indexOf and then remove(int) on that position; the
                        // code is an int, so passing it straight to remove would be taken as a
                        // position, not as the value to drop.
                        int wrongIndex1 = setAnswerList.indexOf(wrongIndex);
                        setAnswerList.remove(wrongIndex1);
                    }

                } else {
                    // Reached only when the right button was selected before the tap, which should
                    // mean its code is in the list; if it is missing, indexOf returns -1 and
                    // nothing is removed.
                    int rightIndex1 = setAnswerList.indexOf(rightIndex);
                    if (rightIndex1 >= 0)
                        setAnswerList.remove(rightIndex1);
                }
                // Both entities are written on every tap, since either one's isChoose may have
                // changed.
                SelectionEntityDaoHelper.newInstance().insert(wrongEntity);
                SelectionEntityDaoHelper.newInstance().insert(rightEntity);
                // The list was edited in place; setting it back makes sure the item holds it
                // before the listener receives the item.
                item.setSetAnswerList(setAnswerList);
                if (mTopicSelectionListener != null)
                    mTopicSelectionListener.onSelected(item);
            });
            // Mirror of the tick handler: tapping the cross toggles it, clears the tick view and
            // its entity choice when selected, and moves code wrongIndex into or out of
            // setAnswerList.
            judgeWrongTv.setOnClickListener(v -> {
                judgeRightTv.setSelected(false);
                judgeWrongTv.setSelected(!judgeWrongTv.isSelected());
                boolean isChoose = judgeWrongTv.isSelected();
                wrongEntity.setIsChoose(isChoose ? 1 : 0);
                rightEntity.setIsChoose(isChoose ? 0 : rightEntity.getIsChoose());
                if (isChoose) {
                    if (!setAnswerList.contains(wrongIndex))
                        setAnswerList.add(wrongIndex);
                    if (setAnswerList.contains(rightIndex)) {
                        int rightIndex1 = setAnswerList.indexOf(rightIndex);
                        setAnswerList.remove(rightIndex1);
                    }

                } else {
                    int wrongIndex1 = setAnswerList.indexOf(wrongIndex);
                    if (wrongIndex1 >= 0)
                        setAnswerList.remove(wrongIndex1);
                }
                SelectionEntityDaoHelper.newInstance().insert(wrongEntity);
                SelectionEntityDaoHelper.newInstance().insert(rightEntity);
                item.setSetAnswerList(setAnswerList);
                if (mTopicSelectionListener != null)
                    mTopicSelectionListener.onSelected(item);
            });
            // Editable mode uses the enabled image selectors; the branch below turns clicking off
            // and swaps in the un_enable selectors for every other mode.
            judgeRightTv.setClickable(true);
            judgeWrongTv.setClickable(true);
            judgeRightTv.setImageResource(R.drawable.choice_selection_judge_right_selector);
            judgeWrongTv.setImageResource(R.drawable.choice_selection_judge_wrong_selector);
        } else {
            judgeWrongTv.setClickable(false);
            judgeRightTv.setClickable(false);
            judgeRightTv.setImageResource(R.drawable.choice_selection_judge_right_un_enable_selector);
            judgeWrongTv.setImageResource(R.drawable.choice_selection_judge_wrong_un_enable_selector);
        }

    }


}
