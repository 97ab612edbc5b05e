/*
 * Gives callers one entry point to the teacher answer card feature. Most methods pass straight to
 * the TeaAnswerCardViewModel singleton, while listener registration goes to the
 * OnAnswerCardStateHelper singleton. requestStateByTask joins the two: it hands the view model a
 * listener whose callbacks each relay to OnAnswerCardStateHelper, the same helper that holds the
 * listeners added here. clearAll clears both singletons and drops this instance, so the next
 * getInstance call builds a new manager.
 */
package com.xh.answersheet.teacher;

import com.xh.answersheet.common.bean.AnswerStateBean;
import com.xh.answersheet.common.helper.OnAnswerCardStateHelper;
import com.xh.answersheet.teacher.viewmodel.TeaAnswerCardViewModel;

import java.util.Set;
import java.util.function.Consumer;

public class TeaAnswerCardManager {
    /**
     * volatile makes a fully built instance visible to other threads after the locked write, which
     * the double-checked getInstance relies on.
     */
    private volatile static TeaAnswerCardManager instance;

    public static TeaAnswerCardManager getInstance() {
        // The outer check skips locking once an instance exists. The inner check, made under the
        // class lock, stops two threads that both saw null from each creating a manager.
        if (instance == null) {
            synchronized (TeaAnswerCardManager.class) {
                if (instance == null) {
                    instance = new TeaAnswerCardManager();
                }
            }
        }
        return instance;
    }

    private TeaAnswerCardManager() {
    }

    /**
     * 初始化
     */
    public void init() {
        TeaAnswerCardViewModel.getInstance().init();
    }

    /**
     * 请求答题卡状态数据
     *
     * @param taskId
     */
    public void requestStateByTask(String taskId) {
        // Each callback is relayed unchanged to the matching OnAnswerCardStateHelper method; a
        // failure passes on the taskId together with the error code and message.
        TeaAnswerCardViewModel.getInstance().requestStateByTask(taskId, new TeaAnswerCardViewModel.IRequestStateListener() {
            @Override
            public void callBackAnswerCardState(AnswerStateBean answerCardState) {
                //将数据按状态流向各个页面
                OnAnswerCardStateHelper.getInstance().doAnswerCardStatusChange(answerCardState);
            }

            @Override
            public void requestStateFailed(String taskId,int errorCode, String errorMessage) {
                OnAnswerCardStateHelper.getInstance().doAnswerCardStatusFailed(taskId,errorCode, errorMessage);
            }

            @Override
            public void callBackShowState(boolean isShow) {
                OnAnswerCardStateHelper.getInstance().doAnswerCardShowChange(isShow);
            }

            @Override
            public void checkAnswerCardEdit(Consumer<Boolean> checkConsumer) {
                OnAnswerCardStateHelper.getInstance().checkAnswerCardEdit(checkConsumer);
            }

            @Override
            public void onSaveOrEditSuccess(boolean isSave) {
                OnAnswerCardStateHelper.getInstance().doSaveOrEditSuccess(isSave);
            }

            @Override
            public void onLeftViewStateChange(boolean isDisplay) {
                OnAnswerCardStateHelper.getInstance().doLeftViewStateChange(isDisplay);
            }

            @Override
            public void onNotifyScore(float totalScore) {
                OnAnswerCardStateHelper.getInstance().onNotifyScore(totalScore);
            }
        });
    }

    /**
     * 是否显示生成答题卡缺省页
     *
     * @param isShow
     */
    public void showCreateAnswerCardView(boolean isShow) {
        TeaAnswerCardViewModel.getInstance().showCreateAnswerCardView(isShow);
    }


    /**
     * 是否显示答题卡编辑界面
     *
     * @param isShow
     */
    public void showEditView(boolean isShow) {
        TeaAnswerCardViewModel.getInstance().showEditView(isShow);
    }

    /**
     * 按班级数据显示统计界面
     */
    public void showStatisticsViewByClassData(boolean isTips, String taskId, Set<String> classIds) {
        TeaAnswerCardViewModel.getInstance().showStatisticsViewByClassData(taskId,classIds);
    }

    /**
     * 删除答题卡
     */
    public void deleteAnswerCard(){
        TeaAnswerCardViewModel.getInstance().deleteAnswerCard();
    }

    /**
     * 教师端设置向学生展示成绩
     */
    public void teaShowStuScore(String taskId,Set<String> showStatusList,int showStatus){
        TeaAnswerCardViewModel.getInstance().teaShowStuScore(taskId,showStatusList, showStatus);
    }

    /**
     * 学生端显示成绩或者等级
     */
    public void stuShowScore(int showScore,int showRank,boolean isInClass,boolean isReload){
        TeaAnswerCardViewModel.getInstance().stuShowScore(showScore, showRank,isInClass,isReload);
    }

    /**
     * 关闭答题卡
     */
    public void closeAnswerSheet(){
        TeaAnswerCardViewModel.getInstance().closeAnswerSheet();
    }

    /**
     * 学生端刷新自己的分数
     */
    public void stuRefreshScore(){
        TeaAnswerCardViewModel.getInstance().refreshStuScore();
    }

    /**
     * 答题卡返回事件
     */
    public boolean onBackHandler(){
        // Returns the view model's result unchanged, so the caller's back handling depends on it.
        return TeaAnswerCardViewModel.getInstance().onBackHandler();
    }

    /**
     * 添加答题卡状态监听
     *
     * @param listener
     */
    public void addAnswerCardStatusListener(OnAnswerCardStateHelper.OnAnswerCardStateListener listener) {
        // Listeners are stored in OnAnswerCardStateHelper, not in this manager; pair each add with
        // removeAnswerCardStatusListener.
        OnAnswerCardStateHelper.getInstance().addAnswerCardStatusListener(listener);
    }

    /**
     * 删除答题卡状态监听
     *
     * @param listener
     */
    public void removeAnswerCardStatusListener(OnAnswerCardStateHelper.OnAnswerCardStateListener listener) {
        OnAnswerCardStateHelper.getInstance().removeAnswerCardStatusListener(listener);
    }

    /**
     * 清除数据
     */
    public void clearAll() {
        // Both singletons are cleared before instance is set to null. Any reference obtained
        // earlier still works, because every method looks up the view model and helper singletons
        // afresh on each call.
        TeaAnswerCardViewModel.getInstance().clearAll();
        OnAnswerCardStateHelper.getInstance().clearAll();
        instance = null;
    }
}
