/*
 * Binds one student's fill-in-the-blank answers into the same four column layouts that
 * CompletionSynCheckAdapter registers, choosing a layout from each item's type. convert sizes
 * every row view in code, writes the question number and answer, and always hides the percentage
 * view. setSetAnswerState switches between a plain answer display and a marked display. The marked
 * display colours each answer by its result and shows the correct-answer count only when
 * setSetCorrectAnswer is on. As in CompletionSynCheckAdapter, setLoadDataDoneListener turns on
 * bind counting, and the listener fires once the number of binds reaches the item count.
 */
package com.xh.synchronous.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.synchronous.manager.OnLoadAdapterDataDoneListener;
import com.xh.comm.weiget.MixedTextViewGroup;
import com.xh.sync_module.R;
import com.xh.tea.completion.bean.responsebean.CompletionSingle;
import com.xh.xhcore.common.adaptation.AdaptationTextView;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;

import java.util.List;

/**
 * 同步查看作业时的填空题列表适配器
 */
public class CompletionSynSingleStuCheckAdapter extends BaseMultiItemQuickAdapter<CompletionSingle, BaseViewHolder> {

    public static final int COLUMN_ONE = 1;   // 一栏布局
    public static final int COLUMN_TWO = 2;   // 两栏布局
    public static final int COLUMN_THREE = 3; // 三栏布局
    public static final int COLUMN_FOUR = 4; // 四栏布局

    /**
     * Package-visible width in px of the last bound row's column, also read through getWidth.
     */
    int width;
    private boolean isSetCorrectAnswer = false;
    private boolean isSetAnswerState = false;
    /**
     * Set by setLoadDataDoneListener and never cleared; while true, convert counts binds.
     */
    private boolean mIsSynState = false;
    /**
     * Binds counted since onLoadDone last fired.
     */
    private int count = 0;
    private OnLoadAdapterDataDoneListener mLoadDataDoneListener;

    public int getWidth() {
        return width;
    }

    public CompletionSynSingleStuCheckAdapter(List<CompletionSingle> data, Context context) {
        super(data);
        // mContext is not declared in this class, so this sets the inherited field that convert
        // reads colours and dimensions from.
        mContext = context;
        addItemType(COLUMN_ONE, R.layout.completion_syn_topic_view_item_one_layout); // 一列
        addItemType(COLUMN_TWO, R.layout.completion_syn_topic_view_item_two_layout); // 两列
        addItemType(COLUMN_THREE, R.layout.completion_syn_topic_view_item_three_layout); // 三列
        addItemType(COLUMN_FOUR, R.layout.completion_syn_topic_view_item_four_layout); // 四列
    }

    public void setSetAnswerState(boolean isSetAnswerState) {
        this.isSetAnswerState = isSetAnswerState;
        // Refreshes all rows, since the flag switches between the two display modes.
        notifyDataSetChanged();
    }

    public void setLoadDataDoneListener(OnLoadAdapterDataDoneListener listener) {
        // Passing null still turns counting on, but then the counter is never reset and nothing is
        // notified.
        mIsSynState = true;
        this.mLoadDataDoneListener = listener;
    }

    public void setSetCorrectAnswer(boolean setCorrectAnswer) {
        // Triggers no refresh; rows pick up the new value only on their next bind.
        isSetCorrectAnswer = setCorrectAnswer;
    }

    public boolean isSetCorrectAnswer() {
        return isSetCorrectAnswer;
    }

    @Override
    protected void convert(BaseViewHolder helper, CompletionSingle item) {
        int type = helper.getItemViewType();

        // Width is a dimension resource truncated to int plus 10 px, e.g. a dimension of 423.6 px
        // gives 423 + 10 = 433. Type 4 and any type outside 1 to 3 use the four-column dimension.
        switch (type) {
            case COLUMN_ONE:
                width = (int) mContext.getResources().getDimension(R.dimen.dp_889) + 10;
                break;
            case COLUMN_TWO:
                width = (int) mContext.getResources().getDimension(R.dimen.dp_423) + 10;
                break;
            case COLUMN_THREE:
                width = (int) mContext.getResources().getDimension(R.dimen.dp_266) + 10;
                break;
            case COLUMN_FOUR:
                width = (int) mContext.getResources().getDimension(R.dimen.dp_190) + 10;
                break;
            default:
                width = (int) mContext.getResources().getDimension(R.dimen.dp_190) + 10;
                break;
        }
        RelativeLayout completion_topic_item_rl = helper.getView(R.id.completion_topic_item_rl);
        ViewGroup.LayoutParams relParams = completion_topic_item_rl.getLayoutParams();
        relParams.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(90);
        completion_topic_item_rl.setPadding(0, 0, 0, (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(8));
        completion_topic_item_rl.setLayoutParams(relParams);

        AdaptationTextView completion_topic_index_tv = helper.getView(R.id.completion_topic_index_tv);
        ViewGroup.LayoutParams indexParams = completion_topic_index_tv.getLayoutParams();
        RelativeLayout.LayoutParams indexRelParams = (RelativeLayout.LayoutParams) indexParams;
        indexRelParams.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(30);
        indexRelParams.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(50);
        indexRelParams.setMargins(0, (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(4), 0, 0);
        completion_topic_index_tv.setLayoutParams(indexRelParams);
        completion_topic_index_tv.setPadding(0, 0, 0, 0);
        completion_topic_index_tv.setLineSpacing(0, 1);
        completion_topic_index_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

        RelativeLayout answer_rl = helper.getView(R.id.answer_rl);
        ViewGroup.LayoutParams rlParams = answer_rl.getLayoutParams();
        RelativeLayout.LayoutParams rlRelParams = (RelativeLayout.LayoutParams) rlParams;
        // The answer area uses the same numbers as the dimension names above, but converted
        // through dpSpToPxForcePrecision and without the extra 10; an unknown type keeps the
        // inflated width.
        switch (type) {
            case COLUMN_ONE:
                rlRelParams.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(889);
                break;
            case COLUMN_TWO:
                rlRelParams.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(423);
                break;
            case COLUMN_THREE:
                rlRelParams.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(266);
                break;
            case COLUMN_FOUR:
                rlRelParams.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(190);
                break;
        }
        answer_rl.setPadding((int) TextViewAdaptationUtil.dpSpToPxForcePrecision(2), 0, 0, 0);
        answer_rl.setLayoutParams(rlRelParams);

        AdaptationTextView completion_answer_input_tv = helper.getView(R.id.completion_answer_input_tv);
        ViewGroup.LayoutParams ansParams = completion_answer_input_tv.getLayoutParams();
        RelativeLayout.LayoutParams ansRelParams = (RelativeLayout.LayoutParams) ansParams;
        ansRelParams.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(60);
        completion_answer_input_tv.setLayoutParams(ansRelParams);
        completion_answer_input_tv.setPadding(0, 0, 0, 0);
        completion_answer_input_tv.setLineSpacing(0, 1);
        completion_answer_input_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);


        View completion_answer_under_line_tv = helper.getView(R.id.completion_answer_under_line_tv);
        ViewGroup.LayoutParams lineParams = completion_answer_under_line_tv.getLayoutParams();
        RelativeLayout.LayoutParams lineRelParams = (RelativeLayout.LayoutParams) lineParams;
        lineRelParams.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(1);
        lineRelParams.bottomMargin = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(2);

        MixedTextViewGroup completion_submit_num_tv = helper.getView(R.id.completion_submit_num_tv);
        completion_submit_num_tv.setTextColor(R.color.color_999999);
        // The percentage view is hidden on every bind, whichever mode is active.
        completion_submit_num_tv.setVisibility(View.INVISIBLE);

        MixedTextViewGroup completion_correct_num_tv = helper.getView(R.id.completion_correct_num_tv);
        completion_correct_num_tv.setTextColor(R.color.comm_btn_menu_text_color);
        //单题位置
        completion_topic_index_tv.setText(item.getIndex() + ".");
        // With the answer-state flag set, an empty answer shows the placeholder, and the
        // correct-answer count appears whenever more than one answer is accepted, without checking
        // isSetCorrectAnswer.
        if (isSetAnswerState) {
            if (TextUtils.isEmpty(item.getStuAnswer())) {
                completion_answer_input_tv.setTextColor(mContext.getResources().getColor(R.color.color_C4C4C4));
                completion_answer_input_tv.setText("无答案");
            } else {
                completion_answer_input_tv.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                completion_answer_input_tv.setText(item.getStuAnswer());
            }

            List<String> rightAnswer = item.getRightAnswer();
            if (rightAnswer != null) {
                int size = rightAnswer.size();
                if (size > 1) {
                    completion_correct_num_tv.setVisibility(View.VISIBLE);
                    completion_correct_num_tv.setText(R.string.choice_stu_choice_percent, String.valueOf(size));
                } else {
                    completion_correct_num_tv.setVisibility(View.INVISIBLE);
                }
            }

        } else {
            // Without the flag, an empty or null answer shows the bracketed placeholder in the
            // light colour.
            if (TextUtils.isEmpty(item.getStuAnswer())) {
                completion_answer_input_tv.setText("(空)");
                completion_answer_input_tv.setTextColor(mContext.getResources().getColor(R.color.color_C4C4C4));
            } else {
                completion_answer_input_tv.setText(item.getStuAnswer());
                // A result of 0 colours the answer with the red resource; any other result, e.g.
                // 1, uses the dark colour.
                if (item.getResult() != 0) {
                    completion_answer_input_tv.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                } else if (item.getResult() == 0) {
                    completion_answer_input_tv.setTextColor(mContext.getResources().getColor(R.color.color_DB1212));
                }
            }

            List<String> rightAnswer = item.getRightAnswer();
            if (rightAnswer != null) {
                int size = rightAnswer.size();
                // The count is shown only when setSetCorrectAnswer is on and more than one answer
                // is accepted, e.g. two answers give "2". A null list leaves visibility as set by
                // any earlier bind.
                if (isSetCorrectAnswer) {
                    if (size > 1) {
                        completion_correct_num_tv.setVisibility(View.VISIBLE);
                        completion_correct_num_tv.setText(R.string.choice_stu_choice_percent, String.valueOf(size));
                    } else {
                        completion_correct_num_tv.setVisibility(View.INVISIBLE);
                    }
                } else {
                    completion_correct_num_tv.setVisibility(View.INVISIBLE);
                }
            }

        }

        // Counts every bind. On reaching the item count (e.g. the 8th bind of 8 items), it resets
        // to 0 and calls onLoadDone; later rebinds can trigger it again.
        if (mIsSynState) {
            count++;
            if (count >= mData.size()) {
                if (null != mLoadDataDoneListener) {
                    count = 0;
                    mLoadDataDoneListener.onLoadDone();
                }
            }
        }
    }
}
