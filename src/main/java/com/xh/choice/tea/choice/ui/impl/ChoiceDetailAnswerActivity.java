/*
 * Shows the answers to one question of a task: the question number, the completed and uncompleted
 * counts, a bar chart of the options and a grid of names of students who chose the selected
 * option. Each load starts in mRefreshListener, which resets paging and asks the presenter for the
 * question detail. getSelectDetailSuccess fills the chart and then requests a page of names, which
 * getStudentNamesSuccess replaces or appends. Later pages come through mLoadRunnable, and mPage
 * and isLast hold the paging state these paths share.
 */
package com.xh.choice.tea.choice.ui.impl;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.choice.tea.adapter.TeaChoiceDetailAnswerAdapter;
import com.xh.choice.tea.choice.presenter.impl.ChoiceDetailAnswerPresenter;
import com.xh.choice.tea.choice.ui.IChoiceDetailAnswerView;
import com.xh.choice.tea.widget.DetailLoadMoreView;
import com.xh.choose_module.R;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.widget.AnswerChartClickActionView;
import com.xh.common.widget.AnswerChartView;
import com.xh.tea.choice.bean.responsebean.ChoiceDetailAnswerDataBean;
import com.xh.tea.choice.bean.responsebean.ChoiceStudentNameDataBean;
import com.xh.view.ToastUtil;
import com.xh.xhcore.common.http.strategy.LogUtils;

import frame.view.alpha.AlphaImageView;

import java.util.List;

public class ChoiceDetailAnswerActivity extends BaseActivity<IChoiceDetailAnswerView,ChoiceDetailAnswerPresenter> implements IChoiceDetailAnswerView,View.OnClickListener{

    public final String tag = this.getClass().getSimpleName();
    private TextView mNumberTv;
    private TextView mCountTv;
    private AlphaImageView mLastQuestionIv;
    private AlphaImageView mNextQuestionIv;
    private RecyclerView mNameRecyclerView;
    private AlphaImageView mFinishIv;
    private AnswerChartView mAnswerChartView;

    private SwipeRefreshLayout mSwipeRefresh;
    private FrameLayout frameLayout;
    private TeaChoiceDetailAnswerAdapter mDetailAnswerAdapter;
    /**
     * Question number on screen. The previous/next checks keep it between 1 and mTopicSize, and it
     * stays -1 if the launching intent has no topic_index extra.
     */
    private int mTopicIndex = -1;
    private String mTaskId = "";
    //题目总数
    private int mTopicSize = 0;
    /**
     * Zero-based index of the last requested name page. It is set to 0 by each refresh or chart
     * tap, raised by mLoadRunnable and stepped back when a later page fails.
     */
    private int mPage = 0;
    /**
     * Copied from each names response. When true, the next load-more call ends paging instead of
     * requesting another page.
     */
    private boolean isLast = false;
    private TextView mMsgAdapterTv;
    /**
     * Inflated once and reused as the grid's empty view, both for an option with no names and for
     * a page-0 error, whose text goes into mMsgAdapterTv.
     */
    private View mAdapterEmptyView;


    @Override
    public int getLayoutResId() {
        return R.layout.activity_choice_detail_answer;
    }

    @Override
    public void initView() {
        if (getIntent() != null) {
            // The extra keys match those written by launchChoiceDetailAnswerActivity.
            mTaskId = getIntent().getStringExtra("taskId");
            mTopicIndex = getIntent().getIntExtra("topic_index", -1);
            mTopicSize = getIntent().getIntExtra("topic_size", 0);
            LogUtils.d(tag, "mTaskId:" + mTaskId + "mTopicIndex:" + mTopicIndex + "mTopicSize:" + mTopicSize);
        }
        mAdapterEmptyView = View.inflate(this, R.layout.adapter_empty_detail_answer, null);
        mMsgAdapterTv = (TextView) mAdapterEmptyView.findViewById(R.id.adapter_msg_Tv);
        mNumberTv = (TextView) generateFindViewById(R.id.number_tv);
        mCountTv = (TextView) generateFindViewById(R.id.count_tv);
        mLastQuestionIv = (AlphaImageView) generateFindViewById(R.id.last_question_iv);
        mNextQuestionIv = (AlphaImageView) generateFindViewById(R.id.next_question_iv);
        mNameRecyclerView = (RecyclerView) generateFindViewById(R.id.name_recycler);
        mFinishIv = (AlphaImageView) generateFindViewById(R.id.finish_iv);
        mAnswerChartView = (AnswerChartView) generateFindViewById(R.id.answer_chartView);
        mSwipeRefresh = generateFindViewById(R.id.swipe_refresh);
        frameLayout = generateFindViewById(R.id.fl_container);
        // The pull gesture is off. The layout only shows the spinner through showProgress and
        // hideProgress, and mRefreshListener is called directly.
        mSwipeRefresh.setEnabled(false);
        initAdapter();

        mFinishIv.setOnClickListener(this);
        mLastQuestionIv.setOnClickListener(this);
        mNextQuestionIv.setOnClickListener(this);
        mAnswerChartView.setOnChartClickListener(mChartClickListener);
        // While a next page of names loads, taps on the chart are dropped before the chart moves
        // its selection, so the late page cannot land in another option's list.
        mAnswerChartView.setOnTouchListener((v, event) -> mDetailAnswerAdapter.isLoading());
        mSwipeRefresh.setOnRefreshListener(mRefreshListener);
        // Sets the number label, then starts the first load just as a refresh would.
        presenter.numberConvert(mTopicIndex);
        mRefreshListener.onRefresh();
    }

    private void initAdapter() {
        // Six names per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 6);
        mNameRecyclerView.setLayoutManager(layoutManager);
        mDetailAnswerAdapter = new TeaChoiceDetailAnswerAdapter();
        mDetailAnswerAdapter.setLoadMoreView(new DetailLoadMoreView());
        mNameRecyclerView.setAdapter(mDetailAnswerAdapter);
        mDetailAnswerAdapter.setOnLoadMoreListener(()->{
            // The next page is requested 200 ms later through mLoadRunnable. switchChoice, chart
            // taps and onDestroy remove that runnable, so a queued page load can be dropped before
            // it runs.
            mNameRecyclerView.postDelayed(mLoadRunnable,200);
        },mNameRecyclerView);
    }

    @Override
    public ChoiceDetailAnswerPresenter initPresenter() {
        return new ChoiceDetailAnswerPresenter();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Repeated taps that the helper intercepts are only tracked and otherwise ignored.
        if(QuickClickCheckHelper.getInstance().interceptQuickClickEvent()){
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // Finishing does not return, so this click still goes through the network check and the
        // tracking call below.
        if(id==R.id.finish_iv){
            this.finish();
        }
        if(NetWorkCheckHelper.getInstance().noNetWorkCheck()){
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        // Switching questions is ignored while a names page loads. At index 1 the previous button
        // only shows a toast, and with mTopicSize 10 the next button does the same at index 10.
        if(id==R.id.last_question_iv){
            if(!mDetailAnswerAdapter.isLoading()){
                if(mTopicIndex>1){
                    mTopicIndex--;
                    switchChoice();
                }else{
                    ToastUtil.showShort(this,"已经是第一题了");
                }
            }
        }
        if(id==R.id.next_question_iv){
            if(!mDetailAnswerAdapter.isLoading()){
                if(mTopicIndex<mTopicSize){
                    mTopicIndex++;
                    switchChoice();
                }else{
                    ToastUtil.showShort(this,"已经是最后一题了");
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void switchChoice() {
        // Drops a queued page load so it cannot run with the new question index and the old page
        // number.
        mNameRecyclerView.removeCallbacks(mLoadRunnable);
        presenter.numberConvert(mTopicIndex);
        mAnswerChartView.setSwitchChoice(true);
        mRefreshListener.onRefresh();
    }

    @Override
    public void numberConvertResult(String number) {
        mNumberTv.setText(getString(R.string.choice_detail_answer_number, number));
    }

    @Override
    public void getSelectDetailSuccess(ChoiceDetailAnswerDataBean dataBean) {
        mCountTv.setText(getString(R.string.choice_detail_answer_count, dataBean.getCompleteNumber(), dataBean.getUncompleteNumber()));
        mAnswerChartView.setData(dataBean.getOptions());
        // The chart picks the selected option after setData. With no option selected, no names are
        // requested.
        ChoiceDetailAnswerDataBean.OptionsBean currentOptions = mAnswerChartView.getCurrentOptions();
        if (currentOptions != null) {
            // mPage is 0 here after a refresh or chart tap, so this requests the first page.
            presenter.getStudentNames(mTaskId, mTopicIndex, currentOptions.getIndex(),mPage);
        }
    }

    @Override
    public void getStudentNamesSuccess(ChoiceStudentNameDataBean dataBean) {
        List<String> mContent = dataBean.getContent();
        isLast = dataBean.isLast();
        // A first page replaces the grid, and the shared empty view is set when the chart's
        // current number is zero.
        if(dataBean.isFirst()){
            mDetailAnswerAdapter.setNewData(mContent);
            if(mAnswerChartView.getCurrentNumber()==0){
                mDetailAnswerAdapter.setEmptyView(mAdapterEmptyView);
            }
        }else{
            // Later pages are appended and the load-more footer goes back to idle.
            mDetailAnswerAdapter.addData(mContent);
            mDetailAnswerAdapter.loadMoreComplete();
        }
    }

    @Override
    public void getStudentNamesFiled(int errorCode, String errorMsg) {
        // A failure on page 0 clears the list and shows the error text. A failure on a later page
        // steps mPage back and marks the load-more footer as failed.
        if(mPage==0){
            mMsgAdapterTv.setText(errorMsg);
            mDetailAnswerAdapter.setNewData(null);
            mDetailAnswerAdapter.setEmptyView(mAdapterEmptyView);
        }else{
            mPage--;
            // The footer is marked failed only while it is still in its loading state.
            if(mDetailAnswerAdapter.isLoading()){
                mDetailAnswerAdapter.loadMoreFail();
            }
        }
    }

    @Override
    protected void netWorkChange(boolean isOpenNet, int netWorkType) {

    }

    @Override
    public void showProgress(String... msg) {
        mSwipeRefresh.setRefreshing(true);
    }

    @Override
    public void hideProgress() {
        mSwipeRefresh.setRefreshing(false);
        // Turns load-more back on, which mRefreshListener turned off for the first-page request.
        mDetailAnswerAdapter.setEnableLoadMore(true);
    }

    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = () -> {
        // A refresh is refused while a names page loads, so a first page and a later page are
        // never in flight together.
        if(mDetailAnswerAdapter.isLoading()){
            LogUtils.d("cb","正在加载中...,无法进行刷新");
            mSwipeRefresh.setRefreshing(false);
            return;
        }

        mDetailAnswerAdapter.setEnableLoadMore(false);
        mPage=0;
        isLast = false;
        // 重置柱状图的选中项
        mAnswerChartView.resetSelectIndex();
        presenter.getSelectDetail(mTaskId, mTopicIndex);
    };

    private Runnable mLoadRunnable= () ->{
        // mPage is raised before the request and stepped back in getStudentNamesFiled if the
        // request fails. For example, after page 0 arrives with isLast false, this requests page
        // 1.
        if(isLast){
            mDetailAnswerAdapter.loadMoreEnd();
        }else{
            mPage++;
            presenter.getStudentNames(mTaskId, mTopicIndex, mAnswerChartView.getCurrentOptions().getIndex(),mPage);
        }
    };

    private AnswerChartClickActionView.OnChartClickListener mChartClickListener = (index, bean)->{
        //点击柱状图就刷新第一页
        isLast = false;
        mPage=0;
        // Cancels a queued page load for the previous option. The whole detail is then reloaded,
        // and getSelectDetailSuccess requests page 0 of names for the newly selected option.
        mNameRecyclerView.getHandler().removeCallbacks(mLoadRunnable);
        presenter.getSelectDetail(mTaskId, mTopicIndex);
    };

    @Override
    protected void onDestroy() {
        // Removes the queued page load so it cannot call the presenter after the activity is
        // destroyed.
        mNameRecyclerView.getHandler().removeCallbacks(mLoadRunnable);
        super.onDestroy();
    }

    /**
     * topicIndex is the question number from 1 to topicSize that the previous/next buttons step
     * through.
     */
    public static void launchChoiceDetailAnswerActivity(Context context,String taskId,int topicIndex,int topicSize){
        Intent intent = new Intent(context,ChoiceDetailAnswerActivity.class);
        intent.putExtra("taskId",taskId);
        intent.putExtra("topic_index",topicIndex);
        intent.putExtra("topic_size",topicSize);
        context.startActivity(intent);
    }
}
