/*
 * Binds one student's fill-in-the-blank answers into grid cells that hold one to four columns, in
 * the same way as the class-wide check adapter. Here the item width comes from dimension resources
 * plus 10 pixels, and the submit label is hidden for every item. isSetAnswerState switches between
 * plain display and graded display, where each answer's result sets its colour. In graded mode,
 * isSetCorrectAnswer decides whether the right-answer count appears. The same bind counter
 * notifies the load-done listener whenever the count reaches the data size.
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

public class CompletionSynSingleStuCheckAdapter extends BaseMultiItemQuickAdapter<CompletionSingle, BaseViewHolder> {
    public static final int COLUMN_ONE = 1;
    public static final int COLUMN_TWO = 2;
    public static final int COLUMN_THREE = 3;
    public static final int COLUMN_FOUR = 4;
    private boolean isSetCorrectAnswer = false;//是否设置正确答案
    private boolean isSetAnswerState = false;//是否设置答案状态（有无作答等）
    /**
     * Updated on every convert call to the width of the type bound last; it is 0 before the first
     * bind.
     */
    int width;
    private boolean mIsSynState = false;
    private int count = 0;
    private OnLoadAdapterDataDoneListener mLoadDataDoneListener;

    public int getWidth() {
        return width;
    }

    public CompletionSynSingleStuCheckAdapter(List<CompletionSingle> list, Context context) {
        super(list);
        // mContext is the base adapter's field, since this class does not declare its own.
        mContext = context;
        addItemType(COLUMN_ONE, R.layout.completion_syn_topic_view_item_one_layout);//1列
        addItemType(COLUMN_TWO, R.layout.completion_syn_topic_view_item_two_layout);
        addItemType(COLUMN_THREE, R.layout.completion_syn_topic_view_item_three_layout);
        addItemType(COLUMN_FOUR, R.layout.completion_syn_topic_view_item_four_layout);
    }

    /**
     * Rebinds all items so that the switch between plain and graded display shows at once.
     */
    public void setSetAnswerState(boolean setAnswerState) {
        isSetAnswerState = setAnswerState;
        notifyDataSetChanged();
    }

    /**
     * Turns on bind counting for good; the listener fires each time the count reaches the data
     * size.
     */
    public void setLoadDataDoneListener(OnLoadAdapterDataDoneListener listener) {
        mIsSynState = true;
        mLoadDataDoneListener = listener;
    }

    /**
     * No rebind, so the right-answer count changes only when items are next bound.
     */
    public void setSetCorrectAnswer(boolean isSetCorrectAnswer) {
        this.isSetCorrectAnswer = isSetCorrectAnswer;
    }

    public boolean isSetCorrectAnswer() {
        return isSetCorrectAnswer;
    }

    @Override
    protected void convert(BaseViewHolder helper, CompletionSingle item) {
        int type = helper.getItemViewType();
        // getDimension returns pixels as a float. The cast truncates it, and then 10 is added: a
        // dimension of 1020.6 px gives 1030. Unknown types fall back to the four-column value.
        switch (type) {
            case 1:
                width = (int) mContext.getResources().getDimension(R.dimen.dp_680) + 10;
                break;
            case 2:
                width = (int) mContext.getResources().getDimension(R.dimen.dp_317) + 10;
                break;
            case 3:
                width = (int) mContext.getResources().getDimension(R.dimen.dp_196) + 10;
                break;
            case 4:
                width = (int) mContext.getResources().getDimension(R.dimen.dp_136) + 10;
                break;
            default:
                width = (int) mContext.getResources().getDimension(R.dimen.dp_136) + 10;
                break;
        }
        RelativeLayout contentRL = helper.getView(R.id.completion_topic_item_rl);
        ViewGroup.LayoutParams ll = contentRL.getLayoutParams();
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
        // Container widths per type (680, 332, 206, 136) with no default, so an unknown type keeps
        // the layout's width.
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
        rl.setPadding((int) TextViewAdaptationUtil.dpSpToPxForcePrecision(2), 0, 0, 0);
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
        // These changes act on the view's own params object, so they apply at its next layout.
        llp.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(1.f);
        llp.bottomMargin = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(2.f);

        MixedTextViewGroup submitNumTV = helper.getView(R.id.completion_submit_num_tv);
        submitNumTV.setTextColor(Utils.getColor(R.color.color_999999));
        // The submit label is hidden for every item, in both display modes.
        submitNumTV.setVisibility(View.INVISIBLE);

        MixedTextViewGroup answerNumTV = helper.getView(R.id.completion_correct_num_tv);
        answerNumTV.setTextColor(Utils.getColor(R.color.comm_btn_menu_text_color));

        int listNum = item.getIndex();
        indexTV.setText(listNum + ".");
        // Answer-state mode shows the answer neutrally: an empty answer gets the placeholder in
        // grey, and a non-empty one is shown in dark text with no result colouring.
        if (isSetAnswerState) {//设置作答状态
            if (TextUtils.isEmpty(item.getStuAnswer())) {
                contentET.setTextColor(mContext.getResources().getColor(R.color.color_C4C4C4));
                contentET.setText("无答案");
            } else {
                contentET.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                contentET.setText(item.getStuAnswer());
            }
            //填空数量
            List<String> list = item.getRightAnswer();
            if (list != null) {
                int size = list.size();
                // The count label appears only for two or more right answers; a null list leaves
                // it as it was from the previous binding.
                if (size > 1) {
                    answerNumTV.setVisibility(View.VISIBLE);
                    answerNumTV.setText(R.string.choice_stu_choice_percent, String.valueOf(size));
                } else {
                    answerNumTV.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            // Graded mode: an empty answer shows "(空)" in grey. Otherwise the answer's result sets
            // its colour: a non-zero result uses color_333333 and 0 uses color_DB1212.
            if (TextUtils.isEmpty(item.getStuAnswer())) {
                contentET.setText("(空)");
                contentET.setTextColor(mContext.getResources().getColor(R.color.color_C4C4C4));
            } else {
                contentET.setText(item.getStuAnswer());
                if (item.getResult() != 0) {
                    contentET.setTextColor(mContext.getResources().getColor(R.color.color_333333));//正确
                } else if (item.getResult() == 0) {
                    contentET.setTextColor(mContext.getResources().getColor(R.color.color_DB1212));
                }
            }

            //正确填空数量
            List<String> list = item.getRightAnswer();
            if (list != null) {
                int size = list.size();
                // The count label appears only when showing right answers is switched on and there
                // are at least two of them.
                if (isSetCorrectAnswer) {//显示正确答案
                    if (size > 1) {
                        answerNumTV.setVisibility(View.VISIBLE);
                        answerNumTV.setText(R.string.choice_stu_choice_percent, String.valueOf(size));
                    } else {
                        answerNumTV.setVisibility(View.INVISIBLE);
                    }
                } else {
                    answerNumTV.setVisibility(View.INVISIBLE);
                }
            }
        }
        if (mIsSynState) {
            // Counts convert calls, not distinct items, so scrolling that rebinds rows can fire
            // onLoadDone again. For example, with 4 items every fourth call fires it and resets
            // the count to 0.
            count++;
            if (count >= mData.size() && mLoadDataDoneListener != null) {
                count = 0;
                mLoadDataDoneListener.onLoadDone();
            }
        }
    }

}
