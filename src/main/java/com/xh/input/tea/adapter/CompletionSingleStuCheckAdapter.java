/*
 * Binds each fill-in-the-blank answer row for the teacher's check screen. The row layout is chosen
 * by the item's view type, which is the number of columns. The student's answer and the number of
 * accepted correct answers are shown in one of two modes, set by setSetAnswerState. When a
 * listener has been registered, the adapter counts bind calls and reports once a full list's worth
 * of rows has been bound. All rows share the adapter's flag fields, so changing a flag affects
 * every row on its next bind.
 */
package com.xh.input.tea.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.synchronous.manager.OnLoadAdapterDataDoneListener;
import com.xh.input_module.R;
import com.xh.tea.completion.bean.responsebean.CompletionSingle;

import java.util.List;

/**
 * 填空题  学生答案检查界面答案展示列表adapter
 */

public class CompletionSingleStuCheckAdapter extends BaseMultiItemQuickAdapter<CompletionSingle, BaseViewHolder> {
    /**
     * The view type equals the column count, and each value maps to its own row layout in the
     * constructor. An item whose type has no registered layout cannot be inflated.
     */
    public static final int COLUMN_ONE = 1;
    public static final int COLUMN_TWO = 2;
    public static final int COLUMN_THREE = 3;
    public static final int COLUMN_FOUR = 4;
    /**
     * Used only when the teacher-answer mode is off: it decides whether rows with more than one
     * correct answer show that count.
     */
    private boolean isSetCorrectAnswer = false;

    private boolean isSetAnswerState = false;

    /**
     * Turned on by setLoadDataDoneListener and never turned off; until then, bind calls are not
     * counted.
     */
    private boolean mIsSynState = false;

    /**
     * The number of rows bound since the last done notification; it is reset to 0 each time the
     * listener fires.
     */
    private int count = 0;

    public int getWidth() {
        return width;
    }

    /**
     * Holds the width computed for the most recently bound row, so getWidth reflects the last bind
     * and not any particular row.
     */
    int width;

    private OnLoadAdapterDataDoneListener mLoadDataDoneListener;

    /**
     * @param isSetAnswerState 是否显示老师答案
     */
    public void setSetAnswerState(boolean isSetAnswerState) {

        this.isSetAnswerState = isSetAnswerState;
        notifyDataSetChanged();
    }


    /**
     * Registering a listener also switches counting on. Rows bound before this call are not
     * counted.
     */
    public void setLoadDataDoneListener(OnLoadAdapterDataDoneListener listener) {
        mIsSynState = true;
        this.mLoadDataDoneListener = listener;

    }

    /**
     * Unlike setSetAnswerState, this setter does not call notifyDataSetChanged, so rows already on
     * screen keep their old state until they are bound again.
     */
    public void setSetCorrectAnswer(boolean setCorrectAnswer) {
        isSetCorrectAnswer = setCorrectAnswer;
    }

    public boolean isSetCorrectAnswer() {
        return isSetCorrectAnswer;
    }

    public CompletionSingleStuCheckAdapter(List<CompletionSingle> singleAnswerList, Context context) {
        super(singleAnswerList);
        mContext = context;
        addItemType(COLUMN_ONE, R.layout.completion_topic_view_item_one_single_layout);
        addItemType(COLUMN_TWO, R.layout.completion_topic_view_item_two_single_layout);
        addItemType(COLUMN_THREE, R.layout.completion_topic_view_item_three_single_layout);
        addItemType(COLUMN_FOUR, R.layout.completion_topic_view_item_four_single_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, CompletionSingle item) {
        // The row width is the column-type dimension in pixels, truncated to int, plus 10. For
        // example, a dimension that resolves to 340.5 px gives 340 + 10 = 350. Unknown types fall
        // back to the four-column size.
        int type = helper.getItemViewType();
        switch (type) {
            case COLUMN_ONE:
                width = (int) mContext.getResources().getDimension(R.dimen.dp_680) + 10;
                break;
            case COLUMN_TWO:
                width = (int) mContext.getResources().getDimension(R.dimen.dp_317) + 10;
                break;
            case COLUMN_THREE:
                width = (int) mContext.getResources().getDimension(R.dimen.dp_196) + 10;
                break;
            case COLUMN_FOUR:
                width = (int) mContext.getResources().getDimension(R.dimen.dp_136) + 10;
                break;
            default:
                width = (int) mContext.getResources().getDimension(R.dimen.dp_136) + 10;
        }
        // Rows are display-only here: the editable field is hidden, the text view shows the
        // answer, and the submit count is kept INVISIBLE so it still takes up its space.
        helper.getView(R.id.completion_answer_input_et).setVisibility(View.GONE);
        TextView topicIndexTv = helper.getView(R.id.completion_topic_index_tv);
        TextView vSubmitNum = helper.getView(R.id.completion_submit_num_tv);
        TextView vCorrectNum = helper.getView(R.id.completion_correct_num_tv);
        TextView vAnswerInput = helper.getView(R.id.completion_answer_input_tv);
        vAnswerInput.setVisibility(View.VISIBLE);
        vSubmitNum.setVisibility(View.INVISIBLE);
        vCorrectNum.setVisibility(View.VISIBLE);
        topicIndexTv.setText(String.valueOf(item.getIndex()) + ".");
        // In teacher-answer mode, an empty answer shows grey placeholder text and the result field
        // is not used for colouring.
        if (isSetAnswerState) {
            if (TextUtils.isEmpty(item.getStuAnswer())) {
                vAnswerInput.setTextColor(mContext.getResources().getColor(R.color.color_C4C4C4));
                vAnswerInput.setText("无答案");
            } else {
                vAnswerInput.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                vAnswerInput.setText(item.getStuAnswer());
            }
            // If the list has two or more correct answers, their count is shown; otherwise the
            // count is hidden. When the list is null, the count view keeps the VISIBLE state set
            // above along with whatever text it last held.
            List<String> answerList = item.getRightAnswer();
            if (answerList != null) {
                int correctPosition = answerList.size();
                if (correctPosition > 1) {
                    vCorrectNum.setVisibility(View.VISIBLE);
                    vCorrectNum.setText(String.valueOf(correctPosition));
                } else {
                    vCorrectNum.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            // Outside teacher-answer mode, a non-empty answer is red when getResult() is 0 and
            // dark grey for any other value.
            if (TextUtils.isEmpty(item.getStuAnswer())) {
                vAnswerInput.setText("(空)");
                vAnswerInput.setTextColor(mContext.getResources().getColor(R.color.color_C4C4C4));
            } else {
                vAnswerInput.setText(item.getStuAnswer());
                if (item.getResult() != 0) {
                    vAnswerInput.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                } else if (item.getResult() == 0) {
                    vAnswerInput.setTextColor(mContext.getResources().getColor(R.color.color_DB1212));
                }
            }
            List<String> answerList = item.getRightAnswer();
            if (answerList != null) {
                int correctPosition = answerList.size();
                // Here the count also requires isSetCorrectAnswer. For example, three correct
                // answers with the flag false leaves the count hidden.
                if (isSetCorrectAnswer && correctPosition > 1) {
                    vCorrectNum.setVisibility(View.VISIBLE);
                    vCorrectNum.setText(String.valueOf(correctPosition));
                } else {
                    vCorrectNum.setVisibility(View.INVISIBLE);
                }
            }
        }

        //数据加载完成
        if (mIsSynState) {
            // Counts bind calls, not distinct rows, so rebinding a row also advances the count.
            // With 5 items, the fifth bind fires onLoadDone and resets the count to 0.
            count++;
            if (count >= getData().size() && mLoadDataDoneListener != null) {
                count=0;
                mLoadDataDoneListener.onLoadDone();
            }
        }
    }
}
