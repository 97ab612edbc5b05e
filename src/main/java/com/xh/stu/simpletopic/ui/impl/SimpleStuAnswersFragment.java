/*
 * Lists student answers in a three-column grid with pull-to-refresh and load-more paging, while
 * the presenter owns the queries, paging, sort and filter parameters. The first page comes from
 * presenter.queryFirstPageStudentAnswerList through an AbstractRxAsyncTask, whose result replaces
 * the adapter data. Later pages are queried directly in the load-more callback and appended. A tap
 * asks the presenter to open one student's answer, and message events are forwarded to the
 * presenter.
 */
package com.xh.stu.simpletopic.ui.impl;

import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xh.business_module.R;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.common.base.BaseFragment;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.stu.adapter.StuAnswersListAdapter;
import com.xh.stu.simpletopic.presenter.impl.SimpleStuAnswersPresenter;
import com.xh.stu.simpletopic.ui.ISimpleStuAnswersView;

import java.util.ArrayList;
import java.util.List;

public class SimpleStuAnswersFragment extends BaseFragment<ISimpleStuAnswersView,
        SimpleStuAnswersPresenter> implements ISimpleStuAnswersView,
        BaseQuickAdapter.OnItemClickListener {
    private static final String TAG = "SimpleStuAnswersFragmen";
    private RecyclerView mRvStuAnswers;
    private StuAnswersListAdapter mStuAnswersListAdapter;
    private SwipeRefreshLayout mSrlSimpleTopicAnswerOpened;
    /**
     * Read in getBundleData and handed to the adapter in initView, so the bundle must be read
     * before the view is built.
     */
    private boolean mIsHandWriting;

    @Override
    public int layoutId() {
        return R.layout.fragment_simple_topic_answers_list;
    }

    @Override
    protected void getBundleData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mIsHandWriting = arguments.getBoolean("simpleIsHandwriting");
            // The presenter receives the whole bundle, so presenter must already exist when bundle
            // data is read.
            presenter.initBundleData(arguments);
        }
    }

    @Override
    public void initView() {
        mSrlSimpleTopicAnswerOpened = (SwipeRefreshLayout) mRootView.findViewById(
                R.id.srl_simple_topic_answer_opened);
        mRvStuAnswers = (RecyclerView) mRootView.findViewById(R.id.rv_simple_topic_answer_opened);
        mSrlSimpleTopicAnswerOpened.setOnRefreshListener(() -> {
            // With no network the spinner is stopped at once. Otherwise it keeps spinning until
            // endSwipeRefresh stops it.
            if (getHasNoNetWorkStatus()) {
                mSrlSimpleTopicAnswerOpened.setRefreshing(false);
                return;
            }

            mSrlSimpleTopicAnswerOpened.setRefreshing(true);
            presenter.getTaskDetail();
        });

        mRvStuAnswers.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mStuAnswersListAdapter = new StuAnswersListAdapter(
                R.layout.layout_item_simple_topic_answers_list, new ArrayList<>(),
                mIsHandWriting);
        mRvStuAnswers.setAdapter(mStuAnswersListAdapter);

        mStuAnswersListAdapter.setOnItemClickListener(this);
        mStuAnswersListAdapter.setOnLoadMoreListener(() -> {
            List<SimpleStuAnswersBean> answerList = presenter.queryNextPageStudentAnswerList();
            if (mStuAnswersListAdapter != null) {
                // A null or empty page calls loadMoreEnd, which ends paging; a non-empty page is
                // appended and the load is marked complete.
                if (answerList == null || answerList.size() == 0) {
                    mStuAnswersListAdapter.loadMoreEnd();
                } else {
                    mStuAnswersListAdapter.addData(answerList);
                    mStuAnswersListAdapter.loadMoreComplete();
                }

            }
        }, mRvStuAnswers);

        setNewListData();
    }

    @Override
    public SimpleStuAnswersPresenter initPresenter() {
        return new SimpleStuAnswersPresenter();
    }

    @Override
    public void setStudentAnswerDataList(boolean transType) {
        // The presenter's parameters change first, then the first page is reloaded with them.
        presenter.changeRemarkParams(transType);
        setNewListData();
    }

    @Override
    public void updateStudentAnswerInfo(Integer stuId, SimpleStuAnswersBean answerInfo) {
        Log.d("yuanjjjj", "updateStudentAnswerInfo: ");
        // Replaces the matching student's entry in place; if no entry matches, the list is left
        // unchanged.
        List<SimpleStuAnswersBean> data = mStuAnswersListAdapter.getData();

        // The scan covers every entry from index 0, skipping the null my-answer entry; the loop
        // stops at the first stuId match.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i) != null && data.get(i).getStuId() == stuId) {
                mStuAnswersListAdapter.setData(i, answerInfo);
                break;
            }
        }
    }

    private void setNewListData() {
        new AbstractRxAsyncTask<List<SimpleStuAnswersBean>>() {
            @Override
            protected List<SimpleStuAnswersBean> call() {
                return presenter.queryFirstPageStudentAnswerList();
            }

            @Override
            protected void onResult(List<SimpleStuAnswersBean> result) {
                mStuAnswersListAdapter.setNewData(result);
                // Turns off load-more when the first page is too short to fill the screen, so
                // paging does not fire on a short list.
                mStuAnswersListAdapter.disableLoadMoreIfNotFullPage();
            }
        }.execute();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        //过滤快速点击
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return;
        }
        if (getHasNoNetWorkStatus()) {
            return ;
        }
        if (mSrlSimpleTopicAnswerOpened == null) {
            return ;
        }
        if (mSrlSimpleTopicAnswerOpened.isRefreshing()) {
            return;
        }

        SimpleStuAnswersBean info = mStuAnswersListAdapter.getData().get(position);
        // The position and the student id are read from the adapter's current data.
        presenter.startSingleStudentAnswer(position,info.getStuId());
    }

    @Override
    public void endSwipeRefresh() {
        if (mSrlSimpleTopicAnswerOpened != null) {
            mSrlSimpleTopicAnswerOpened.setRefreshing(false);
            // Stopping the spinner also reloads the first page, so the refreshed task detail is
            // shown.
            setNewListData();
        }
    }

    @Override
    public void changeSortMethod(boolean b) {
        // Any exception from the sort change or the reload is printed and dropped, and the list
        // keeps its old data.
        try {
            presenter.changeSortMethod(b);
            setNewListData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMsgEvent(String action, Object data) {
        super.onMsgEvent(action, data);
        presenter.onMsgEvent(action, data);

    }
}
