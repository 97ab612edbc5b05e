/*
 * Shows the revising summary for one task. initView reads the "taskId" extra, binds the views and
 * asks CompletionChartAnswerPresenter for the counts. The presenter answers through showPercent,
 * which fills two text labels, the RevisingChartView and a five-column student grid from the same
 * list.
 */
package com.xh.tea.completion.teacher.ui.impl;

import android.content.Intent;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.R;
import com.xh.business_module.db.SingleStuCompletionAnswerEntity;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.Utils;
import com.xh.tea.completion.teacher.presenter.impl.CompletionChartAnswerPresenter;
import com.xh.tea.completion.teacher.ui.ICompletionChartAnswerView;
import com.xh.tea.completion.widget.RevisingChartView;

import java.util.List;
import java.util.Locale;

public class CompletionChartAnswerActivity extends BaseActivity<ICompletionChartAnswerView, CompletionChartAnswerPresenter> implements ICompletionChartAnswerView, View.OnClickListener {
    private ImageView mBackIv;
    private RevisingChartView mRevisingChartView;
    private ChartCompletionStudentAdapter mStudentAdapter;
    private TextView mStuNumTv, mUnFinishTv;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_completion_chart_answer;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        // Read under the same "taskId" key that CompletionCheckActivity.jumpToChartActivity puts
        // into the intent.
        String taskId = intent.getStringExtra("taskId");
        mBackIv = generateFindViewById(R.id.completion_chart_back_tv);
        mBackIv.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.comm_blackback_icon));
        mBackIv.setOnClickListener(this);
        mStuNumTv = generateFindViewById(R.id.stu_num_tv);
        mUnFinishTv = generateFindViewById(R.id.un_finish_tv);
        mRevisingChartView = generateFindViewById(R.id.completion_chart_view);
        RecyclerView recyclerView = generateFindViewById(R.id.completion_chart_student_rv);
        // Five cells per row, each showing one student name from the adapter below.
        recyclerView.setLayoutManager(new GridLayoutManager(Utils.getContext(), 5));
        // Starts with no data; showPercent later replaces the list through setNewData.
        mStudentAdapter = new ChartCompletionStudentAdapter(null);
        recyclerView.setAdapter(mStudentAdapter);
        // Called only after every view is bound, because the presenter's showPercent callback
        // writes to those views.
        presenter.getRevisingCount(taskId);
    }

    @Override
    public void showPercent(List<SingleStuCompletionAnswerEntity> correctList, int errorCount) {
        // The number label sums both counts, while the unfinished label and the grid use only
        // correctList. For example, errorCount 3 with two entries gives "5人需订正,", "未完成2人：" and two
        // names in the grid.
        int correctCount = correctList.size();
        // When both counts are zero the number label becomes INVISIBLE and keeps its layout space,
        // while the unfinished label still shows 0.
        if (errorCount == 0 && correctCount == 0) {
            mStuNumTv.setVisibility(View.INVISIBLE);
        } else {
            mStuNumTv.setVisibility(View.VISIBLE);
            mStuNumTv.setText(String.format(Locale.getDefault(), "%d人需订正,", errorCount + correctCount));
        }
        mUnFinishTv.setText(String.format(Locale.getDefault(), "未完成%d人：", correctCount));
        // Passes the raw counts, not percentages, to the chart.
        mRevisingChartView.setAngle(errorCount, correctCount);
        mStudentAdapter.setNewData(correctList);
    }

    @Override
    protected void netWorkChange(boolean isConnected, int networkType) {

    }

    @Override
    public CompletionChartAnswerPresenter initPresenter() {
        return new CompletionChartAnswerPresenter();
    }

    @Override
    public void onClick(View v) {
        if (v == mBackIv) {
            finish();
        }

    }

    /**
     * Binds each entry's student name into the choice-chart item layout; no other field of the
     * entity is shown.
     */
    public class ChartCompletionStudentAdapter extends BaseQuickAdapter<SingleStuCompletionAnswerEntity, BaseViewHolder> {
        public ChartCompletionStudentAdapter(@Nullable List<SingleStuCompletionAnswerEntity> data) {
            super(R.layout.choice_chart_student_adapter_item_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, SingleStuCompletionAnswerEntity item) {
            helper.setText(R.id.choice_chart_student_item_tv, item.getStuName());
        }
    }
}
