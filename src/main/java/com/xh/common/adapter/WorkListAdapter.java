/*
 * Binds StudentAnswer items to rows showing a 1-based index, a striped background, the student's
 * name, an elapsed-time label with a bar, and a score. The bar's width comes from the item, and
 * its color depends on a five-minute threshold. Each bind sets visibility in both directions, so a
 * recycled row does not keep the visibility of an earlier item.
 */
package com.xh.common.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.authority.AppPermissionManager;
import com.xh.business_module.R;
import com.xh.common.bean.StudentAnswer;

import java.util.List;
import java.util.Locale;

public class WorkListAdapter extends BaseQuickAdapter<StudentAnswer, BaseViewHolder> {
    // 设置最大时间进度
    private static final int MAX_TIME_PROGRESS = 1000 * 60 * 5;

    private int mTaskType;

    private WorkListAdapter(int layoutResId, List<StudentAnswer> data) {
        super(layoutResId, data);
    }

    public WorkListAdapter(List<StudentAnswer> data, int taskType) {
        this(R.layout.choice_student_item_layout, data);
        mTaskType = taskType;
    }

    @Override
    protected void convert(BaseViewHolder helper, StudentAnswer item) {

        LinearLayout linearLayout = helper.getView(R.id.item_ll);
        // Even positions (0, 2, ...) get F8F8F8 and odd ones get white. A holder without a
        // position reports -1, and -1 % 2 is -1 in Java, so it lands in the white branch.
        if (helper.getAdapterPosition() % 2 == 0) {
            linearLayout.setBackgroundColor(linearLayout.getContext().getResources().getColor(R.color.color_F8F8F8));
        } else {
            linearLayout.setBackgroundColor(linearLayout.getContext().getResources().getColor(R.color.color_ffffff));
        }
        TextView tvTtime = helper.getView(R.id.choice_student_item_time_tv);
        TextView tvLine = helper.getView(R.id.choice_student_item_length_tv);
        TextView studentScoreTv = helper.getView(R.id.student_item_score_tv);
        TextView tvIndex = helper.getView(R.id.choice_student_item_index_tv);
        tvIndex.setText(String.format(Locale.getDefault(), "%d", helper.getAdapterPosition() + 1));
        // MAX_TIME_PROGRESS is 1000 × 60 × 5 = 300,000. A cost of 400,000 takes max_time_less, a
        // cost from 1 to 300,000 takes max_time_more, and a cost of 0 or less hides both views.
        // The two visible branches differ only in that color.
        if (item.getCost() > MAX_TIME_PROGRESS) {
            tvTtime.setVisibility(View.VISIBLE);
            tvTtime.setText(item.getTotalTime());
            tvLine.setVisibility(View.VISIBLE);
            tvLine.setBackgroundResource(R.color.max_time_less);
            ViewGroup.LayoutParams params = tvLine.getLayoutParams();
            params.width = item.getProgressLength();
            tvLine.setLayoutParams(params);
        } else if (item.getCost() <= MAX_TIME_PROGRESS && item.getCost() > 0) {
            tvTtime.setVisibility(View.VISIBLE);
            tvTtime.setText(item.getTotalTime());
            tvLine.setVisibility(View.VISIBLE);
            tvLine.setBackgroundResource(R.color.max_time_more);
            ViewGroup.LayoutParams params = tvLine.getLayoutParams();
            params.width = item.getProgressLength();
            tvLine.setLayoutParams(params);
        } else {
            //默认不显示
            tvTtime.setVisibility(View.INVISIBLE);
            tvLine.setVisibility(View.INVISIBLE);
        }
        // Must stay after the time branches: it overrides whatever they set and hides the label
        // and bar whenever permission 106 is held.
        if (AppPermissionManager.getInstance().hasPermission(106)){
            //选择题隐藏时间
            tvTtime.setVisibility(View.INVISIBLE);
            tvLine.setVisibility(View.INVISIBLE);
        }
        helper.setText(R.id.choice_student_item_name_tv, item.getStuName());

        //分数
        studentScoreTv.setVisibility(View.VISIBLE);
        // Visibility is reset just above because a recycled row may still be GONE from an earlier
        // negative score. A score of 8 with cost 120 shows student_score for 8, and a score of 8
        // with cost 0 shows a blank label that still takes space. A score of -1 removes the label.
        int score = item.getScore();
        if (score >= 0) {
            if (item.getCost() > 0) {
                //完成情况显示区分视作答和未作答
                String strScore = studentScoreTv.getContext().getString(R.string.student_score, score);
                studentScoreTv.setText(strScore);
            } else {
                //完成情况显示区分视作答和未作答
                studentScoreTv.setText("");
            }
        } else {
            studentScoreTv.setVisibility(View.GONE);
        }
    }
}
