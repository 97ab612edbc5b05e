/*
 * Process-wide singleton that coordinates the answer-card panels: card creation and editing,
 * statistics, transcripts, student answers and answer detail. requestStateByTask loads the state
 * of a task into answerStateBean and stores the caller's listener. The show methods pass that bean
 * to the matching panel helper singleton and first register one of this class's private listener
 * objects on it, so panel events come back here and are forwarded to requestStateListener.
 * isShowLeftChange records whether the left panel is open and suppresses repeated
 * onLeftViewStateChange calls. It is reset whenever any activity is destroyed, through an observer
 * that init registers and clearAll removes, so init has to run before clearAll.
 */
package com.xh.answersheet.teacher.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.os.Build;

import com.xh.answersheet.R;
import com.xh.answersheet.common.bean.AnswerStateBean;
import com.xh.answersheet.common.config.AnswerCardRequestConfig;
import com.xh.answersheet.teacher.TeaAnswerCardManager;
import com.xh.answersheet.teacher.ui.teaanswersheet.assit.AnswerDetailAssist;
import com.xh.answersheet.teacher.ui.teaanswersheet.assit.CardAssist;
import com.xh.answersheet.teacher.ui.teaanswersheet.assit.StatisticsLayoutAssist;
import com.xh.answersheet.teacher.ui.teaanswersheet.assit.StuAnswerAssist;
import com.xh.answersheet.teacher.ui.teaanswersheet.assit.TranscriptsLayoutAssist;
import com.xh.answersheet.teacher.ui.teaanswersheet.bean.AnswerCardStateResBean;
import com.xh.answersheet.teacher.ui.teaanswersheet.bean.StatisticsResBean;
import com.xh.answersheet.teacher.ui.teaanswersheet.bean.TranscriptsResBean;
import com.xh.answersheet.teacher.viewmodel.task.GetAnswerCardTask;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.SafeConfirmDialog;
import com.xh.common.dialog.listener.IDialogListener;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;

import frame.listener.ActivityLifecycleCallbacksAdapter;

import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

/**
 * 老师端答题卡管理类.
 */

public class TeaAnswerCardViewModel {
    private static final String TAG = "TeaAnswerSheetViewModel";
    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile TeaAnswerCardViewModel instance;
    /**
     * Replaced on each requestStateByTask; every panel callback forwards to the listener from the
     * most recent call.
     */
    private IRequestStateListener requestStateListener;
    /**
     * Shared state handed to every panel. It is null from the start of requestStateByTask until
     * its success callback, and the show methods pass it on even when it is null.
     */
    private AnswerStateBean answerStateBean;
    private Application application;
    /**
     * True while the left panel is reported as shown; compared in changeLeftShowState so the
     * listener hears only real changes.
     */
    private boolean isShowLeftChange;
    /**
     * Identity of the latest state request; a success callback that carries any other token is
     * ignored.
     */
    private Object stateRequestToken;

    /**
     * Double-checked creation that locks on the TeaAnswerCardManager class object.
     */
    public static TeaAnswerCardViewModel getInstance() {
        if (instance == null) {
            synchronized (TeaAnswerCardManager.class) {
                if (instance == null) {
                    instance = new TeaAnswerCardViewModel();
                }
            }
        }
        return instance;
    }

    /**
     * Registered on the whole Application, so the destruction of any activity clears the
     * left-panel flag.
     */
    ActivityLifecycleCallbacksAdapter activityObserver = new ActivityLifecycleCallbacksAdapter() {
        @Override
        public void onActivityDestroyed(Activity activity) {
            super.onActivityDestroyed(activity);
            //Activity销毁后，重置左侧视窗显示状态
            isShowLeftChange = false;
        }
    };

    private TeaAnswerCardViewModel() {

    }

    /**
     * Takes the Application from the current top activity, so an activity must exist when this
     * runs; clearAll depends on the field set here.
     */
    public void init() {
        application = AppManager.getAppManager()
                .currentActivity()
                .getApplication();
        application.registerActivityLifecycleCallbacks(activityObserver);
    }

    /**
     * 任务纬度、请求答题卡状态.
     *
     * @param taskId
     * @param requestStateListener 状态回调
     */
    public void requestStateByTask(String taskId, final IRequestStateListener requestStateListener) {
        // Cleared first so that panels opened while the request is in flight get null rather than
        // the previous task's state.
        answerStateBean = null;
        this.requestStateListener = requestStateListener;
        // Example: request A starts, then request B replaces the token; when A's success arrives
        // later, its token no longer equals stateRequestToken, so A's result is dropped and only
        // B's is applied.
        final Object token = new Object();
        stateRequestToken = token;
        //初始化请求参数
        AnswerCardRequestConfig.init(taskId);
        GetAnswerCardTask.getAnswerCardState(new GetAnswerCardTask.OnGetAnswerCardStateListener() {
            @Override
            public void onGetStatSuccess(AnswerCardStateResBean.AnswerCardStateDataBean result) {
                if (token != stateRequestToken) {
                    return;
                }
                answerStateBean = new AnswerStateBean();
                answerStateBean.setTaskId(taskId);
                answerStateBean.setAnswerCardId(result.getAnswerCardId());

                // On the teacher client the state is HAVE or NONE. On the student client, no card
                // gives NONE, a card that was handed in gives HAVE_COMMIT_END, and any other card
                // gives NOT_COMMIT.
                if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
                    //老师端状态
                    answerStateBean.setTeaState(result.isHasAnswerCard()
                            ? AnswerStateBean.TeaState.HAVE : AnswerStateBean.TeaState.NONE);
                } else {
                    //学生端状态
                    AnswerStateBean.StuState stuState;
                    //是否有答题卡
                    if (result.isHasAnswerCard()) {
                        //是否上交
                        stuState = result.isHandIn() ? AnswerStateBean.StuState.HAVE_COMMIT_END :
                                AnswerStateBean.StuState.NOT_COMMIT;
                    } else {
                        //没有答题卡
                        stuState = AnswerStateBean.StuState.NONE;
                    }
                    answerStateBean.setStuState(stuState);
                }

                // Uses the listener passed to this call, which the field also holds at this point.
                if (requestStateListener != null) {
                    requestStateListener.callBackAnswerCardState(answerStateBean);
                }
            }

            @Override
            public void onGetFailed(int errorCode, String message) {
                if (requestStateListener != null) {
                    requestStateListener.requestStateFailed(taskId, errorCode, message);
                }
            }
        });
    }

    /**
     * 显示创建答题卡视窗.
     *
     * @param isStu
     */
    public void showCreateAnswerCardView(boolean isStu) {
        // The listener is set before showing, so events raised while the card view opens are
        // routed here.
        CardAssist.getInstance().setICardListener(iCardListener);
        CardAssist.getInstance().showCreateView(isStu);
    }

    private final CardAssist.ICardListener iCardListener = new CardAssist.ICardListener() {
        @Override
        public void onNotifyRefreshStatistics(boolean isUpdate) {
            // Reopens statistics with the class task id and desktop ids last stored in
            // AnswerCardRequestConfig.
            showStatisticsViewByClassData(AnswerCardRequestConfig.classTaskId,
                    AnswerCardRequestConfig.desktopIdsSet);
        }

        @Override
        public void onDelete(boolean isStu) {
            // Passes isOut as false, so a successful delete also closes the card and statistics
            // panels.
            deleteAnswerCard(false, isStu);
        }

        @Override
        public void isShow(boolean showState) {
            if (requestStateListener != null) {
                requestStateListener.callBackShowState(showState);
            }
        }

        @Override
        public void checkAnswerCardEdit(Consumer<Boolean> consumer) {
            if (requestStateListener != null) {
                //检查试卷是否是可以编辑状态
                requestStateListener.checkAnswerCardEdit(consumer);
            }
        }

        @Override
        public void onSaveOrEditSuccess(boolean isShow) {
            if (requestStateListener != null) {
                requestStateListener.onSaveOrEditSuccess(isShow);
            }
        }

        @Override
        public void updateAnswerCardState(AnswerStateBean changeStateBean) {
            // Replaces the shared bean, so panels opened afterwards receive the changed state.
            answerStateBean = changeStateBean;
            if (requestStateListener != null) {
                requestStateListener.callBackAnswerCardState(answerStateBean);
            }
        }
    };

    /**
     * 显示答题卡统计视窗、班级级别.
     *
     * @param classTaskId
     * @param desktopIds
     */
    public void showStatisticsViewByClassData(String classTaskId, Set<String> desktopIds) {
        // Only logs; the statistics panel is still shown with a null state.
        if (answerStateBean == null) {
            HLog.d(TAG, "showStatisticsViewByClassData:请先调用requestStateByTask");
        }
        //关闭答案详情视图
        AnswerDetailAssist.getInstance().close();
        //更新配置
        AnswerCardRequestConfig.initStatisticsData(classTaskId, desktopIds);
        StatisticsLayoutAssist.getInstance().setOnStatisticsListener(statisticsListener);
        StatisticsLayoutAssist.getInstance().show(answerStateBean);
        changeLeftShowState(true);
    }

    /**
     * Example: calling with true and then true again notifies only once; a later false differs
     * from the stored flag and notifies again.
     */
    private void changeLeftShowState(boolean isShow) {
        //防止状态没有改变，却回调的情况
        if (isShowLeftChange == isShow) {
            return;
        }
        isShowLeftChange = isShow;
        if (requestStateListener != null) {
            requestStateListener.onLeftViewStateChange(isShow);
        }
    }

    private final StatisticsLayoutAssist.IStatisticsListener statisticsListener =
            new StatisticsLayoutAssist.IStatisticsListener() {
                @Override
                public void showState(boolean isShow) {
                    if (requestStateListener != null) {
                        requestStateListener.callBackShowState(isShow);
                    }
                }

                @Override
                public void onEdit() {
                    if (requestStateListener != null) {
                        //检查试卷是否是可以编辑状态
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            requestStateListener.checkAnswerCardEdit(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean canEdit) {
                                    if (canEdit) {
                                        // Resolves to the public overload, so the view opens for
                                        // the student with isOutPut false.
                                        showEditView(true);
                                    }
                                }
                            });
                        } else {
                            showEditView(true);
                        }
                    }
                }

                @Override
                public void onTranscriptsClick() {
                    showTranscripts();
                }

                @Override
                public void onRowClick(StatisticsResBean.StatisticsDataTopicBean dataTopicBean,
                                       List<StatisticsResBean.StatisticsDataTopicBean> dataTopicList) {
                    showAnswerDetail(dataTopicBean, dataTopicList);
                }

                @Override
                public void onBtnClose() {
                    // Closing statistics reports the left panel as hidden.
                    changeLeftShowState(false);
                }

            };

    /**
     * 显示答题卡编辑、答题卡详情视窗.
     *
     * @param isStu
     */
    public void showEditView(boolean isStu) {
        showEditView(false, isStu);
    }

    private void showEditView(boolean isOutPut, boolean isStu) {
        CardAssist.getInstance().setICardListener(iCardListener);
        CardAssist.getInstance().requestShowEditView(isStu, answerStateBean, isOutPut);
    }

    /**
     * 显示答案详情.
     *
     * @param dataTopicBean
     * @param dataTopicList
     */
    private void showAnswerDetail(StatisticsResBean.StatisticsDataTopicBean dataTopicBean,
                                  List<StatisticsResBean.StatisticsDataTopicBean> dataTopicList) {
        // While the correction layout is shown the statistics panel is hidden, and the reverse;
        // the host receives the statistics visibility.
        AnswerDetailAssist.getInstance().setIAnswerDetailListener(isCorrectShow -> {
            //发送Action
            ContextMessage.sendMsg("ACTION_SHOW_TEA_CORRECT_LAYOUT", isCorrectShow);
            //详情不显示，统计图显示
            StatisticsLayoutAssist.getInstance().setShowState(!isCorrectShow);
            //回调状态
            if (requestStateListener != null) {
                requestStateListener.callBackShowState(!isCorrectShow);
            }
        });
        AnswerDetailAssist.getInstance().requestShow(answerStateBean, dataTopicBean, dataTopicList);
    }


    /**
     * 返回键处理.
     */
    public boolean onBackHandler() {
        return CardAssist.getInstance().onBackHandler();
    }

    private void showTranscripts() {
        TranscriptsLayoutAssist.getInstance().setTranscriptLayoutListener(transLayoutListener);
        TranscriptsLayoutAssist.getInstance().show(answerStateBean);
    }

    private final TranscriptsLayoutAssist.ITransLayoutListener transLayoutListener =
            new TranscriptsLayoutAssist.ITransLayoutListener() {

                @Override
                public void onItemClick(TranscriptsResBean.TranscriptsBean transcriptsBean) {
                    // A transcript row opens that student at index 0, not in statistics mode, not
                    // marked as coming from statistics, and with marking allowed.
                    showStuScore(transcriptsBean, 0, false,
                            false, true);
                }
            };

    /**
     * 老师端展示学生批改页.
     *
     * @param newTaskId
     * @param desktopIds
     * @param newStuId
     */
    public void teaShowStuScore(String newTaskId, Set<String> desktopIds, int newStuId) {
        // Stores the new task and desktop ids before the student panel opens, so a later return to
        // statistics uses them.
        AnswerCardRequestConfig.initStatisticsData(
                newTaskId, desktopIds);
        TranscriptsResBean.TranscriptsBean transcriptsBean =
                new TranscriptsResBean.TranscriptsBean();
        transcriptsBean.setStuId(newStuId);
        transcriptsBean.setTaskId(newTaskId);

        //关闭答案详情视图
        AnswerDetailAssist.getInstance().close();
        // Statistics mode with marking allowed; the left panel is then reported as shown.
        showStuScore(transcriptsBean, 0,
                true,
                false, true);
        changeLeftShowState(true);
    }

    /**
     * 学生端/附属端主动请求学生作答页面.
     *
     * @param stuID
     * @param index
     * @param isFromStat
     * @param isMark
     */
    public void stuShowScore(int stuID, int index,
                             boolean isFromStat, boolean isMark) {
        // The bean carries only the student id; no task id is set.
        TranscriptsResBean.TranscriptsBean transcriptsBean =
                new TranscriptsResBean.TranscriptsBean();
        transcriptsBean.setStuId(stuID);
        showStuScore(transcriptsBean, index,
                false, isFromStat, isMark);
    }

    /**
     * 显示学生分数界面.
     *
     * @param transcriptsBean
     * @param index
     * @param isStatMode
     * @param isFromStat
     * @param isMark          能否评分
     */
    private void showStuScore(TranscriptsResBean.TranscriptsBean transcriptsBean,
                              int index, boolean isStatMode, boolean isFromStat, boolean isMark) {
        StuAnswerAssist.getInstance().setIStuAnswerListener(iStuAnswerListener);
        StuAnswerAssist.getInstance().show(answerStateBean, index,
                isStatMode, transcriptsBean, isFromStat, isMark);
    }


    private final StuAnswerAssist.IStuAnswerListener iStuAnswerListener =
            new StuAnswerAssist.IStuAnswerListener() {
                @Override
                public void onOpenStatistics() {
                    showStatisticsViewByClassData(AnswerCardRequestConfig.classTaskId,
                            AnswerCardRequestConfig.desktopIdsSet);
                }

                @Override
                public void showChange(boolean isShow) {
                    if (requestStateListener != null) {
                        requestStateListener.callBackShowState(isShow);
                    }
                    // Hiding the student answer panel also reports the left panel as hidden;
                    // showing it does not change the flag.
                    if (!isShow) {
                        changeLeftShowState(false);
                    }
                }

                @Override
                public void onNotifyScore(float totalScore) {
                    if (requestStateListener != null) {
                        requestStateListener.onNotifyScore(totalScore);
                    }
                }

            };

    /**
     * 关闭答题卡页面.
     */
    public void closeAnswerSheet() {
        // Closes all five panels; neither the left-panel flag nor the stored listener is changed.
        StuAnswerAssist.getInstance().close();
        StatisticsLayoutAssist.getInstance().close();
        CardAssist.getInstance().close();
        TranscriptsLayoutAssist.getInstance().close();
        AnswerDetailAssist.getInstance().close();
    }

    public void refreshStuScore() {
        //刷新分数
        StuAnswerAssist.getInstance().refreshScore();
    }


    /**
     * 删除答题卡事件.
     */
    public void deleteAnswerCard() {
        // Called from outside with isOut true, so a successful delete leaves the open panels in
        // place, and it takes the server-delete path, not the student path.
        deleteAnswerCard(true, false);
    }


    private void deleteAnswerCard(boolean isOut, boolean isStuClient) {
        SafeConfirmDialog safeConfirmDialog =
                new SafeConfirmDialog((BaseActivity) ContextMessage.getTopActivity());
        safeConfirmDialog.setText("确定要删除该答题卡吗？");
        safeConfirmDialog.setTextColor(Utils.getColor(R.color.color_333333));
        safeConfirmDialog.setTextSize(22);
        safeConfirmDialog.setCancel(Utils.getString(R.string.cancel));
        safeConfirmDialog.setConfirm(Utils.getString(R.string.confirm));
        safeConfirmDialog.setDialogListener(new IDialogListener() {
            @Override
            public void onConfirm(String... showContent) {
                super.onConfirm(showContent);
                // On the student path no server request is made: unsaved changes are discarded and
                // the card view is closed.
                if (isStuClient) {
                    CardAssist.getInstance().setChanged(false);
                    CardAssist.getInstance().close();
                } else {
                    requestDelete(isOut);
                }
            }
        });
        safeConfirmDialog.toShow();

    }

    private void requestDelete(boolean isOut) {
        GetAnswerCardTask.deleteAnswerCard(new GetAnswerCardTask.OnDeleteCallBack() {
            @Override
            public void onDeleteSuccess(String result) {
                if (!isOut) {
                    //如果是外部调用，不关闭答题卡页面
                    CardAssist.getInstance().setChanged(false);
                    CardAssist.getInstance().close();
                    StatisticsLayoutAssist.getInstance().close();
                }
                // Without a loaded state a new one is built for the current task. After success the
                // card id is emptied and the teacher state becomes NONE before listeners are told.
                if (answerStateBean == null) {
                    answerStateBean = new AnswerStateBean();
                    answerStateBean.setTaskId(AnswerCardRequestConfig.taskId);
                }
                answerStateBean.setAnswerCardId("");
                answerStateBean.setTeaState(AnswerStateBean.TeaState.NONE);
                if (requestStateListener != null) {
                    requestStateListener.callBackAnswerCardState(answerStateBean);
                }
            }

            @Override
            public void onDeleteFailed(int errorCode, String message) {
                // A failed delete only shows the message; answerStateBean and the panels are left
                // unchanged.
                ToastUtils.showShortSafe(message);
            }
        });
    }

    public void clearAll() {
        // Removes the observer registered in init; it needs init to have set application.
        application.unregisterActivityLifecycleCallbacks(activityObserver);
    }

    /**
     * 状态监听.
     */
    public interface IRequestStateListener {
        /**
         * 答题卡状态回调.
         *
         * @param answerStateBean
         */
        void callBackAnswerCardState(AnswerStateBean answerStateBean);

        /**
         * 请求状态失败.
         *
         * @param taskId
         * @param errorCode
         * @param message
         */
        void requestStateFailed(String taskId, int errorCode, String message);

        /**
         * 衍生页显示状态.
         *
         * @param isShow
         */
        void callBackShowState(boolean isShow);

        /**
         * 保存答题卡回调.
         *
         * @param isAllCorrect
         */
        void onSaveOrEditSuccess(boolean isAllCorrect);


        /**
         * 检查试卷是否是可以编辑状态.
         *
         * @param consumer 是否是可编辑
         */
        void checkAnswerCardEdit(Consumer<Boolean> consumer);

        /**
         * 教师端修改分数回调.
         *
         * @param totalScore
         */
        void onNotifyScore(float totalScore);

        /**
         * 左侧视窗状态变化监听.
         *
         * @param isShow 是否显示左侧视窗
         */
        void onLeftViewStateChange(boolean isShow);
    }

}
