/*
 * Builds the teacher-side statistics panel: completion ratio, topic and score totals, and a
 * per-topic list, with entry points for edit, close, transcripts and non-participants. The panel
 * never loads data itself. startGet(), pull-to-refresh and the error-view retry ask the listener
 * to fetch, and the caller answers with setStatisticsBean() or setErrorView(), both of which stop
 * the refresh spinner. Callers attach getContentView() wherever the panel belongs and must set the
 * listener before any fetch can be requested.
 */
package com.xh.answersheet.teacher.ui.teaanswersheet;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.answersheet.R;
import com.xh.answersheet.common.utils.AnswerSheetUtils;
import com.xh.answersheet.teacher.ui.teaanswersheet.adapter.StatisticsAdapter;
import com.xh.answersheet.teacher.ui.teaanswersheet.bean.StatisticsResBean;
import com.xh.common.base.AppManager;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.manager.TypeFaceDjiManager;
import com.xh.common.util.QuickClickCheckHelper;

import frame.view.PercentCircleView;

import java.util.List;
import java.util.Locale;

/**
 * 教师端答卷 右侧统计布局
 */

public class StatisticsLayout implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private View contentView;
    private View tvEdit;//编辑
    private TextView tvNumScore;//共XX题，共XX分
    private View tvClose;//关闭
    private View llTranscripts;//成绩单
    private PercentCircleView progressBar;//完成人数/参与人数
    private RecyclerView recyclerView;
    private View llComplete; //未参与
    private SwipeRefreshLayout swipeRefreshLayout;
    private OnStatisticsListener onStatisticsListener;
    private StatisticsResBean.StatisticsDataBean statisticsBean;
    private StatisticsAdapter adapter;
    private View errorLayout;//错误提示

    public StatisticsLayout() {
        init();
    }

    private void init() {
        // Inflated from the current activity with no parent; placing the view is left to the
        // caller.
        contentView = LayoutInflater.from(AppManager.getAppManager().currentActivity()).inflate(R.layout.view_answer_sheet_statistics, null);
        recyclerView = contentView.findViewById(R.id.rv_tea_answer_sheet);
        tvEdit = contentView.findViewById(R.id.tv_edit);
        tvNumScore = contentView.findViewById(R.id.tv_num_score);
        tvClose = contentView.findViewById(R.id.tv_close);
        llTranscripts = contentView.findViewById(R.id.ll_transcripts);
        progressBar = contentView.findViewById(R.id.small_statistic_view);
        llComplete = contentView.findViewById(R.id.ll_complete);
        swipeRefreshLayout = contentView.findViewById(R.id.swipe_target);
        errorLayout = contentView.findViewById(R.id.ll_error_layout);

        progressBar.setPaintTextColor(R.color.color_666666);
        progressBar.setPaintBgColor(R.color.color_cccccc);
        progressBar.setPaintProgressColor(R.color.color_666666);
        // Starts at 0 of 0 until the first statistics arrive.
        progressBar.setPercentage(0, 0);
        progressBar.setTextTypeFace(TypeFaceDjiManager.getInstance().getTypeFace());

        initViewAdapter();
        initListener();
        // INVISIBLE rather than GONE, so the edit button's space stays in the header for this
        // role.
        if(RoleJudgmentHelper.getInstance().isCorrectCenter()){
            tvEdit.setVisibility(View.INVISIBLE);
        }
    }

    private void initViewAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(AppManager.getAppManager().currentActivity()));
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        recycledViewPool.setMaxRecycledViews(1, 6);
        recycledViewPool.setMaxRecycledViews(0, 15);

        // Empty until setStatisticsBean() supplies rows.
        adapter = new StatisticsAdapter(null);
        recyclerView.setAdapter(adapter);
    }

    private void initListener() {
        tvEdit.setOnClickListener(this);
        tvClose.setOnClickListener(this);
        llTranscripts.setOnClickListener(this);
        llComplete.setOnClickListener(this);
        errorLayout.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);

        adapter.setOnColumnClickListener(statisticsDataTopicBean -> {
            if (onStatisticsListener != null) {
                // Rows exist only after setStatisticsBean(), so statisticsBean is set by the time
                // a row can be clicked; the whole order list is passed along with the clicked
                // topic.
                onStatisticsListener.onRowClick(statisticsDataTopicBean, statisticsBean.getOrderList());
            }
        });
        // Giving the root a click listener makes it clickable, so taps on empty areas of the panel
        // are consumed and only tracked.
        contentView.setOnClickListener(v -> SensorsDataAutoTrackHelper.trackViewOnClick(v));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_edit) {
            if (onStatisticsListener != null) onStatisticsListener.onEdit();
        } else if (v.getId() == R.id.tv_close) {
            if (onStatisticsListener != null) onStatisticsListener.onHide();
        } else if (v.getId() == R.id.ll_transcripts) {
            if (onStatisticsListener != null) onStatisticsListener.onTranscriptsClick();
        } else if (v.getId() == R.id.ll_complete) {//未参与按钮
            //二级页面点击防抖
            if (QuickClickCheckHelper.getInstance().interceptMiddleQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (onStatisticsListener != null) onStatisticsListener.onNotParticipant();

        } else if (v.getId() == R.id.ll_error_layout) {
            // The error view is hidden before refetching, so a failed retry can show it again
            // through setErrorView().
            hideErrorView();
            getStatisticsInfo();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onRefresh() {
        getStatisticsInfo();
    }

    private void getStatisticsInfo() {
        // Shows the spinner for retries; refreshes started by pull already show it, and the state
        // check then makes this a no-op.
        setRefreshState(true);
        if (onStatisticsListener != null) onStatisticsListener.onGetStatisticsInfo();
    }

    private void setRefreshState(boolean isRefresh) {
        // Only changes the state when it differs, which avoids redundant calls while a pull
        // refresh is already running.
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing() != isRefresh) {
            swipeRefreshLayout.setRefreshing(isRefresh);
        }
    }

    public void setStatisticsBean(StatisticsResBean.StatisticsDataBean statisticsBean) {
        setRefreshState(false);
        this.statisticsBean = statisticsBean;
        // Filled in as hand-ins over total participants.
        progressBar.setPercentage(statisticsBean.getHandIns(), statisticsBean.getTotals());
        // Uses the total topic count and the formatted total score, e.g. 10 and 85 give
        // "共10题，共85分" when the formatter prints 85 that way.
        tvNumScore.setText(String.format(Locale.getDefault(), "共%d题，共%s分", statisticsBean.getTotalNum(), AnswerSheetUtils.format(statisticsBean.getTotalScore())));
        adapter.setNewData(statisticsBean.getDataList());
    }

    public void setOnStatisticsListener(OnStatisticsListener onStatisticsListener) {
        this.onStatisticsListener = onStatisticsListener;
    }

    public void setErrorView() {//设置错误提示
        setRefreshState(false);
        // Clearing the rows also means no stale row can be clicked while the error is shown.
        adapter.setNewData(null);
        errorLayout.setVisibility(View.VISIBLE);
    }

    private void hideErrorView() {
        errorLayout.setVisibility(View.GONE);
    }

    public View getContentView() {
        return contentView;
    }

    //开始获取数据
    public void startGet() {
        // Unlike a refresh or a retry, this initial request does not turn on the spinner.
        if (onStatisticsListener != null) onStatisticsListener.onGetStatisticsInfo();
    }

    /**
     * Callbacks for the host: the user actions plus onGetStatisticsInfo, which asks the host to
     * load data and reply through setStatisticsBean() or setErrorView().
     */
    public interface OnStatisticsListener {
        void onEdit();

        void onHide();

        void onTranscriptsClick();

        void onNotParticipant();

        void onRowClick(StatisticsResBean.StatisticsDataTopicBean statisticsDataTopicBean, List<StatisticsResBean.StatisticsDataTopicBean> orderList);

        void onGetStatisticsInfo();
    }

}
