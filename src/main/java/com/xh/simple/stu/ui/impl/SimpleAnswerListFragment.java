/*
 * Shows a three-column grid of student answers that SimpleAnswerListPresenter loads page by page.
 * Swipe refresh, setStudentAnswerDataList and changeSortMethod request the first page, and the
 * adapter's load-more requests the next one. The shared mIsQuerying flag is set before each
 * request and cleared by the success or fail callbacks or endSwipeRefresh, which keeps requests
 * from overlapping. A later page with fewer than 12 items ends load-more. The host activity must
 * implement IBaseSimpleFragmentObserver, and single-student updates replace list entries matched
 * by stuId.
 */
package com.xh.simple.stu.ui.impl;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.common.log.HLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.simple.comm.ui.BaseSimpleFragment;
import com.xh.stu.adapter.TotalStudentAnswerListAdapter;
import com.xh.simple.stu.observer.IBaseSimpleFragmentObserver;
import com.xh.simple.stu.presenter.impl.SimpleAnswerListPresenter;
import com.xh.simple.stu.ui.ISimpleAnswerListView;
import com.xh.simple_module.R;

import java.util.List;

public class SimpleAnswerListFragment extends BaseSimpleFragment<ISimpleAnswerListView, SimpleAnswerListPresenter>
        implements ISimpleAnswerListView, BaseQuickAdapter.OnItemClickListener {
    private static final String TAG = "SimpleAnswerListFragment";
    private SwipeRefreshLayout mSwipeRefresh;
    private RecyclerView mRecyclerView;
    private TotalStudentAnswerListAdapter mTotalStudentAnswerListAdapter;
    private boolean mIsQuerying;//是否主动调用接口加载数据中
    private IBaseSimpleFragmentObserver mInteractionObserver;
    /**
     * Read from the "simpleIsHandwriting" argument and passed to the adapter in initView, so it
     * reaches the adapter only if getBundleData has already run.
     */
    private boolean mIsHandWriting;

    public SimpleAnswerListFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement the observer interface fails fast here with a
        // RuntimeException.
        if (context instanceof IBaseSimpleFragmentObserver) {
            mInteractionObserver = (IBaseSimpleFragmentObserver) context;
        } else {
            throw new RuntimeException(context.toString() + "宿主activity必须继承 OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to the activity after detaching.
        mInteractionObserver = null;
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_simple_topic_answers_list;
    }

    @Override
    protected void getBundleData() {
        HLog.d(TAG, "getBundleData: ");
        Bundle arguments = getArguments();
        if (arguments != null) {
            mIsHandWriting = arguments.getBoolean("simpleIsHandwriting");
            // The presenter receives the arguments only when they exist; without them the
            // handwriting flag stays false.
            presenter.initBundleData(arguments);
        }
        if (mInteractionObserver != null) {
            // The host is notified after the arguments are read, so it can rely on the presenter
            // being initialised.
            mInteractionObserver.onAttachActivity();
        }
    }

    @Override
    public void initView() {
        mSwipeRefresh = mRootView.findViewById(R.id.srl_simple_topic_answer_list);
        mRecyclerView = mRootView.findViewById(R.id.rv_simple_topic_answer_list);

        mSwipeRefresh.setOnRefreshListener(() -> {
            // A refresh starts only when the network is available and no request is running;
            // otherwise the spinner the gesture started is switched off at once.
            if (!getHasNoNetWorkStatus() && !mIsQuerying) {
                mSwipeRefresh.setRefreshing(true);
                mIsQuerying = true;
                presenter.queryFirstPageStudentAnswerList();
            } else {
                mSwipeRefresh.setRefreshing(false);
            }
        });
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // The adapter starts with no data, so the empty view below shows until the first page
        // arrives.
        mTotalStudentAnswerListAdapter = new TotalStudentAnswerListAdapter(R.layout.layout_item_total_student_answer_list, null, mIsHandWriting);
        mRecyclerView.setAdapter(mTotalStudentAnswerListAdapter);

        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_total_correct_empty_uncorrect, null);
        ((TextView) emptyView.findViewById(R.id.tv_total_correct_empty_un_correct))
                .setText(Utils.getString(R.string.not_available, Utils.getString(R.string.submit)));
        mTotalStudentAnswerListAdapter.setEmptyView(emptyView);

        mTotalStudentAnswerListAdapter.setOnItemClickListener(this);
        mTotalStudentAnswerListAdapter.setOnLoadMoreListener(() -> {
            // Load-more is skipped while another request or a refresh is in progress, and
            // loadMoreComplete resets the footer so it can trigger again later.
            if (!mIsQuerying && !mSwipeRefresh.isRefreshing()) {
                presenter.queryNextPageStudentAnswerList();
                mIsQuerying = true;
            } else {
                mTotalStudentAnswerListAdapter.loadMoreComplete();
            }
        }, mRecyclerView);
        // Keeps load-more from firing when the first screen is not filled by items.
        mTotalStudentAnswerListAdapter.disableLoadMoreIfNotFullPage();
    }

    @Override
    public SimpleAnswerListPresenter initPresenter() {
        return new SimpleAnswerListPresenter();
    }

    @Override
    public void setStudentAnswerDataList(boolean isOpenList) {
        //列表开启状态
        presenter.setRemarkListState(isOpenList);
        // The flag is set before querying so that swipe refresh and load-more are ignored until a
        // callback clears it.
        mIsQuerying = true;
        //加载学生答案列表
        presenter.queryFirstPageStudentAnswerList();
    }

    @Override
    public void queryOnePageStudentAnswerListSuccess(boolean isFirstPage, boolean isScoreOpen, List<SimpleStuAnswersBean> answersBeanList) {
        try {
            //请求结束
            if (isFirstPage) {//第一页
                HLog.d(TAG, "queryOnePageStudentAnswerListSuccess: isFirstPage");
                mSwipeRefresh.setRefreshing(false);
                mTotalStudentAnswerListAdapter.setScoreIsOpen(isScoreOpen);
                mTotalStudentAnswerListAdapter.setNewData(answersBeanList);
                mTotalStudentAnswerListAdapter.disableLoadMoreIfNotFullPage();
            } else {//第二页以上
                // For later pages a full page is 12 items: 12 items are appended and load-more
                // stays open, 7 items are appended and load-more ends, and null appends nothing
                // and ends load-more.
                if (answersBeanList != null && answersBeanList.size() != 0 && answersBeanList.size() >= 12) {
                    HLog.d(TAG, "queryOnePageStudentAnswerListSuccess: loadMoreComplete");
                    mTotalStudentAnswerListAdapter.addData(answersBeanList);
                    mTotalStudentAnswerListAdapter.loadMoreComplete();
                } else {
                    //返回的数据不足一页，表明最后一页了，以end形式结束加载分页
                    HLog.d(TAG, "queryOnePageStudentAnswerListSuccess: loadMoreEnd");
                    if (answersBeanList != null) {
                        mTotalStudentAnswerListAdapter.addData(answersBeanList);
                    }
                    mTotalStudentAnswerListAdapter.loadMoreEnd();
                }
            }
            // This line is reached only without an exception; on an exception the fail path below
            // clears the flag instead.
            mIsQuerying = false;
        } catch (Exception e) {
            // Routes to the fail handling so the spinner or load-more footer is not left in a
            // loading state.
            queryOnePageStudentAnswerListFail(isFirstPage);
            e.printStackTrace();
        }
    }

    @Override
    public void queryOnePageStudentAnswerListFail(boolean isFirstPage) {
        try {
            if (isFirstPage) {
                mSwipeRefresh.setRefreshing(false);
            } else {
                mTotalStudentAnswerListAdapter.loadMoreFail();
            }
            mIsQuerying = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setScoreIsOpen(boolean scoreIsOpen) {
        if (mTotalStudentAnswerListAdapter != null) {
            //更新列表是否展示分数规则和分数
            mTotalStudentAnswerListAdapter.setScoreIsOpen(scoreIsOpen);
        }
    }

    @Override
    public void updateStudentAnswerInfo(SimpleStuAnswersBean simpleStuAnswersBean) {
        try {
            //更新学生答案列表某个学生的答案信息
            List<SimpleStuAnswersBean> totalStudentAnswerData = mTotalStudentAnswerListAdapter.getData();
            int answersBeanListSize = totalStudentAnswerData.size();
            for (int i = 0; i < answersBeanListSize; i++) {
                SimpleStuAnswersBean studentAnswerBean = totalStudentAnswerData.get(i);
                // Only the first entry with the same stuId is replaced; if no entry matches, the
                // list is unchanged.
                if (studentAnswerBean.getStuId() == simpleStuAnswersBean.getStuId()) {
                    mTotalStudentAnswerListAdapter.setData(i, simpleStuAnswersBean);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swipe未在刷新时返回true
     */
    @Override
    public boolean swipeIsNotRefreshing() {
        // Before initView has run there is no refresh view, and that case counts as not
        // refreshing.
        if (mSwipeRefresh == null) {
            return true;
        }
        return !mSwipeRefresh.isRefreshing();
    }

    @Override
    public void endSwipeRefresh() {
        if (mSwipeRefresh != null) {
            mSwipeRefresh.setRefreshing(false);
        }
        // The flag is cleared even when the refresh view is missing, so later queries are not
        // blocked.
        mIsQuerying = false;
    }

    @Override
    public void updateStudentLikeNum(int stuId, int totalStudentLikeNum) {
        try {
            List<SimpleStuAnswersBean> totalStudentAnswerData = mTotalStudentAnswerListAdapter.getData();
            int answersBeanListSize = totalStudentAnswerData.size();
            for (int i = 0; i < answersBeanListSize; i++) {
                SimpleStuAnswersBean totalStudentAnswerBean = totalStudentAnswerData.get(i);
                if (totalStudentAnswerBean.getStuId() == stuId) {
                    //更新该学生的点赞数
                    totalStudentAnswerBean.setLikeCount(totalStudentLikeNum);
                    mTotalStudentAnswerListAdapter.setData(i, totalStudentAnswerBean);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Quick repeat taps, no network or an active refresh each cancel the click before the list
        // is read.
        if (QuickClickCheckHelper.getInstance().interceptMiddleQuickClickEvent()) {
            return;
        }
        if (getHasNoNetWorkStatus()) {
            return;
        }
        if (mSwipeRefresh == null) return;
        if (mSwipeRefresh.isRefreshing()) return;
        List<SimpleStuAnswersBean> dataList = mTotalStudentAnswerListAdapter.getData();
        // Guards against a position beyond the current data, for example while the list is being
        // replaced.
        if (position < dataList.size()) {
            SimpleStuAnswersBean studentAnswerDataBean = dataList.get(position);
            presenter.startSingleStudentAnswer(studentAnswerDataBean.getStuId());
        }
    }

    @Override
    public void initStudentAnswerList(int questionType, boolean isHandWriting, boolean check) {
        // Calls that arrive before the presenter exists are dropped.
        if (presenter != null)
            presenter.initStudentAnswerList(questionType, isHandWriting, check);
    }

    /**
     * 改变评阅答题卡列表排序
     */
    @Override
    public void changeSortMethod(boolean methodType) {
        presenter.changeSortMethod(methodType);
        // Marks a request as running before the reload, as in setStudentAnswerDataList.
        mIsQuerying = true;
        //重新加载学生答案列表
        presenter.queryFirstPageStudentAnswerList();
    }

    @Override
    public void onMsgEvent(String pId, Object data) {
        super.onMsgEvent(pId, data);
        // After the base class has handled the event, it is also forwarded to the presenter.
        presenter.onMsgEvent(pId, data);
    }
}
