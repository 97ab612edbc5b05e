/*
 * Runs the student side of a quick-choice session as one lazily created shared instance. init
 * registers listeners for classroom messages, sync state, IM recovery, rank and topic-count
 * results and big-screen online status. After that, IM recovery or restoreStatus opens a
 * QuickChoiceStuLayout, and closeQuickHandWrite tears it down. Opening only goes ahead while
 * isSync is true or isYkt() holds. A hide click folds the answer list into a float button, and
 * tapping that button brings the list back. checkStatisticShow wires a rank or statistics float
 * whose clicks open dialog fragments keyed by the stored taskId.
 */
package com.xh.quickchoice.stu.manager;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.arouter.OnQuickChoiceStuHelper;
import com.xh.business_module.arouter.QuickToolsStuStatusHelper;
import com.xh.business_module.askanswer.StuPlayerStatusHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.helper.BigScreenOnLineStatusHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.quickchoice.common.QuickChoiceConfig;
import com.xh.quickchoice.common.ResultConvert;
import com.xh.quickchoice.common.bean.QuickChoiceCloseBean;
import com.xh.quickchoice.common.bean.QuickChoiceInfo;
import com.xh.quickchoice.common.bean.RecoveryBean;
import com.xh.quickchoice.common.bean.ScoreStuBean;
import com.xh.quickchoice.common.layout.QuickChoiceResultLayout;
import com.xh.quickchoice.stu.model.QuickChoiceStuModel;
import com.xh.quickchoice.stu.task.QuickChoiceStuTask;
import com.xh.quickchoice.stu.view.QuickChoiceStuLayout;
import com.xh.quickchoice.stu.view.button.QuickChoiceFloatHelper;
import com.xh.quickchoice.stu.view.button.QuickStuRankFloatHelper;
import com.xh.quickchoice.stu.view.dialog.QuickChoiceRankStuDialog;
import com.xh.quickchoice.tea.model.QuickChoiceTeaModel;
import com.xh.quickchoice.tea.task.QuickChoiceTeaTask;
import com.xh.quickchoice.tea.ui.button.QuickTeaStatisticsFloatHelper;
import com.xh.quickchoice.tea.ui.dialog.QuickChoiceStatisticTeaDialog;
import com.xh.xhcore.common.http.strategy.LogUtils;

import frame.toast.UnifiedToast;

import java.util.List;

public class StuQuickChoiceManager {

    /**
     * currentStatus holds STATUS_SHOW or STATUS_CLOSE once a session has been opened or closed. It
     * starts at 0, which isOpenQuickChoice reports as open because it only compares against
     * STATUS_CLOSE.
     */
    public static final int STATUS_SHOW = 1;
    public static final int STATUS_CLOSE = 2;
    public static final int STATUS_UN_ENABLED = 3;
    private static final String TAG = "StuQuickChoiceManager";

    /**
     * Null when no session is on screen. It is created by showQuickHandChoice or recovery and
     * nulled by closeQuickHandWrite and clearAll, so every use checks it for null first.
     */
    private QuickChoiceStuLayout quickChoiceStuLayout;
    /**
     * Set only by recovery, including on the paths that return early. getTopicInfo and getMyAnswer
     * read their ids from it, so they need recovery to have run first. showQuickHandChoice uses
     * its own parameter and leaves this field unchanged.
     */
    private QuickChoiceInfo quickChoiceInfo;

    /**
     * Toggled by the sync listener and reset by clearAll. Unless isYkt() is true, recovery and
     * restoreStatus do nothing while it is false.
     */
    private boolean isSync;

    private QuickChoiceFloatHelper mQuickChoiceFloatHelper;

    private int currentStatus;

    /**
     * Stored by init(int, int) and passed to the layout when it is built or reset. If that init
     * has not run yet, the layout receives 0 for both.
     */
    private int mStuRealWidth;
    private int mStuRealHeight;

    /**
     * Read once, when the single instance is constructed.
     */
    private int stuId = StudentClassRoomConfig.getInstance().getStudentId();

    /**
     * A true sync state only sets the flag. A false state also closes any open session and removes
     * the result layout.
     */
    private OnSyncStatusHelper.OnSyncStatusListener mSyncStatusListener = new OnSyncStatusHelper.OnSyncStatusListener() {
        @Override
        public void isSync(boolean sync) {
            Log.d(TAG, "同步状态监听 isSync: " + sync);
            if (sync) {
                startSync();
            } else {
                closeSync();
            }
        }
    };

    private QuickChoiceStuLayout.OnGetQuickChoiceListListener mOnGetQuickChoiceListListener = this::getList;

    /**
     * A click caught by the quick-click check is still tracked for analytics before returning.
     * Otherwise the list is folded first and then the float button is shown over the layout's hide
     * view.
     */
    private View.OnClickListener mOnHideClickListener = view -> {
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        //隐藏快选列表
        hideOrShowListLayout(true);

        //显示快选
        showFloatLayout();

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    };

    /**
     * Passes false so the float button is only dismissed, not closed, before the list panel is
     * shown again.
     */
    private View.OnClickListener mOnShowListListener = view -> {
        //隐藏快选
        hideFloatLayout(false);

        //显示列表
        hideOrShowListLayout(false);

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    };

    private static StuQuickChoiceManager instance;

    private StuQuickChoiceManager() {
    }

    /**
     * Built on first call. The second null check inside the lock keeps two threads that both saw
     * null from creating two instances.
     */
    public static StuQuickChoiceManager getInstance() {
        if (instance == null) {
            synchronized (StuQuickChoiceManager.class) {
                if (instance == null) {
                    instance = new StuQuickChoiceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Both disconnect actions close an open session unless ignore() applies. The quicktool close
     * action is matched but triggers nothing.
     */
    private ContextMessage.IMessageListener messageListener = new ContextMessage.IMessageListener() {
        @Override
        public void onMessage(String action, Object obj) {
            if ("teacher_outline_action".equals(action)
                    || "update_student_noconnection_status".equals(action)) {
                //拔屏和学生自身掉线
                if (ignore()) {
                    return;
                }
                HLog.d(TAG, "收到掉线 action: " + action + " currentStatus:  " + currentStatus);
                // Skips a second close, which would otherwise hide progress again and resend
                // doQuickChoice(false) to the player helper and the listeners.
                if (currentStatus != STATUS_CLOSE) {
                    closeQuickHandWrite(false);
                }

            } else if ("quicktool_close_action".equals(action)) {
            }
        }
    };

    /**
     * True for formal one-to-one or auto-class configurations. In those cases the disconnect
     * messages leave the session alone.
     */
    private boolean ignore() {
        StudentClassRoomConfig config = StudentClassRoomConfig.getInstance();
        //自助班和专属1对1无需 监听
        return config.isFormalToOne() || config.isAutoClass();
    }

    /**
     * Must run before any session so that recovery, rank, topic-count and online callbacks reach
     * this manager. The statistics listener is added only for the assistant role. The float helper
     * is created here, so the float show and hide calls do nothing before init or after clearAll.
     */
    public void init() {
        Log.d(TAG, "init: 初始化");
        ContextMessage.addMessageListener(messageListener);

        OnSyncStatusHelper.getInstance().addSyncStatusListener(mSyncStatusListener);

        // The IM manager receives this instance plus a callback that routes every recovery payload
        // into recovery().
        StuQuickChoiceIMManager.getInstance().init(this, new StuQuickChoiceIMManager.Action() {
            @Override
            void recover(RecoveryBean bean) {
                StuQuickChoiceManager.this.recovery(bean);
            }
        });

        QuickChoiceStuModel.getInstance().addOnRankInfoListener(onGetRankInfoResultListener);
        QuickChoiceStuModel.getInstance().addOnGetTopicNumResultListener(onGetTopicNumResultListener);

        BigScreenOnLineStatusHelper.getInstance().addOnLineListener(onLineChangeListener);

        if (RoleJudgmentHelper.getInstance().isAssistant()) {
            QuickChoiceTeaModel.getInstance().addOnGetStatisticsInfoListener(onGetStatisticsInfoResultListener);
        }

        mQuickChoiceFloatHelper = new QuickChoiceFloatHelper();
    }

    /**
     * Only stores the student drawing size. It takes effect the next time a layout is built or
     * reset.
     */
    public void init(int realWidth, int realHeight) {
        this.mStuRealWidth = realWidth;
        this.mStuRealHeight = realHeight;
    }

    /**
     * Coming online closes any session; going offline is ignored.
     */
    private BigScreenOnLineStatusHelper.OnLineChangeListener onLineChangeListener = onLine -> {
        if (onLine) {
            closeQuickHandWrite(false);
        }
    };

    private OnQuickChoiceStuHelper onQuickChoiceStuHelper = new OnQuickChoiceStuHelper();

    private boolean isYkt() {
        return RoleJudgmentHelper.getInstance().isYunKeTangApp();
    }

    /**
     * Status 1 closes an open session. Any status other than 2 or 3 then ends here, first
     * requesting close statistics if isActiveClose is set. Only statuses 2 and 3 show or restore
     * the layout. Example: status 1 while currentStatus is SHOW closes the layout, then an active
     * close calls recoveryClose and returns.
     */
    private void recovery(RecoveryBean bean) {
        if (!isSync && !isYkt()) {
            HLog.d(TAG, "当前非同步直接结束");
            return;
        }

        quickChoiceInfo = bean.getQuickChoiceInfo();
        if (quickChoiceInfo != null) {

            int status = quickChoiceInfo.getStatus();

            if (status == 1) {
                if (currentStatus != STATUS_CLOSE) {
                    // 学生端处于打开快写状态直接关闭
                    closeQuickHandWrite(false);
                    HLog.d(TAG, "老师发送快选关闭状态，学生关闭");
                }
            }

            if (status != 2 && status != 3) {
                boolean activeClose = quickChoiceInfo.isActiveClose();

                LogUtils.e("cb", "isActiveClose:" + activeClose);

                if (activeClose) {
                    recoveryClose(quickChoiceInfo.getStuQuickChoiceId());
                }
                return;
            }

            // An existing layout keeps its listeners; only its handwriting view is resized to the
            // current stored width and height.
            if (quickChoiceStuLayout == null) {
                quickChoiceStuLayout = new QuickChoiceStuLayout(quickChoiceInfo, mStuRealWidth, mStuRealHeight);

                quickChoiceStuLayout.setOnHideClickListener(mOnHideClickListener);

                quickChoiceStuLayout.setOnGetQuickWriteListListener(mOnGetQuickChoiceListListener);
            } else {
                quickChoiceStuLayout.resetHandWritingView(mStuRealWidth, mStuRealHeight);
            }

            LogUtils.e("cb", "quickChoiceLayout vaule:" + String.valueOf(quickChoiceStuLayout));

            currentStatus = STATUS_SHOW;

            // Listeners and the player helper are told the session is open before the layout is
            // shown.
            doQuickChoice(true);

            LogUtils.e("cb", "consTime:" + quickChoiceInfo.getConsumeTime() + "startTime:" +
                    quickChoiceInfo.getStartTime());

            quickChoiceStuLayout.setRecoveryCurrentTime(quickChoiceInfo.getCurrentTime());
            // Shown with the consumed time from the recovery data, whereas a fresh session in
            // showQuickHandChoice uses the start time.
            quickChoiceStuLayout.show(AppManager.getAppManager().currentActivity(), quickChoiceInfo.getConsumeTime(), quickChoiceInfo.getQuickChoiceId());

            int headState = quickChoiceInfo.getHeadState();

            // True when a locally kept selection for this stuQuickChoiceId was put back into the
            // adapter. It decides below whether the server answer still has to be fetched.
            boolean isRestore = quickChoiceStuLayout.getQuickChoiceAdapter().restoreSelectInfo(quickChoiceInfo.getStuQuickChoiceId());

            // The assistant role gets no answer fetch. It only refreshes the layout and applies
            // the recovered head state.
            if (RoleJudgmentHelper.getInstance().isAssistant()) {
                quickChoiceStuLayout.refresh(false);
                quickChoiceStuLayout.setCurrentHeadStatus(headState, false);
            } else {
                // Head state 0 fetches the server answer unless a selection was restored, in which
                // case submit is enabled. State 1 shows the restored submitted answer or fetches
                // it. Any other value is treated as 2: the answer is restored or fetched, then the
                // right answer and the rank are applied.
                switch (headState) {
                    case 0:
                        if (!isRestore) {
                            getMyAnswer();
                        } else {
                            quickChoiceStuLayout.submitEnable();
                        }
                        break;
                    case 1:
                        if (isRestore) {
                            quickChoiceStuLayout.recoverySubmitAnswer();
                        } else {
                            getMyAnswer();
                        }
                        break;
                    default:
                        quickChoiceStuLayout.setCurrentHeadStatus(2, false);

                        if (isRestore) {
                            quickChoiceStuLayout.recoverySubmitAnswer();
                        } else {
                            getMyAnswer();
                        }

                        long rightAnswer = bean.getRightAnswer();

                        // 0 means no right answer was sent. Any other value goes to the adapter as
                        // its decimal string, for example 12 becomes "12".
                        if (rightAnswer != 0) {
                            quickChoiceStuLayout.getQuickChoiceAdapter().teaSetAnswer(rightAnswer + "");
                        }

                        ScoreStuBean scoreStuBean = bean.getScoreStuBean();
                        if (scoreStuBean != null) {
                            quickChoiceStuLayout.getQuickChoiceAdapter().setRankInfo(scoreStuBean);
                        }

                        if (QuickChoiceConfig.BFY_CLIENT && !isRestore) {
                            quickChoiceStuLayout.refresh(false);
                        }

                        // Normalises the state for the setCurrentHeadStatus call after the switch,
                        // so a recovered 5 is applied as 2. States 0 and 1 pass through unchanged.
                        headState = 2;
                        break;
                }

                quickChoiceStuLayout.setCurrentHeadStatus(headState, false);
            }
        }
    }

    /**
     * Asks the server for the close result of this student session. A non-empty converted list
     * shows the result layout and sets the statistics total under the taskId field, which only
     * checkStatisticShow sets. A failure toasts the code and message.
     */
    private void recoveryClose(String stuQuickChoiceId) {
        QuickChoiceStuTask.recoveryClose(stuQuickChoiceId, new QuickChoiceStuTask.OnStopQuickChoiceListener() {
            @Override
            public void onStopSuccess(QuickChoiceCloseBean bean) {
                if (bean == null) {
                    return;
                }

                List<MultiItemEntity> multiItemEntities = ResultConvert.getMultiItemEntities(bean);

                if (!Utils.isListEmpty(multiItemEntities)) {
                    showStatisticsAfterClose(multiItemEntities);

                    QuickTeaStatisticsFloatHelper.getInstance().setStatisticsTotalNum(taskId, bean.getTotalQuestionNum());
                }
            }

            @Override
            public void onStopFailed(int code, String msg) {
                ToastUtils.showShort("code:" + code + "msg:" + msg);
            }
        });
    }

    /**
     * quickChoiceInfo must already be set by recovery. Results come back through the listeners
     * registered on the model in init.
     */
    public void getTopicInfo() {
        QuickChoiceStuModel.getInstance().getTopicInfo(quickChoiceInfo.getStuQuickChoiceId(), quickChoiceInfo.getTaskId());
    }

    /**
     * An answer of 0 means nothing was submitted. A non-zero answer is reported to
     * QuickToolsStuStatusHelper with the value 4, then drives the submit button and the adapter.
     * The null check covers a layout closed while the request was in flight.
     */
    public void getMyAnswer() {
        QuickChoiceStuTask.getMyAnswer(quickChoiceInfo.getStuQuickChoiceId(), quickChoiceInfo.getTaskId(), new QuickChoiceStuTask.OnSelfAnswerListener() {
            @Override
            public void success(long answer) {
                LogUtils.e("cb", "myAnswer:" + answer);
                LogUtils.e("cb", "quickChoiceLayout vaule answer:" + String.valueOf(quickChoiceStuLayout));
                if (quickChoiceStuLayout != null) {

                    if (answer != 0) {
                        QuickToolsStuStatusHelper.getInstance().onAlreadySubmit(4);
                    }

                    quickChoiceStuLayout.setSubmitEnable(answer);

                    quickChoiceStuLayout.getQuickChoiceAdapter().setStuAnswer(answer);
                }
            }

            @Override
            public void failed(int code, String msg) {
                HLog.d(TAG, "code:" + code + "msg:" + msg);
            }
        });
    }

    private void startSync() {
        isSync = true;
    }

    /**
     * Leaving sync ends the session and drops any result layout still on screen.
     */
    private void closeSync() {
        isSync = false;

        closeQuickHandWrite(false);

        hideSingleResult();
    }

    /**
     * When synced or isYkt(), the session is shown. The toast appears only when createFromCreate
     * is false and the role is not assistant. When not synced, nothing is shown: if
     * createFromCreate is true the log expects recovery to show it later, otherwise this session
     * is dropped.
     */
    void restoreStatus(QuickChoiceInfo quickWriteInfo, boolean createFromCreate) {
        HLog.d(TAG, "restoreStatus: quickWriteInfo: " + quickWriteInfo + " singleToStu: " + createFromCreate);
        if (isSync || isYkt()) {
            showQuickHandChoice(quickWriteInfo);
            if (!createFromCreate) {
                if (!RoleJudgmentHelper.getInstance().isAssistant()) {
                    UnifiedToast.showMsg("现在你可以快选作答了");
                }
            }
        } else {
            if (createFromCreate) {
                HLog.d(TAG, "restoreStatus: 当前学生尚未进入同步就收到了快写，所以等待恢复接口来显示");
            } else {
                HLog.d(TAG, "restoreStatus: 恢复状态下收到快写数据，但该学生却处于非同步状态，所以本次快写显示取消");
            }
        }
    }

    /**
     * Always builds a new layout, hiding any previous layout and result view first, so two
     * sessions never stay on screen together.
     */
    private void showQuickHandChoice(QuickChoiceInfo quickChoiceInfo) {
        hideSingleResult();

        currentStatus = STATUS_SHOW;

        doQuickChoice(true);

        if (quickChoiceStuLayout != null) {
            quickChoiceStuLayout.hide();
        }

        BaseActivity activity = AppManager.getAppManager().currentActivity();

        quickChoiceStuLayout = new QuickChoiceStuLayout(quickChoiceInfo, mStuRealWidth, mStuRealHeight);

        quickChoiceStuLayout.setOnHideClickListener(mOnHideClickListener);

        quickChoiceStuLayout.setOnGetQuickWriteListListener(mOnGetQuickChoiceListListener);

        initListener();
        quickChoiceStuLayout.show(activity, quickChoiceInfo.getStartTime(), quickChoiceInfo.getQuickChoiceId());
    }

    /**
     * Marks the session closed and notifies listeners before the layout is detached and hidden.
     * Only a close by the student refreshes the rank float. The float button is always closed and
     * then dismissed.
     */
    void closeQuickHandWrite(boolean stuClose) {
        HLog.d(TAG, "关闭快选");
        CommonDialogHelper.getInstance().hideProgress();

        currentStatus = STATUS_CLOSE;

        doQuickChoice(false);

        if (quickChoiceStuLayout != null) {
            quickChoiceStuLayout.setOnGetQuickWriteListListener(null);
            quickChoiceStuLayout.setOnHideClickListener(null);
            quickChoiceStuLayout.hide();
            quickChoiceStuLayout = null;
        }

        if (stuClose) {
            QuickStuRankFloatHelper.getInstance().refresh();
        }

        hideFloatLayout(true);
    }

    private void hideOrShowListLayout(boolean isHide) {
        if (quickChoiceStuLayout != null) {
            quickChoiceStuLayout.hideOrShowListLayout(isHide);
        }
    }

    private void showFloatLayout() {
        BaseActivity activity = AppManager.getAppManager().currentActivity();

        if (mQuickChoiceFloatHelper != null) {
            View hideView = null;

            if (quickChoiceStuLayout != null) {
                hideView = quickChoiceStuLayout.getHideView();
            }

            mQuickChoiceFloatHelper.show(activity, hideView);

            mQuickChoiceFloatHelper.setOnClickListener(mOnShowListListener);
        }
    }

    /**
     * close true calls close() before dismiss; false only dismisses, so the float can be shown
     * again.
     */
    private void hideFloatLayout(boolean close) {
        if (mQuickChoiceFloatHelper != null) {
            if (close) {
                mQuickChoiceFloatHelper.close();
            }
            mQuickChoiceFloatHelper.dismiss(true);
        }
    }

    void updateTopicNum(QuickChoiceInfo quickChoiceInfo) {
        if (quickChoiceStuLayout != null) {
            quickChoiceStuLayout.updateTopicNum(quickChoiceInfo);
        }
    }

    private void getList() {
        QuickChoiceStuModel.getInstance().getList();
    }

    /**
     * True for any status other than STATUS_CLOSE, including the initial 0.
     */
    public boolean isOpenQuickChoice() {
        return currentStatus != STATUS_CLOSE;
    }

    /**
     * The player helper receives the inverse flag: opening sends false, closing sends true. The
     * same open flag is then sent to the registered quick-choice listeners.
     */
    public void doQuickChoice(boolean open) {
        StuPlayerStatusHelper.sendMsg(!open);
        onQuickChoiceStuHelper.doQuickChoice(open);
    }

    public void addQuickChoiceListener(OnQuickChoiceStuHelper.OnQuickChoiceListener listener) {
        onQuickChoiceStuHelper.addQuickChoiceListener(listener);
    }

    public void removeQuickChoiceListener(OnQuickChoiceStuHelper.OnQuickChoiceListener listener) {
        onQuickChoiceStuHelper.removeQuickChoiceListener(listener);
    }


    /**
     * Resets sync and drops the IM, rank-result and message registrations. Unlike
     * closeQuickHandWrite, it neither changes currentStatus nor calls doQuickChoice. The float
     * helper is released, so init is needed before the float works again.
     */
    public void clearAll() {
        isSync = false;

        StuQuickChoiceIMManager.getInstance().clearAll();

        QuickChoiceStuModel.getInstance().addOnRankInfoListener(null);

        ContextMessage.removeMessageListener(messageListener);

        if (quickChoiceStuLayout != null) {
            quickChoiceStuLayout.hide();
            quickChoiceStuLayout = null;
        }

        if (mQuickChoiceFloatHelper != null) {
            if (mQuickChoiceFloatHelper.isShow()) {
                mQuickChoiceFloatHelper.dismiss(true);
            }
            mQuickChoiceFloatHelper.clearAll();
            mQuickChoiceFloatHelper = null;
        }

        if (onLineChangeListener != null) {
            BigScreenOnLineStatusHelper.getInstance().removeOnLineListener(onLineChangeListener);
        }

        hideSingleResult();
    }

    private void hideSingleResult() {
        if (mQuickChoiceResultLayout != null) {
            mQuickChoiceResultLayout.hide();
            mQuickChoiceResultLayout = null;
        }
    }

    /**
     * Only lesson types accepted by isQuickChoiceEnable go further. The taskId is stored for the
     * dialogs and for recoveryClose. A linked class gets the statistics float on the top activity;
     * any other class gets the rank float on the given activity.
     */
    public void checkStatisticShow(BaseActivity activity, int lessonType, String taskId) {
        if (isQuickChoiceEnable(lessonType)) {
            this.taskId = taskId;

            if (ClassRoomConfig.getInstance().isLinkClass()) {
                QuickTeaStatisticsFloatHelper.getInstance().setOnGetTopicStatisticsInfoListener(onGetTopicStatisticsInfoListener);
                QuickTeaStatisticsFloatHelper.getInstance().setOnClickListener(onStatisticsClickListener);

                QuickTeaStatisticsFloatHelper.getInstance().init((BaseActivity) ContextMessage.getTopActivity(), taskId);
            } else {
                QuickStuRankFloatHelper.getInstance().setOnGetStuRankInfoListener(onGetStuRankInfoListener);

                QuickStuRankFloatHelper.getInstance().setOnClickListener(onRankClickListener);
                QuickStuRankFloatHelper.getInstance().init(activity, taskId);
            }
        }
    }

    /**
     * Clears both floats whichever one checkStatisticShow set up.
     */
    public void clearStatistic() {
        QuickStuRankFloatHelper.getInstance().setOnGetStuRankInfoListener(null);

        QuickStuRankFloatHelper.getInstance().clear();

        QuickTeaStatisticsFloatHelper.getInstance().setOnGetTopicStatisticsInfoListener(null);
        QuickTeaStatisticsFloatHelper.getInstance().clear();
    }

    /**
     * Returns early only when unsynced and isYkt(). Otherwise the existing result layout is reused
     * or a new one is created, then shown with the given rows.
     */
    public void showStatisticsAfterClose(List<MultiItemEntity> datas) {

        if (!isSync && isYkt() ) {
            return;
        }

        if (mQuickChoiceResultLayout == null) {
            mQuickChoiceResultLayout = new QuickChoiceResultLayout();
        }
        mQuickChoiceResultLayout.show(datas);
    }

    /**
     * Only the assistant role updates the statistics total, and it files the total under the
     * stored taskId.
     */
    public void setStatisticsTotalNum(int totalNum) {
        if (RoleJudgmentHelper.getInstance().isAssistant()) {

            QuickTeaStatisticsFloatHelper.getInstance().setStatisticsTotalNum(taskId, totalNum);
        }
    }

    /**
     * The float asks for a rank; the result comes back through onGetRankInfoResultListener, which
     * init registered on the model.
     */
    private QuickStuRankFloatHelper.OnGetStuRankInfoListener onGetStuRankInfoListener = new QuickStuRankFloatHelper.OnGetStuRankInfoListener() {
        @Override
        public void onGetStuRankInfo(String taskId) {
            QuickChoiceStuModel.getInstance().getStuRankInfo(taskId);
        }
    };

    private QuickChoiceStuTask.OnGetStuRankInfoResultListener onGetRankInfoResultListener = new QuickChoiceStuTask.OnGetStuRankInfoResultListener() {
        @Override
        public void success(int rank) {
            QuickStuRankFloatHelper.getInstance().setStuRankNum(rank);
        }

        @Override
        public void onFailed(int code, String msg) {
            HLog.d(TAG, "获取排名失败");
        }
    };

    /**
     * Registered in init for the assistant role only. It stores the total under the topicId it
     * receives, not under the stored taskId.
     */
    private QuickChoiceTeaTask.OnGetStatisticsInfoResultListener onGetStatisticsInfoResultListener = new QuickChoiceTeaTask.OnGetStatisticsInfoResultListener() {
        @Override
        public void success(String topicId, int totalNum) {
            QuickTeaStatisticsFloatHelper.getInstance().setStatisticsTotalNum(topicId, totalNum);
        }

        @Override
        public void onFailed(int code, String msg) {

        }
    };

    private QuickChoiceStuTask.OnGetTopicNumResultListener onGetTopicNumResultListener = new QuickChoiceStuTask.OnGetTopicNumResultListener() {
        @Override
        public void onFailed(int code, String msg) {

        }

        @Override
        public void success(int topicNum) {
        }
    };

    /**
     * Any dialog already added under the same tag is removed before a new one is added, so only
     * one rank dialog exists. commitAllowingStateLoss lets both transactions run even after the
     * activity state has been saved. fullScreen is false only when the top activity's simple class
     * name is SimpleStudentAnswerActivity.
     */
    private View.OnClickListener onRankClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            BaseActivity topActivity = (BaseActivity) ContextMessage.getTopActivity();

            FragmentManager supportFragmentManager = topActivity.getSupportFragmentManager();
            Fragment fragment = supportFragmentManager.findFragmentByTag("quickChoiceRankStuDialog");
            if (fragment != null) {
                supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }

            quickChoiceRankStuDialog = new QuickChoiceRankStuDialog();

            Bundle args = new Bundle();
            args.putInt("rank", QuickStuRankFloatHelper.getInstance().getRank());
            args.putString("taskId", taskId);

            String className = topActivity.getClass().getSimpleName();
            boolean fullScreen = !TextUtils.equals(className, "SimpleStudentAnswerActivity");

            args.putBoolean("fullScreen", fullScreen);
            quickChoiceRankStuDialog.setArguments(args);

            supportFragmentManager.beginTransaction().add(quickChoiceRankStuDialog, "quickChoiceRankStuDialog").commitAllowingStateLoss();

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    private QuickChoiceStatisticTeaDialog quickChoiceStatisticTeaDialog;
    private QuickChoiceRankStuDialog quickChoiceRankStuDialog;

    /**
     * Set by checkStatisticShow and sent to both dialogs as an argument.
     */
    private String taskId;

    /**
     * The lambda's taskId is the one the float passes in, not this field.
     */
    private QuickTeaStatisticsFloatHelper.OnGetTopicStatisticsInfoListener onGetTopicStatisticsInfoListener = taskId -> QuickChoiceTeaModel.getInstance().getStatisticsInfo(taskId);

    /**
     * Works like the rank click, except that the argument sent is the float's current topic total
     * under "topicNum".
     */
    private View.OnClickListener onStatisticsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            BaseActivity topActivity = (BaseActivity) ContextMessage.getTopActivity();

            FragmentManager supportFragmentManager = topActivity.getSupportFragmentManager();
            Fragment fragment = supportFragmentManager.findFragmentByTag("quickChoiceStatisticTeaDialog");
            if (fragment != null) {
                supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }

            quickChoiceStatisticTeaDialog = new QuickChoiceStatisticTeaDialog();

            Bundle args = new Bundle();
            args.putInt("topicNum", QuickTeaStatisticsFloatHelper.getInstance().getTotalNum());
            args.putString("taskId", taskId);

            quickChoiceStatisticTeaDialog.setArguments(args);

            supportFragmentManager.beginTransaction().add(quickChoiceStatisticTeaDialog, "quickChoiceStatisticTeaDialog").commitAllowingStateLoss();

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    private QuickChoiceResultLayout mQuickChoiceResultLayout;


    /**
     * True only for the eight listed lesson type codes; any other code turns off the statistics
     * float.
     */
    private boolean isQuickChoiceEnable(int lessonType) {

        if (lessonType == 2
                || lessonType == 27
                || lessonType == 3
                || lessonType == 8
                || lessonType == 11
                || lessonType == 14
                || lessonType == 10
                || lessonType == 4) {
            return true;
        }
        return false;
    }

    private void initListener() {

    }
}
