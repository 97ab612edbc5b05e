/*
 * Binds fill-in-the-blank items into a multi-type list. Each item's view type picks one of four
 * layouts and sets a byte limit and a width for that row. The mode set through setType decides how
 * a row behaves. Mode 3 lets the student type and stores trimmed, whitespace-collapsed text back
 * on the item in mData. Mode 5 shows correct or subjective items read-only and wrong ones editable
 * in red, swapping a TextView and an EditText as focus changes. Mode 4 shows answers read-only,
 * with a count of accepted answers and a colour set by the result.
 */
package com.xh.stu.compeletion.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.tea.completion.bean.responsebean.CompletionSingle;
import com.xh.xhcore.common.util.XHKeyBoardUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 学生做题
 *
 */
public class CompletionStudentDoTopicAdapter extends BaseMultiItemQuickAdapter<CompletionSingle,
        BaseViewHolder> {

    /**
     * View type codes, each registered to its own layout in the constructor.
     */
    private static final int COLUMN_ONE = 1;
    private static final int COLUMN_TWO = 2;
    private static final int COLUMN_THREE = 3;
    private static final int COLUMN_FOUR = 4;

    private Context mContext;
    /**
     * Matches runs of whitespace, which answers collapse to a single space.
     */
    private Pattern pattern = Pattern.compile("\\s+");
    /**
     * Starts in mode 3, the student answering mode.
     */
    private int mType = 3;
    private int mEachRowNum;//每行显示题型个数

    /**
     * Static, so it is shared across adapter instances. convert sets it for the row being bound
     * just before creating that row's ByteLimitWatcher.
     */
    private static int MAX_LENGTH;
    /**
     * Overwritten on each bind, so getWidth returns the width of the most recently bound row.
     */
    private int width;

    /**
     * Only stores the mode. Rows take the new mode when they are next bound.
     */
    public void setType(int type) {
        mType = type;
    }

    public CompletionStudentDoTopicAdapter(List<CompletionSingle> data, Context context,
                                           int eachRowNum) {
        super(data);
        mContext = context;
        mEachRowNum = eachRowNum;
        addItemType(COLUMN_ONE, R.layout
                .completion_topic_view_item_one_single_layout);
        addItemType(COLUMN_TWO, R.layout
                .completion_topic_view_item_two_single_layout);
        addItemType(COLUMN_THREE, R.layout
                .completion_topic_view_item_three_single_layout);
        addItemType(COLUMN_FOUR, R.layout
                .completion_topic_view_item_four_single_layout);
    }

    public int getWidth() {
        return width;
    }

    @Override
    protected void convert(BaseViewHolder helper, CompletionSingle item) {
        EditText inputEt = helper.getView(R.id.completion_answer_input_et);
        // The view type sets the limits. For example, COLUMN_TWO gives 57 bytes and dp_423, and
        // any type other than 1 to 4 falls to 18 bytes and dp_136.
        switch (helper.getItemViewType()) {
            case COLUMN_ONE:
                MAX_LENGTH = 120;
                width = (int) mContext.getResources().getDimension(R.dimen.dp_889);
                break;
            case COLUMN_TWO:
                MAX_LENGTH = 57;
                width = (int) mContext.getResources().getDimension(R.dimen.dp_423);
                break;
            case COLUMN_THREE:
                MAX_LENGTH = 36;
                width = (int) mContext.getResources().getDimension(R.dimen.dp_266);
                break;
            case COLUMN_FOUR:
                MAX_LENGTH = 24;
                width = (int) mContext.getResources().getDimension(R.dimen.dp_190);
                break;
            default:
                MAX_LENGTH = 18;
                width = (int) mContext.getResources().getDimension(R.dimen.dp_136);
                break;
        }
        final TextView indexTv = helper.getView(R.id.completion_topic_index_tv);
        final TextView submitNumTv = helper.getView(R.id.completion_submit_num_tv);
        final TextView correctNumTv = helper.getView(R.id.completion_correct_num_tv);
        final TextView answerInputTv = helper.getView(R.id.completion_answer_input_tv);
        final View underLineTv = helper.getView(R.id.completion_answer_under_line_tv);
        // Rows are recycled, so these views are reset before each mode sets what it shows.
        underLineTv.setVisibility(View.INVISIBLE);
        submitNumTv.setVisibility(View.INVISIBLE);
        correctNumTv.setVisibility(View.INVISIBLE);

        // Shows the item index followed by a dot, such as "3.".
        indexTv.setText(item.getIndex() + ".");
        if (mType == 3) {
            //学生端作答
            underLineTv.setVisibility(View.INVISIBLE);
            answerInputTv.setVisibility(View.GONE);
            inputEt.setVisibility(View.VISIBLE);
            // The saved answer is set before this bind's watcher is added, and the cursor is moved
            // to its end.
            inputEt.setText(item.getStuAnswer());
            inputEt.setSelection(inputEt.getText().length());
            inputEt.setHint("");
            underLineTv.setBackgroundResource(R.color.color_979797);
            indexTv.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            inputEt.addTextChangedListener(new ByteLimitWatcher(inputEt, new ByteLimitWatcher.TextChangedListener() {
                @Override
                public void onTextChanged(String text) {
                    // getAdapterPosition returns -1 when the row is no longer bound to a position,
                    // so nothing is saved.
                    int position = helper.getAdapterPosition();
                    if (position == -1) {
                        return;
                    }
                    // Trims and collapses inner whitespace. For example, "  a   b " is stored as
                    // "a b".
                    text = text.trim();
                    Matcher m = pattern.matcher(text);
                    text = m.replaceAll(" ");
                    // Saves only when the position still indexes into mData.
                    if (null != mData && mData.size() > position) {
                        mData.get(position).setStuAnswer(text);
                    }
                }
            }, MAX_LENGTH));

        } else if (mType == 5) {
            //查看解析
            List<String> rightAnswerList = item.getRightAnswer();
            // A result of 1, or an empty right-answer list, counts as correct or subjective and is
            // shown read-only in grey. A null list with any other result goes to the editable
            // branch.
            if (item.getResult() == 1 || (rightAnswerList != null && rightAnswerList.size() == 0)) {
                //正确答案 或者 是主观题
                indexTv.setTextColor(mContext.getResources().getColor(R.color.color_AAAAAA));
                answerInputTv.setTextColor(mContext.getResources().getColor(R.color.color_AAAAAA));
                underLineTv.setBackgroundResource(R.color.color_d4d4d4);
                inputEt.setVisibility(View.GONE);
                answerInputTv.setVisibility(View.VISIBLE);
                underLineTv.setVisibility(View.VISIBLE);
                answerInputTv.setText(item.getStuAnswer());
                // Clears a click handler that a recycled row may still carry from the editable
                // branch.
                answerInputTv.setOnClickListener(null);

            } else {
                //错误答案
                answerInputTv.setVisibility(View.GONE);
                inputEt.setVisibility(View.VISIBLE);
                underLineTv.setVisibility(View.INVISIBLE);
                underLineTv.setBackgroundResource(R.color.color_979797);

                indexTv.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                answerInputTv.setTextColor(mContext.getResources().getColor(R.color.color_DB1212));
                inputEt.setTextColor(mContext.getResources().getColor(R.color.color_DB1212));
                //防止复用的时候显示错乱
                if (TextUtils.isEmpty(item.getStuAnswer())) {
                    // An empty answer sets "" explicitly, so a recycled EditText does not keep
                    // text from another item.
                    inputEt.setText("");
                } else {
                    inputEt.setText(item.getStuAnswer());
                }
                inputEt.setSelection(inputEt.getText().length());
                inputEt.addTextChangedListener(new ByteLimitWatcher(inputEt, new ByteLimitWatcher.TextChangedListener() {
                    @Override
                    public void onTextChanged(String text) {
                        int position = helper.getAdapterPosition();
                        text = text.trim();
                        Matcher m = pattern.matcher(text);
                        text = m.replaceAll(" ");
                        // Checks both the lower and upper bound before writing to mData.
                        if (null != mData && mData.size() > position && position >= 0) {
                            mData.get(position).setStuAnswer(text);
                        }
                    }
                }, MAX_LENGTH));

                // Tapping the shown answer swaps in the EditText, focuses it and opens the
                // keyboard. It then copies the shown text into the EditText, which also runs the
                // watcher and saves the text. The SensorsData call reports the click.
                answerInputTv.setOnClickListener(v -> {
                    underLineTv.setVisibility(View.INVISIBLE);
                    answerInputTv.setVisibility(View.GONE);
                    inputEt.setVisibility(View.VISIBLE);
                    inputEt.requestFocus();
                    inputEt.setFocusable(true);
                    inputEt.setFocusableInTouchMode(true);
                    XHKeyBoardUtil.openKeybord(inputEt, mContext);
                    inputEt.setText(answerInputTv.getText().toString());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });

                // Gaining focus hides the TextView and underline. Losing focus copies the EditText
                // content into the TextView and shows it in place of the EditText.
                inputEt.setOnFocusChangeListener((v, hasFocus) -> {
                    if (hasFocus) {
                        inputEt.requestFocus();
                        inputEt.setFocusable(true);
                        inputEt.setFocusableInTouchMode(true);
                        XHKeyBoardUtil.openKeybord(inputEt, mContext);
                        answerInputTv.setVisibility(View.GONE);
                        underLineTv.setVisibility(View.INVISIBLE);

                    } else {
                        String content = inputEt.getText().toString();
                        answerInputTv.setVisibility(View.VISIBLE);
                        underLineTv.setVisibility(View.VISIBLE);
                        inputEt.setVisibility(View.GONE);
                        answerInputTv.setText(content);
                    }
                });
            }
        } else if (mType == 4) {
            //质量分析
            underLineTv.setVisibility(View.VISIBLE);
            inputEt.setVisibility(View.GONE);
            answerInputTv.setVisibility(View.VISIBLE);
            answerInputTv.setClickable(false);
            indexTv.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            underLineTv.setBackgroundResource(R.color.color_979797);
            // Counts accepted answers, with null treated as 0. The count is shown only when above
            // 1, so two accepted answers show "2".
            int correctNum = item.getRightAnswer() == null ? 0 : item.getRightAnswer().size();
            if (correctNum > 1) {
                correctNumTv.setVisibility(View.VISIBLE);
                correctNumTv.setText(String.valueOf(correctNum));
            } else {
                correctNumTv.setVisibility(View.INVISIBLE);
            }

            // An empty answer shows the placeholder "(空)" in light grey instead of a result
            // colour.
            if (TextUtils.isEmpty(item.getStuAnswer())) {
                answerInputTv.setText("(空)");
                answerInputTv.setTextColor(mContext.getResources().getColor(R.color.color_C4C4C4));
            } else {
                answerInputTv.setText(item.getStuAnswer());
                List<String> rightAnswer = item.getRightAnswer();
                // A result of 1 or an empty right-answer list is shown in dark grey.
                if (item.getResult() == 1 || (rightAnswer != null && rightAnswer.size() == 0)) {
                    //正确答案 或者 是主观题
                    answerInputTv.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                } else {
                    //错误答案
                    if (item.getResult() == 0) {
                        answerInputTv.setTextColor(mContext.getResources().getColor(R.color.color_DB1212));
                    }
                }
            }
        }
    }


}
