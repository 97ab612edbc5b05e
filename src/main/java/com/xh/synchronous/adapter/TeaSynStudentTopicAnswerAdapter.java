/*
 * Shows how one student answered a single choice question, with each bound item feeding a
 * ChoiceSynArrangeView built from the answer info. The two setters return the adapter so they can
 * be chained. Only setSetAnswerState refreshes the list; a new type reaches rows on their next
 * bind. convert fixes the item height, maps the item style to a content type, then configures the
 * view through its builder and finishes with create().
 */
package com.xh.synchronous.adapter;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.sync_module.R;
import com.xh.synchronous.weiget.ChoiceSynArrangeView;
import com.xh.tea.choice.bean.TeaStudentTopicAnswerInfo;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;

import java.util.List;

/**
 * 同步课堂老师查看单个学生单道题目的答题详情
 */
public class TeaSynStudentTopicAnswerAdapter extends BaseQuickAdapter<TeaStudentTopicAnswerInfo, BaseViewHolder> {

    /**
     * Passed to the arrange view as whether its selections are clickable.
     */
    private boolean isSetAnswerState = false;
    /**
     * Passed unchanged to the arrange view's setType on each bind; the default is 1.
     */
    private int type = 1;


    public TeaSynStudentTopicAnswerAdapter(
            List<TeaStudentTopicAnswerInfo> data) {
        super(R.layout.choice_syn_student_topic_check_item, data);
    }

    public TeaSynStudentTopicAnswerAdapter setSetAnswerState(boolean setAnswerState) {
        isSetAnswerState = setAnswerState;
        notifyDataSetChanged();
        return this;
    }

    public TeaSynStudentTopicAnswerAdapter setType(int type) {
        this.type = type;
        return this;
    }

    @Override
    protected void convert(BaseViewHolder helper, TeaStudentTopicAnswerInfo choiceOptionLocal) {

        LinearLayout linearLayout = helper.getView(R.id.choice_item_ll);
        ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
        layoutParams.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(100f);
        linearLayout.setLayoutParams(layoutParams);
		ChoiceSynArrangeView mChoiceArrangeView =helper.getView(R.id.choice_student_topic_check_item_view);
		// Style 1 maps to content type 3, and any other style maps to 4.
		int mContentType = 0 ;
		if(choiceOptionLocal.getStyle()==1){
			mContentType = 3;
		}else{
			mContentType = 4;
		}
		// All properties are set on the builder chain before create(), which comes last so the
		// view is built from the complete configuration.
		mChoiceArrangeView.setChoiceNum(choiceOptionLocal.getTopicSelectionNum())
				.setType(type).setContentType(mContentType)
				.setSelectionClickble(isSetAnswerState)
				.setOptions(choiceOptionLocal.getOptions())
				.setSetAnswerDone(choiceOptionLocal.getIsCorrectAnswer())
				.setSelectedIndexList(choiceOptionLocal.getSetAnswerList())
				.setIsCorrect(choiceOptionLocal.getCorrectState()).setIndexTv(choiceOptionLocal.getTopicIndex())
			    .create();
    }
}
