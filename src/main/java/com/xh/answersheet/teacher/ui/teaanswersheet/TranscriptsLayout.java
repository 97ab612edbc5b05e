/*
 * Builds a standalone view that shows an average score and a list of student results, and leaves
 * loading and navigation to an OnTranscriptsEvent listener. Pull-to-refresh and a tap on the error
 * layout both go through getList, which shows the refresh spinner and asks the listener to load.
 * The caller answers with setTranscriptsData or setErrorView, and each of them stops the spinner.
 * Taps on the back view and on list items are passed to the listener. Items whose student has not
 * handed in show a toast instead. While no listener is set, these events only change the spinner
 * or do nothing.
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
import com.xh.answersheet.teacher.ui.teaanswersheet.adapter.TranscriptsAdapter;
import com.xh.answersheet.teacher.ui.teaanswersheet.bean.TranscriptsResBean;
import com.xh.common.base.AppManager;
import com.xh.common.log.HLog;
import com.xh.common.util.ToastUtils;

import java.util.Locale;

/**
 * @Description 平均分，提交班级人数的布局
 */
public class TranscriptsLayout {

    private static final String TAG = "TranscriptsLayout";
    private SwipeRefreshLayout mSwipeRefresh;
    private TextView mTvAverageScore;
    private RecyclerView mRecyclerView;
    private TranscriptsAdapter mAdapter;
    private OnTranscriptsEvent mOnTranscriptsListener;

    private View mContentView;
    private View errorLayout;
    private View tvBack;

    public TranscriptsLayout() {
        init();
    }

    public void init() {
        // Inflating with a null root means the layout params on the root of view_tea_transcripts
        // are not applied until the caller adds getContentView to a parent.
        LayoutInflater layoutInflater = LayoutInflater.from(AppManager.getAppManager().currentActivity());
        mContentView = layoutInflater.inflate(R.layout.view_tea_transcripts, null);
        mRecyclerView = mContentView.findViewById(R.id.recycle_view);
        mSwipeRefresh = mContentView.findViewById(R.id.swipe_target);
        errorLayout = mContentView.findViewById(R.id.ll_error_layout);
        tvBack = mContentView.findViewById(R.id.tv_back);
        mTvAverageScore = mContentView.findViewById(R.id.tv_average_score);

        // initRecycleView must run before initListener, because initListener sets the item click
        // listener on mAdapter, which is created here; in the reverse order that call would throw
        // a NullPointerException.
        initRecycleView();
        initListener();
    }

    private void initListener() {
        // A swipe sets the spinner itself, so the resetRefresh(true) inside getList finds it
        // already refreshing and does nothing.
        mSwipeRefresh.setOnRefreshListener(this::getList);

        tvBack.setOnClickListener(v -> {
            if (mOnTranscriptsListener != null) {
                mOnTranscriptsListener.onClose();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (mOnTranscriptsListener != null) {
                // getItem can yield null, for example when the position no longer matches the
                // data, so the null check below guards the cast result.
                TranscriptsResBean.TranscriptsBean item = (TranscriptsResBean.TranscriptsBean) adapter.getItem(position);
                if (item == null) {
                    HLog.d(TAG, "item为空，无法点击");
                    return;
                }

                if (!item.isHandIn()) {
                    ToastUtils.showShortSafe("该学生未提交，暂时无法查看");
                    return;
                }

                mOnTranscriptsListener.onItemClick(item);
            }
        });

        errorLayout.setOnClickListener(v -> {
            // The error layout is hidden before reloading; setErrorView shows it again if this
            // load fails too.
            errorLayout.setVisibility(View.GONE);
            getList();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mContentView.setOnClickListener(view -> SensorsDataAutoTrackHelper.trackViewOnClick(view));
    }

    private void initRecycleView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(AppManager.getAppManager().currentActivity()));
        mAdapter = new TranscriptsAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 获取数据
     */
    public void getList() {
        // The spinner is turned on even when getList is called from code rather than by a swipe,
        // so the user sees a load in progress.
        resetRefresh(true);
        if (mOnTranscriptsListener != null) {
            mOnTranscriptsListener.onGetList();
        }
    }

    public void setOnTranscriptsListener(OnTranscriptsEvent listener) {
        this.mOnTranscriptsListener = listener;
    }

    public void setTranscriptsData(TranscriptsResBean.TranscriptsDataBean dataBean) {
        resetRefresh(false);
        // dataBean must be non-null. The average is formatted by AnswerSheetUtils.format and
        // placed after the label text.
        mTvAverageScore.setText(String.format(Locale.getDefault(), "平均分 %s", AnswerSheetUtils.format(dataBean.getAvgScore())));
        mAdapter.setNewData(dataBean.getStudentCompeleteStatis());
    }

    protected void resetRefresh(boolean refreshing) {
        if (mSwipeRefresh != null) {
            // Calling setRefreshing only when the state differs avoids restarting the spinner
            // animation when it already matches.
            if (mSwipeRefresh.isRefreshing() == refreshing) return;
            mSwipeRefresh.setRefreshing(refreshing);
        }
    }

    public void setErrorView() {
        resetRefresh(false);
        // The list is cleared so that rows from an earlier load do not stay visible under the
        // error layout.
        mAdapter.setNewData(null);
        errorLayout.setVisibility(View.VISIBLE);
    }

    public View getContentView() {
        return mContentView;
    }

    public interface OnTranscriptsEvent {

        void onItemClick(TranscriptsResBean.TranscriptsBean item);

        void onClose();

        void onGetList();

    }
}
