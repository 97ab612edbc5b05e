/*
 * Binds fill-in-the-blank answers into a multi-type list whose rows use one of four layouts (one,
 * two, three or four columns), chosen by each item's type. convert sizes every row view in code,
 * then writes the question number and answer text. It shows the percentage and the correct-answer
 * count according to the flags set through setType, setSetCorrectAnswer and setSetAnswerState. It
 * also stores the column width of the last bound row for getWidth. After setLoadDataDoneListener
 * is called, it counts binds and calls the listener once the count reaches the number of items.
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
public class CompletionSynCheckAdapter extends BaseMultiItemQuickAdapter<CompletionSingle, BaseViewHolder> {

    public static final int COLUMN_ONE = 1;   // 一栏布局
    public static final int COLUMN_TWO = 2;   // 两栏布局
    public static final int COLUMN_THREE = 3; // 三栏布局
    public static final int COLUMN_FOUR = 4; // 四栏布局

    /**
     * Width in px of the most recently bound row's column, rewritten on every bind, so it reflects
     * whichever type was bound last.
     */
    private int width;
    private boolean isSetCorrectAnswer = false;
    /**
     * Mode set by setType. convert compares it with 1 separately from each row's own view type, so
     * it decides what text is shown but not which layout is used.
     */
    private int mType = COLUMN_ONE;
    private boolean isSetAnswerState = false;
    /**
     * Turned on by setLoadDataDoneListener and never turned off; while it is true, every bind is
     * counted.
     */
    private boolean mIsSynState = false;
    /**
     * Number of binds since onLoadDone last fired.
     */
    private int count = 0;
    private OnLoadAdapterDataDoneListener mLoadDataDoneListener;

    private Context mContext;

    /**
     * Each column constant is mapped to its own layout; an item whose type is not 1 to 4 has no
     * layout registered here.
     */
    public CompletionSynCheckAdapter(List<CompletionSingle> data, Context context) {
        super(data);
        mContext = context;
        addItemType(COLUMN_ONE, R.layout.completion_syn_topic_view_item_one_layout); // 一列
        addItemType(COLUMN_TWO, R.layout.completion_syn_topic_view_item_two_layout); // 两列
        addItemType(COLUMN_THREE, R.layout.completion_syn_topic_view_item_three_layout); // 三列
        addItemType(COLUMN_FOUR, R.layout.completion_syn_topic_view_item_four_layout); // 四列
    }

    /**
     * 设置初始化布局 - 默认为 单列
     */
    public void setType(int type) {
        // Only stores the mode; rows already on screen keep their content until the adapter is
        // refreshed.
        mType = type;
    }

    public int getWidth() {
        return width;
    }

    public void setSetCorrectAnswer(boolean setCorrectAnswer) {
        // Unlike setSetAnswerState, this does not refresh the list, so set it before binding or
        // refresh afterwards.
        isSetCorrectAnswer = setCorrectAnswer;
    }

    public void setSetAnswerState(boolean isSetAnswerState) {
        this.isSetAnswerState = isSetAnswerState;
        // Redraws every row because the flag decides whether the percentage is shown.
        notifyDataSetChanged();
    }

    public void setLoadDataDoneListener(OnLoadAdapterDataDoneListener listener) {
        // Turns on bind counting; passing null still turns it on, but then count is never reset
        // and no callback fires.
        mIsSynState = true;
        this.mLoadDataDoneListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, CompletionSingle item) {
        // The view type comes from the item and picks both the inflated layout and the widths set
        // below.
        int type = helper.getItemViewType();

        // Width for the type, e.g. a two-column row stores the px value of 317; a type outside 1
        // to 4 leaves width at its previous value.
        switch (type) {
            case COLUMN_ONE:
                width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(680);
                break;
            case COLUMN_TWO:
                width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(317);
                break;
            case COLUMN_THREE:
                width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(196);
                break;
            case COLUMN_FOUR:
                width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(136);
                break;
        }
        RelativeLayout completion_topic_item_rl = helper.getView(R.id.completion_topic_item_rl);
        ViewGroup.LayoutParams relParams = completion_topic_item_rl.getLayoutParams();
        // Every column layout gets the same fixed row height of 90 and a bottom padding of 8.
        relParams.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(90);
        completion_topic_item_rl.setPadding(0, 0, 0, (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(8));
        completion_topic_item_rl.setLayoutParams(relParams);

        AdaptationTextView completion_topic_index_tv = helper.getView(R.id.completion_topic_index_tv);
        ViewGroup.LayoutParams indexParams = completion_topic_index_tv.getLayoutParams();
        // The cast requires the index view's parent in all four layouts to be a RelativeLayout.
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
        // The answer area width differs from the stored width for two and three columns (332 and
        // 206 against 317 and 196); for one and four columns the two match.
        switch (type) {
            case COLUMN_ONE:
                rlRelParams.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(680);
                break;
            case COLUMN_TWO:
                rlRelParams.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(332);
                break;
            case COLUMN_THREE:
                rlRelParams.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(206);
                break;
            case COLUMN_FOUR:
                rlRelParams.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(136);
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

        MixedTextViewGroup completion_correct_num_tv = helper.getView(R.id.completion_correct_num_tv);
        completion_correct_num_tv.setTextColor(R.color.comm_btn_menu_text_color);
        //单题位置
        completion_topic_index_tv.setText(item.getIndex() + ".");

        // In one-column mode, an empty or null answer shows the placeholder in the light colour;
        // otherwise the answer is shown in the dark colour.
        if (mType == 1) {
            if (TextUtils.isEmpty(item.getStuAnswer())) {
                completion_answer_input_tv.setTextColor(mContext.getResources().getColor(R.color.color_C4C4C4));
                completion_answer_input_tv.setText("无答案");
            } else {
                completion_answer_input_tv.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                completion_answer_input_tv.setText(item.getStuAnswer());
            }

            // The answer-state flag takes precedence: while it is set, the percentage stays hidden
            // whatever setSetCorrectAnswer chose.
            if (isSetAnswerState) {
                completion_submit_num_tv.setVisibility(View.INVISIBLE);
            } else {
                if (isSetCorrectAnswer) {
                    completion_submit_num_tv.setVisibility(View.VISIBLE);
                    // Builds the percentage argument for the choice_stu_choice_percent string,
                    // e.g. a percent of 75 becomes "75%".
                    String percent = item.getPercent() + "";
                    percent += "%";
                    completion_submit_num_tv.setText(R.string.choice_stu_choice_percent, percent);
                } else {
                    completion_submit_num_tv.setVisibility(View.INVISIBLE);
                }
            }

            List<String> rightAnswer = item.getRightAnswer();
            // With more than one accepted answer the count is shown, e.g. three answers give "3".
            // A null list leaves the view's visibility as an earlier bind of this recycled view
            // set it.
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
            // Multi-column modes show the raw answer, which may be empty, and always hide the
            // percentage; the correct-answer count view is not touched in this branch.
            completion_answer_input_tv.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            completion_answer_input_tv.setText(item.getStuAnswer());
            completion_submit_num_tv.setVisibility(View.INVISIBLE);
        }

        // Each bind adds one. When count reaches the item count (e.g. the 5th bind of a 5-item
        // list), the counter resets to 0 and onLoadDone is called. Rebinds from scrolling or
        // notifyDataSetChanged also count, so the callback can fire again later.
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
