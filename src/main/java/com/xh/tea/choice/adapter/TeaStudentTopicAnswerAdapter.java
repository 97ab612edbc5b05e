/*
 * Binds each TeaStudentTopicAnswerInfo row to a ChoiceArrangeView and rebuilds that view from the
 * row's selection count, options, chosen indexes and correctness, plus the adapter's type and
 * answer-setting flag. Clicks inside the view write back into the row: in type 1 the target
 * option's isAnswer flag is set, and in every type the view's selected index list replaces the
 * row's answer list. After setLoadDataDoneListener has been called, each bind is counted and the
 * listener fires once the count reaches the data size.
 */
package com.xh.tea.choice.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.R;
import com.xh.business_module.synchronous.manager.OnLoadAdapterDataDoneListener;
import com.xh.common.widget.ChoiceArrangeView;
import com.xh.tea.choice.bean.TeaStudentTopicAnswerInfo;

import java.util.List;

public class TeaStudentTopicAnswerAdapter extends BaseQuickAdapter<TeaStudentTopicAnswerInfo, BaseViewHolder> {
    private boolean isSetAnswerState = false;//是否属于设置答案状态
    private int type = 1;
    private OnLoadAdapterDataDoneListener mLoadDataDoneListener;
    private boolean mIsSynState = false;
    private int count = 0;

    public TeaStudentTopicAnswerAdapter(@Nullable List<TeaStudentTopicAnswerInfo> data) {
        super(R.layout.choice_student_topic_check_item, data);
    }

    /**
     * Fluent setter; notifyDataSetChanged rebinds every row, so clickability follows the new flag
     * at once.
     */
    public TeaStudentTopicAnswerAdapter setSetAnswerState(boolean setAnswer) {
        isSetAnswerState = setAnswer;
        notifyDataSetChanged();
        return this;
    }

    /**
     * Does not rebind rows, so a new type shows only on rows bound afterwards.
     */
    public TeaStudentTopicAnswerAdapter setType(int type) {
        this.type = type;
        return this;
    }

    public void setLoadDataDoneListener(OnLoadAdapterDataDoneListener listener) {
        // Once set, mIsSynState stays true for the adapter's lifetime, since nothing in the class
        // resets it.
        mIsSynState = true;
        mLoadDataDoneListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, TeaStudentTopicAnswerInfo item) {
        ChoiceArrangeView view = helper.getView(R.id.choice_student_topic_check_item_view);
        // Style 1 maps to content type 3, any other style to 4; for example, style 2 gives 4.
        int contentType = item.getStyle() == 1 ? 3 : 4;
        view.setChoiceNum(item.getTopicSelectionNum())
                .setType(type)
                .setContentType(contentType)
                .setSelectionClickble(isSetAnswerState)
                .setSelectionList(item.getSelectionEntityList())
                .setCreate(false)
                .setSetAnswerDone(item.getIsCorrectAnswer())
                .setSelectedIndexList(item.getSetAnswerList())
                .setIsCorrect(item.getCorrectState())
                .setIndexTv(item.getTopicIndex())
                .create();
        view.setClickListener(new ChoiceArrangeView.SelectionClickListener() {
            @Override
            public void onClick(int from, boolean isToTea, int indexTo) {
                // Only type 1 marks the target option as an answer (1) or clears it (0), using
                // indexTo directly as the list position.
                if (type == 1) {
                    item.getSelectionEntityList().get(indexTo).setIsAnswer(isToTea ? 1 : 0);
                }
                // In every type the row's answer list is replaced by the view's current selection.
                item.setSetAnswerList(view.getSelectedIndexList());
            }

            @Override
            public void onClick(List<Integer> params, int grade) {

            }
        });
        // Counts binds, not distinct rows: with 5 rows, any five convert calls reach 5, fire
        // onLoadDone and reset count to 0. With no listener, count keeps growing and is never
        // reset.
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
