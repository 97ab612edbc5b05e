/*
 * Shows one tab of a student's question list as a three-column grid, with pull-to-refresh and
 * load-more, and delegates all data work to StuTotalQuestionAnswerPresenter. The tab index and
 * task arguments pass to the presenter in getBundleData. The first load happens in initView if the
 * fragment is already visible; later loads come from refresh, load-more or a page-selected
 * message. The mIsQuerying flag keeps refresh and load-more from overlapping, and the presenter's
 * callbacks addOnePageAnswerList and queryQuestionAnswerFail clear it.
 */
package com.xh.wenda.record.stu.ui.impl;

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
import com.xh.common.util.Utils;
import com.xh.new_wenda_module.R;
import com.xh.wenda.record.stu.StuTotalQuestionAnswerAdapter;
import com.xh.wenda.record.stu.bean.StuGetTotalQuestionDetailBean;
import com.xh.wenda.record.stu.presenter.impl.StuTotalQuestionAnswerPresenter;
import com.xh.wenda.record.stu.ui.IStuTotalQuestionAnswerView;

import java.util.List;

/**
 * 类描述：学生端我的习题和其他习题
 *
 */
public class StuQuestionAnswerFragment extends BaseFragment<IStuTotalQuestionAnswerView, StuTotalQuestionAnswerPresenter>
        implements IStuTotalQuestionAnswerView, BaseQuickAdapter.OnItemClickListener {
    private static final String TAG = "StuQuestionAnswerFragment";


    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private StuTotalQuestionAnswerAdapter mQuestionAnswerAdapter;
    /**
     * Set when refresh or load-more starts a request, and cleared by either presenter callback.
     */
    private boolean mIsQuerying;


    // tab_index=0：“我的习题”；tab_index=1：“其他习题”。
    private int mTabIndex;

    // 是否对用户可见
    private boolean mIsVisibleToUser;


    @Override
    protected int layoutId() {
        return R.layout.layout_fragment_question_answer;
    }


    @Override
    protected void getBundleData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTabIndex = bundle.getInt("tab_index");
        }
        String msg = (mTabIndex == 0 ? Utils.getString(R.string.my_question_answer) : Utils.getString(R.string.all_question_answer));
        HLog.d(TAG, "getBundleData: msg=" + msg);
        // The whole bundle is passed on, because the presenter also reads taskId from it.
        presenter.getBundleData(bundle);
    }

    @Override
    protected void initView() {
        mSwipeRefreshLayout = mRootView.findViewById(R.id.srl_total_question_answer_student);
        mRecyclerView = mRootView.findViewById(R.id.rv_total_question_answer_student);
        setListAdapter();

        // 当前可见时在initView中进行初次加载
        if (mIsVisibleToUser) {
            // Covers the case where the visibility hint arrived before the views existed;
            // otherwise the page-selected message triggers the first load.
            presenter.queryFirstPageQuestionAnswerList();
        }
    }


    @Override
    public StuTotalQuestionAnswerPresenter initPresenter() {
        return new StuTotalQuestionAnswerPresenter();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only recorded here; the value is read once in initView.
        mIsVisibleToUser = isVisibleToUser;
        HLog.d(TAG, "setUserVisibleHint: tabIndex=" + mTabIndex + " isVisibleToUser=" + isVisibleToUser);
    }


    private void setListAdapter() {
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mQuestionAnswerAdapter = new StuTotalQuestionAnswerAdapter(R.layout.layout_item_total_question_answer, null);
        // Each item spans one of the three grid columns.
        mQuestionAnswerAdapter.setSpanSizeLookup((gridLayoutManager, position) -> 1);
        mRecyclerView.setAdapter(mQuestionAnswerAdapter);

        mQuestionAnswerAdapter.setOnItemClickListener(this);

        mQuestionAnswerAdapter.setOnLoadMoreListener(() -> {
            // Finishing at once resets the load-more footer without starting a second request
            // while another request or a refresh is running.
            if (mIsQuerying || mSwipeRefreshLayout.isRefreshing()) {
                mQuestionAnswerAdapter.loadMoreComplete();
                return;
            }
            presenter.queryNextPageQuestionAnswerList();
            mIsQuerying = true;
        }, mRecyclerView);

        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            // Turns the spinner off again and starts no request when the network is down or a
            // request is already running.
            if (getHasNoNetWorkStatus() || mIsQuerying) {
                mSwipeRefreshLayout.setRefreshing(false);
                return;
            }
            // 设置正在刷新
            mSwipeRefreshLayout.setRefreshing(true);
            mIsQuerying = true;

            // 加载第一页数据
            presenter.queryFirstPageQuestionAnswerList();
        });

        // 设置无数据时显示的界面
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_total_question_answer_emptyt, null);
        mQuestionAnswerAdapter.setEmptyView(emptyView);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (QuickClickCheckHelper.getInstance().interceptMiddleQuickClickEvent()) {
            return;
        }
        StuGetTotalQuestionDetailBean.PageBean pageBean = mQuestionAnswerAdapter.getItem(position);
        if (pageBean != null) {
            presenter.startSingleQuestionDetailActivity(pageBean);
        }
    }

    @Override
    public void addOnePageAnswerList(boolean flag, int total, StuGetTotalQuestionDetailBean bean) {
        try {
            List<StuGetTotalQuestionDetailBean.PageBean> pageBeans = bean.getPage();
            // A true flag means page one, so the list is replaced rather than appended.
            if (flag) {
                mSwipeRefreshLayout.setRefreshing(false);
                mQuestionAnswerAdapter.setNewData(pageBeans);
                // A total of 8 or fewer ends load-more right after the first page.
                if (total <= 8) {
                    mQuestionAnswerAdapter.loadMoreEnd(true);
                }
            } else {
                // The size is checked before appending. For example, with a total of 30 and 24
                // items shown, the next page is added; once 30 are shown, the next load-more ends
                // instead.
                if (mQuestionAnswerAdapter.getData().size() < total) {
                    mQuestionAnswerAdapter.addData(pageBeans);
                    mQuestionAnswerAdapter.loadMoreComplete();
                } else {
                    mQuestionAnswerAdapter.loadMoreEnd(true);
                }
            }
            // Clearing the flag here re-enables refresh and load-more.
            mIsQuerying = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void queryQuestionAnswerFail(boolean flag) {
        try {
            // A failure on page one only stops the refresh spinner; a later page marks the
            // load-more footer as failed so that it can be retried.
            if (flag) {
                mSwipeRefreshLayout.setRefreshing(false);
            } else {
                mQuestionAnswerAdapter.loadMoreFail();
            }
            mIsQuerying = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onMsgEvent(String msg, Object o) {
        super.onMsgEvent(msg, o);
        // Forwards every message; the presenter acts only on the page-selected message for its own
        // tab.
        presenter.onMsgEvent(msg, o);
    }
}
