/*
 * Teacher-side screen for one choice question of a synchronous exercise: an option chart, a paged
 * list of the students who chose the selected option, and previous/next question buttons. A chart
 * click or the initial refresh asks the presenter for the question's detail. Its success callback
 * fills the chart and requests the name page for the selected option. The name callbacks update
 * the list, forward the result to students through SynchronousDataHelper and set recoveryStatus.
 * The stored beans and that status let a recovery event resend the whole page state.
 */
package com.xh.synchronous.ui.impl.tea;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.synchronous.bean.SynChoiceChartClickBean;
import com.xh.business_module.synchronous.bean.SynChoiceDetailAnswerBean;
import com.xh.business_module.synchronous.bean.SynChoiceDetailFiledAnswerBean;
import com.xh.business_module.synchronous.bean.SynCommonDetailBean;
import com.xh.business_module.synchronous.bean.SynRecoveryChoiceDetailBean;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.widget.AnswerChartClickActionView;
import com.xh.sync_module.R;
import com.xh.synchronous.manager.SynchronousDataHelper;
import com.xh.synchronous.presenter.impl.SynChoiceDetailAnswerPresenter;
import com.xh.synchronous.ui.impl.SynTeaActivity;
import com.xh.synchronous.ui.impl.base.BaseSynChoiceDetailAnswerFragment;
import com.xh.tea.choice.bean.responsebean.ChoiceDetailAnswerDataBean;
import com.xh.tea.choice.bean.responsebean.ChoiceStudentNameDataBean;
import com.xh.view.ToastUtil;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.xh.xhcore.common.http.strategy.LogUtils;

/**
 * 同步练习选择题详情
 * 包含上一题、下一题功能
 */
public class SynTeaChoiceDetailAnswerFragment extends BaseSynChoiceDetailAnswerFragment implements View.OnClickListener {

    /**
     * Last name-list failure, null until the first one happens; it is added to a recovery snapshot
     * only while the state is FILED_STATE.
     */
    private SynChoiceDetailFiledAnswerBean mFiledAnswerBean;
    /**
     * One reused instance that holds the latest chart data and the latest name page; the same
     * object goes to students on every page load and in recovery.
     */
    private SynChoiceDetailAnswerBean mSynChoiceDetailAnswerBean = new SynChoiceDetailAnswerBean();

    /**
     * Takes one of "DEFAULT_STATE", "SUCCESS_STATE" or "FILED_STATE" and picks what
     * sendPageAnswerInfo attaches; the most recent name-list result overwrites it, so a later
     * success replaces an earlier failure and the other way round.
     */
    private String recoveryStatus = "DEFAULT_STATE";
    /**
     * First visible row and its offset in the name list, refreshed on each scroll and reused by
     * the recovery snapshot.
     */
    private SynCommonDetailBean.SynScrollBean synScrollBean = new SynCommonDetailBean.SynScrollBean();


    @Override
    public void initView() {
        super.initView();

        mFinishIv.setOnClickListener(this);

        mLastQuestionIv.setOnClickListener(this);
        mNextQuestionIv.setOnClickListener(this);

        mAnswerChartView.setOnChartClickListener(mChartClickListener);

        // Called after the chart listener is attached, so a chart change made during this first
        // load is already handled.
        mRefreshListener.onRefresh();

        mNameRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The cast assumes the name list was given a GridLayoutManager.
                GridLayoutManager layoutManager = (GridLayoutManager) mNameRecyclerView.getLayoutManager();
                int firstPosition = layoutManager.findFirstVisibleItemPosition();
                View viewByPosition = layoutManager.findViewByPosition(firstPosition);

                if (synScrollBean != null){
                    synScrollBean.setPosition(firstPosition);
                    // The offset is the row's top minus the adapted 16 padding; for example, a top
                    // of 100 with a padding of 20 stores 80, which the student side gets to line
                    // up its own list.
                    synScrollBean.setOffset(viewByPosition.getTop() - TextViewAdaptationUtil.getPadding(16));

                    LogUtils.e("cb", "老师的："+firstPosition+"viewByPosition:"+ TextViewAdaptationUtil.getPadding(26));

                    // Sent on every scroll callback with code 3005, so students follow the
                    // teacher's list as it moves.
                    SynchronousDataHelper.getInstance().teaSendDetailRecycleViewOrScrollView(synScrollBean, 3005);
                }
            }
        });

    }


    @Override
    public void sendPageAnswerInfo(String data){
        LogUtils.e("cb","学生恢复恢复恢复啊！！！"+System.currentTimeMillis());
        //老师把当前页面状态发给学生，用于学生端恢复
        SynRecoveryChoiceDetailBean synRecoveryChoiceDetailBean = new SynRecoveryChoiceDetailBean();
        //图表切换的样式
        synRecoveryChoiceDetailBean.setChartClickBean(new SynChoiceChartClickBean(mAnswerChartView.getSelectIndex(),mAnswerChartView.isSwitchChoice()));
        //当前题号以及题目数量
        synRecoveryChoiceDetailBean.setSynSwitch(new SynCommonDetailBean.SynSwitchBean(mTopicIndex,mTopicSize,false));
        //恢复列表的位置
        synRecoveryChoiceDetailBean.setSynScroll(synScrollBean);

        // The snapshot always carries chart selection, question position and scroll; the state
        // below decides whether answer data or failure data is added.
        synRecoveryChoiceDetailBean.setState(recoveryStatus);

        switch (recoveryStatus){
            case "FILED_STATE":
                if (mFiledAnswerBean !=null){
                    LogUtils.e("cb","恢复错误啦");
                    synRecoveryChoiceDetailBean.setChoiceDetailFiledAnswer(mFiledAnswerBean);
                }
                break;
            case "SUCCESS_STATE":
                LogUtils.e("cb","恢复成功啦");
                //列表数据
                synRecoveryChoiceDetailBean.setChoiceDetailAnswer(mSynChoiceDetailAnswerBean);
                break;
            // Nothing has loaded yet, so only the common parts are sent.
            case "DEFAULT_STATE":
                LogUtils.e("cb","恢复不用啦");
                break;
            default:
                break;
        }
        SynchronousDataHelper.getInstance().teaSendChoiceRecovery(synRecoveryChoiceDetailBean);
    }


    /**
     * Resets paging to page 0 and cancels any pending load-more runnable, so a page for the old
     * option cannot be appended to the new option's list. It then refetches the whole question
     * detail instead of only the names and mirrors the chart selection to students.
     */
    private final AnswerChartClickActionView.OnChartClickListener mChartClickListener = (selectIndex, currentOptions) -> {
        isLast = false;
        mPage = 0;

        mNameRecyclerView.getHandler().removeCallbacks(mLoadRunnable);
        //切换图表
        LogUtils.e("cb","selectindex:"+selectIndex);


        presenter.getSelectDetail(mTaskId, mTopicIndex);

        SynChoiceChartClickBean chartClickBean = new SynChoiceChartClickBean(mAnswerChartView.getSelectIndex(),mAnswerChartView.isSwitchChoice());

        //老师点击了图表，发送图表点击的数据给学生
        SynchronousDataHelper.getInstance().teaSendChartClick(chartClickBean);
    };


    @Override
    public void getSelectDetailSuccess(ChoiceDetailAnswerDataBean data) {
        LogUtils.e("cb","图表请求请求了");
        // Shows how many students completed and did not complete this question.
        mCountTv.setText(getString(R.string.choice_detail_answer_count, data.getCompleteNumber(), data.getUncompleteNumber()));
        mAnswerChartView.setData(data.getOptions());
        //获取当前选中的选项
        ChoiceDetailAnswerDataBean.OptionsBean choiceCurrentOptions = mAnswerChartView.getCurrentOptions();
        if (choiceCurrentOptions != null) {
            presenter.getStudentNames(mTaskId, mTopicIndex, choiceCurrentOptions.getIndex(),mPage);
        }

        //图表数据
        if (mSynChoiceDetailAnswerBean != null){
            // Stored here but sent to students only together with the next name page.
            mSynChoiceDetailAnswerBean.setChoiceDetailAnswerData(data);
        }
    }

    @Override
    public void getStudentNamesSuccess(ChoiceStudentNameDataBean data) {
        LogUtils.e("cb","任务获取成功了成功了");
        data.getContent();
        // Remembers whether this page is the last one; a chart click resets it to false.
        isLast = data.isLast();
        // The first page replaces the list; later pages are appended and end the load-more state.
        if (data.isFirst()) {
            //当前是第一页
            mDetailAnswerAdapter.setNewData(data.getContent());
            // The empty view depends on the chart's count for the selected option, not on the size
            // of the returned content.
            if (mAnswerChartView.getCurrentNumber() == 0) {
                //获取数据为空时显示空页面
                mDetailAnswerAdapter.setEmptyView(mAdapterEmptyView);
            }
        } else {
            mDetailAnswerAdapter.addData(data.getContent());
            mDetailAnswerAdapter.loadMoreComplete();
        }
        
        
        //列表数据
        if (mSynChoiceDetailAnswerBean != null){
            mSynChoiceDetailAnswerBean.setChoiceStudentNameDataBean(data);
            // The whole bean goes out on each page, so students get the chart data plus only the
            // newest page's content.
            SynchronousDataHelper.getInstance().teaSendChoiceDetail(mSynChoiceDetailAnswerBean);
        }


        recoveryStatus = "SUCCESS_STATE";
    }

    @Override
    public void getStudentNamesFiled(int code, String msg) {
        // A failure on page 0 clears the list and shows the message; on later pages it only marks
        // load-more as failed, and only if a load is running.
        if (mPage == 0) {
            mMsgAdapterTv.setText(msg);
            mDetailAnswerAdapter.setNewData(null);
            mDetailAnswerAdapter.setEmptyView(mAdapterEmptyView);
        } else {
            if (mDetailAnswerAdapter.isLoading()) {
                mDetailAnswerAdapter.loadMoreFail();
            }
        }
        mFiledAnswerBean = new SynChoiceDetailFiledAnswerBean(mPage,code,msg);
        SynchronousDataHelper.getInstance().teaSendChoiceDetailFiled(mFiledAnswerBean);
        

        recoveryStatus = "FILED_STATE";
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A click that comes too soon after the last one is tracked and dropped.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // Closing is handled before the network check, so it still works offline; the id then
        // matches no branch below.
        if (id == R.id.finish_iv) {
            SynTeaActivity teaActivity = (SynTeaActivity) getActivity();
            if (teaActivity != null) {
                teaActivity.synChoiceRemove();
            }
        }
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (id == R.id.last_question_iv){//点击上一道
            // Navigation is ignored while a name page is loading.
            if (!mDetailAnswerAdapter.isLoading()){
                // Question numbers run from 1 to mTopicSize; at 1 the user gets a toast instead of
                // moving.
                if (mTopicIndex > 1) {
                    mTopicIndex--;

                    switchChoice();

                    // The false flag marks a backward switch (next uses true); both use code 3007.
                    SynchronousDataHelper.getInstance().teaSendDetailSwitch(new SynCommonDetailBean.SynSwitchBean(mTopicIndex,mTopicSize,false), 3007);

                } else {
                    ToastUtil.showShort(getActivity(), "已经是第一题了");
                }
            }
        }

        if (id == R.id.next_question_iv){//点击下一道
            if (!mDetailAnswerAdapter.isLoading()){
                if (mTopicIndex < mTopicSize) {

                    mTopicIndex++;

                    switchChoice();

                    //老师点击下一题，发送切换数据给学生
                    SynchronousDataHelper.getInstance().teaSendDetailSwitch(new SynCommonDetailBean.SynSwitchBean(mTopicIndex,mTopicSize,true), 3007);

                } else {
                    ToastUtil.showShort(getActivity(), "已经是最后一题了");
                }
            }
        }
        // Every click that was not dropped earlier ends by being tracked here.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }



    @Override
    public void onMsgEvent(String event, Object data) {
        super.onMsgEvent(event, data);
        // The recovery event must carry a String, since it is cast before sendPageAnswerInfo runs.
        switch (event){
            //老师恢复学生的数据
            case "action_Recover_choice_detail":
                LogUtils.e("cb","老师发学生恢复的数据了！！");
                sendPageAnswerInfo((String) data);
                break;
        }
    }
}
