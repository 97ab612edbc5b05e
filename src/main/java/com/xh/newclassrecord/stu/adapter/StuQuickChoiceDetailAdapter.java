package com.xh.newclassrecord.stu.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.db.RecordDetailDataBean;
import com.xh.classrecord_module.R;
import com.xh.common.util.Utils;

import java.util.List;

/**
 * One cell per question of a quick-choice record: the student's answer ("-" when empty) over the
 * standard answer. The student's answer is white when it passed and red when it did not; with no
 * standard answer set (status 2) only the student's answer shows, in white.
 */
public class StuQuickChoiceDetailAdapter extends BaseQuickAdapter<RecordDetailDataBean.MyAnswerDetailBean, BaseViewHolder> {
    private boolean mOnlyMyAnswer;

    public StuQuickChoiceDetailAdapter(List<RecordDetailDataBean.MyAnswerDetailBean> data) {
        super(R.layout.item_stu_quick_choice_detail, data);
    }

    /**
     * @param onlyMyAnswer 未设置标准答案时只显示学生答案
     */
    public void setNewListData(boolean onlyMyAnswer, List<RecordDetailDataBean.MyAnswerDetailBean> data) {
        // Set before setNewData so the rebind it starts already uses the new mode.
        mOnlyMyAnswer = onlyMyAnswer;
        setNewData(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordDetailDataBean.MyAnswerDetailBean item) {
        String myAnswer = TextUtils.isEmpty(item.getMyAnswer()) ? "-" : item.getMyAnswer();
        helper.setText(R.id.tv_quick_choice_my_answer, myAnswer);
        // Any passed value other than 1 shows red, unless only the student's answer is shown.
        helper.setTextColor(R.id.tv_quick_choice_my_answer,
                Utils.getColor(item.getPassed() == 1 || mOnlyMyAnswer ? R.color.white : R.color.color_DB1212));
        // Only null becomes "-" here.
        String standardAnswer = item.getStandardAnswer() == null ? "-" : item.getStandardAnswer();
        helper.setText(R.id.tv_quick_choice_standard_answer, standardAnswer);
        // GONE, not INVISIBLE, so the hidden standard answer takes no room in the cell.
        helper.getView(R.id.tv_quick_choice_standard_answer).setVisibility(mOnlyMyAnswer ? View.GONE : View.VISIBLE);
    }
}
