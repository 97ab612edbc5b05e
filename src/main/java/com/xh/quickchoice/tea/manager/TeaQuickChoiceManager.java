/*
 * Runs the teacher side of a quick-choice session. A lazily created singleton registers
 * class-state, sync-state and model callbacks in init, then asks the model to start a session; the
 * start callback builds the teacher layout, stamps the start time and sends an open message to
 * students. Pause, cancel-pause, answer setting and topic-count changes go through model or task
 * requests, and their callbacks update the layout and tell students. Stopping ends in
 * closeQuickChoiceReal, which shows results, tears down the layout, resets currentStatus to 1 and
 * sends a close message. currentStatus, taskId and the desk-id map are shared by the listeners,
 * the back-key check, the recovery reply and the statistics float.
 */
package com.xh.quickchoice.tea.manager;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.arouter.OnQuickChoiceStateListener;
import com.xh.business_module.arouter.OnQuickChoiceTeaHelper;
import com.xh.business_module.arouter.OnQuickChoiceViewStatusListener;
import com.xh.business_module.arouter.QuickChoiceStatusHelper;
import com.xh.business_module.bean.QuickChoiceAnswerBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.division_class.DivisionClassManager;
import com.xh.business_module.interaction.InteractionEventManager;
import com.xh.business_module.utils.AnswerSdkKt;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.quickchoice.common.QuickChoiceConfig;
import com.xh.quickchoice.common.ResultConvert;
import com.xh.quickchoice.common.SelectorAnswerBitContent;
import com.xh.quickchoice.common.bean.AnswerSdkQuickBean;
import com.xh.quickchoice.common.bean.QuickChoiceChannel;
import com.xh.quickchoice.common.bean.QuickChoiceCloseBean;
import com.xh.quickchoice.common.bean.QuickChoiceInfo;
import com.xh.quickchoice.common.bean.QuickChoiceStartBean;
import com.xh.quickchoice.common.bean.QuickPauseInfo;
import com.xh.quickchoice.common.bean.RecoveryBean;
import com.xh.quickchoice.common.bean.ScoreStuBean;
import com.xh.quickchoice.common.layout.QuickChoiceResultLayout;
import com.xh.quickchoice.stu.view.button.QuickChoiceFloatHelper;
import com.xh.quickchoice.tea.adapter.QuickTeaChoiceAdapter;
import com.xh.quickchoice.tea.model.QuickChoiceTeaModel;
import com.xh.quickchoice.tea.task.QuickChoiceTeaTask;
import com.xh.quickchoice.tea.ui.QuickChoiceTeaLayout;
import com.xh.quickchoice.tea.ui.button.QuickTeaStatisticsFloatHelper;
import com.xh.quickchoice.tea.ui.dialog.QuickChoiceStatisticTeaDialog;
import com.xh.xhcore.common.http.strategy.LogUtils;

import frame.activity.PageChangeHelper;
import frame.utils.TextUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 快选老师端控制器
 */
public class TeaQuickChoiceManager {
    private static final String TAG = "TeaQuickChoiceManager";

    /**
     * Created on the first getInstance call by a plain null check; later calls return the same
     * object.
     */
    private static TeaQuickChoiceManager instance;//单例

    private String mQuickChoiceId; // 快选id
    /**
     * Filled from the start response. showQuickChoice takes the id for the current parent desktop
     * from it, and the whole map goes into open, close and recovery messages.
     */
    private HashMap<String, String> quickIdMapForDesk; // 键：父桌面id 值：快选id
    /**
     * Set to System.currentTimeMillis() in showQuickChoice and 0 until the first start. Open and
     * recovery messages send it as consume time, and close messages send it as start time.
     */
    private long mStartQuickWriteTime = 0; // 开启快选的时间戳，用于发送给学生端
    /**
     * Written by setSyncType, reset to 0 by clearStatistic, read by isQuickChoiceEnable.
     */
    private int mSyncType;
    /**
     * Written by setSyncType and checkStatisticShow. If it is empty when a start is requested,
     * setDefaultTaskId falls back to the begin-class desktop id. Every model request uses it.
     */
    private String taskId;


    private QuickChoiceResultLayout mQuickChoiceResultLayout;//快选结果列表
    private QuickChoiceTeaLayout mQuickChoiceTeaLayout;//老师端快选列表
    private QuickChoiceFloatHelper mQuickChoiceFloatHelper; //快选隐藏列表的悬浮入口管理类

    private OnQuickChoiceViewStatusListener mOnQuickHandChoiceListener; //快选状态监听器————用来监听快选状态的变化

    /**
     * Values assigned here: 1 on close, 2 when shown, 3 or 8 after the list is hidden, 6 for an
     * auto open with material or a re-show from a hidden state other than 1 or 3, and 7 after a
     * failed auto open. The back-key lambda added in showQuickChoice returns true for any value
     * but 1.
     */
    private int currentStatus = 1;  //快选状态默认为1，未发送快选
    /**
     * Read once, when the singleton is constructed.
     */
    private int teacherId = ClassRoomConfig.getInstance().getUserId();

    private QuickChoiceStatisticTeaDialog quickChoiceStatisticTeaDialog;//统计弹框

    private boolean isActiveClose = false; //是否主动关闭快选 是否点击了关闭按钮关闭的快选

    private PageChangeHelper pageChangeHelper;
    private QuickChoiceAnswerBean quickChoiceAnswerBean; //答案sdk

    /**
     * Mirrors the last flag delivered to mSyncStatusListener; clearAll sets it back to false.
     */
    private boolean syncLock;
    /**
     * First entry of the score list from a pause or set-answer result, or null; the recovery reply
     * sends it.
     */
    private ScoreStuBean scoreStuBean;

    private TeaQuickChoiceManager() {
    }


    public static TeaQuickChoiceManager getInstance() {
        if (instance == null) {
            instance = new TeaQuickChoiceManager();
        }
        return instance;
    }

    /**
     * Must run before requestStartQuickChoice, because start, stop, pause and statistics results
     * reach this class only through the model listeners registered here. clearAll undoes the
     * registrations.
     */
    public void init() {
        UpClassStateHelper.getInstance().addUpStateChangeListener(mClassStatusListener);
        OnSyncStatusHelper.getInstance().addSyncStatusListener(mSyncStatusListener);
        QuickChoiceTeaModel.getInstance().addOnStartQuickChoiceListener(mOnStartQuickChoiceListener);
        QuickChoiceTeaModel.getInstance().addOnStopQuickChoiceListener(mOnStopQuickWriteListener);
        QuickChoiceTeaModel.getInstance().addOnUpdateTopicNumListener(mOnUpdateTopicNumResultListener);
        QuickChoiceTeaModel.getInstance().addOnGetStatisticsInfoListener(onGetStatisticsInfoResultListener);
        QuickChoiceTeaModel.getInstance().addOnPauseQuickChoiceListener(onPauseQuickChoiceListener);
        QuickChoiceTeaModel.getInstance().addOnCancelPauseQuickChoiceListener(onCancelPauseQuickChoiceListener);

        // Answers a recovery request from sender with a snapshot of the session. With no teacher
        // layout, only whether the result list is showing is reported, as the active-close flag.
        // With a layout, it also sends start time, the topic range from getTopicCount (index 0 is
        // start, 1 is total), head state, current time, the kept score and the adapter's answer
        // bits.
        TeaQuickChoiceIMManager.getInstance().init(this, new TeaQuickChoiceIMManager.Action() {

            @Override
            void recovery(String sender) {
                RecoveryBean info = new RecoveryBean();
                QuickChoiceInfo quickChoiceInfo = new QuickChoiceInfo();
                quickChoiceInfo.setQuickChoiceId(mQuickChoiceId);
                quickChoiceInfo.setQuickIdMapForDesk(quickIdMapForDesk);
                quickChoiceInfo.setTaskId(taskId);
                quickChoiceInfo.setStatus(currentStatus);
                if (mQuickChoiceTeaLayout == null) {
                    if (mQuickChoiceResultLayout != null)
                        isActiveClose = mQuickChoiceResultLayout.isShow();
                    quickChoiceInfo.setActiveClose(isActiveClose); //老师端关闭之后，记录是否是主动关闭的
                } else {
                    LogUtils.e("cb", "当前时间是:" + System.currentTimeMillis() + "startQuickTime:" + mStartQuickWriteTime);
                    quickChoiceInfo.setConsumeTime(mStartQuickWriteTime);
                    quickChoiceInfo.setStartNum(mQuickChoiceTeaLayout.getTopicCount()[0]);
                    quickChoiceInfo.setTotalTopicNum(mQuickChoiceTeaLayout.getTopicCount()[1]);
                    quickChoiceInfo.setHeadState(mQuickChoiceTeaLayout.getCurrentHeadStatus());
                    quickChoiceInfo.setCurrentTime(mQuickChoiceTeaLayout.getCurrentTime());
                    LogUtils.e("cb", "currentTime:" + mQuickChoiceTeaLayout.getCurrentTime() + "___startTime:" + mStartQuickWriteTime + "___consTime:" + quickChoiceInfo.getConsumeTime());
                    LogUtils.e("cb", "state:" + mQuickChoiceTeaLayout.getCurrentHeadStatus());
                    info.setScoreStuBean(scoreStuBean);
                    info.setRightAnswer(mQuickChoiceTeaLayout.getAdapter().getBitContent());
                }
                // Checked after the info is built, so nothing is sent when neither layout exists,
                // i.e. the teacher never opened a session.
                if (mQuickChoiceTeaLayout == null && mQuickChoiceResultLayout == null) {
                    HLog.e("cb", "老师端没有开过快选，不用操作");
                    return;
                }
                info.setQuickChoiceInfo(quickChoiceInfo);
                TeaQuickChoiceSendHelper.sendRecovery(info, sender);
            }
        });
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
            // Needs a current activity to exist when init runs. Each time the page is shown the
            // statistics float is cleared, and the helper is shown at once for the current
            // activity.
            pageChangeHelper = new PageChangeHelper(AppManager.getAppManager().currentActivity().getApplication(), "快选页面切换");
            pageChangeHelper.setPageChangeListener(new PageChangeHelper.BasePageChangeListener() {
                @Override
                public void showPage(BaseActivity activity) {
                    super.showPage(activity);
                    clearStatistic();
                }

                @Override
                public void hidePage() {
                    super.hidePage();
                }
            });
            pageChangeHelper.showPage(AppManager.getAppManager().currentActivity());
        }
        // Created last in init; clearAll sets it to null, so showFloatLayout and hideFloatLayout
        // do nothing until init runs again.
        mQuickChoiceFloatHelper = new QuickChoiceFloatHelper();

    }


    /**
     * 老师端开始快选
     */
    public void requestStartQuickChoice() {

        // Manual start. Clearing mIsAutoOpen makes a failure report status 1 instead of 7. The
        // layout appears only later, in onStartSuccess, not here.
        HLog.d("TeaQuickChoiceManager", "发起快选");
        ContextMessage.sendMsg("action_pre_start_quick_write", null);
        mIsAutoOpen = false;
        setDefaultTaskId();
        QuickChoiceTeaModel.getInstance().startQuickChoice(taskId);
    }


    /**
     * 如果获取不到taskId，默认使用开课桌面id
     */
    private void setDefaultTaskId() {
        // Fills taskId only when it is empty; an id already set by setSyncType or
        // checkStatisticShow is kept.
        if (TextUtil.isEmpty(taskId))
            taskId = ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId();
    }

    /**
     * 答案sdk自动开启快选。
     *
     * @param isMaterialExist 为 true 时状态置为6
     * @param quickInfo
     * @param topicNum
     */
    public void autoOpenQuickChoiceWithMaterial(boolean isMaterialExist, String quickInfo, String topicNum) {
        // Defaults used when the JSON does not parse or has no answers: one question and an
        // all-clear answer mask.
        int num = 1;
        long rightAnswer = 0;
        // Cleared first, so a failed parse leaves the field null rather than holding the previous
        // bean.
        quickChoiceAnswerBean = null;
        HLog.d("TeaQuickChoiceManager", "自动开启快选： isMaterialExist： " + isMaterialExist + " quickChoiceInfo: " + quickInfo);
        QuickChoiceAnswerBean quickChoiceAnswerBean = GsonUtil.fromJson(
                QuickChoiceAnswerBean.class, quickInfo);
        this.quickChoiceAnswerBean = quickChoiceAnswerBean;
        Map<Integer, List<String>> mapAnswers;
        // The assignment sits inside the condition. num is the number of map entries, not the
        // largest question key.
        if (quickChoiceAnswerBean != null && (mapAnswers = quickChoiceAnswerBean.getAnswers()) != null) {
            // 答案Bean存在且答案不为空时
            num = mapAnswers.size();
            rightAnswer = answerConvert(mapAnswers);
        }

        // Set before the request so that onStartFailed picks status 7.
        mIsAutoOpen = true;
        if (isMaterialExist) {
            // Set before the start, so showQuickChoice keeps 6 instead of forcing 2, and the hide
            // button later turns 6 into 8.
            currentStatus = 6;
        }
        ContextMessage.sendMsg("action_pre_start_quick_write", null);
        setDefaultTaskId();
        QuickChoiceTeaModel.getInstance().startQuickChoice(taskId, num, rightAnswer, topicNum);
    }

    /**
     * 根据答案sdk得到的单、多选答案，进行转换得到所有选项的正确答案。
     *
     * @param mapAnswers
     * @return
     */
    private long answerConvert(Map<Integer, List<String>> mapAnswers) {
        // Builds one bit mask from all questions through SelectorAnswerBitContent, sized to the
        // entry count. Each option list is joined with leading commas, the first character is
        // dropped and the result is split again: ["A","C"] gives ",A,C", then "A,C", then
        // {"A","C"}. An empty list leaves the builder empty and calls the one-argument put. An
        // option that itself contains a comma comes out as several options.
        String answerP;
        String[] answerS;
        SelectorAnswerBitContent content = new SelectorAnswerBitContent(mapAnswers.size());
        for (Map.Entry<Integer, List<String>> entry : mapAnswers.entrySet()) {
            // The map key is used as the question index as given; the order of iteration does not
            // matter because each put is addressed by index.
            int questionIndex = entry.getKey();
            List<String> answerList = entry.getValue();
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < answerList.size(); i++) {
                stringBuilder.append(",");
                stringBuilder.append(answerList.get(i));
            }
            if (stringBuilder.length() == 0) {
                content.put(questionIndex);
            } else {
                answerP = stringBuilder.toString().substring(1);
                answerS = answerP.split(",");
                content.put(questionIndex, answerS);
            }
        }
        return content.getContent();
    }


    /***
     * 老师端开始快选结果回调
     */
    private QuickChoiceTeaTask.OnStartQuickChoiceListener mOnStartQuickChoiceListener =
            new QuickChoiceTeaTask.OnStartQuickChoiceListener() {
                @Override
                public void onStartSuccess(QuickChoiceStartBean data) {
                    HLog.d(TAG, "开启成功");
                    quickIdMapForDesk = data.getQuickIdMapForDesk();
                    //显示快选
                    showQuickChoice(quickIdMapForDesk.get(DivisionClassManager.getInstance().getParentDesktopId()), data.getStartNum(), data.getTotalNum(), data.getAnswer());
                    if (OnSyncStatusHelper.getInstance().isNotSync()) {
                        AnswerSdkKt.answerSdkService(Utils.getContext(), "STOP_CHOICE_QUESTION");
                    }
                    sendQuickPickEvent("START_QUICK_PICK");
                    InteractionEventManager.getInstance().eventStartNet(3);
                }

                @Override
                public void onStartFailed(int code, String message) {
                    HLog.d(TAG, "开启快选失败code: " + code + " msg: " + message);
                    ToastUtils.showShort("开启失败!");
                    // A failed auto open reports 7 and a manual start reports 1. Both go through
                    // doQuickStatus(false) and clear the auto flag, so the next attempt starts
                    // fresh.
                    if (mIsAutoOpen) {
                        currentStatus = 7;
                        doQuickStatus(false);
                    } else {
                        currentStatus = 1;
                        doQuickStatus(false);
                    }
                    mIsAutoOpen = false;

                }
            };

    /***
     * 老师端关闭快选结果回调
     */
    private QuickChoiceTeaTask.OnStopQuickChoiceListener mOnStopQuickWriteListener = new QuickChoiceTeaTask.OnStopQuickChoiceListener() {
        @Override
        public void onStopSuccess(QuickChoiceCloseBean data, boolean inEnterClass) {
            HLog.d(TAG, "关闭成功:" + data.toString());
            closeQuickChoice(data, inEnterClass);
        }

        @Override
        public void onStopFailed(int code, String msg, boolean isStopQuickChoice2ID) {
            HLog.d(TAG, "关闭快选失败code: " + code + " msg: " + msg);
            if (!isStopQuickChoice2ID)
                ToastUtils.showShort("关闭失败!");
            if (QuickChoiceConfig.BFY_CLIENT)
                closeQuickChoiceReal(true, null, false);
        }
    };

    /**
     * Shows the result list first. When inEnterClass is true the teacher layout and status stay
     * untouched. Otherwise closeQuickChoiceReal calls changeResultLayout again with the same info;
     * the existing result layout is reused because it is created only when null.
     */
    private void closeQuickChoice(QuickChoiceCloseBean info, boolean inEnterClass) {
        mIsAutoOpen = false;
        changeResultLayout(true, info);
        if (inEnterClass) return;
        closeQuickChoiceReal(true, info, false);
    }


    /**
     * 暂停后，老师设置答案
     *
     * @param isManualSet
     */
    private void setAnswer(boolean isManualSet, String num) {
        // The selected bits are read before the request and captured by the callback, so the value
        // sent is the one applied on success. On success: head status 2, adapter mode 3, first
        // score kept for recovery, STOP_QUICK_PICK sent. On failure only a toast appears and the
        // layout stays as it was.
        long bitContent = mQuickChoiceTeaLayout.getAdapter().getBitContent();

        QuickChoiceTeaTask.setChoiceAnswer(isManualSet, taskId, num, bitContent, new QuickChoiceTeaTask.OnSetAnswerListener() {

            @Override
            public void onSetAnswerSuccess(List<ScoreStuBean> data) {
                mQuickChoiceTeaLayout.setHeadStatus(2);
                mQuickChoiceTeaLayout.getAdapter().setMode(3);
                mQuickChoiceTeaLayout.getAdapter().setAnswer(data, bitContent);
                // Reset before reading the list, so a null or empty list does not leave an older
                // score behind.
                scoreStuBean = null;
                if (data != null && data.size() > 0)
                    scoreStuBean = data.get(0);

                sendQuickPickEvent("STOP_QUICK_PICK");
            }

            @Override
            public void onSetAnswerFailed(int code, String msg) {
                ToastUtils.showShort(msg);
            }
        });

    }


    private void doShowBtn() {
        OnSyncStatusHelper.getInstance().isComment();
        boolean notSync = OnSyncStatusHelper.getInstance().isNotSync();

        // The button is shown when either isSync or isNotSync reports true; if both are false it
        // is hidden.
        boolean isShow = false;
        if (!(OnSyncStatusHelper.getInstance().isSync() || notSync)) {
            //如果不在状态中
            isShow = false;
        } else {
            isShow = true;
        }
        HLog.v(TAG, "doShowBtn:" + isShow);
        OnQuickChoiceTeaHelper.getInstance().isShowBtn(isShow);
    }


    /**
     * 真正关闭快选
     *
     * @param showResult 是否需要显示答案结果
     * @param info       结果信息
     * @param isFromEnterClassNet 为 true 时上报状态5
     */
    private synchronized void closeQuickChoiceReal(boolean showResult, QuickChoiceCloseBean info, boolean isFromEnterClassNet) {
        // Result handling comes first: showResult false, or a null info, hides the result list.
        // Listeners are detached and the reference is cleared. The status is reset only when it is
        // not already 1, so a repeated close does not report again. With isFromEnterClassNet the
        // listeners receive 5 instead of 1. The close message to students is sent on every call,
        // even when nothing was open.
        changeResultLayout(showResult, info);
        if (mQuickChoiceTeaLayout != null) {
            // Must come before the reference is cleared, since sendQuickPickEvent reads the
            // layout.
            sendQuickPickEvent("STOP_QUICK_PICK");
            mQuickChoiceTeaLayout.hide();
            mQuickChoiceTeaLayout.setOnHideClickListener(null);
            mQuickChoiceTeaLayout.setOnUpdateNumListener(null);
            mQuickChoiceTeaLayout.setOnPauseClickListener(null);
            mQuickChoiceTeaLayout = null;
        }
        if (currentStatus != 1) {
            currentStatus = 1;
            doQuickStatus(isFromEnterClassNet);
        }
        sendStuClose();

    }

    /**
     * 请求显示列表
     */
    public void requestToShow() {
        if (mQuickChoiceTeaLayout != null) {
            mQuickChoiceTeaLayout.hideOrShowListLayout(false);
        }
        // 1 or 3 becomes 2; any other value, such as 6 or 8, becomes 6. The float entry is
        // dismissed only for 2, and only when a view-status listener is set.
        if (currentStatus == 3 || currentStatus == 1) {
            currentStatus = 2;
        } else {
            currentStatus = 6;
        }

        if (null != mOnQuickHandChoiceListener) {
            mOnQuickHandChoiceListener.onQuickChoiceStatusChange(currentStatus);
            if (currentStatus == 2) {
                if (mQuickChoiceFloatHelper != null) {
                    mQuickChoiceFloatHelper.dismiss(true);
                }
            }
        }
    }


    /**
     * 主动强制关闭快选
     *
     * @param isLiveChat 是否为直播互动触发
     */
    public void requestForceToClose(boolean isLiveChat) {
        // Does nothing once the session is closed. The question count is read before
        // closeQuickChoiceReal because that call clears the layout. A server stop is requested
        // only when the count is non-zero, so without a layout the close is local only. A
        // successful stop then re-enters closeQuickChoice, which shows results and sends another
        // close message; the status is already 1, so it is not reported again.
        if (currentStatus == 1) {
            HLog.d(TAG, "快选已关闭");
            return;
        }
        int quickNum = 0;
        if (mQuickChoiceTeaLayout != null) {
            quickNum = mQuickChoiceTeaLayout.getQuickNum();
        }
        closeQuickChoiceReal(true, null, isLiveChat);
        // The null check logs true here whenever the layout existed, because closeQuickChoiceReal
        // has just cleared it.
        HLog.d(TAG, "强制关闭快选 requestForceCloseReading__ mQuickChoiceTeaLayout is null?:" + (mQuickChoiceTeaLayout == null) + " isLiveChat: " + isLiveChat);
        if (quickNum != 0)
            QuickChoiceTeaModel.getInstance().stopQuickChoice(taskId, isLiveChat, quickNum);
    }

    /**
     * 停止快选 点击结束快选
     */
    public void requestStopQuickChoice() {
        // Does nothing without a layout. num is captured as a final so the dialog callback sends
        // the value read at click time. On the BFY client the stop is sent at once. Otherwise a
        // head status of 1 or below, meaning no answer set per the dialog text, asks for
        // confirmation first. The teardown itself happens in the stop callback.
        if (null != mQuickChoiceTeaLayout) {
            final int num = mQuickChoiceTeaLayout.getQuickNum();
            if (QuickChoiceConfig.BFY_CLIENT) {
                QuickChoiceTeaModel.getInstance().stopQuickChoice(taskId, false, num);
            } else {
                if (mQuickChoiceTeaLayout.getCurrentHeadStatus() <= 1) {
                    CommonDialogHelper helper = CommonDialogHelper.getInstance().setFirstButtonText("<font color='#888888'>取消</font>")
                            .setSecButtonText("关闭")
                            .setContentSize(24);
                    helper.setMsgContent("<font color='#535353'>未设置答案，关闭将不会生<br/>成快选记录</font>");
                    helper.setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                                @Override
                                public void firstButtonClick() {
                                    HLog.d(TAG, "取消关闭");
                                }

                                @Override
                                public void secButtonClick() {
                                    QuickChoiceTeaModel.getInstance().stopQuickChoice(taskId, false, num);
                                }
                            })
                            .show(true);
                } else {
                    QuickChoiceTeaModel.getInstance().stopQuickChoice(taskId, false, num);
                }
            }
        }
    }

    public void sendQuickPickEvent(String event) {
        // Builds the SDK payload from the layout: taskId, the layout's session id, its item count
        // and its question number. The event is skipped with only a log when there is no layout.
        if (null == mQuickChoiceTeaLayout) {
            HLog.e(TAG, "startQuickPick(): teaLayout is null!!!");
            return;
        }
        AnswerSdkQuickBean sdkInfo = new AnswerSdkQuickBean(taskId, mQuickChoiceTeaLayout.getQuickChoiceId(),
                mQuickChoiceTeaLayout.getChoiceItemSize(), mQuickChoiceTeaLayout.getQuickNum());

        AnswerSdkKt.answerSdkService(Utils.getContext(), event, GsonUtil.toJsonStr(sdkInfo));
    }


    /***
     * 隐藏快选结果列表
     */
    private void hideResultLayout() {
        // Acts only when the list is showing. isActiveClose takes the list's visibility after
        // hide(). The reference is dropped, so showCurrentQuick builds a new layout next time.
        if (mQuickChoiceResultLayout != null && mQuickChoiceResultLayout.isShow()) {
            mQuickChoiceResultLayout.hide();
            isActiveClose = mQuickChoiceResultLayout.isShow();
            mQuickChoiceResultLayout = null;
        }
    }

    private void sendStuOpen(String quickChoiceId, int startNum, int totalNum) {
        // Called last in showQuickChoice, after the layout and status are in place.
        QuickChoiceInfo info = genQuickChoiceInfo(quickChoiceId, startNum, totalNum);
        TeaQuickChoiceSendHelper.sendOpen(info);
    }

    /**
     * 获取快选info
     *
     * @param quickChoiceId 快选id
     * @param startNum      开始题数
     * @param totalNum      总题数
     * @return
     */
    private QuickChoiceInfo genQuickChoiceInfo(String quickChoiceId, int startNum, int totalNum) {
        // Carries the same desk map and timestamp as the other messages. Here the timestamp goes
        // into the consume-time field, while sendStuClose puts it into the start-time field.
        QuickChoiceInfo info = new QuickChoiceInfo();
        info.setQuickChoiceId(quickChoiceId);
        info.setQuickIdMapForDesk(quickIdMapForDesk);
        info.setTotalTopicNum(totalNum);
        info.setStartNum(startNum);
        info.setTaskId(taskId);
        info.setConsumeTime(mStartQuickWriteTime);
        return info;
    }

    private void sendStuClose() {
        // Uses the stored session id, which is not cleared on close. A close therefore repeats the
        // last id, and it is null before any start.
        QuickChoiceInfo info = new QuickChoiceInfo();
        info.setQuickChoiceId(mQuickChoiceId);
        info.setQuickIdMapForDesk(quickIdMapForDesk);
        info.setStartTime(mStartQuickWriteTime);

        TeaQuickChoiceSendHelper.sendClose(info);
    }

    /**
     * @return 当前同步类型下是否可以开启快选
     */
    private boolean isQuickChoiceEnable() {
        // True only for the five listed sync types; after clearStatistic sets 0 it is false.
        return mSyncType == 7
                || mSyncType == 12
                || mSyncType == 13
                || mSyncType == 11
                || mSyncType == 14;
    }

    /**
     * Hides the result list first, then detaches the class and sync listeners. The model setters
     * receive null, the float entry is dismissed, cleared and dropped, and syncLock is reset. An
     * open teacher layout and currentStatus are left as they are.
     */
    public void clearAll() {
        //隐藏结果页
        hideResultLayout();
        UpClassStateHelper.getInstance().removeUpStateChangeListener(mClassStatusListener);
        OnSyncStatusHelper.getInstance().removeSyncStatusListener(mSyncStatusListener);
        QuickChoiceTeaModel.getInstance().addOnStartQuickChoiceListener(null);
        QuickChoiceTeaModel.getInstance().addOnStopQuickChoiceListener(null);
        QuickChoiceTeaModel.getInstance().addOnUpdateTopicNumListener(null);
        QuickChoiceTeaModel.getInstance().addOnGetStatisticsInfoListener(null);
        QuickChoiceTeaModel.getInstance().addOnPauseQuickChoiceListener(null);
        QuickChoiceTeaModel.getInstance().addOnCancelPauseQuickChoiceListener(null);
        OnQuickChoiceTeaHelper.getInstance().clearListenerList();
        if (pageChangeHelper != null) {
            pageChangeHelper.clearAll();
        }
        if (mQuickChoiceFloatHelper != null) {
            if (mQuickChoiceFloatHelper.isShow()) {
                mQuickChoiceFloatHelper.dismiss(true);
            }
            mQuickChoiceFloatHelper.clearAll();
            mQuickChoiceFloatHelper = null;
        }
        syncLock = false;
    }

    public void clear() {
    }

    /**********************************课堂同步监听**************************************************/


    private UpClassStateHelper.OnUpClassStateListener mClassStatusListener = new UpClassStateHelper.OnUpClassStateListener() {
        @Override
        public void upClassState(UpClassStateHelper.UpClassState state) {
            // 如果是下课状态, 关闭快选
            if (UpClassStateHelper.isEndUpClass()) requestForceToClose(false);
        }
    };

    private OnSyncStatusHelper.OnSyncStatusListener mSyncStatusListener = new OnSyncStatusHelper.OnSyncStatusListener() {
        @Override
        public void isSync(boolean isSyncing) {
            // Leaving sync closes locally without results and without a server stop request, but
            // the close message still goes to students.
            syncLock = isSyncing;
            doShowBtn();
            if (!isSyncing) {
                HLog.d(TAG, "isSync: 不在同步中，关闭快选");
                closeQuickChoiceReal(false, null, false);
            }
        }
    };

    public void setSyncType(int syncType, String taskId) {
        // Overwrites taskId even with an empty value, which setDefaultTaskId replaces at the next
        // start.
        this.taskId = taskId;
        this.mSyncType = syncType;
        HLog.v(TAG, "setSyncType：" + syncType + "，taskId：" + taskId);
    }

    /**********************************课堂同步监听-END**********************************************/

    /**********************************Quick START***************************************************/
    private boolean mIsAutoOpen = false; //自动开启快选

    private void changeResultLayout(boolean hasGetData, QuickChoiceCloseBean quickChoiceCloseBean) {
        // For the non-sync Yunketang case it returns before anything, so an existing result list
        // is neither updated nor hidden. With data it updates the float total and shows results;
        // otherwise it resets isActiveClose and hides the list.
        if (OnSyncStatusHelper.getInstance().isNotSync() && RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
            HLog.e("cb", "非同步是云课堂，不要统计");
            return;
        }
        if (hasGetData && quickChoiceCloseBean != null) {
            QuickTeaStatisticsFloatHelper.getInstance().setStatisticsTotalNum(taskId, quickChoiceCloseBean.getTotalQuestionNum());
            showCurrentQuick(quickChoiceCloseBean);
        } else {
            isActiveClose = false;
            hideResultLayout();
        }
    }

    /**
     * 显示当前快选
     *
     * @param quickChoiceCloseBean
     */
    private void showCurrentQuick(QuickChoiceCloseBean quickChoiceCloseBean) {
        // The BFY client returns before conversion. An empty converted list returns too, leaving
        // any earlier result list as it was. isActiveClose tracks visibility after show().
        if (QuickChoiceConfig.BFY_CLIENT) {
            HLog.d("cb", "百分云不显示");
            return;
        }
        List<MultiItemEntity> list = ResultConvert.getMultiItemEntities(quickChoiceCloseBean);
        if (Utils.isListEmpty(list)) {
            return;
        }

        if (mQuickChoiceResultLayout == null) {
            mQuickChoiceResultLayout = new QuickChoiceResultLayout();
        }

        mQuickChoiceResultLayout.show(list);
        isActiveClose = mQuickChoiceResultLayout.isShow();
    }


    /***
     * 修改题数结果回调
     */
    private QuickChoiceTeaTask.OnUpdateNumResultListener mOnUpdateTopicNumResultListener = new QuickChoiceTeaTask.OnUpdateNumResultListener() {
        @Override
        public void onSuccess(boolean isAdd) {
            // The layout changes only after the server accepts the new count.
            sendUpdateTopic(isAdd);
        }

        @Override
        public void onFailed(int code, String msg) {
            ToastUtils.showShort(msg);
        }
    };

    /**
     * 增加或减少总题数
     *
     * @param isAdd 是否为添加题目。true,表示增加题数。false,表示减少题数
     */
    private QuickChoiceTeaLayout.OnTopicChangeListener onTopicChangeListener = new QuickChoiceTeaLayout.OnTopicChangeListener() {
        @Override
        public void onChangeTopicNum(boolean isAdd) {
            // The progress shown here is hidden in sendUpdateTopic once the update succeeds.
            CommonDialogHelper.getInstance().showProgress(false);
            QuickChoiceTeaModel.getInstance().updateTopicNum(isAdd, taskId);
        }
    };

    /**
     * 快选总题数修改 发送消息
     *
     * @param isAdd
     */
    private void sendUpdateTopic(boolean isAdd) {
        // Adds or removes a subject and re-sends START_QUICK_PICK so the SDK gets the new item
        // count. Progress is hidden even when the layout is already gone.
        if (mQuickChoiceTeaLayout != null) {
            if (isAdd)
                mQuickChoiceTeaLayout.addSubject();
            else
                mQuickChoiceTeaLayout.removeSubject();
            sendQuickPickEvent("START_QUICK_PICK");

        }
        CommonDialogHelper.getInstance().hideProgress();
    }

    private View.OnClickListener mOnHideClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Rapid repeat clicks are dropped, but the click is still tracked.
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            HLog.d(TAG, "隐藏快选列表 showFloatLayout");
            //隐藏布局
            hideOrShowListLayout(true);
            //状态改变
            if (currentStatus == 6) {
                currentStatus = 8;
            } else {
                currentStatus = 3;
            }
            //监听事件处理
            if (null != mOnQuickHandChoiceListener) {
                mOnQuickHandChoiceListener.onQuickChoiceStatusChange(currentStatus);

            }
            showFloatLayout();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };


    /**
     * 隐藏或显示列表布局
     *
     * @param isHide
     */
    private void hideOrShowListLayout(boolean isHide) {
        if (mQuickChoiceTeaLayout != null) {
            mQuickChoiceTeaLayout.hideOrShowListLayout(isHide);
        }

    }


    /**
     * 显示开启快选的布局
     *
     * @param mQuickChoiceId 快选id
     * @param startNum       快选列表控件展示的起始的题号
     * @param totalNum       快选列表控件展示的最大的题号
     * @param answer
     */
    private void showQuickChoice(String mQuickChoiceId, int startNum, int totalNum, long answer) {
        // Hides old results, stores the id and a new start time, and keeps status 6 or sets 2. An
        // existing layout is reused as is: the setters run only for a new layout, so the start
        // number, total and answer of a later start apply only when the layout was null.
        hideResultLayout();
        this.mQuickChoiceId = mQuickChoiceId;
        mStartQuickWriteTime = System.currentTimeMillis();
        if (currentStatus != 6) {
            currentStatus = 2;
        }

        BaseActivity activity = AppManager.getAppManager().currentActivity();
        LogUtils.e("cb", "startNum:" + startNum + "totalNum:" + totalNum);
        if (null == mQuickChoiceTeaLayout) {
            mQuickChoiceTeaLayout = new QuickChoiceTeaLayout();
            mQuickChoiceTeaLayout.setOnHideClickListener(mOnHideClickListener);
            mQuickChoiceTeaLayout.setStartNum(startNum);
            mQuickChoiceTeaLayout.setTotalNum(totalNum);
            mQuickChoiceTeaLayout.setOnUpdateNumListener(onTopicChangeListener);
            mQuickChoiceTeaLayout.setOnPauseClickListener(onPauseClickListener);
            mQuickChoiceTeaLayout.setOnActionClickListener(onActionClickListener);
            mQuickChoiceTeaLayout.setAnswer(answer);
        }

        mQuickChoiceTeaLayout.show(activity, mStartQuickWriteTime, taskId, mQuickChoiceId);

        QuickChoiceStatusHelper.getInstance().doSyncQuickWriteStatus(true);
        doQuickStatus(false);

        // 快选未关闭时拦截返回键
        activity.addBackInterpolator(() -> currentStatus != 1);
        sendStuOpen(mQuickChoiceId, startNum, totalNum);
    }

    /**
     * 快选状态处理
     *
     * @param needChild 为 true 时上报状态5，否则上报当前状态
     */
    private void doQuickStatus(boolean needChild) {
        // Both the view listener and the helper receive 5 when needChild is true, otherwise the
        // current status. The head bar is hidden for 1 and shown for 2; other statuses leave it
        // unchanged.
        if (null != mOnQuickHandChoiceListener) {
            mOnQuickHandChoiceListener.onQuickChoiceStatusChange(needChild ? 5 : currentStatus);
        }
        OnQuickChoiceTeaHelper.getInstance().doQuickChoiceStatusChange(needChild ? 5 : currentStatus);
        if (currentStatus == 1) {//tea
            ContextMessage.sendMsg("SHOW_OR_HIDE_SYN_HEAD_BAR", false);
        } else if (currentStatus == 2) {//tea
            ContextMessage.sendMsg("SHOW_OR_HIDE_SYN_HEAD_BAR", true);

        }
    }

    @SuppressWarnings("deprecation")
    private QuickChoiceTeaLayout.OnActionClickListener onActionClickListener = new QuickChoiceTeaLayout.OnActionClickListener() {
        @Override
        public void onActionClick(int source, boolean isCancel, String answer) {
            // Source 1: cancel asks the server to end the pause, otherwise the answer is set with
            // isManualSet false. Source 3: cancel only reverts the layout locally to head status 2
            // and discards the edit, otherwise the answer is set manually. Any other source is
            // ignored.
            switch (source) {
                case 1: { // 取消暂停
                    if (isCancel) {
                        CommonDialogHelper.getInstance().showProgress(false);
                        QuickChoiceTeaModel.getInstance().cancelPauseQuickChoice(taskId);
                    } else {
                        setAnswer(false, answer);
                    }
                    break;
                }
                case 3: { // 取消修改答案
                    if (isCancel) {
                        mQuickChoiceTeaLayout.setHeadStatus(2);
                        mQuickChoiceTeaLayout.getAdapter().cancelModify();
                    } else {
                        setAnswer(true, answer);
                    }
                    break;
                }
            }
        }
    };

    private View.OnClickListener onPauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Progress is hidden in both pause callbacks; the desktop id comes from the layout.
            CommonDialogHelper.getInstance().showProgress(false);
            QuickChoiceTeaModel.getInstance().pauseQuickChoice(taskId, mQuickChoiceTeaLayout.getCurrentDeskTopId());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    private QuickChoiceTeaTask.OnCommonResultListener onPauseQuickChoiceListener = new QuickChoiceTeaTask.OnCommonResultListener() {
        @Override
        public void onPauseSuccess(QuickPauseInfo.QuickPauseScoreInfo info, boolean needSettingAnswer) {
            CommonDialogHelper.getInstance().hideProgress();
            HLog.d(TAG, "快选暂停状态 needSettingAnswer：" + needSettingAnswer);
            // 设置当前UI状态.
            mQuickChoiceTeaLayout.setNeedSettingAnswer(needSettingAnswer);
            if (needSettingAnswer) {
                scoreStuBean = null;
                QuickTeaChoiceAdapter adapter = mQuickChoiceTeaLayout.getAdapter();
                mQuickChoiceTeaLayout.setHeadStatus(2);
                adapter.setMode(3);
                if (null != info) {
                    List<ScoreStuBean> data = info.getList();
                    if (!Utils.isListEmpty(data)) {
                        scoreStuBean = data.get(0);
                        // 设置答案文字
                        adapter.setAnswer(data, mQuickChoiceTeaLayout.getAutoAnswer(), false);
                    }
                }
            } else {
                mQuickChoiceTeaLayout.setHeadStatus(1);
                mQuickChoiceTeaLayout.getAdapter().stop();
            }
            // 暂停快选通知学生端.
            QuickChoiceChannel.TempStopInfo tempStopInfo = new QuickChoiceChannel.TempStopInfo(mQuickChoiceId, mQuickChoiceTeaLayout.getCurrentHeadStatus(), quickIdMapForDesk);
            tempStopInfo.answer = mQuickChoiceTeaLayout.getAutoAnswer();
            tempStopInfo.needSettingAnswer = needSettingAnswer;
            TeaQuickChoiceSendHelper.sendTempStop(tempStopInfo);
        }

        @Override
        public void onFailed(int code, String message) {
            CommonDialogHelper.getInstance().hideProgress();
            ToastUtils.showShort(message);
        }
    };


    private QuickChoiceTeaTask.OnCommonResultListener onCancelPauseQuickChoiceListener = new QuickChoiceTeaTask.OnCommonResultListener() {
        @Override
        public void onSuccess() {
            CommonDialogHelper.getInstance().hideProgress();
            //设置UI状态
            mQuickChoiceTeaLayout.setHeadStatus(0);
            mQuickChoiceTeaLayout.resume();
            //通知学生端取消暂停
            TeaQuickChoiceSendHelper.sendCancelStop(0);
        }

        @Override
        public void onFailed(int code, String message) {
            CommonDialogHelper.getInstance().hideProgress();
            ToastUtils.showShort(message);

        }
    };

    /**********************************Quick END*****************************************************/


    /************************答案统计START*****************************************************************/

    /**
     * 获取历史快选总数监听回调
     */
    private QuickChoiceTeaTask.OnGetStatisticsInfoResultListener onGetStatisticsInfoResultListener = new QuickChoiceTeaTask.OnGetStatisticsInfoResultListener() {

        @Override
        public void success(String taskId, int num) {
            QuickTeaStatisticsFloatHelper.getInstance().setStatisticsTotalNum(taskId, num);
        }

        @Override
        public void onFailed(int code, String msg) {

        }
    };

    private QuickTeaStatisticsFloatHelper.OnGetTopicStatisticsInfoListener onGetTopicStatisticsInfoListener = new QuickTeaStatisticsFloatHelper.OnGetTopicStatisticsInfoListener() {
        @Override
        public void onGetStatisticsInfo(String taskId) {
            // The float helper asks for statistics through here; the count arrives in
            // onGetStatisticsInfoResultListener.
            QuickChoiceTeaModel.getInstance().getStatisticsInfo(taskId);
        }
    };

    public void checkStatisticShow(String taskId) {
        // Overwrites taskId. The float is set up only when the top activity is a BaseActivity.
        this.taskId = taskId;
        if (ContextMessage.getTopActivity() instanceof BaseActivity) {
            QuickTeaStatisticsFloatHelper.getInstance().setOnGetTopicStatisticsInfoListener(onGetTopicStatisticsInfoListener);
            QuickTeaStatisticsFloatHelper.getInstance().setOnClickListener(onStatisticsClickListener);
            QuickTeaStatisticsFloatHelper.getInstance().init((BaseActivity) ContextMessage.getTopActivity(), taskId);
        }
    }

    public void clearStatistic() {
        // Resetting mSyncType makes isQuickChoiceEnable false until setSyncType runs again.
        mSyncType = 0;
        HLog.d(TAG, "clearStatistic");
        QuickTeaStatisticsFloatHelper.getInstance().setOnGetTopicStatisticsInfoListener(null);
        QuickTeaStatisticsFloatHelper.getInstance().clear();
    }

    private View.OnClickListener onStatisticsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Casts the top activity to BaseActivity. A dialog already attached under the same tag
            // is removed first, so only one stays attached. The topic count comes from the float
            // helper. commitAllowingStateLoss lets the transaction run even after the activity
            // state has been saved.
            FragmentManager fragmentManager = ((BaseActivity) ContextMessage.getTopActivity()).getSupportFragmentManager();
            Fragment fragmentByTag = fragmentManager.findFragmentByTag("quickChoiceStatisticTeaDialog");
            if (fragmentByTag != null) {
                fragmentManager.beginTransaction().remove(fragmentByTag).commitAllowingStateLoss();
            }
            quickChoiceStatisticTeaDialog = new QuickChoiceStatisticTeaDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("topicNum", QuickTeaStatisticsFloatHelper.getInstance().getTotalNum());
            bundle.putString("taskId", taskId);
            quickChoiceStatisticTeaDialog.setArguments(bundle);
            fragmentManager.beginTransaction()
                    .add(quickChoiceStatisticTeaDialog, "quickChoiceStatisticTeaDialog")
                    .commitAllowingStateLoss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /************************答案统计END*******************************************************************/

    /******************************快选状态监听*************************************************/
    /**
     * 添加快选状态监听
     *
     * @param clazz 快选状态监听
     */
    public void addOnQuickChoiceStateListener(OnQuickChoiceStateListener clazz) {
        // Listeners live in OnQuickChoiceTeaHelper, which doQuickStatus notifies and clearAll
        // empties.
        OnQuickChoiceTeaHelper.getInstance().addQuickChoiceListener(clazz);
    }

    public void removeQuickChoiceStateListener(OnQuickChoiceStateListener clazz) {
        OnQuickChoiceTeaHelper.getInstance().removeQuickChoiceListener(clazz);
    }

    public void removeQuickViewStatusListener() {
        setOnQuickHandChoiceListener(null);
    }

    /**
     * Holds one listener only; a new call replaces the old one, and removeQuickViewStatusListener
     * sets null.
     */
    public void setOnQuickHandChoiceListener(OnQuickChoiceViewStatusListener mOnQuickHandChoiceListener) {
        this.mOnQuickHandChoiceListener = mOnQuickHandChoiceListener;
    }

    /**
     * 快选悬浮列表入口图标点击事件
     */
    private View.OnClickListener mOnShowListListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dismisses the float without closing it and shows the list; requestToShow shows the
            // list again and moves the status back to 2 or 6.
            hideFloatLayout(false);
            hideOrShowListLayout(false);
            requestToShow();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * 显示快选悬浮图标
     */
    private void showFloatLayout() {
        // Passes the layout's hide view, or null without a layout, and sets the click listener
        // after show().
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        if (null != mQuickChoiceFloatHelper) {
            View hideView = null;
            if (mQuickChoiceTeaLayout != null) hideView = mQuickChoiceTeaLayout.getHideView();
            mQuickChoiceFloatHelper.show(activity, hideView);
            mQuickChoiceFloatHelper.setOnClickListener(mOnShowListListener);
        }
    }

    /**
     * 隐藏快选悬浮图标
     *
     * @param isFinish
     */
    private void hideFloatLayout(boolean isFinish) {
        // close() runs only when isFinish is true; dismiss(true) runs on every call while the
        // helper exists.
        if (null != mQuickChoiceFloatHelper) {
            if (isFinish) {
                mQuickChoiceFloatHelper.close();
            }
            mQuickChoiceFloatHelper.dismiss(true);
        }
    }
}
