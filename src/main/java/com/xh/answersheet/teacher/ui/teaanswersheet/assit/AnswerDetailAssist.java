/*
 * Keeps one app-wide controller that overlays the small-topic statistics grading panel on the
 * current activity. requestShow stores the answer card state and fetches statistics for the chosen
 * topic through AnswerDetailTask. Only on success does showView replace any open panel, attach a
 * new SmallTopicStatisticsLayout over the activity content and fill it. The panel then asks for
 * other topics' data through the inner callback, and its close request tears the overlay down. The
 * listener hears of each open and of each close the panel requests through showStateChange.
 */
package com.xh.answersheet.teacher.ui.teaanswersheet.assit;

import android.view.View;
import android.view.ViewGroup;

import com.xh.answersheet.common.bean.AnswerStateBean;
import com.xh.answersheet.teacher.ui.teaanswersheet.SmallTopicStatisticsLayout;
import com.xh.answersheet.teacher.ui.teaanswersheet.bean.SmallTopicStatisticsResBean;
import com.xh.answersheet.teacher.ui.teaanswersheet.bean.StatisticsResBean;
import com.xh.common.base.AppManager;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;

import frame.utils.ViewUtil;

import java.util.List;

//题卡批阅的辅助类，处理竖线题卡批阅的业务逻辑
public class AnswerDetailAssist {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile AnswerDetailAssist instance;

    private AnswerStateBean answerStateBean;//题卡状态、基本信息，用于请求小题统计数据
    private SmallTopicStatisticsLayout answerDetailLayout;//批阅竖线题卡的View
    private boolean isShow;//竖线题卡是否显示
    private View mContentView;//所有数据处理完毕后生成的内容View

    private AnswerDetailAssist() {
    }

    public static AnswerDetailAssist getInstance() {
        if (instance == null) {
            synchronized (AnswerDetailAssist.class) {
                if (instance == null) {
                    instance = new AnswerDetailAssist();
                }
            }
        }
        return instance;
    }

    private IAnswerDetailListener iAnswerDetailListener;

    /**
     * Told true after the panel is attached, and false when the panel itself asks to close.
     */
    public interface IAnswerDetailListener {
        void showStateChange(boolean isShow);
    }

    public void init() {
    }

    public void requestShow(AnswerStateBean answerStateBean, StatisticsResBean.StatisticsDataTopicBean columnData, List<StatisticsResBean.StatisticsDataTopicBean> orderList) {
        // Must be set before the fetch because getSmallTopicStaticData reads its answerCardId.
        this.answerStateBean = answerStateBean;
        startGetSmallTopicData(columnData, orderList);
    }

    private void startGetSmallTopicData(StatisticsResBean.StatisticsDataTopicBean columnData, List<StatisticsResBean.StatisticsDataTopicBean> orderList) {
        getSmallTopicStaticData(columnData, new AnswerDetailTask.OnGetSmallTopicStatisticsCallBack() {
            @Override
            public void onGetSmallTopicStatisticsSuccess(SmallTopicStatisticsResBean.SmallTopicStatisticsDataBean bean) {
                showView(bean, columnData, orderList);
            }

            @Override
            public void onGetFailed(int errorCode, String msg) {
                // On failure nothing is shown or replaced; only the message is toasted.
                ToastUtils.showShortSafe(msg);
            }
        });
    }

    private void getSmallTopicStaticData(StatisticsResBean.StatisticsDataTopicBean columnData, AnswerDetailTask.OnGetSmallTopicStatisticsCallBack callBack) {
        AnswerDetailTask.getSmallTopicStatic(answerStateBean.answerCardId, columnData, callBack);
    }

    private void showView(SmallTopicStatisticsResBean.SmallTopicStatisticsDataBean bean, StatisticsResBean.StatisticsDataTopicBean startTopicBean, List<StatisticsResBean.StatisticsDataTopicBean> orderList) {
        AnswerStateBean stateBean = answerStateBean;
        // close clears answerStateBean, so the value is saved before the call and restored after
        // it to keep the state of the request being shown.
        close();
        answerStateBean = stateBean;
        isShow = true;
        answerDetailLayout = new SmallTopicStatisticsLayout();
        answerDetailLayout.setStartTopicBean(startTopicBean, orderList, answerStateBean);
        answerDetailLayout.setOnSmallTopicStatisticsCallBack(onSmallTopicStatisticsCallBack);
        mContentView = answerDetailLayout.getContentView();
        // The panel fills the current activity's content view and is added at a high view level so
        // it sits above that content.
        ViewGroup contentView = (ViewGroup) AppManager.getAppManager().currentActivity().getContentView();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContentView.setLayoutParams(layoutParams);
        ViewUtil.addView(contentView, mContentView, ViewUtil.ViewLevel.HIGH_3);
        // Data fetched in requestShow is applied at the layout's current topic position, with
        // false as local state.
        answerDetailLayout.setSmallTopicStatisticsData(answerDetailLayout.getCurrentTopicPosition(), bean, false);
        if (iAnswerDetailListener != null) iAnswerDetailListener.showStateChange(true);
    }

    public void setIAnswerDetailListener(IAnswerDetailListener iAnswerDetailListener) {
        this.iAnswerDetailListener = iAnswerDetailListener;
    }

    //关闭竖线题卡，停止批阅
    public void close() {
        // Closing with no panel open does nothing, so repeated calls are harmless and post no
        // message.
        if (answerDetailLayout == null) return;
        isShow = false;
        answerStateBean = null;
        ViewUtil.removeFromParent(mContentView);
        answerDetailLayout = null;
        // Posts false under this action name through ContextMessage once the overlay has been
        // removed.
        ContextMessage.sendMsg("ACTION_SHOW_TEA_CORRECT_LAYOUT", false);
    }

    private final SmallTopicStatisticsLayout.OnSmallTopicStatisticsCallBack onSmallTopicStatisticsCallBack = new SmallTopicStatisticsLayout.OnSmallTopicStatisticsCallBack() {
        @Override
        public void onGetSmallTopicStatistic(int position, StatisticsResBean.StatisticsDataTopicBean topicBean, boolean localState) {//需要更新当前题目的数据
            getSmallTopicStaticData(topicBean, new AnswerDetailTask.OnGetSmallTopicStatisticsCallBack() {
                @Override
                public void onGetSmallTopicStatisticsSuccess(SmallTopicStatisticsResBean.SmallTopicStatisticsDataBean bean) {
                    // The panel may have closed while the request ran, so results for a panel that
                    // is gone are dropped.
                    if (answerDetailLayout != null) {
                        answerDetailLayout.setSmallTopicStatisticsData(position, bean, localState);
                    }
                }

                @Override
                public void onGetFailed(int errorCode, String msg) {
                    // The failure toast is likewise skipped once the panel is closed.
                    if (answerDetailLayout != null) {
                        ToastUtils.showShortSafe(msg);
                    }
                }
            });
        }

        @Override
        public void onClose() {
            // Unlike a direct call to close, this path also tells the listener the panel is
            // hidden.
            close();
            if (iAnswerDetailListener != null) {
                iAnswerDetailListener.showStateChange(false);
            }
        }
    };
}
