/*
 * Binds each TeaStudentTopicAnswerInfo row to a ChoiceSynArrangeView inside a fixed-height item
 * layout. Two adapter-wide settings are stored on the adapter: a type value, and whether answers
 * can be clicked. They are passed to every row's view together with that row's options, selected
 * indices and correctness flags. The view is built by create() after all of these setters have
 * run.
 */
package com.xh.choice.tea.adapter;

import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.choose_module.R;
import com.xh.synchronous.weiget.ChoiceSynArrangeView;
import com.xh.tea.choice.bean.TeaStudentTopicAnswerInfo;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;

import java.util.List;

public class TeaSynStudentTopicAnswerAdapter extends BaseQuickAdapter<TeaStudentTopicAnswerInfo, BaseViewHolder> {

    private int type = 1;
    private boolean isSetAnswerState = false;

    /**
     * Every row inflates the same item layout.
     */
    public TeaSynStudentTopicAnswerAdapter(@Nullable List<TeaStudentTopicAnswerInfo> data) {
        super(R.layout.choice_syn_student_topic_check_item, data);
    }

    /**
     * Switches whether options in every row can be clicked and rebinds all rows at once. It
     * returns the adapter for chaining.
     */
    public TeaSynStudentTopicAnswerAdapter setSetAnswerState(boolean isSetAnswerState) {
        this.isSetAnswerState = isSetAnswerState;
        notifyDataSetChanged();
        return this;
    }

    /**
     * Only stores the value for convert and does not refresh, so it reaches only rows bound after
     * this call.
     */
    public TeaSynStudentTopicAnswerAdapter setType(int type) {
        this.type = type;
        return this;
    }

    @Override
    protected void convert(BaseViewHolder helper, TeaStudentTopicAnswerInfo item) {
        LinearLayout linearLayout = helper.getView(R.id.choice_item_ll);
        ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
        // Forces each row to 100 dp/sp converted to pixels, whatever height the layout itself
        // declares.
        layoutParams.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(100);
        linearLayout.setLayoutParams(layoutParams);
        ChoiceSynArrangeView voSynArrangeView = helper.getView(R.id.choice_student_topic_check_item_view);

        // style 为 1 时内容类型取 3，否则取 4
        int contentType = 0;
        if (item.getStyle() == 1) {
            contentType = 3;
        } else {
            contentType = 4;
        }
        // Each setter returns the view for chaining, and create() runs last so it sees every value
        // set above.
        voSynArrangeView.setChoiceNum(item.getTopicSelectionNum())
                .setType(type)
                .setContentType(contentType)
                .setSelectionClickble(isSetAnswerState)
                .setOptions(item.getOptions())
                .setSetAnswerDone(item.getIsCorrectAnswer())
                .setSelectedIndexList(item.getSetAnswerList())
                .setIsCorrect(item.getCorrectState())
                .setIndexTv(item.getTopicIndex())
                .create();
    }
}
