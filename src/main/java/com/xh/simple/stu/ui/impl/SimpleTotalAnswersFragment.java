/*
 * Shows students' answers in a three-column grid that pages by pull-to-refresh and scroll-to-end,
 * leaving every query to SimpleStudentAnswerListPresenter and rendering what it returns. Arguments
 * are passed to the presenter in getBundleData. initView wires the refresh layout and adapter,
 * then asks the presenter to set up the list. Each query start sets mIsQuerying and each success
 * or failure callback clears it, so refresh and load-more do not start while a query is pending.
 * Tapping an item hands its position and student id to the presenter, and message events are
 * forwarded to it as well.
 */
package com.xh.simple.stu.ui.impl;

import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.common.log.HLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.simple.comm.ui.BaseSimpleFragment;
import com.xh.stu.adapter.TotalStudentAnswerListAdapter;
import com.xh.simple.stu.presenter.impl.SimpleStudentAnswerListPresenter;
import com.xh.simple.stu.ui.ISimpleStudentAnswerListView;
import com.xh.simple_module.R;

import java.util.List;

public class SimpleTotalAnswersFragment extends BaseSimpleFragment<ISimpleStudentAnswerListView, SimpleStudentAnswerListPresenter> implements ISimpleStudentAnswerListView, BaseQuickAdapter.OnItemClickListener {

    private static final String TAG = "SimpleTotalAnswersFragment";
    private SwipeRefreshLayout mSwipeRefresh;
    private RecyclerView mRecyclerView;

    private TotalStudentAnswerListAdapter mTotalStudentAnswerListAdapter;
    /**
     * Set whenever a page query is started and cleared only by the success or failure callbacks;
     * the refresh and load-more listeners check it before starting another query.
     */
    private boolean mIsQuerying;
    /**
     * Read only when the adapter is built in initView, so changing it afterwards has no effect on
     * the list.
     */
    private boolean mIsHandWriting;

    @Override
    public int layoutId() {
        return R.layout.fragment_simple_topic_answers_list;
    }

    @Override
    protected void getBundleData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            //板书题模式
            mIsHandWriting = bundle.getBoolean("simpleIsHandwriting");
            presenter.initBundleData(bundle);
        }
    }

    @Override
    public void initView() {
        mSwipeRefresh = mRootView.findViewById(R.id.srl_simple_topic_answer_list);
        mRecyclerView = mRootView.findViewById(R.id.rv_simple_topic_answer_list);

        // While offline or with a query pending, the spinner is switched straight off so the pull
        // gesture does not leave it spinning.
        mSwipeRefresh.setOnRefreshListener(() -> {
            if (!getHasNoNetWorkStatus() && !mIsQuerying) {
                mSwipeRefresh.setRefreshing(true);
                mIsQuerying = true;
                presenter.queryFirstPageStudentAnswerList();
            } else {
                mSwipeRefresh.setRefreshing(false);
            }
        });

        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mTotalStudentAnswerListAdapter = new TotalStudentAnswerListAdapter(R.layout.layout_item_total_student_answer_list, null, mIsHandWriting);
        mRecyclerView.setAdapter(mTotalStudentAnswerListAdapter);
        mTotalStudentAnswerListAdapter.setOnItemClickListener(this);
        // If a query or pull-refresh is already running, loadMoreComplete resets the footer so a
        // later scroll can try again.
        mTotalStudentAnswerListAdapter.setOnLoadMoreListener(() -> {
                    if (!mIsQuerying && !mSwipeRefresh.isRefreshing()) {
                        presenter.queryNextPageStudentAnswerList();
                        mIsQuerying = true;
                    } else {
                        mTotalStudentAnswerListAdapter.loadMoreComplete();
                    }
                }
                , mRecyclerView);
        // Called on the empty adapter so load-more stays off until a full first page arrives.
        mTotalStudentAnswerListAdapter.disableLoadMoreIfNotFullPage();

        presenter.initListData();
    }

    @Override
    public SimpleStudentAnswerListPresenter initPresenter() {
        return new SimpleStudentAnswerListPresenter();
    }

    @Override
    public void setStudentAnswerDataList(boolean isRemarkList) {
        //是否是个人点评列表模式
        presenter.setRemarkListState(isRemarkList);
        //查询首页
        mIsQuerying = true;
        // changeSortMethod follows the same steps, and neither checks mIsQuerying first.
        presenter.queryFirstPageStudentAnswerList();
    }

    @Override
    public void queryOnePageStudentAnswerListSuccess(
            boolean isFirstPage,
            boolean isFinalScoreStart,
            List<SimpleStuAnswersBean> list) {
        try {
            if (isFirstPage) {
                HLog.d(TAG, "queryOnePageStudentAnswerListSuccess: isFirstPage");
                //首页
                mSwipeRefresh.setRefreshing(false);
                mTotalStudentAnswerListAdapter.setFinalScoreStart(isFinalScoreStart);
                mTotalStudentAnswerListAdapter.setNewData(list);
                //disableLoadMoreIfNotFullPage接在setNewData后面，用来控制是否设为loadMoreEnd的状态
                mTotalStudentAnswerListAdapter.disableLoadMoreIfNotFullPage();
            } else {
                //不为首页
                if (list == null || list.size() == 0 || list.size() < 12) {
                    HLog.d(TAG, "queryOnePageStudentAnswerListSuccess: loadMoreEnd");
                    //无数据或者不足一页,则直接加载后调用loadMoreEnd
                    if (list != null) {
                        mTotalStudentAnswerListAdapter.addData(list);
                    }
                    mTotalStudentAnswerListAdapter.loadMoreEnd();
                } else {
                    HLog.d(TAG, "queryOnePageStudentAnswerListSuccess: loadMoreComplete");
                    //有数据
                    mTotalStudentAnswerListAdapter.addData(list);
                    mTotalStudentAnswerListAdapter.loadMoreComplete();
                }
            }
            // Reached only if the adapter calls succeed; otherwise the catch below routes to the
            // failure path, which clears the flag instead.
            mIsQuerying = false;
        } catch (Exception e) {
            queryOnePageStudentAnswerListFail(isFirstPage);
            e.printStackTrace();
        }
    }

    @Override
    public void queryOnePageStudentAnswerListFail(boolean isFirstPage) {
        try {
            // A first-page failure only stops the spinner and keeps the old rows, while a later
            // page marks the footer as failed so it can be retried.
            if (isFirstPage) {
                //首页
                mSwipeRefresh.setRefreshing(false);
            } else {
                //不为首页
                mTotalStudentAnswerListAdapter.loadMoreFail();
            }
            mIsQuerying = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateFinalScoreStart(boolean isFinalScoreStart) {
        //adapter改变列表页面显示
        if (mTotalStudentAnswerListAdapter != null) {
            mTotalStudentAnswerListAdapter.changeFinalScoreStart(isFinalScoreStart);
        }
    }

    @Override
    public void updateStudentAnswerInfo(SimpleStuAnswersBean bean) {
        //修改某一条data
        try {
            // Replaces only the first row whose student id matches; if no row matches, the list is
            // left unchanged.
            List<SimpleStuAnswersBean> curList = mTotalStudentAnswerListAdapter.getData();
            for (int i = 0; i < curList.size(); i++) {
                SimpleStuAnswersBean curBean = curList.get(i);
                if (curBean.getStuId() == bean.getStuId()) {
                    mTotalStudentAnswerListAdapter.setData(i, bean);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isRefreshing() {
        if (mSwipeRefresh == null) {
            return false;
        }
        return mSwipeRefresh.isRefreshing();
    }

    /**
     * The checks run cheapest first, and the size check on position guards against a tap on a row
     * that a refresh has since removed.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        //快速点击拦截
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) return;
        //无网拦截
        if (getHasNoNetWorkStatus()) return;
        //首页加载拦截
        if (mSwipeRefresh == null) return;
        //下拉刷新中拦截
        if (mSwipeRefresh.isRefreshing()) return;
        //进入单人作答页
        List<SimpleStuAnswersBean> dataList = mTotalStudentAnswerListAdapter.getData();
        if (position < dataList.size()) {
            SimpleStuAnswersBean messageBean = dataList.get(position);
            // The position is passed along with the id, presumably so the single-answer page can
            // step to neighbouring answers.
            presenter.startSingleStudentAnswer(position, messageBean.getStuId());
        }
    }

    @Override
    public void changeSortMethod(boolean isAsc) {
        //排序方式变更
        presenter.changeSortMethod(isAsc);
        mIsQuerying = true;
        presenter.queryFirstPageStudentAnswerList();
    }

    @Override
    public void onMsgEvent(String key, Object object) {
        super.onMsgEvent(key, object);
        // The base class handles the event first, then the presenter receives the same key and
        // payload.
        presenter.onMsgEvent(key, object);
    }
}
