/*
 * Binds a true/false question row to two image buttons, one for each of the row's first two
 * options; their images swap when the first option's option string is not "r". Type 1 shows the
 * select count for each option and a hint when no answer is set. Type 2 shows the correct answer,
 * or, once an answer exists, marks the student's pick right or wrong with backgrounds and an icon.
 * Each option is identified by topicIndex*10 + childIndex. Button clicks toggle isAnswer on the
 * two SelectionEntity objects and add or remove that id in the row's answer list. A listener set
 * through setLoadDataDoneListener fires after as many binds as there are rows.
 */
package com.xh.tea.choice.adapter;

import androidx.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.R;
import com.xh.business_module.db.SelectionEntity;
import com.xh.business_module.synchronous.manager.OnLoadAdapterDataDoneListener;
import com.xh.tea.choice.bean.TeaStudentTopicAnswerInfo;

import java.util.List;

/**
 * Description: 正确答案 判断题适配器
 */

public class TeaStudentTopicAnswerJudgeAdapter extends BaseQuickAdapter<TeaStudentTopicAnswerInfo, BaseViewHolder> {
    /**
     * Starts true, so buttons are clickable until setSetAnswerState or setSetAnswer turns the flag
     * off.
     */
    private boolean isSetAnswerState = true; //是否属于设置答案状态
    private int type = 1;
    private OnLoadAdapterDataDoneListener mLoadDataDoneListener;
    private boolean mIsSynState = false;
    private int count = 0;

    public TeaStudentTopicAnswerJudgeAdapter(@Nullable List<TeaStudentTopicAnswerInfo> data) {
        super(R.layout.choice_arrange_single_selection_judge_layout, data);
    }

    /**
     * Once set, bind counting stays on, since nothing in the class turns mIsSynState off.
     */
    public void setLoadDataDoneListener(OnLoadAdapterDataDoneListener listener) {
        mIsSynState = true;
        mLoadDataDoneListener = listener;
    }

    /**
     * No rebind; the new type takes effect at the next convert.
     */
    public TeaStudentTopicAnswerJudgeAdapter setType(int type) {
        this.type = type;
        return this;
    }

    /**
     * Rebinds all rows, unlike setSetAnswer below, which only stores the flag for the next bind.
     */
    public void setSetAnswerState(boolean isSetAnswerState) {
        this.isSetAnswerState = isSetAnswerState;
        notifyDataSetChanged();
    }

    public TeaStudentTopicAnswerJudgeAdapter setSetAnswer(boolean setAnswer) {
        this.isSetAnswerState = setAnswer;
        return this;
    }

    @Override
    protected void convert(BaseViewHolder helper, TeaStudentTopicAnswerInfo item) {
        helper.setText(R.id.choice_judge_index_tv, item.getTopicIndex() + ".");/*+序号*/

        ImageView indexIv = helper.getView(R.id.choice_student_judge_index_iv);//正确、错误的图标
        ImageView rightIv = helper.getView(R.id.choice_single_selection_judge_right_iv);//  正确按钮
        TextView rightTv = helper.getView(R.id.choice_single_selection_percent_right_tv); //  正确按钮百分比
        ImageView wrongIv = helper.getView(R.id.choice_single_selection_judge_wrong_iv); //  错误按钮
        TextView wrongTv = helper.getView(R.id.choice_single_selection_percent_wrong_tv); //  错误按钮百分比
        TextView setNoTv = helper.getView(R.id.choice_judge_set_no_answer_tv); // 未设置答案 文本框

        // Precondition: the row holds at least two selections; only the first two are used.
        List<SelectionEntity> selectionList = item.getSelectionEntityList(); //获取选项
        SelectionEntity leftEntity = selectionList.get(0);//正确(r)/ a 选项
        SelectionEntity rightEntity = selectionList.get(1);//错误(w)/ b 选项
        // Option id is topic index times ten plus child index; for example, topic 3 child 1 gives
        // 31. The same number is set as the button tag and is looked up in the answer list.
        // rightIv always stands for the first option and wrongIv for the second, whatever their
        // meaning.
        int leftIndex = item.getTopicIndex() * 10 + leftEntity.getChildIndex();
        rightIv.setTag(R.id.tag_answer_index_id, leftIndex);
        int rightIndex = item.getTopicIndex() * 10 + rightEntity.getChildIndex();
        wrongIv.setTag(R.id.tag_answer_index_id, rightIndex);

        String leftOption = leftEntity.getOption(); //对应的选项
        // When the first option is "r", the first button shows the right mark; otherwise the
        // images swap. Selection state still follows position, not meaning.
        if ("r".equals(leftOption)) {//正确(r)/ a 选项
            rightIv.setImageResource(R.drawable.choice_selection_judge_right_selector);
            wrongIv.setImageResource(R.drawable.choice_selection_judge_wrong_selector);
        } else { //错误(w)/ b 选项
            rightIv.setImageResource(R.drawable.choice_selection_judge_wrong_selector);
            wrongIv.setImageResource(R.drawable.choice_selection_judge_right_selector);
        }
        // An isAnswer of 1 marks an option as picked; any other value, including the -1 tested
        // below, counts as not picked.
        boolean leftChecked = leftEntity.getIsAnswer() == 1;
        boolean rightChecked = rightEntity.getIsAnswer() == 1;
        boolean isCorrectAnswer = item.getIsCorrectAnswer();
        // The click handlers below add to and remove from this list reference.
        List<Integer> correctList = item.getSetAnswerList(); //获取答案list
        // Types other than 1 and 2 skip the switch, so visibility, backgrounds and selection keep
        // whatever the recycled view last had.
        switch (type) {
            case 1:
                // 显示各选项的选择人数
                indexIv.setVisibility(View.GONE);
                wrongTv.setVisibility(View.VISIBLE);
                rightTv.setVisibility(View.VISIBLE);
                rightTv.setText("" + leftEntity.getSelectCount());
                wrongTv.setVisibility(View.VISIBLE);
                wrongTv.setText("" + rightEntity.getSelectCount());
                //未设置答案
                setNoTv.setVisibility(item.getIsCorrectAnswer() ? View.GONE : View.VISIBLE);
                // An isAnswer mark or an id in the answer list selects a button. The first option
                // is tested first, so if both qualify, only the first button is selected.
                if (leftChecked || correctList.contains(leftIndex)) {
                    rightIv.setSelected(true);
                    wrongIv.setSelected(false);
                } else if (rightChecked || correctList.contains(rightIndex)) {
                    rightIv.setSelected(false);
                    wrongIv.setSelected(true);
                } else {
                    rightIv.setSelected(false);
                    wrongIv.setSelected(false);
                }
                break;
            case 2:
                // 显示“正确答案”  正确（✓） 错误（×）
                setNoTv.setVisibility(View.GONE);
                rightTv.setVisibility(View.GONE);
                wrongTv.setVisibility(View.GONE);
                // In set-answer mode only the answer list decides selection; entity isAnswer flags
                // are not read here.
                if (isSetAnswerState) { //老师设置答案状态
                    indexIv.setVisibility(View.GONE);
                    rightIv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                    wrongIv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                    if (correctList.contains(leftIndex)) {
                        rightIv.setSelected(true);
                        wrongIv.setSelected(false);
                    } else if (correctList.contains(rightIndex)) {
                        rightIv.setSelected(false);
                        wrongIv.setSelected(true);
                    } else {
                        rightIv.setSelected(false);
                        wrongIv.setSelected(false);
                    }
                } else if (isCorrectAnswer) {//老师端设置了答案
                    // Only the first option's isAnswer is tested for -1; INVISIBLE hides the icon
                    // but keeps its space.
                    if (leftEntity.getIsAnswer() == -1) { //选项未被选择
                        indexIv.setVisibility(View.INVISIBLE);
                    } else {
                        //学生端选择了正确答案之后显示（✓） 错误（×）
                        if ((leftChecked && leftEntity.getIsChoose() == 1) ||
                                (rightChecked && rightEntity.getIsChoose() == 1)) {
                            indexIv.setVisibility(View.VISIBLE);
                            indexIv.setImageResource(R.drawable.choice_right_icon);
                        } else {
                            indexIv.setVisibility(View.VISIBLE);
                            indexIv.setImageResource(R.drawable.choice_wrong_icon);
                        }
                    }
                    //老师端设置了答案 && 选项被选择
                    if (leftChecked) {
                        if (leftEntity.getIsChoose() == 1) {//正确
                            rightIv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                            wrongIv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                            rightIv.setSelected(true);
                            wrongIv.setSelected(false);
                        } else {//错误
                            if (rightEntity.getIsChoose() == 1) {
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
                    } else {
                        // Mirror of the branch above for a pick on the second option: a correct
                        // pick selects it with circle backgrounds. Otherwise, if the first is
                        // correct, the first is selected with choice_student_wrong_bg and the
                        // second gets bg_right. If neither is correct, the second gets bg_right
                        // and nothing is selected.
                        if (rightChecked) { //错误
                            if (rightEntity.getIsChoose() == 1) {//错误
                                rightIv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                                wrongIv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                                rightIv.setSelected(false);
                                wrongIv.setSelected(true);
                            } else {//正确
                                if (leftEntity.getIsChoose() == 1) {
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
                        } else {//老师端设置了答案 && 选项未被选择，显示“正确答案”
                            rightIv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                            wrongIv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                            // With nothing picked, selection shows the option whose isChoose is 1,
                            // first option first.
                            if (leftEntity.getIsChoose() == 1) {
                                rightIv.setSelected(true);
                                wrongIv.setSelected(false);
                            } else if (rightEntity.getIsChoose() == 1) {
                                rightIv.setSelected(false);
                                wrongIv.setSelected(true);
                            } else {
                                rightIv.setSelected(false);
                                wrongIv.setSelected(false);
                            }
                        }
                    }
                } else {
                    //老师端未设置答案 已选&&正确答案
                    indexIv.setVisibility(View.GONE);
                    rightIv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                    wrongIv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                    // Selection comes from isChoose or the answer list, first option first; the
                    // icon stays hidden either way.
                    if (leftEntity.getIsChoose() == 1 || correctList.contains(leftIndex)) {
                        rightIv.setSelected(true);
                        wrongIv.setSelected(false);
                    } else if (rightEntity.getIsChoose() == 1 || correctList.contains(rightIndex)) {
                        rightIv.setSelected(false);
                        wrongIv.setSelected(true);
                    } else {
                        rightIv.setSelected(false);
                        wrongIv.setSelected(false);
                    }
                    indexIv.setVisibility(View.GONE);
                }
                break;
        }
        // The first button toggles itself and always clears the second. First click: enable is
        // true, the first option's isAnswer becomes 1 and the second's 0, leftIndex is added and
        // rightIndex removed. Next click: enable is false, the first option's isAnswer becomes 0,
        // the second keeps its value, and leftIndex is removed.
        rightIv.setOnClickListener(v -> {
            rightIv.setSelected(!rightIv.isSelected());
            wrongIv.setSelected(false);
            boolean enable = rightIv.isSelected();
            leftEntity.setIsAnswer(enable ? 1 : 0);
            // When enabling, isAnswer is 1 and the second entity gets 0; when disabling, the
            // second entity is set to its own current value, so it is unchanged.
            int isAnswer = enable ? 1 : rightEntity.getIsAnswer();
            rightEntity.setIsAnswer(enable ? 0 : isAnswer);
            if (enable) {
                if (!correctList.contains(leftIndex)) {
                    correctList.add(leftIndex);
                }
                // remove(int) on a List<Integer> removes by position, so the id is turned into a
                // position with indexOf first rather than passed as a value.
                if (correctList.contains(rightIndex)) {
                    int indexOfRight = correctList.indexOf(rightIndex);
                    if (indexOfRight >= 0) {
                        correctList.remove(indexOfRight);
                    }
                }
            } else {
                int indexOf = correctList.indexOf(leftIndex);
                if (indexOf >= 0) {
                    correctList.remove(indexOf);
                }
            }
        });
        // Mirror of the first button's handler: toggles the second button, clears the first, and
        // keeps rightIndex in the answer list only while the second button is selected.
        wrongIv.setOnClickListener(v -> {
            rightIv.setSelected(false);
            wrongIv.setSelected(!wrongIv.isSelected());
            boolean enable = wrongIv.isSelected();
            rightEntity.setIsAnswer(enable ? 1 : 0);
            int isAnswer = enable ? 1 : leftEntity.getIsAnswer();
            leftEntity.setIsAnswer(enable ? 0 : isAnswer);
            if (enable) {
                if (!correctList.contains(rightIndex)) {
                    correctList.add(rightIndex);
                }
                if (correctList.contains(leftIndex)) {
                    int indexOfLeft = correctList.indexOf(leftIndex);
                    if (indexOfLeft >= 0) {
                        correctList.remove(indexOfLeft);
                    }
                }
            } else {
                int indexOf = correctList.indexOf(rightIndex);
                if (indexOf >= 0) {
                    correctList.remove(indexOf);
                }
            }
        });
        // Handlers are attached on every bind, but they only react while the buttons are
        // clickable, which this flag decides.
        if (isSetAnswerState) {
            rightIv.setClickable(true);
            wrongIv.setClickable(true);
            //如果开启了答案设置功能
            if ("r".equals(leftOption)) { //选项为正确(r)
                rightIv.setImageResource(R.drawable.choice_selection_judge_right_selector);
                wrongIv.setImageResource(R.drawable.choice_selection_judge_wrong_selector);
            } else { //选项为错误(w)
                rightIv.setImageResource(R.drawable.choice_selection_judge_wrong_selector);
                wrongIv.setImageResource(R.drawable.choice_selection_judge_right_selector);
            }
        } else {//如果关闭了答案设计功能
            wrongIv.setClickable(false);
            rightIv.setClickable(false);
            // Read-only mode: type 1 with no answer set keeps the normal images; every other case
            // uses the un_enable image set in the same r/w order.
            if (type == 1 && !isCorrectAnswer) { //老师正确答案界面   且   没有设置正确答案
                if ("r".equals(leftOption)) {//选项为正确(r)
                    rightIv.setImageResource(R.drawable.choice_selection_judge_right_selector);
                    wrongIv.setImageResource(R.drawable.choice_selection_judge_wrong_selector);
                } else {
                    rightIv.setImageResource(R.drawable.choice_selection_judge_wrong_selector);
                    wrongIv.setImageResource(R.drawable.choice_selection_judge_right_selector);
                }
            } else {
                if ("r".equals(leftOption)) {
                    rightIv.setImageResource(R.drawable.choice_selection_judge_right_un_enable_selector);
                    wrongIv.setImageResource(R.drawable.choice_selection_judge_wrong_un_enable_selector);
                } else {
                    rightIv.setImageResource(R.drawable.choice_selection_judge_wrong_un_enable_selector);
                    wrongIv.setImageResource(R.drawable.choice_selection_judge_right_un_enable_selector);
                }
            }
        }
        // Same bind counting as the choice adapter: the listener fires and count resets once binds
        // reach the row count; with no listener, count is never reset.
        if (mIsSynState) {
            count++;
            if (count >= mData.size()) {
                if (mLoadDataDoneListener != null) {
                    count = 0;
                    mLoadDataDoneListener.onLoadDone();
                }
            }
        }
    }
}
