/*
 * Renders one row per blank of a fill-in-the-blank answer sheet in a grid of one to four columns,
 * and each column count has its own row layout. Setter flags choose between two modes. One shows
 * the answers being set, with a count when a blank accepts several answers. The other shows a
 * student's answers, colored by correctness. Once a load-done listener is registered, every row
 * binding is counted, and the listener fires when the count reaches the number of data items, so
 * callers learn when a full pass of binding has finished.
 */
package com.xh.tea.completion.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.R;
import com.xh.business_module.db.CompletionStuAnswerEntity;
import com.xh.business_module.synchronous.manager.OnLoadAdapterDataDoneListener;

import java.util.List;

public class CompletionSingleStuCheckAdapter extends BaseMultiItemQuickAdapter<CompletionStuAnswerEntity, BaseViewHolder> {

    /**
     * These view types come from each entity's item type, and each maps to the layout registered
     * in the constructor and to a width picked in convert.
     */
    public static final int COLUMN_ONE = 1;
    public static final int COLUMN_TWO = 2;
    public static final int COLUMN_THREE = 3;
    public static final int COLUMN_FOUR = 4;

    private boolean isSetCorrectAnswer = false;
    private boolean isSetAnswerState = false;

    /**
     * Only setLoadDataDoneListener sets this, and nothing clears it; while it is true, convert
     * counts bindings.
     */
    private boolean mIsSynState = false;

    /**
     * Counts bindings since the listener last fired and goes back to zero each time it fires.
     */
    private int count = 0;
    private OnLoadAdapterDataDoneListener mLoadDataDoneListener;
    public int getWidth() {
        return width;
    }

    /**
     * Holds the pixel width worked out for the most recently bound row, so getWidth reflects the
     * last item convert handled rather than any particular row.
     */
    int width;

    public CompletionSingleStuCheckAdapter(List<CompletionStuAnswerEntity> items, Context context) {
        super(items);
        mContext = context;
        addItemType(COLUMN_ONE, R.layout.completion_topic_view_item_one_layout);
        addItemType(COLUMN_TWO, R.layout.completion_topic_view_item_two_layout);
        addItemType(COLUMN_THREE, R.layout.completion_topic_view_item_three_layout);
        addItemType(COLUMN_FOUR, R.layout.completion_topic_view_item_four_layout);
    }

    /**
     * Also redraws every row, since the mode decides which text and count each row shows.
     */
    public void setSetAnswerState(boolean setAnswerState) {
        isSetAnswerState = setAnswerState;
        notifyDataSetChanged();
    }

    public void setLoadDataDoneListener(OnLoadAdapterDataDoneListener loadDataDoneListener) {
        mIsSynState = true;
        mLoadDataDoneListener = loadDataDoneListener;
    }

    /**
     * Unlike setSetAnswerState, this does not notify the adapter, so rows pick up the flag only
     * when they are next bound.
     */
    public void setSetCorrectAnswer(boolean setCorrectAnswer) {
        isSetCorrectAnswer = setCorrectAnswer;
    }

    public boolean isSetCorrectAnswer() {
        return isSetCorrectAnswer;
    }

    @Override
    protected void convert(BaseViewHolder helper, CompletionStuAnswerEntity item) {
        switch (helper.getItemViewType()) {
            case COLUMN_ONE:
                // Dimension resources come back as pixel floats, and the cast truncates before 10
                // is added, so 136.7 px gives 146.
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
                break;
        }

        TextView indexTv = helper.getView(R.id.completion_topic_index_tv);
        TextView submitNumTv = helper.getView(R.id.completion_submit_num_tv);
        TextView correctNumTv = helper.getView(R.id.completion_correct_num_tv);
        TextView answerInputTv = helper.getView(R.id.completion_answer_input_tv);
        // Visibility is reset on every bind because a recycled view keeps whatever state an
        // earlier item left on it.
        answerInputTv.setVisibility(View.VISIBLE);
        submitNumTv.setVisibility(View.INVISIBLE);
        correctNumTv.setVisibility(View.VISIBLE);
        indexTv.setText(String.valueOf(item.getIndex()) + ".");

        // When answers are being set, an empty answer shows a gray placeholder and a filled one
        // uses the dark color. The count view appears only for blanks with more than one answer: 3
        // answers show "3", and 1 answer hides the view.
        if (isSetAnswerState) {// 设置答案状态
            if (TextUtils.isEmpty(item.getAnswer())) {
                answerInputTv.setTextColor(mContext.getResources().getColor(R.color.color_C4C4C4));
                answerInputTv.setText("无答案");
            } else {
                answerInputTv.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                answerInputTv.setText(item.getAnswer());
            }

            //多答案
            int answerCount = item.getAnswerCount();
            if (answerCount > 1) {
                correctNumTv.setVisibility(View.VISIBLE);
                correctNumTv.setText(String.valueOf(item.getAnswerCount()));
            } else {
                correctNumTv.setVisibility(View.INVISIBLE);
            }
        } else {
            if (TextUtils.isEmpty(item.getAnswer())) {
                answerInputTv.setText("(空)");
                answerInputTv.setTextColor(mContext.getResources().getColor(R.color.color_C4C4C4));
            } else {
                answerInputTv.setText(item.getAnswer());
                // Any non-zero isRight counts as right and gets the dark color; only 0 gets the
                // DB1212 color.
                if (item.getIsRight() != 0) {
                    answerInputTv.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                } else if (item.getIsRight() == 0) {
                    answerInputTv.setTextColor(mContext.getResources().getColor(R.color.color_DB1212));
                }
            }

            // 显示或不显示多答案
            int answerCount = item.getAnswerCount();
            // In this mode the answer count also needs isSetCorrectAnswer, so it stays hidden
            // until correct answers are set.
            if (isSetCorrectAnswer && answerCount > 1) {
                correctNumTv.setVisibility(View.VISIBLE);
                correctNumTv.setText(String.valueOf(answerCount));
            } else {
                correctNumTv.setVisibility(View.INVISIBLE);
            }
        }

        if (mIsSynState) {
            count++;

            // With three items, the listener fires on the third binding and the count restarts at
            // zero, so a later full redraw fires it again.
            if (count >= mData.size() && mLoadDataDoneListener != null) {
                count = 0;
                mLoadDataDoneListener.onLoadDone();
            }
        }

    }
}
