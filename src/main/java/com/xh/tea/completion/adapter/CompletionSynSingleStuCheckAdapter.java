/*
 * Binds fill-in-the-blank rows for a list of student answers, with one of four column layouts per
 * row. The row type picks the layout and the widths; two display modes pick the answer text and
 * colours. The answer-state mode is switched by `setSetAnswerState`, which rebinds every row. The
 * right-answer flag is set by `setSetCorrectAnswer` and takes effect on the next bind. Once a
 * listener is registered, `convert` counts its own calls and reports `onLoadDone` each time the
 * count reaches the data size.
 */
package com.xh.tea.completion.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.R;
import com.xh.business_module.synchronous.manager.OnLoadAdapterDataDoneListener;
import com.xh.comm.weiget.MixedTextViewGroup;
import com.xh.common.util.Utils;
import com.xh.tea.completion.bean.responsebean.CompletionSingle;
import com.xh.xhcore.common.adaptation.AdaptationTextView;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;

import java.util.List;

/**
 * description: 填空题同步试题左侧列表适配器
 */

public class CompletionSynSingleStuCheckAdapter extends BaseMultiItemQuickAdapter<CompletionSingle, BaseViewHolder> {
    /**
     * Read only in the non-answer-state branch of `convert`, where it must be true before the
     * right-answer count is shown.
     */
    private boolean isSetCorrectAnswer = false;
    /**
     * Chooses which of the two branches in `convert` fills the answer text and colours.
     */
    private boolean isSetAnswerState = false;
    /**
     * Becomes true only when a listener is registered, and nothing sets it back to false; while
     * true, `convert` counts binds.
     */
    private boolean mIsSynState = false;
    /**
     * Number of `convert` calls since the last `onLoadDone`. It counts binds, not distinct items,
     * so rebinding a scrolled row adds to it too.
     */
    private int count = 0;

    /**
     * 从左数单列展示的填空数。
     */
    public static final int COLUMN_ONE = 1;
    /**
     * These values are the item view types: each one is mapped to its own layout in the
     * constructor, and the same value selects the widths in `convert`.
     */
    public static final int COLUMN_TWO = 2;
    public static final int COLUMN_THREE = 3;
    public static final int COLUMN_FOUR = 4;
    /**
     * Overwritten on every bind, so it holds the width for the row type bound most recently; it is
     * 0 until the first bind.
     */
    int width;

    /** listView 需要的宽度，宽度已经包含了相应的Margin及padding。 */
    public int getWidth() {
        return width;
    }


    private OnLoadAdapterDataDoneListener mLoadDataDoneListener;

    /**
     * `convert` reads resources through `mContext`, so the context is stored here before any row
     * is bound.
     */
    public CompletionSynSingleStuCheckAdapter(List<CompletionSingle> data, Context mContext) {
        super(data);
        this.mContext = mContext;
        addItemType(COLUMN_ONE, R.layout.completion_syn_topic_view_item_one_layout);
        addItemType(COLUMN_TWO, R.layout.completion_syn_topic_view_item_two_layout);
        addItemType(COLUMN_THREE, R.layout.completion_syn_topic_view_item_three_layout);
        addItemType(COLUMN_FOUR, R.layout.completion_syn_topic_view_item_four_layout);
    }

    /** 设置答案类型 */
    public void setSetAnswerState(boolean setAnswerState) {
        isSetAnswerState = setAnswerState;
        // Rebinds every row at once so the new mode shows immediately; the right-answer setter
        // below does no such refresh.
        notifyDataSetChanged();
    }

    public void setLoadDataDoneListener(OnLoadAdapterDataDoneListener mLoadDataDoneListener) {
        // Registering a listener also turns on load counting, which has no switch of its own.
        this.mIsSynState = true;
        this.mLoadDataDoneListener = mLoadDataDoneListener;
    }

    /** 设置答案类型 */
    public void setSetCorrectAnswer(boolean setCorrectAnswer) {
        isSetCorrectAnswer = setCorrectAnswer;
    }

    public boolean isSetCorrectAnswer() {
        return isSetCorrectAnswer;
    }

    @Override
    protected void convert(BaseViewHolder helper, CompletionSingle item) {
        int viewType = helper.getItemViewType();
        // Example: a COLUMN_TWO row gives the `dp_423` dimension in pixels plus 10. Any type
        // outside 1 to 4 falls back to the four-column width.
        switch (viewType) {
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
        // Row, index and answer sizes are set again on every bind, so a recycled view always takes
        // these values and not the ones from its layout file.
        RelativeLayout rl = helper.getView(R.id.completion_topic_item_rl);
        ViewGroup.LayoutParams lp = rl.getLayoutParams();
        lp.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(90);
        rl.setPadding(0, 0, 0, (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(8));
        rl.setLayoutParams(lp);

        AdaptationTextView indexTv = helper.getView(R.id.completion_topic_index_tv);
        RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) indexTv.getLayoutParams();
        llp.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(30);
        llp.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(50);
        llp.setMargins(0, (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(4), 0, 0);

        indexTv.setLayoutParams(llp);
        indexTv.setPadding(0, 0, 0, 0);
        indexTv.setLineSpacing(0, 1.0f);
        indexTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

        RelativeLayout answerRl = helper.getView(R.id.answer_rl);
        RelativeLayout.LayoutParams answerLp = (RelativeLayout.LayoutParams) answerRl.getLayoutParams();
        // There is no default case, so a type outside 1 to 4 keeps the answer width from its
        // layout.
        switch (viewType) {
            case COLUMN_ONE:
                answerLp.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(889);
                break;
            case COLUMN_TWO:
                answerLp.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(423);
                break;
            case COLUMN_THREE:
                answerLp.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(266);
                break;
            case COLUMN_FOUR:
                answerLp.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(190);
                break;
        }
        answerRl.setPadding((int) TextViewAdaptationUtil.dpSpToPxForcePrecision(2), 0, 0, 0);
        answerRl.setLayoutParams(answerLp);

        AdaptationTextView answerTv = helper.getView(R.id.completion_answer_input_tv);
        RelativeLayout.LayoutParams inputLp = (RelativeLayout.LayoutParams) answerTv.getLayoutParams();
        inputLp.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(60);
        answerTv.setLayoutParams(inputLp);
        answerTv.setPadding(0, 0, 0, 0);
        answerTv.setLineSpacing(0, 1.0f);
        answerTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);

        View underlineTv = helper.getView(R.id.completion_answer_under_line_tv);
        RelativeLayout.LayoutParams textLp = (RelativeLayout.LayoutParams) underlineTv.getLayoutParams();
        textLp.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(1);
        textLp.bottomMargin = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(2);

        MixedTextViewGroup mixedSubmitNumTv = helper.getView(R.id.completion_submit_num_tv);
        mixedSubmitNumTv.setTextColor(Utils.getColor(R.color.color_999999));
        // INVISIBLE rather than GONE keeps the view's space in the row layout.
        mixedSubmitNumTv.setVisibility(View.INVISIBLE); // 填空题没有 “人提交”标识。

        MixedTextViewGroup mixedCorrectNumTv = helper.getView(R.id.completion_correct_num_tv);
        mixedCorrectNumTv.setTextColor(Utils.getColor(R.color.comm_btn_menu_text_color));

        // Index 3 is shown as "3.".
        indexTv.setText(item.getIndex() + ".");
        // Answer-state mode: an empty answer is shown as grey placeholder text, and any answer is
        // shown in dark text whatever its result.
        if (isSetAnswerState) {
            if (TextUtils.isEmpty(item.getStuAnswer())) {
                answerTv.setTextColor(mContext.getResources().getColor(R.color.color_C4C4C4));
                answerTv.setText("无答案");
            } else {
                answerTv.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                answerTv.setText(item.getStuAnswer());
            }
            List<String> rightAnswer = item.getRightAnswer();
            if (rightAnswer != null) {
                int size = rightAnswer.size();
                // The count shows only when there are at least two right answers. For example, a
                // list of 2 fills the string resource with "2".
                if (size > 1) {
                    mixedCorrectNumTv.setVisibility(View.VISIBLE);
                    mixedCorrectNumTv.setText(R.string.choice_stu_choice_percent, String.valueOf(size));
                } else {
                    mixedCorrectNumTv.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            if (TextUtils.isEmpty(item.getStuAnswer())) {
                answerTv.setText("(空)");
                answerTv.setTextColor(mContext.getResources().getColor(R.color.color_C4C4C4));
            } else {
                answerTv.setText(item.getStuAnswer());
                int result = item.getResult();
                // The result only colours a non-empty answer: 0 turns it red, and any other value
                // turns it dark grey.
                if (result != 0) {
                    answerTv.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                } else if (item.getResult() == 0) {
                    answerTv.setTextColor(mContext.getResources().getColor(R.color.color_DB1212));
                }
            }
            // When the right-answer list is null, the count view's visibility is not touched, so a
            // recycled row keeps whatever the previous bind set.
            List<String> rightAnswer = item.getRightAnswer();
            if (rightAnswer != null) {
                int size = rightAnswer.size();
                if (isSetCorrectAnswer && size > 1) {
                    mixedCorrectNumTv.setVisibility(View.VISIBLE);
                    mixedCorrectNumTv.setText(R.string.choice_stu_choice_percent, String.valueOf(size));
                } else {
                    mixedCorrectNumTv.setVisibility(View.INVISIBLE);
                }
            }
        }

        // With 5 rows, the fifth bind makes count 5, which is at least the data size of 5. The
        // listener fires and the count resets to 0.
        if (mIsSynState) {
            // 加载完毕。
            count++;
            if (count >= mData.size() && mLoadDataDoneListener != null) {
                count = 0;
                mLoadDataDoneListener.onLoadDone();
            }
        }
    }
}
