/*
 * Shows one tab of teacher answers in a three-column grid with pull-to-refresh and load-more,
 * passing requests to the presenter and rendering its results. mIsQuerying keeps refresh and
 * load-more from overlapping: it is set when either starts and cleared in the result callbacks.
 * The visibility recorded in setUserVisibleHint decides whether the first page loads in initView
 * or after a class change. Broadcast messages are forwarded to the presenter, which may call back
 * into the reload method here.
 */
package com.xh.wenda.record.tea.ui.impl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xh.common.base.BaseFragment;
import com.xh.common.log.HLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.new_wenda_module.R;
import com.xh.wenda.record.tea.TeaTotalQuestionAnswerAdapter;
import com.xh.wenda.record.tea.bean.TeaGetTotalQuestionDetailBean;
import com.xh.wenda.record.tea.presenter.impl.TeaTotalQuestionAnswerPresenter;
import com.xh.wenda.record.tea.ui.ITeaTotalQuestionAnswerView;

import java.util.List;

/**
 * @description 老师端答案详情
 */
public class TeaQuestionAnswerFragment extends BaseFragment<ITeaTotalQuestionAnswerView, TeaTotalQuestionAnswerPresenter>
        implements ITeaTotalQuestionAnswerView, BaseQuickAdapter.OnItemClickListener {

    private static final String TAG = "TeaQuestionAnswerFragment";

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private TeaTotalQuestionAnswerAdapter mQuestionAnswerAdapter;
    private int mTabIndex;
    /** view是否对用户可见 */
    private boolean mIsVisibleToUser;
    /** 是否正在查询答案列表(下拉刷新,加载更多) */
    private boolean mIsQuerying;

    @Override
    protected int layoutId() {
        return R.layout.layout_fragment_question_answer;
    }

    @Override
    protected void getBundleData() {
        // The tab index is read here only for logging; the whole bundle also goes to the
        // presenter, which keeps its own tab index and task id.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTabIndex = bundle.getInt("tab_index");
        }
        HLog.d(TAG, "getBundleData: msg=" + mTabIndex );
        presenter.getBundleData(bundle);
    }

    @Override
    protected void initView() {
        mSwipeRefreshLayout = mRootView.findViewById(R.id.srl_total_question_answer_student);
        mRecyclerView = mRootView.findViewById(R.id.rv_total_question_answer_student);

        setListAdapter();

        // 初始加载答案列表数据
        if (mIsVisibleToUser) {
            // Only the visible tab loads here; other tabs load their first page when the presenter
            // receives the page-selected message for their index.
            presenter.queryFirstPageQuestionAnswerList();
        }
    }

    private void setListAdapter() {
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mQuestionAnswerAdapter = new TeaTotalQuestionAnswerAdapter(R.layout.layout_item_total_question_answer, null);
        // 每一项只占一格
        mQuestionAnswerAdapter.setSpanSizeLookup((gridLayoutManager, position) -> 1);
        mRecyclerView.setAdapter(mQuestionAnswerAdapter);
        mQuestionAnswerAdapter.setOnItemClickListener(this);

        mQuestionAnswerAdapter.setOnLoadMoreListener(() -> {
            // Load-more is skipped while another query runs or the refresh spinner is showing;
            // loadMoreComplete resets the adapter so scrolling can trigger it again.
            if (!mIsQuerying && !mSwipeRefreshLayout.isRefreshing()) {
                //加载更多函数
                presenter.queryNextPageQuestionAnswerList();
                mIsQuerying = true;
            } else {
                mQuestionAnswerAdapter.loadMoreComplete();
            }
        }, mRecyclerView);

        // 实现下拉刷新逻辑
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            // Refresh is refused with no network or while a query is in progress, and the spinner
            // is switched off at once.
            if (!getHasNoNetWorkStatus() && !mIsQuerying) {
                mSwipeRefreshLayout.setRefreshing(true);
                //刷新函数
                mIsQuerying = true;
                presenter.queryFirstPageQuestionAnswerList();
            } else {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        // Inflated with no parent; the adapter shows it in place of the list while its data is
        // empty.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_total_question_answer_emptyt, null);
        mQuestionAnswerAdapter.setEmptyView(emptyView);
    }


    @Override
    public TeaTotalQuestionAnswerPresenter initPresenter() {
        return new TeaTotalQuestionAnswerPresenter();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Fast repeated taps are dropped by the shared click checker before a detail screen opens.
        if (QuickClickCheckHelper.getInstance().interceptMiddleQuickClickEvent()) {
            return;
        }
        TeaGetTotalQuestionDetailBean.PageBean pageBean = mQuestionAnswerAdapter.getItem(position);
        if (pageBean != null) {
            presenter.startSingleQuestionDetailActivity(pageBean);
        }
    }

    @Override
    public void addOnePageAnswerList(boolean isRefresh,TeaGetTotalQuestionDetailBean totalQuestionDetailBean) {
        try {
            List<TeaGetTotalQuestionDetailBean.PageBean> pageList = totalQuestionDetailBean.getPage();
            // Example: a refresh returning 8 items replaces the list and ends load-more, while 9
            // or more leave load-more open. On a later page, fewer than 8 items are appended and
            // end load-more, and 8 or more are appended and complete it so another page can be
            // requested.
            if (isRefresh) {
                mSwipeRefreshLayout.setRefreshing(false);
                mQuestionAnswerAdapter.setNewData(pageList);
                // 第一页不超过8条数据时，不再加载更多
                if (pageList == null || pageList.size() <= 8) {
                    mQuestionAnswerAdapter.loadMoreEnd(true);
                }
            } else {
                if (pageList == null || pageList.size() == 0) {
                    if (pageList != null) {
                        mQuestionAnswerAdapter.addData(pageList);
                    }
                    mQuestionAnswerAdapter.loadMoreEnd(true);
                } else if (pageList.size() < 8) {
                    mQuestionAnswerAdapter.addData(pageList);
                    mQuestionAnswerAdapter.loadMoreEnd(true);
                } else {
                    mQuestionAnswerAdapter.addData(pageList);
                    mQuestionAnswerAdapter.loadMoreComplete();
                }
            }
            mIsQuerying = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void queryQuestionAnswerFail(boolean isRefresh) {
        try {
            // 下拉刷新
            if (isRefresh) {
                mSwipeRefreshLayout.setRefreshing(false);
            } else {
                // 加载更多
                mQuestionAnswerAdapter.loadMoreFail();
            }
            mIsQuerying = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void queryFirstPageListWhenVisible() {
        if (mQuestionAnswerAdapter != null) {
            // The list is cleared before any reload, so after a class change an invisible tab
            // stays empty until it is selected and reloads.
            mQuestionAnswerAdapter.setNewData(null);
        }
        if (mIsVisibleToUser && presenter != null) {
            presenter.queryFirstPageQuestionAnswerList();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only recorded here; loading reacts to this flag in initView and
        // queryFirstPageListWhenVisible.
        mIsVisibleToUser = isVisibleToUser;
        HLog.d(TAG, "setUserVisibleHint: tabIndex=" + mTabIndex + " isVisibleToUser="+isVisibleToUser );
    }

    @Override
    public void onMsgEvent(String s, Object o) {
        super.onMsgEvent(s, o);
        // Every message is forwarded; the presenter ignores those it does not handle.
        presenter.onMsgEvent(s,o);
    }
}
