/*
 * Runs the teacher side of hands-up in a synchronized class. Socket messages add or remove raised
 * hands in a TeaHandsUpLayout. Clicking a student starts a call through
 * TutorHandsupExplainManager, and a teacher hang-up or the student going offline ends it. init
 * resets the state and registers the context-message, online-change and socket listeners; clear
 * closes the list and detaches the online and socket listeners. The callbacks share currentStatus,
 * currentExplainStu, isEnableShow and the layout. Start and end of a call are sent to
 * CallExplainHelper and to the single OnHandsUpStateListener.
 */
package com.xh.handsup.tea.manager;

import android.util.Log;

import com.xh.business_module.arouter.ITutorHandUpManager;
import com.xh.business_module.arouter.OnTutorTeaExplainListener;
import com.xh.business_module.bean.SynPermissionBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.customview.SynHeadBar;
import com.xh.business_module.customview.SynPermissionMenu;
import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.business_module.socketmsg.MessageHandleForWwzHelper;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.base.XHApplication;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.manager.RelationManager;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.ViewUtils;
import com.xh.handsup.bean.TutorStuHandsUpBean;
import com.xh.handsup.tea.ui.TeaHandsUpLayout;
import com.xh.signtip.SignTeaVoiceManager;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 教师端小班同步课举手的管理器
 */
public class TutorTeaHandsUpManager {
    private static TutorTeaHandsUpManager instance;
    /**
     * currentStatus takes only these two values, and checkExplainStatus treats anything but closed
     * as a running call.
     */
    private final int STATUS_CLOSE_EXPLAIN = 0;
    private final int STATUS_OPEN_EXPLAIN = 1;
    private final String TAG = "TutorTeaHandsUpManager";


    private String mTaskId;

    /**
     * Set to open only in startExplain. Set back to closed by init, closeHandsUp and closeExplain.
     */
    private int currentStatus = STATUS_CLOSE_EXPLAIN;
    /**
     * The student now in a call. It is set when the teacher clicks an online student and cleared
     * by changedCourse and recoverStuExplain. The online listener reads it to find a dropout.
     */
    private TutorStuHandsUpBean currentExplainStu;
    /**
     * Holds the boolean value of SHOW_OR_HIDE_SYN_HEAD_BAR. While it is true, new raised hands are
     * dropped and the call layout is hidden.
     */
    private boolean isEnableShow = false;

    private ITutorHandUpManager.OnHandsUpStateListener mOnHandsUpStateListener;
    /**
     * Null until the first raise message builds it. closeHandsUp hides it and sets it to null, so
     * the next raise builds a new one.
     */
    private TeaHandsUpLayout mTeaHandsUpListLayout;


    public static TutorTeaHandsUpManager getInstance() {
        if (instance == null) {
            synchronized (TutorTeaHandsUpManager.class) {
                if (instance == null) {
                    instance = new TutorTeaHandsUpManager();
                }
            }
        }
        return instance;
    }

    private TutorTeaHandsUpManager() {

    }

    public void syncInit() {

    }

    /**
     * True when permission entry 1 is missing or off. Both raise and cancel messages are then
     * consumed but ignored.
     */
    private boolean checkCloseHandsUpPermission() {
        SynPermissionBean bean = SynPermissionMenu.getInstance().getPermission(1);
        return bean == null || !bean.isOn();
    }

    /**
     * Resets state for a new task and registers listeners. The hand list is built later, on the
     * first raise message.
     */
    public void init(String taskId) {
        mTaskId = taskId;
        isEnableShow = false;
        currentStatus = STATUS_CLOSE_EXPLAIN;
        ContextMessage.addMessageListener(mIMessageListener);
        HLog.d("xhhyj", TAG + " 添加监听");
        PersonStatisticsHelper.getInstance().setOnlineChangedListener(mOnlineChangedListener);
        MessageHandleForWwzHelper.getInstance().addOnMessageHandlerListener(mOnMessageHandlerListener);
    }

    /**
     * Forgets the student in the call without hanging up or changing currentStatus, so a later
     * online change finds no student to check.
     */
    public void changedCourse() {
        HLog.d(TAG, "changedCourse");
        currentExplainStu = null;
    }

    /**
     * Marks the call closed, clears the teacher side of the explain manager when its interface
     * exists, and drops the layout. Unlike closeExplain, it sends nothing to CallExplainHelper or
     * the state listener.
     */
    public void closeHandsUp() {
        currentStatus = STATUS_CLOSE_EXPLAIN;
        if (TutorHandsupExplainManager.getInstance().getiTutorHandsupExplainManagerInterface() != null) {
            TutorHandsupExplainManager.getInstance().getiTutorHandsupExplainManagerInterface().teaClear();
        }
        if (mTeaHandsUpListLayout != null) {
            mTeaHandsUpListLayout.hide();
        }
        mTeaHandsUpListLayout = null;
    }

    public void clear() {
        // The hands-up UI is closed before the listeners are detached.
        closeHandsUp();
        ContextMessage.addMessageListener(mIMessageListener);
        HLog.d("xhhyj", TAG + " 移除监听");
        PersonStatisticsHelper.getInstance().removeOnlineChangedListener(mOnlineChangedListener);
        MessageHandleForWwzHelper.getInstance().removeOnMessageHandlerListener(mOnMessageHandlerListener);
    }

    /**
     * Only one listener is kept; a later call replaces it, and null clears it.
     */
    public void addOnHandsUpStateListener(ITutorHandUpManager.OnHandsUpStateListener listener) {
        mOnHandsUpStateListener = listener;
    }

    //listener
    private ContextMessage.IMessageListener mIMessageListener = (action, value) -> {
        if ("action_tea_start_player_syn".equals(action)) {
        } else if ("SHOW_OR_HIDE_SYN_HEAD_BAR".equals(action)) {
            // The value is cast to boolean, so this action must carry a Boolean. The call layout
            // is shown when the flag is false and hidden when it is true.
            isEnableShow = (boolean) value;
            HLog.d(TAG, "课件暂停／播放状态: isEnableShow :  " + isEnableShow + " mTeaHandsUpListLayout: " + mTeaHandsUpListLayout);
            if (mTeaHandsUpListLayout != null) {
                mTeaHandsUpListLayout.showOrHideCallLayout(!isEnableShow);
            }
        }
    };

    /**
     * 教师端通话状态Listener
     */
    private OnTutorTeaExplainListener mOnTutorTeaExplainListener = new OnTutorTeaExplainListener() {
        @Override
        public void onStartStuExplain() {

        }

        // A teacher hang-up runs the same teardown as a dropout, with isStopLiveChat true.
        @Override
        public void onStopCall() {
            HLog.d(TAG, "老师挂断");
            recoverStuExplain(true);
        }
    };

    /**
     * Builds and shows a new layout and wires its click handler. A click starts a call only when
     * no call is running, SynHeadBar.isLock() is true and the student is online. Otherwise it
     * shows a toast and changes no state.
     */
    private void initLayout() {
        mTeaHandsUpListLayout = new TeaHandsUpLayout();
        mTeaHandsUpListLayout.show();
        mTeaHandsUpListLayout.setOnCallStuListener(stuHandsUpBean -> {
            if (ClassRoomConfig.getInstance().isCalling()) {
                ToastUtils.showShort("当前正在通话中... 请挂断后重试");
                return;
            }
            if(!SynHeadBar.isLock()){
                ToastUtils.showShort("当前研读中,无法接通");
                return;
            }
            if (PersonStatisticsHelper.getInstance().checkUserOnLine(stuHandsUpBean.getStuId())) {
                // Must be set before startExplain, which reads this student's progress, id and
                // name.
                currentExplainStu = stuHandsUpBean;
                HLog.d(TAG, "点击 举手学生 currentExplainStu： " + currentExplainStu.toString() + " mOnHandsUpStateListener " + (mOnHandsUpStateListener == null));
                // Listeners hear true before the conversation is started.
                CallExplainHelper.getInstance().doCallExplainStatus(true);
                startExplain();
                if (mTeaHandsUpListLayout != null) {
                    mTeaHandsUpListLayout.setCurrentStuHandsUpBean(currentExplainStu);
                }
            } else {
                ToastUtils.showShort("该生已离线");
                HLog.d(TAG, "该生已离线" + " stuId: " + stuHandsUpBean.getStuId());
            }
        });
    }

    /**
     * Marks the call open, passes the student's progress to the state listener, registers the
     * hang-up listener and starts the conversation. If the explain manager interface is null, the
     * status still becomes open but no conversation starts.
     */
    private void startExplain() {
        currentStatus = STATUS_OPEN_EXPLAIN;
        if (mOnHandsUpStateListener != null) {
            mOnHandsUpStateListener.handsUpState(2, currentExplainStu.getStuCurrentProgress(), false);
        }
        if (TutorHandsupExplainManager.getInstance().getiTutorHandsupExplainManagerInterface() != null) {
            TutorHandsupExplainManager.getInstance().getiTutorHandsupExplainManagerInterface().addTeaExplainListener(mOnTutorTeaExplainListener);
            TutorHandsupExplainManager.getInstance().getiTutorHandsupExplainManagerInterface().teaStartConversation(currentExplainStu.getStuId(), currentExplainStu.getStuName());
        }

        // When voice is off and isLianYunKeApp is true, voice is turned on so the call can be
        // heard.
        if(!SignTeaVoiceManager.getInstance().isVoiceOpen() && RoleJudgmentHelper.getInstance().isLianYunKeApp()){
            HLog.d(TAG, "举手接通主动开启声音！");
            SignTeaVoiceManager.getInstance().startVoice();
        }

    }

    /**
     * Sends false, marks the call closed, detaches the hang-up listener by passing null, asks the
     * explain manager to close, then reports progress 0 and the given flag to the state listener.
     */
    private void closeExplain(boolean isStopLiveChat) {
        CallExplainHelper.getInstance().doCallExplainStatus(false);
        currentStatus = STATUS_CLOSE_EXPLAIN;
        HLog.d(TAG, "关闭举手通话 isStopLiveChat: " + isStopLiveChat);
        if (TutorHandsupExplainManager.getInstance().getiTutorHandsupExplainManagerInterface() != null) {
            TutorHandsupExplainManager.getInstance().getiTutorHandsupExplainManagerInterface().addTeaExplainListener(null);
            TutorHandsupExplainManager.getInstance().getiTutorHandsupExplainManagerInterface().teaCloseExplain(true);
        }

        if (mOnHandsUpStateListener != null) {
            mOnHandsUpStateListener.handsUpState(1, 0, isStopLiveChat);
        }
    }

    /**
     * Acts only while a call is open and passes checkLive on as isStopLiveChat.
     */
    public void checkExplainStatus(boolean checkLive) {
        if (currentStatus != STATUS_CLOSE_EXPLAIN) {
            recoverStuExplain(checkLive);
        }
    }


    //listener
    private PersonStatisticsHelper.OnlineChangedListener mOnlineChangedListener = (onlineList, ignoreList) -> {
        // Both lists are needed. The work is posted to the main handler, so the sizes are read
        // when the runnable runs, and ignoreList's size stands as the total.
        if (onlineList == null || ignoreList == null) {
            return;
        }
        XHApplication.mMainHandler.post(() -> {
            int onlineCount = onlineList.size();
            int totalCount = ignoreList.size(); // 总人数
            changedPersonStatistics(onlineList, onlineCount, totalCount);
        });
    };

    /**
     * Returns early when no call is running, when the called id is in onlineList, or when that id
     * is 0. Otherwise it shows a toast for each class student with that id and ends the call.
     * Example: calling id 42 with onlineList [7, 9] shows the toast and hangs up, while [7, 42]
     * does nothing.
     */
    private void changedPersonStatistics(CopyOnWriteArrayList<Integer> onlineList, int onlineCount, int totalCount) {
        Log.d(TAG, "总人数: " + totalCount + " 同步上线人数: " + onlineCount);
        if (null == currentExplainStu) return;
        int stuId = currentExplainStu.getStuId();

        if (checkStuOnlineStatus(onlineList, stuId) || stuId == 0) return;  //当前上线的stuId是正被接通的, 直接return

        ArrayList<ClassRoomStuListBean> stuList = RelationManager.getInstance().getAllStudentClassItems();
        if (stuList != null && stuList.size() > 0) {
            for (int i = 0; i < stuList.size(); i++) {
                ClassRoomStuListBean bean = stuList.get(i);
                if (bean.getStuUserId() == stuId) {
                    HLog.d(TAG, "学生掉线stuId： " + stuId);
                    ToastUtils.showShort(bean.getStuName() + "连接断开中...");
                }
            }
        }

        HLog.d(TAG, "学生通话过程中掉线，关闭通话");
        recoverStuExplain(true);

    }

    private boolean checkStuOnlineStatus(CopyOnWriteArrayList<Integer> onlineList, int stuId) {
        // contains boxes stuId to an Integer, so ids are compared by value.
        return onlineList != null && onlineList.contains(stuId);
    }

    /**
     * Removes the called student from the hand list and clears its progress and name, then forgets
     * the student. closeExplain runs even when no student was set, so the broadcast and the state
     * listener still fire.
     */
    private void recoverStuExplain(boolean isStopLiveChat) {
        if (currentExplainStu != null) {
            int conversationId = currentExplainStu.getStuId();
            HLog.d(TAG, "挂断或者通话中掉线 stuId: " + conversationId);
            removeStu(conversationId);
            if (mTeaHandsUpListLayout != null) { //清除进度 & 名字
                mTeaHandsUpListLayout.setCurrentStuHandsUpBean(null);
            }
        }
        currentExplainStu = null;
        closeExplain(isStopLiveChat);
    }

    /**
     * wwz消息处理Helper
     */
    private MessageHandleForWwzHelper.OnMessageHandlerListener mOnMessageHandlerListener = new MessageHandleForWwzHelper.OnMessageHandlerListener() {
        @Override
        public boolean onMessageHandler(SocketMessage socketMessage) {
            // A one-element array lets the inner runnable set the consumed flag, because a
            // captured local cannot be reassigned.
            final boolean[] isConsume = {false};
            ViewUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    int msgType = socketMessage.getType();
                    // 619: 学生举手
                    if (619 == msgType) {
                        // Marked consumed before any check, so a raise counts as handled even when
                        // it is then ignored.
                        isConsume[0] = true;
                        if (checkCloseHandsUpPermission()){
                            HLog.d(TAG, "忽略 msg :" + socketMessage.getData());
                            return;
                        }

                        HLog.d(TAG, "收到学生举手消息： " + socketMessage.getData() + " 当前任务taskId: " + mTaskId);
                        TutorStuHandsUpBean receiveBean = GsonUtil.fromJson(TutorStuHandsUpBean.class, socketMessage.getData());
                        if (receiveBean == null) return;
                        // Raises that arrive while isEnableShow is true are dropped, not queued.
                        if (isEnableShow) return;
                        // A missing or hidden layout is replaced before the student is added, so
                        // the list is on screen.
                        if (mTeaHandsUpListLayout == null || !mTeaHandsUpListLayout.getVisible()) {
                            initLayout();
                        }
                        mTeaHandsUpListLayout.addCallStuInfo(receiveBean);
                    // 620: 学生撤销举手
                    } else if (620 == msgType) {
                        isConsume[0] = true;
                        if (checkCloseHandsUpPermission()){
                            HLog.d(TAG, "忽略 msg :" + socketMessage.getData());
                            return;
                        }
                        // Errors in parsing or removal are caught and printed, and the message
                        // still counts as consumed.
                        try {
                            HLog.d(TAG, "学生撤销举手:" + socketMessage.getData());
                            TutorStuHandsUpBean receiveBean = GsonUtil.fromJson(TutorStuHandsUpBean.class, socketMessage.getData());
                            // A cancel that arrives when no layout exists is consumed but does
                            // nothing.
                            if (receiveBean == null || mTeaHandsUpListLayout == null) return;
                            int id = receiveBean.getStuId();
                            mTeaHandsUpListLayout.removeCallStu(id);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            return isConsume[0];
        }
    };

    /**
     * Does nothing when no layout exists, so it is safe to call after closeHandsUp.
     */
    private void removeStu(int stuId) {
        if (mTeaHandsUpListLayout != null) {
            mTeaHandsUpListLayout.removeCallStu(stuId);
        }
    }
}
