/*
 * Shows how many students still need to correct an assignment, as a header count, a chart and a
 * five-column grid of names of students who have not finished. initView reads the task id, sets up
 * the back button for the current screen mode, builds the grid with an empty adapter and then asks
 * the presenter for counts. The view callbacks showPercent, getCorrectionSuc and getCorrectionFail
 * then fill the text views, the chart and the grid.
 */
package com.xh.input.tea.teacher.ui.impl;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.db.SingleStuCompletionAnswerEntity;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.ScreenConfig;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.Utils;
import com.xh.input.tea.teacher.presenter.impl.CompletionChartAnswerPresenter;
import com.xh.input.tea.teacher.ui.ICompletionChartAnswerView;
import com.xh.input_module.R;
import com.xh.tea.completion.bean.responsebean.CompletionCorrectionBean;
import com.xh.tea.completion.widget.RevisingChartView;

import java.util.List;
import java.util.Locale;

public class CompletionChartAnswerActivity extends BaseActivity<ICompletionChartAnswerView, CompletionChartAnswerPresenter> implements ICompletionChartAnswerView, View.OnClickListener {

    private RevisingChartView mRevisingChartView;
    private ImageView mBackIv, mBackIvScreen;
    private TextView mStuNumTv, mUnFinishTv;
    private ChartCompletionStudentAdapter mStudentAdapter;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_completion_chart_answer;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        // The "taskId" extra is read into classId and passed straight to the presenter; it is null
        // if the extra is absent.
        String classId = intent.getStringExtra("taskId");
        mBackIv = generateFindViewById(R.id.completion_chart_back_tv);
        // Only one of the two back views is made visible and given a listener, which is why
        // onClick checks both fields.
        if (ScreenConfig.isShowWxQrCode()) {
            mBackIv.setVisibility(View.GONE);
            findViewById(R.id.drag_layout).setVisibility(View.VISIBLE);
            mBackIvScreen = findViewById(R.id.completion_chart_back_tv_screen);
            mBackIvScreen.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.ic_tool_back));
            mBackIvScreen.setOnClickListener(this);
        } else {
            mBackIv.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.comm_blackback_icon));
            mBackIv.setOnClickListener(this);
        }
        mStuNumTv = generateFindViewById(R.id.stu_num_tv);
        mUnFinishTv = generateFindViewById(R.id.un_finish_tv);
        mRevisingChartView = generateFindViewById(R.id.completion_chart_view);
        RecyclerView stuRv = generateFindViewById(R.id.completion_chart_student_rv);
        stuRv.setLayoutManager(new GridLayoutManager(Utils.getContext(), 5));
        // A null list makes the grid start empty until getCorrectionSuc supplies names.
        mStudentAdapter = new ChartCompletionStudentAdapter(null);
        stuRv.setAdapter(mStudentAdapter);
        // The request is made last, so every view field is already assigned if a callback arrives.
        presenter.getRevisingCount(classId);
    }

    @Override
    public void showPercent(List<SingleStuCompletionAnswerEntity> stuList, int percent) {
        int unFinish = stuList.size();
        if (percent == 0 && unFinish == 0) {
            mStuNumTv.setVisibility(View.INVISIBLE);
        } else {
            mStuNumTv.setVisibility(View.VISIBLE);
            mStuNumTv.setText(String.format(Locale.getDefault(), "%d人需订正,", unFinish + percent));
        }
        mUnFinishTv.setText(String.format(Locale.getDefault(), "未完成%d人：", unFinish));
        mRevisingChartView.setAngle(percent, unFinish);
    }

    @Override
    public void getCorrectionSuc(CompletionCorrectionBean completionCorrectionBean) {
        if (completionCorrectionBean != null) {
            if (mStuNumTv != null) {
                if (completionCorrectionBean.getModifiedCount() > 0) {
                    mStuNumTv.setVisibility(View.VISIBLE);
                    mStuNumTv.setText(String.format(Locale.getDefault(), "%d人需订正,", completionCorrectionBean.getModifiedCount() + completionCorrectionBean.getUnmodifiedCount()));
                } else {
                    mStuNumTv.setVisibility(View.INVISIBLE);
                }
            }
            if (mUnFinishTv != null) {
                mUnFinishTv.setText(String.format(Locale.getDefault(), "未完成%d人：", completionCorrectionBean.getUnmodifiedCount()));
            }
            if (mRevisingChartView != null) {
                mRevisingChartView.setAngle(completionCorrectionBean.getModifiedCount(), completionCorrectionBean.getUnmodifiedCount());
            }
            List<String> stuNameList = completionCorrectionBean.getUnmodifiedNames();
            // A null name list leaves the grid showing its previous names.
            if (stuNameList != null) {
                mStudentAdapter.setNewData(stuNameList);
            }
        }
    }

    @Override
    public void getCorrectionFail(int code, String msg) {
        // On failure only a toast is shown, with the code and message; the counts and chart keep
        // their earlier values.
        showToast("订正统计获取失败，code:" + code + ",msg:" + msg);
    }

    @Override
    public CompletionChartAnswerPresenter initPresenter() {
        return new CompletionChartAnswerPresenter();
    }


    @Override
    public void onClick(View v) {
        // The click is still passed to the analytics tracker after finish(), and that happens for
        // every click, back or not.
        if (v == mBackIv || v == mBackIvScreen) {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Binds each student name string to the single text view of a grid cell.
     */
    public class ChartCompletionStudentAdapter extends BaseQuickAdapter<String, BaseViewHolder> {


        public ChartCompletionStudentAdapter(List<String> data) {
            super(R.layout.choice_chart_student_adapter_item_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.choice_chart_student_item_tv, item);
        }
    }

    /**
     * Network changes are ignored on this screen.
     */
    @Override
    protected void netWorkChange(boolean isNetworkAvailable, int status) {

    }
}
