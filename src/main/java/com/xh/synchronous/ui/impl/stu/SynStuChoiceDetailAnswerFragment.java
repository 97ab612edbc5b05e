/*
 * Drives the student-side answer-detail screen of a synchronized classroom, where the student's
 * view follows the teacher's actions instead of local input. onMsgEvent receives string-keyed
 * messages and sends each to a handler that updates the topic, the chart selection, the answer
 * counts, the student-name list or its scroll position. These handlers share paging state (mPage,
 * isLast) and views from the base fragment. teaRecovery replays a saved snapshot through the same
 * handlers, so a student who rejoins ends up in the teacher's current state.
 */
package com.xh.synchronous.ui.impl.stu;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.xh.business_module.R;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.synchronous.bean.SynChoiceChartClickBean;
import com.xh.business_module.synchronous.bean.SynChoiceDetailAnswerBean;
import com.xh.business_module.synchronous.bean.SynChoiceDetailFiledAnswerBean;
import com.xh.business_module.synchronous.bean.SynCommonDetailBean;
import com.xh.business_module.synchronous.bean.SynRecoveryChoiceDetailBean;
import com.xh.synchronous.ui.impl.SynStuActivity;
import com.xh.synchronous.ui.impl.base.BaseSynChoiceDetailAnswerFragment;
import com.xh.tea.choice.bean.responsebean.ChoiceDetailAnswerDataBean;
import com.xh.tea.choice.bean.responsebean.ChoiceStudentNameDataBean;
import com.xh.xhcore.common.http.strategy.LogUtils;

/**
 * 同步课堂---答案详情页面
 */
public class SynStuChoiceDetailAnswerFragment extends BaseSynChoiceDetailAnswerFragment {


    @Override
    public void initView() {
        super.initView();
        // The previous, next and finish buttons are hidden and list sliding is disabled, so only
        // teacher messages move this screen.
        mLastQuestionIv.setVisibility(View.GONE);
        mNextQuestionIv.setVisibility(View.GONE);
        mFinishIv.setVisibility(View.GONE);
        mNameRecyclerView.setSlide(false);
    }

    /**
     * 收到消息
     */
    @Override
    public void onMsgEvent(String msgKey, Object msgObject) {
        super.onMsgEvent(msgKey, msgObject);
        // Each case casts msgObject to the bean type tied to that key, so a sender that pairs a
        // key with another type causes a ClassCastException. Keys not listed here are left to the
        // superclass only.
        switch (msgKey) {
            case "action_choice_recycler_detail":
                teaSendScroll((SynCommonDetailBean.SynScrollBean) msgObject);
                break;
            case "action_switch_choice_detail":
                teaSwitch((SynCommonDetailBean.SynSwitchBean) msgObject);
                break;
            case "action_click_chart_choice_detail":
                teaClickChart((SynChoiceChartClickBean) msgObject);
                break;
            case "action_filed_choice_detail":
                teaDataFiled((SynChoiceDetailFiledAnswerBean) msgObject);
                break;
            case "action_select_choice_detail":
                teaDataSuccess((SynChoiceDetailAnswerBean) msgObject);
                break;
            case "action_remove_choice_detail":
                // getActivity() returns null once the fragment is detached, so the removal call is
                // skipped in that case.
                SynStuActivity activity = (SynStuActivity) getActivity();
                if (activity != null) {
                    activity.synChoiceRemove();
                }
                break;
            case "action_choice_recovery":
                teaRecovery((SynRecoveryChoiceDetailBean) msgObject);
                break;
        }
    }

    /**
     * 老师恢复同步信息
     */
    private void teaRecovery(SynRecoveryChoiceDetailBean bean) {
        if (bean == null) {
            return;
        }
        // The snapshot is replayed in a fixed order: topic first, then chart selection, then list
        // data, then scroll. Scroll comes last so it is applied to a list that is already filled.
        SynCommonDetailBean.SynSwitchBean synSwitch = bean.getSynSwitch();
        if (synSwitch != null) {
            mTopicIndex = synSwitch.getTopicIndex();
            mTopicSize = synSwitch.getTopicSize();
            presenter.numberConvert(mTopicIndex);
        }
        SynChoiceChartClickBean chartClickBean = bean.getChartClickBean();
        if (chartClickBean != null) {
            int selectIndex = chartClickBean.getSelectIndex();
            boolean switchChoice = chartClickBean.isSwitchChoice();
            mAnswerChartView.setSelectIndex(selectIndex);
            mAnswerChartView.setSwitchChoice(switchChoice);
        }
        String state = bean.getState();
        // The state must be non-null, because switching on a null String throws. Any state other
        // than these two loads no list data.
        switch (state) {
            case "FILED_STATE":
                teaDataFiled(bean.getChoiceDetailFiledAnswer());
                break;
            case "SUCCESS_STATE":
                teaDataSuccess(bean.getChoiceDetailAnswer());
                break;
        }
        teaSendScroll(bean.getSynScroll());
    }

    /**
     * 老师点击图表
     */
    private void teaClickChart(SynChoiceChartClickBean bean) {
        if (bean == null) {
            return;
        }
        // Paging restarts from page 0 for the newly selected option. Any pending load-more
        // runnable is removed so an old page request cannot add rows to the new list.
        isLast = false;
        mPage = 0;
        mNameRecyclerView.getHandler().removeCallbacks(mLoadRunnable);
        int selectIndex = bean.getSelectIndex();
        boolean switchChoice = bean.isSwitchChoice();
        mAnswerChartView.setSelectIndex(selectIndex);
        mAnswerChartView.setSwitchChoice(switchChoice);
    }

    /**
     * 老师切换
     */
    private void teaSwitch(SynCommonDetailBean.SynSwitchBean bean) {
        if (bean == null) {
            return;
        }
        mTopicIndex = bean.getTopicIndex();
        mTopicSize = bean.getTopicSize();
        bean.isNext();
        // The chart selection is cleared before switchChoice() loads the new topic, so the
        // previous topic's option is not kept highlighted.
        mAnswerChartView.resetSelectIndex();
        switchChoice();
    }

    //同步recyclerView显示
    private void teaSendScroll(SynCommonDetailBean.SynScrollBean bean) {
        if (bean == null) {
            return;
        }
        int position = bean.getPosition();
        float f = bean.getOffset();
        GridLayoutManager layoutManager = (GridLayoutManager) mNameRecyclerView.getLayoutManager();
        // The teacher's offset is scaled by the classroom scale factor. For example, an offset of
        // 10.5 with a scale of 2 gives 21. The int cast truncates, so 10.7 with a scale of 1 gives
        // 10.
        int i = (int) (f * StudentClassRoomConfig.getInstance().getScareSize());
        LogUtils.e("cb", "学生的：" + position + "viewByPosition:" + f + "scaleoff:" + i);
        layoutManager.scrollToPositionWithOffset(position, i);
    }

    /**
     * Counts and chart data are refreshed whenever they are present. The name list is replaced on
     * the first page and appended on later pages, and the second case also ends the load-more
     * spinner. The empty view is shown only when the chart's current number is 0.
     */
    private void teaDataSuccess(SynChoiceDetailAnswerBean bean) {
        ChoiceDetailAnswerDataBean choiceDetailAnswerData = bean.getChoiceDetailAnswerData();
        if (choiceDetailAnswerData != null) {
            mCountTv.setText(getString(R.string.choice_detail_answer_count, choiceDetailAnswerData.getCompleteNumber(), choiceDetailAnswerData.getUncompleteNumber()));
            mAnswerChartView.setData(choiceDetailAnswerData.getOptions());
        }
        ChoiceStudentNameDataBean choiceStudentNameDataBean = bean.getChoiceStudentNameDataBean();
        if (choiceStudentNameDataBean != null) {
            isLast = choiceStudentNameDataBean.isLast();
            if (choiceStudentNameDataBean.isFirst()) {
                mDetailAnswerAdapter.setNewData(choiceStudentNameDataBean.getContent());
                if (mAnswerChartView.getCurrentNumber() == 0) {
                    mDetailAnswerAdapter.setEmptyView(mAdapterEmptyView);
                }
            } else {
                mDetailAnswerAdapter.addData(choiceStudentNameDataBean.getContent());
                mDetailAnswerAdapter.loadMoreComplete();
            }
        }
    }

    /**
     * A failure on page 0 clears the list and shows the message in the empty view. A failure on a
     * later page only marks load-more as failed, and only while a load is in progress.
     */
    private void teaDataFiled(SynChoiceDetailFiledAnswerBean bean) {
        int page = bean.getPage();
        String msg = bean.getMsg();
        if (page == 0) {
            mMsgAdapterTv.setText(msg);
            mDetailAnswerAdapter.setNewData(null);
            mDetailAnswerAdapter.setEmptyView(mAdapterEmptyView);
        } else {
            if (mDetailAnswerAdapter.isLoading()) {
                mDetailAnswerAdapter.loadMoreFail();
            }
        }
    }

}
