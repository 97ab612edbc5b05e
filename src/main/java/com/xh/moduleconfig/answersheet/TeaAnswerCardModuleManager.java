/*
 * Connects the teacher answer-card manager to the PDF module. A single listener, created with this
 * object, turns every answer-card event (state loaded or failed, visibility, edit check, save or
 * edit, left view, student submit, score) into the matching PdfModuleManager call. init starts
 * TeaAnswerCardManager and registers that listener, and clear unregisters the same listener and
 * clears TeaAnswerCardManager. The remaining methods pass their arguments through to
 * TeaAnswerCardManager unchanged, so this class registers the listener only from init until clear.
 */
package com.xh.moduleconfig.answersheet;

import com.xh.answersheet.common.bean.AnswerStateBean;
import com.xh.answersheet.common.helper.OnAnswerCardStateHelper;
import com.xh.answersheet.teacher.TeaAnswerCardManager;
import com.xh.moduleconfig.pdf.PdfModuleManager;

import java.util.Set;
import java.util.function.Consumer;

/**
 * 老师端答案卡模块管理类
 */
public class TeaAnswerCardModuleManager {

    /**
     * volatile so that a thread seeing a non-null value in the unlocked check also sees a fully
     * constructed object.
     */
    private volatile static TeaAnswerCardModuleManager instance = null;

    /**
     * Kept in a final field so that clear removes the exact object init added.
     */
    private final OnAnswerCardStateHelper.OnAnswerCardStateListener onAnswerCardStateListener = new OnAnswerCardStateHelper.OnAnswerCardStateListener() {

        @Override
        public void onStateCallBackSuccess(AnswerStateBean answerStateBean) {
            //答案卡状态请求成功
            PdfModuleManager.getInstance().setAnswerCardState(answerStateBean);
        }

        @Override
        public void onStateCallBackFailed(String taskId, int instanceType, String errMsg) {
            // The task id, instance type and message are passed on unchanged.
            PdfModuleManager.getInstance().setAnswerCardStateFailed(taskId, instanceType, errMsg);

        }

        @Override
        public void onShowStateChange(boolean isVisibility) {
            PdfModuleManager.getInstance().setShowState(isVisibility);

        }

        @Override
        public void checkAnswerCardEdit(Consumer<Boolean> consumer) {
            // The consumer is handed over as is; whatever value PdfModuleManager gives it is the
            // answer the answer-card side receives.
            PdfModuleManager.getInstance().checkAnswerCardEdit(consumer);
        }

        @Override
        public void onSaveOrEditSuccess(boolean isEdit) {
            PdfModuleManager.getInstance().setSaveOrEditSuccess(isEdit);
        }

        @Override
        public void onLeftViewStateChange(boolean state) {
            PdfModuleManager.getInstance().setLeftViewStateChange(state);
        }

        @Override
        public void doStuSubmitSuccess(AnswerStateBean stateBean) {
            PdfModuleManager.getInstance().doStuSubmitSuccess(stateBean);
        }

        @Override
        public void onScoreRefresh(float score) {
            PdfModuleManager.getInstance().onScoreRefresh(score);
        }
    };

    public static TeaAnswerCardModuleManager getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner one stops two threads that both passed the outer check from each building an
        // instance.
        if (instance == null) {
            synchronized (TeaAnswerCardModuleManager.class) {
                if (instance == null) {
                    instance = new TeaAnswerCardModuleManager();
                }
            }
        }
        return instance;
    }

    private TeaAnswerCardModuleManager() {
    }

    /**
     * 初始化教师端答题卡模块
     */
    public void init() {
        // The manager is initialized first, and the listener is added after it.
        TeaAnswerCardManager.getInstance().init();
        TeaAnswerCardManager.getInstance().addAnswerCardStatusListener(onAnswerCardStateListener);
    }

    /**
     * 请求作业对应的答案卡状态
     */
    public void requestStateByTask(String appAuth) {
        TeaAnswerCardManager.getInstance().requestStateByTask(appAuth);
    }

    /**
     * 新建答题卡的Dialog展示或者隐藏
     *
     * @param isCreate 是否是新建答题卡
     */
    public void showCreateAnswerCardView(boolean isCreate) {
        TeaAnswerCardManager.getInstance().showCreateAnswerCardView(isCreate);
    }

    /**
     * 编辑答题卡Dialog的展示或者隐藏
     *
     * @param isEdit 是否是编辑状态
     */
    public void showEditView(boolean isEdit) {
        TeaAnswerCardManager.getInstance().showEditView(isEdit);
    }

    /**
     * 统计答题卡弹出框
     *
     * @param isToStatisticsAll 是否统计全部
     * @param classId           班级id
     * @param stuIds            学生id列表
     */
    public void showStatisticsViewByClassData(boolean isToStatisticsAll, String classId, Set<String> stuIds) {
        TeaAnswerCardManager.getInstance().showStatisticsViewByClassData(isToStatisticsAll, classId, stuIds);
    }

    /**
     * 老师展示学生的答题卡
     */
    public void teaShowStuScore(String taskId, Set<String> stuIds, int startType) {
        TeaAnswerCardManager.getInstance().teaShowStuScore(taskId, stuIds, startType);
    }

    /**
     * 处理Back键
     */
    public boolean onBackHandler() {
        return TeaAnswerCardManager.getInstance().onBackHandler();
    }

    /**
     * 删除作业的答题卡
     */
    public void deleteAnswerCard() {
        TeaAnswerCardManager.getInstance().deleteAnswerCard();
    }

    /**
     * 刷新学生答题卡
     */
    public void refreshStuScore() {
        TeaAnswerCardManager.getInstance().stuRefreshScore();
    }

    /**
     * 移除状态监听并清空所有缓存
     */
    public void clear() {
        // Removes the listener registered in init, then clears all of the manager's state.
        TeaAnswerCardManager.getInstance().removeAnswerCardStatusListener(onAnswerCardStateListener);
        TeaAnswerCardManager.getInstance().clearAll();
    }


}
