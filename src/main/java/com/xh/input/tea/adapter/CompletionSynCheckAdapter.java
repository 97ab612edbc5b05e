/*
 * Binds fill-in-the-blank answer items into grid cells that hold one to four columns. The
 * constructor maps each item type to a layout. convert then sizes the cell's views in adapted
 * pixels for that type and fills in the index, the student answer and the count labels, depending
 * on mType and two display flags. Once a load-done listener is set, convert counts bind calls and
 * notifies the listener each time the count reaches the data size. setSetAnswerState rebinds every
 * item at once, while setType and setSetCorrectAnswer only affect later binds.
 */
package com.xh.input.tea.adapter;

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
import com.xh.common.util.Utils;
import com.xh.input_module.R;
import com.xh.tea.completion.bean.responsebean.CompletionSingle;
import com.xh.xhcore.common.adaptation.AdaptationTextView;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;

import java.util.List;

public class CompletionSynCheckAdapter extends BaseMultiItemQuickAdapter<CompletionSingle, BaseViewHolder> {
    public static final int COLUMN_ONE = 1;
    public static final int COLUMN_TWO = 2;
    public static final int COLUMN_THREE = 3;
    public static final int COLUMN_FOUR = 4;
    /**
     * Value 1 selects the detailed display in convert; any other value shows the raw answer with
     * the submit label hidden.
     */
    private int mType = 1;
    private Context mContext;
    private boolean isSetCorrectAnswer = false;//是否设置正确答案
    private boolean isSetAnswerState = false;//是否设置答案状态（有无作答等）
    /**
     * Item width from the most recent convert call, so it reflects the column type bound last; it
     * stays 0 before the first bind.
     */
    private int width;
    private boolean mIsSynState = false;
    /**
     * Number of convert calls since the listener was last notified.
     */
    private int count = 0;
    private OnLoadAdapterDataDoneListener mLoadDataDoneListener;

    /**
     * Does not rebind, so items already on screen keep their old display until they are bound
     * again.
     */
    public void setType(int type) {
        mType = type;
    }

    public int getWidth() {
        return width;
    }

    /**
     * No notifyDataSetChanged here, so the flag takes effect on the next bind only.
     */
    public void setSetCorrectAnswer(boolean setCorrectAnswer) {
        isSetCorrectAnswer = setCorrectAnswer;
    }

    public void setSetAnswerState(boolean setAnswerState) {
        isSetAnswerState = setAnswerState;
        // Rebinds all items so that hiding or showing the submit label applies immediately.
        notifyDataSetChanged();
    }

    /**
     * Setting a listener turns on bind counting; nothing in this class turns it off again.
     */
    public void setLoadDataDoneListener(OnLoadAdapterDataDoneListener listener) {
        mIsSynState = true;
        mLoadDataDoneListener = listener;
    }

    public CompletionSynCheckAdapter(List<CompletionSingle> list, Context context) {
        super(list);
        mContext = context;
        // Each item's multi-item type picks one of these four layouts, and convert uses the same
        // values to choose widths.
        addItemType(COLUMN_ONE, R.layout.completion_syn_topic_view_item_one_layout);//1列
        addItemType(COLUMN_TWO, R.layout.completion_syn_topic_view_item_two_layout);
        addItemType(COLUMN_THREE, R.layout.completion_syn_topic_view_item_three_layout);
        addItemType(COLUMN_FOUR, R.layout.completion_syn_topic_view_item_four_layout);
    }


    @Override
    protected void convert(BaseViewHolder helper, CompletionSingle item) {
        int type = helper.getItemViewType();
        // Width in adapted pixels per column type. For example, type 2 gives 317 adapted dp. Any
        // other type leaves width at the value from the previous bind.
        switch (type) {
            case 1:
                width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(680);
                break;
            case 2:
                width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(317);
                break;
            case 3:
                width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(196);
                break;
            case 4:
                width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(136);
                break;
        }
        RelativeLayout contentRL = helper.getView(R.id.completion_topic_item_rl);
        ViewGroup.LayoutParams ll = contentRL.getLayoutParams();
        // Every cell is 90 adapted dp tall, whatever its column type.
        ll.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(90.0f);//RelativeLayout高度
        contentRL.setPadding(0, 0, 0, (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(8.0f));
        contentRL.setLayoutParams(ll);
        //序号
        AdaptationTextView indexTV = helper.getView(R.id.completion_topic_index_tv);
        RelativeLayout.LayoutParams indexRl = (RelativeLayout.LayoutParams) indexTV.getLayoutParams();
        indexRl.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(30.0f);
        indexRl.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(50.0f);
        indexRl.setMargins(0, (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(4.f), 0,0);
        indexTV.setLayoutParams(indexRl);
        indexTV.setPadding(0, 0, 0, 0);
        indexTV.setLineSpacing(0, 1);
        indexTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);

        //填空容器
        RelativeLayout rl = helper.getView(R.id.answer_rl);
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) rl.getLayoutParams();
        // The answer container uses its own widths per type (680, 332, 206, 136), which differ
        // from width for types 2 and 3 (for example 332 against 317). Other types keep the
        // layout's width.
        switch (type) {
            case COLUMN_ONE:
                rlp.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(680);
                break;
            case 2:
                rlp.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(332);
                break;
            case COLUMN_THREE:
                rlp.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(206);
                break;
            case 4:
                rlp.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(136);
                break;
        }
        rl.setPadding((int) TextViewAdaptationUtil.dpSpToPxForcePrecision(2),0,0,0);
        rl.setLayoutParams(rlp);
        //填空
        AdaptationTextView contentET = helper.getView(R.id.completion_answer_input_tv);
        RelativeLayout.LayoutParams ep = (RelativeLayout.LayoutParams) contentET.getLayoutParams();
        ep.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(60.0f);
        contentET.setLayoutParams(ep);
        contentET.setPadding(0, 0, 0, 0);
        contentET.setLineSpacing(0, 1);
        contentET.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        //下划线
        View underLineTV = helper.getView(R.id.completion_answer_under_line_tv);
        RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) underLineTV.getLayoutParams();
        // The params object is the view's own, so these changes take effect at its next layout
        // even without a setLayoutParams call.
        llp.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(1.f);
        llp.bottomMargin = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(2.f);
        //提交数量
        MixedTextViewGroup submitNumTV = helper.getView(R.id.completion_submit_num_tv);
        submitNumTV.setTextColor(Utils.getColor(R.color.color_999999));
        //填空数量
        MixedTextViewGroup answerNumTV = helper.getView(R.id.completion_correct_num_tv);
        answerNumTV.setTextColor(Utils.getColor(R.color.comm_btn_menu_text_color));

        // For example, index 3 shows as "3.".
        indexTV.setText(item.getIndex() + ".");
        if (mType == 1) {
            // A null or empty answer shows the placeholder in the light grey colour instead of an
            // empty line.
            if (TextUtils.isEmpty(item.getStuAnswer())) {
                contentET.setTextColor(mContext.getResources().getColor(R.color.color_C4C4C4));
                contentET.setText("无答案");
            } else {
                contentET.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                contentET.setText(item.getStuAnswer());
            }
            //是否作答
            if (isSetAnswerState) {
                submitNumTV.setVisibility(View.INVISIBLE);
            } else {
                //是否显示正确的学生答题数量
                if (isSetCorrectAnswer) {
                    submitNumTV.setVisibility(View.VISIBLE);
                    // Casting to int truncates the value, so a percent of 66.7 is shown as "66%".
                    int percent = (int) item.getPercent();
                    String numPercent = String.valueOf(percent + "%");
                    submitNumTV.setText(R.string.choice_stu_choice_percent, numPercent);
                } else {
                    submitNumTV.setVisibility(View.INVISIBLE);
                }
            }

            //填空数量
            List<String> list = item.getRightAnswer();
            // The count label appears only when there are two or more right answers. A null list
            // leaves the label as it was from the view's previous binding.
            if (list != null) {
                int size = list.size();
                if (size > 1) {
                    answerNumTV.setVisibility(View.VISIBLE);
                    answerNumTV.setText(R.string.choice_stu_choice_percent, String.valueOf(size));
                } else {
                    answerNumTV.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            // When mType is not 1, the answer is shown in dark text even if it is empty, and the
            // count label is not updated.
            contentET.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            contentET.setText(item.getStuAnswer());
            submitNumTV.setVisibility(View.INVISIBLE);

        }
        if (mIsSynState) {
            // This counts convert calls, not distinct items. RecyclerView binds only visible rows
            // and rebinds them on scroll. For example, with 5 items the fifth call fires
            // onLoadDone and resets the count to 0, so later rebinds can fire it again.
            count++;
            if (count >= mData.size() && mLoadDataDoneListener != null) {
                count = 0;
                mLoadDataDoneListener.onLoadDone();
            }
        }

    }


}
