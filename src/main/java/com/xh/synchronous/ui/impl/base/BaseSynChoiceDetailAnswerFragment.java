/*
 * Shows the answer detail for one choice topic: a topic-number header, a chart of options and a
 * six-column grid of student names that loads page by page. getBundleData reads the task id, topic
 * index and size and the client role. initView binds the views, applies fixed dp sizing, asks the
 * presenter to turn the topic index into header text and wires the adapter. A refresh resets
 * paging and requests the topic detail. A load-more posts mLoadRunnable 200 ms later, which asks
 * for the next page of names for the chart's selected option. mPage, isLast and the adapter's
 * loading flag are shared by these two paths. newInstance picks the teacher or student subclass.
 */
package com.xh.synchronous.ui.impl.base;

import static com.xh.xhcore.common.adaptation.TextViewAdaptationUtil.dpSpToPxForcePrecision;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.widget.ExtRecycleView;
import com.xh.sync_module.R;
import com.xh.synchronous.adapter.SynTeaChoiceDetailAnswerAdapter;
import com.xh.synchronous.base.BaseSynFragment;
import com.xh.synchronous.presenter.impl.SynChoiceDetailAnswerPresenter;
import com.xh.synchronous.ui.ISynChoiceDetailAnswerView;
import com.xh.synchronous.ui.impl.stu.SynStuChoiceDetailAnswerFragment;
import com.xh.synchronous.ui.impl.tea.SynTeaChoiceDetailAnswerFragment;
import com.xh.synchronous.weiget.SynAnswerChartView;
import com.xh.synchronous.weiget.SynDetailLoadMoreView;
import com.xh.tea.choice.bean.responsebean.ChoiceDetailAnswerDataBean;
import com.xh.tea.choice.bean.responsebean.ChoiceStudentNameDataBean;
import com.xh.xhcore.common.adaptation.AdaptationTextView;
import com.xh.xhcore.common.http.strategy.LogUtils;

import frame.view.alpha.AlphaImageView;

public abstract class BaseSynChoiceDetailAnswerFragment extends BaseSynFragment<ISynChoiceDetailAnswerView,
        SynChoiceDetailAnswerPresenter> implements ISynChoiceDetailAnswerView {
    /**
     * Uses the runtime class's simple name, so logs from a subclass carry the subclass name, not
     * this base class.
     */
    public final String tag = this.getClass().getSimpleName();
    /**
     * Stays -1 until getBundleData runs. It is also -1 when the "topic_index" argument is missing.
     */
    protected int mTopicIndex = -1;
    protected View mAdapterEmptyView;
    protected TextView mMsgAdapterTv;
    protected String mTaskId = "";
    /**
     * Filled from "topic_size", which newInstance fills from its current parameter.
     */
    protected int mTopicSize = 0;
    protected AdaptationTextView mNumberTv;
    protected AdaptationTextView mCountTv;
    protected AlphaImageView mLastQuestionIv;
    protected AlphaImageView mNextQuestionIv;
    protected ExtRecycleView mNameRecyclerView;
    protected SynAnswerChartView mAnswerChartView;
    protected AlphaImageView mFinishIv;
    protected SwipeRefreshLayout mSwipeRefresh;
    protected SynTeaChoiceDetailAnswerAdapter mDetailAnswerAdapter;
    /**
     * Reset to 0 on refresh and incremented before each load-more request, so the first load-more
     * asks for page 1, the next for page 2.
     */
    protected int mPage = 0;
    /**
     * Once true, the next load-more ends the adapter's loading footer instead of requesting
     * another page; a refresh sets it back to false.
     */
    protected boolean isLast = false;
    /**
     * Taken from RoleJudgmentHelper in getBundleData, not from the isTeacher argument of
     * newInstance, so the two can differ.
     */
    protected boolean isTeacher;
    /**
     * Runs 200 ms after the adapter asks for more. The request uses the chart's currently selected
     * option, so a selection change before it runs changes which option's names are fetched. Only
     * the teacher client issues a request here.
     */
    protected final Runnable mLoadRunnable = () -> {
        if (isLast) {
            mDetailAnswerAdapter.loadMoreEnd();
            return;
        }
        if (isTeacher) {
            mPage++;
            presenter.getStudentNames(mTaskId, mTopicIndex, mAnswerChartView.getCurrentOptions().getIndex(), mPage);
        }

    };
    /**
     * Refuses to run while a load-more is in flight and only stops the spinner. Otherwise it
     * disables load-more so the two can't overlap, restarts paging at page 0, clears the chart
     * selection and requests the topic detail. hideProgress turns load-more back on.
     */
    protected final SwipeRefreshLayout.OnRefreshListener mRefreshListener = () -> {
        if (mDetailAnswerAdapter.isLoading()) {
            LogUtils.d("cb", "正在加载中...,无法进行刷新");
            mSwipeRefresh.setRefreshing(false);
            return;
        }
        mDetailAnswerAdapter.setEnableLoadMore(false);
        mPage = 0;
        isLast = false;
        mAnswerChartView.resetSelectIndex();
        presenter.getSelectDetail(mTaskId, mTopicIndex);
    };

    @Override
    protected void getBundleData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getString returns null for a missing key, so mTaskId can become null here
            // instead of keeping its "" default.
            mTaskId = bundle.getString("taskId");
            mTopicIndex = bundle.getInt("topic_index", -1);
            mTopicSize = bundle.getInt("topic_size", 0);
            // The role is only read when arguments exist; without a bundle isTeacher stays false.
            isTeacher = RoleJudgmentHelper.getInstance().isTeacherClient();
            LogUtils.d(tag, "mTaskId:" + mTaskId + "mTopicIndex:" + mTopicIndex + "mTopicSize:" + mTopicSize);

        }
    }

    @Override
    public void initView() {

        // Inflated with no parent; setSynAdaptation later sets the size of its message text view.
        mAdapterEmptyView = View.inflate(getActivity(), R.layout.adapter_empty_detail_answer, null);

        mMsgAdapterTv = mAdapterEmptyView.findViewById(R.id.adapter_msg_Tv);

        mNumberTv = mRootView.findViewById(R.id.number_tv);
        mCountTv = mRootView.findViewById(R.id.count_tv);
        mLastQuestionIv = mRootView.findViewById(R.id.last_question_iv);
        mNextQuestionIv = mRootView.findViewById(R.id.next_question_iv);
        mNameRecyclerView = mRootView.findViewById(R.id.name_recycler);
        mFinishIv = mRootView.findViewById(R.id.finish_iv);
        mAnswerChartView = mRootView.findViewById(R.id.answer_chartView);
        mSwipeRefresh = mRootView.findViewById(R.id.swipe_refresh);
        // Turns off the pull gesture only. setRefreshing and the listener still work when called
        // from code, as switchChoice does.
        mSwipeRefresh.setEnabled(false);
        // Must follow the findViewById calls, because it casts and edits these views' layout
        // params.
        setSynAdaptation();
        // The presenter answers through numberConvertResult, which fills mNumberTv.
        presenter.numberConvert(mTopicIndex);
        initAdapter();
        // Set last, after the adapter exists, because the listener calls into
        // mDetailAnswerAdapter.
        mSwipeRefresh.setOnRefreshListener(mRefreshListener);
    }

    private void initAdapter() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 6);
        mNameRecyclerView.setLayoutManager(gridLayoutManager);
        mDetailAnswerAdapter = new SynTeaChoiceDetailAnswerAdapter();
        mDetailAnswerAdapter.setLoadMoreView(new SynDetailLoadMoreView());
        mNameRecyclerView.setAdapter(mDetailAnswerAdapter);
        // The delay goes through the recycler's message queue. switchChoice and onDetach remove
        // the same runnable instance from it.
        mDetailAnswerAdapter.setOnLoadMoreListener(() -> mNameRecyclerView.postDelayed(mLoadRunnable, 200), mNameRecyclerView);
    }

    /**
     * Order matters. The pending load is removed and any load-more is completed first, so the
     * refresh listener's isLoading check won't reject the refresh. Then the list scrolls to the
     * top, the header number is updated for the current mTopicIndex, and the chart is marked as
     * switching. A teacher client then refreshes at once; a student client gets no new request
     * here.
     */
    protected final void switchChoice() {
        mNameRecyclerView.removeCallbacks(mLoadRunnable);
        if (mDetailAnswerAdapter.isLoading()) {
            mDetailAnswerAdapter.loadMoreComplete();
        }
        if (mDetailAnswerAdapter.getData().size() > 0) {
            mNameRecyclerView.scrollToPosition(0);
        }
        presenter.numberConvert(mTopicIndex);
        mAnswerChartView.setSwitchChoice(true);
        if (isTeacher) {
            mRefreshListener.onRefresh();
        }
    }

    @Override
    public void numberConvertResult(String number) {
        // Formats the presenter's converted number into the header string resource.
        mNumberTv.setText(getString(R.string.choice_detail_answer_number, number));
    }


    @Override
    public void getSelectDetailSuccess(ChoiceDetailAnswerDataBean choiceDetailAnswerDataBean) {

    }

    @Override
    public void showProgress(String... title) {
        mSwipeRefresh.setRefreshing(true);
    }

    @Override
    public void hideProgress() {
        mSwipeRefresh.setRefreshing(false);
        // Re-enables the load-more that mRefreshListener disabled before requesting fresh data.
        mDetailAnswerAdapter.setEnableLoadMore(true);
    }

    @Override
    public void getStudentNamesSuccess(ChoiceStudentNameDataBean choiceStudentNameDataBean) {

    }

    @Override
    public void getStudentNamesFiled(int error_code, String message) {
    }

    @Override
    public void onDetach() {
        LogUtils.e("cb", "ddddetach");
        // Drops a pending load-more so it can't run after the fragment has left its activity.
        mNameRecyclerView.removeCallbacks(mLoadRunnable);
        super.onDetach();
    }

    @Override
    public SynChoiceDetailAnswerPresenter initPresenter() {
        return new SynChoiceDetailAnswerPresenter();
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_syn_choice_detail_answer;
    }

    /**
     * The current argument is stored under "topic_size". Fragment class is chosen by this
     * isTeacher, while later behavior follows the role read in getBundleData.
     */
    public static Fragment newInstance(String taskId, int topicIndex, int current, boolean isTeacher) {
        Fragment fragment;
        if (isTeacher) {
            fragment = new SynTeaChoiceDetailAnswerFragment();
        } else {
            fragment = new SynStuChoiceDetailAnswerFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putString("taskId", taskId);
        bundle.putInt("topic_index", topicIndex);
        bundle.putInt("topic_size", current);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Casts assume number_tv, count_tv and the chart sit in a LinearLayout, and the arrows,
     * recycler and finish icon in a FrameLayout. A different parent in the layout throws
     * ClassCastException. Margins and sizes go through dpSpToPxForcePrecision, while text sizes
     * are set directly in dip units.
     */
    private void setSynAdaptation() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mNumberTv.getLayoutParams();
        layoutParams.setMargins(0, (int) dpSpToPxForcePrecision(32), 0, 0);
        mNumberTv.setLayoutParams(layoutParams);
        mNumberTv.setLineSpacing(0, 1f);
        mNumberTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) mCountTv.getLayoutParams();
        layoutParams1.setMargins(0, (int) dpSpToPxForcePrecision(6), 0, 0);
        mCountTv.setLayoutParams(layoutParams1);
        mCountTv.setLineSpacing(0, 1f);
        mCountTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        LinearLayout.LayoutParams chartViewLayoutParams = (LinearLayout.LayoutParams) mAnswerChartView.getLayoutParams();
        chartViewLayoutParams.height = (int) dpSpToPxForcePrecision(210);
        chartViewLayoutParams.setMargins((int) dpSpToPxForcePrecision(100), (int) dpSpToPxForcePrecision(26), (int) dpSpToPxForcePrecision(100), 0);
        mAnswerChartView.setLayoutParams(chartViewLayoutParams);
        FrameLayout.LayoutParams lastQuestionIvLayoutParams = (FrameLayout.LayoutParams) mLastQuestionIv.getLayoutParams();
        lastQuestionIvLayoutParams.width = (int) dpSpToPxForcePrecision(40);
        lastQuestionIvLayoutParams.height = (int) dpSpToPxForcePrecision(40);
        lastQuestionIvLayoutParams.setMargins(0, 0, (int) dpSpToPxForcePrecision(80), (int) dpSpToPxForcePrecision(16));
        mLastQuestionIv.setLayoutParams(lastQuestionIvLayoutParams);
        FrameLayout.LayoutParams nextQuestionIvLayoutParams = (FrameLayout.LayoutParams) mNextQuestionIv.getLayoutParams();
        nextQuestionIvLayoutParams.width = (int) dpSpToPxForcePrecision(40);
        nextQuestionIvLayoutParams.height = (int) dpSpToPxForcePrecision(40);
        nextQuestionIvLayoutParams.setMargins(0, 0, (int) dpSpToPxForcePrecision(20), (int) dpSpToPxForcePrecision(16));
        mNextQuestionIv.setLayoutParams(nextQuestionIvLayoutParams);
        FrameLayout.LayoutParams recyclerViewParams = (FrameLayout.LayoutParams) mNameRecyclerView.getLayoutParams();
        recyclerViewParams.height = (int) dpSpToPxForcePrecision(250);
        recyclerViewParams.setMargins((int) dpSpToPxForcePrecision(100), 0, (int) dpSpToPxForcePrecision(100), 0);
        mNameRecyclerView.setLayoutParams(recyclerViewParams);
        // Asymmetric padding: 60 dp on the left and 10 dp on the right and bottom.
        mNameRecyclerView.setPadding((int) dpSpToPxForcePrecision(60), (int) dpSpToPxForcePrecision(0), (int) dpSpToPxForcePrecision(10), (int) dpSpToPxForcePrecision(10));
        FrameLayout.LayoutParams finishIvLayoutParams = (FrameLayout.LayoutParams) mFinishIv.getLayoutParams();
        finishIvLayoutParams.width = (int) dpSpToPxForcePrecision(54);
        finishIvLayoutParams.height = (int) dpSpToPxForcePrecision(54);
        finishIvLayoutParams.setMargins(0, 0, 0, (int) dpSpToPxForcePrecision(30));
        mFinishIv.setLayoutParams(finishIvLayoutParams);
        mMsgAdapterTv.setLineSpacing(0, 1f);
        mMsgAdapterTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

    }
}
