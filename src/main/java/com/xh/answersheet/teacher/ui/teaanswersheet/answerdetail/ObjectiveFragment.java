/*
 * Shows the students listed under one statistics tab of a small question, with a placeholder when
 * that list is empty. getBundleFragment stores the tab bean in the fragment's arguments, and
 * initData reads it back once the views and adapter exist.
 */
package com.xh.answersheet.teacher.ui.teaanswersheet.answerdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.answersheet.R;
import com.xh.answersheet.teacher.ui.teaanswersheet.adapter.StuAnswerNameAdapter;
import com.xh.answersheet.teacher.ui.teaanswersheet.bean.SmallTopicStatisticsResBean;
import com.xh.common.util.Utils;

import frame.fragment.BaseFragment;

import java.util.ArrayList;

/**
 * @Description 答题详情页
 */
public class ObjectiveFragment extends BaseFragment {

    public static final String ANSWER_DETAIL_DATA = "answer_detail_data";
    private RecyclerView recyclerView;
    private View tvEmpty;
    private StuAnswerNameAdapter adapter;

    /**
     * Build the fragment through this method; initData reads the bean back from the arguments
     * Bundle set here, so a fragment created without it has no data to show.
     */
    public static ObjectiveFragment getBundleFragment(SmallTopicStatisticsResBean.SmallTopicStatisticsTabBean data) {
        ObjectiveFragment fragment = new ObjectiveFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ANSWER_DETAIL_DATA, data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onBaseCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(inflater.inflate(R.layout.view_topic_stu_answer_result, container, false));
        // findView must run first, because initData fills the adapter and the empty view that
        // findView sets up.
        findView();
        initData();
    }

    private void findView() {
        recyclerView = mContentView.findViewById(R.id.recycle_view);
        tvEmpty = mContentView.findViewById(R.id.tv_empty);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new StuAnswerNameAdapter();
        recyclerView.setAdapter(adapter);
    }

    public void initData() {
        SmallTopicStatisticsResBean.SmallTopicStatisticsTabBean data = (SmallTopicStatisticsResBean.SmallTopicStatisticsTabBean) getArguments().getSerializable(ANSWER_DETAIL_DATA);
        ArrayList<SmallTopicStatisticsResBean.SmallTopicStatisticsTabDetailBean> tabResults = data.getTabResults();
        // The placeholder is shown when Utils.isListEmpty reports the results empty, and hidden
        // otherwise.
        tvEmpty.setVisibility(Utils.isListEmpty(tabResults) ? View.VISIBLE : View.GONE);
        // setNewData replaces the adapter's rows with this tab's results.
        adapter.setNewData(tabResults);
    }

}
